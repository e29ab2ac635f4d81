/*
 * Tests the wallet and recharge screens: each test logs in through the real login screen, drives
 * PayActivity and reads the user's money from MarketApp, where amounts are whole hundredths
 * (typing 0.29 adds 29). The payment SDK classes here carry static flags, paid deciding success
 * and lastReq holding the last request, so unpay clears them after every test. For WeChat the
 * result travels from PayActivity to WXPayEntryActivity and back into PayActivity by a new intent,
 * while the wallet gets its result by request code.
 */
package com.velleno.markerapp;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.velleno.markerapp.activity.LoginActivity;
import com.velleno.markerapp.activity.PayActivity;
import com.velleno.markerapp.activity.UserMoneyActivity;
import com.velleno.markerapp.bean.UserBean;
import com.velleno.markerapp.utils.Utils;
import com.velleno.markerapp.wxapi.WXPayEntryActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Wallet, recharge by WeChat and by Alipay, the debt view. */
@RunWith(RobolectricTestRunner.class)
public class RechargeTest {

    @After
    public void unpay() {
        // Static flags outlive a test; clearing them keeps a later test from starting as already
        // paid.
        WXAPIFactory.paid = false;
        PayTask.paid = false;
    }

    /** Logs in through LoginActivity as a seed user (password abc123); returns the stored user. */
    static UserBean login(String mobile) {
        AppHost.waitFor(() -> true);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_edit_mobile)).setText(mobile);
        ((EditText) login.findViewById(R.id.login_edit_password)).setText("abc123");
        login.findViewById(R.id.login_btn_do).performClick();
        // The login screen closing marks success; only then is the stored user read.
        AppHost.waitFor(login::isFinishing);
        return MarketApp.getInstance().getUserBean();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void walletRechargeByWeChat() {
        int before = login("13800000001").money;
        UserBean stale = MarketApp.getInstance().getUserBean();
        // A stored balance of 1 that the server doesn't have: the wallet passes only if it shows
        // the server's balance, formatted by Utils.getMoneyText.
        stale.money = 1;
        MarketApp.getInstance().setUserBean(stale);
        UserMoneyActivity wallet = Robolectric.buildActivity(UserMoneyActivity.class).setup().get();
        AppHost.waitFor(() -> text(wallet, R.id.user_money_text_money).equals(Utils.getMoneyText(before)));

        wallet.findViewById(R.id.user_money_btn_pay).performClick();
        ShadowActivity.IntentForResult toPay = shadowOf(wallet).getNextStartedActivityForResult();
        ActivityController<PayActivity> payController = Robolectric.buildActivity(PayActivity.class, toPay.intent).setup();
        PayActivity pay = payController.get();
        View wx = pay.findViewById(R.id.pay_btn_wx);
        ((EditText) pay.findViewById(R.id.pay_edit_money)).setText("0.29");
        // An unpaid round comes first and a paid one second on the same screen, so a failure must
        // leave both pay buttons usable again.
        for (boolean paid : new boolean[]{false, true}) {
            WXAPIFactory.paid = paid;
            wx.performClick();
            // The WeChat button goes disabled while the order is handled; the last request is read
            // only after that.
            AppHost.waitFor(() -> !wx.isEnabled());
            PayReq req = (PayReq) WXAPIFactory.lastReq; // the server's pay order as WxPayReq hands it on
            assertEquals("YOUR_WX_APP_ID 1900000109 Sign=WXPay", req.appId + " " + req.partnerId + " " + req.packageValue);
            // Order fields the server generates are only checked to be non-empty.
            for (String s : new String[]{req.prepayId, req.nonceStr, req.timeStamp, req.sign}) assertFalse(s.isEmpty());
            Intent toEntry = shadowOf(pay).getNextStartedActivity();
            // The entry screen finishes during create and starts PayActivity again; that intent is
            // delivered to the live pay screen through newIntent.
            WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, toEntry).create().get();
            assertTrue(entry.isFinishing());
            payController.newIntent(shadowOf(entry).getNextStartedActivity());
            if (!paid) {
                assertEquals("支付失败~！", ShadowToast.getTextOfLatestToast());
                assertTrue(wx.isEnabled() && pay.findViewById(R.id.pay_btn_zfb).isEnabled());
            }
        }
        // Only the paid round finishes the pay screen with RESULT_OK and adds the 29 to the stored
        // money.
        AppHost.waitFor(pay::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
        assertEquals(before + 29, MarketApp.getInstance().getUserBean().money);

        // the entry's start of PayActivity hides the wallet's request from receiveResult: hand it on by its code
        shadowOf(wallet).callOnActivityResult(toPay.requestCode, Activity.RESULT_OK, null);
        AppHost.waitFor(() -> text(wallet, R.id.user_money_text_money).equals(Utils.getMoneyText(before + 29)));
    }

    @Test
    public void rechargeByAlipay() {
        // 1.25 typed adds 125 hundredths.
        int before = login("13800000001").money;
        PayActivity pay = Robolectric.buildActivity(PayActivity.class).setup().get();
        View zfb = pay.findViewById(R.id.pay_btn_zfb);
        ((EditText) pay.findViewById(R.id.pay_edit_money)).setText("1.25");
        // With PayTask.paid false the first try fails with a toast and leaves the button usable;
        // the second try, paid, finishes the screen.
        zfb.performClick();
        AppHost.waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(zfb.isEnabled());

        PayTask.paid = true;
        zfb.performClick();
        AppHost.waitFor(pay::isFinishing);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
        assertEquals(before + 125, MarketApp.getInstance().getUserBean().money);
    }

    @Test
    public void amountKeepsTwoDecimalsAndMendsItsStart() {
        AppHost.waitFor(() -> true);
        PayActivity pay = Robolectric.buildActivity(PayActivity.class).setup().get();
        EditText money = pay.findViewById(R.id.pay_edit_money);
        // Pairs of typed and kept text: a third decimal is cut, a lone point gets a leading 0, and
        // a leading 0 takes no further digit unless a point follows.
        String[][] typed = {{"12.345", "12.34"}, {".", "0."}, {"05", "0"}, {"0.5", "0.5"}, {"100", "100"}};
        for (String[] t : typed) {
            money.setText(t[0]);
            // The typed text is the assertion message, naming the failing case.
            assertEquals(t[0], t[1], money.getText().toString());
        }
    }

    @Test
    public void debtViewPaysTheDebt() {
        login("13800000005"); // the seed user owing 12.34
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // That user's debt makes MainActivity show the error view with the amount, and its pay
        // button opens PayActivity with the owed amount filled in.
        assertTrue(main.findViewById(R.id.error_view_layout).isShown());
        assertTrue(text(main, R.id.error_main_info).contains("平台12.34元"));
        main.findViewById(R.id.error_main_btn_pay).performClick();
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("12.34", text(pay, R.id.pay_edit_money));
    }
}
