/*
 * Builds and sends a multipart POST that carries images and other files. Callers chain setters to
 * queue image paths, file paths, the URL, base params and a response handler, then call submit.
 * When images are queued, submit prepares each one (optionally as a thumbnail) on a worker thread,
 * stores the results in imageData, and posts a message so that sendMain runs on the handler's
 * thread; otherwise sendMain runs at once. sendMain adds imageData and filesData to requestParams
 * and posts them through HttpNetClient.
 */
package com.velleno.markerapp.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.velleno.markerapp.utils.MD5;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HttpFileClient {
    private String url;
    private RequestParams requestParams = new RequestParams();
    private AsyncHttpResponseHandler asyncHttpResponseHandler;
    private boolean thumb = false;
    /**
     * Prepared image files per form key, filled by the worker thread in submit and read by
     * sendMain.
     */
    private Map<String, File[]> imageData;
    /**
     * Image paths per form key as queued by the setters; a later call with the same key replaces
     * the earlier list.
     */
    private Map<String, List<String>> imageMap;
    private Map<String, File> filesData;//文件集合
    private Context context;
    private int widthpixels;
    private int heightpixels;

    /**
     * Bound to the looper of the thread that constructs this client, so construction must happen
     * on a thread with a looper; its message only signals that image preparation is done.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            sendMain();
        }
    };

    public HttpFileClient(Context context) {
        this.context = context;
        imageData = new HashMap();
        imageMap = new HashMap();
        filesData = new HashMap();
        // Measures the bounds passed to the thumbnail step: full screen width, and screen height
        // less 32 dp, e.g. 2000 px at density 3.0 gives 2000 - 96 = 1904.
        if (widthpixels == 0) {
            widthpixels = context.getResources().getDisplayMetrics().widthPixels;
            heightpixels = (int) (context.getResources().getDisplayMetrics().heightPixels - 2 * 16 * context.getResources().getDisplayMetrics().density);
        }
    }

    /**
     * 是否要求设置为缩略图
     */
    public HttpFileClient setIsThumb(boolean isOrigin) {
        // The flag is inverted: passing true asks for original images, so no thumbnails are made.
        this.thumb = !isOrigin;
        return this;
    }

    public HttpFileClient setImagePath(String key, String imagePath) {
        // Null or empty paths are ignored, leaving any list already queued for the key.
        if (imagePath != null && !TextUtils.isEmpty(imagePath)) {
            List<String> imagePaths = new ArrayList<String>();
            imagePaths.add(imagePath);
            imageMap.put(key, imagePaths);
        }
        return this;
    }

    public HttpFileClient setImagePaths(String key, ArrayList<String> imagePaths) {
        // A null or empty list is ignored rather than clearing the key.
        if (imagePaths != null && imagePaths.size() != 0) {
            imageMap.put(key, imagePaths);
        }
        return this;
    }


    public HttpFileClient setFilePath(String key, String filePath) {
        if (filePath != null && !TextUtils.isEmpty(filePath)) {
            File sendFile = new File(filePath);
            // Only existing files are queued; a missing path is dropped without notice.
            if (sendFile.exists()) {
                if (filesData == null) {
                    filesData = new HashMap();
                }
                filesData.put(key, sendFile);
            }
        }
        return this;
    }

    public HttpFileClient setImagePaths(String key, List<String> imagePaths) {
        if (imagePaths != null) {
            ArrayList<String> list = new ArrayList<String>();
            for (String s : imagePaths) {
                // Entries made only of digits are skipped, e.g. ["12", "/a.jpg"] queues just
                // "/a.jpg"; unlike the other overload, an empty result list is still stored for
                // the key.
                if (!s.matches("[0-9]*")) {
                    list.add(s);
                }
            }
            imageMap.put(key, list);
        }
        return this;
    }

    public HttpFileClient setUrl(String url) {
        this.url = url;
        return this;
    }

    public HttpFileClient setRequestParams(final RequestParams requestParams) {
        // Null resets to a fresh params object so sendMain can always put into it.
        if (null == requestParams) {
            this.requestParams = new RequestParams();
        } else {
            this.requestParams = requestParams;
        }
        return this;
    }

    public HttpFileClient setAsyncHttpResponseHandler(AsyncHttpResponseHandler asyncHttpResponseHandler) {
        this.asyncHttpResponseHandler = asyncHttpResponseHandler;
        return this;
    }

    public void submit() {
        // Image preparation does file work, so it runs off the calling thread; without images the
        // post goes out directly.
        if (imageMap != null && imageMap.size() != 0) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (imageMap != null && imageMap.size() > 0) {
                        ArrayList<String> keylist = new ArrayList<String>(imageMap.keySet());
                        for (int i = 0; i < keylist.size(); i++) {
                            String key = keylist.get(i);
                            List<String> pathlist = imageMap.get(key);
                            File[] files = new File[pathlist.size()];
                            for (int j = 0; j < pathlist.size(); j++) {
                                String imagePath = pathlist.get(j);
                                File sendFile = new File(imagePath);
                                // The rotation comes from EXIF only, since no Uri is passed.
                                int orientation = IMImageUtils.getOrientation(imagePath, context, null);
                                String thumbPath = imagePath;
                                Bitmap thumbBitmap = null;
                                if (thumb) {
                                    // The thumbnail is named from MD5.MD5Hash of the source path,
                                    // so the same source always maps to the same thumbnail file.
                                    thumbPath = StorageConstant.getFilePath() + File.separator + MD5.MD5Hash(imagePath) + ".jpg";//缩略图的路径
                                    thumbBitmap = IMThumbnailUtils.compressFileAndRotateToBitmapThumb(imagePath, widthpixels, heightpixels, orientation, thumbPath, true);//生成缩略图
                                }
                                File sendFilePath = new File(thumbPath);
                                // A null bitmap means thumbnails were off or could not be made,
                                // and the original file is sent instead.
                                if (thumbBitmap != null) {//缩略图创建成功
                                    if (sendFilePath.exists() && sendFilePath.isFile()) {//缩略图存在
                                        System.out.println(thumbPath);
                                        sendFile = sendFilePath;//上传缩略图
                                        files[j] = sendFile;
                                    }

                                } else {
                                    System.out.println(imagePath);
                                    sendFile = new File(imagePath);//上传原图
                                    files[j] = sendFile;
                                }
                            }
                            imageData.put(key, files);
                        }
                    }
                    // Signals the handler so that sendMain runs on the handler's thread after
                    // every key has been stored.
                    handler.sendMessage(new Message());

                }
            }).start();
        } else {
            sendMain();
        }
    }

    private void sendMain() {
        try {
            if (imageData != null && imageData.size() > 0) {
                List<String> keylist = new ArrayList<String>(imageData.keySet());
                for (int i = 0; i < keylist.size(); i++) {
                    String key = keylist.get(i);
                    File[] files = imageData.get(key);
                    // A single image goes under the plain key, several under key + "[]" as an
                    // array field; all are labelled image/png whatever their format.
                    if (files.length == 1) {
                        System.out.println("-----" + key + "-----" + files.length);
                        requestParams.put(key, files, "image/png", null);
                    } else
                        requestParams.put(key + "[]", files, "image/png", null);
                }
            }
            if (filesData != null && filesData.size() > 0) {//存在文件上传的情况
                List<String> keyList = new ArrayList<String>(filesData.keySet());
                for (int i = 0; i < keyList.size(); i++) {
                    // Non-image files always use the key + "[]" form and the video/mpeg4 type.
                    requestParams.put(keyList.get(i) + "[]", filesData.get(keyList.get(i)), "video/mpeg4", null);
                }
            }
            HttpNetClient.post(url, requestParams, asyncHttpResponseHandler);
        } catch (Exception e) {
            // Any failure while adding parts or posting is reported to the handler as status 444
            // with the exception.
            asyncHttpResponseHandler.onFailure(444, null, null, e);
            e.printStackTrace();
        }
    }
}
