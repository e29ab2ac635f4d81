/*
 * Application object that, when created, records itself as the shared instance, stores screen
 * metrics in DisplayUtil, starts Fresco and registers for push messages. It also owns the current
 * user record. getUserBean loads it lazily from preferences and caches it, and setUserBean writes
 * it back or clears the stored data. Other screens reach both through getInstance.
 */
package com.velleno.markerapp;

import android.content.Context;
import android.support.multidex.MultiDexApplication;
import android.util.DisplayMetrics;
import android.util.Log;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.velleno.markerapp.bean.UserBean;
import com.velleno.markerapp.utils.PreUnits;
import com.velleno.markerapp.zxing.DisplayUtil;

public class MarketApp extends MultiDexApplication {
    private static MarketApp instance;
    private UserBean userBean;
    /**
     * Set asynchronously by the push registration callbacks, so it reads false until registration
     * succeeds.
     */
    public boolean isReceiver = false;
    private static String TAG = "com.velleno.markerapp";

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first, so getInstance returns this object for the Fresco call below and for
        // every later caller.
        instance = this;
        initDisplayOpinion();
        Fresco.initialize(getInstance());
        initCloudChannel(this);
    }

    private void initCloudChannel(Context applicationContext) {
        PushServiceFactory.init(applicationContext);
        CloudPushService cloudPushService = PushServiceFactory.getCloudPushService();
        // Registration finishes in a callback, possibly after onCreate has returned.
        cloudPushService.register(applicationContext, new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                Log.d(TAG, "init cloudchannel success");
                isReceiver = true;
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                Log.d(TAG, "init cloudchannel failed -- errorcode:" + errorCode + " -- errorMessage:" + errorMessage);
                isReceiver = false;
            }
        });
    }

    public static MarketApp getInstance() {
        return instance == null ? (instance = new MarketApp()) : instance;
    }

    private void initDisplayOpinion() {
        // 初始化屏幕尺寸
        DisplayMetrics dm = getResources().getDisplayMetrics();

        DisplayUtil.density = dm.density;
        DisplayUtil.densityDPI = dm.densityDpi;
        // 屏幕宽（像素，如：480px）
        DisplayUtil.screenWidthPx = dm.widthPixels;
        // 屏幕高（像素，如：800px）
        DisplayUtil.screenHeightPx = dm.heightPixels;
        // 屏幕宽（dip，如：320dip）
        DisplayUtil.screenWidthDip = DisplayUtil.px2dip(getApplicationContext(), dm.widthPixels);
        // 屏幕高（dip，如：533dip）
        DisplayUtil.screenHeightDip = DisplayUtil.px2dip(getApplicationContext(), dm.heightPixels);
    }

    /**
     * Builds the record from stored preferences on the first call and caches it, so it never
     * returns null. With nothing stored, uid is 0, which callers treat as logged out, and realOk
     * is -1.
     */
    public UserBean getUserBean() {
        if (userBean == null) {
            PreUnits units = new PreUnits(getInstance().getApplicationContext());
            userBean = new UserBean();
            userBean.uid = units.getIntData("userId", 0);
            userBean.name = units.getStringData("userName", "");
            userBean.nick = units.getStringData("userNick", "");
            userBean.mobile = units.getStringData("userMobile", "");
            userBean.address = units.getStringData("userAddress", "");
            userBean.age = units.getIntData("userAge", 0);
            userBean.money = units.getIntData("userMoney", 0);
            userBean.email = units.getStringData("userEmail", "");
            userBean.icon = units.getStringData("userIcon", "");
            userBean.password = units.getStringData("userPassword", "");
            userBean.sex = units.getIntData("userSex", 0);
            userBean.token = units.getStringData("userToken", "");
            userBean.isLogin = units.getBooleanData("userIsLogin", false);
            userBean.realOk = units.getIntData("userRealOk", -1);
            userBean.realName = units.getStringData("userRealName", "");
            userBean.realImg = units.getStringData("userRealImg", "");
            userBean.text = units.getStringData("userText", "");
        }

        return userBean;
    }

    /**
     * Writes every field to preferences except password, which is overwritten with null, and
     * always stores userIsLogin as true whatever the bean holds. Passing null calls clear on the
     * preference helper instead, and the cache is then set to null so the next getUserBean reloads
     * from preferences.
     */
    public void setUserBean(UserBean userBean) {
        PreUnits units = new PreUnits(getApplicationContext());
        if (userBean != null) {
            // isShopper is not among the stored keys and getUserBean does not read it back, so its
            // value lasts only as long as the cached object.
            units.addData("userId", userBean.uid)
                    .addData("userNick", userBean.nick)
                    .addData("userName", userBean.name)
                    .addData("userMobile", userBean.mobile)
                    .addData("userAddress", userBean.address)
                    .addData("userAge", userBean.age)
                    .addData("userEmail", userBean.email)
                    .addData("userIcon", userBean.icon)
                    .addData("userMoney", userBean.money)
                    .addData("userPassword", (String) null)//密码不保存，删除旧版本存下的
                    .addData("userSex", userBean.sex)
                    .addData("userToken", userBean.token)
                    .addData("userIsLogin", true)
                    .addData("userRealOk", userBean.realOk)
                    .addData("userRealName", userBean.realName)
                    .addData("userRealImg", userBean.realImg)
                    .addData("userText", userBean.text)
                    .build();
        } else {
            units.clear();
        }


        // The cache is replaced after the write, so getUserBean returns this same object without
        // rereading preferences.
        this.userBean = userBean;
    }
}
