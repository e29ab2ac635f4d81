/*
 * Settings screen where the signed-in user changes nickname and avatar, both read from and written
 * back to the app-wide UserBean. A nickname is typed into a dialog and posted to the server. An
 * avatar comes from the camera or the gallery through the TakePhoto library, is cropped square and
 * compressed, then uploaded as a file. When either request succeeds, the returned value replaces
 * the field in the UserBean and bindData redraws the screen. Permission checks go through invoke
 * and onRequestPermissionsResult, which share the pending invokeParam, and onActivityResult
 * forwards every result to the photo helper.
 */
package com.velleno.markerapp.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoImpl;
import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.InvokeParam;
import com.jph.takephoto.model.TContextWrap;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.permission.InvokeListener;
import com.jph.takephoto.permission.PermissionManager;
import com.jph.takephoto.permission.TakePhotoInvocationHandler;
import com.loopj.android.http.RequestParams;
import com.velleno.markerapp.MarketApp;
import com.velleno.markerapp.R;
import com.velleno.markerapp.base.BaseActivity;
import com.velleno.markerapp.bean.UserBean;
import com.velleno.markerapp.dialog.MyAlertDialog;
import com.velleno.markerapp.dialog.MyProgressDialog;
import com.velleno.markerapp.dialog.SelectBottomDialog;
import com.velleno.markerapp.net.HttpFileClient;
import com.velleno.markerapp.net.HttpNetClient;
import com.velleno.markerapp.net.MapHttpResponseHandler;
import com.velleno.markerapp.utils.CommonUtils;
import com.velleno.markerapp.utils.FileUtils;
import com.velleno.markerapp.utils.ImageLoadFresco;
import com.velleno.markerapp.utils.ToastHelper;
import com.velleno.markerapp.view.TitleBar;

import cz.msebera.android.httpclient.Header;

import java.io.File;

public class UserActivity extends BaseActivity implements TakePhoto.TakeResultListener, InvokeListener {

    public static final int REQUEST_CODE = 111;

    @Bind(R.id.title_bar)
    protected TitleBar titleBar;

    @Bind(R.id.text_user_nick)
    protected TextView userNick;

    @Bind(R.id.image_user_icon)
    protected SimpleDraweeView userIcon;

    @Bind(R.id.btn_user_icon)
    protected View btnIcon;

