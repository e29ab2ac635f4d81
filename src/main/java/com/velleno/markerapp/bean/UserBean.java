/*
 * Serializable user profile filled from a map whose keys start with u_. Each field is copied only
 * when its value passes the CommonUtils.isNullOrEmpty check, so absent keys leave the numeric
 * fields at 0 and the strings at null. No map key sets isLogin, so it keeps whatever the caller
 * assigns.
 */
package com.velleno.markerapp.bean;

import com.velleno.markerapp.utils.CommonUtils;

import java.io.Serializable;
import java.util.Map;

public class UserBean implements Serializable {
    public int uid;
    /**
     * Copied from u_password exactly as given, with no trimming, unlike the strings in BankBean.
     */
    public String password;
    public String nick;
    public String icon;
    public String text;
    public String email;
    public String mobile;
    public int money;
    public int age;
    public int sex;
    /**
     * Read from u_shop_id, so it holds the shop id itself rather than a yes/no flag.
     */
    public int isShopper = 0;   //0是普通用户，其他是商家id
    public String address;
    public String name;
    public int ok;
    public String token;
    public boolean isLogin;
    public int realOk;
    public String realImg;
    public String realName;


    /**
     * Leaves every field at its default, for callers that fill fields directly.
     */
    public UserBean() {
    }
    /**
     * The map must be non-null, because every check calls data.get. Numbers go through toString
     * and Integer.valueOf, so the Double 25.0 becomes "25.0" and throws NumberFormatException.
     */
    public UserBean(Map<String,Object> data) {
        if(!CommonUtils.isNullOrEmpty(data.get("u_id")))
            uid = Integer.valueOf(data.get("u_id").toString());
        if(!CommonUtils.isNullOrEmpty(data.get("u_password")))
            password = data.get("u_password").toString();
        if(!CommonUtils.isNullOrEmpty(data.get("u_nick")))
            nick = data.get("u_nick").toString();
        if(!CommonUtils.isNullOrEmpty(data.get("u_text")))
            text = data.get("u_text").toString();
        if(!CommonUtils.isNullOrEmpty(data.get("u_icon")))
            icon = data.get("u_icon").toString();
        if(!CommonUtils.isNullOrEmpty(data.get("u_email")))
            email = data.get("u_email").toString();
        if(!CommonUtils.isNullOrEmpty(data.get("u_mobile")))
            mobile = data.get("u_mobile").toString();
        if(!CommonUtils.isNullOrEmpty(data.get("u_age")))
            age = Integer.valueOf(data.get("u_age").toString());
        if(!CommonUtils.isNullOrEmpty(data.get("u_sex")))
            sex = Integer.valueOf(data.get("u_sex").toString());
        if(!CommonUtils.isNullOrEmpty(data.get("u_shop_id")))
            isShopper = Integer.valueOf(data.get("u_shop_id").toString());
        if(!CommonUtils.isNullOrEmpty(data.get("u_address")))
            address = data.get("u_address").toString();
        if(!CommonUtils.isNullOrEmpty(data.get("u_name")))
            name = data.get("u_name").toString();
        if(!CommonUtils.isNullOrEmpty(data.get("u_token")))
            token = data.get("u_token").toString();
        if(!CommonUtils.isNullOrEmpty(data.get("u_ok")))
            ok = Integer.valueOf(data.get("u_ok").toString());
        // u_money is parsed as an int, so a decimal amount fails instead of being rounded.
        if(!CommonUtils.isNullOrEmpty(data.get("u_money")))
            money = Integer.valueOf(data.get("u_money").toString());
        if(!CommonUtils.isNullOrEmpty(data.get("u_real_ok")))
            realOk = Integer.valueOf(data.get("u_real_ok").toString());
        if(!CommonUtils.isNullOrEmpty(data.get("u_real_name")))
            realName = data.get("u_real_name").toString();
        if(!CommonUtils.isNullOrEmpty(data.get("u_real_img")))
            realImg = data.get("u_real_img").toString();
    }

    @Override
    public String toString() {
        // Lists every field except isShopper.
        return "UserBean{" +
                "uid=" + uid +
                ", password='" + password + '\'' +
                ", nick='" + nick + '\'' +
                ", icon='" + icon + '\'' +
                ", text='" + text + '\'' +
                ", email='" + email + '\'' +
                ", mobile='" + mobile + '\'' +
                ", money=" + money +
                ", age=" + age +
                ", sex=" + sex +
                ", address='" + address + '\'' +
                ", name='" + name + '\'' +
                ", ok=" + ok +
                ", token='" + token + '\'' +
                ", isLogin=" + isLogin +
                ", realOk=" + realOk +
                ", realImg='" + realImg + '\'' +
                ", realName='" + realName + '\'' +
                '}';
    }
}
