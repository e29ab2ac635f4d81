/*
 * Returns a named folder under the external cache, falling back to the internal cache when
 * getExternalCacheDir gives null, and creates it if needed.
 */
package com.velleno.markerapp.utils;

import android.content.Context;

import java.io.File;

public class FileUtils {

    /**
     * 缓存目录下的 folder 文件夹（没有外部缓存时用内部缓存），不存在时创建
     */
    public static File getStorageCache(Context context, String folder) {
        File root = context.getExternalCacheDir();
        if (root == null) {
            root = context.getCacheDir();
        }
        File dir = new File(root, folder);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
