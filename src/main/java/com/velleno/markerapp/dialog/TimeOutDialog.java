/*
 * Shows a non-cancellable dialog in one of two modes. In VIP mode it loads a fixed image and shows
 * a button that dismisses it. Otherwise show starts a self-scheduling countdown that swaps in a
 * new image with a scale-in animation every second and then dismisses the dialog. The countdown
 * uses the times field and the scale animator set prepared in onCreate.
 */
package com.velleno.markerapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.velleno.markerapp.R;
import com.velleno.markerapp.utils.ImageLoadFresco;

public class TimeOutDialog extends Dialog {
    private boolean isVip = false;
    private int times = 3;
    private SimpleDraweeView imageView;
    private Button button;
    /**
     * The countdown uses image[2], then image[1], then image[0].
     */
    private int[] image = {R.drawable.no_one, R.drawable.no_two, R.drawable.no_three};
    AnimatorSet set = new AnimatorSet();

    public TimeOutDialog(@NonNull Context context) {
        super(context, R.style.AlertDialogStyle);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    public TimeOutDialog(@NonNull Context context, boolean isVip) {
        super(context, R.style.AlertDialogStyle);
        this.isVip = isVip;
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_time_out_layout);
        imageView = (SimpleDraweeView) findViewById(R.id.imageView5);
        button = (Button) findViewById(R.id.button2);

        // Both axes scale from 0 to 1 over 500 ms together, so each new image grows from its
        // centre point within half of its one-second step.
        ObjectAnimator oa1 = ObjectAnimator.ofFloat(imageView, "scaleX", 0F, 1F);
        oa1.setDuration(500);
        ObjectAnimator oa2 = ObjectAnimator.ofFloat(imageView, "scaleY", 0F, 1F);
        oa2.setDuration(500);
        set.playTogether(oa1, oa2);
        // With cancelling turned off, a non-VIP dialog has no visible button and can be closed
        // only by the countdown.
        if (isVip) {
            button.setVisibility(View.VISIBLE);
            new ImageLoadFresco.LoadImageFrescoBuilder(getContext(), imageView, "/image/vip.png").build();
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        } else {
            button.setVisibility(View.GONE);
        }
    }

    @Override
    public void show() {
        super.show();
        // onCreate has already run inside super.show, so imageView and the animator set exist
        // before countDown uses them.
        if (!isVip) {
            countDown();
        }
    }

    // Counts down 3..1 with a pop-in animation, one step per second, then closes
    private void countDown() {
        // With times starting at 3, the steps are 2, 1 and 0, each showing an image. The fourth
        // call reaches -1 and dismisses, about three seconds after show. The count is never reset,
        // so a later show on the same instance dismisses the dialog at once.
        times--;
        if (times < 0) {
            dismiss();
        } else {
            imageView.setImageResource(image[times]);
            // The scale is reset to 0 before set.start() so each image pops in from nothing
            // instead of starting at full size.
            imageView.setScaleX(0);
            imageView.setScaleY(0);
            set.start();
            // Each step schedules the next on a new Handler bound to the calling thread, so show
            // must be called on a thread with a Looper.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    countDown();
                }
            }, 1000);
        }
    }
}
