/*
 * Writes a byte array to a named file inside a directory, creating the directory if needed and
 * replacing any earlier file of that name.
 */
package com.velleno.markerapp.net;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class IMFileUtilBasic {

    @SuppressWarnings("unused")
    private static String TAG = IMFileUtilBasic.class.getSimpleName();

    public static void writeFile(String diskpath, String filename, byte[] bytes) {
        // Null or empty input does nothing: no directory is created and no existing file is
        // removed.
        if (bytes != null && bytes.length > 0) {

            File file = new File(diskpath);
            if (!file.exists()) {
                file.mkdirs();
            }

            file = new File(diskpath, filename);
            if (file.exists()) {
                file.delete();
            }

            FileOutputStream fos = null;
            // Errors are only printed, not thrown; the finally block closes the stream whether or
            // not the write succeeded.
            try {
                fos = new FileOutputStream(file);
                fos.write(bytes);
                fos.flush();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
