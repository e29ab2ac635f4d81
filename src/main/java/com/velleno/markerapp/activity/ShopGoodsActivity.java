/*
 * Shows a paged, searchable list of a device's goods. When opened with the "getSelect" flag, it
 * returns the tapped item to the caller as JSON. The base refresh activity calls getHttpFirst for
 * a first load or pull-to-refresh, and getHttpScroll when the list reaches its end. Both post to
 * the same search endpoint with the current page, deviceId and whichever of key or goodsId is set.
 * The title-bar menu sets one of those two filters, clears the other and reloads from page one, so
 * page, key and goodsId are state shared by all three paths.
 */
package com.velleno.markerapp.activity;

import android.content.Intent;
import android.view.View;

import com.loopj.android.http.RequestParams;
import com.velleno.markerapp.R;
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

import org.json.JSONObject;

public class ShopGoodsActivity extends BaseRecyclerRefreshActivity<DeviceGoodsAdapter,ArrayList<Map<String, Object>>> {

	/**
	 * key holds a fuzzy name query and goodsId an exact goods number; after a menu search at most
	 * one is non-null, and a null one is left out of the request.
	 */
	private String deviceId, key, goodsId;

	private MyProgressDialog dialog;
	/**
	 * Last page loaded; a fresh load resets it to 1, and only a scroll request that returns a
	 * parsed list advances it.
	 */
	private int page = 1;
	/**
	 * True when the caller passed "getSelect"; this makes item taps return a result instead of
	 * doing nothing.
	 */
	private boolean isReturn;

	@Override
	protected String getTAG() {
		return null;
	}

	@Override
	protected void getIntentData(Intent intent) {
		// The progress dialog is created here because both request methods show and dismiss it, so
		// this must run before either one.
		dialog = new MyProgressDialog(this);
		deviceId = intent.getStringExtra("deviceId");
		isReturn = intent.getBooleanExtra("getSelect", false);
	}

