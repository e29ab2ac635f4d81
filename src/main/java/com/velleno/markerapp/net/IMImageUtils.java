package com.velleno.markerapp.net;

import android.content.Context;
import android.database.Cursor;
import android.media.ExifInterface;
import android.net.Uri;
import android.text.TextUtils;

import java.io.IOException;

public class IMImageUtils {
    private static final String TAG = "IMImageUtils";
    private static final int[] THUMNAIL_SIZE = new int[]{91700, 367500};
    private static final float[] ROUND_RADIUS_MULTIPLE = new float[]{0.5F, 1.0F};

    public IMImageUtils() {
    }

    public static int getOrientation(String imagePath, Context context, Uri photoUri) {
        int rotate = 0;
        Cursor cursor = null;
        if (!TextUtils.isEmpty(imagePath)) {
            try {
                ExifInterface e = new ExifInterface(imagePath);
                int ori = e.getAttributeInt("Orientation", 1);
                switch (ori) {
                    case 3:
                        rotate = 180;
                        break;
                    case 6:
                        rotate = 90;
                        break;
                    case 8:
                        rotate = 270;
                }
            } catch (IOException var11) {
                var11.printStackTrace();
            }
        } else if (context != null && photoUri != null) {
            try {
                cursor = context.getContentResolver().query(photoUri, new String[]{"orientation"}, (String) null, (String[]) null, (String) null);
                if (cursor == null || cursor.getCount() != 1) {
                    return rotate;
                }

                cursor.moveToFirst();
                rotate = cursor.getInt(0);
            } catch (Throwable var12) {
                var12.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }

            }
        }

        return rotate;
    }

}
