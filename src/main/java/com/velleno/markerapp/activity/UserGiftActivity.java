/*
 * Gift list screen built on the recycler refresh base. It supplies a UserGiftAdapter over the
 * base's recycler view and a title bar whose back button closes the activity. The intent,
 * first-load and scroll-load hooks have empty bodies. The tag, header view and item spacing return
 * null, null and zero.
 */
package com.velleno.markerapp.activity;

import android.content.Intent;
import android.view.View;

import com.velleno.markerapp.adapter.UserGiftAdapter;
import com.velleno.markerapp.base.BaseRecyclerRefreshActivity;
import com.velleno.markerapp.view.TitleBar;

import java.util.ArrayList;
import java.util.Map;

public class UserGiftActivity extends BaseRecyclerRefreshActivity<UserGiftAdapter,ArrayList<Map<String , Object>>> {
    @Override
    protected String getTAG() {
        return null;
    }

    @Override
    protected void getIntentData(Intent intent) {

    }

    @Override
    protected void getHttpFirst() {

    }

    @Override
    protected void getHttpScroll() {

    }

    @Override
    protected View getTitleBar() {
        TitleBar titleBar = new TitleBar(this);
        titleBar.setTitle("");
        titleBar.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        return titleBar;
    }

    @Override
    protected View getHeadView() {
        return null;
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected UserGiftAdapter setAdapter() {
        return new UserGiftAdapter(mRecyclerView);
    }

    /**
     * Delegates straight to the adapter, so it relies on mAdapter already being set whenever it is
     * called.
     */
    @Override
    protected int getAdapterPosition() {
        return mAdapter.getAdapterPosition();
    }

    @Override
    protected int getItemSpace() {
        return 0;
    }
}