    @Bind(R.id.btn_user_nick)
    protected View btnNick;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user;
    }

    @Override
    protected String getTAG() {
        return null;
    }

    private MyProgressDialog dialog;
    @Override
    protected void initView() {
        // The progress dialog is created here so both server callbacks can show and dismiss it.
        dialog = new MyProgressDialog(this);
        titleBar.setTitle("设置");
    }

    @Override
    protected void bindData() {
        // Reads the cached user; the avatar falls back to the launcher icon if it cannot be
        // loaded.
        UserBean userBean = MarketApp.getInstance().getUserBean();
        userNick.setText(userBean.nick);
        new ImageLoadFresco.LoadImageFrescoBuilder(this,userIcon,userBean.icon)
                .setFailureImage(getResources().getDrawable(R.drawable.ic_launcher))
                .build();
    }

    @Override
    protected void initListener() {
        titleBar.setBackListener(view -> finish());
        btnIcon.setOnClickListener(view-> selectImage());
        btnNick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new MyAlertDialog(UserActivity.this).setEditText(true)
                        .setTitle("修改昵称")
                        .setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The nickname arrives through the button view's tag; a null or
                                // empty tag sends nothing.
                                if(!CommonUtils.isNullOrEmpty(v.getTag())){
                                    String strNick = v.getTag().toString();
                                    RequestParams params = new RequestParams();
                                    params.put("nick",strNick);
                                    dialog.show();
                                    HttpNetClient.post("/user/edit_nick/", params, new MapHttpResponseHandler() {
                                        @Override
                                        public void onSuccess(int statusCode, String data, String message, Header[] headers) {
                                            UserBean userBean = MarketApp.getInstance().getUserBean();
                                            // The server's returned data, not the typed text, is
                                            // stored as the new nick and saved back to the app
                                            // instance before the screen is redrawn.
                                            userBean.nick = data;
                                            MarketApp.getInstance().setUserBean(userBean);
                                            bindData();
                                            dialog.dismiss();
                                        }

                                        @Override
                                        public void onProgress(String percentNum) {

                                        }

                                        @Override
                                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                                            dialog.dismiss();
                                            // On failure, the server's response string is shown to
                                            // the user as a toast.
                                            ToastHelper.showToastMsg(UserActivity.this, responseString);
                                        }
                                    });
                                }
                            }
                        })
                        .show();
            }
        });
    }


    /**
     * 选择照片，更新头像
     */
    public void selectImage() {
        // Without external storage the picker is not offered, because the output image file lives
        // in the storage cache.
        if (!CommonUtils.isExistSdcard()) {
            Toast.makeText(UserActivity.this, "SD卡不存在，不能更改头像",
                    Toast.LENGTH_SHORT).show();
        } else {
            //设置输出图片保存路径
            File picFile = new File(FileUtils.getStorageCache(this, "Image"),
                    System.currentTimeMillis() + ".jpg");
            if (!picFile.exists()) {
                picFile.getParentFile().mkdirs();
            }
            // imageUri is the shared output target read later by both pick methods, so selectImage
            // must run before either of them.
            imageUri = Uri.fromFile(picFile);
            new SelectBottomDialog(this)
                    .addSheetItems(new String[]{"用相机拍照", "去相册选择"},
                            new int[]{Color.parseColor("#037BFF"),
                                    Color.parseColor("#037BFF")},
                            new SelectBottomDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    // Index 0 is the camera; any other index opens the gallery.
                                    switch (which) {
                                        case 0:
                                            selectPicFromCamera();
                                            break;
                                        default:
                                            selectPicFromLocal();
                                            break;
                                    }
                                }
                            })
                    .show();
        }
    }

    private Uri imageUri;

    public void selectPicFromLocal() {
        // The 1:1 aspect makes the avatar square, and compression from compressConfig is enabled
        // before the document picker opens.
        CropOptions cropOptions = new CropOptions.Builder()
                .setAspectX(1).setAspectY(1).setWithOwnCrop(false).create();
        getTakePhoto().onEnableCompress(compressConfig, true);
        getTakePhoto().onPickFromDocumentsWithCrop(imageUri, cropOptions);
    }

    public void selectPicFromCamera() {
        // Same square crop and compression as the gallery path, but the image is captured by the
        // camera into imageUri.
        CropOptions cropOptions = new CropOptions.Builder()
                .setAspectX(1).setAspectY(1).setWithOwnCrop(false).create();
        getTakePhoto().onEnableCompress(compressConfig, true);
        getTakePhoto().onPickFromCaptureWithCrop(imageUri, cropOptions);
    }


    /**
     * Compression settings shared by both pick paths: a size cap of 50 * 1024 = 51200 and at most
     * 800 pixels.
     */
    CompressConfig compressConfig = new CompressConfig.Builder().setMaxSize(50 * 1024)
            .setMaxPixel(800)
            .create();


    private TakePhoto takePhoto;

    /**
     * Created lazily and only once, and wrapped by the library's invocation handler bound to this
     * activity, which as the InvokeListener receives invoke calls for permission checks.
     */
    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
        }
        return takePhoto;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The helper sees every result first so it can finish a capture, pick or crop; then the
        // superclass handles it.
        getTakePhoto().onActivityResult(requestCode, resultCode, intent);
        super.onActivityResult(requestCode, resultCode, intent);
    }

    InvokeParam invokeParam;

    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        // A WAIT result means a permission request is in progress. The parameters are kept so
        // onRequestPermissionsResult can resume the call once the user answers.
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;
        }
        return type;
    }

    @Override
    public void takeSuccess(TResult result) {
        // The compressed file's path is shown in a toast, and that file is uploaded under the form
        // field "img".
        String imagePath = result.getImage().getCompressPath();
        ToastHelper.showToastMsg(this, imagePath);
        dialog.show();
        new HttpFileClient(this).setUrl("/user/upload_icon/")
                .setImagePath("img",result.getImage().getCompressPath())
                .setAsyncHttpResponseHandler(new MapHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String data, String message, Header[] headers) {
                        UserBean userBean = MarketApp.getInstance().getUserBean();
                        // As with the nickname, the server's returned data becomes the new icon
                        // value before the screen is redrawn.
                        userBean.icon = data;
                        MarketApp.getInstance().setUserBean(userBean);
                        bindData();
                        dialog.dismiss();
                    }

                    @Override
                    public void onProgress(String percentNum) {

                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        dialog.dismiss();
                        ToastHelper.showToastMsg(UserActivity.this,responseString);
                    }
                })
                .submit();
    }

    @Override
    public void takeFail(TResult result, String msg) {
        // A failed capture or pick only shows the library's message; no upload starts.
        ToastHelper.showToastMsg(this, msg);
    }

    @Override
    public void takeCancel() {
    }


    @Override
    public void onRequestPermissionsResult(final int requestCode,
                                           final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Turns the grant results into a permission type and lets the library resume or drop the
        // saved invokeParam accordingly.
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.handlePermissionsResult(this, type, invokeParam, this);
    }
}
