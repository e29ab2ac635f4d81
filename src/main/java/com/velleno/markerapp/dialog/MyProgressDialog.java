/*
 * Wraps a centred, non-outside-cancellable progress dialog with an optional message line. The
 * layout is inflated in the constructor, so setMessage can be used before show. The showHide
 * variants show the dialog and schedule a dismiss on the calling thread's Handler.
 */
package com.velleno.markerapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.velleno.markerapp.R;

/**
 * 进度框显示消息
 */
public class MyProgressDialog extends Dialog {
    private TextView message;

    public MyProgressDialog(Context context) {
        this(context, R.style.CustomProgressDialog);
    }

    public MyProgressDialog(Context context, int theme) {
        super(context, theme);
        this.setContentView(R.layout.myprogressdialog);
        this.getWindow().getAttributes().gravity = Gravity.CENTER;
        // 按空白处不能取消动画
        this.setCanceledOnTouchOutside(false);
        message = (TextView) findViewById(R.id.dialog_message);
        // The message line starts hidden and becomes visible only once setMessage is called.
        message.setVisibility(View.GONE);
    }

    public void setMessage(CharSequence msg) {
        message.setText(msg);
        message.setVisibility(View.VISIBLE);
    }

    public void showHide() {
        show();
        // new Handler() binds to the current thread's Looper, so showHide must be called on a
        // thread that has one, such as the main thread. The dismiss then fires 500 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, 500);
    }

    public void showHide(int time) {
        show();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, time);

    }

    @Override
    public void show() {
        // The isShowing check makes repeated show calls, including those made by showHide,
        // harmless while the dialog is already visible.
        if (!isShowing()) {
            super.show();
        }
    }

}
