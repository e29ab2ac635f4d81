/*
 * Receives the WX SDK's callback intents. onCreate and onNewIntent both pass the intent to the API
 * object, which calls onResp. onResp forwards the success flag to PayActivity and closes this
 * screen.
 */
package com.velleno.markerapp.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.velleno.markerapp.Constant;
import com.velleno.markerapp.activity.PayActivity;

/**
 * 微信支付结果回调页，把结果交给 PayActivity.onNewIntent（extra "pay"）
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, Constant.WX_APP_ID);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent in step with the intent being handled.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        Intent intent = new Intent(this, PayActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses a PayActivity already in the task through its
        // onNewIntent, instead of stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Error code 0 counts as success; any other code becomes false.
        intent.putExtra("pay", resp.errCode == 0);
        startActivity(intent);
        finish();
    }
}
