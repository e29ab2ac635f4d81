/*
 * A WebView subclass with no added behaviour; its two-argument constructor lets layout XML inflate
 * it.
 */
package com.velleno.markerapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 网页视图（UrlActivity）
 */
public class MyWebView extends WebView {

    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
