/*
 * Sets up Fresco for one SimpleDraweeView. A constructor fixes the image URI, optional setters
 * choose a failure image and circular cropping, and build applies a new hierarchy and controller
 * to the view. Nothing reaches the view until build is called.
 */
package com.velleno.markerapp.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.velleno.markerapp.Constant;

public class ImageLoadFresco {

    public static class LoadImageFrescoBuilder {
        private final Context mContext;
        private final SimpleDraweeView mSimpleDraweeView;
        private final Uri mUri;
        private Drawable mFailureImage;
        private boolean mIsCircle;

        /**
         * 不带 http 的路径从 HOST_API 加载；空地址不加载图片
         */
        public LoadImageFrescoBuilder(Context context, SimpleDraweeView simpleDraweeView, String url) {
            mContext = context;
            mSimpleDraweeView = simpleDraweeView;
            if (CommonUtils.isNullOrEmpty(url)) {
                mUri = null;
            } else if (url.startsWith("http")) {
                mUri = Uri.parse(url);
            } else {
                // One leading slash is dropped before joining, so "/img/a.jpg" and "img/a.jpg"
                // both become HOST_API + "img/a.jpg".
                mUri = Uri.parse(Constant.HOST_API + (url.startsWith("/") ? url.substring(1) : url));
            }
        }

        /**
         * 加载本地 drawable 资源
         */
        public LoadImageFrescoBuilder(Context context, SimpleDraweeView simpleDraweeView, int drawableId) {
            mContext = context;
            mSimpleDraweeView = simpleDraweeView;
            // The res scheme with the package name and resource id lets Fresco load a packaged
            // drawable through the same pipeline as a network image.
            mUri = Uri.parse("res://" + context.getPackageName() + "/" + drawableId);
        }

        public LoadImageFrescoBuilder setFailureImage(Drawable failureImage) {
            mFailureImage = failureImage;
            return this;
        }

        public LoadImageFrescoBuilder setIsCircle(boolean isCircle) {
            mIsCircle = isCircle;
            return this;
        }

        public void build() {
            // Each build makes a new hierarchy from the builder's current settings. The view's
            // current controller is passed as the old one, so Fresco can reuse it rather than
            // allocate another.
            GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(mContext.getResources());
            if (mFailureImage != null) {
                builder.setFailureImage(mFailureImage);
            }
            if (mIsCircle) {
                builder.setRoundingParams(RoundingParams.asCircle());
            }
            GenericDraweeHierarchy hierarchy = builder.build();
            mSimpleDraweeView.setHierarchy(hierarchy);
            // 地址为空时不发请求，显示失败图
            DraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setUri(mUri)
                    .setOldController(mSimpleDraweeView.getController())
                    .build();
            mSimpleDraweeView.setController(controller);
        }
    }
}
