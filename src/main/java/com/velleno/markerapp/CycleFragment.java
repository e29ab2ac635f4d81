/*
 * Shows a pull-to-refresh, paged list of integral entries for the chosen cycle and shop, loaded by
 * POST to /cycle/integral_list_do/. The base class calls getHttpFirst to load page 1 and replace
 * the list, and getHttpScroll to append the next page. Both methods share the page counter, which
 * each successful load advances. The title bar switches between three actions: "self" mode sends
 * self=1 and turns paging off, sort returns to the full list, and shop change loads every cycle
 * into cycleList, lets the user pick one, and reloads with its c_id. One progress dialog, made in
 * onCreate, is shown around loads.
 */
package com.velleno.markerapp;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.loopj.android.http.RequestParams;
import com.velleno.markerapp.activity.UrlActivity;
import com.velleno.markerapp.adapter.CycleAdapter;
import com.velleno.markerapp.base.BaseRecyclerRefreshFragment;
import com.velleno.markerapp.base.view.LoadingFooter;
import com.velleno.markerapp.dialog.MyAlertDialog;
import com.velleno.markerapp.dialog.MyProgressDialog;
import com.velleno.markerapp.dialog.SelectCheckDialog;
import com.velleno.markerapp.net.HttpNetClient;
import com.velleno.markerapp.net.MapHttpResponseHandler;
import com.velleno.markerapp.utils.CommonUtils;
import com.velleno.markerapp.utils.JsonToMapList;
import com.velleno.markerapp.utils.ToastHelper;
import com.velleno.markerapp.view.CycleTitleView;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CycleFragment extends BaseRecyclerRefreshFragment<CycleAdapter,ArrayList<Map<String, Object>>> {
  /**
   * The next page to request. getHttpFirst resets it to 1 and a successful first load makes it 2,
   * so the first scroll asks for page 2; each successful scroll then adds one.
   */
  private int page = 1;
  /**
   * Both start as "0" in onActivityCreated and are sent as-is in every list request; only cycleId
   * is replaced later, by the shop-change selection.
   */
  private String shopId,cycleId;
  /**
   * When true, the first-page request carries self=1 and paging is switched off; onSortClick and a
   * shop selection set it back to false.
   */
  private boolean isSelf=false;

  /**
   * Holds the last result of /cycle/list_all_do/. The selection dialog's index points into this
   * list, so it must not change between building the menu and handling the pick.
   */
  private ArrayList<Map<String, Object>> cycleList=new ArrayList<>();
  private MyProgressDialog dialog;

    @Override
    protected int getAdapterPosition() {
        return mAdapter.getAdapterPosition();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog is created here because getHttpFirst and the title callbacks show it; it must
        // exist before any load starts.
        dialog=new MyProgressDialog(getActivity());
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        shopId="0";
        cycleId="0";
        mRecyclerView.setBackgroundResource(R.color.grey_0);
    }

    @Override
    protected void getHttpFirst() {
        // A fresh load always restarts at page 1, whatever scrolling has done before.
        page = 1;
        RequestParams params=new RequestParams();
        params.put("cycle_id",cycleId);
        params.put("shop_id",shopId);
        params.put("page",page);
        // Only the first-page request sends "self"; getHttpScroll never adds it.
        if(isSelf)params.put("self",1);
        dialog.show();
        HttpNetClient.post("/cycle/integral_list_do/", params, new MapHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String data, String message, Header[] headers) {
                List<Map<String, Object>> mapList = JsonToMapList.getList(data);
                // setListNotify replaces the adapter's rows rather than appending them, so a
                // refresh drops earlier pages.
                mAdapter.setListNotify(mapList);
                mSwipeRefreshLayout.setRefreshing(false);
                mFooterView.setState(LoadingFooter.State.Normal);
                dialog.dismiss();
                // In self mode the footer is hidden and setHaveMore(false) stops further scroll
                // loads; otherwise page moves from 1 to 2 for the next scroll.
                if(isSelf){
                    mFooterView.setVisibility(View.GONE);
                    setHaveMore(false);
                }else {
                    mFooterView.setVisibility(View.VISIBLE);
                    page++;
                }
            }

            @Override
            public void onProgress(String percentNum) {

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                mSwipeRefreshLayout.setRefreshing(false);
                dialog.dismiss();
                ToastHelper.showToastMsg(getActivity(),responseString);
                mFooterView.setVisibility(View.VISIBLE);
                mFooterView.setState(LoadingFooter.State.Normal);
                // A status code of -1 overrides the Normal footer state with TheEnd.
                if(statusCode==-1)mFooterView.setState(LoadingFooter.State.TheEnd);
                // Self mode keeps the footer hidden even after a failed load.
                if(isSelf)mFooterView.setVisibility(View.GONE);
            }
        });
    }
    @Override
    protected void getHttpScroll() {
        RequestParams params=new RequestParams();
        params.put("cycle_id",cycleId);
        params.put("shop_id",shopId);
        params.put("page",page);
        HttpNetClient.post("/cycle/integral_list_do/", params, new MapHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String data, String message, Header[] headers) {
                List<Map<String, Object>> mapList = JsonToMapList.getList(data);
                // addListNotify appends the page's rows below those already shown.
                mAdapter.addListNotify(mapList);
                mSwipeRefreshLayout.setRefreshing(false);
                mFooterView.setState(LoadingFooter.State.Normal);
                // The page only advances on success, so a failed scroll asks for the same page
                // again next time.
                page++;
                dialog.dismiss();
            }

            @Override
            public void onProgress(String percentNum) {

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                mSwipeRefreshLayout.setRefreshing(false);
                dialog.dismiss();
                ToastHelper.showToastMsg(getActivity(),responseString);
                mFooterView.setState(LoadingFooter.State.Normal);
                if(statusCode==-1)mFooterView.setState(LoadingFooter.State.TheEnd);
            }
        });
    }

    @Override
    protected View getTitleBar() {
        CycleTitleView titleView = new CycleTitleView(getActivity());
        titleView.setOnCycleTitleClick(new CycleTitleView.OnCycleTitleClick() {
            @Override
            public void onSelfClick() {
                // isSelf is set before the reload so that getHttpFirst includes self=1.
                isSelf=true;
                dialog.show();
                getHttpFirst();
            }

            @Override
            public void onNoteClick() {
                // Opens the page for the current ids in UrlActivity. For example, cycleId "3" with
                // shopId "0" gives HOST_API + "show/cycle/cycle_id/3/shop_id/0.html".
                if(CommonUtils.isNullOrEmpty(shopId)){
                    new MyAlertDialog(getContext()).setTitle("提示").setMsg("暂未选择店铺").show();
                }else {
                    String url = Constant.HOST_API + "show/cycle/cycle_id/" + cycleId
                            + "/shop_id/" + shopId+".html";
                    startActivity(new Intent(getContext(), UrlActivity.class).putExtra("url", url).putExtra("title", "参赛说明"));
                }
            }

            @Override
            public void onShopChangeClick() {
                // Sends an empty request for all cycles and offers their titles in a selection
                // dialog.
                dialog.dismiss();
                RequestParams params = new RequestParams();
                HttpNetClient.post("/cycle/list_all_do/", params, new MapHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode,  String data, String message, Header[] headers) {
                        List<Map<String, Object>> mapList = JsonToMapList.getList(data);
                        // Clearing before addAll replaces the old list, keeping dialog indexes
                        // aligned with the new results.
                        cycleList.clear();
                        cycleList.addAll(mapList);
                        mSwipeRefreshLayout.setRefreshing(false);
                        // strInfo[i] is the title of cycleList[i], so the picked index maps
                        // straight back to its map. An entry with no "c_title" makes get return
                        // null, and toString then throws a NullPointerException.
                        String[] strInfo = new String[cycleList.size()];
                        for (int i = 0; i < cycleList.size(); i++) {
                            strInfo[i] = cycleList.get(i).get("c_title").toString();
                        }
                        new SelectCheckDialog(getActivity()).setStrTitle("选择店铺").setMenus(strInfo).setOnMenuCheckListener(new SelectCheckDialog.OnMenuCheckListener() {
                            @Override
                            public void onChecked(int index) {
                                Map<String, Object> map = cycleList.get(index);
                                // The chosen cycle's c_id becomes cycleId; self mode is cleared
                                // before page 1 is reloaded.
                                cycleId = map.get("c_id").toString();
                                isSelf=false;
                                getHttpFirst();
                            }
                        }).show();

                    }
                    @Override
                    public void onProgress(String percentNum) {}
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        mSwipeRefreshLayout.setRefreshing(false);
                        ToastHelper.showToastMsg(getActivity(), responseString);
                    }
                });
            }

            @Override
            public void onSortClick() {
                // Leaves self mode and reloads page 1; no sort parameter is sent.
                isSelf=false;
                dialog.show();
                getHttpFirst();
            }
        });
        return titleView;
    }

    @Override
    protected View getHeadView() {
        return null;
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected int getItemSpace() {
        return 5;
    }

    @Override
    protected CycleAdapter setAdapter() {
        // The adapter is built on mRecyclerView, which the base class has created by this point.
        return new CycleAdapter(mRecyclerView);
    }




}
