/*
 * Robolectric tests of the account flows. They drive the app's screens against AppHost.SERVER and
 * also call that server directly through post. The app keeps its state in the MarketApp user and
 * the "markerapp" preferences file that prefs reads. The direct calls keep one session in the
 * static cookie, so newUser, login and post act as the last user they registered or logged in.
 * codeSteps and passwordSteps walk the two steps shared by registration and password recovery, and
 * toastAfterClick waits for each new toast before reading it.
 */
package com.velleno.markerapp;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.facebook.drawee.view.SimpleDraweeView;
import com.velleno.markerapp.activity.AboutActivity;
import com.velleno.markerapp.activity.AddressListActivity;
import com.velleno.markerapp.activity.DeviceListActivity;
import com.velleno.markerapp.activity.FindPasswordActivity;
import com.velleno.markerapp.activity.LoginActivity;
import com.velleno.markerapp.activity.OrderActivity;
import com.velleno.markerapp.activity.PayActivity;
import com.velleno.markerapp.activity.RegisterActivity;
import com.velleno.markerapp.activity.UserActivity;
import com.velleno.markerapp.activity.UserGiftActivity;
import com.velleno.markerapp.activity.UserMoneyActivity;
import com.velleno.markerapp.bean.UserBean;
import com.velleno.markerapp.dialog.SelectBottomDialog;
import com.velleno.markerapp.utils.JsonToMapList;
import com.velleno.markerapp.zxing.DisplayUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.Random;
import java.util.Scanner;

import javax.imageio.ImageIO;

