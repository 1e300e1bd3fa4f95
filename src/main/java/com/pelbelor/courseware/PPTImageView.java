package com.pelbelor.courseware;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;

/** An image shape of a slide: its picture fills the shape's box. */
public class PPTImageView extends FrameLayout {
    public final ImageView ivContent;

    public PPTImageView(Context context) {
        super(context);
        ivContent = new ImageView(context);
        ivContent.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(ivContent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
}
