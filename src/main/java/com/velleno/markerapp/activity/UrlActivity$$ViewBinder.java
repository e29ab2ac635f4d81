/*
 * ButterKnife binder that fills UrlActivity's titleBar and myWebView from their layout ids in
 * bind, failing through findRequiredView if either view is absent. unbind nulls both fields so the
 * activity no longer holds the views.
 */
package com.velleno.markerapp.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.velleno.markerapp.R;
import com.velleno.markerapp.view.MyWebView;
import com.velleno.markerapp.view.TitleBar;

public class UrlActivity$$ViewBinder<T extends UrlActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title_bar, "field 'titleBar'");
    target.titleBar = finder.<TitleBar>castView(view, R.id.title_bar, "field 'titleBar'");
    view = finder.findRequiredView(source, R.id.webView, "field 'myWebView'");
    target.myWebView = finder.<MyWebView>castView(view, R.id.webView, "field 'myWebView'");
  }

  @Override public void unbind(T target) {
    target.titleBar = null;
    target.myWebView = null;
  }
}
