/*
 * Robolectric tests that drive the app's screens against the server through AppHost.waitFor,
 * reading what a screen shows with the texts walk rather than by single view ids wherever content
 * matters. The static helpers are shared: rankingWorks runs one fixed script on any host holding
 * the ranking list, so the ranking tab in MainActivity and CycleActivity alone are held to the
 * same behaviour. Started activities are caught through their starter's shadow and rebuilt from
 * the captured intent, and their results are carried back with receiveResult. BaseList stubs the
 * abstract base list so its next-page requests can be counted.
 */
package com.velleno.markerapp;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.util.Base64;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velleno.markerapp.activity.AboutActivity;
import com.velleno.markerapp.activity.CycleActivity;
import com.velleno.markerapp.activity.DeviceGoodsActivity;
import com.velleno.markerapp.activity.DeviceListActivity;
import com.velleno.markerapp.activity.ShopGoodsActivity;
import com.velleno.markerapp.activity.UrlActivity;
import com.velleno.markerapp.activity.UserGiftActivity;
import com.velleno.markerapp.base.BaseRecyclerRefreshFragment;
import com.velleno.markerapp.dialog.CycleMainDialog;
import com.velleno.markerapp.dialog.MyAlertDialog;
import com.velleno.markerapp.dialog.SelectCheckDialog;
import com.velleno.markerapp.zxing.activity.CaptureActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Ranking (tab and screen), web page, devices and goods, about and gifts, dialogs. */
@RunWith(RobolectricTestRunner.class)
public class RankingDevicesTest {

    @Before
    public void setUp() {
        // Runs AppHost.waitFor with a condition that holds from the start before each test, as
        // RechargeTest.login also does before its first step.
        AppHost.waitFor(() -> true);
    }

