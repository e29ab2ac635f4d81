/*
 * Shows a titled list of text choices and reports which one the user picked. The setters store the
 * menu array, title and listener. onCreate builds a BaseAdapter over the array, and each row's
 * click handler dismisses the dialog and then calls back with the row's index.
 */
package com.velleno.markerapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velleno.markerapp.R;
import com.velleno.markerapp.view.MyListView;

public class SelectCheckDialog extends Dialog {
    private String strTitle;
    private TextView textTitle;
    private String[] checkMenu;
    private OnMenuCheckListener onMenuCheckListener;

    public SelectCheckDialog(Context context) {
        super(context, R.style.AlertDialogStyle);
    }

    /**
     * The array must be set before the dialog is first shown, because getCount reads its length
     * directly once the adapter is attached in onCreate.
     */
    public SelectCheckDialog setMenus(String[] menus) {
        this.checkMenu = menus;
        return this;
    }

    public SelectCheckDialog setOnMenuCheckListener(OnMenuCheckListener listener) {
        this.onMenuCheckListener = listener;
        return this;
    }

    public SelectCheckDialog setStrTitle(String strTitle) {
        this.strTitle = strTitle;
        return this;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_select_check_layout);
        textTitle = (TextView) findViewById(R.id.select_check_title);
        MyListView listView = (MyListView) findViewById(R.id.dialog_select_check_listView);
        DialogSelectCheckAdapter adapter = new DialogSelectCheckAdapter();
        listView.setAdapter(adapter);
        // A null title leaves whatever text the layout provides.
        if (strTitle != null) {
            textTitle.setText(strTitle);
        }
    }

    private class DialogSelectCheckAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return checkMenu.length;
        }

        @Override
        public Object getItem(int position) {
            return checkMenu[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            DialogSelectCheckHolder checkHolder;
            // Recycled rows reuse the holder stored in the view's tag, so findViewById runs once
            // per inflated row.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_select_check_item, null);
                checkHolder = new DialogSelectCheckHolder(convertView);
                convertView.setTag(checkHolder);
            } else {
                checkHolder = (DialogSelectCheckHolder) convertView.getTag();
            }
            checkHolder.itemText.setText(checkMenu[position]);
            // The last row gets the bottom-edge background. For example, with three menus only
            // position 2 satisfies 2 + 1 == 3, and positions 0 and 1 get the middle background.
            if (position + 1 == checkMenu.length) {
                checkHolder.itemText.setBackgroundResource(R.drawable.select_bot_white);
            } else {
                checkHolder.itemText.setBackgroundResource(R.drawable.select_mid_white);
            }
            checkHolder.itemText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener set, a tap does nothing and the dialog stays open.
                    // Otherwise the dialog is dismissed before onChecked runs, so the callback can
                    // safely open another dialog.
                    if (onMenuCheckListener != null) {
                        dismiss();
                        onMenuCheckListener.onChecked(position);
                    }
                }
            });
            return convertView;
        }
    }

    /**
     * RecyclerView.ViewHolder is used here only as a container for the row's text view.
     */
    private class DialogSelectCheckHolder extends RecyclerView.ViewHolder {
        public final TextView itemText;

        public DialogSelectCheckHolder(View itemView) {
            super(itemView);
            itemText = (TextView) itemView.findViewById(R.id.item_text);
        }
    }

    public interface OnMenuCheckListener {
        void onChecked(int position);
    }
}
