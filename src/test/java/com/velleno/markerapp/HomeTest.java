/*
 * Robolectric tests drive MainActivity against the in-process server that AppHost starts. They
 * cover scanning a QR code through CaptureActivity to open a device, sharing the web page to
 * WeChat, the home buttons before and after login, and the prize dialog shown on resume. Helpers
 * click buttons and check which activity started next, feed the camera a made-up preview frame,
 * and hand a scan result back to MainActivity. Who is logged in comes from RechargeTest.login, and
 * server answers arrive on the main looper, so tests wait with AppHost.waitFor.
 */
package com.velleno.markerapp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.velleno.markerapp.activity.CycleActivity;
import com.velleno.markerapp.activity.LoginActivity;
import com.velleno.markerapp.activity.OrderActivity;
import com.velleno.markerapp.activity.UserMoneyActivity;
import com.velleno.markerapp.dialog.PrizeDialog;
import com.velleno.markerapp.dialog.TimeOutDialog;
import com.velleno.markerapp.zxing.activity.CaptureActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.velleno.markerapp.RechargeTest.login;
import static org.robolectric.Shadows.shadowOf;

/** Scan to open, share, the home buttons, the prize on resume. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Before
    public void setUp() {
        // The condition holds at once, so this idles the main looper a single time; touching
        // AppHost also runs its static block, which starts the server before any test body.
        AppHost.waitFor(() -> true);
    }

    @After
    public void tearDown() {
        // lastReq is static, so it is cleared to keep a later test from reading an earlier test's
        // share request.
        WXAPIFactory.lastReq = null;
    }

    static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /**
     * getNextStartedActivity takes the start off the queue, so each call checks exactly one start
     * caused by this click.
     */
    static void assertStarts(Activity host, int button, Class<?> target) {
        host.findViewById(button).performClick();
        assertEquals(target.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    /** Shows CaptureActivity's camera one preview frame (NV21) with a QR code of the text; a spoilt code has its middle inverted. */
    static void showCode(CaptureActivity capture, String text, boolean spoilt) throws Exception {
        Camera camera = ReflectionHelpers.getField(capture, "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The square code must fit the frame, so its side is the shorter edge; for example, a
        // 640x480 preview gives side 480.
        int width = size.width, side = Math.min(width, size.height);
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        // NV21 is a full-size luma plane followed by a half-size chroma plane, so 640x480 needs
        // 640*480*3/2 = 460800 bytes.
        byte[] frame = new byte[width * size.height * 3 / 2];
        // Luma 0xFF is white, giving a blank background; only luma bytes inside the code square
        // are then darkened.
        Arrays.fill(frame, (byte) 0xFF);
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                // The middle is the open band between 2/5 and 3/5 of the side on both axes; with
                // side 480 that is x and y from 193 to 287.
                boolean middle = x > side * 2 / 5 && x < side * 3 / 5 && y > side * 2 / 5 && y < side * 3 / 5;
                // Acts as an exclusive or: an unspoilt code copies each module as a dark pixel,
                // while a spoilt one flips the modules inside the middle.
                if (code.get(x, y) != (spoilt && middle)) frame[y * width + x] = 0;
            }
        }
        // Passes the frame to the activity's preview callback as if the camera had captured it.
        shadowOf(camera).invokePreviewCallback(frame);
    }

    /** The scan button again, answered with the scanner's result as Robolectric hands it back. */
    static void scan(MainActivity main, int type, String text) {
        main.findViewById(R.id.main_image_button).performClick();
        Intent data = new Intent().putExtra("result_type", type).putExtra("result_string", text);
        // receiveResult must be given the intent the activity actually started for a result, so
        // that pending intent is taken.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK, data);
    }

    @Test
    public void scanOpensTheDevice() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With nobody logged in, the scan button leads to the login screen.
        assertStarts(main, R.id.main_image_button, LoginActivity.class);
        login("13800000003");
        // This user gets the balance-too-low message dialog instead of the scanner.
        main.findViewById(R.id.main_image_button).performClick();
        assertEquals("余额不足，无法进行购买。", text(ShadowDialog.getLatestDialog(), android.R.id.message));

        login("13800000002");
        main.findViewById(R.id.main_image_button).performClick();
        IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan.intent).setup().get();
        Camera camera = ReflectionHelpers.getField(capture, "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        // An all-zero frame holds no code, so the scanner keeps running.
        shadowOf(camera).invokePreviewCallback(new byte[size.width * size.height * 3 / 2]);
        assertFalse(capture.isFinishing());
        // A readable code finishes the scanner, releases the camera and returns result type 1 with
        // the decoded text.
        showCode(capture, "anything#S1001A", false);
        assertTrue(capture.isFinishing());
        assertTrue(shadowOf(camera).isReleased());
        Intent result = shadowOf(capture).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
        assertEquals(1, result.getIntExtra("result_type", 0));
        assertEquals("anything#S1001A", result.getStringExtra("result_string"));

        // Handing the result back makes MainActivity ask the server about the device; the reply
        // opens a TimeOutDialog.
        shadowOf(main).receiveResult(scan.intent, Activity.RESULT_OK, result);
        AppHost.waitFor(() -> ShadowDialog.getLatestDialog() instanceof TimeOutDialog);
        Dialog countdown = ShadowDialog.getLatestDialog();
        ImageView digit = countdown.findViewById(R.id.imageView5);
        // The countdown shows the three, two and one images a second apart on the fake clock, then
        // closes itself.
        for (int digitRes : new int[]{R.drawable.no_three, R.drawable.no_two, R.drawable.no_one}) {
            assertTrue(countdown.isShowing());
            assertEquals(digitRes, shadowOf(digit.getDrawable()).getCreatedFromResId());
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertFalse(countdown.isShowing());

        scan(main, 1, "anything#S1002V");
        // The check against the earlier countdown makes sure this is the new dialog.
        AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != countdown && ShadowDialog.getLatestDialog() instanceof TimeOutDialog);
        Dialog vip = ShadowDialog.getLatestDialog();
        AccountTest.assertShowsPicture(vip.findViewById(R.id.imageView5), "/image/vip.png", "image/png");
        // Unlike the countdown, this dialog stays open after five seconds and closes only through
        // button2.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(vip.isShowing());
        vip.findViewById(R.id.button2).performClick();
        assertFalse(vip.isShowing());

        scan(main, 1, "anything#S9999Z");
        // A device code the server does not know ends in a toast.
        AppHost.waitFor(() -> "设备不存在".equals(ShadowToast.getTextOfLatestToast()));
        main.findViewById(R.id.main_image_button).performClick();
        Intent toScan = shadowOf(main).getNextStartedActivityForResult().intent;
        CaptureActivity unreadable = Robolectric.buildActivity(CaptureActivity.class, toScan).setup().get();
        showCode(unreadable, "anything#S1001A", true);
        // A code that cannot be read comes back as result type 2, which MainActivity reports with
        // a toast.
        assertEquals(2, shadowOf(unreadable).getResultIntent().getIntExtra("result_type", 0));
        shadowOf(main).receiveResult(toScan, Activity.RESULT_OK, shadowOf(unreadable).getResultIntent());
        assertEquals("解析二维码失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareSendsTheWebPageToWeChat() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Menu item 0 is sent as a chat message and item 1 to the timeline.
        int[] scenes = {SendMessageToWX.Req.WXSceneSession, SendMessageToWX.Req.WXSceneTimeline};
        for (int item = 0; item < 2; item++) {
            main.findViewById(R.id.main_btn_share).performClick();
            Dialog menu = ShadowDialog.getLatestDialog();
            assertEquals("分享", text(menu, R.id.select_check_title));
            ListView list = menu.findViewById(R.id.dialog_select_check_listView);
            // getView builds a fresh row; clicking its text runs that item's handler.
            list.getAdapter().getView(item, null, list).findViewById(R.id.item_text).performClick();
            assertFalse(menu.isShowing());
            SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.lastReq;
            assertEquals(scenes[item], req.scene);
            assertEquals("http://app.shop.example", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
            // The thumbnail sent with the page decodes to a bitmap 150 pixels wide.
            assertEquals(150, BitmapFactory.decodeByteArray(req.message.thumbData, 0, req.message.thumbData.length).getWidth());
        }
    }

    @Test
    public void homeButtons() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertStarts(main, R.id.main_btn_wallet, LoginActivity.class);
        assertStarts(main, R.id.main_btn_bill, LoginActivity.class);
        for (int button : new int[]{R.id.main_btn_fengqiang, R.id.main_btn_user}) {
            // Resetting first means the toast checked is the one raised by this click.
            ShadowToast.reset();
            main.findViewById(button).performClick();
            assertEquals("暂未开放", ShadowToast.getTextOfLatestToast());
        }
        // Once logged in, the wallet and bill buttons open their real screens.
        login("13800000002");
        assertStarts(main, R.id.main_btn_wallet, UserMoneyActivity.class);
        assertStarts(main, R.id.main_btn_bill, OrderActivity.class);
    }

    @Test
    public void prizeOnResumeOpensItsRanking() {
        // user 4 wins ranking 2's prize; the server shows each prize once, so no other test resumes MainActivity as user 4
        login("13800000004");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The prize dialog appears only after the server answers, so the test waits for it.
        AppHost.waitFor(() -> ShadowDialog.getLatestDialog() instanceof PrizeDialog);
        Dialog prize = ShadowDialog.getLatestDialog();
        assertEquals("水果礼盒", text(prize, R.id.prize_name));

        prize.findViewById(R.id.prize_show).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(CycleActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("2", open.getStringExtra("cycle_id"));
        CycleActivity cycle = Robolectric.buildActivity(CycleActivity.class, open).setup().get();
        // The ranking page loads its rows from the server, so the text is awaited.
        RankingDevicesTest.waitForTexts(cycle, "排行：1\n老李\n分数：80");
    }
}
