/*
 * Registers an account in two steps on one screen. The first panel takes a phone number, requests
 * an SMS code and verifies it. After a successful check the second panel replaces it, collecting a
 * password and an optional referral value. The phone number saved when the code was requested is
 * reused by the verify and register calls, so those calls depend on the code request having run
 * first. A successful registration returns a UserBean to the caller in the "user" extra with
 * RESULT_OK.
 */
package com.velleno.markerapp.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Bind;

import com.loopj.android.http.RequestParams;
import com.velleno.markerapp.R;
import com.velleno.markerapp.base.BaseActivity;
import com.velleno.markerapp.bean.UserBean;
import com.velleno.markerapp.dialog.MyProgressDialog;
import com.velleno.markerapp.net.HttpNetClient;
import com.velleno.markerapp.net.MapHttpResponseHandler;
import com.velleno.markerapp.utils.JsonToMapList;
import com.velleno.markerapp.utils.ToastHelper;
import com.velleno.markerapp.utils.Utils;
import com.velleno.markerapp.view.TitleBar;

import cz.msebera.android.httpclient.Header;

import java.util.Map;

/**
 * 注册Activity
 *
 */
public class RegisterActivity extends BaseActivity {

    @Bind(R.id.reg_one_view)
    protected View oneView;

    @Bind(R.id.reg_two_view)
    protected View twoView;

    @Bind(R.id.reg_edit_phone)
    protected EditText editPhone;

    @Bind(R.id.reg_edit_code)
    protected EditText editCode;

    @Bind(R.id.reg_edit_password)
    protected EditText editPassword;

    @Bind(R.id.reg_edit_repassword)
    protected EditText reEditPassword;

    @Bind(R.id.reg_edit_tuijian)
    protected EditText editTuiJian;

    @Bind(R.id.reg_btn_next)
    protected Button btnNext;

    @Bind(R.id.reg_btn_end)
    protected Button btnEnd;

    @Bind(R.id.reg_btn_code)
    protected Button btnCode;

    @Bind(R.id.title_bar)
    protected TitleBar titleBar;

    /**
     * One progress dialog, created in initView, is shared by all three requests.
     */
    private MyProgressDialog dialog;

    /**
     * This is set only when a code is requested for a valid number. It stays null until then, and
     * editing the phone field afterwards does not change it.
     */
    private String phoneValue;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_regster;
    }

    @Override
    protected String getTAG() {
        return null;
    }

    @Override
    protected void initView() {
        titleBar.setTitle("注册");
        titleBar.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The screen always starts on the first panel, with the password panel hidden.
        oneView.setVisibility(View.VISIBLE);
        twoView.setVisibility(View.GONE);
        dialog = new MyProgressDialog(this);
    }

    @Override
    protected void bindData() {

    }

    @Override
    protected void initListener() {

        //获取验证码
        btnCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String phone = editPhone.getText().toString().trim();

                // An invalid number produces a dialog message and no request is sent.
                if (!Utils.isMobile(phone)) {
                    ToastHelper.showDialog(RegisterActivity.this, "请输入正确的手机号码");
                } else {
                    //保存手机号
                    phoneValue = phone;
                    RequestParams params = new RequestParams();
                    params.put("phone", phoneValue);
                    dialog.show();
                    HttpNetClient.post("/account/send_code/", params, new MapHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, String data, String message, Header[] headers) {
                            dialog.dismiss();
                            // On success the toast shows the reply's data field rather than its
                            // message.
                            ToastHelper.showToastMsg(RegisterActivity.this, data);
                        }

                        @Override
                        public void onProgress(String percentNum) {

                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            dialog.dismiss();
                            ToastHelper.showToastMsg(RegisterActivity.this, responseString);
                        }
                    });

                }
            }
        });


        //点击下一步
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = editCode.getText().toString().trim();
                // Only the length is checked on the device. For example, "123" and "12345" are
                // both rejected before any request.
                if (code.length() != 4) {
                    ToastHelper.showToastMsg(RegisterActivity.this, "请输入4位验证码");
                    return;
                }
                RequestParams params = new RequestParams();
                // The saved phoneValue is sent here, not the current field text, so the code is
                // checked against the number it was sent to.
                params.put("phone", phoneValue);
                params.put("code", code);
                dialog.show();
                HttpNetClient.post("/account/verify_code/", params, new MapHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String data, String message, Header[] headers) {
                        dialog.dismiss();
                        // The password panel appears only after the server accepts the code. On
                        // failure the first panel stays visible.
                        goToNextView();
                    }

                    @Override
                    public void onProgress(String percentNum) {

                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        dialog.dismiss();
                        ToastHelper.showToastMsg(RegisterActivity.this, responseString);
                    }
                });
            }

        });

        //点击完成
        btnEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String password = editPassword.getText().toString().trim();
                String rePassword = reEditPassword.getText().toString().trim();
                String tuijian = editTuiJian.getText().toString().trim();
                // The two entries must match first. Only then is the password format checked, so
                // mismatched input never reaches the format check.
                if (!password.equals(rePassword)) {
                    ToastHelper.showToastMsg(RegisterActivity.this, "两次密码不一致");
                } else if (!Utils.regPassword(password)) {
                    ToastHelper.showToastMsg(RegisterActivity.this, "密码格式错误");
                } else {
                    dialog.show();
                    RequestParams params = new RequestParams();
                    // This endpoint takes the number under the key "mobile", while the code
                    // endpoints use "phone".
                    params.put("mobile", phoneValue);
                    params.put("password", password);
                    params.put("tuijian", tuijian);
                    HttpNetClient.post("/account/reg_do/", params, new MapHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, String data, String message, Header[] headers) {
                            dialog.dismiss();
                            // The reply's data is parsed into a map and turned into a UserBean.
                            // The new user is handed back to the caller instead of being stored
                            // here.
                            Map<String, Object> userMap = JsonToMapList.getMap(data);
                            UserBean user = new UserBean(userMap);
                            ToastHelper.showToastMsg(RegisterActivity.this, "注册成功~！");
                            Intent it = new Intent();
                            it.putExtra("user", user);
                            setResult(RESULT_OK, it);
                            finish();
                        }

                        @Override
                        public void onProgress(String percentNum) {

                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            dialog.dismiss();
                            ToastHelper.showToastMsg(RegisterActivity.this, responseString);
                        }
                    });
                }
            }
        });

    }

    private void goToNextView() {
        // Swaps the panels so that step two is shown. This method is called only after the server
        // has confirmed the code.
        oneView.setVisibility(View.GONE);
        twoView.setVisibility(View.VISIBLE);
    }

}
