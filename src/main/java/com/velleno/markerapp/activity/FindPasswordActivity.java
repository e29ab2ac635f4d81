/*
 * Resets a password in two steps using a phone verification code. In the first panel the user
 * sends a code to a checked mobile number, then submits the 4-character code; a successful check
 * hides oneView and shows twoView. In the second panel the new password is entered twice,
 * validated and posted with the same phone number, and success closes with RESULT_OK. One progress
 * dialog is shown before each request and dismissed in both callbacks. phoneValue links the steps:
 * it is set only when a code is sent.
 */
package com.velleno.markerapp.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Bind;

import com.loopj.android.http.RequestParams;
import com.velleno.markerapp.R;
import com.velleno.markerapp.base.BaseActivity;
import com.velleno.markerapp.dialog.MyProgressDialog;
import com.velleno.markerapp.net.HttpNetClient;
import com.velleno.markerapp.net.MapHttpResponseHandler;
import com.velleno.markerapp.utils.ToastHelper;
import com.velleno.markerapp.utils.Utils;
import com.velleno.markerapp.view.TitleBar;

import cz.msebera.android.httpclient.Header;

public class FindPasswordActivity extends BaseActivity {

    @Bind(R.id.title_bar)
    protected TitleBar titleBar;
    @Bind(R.id.find_one_view)
    protected View oneView;
    @Bind(R.id.find_two_view)
    protected View twoView;
    @Bind(R.id.find_edit_phone)
    protected EditText editPhone;
    @Bind(R.id.find_edit_code)
    protected EditText editCode;
    @Bind(R.id.find_edit_password)
    protected EditText editPassword;
    @Bind(R.id.find_edit_repassword)
    protected EditText reEditPassword;
    @Bind(R.id.find_btn_next)
    protected Button btnNext;
    @Bind(R.id.find_btn_end)
    protected Button btnEnd;
    @Bind(R.id.find_btn_code)
    protected Button btnCode;

    /**
     * Shared by all three requests and created in initView, so initView must run before any
     * listener fires.
     */
    private MyProgressDialog dialog;
    /**
     * Stays null until the send-code button passes the mobile check, so tapping Next first sends a
     * null phone. Editing the number afterwards has no effect unless a code is sent again.
     */
    private String phoneValue;

    @Override
    protected String getTAG() {
        return null;
    }

    @Override
    protected void initView() {
        titleBar.setTitle("找回密码");
        titleBar.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Always starts on the code step, whatever the layout defaults are.
        oneView.setVisibility(View.VISIBLE);
        twoView.setVisibility(View.GONE);
        dialog = new MyProgressDialog(this);
    }

    @Override
    protected void bindData() {

    }

    @Override
    protected void initListener() {
        btnCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = editPhone.getText().toString().trim();
                // An invalid number stops here without changing phoneValue or showing the progress
                // dialog.
                if (!Utils.isMobile(phone)) {
                    ToastHelper.showDialog(FindPasswordActivity.this, "请输入正确的手机号码");
                    return;
                }
                phoneValue = phone;
                RequestParams params = new RequestParams();
                params.put("phone", phoneValue);
                params.put("type", "edit");
                dialog.show();
                HttpNetClient.post("/account/send_code/", params, new MapHttpResponseHandler() {
                    @Override
                    public void onProgress(String percentNum) {

                    }

                    @Override
                    public void onSuccess(int statusCode, String data, String message, Header[] headers) {
                        dialog.dismiss();
                        // On success this shows the response data string, not the message.
                        ToastHelper.showToastMsg(FindPasswordActivity.this, data);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        dialog.dismiss();
                        ToastHelper.showToastMsg(FindPasswordActivity.this, responseString);
                    }
                });
            }
        });
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = editCode.getText().toString().trim();
                // Only the length is checked: "12a4" goes to the server, while "123" or "12345"
                // are rejected here.
                if (code.length() != 4) {
                    ToastHelper.showToastMsg(FindPasswordActivity.this, "请输入4位验证码");
                    return;
                }
                RequestParams params = new RequestParams();
                params.put("phone", phoneValue);
                params.put("code", code);
                dialog.show();
                HttpNetClient.post("/account/verify_code/", params, new MapHttpResponseHandler() {
                    @Override
                    public void onProgress(String percentNum) {

                    }

                    @Override
                    public void onSuccess(int statusCode, String data, String message, Header[] headers) {
                        dialog.dismiss();
                        goToNextView();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        dialog.dismiss();
                        ToastHelper.showToastMsg(FindPasswordActivity.this, responseString);
                    }
                });
            }
        });
        btnEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String password = editPassword.getText().toString().trim();
                String rePassword = reEditPassword.getText().toString().trim();
                // The match check runs before the format check. "abc1" against "abc2" reports the
                // mismatch even if neither would pass Utils.regPassword, and two empty fields
                // match and then reach the format check.
                if (!password.equals(rePassword)) {
                    ToastHelper.showToastMsg(FindPasswordActivity.this, "两次密码不一致");
                    return;
                }
                if (!Utils.regPassword(password)) {
                    ToastHelper.showToastMsg(FindPasswordActivity.this, "密码格式错误");
                    return;
                }
                dialog.show();
                RequestParams params = new RequestParams();
                // The phone goes under the key "mobile" here, while the earlier two requests send
                // it as "phone".
                params.put("mobile", phoneValue);
                params.put("password", password);
                HttpNetClient.post("/account/password_do/", params, new MapHttpResponseHandler() {
                    @Override
                    public void onProgress(String percentNum) {

                    }

                    @Override
                    public void onSuccess(int statusCode, String data, String message, Header[] headers) {
                        dialog.dismiss();
                        ToastHelper.showToastMsg(FindPasswordActivity.this, message);
                        // RESULT_OK tells the caller the reset succeeded; on failure the activity
                        // stays open on the password step.
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        dialog.dismiss();
                        ToastHelper.showToastMsg(FindPasswordActivity.this, responseString);
                    }
                });
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_find_password;
    }

    /**
     * Called only after a successful code check; no path leads back to the first panel.
     */
    private void goToNextView() {
        oneView.setVisibility(View.GONE);
        twoView.setVisibility(View.VISIBLE);
    }
}
