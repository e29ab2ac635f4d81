/*
 * Static helpers for money text, bitmap-to-JPEG bytes, phone and password format checks, and
 * dp-to-pixel conversion.
 */
package com.velleno.markerapp.utils;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;

public class Utils {

    /**
     * 分转为元，保留两位小数，如 1234 -> 12.34
     */
    public static String getMoneyText(int cents) {
        // The int becomes the unscaled value at scale 2, so 7 gives "0.07" and -150 gives "-1.50".
        return BigDecimal.valueOf(cents, 2).toPlainString();
    }

    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // The output is JPEG at quality 90; the bitmap is recycled only after compress has read
        // it.
        bmp.compress(Bitmap.CompressFormat.JPEG, 90, output);
        if (needRecycle) {
            bmp.recycle();
        }
        return output.toByteArray();
    }

    /**
     * 11 位、以 1 开头的手机号码
     */
    public static boolean isMobile(String mobile) {
        return mobile != null && mobile.matches("1\\d{10}");
    }

    /**
     * 6 到 16 位字母或数字
     */
    public static boolean regPassword(String password) {
        return password != null && password.matches("[a-zA-Z0-9]{6,16}");
    }

    public static int dp2px(Context context, int dp) {
        // Adding 0.5 rounds to the nearest pixel: 3 dp at density 1.5 is 4.5 + 0.5 = 5 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
