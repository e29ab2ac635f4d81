/*
 * Lets the user withdraw a whole-number amount to a bank account. On start it asks the server for
 * the user's bank accounts. If any exist, it shows the first one in the select panel; otherwise it
 * shows the manual input panel. Picking another account opens BankListActivity, whose result
 * arrives in onActivityResult. On submit the account in bankBean is used if it is complete, else
 * the typed fields are validated; submitDo then posts the amount and account, and finishes with
 * RESULT_OK on success.
 */
package com.velleno.markerapp.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.loopj.android.http.RequestParams;
import com.velleno.markerapp.Constant;
import com.velleno.markerapp.R;
import com.velleno.markerapp.base.BaseActivity;
import com.velleno.markerapp.bean.BankBean;
import com.velleno.markerapp.net.HttpNetClient;
import com.velleno.markerapp.net.MapHttpResponseHandler;
import com.velleno.markerapp.utils.JsonToMapList;
import com.velleno.markerapp.utils.ToastHelper;
import com.velleno.markerapp.utils.Utils;
import com.velleno.markerapp.view.TitleBar;

import cz.msebera.android.httpclient.Header;

import java.util.List;
import java.util.Map;

/**
 * 用户提现
 */
public class ExtractActivity extends BaseActivity {

    @Bind(R.id.title_bar)
    protected TitleBar titleBar;
    @Bind(R.id.extract_btn_select) // 选择
    protected ImageView btnSelect;
    @Bind(R.id.extract_main_select)
    protected View selectView;
    @Bind(R.id.extract_main_input)
    protected View inputView;
    @Bind(R.id.extract_edit_bank_name) // 银行名称
    protected EditText editBankName;
    @Bind(R.id.extract_edit_card_name) // 银行开户名称
    protected EditText editCardName;
    @Bind(R.id.extract_edit_card_num) // 银行银行卡号
    protected EditText editCardNum;
    @Bind(R.id.extract_edit_money) //要提取的金额
    protected EditText editMoney;
    @Bind(R.id.extract_text_bank_name)//银行名称
    protected TextView textBankName;
    @Bind(R.id.extract_text_card_name)//银行开户名称
    protected TextView textCardName;
    @Bind(R.id.extract_btn_submit)//提交
    protected Button btnSubmit;
    @Bind(R.id.extract_text_money)//提取金额
    protected TextView textMoney;

    /**
     * Holds the account chosen from the server list or from BankListActivity; null means the
     * manual input panel is in use. Each branch that shows selectView sets it, and each branch
     * that shows inputView clears it.
     */
    private BankBean bankBean;

    @Override
    protected String getTAG() {
        return null;
    }

