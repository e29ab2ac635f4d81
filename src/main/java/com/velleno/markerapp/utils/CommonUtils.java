/*
 * Static helpers: an emptiness test that also treats the JSON null and the text "null" as empty,
 * an SD card mount check, and a date reformatter that starts from that test.
 */
package com.velleno.markerapp.utils;

import android.os.Environment;

import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CommonUtils {

    /**
     * null、空白文本或 JSON 的 null 都算空
     */
    public static boolean isNullOrEmpty(Object obj) {
        if (obj == null || obj == JSONObject.NULL) {
            return true;
        }
        String text = obj.toString().trim();
        // The text is trimmed first, so "  null " and "   " both count as empty.
        return text.length() == 0 || "null".equals(text);
    }

    public static boolean isExistSdcard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 订单时间（秒级时间戳或 yyyy-MM-dd HH:mm:ss）转为 yyyy-MM-dd HH:mm
     */
    public static String transformDate(String time) {
        if (isNullOrEmpty(time)) {
            return "";
        }
        time = time.trim();
        SimpleDateFormat showFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        // Only plain digits take this path, so "-5" falls through to the pattern parse; a digit
        // string beyond the long range makes parseLong throw.
        if (time.matches("\\d+")) {
            return showFormat.format(new Date(Long.parseLong(time) * 1000));
        }
        try {
            return showFormat.format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(time));
        } catch (ParseException e) {
            return time;
        }
    }
}
