// Stand-in for the WeChat SDK's factory (WXAPIFactory) and the API object it makes. WeChat, the
// sign-in / share / billing app, is not here: sharing logs the message it was handed; a PayReq is
// answered to the app's <package>.wxapi.WXPayEntryActivity with errCode -2 (unpaid), or 0 when a
// test has set WXAPIFactory.paid. The last request sent is kept in WXAPIFactory.lastReq.
package com.tencent.mm.opensdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

public class WXAPIFactory {

    private static final String TAG = "WXAPI";

    private static final String EXTRA_ERR_CODE = "wxapi_err_code";

    private static final String EXTRA_TYPE = "wxapi_type";

    private static final String EXTRA_TRANSACTION = "wxapi_transaction";

    /** Set by tests only: pay requests are then answered paid (errCode 0). */
    public static boolean paid = false;

    /** The last request any api object was handed. */
    public static BaseReq lastReq;

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    /**
     * The checkSignature argument is ignored here. In the WeChat SDK, passing true makes the API
     * check the installed WeChat app's signature.
     */
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new Api(context, appId);
    }

    private static void log(String text) {
        Log.i(TAG, text);
        System.out.println(TAG + ": " + text);
    }

    private static class Api implements IWXAPI {

        private final Context context;

        private String appId;

        Api(Context context, String appId) {
            this.context = context;
            this.appId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            // This always returns true and only stores the id. The WeChat SDK's registerApp
            // registers the app with the installed WeChat app.
            this.appId = appId;
            return true;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            lastReq = req;
            if (req instanceof SendMessageToWX.Req) {
                SendMessageToWX.Req share = (SendMessageToWX.Req) req;
                String url = share.message.mediaObject instanceof WXWebpageObject
                        ? ((WXWebpageObject) share.message.mediaObject).webpageUrl : null;
                log("share (app " + appId + "): title=" + share.message.title + " url=" + url
                        + " thumb=" + (share.message.thumbData == null ? 0 : share.message.thumbData.length)
                        + " bytes scene=" + (share.scene == SendMessageToWX.Req.WXSceneTimeline ? "timeline" : "session"));
                return true;
            }
            if (req instanceof PayReq) {
                PayReq pay = (PayReq) req;
                int errCode = paid ? 0 : -2;
                log("pay (app " + pay.appId + ") prepayId=" + pay.prepayId + ": errCode " + errCode);
                Intent intent = new Intent();
                intent.setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity");
                intent.putExtra(EXTRA_ERR_CODE, errCode);
                intent.putExtra(EXTRA_TYPE, pay.getType());
                intent.putExtra(EXTRA_TRANSACTION, pay.transaction);
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
                return true;
            }
            return false;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            // Only pay answers built by this class's own sendReq are passed on. onReq is never
            // called, and any other intent returns false.
            if (intent == null || intent.getIntExtra(EXTRA_TYPE, 0) != PayReq.TYPE) {
                return false;
            }
            PayResp resp = new PayResp();
            resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, -2);
            resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
            handler.onResp(resp);
            return true;
        }
    }
}
