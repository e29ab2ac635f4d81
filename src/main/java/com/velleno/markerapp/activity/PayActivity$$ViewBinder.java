/*
 * Connects the pay screen's amount field, its two payment buttons and its title bar from the
 * layout to a PayActivity instance through Butter Knife, and releases them again on unbind.
 */
package com.velleno.markerapp.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.velleno.markerapp.R;
import com.velleno.markerapp.view.TitleBar;

public class PayActivity$$ViewBinder<T extends com.velleno.markerapp.activity.PayActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view is looked up by id inside source and cast to the field's type. If a view is missing
   * or has the wrong type, Butter Knife throws, and the quoted field name is part of the error
   * text. The target fields are assigned directly, so they must stay non-private.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pay_edit_money, "field 'editMoney'");
    target.editMoney = (EditText) finder.castView(view, R.id.pay_edit_money, "field 'editMoney'");
    view = finder.findRequiredView(source, R.id.pay_btn_wx, "field 'btnWxPay'");
    target.btnWxPay = (Button) finder.castView(view, R.id.pay_btn_wx, "field 'btnWxPay'");
    view = finder.findRequiredView(source, R.id.pay_btn_zfb, "field 'btnZfbPay'");
    target.btnZfbPay = (Button) finder.castView(view, R.id.pay_btn_zfb, "field 'btnZfbPay'");
    view = finder.findRequiredView(source, R.id.title_bar, "field 'titleBar'");
    target.titleBar = (TitleBar) finder.castView(view, R.id.title_bar, "field 'titleBar'");
  }

  /**
   * Setting the four fields back to null means the activity no longer keeps references to the
   * views once they are unbound.
   */
  @Override public void unbind(T target) {
    target.editMoney = null;
    target.btnWxPay = null;
    target.btnZfbPay = null;
    target.titleBar = null;
  }
}
