/*
 * Builds a configurable alert with an optional title, message, input box, custom view and one or
 * two buttons. The chained setters only record text and boolean show-flags in fields. onCreate
 * hides every part of the layout and then calls setLayout once, which reads those fields to decide
 * what becomes visible. For this reason every setter except setMsgGravity must be called before
 * the dialog is first shown; later calls change fields that are never read again. The positive
 * button passes any typed input to its listener through the clicked view's tag.
 */
package com.velleno.markerapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velleno.markerapp.R;

/**
 * <p>[预警信息窗口]</p>
 */
public class MyAlertDialog extends Dialog {

    private View img_line;
    private String title;//题目
    private String msgText;//信息内容
    private String editText;//编辑文本内容
    private String positiveText;//确认按钮文字
    private String negativeText;//取消按钮文字
    private Button btn_pos;//确认按钮
    private Button btn_neg;//取消按钮
    private TextView txt_title;//题目
    private TextView txt_msg;//信息内容
    private EditText editText_result;//编辑框
    private LinearLayout lLayout_bg;
    /**
     * These listeners may be null. The click handlers check for null, so a button without a
     * listener still dismisses the dialog.
     */
    private android.view.View.OnClickListener positiveButtonListener;//单击确认事件
    private android.view.View.OnClickListener negativeButtonListener;//单击取消事件
    private boolean showTitle = false;//显示题目
    private boolean showMsg = false;//显示信息内容
    private boolean showEditText = false;//显示编辑内容
    private boolean showLayout = false;//显示自定义布局
    private boolean showPosBtn = false;//显示单击确认事件
    private boolean showNegBtn = false;//显示单击取消事件
    private boolean isNumberSign = false;//是否数字化
    private LinearLayout dialog_Group;//自定义布局外框
    private View layoutView;//自定义布局
    private Integer msgGravity;//信息内容对齐
    private InputMethodManager imm;// 输入管理者

    public MyAlertDialog(Context context) {
        super(context, R.style.AlertDialogStyle);
        // The input manager is fetched at construction so the positive button can hide the soft
        // keyboard before the dialog goes away.
        imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.toast_view_alertdialog);

