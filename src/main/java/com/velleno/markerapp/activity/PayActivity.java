/*
 * Runs a balance top-up screen. The user types an amount, and either payment button posts it in
 * cents to the server to create an order. The server's reply goes to the WeChat open SDK or the
 * Alipay SDK, and a second server call confirms the payment before the local user's balance is
 * raised and the activity finishes with RESULT_OK. The click handlers, the order id, the shared
 * progress dialog and the buttons' enabled state tie the two flows together. A WeChat payment is
 * confirmed when the activity receives a new Intent, while an Alipay payment is confirmed from a
 * worker-thread result that is routed back through mHandler.
 */
package com.velleno.markerapp.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.Bind;

import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.pay.demo.PayResult;
import com.loopj.android.http.RequestParams;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.velleno.markerapp.MarketApp;
import com.velleno.markerapp.R;
import com.velleno.markerapp.adapter.WxPayReq;
import com.velleno.markerapp.base.BaseActivity;
import com.velleno.markerapp.bean.UserBean;
import com.velleno.markerapp.dialog.MyProgressDialog;
import com.velleno.markerapp.net.HttpNetClient;
import com.velleno.markerapp.net.MapHttpResponseHandler;
import com.velleno.markerapp.utils.CommonUtils;
import com.velleno.markerapp.utils.JsonToMapList;
import com.velleno.markerapp.utils.ToastHelper;
import com.velleno.markerapp.utils.Utils;
import com.velleno.markerapp.view.TitleBar;

import cz.msebera.android.httpclient.Header;

import java.util.Map;

public class PayActivity extends BaseActivity {


    @Bind(R.id.pay_edit_money)
    protected EditText editMoney;

    @Bind(R.id.pay_btn_wx)
    protected Button btnWxPay;

    @Bind(R.id.pay_btn_zfb)
    protected Button btnZfbPay;

    @Bind(R.id.title_bar)
    protected TitleBar titleBar;

    /**
     * This one dialog is created in initView and reused by every create-order and verify request,
     * so initView has to run before any listener fires.
     */
    private MyProgressDialog dialog;//进度条

    private IWXAPI api;

    /**
     * Holds the order id from the last successful create-order reply. Later order creations send
     * it as "oid", and the WeChat verification sends it too. It stays null until the first order
     * is created.
     */
    private String orderId;

    /**
     * The amount is kept in cents. For example, an input of "12.34" becomes 1234 after rounding.
     */
    private int payMoney;

    /**
     * Keeps the last request handed to the WeChat API.
     */
    private PayReq payReq;

    /**
     * Used as Message.what so that mHandler can recognise the Alipay result posted from the worker
     * thread.
     */
    private static final int ALI_PAY_FLAG = 1;