    /** The texts of the shown TextViews under a view, one a line. */
    static String texts(View view) {
        // Walks depth first in child order, so texts come out in layout order; a TextView counts
        // only when isShown, which also checks every ancestor, so texts inside a hidden group are
        // skipped, while an empty shown TextView still adds a blank line.
        StringBuilder sb = new StringBuilder();
        if (view.isShown() && view instanceof TextView) sb.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) sb.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return sb.toString();
    }

    /**
     * The position must be laid out, since findViewHolderForAdapterPosition gives null otherwise
     * and the itemView read then throws.
     */
    static View row(Activity host, int position) {
        RecyclerView list = host.findViewById(R.id.recycler_list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Scrolls the list to rest, which asks for the next page; the server has none and says so. */
    static void nextPageEnds(Activity host, String endMessage) {
        // Clears earlier toasts first, so an end toast left from a former page can't satisfy the
        // wait below.
        ShadowToast.reset();
        ((RecyclerView) host.findViewById(R.id.recycler_list)).smoothScrollBy(0, 1);
        // A one-pixel scroll is enough; the wait holds only once the latest toast is exactly
        // endMessage.
        AppHost.waitFor(() -> endMessage.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Waits until the screen shows the first text and none of the others. */
    static void waitForTexts(Activity host, String shown, String... notShown) {
        // Re-reads the whole window on each check; with no notShown texts noneMatch is true, so
        // only the first text matters.
        AppHost.waitFor(() -> {
            String texts = texts(host.getWindow().getDecorView());
            return texts.contains(shown) && Arrays.stream(notShown).noneMatch(texts::contains);
        });
    }

    /** Ranking 1 (阿花 450, 小明 320, 老李 120) as user 3 sees it, then mine, sort, rules and change shop. */
    static void rankingWorks(Activity host) {
        // Rank 1 must carry score 450 and must not be the lowest entry, which rules out an
        // ascending order; rank 2 is then checked in the same window.
        waitForTexts(host, "排行：1\n阿花\n分数：450", "排行：1\n老李");
        assertTrue(texts(host.getWindow().getDecorView()).contains("排行：2\n小明\n分数：320"));
        // This ranking fits on one page, so asking for the next one ends with the end toast.
        nextPageEnds(host, "没有更多了");
        // The self title narrows the list so the 450 entry stays and the 320 entry is gone.
        host.findViewById(R.id.cycle_title_self).performClick();
        waitForTexts(host, "阿花", "小明");
        // Sort changes the list so that the 320 entry is shown again.
        host.findViewById(R.id.cycle_title_sort).performClick();
        waitForTexts(host, "小明");
        // The note title starts UrlActivity with the rules URL built from cycle and shop ids, both
        // 0 here, and a fixed title.
        host.findViewById(R.id.cycle_title_note).performClick();
        Intent rules = shadowOf(host).getNextStartedActivity();
        assertEquals(UrlActivity.class.getName(), rules.getComponent().getClassName());
        assertEquals(Constant.HOST_API + "show/cycle/cycle_id/0/shop_id/0.html", rules.getStringExtra("url"));
        assertEquals("参赛说明", rules.getStringExtra("title"));
        // The shop title opens a SelectCheckDialog; the adapter is asked for position 1 directly,
        // and clicking that item's text switches the ranking to the second shop, whose rank 1
        // scores 80 and which lacks the first shop's leader.
        host.findViewById(R.id.cycle_title_shop).performClick();
        AppHost.waitFor(() -> ShadowDialog.getLatestDialog() instanceof SelectCheckDialog);
        ListView shops = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_select_check_listView);
        TextView second = shops.getAdapter().getView(1, null, shops).findViewById(R.id.item_text);
        assertEquals("街角水果铺 周榜", second.getText().toString());
        second.performClick();
        waitForTexts(host, "排行：1\n老李\n分数：80", "阿花");
    }

    @Test
    public void rankingAsTabAndAsScreen() {
        // Logs in first, since rankingWorks checks the ranking as this user sees it.
        RechargeTest.login("13800000003");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The same script runs on the ranking tab inside MainActivity and then on CycleActivity
        // alone, so both hosts must wire the same ranking list.
        main.findViewById(R.id.main_tab_jiangpin).performClick();
        rankingWorks(main);
        rankingWorks(Robolectric.buildActivity(CycleActivity.class).setup().get());
    }

    @Test
    public void webPageLoadsRefreshesAndGoesBack() {
        String url = Constant.HOST_API + "show/cycle/cycle_id/1/shop_id/1.html";
        UrlActivity page = Robolectric.buildActivity(UrlActivity.class,
                new Intent().putExtra("url", url).putExtra("title", "参赛说明")).setup().get();
        // The WebView shadow records the last loaded URL and counts reload and goBack calls
        // instead of rendering anything.
        ShadowWebView web = shadowOf((WebView) page.findViewById(R.id.webView));
        assertEquals(url, web.getLastLoadedUrl());
        assertEquals("参赛说明", ((TextView) page.findViewById(R.id.title_bar_title)).getText().toString());
        // Menu item id 1 is the page's refresh, seen here as exactly one reload.
        shadowOf(page).clickMenuItem(1);
        assertEquals(1, web.getReloadInvocations());
        // a link opens in a browser, the default one when the old stock browser isn't there
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Main");
        // Registers an activity for http VIEW intents; with checkActivities on, a start that no
        // activity resolves throws, so the link must resolve to this one.
        shadowOf(page.getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter links = new IntentFilter(Intent.ACTION_VIEW);
        links.addCategory(Intent.CATEGORY_DEFAULT);
        links.addDataScheme("http");
        shadowOf(page.getPackageManager()).addIntentFilterForActivity(browser, links);
        shadowOf(page.getApplication()).checkActivities(true);
        // The client must take the link itself, returning true, and hand it on as an intent whose
        // data is the same URL.
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading((WebView) page.findViewById(R.id.webView), url));
        assertEquals(url, shadowOf(page).getNextStartedActivity().getDataString());
        // With history, back goes back within the page and the screen stays open; without history,
        // back finishes the screen.
        web.setCanGoBack(true);
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, web.getGoBackInvocations());
        assertFalse(page.isFinishing());
        web.setCanGoBack(false);
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(page.isFinishing());
    }

    /** ShopGoodsActivity's menu: search by id (0) or by name (1). */
    static void search(ShopGoodsActivity shop, int by, String text) {
        // The bottom sheet's child index picks the search kind, the input dialog it opens takes
        // the text, and its positive button submits; each step reads getLatestDialog, so the
        // dialogs must open in this order.
        shop.findViewById(R.id.title_bar_menu).performClick();
        ((LinearLayout) ShadowDialog.getLatestDialog().findViewById(R.id.select_bottom_items)).getChildAt(by).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.edittxt_result)).setText(text);
        input.findViewById(R.id.btn_pos).performClick();
    }

    @Test
    public void devicesAndBindingGoodsToASlot() throws Exception {
        DeviceListActivity devices = Robolectric.buildActivity(DeviceListActivity.class).setup().get();
        // Waits for D1003 on the first page before asking for the next, which the server answers
        // with the device end toast.
        waitForTexts(devices, "编号：D1003");
        nextPageEnds(devices, "没有更多设备了");
        // Tapping the first row starts the goods screen for D1001; that intent is kept as open and
        // reused further down.
        row(devices, 0).findViewById(R.id.item_device_list_view).performClick();
        Intent open = shadowOf(devices).getNextStartedActivity();
        assertEquals("D1001", open.getStringExtra("deviceId"));
        // 快速查找设备: the scanned code holds the Base64 of a device number
        devices.findViewById(R.id.title_bar_menu).performClick();
        ((LinearLayout) ShadowDialog.getLatestDialog().findViewById(R.id.select_bottom_items)).getChildAt(0).performClick();
        // Menu item 0 starts the scanner for a result; the scanner is built from that very intent,
        // fed the code, and its result code and intent go back to the device list, which then
        // starts the goods screen for the decoded number.
        IntentForResult scan = shadowOf(devices).getNextStartedActivityForResult();
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan.intent).setup().get();
        HomeTest.showCode(capture, Base64.encodeToString("D1002".getBytes(), Base64.NO_WRAP), false);
        shadowOf(devices).receiveResult(scan.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        Intent found = shadowOf(devices).getNextStartedActivity();
        assertEquals("D1002", found.getStringExtra("deviceId"));
        // A goods screen built from the found intent must show that device's goods, here including
        // 香蕉.
        waitForTexts(Robolectric.buildActivity(DeviceGoodsActivity.class, found).setup().get(), "香蕉");

        // Slots of D1001: row 0 holds goods with a picture, row 1 shows its info block and row 2
        // is an empty slot.
        DeviceGoodsActivity slots = Robolectric.buildActivity(DeviceGoodsActivity.class, open).setup().get();
        waitForTexts(slots, "鲜牛奶 250ml");
        AccountTest.assertShowsPicture(row(slots, 0).findViewById(R.id.item_device_goods_image), "/img/goods_1.jpg", "image/jpeg");
        assertTrue(row(slots, 1).findViewById(R.id.item_device_goods_info).isShown());
        assertTrue(row(slots, 2).findViewById(R.id.item_device_goods_null).isShown());
        // The empty slot's second button starts goods picking for a result with getSelect true;
        // built from that intent, ShopGoodsActivity finishes when a row is tapped.
        row(slots, 2).findViewById(R.id.item_device_goods_btn2).performClick();
        IntentForResult pick = shadowOf(slots).getNextStartedActivityForResult();
        assertTrue(pick.intent.getBooleanExtra("getSelect", false));

        ShopGoodsActivity shop = Robolectric.buildActivity(ShopGoodsActivity.class, pick.intent).setup().get();
        waitForTexts(shop, "香蕉");
        // The name search for 奶 keeps the milk and drops the banana, and the id search for 5 does
        // the reverse, so the two menu items query different fields.
        search(shop, 1, "奶");
        waitForTexts(shop, "鲜牛奶", "香蕉");
        search(shop, 0, "5");
        waitForTexts(shop, "香蕉", "鲜牛奶");
        row(shop, 0).findViewById(R.id.item_device_goods_info).performClick();
        assertTrue(shop.isFinishing());

        // The shop's result goes back to the slots screen, which asks to confirm binding the
        // chosen goods by name; after the positive button the third row's texts start with 3 and
        // the goods name.
        shadowOf(slots).receiveResult(pick.intent, shadowOf(shop).getResultCode(), shadowOf(shop).getResultIntent());
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("确定要绑定商品：香蕉 吗？", ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.waitFor(() -> texts(row(slots, 2)).startsWith("3\n香蕉"));

        // Without a device id extra the goods screen shows an error dialog instead of a list.
        Robolectric.buildActivity(DeviceGoodsActivity.class).setup();
        assertEquals("设备码异常", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void aboutAndGiftsOpenWithTitleBarAndBackCloses() {
        // Both screens use the shared title bar: a title text and a back button that finishes the
        // screen.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("关于", ((TextView) about.findViewById(R.id.title_bar_title)).getText().toString());
        about.findViewById(R.id.title_bar_back).performClick();
        assertTrue(about.isFinishing());
        UserGiftActivity gifts = Robolectric.buildActivity(UserGiftActivity.class).setup().get();
        assertTrue(gifts.findViewById(R.id.title_bar_back).isShown());
        gifts.findViewById(R.id.title_bar_back).performClick();
        assertTrue(gifts.isFinishing());
    }

    @Test
    public void dialogsNotOpenedByTheJobs() {
        Activity host = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // A one-element array lets the lambda count clicks.
        int[] clicks = {0};
        TextView own = new TextView(host);
        own.setText("自定义");
        // Each setter returns the dialog so calls chain; a null negative listener still shows its
        // button.
        MyAlertDialog alert = new MyAlertDialog(host).setTitle("标题").setMsg("内容").setMsgGravity(Gravity.CENTER)
                .setView(own).setPositiveButton("好", v -> clicks[0]++).setNegativeButton("不要", null);
        alert.show();
        // texts gives the layout order: title, message, the set view, then the negative button
        // before the positive one.
        assertEquals("标题\n内容\n自定义\n不要\n好\n", texts(alert.getWindow().getDecorView()));
        assertEquals(Gravity.CENTER, ((TextView) alert.findViewById(R.id.txt_msg)).getGravity());
        // The positive button runs its listener once and dismisses the dialog as well.
        alert.findViewById(R.id.btn_pos).performClick();
        assertEquals(1, clicks[0]);
        assertFalse(alert.isShowing());
        // With nothing set the dialog shows a default title and one confirm button; the message
        // view is not shown, because a shown empty TextView would add a blank line to the texts.
        MyAlertDialog plain = new MyAlertDialog(host);
        plain.show();
        assertEquals("提示\n确定\n", texts(plain.getWindow().getDecorView()));
        plain.findViewById(R.id.btn_pos).performClick();
        assertFalse(plain.isShowing());

        // The prize dialog takes a map with the picture path under p_image; tapping imageView7
        // dismisses it.
        CycleMainDialog prize = new CycleMainDialog(host, Collections.singletonMap("p_image", "/img/prize_1.jpg"));
        prize.show();
        assertTrue(prize.findViewById(R.id.button2).isShown());
        prize.findViewById(R.id.imageView7).performClick();
        assertFalse(prize.isShowing());
    }

    /** The ranking's base list with the adapter of the static field; it counts its next-page requests. */
    public static class BaseList extends BaseRecyclerRefreshFragment<RecyclerView.Adapter, List> {
        /**
         * Static so the instance made for the fragment reads it in setAdapter; set it before the
         * fragment is added, and it keeps its value into later tests.
         */
        static RecyclerView.Adapter adapter;
        /**
         * Counts calls to getHttpScroll, the base list's next-page hook.
         */
        int nextPages;

        /**
         * The remaining hooks do nothing or return null or 0, so the base list runs with no
         * header, title bar, first load or item spacing.
         */
        protected void initListener() {
        }

        protected void getHttpFirst() {
        }

        protected void getHttpScroll() {
            nextPages++;
        }

        protected int getAdapterPosition() {
            return 0;
        }

        protected RecyclerView.Adapter setAdapter() {
            return adapter;
        }

        protected View getHeadView() {
            return null;
        }

        protected View getTitleBar() {
            return null;
        }

        protected int getItemSpace() {
            return 0;
        }
    }

    /** A base list without an adapter asks for no next page; one whose adapter has no footer asks all the same. */
    @Test
    public void baseListScrollsWithoutAdapterOrFooter() {
        // Two cases: no adapter at all, and a one-item adapter whose rows are plain TextViews with
        // no footer view.
        for (RecyclerView.Adapter adapter : new RecyclerView.Adapter[]{null, new RecyclerView.Adapter() {
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
                return new RecyclerView.ViewHolder(new TextView(parent.getContext())) {};
            }

            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            public int getItemCount() {
                return 1;
            }
        }}) {
            BaseList.adapter = adapter;
            BaseList list = new BaseList();
            AboutActivity host = Robolectric.buildActivity(AboutActivity.class).setup().get();
            // commitNow attaches the fragment at once, so getView below isn't null.
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
            ((RecyclerView) list.getView().findViewById(R.id.recycler_list)).smoothScrollBy(0, 1);
            // Lets the one-pixel smooth scroll come to rest on the main looper, where the base
            // list decides whether to ask for a next page.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // Expects no request without an adapter and exactly one with an adapter, footer or
            // not.
            assertEquals(adapter == null ? 0 : 1, list.nextPages);
        }
    }
}