        // Each part is hidden here first, and setLayout then shows only what the flags ask for, so
        // anything not requested stays GONE.
        lLayout_bg = (LinearLayout) findViewById(R.id.lLayout_bg);
        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_title.setVisibility(View.GONE);
        txt_msg = (TextView) findViewById(R.id.txt_msg);
        txt_msg.setVisibility(View.GONE);
        editText_result = (EditText) findViewById(R.id.edittxt_result);
        editText_result.setVisibility(View.GONE);
        dialog_Group = (LinearLayout) findViewById(R.id.dialog_Group);
        dialog_Group.setVisibility(View.GONE);
        btn_neg = (Button) findViewById(R.id.btn_neg);
        btn_neg.setVisibility(View.GONE);
        btn_pos = (Button) findViewById(R.id.btn_pos);
        btn_pos.setVisibility(View.GONE);
        img_line = findViewById(R.id.img_line);
        img_line.setVisibility(View.GONE);
        setLayout();

    }

    /**
     * 题目
     */
    public MyAlertDialog setTitle(String title) {
        showTitle = true;
        this.title = title;
        return this;
    }

    /**
     * 显示编辑内容
     */
    public MyAlertDialog setEditText(String text) {
        showEditText = true;
        this.editText = text;
        return this;
    }

    /**
     * Unlike the String overload, this only toggles visibility and leaves any earlier text in
     * place. Passing false hides an input that was requested before.
     */
    public MyAlertDialog setEditText(boolean bool) {
        showEditText = bool;
        return this;
    }

    public MyAlertDialog setEditNumber() {
        isNumberSign = true;
        return this;
    }

    /**
     * This sets the same flag as setEditNumber, so both limit the input to unsigned whole digits.
     */
    public MyAlertDialog setEditPhone() {
        isNumberSign = true;
        return this;
    }

    /**
     * 返回输入值
     */
    public String getResult() {
        // editText_result is assigned in onCreate, so this works only after the dialog has been
        // created.
        return editText_result.getText().toString();
    }

    /**
     * 信息内容
     */
    public MyAlertDialog setMsg(String msgText) {
        showMsg = true;
        this.msgText = msgText;
        return this;
    }

    /**
     * Before onCreate, txt_msg is still null and the gravity is only stored for setLayout to
     * apply. After onCreate it takes effect immediately.
     */
    public MyAlertDialog setMsgGravity(int gravity) {
        msgGravity = gravity;
        if (txt_msg != null) {//已显示
            txt_msg.setGravity(gravity);
        }
        return this;
    }

    /**
     * 显示自定义布局
     */
    public MyAlertDialog setView(View view) {
        // A null view clears the flag, so an earlier non-null view is kept but not added.
        showLayout = true;
        if (view == null) {
            showLayout = false;
        } else {
            layoutView = view;
        }
        return this;
    }

    /**
     * 单击确认事件
     */
    public MyAlertDialog setPositiveButton(String text, View.OnClickListener listener) {
        showPosBtn = true;
        positiveText = text;
        positiveButtonListener = listener;
        return this;
    }

    /**
     * 单击取消事件
     */
    public MyAlertDialog setNegativeButton(String text, View.OnClickListener listener) {
        showNegBtn = true;
        negativeText = text;
        negativeButtonListener = listener;
        return this;
    }

    /**
     * 设置布局内容
     */
    private void setLayout() {
        // A title that was never set is null, not "", so it goes to the else branch and is passed
        // to setText as null. Only an explicit empty string gets the fallback text.
        if ("".equals(title)) {
            txt_title.setText("标题");
        } else {
            txt_title.setText(title);
        }

        // When neither a title nor a message was requested, the title slot still shows a fallback
        // word so the dialog is never headless. This text overrides the one set just above.
        if (!showTitle && !showMsg) {
            txt_title.setText("提示");
            txt_title.setVisibility(View.VISIBLE);
        }

        if ("".equals(msgText)) {
            txt_msg.setText("内容");
        } else {
            txt_msg.setText(msgText);
        }

        if (showTitle) {
            txt_title.setVisibility(View.VISIBLE);
        }

        if ("".equals(editText)) {
            editText_result.setHint("内容");
        } else {
            editText_result.setText(editText);
        }

        if (showEditText) {
            editText_result.setVisibility(View.VISIBLE);
            // DigitsKeyListener(false, false) accepts only the digits 0 to 9, with no sign and no
            // decimal point.
            if (isNumberSign) {
                editText_result.setKeyListener(new DigitsKeyListener(false,
                        false));
            }
        }

        if (showMsg) {
            txt_msg.setVisibility(View.VISIBLE);
        }

        if (msgGravity != null) {
            txt_msg.setGravity(msgGravity);
        }

        if (positiveText != null && !"".equals(positiveText)) {
            btn_pos.setText(positiveText);
        } else {
            btn_pos.setText("确定");
        }

        btn_pos.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (showEditText) {
                    // The current input is stored as the view's tag before the listener runs, so
                    // the caller can read it with v.getTag() inside onClick.
                    v.setTag(getResult());
                }
                // 关闭软键盘
                imm.hideSoftInputFromWindow(
                        editText_result.getWindowToken(), 0);
                // The listener runs before dismiss, so it still sees the dialog and its views as
                // they were.
                if (positiveButtonListener != null) {
                    positiveButtonListener.onClick(v);
                }
                dismiss();
            }
        });

        if (negativeText != null && !"".equals(negativeText)) {
            btn_neg.setText(negativeText);
        } else {
            btn_neg.setText("取消");
        }

        btn_neg.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (negativeButtonListener != null) {
                    negativeButtonListener.onClick(v);
                }
                dismiss();

            }
        });

        if (showLayout) {
            // The custom view is added only once, because setLayout runs only from onCreate.
            dialog_Group.addView(layoutView, LayoutParams.FILL_PARENT,
                    LayoutParams.FILL_PARENT);
            dialog_Group.setVisibility(View.VISIBLE);
        }

        // With no button requested, the positive button alone is shown with the default text. Its
        // listener is replaced by a plain dismiss, which drops the handler set earlier.
        if (!showPosBtn && !showNegBtn) {
            btn_pos.setText("确定");
            btn_pos.setVisibility(View.VISIBLE);
            btn_pos.setBackgroundResource(R.drawable.alertdialog_single_selector);
            btn_pos.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
        // With both buttons, each gets an edge-specific background and the divider line between
        // them is shown.
        if (showPosBtn && showNegBtn) {
            btn_pos.setVisibility(View.VISIBLE);
            btn_pos.setBackgroundResource(R.drawable.alertdialog_right_selector);
            btn_neg.setVisibility(View.VISIBLE);
            btn_neg.setBackgroundResource(R.drawable.alertdialog_left_selector);
            img_line.setVisibility(View.VISIBLE);
        }
        if (showPosBtn && !showNegBtn) {
            btn_pos.setVisibility(View.VISIBLE);
            btn_pos.setBackgroundResource(R.drawable.alertdialog_single_selector);
        }
        if (!showPosBtn && showNegBtn) {
            btn_neg.setVisibility(View.VISIBLE);
            btn_neg.setBackgroundResource(R.drawable.alertdialog_single_selector);
        }
    }
}
