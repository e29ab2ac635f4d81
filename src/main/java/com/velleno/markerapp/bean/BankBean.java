/*
 * Serializable bank-card record built from a key-value map. Each field is copied only when its
 * value passes the CommonUtils.isNullOrEmpty check, and the string fields are trimmed. When a key
 * fails the check, bid stays 0 and the strings stay null.
 */
package com.velleno.markerapp.bean;

import com.velleno.markerapp.utils.CommonUtils;

import java.io.Serializable;
import java.util.Map;

public class BankBean implements Serializable {
    public int bid;
    public String bankName;
    public String bankCardName;
    public String bankCardNum;

    public BankBean() {
    }

    public BankBean(Map<String, Object> data) {
        // A b_id that is not a whole number makes Integer.valueOf throw NumberFormatException, and
        // no bean is built.
        if(!CommonUtils.isNullOrEmpty(data.get("b_id")))
            bid = Integer.valueOf(data.get("b_id").toString());
        if(!CommonUtils.isNullOrEmpty(data.get("b_name")))
            bankName = data.get("b_name").toString().trim();
        if(!CommonUtils.isNullOrEmpty(data.get("b_card_name")))
            bankCardName = data.get("b_card_name").toString().trim();
        if(!CommonUtils.isNullOrEmpty(data.get("b_card_num")))
            bankCardNum = data.get("b_card_num").toString().trim();
    }

    @Override
    public String toString() {
        return "BankBean{" +
                "bid=" + bid +
                ", bankName='" + bankName + '\'' +
                ", bankCardName='" + bankCardName + '\'' +
                ", bankCardNum='" + bankCardNum + '\'' +
                '}';
    }
}
