/*
 * Shows a paged list of entries for one cycle and shop, with a custom title bar that switches
 * between the full list, the user's own entries, a description page and another cycle.
 * getIntentData reads the two ids and defaults each to "0". getHttpFirst reloads page 1 and
 * getHttpScroll appends the next page; both post to the same endpoint and share page, cycleId and
 * shopId. Self mode turns off paging and hides the footer.
 */
package com.velleno.markerapp.activity;

import android.content.Intent;
import android.view.View;

import com.loopj.android.http.RequestParams;
import com.velleno.markerapp.Constant;
import com.velleno.markerapp.R;
import com.velleno.markerapp.adapter.CycleAdapter;
import com.velleno.markerapp.base.BaseRecyclerRefreshActivity;
import com.velleno.markerapp.base.view.LoadingFooter;
import com.velleno.markerapp.dialog.MyProgressDialog;
import com.velleno.markerapp.dialog.SelectCheckDialog;
import com.velleno.markerapp.net.HttpNetClient;
import com.velleno.markerapp.net.MapHttpResponseHandler;
import com.velleno.markerapp.utils.JsonToMapList;
import com.velleno.markerapp.utils.ToastHelper;
import com.velleno.markerapp.view.CycleTitleView;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CycleActivity extends BaseRecyclerRefreshActivity<CycleAdapter, ArrayList<Map<String, Object>>> {

    /**
     * Holds the next page to request: 1 before any load and 2 after the first successful full-list
     * reload. Only the non-self branch of getHttpFirst and the success path of getHttpScroll
     * advance it.
     */
    private int page = 1;
    private MyProgressDialog dialog;
    private String shopId;
    private String cycleId;
    /**
     * When true, reloads add self=1 to the request and switch off paging. onSelfClick sets it, and
     * onSortClick or picking a cycle clears it.
     */
    private boolean isSelf = false;
    /**
     * Keeps the last list from list_all_do so that a position picked in the dialog can be mapped
     * back to its c_id.
     */
    private ArrayList<Map<String, Object>> cycleList = new ArrayList<>();

    @Override
    protected String getTAG() {
        return null;
    }

    /**
     * When an extra is missing it falls back to "0", so every request carries both ids. The
     * progress dialog is created here, and every request path below shows or dismisses it, so this
     * must run before any of them.
     */
    @Override
    protected void getIntentData(Intent mIntent) {
        dialog = new MyProgressDialog(this);
        shopId = mIntent.getStringExtra("shop_id");
        cycleId = mIntent.getStringExtra("cycle_id");
        if (shopId == null) {
            shopId = "0";
        }
        if (cycleId == null) {
            cycleId = "0";
        }
        mRecyclerView.setBackgroundResource(R.color.grey_800);
    }

    @Override
    protected void getHttpFirst() {
        // Resetting to 1 makes a refresh start over, not carry on from the last page reached by
        // scrolling.
        page = 1;
        RequestParams params = new RequestParams();
        params.put("cycle_id", cycleId);
        params.put("shop_id", shopId);
        params.put("page", page);
        if (isSelf) {
            params.put("self", 1);
        }

        dialog.show();
        HttpNetClient.post("/cycle/integral_list_do/", params, new MapHttpResponseHandler() {
            @Override
            public void onSuccess(int http_code, String json_str, String message, Header[] headers) {
                List<Map<String, Object>> list = JsonToMapList.getList(json_str);

                // The first page replaces the adapter's rows, whereas getHttpScroll appends to
                // them.
                mAdapter.setListNotify(list);
                mSwipeRefreshLayout.setRefreshing(false);
                mFooterView.setState(LoadingFooter.State.Normal);
                dialog.dismiss();
                // In self mode the result is taken as complete: the footer is hidden and
                // setHaveMore(false) marks that nothing follows. Otherwise page moves from 1 to 2,
                // so the next scroll asks for the second page.
                if (isSelf) {
                    mFooterView.setVisibility(View.GONE);
                    setHaveMore(false);
                } else {
                    mFooterView.setVisibility(View.VISIBLE);
                    page++;
                }
            }

            @Override
            public void onProgress(String percent_num) {

            }

            @Override
            public void onFailure(int http_code, Header[] headers, String error_msg, Throwable throwable) {
                mSwipeRefreshLayout.setRefreshing(false);
                dialog.dismiss();
                ToastHelper.showToastMsg(getApplicationContext(), error_msg);
                mFooterView.setVisibility(View.VISIBLE);
                mFooterView.setState(LoadingFooter.State.Normal);
                // The footer goes back to Normal unless the code is -1, which sets TheEnd. In self
                // mode the footer is hidden whatever the code.
                if (http_code == -1) {
                    mFooterView.setState(LoadingFooter.State.TheEnd);
                }

                if (isSelf) {
                    mFooterView.setVisibility(View.GONE);
                }
            }
        });

    }

    @Override
    protected void getHttpScroll() {
        // The current page is sent without being reset, and page grows only on success, so a
        // failed scroll asks for the same page again next time.
        RequestParams params = new RequestParams();
        params.put("cycle_id", cycleId);
        params.put("shop_id", shopId);
        params.put("page", page);

        HttpNetClient.post("/cycle/integral_list_do/", params, new MapHttpResponseHandler() {
            @Override
            public void onSuccess(int http_code, String json_str, String message, Header[] headers) {
                List<Map<String, Object>> list = JsonToMapList.getList(json_str);
                mAdapter.addListNotify(list);
                mSwipeRefreshLayout.setRefreshing(false);
                mFooterView.setState(LoadingFooter.State.Normal);
                page++;
                dialog.dismiss();
            }

            @Override
            public void onProgress(String percent_num) {

            }

            @Override
            public void onFailure(int http_code, Header[] headers, String error_msg, Throwable throwable) {
                mSwipeRefreshLayout.setRefreshing(false);
                dialog.dismiss();
                ToastHelper.showToastMsg(getApplicationContext(), error_msg);
                mFooterView.setState(LoadingFooter.State.Normal);
                // As in the first load, a -1 code ends paging in the footer, while any other
                // failure leaves it Normal.
                if (http_code == -1) {
                    mFooterView.setState(LoadingFooter.State.TheEnd);
                }
            }
        });

    }

    @Override
    protected View getTitleBar() {
        CycleTitleView titleView = new CycleTitleView(this);
        titleView.setOnCycleTitleClick(new CycleTitleView.OnCycleTitleClick() {
            @Override
            public void onSelfClick() {
                isSelf = true;
                dialog.show();
                getHttpFirst();
            }

            @Override
            public void onNoteClick() {
                // For example, cycleId "0" and shopId "0" give HOST_API +
                // "show/cycle/cycle_id/0/shop_id/0.html", which opens in UrlActivity with the
                // given title.
                String url = Constant.HOST_API + "show/cycle/cycle_id/" + cycleId + "/shop_id/" + shopId + ".html";
                startActivity(new Intent(CycleActivity.this, UrlActivity.class)
                        .putExtra("url", url)
                        .putExtra("title", "参赛说明"));
            }

            @Override
            public void onShopChangeClick() {
                dialog.dismiss();
                RequestParams params = new RequestParams();
                // Fetches every cycle and offers their c_title values in a picker. Menu index i is
                // cycleList index i, which lets onChecked find the entry by position. Each entry
                // must hold non-null c_title and c_id, since both are read with toString().
                HttpNetClient.post("/cycle/list_all_do/", params, new MapHttpResponseHandler() {
                    @Override
                    public void onSuccess(int http_code, String json_str, String message, Header[] headers) {
                        List<Map<String, Object>> list = JsonToMapList.getList(json_str);
                        cycleList.clear();
                        cycleList.addAll(list);
                        mSwipeRefreshLayout.setRefreshing(false);
                        String[] str_info = new String[cycleList.size()];
                        for (int i = 0; i < cycleList.size(); i++) {
                            str_info[i] = cycleList.get(i).get("c_title").toString();
                        }
                        new SelectCheckDialog(CycleActivity.this).setStrTitle("选择店铺")
                                .setMenus(str_info)
                                .setOnMenuCheckListener(new SelectCheckDialog.OnMenuCheckListener() {
                                    @Override
                                    public void onChecked(int position) {
                                        // Choosing a cycle keeps shopId, leaves self mode and
                                        // reloads from page 1 under the new cycleId.
                                        Map<String, Object> map = cycleList.get(position);
                                        cycleId = map.get("c_id").toString();
                                        isSelf = false;
                                        getHttpFirst();
                                    }
                                }).show();
                    }

                    @Override
                    public void onProgress(String percent_num) {

                    }

                    @Override
                    public void onFailure(int http_code, Header[] headers, String error_msg, Throwable throwable) {
                        mSwipeRefreshLayout.setRefreshing(false);
                        ToastHelper.showToastMsg(getApplicationContext(), error_msg);
                    }
                });

            }

            @Override
            public void onSortClick() {
                // Returns to the full list of the current cycle, reloading from page 1 with paging
                // enabled again.
                isSelf = false;
                dialog.show();
                getHttpFirst();
            }
        });
        return titleView;
    }

    @Override
    protected View getHeadView() {
        // No header view is supplied, so the list starts directly under the title bar.
        return null;
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected int getAdapterPosition() {
        return mAdapter.getAdapterPosition();
    }

    @Override
    protected int getItemSpace() {
        return 5;
    }

    @Override
    protected CycleAdapter setAdapter() {
        return new CycleAdapter(mRecyclerView);
    }
}
