/*
 * Binds FindPasswordActivity's @Bind fields to the views with matching ids in the given source,
 * and nulls them again on unbind. bind needs the activity's layout already set, since every id is
 * required.
 */
package com.velleno.markerapp.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.velleno.markerapp.R;

public class FindPasswordActivity$$ViewBinder<T extends FindPasswordActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails with the quoted field description when an id is absent, so any of these
   * ten ids missing from the layout halts binding. castView converts each found view to its
   * field's declared type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // oneView and twoView are plain View fields, so they take the found view without a cast.
    view = finder.findRequiredView(source, R.id.find_one_view, "field 'oneView'");
    target.oneView = view;
    view = finder.findRequiredView(source, R.id.find_two_view, "field 'twoView'");
    target.twoView = view;
    view = finder.findRequiredView(source, R.id.find_edit_phone, "field 'editPhone'");
    target.editPhone = finder.castView(view, R.id.find_edit_phone, "field 'editPhone'");
    view = finder.findRequiredView(source, R.id.find_edit_code, "field 'editCode'");
    target.editCode = finder.castView(view, R.id.find_edit_code, "field 'editCode'");
    view = finder.findRequiredView(source, R.id.find_edit_password, "field 'editPassword'");
    target.editPassword = finder.castView(view, R.id.find_edit_password, "field 'editPassword'");
    view = finder.findRequiredView(source, R.id.find_edit_repassword, "field 'reEditPassword'");
    target.reEditPassword = finder.castView(view, R.id.find_edit_repassword, "field 'reEditPassword'");
    view = finder.findRequiredView(source, R.id.find_btn_next, "field 'btnNext'");
    target.btnNext = finder.castView(view, R.id.find_btn_next, "field 'btnNext'");
    view = finder.findRequiredView(source, R.id.find_btn_end, "field 'btnEnd'");
    target.btnEnd = finder.castView(view, R.id.find_btn_end, "field 'btnEnd'");
    view = finder.findRequiredView(source, R.id.find_btn_code, "field 'btnCode'");
    target.btnCode = finder.castView(view, R.id.find_btn_code, "field 'btnCode'");
    view = finder.findRequiredView(source, R.id.title_bar, "field 'titleBar'");
    target.titleBar = finder.castView(view, R.id.title_bar, "field 'titleBar'");
  }

  /**
   * Clears the same ten fields that bind set, so the activity no longer holds its views.
   */
  @Override public void unbind(T target) {
    target.oneView = null;
    target.twoView = null;
    target.editPhone = null;
    target.editCode = null;
    target.editPassword = null;
    target.reEditPassword = null;
    target.btnNext = null;
    target.btnEnd = null;
    target.btnCode = null;
    target.titleBar = null;
  }
}
