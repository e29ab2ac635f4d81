/*
 * Click callback for list items, passing the item and its position.
 */
package com.velleno.markerapp.base;

import java.io.Serializable;

/**
 * 点击事件监听
 *
 */
public interface OnItemClickListener {
    void OnClick(Serializable obj, int position);
}
