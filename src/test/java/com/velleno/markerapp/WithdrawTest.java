/*
 * Drives the withdraw, bank card list and address list screens through Robolectric for test users
 * logged in with RechargeTest.login. Robolectric records started intents and finished results but
 * never launches or returns them itself, so each test builds the next activity from the captured
 * intent and hands results back with receiveResult. Work that finishes later is awaited with
 * AppHost.waitFor on a view or toast condition. List screens are read through rows, which lays out
 * the shared recycler_list and joins one column of text. The expected balances, cards and
 * addresses are the data each phone number's account has.
 */
package com.velleno.markerapp;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.velleno.markerapp.activity.AddressListActivity;
import com.velleno.markerapp.activity.BankListActivity;
import com.velleno.markerapp.activity.ExtractActivity;
import com.velleno.markerapp.activity.OrderActivity;
import com.velleno.markerapp.activity.UserMoneyActivity;
import com.velleno.markerapp.bean.BankBean;
import com.velleno.markerapp.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.velleno.markerapp.RechargeTest.login;
import static com.velleno.markerapp.RechargeTest.text;
import static com.velleno.markerapp.AccountTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Withdraw from the wallet, the saved card, the card and address lists. */
@RunWith(RobolectricTestRunner.class)
public class WithdrawTest {