    private static final int WX_PAY_FLAG = 2;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_pay;
    }

    @Override
    protected String getTAG() {
        return null;
    }

    @Override
    protected void initView() {
        // The optional "money" extra pre-fills the amount field. Integer.valueOf accepts only
        // whole numbers, so a value such as "12.5" would throw here.
        String money = getIntent().getStringExtra("money");
        if (!CommonUtils.isNullOrEmpty(money)) {
            int amount = Integer.valueOf(money);
            if(amount < 0) {
                // A negative amount is flipped to positive. For example, "-500" becomes 500 before
                // it is formatted for the field.
                amount = 0 - amount;
            }
            editMoney.setText(Utils.getMoneyText(amount));
        }
        titleBar.setTitle("充值");
        titleBar.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        dialog = new MyProgressDialog(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A true "pay" extra starts server verification of orderId, so a create-order call must
        // already have succeeded for this to refer to a real order. A missing or false extra
        // counts as failure and makes both buttons clickable again.
        boolean isPay = intent.getBooleanExtra("pay", false);
        if (isPay) {
            RequestParams params = new RequestParams();
            params.put("oid", orderId);
            dialog.setMessage("验证支付...");
            // The verification dialog is made non-cancelable, so the user cannot dismiss it while
            // the result is pending.
            dialog.setCancelable(false);
            dialog.show();
            HttpNetClient.post("/order/wxVerify/", params, new MapHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, String data, String message, Header[] headers) {
                    dialog.dismiss();

                    ToastHelper.showToastMsg(PayActivity.this, message);
                    //更新本地数据
                    UserBean user = MarketApp.getInstance().getUserBean();
                    // The reply's data is parsed as a whole number and added to the cached user's
                    // money. A non-numeric reply would throw before the balance is stored.
                    int money = Integer.valueOf(data);
                    user.money += money;
                    MarketApp.getInstance().setUserBean(user);

                    // The caller sees RESULT_OK only after the server has confirmed the payment.
                    setResult(RESULT_OK);
                    finish();
                }

                @Override
                public void onProgress(String percentNum) {

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    dialog.dismiss();
                    ToastHelper.showToastMsg(PayActivity.this, responseString);
                    // Both buttons are enabled again so the user can retry after a failed
                    // verification.
                    btnWxPay.setEnabled(true);
                    btnZfbPay.setEnabled(true);
                }
            });
        } else {
            ToastHelper.showToastMsg(this, "支付失败~！");
            btnWxPay.setEnabled(true);
            btnZfbPay.setEnabled(true);
        }

    }

    @Override
    protected void bindData() {
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");

        getIntent().getIntExtra("", -1);

    }

    @Override
    protected void initListener() {

        //点击微信支付
        btnWxPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens if the trimmed text is empty. Because the TextWatcher limits
                // input to two decimals, multiplying by 100 and rounding gives whole cents. For
                // example, "0.1" becomes 10.
                String price = editMoney.getText().toString().trim();
                if (price.length() >= 1) {
                    double money = Double.valueOf(price);
                    payMoney = (int) Math.round(money * 100);

                    RequestParams params = new RequestParams();
                    params.put("money", payMoney);
                    // If an earlier order exists, its id is sent again, so repeated attempts refer
                    // to the same order.
                    if (orderId != null) {
                        params.put("oid", orderId);
                    }
                    dialog.setMessage("创建订单...");
                    dialog.show();

                    HttpNetClient.post("/pay/wxPay/", params, new MapHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, String data, String message, Header[] headers) {
                            dialog.dismiss();
                            // On this endpoint the message field carries the order id, and the
                            // data field carries the JSON payload for the WeChat request.
                            orderId = message;
                            Map<String, Object> payMap = JsonToMapList.getMap(data);
                            // If the payload cannot be parsed, only a toast is shown. The WeChat
                            // button stays enabled because payWx is never reached.
                            if (payMap != null) {
                                WxPayReq wxPayReq = new WxPayReq(payMap);
                                payWx(wxPayReq);
                            } else {
                                ToastHelper.showToastMsg(PayActivity.this, "创建失败~！");
                            }

                        }

                        @Override
                        public void onProgress(String percentNum) {

                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            dialog.dismiss();
                            ToastHelper.showToastMsg(PayActivity.this, responseString);
                        }
                    });
                }
            }
        });

        //点击支付宝支付
        btnZfbPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Follows the same steps as the WeChat click. The difference is that the reply's
                // data is the signed order string that the Alipay SDK consumes.
                String price = editMoney.getText().toString().trim();
                if (price.length() >= 1) {
                    double money = Double.valueOf(price);
                    payMoney = (int) Math.round(money * 100);

                    RequestParams params = new RequestParams();
                    params.put("money", payMoney);
                    if (orderId != null) {
                        params.put("oid", orderId);
                    }
                    dialog.setMessage("创建订单...");
                    dialog.show();
                    HttpNetClient.post("/pay/aliYunPay/", params, new MapHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, String data, String message, Header[] headers) {
                            dialog.dismiss();
                            // The order id from message is kept so later attempts send it again as
                            // "oid".
                            orderId = message;
                            payAliYun(data);
                        }

                        @Override
                        public void onProgress(String percentNum) {

                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            dialog.dismiss();
                            ToastHelper.showToastMsg(PayActivity.this, responseString);
                        }
                    });
                }

            }
        });


        // 限制金额输入格式：最多两位小数
        editMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Cuts off digits beyond two decimals. For example, in "3.456" the dot is at index
                // 1 and 5-1-1=3 is greater than 2, so the text becomes "3.45". Calling setText
                // here triggers this watcher again, and on that second pass the text is already
                // short enough.
                if (s.toString().contains(".")) {
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0,
                                s.toString().indexOf(".") + 3);
                        // The cursor is moved to the end so the next keystroke is appended after
                        // the truncated text.
                        editMoney.setText(s);
                        editMoney.setSelection(s.length());
                    }
                }

                // 判断第一位如果是"."的话自动补0
                if (s.toString().trim().equals(".")) {
                    // A lone "." becomes "0.", with the cursor placed after the dot at index 2.
                    s = "0" + s;
                    editMoney.setText(s);
                    editMoney.setSelection(2);
                }

                // 判断第一位如果是“0”的话后面输入的话只能输入".",并替换0
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        editMoney.setText(s.subSequence(0, 1));
                        editMoney.setSelection(1);
                        // The watcher returns here because the replacement text has already been
                        // set, and that setText call runs this watcher again.
                        return;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }


    //微信支付
    private void payWx(WxPayReq req) {
        // The WeChat button is disabled once the request is sent. It is enabled again only when
        // onNewIntent reports the outcome.
        payReq = req.getPayReq();
        api.sendReq(payReq);
        btnWxPay.setEnabled(false);
    }

    //阿里云支付
    private void payAliYun(final String orderSign) {
        // The Alipay button stays disabled until handleMessage or aliVerify reports the outcome.
        btnZfbPay.setEnabled(false);
        //开启线程
        new Thread(new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(PayActivity.this);

                Map<String, String> result = alipay.payV2(orderSign, true);
                Log.i("msp", result.toString());

                Message msg = new Message();
                msg.what = ALI_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        }).start();

    }


    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ALI_PAY_FLAG: {
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     *对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知页面。
                     */
                    payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        System.out.println("-----" + payResult.getResult());

                        // The synchronous result is a JSON string. Its
                        // "alipay_trade_app_pay_response" entry is parsed again to reach the trade
                        // fields.
                        Map<String, Object> map = JsonToMapList.getMap(payResult.getResult());
                        Map<String, Object> temp = JsonToMapList.getMap(map.get("alipay_trade_app_pay_response").toString());

                        // If the nested response cannot be parsed, no verification is sent and the
                        // button is enabled again.
                        if (temp == null) {
                            ToastHelper.showToastMsg(PayActivity.this, "支付异常");
                            btnZfbPay.setEnabled(true);
                            return;
                        }
                        // Both trade numbers must be present before the server is asked to verify
                        // the payment. If either is missing, it is handled the same way as an
                        // unparsable response.
                        if (CommonUtils.isNullOrEmpty(temp.get("out_trade_no")) || CommonUtils.isNullOrEmpty(temp.get("trade_no"))) {
                            ToastHelper.showToastMsg(PayActivity.this, "支付异常");
                            btnZfbPay.setEnabled(true);
                            return;
                        }
                        String out_trade = temp.get("out_trade_no").toString();
                        String trade = temp.get("trade_no").toString();
                        aliVerify(trade, out_trade);
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        Toast.makeText(PayActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                        // Any status other than the success code re-enables the button without
                        // contacting the server.
                        btnZfbPay.setEnabled(true);
                    }
                    break;
                }

            }
        }
    };

    //阿里云支付验证
    private void aliVerify(String trade, String out_trade) {
        // Sends both trade numbers to the server. Only the server's confirmation credits the
        // balance and finishes the screen.
        RequestParams params = new RequestParams();
        params.put("trade_no", trade);
        params.put("out_trade_no", out_trade);
        dialog.setMessage("验证支付...");
        dialog.setCancelable(false);
        dialog.show();
        HttpNetClient.post("/order/orderVerify/", params, new MapHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String data, String message, Header[] headers) {
                dialog.dismiss();
                UserBean userBean = MarketApp.getInstance().getUserBean();
                // The reply's data is parsed as a whole number and added to the cached user's
                // balance, the same way as the WeChat path.
                userBean.money += Integer.valueOf(data);
                MarketApp.getInstance().setUserBean(userBean);
                Toast.makeText(PayActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                setResult(RESULT_OK);
                finish();

            }

            @Override
            public void onProgress(String percentNum) {

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                dialog.dismiss();
                ToastHelper.showToastMsg(PayActivity.this, responseString);
                // Only the Alipay button is re-enabled, because this flow never disables the
                // WeChat one.
                btnZfbPay.setEnabled(true);
            }
        });

    }


}
