/*
 * Wraps the private "markerapp" preferences file. The getters read it directly, the addData
 * overloads queue writes on one shared editor, and build commits them. The getters do not see
 * queued values until build runs.
 */
package com.velleno.markerapp.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreUnits {

    private static final String FILE_NAME = "markerapp";

    private final SharedPreferences preferences;

    private SharedPreferences.Editor editor;

    public PreUnits(Context context) {
        preferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public int getIntData(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public String getStringData(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public boolean getBooleanData(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public PreUnits addData(String key, int value) {
        getEditor().putInt(key, value);
        return this;
    }

    /**
     * value 为 null 时删除该项，读取时得到默认值
     */
    public PreUnits addData(String key, String value) {
        getEditor().putString(key, value);
        return this;
    }

    public PreUnits addData(String key, boolean value) {
        getEditor().putBoolean(key, value);
        return this;
    }

    /**
     * 保存 addData 添加的数据
     */
    public void build() {
        // With no earlier addData there is no editor and nothing is written. Clearing the editor
        // afterwards makes the next addData start a new batch.
        if (editor != null) {
            editor.commit();
            editor = null;
        }
    }

    public void clear() {
        // This uses its own editor, so writes already queued by addData are kept and come back
        // when build later commits them.
        preferences.edit().clear().commit();
    }

    private SharedPreferences.Editor getEditor() {
        if (editor == null) {
            editor = preferences.edit();
        }
        return editor;
    }
}