    /** Lays the list out and returns the text of view id in each row that has it. */
    static String rows(Activity a, int id) {
        // rows only works on a screen whose list has the id recycler_list.
        RecyclerView list = a.findViewById(R.id.recycler_list);
        // A RecyclerView creates and binds child rows only once measured and laid out; the exact
        // 480 by 4000 box leaves room for every row these tests expect.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        StringBuilder sb = new StringBuilder();
        // Each row holding the view adds its text and a '|', so rows A and B give "A|B|" and no
        // match gives an empty string; rows without the view are skipped, but getChildAt indexes
        // still count them.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(id);
            if (t != null) sb.append(t.getText()).append('|');
        }
        return sb.toString();
    }

    @Test
    public void withdrawFromTheWallet() {
        // login returns the user's bean. Typing 500 later shows "5.00" and the balance drops by
        // 500, so amounts are counted in hundredths.
        int before = login("13800000004").money;
        UserMoneyActivity wallet = Robolectric.buildActivity(UserMoneyActivity.class).setup().get();
        wallet.findViewById(R.id.user_money_btn_take).performClick();
        // The wallet's startActivityForResult is only recorded; its intent is kept to build
        // ExtractActivity now and to match the result delivered back to the wallet.
        ShadowActivity.IntentForResult toExtract = shadowOf(wallet).getNextStartedActivityForResult();
        ExtractActivity extract = Robolectric.buildActivity(ExtractActivity.class, toExtract.intent).setup().get();
        assertTrue(extract.findViewById(R.id.extract_main_input).isShown());
        type(extract, R.id.extract_edit_bank_name, "工商银行");
        type(extract, R.id.extract_edit_card_name, "老李");
        type(extract, R.id.extract_edit_card_num, "6222020000005678");
        type(extract, R.id.extract_edit_money, "500");
        assertEquals("5.00", text(extract, R.id.extract_text_money));
        extract.findViewById(R.id.extract_btn_submit).performClick();
        // Submitting finishes later, so the toast and result code are checked only after the page
        // is finishing.
        AppHost.waitFor(extract::isFinishing);
        assertEquals("提现申请已提交，等待处理", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(extract).getResultCode());

        // The finished page's RESULT_OK is passed to the wallet by hand; the test then waits until
        // the shown balance equals getMoneyText(before - 500).
        shadowOf(wallet).receiveResult(toExtract.intent, Activity.RESULT_OK, null);
        AppHost.waitFor(() -> text(wallet, R.id.user_money_text_money).equals(Utils.getMoneyText(before - 500)));
        OrderActivity records = Robolectric.buildActivity(OrderActivity.class).setup().get();
        // startsWith expects the new withdrawal record to be the first row of the order list.
        AppHost.waitFor(() -> rows(records, R.id.item_order_goods_name).startsWith("提现|"));
        assertTrue(rows(records, R.id.item_order_ok).startsWith("等待处理|"));
        assertTrue(rows(records, R.id.item_order_money).startsWith("5.00元|"));

        // Opened again with no intent, the page is expected to switch to the select view with the
        // card just used, rather than the input form.
        ExtractActivity again = Robolectric.buildActivity(ExtractActivity.class).setup().get();
        AppHost.waitFor(() -> again.findViewById(R.id.extract_main_select).isShown());
        assertFalse(again.findViewById(R.id.extract_main_input).isShown());
        assertEquals("工商银行", text(again, R.id.extract_text_bank_name));
        assertEquals("老李", text(again, R.id.extract_text_card_name));
    }

    @Test
    public void withdrawRefusesEmptyFieldsAndTooLittle() {
        login("13800000003");
        ExtractActivity extract = Robolectric.buildActivity(ExtractActivity.class).setup().get();
        View submit = extract.findViewById(R.id.extract_btn_submit);
        // Each pair is the text typed into the field at the same index of fields and the dialog
        // message expected after submitting; typed fields stay filled, so each step reaches the
        // next missing one.
        String[][] steps = {{"", "银行名称不能为空"}, {"农业银行", "开户姓名不能为空"}, {"阿花", "银行卡号不能为空"},
                {"6228480000009999", "请输入要提现的金额"}, {"0", "请输入要提现的金额"}};
        // fields[0] is 0, so the first submit is made with every field empty; the last step types
        // "0", which gets the same message as an empty amount.
        int[] fields = {0, R.id.extract_edit_bank_name, R.id.extract_edit_card_name, R.id.extract_edit_card_num, R.id.extract_edit_money};
        for (int i = 0; i < steps.length; i++) {
            if (fields[i] != 0) type(extract, fields[i], steps[i][0]);
            submit.performClick();
            // Each validation message is read from the latest dialog's android.R.id.message, and
            // that dialog is dismissed before the next step.
            TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
            assertEquals(steps[i][1], message.getText().toString());
            ShadowDialog.getLatestDialog().dismiss();
        }
        // With all fields valid, an amount of 5 passes the local checks, and this user's balance
        // is expected to be too low: that comes as a toast, not a dialog, and the page stays open.
        type(extract, R.id.extract_edit_money, "5");
        submit.performClick();
        AppHost.waitFor(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(extract.isFinishing());
    }

    @Test
    public void savedCardAndBankListPicks() {
        login("13800000001");
        ExtractActivity extract = Robolectric.buildActivity(ExtractActivity.class).setup().get();
        AppHost.waitFor(() -> extract.findViewById(R.id.extract_main_select).isShown());
        assertEquals("招商银行", text(extract, R.id.extract_text_bank_name));
        // The first pass taps child 1's item_main, a card row, which must bring up the select
        // view; the second taps child 0's button, which must bring up the input form.
        for (boolean pickCard : new boolean[]{true, false}) {
            extract.findViewById(R.id.extract_btn_select).performClick();
            Intent toList = shadowOf(extract).getNextStartedActivity();
            BankListActivity list = Robolectric.buildActivity(BankListActivity.class, toList).setup().get();
            // Card numbers come masked with '*****', and this user's single saved card gives one
            // row.
            AppHost.waitFor(() -> rows(list, R.id.item_bank_card_num).equals("62258800000*****|"));
            assertEquals("小明|", rows(list, R.id.item_bank_card_name));
            RecyclerView rv = list.findViewById(R.id.recycler_list);
            (pickCard ? rv.getChildAt(1).findViewById(R.id.item_main) : rv.getChildAt(0).findViewById(R.id.button)).performClick();
            assertTrue(list.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
            // The list's result intent is handed to the withdraw page by hand with the same
            // request intent.
            shadowOf(extract).receiveResult(toList, Activity.RESULT_OK, shadowOf(list).getResultIntent());
            assertEquals(pickCard, extract.findViewById(R.id.extract_main_select).isShown());
            assertEquals(!pickCard, extract.findViewById(R.id.extract_main_input).isShown());
        }
        // After the second pass the input form shows, yet the card name text still holds the first
        // pick.
        assertEquals("小明", text(extract, R.id.extract_text_card_name));
    }

    @Test
    public void addressListPicksOrNew() {
        login("13800000001");
        AddressListActivity list = Robolectric.buildActivity(AddressListActivity.class).setup().get();
        // Addresses are shown cut short with '*****', in list order.
        AppHost.waitFor(() -> rows(list, R.id.item_address_info).equals("北京市朝阳区建国路8*****|北京市海淀区中关*****|"));
        assertEquals("小明|小明公司|", rows(list, R.id.item_address_name));
        assertEquals("13800000001|13800000001|", rows(list, R.id.item_address_tel));
        RecyclerView rv = list.findViewById(R.id.recycler_list);
        // Child 2's item_main picks the second address; the full address comes back as a BankBean
        // under "bank", stored in bankCardNum.
        rv.getChildAt(2).findViewById(R.id.item_main).performClick();
        assertTrue(list.isFinishing());
        BankBean picked = (BankBean) shadowOf(list).getResultIntent().getSerializableExtra("bank");
        assertEquals("北京市海淀区中关村大街1号", picked.bankCardNum);

        AddressListActivity again = Robolectric.buildActivity(AddressListActivity.class).setup().get();
        // The button finishes with RESULT_OK and no result intent, unlike a row pick, which
        // returns the "bank" extra.
        again.findViewById(R.id.button).performClick();
        assertTrue(again.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
        assertNull(shadowOf(again).getResultIntent());
    }
}
