/*
 * Inflates its layout into itself and registers itself as the click listener of four child views.
 * onClick maps the clicked view's id to one of the four callbacks of the single registered
 * OnCycleTitleClick.
 */
package com.velleno.markerapp.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.velleno.markerapp.R;

/**
 * 排行榜顶部栏：我的、规则、换店、排序
 */
public class CycleTitleView extends LinearLayout implements View.OnClickListener {

    private OnCycleTitleClick onCycleTitleClick;

    /**
     * With only a Context constructor the view is created in code; LayoutInflater needs the
     * AttributeSet constructor to build a view from XML.
     */
    public CycleTitleView(Context context) {
        super(context);
        inflate(context, R.layout.view_cycle_title, this);
        findViewById(R.id.cycle_title_self).setOnClickListener(this);
        findViewById(R.id.cycle_title_note).setOnClickListener(this);
        findViewById(R.id.cycle_title_shop).setOnClickListener(this);
        findViewById(R.id.cycle_title_sort).setOnClickListener(this);
    }

    /**
     * A later call replaces the listener; null is accepted.
     */
    public void setOnCycleTitleClick(OnCycleTitleClick onCycleTitleClick) {
        this.onCycleTitleClick = onCycleTitleClick;
    }

    @Override
    public void onClick(View v) {
        // Until a listener is set, clicks on the four views do nothing.
        if (onCycleTitleClick == null) return;
        int id = v.getId();
        if (id == R.id.cycle_title_self) {
            onCycleTitleClick.onSelfClick();
        } else if (id == R.id.cycle_title_note) {
            onCycleTitleClick.onNoteClick();
        } else if (id == R.id.cycle_title_shop) {
            onCycleTitleClick.onShopChangeClick();
        } else if (id == R.id.cycle_title_sort) {
            onCycleTitleClick.onSortClick();
        }
    }

    public interface OnCycleTitleClick {
        void onSelfClick();

        void onNoteClick();

        void onShopChangeClick();

        void onSortClick();
    }
}
