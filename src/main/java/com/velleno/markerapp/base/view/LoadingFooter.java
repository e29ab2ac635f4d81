/*
 * A footer row with one text view whose text follows a three-value state: a no-more message, a
 * loading message, or empty.
 */
package com.velleno.markerapp.base.view;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velleno.markerapp.R;

/**
 * 列表底部加载更多视图
 */
public class LoadingFooter extends LinearLayout {

    public enum State {
        Normal, TheEnd, Loading
    }

    private final TextView mTextView;

    public LoadingFooter(Context context) {
        super(context);
        inflate(context, R.layout.view_loading_footer, this);
        mTextView = (TextView) findViewById(R.id.loading_footer_text);
    }

    public void setState(State state) {
        switch (state) {
            case TheEnd:
                mTextView.setText("没有更多了");
                break;
            case Loading:
                mTextView.setText("加载中...");
                break;
            // Normal falls here, clearing the text while the footer view stays in the list.
            default:
                mTextView.setText("");
                break;
        }
    }
}
