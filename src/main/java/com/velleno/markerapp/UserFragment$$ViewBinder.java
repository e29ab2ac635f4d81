/*
 * Binds the user fragment's views by id into its annotated fields and releases them. bind finds
 * each required view in the source and casts it to the field's declared type before assigning it.
 * unbind nulls all eight fields so the fragment no longer keeps the views.
 */
package com.velleno.markerapp;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.velleno.markerapp.view.TitleBar;

public class UserFragment$$ViewBinder<T extends UserFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // A missing id makes findRequiredView fail at bind time, and the description string names
        // the field in that error.
        view = finder.findRequiredView(source, R.id.title_bar, "field 'titleBar'");
        target.titleBar = finder.castView(view, R.id.title_bar, "field 'titleBar'");
        view = finder.findRequiredView(source, R.id.user_icon, "field 'userIcon'");
        target.userIcon = finder.castView(view, R.id.user_icon, "field 'userIcon'");
        view = finder.findRequiredView(source, R.id.user_nick, "field 'userNick'");
        target.userNick = finder.castView(view, R.id.user_nick, "field 'userNick'");
        view = finder.findRequiredView(source, R.id.user_phone, "field 'userPhone'");
        target.userPhone = finder.castView(view, R.id.user_phone, "field 'userPhone'");
        view = finder.findRequiredView(source, R.id.user_chick_btn, "field 'btnView'");
        // Stored without a cast because btnView is declared as a plain View, so any view type
        // under that id fits.
        target.btnView = view;
        view = finder.findRequiredView(source, R.id.btn_chongzhi, "field 'btnPay'");
        target.btnPay = finder.castView(view, R.id.btn_chongzhi, "field 'btnPay'");
        view = finder.findRequiredView(source, R.id.btn_order, "field 'btnOrder'");
        target.btnOrder = finder.castView(view, R.id.btn_order, "field 'btnOrder'");
        view = finder.findRequiredView(source, R.id.btn_money, "field 'btnMoney'");
        target.btnMoney = finder.castView(view, R.id.btn_money, "field 'btnMoney'");
    }

    @Override
    public void unbind(T target) {
        target.titleBar = null;
        target.userIcon = null;
        target.userNick = null;
        target.userPhone = null;
        target.btnView = null;
        target.btnPay = null;
        target.btnOrder = null;
        target.btnMoney = null;
    }
}
