/*
 * Shows a modal image dialog whose picture path comes from the supplied map under "p_image". The
 * constructor stores the map and turns off back-press and outside-touch cancelling. As a result
 * the dialog closes only through its button or its close icon, and onCreate wires both of them to
 * dismiss.
 */
package com.velleno.markerapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.velleno.markerapp.R;
import com.velleno.markerapp.utils.ImageLoadFresco;

import java.util.Map;

public class CycleMainDialog extends Dialog {
    private int times = 3;
    private SimpleDraweeView imageView;
    private Button button;
    private ImageView closeImage;
    private int[] image = {R.drawable.no_one, R.drawable.no_two, R.drawable.no_three};
    AnimatorSet set = new AnimatorSet();
    private Map<String, Object> dataMap;

    public CycleMainDialog(@NonNull Context context, Map<String, Object> dataMap) {
        super(context, R.style.AlertDialogStyle);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // The map is read only in onCreate, so it must already hold a non-null "p_image" value
        // when the dialog is first shown, because toString is called on that value directly.
        this.dataMap = dataMap;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_cycle_layout);
        imageView = (SimpleDraweeView) findViewById(R.id.imageView5);
        button = (Button) findViewById(R.id.button2);
        closeImage = (ImageView) findViewById(R.id.imageView7);
        ObjectAnimator oa1 = ObjectAnimator.ofFloat(imageView, "scaleX", 0F, 1F);
        oa1.setDuration(500);
        ObjectAnimator oa2 = ObjectAnimator.ofFloat(imageView, "scaleY", 0F, 1F);
        oa2.setDuration(500);
        set.playTogether(oa1, oa2);
        button.setVisibility(View.VISIBLE);
        // build() hands the path and the drawee view to the app's Fresco loader, and no other step
        // in this dialog waits for that load to finish.
        new ImageLoadFresco.LoadImageFrescoBuilder(getContext(), imageView, dataMap.get("p_image").toString()).build();
        button.setOnClickListener(v -> {
            dismiss();
        });
        closeImage.setOnClickListener(v -> dismiss());
    }

    @Override
    public void show() {
        super.show();
    }
}