	@Override
	protected void getHttpFirst() {
		// A fresh load starts over at page 1, so a new search replaces the list rather than
		// appending to it.
		page = 1;
		RequestParams params = new RequestParams();
		params.put("page", page);
		params.put("deviceId", deviceId);
		if (key != null) {
			params.put("key", key);
		}
		if (goodsId != null) {
			params.put("goodsId", goodsId);
		}
		// The dialog is shown only if not already visible, since a refresh and a scroll request
		// can overlap.
		if (!dialog.isShowing())
			dialog.show();
		HttpNetClient.post("/shop/search_goods_do/", params,
				new MapHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, String data,
                                          String message, Header[] headers) {
						dialog.dismiss();
						List<Map<String, Object>> mapList = JsonToMapList
								.getList(data);
						// A null list means the data could not be parsed. Both branches stop the
						// refresh spinner and mark the footer as the end; only the error toast
						// differs.
						if (mapList != null) {
							mAdapter.setListNotify(mapList);
							mSwipeRefreshLayout.setRefreshing(false);
							mFooterView.setState(LoadingFooter.State.TheEnd);
						}else{
							ToastHelper.showToastMsg(ShopGoodsActivity.this, "数据异常~！");
							mSwipeRefreshLayout.setRefreshing(false);
							mFooterView.setState(LoadingFooter.State.TheEnd);
						}
					}

					@Override
					public void onProgress(String percentNum) {

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
                                          String responseString, Throwable throwable) {
						dialog.dismiss();
						mSwipeRefreshLayout.setRefreshing(false);
						// A status of -1 is treated as no more data and turns paging off. Any
						// other failure leaves the footer in its normal state so a later scroll
						// can retry.
						if(statusCode == -1){
							setHaveMore(false);
							mFooterView.setState(LoadingFooter.State.TheEnd);
						}else{
							mFooterView.setState(LoadingFooter.State.Normal);
						}
					}
				});
	}

	@Override
	protected void getHttpScroll() {
		RequestParams params = new RequestParams();
		params.put("deviceId", deviceId);
		// Asks for the next page without moving page yet, because page is incremented only on
		// success. For example, with page 2 loaded, a failed request for 3 is followed by another
		// request for 3.
		params.put("page", page + 1);
		if (key != null) {
			params.put("key", key);
		}
		if (goodsId != null) {
			params.put("goodsId", goodsId);
		}
		if (!dialog.isShowing())
			dialog.show();

		HttpNetClient.post("/shop/search_goods_do/", params,
				new MapHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, String data,
                                          String message, Header[] headers) {
						dialog.dismiss();
						List<Map<String, Object>> mapList = JsonToMapList
								.getList(data);
						if (mapList != null) {
							page++;
							mAdapter.addListNotify(mapList);
							mSwipeRefreshLayout.setRefreshing(false);
							mFooterView.setState(LoadingFooter.State.TheEnd);
						}else{
							ToastHelper.showToastMsg(ShopGoodsActivity.this, "数据异常~！");
							mSwipeRefreshLayout.setRefreshing(false);
							mFooterView.setState(LoadingFooter.State.TheEnd);
						}
					}

					@Override
					public void onProgress(String percentNum) {

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
                                          String responseString, Throwable throwable) {
						dialog.dismiss();
						mSwipeRefreshLayout.setRefreshing(false);
						if(statusCode == -1){
							setHaveMore(false);
							mFooterView.setState(LoadingFooter.State.TheEnd);
						}else{
							mFooterView.setState(LoadingFooter.State.Normal);
						}
					}
				});
	}

	@Override
	protected View getTitleBar() {
		TitleBar titleBar = new TitleBar(this);
		titleBar.setTitle("商品列表");
		titleBar.setBackListener(view -> finish());
		// The menu icon opens a two-option sheet: index 0 searches by exact goods number, index 1
		// by fuzzy name.
		titleBar.setMenuView(R.drawable.demo_common_back_btn_white, v -> {
			new SelectBottomDialog(ShopGoodsActivity.this)
					.addSheetItems(new String[]{"指定商品编号", "模糊搜索名称"},
							null, new SelectBottomDialog.OnSheetItemClickListener() {
								@Override
								public void onClick(int which) {
									// The chosen index is stored in the type field because the
									// dialog's button listener runs later and reads it then.
									type = which;
									new MyAlertDialog(ShopGoodsActivity.this).setEditText("")
											.setPositiveButton("确定", view -> {
												// The dialog's text arrives through the button
												// view's tag; when the tag is null, no search runs.
												if (view.getTag() != null) {
													String text = view.getTag().toString();
													// Setting one filter and clearing the other keeps
													// the request to a single criterion before the
													// reload from page one.
													if (type == 0) {
														key = null;
														goodsId = text;
													} else {
														goodsId = null;
														key = text;
													}
													getHttpFirst();
												}
											}).show();
								}
							})
					.show();
		});
		return titleBar;
	}

	@Override
	protected View getHeadView() {
		return null;
	}

	@Override
	protected void initListener() {
		mAdapter.setBtnItemClick(new DeviceGoodsAdapter.OnDeviceGoodsClick() {
			@Override
			public void onClick(int position, Map<String, Object> objectMap) {
				// Outside select mode a tap has no effect. In select mode the row's map is
				// serialized with JSONObject under "goodsMap", and the activity closes with
				// RESULT_OK.
				if (isReturn) {
					Intent it = new Intent();
					it.putExtra("goodsMap", new JSONObject(objectMap).toString());
					setResult(RESULT_OK, it);
					finish();
				}
			}
		});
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
	protected DeviceGoodsAdapter setAdapter() {
		return new DeviceGoodsAdapter(mRecyclerView);
	}

	/**
	 * Option index chosen in the search sheet: 0 means goods number, any other value means name
	 * search.
	 */
	private int type;

}
