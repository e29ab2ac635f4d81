/*
 * Lists bank entries fetched in a single request and hands the one the user picks back to the
 * caller. getHttpFirst posts to the API host with no parameters, turns each JSON map into a
 * BankBean and replaces the adapter's rows. Paging is switched off after every load, so
 * getHttpScroll has nothing to do. Tapping a row finishes with RESULT_OK and the bean under
 * "bank", while the header button finishes with RESULT_OK and no data.
 */
package com.velleno.markerapp.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.velleno.markerapp.Constant;
import com.velleno.markerapp.R;
import com.velleno.markerapp.adapter.AddressListAdapter;
import com.velleno.markerapp.base.BaseRecyclerRefreshActivity;
import com.velleno.markerapp.base.view.LoadingFooter;
import com.velleno.markerapp.bean.BankBean;
import com.velleno.markerapp.net.HttpNetClient;
import com.velleno.markerapp.net.MapHttpResponseHandler;
import com.velleno.markerapp.utils.JsonToMapList;
import com.velleno.markerapp.view.TitleBar;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AddressListActivity extends BaseRecyclerRefreshActivity<AddressListAdapter, ArrayList<BankBean>> {
    @Override
    protected String getTAG() {
        return null;
    }

    @Override
    protected void getIntentData(Intent mIntent) {

    }

    @Override
    protected void getHttpFirst() {
        HttpNetClient.post(Constant.HOST_API, null, new MapHttpResponseHandler() {
            @Override
            public void onSuccess(int http_code, String json_str, String message, Header[] headers) {
                // Each parsed map becomes one BankBean in the same order, so an empty response
                // gives an empty list that still replaces the old rows.
                List<Map<String, Object>> list = JsonToMapList.getList(json_str);
                ArrayList<BankBean> bankBeans = new ArrayList<>();
                for (Map<String, Object> map : list) {
                    bankBeans.add(new BankBean(map));
                }

                // The list is swapped rather than appended, so a pull-to-refresh redraws it from
                // scratch. setHaveMore(false) follows because the one response is taken as the
                // complete list.
                mAdapter.setListNotify(bankBeans);
                mSwipeRefreshLayout.setRefreshing(false);
                mFooterView.setState(LoadingFooter.State.Normal);
                setHaveMore(false);
            }

            @Override
            public void onProgress(String percent_num) {

            }

            // On failure the rows already shown stay in place, the spinner stops and the footer is
            // marked TheEnd, so no further loading is offered.
            @Override
            public void onFailure(int http_code, Header[] headers, String error_msg, Throwable throwable) {
                mSwipeRefreshLayout.setRefreshing(false);
                mFooterView.setState(LoadingFooter.State.TheEnd);
                setHaveMore(false);
            }
        });

    }

    @Override
    protected void getHttpScroll() {

    }

    @Override
    protected View getTitleBar() {
        TitleBar titleBar = new TitleBar(this);
        titleBar.setTitle("收货地址");
        titleBar.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        return titleBar;
    }

    /**
     * The header button ends the activity with RESULT_OK and a null Intent, so a caller can tell
     * it apart from a row pick only by the missing "bank" extra.
     */
    @Override
    protected View getHeadView() {
        View topView = LayoutInflater.from(this).inflate(R.layout.view_bank_list_foot_layout, null);
        Button btnNew = (Button) topView.findViewById(R.id.button);
        btnNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK, null);
                finish();
            }
        });
        return topView;
    }

    @Override
    protected void initListener() {
        // Callers read the chosen entry from the "bank" extra of the result Intent.
        mAdapter.setOnAddressItemClickListener(new AddressListAdapter.OnAddressItemClickListener() {
            @Override
            public void ItemClick(BankBean bankBean) {
                Intent it = new Intent();
                it.putExtra("bank", bankBean);
                setResult(RESULT_OK, it);
                finish();
            }
        });
    }

    @Override
    protected int getAdapterPosition() {
        return mAdapter.getAdapterPosition();
    }

    @Override
    protected int getItemSpace() {
        return 1;
    }

    @Override
    protected AddressListAdapter setAdapter() {
        return new AddressListAdapter(mRecyclerView);
    }
}
