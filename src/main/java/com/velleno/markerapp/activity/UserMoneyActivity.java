/*
 * Wallet screen: it shows the current user's balance and avatar, opens the payment and withdrawal
 * screens, and re-queries the account when either of them returns. initView draws the cached
 * balance. loadNet then asks the server to verify the stored uid and token, replaces the app-wide
 * UserBean with the reply and updates the balance text. Both buttons start their screens with
 * request code 888, and onActivityResult refreshes quietly, without the dialog, whenever either
 * returns RESULT_OK.
 */
package com.velleno.markerapp.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;

import com.facebook.drawee.view.SimpleDraweeView;
import com.loopj.android.http.RequestParams;
import com.velleno.markerapp.MarketApp;
import com.velleno.markerapp.R;
import com.velleno.markerapp.base.BaseActivity;
import com.velleno.markerapp.bean.UserBean;
import com.velleno.markerapp.dialog.MyProgressDialog;
import com.velleno.markerapp.net.HttpNetClient;
import com.velleno.markerapp.net.MapHttpResponseHandler;
import com.velleno.markerapp.utils.ImageLoadFresco;
import com.velleno.markerapp.utils.JsonToMapList;
import com.velleno.markerapp.utils.Utils;
import com.velleno.markerapp.view.TitleBar;

import cz.msebera.android.httpclient.Header;

import java.util.Map;

/**
 * 我的钱包
 */
public class UserMoneyActivity extends BaseActivity {
    @Bind(R.id.user_money_text_money)
    TextView textMoney;
    @Bind(R.id.user_money_btn_pay)
    Button btnPay;
    @Bind(R.id.user_money_btn_take)
    Button btnExtract;
    @Bind(R.id.user_money_image_icon)
    SimpleDraweeView userIcon;
    @Bind(R.id.title_bar)
    TitleBar titleBar;

    /**
     * Progress dialog shared by loadNet and its callbacks. It is created in initView before the
     * first loadNet call, which needs it.
     */
    private MyProgressDialog dialog;
	/**
	 * Snapshot of the app's user taken in initView. loadNet's success path stores a new bean in
	 * MarketApp but does not reassign this field.
	 */
	UserBean userBean;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_money;
    }

    @Override
    protected String getTAG() {
        return null;
    }

    @Override
    protected void initView() {
        titleBar.setTitle("钱包");
        titleBar.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The balance line below reads userBean.money directly, so a user must be set in MarketApp
        // before this screen opens.
        userBean = MarketApp.getInstance().getUserBean();
        dialog = new MyProgressDialog(this);
        textMoney.setText(Utils.getMoneyText(userBean.money));

        loadNet(true);
    }

    @Override
    protected void bindData() {
        if (userBean != null) {
            new ImageLoadFresco.LoadImageFrescoBuilder(this , userIcon , userBean.icon)
                    .setIsCircle(true)
                    .setFailureImage(getResources().getDrawable(R.drawable.ic_launcher)).build();
        }
    }

    @Override
    protected void initListener() {
        btnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(UserMoneyActivity.this,PayActivity.class),888);
            }
        });
        btnExtract.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(UserMoneyActivity.this,ExtractActivity.class),888);
            }
        });
    }

    /**
     * 刷新当前用户
     */
    private void loadNet(boolean showDialog) {
        // Reads MarketApp again rather than the field, so a call from onActivityResult uses
        // whatever bean the previous refresh stored. Without a user, or with uid 0, it returns
        // before showing the dialog.
        UserBean userBean = MarketApp.getInstance().getUserBean();
        if (userBean == null
                || userBean.uid == 0){
            return;
        }
        if (showDialog) dialog.show();
        RequestParams params = new RequestParams();
        params.put("uid", userBean.uid);
        params.put("token",userBean.token);
        HttpNetClient.post("/account/verify_/", params, new MapHttpResponseHandler() {
            @Override
            public void onProgress(String percentNum) {

            }

            @Override
            public void onSuccess(int statusCode, String data, String message, Header[] headers) {
                // 创建新用户信息
                Map<String, Object> objectMap = JsonToMapList.getMap(data);
                // The reply's data map becomes a new UserBean that replaces the app-wide one, so
                // later screens see the refreshed balance.
                UserBean user = new UserBean(objectMap);
                MarketApp.getInstance().setUserBean(user);
                dialog.dismiss();

                textMoney.setText(Utils.getMoneyText(user.money));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // On failure the cached balance stays on screen and only the dialog is closed.
                dialog.dismiss();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //RESULT_OK 时刷新余额
        if (resultCode == RESULT_OK && requestCode == 888){
            loadNet(false);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
