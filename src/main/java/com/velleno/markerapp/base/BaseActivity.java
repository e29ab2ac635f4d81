/*
 * Subclasses supply the layout id and three setup hooks; onCreate runs the hooks once per
 * creation, after the context field is set and the views are bound.
 */
package com.velleno.markerapp.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import butterknife.ButterKnife;

/**
 * Activity基类：设置布局、绑定控件，然后依次初始化视图、监听和数据
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected Context mContext;

    //布局id
    protected abstract int getLayoutId();

    protected abstract String getTAG();

    //初始化视图
    protected abstract void initView();

    //初始化监听
    protected abstract void initListener();

    //绑定数据
    protected abstract void bindData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(getLayoutId());
        // Binding must follow setContentView because the views are looked up in the content just
        // set; the hooks that follow can then use the bound fields.
        ButterKnife.bind(this);
        initView();
        initListener();
        bindData();
    }
}
