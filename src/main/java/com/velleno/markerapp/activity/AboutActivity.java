/*
 * Shows a static screen whose only wiring is the bound title bar: initView sets its title and
 * makes its back action finish the activity, while the listener and data hooks stay empty.
 */
package com.velleno.markerapp.activity;

import android.view.View;

import butterknife.Bind;

import com.velleno.markerapp.R;
import com.velleno.markerapp.base.BaseActivity;
import com.velleno.markerapp.view.TitleBar;

public class AboutActivity extends BaseActivity {


    @Bind(R.id.title_bar)
    TitleBar titleBar;

    /**
     * The layout must contain R.id.title_bar, because the binder requires that view and fails
     * without it.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    protected String getTAG() {
        return null;
    }

    @Override
    protected void initView() {
        titleBar.setTitle("关于");
        titleBar.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void bindData() {

    }
}
