/*
 * Binds the three error-banner views from MainActivity's layout onto the activity's fields, and
 * unbind clears those fields so the activity stops holding the views.
 */
package com.velleno.markerapp;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

public class MainActivity$$ViewBinder<T extends MainActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description if the id is missing; errorView
    // keeps the plain View type, so it needs no cast.
    view = finder.findRequiredView(source, R.id.error_view_layout, "field 'errorView'");
    target.errorView = view;
    view = finder.findRequiredView(source, R.id.error_main_info, "field 'errorText'");
    target.errorText = finder.castView(view, R.id.error_main_info, "field 'errorText'");
    view = finder.findRequiredView(source, R.id.error_main_btn_pay, "field 'errorButton'");
    target.errorButton = finder.castView(view, R.id.error_main_btn_pay, "field 'errorButton'");
  }

  @Override
  public void unbind(T target) {
    target.errorView = null;
    target.errorText = null;
    target.errorButton = null;
  }
}
