/*
 * ButterKnife binder for UserActivity. bind looks up the title bar, nickname text, avatar image
 * and the two clickable rows by id. It casts the first three to their field types, while btnIcon
 * and btnNick stay plain Views, and any missing id makes findRequiredView fail. unbind nulls all
 * five fields, so none of them may be used after unbinding.
 */
package com.velleno.markerapp.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.velleno.markerapp.R;
import com.velleno.markerapp.view.TitleBar;

public class UserActivity$$ViewBinder<T extends UserActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title_bar, "field 'titleBar'");
    target.titleBar = finder.<TitleBar>castView(view, R.id.title_bar, "field 'titleBar'");
    view = finder.findRequiredView(source, R.id.text_user_nick, "field 'userNick'");
    target.userNick = finder.<TextView>castView(view, R.id.text_user_nick, "field 'userNick'");
    view = finder.findRequiredView(source, R.id.image_user_icon, "field 'userIcon'");
    target.userIcon = finder.<SimpleDraweeView>castView(view, R.id.image_user_icon, "field 'userIcon'");
    view = finder.findRequiredView(source, R.id.btn_user_icon, "field 'btnIcon'");
    target.btnIcon = view;
    view = finder.findRequiredView(source, R.id.btn_user_nick, "field 'btnNick'");
    target.btnNick = view;
  }

  @Override public void unbind(T target) {
    target.titleBar = null;
    target.userNick = null;
    target.userIcon = null;
    target.btnIcon = null;
    target.btnNick = null;
  }
}
