/*
 * Works out how many degrees an image is rotated, from the EXIF data of a file path or, when there
 * is no path, from the orientation column of a content Uri.
 */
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
        // A non-empty path takes priority; the Uri is consulted only when the path is empty and
        // both context and Uri are given.
        if (!TextUtils.isEmpty(imagePath)) {
            try {
                ExifInterface exif = new ExifInterface(imagePath);
                int orientation = exif.getAttributeInt("Orientation", ExifInterface.ORIENTATION_NORMAL);
                // Only the three plain rotations map to degrees; normal, flipped, transposed or
                // missing tags all leave 0.
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        rotate = 180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        rotate = 90;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        rotate = 270;
                }
            } catch (IOException e) {
                // An unreadable file yields 0.
                e.printStackTrace();
            }
        } else if (context != null && photoUri != null) {
            try {
                cursor = context.getContentResolver().query(photoUri, new String[]{"orientation"}, null, null, null);
                // The Uri must match exactly one row; zero or several rows yield 0.
                if (cursor == null || cursor.getCount() != 1) {
                    return rotate;
                }

                cursor.moveToFirst();
                rotate = cursor.getInt(0);
            } catch (Throwable e) {
                // Any query error also yields 0, and the cursor is closed in finally on every
                // path, including the early return.
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }

            }
        }

        return rotate;
    }

}
