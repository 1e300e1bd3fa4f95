/*
 * Shows one photo at a whole-number zoom and lays tag views over it at positions given in photo
 * pixels. Each setImage variant ends in showBitmap, which clears the tags, shows the bitmap and,
 * on a posted run, works out the scale from the view's width and tells the ready listener. Tags
 * should be set with setTags after that callback, since their margins are multiplied by the scale
 * in force when setTags runs. selectTag and highlightTag then switch the selected state of tag
 * views by answer.
 */
package com.pelbelor.xxxx.aphone.ui.ai;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.ArrayList;
import java.util.List;

/**
 * A photo with tags over it: the photo is drawn at a whole-number scale of its pixels, and a tag's
 * x/y (in photo pixels) are placed at that scale, which the ready listener is told.
 */
public class ImageTagLayout extends FrameLayout {

    public interface LayoutReadyListener {
        void onLayoutReady(int scaleX, int scaleY);
    }

    public interface TagIconClickListener {
        void onIconClick(View view);
    }

    /**
     * One overlay. index groups tags into answers in pairs (index / 2), and x and y are in photo
     * pixels. res is an icon image when isIcon and a background otherwise, and width and height
     * are the view's size in pixels, not scaled.
     */
    public static class TagItem {
        public int index;
        public float x;
        public float y;
        public int res;
        public boolean isRight;
        public int width;
        public int height;
        public float[] bbox;
        public boolean isIcon;
        public boolean ignoreClick;

        public TagItem(int index, float x, float y, int res) {
            this.index = index;
            this.x = x;
            this.y = y;
            this.res = res;
        }
    }

    private final ImageView imageView;
    private final ImageView exampleIcon;
    private final List<View> tagViews = new ArrayList<>();
    private final List<ImageView> iconList = new ArrayList<>();
    private LayoutReadyListener readyListener;
    private TagIconClickListener iconClickListener;
    /**
     * Whole-number zoom from photo pixels to view pixels, never below 1; it stays 1 until the
     * first posted run after a bitmap is shown.
     */
    private int scale = 1;

    public ImageTagLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        exampleIcon = new ImageView(context);
        exampleIcon.setImageResource(com.pelbelor.xxxx.aphone.R.drawable.ai_example_icon);
        exampleIcon.setVisibility(GONE);
        addView(exampleIcon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnLayoutReadyListener(LayoutReadyListener listener) {
        readyListener = listener;
    }

    public void setOnIconClickListener(TagIconClickListener listener) {
        iconClickListener = listener;
    }

    public void setImage(String url) {
        // A CustomTarget built with no size gets the bitmap at its own pixel size, so tag
        // coordinates in photo pixels line up with it.
        Glide.with(getContext()).asBitmap().load(url).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                showBitmap(resource);
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }

    public void setImageFilePath(String path) {
        // decodeFile gives null for a missing or unreadable file; showBitmap then leaves the view
        // empty with no tags.
        showBitmap(BitmapFactory.decodeFile(path));
    }

    public void setImageExample(int resId) {
        setShowExampleIcon(true);
        showBitmap(BitmapFactory.decodeResource(getResources(), resId));
    }

    public void setShowExampleIcon(boolean show) {
        exampleIcon.setVisibility(show ? VISIBLE : GONE);
    }

    private void showBitmap(final Bitmap bitmap) {
        // Old tags are removed first, since their positions belong to the previous photo and
        // scale.
        setTags(new ArrayList<TagItem>());
        imageView.setImageBitmap(bitmap);
        if (bitmap == null) {
            return;
        }
        // Posted so the width is read on a later turn of the message loop, once the view has had
        // its layout. For example, a 1080-pixel-wide view and a 500-pixel bitmap give 1080 / 500 =
        // 2, while a bitmap wider than the view gives 0, which is raised to 1.
        post(new Runnable() {
            @Override
            public void run() {
                scale = Math.max(1, getWidth() / bitmap.getWidth());
                Matrix matrix = new Matrix();
                matrix.setScale(scale, scale);
                imageView.setImageMatrix(matrix);
                if (readyListener != null) {
                    readyListener.onLayoutReady(scale, scale);
                }
            }
        });
    }

    public void setTags(List<TagItem> items) {
        // Only the tag views are removed; the photo and the example icon stay.
        for (View view : tagViews) {
            removeView(view);
        }
        tagViews.clear();
        iconList.clear();
        for (TagItem item : items) {
            View view;
            if (item.isIcon) {
                ImageView icon = new ImageView(getContext());
                icon.setImageResource(item.res);
                icon.setId(com.pelbelor.xxxx.aphone.R.id.iv_ai_tag);
                // Only icon tags go into iconList, and getIconList hands out this same list.
                iconList.add(icon);
                view = icon;
            } else {
                view = new View(getContext());
                view.setBackgroundResource(item.res);
            }
            view.setTag(item);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (iconClickListener != null) {
                        iconClickListener.onIconClick(v);
                    }
                }
            });
            LayoutParams params = new LayoutParams(item.width, item.height);
            // Only placement is scaled: a tag at x = 40 with scale 2 gets an 80-pixel left margin,
            // while its width and height stay as given.
            params.leftMargin = Math.round(item.x * scale);
            params.topMargin = Math.round(item.y * scale);
            addView(view, params);
            tagViews.add(view);
        }
    }

    /** Marks the tags of the answer at pos (box and icon) selected, the others not. */
    public void highlightTag(int pos) {
        selectTag(pos, true, false);
    }

    /** Marks the tags of the answer at index selected (or not); keepOthers leaves the others as they are. */
    public void selectTag(int index, boolean selected, boolean keepOthers) {
        for (View view : tagViews) {
            // Integer division pairs tag indices with answers: indices 6 and 7 both belong to
            // answer 3.
            if (((TagItem) view.getTag()).index / 2 == index) {
                view.setSelected(selected);
            } else if (!keepOthers) {
                view.setSelected(false);
            }
        }
    }

    public List<ImageView> getIconList() {
        return iconList;
    }
}
