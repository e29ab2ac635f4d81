/*
 * Shared string constants for the app: server base addresses, a WeChat app id, key names for user
 * fields, and relative request paths for account, payment and order or meeting calls. The two base
 * addresses are fixed once, when the class loads, from the markerapp.server system property. When
 * that property is unset, a built-in host is used instead.
 */
package com.velleno.markerapp;

public class Constant {

    // the server's address is a setting (system property markerapp.server, e.g. "http://127.0.0.1:8080/")
    private static final String SERVER = System.getProperty("markerapp.server");
    /**
     * The property value gets "cim-server/api/" appended directly, so it must end in '/'. Without
     * the slash, the host part and "cim-server" would run together.
     */
    public static final String HOST_URL = SERVER == null ? "http://203.0.113.10:8080/cim-server/api/" : SERVER + "cim-server/api/";
    /**
     * The bare server root with no API suffix. CycleFragment appends a page path such as
     * "show/cycle/..." to it, so this value also needs a trailing '/'.
     */
    public static final String HOST_API = SERVER == null ? "http://203.0.113.10/" : SERVER;
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";

    /**
     * Key names for user fields. Only the names are defined here; what is stored under them is
     * decided by the code that uses them.
     */
    public static class User {
        public static final String USER_ID = "userId";
        public static final String USER_NAME = "userName";
        public static final String USER_NICK = "userNick";
        public static final String USER_EMAIL = "userEmail";
        public static final String USER_MOBILE = "userMobile";
        public static final String USER_SEX = "userSex";
        public static final String USER_AGE = "userAge";
        public static final String USER_TOKEN = "userToken";
        public static final String USER_PASSWORD = "userPassword";
        public static final String USER_ADDRESS = "userAddress";
        public static final String USER_TEXT = "userText";
        public static final String USER_MONEY = "userMoney";
        public static final String USER_ICON = "userIcon";
        public static final String IS_LOGIN = "userIsLogin";
        public static final String REAL_NAME = "userRealName";
        public static final String REAL_IMG = "userRealImg";
        public static final String REAL_OK = "userRealOk";
        public static final String USER_VIP = "userVip";

    }

    /**
     * Each path both starts and ends with '/'. Joining one straight onto HOST_URL, which also ends
     * in '/', would give a double slash, so the caller decides how they are combined.
     */
    public static class URL_USER {
        public static final String ACCOUNT_VERIFY = "/account/verify_/";
        public static final String LOGIN = "/account/login_do/";
        public static final String SEND_CODE = "/account/send_code/";
        public static final String PASSWORD_DO = "/account/password_do/";
        public static final String PAY_WEIXIN_DO = "/pay/wxPay/";
        public static final String PAY_ALIYUN_DO = "/pay/aliYunPay/";
        public static final String REGISTER = "/account/reg_do/";
        public static final String UPDATE = "/user/update/";
        public static final String VERIFY_CODE = "/account/verify_code/";
    }

    /**
     * Order and meeting paths sit together here, although their prefixes differ ("/meet/" versus
     * "/order/").
     */
    public static class URL_ORDER {
        public static final String ADD_DO = "/meet/add_do/";
        public static final String MY_DO = "/meet/my_do/";
        public static final String EDIT_DO = "/meet/edit_do/";
        public static final String DEL_DO = "/meet/del_do/";
        public static final String ALI_PAY_ORDER_DO = "/order/orderVerify/";
        public static final String WX_PAY_ORDER_DO = "/order/wxVerify/";
        public static final String ONE_INFO = "/meet/meet_info/";
        public static final String LIST_DO = "/order/list_do/";
        public static final String PAY_INFO_DO = "/order/pay_add_do/";
    }



}
