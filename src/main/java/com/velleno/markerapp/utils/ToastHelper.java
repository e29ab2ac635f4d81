/*
 * Shows a short toast, an alert with one confirm button, or a confirm/cancel alert whose listener
 * runs only for the confirm button.
 */
package com.velleno.markerapp.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

public class ToastHelper {

    public static void showToastMsg(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showDialog(Context context, String msg) {
        // With a null listener, tapping the button still closes the dialog.
        new AlertDialog.Builder(context)
                .setMessage(msg)
                .setPositiveButton("确定", null)
                .show();
    }

    /**
     * 确认对话框，点击确定时执行 listener
     */
    public static void showDialog(Context context, String msg, DialogInterface.OnClickListener listener) {
        // The cancel button has no listener and only closes the dialog.
        new AlertDialog.Builder(context)
                .setMessage(msg)
                .setPositiveButton("确定", listener)
                .setNegativeButton("取消", null)
                .show();
    }
}
