/*
 * Wires the wallet screen's five annotated fields to their views. bind looks up each id in source
 * through the finder and casts the result to the field's type. The quoted text names the field in
 * any error the finder raises for a missing view. unbind sets the same five fields back to null so
 * the activity no longer holds the views.
 */
package com.velleno.markerapp.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.velleno.markerapp.R;
import com.velleno.markerapp.view.TitleBar;

public class UserMoneyActivity$$ViewBinder<T extends UserMoneyActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.user_money_text_money, "field 'textMoney'");
    target.textMoney = finder.castView(view, R.id.user_money_text_money, "field 'textMoney'");
    view = finder.findRequiredView(source, R.id.user_money_btn_pay, "field 'btnPay'");
    target.btnPay = finder.castView(view, R.id.user_money_btn_pay, "field 'btnPay'");
    view = finder.findRequiredView(source, R.id.user_money_btn_take, "field 'btnExtract'");
    target.btnExtract = finder.castView(view, R.id.user_money_btn_take, "field 'btnExtract'");
    view = finder.findRequiredView(source, R.id.user_money_image_icon, "field 'userIcon'");
    target.userIcon = finder.castView(view, R.id.user_money_image_icon, "field 'userIcon'");
    // title_bar is a shared id, so the activity's layout must contain a view with it for bind to
    // succeed.
    view = finder.findRequiredView(source, R.id.title_bar, "field 'titleBar'");
    target.titleBar = finder.castView(view, R.id.title_bar, "field 'titleBar'");
  }

  @Override
  public void unbind(T target) {
    target.textMoney = null;
    target.btnPay = null;
    target.btnExtract = null;
    target.userIcon = null;
    target.titleBar = null;
  }
}
