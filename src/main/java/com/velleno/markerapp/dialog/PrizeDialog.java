/*
 * Shows a non-cancellable prize card filled from a map with keys "p_name", "p_pic" and "p_cycle".
 * onCreate applies each key only when CommonUtils.isNullOrEmpty reports a value for it. With
 * "p_cycle" present, the show label opens CycleActivity with that value as the "cycle_id" extra.
 * The close label always dismisses.
 */
package com.velleno.markerapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.velleno.markerapp.R;
import com.velleno.markerapp.activity.CycleActivity;
import com.velleno.markerapp.utils.CommonUtils;
import com.velleno.markerapp.utils.ImageLoadFresco;

import java.util.Map;

public class PrizeDialog extends Dialog {
    private int times = 3;
    private SimpleDraweeView prizeImage;
    private TextView prizeName;
    private TextView prizeClose;
    private TextView prizeShow;
    private Map<String, Object> prizeMap;

    public PrizeDialog(@NonNull Context context, Map<String, Object> prizeMap) {
        super(context, R.style.AlertDialogStyle);
        // The map is read only in onCreate, so changes made to it before the first show are still
        // picked up.
        this.prizeMap = prizeMap;
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_prize_layout);
        prizeImage = (SimpleDraweeView) findViewById(R.id.prize_image);
        prizeClose = (TextView) findViewById(R.id.prize_close);
        prizeName = (TextView) findViewById(R.id.prize_name);
        prizeShow = (TextView) findViewById(R.id.prize_show);
        // With a null map, no field is filled and no show handler is set, so only closing works.
        if (prizeMap != null) {
            if (!CommonUtils.isNullOrEmpty(prizeMap.get("p_name"))) {
                prizeName.setText(prizeMap.get("p_name").toString());
            }
            if (!CommonUtils.isNullOrEmpty(prizeMap.get("p_pic"))) {
                new ImageLoadFresco.LoadImageFrescoBuilder(getContext(), prizeImage, prizeMap.get("p_pic").toString()).build();
            }
            if (!CommonUtils.isNullOrEmpty(prizeMap.get("p_cycle"))) {
                // Opening CycleActivity does not dismiss this dialog; it stays open underneath
                // until the user presses close.
                prizeShow.setOnClickListener(v -> getContext().startActivity(new Intent(getContext(), CycleActivity.class).putExtra("cycle_id", prizeMap.get("p_cycle").toString())));
            }
        }
        prizeClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void show() {
        super.show();
    }
}
