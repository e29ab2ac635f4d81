/*
 * Shows orders as a paged list with pull-to-refresh and load-more, built on
 * BaseRecyclerRefreshActivity. getIntentData checks for a stored user and, if there is none, opens
 * LoginActivity and finishes. getHttpFirst reloads page 1 and replaces the list; getHttpScroll
 * requests page + 1, appends the results, and only then advances page. Both post to
 * /order/list_do/, turn each map in the response into an OrderBean, and on a failure with status
 * -1 set the footer to TheEnd and call setHaveMore(false).
 */
package com.velleno.markerapp.activity;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;

import com.loopj.android.http.RequestParams;
import com.velleno.markerapp.MarketApp;
import com.velleno.markerapp.adapter.OrderAdapter;
import com.velleno.markerapp.base.BaseRecyclerRefreshActivity;
import com.velleno.markerapp.base.view.LoadingFooter;
import com.velleno.markerapp.bean.OrderBean;
import com.velleno.markerapp.bean.UserBean;
import com.velleno.markerapp.net.HttpNetClient;
import com.velleno.markerapp.net.MapHttpResponseHandler;
import com.velleno.markerapp.utils.JsonToMapList;
import com.velleno.markerapp.utils.ToastHelper;
import com.velleno.markerapp.view.TitleBar;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OrderActivity extends BaseRecyclerRefreshActivity<OrderAdapter, ArrayList<OrderBean>> {

    /**
     * Read once from MarketApp and used only to decide whether to send the user to the login
     * screen.
     */
    private UserBean userData;

    @Override
    protected void getIntentData(Intent intent) {
        // The background is set before the login check, so it applies even if the screen finishes
        // right away.
        mRecyclerView.setBackgroundColor(Color.parseColor("#dde4ee"));
        userData = MarketApp.getInstance().getUserBean();
        // Login is started without waiting for a result and this screen finishes, so coming back
        // from login does not reopen the order list.
        if (userData == null) {
            ToastHelper.showDialog(OrderActivity.this, "未登录");
            startActivity(new Intent(OrderActivity.this, LoginActivity.class));
            finish();
        }
    }

    @Override
    protected View getHeadView() {
        return null;
    }

    @Override
    protected int getAdapterPosition() {
        return mAdapter.getAdapterPosition();
    }

    @Override
    protected String getTAG() {
        return null;
    }

    /**
     * Holds the last page loaded successfully. It starts at 1, getHttpFirst resets it to 1, and it
     * rises only when a scroll load succeeds. For example, after pages 1 and 2 the next scroll
     * asks for 3, and a failed scroll asks for the same page again.
     */
    int page = 1;

    @Override
    protected void initListener() {
    }

    @Override
    protected void getHttpFirst() {
        page = 1;
        RequestParams params = new RequestParams();
        params.put("page", page);
        HttpNetClient.post("/order/list_do/", params, new MapHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String data, String message, Header[] headers) {
                List<Map<String, Object>> mapList = JsonToMapList.getList(data);
                ArrayList<OrderBean> arrayList = new ArrayList<>();
                for (Map<String, Object> map : mapList) {
                    arrayList.add(new OrderBean(map));
                }
                // The list is replaced rather than appended, so a refresh drops every page loaded
                // by earlier scrolls.
                mAdapter.setListNotify(arrayList);
                mSwipeRefreshLayout.setRefreshing(false);
                mFooterView.setState(LoadingFooter.State.Normal);
            }

            @Override
            public void onProgress(String percentNum) {

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // The spinner stops and the footer resets on any failure; status -1 then changes
                // the footer to TheEnd and stops further loading.
                mSwipeRefreshLayout.setRefreshing(false);
                mFooterView.setState(LoadingFooter.State.Normal);
                if (statusCode == -1) { // 请求获取没有数据
                    mFooterView.setState(LoadingFooter.State.TheEnd);
                    setHaveMore(false);
                }
            }
        });
    }

    @Override
    protected void getHttpScroll() {
        RequestParams params = new RequestParams();
        // Requests the next page without changing page yet; for example, it sends 2 while page is
        // still 1.
        params.put("page", page + 1);
        HttpNetClient.post("/order/list_do/", params, new MapHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String data, String message, Header[] headers) {
                List<Map<String, Object>> mapList = JsonToMapList.getList(data);
                ArrayList<OrderBean> arrayList = new ArrayList<>();
                for (Map<String, Object> map : mapList) {
                    arrayList.add(new OrderBean(map));
                }
                // page advances only after a successful load, so it always matches what the
                // adapter holds.
                page++;
                mAdapter.addListNotify(arrayList);
                mFooterView.setState(LoadingFooter.State.Normal);
            }

            @Override
            public void onProgress(String percentNum) {

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Unlike getHttpFirst, this only resets the footer, because a scroll load does not
                // start the refresh spinner.
                mFooterView.setState(LoadingFooter.State.Normal);
                if (statusCode == -1) {
                    mFooterView.setState(LoadingFooter.State.TheEnd);
                    setHaveMore(false);
                }
            }
        });
    }

    @Override
    protected View getTitleBar() {
        // The title bar is built in code and returned to the base class; its back button closes
        // the screen.
        TitleBar titleBar = new TitleBar(this);
        titleBar.setTitle("消费记录");
        titleBar.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        return titleBar;
    }

    @Override
    protected int getItemSpace() {
        return 0;
    }

    @Override
    protected OrderAdapter setAdapter() {
        return new OrderAdapter(mRecyclerView);
    }

}
