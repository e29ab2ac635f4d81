/*
 * Callback a list implements to reload its data for a SwipeRefreshLayout.
 */
package com.velleno.markerapp.base;

import android.support.v4.widget.SwipeRefreshLayout;

/**
 * 列表刷新
 *
 */
public interface OnFragmentRefreshListener {
    void getHttpRefresh(SwipeRefreshLayout swipeRefreshLayout);
}
