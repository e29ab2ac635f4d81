/*
 * Home screen fragment that sends the user to the wallet, bill and scan screens, shares an app
 * page through the WeChat SDK, and posts a scanned code to the server. onActivityCreated runs
 * initView, which creates the SDK handle and the progress dialog, before initListener, whose
 * handlers use both. The scan button starts the capture screen for a result. onActivityResult
 * reads the returned code and hands it to openDo, which posts it and shows a dialog or a message
 * depending on the reply. Login is judged from the shared user record in MarketApp: a null record
 * or uid 0 sends the user to login instead.
 */
package com.velleno.markerapp;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.Bind;

import com.loopj.android.http.RequestParams;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.velleno.markerapp.activity.LoginActivity;
import com.velleno.markerapp.activity.OrderActivity;
import com.velleno.markerapp.activity.UserMoneyActivity;
import com.velleno.markerapp.base.BaseFragment;
import com.velleno.markerapp.bean.UserBean;
import com.velleno.markerapp.dialog.MyProgressDialog;
import com.velleno.markerapp.dialog.SelectCheckDialog;
import com.velleno.markerapp.dialog.TimeOutDialog;
import com.velleno.markerapp.net.HttpNetClient;
import com.velleno.markerapp.net.MapHttpResponseHandler;
import com.velleno.markerapp.utils.ToastHelper;
import com.velleno.markerapp.utils.Utils;
import com.velleno.markerapp.view.TitleBar;
import com.velleno.markerapp.zxing.activity.CaptureActivity;

import cz.msebera.android.httpclient.Header;

public class MainFragment extends BaseFragment {
    /**
     * Request code for the scan screen; onActivityResult only handles results that carry this
     * value.
     */
    public static final int REQUEST_CODE = 111;

    /**
     * Bound fields are not private because the generated binder assigns them directly.
     */
    @Bind(R.id.title_bar)
    TitleBar titleBar;
    @Bind(R.id.main_btn_wallet)
    Button moneyBtn;
    @Bind(R.id.main_btn_bill)
    Button billBtn;
    @Bind(R.id.main_view_layout)
    View mainView;
    /**
     * Shown while the open request is in flight and dismissed in both its success and failure
     * callbacks.
     */
    private MyProgressDialog dialog;
    @Bind(R.id.main_btn_share)
    ImageView btnShare;

