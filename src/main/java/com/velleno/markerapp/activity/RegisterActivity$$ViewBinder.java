/*
 * Connects the registration screen's two step panels, its input fields and its buttons from the
 * layout to a RegisterActivity instance through Butter Knife, and releases them on unbind.
 */
package com.velleno.markerapp.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.velleno.markerapp.R;
import com.velleno.markerapp.view.TitleBar;

public class RegisterActivity$$ViewBinder<T extends com.velleno.markerapp.activity.RegisterActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each id is looked up inside source. If a required view is missing, Butter Knife throws with
   * the quoted field name. The two panel fields are plain View, so they are assigned without a
   * cast, while every other field is cast to its declared widget type and fails if the layout
   * holds a different type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.reg_one_view, "field 'oneView'");
    target.oneView = view;
    view = finder.findRequiredView(source, R.id.reg_two_view, "field 'twoView'");
    target.twoView = view;
    view = finder.findRequiredView(source, R.id.reg_edit_phone, "field 'editPhone'");
    target.editPhone = (EditText) finder.castView(view, R.id.reg_edit_phone, "field 'editPhone'");
    view = finder.findRequiredView(source, R.id.reg_edit_code, "field 'editCode'");
    target.editCode = (EditText) finder.castView(view, R.id.reg_edit_code, "field 'editCode'");
    view = finder.findRequiredView(source, R.id.reg_edit_password, "field 'editPassword'");
    target.editPassword = (EditText) finder.castView(view, R.id.reg_edit_password, "field 'editPassword'");
    view = finder.findRequiredView(source, R.id.reg_edit_repassword, "field 'reEditPassword'");
    target.reEditPassword = (EditText) finder.castView(view, R.id.reg_edit_repassword, "field 'reEditPassword'");
    view = finder.findRequiredView(source, R.id.reg_edit_tuijian, "field 'editTuiJian'");
    target.editTuiJian = (EditText) finder.castView(view, R.id.reg_edit_tuijian, "field 'editTuiJian'");
    view = finder.findRequiredView(source, R.id.reg_btn_next, "field 'btnNext'");
    target.btnNext = (Button) finder.castView(view, R.id.reg_btn_next, "field 'btnNext'");
    view = finder.findRequiredView(source, R.id.reg_btn_end, "field 'btnEnd'");
    target.btnEnd = (Button) finder.castView(view, R.id.reg_btn_end, "field 'btnEnd'");
    view = finder.findRequiredView(source, R.id.reg_btn_code, "field 'btnCode'");
    target.btnCode = (Button) finder.castView(view, R.id.reg_btn_code, "field 'btnCode'");
    view = finder.findRequiredView(source, R.id.title_bar, "field 'titleBar'");
    target.titleBar = (TitleBar) finder.castView(view, R.id.title_bar, "field 'titleBar'");
  }

  /**
   * Clearing all eleven fields drops the activity's references to its views after unbinding.
   */
  @Override public void unbind(T target) {
    target.oneView = null;
    target.twoView = null;
    target.editPhone = null;
    target.editCode = null;
    target.editPassword = null;
    target.reEditPassword = null;
    target.editTuiJian = null;
    target.btnNext = null;
    target.btnEnd = null;
    target.btnCode = null;
    target.titleBar = null;
  }
}
