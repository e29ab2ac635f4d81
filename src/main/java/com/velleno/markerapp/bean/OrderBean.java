/*
 * Serializable order record filled from a map whose keys start with o_, plus g_type and s_title.
 * Each field is set only when its value passes the CommonUtils.isNullOrEmpty check. Otherwise the
 * numeric fields stay 0, the strings stay null and number stays "1".
 */
package com.velleno.markerapp.bean;

import com.velleno.markerapp.utils.CommonUtils;

import java.io.Serializable;
import java.util.Map;

public class OrderBean implements Serializable {
    public int id;
    public int money;
    public int subsidy;
    /**
     * Kept as a string, and stays "1" when the map has no usable o_num.
     */
    public String number = "1";
    public String time;
    public int goodsId;
    public String goodsName;
    public String goodsImg;
    public int type;
    public int ok;
    public String goodsShop;
    public int goodsType;


    public OrderBean() {
    }

    public OrderBean(Map<String, Object> data) {
        // Each number is read through toString and then Integer.valueOf. A Double such as 12.0
        // prints as "12.0" and throws NumberFormatException, so no bean is returned.
        if (!CommonUtils.isNullOrEmpty(data.get("o_id")))
            id = Integer.valueOf(data.get("o_id").toString());
        if (!CommonUtils.isNullOrEmpty(data.get("o_money")))
            money = Integer.valueOf(data.get("o_money").toString());
        if (!CommonUtils.isNullOrEmpty(data.get("o_subsidy")))
            subsidy = Integer.valueOf(data.get("o_subsidy").toString());
        if (!CommonUtils.isNullOrEmpty(data.get("o_time")))
            time = data.get("o_time").toString();
        if (!CommonUtils.isNullOrEmpty(data.get("o_goods_id")))
            goodsId = Integer.valueOf(data.get("o_goods_id").toString());
        if (!CommonUtils.isNullOrEmpty(data.get("o_goods_name")))
            goodsName = data.get("o_goods_name").toString();
        if (!CommonUtils.isNullOrEmpty(data.get("o_goods_img")))
            goodsImg = data.get("o_goods_img").toString();
        if (!CommonUtils.isNullOrEmpty(data.get("o_type")))
            type = Integer.valueOf(data.get("o_type").toString());
        if (!CommonUtils.isNullOrEmpty(data.get("o_ok")))
            ok = Integer.valueOf(data.get("o_ok").toString());
        if (!CommonUtils.isNullOrEmpty(data.get("o_num")))
            number = data.get("o_num").toString();
        if (!CommonUtils.isNullOrEmpty(data.get("g_type")))
            goodsType = Integer.valueOf(data.get("g_type").toString());
        if (!CommonUtils.isNullOrEmpty(data.get("s_title")))
            goodsShop = data.get("s_title").toString();
    }

    @Override
    public String toString() {
        // Leaves out subsidy, number, goodsShop and goodsType.
        return "OrderBean{" +
                "id=" + id +
                ", money=" + money +
                ", time='" + time + '\'' +
                ", goodsId=" + goodsId +
                ", goodsName='" + goodsName + '\'' +
                ", goodsImg='" + goodsImg + '\'' +
                ", type=" + type +
                ", ok=" + ok +
                '}';
    }
}
