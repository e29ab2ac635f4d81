// Stand-in for the photo picker library's TakePhoto interface (com.jph.takephoto, not served):
// pick from the camera or the gallery, cropped and compressed; the answer goes to a TakeResultListener.
package com.jph.takephoto.app;

import android.content.Intent;
import android.net.Uri;

import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TResult;

public interface TakePhoto {

    void onPickFromCaptureWithCrop(Uri outPutUri, CropOptions options);
    void onPickFromDocumentsWithCrop(Uri outPutUri, CropOptions options);
    void onEnableCompress(CompressConfig config, boolean showCompressDialog);
    void onActivityResult(int requestCode, int resultCode, Intent data);

    interface TakeResultListener {

        void takeSuccess(TResult result);
        void takeFail(TResult result, String msg);
        void takeCancel();
    }
}
