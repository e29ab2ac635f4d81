/*
 * Tests the records screen, OrderActivity, against server data, and OrderAdapter and
 * MapHttpResponseHandler on their own. The paging test first creates records through HttpNetClient
 * posts as the logged-in user, then counts list rows less the footer, reads the footer text
 * through a private field, scrolls to the end to ask for each next page and refreshes through the
 * layout's private listener. The adapter test binds hand-built OrderBeans into one reused row and
 * compares its visible texts.
 */
package com.velleno.markerapp;

import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.velleno.markerapp.activity.OrderActivity;
import com.velleno.markerapp.adapter.OrderAdapter;
import com.velleno.markerapp.bean.OrderBean;
import com.velleno.markerapp.net.HttpNetClient;
import com.velleno.markerapp.net.MapHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import static com.velleno.markerapp.RechargeTest.login;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The records list, its paging and refresh, and how OrderAdapter words a record. */
@RunWith(RobolectricTestRunner.class)
public class RecordsTest {

    /** Posts to the server as the logged-in user and waits for the answer's JSON. */
    private static JSONObject post(String path, RequestParams params) throws Exception {
        // A one-element array lets the callbacks hand the body out; both set it, so a failure ends
        // the wait too, and its empty object then fails at the first getString or getInt.
        String[] body = new String[1];
        HttpNetClient.post(path, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int status, Header[] headers, byte[] bytes) {
                body[0] = new String(bytes);
            }

            @Override
            public void onFailure(int status, Header[] headers, byte[] bytes, Throwable e) {
                body[0] = "{}";
            }
        });
        AppHost.waitFor(() -> body[0] != null);
        return new JSONObject(body[0]);
    }

    private static int count(RecyclerView list) {
        return list.getAdapter().getItemCount() - 1; // less the footer
    }

    private static String footer(OrderActivity records) {
        // Reads a private field by name, so renaming mFooterView breaks this helper.
        View footer = ReflectionHelpers.getField(records, "mFooterView");
        return ((TextView) footer.findViewById(R.id.loading_footer_text)).getText().toString();
    }

    private static void scrollToEnd(RecyclerView list) {
        // Starting from the top makes the smooth scroll below really move and come to rest at the
        // last row, which is what asks for a next page; the idle times let each scroll finish.
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void recordsPageOnScrollAndRefresh() throws Exception {
        login("13800000001");
        for (int i = 0; i < 10; i++) { // ten paid recharges of 0.01: with the seed's purchases, more than a page
            RequestParams order = new RequestParams("money", 1);
            // wxPay answers the new order id in msg; wxVerify with that oid marks the order paid
            // and answers ok 1.
            RequestParams paid = new RequestParams("oid", post("/pay/wxPay/", order).getString("msg"));
            assertEquals(1, post("/order/wxVerify/", paid).getInt("ok"));
        }
        OrderActivity records = Robolectric.buildActivity(OrderActivity.class).setup().get();
        RecyclerView list = records.findViewById(R.id.recycler_list);
        // A first page holds 10 rows.
        AppHost.waitFor(() -> count(list) == 10);
        scrollToEnd(list);
        AppHost.waitFor(() -> count(list) > 10);
        // Asks for at most three more pages, stopping as soon as the footer shows the end text.
        for (int i = 0; i < 3 && !footer(records).equals("没有更多了"); i++) {
            int before = count(list);
            scrollToEnd(list);
            AppHost.waitFor(() -> count(list) > before || footer(records).equals("没有更多了"));
        }
        int all = count(list);
        scrollToEnd(list); // the end reached, a scroll asks no more
        assertEquals("没有更多了", footer(records));

        // The pull-to-refresh listener is read from the SwipeRefreshLayout's private mListener and
        // called directly.
        SwipeRefreshLayout.OnRefreshListener pull = ReflectionHelpers.getField(records.findViewById(R.id.swipe_refresh_list), "mListener");
        pull.onRefresh();
        // Refresh goes back to a first page of 10 rows and clears the footer; one scroll to the
        // end must then bring the list back to the former count.
        AppHost.waitFor(() -> count(list) == 10);
        assertEquals("", footer(records));
        scrollToEnd(list);
        AppHost.waitFor(() -> count(list) == all);
    }

    private static OrderBean record(Object... pairs) {
        Map<String, Object> map = new HashMap<>();
        // Arguments alternate key and value; an odd count throws on the missing value.
        for (int i = 0; i < pairs.length; i += 2) map.put((String) pairs[i], pairs[i + 1]);
        return new OrderBean(map);
    }

    @Test
    public void orderAdapterWordsEachRecord() {
        OrderAdapter adapter = new OrderAdapter(new RecyclerView(RuntimeEnvironment.getApplication()));
        // Money is in hundredths: 500 is 5.00, 1080 is 10.80 and the 120 subsidy is 1.20. For
        // o_type -1 the status follows o_ok 0, 1 and -1; o_type -1 and 1 show a fixed label in
        // place of o_goods_name; g_type 2 gives a weight unit, g_type 1 a count, 1 when o_num is
        // absent.
        adapter.setListNotify(Arrays.asList(
                record("o_type", -1, "o_ok", 0, "g_type", 1, "o_money", 500, "o_goods_name", "x"),
                record("o_type", -1, "o_ok", 1, "g_type", 1, "o_money", 500),
                record("o_type", -1, "o_ok", -1, "g_type", 1, "o_money", 500),
                record("o_type", 1, "o_money", 50, "o_goods_name", "x", "g_type", 1),
                record("o_goods_name", "苹果", "o_money", 1080, "o_subsidy", 120, "o_num", "0.9", "g_type", 2, "s_title", "阳光便利店"),
                record("o_goods_name", "矿泉水", "o_money", 400, "o_num", "2", "g_type", 1)));
        String[] shown = {"提现 5.00元 1个 等待处理", "提现 5.00元 1个 已完成", "提现 5.00元 1个 提现失败", "余额充值 0.50元 1个",
                "苹果 10.80元 0.9千克 优惠金额：1.20 阳光便利店", "矿泉水 4.00元 2个"};
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(null, 0); // one row reused, as the list recycles it
        for (int i = 0; i < shown.length; i++) {
            adapter.onBindViewHolder(row, i);
            StringBuilder sb = new StringBuilder();
            for (int id : new int[]{R.id.item_order_goods_name, R.id.item_order_money, R.id.item_order_goods_number, R.id.item_order_ok, R.id.item_order_shop}) {
                TextView t = row.itemView.findViewById(id);
                // Joins only visible, non-empty texts with spaces, so a view left filled or shown
                // by an earlier binding would turn up in a later row's line.
                if (t.getVisibility() == View.VISIBLE && t.length() > 0) sb.append(sb.length() > 0 ? " " : "").append(t.getText());
            }
            assertEquals(shown[i], sb.toString());
        }
    }

    /** An answer without msg still reaches onSuccess; a failure without a code reaches onFailure with the HTTP status. */
    @Test
    public void answersWithoutMsgOrCodeReachTheCaller() {
        StringBuilder got = new StringBuilder();
        // onProgress stays empty; only the two outcomes are recorded.
        MapHttpResponseHandler handler = new MapHttpResponseHandler() {
            public void onProgress(String progress) {
            }

            public void onFailure(int code, Header[] headers, String text, Throwable throwable) {
                got.append("failure ").append(code).append(' ').append(text).append('\n');
            }

            public void onSuccess(int code, String data, String msg, Header[] headers) {
                got.append("success ").append(code).append(' ').append(data).append(" [").append(msg).append("]\n");
            }
        };
        // No msg: onSuccess gets code 1 and data 12, and msg arrives as an empty string rather
        // than null, as the [] shows.
        handler.onSuccess(200, null, "{\"ok\":1,\"code\":1,\"data\":\"12\"}".getBytes(StandardCharsets.UTF_8));
        // ok 0 with a msg but no code: onFailure gets the HTTP status 200 and the msg as its text.
        handler.onSuccess(200, null, "{\"ok\":0,\"msg\":\"余额不足\"}".getBytes(StandardCharsets.UTF_8));
        assertEquals("success 1 12 []\nfailure 200 余额不足\n", got.toString());
    }
}
