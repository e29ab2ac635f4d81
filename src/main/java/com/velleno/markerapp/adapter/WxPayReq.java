/*
 * Builds a payment SDK PayReq from the server's response map by copying seven lowercase keys into
 * the matching request fields.
 */
package com.velleno.markerapp.adapter;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.velleno.markerapp.utils.CommonUtils;

import java.util.Map;

/**
 * 服务器返回的微信支付参数转为 PayReq
 */
public class WxPayReq {
    private final Map<String, Object> data;

    public WxPayReq(Map<String, Object> data) {
        this.data = data;
    }

    public PayReq getPayReq() {
        PayReq req = new PayReq();
        req.appId = getText("appid");
        req.partnerId = getText("partnerid");
        req.prepayId = getText("prepayid");
        req.packageValue = getText("package");
        req.nonceStr = getText("noncestr");
        req.timeStamp = getText("timestamp");
        req.sign = getText("sign");
        return req;
    }

    /**
     * Values judged empty by CommonUtils.isNullOrEmpty become null; any other value is turned into
     * text with toString, so numbers are accepted as well as strings.
     */
    private String getText(String key) {
        Object value = data.get(key);
        return CommonUtils.isNullOrEmpty(value) ? null : value.toString();
    }
}
