/*
 * Returns the absolute path of a "thumb" folder in the app's cache, which
 * FileUtils.getStorageCache creates when absent.
 */
package com.velleno.markerapp.net;

import com.velleno.markerapp.MarketApp;
import com.velleno.markerapp.utils.FileUtils;

public class StorageConstant {

    /**
     * 缩略图保存目录
     */
    public static String getFilePath() {
        return FileUtils.getStorageCache(MarketApp.getInstance(), "thumb").getAbsolutePath();
    }
}
