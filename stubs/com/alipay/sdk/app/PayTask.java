// Stand-in for the Alipay SDK's payment call (PayTask): a payment needs Alipay's app and servers,
// which are not here. It reads the order info and answers unpaid (resultStatus 6001), or, when a
// test has set PayTask.paid, paid (9000) with an alipay_trade_app_pay_response for the order.
package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

public class PayTask {

    private static final String TAG = "PayTask";

    /** Set by tests only: orders are then answered paid. */
    public static volatile boolean paid = false;

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** Called on a worker thread; orderInfo is app_id=..&biz_content=<url-encoded JSON>&...&sign=.. */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("result", "");
        try {
            JSONObject biz = new JSONObject(param(orderInfo, "biz_content"));
            String outTradeNo = biz.getString("out_trade_no");
            if (!paid) {
                Log.i(TAG, "order " + outTradeNo + " of " + activity.getPackageName() + ": not paid");
                result.put("resultStatus", "6001");
                result.put("memo", "用户中途取消");
                return result;
            }
            JSONObject response = new JSONObject()
                    .put("out_trade_no", outTradeNo)
                    .put("trade_no", new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date())
                            + String.format(Locale.US, "%08d", new Random().nextInt(100000000)))
                    .put("total_amount", biz.getString("total_amount"));
            Log.i(TAG, "order " + outTradeNo + ": paid");
            result.put("resultStatus", "9000");
            result.put("result", new JSONObject().put("alipay_trade_app_pay_response", response).toString());
            result.put("memo", "");
        } catch (JSONException | UnsupportedEncodingException | IllegalArgumentException e) {
            Log.i(TAG, "unreadable order info: " + orderInfo);
            result.put("resultStatus", "4000");
            result.put("memo", "订单参数错误");
        }
        return result;
    }

    private static String param(String query, String key) throws UnsupportedEncodingException {
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(key)) {
                return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            }
        }
        throw new IllegalArgumentException("no " + key);
    }
}
