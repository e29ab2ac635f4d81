/*
 * Shows the goods bound to one device, identified by the "deviceId" intent extra, and lets each
 * row be rebound to another shop product. getHttpFirst fetches the whole list in one request, so
 * paging is switched off after every response and getHttpScroll does nothing. The row buttons
 * store the row position in selectDeviceNum and open ShopGoodsActivity in select mode.
 * onActivityResult reads the chosen product, asks for confirmation, posts the binding and then
 * reloads the list through getHttpFirst. The list load and the bind request share one progress
 * dialog field.
 */
package com.velleno.markerapp.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.loopj.android.http.RequestParams;
import com.velleno.markerapp.adapter.DeviceGoodsAdapter;
import com.velleno.markerapp.base.BaseRecyclerRefreshActivity;
import com.velleno.markerapp.base.view.LoadingFooter;
import com.velleno.markerapp.dialog.MyAlertDialog;
import com.velleno.markerapp.dialog.MyProgressDialog;
import com.velleno.markerapp.dialog.SelectBottomDialog;
import com.velleno.markerapp.net.HttpNetClient;
import com.velleno.markerapp.net.MapHttpResponseHandler;
import com.velleno.markerapp.utils.JsonToMapList;
import com.velleno.markerapp.utils.ToastHelper;
import com.velleno.markerapp.view.TitleBar;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 *  设备下商品
 */

public class DeviceGoodsActivity extends BaseRecyclerRefreshActivity<DeviceGoodsAdapter, ArrayList<Map<String, Object>>> {

    /**
     * Device id taken from the launching intent; it is sent with the list request and with every
     * bind request.
     */
    private String deviceId;

    /**
     * One progress dialog shared by the list load and the bind request, so the bind flow can leave
     * it showing while getHttpFirst reloads.
     */
    private MyProgressDialog dialog;

    @Override
    protected String getTAG() {
        return null;
    }

    @Override
    protected void getIntentData(Intent data) {
        deviceId = data.getStringExtra("deviceId");
        // Created here next to deviceId because both request paths show and dismiss this one
        // instance.
        dialog = new MyProgressDialog(this);
    }