import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start, tabs, log in, register, find password, session takeover, mine, settings. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * The password newUser registers with; it passes Utils.regPassword's rule of 6 to 16 letters
     * or digits.
     */
    private static final String PASSWORD = "abc123";
    /** The session cookie of the last call from outside the app. */
    private static String cookie;

    @Before
    public void setUp() {
        AppHost.waitFor(() -> true);
    }

    /**
     * The stored user is older than the server's copy, because its nick is changed directly
     * through the session newUser left in the cookie. Starting MainActivity refreshes the stored
     * user, binds push to "account_" plus the user id, fills DisplayUtil from the screen and
     * selects the home tab.
     */
    @Test
    public void startWithStoredUserVerifiesItStoresTheFreshOneAndBindsPush() throws IOException {
        Map<String, Object> user = newUser();
        MarketApp.getInstance().setUserBean(new UserBean(user));
        post("user/edit_nick/", "nick=新名字"); // changed elsewhere since it was stored
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppHost.waitFor(() -> "新名字".equals(prefs().getString("userNick", "")));
        assertEquals(user.get("u_mobile"), prefs().getString("userMobile", null));
        assertEquals("account_" + user.get("u_id"), pushAccount());
        assertTrue(MarketApp.getInstance().isReceiver);
        assertEquals(main.getResources().getDisplayMetrics().widthPixels, DisplayUtil.screenWidthPx);
        assertTrue(main.findViewById(R.id.main_tab_img_shouye).isSelected());
    }

    /**
     * MainActivity asks for five permissions under request code 1001. When some are refused and
     * the system would show a rationale, it asks again for just those. Otherwise it shows a dialog
     * naming storage and camera, whose confirm button opens this app's details page in the system
     * settings.
     */
    @Test
    public void refusedPermissionsAreAskedAgainOrSentToTheSettings() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(1001, shadowOf(main).getLastRequestedPermission().requestCode);
        assertEquals(5, shadowOf(main).getLastRequestedPermission().requestedPermissions.length);
        // turned while asking: the framework cancels the new screen's request (empty answer); it neither asks nor warns
        Robolectric.buildActivity(MainActivity.class).setup().recreate();
        assertNull(ShadowDialog.getLatestDialog());
        String[] refused = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        // Granting the other three leaves only the refused pair, which the repeated request must
        // list exactly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE);
        for (String p : refused) {
            shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(p, true);
        }
        answerPermissions(main, refused); // may ask again: asks for what is still missing
        assertArrayEquals(refused, shadowOf(main).getLastRequestedPermission().requestedPermissions);
        assertNull(ShadowDialog.getLatestDialog());
        for (String p : refused) {
            shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(p, false);
        }
        answerPermissions(main, refused); // "don't ask again"
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("已禁用读取内存卡,相机权限，请手动授予", message(dialog));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.waitFor(() -> !dialog.isShowing());
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + main.getPackageName(), settings.getDataString());
    }

    /** The host's answer to the pending permission request: the refused ones denied, the rest granted. */
    private static void answerPermissions(Activity a, String[] refused) {
        // The permission request is read here as the next started activity, so this call consumes
        // it; no other started activity may come before it. The names array fixes the order of the
        // results.
        Intent ask = shadowOf(a).getNextStartedActivity();
        String[] names = ask.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        int[] results = new int[names.length];
        for (int i = 0; i < names.length; i++) {
            results[i] = Arrays.asList(refused).contains(names[i]) ? PERMISSION_DENIED : PERMISSION_GRANTED;
        }
        // The answer goes back as an activity result carrying names and results, the form the
        // framework turns into its permission-result callback.
        shadowOf(a).receiveResult(ask, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
    }

    /**
     * While logged out, the prize and mine tabs start LoginActivity and leave the home tab shown.
     * Once logged in, each tab shows its own fragment and moves the selected state, and no
     * activity is started.
     */
    @Test
    public void tabsSwitchAndSendALoggedOutUserToLogin() throws IOException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Takes the permission request off the queue, so the next getNextStartedActivity sees only
        // what the tabs start.
        shadowOf(main).getNextStartedActivity(); // the permission request
        for (int tab : new int[]{R.id.main_tab_jiangpin, R.id.main_tab_wode}) {
            main.findViewById(tab).performClick();
            assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
            assertEquals(MainFragment.class, shownTab(main));
        }
        // Setting the user bean directly is enough for the tabs; no server login is made.
        MarketApp.getInstance().setUserBean(new UserBean(newUser()));
        main.findViewById(R.id.main_tab_jiangpin).performClick();
        assertEquals(CycleFragment.class, shownTab(main));
        assertTrue(main.findViewById(R.id.main_tab_img_jiangpin).isSelected());
        assertFalse(main.findViewById(R.id.main_tab_img_shouye).isSelected());
        main.findViewById(R.id.main_tab_wode).performClick();
        assertEquals(UserFragment.class, shownTab(main));
        main.findViewById(R.id.main_tab_shouye).performClick();
        assertEquals(MainFragment.class, shownTab(main));
        assertTrue(main.findViewById(R.id.main_tab_img_shouye).isSelected());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /**
     * Account 13800000003 exists on the server with id 3. A wrong password keeps the screen open,
     * with the latest dialog hidden and nothing stored. The right password returns the user as the
     * "user" extra with RESULT_OK and stores id, nick, mobile and the login flag.
     */
    @Test
    public void loginStoresTheUserBindsPushAndCloses() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("手机号或密码错误", logIn(login, "13800000003", "abc124"));
        assertFalse(login.isFinishing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, prefs().getInt("userId", 0));
        assertEquals("登录成功~！", logIn(login, "13800000003", PASSWORD));
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals(3, ((UserBean) shadowOf(login).getResultIntent().getSerializableExtra("user")).uid);
        assertEquals(3, prefs().getInt("userId", 0));
        assertEquals("阿花", prefs().getString("userNick", null));
        assertEquals("13800000003", prefs().getString("userMobile", null));
        assertTrue(prefs().getBoolean("userIsLogin", false));
        assertEquals("account_3", pushAccount());
        // the password is never kept; without push registered the login closes all the same
        UserBean withPassword = new UserBean();
        withPassword.password = PASSWORD;
        MarketApp.getInstance().setUserBean(withPassword);
        assertFalse(prefs().contains("userPassword"));
        MarketApp.getInstance().isReceiver = false;
        LoginActivity noPush = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("登录成功~！", logIn(noPush, "13800000003", PASSWORD));
        assertTrue(noPush.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(noPush).getResultCode());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Registration opens from login with request code 10001. 13800000001 is refused as already
     * registered and is then entered as the referrer. Passing the register result back makes the
     * login screen store the new user and close, and the new password then works from outside.
     */
    @Test
    public void registerFromLogin() throws IOException {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_text_reg).performClick();
        ShadowActivity.IntentForResult toReg = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(10001, toReg.requestCode);
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class, toReg.intent).setup().get();
        String phone = newPhone();
        codeSteps(reg, new int[]{R.id.reg_edit_phone, R.id.reg_btn_code, R.id.reg_edit_code, R.id.reg_btn_next,
                R.id.reg_one_view, R.id.reg_two_view}, "13800000001", "该手机号已注册", phone);
        passwordSteps(reg, R.id.reg_edit_password, R.id.reg_edit_repassword, R.id.reg_btn_end);
        type(reg, R.id.reg_edit_tuijian, "13800000001");
        reg.findViewById(R.id.reg_btn_end).performClick();
        AppHost.waitFor(reg::isFinishing);
        assertEquals("注册成功~！", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(reg).getResultCode());
        // The register result is handed back by hand, because activities built separately are not
        // linked to their opener.
        shadowOf(login).receiveResult(toReg.intent, Activity.RESULT_OK, shadowOf(reg).getResultIntent());
        assertTrue(login.isFinishing());
        assertEquals(phone, prefs().getString("userMobile", null));
        assertTrue(prefs().getInt("userId", 0) > 4);
        assertEquals("1", String.valueOf(login(phone, "xyz789").get("ok")));
    }

    /**
     * A fresh random phone is refused as unregistered. After the new password is set, the old
     * abc123 fails ("0") and xyz789 succeeds ("1") from outside.
     */
    @Test
    public void findPasswordFromLogin() throws IOException {
        String phone = newUser().get("u_mobile").toString();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_text_find_password).performClick();
        FindPasswordActivity find = Robolectric.buildActivity(FindPasswordActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        assertEquals("找回密码", text(find, R.id.title_bar_title));
        codeSteps(find, new int[]{R.id.find_edit_phone, R.id.find_btn_code, R.id.find_edit_code, R.id.find_btn_next,
                R.id.find_one_view, R.id.find_two_view}, newPhone(), "该手机号未注册", phone);
        passwordSteps(find, R.id.find_edit_password, R.id.find_edit_repassword, R.id.find_btn_end);
        find.findViewById(R.id.find_btn_end).performClick();
        AppHost.waitFor(find::isFinishing);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(find).getResultCode());
        assertEquals("0", String.valueOf(login(phone, PASSWORD).get("ok")));
        assertEquals("1", String.valueOf(login(phone, "xyz789").get("ok")));
    }

    /**
     * The outside login of the same user takes over the session. The app's next call, a WX payment
     * of 10, gets the takeover toast and clears both the stored and the in-memory user.
     */
    @Test
    public void sessionTakenOverLogsTheUserOutAndSaysSo() throws IOException {
        String phone = newUser().get("u_mobile").toString();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        logIn(login, phone, PASSWORD);
        assertTrue(prefs().getInt("userId", 0) > 0);
        login(phone, PASSWORD); // the same user logs in on another phone
        PayActivity pay = Robolectric.buildActivity(PayActivity.class).setup().get();
        type(pay, R.id.pay_edit_money, "10");
        assertEquals("帐号已在其他地方登录。如非本人，请尽快修改密码。", toastAfterClick(pay.findViewById(R.id.pay_btn_wx)));
        assertEquals(0, prefs().getInt("userId", 0));
        assertFalse(prefs().getBoolean("userIsLogin", false));
        assertEquals(0, MarketApp.getInstance().getUserBean().uid);
    }

    /**
     * The icon is uploaded directly as multipart form data under this user's session, and the
     * server answers with its path. The mine tab then shows nick, phone and icon, and its four
     * buttons open their screens.
     */
    @Test
    public void mineShowsTheStoredUserAndOpensItsScreensAndMenu() throws IOException {
        Map<String, Object> user = newUser();
        // A hand-built multipart body with boundary "b" and one file part named img.
        byte[] body = concat(("--b\r\nContent-Disposition: form-data; name=\"img\"; filename=\"i.jpg\"\r\n\r\n")
                .getBytes(StandardCharsets.UTF_8), jpeg(200, 200), "\r\n--b--\r\n".getBytes(StandardCharsets.UTF_8));
        String icon = post("user/upload_icon/", "multipart/form-data; boundary=b", body).get("data").toString();
        MarketApp.getInstance().setUserBean(new UserBean(user));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits until the refresh after start has stored the uploaded icon path.
        AppHost.waitFor(() -> icon.equals(prefs().getString("userIcon", "")));
        shadowOf(main).getNextStartedActivity(); // the permission request
        main.findViewById(R.id.main_tab_wode).performClick();
        AppHost.waitFor(() -> true);
        assertEquals(user.get("u_nick"), text(main, R.id.user_nick));
        assertEquals(user.get("u_mobile"), text(main, R.id.user_phone));
        assertLoads(main.findViewById(R.id.user_icon), icon);
        int[] buttons = {R.id.btn_chongzhi, R.id.btn_order, R.id.btn_money, R.id.user_chick_btn};
        Class<?>[] screens = {PayActivity.class, OrderActivity.class, UserMoneyActivity.class, UserActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }

        // the menu: three screens for a plain user, the devices too for the shop user logged in by the time of the click
        Class<?>[] menu = {AddressListActivity.class, UserGiftActivity.class, AboutActivity.class, DeviceListActivity.class};
        View menuButton = main.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof UserFragment)
                .findFirst().get().getView().findViewById(R.id.title_bar_menu);
        // The menu lists three items for a plain user and four once RechargeTest.login switches to
        // the 13800000002 account. Each item is picked from a newly opened menu.
        for (int shown : new int[]{3, 4}) {
            if (shown == 4) RechargeTest.login("13800000002");
            for (int i = 0; i < shown; i++) {
                menuButton.performClick();
                ViewGroup items = ShadowDialog.getLatestDialog().findViewById(R.id.select_bottom_items);
                assertEquals(shown, items.getChildCount());
                items.getChildAt(i).performClick();
                assertEquals(menu[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
            }
        }
    }

    /**
     * The nick dialog stores the new nick and closes. With external storage removed, the icon
     * button only shows a toast and opens no SelectBottomDialog.
     */
    @Test
    public void settingsChangeTheNickButNotTheIconWithoutExternalStorage() throws IOException {
        UserActivity settings = loggedInSettings();
        settings.findViewById(R.id.btn_user_nick).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        ((TextView) edit.findViewById(R.id.edittxt_result)).setText("新昵称");
        edit.findViewById(R.id.btn_pos).performClick();
        AppHost.waitFor(() -> "新昵称".equals(prefs().getString("userNick", "")));
        assertEquals("新昵称", text(settings, R.id.text_user_nick));
        assertFalse(edit.isShowing());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        settings.findViewById(R.id.btn_user_icon).performClick();
        assertEquals("SD卡不存在，不能更改头像", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog() instanceof SelectBottomDialog);
    }

    /**
     * Gallery and camera both end in an upload. The gallery (item 1) first asks for storage, then
     * reads the picked content URI. The camera (item 0) writes to the file named in EXTRA_OUTPUT
     * and returns no data. Each new icon must differ from the one before.
     */
    @Test
    public void settingsIconFromGalleryAndCameraIsCompressedUploadedAndStored() throws IOException {
        UserActivity settings = loggedInSettings();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        settings.findViewById(R.id.btn_user_icon).performClick();
        pick(1); // the gallery: storage is asked for first
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With nothing refused, the storage request is answered as granted, so the gallery intent
        // follows.
        answerPermissions(settings, new String[0]);
        Intent gallery = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // Both pictures are larger than 800 px and not square, so uploadedIcon's checks see the
        // cropping and scaling.
        shadowOf(settings.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(jpeg(900, 1400)));
        shadowOf(settings).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
        String first = uploadedIcon(settings, "");

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        settings.findViewById(R.id.btn_user_icon).performClick();
        pick(0);
        Intent camera = shadowOf(settings).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The app reads the photo from this file once the result arrives.
        try (OutputStream out = new FileOutputStream(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
            out.write(jpeg(1600, 1200));
        }
        shadowOf(settings).receiveResult(camera, Activity.RESULT_OK, null);
        uploadedIcon(settings, first);
    }

    /** Waits for a new icon path to be stored: the server holds the image there, within the compress limits, cropped square. */
    private static String uploadedIcon(UserActivity settings, String before) throws IOException {
        // Waits for a value different from before; on the first call before is "", so any stored
        // icon counts.
        AppHost.waitFor(() -> !before.equals(prefs().getString("userIcon", "")));
        String icon = prefs().getString("userIcon", "");
        // substring(1) drops the first character of the stored path before it is appended to the
        // server URL, as assertLoads expects.
        URLConnection c = new URL(AppHost.SERVER.url() + icon.substring(1)).openConnection();
        assertTrue(c.getContentLength() <= 50 * 1024);
        Bitmap image = BitmapFactory.decodeStream(c.getInputStream());
        assertEquals(800, image.getWidth());
        assertEquals(800, image.getHeight());
        assertLoads(settings.findViewById(R.id.image_user_icon), icon);
        return icon;
    }

    private static void assertLoads(View drawee, String path) {
        // The controller's text is checked for "uri=" plus the full URL and a comma; the comma
        // keeps a longer URL with this one as its prefix from matching.
        String loads = String.valueOf(((SimpleDraweeView) drawee).getController());
        assertTrue(loads, loads.contains("uri=" + AppHost.SERVER.url() + path.substring(1) + ","));
    }

    /** The drawee loads the server's path, and the server answers it with a picture of that content type. */
    static void assertShowsPicture(View drawee, String path, String type) throws IOException {
        assertLoads(drawee, path);
        URLConnection c = new URL(AppHost.SERVER.url() + path.substring(1)).openConnection();
        // ImageIO.read returns null for bytes it cannot decode, which the next assertion catches.
        assertEquals(type, c.getContentType());
        assertNotNull(ImageIO.read(c.getInputStream()));
    }

    /** Picks an item of the open bottom dialog. */
    private static void pick(int which) {
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.select_bottom_items)).getChildAt(which).performClick();
    }

    /** A new user, logged in through the app, on the settings screen. */
    private static UserActivity loggedInSettings() throws IOException {
        String phone = newUser().get("u_mobile").toString();
        // Logging in through LoginActivity gives the app its own session, which UserActivity then
        // uses.
        assertEquals("登录成功~！", logIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), phone, PASSWORD));
        return Robolectric.buildActivity(UserActivity.class).setup().get();
    }

    /** A real JPEG at full quality; its fine pattern makes it far bigger than 50 KB at that size. */
    private static byte[] jpeg(int w, int h) {
        int[] pixels = new int[w * h];
        for (int i = 0; i < pixels.length; i++) {
            int x = i % w, y = i / w;
            // Red follows x and green follows y from 0 to 255, and blue is the low byte of x XOR
            // y; for w = 200 at x = 100, red is 100 * 255 / 200 = 127.
            pixels[i] = 0xff000000 | x * 255 / w << 16 | y * 255 / h << 8 | (x ^ y) & 0xff;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, out);
        return out.toByteArray();
    }

    private static byte[] concat(byte[]... parts) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            out.write(part);
        }
        return out.toByteArray();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Step one of register / find password: ids are phone, code button, code, next, step one, step two.
     * A bad phone, a phone the server refuses, a code not 4 digits and a wrong code stay on step one.
     */
    private static void codeSteps(Activity a, int[] id, String refusedPhone, String refusal, String phone) {
        // Ten digits fail the phone check, which answers with a dialog rather than a toast.
        type(a, id[0], "1380000000");
        a.findViewById(id[1]).performClick();
        assertEquals("请输入正确的手机号码", message(ShadowDialog.getLatestDialog()));
        type(a, id[0], refusedPhone);
        assertEquals(refusal, toastAfterClick(a.findViewById(id[1])));
        type(a, id[0], phone);
        assertEquals("验证码已发送", toastAfterClick(a.findViewById(id[1])));
        String code = AppHost.SERVER.smsCode(phone);
        // Dropping the first character turns a 4-digit code into 3 digits.
        type(a, id[2], code.substring(1));
        assertEquals("请输入4位验证码", toastAfterClick(a.findViewById(id[3])));
        // Picks 1000 unless that is the real code, in which case it picks 1001, so the entry is
        // always wrong.
        type(a, id[2], code.equals("1000") ? "1001" : "1000");
        assertEquals("验证码错误", toastAfterClick(a.findViewById(id[3])));
        // Step two stays hidden after each refusal.
        assertEquals(View.GONE, a.findViewById(id[5]).getVisibility());
        type(a, id[2], code);
        a.findViewById(id[3]).performClick();
        // Only the right code switches steps, and only after a server round trip, hence the wait.
        AppHost.waitFor(() -> a.findViewById(id[5]).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, a.findViewById(id[4]).getVisibility());
    }

    /** Step two: differing passwords and a password of the wrong form are refused; then "xyz789" twice. */
    private static void passwordSteps(Activity a, int password, int again, int end) {
        type(a, password, "xyz789");
        type(a, again, "xyz780");
        assertEquals("两次密码不一致", toastAfterClick(a.findViewById(end)));
        // The dash breaks the letters-or-digits rule.
        type(a, password, "xyz-789");
        type(a, again, "xyz-789");
        assertEquals("密码格式错误", toastAfterClick(a.findViewById(end)));
        // Leaves both fields at xyz789 for the caller's final click.
        type(a, password, "xyz789");
        type(a, again, "xyz789");
    }

    private static String logIn(LoginActivity login, String mobile, String password) {
        type(login, R.id.login_edit_mobile, mobile);
        type(login, R.id.login_edit_password, password);
        return toastAfterClick(login.findViewById(R.id.login_btn_do));
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    private static String toastAfterClick(View v) {
        // The count is taken before the click, so a toast left from an earlier step is never
        // returned. Waiting on it also covers toasts shown after a server reply.
        int shown = ShadowToast.shownToastCount();
        v.performClick();
        AppHost.waitFor(() -> ShadowToast.shownToastCount() > shown);
        return ShadowToast.getTextOfLatestToast();
    }

    private static String message(Dialog d) {
        // android.R.id.message is where AlertDialog shows its message text.
        return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    private static SharedPreferences prefs() {
        // The same file PreUnits writes; mode 0 is MODE_PRIVATE.
        return RuntimeEnvironment.getApplication().getSharedPreferences("markerapp", 0);
    }

    private static String pushAccount() {
        // Reads back the account the app bound on the push service.
        return ((PushServiceFactory.Service) PushServiceFactory.getCloudPushService()).getAccount();
    }

    private static Class<?> shownTab(MainActivity main) {
        AppHost.waitFor(() -> true);
        Class<?> shown = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // Fails if more than one fragment is visible; returns null if none is.
            if (f.isVisible()) {
                assertNull(shown);
                shown = f.getClass();
            }
        }
        return shown;
    }

    private static String newPhone() {
        // nextInt(90000000) plus 10000000 always has eight digits, from 10000000 to 99999999, so
        // the number has 11 digits starting with 1, as Utils.isMobile needs; for example
        // 15510000000.
        return "155" + (10000000 + new Random().nextInt(90000000));
    }

    /** Registers a new user (password abc123) from outside the app; its session is the cookie. */
    private static Map<String, Object> newUser() throws IOException {
        String phone = newPhone();
        // The three calls run under one cookie session, so verification and registration apply to
        // the same phone.
        post("account/send_code/", "phone=" + phone);
        post("account/verify_code/", "phone=" + phone + "&code=" + AppHost.SERVER.smsCode(phone));
        // data arrives as a JSONObject, as JsonToMapList keeps nested objects, and its toString
        // gives JSON text for a second getMap.
        return JsonToMapList.getMap(post("account/reg_do/", "mobile=" + phone + "&password=" + PASSWORD).get("data").toString());
    }

    /** A login from outside the app: the answer, its session becomes the cookie. */
    private static Map<String, Object> login(String mobile, String password) throws IOException {
        return post("account/login_do/", "mobile=" + mobile + "&password=" + password);
    }

    private static Map<String, Object> post(String path, String form) throws IOException {
        // The form is sent as raw UTF-8 without percent-encoding, so values must not contain & or
        // =.
        return post(path, "application/x-www-form-urlencoded", form.getBytes(StandardCharsets.UTF_8));
    }

    /** A POST to the server stand-in from outside the app, with the cookie of the last session it started. */
    private static Map<String, Object> post(String path, String type, byte[] body) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(AppHost.SERVER.url() + "cim-server/api/" + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", type);
        // Sends the last session's cookie, so calls after newUser or login act as that user.
        if (cookie != null) {
            c.setRequestProperty("Cookie", cookie);
        }
        c.getOutputStream().write(body);
        // Asking for a header sends the request and reads the reply. Only the name=value part
        // before the first ";" is kept as the cookie.
        if (c.getHeaderField("Set-Cookie") != null) {
            cookie = c.getHeaderField("Set-Cookie").split(";")[0];
        }
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
            // The \A delimiter makes the whole body one token; a body that is not a JSON object
            // gives null.
            return JsonToMapList.getMap(in.useDelimiter("\\A").next());
        }
    }
}
