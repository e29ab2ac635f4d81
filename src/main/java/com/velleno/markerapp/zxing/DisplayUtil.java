/*
 * Holds screen metrics in public static fields that are set from outside, plus a px-to-dip
 * conversion that uses the context's density.
 */
package com.velleno.markerapp.zxing;

import android.content.Context;

/**
 * 屏幕尺寸信息（MarketApp启动时填入）
 */
public class DisplayUtil {
    public static float density;
    public static int densityDPI;
    public static int screenWidthPx;
    public static int screenHeightPx;
    public static int screenWidthDip;
    public static int screenHeightDip;

    //像素转dip
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // For example, 300 px at density 2 gives 150 + 0.5, which truncates to 150.
        return (int) (pxValue / scale + 0.5f);
    }
}
