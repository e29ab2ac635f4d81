/*
 * Main screen that hosts three tab fragments under a bottom tab bar and switches between them with
 * hide/show transactions and slide animations; the second and third tabs need a logged-in user
 * (uid above 0) and otherwise open the login screen. initView wires up the tabs, shows the first
 * fragment, starts checking the stored account with the server and asks for missing runtime
 * permissions. Each onResume rebinds the push account, then either shows a debt banner or fetches
 * a prize dialog until a prize or a failure has come back. User state is shared through the
 * application's UserBean, which the verify response replaces. Permission results loop back into a
 * new request until some permission is denied for good, and then a dialog pointing to system
 * settings appears.
 */
package com.velleno.markerapp;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.loopj.android.http.RequestParams;
import com.velleno.markerapp.activity.LoginActivity;
import com.velleno.markerapp.activity.PayActivity;
import com.velleno.markerapp.base.BaseActivity;
import com.velleno.markerapp.bean.UserBean;
import com.velleno.markerapp.dialog.MyProgressDialog;
import com.velleno.markerapp.dialog.PrizeDialog;
import com.velleno.markerapp.net.HttpNetClient;
import com.velleno.markerapp.net.MapHttpResponseHandler;
import com.velleno.markerapp.utils.CommonUtils;
import com.velleno.markerapp.utils.JsonToMapList;
import com.velleno.markerapp.utils.Utils;
import com.xiaomi.market.sdk.XiaomiUpdateAgent;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Map;

