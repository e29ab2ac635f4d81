/*
 * Looks up the required title bar view in the source and stores it in the activity's titleBar
 * field, then clears that field again on unbind.
 */
package com.velleno.markerapp.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.velleno.markerapp.R;
import com.velleno.markerapp.view.TitleBar;

public class AboutActivity$$ViewBinder<T extends AboutActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title_bar, "field 'titleBar'");
    target.titleBar = finder.castView(view, R.id.title_bar, "field 'titleBar'");
  }

  /**
   * Dropping the reference lets the view go with the activity once it is unbound.
   */
  @Override
  public void unbind(T target) {
    target.titleBar = null;
  }
}
