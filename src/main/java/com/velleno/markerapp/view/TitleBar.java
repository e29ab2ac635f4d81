/*
 * Inflates a back text, a title and a menu image into itself and keeps references to them. The
 * setters change the title, or make the back or menu view visible with the given click listener.
 */
package com.velleno.markerapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velleno.markerapp.R;

/**
 * 顶部标题栏：返回按钮、标题、右侧菜单图标
 */
public class TitleBar extends LinearLayout {

    private TextView backView;
    private TextView titleView;
    private ImageView menuView;

    public TitleBar(Context context) {
        // Delegates so that creation in code and from XML run the same inflation.
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_title_bar, this);
        backView = (TextView) findViewById(R.id.title_bar_back);
        titleView = (TextView) findViewById(R.id.title_bar_title);
        menuView = (ImageView) findViewById(R.id.title_bar_menu);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    //设置返回监听并显示返回按钮
    public void setBackListener(View.OnClickListener listener) {
        backView.setVisibility(View.VISIBLE);
        backView.setOnClickListener(listener);
    }

    //设置右侧菜单图标及监听
    public void setMenuView(int drawableId, View.OnClickListener listener) {
        // Image, visibility and listener are set in one call, so each call replaces the previous
        // icon and listener.
        menuView.setImageResource(drawableId);
        menuView.setVisibility(View.VISIBLE);
        menuView.setOnClickListener(listener);
    }
}
