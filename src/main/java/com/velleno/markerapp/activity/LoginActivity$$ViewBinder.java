/*
 * Attaches the six view fields of a LoginActivity to views looked up by id in the given source,
 * and clears them again on unbind, so the activity can use editMobile, btnLogin and the others as
 * plain fields. bind finds each view with findRequiredView and then casts it with castView. The
 * quoted field names are passed only as descriptions, so any error message names the field that
 * failed. unbind sets the same six fields back to null.
 */
package com.velleno.markerapp.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.velleno.markerapp.R;
import com.velleno.markerapp.view.TitleBar;

public class LoginActivity$$ViewBinder<T extends com.velleno.markerapp.activity.LoginActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each id is looked up and then cast before the next one, so every one of these ids must exist
   * in the source layout with a matching view type, or binding fails at that field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.login_edit_mobile, "field 'editMobile'");
    target.editMobile = (EditText) finder.castView(view, R.id.login_edit_mobile, "field 'editMobile'");
    view = finder.findRequiredView(source, R.id.login_edit_password, "field 'editPassword'");
    target.editPassword = (EditText) finder.castView(view, R.id.login_edit_password, "field 'editPassword'");
    view = finder.findRequiredView(source, R.id.login_btn_do, "field 'btnLogin'");
    target.btnLogin = (Button) finder.castView(view, R.id.login_btn_do, "field 'btnLogin'");
    view = finder.findRequiredView(source, R.id.login_text_reg, "field 'textReg'");
    target.textReg = (TextView) finder.castView(view, R.id.login_text_reg, "field 'textReg'");
    view = finder.findRequiredView(source, R.id.login_text_find_password, "field 'textFind'");
    target.textFind = (TextView) finder.castView(view, R.id.login_text_find_password, "field 'textFind'");
    view = finder.findRequiredView(source, R.id.title_bar, "field 'titleBar'");
    target.titleBar = (TitleBar) finder.castView(view, R.id.title_bar, "field 'titleBar'");
  }

  /**
   * Clears exactly the fields that bind set, so the target stops holding references to these
   * views.
   */
  @Override public void unbind(T target) {
    target.editMobile = null;
    target.editPassword = null;
    target.btnLogin = null;
    target.textReg = null;
    target.textFind = null;
    target.titleBar = null;
  }
}