    @Override
    protected void getHttpFirst() {
        // A null or empty id gets an error dialog, and no request is sent.
        if (null==deviceId || deviceId.length()<1){
            ToastHelper.showDialog(mContext,"设备码异常");
            return;
        }
        RequestParams params = new RequestParams();
        params.put("deviceId",deviceId);
        // The isShowing check stops a reload started from the bind flow, which already shows the
        // dialog, from showing it a second time.
        if (!dialog.isShowing()) dialog.show();
        HttpNetClient.post("/shop/device_goods_list",
                params, new MapHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, String response, String message, Header[] headers) {
                        dialog.dismiss();
                        // A null result from the parser counts as bad data and takes the else
                        // branch; an empty list still replaces the rows.
                        List<Map<String, Object>> goodsList = JsonToMapList.getList(response);
                        if (goodsList != null) {
                            // Toasts the row count, for example "5个" for five goods.
                            ToastHelper.showToastMsg(DeviceGoodsActivity.this,goodsList.size()+"个");
                            mAdapter.setListNotify(goodsList);
                            mSwipeRefreshLayout.setRefreshing(false);
                            mFooterView.setState(LoadingFooter.State.TheEnd);
                        } else {
                            ToastHelper.showDialog(DeviceGoodsActivity.this, "数据异常~！");
                            mSwipeRefreshLayout.setRefreshing(false);
                            mFooterView.setState(LoadingFooter.State.TheEnd);
                        }
                        // The list arrives whole, so scroll loads are turned off after both good
                        // and bad data.
                        setHaveMore(false);
                    }

                    @Override
                    public void onProgress(String percent) {
                    }

                    @Override
                    public void onFailure(int errorCode, Header[] headers, String msg, Throwable error) {
                        dialog.dismiss();
                        ToastHelper.showToastMsg(DeviceGoodsActivity.this,"数据异常~！");
                        mSwipeRefreshLayout.setRefreshing(false);
                        setHaveMore(false);
                        // A failure ends the refresh the same way as a success: the spinner stops,
                        // the footer goes to its end state and paging is turned off.
                        mFooterView.setState(LoadingFooter.State.TheEnd);
                    }
                });

    }

    @Override
    protected void getHttpScroll() {
    }

    @Override
    protected View getTitleBar() {
        TitleBar mTitleBar = new TitleBar(this);
        mTitleBar.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitleBar.setTitle("设备信息~！");
        return mTitleBar;
    }

    @Override
    protected View getHeadView() {
        return null;
    }

    @Override
    protected void initListener() {
        // The first row button offers three sheet items, and only indexes 0 and 1 are handled
        // here. Index 0 opens a numeric input dialog whose title asks for an amount in fen. Index
        // 1 starts the same rebind flow as the second button.
        mAdapter.setBtn1Click(new DeviceGoodsAdapter.OnDeviceGoodsClick() {
            @Override
            public void onClick(final int position, Map<String, Object> map) {
                new SelectBottomDialog(mContext).addSheetItems(new String[]{"修改价格", "重新绑定", "取消绑定"}, null,
                        new SelectBottomDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {

                                if (which == 0) {
                                    new MyAlertDialog(DeviceGoodsActivity.this).setTitle("输入金额(单位分)")
                                            .setEditText(true).setEditNumber().setPositiveButton("", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                        }
                                    }).show();
                                } else if (which == 1) {
                                    // Remembers which row is being rebound so onActivityResult can
                                    // send it as deviceNum; tapping the row at position 2 posts
                                    // deviceNum=2.
                                    selectDeviceNum = position;
                                    startActivityForResult(new Intent(DeviceGoodsActivity.this, ShopGoodsActivity.class)
                                            .putExtra("getSelect", true), REQUEST_CODE);
                                }
                            }
                        }).show();
            }
        });

        // The second row button skips the sheet and goes straight to product selection.
        mAdapter.setBtn2Click(new DeviceGoodsAdapter.OnDeviceGoodsClick() {
            @Override
            public void onClick(final int position, Map<String, Object> map) {
                selectDeviceNum = position;
                startActivityForResult(new Intent(DeviceGoodsActivity.this, ShopGoodsActivity.class)
                        .putExtra("getSelect", true), REQUEST_CODE);
            }
        });
    }

    /**
     * Adapter position of the row last picked for rebinding; it keeps its value until another row
     * button is tapped.
     */
    private int selectDeviceNum;

    @Override
    protected int getAdapterPosition() {
        return mAdapter.getAdapterPosition();
    }

    @Override
    protected int getItemSpace() {
        return 3;
    }

    @Override
    protected DeviceGoodsAdapter setAdapter() {
        return new DeviceGoodsAdapter(mRecyclerView);
    }

    /**
     * Request code for ShopGoodsActivity; onActivityResult acts only on results that carry this
     * code.
     */
    private static final int REQUEST_CODE = 200;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {

        // Only an OK result that carries data is handled, and the "goodsMap" extra must parse to a
        // map containing "g_id", otherwise nothing happens.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK && null != data) {
            String result = data.getStringExtra("goodsMap");
            if (null != result) {
                final Map<String, Object> goodsMap = JsonToMapList.getMap(result);
                if (goodsMap != null && goodsMap.containsKey("g_id")) {
                    // "g_title" is shown in the confirmation so the user sees which product will
                    // be bound.
                    String name = goodsMap.get("g_title").toString();
                    ToastHelper.showDialog(DeviceGoodsActivity.this, "确定要绑定商品："+name+" 吗？",
                            new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            final String id = goodsMap.get("g_id").toString();
                                            RequestParams params = new RequestParams();
                                            params.put("goodsId",id);
                                            params.put("deviceId",deviceId);
                                            params.put("deviceNum",selectDeviceNum);
                                            // Qualified with the activity because the click
                                            // callback's own parameter named dialog hides the
                                            // field.
                                            DeviceGoodsActivity.this.dialog.show();
                                            HttpNetClient.post("/shop/goods_list",
                                                    params, new MapHttpResponseHandler() {

                                                        @Override
                                                        public void onSuccess(int statusCode, String response, String message, Header[] headers) {
                                                            // Reloads the list to show the new binding; the
                                                            // progress dialog stays up and the reload's
                                                            // callbacks dismiss it.
                                                            getHttpFirst();
                                                        }

                                                        @Override
                                                        public void onProgress(String percent) {
                                                        }

                                                        @Override
                                                        public void onFailure(int errorCode, Header[] headers, String msg, Throwable error) {
                                                            DeviceGoodsActivity.this.dialog.dismiss();
                                                            // Shows the message passed to the failure callback.
                                                            ToastHelper.showToastMsg(DeviceGoodsActivity.this, msg);

                                                        }
                                                    });
                                        }
                                    });
                }
            }
        }

        // Results this method does not handle still reach the base class.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
