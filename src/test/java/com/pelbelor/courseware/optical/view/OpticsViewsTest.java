/*
 * Checks how the optics parts on the test presentation's slides respond to taps and drags.
 * LibraryViews builds each slide from the presentation, finds parts by func and sends the
 * gestures. Each test gets a fresh activity. As the tests use them, slide 0 holds the convex lens,
 * 1 the flat mirror, 2 the pinhole board, and 3 the laser pen with the fold paperboard. group
 * returns a slide's direct child of a given class and fails the test if there is none.
 */
package com.pelbelor.courseware.optical.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.View;
import android.widget.TextView;

import com.pelbelor.courseware.CoursewareSlideView;
import com.pelbelor.courseware.LibraryViews;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import static com.pelbelor.courseware.LibraryViews.find;
import static com.pelbelor.courseware.LibraryViews.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The optics groups on the slides of the test presentation (src/test/resources/courseware/optics), used by taps and drags. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-mdpi")
public class OpticsViewsTest {

    /**
     * Rebuilt before each test so one test's content view does not carry over into the next.
     */
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void convexLensControlTapShowsTheRayDiagram() throws Exception {
        CoursewareSlideView slide = LibraryViews.opticsSlide(activity, 0);
        TextView control = (TextView) find(slide, "diagramControl");
        assertEquals("显示原理", control.getText().toString());

        // The tap flips the control's label and turns on the lens's light-path drawing.
        tap(slide, control);

        assertEquals("隐藏原理", control.getText().toString());
        assertTrue(group(slide, OpConvexLensImaging.class).getDrawLightPath());
    }

    @Test
    public void convexLensCentreIsTheMiddleOfAShrunkGlass() throws Exception {
        CoursewareSlideView slide = LibraryViews.opticsSlide(activity, 0);
        OpConvexLensImaging lens = group(slide, OpConvexLensImaging.class);
        // the glass (340,140 40x140) at half size about its centre, as the slide scales a part
        lens.getGlassbaseStyle().ScaleRatio = 0.5;
        find(slide, "glassbase").setScaleX(0.5f);
        find(slide, "glassbase").setScaleY(0.5f);
        Bitmap shown = Bitmap.createBitmap(slide.getWidth(), slide.getHeight(), Bitmap.Config.ARGB_8888);
        slide.draw(new Canvas(shown));

        // The glass centre is at 340 + 40 / 2 = 360 and 140 + 140 / 2 = 210. That point stays put
        // when the glass shrinks about it, so the pixel there shows the orange rgb(255, 153, 0).
        assertEquals(Color.rgb(255, 153, 0), shown.getPixel(360, 210));
    }

    @Test
    public void convexLensFlameRunsOnlyWhileShown() throws Exception {
        // Built directly at scale 1 instead of through opticsSlide, so the lens can be checked
        // before the slide is attached to a window.
        File folder = new File(LibraryViews.class.getResource("/courseware/optics/presentation.json").toURI()).getParentFile();
        CoursewareSlideView unshown = new CoursewareSlideView(activity, LibraryViews.presentation().slides.get(0), folder, 1f);
        // No flame thread exists before the slide is shown.
        assertNull(group(unshown, OpConvexLensImaging.class).getFireThread());

        // Attaching the slide starts the flame thread. Replacing the content view ends it within a
        // second, and attaching the slide again gives a live thread once more.
        activity.setContentView(unshown);
        OpConvexLensImaging lens = group(unshown, OpConvexLensImaging.class);
        assertTrue(lens.getFireThread().isAlive());
        activity.setContentView(new View(activity));
        lens.getFireThread().join(1000);
        assertFalse(lens.getFireThread().isAlive());
        activity.setContentView(unshown);
        assertTrue(lens.getFireThread().isAlive());
    }

    @Test
    public void flatMirrorPencilDroppedOnTheCandleMarksIt() throws Exception {
        CoursewareSlideView slide = LibraryViews.opticsSlide(activity, 1);
        OpFlatMirrorImaging mirror = group(slide, OpFlatMirrorImaging.class);
        View candle = find(slide, "candle");

        // the pencil (650,300 100 high) moved by (-185,-130): its tip (left, lower third) on the candle (455,195 30x90)
        LibraryViews.drag(slide, find(slide, "pencil"), 475f, 220f);
        // Extra looper time lets the drop be handled before the marks are read.
        LibraryViews.idle(500);

        // Exactly one mark is made, and its x lies within 1 px of the candle's horizontal centre,
        // 455 + 30 / 2 = 470.
        assertEquals(1, mirror.getMarkOvals().size());
        PointF mark = mirror.getMarkOvals().iterator().next();
        assertEquals(candle.getX() + candle.getWidth() / 2f, mark.x, 1);
    }

    @Test
    public void pinholeBoardTapShowsTheNextHoleShape() throws Exception {
        CoursewareSlideView slide = LibraryViews.opticsSlide(activity, 2);
        View circle = find(slide, "circle");
        View rect = find(slide, "rect");
        assertEquals(View.VISIBLE, circle.getVisibility());
        assertEquals(View.INVISIBLE, rect.getVisibility());

        // One tap on the board swaps the visible hole shape from circle to rect.
        tap(slide, find(slide, "holeboard"));

        assertEquals(View.INVISIBLE, circle.getVisibility());
        assertEquals(View.VISIBLE, rect.getVisibility());
    }

    @Test
    public void laserBeamStopsAtThePaperboardAndPassesAfterATap() throws Exception {
        CoursewareSlideView slide = LibraryViews.opticsSlide(activity, 3);
        OpLaserPen pen = group(slide, OpLaserPen.class);
        OpFoldPaperboard board = group(slide, OpFoldPaperboard.class);
        RectF beam = new RectF();

        // Switching the laser on makes the pen build its light path, whose bounds give where the
        // beam ends.
        tap(slide, find(slide, "switchLayer"));
        assertTrue(pen.getTurnOn());
        pen.getLightPath().computeBounds(beam, true);
        // the board's left edge: 0.2 of its 60 px
        assertEquals(board.getX() + 12, beam.right, 1);

        // A tap on the board's front layer lets the beam pass, so the beam then reaches the
        // slide's right edge.
        tap(slide, find(slide, "frontLayer"));
        pen.getLightPath().computeBounds(beam, true);
        assertEquals(slide.getWidth(), beam.right, 1);
    }

    /**
     * Only direct children are searched, and the first one of the class is returned.
     */
    private static <T> T group(CoursewareSlideView slide, Class<T> type) {
        for (int i = 0; i < slide.getChildCount(); i++) {
            if (type.isInstance(slide.getChildAt(i))) {
                return type.cast(slide.getChildAt(i));
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }
}