public class MainActivity extends BaseActivity implements ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * The tab arrays and fragments all use the same index order: main, cycle, user.
     */
    View tabs[] = new View[3];
    ImageView tabImg[] = new ImageView[3];
    TextView tabText[] = new TextView[3];

    /**
     * Index of the tab on screen; it starts at 0 to match the fragment that initView shows first.
     */
    private int currentTabIndex;
    private int index = 0;
    private MainFragment mainFragment;
    private CycleFragment cycleFragment;
    private UserFragment userFragment;
    private Fragment[] fragments;

    private MyProgressDialog dialog;

    private final static int REQUEST_CODE_ASK_CALL_PERMISSIONS = 1001;
    private AlertDialog mPermissionDialog;
    private String[] strPermissions = new String[]{
            Manifest.permission.INTERNET,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_PHONE_STATE
    };
    /**
     * Set once the prize request returns a map or fails, so later resumes skip the request for the
     * life of this activity instance.
     */
    private boolean isCycleShow = false;

    /**
     * Filled by the view binder; these stay null until bind runs and are null again after unbind.
     */
    @Bind(R.id.error_main_info)
    TextView errorText;
    @Bind(R.id.error_main_btn_pay)
    Button errorButton;
    @Bind(R.id.error_view_layout)
    View errorView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main_layout;
    }

    @Override
    protected String getTAG() {
        return null;
    }

    /**
     * The user is read before the switch so tabs 1 and 2 can check login; a null user or a uid of
     * 0 or less opens LoginActivity and leaves the current tab as it is, and unknown ids do
     * nothing.
     */
    public void tabClick(View v) {
        UserBean user = MarketApp.getInstance().getUserBean();
        switch (v.getId()) {
            case R.id.main_tab_shouye:
                changeTabs(0);
                break;
            case R.id.main_tab_jiangpin:
                if (user == null || user.uid <= 0) {
                    startActivity(new Intent(MainActivity.this, LoginActivity.class));
                    return;
                }
                changeTabs(1);
                break;
            case R.id.main_tab_wode:
                if (user == null || user.uid <= 0) {
                    startActivity(new Intent(MainActivity.this, LoginActivity.class));
                    return;
                }
                changeTabs(2);
                break;
        }
    }

    /**
     * Moving to a lower index slides the new fragment in from the left, and a higher index slides
     * it in from the right; for example, going from 2 to 0 uses slide_left_in. The old fragment is
     * hidden, not removed, so its state survives. A fragment is added only on its first visit.
     */
    private void changeTabs(int i) {
        index = i;
        if (currentTabIndex != index) {
            FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
            if (currentTabIndex > index) {
                trx.setCustomAnimations(R.anim.aliwx_slide_left_in,
                        R.anim.aliwx_slide_right_out);
            } else {
                trx.setCustomAnimations(R.anim.aliwx_slide_right_in,
                        R.anim.aliwx_slide_left_out);
            }

            trx.hide(fragments[currentTabIndex]);
            // Adding a fragment that is already added makes FragmentManager throw an
            // IllegalStateException, so the add happens only once per fragment.
            if (!fragments[index].isAdded()) {
                trx.add(R.id.main_content_view, fragments[index]);
            }
            trx.show(fragments[index]).commit();
        }
        // The styling runs even when the tab did not change; then the old and new index are the
        // same, the second pair of calls wins and the tab stays selected.
        tabImg[currentTabIndex].setSelected(false);
        tabText[currentTabIndex].setTextColor(Color.parseColor("#9e9e9e"));
        tabImg[index].setSelected(true);
        tabText[index].setTextColor(Color.parseColor("#18B4ED"));
        currentTabIndex = index;
    }

    @Override
    protected void initView() {
        XiaomiUpdateAgent.update(this, false);

        dialog = new MyProgressDialog(this);

        tabs[0] = findViewById(R.id.main_tab_shouye);
        tabs[1] = findViewById(R.id.main_tab_jiangpin);
        tabs[2] = findViewById(R.id.main_tab_wode);
        tabImg[0] = (ImageView) findViewById(R.id.main_tab_img_shouye);
        tabImg[1] = (ImageView) findViewById(R.id.main_tab_img_jiangpin);
        tabImg[2] = (ImageView) findViewById(R.id.main_tab_img_wode);
        tabText[0] = (TextView) findViewById(R.id.main_tab_text_shouye);
        tabText[1] = (TextView) findViewById(R.id.main_tab_text_jiangpin);
        tabText[2] = (TextView) findViewById(R.id.main_tab_text_wode);

        mainFragment = new MainFragment();
        cycleFragment = new CycleFragment();
        userFragment = new UserFragment();
        // The first tab is styled by hand here because currentTabIndex is already 0, so
        // changeTabs(0) would not change the fragments.
        tabImg[0].setSelected(true);
        tabText[0].setTextColor(Color.parseColor("#18B4ED"));

        // This order must match the tab indexes that tabClick passes to changeTabs.
        fragments = new Fragment[]{mainFragment, cycleFragment, userFragment};
        getSupportFragmentManager().beginTransaction().add(R.id.main_content_view, mainFragment)
                .show(cycleFragment).commit();

        // loadNet only starts an asynchronous request, so checkPermission runs at once without
        // waiting for the verify response.
        loadNet();
        checkPermission();
    }

    @Override
    protected void bindData() {
        UserBean user = MarketApp.getInstance().getUserBean();
        if (user.uid != 0) {
            try {
                initCloudChannel();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Binds the push account "account_" + uid (for example, uid 42 gives "account_42"), but only
     * when the application's isReceiver flag is set; both callbacks ignore the result.
     */
    private void initCloudChannel() {
        CloudPushService pushService = PushServiceFactory.getCloudPushService();
        if (MarketApp.getInstance().isReceiver) {
            UserBean user = MarketApp.getInstance().getUserBean();
            if (user != null && user.uid != 0) {
                String account = "account_" + user.uid;
                pushService.bindAccount(account, new CommonCallback() {
                    @Override
                    public void onSuccess(String response) {
                    }

                    @Override
                    public void onFailed(String errorCode, String errorMessage) {
                    }
                });
            }
        }
    }

    @Override
    protected void initListener() {
        errorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserBean bean = MarketApp.getInstance().getUserBean();
                // The balance is read when the button is clicked, so the latest verify result goes
                // to PayActivity as the string extra "money".
                startActivity(new Intent(MainActivity.this, PayActivity.class).putExtra("money", String.valueOf(bean.money)));
            }
        });
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isTaskRoot()) {
                moveTaskToBack(false);
            } else {
                moveTaskToBack(true);
            }
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    /**
     * 显示没有对应权限的dialog
     */
    private void showPermissionDialog(String strFailPermissions) {
        // The dialog and its message are created on the first call, and later calls reuse that
        // same dialog.
        if (mPermissionDialog == null) {
            String noPermissionMsg = "";
            if (CommonUtils.isNullOrEmpty(strFailPermissions)) {
                noPermissionMsg = "已禁用权限，请手动授予";
            } else {
                // Each denied entry was added with a leading comma, so ",A,B" becomes "A,B" once
                // the first character is cut off.
                String strPermission = strFailPermissions.substring(1);
                noPermissionMsg = "已禁用" + strPermission + "权限，请手动授予";
            }

            mPermissionDialog = new AlertDialog.Builder(mContext)
                    .setMessage(noPermissionMsg)
                    .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            //去设置
                            Uri packageURI = Uri.fromParts("package", MarketApp.getInstance().getPackageName(), null);
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                            startActivity(intent);
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create();
        }
        mPermissionDialog.show();
    }

    private void checkPermission() {
        // Runtime permissions exist only from API 23 on. The ungranted ones are requested together
        // under code 1001, and if every permission is already granted no request is made and no
        // callback follows.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {  //表示API》=23  需要检测权限
            final ArrayList<String> permissionList = new ArrayList<>(); //将需要检测的权限放进集合
            for (int i = 0; i < strPermissions.length; i++) {
                int permissionCheck = ContextCompat.checkSelfPermission(mContext,
                        strPermissions[i]); //检测单个权限
                if (permissionCheck != PackageManager.PERMISSION_GRANTED) { //表示未允许权限 接下来发起请求，让用户决定是否允许权限
                    permissionList.add(strPermissions[i]);  //将未允许的权限放进集合
                }
            }
            if (permissionList.size() > 0) {
                String[] permissions = permissionList.toArray(new String[permissionList.size()]);
                ActivityCompat.requestPermissions(this,
                        permissions,
                        REQUEST_CODE_ASK_CALL_PERMISSIONS);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_ASK_CALL_PERMISSIONS && grantResults.length > 0) { // 空结果：请求被打断（如界面重建），视为取消
            // getAgain stays true unless a denied permission also has
            // shouldShowRequestPermissionRationale false, which is the state after the user asks
            // not to be asked again.
            boolean getAgain = true;
            String strFailPermissions = "";
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    // 点击不在提醒按钮
                    boolean showRequestPermission = ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i]);
                    if (!showRequestPermission) {
                        getAgain = false;

                        // Each permission maps to a label that is added to the message;
                        // permissions not listed here add nothing.
                        if (permissions[i].equals(Manifest.permission.INTERNET)) {
                            strFailPermissions = strFailPermissions + ",网络";
                        } else if (permissions[i].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            strFailPermissions = strFailPermissions + ",读取内存卡";
                        } else if (permissions[i].equals(Manifest.permission.CAMERA)) {
                            strFailPermissions = strFailPermissions + ",相机";
                        } else if (permissions[i].equals(Manifest.permission.RECORD_AUDIO)) {
                            strFailPermissions = strFailPermissions + ",录音";
                        }  else if (permissions[i].equals(Manifest.permission.READ_PHONE_STATE)) {
                            strFailPermissions = strFailPermissions + ",设备识别";
                        }

                    }
                }
            }
            // If every permission was granted, checkPermission finds nothing missing and the loop
            // ends. Denials that can still be asked again trigger a new request at once.
            if (getAgain) {
                checkPermission();
            } else {
                showPermissionDialog(strFailPermissions);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both steps run on every resume, so coming back from login or payment picks up the
        // current user state.
        bindData();
        loadCycle();
    }

    private void loadCycle() {
        UserBean user = MarketApp.getInstance().getUserBean();
        // Requires uid above 0. A negative balance shows the banner with the debt, passing -money
        // to getMoneyText (money -150 passes 150); otherwise the banner is hidden and the prize
        // request is sent once.
        if (user.uid > 0) {
            if (user.money < 0) {
                errorText.setText("        你取走的商品金额超过钱包余额，目前欠本公司平台" + Utils.getMoneyText(-user.money) + "元，请立即通过充值方式补缴，否则本公司视你为偷盗行为，你将面临起诉等法律风险！");
                errorView.setVisibility(View.VISIBLE);
            } else {
                errorView.setVisibility(View.GONE);
                if (!isCycleShow) {
                    // The prize request is sent with no parameters.
                    HttpNetClient.post("/cycle/main_cycle_do/", null, new MapHttpResponseHandler() {
                        @Override
                        public void onProgress(String percentNum) {

                        }

                        @Override
                        public void onSuccess(int statusCode, String data, String message, Header[] headers) {
                            Map<String, Object> objectMap = JsonToMapList.getMap(data);
                            // A null map leaves isCycleShow false, so the next resume sends the
                            // request again.
                            if (objectMap != null) {
                                isCycleShow = true;
                                new PrizeDialog(MainActivity.this, objectMap).show();
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            // A failure also sets the flag, so a failed prize request is not sent
                            // again on later resumes.
                            isCycleShow = true;
                        }
                    });
                }
            }
        }
    }

    private void loadNet() {
        UserBean userBean = MarketApp.getInstance().getUserBean();
        // Does nothing without a logged-in user. Otherwise it sends uid and token to be verified
        // and shows the progress dialog until either callback runs.
        if (userBean == null || userBean.uid == 0)
            return;
        dialog.setMessage("初始化中...");
        dialog.show();
        RequestParams params = new RequestParams();
        params.put("uid", userBean.uid);
        params.put("token", userBean.token);
        HttpNetClient.post("/account/verify_/", params, new MapHttpResponseHandler() {
            @Override
            public void onProgress(String percentNum) {

            }

            @Override
            public void onSuccess(int statusCode, String data, String message, Header[] headers) {
                Map<String, Object> objectMap = JsonToMapList.getMap(data);
                // The application's user is replaced with one built from the response before
                // bindData runs, so the push binding uses the new data.
                UserBean user = new UserBean(objectMap);
                System.out.println(user);
                MarketApp.getInstance().setUserBean(user);
                dialog.dismiss();
                bindData();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // On failure the dialog is closed and the stored user is left as it was.
                dialog.dismiss();
            }
        });
    }
}
