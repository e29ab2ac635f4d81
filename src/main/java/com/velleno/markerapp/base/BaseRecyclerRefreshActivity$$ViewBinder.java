/*
 * Fills the three view fields of a BaseRecyclerRefreshActivity by id from the given source and
 * clears them again on unbind; each lookup is required, so a layout that lacks one of the ids
 * fails at bind time with the quoted field name in the message.
 */
package com.velleno.markerapp.base;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.velleno.markerapp.R;

public class BaseRecyclerRefreshActivity$$ViewBinder<T extends BaseRecyclerRefreshActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.top_bar_layout, "field 'topLayout'");
    target.topLayout = finder.castView(view, R.id.top_bar_layout, "field 'topLayout'");
    view = finder.findRequiredView(source, R.id.recycler_list, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.recycler_list, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.swipe_refresh_list, "field 'mSwipeRefreshLayout'");
    target.mSwipeRefreshLayout = finder.castView(view, R.id.swipe_refresh_list, "field 'mSwipeRefreshLayout'");
  }

  /**
   * Nulling the fields lets the views be released after unbinding.
   */
  @Override public void unbind(T target) {
    target.topLayout = null;
    target.mRecyclerView = null;
    target.mSwipeRefreshLayout = null;
  }
}