    @Override
    protected void initView() {
        titleBar.setTitle("提现");
        titleBar.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        HttpNetClient.post(Constant.HOST_API + "/Extract/bank_list/", null, new MapHttpResponseHandler() {
            @Override
            public void onProgress(String percentNum) {

            }

            @Override
            public void onSuccess(int statusCode, String data, String msg, Header[] headers) {
                List<Map<String, Object>> mapList = JsonToMapList.getList(data);
                // Only the first account is taken. With three accounts returned, mapList.get(0)
                // fills bankBean and the other two are reachable only through the picker.
                if (mapList.size() > 0) {
                    inputView.setVisibility(View.GONE);
                    selectView.setVisibility(View.VISIBLE);
                    bankBean = new BankBean(mapList.get(0));
                    setBankData();
                } else {
                    selectView.setVisibility(View.GONE);
                    inputView.setVisibility(View.VISIBLE);
                    bankBean = null;
                }
            }

            // A failed list request falls back to manual entry, the same as an empty list.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                selectView.setVisibility(View.GONE);
                inputView.setVisibility(View.VISIBLE);
                bankBean = null;
            }
        });
    }

    @Override
    protected void bindData() {

    }

    @Override
    protected void initListener() {
        editMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Mirrors the typed amount into textMoney through Utils.getMoneyText. Anything
                // Integer.valueOf rejects, such as an empty field, "12.5" or a number beyond int
                // range, lands in the catch and blanks the text.
                String money = s.toString().trim();
                try {
                    int intMoney = Integer.valueOf(money);
                    textMoney.setText(Utils.getMoneyText(intMoney));
                } catch (Exception e) {
                    textMoney.setText("");
                }

            }
        });
        btnSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 8000 is the request code that onActivityResult checks for, so the two must
                // change together.
                startActivityForResult(new Intent(ExtractActivity.this, BankListActivity.class), 8000);
            }
        });
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored account is used only when it and all three of its fields are
                // non-null. Otherwise the manual fields are read, even while the select panel is
                // showing.
                if (bankBean != null && bankBean.bankName != null && bankBean.bankCardName != null && bankBean.bankCardNum != null) {
                    submitDo(bankBean);
                } else {
                    String bankName = editBankName.getText().toString().trim();
                    String cardName = editCardName.getText().toString().trim();
                    String cardNum = editCardNum.getText().toString().trim();
                    // This local shadows the field, so a typed account is sent but never stored in
                    // the activity's bankBean. The fields are checked in the order bank name,
                    // account name, card number, and the first empty one shows its dialog and
                    // stops the submit.
                    BankBean bankBean = new BankBean();
                    if (TextUtils.isEmpty(bankName)) {
                        ToastHelper.showDialog(ExtractActivity.this, "银行名称不能为空");
                        return;
                    } else {
                        bankBean.bankName = bankName;
                    }

                    if (TextUtils.isEmpty(cardName)) {
                        ToastHelper.showDialog(ExtractActivity.this, "开户姓名不能为空");
                        return;
                    } else {
                        bankBean.bankCardName = cardName;
                    }
                    if (TextUtils.isEmpty(cardNum)) {
                        ToastHelper.showDialog(ExtractActivity.this, "银行卡号不能为空");
                        return;
                    } else {
                        bankBean.bankCardNum = cardNum;
                    }
                    submitDo(bankBean);

                }
            }
        });
    }

    /**
     * Validates the amount, then posts it with the given account. The amount must parse as an int
     * of at least 1: "0", "-5" and "abc" all leave intMoney below 1 and show the prompt, while
     * "50" passes.
     */
    private void submitDo(BankBean bank) {
        String money = editMoney.getText().toString().trim();
        int intMoney = 0;
        try {
            intMoney = Integer.valueOf(money);
        } catch (Exception e) {
        }
        if (intMoney < 1) {
            ToastHelper.showDialog(ExtractActivity.this, "请输入要提现的金额");
            return;
        }

        RequestParams params = new RequestParams();
        // The trimmed string is sent, not intMoney, so "050" goes to the server as typed.
        params.put("money", money);
        params.put("bankName", bank.bankName);
        params.put("cardName", bank.bankCardName);
        params.put("cardNum", bank.bankCardNum);
        HttpNetClient.post(Constant.HOST_API + "/Extract/index/", params, new MapHttpResponseHandler() {
            @Override
            public void onProgress(String percentNum) {

            }

            @Override
            public void onSuccess(int statusCode, String data, String msg, Header[] headers) {
                // Success shows the server message and returns RESULT_OK to the caller before
                // closing. Failure only shows the response text and leaves the activity open for
                // another try.
                ToastHelper.showToastMsg(ExtractActivity.this, msg);
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                ToastHelper.showToastMsg(ExtractActivity.this, responseString);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result for request 8000 changes state; a cancelled picker leaves the
        // current account and panels as they were. A result without a "bank" extra switches to
        // manual entry.
        if (resultCode==RESULT_OK&&requestCode==8000){
            if (data!=null&&data.getSerializableExtra("bank")!=null) {
                inputView.setVisibility(View.GONE);
                selectView.setVisibility(View.VISIBLE);
                bankBean = (BankBean)data.getSerializableExtra("bank");
                setBankData();
            }else{
                selectView.setVisibility(View.GONE);
                inputView.setVisibility(View.VISIBLE);
                bankBean = null;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_extract;
    }

    /**
     * Reads bankBean without a null check, so it is called only right after bankBean is assigned.
     * The card number is not displayed.
     */
    private void setBankData(){
        textBankName.setText(bankBean.bankName);
        textCardName.setText(bankBean.bankCardName);
    }

}
