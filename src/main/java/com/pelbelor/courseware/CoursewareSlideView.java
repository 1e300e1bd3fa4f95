/*
 * Shows one courseware page, either a centred title and text on white, or a slide built from its
 * shapes. Each shape's style gives a size and top-left offset in slide units, which place
 * multiplies by scaleRatio into layout margins. A shape whose func names an optics type becomes
 * one of the Op group views, which receives the shape's own sub-shapes as children; any other
 * shape becomes an image or rich-text view. checkToScale is fed touch events from those child
 * views and zooms this whole view.
 */
package com.pelbelor.courseware;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelbelor.courseware.entity.Presentation;
import com.pelbelor.courseware.entity.WaitBlockEntity;
import com.pelbelor.courseware.optical.view.OpConvexLensImaging;
import com.pelbelor.courseware.optical.view.OpFlatMirrorImaging;
import com.pelbelor.courseware.optical.view.OpFoldPaperboard;
import com.pelbelor.courseware.optical.view.OpLaserPen;
import com.pelbelor.courseware.optical.view.OpPinHoleImaging;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * One page of a courseware: its title and text, or a presentation's slide laid out from its shapes (slide units
 * times scaleRatio are pixels); what a page adds (e.g. an end panel) is laid over them.
 */
public class CoursewareSlideView extends FrameLayout {

    /**
     * Stays 1 for the title-and-text page, which has no slide units to convert.
     */
    private float scaleRatio = 1f;
    /** The slide's views made from its shapes, in order. */
    private final List<View> slideViews = new ArrayList<>();
    /**
     * The finger distance and scale when the current pinch began; a startSpan of 0 means no pinch
     * is in progress.
     */
    private float startSpan;
    private float startScale;

    public CoursewareSlideView(Context context, String title, String text) {
        super(context);
        setBackgroundColor(Color.WHITE);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        TextView titleView = new TextView(context);
        titleView.setTextSize(22);
        titleView.setTextColor(0xFF333333);
        titleView.setText(title);
        TextView textView = new TextView(context);
        textView.setTextSize(16);
        textView.setTextColor(0xFF666666);
        textView.setText(text);
        box.addView(titleView);
        box.addView(textView);
        addView(box, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public CoursewareSlideView(Context context, Presentation.Slide slide, File folder, float scaleRatio) {
        super(context);
        this.scaleRatio = scaleRatio;
        setBackgroundColor(0xFF1E2A38);
        for (Presentation.Slide.Shape shape : slide.shapes) {
            // Handed only to an optics group; a plain shape gets its layout from place again
            // inside shapeView.
            LayoutParams params = place(shape.shapeStyle);
            // The list passed in already holds the views of earlier shapes but not yet this group.
            View group = opticalGroup(shape, params);
            if (group == null) {
                View view = shapeView(shape, folder);
                slideViews.add(view);
                addView(view);
                continue;
            }
            // Only the group goes into slideViews; its parts are children of the group and are not
            // added to the list.
            slideViews.add(group);
            addView(group);
            // the group takes its parts once it is made (its own fields are ready then)
            for (Presentation.Slide.Shape part : shape.shapeList) {
                ((ViewGroup) group).addView(shapeView(part, folder));
            }
        }
    }

    public float getScaleRatio() {
        return scaleRatio;
    }

    /** A two-finger gesture on a part of the slide zooms the slide (1 to 3 times). */
    public void checkToScale(View v, MotionEvent event) {
        if (event.getPointerCount() < 2) {
            return;
        }
        // Distance between the first two fingers, in pixels.
        float span = (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
        // A new finger or the first move after a reset records the baseline; this also keeps
        // startSpan from being 0 in the division below.
        if (event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN || startSpan == 0) {
            startSpan = span;
            startScale = getScaleX();
        } else if (event.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
            // Lifting a finger ends the pinch, so the next two-finger event starts a new baseline
            // from the current scale.
            startSpan = 0;
        } else {
            // Example: startScale 1.5 and the span growing from 200 to 300 gives 2.25; shrinking
            // it to 100 gives 0.75, which is clamped to 1.
            float scale = Math.max(1f, Math.min(3f, startScale * span / startSpan));
            setScaleX(scale);
            setScaleY(scale);
        }
    }

    private LayoutParams place(Presentation.Slide.Shape.ShapeStyleBean style) {
        // Example: Width 400 at scaleRatio 2.5 gives 1000 px; the cast drops any fraction.
        LayoutParams params = new LayoutParams((int) (style.Width * scaleRatio), (int) (style.Height * scaleRatio), Gravity.NO_GRAVITY);
        // With no gravity, the margins act as an absolute offset from the view's top-left corner.
        params.leftMargin = (int) (style.X * scaleRatio);
        params.topMargin = (int) (style.Y * scaleRatio);
        return params;
    }

    /** The optics group a shape's func names, or null. */
    private View opticalGroup(Presentation.Slide.Shape shape, LayoutParams params) {
        // func must not be null here, since a switch on a null string throws.
        switch (shape.func) {
            case "convexLensImaging":
                return new OpConvexLensImaging(shape, params, slideViews, this);
            case "flatMirrorImaging":
                return new OpFlatMirrorImaging(shape, params, slideViews, this);
            case "pinHoleImaging":
                return new OpPinHoleImaging(shape, params, slideViews, this);
            case "laserPen":
                return new OpLaserPen(shape, params, slideViews, this);
            case "foldPaperboard":
                return new OpFoldPaperboard(shape, params, slideViews, this);
            default:
                return null;
        }
    }

    /** A shape's view (its image, else its text), tagged with its shape and scaled about its centre. */
    private View shapeView(Presentation.Slide.Shape shape, File folder) {
        View view;
        if (shape.src != null) {
            PPTImageView image = new PPTImageView(getContext());
            // The image path is relative to the courseware folder; if the file cannot be decoded,
            // decodeFile returns null and the image stays empty.
            image.ivContent.setImageBitmap(BitmapFactory.decodeFile(new File(folder, shape.src).getPath()));
            view = image;
        } else {
            view = new PPTRichView(getContext(), shape.text);
        }
        // Each shape's view carries its shape in a WaitBlockEntity as its tag.
        view.setTag(new WaitBlockEntity(shape));
        view.setLayoutParams(place(shape.shapeStyle));
        // The style's own ScaleRatio is applied on top of the placement and scales about the
        // view's pivot, which by default is its centre.
        view.setScaleX((float) shape.shapeStyle.ScaleRatio);
        view.setScaleY((float) shape.shapeStyle.ScaleRatio);
        return view;
    }
}
