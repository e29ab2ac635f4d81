/*
 * Binds the main fragment's views by id into its annotated fields and clears them again. bind
 * looks up each required view in the source, casts it to the field's type and assigns it. unbind
 * sets all five fields back to null so the fragment stops holding the views.
 */
package com.velleno.markerapp;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.velleno.markerapp.view.TitleBar;

public class MainFragment$$ViewBinder<T extends com.velleno.markerapp.MainFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails at bind time when the layout lacks this id, rather than leaving a
        // null field.
        view = finder.findRequiredView(source, R.id.title_bar, "field 'titleBar'");
        target.titleBar = finder.castView(view, R.id.title_bar, "field 'titleBar'");
        view = finder.findRequiredView(source, R.id.main_btn_wallet, "field 'moneyBtn'");
        target.moneyBtn = finder.castView(view, R.id.main_btn_wallet, "field 'moneyBtn'");
        view = finder.findRequiredView(source, R.id.main_btn_bill, "field 'billBtn'");
        target.billBtn = finder.castView(view, R.id.main_btn_bill, "field 'billBtn'");
        view = finder.findRequiredView(source, R.id.main_view_layout, "field 'mainView'");
        // There is no cast here because mainView is declared as a plain View.
        target.mainView = view;
        view = finder.findRequiredView(source, R.id.main_btn_share, "field 'btnShare'");
        target.btnShare = finder.castView(view, R.id.main_btn_share, "field 'btnShare'");
    }

    @Override
    public void unbind(T target) {
        target.titleBar = null;
        target.moneyBtn = null;
        target.billBtn = null;
        target.mainView = null;
        target.btnShare = null;
    }
}
