/*
 * Turns a web page's picker request into a PictureSelector call. The chained setters store the
 * type, video length and count, and start() maps them to a gallery mode, per-type limits and
 * single or multiple selection, then opens the picker for a result. The nested Glide engine draws
 * the picker's pictures. For previews it decides, from the bitmap's size, whether a picture goes
 * into the plain ImageView or the long-image view.
 */
package com.pelbelor.xxxx.aphone.util.imageselect;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.luck.picture.lib.PictureSelectionModel;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.listener.OnImageCompleteCallback;
import com.luck.picture.lib.tools.MediaUtils;
import com.luck.picture.lib.widget.longimage.ImageSource;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

/**
 * Opens the picture / video picker (PictureSelector) as a web page asks for it. The result comes
 * to the activity's onActivityResult with PictureConfig.CHOOSE_REQUEST.
 * <ul>
 * <li>allowType: 1 pictures only, 2 videos only, anything else both;</li>
 * <li>videoMaxTime: the longest video in seconds (0 = no limit);</li>
 * <li>numLimit: how many items (at least 1);</li>
 * </ul>
 */
public class ImageSelectBuilder {
    public static final int TYPE_PICTURE = 1;
    public static final int TYPE_VIDEO = 2;

    /**
     * The default 0 falls through to both pictures and videos.
     */
    private int allowType;
    private int videoMaxTime;
    /**
     * The default 1 means single selection.
     */
    private int numLimit = 1;

    public static ImageSelectBuilder create() {
        return new ImageSelectBuilder();
    }

    public ImageSelectBuilder setAllowType(int allowType) {
        this.allowType = allowType;
        return this;
    }

    public ImageSelectBuilder setVideoMaxTime(int videoMaxTime) {
        this.videoMaxTime = videoMaxTime;
        return this;
    }

    public ImageSelectBuilder setNumLimit(int numLimit) {
        // For example, 0 or -3 becomes 1, which selects single mode in start().
        this.numLimit = Math.max(1, numLimit);
        return this;
    }

    public void start(Activity activity) {
        // For example, allowType 1 gives ofImage(), and 0 or 3 gives ofAll().
        int mime = allowType == TYPE_PICTURE ? PictureMimeType.ofImage()
                : allowType == TYPE_VIDEO ? PictureMimeType.ofVideo() : PictureMimeType.ofAll();
        // The same limit caps pictures and videos separately. For example, numLimit 3 gives
        // multiple mode with up to 3 of each. Pictures and videos can be mixed in one selection
        // only when both types are shown, and isCamera adds a capture entry.
        PictureSelectionModel model = PictureSelector.create(activity)
                .openGallery(mime)
                .imageEngine(GlideImageEngine.INSTANCE)
                .maxSelectNum(numLimit)
                .maxVideoSelectNum(numLimit)
                .selectionMode(numLimit > 1 ? PictureConfig.MULTIPLE : PictureConfig.SINGLE)
                .isWithVideoImage(mime == PictureMimeType.ofAll())
                .isCamera(true);
        // The limit is set only for a positive value, so 0 leaves the picker's own setting.
        if (videoMaxTime > 0) {
            model.videoMaxSecond(videoMaxTime);
        }
        model.forResult(PictureConfig.CHOOSE_REQUEST);
    }

    /**
     * Shows the picker's pictures with Glide.
     */
    private static final class GlideImageEngine implements ImageEngine {
        /**
         * The engine keeps no state, so this one instance serves every builder.
         */
        static final GlideImageEngine INSTANCE = new GlideImageEngine();

        @Override
        public void loadImage(Context context, String url, ImageView imageView) {
            Glide.with(context).load(url).into(imageView);
        }

        @Override
        public void loadImage(Context context, String url, ImageView imageView, SubsamplingScaleImageView longImageView,
                              OnImageCompleteCallback callback) {
            // The image is loaded as a Bitmap, so its width and height can decide between the two
            // views.
            Glide.with(context).asBitmap().load(url).into(new ImageViewTarget<Bitmap>(imageView) {
                @Override
                public void onLoadStarted(Drawable placeholder) {
                    super.onLoadStarted(placeholder);
                    if (callback != null) {
                        // This lets the picker show its loading indicator while Glide fetches the
                        // image.
                        callback.onShowLoading();
                    }
                }

                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    super.onLoadFailed(errorDrawable);
                    if (callback != null) {
                        // On failure the indicator is hidden and the target shows Glide's error
                        // drawable.
                        callback.onHideLoading();
                    }
                }

                @Override
                protected void setResource(Bitmap resource) {
                    // The indicator is hidden before the null check, so it never stays up on an
                    // empty result.
                    if (callback != null) {
                        callback.onHideLoading();
                    }
                    if (resource == null) {
                        return;
                    }
                    // A picture counts as long only when a long view was supplied and MediaUtils
                    // rates its width and height as long.
                    boolean longImage = longImageView != null
                            && MediaUtils.isLongImg(resource.getWidth(), resource.getHeight());
                    if (longImageView != null) {
                        longImageView.setVisibility(longImage ? View.VISIBLE : View.GONE);
                    }
                    imageView.setVisibility(longImage ? View.GONE : View.VISIBLE);
                    if (longImage) {
                        // longImageView is non-null here, because longImage is true only when it
                        // was supplied.
                        longImageView.setImage(ImageSource.bitmap(resource));
                    } else {
                        imageView.setImageBitmap(resource);
                    }
                }
            });
        }

        @Override
        public void loadFolderImage(Context context, String url, ImageView imageView) {
            // centerCrop fills the view and cuts off what overflows, which suits folder covers and
            // grid cells.
            Glide.with(context).load(url).centerCrop().into(imageView);
        }

        @Override
        public void loadGridImage(Context context, String url, ImageView imageView) {
            Glide.with(context).load(url).centerCrop().into(imageView);
        }
    }
}
