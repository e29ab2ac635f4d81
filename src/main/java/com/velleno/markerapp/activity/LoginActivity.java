/*
 * Lets a user sign in with a mobile number and password, stores the user on the MarketApp
 * singleton, and returns the user to the caller. A login click posts both trimmed inputs to
 * /account/login_do/ while a progress dialog shows. On success, the response data becomes a
 * UserBean that is saved and passed to initCloudChannel, which may bind a push account and then
 * finishes with RESULT_OK and the user. Registration opens with request code 10001, and
 * onActivityResult accepts a user from it. The dialog created in initView is used throughout, so
 * initView must run before any login click.
 */
package com.velleno.markerapp.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.loopj.android.http.RequestParams;
import com.velleno.markerapp.MarketApp;
import com.velleno.markerapp.R;
import com.velleno.markerapp.base.BaseActivity;
import com.velleno.markerapp.bean.UserBean;
import com.velleno.markerapp.dialog.MyProgressDialog;
import com.velleno.markerapp.net.HttpNetClient;
import com.velleno.markerapp.net.MapHttpResponseHandler;
import com.velleno.markerapp.utils.JsonToMapList;
import com.velleno.markerapp.utils.ToastHelper;
import com.velleno.markerapp.view.TitleBar;

import cz.msebera.android.httpclient.Header;

import java.util.Map;

public class LoginActivity extends BaseActivity {

    @Bind(R.id.login_edit_mobile)
    protected EditText editMobile;
    @Bind(R.id.login_edit_password)
    protected EditText editPassword;
    @Bind(R.id.login_btn_do)
    protected Button btnLogin;
    @Bind(R.id.login_text_reg)
    protected TextView textReg;
    @Bind(R.id.login_text_find_password)
    protected TextView textFind;
    @Bind(R.id.title_bar)
    protected TitleBar titleBar;
    /**
     * Shown at the start of a login attempt and dismissed on every path that ends one, whether it
     * fails, finishes with a push bind, or finishes without one.
     */
    private MyProgressDialog dialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected String getTAG() {
        return null;
    }

    @Override
    protected void initView() {
        titleBar.setTitle("登录");
        titleBar.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The message set here is replaced by initCloudChannel once the server call succeeds, so
        // reopening the screen starts again from this text.
        dialog = new MyProgressDialog(this);
        dialog.setMessage("正在登录...");
    }

    @Override
    protected void bindData() {

    }

    @Override
    protected void initListener() {
        textReg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 10001 is the code onActivityResult checks for, so a registration that returns a
                // user also closes this login screen.
                startActivityForResult(new Intent(LoginActivity.this, RegisterActivity.class), 10001);
            }
        });
        textFind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, FindPasswordActivity.class));
            }
        });
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both inputs are trimmed before being sent, and empty values are posted as they
                // are.
                final String mobile = editMobile.getText().toString().trim();
                final String password = editPassword.getText().toString().trim();
                RequestParams params = new RequestParams();
                params.put("mobile", mobile);
                params.put("password", password);
                dialog.show();
                HttpNetClient.post("/account/login_do/", params, new MapHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String data, String message, Header[] headers) {
                        // data is the JSON payload of the response; it is parsed into a map,
                        // wrapped in a UserBean, and stored on MarketApp before the push step, so
                        // the user is set however that step ends.
                        Map<String, Object> userMap = JsonToMapList.getMap(data);
                        UserBean user = new UserBean(userMap);
                        MarketApp.getInstance().setUserBean(user);
                        ToastHelper.showToastMsg(LoginActivity.this, "登录成功~！");
                        // The dialog stays open here because initCloudChannel dismisses it on each
                        // of its outcomes.
                        initCloudChannel(user);
                    }

                    @Override
                    public void onProgress(String percentNum) {

                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        // On failure the dialog closes and the server's response text is shown as
                        // a toast, leaving the screen open for another attempt.
                        dialog.dismiss();
                        ToastHelper.showToastMsg(LoginActivity.this, responseString);
                    }
                });
            }
        });
    }

    /**
     * If MarketApp's isReceiver flag is set, binds the push service to "account_" plus the uid
     * (uid 42 gives "account_42") and waits for the callback; otherwise it finishes at once. Every
     * branch, including a failed bind, dismisses the dialog and returns RESULT_OK with the user
     * under the "user" key.
     */
    private void initCloudChannel(final UserBean user) {
        dialog.setMessage("登录完成...");
        CloudPushService pushService = PushServiceFactory.getCloudPushService();
        if (MarketApp.getInstance().isReceiver) {
            String account = "account_" + user.uid;
            pushService.bindAccount(account, new CommonCallback() {
                @Override
                public void onSuccess(String response) {
                    dialog.dismiss();
                    Intent it = new Intent();
                    // The caller gets the user under the same "user" key that onActivityResult
                    // reads with getSerializableExtra.
                    it.putExtra("user", user);
                    setResult(RESULT_OK, it);
                    finish();
                }

                @Override
                public void onFailed(String errorCode, String errorMessage) {
                    // 绑定帐号失败是响应回调
                    dialog.dismiss();
                    Intent it = new Intent();
                    it.putExtra("user", user);
                    setResult(RESULT_OK, it);
                    finish();
                }
            });
        } else {
            dialog.dismiss();
            Intent it = new Intent();
            it.putExtra("user", user);
            setResult(RESULT_OK, it);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result for request code 10001 that carries data is read; any other
        // result falls through to super unchanged.
        if (resultCode == RESULT_OK && requestCode == 10001 && data != null) {
            UserBean user = (UserBean) data.getSerializableExtra("user");
            // If the extra is missing, this screen stays open and nothing is stored.
            if (user != null) {
                MarketApp.getInstance().setUserBean(user);
                finish();
            }
        }
        // super runs for every result, after any user has been handled.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
