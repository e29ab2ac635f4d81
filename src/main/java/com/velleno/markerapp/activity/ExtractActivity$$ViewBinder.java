/*
 * Looks up each view that ExtractActivity's @Bind fields name, by its resource id in the given
 * source, and stores it on the target; unbind clears those fields again. bind must run after the
 * layout holding every one of these ids is in place, because each lookup is required.
 */
package com.velleno.markerapp.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.velleno.markerapp.R;

public class ExtractActivity$$ViewBinder<T extends ExtractActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup goes through findRequiredView, which in ButterKnife fails with an error carrying
   * the quoted field description when the id is absent. A layout missing any of these twelve ids
   * therefore stops binding at that point. castView then casts the found view to the field's
   * declared type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.extract_btn_select, "field 'btnSelect'");
    target.btnSelect = finder.castView(view, R.id.extract_btn_select, "field 'btnSelect'");
    // selectView and inputView are plain View fields, so they take the found view without a cast.
    view = finder.findRequiredView(source, R.id.extract_main_select, "field 'selectView'");
    target.selectView = view;
    view = finder.findRequiredView(source, R.id.extract_main_input, "field 'inputView'");
    target.inputView = view;
    view = finder.findRequiredView(source, R.id.extract_edit_bank_name, "field 'editBankName'");
    target.editBankName = finder.castView(view, R.id.extract_edit_bank_name, "field 'editBankName'");
    view = finder.findRequiredView(source, R.id.extract_edit_card_name, "field 'editCardName'");
    target.editCardName = finder.castView(view, R.id.extract_edit_card_name, "field 'editCardName'");
    view = finder.findRequiredView(source, R.id.extract_edit_card_num, "field 'editCardNum'");
    target.editCardNum = finder.castView(view, R.id.extract_edit_card_num, "field 'editCardNum'");
    view = finder.findRequiredView(source, R.id.extract_edit_money, "field 'editMoney'");
    target.editMoney = finder.castView(view, R.id.extract_edit_money, "field 'editMoney'");
    view = finder.findRequiredView(source, R.id.extract_text_bank_name, "field 'textBankName'");
    target.textBankName = finder.castView(view, R.id.extract_text_bank_name, "field 'textBankName'");
    view = finder.findRequiredView(source, R.id.extract_text_card_name, "field 'textCardName'");
    target.textCardName = finder.castView(view, R.id.extract_text_card_name, "field 'textCardName'");
    view = finder.findRequiredView(source, R.id.extract_btn_submit, "field 'btnSubmit'");
    target.btnSubmit = finder.castView(view, R.id.extract_btn_submit, "field 'btnSubmit'");
    view = finder.findRequiredView(source, R.id.extract_text_money, "field 'textMoney'");
    target.textMoney = finder.castView(view, R.id.extract_text_money, "field 'textMoney'");
    view = finder.findRequiredView(source, R.id.title_bar, "field 'titleBar'");
    target.titleBar = finder.castView(view, R.id.title_bar, "field 'titleBar'");
  }

  /**
   * Nulls the same twelve fields that bind set, so the activity no longer references its views.
   */
  @Override public void unbind(T target) {
    target.btnSelect = null;
    target.selectView = null;
    target.inputView = null;
    target.editBankName = null;
    target.editCardName = null;
    target.editCardNum = null;
    target.editMoney = null;
    target.textBankName = null;
    target.textCardName = null;
    target.btnSubmit = null;
    target.textMoney = null;
    target.titleBar = null;
  }
}
