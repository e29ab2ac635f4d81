/*
 * A bottom sheet dialog: the constructor pins the window to the bottom at full width and wires the
 * cancel row to dismiss, and addSheetItems appends a tappable text row for each item that
 * dismisses the dialog and reports its index.
 */
package com.velleno.markerapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velleno.markerapp.R;
import com.velleno.markerapp.utils.Utils;

/**
 * 底部弹出的选择菜单
 */
public class SelectBottomDialog extends Dialog {

    private final LinearLayout itemLayout;

    public SelectBottomDialog(Context context) {
        super(context, R.style.AlertDialogStyle);
        setContentView(R.layout.dialog_select_bottom);
        itemLayout = (LinearLayout) findViewById(R.id.select_bottom_items);
        findViewById(R.id.select_bottom_cancel).setOnClickListener(v -> dismiss());
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * 添加菜单项
     *
     * @param items    菜单文字
     * @param colors   文字颜色（可为null）
     * @param listener 点击监听
     */
    public SelectBottomDialog addSheetItems(String[] items, int[] colors, OnSheetItemClickListener listener) {
        // items must not be null; each call appends to the rows already added, and the method
        // returns this so calls can be chained.
        for (int i = 0; i < items.length; i++) {
            // which is copied on each iteration so each row's click reports its own index.
            final int which = i;
            TextView item = new TextView(getContext());
            item.setText(items[i]);
            item.setTextSize(16);
            item.setGravity(Gravity.CENTER);
            // colors may be shorter than items: with three items and one color, row 0 takes
            // colors[0] and rows 1 and 2 take the default color.
            item.setTextColor(colors != null && i < colors.length ? colors[i] : Color.parseColor("#037BFF"));
            item.setBackgroundResource(R.drawable.select_mid_white);
            int padding = Utils.dp2px(getContext(), 14);
            item.setPadding(0, padding, 0, padding);
            item.setOnClickListener(v -> {
                dismiss();
                if (listener != null) listener.onClick(which);
            });
            itemLayout.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return this;
    }

    public interface OnSheetItemClickListener {
        void onClick(int which);
    }
}