    /**
     * Wechat sdk
     */
    private IWXAPI api;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_layout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        initListener();
    }

    protected void initView() {
        api = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WECHAT_APP_ID", true);
        api.registerApp("YOUR_WECHAT_APP_ID");
        dialog = new MyProgressDialog(getActivity());

        titleBar.setVisibility(View.GONE);
    }

    protected void initListener() {
        // These views are looked up through the activity rather than bound, so their ids must be
        // reachable from the activity's view hierarchy when this runs.
        getActivity().findViewById(R.id.main_btn_change_logo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        getActivity().findViewById(R.id.main_btn_fengqiang).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastHelper.showToastMsg(getContext(), "暂未开放");
            }
        });
        getActivity().findViewById(R.id.main_btn_user).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastHelper.showToastMsg(getContext(), "暂未开放");
            }
        });
        moneyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserBean data = MarketApp.getInstance().getUserBean();
                if (data == null || data.uid == 0) {
                    startActivity(new Intent(getContext(), LoginActivity.class));
                } else {
                    startActivity(new Intent(getContext(), UserMoneyActivity.class));
                }
            }
        });
        billBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserBean data = MarketApp.getInstance().getUserBean();
                if (data == null || data.uid == 0) {
                    startActivity(new Intent(getContext(), LoginActivity.class));
                } else {
                    startActivity(new Intent(getContext(), OrderActivity.class));
                }
            }
        });
        /**
         * 扫码出货
         */
        getActivity().findViewById(R.id.main_image_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserBean data = MarketApp.getInstance().getUserBean();
                if (data == null || data.uid == 0) {
                    startActivity(new Intent(getContext(), LoginActivity.class));
                } else if (data.money < 1) {
                    ToastHelper.showDialog(getContext(), "余额不足，无法进行购买。");
                } else {
                    Intent intent = new Intent(getContext(), CaptureActivity.class);
                    // The activity is started from the fragment, not the activity, so the result
                    // comes back to this fragment's onActivityResult with REQUEST_CODE.
                    MainFragment.this.startActivityForResult(intent, REQUEST_CODE);
                }
            }
        });

        // The dialog offers two menu entries, and the chosen index picks the share target below: 0
        // for a chat with a friend and 1 for the timeline.
        btnShare.setOnClickListener(view -> new SelectCheckDialog(getActivity()).setStrTitle("分享").setMenus(new String[]{"分享给好友", "分享到朋友圈"}).setOnMenuCheckListener(new SelectCheckDialog.OnMenuCheckListener() {
            @Override
            public void onChecked(int select) {
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = "http://app.shop.example";
                WXMediaMessage msg = new WXMediaMessage(webpage);
                msg.title = "示例科技无人购物超市 - 开启购物新时代";
                msg.description = "示例科技无人购物超市 - 开启购物新时代";
                Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
                // The launcher icon is scaled to a 150 by 150 thumbnail, and the full-size bitmap
                // is recycled right after because only the thumbnail is sent.
                Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
                bmp.recycle();
                msg.thumbData = Utils.bmpToByteArray(thumbBmp, true);
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = buildTransaction("webpage");
                req.message = msg;
                switch (select) {
                    case 0:
                        req.scene = SendMessageToWX.Req.WXSceneSession;
                        break;
                    case 1:
                        req.scene = SendMessageToWX.Req.WXSceneTimeline;
                        break;
                }
                api.sendReq(req);
            }
        }).show());
    }

    /**
     * Returns the type followed by the current time in milliseconds, so calls a millisecond apart
     * give different ids; a null type yields the bare millisecond count.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    private void openDo(String data) {
        try {
            // A code of the form prefix#value keeps only the part after its single #, while a
            // string with no # or with several is sent whole; for example "a#b" sends "b", but
            // "a#b#c" sends "a#b#c".
            String[] arrs = data.split("#");
            if (arrs.length == 2) {
                data = arrs[1];
            }
            dialog.show();
            RequestParams params = new RequestParams();
            // The extracted code goes to the device endpoint as the sign parameter.
            params.put("sign", data);
            String url = Constant.HOST_API + "/device/open_doo/";
            HttpNetClient.post(url, params, new MapHttpResponseHandler() {
                @Override
                public void onProgress(String percentNum) {
                }

                @Override
                public void onSuccess(int statusCode, String result, String msg, Header[] headers) {
                    dialog.dismiss();
                    // The server result picks the outcome: "ok" and "vip" each open a
                    // TimeOutDialog, the latter with its extra flag set, and anything else shows
                    // the server's message.
                    if ("ok".equals(result)) {
                        new TimeOutDialog(getContext()).show();
                    } else if ("vip".equals(result)) {
                        new TimeOutDialog(getContext(), true).show();
                    } else {
                        ToastHelper.showToastMsg(getContext(), msg);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    ToastHelper.showToastMsg(getContext(), responseString);
                    dialog.dismiss();
                }
            });
        } catch (Exception e) {
            // Reached when the scanned string is null, since split then throws, and for any other
            // exception thrown while building or sending the request.
            e.printStackTrace();
            ToastHelper.showToastMsg(getContext(), "二维码解析异常");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //处理扫描结果
        if (REQUEST_CODE == requestCode) {
            if (null != data) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {

                    // Result type 1 carries the decoded text and type 2 means decoding failed;
                    // other types and a missing bundle are ignored.
                    if (bundle.getInt("result_type") == 1) {
                        String result = bundle.getString("result_string");
                        openDo(result);
                    } else if (bundle.getInt("result_type") == 2) {
                        Toast.makeText(this.getContext(), "解析二维码失败", Toast.LENGTH_LONG).show();
                    }
                }
            }
        }

    }
}
