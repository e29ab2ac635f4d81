/*
 * Lists all shop devices page by page and opens a device's goods screen from a scanned QR code.
 * getHttpFirst resets page to 1 and replaces the rows. getHttpScroll asks for page+1 and appends
 * the rows, moving page forward only when that load succeeds. The title bar menu launches
 * CaptureActivity, and onActivityResult passes a successful scan to openDo, which Base64-decodes
 * it into a device id and starts DeviceGoodsActivity. Both list requests show the same progress
 * dialog.
 */
package com.velleno.markerapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.velleno.markerapp.R;
import com.velleno.markerapp.adapter.DeviceListAdapter;
import com.velleno.markerapp.base.BaseRecyclerRefreshActivity;
import com.velleno.markerapp.base.view.LoadingFooter;
import com.velleno.markerapp.dialog.MyProgressDialog;
import com.velleno.markerapp.dialog.SelectBottomDialog;
import com.velleno.markerapp.net.HttpNetClient;
import com.velleno.markerapp.net.MapHttpResponseHandler;
import com.velleno.markerapp.utils.JsonToMapList;
import com.velleno.markerapp.utils.ToastHelper;
import com.velleno.markerapp.view.TitleBar;
import com.velleno.markerapp.zxing.activity.CaptureActivity;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 *  全部设备列表
 */

public class DeviceListActivity extends BaseRecyclerRefreshActivity<DeviceListAdapter, ArrayList<Map<String, Object>>> {

    /**
     * Last page loaded into the list: 1 after a refresh, and one higher after each successful
     * scroll load.
     */
    private int page = 1;
    /**
     * Shared by the first-page and scroll requests, and created in getIntentData.
     */
    private MyProgressDialog dialog;

    @Override
    protected String getTAG() {
        return null;
    }

    @Override
    protected void getIntentData(Intent data) {
        dialog = new MyProgressDialog(this);
    }

    @Override
    protected void getHttpFirst() {
        // A refresh always restarts from page 1, so rows added by earlier scroll loads are
        // replaced.
        page = 1;
        RequestParams params = new RequestParams();
        params.put("page",page);
        if (!dialog.isShowing()) dialog.show();
        HttpNetClient.post("/shop/device_list",
                params, new MapHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, String response, String message, Header[] headers) {
                        dialog.dismiss();
                        // A null parse result counts as bad data, and the current rows are kept.
                        List<Map<String, Object>> deviceList = JsonToMapList.getList(response);
                        if (deviceList != null) {
                            mAdapter.setListNotify(deviceList);
                            mSwipeRefreshLayout.setRefreshing(false);
                            mFooterView.setState(LoadingFooter.State.TheEnd);
                        } else {
                            ToastHelper.showDialog(DeviceListActivity.this, "数据异常~！");
                            mSwipeRefreshLayout.setRefreshing(false);
                            mFooterView.setState(LoadingFooter.State.TheEnd);
                        }
                    }

                    @Override
                    public void onProgress(String percent) {
                    }

                    @Override
                    public void onFailure(int errorCode, Header[] headers, String msg, Throwable error) {
                        dialog.dismiss();
                        ToastHelper.showToastMsg(DeviceListActivity.this, msg);
                        mSwipeRefreshLayout.setRefreshing(false);
                        mFooterView.setState(LoadingFooter.State.TheEnd);
                        // Only error code -1 stops further paging; any other failure leaves scroll
                        // loading on so the next scroll can try again.
                        if (errorCode == -1) {
                            setHaveMore(false);
                        }
                    }
                });
    }

    @Override
    protected void getHttpScroll() {
        RequestParams params = new RequestParams();
        // Asks for the next page without changing page yet; with page at 2 this requests page 3.
        params.put("page",page+1);
        if (!dialog.isShowing()) dialog.show();
        HttpNetClient.post("/shop/device_list",
                params, new MapHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, String response, String message, Header[] headers) {
                        dialog.dismiss();
                        List<Map<String, Object>> deviceList = JsonToMapList.getList(response);
                        if (deviceList != null) {
                            // page is raised only here, so a failed or unparsable scroll load asks
                            // for the same page next time.
                            page++;
                            // Appends the new page below the rows already shown.
                            mAdapter.addListNotify(deviceList);
                            mSwipeRefreshLayout.setRefreshing(false);
                            mFooterView.setState(LoadingFooter.State.TheEnd);
                        } else {
                            ToastHelper.showDialog(DeviceListActivity.this, "数据异常~！");
                            mSwipeRefreshLayout.setRefreshing(false);
                            mFooterView.setState(LoadingFooter.State.TheEnd);
                        }
                    }

                    @Override
                    public void onProgress(String percent) {
                    }

                    @Override
                    public void onFailure(int errorCode, Header[] headers, String msg, Throwable error) {
                        dialog.dismiss();
                        ToastHelper.showToastMsg(DeviceListActivity.this, msg);
                        mSwipeRefreshLayout.setRefreshing(false);
                        mFooterView.setState(LoadingFooter.State.TheEnd);
                        if (errorCode == -1) {
                            setHaveMore(false);
                        }
                    }
                });
    }

    @Override
    protected View getTitleBar() {
        TitleBar mTitleBar = new TitleBar(this);
        mTitleBar.setTitle("商品列表");
        mTitleBar.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The menu button opens a sheet with one item, and a tap on any index starts the QR
        // scanner with REQUEST_CODE.
        mTitleBar.setMenuView(R.drawable.demo_common_back_btn_white, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SelectBottomDialog(DeviceListActivity.this).addSheetItems(new String[]{"快速查找设备"}, null,
                        new SelectBottomDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                startActivityForResult(new Intent(DeviceListActivity.this, CaptureActivity.class), REQUEST_CODE);
                            }
                        }).show();
            }
        });
        return mTitleBar;
    }

    @Override
    protected View getHeadView() {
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
        return 3;
    }

    @Override
    protected DeviceListAdapter setAdapter() {
        return new DeviceListAdapter(mRecyclerView);
    }

    /**
     * Decodes the scanned text from Base64 into the device id, shows it in a toast and opens that
     * device's goods. The bytes become a string in the platform default charset.
     */
    private void openDo(String result) {
        String deviceId = new String(android.util.Base64.decode(result, Base64.DEFAULT));
        ToastHelper.showToastMsg(DeviceListActivity.this, deviceId);
        startActivity(new Intent(this, DeviceGoodsActivity.class).putExtra("deviceId", deviceId));
    }

    /**
     * Request code for the scanner, checked in onActivityResult.
     */
    private static final int REQUEST_CODE = 200;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // The base class gets every result before the scan is handled here.
        super.onActivityResult(requestCode, resultCode, data);
        //处理扫描结果
        if (REQUEST_CODE == requestCode && null != data) {
            // The scan outcome comes in the extras: result_type 1 carries the text in
            // result_string, and 2 means decoding failed; other values are ignored.
            Bundle bundle = data.getExtras();
            // A result without extras has nothing to handle.
            if (bundle == null) {
                return;
            }
            if (bundle.getInt("result_type") == 1) {
                String result = bundle.getString("result_string");
                openDo(result);
            } else if (bundle.getInt("result_type") == 2) {
                Toast.makeText(this, "解析二维码失败", Toast.LENGTH_LONG).show();
            }
        }
    }
}
