/*
 * Renders the optics courseware slides and the evaluate card into images. It also offers the slide
 * helpers that the optics view tests reuse: loading the presentation, building one slide, finding
 * a part by its shape's func, and simulating taps and drags. Every helper that acts on a view
 * advances Robolectric's main looper with idle, so posted work and animations settle before the
 * next step or the drawing. show runs the optics pass first and the card second, each on a freshly
 * built activity.
 */
package com.pelbelor.courseware;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.pelbelor.courseware.entity.Presentation;
import com.pelbelor.courseware.entity.WaitBlockEntity;
import com.velvalix.frame.diandu.bean.EvaluateSentence;
import com.velvalix.frame.diandu.view.EvaluateCardView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shows the in-house library views under Robolectric and saves each as a PNG in target/library-views:
 * {@code mvn -B -q test-compile exec:java -Dexec.mainClass=com.pelbelor.courseware.LibraryViews}.
 * The evaluate card with a scored sentence (card.png). Optics: one slide per group of the presentation src/test/resources/courseware/optics/presentation.json
 * (its pictures are plain placeholders), with the lens's ray diagram shown and the laser switched on.
 * Surefire skips this class (its name has no "Test").
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-mdpi")
public class LibraryViews {

    public static void main(String[] args) {
        // Preinstrumented jars are switched off only when the property is unset, so a -D value
        // given on the command line wins.
        if (System.getProperty("robolectric.usePreinstrumentedJars") == null) {
            System.setProperty("robolectric.usePreinstrumentedJars", "false");
        }
        // Running the class through JUnit lets the Robolectric runner set up the Android
        // environment that a plain main lacks.
        Result result = JUnitCore.runClasses(LibraryViews.class);
        // Each failure's stack trace goes to stderr, and the exit code is 0 only when every test
        // passed.
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void show() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The output folder is relative to the working directory.
        File outDir = new File("target/library-views");
        outDir.mkdirs();
        optics(activity, outDir);
        card(Robolectric.buildActivity(AppCompatActivity.class).setup().get(), outDir);
    }

    /** The optics slides, each shown in the activity and saved as optics-N.png. */
    public static void optics(Activity activity, File outDir) throws IOException {
        int count = presentation().slides.size();
        for (int i = 0; i < count; i++) {
            CoursewareSlideView slide = opticsSlide(activity, i);
            // Parts are looked up by func, and a slide without a diagram control or a laser switch
            // is drawn as it is.
            View control = find(slide, "diagramControl");
            if (control != null) {
                tap(slide, control);
            }
            View laserSwitch = find(slide, "switchLayer");
            if (laserSwitch != null) {
                tap(slide, laserSwitch);
            }
            // Lets the effects of the taps settle on the looper clock before the slide is drawn.
            idle(500);
            // The slide draws itself into a bitmap of its laid-out size.
            Bitmap bitmap = Bitmap.createBitmap(slide.getWidth(), slide.getHeight(), Bitmap.Config.ARGB_8888);
            slide.draw(new Canvas(bitmap));
            File png = new File(outDir, "optics-" + (i + 1) + ".png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                // PNG is lossless, so the quality value of 100 is ignored.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println(presentation().slides.get(i).title + ": " + png);
        }
    }

    public static Presentation presentation() throws IOException {
        // The presentation JSON is read from the test classpath as UTF-8 and parsed with Gson on
        // every call.
        try (Reader in = new InputStreamReader(LibraryViews.class.getResourceAsStream("/courseware/optics/presentation.json"), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(in, Presentation.class);
        }
    }

    /** Slide [index] of the optics presentation, fitted to the activity's width and shown, its parts settled (1.5 s). */
    public static CoursewareSlideView opticsSlide(Activity activity, int index) throws IOException {
        Presentation presentation = presentation();
        File folder;
        try {
            // The folder that holds presentation.json, found through its classpath URL, is handed
            // to the slide along with the slide data.
            folder = new File(LibraryViews.class.getResource("/courseware/optics/presentation.json").toURI()).getParentFile();
        } catch (java.net.URISyntaxException e) {
            // A malformed resource URI surfaces as this method's IOException.
            throw new IOException(e);
        }
        // The screen width in pixels divided by the presentation's width gives the scale that fits
        // the slide across the activity.
        float scale = (float) (activity.getResources().getDisplayMetrics().widthPixels / presentation.width);
        CoursewareSlideView slide = new CoursewareSlideView(activity, presentation.slides.get(index), folder, scale);
        activity.setContentView(slide);
        // Advances the looper 2000 ms so the slide's parts settle before the slide is returned.
        idle(2000);
        return slide;
    }

    /** The view on the slide made from the shape with that func. */
    public static View find(View view, String func) {
        // A view matches when its tag is a WaitBlockEntity whose shape's func equals the one asked
        // for. func itself must not be null, since equals is called on it.
        if (view.getTag() instanceof WaitBlockEntity && func.equals(((WaitBlockEntity) view.getTag()).shape.func)) {
            return view;
        }
        // Otherwise the search goes depth-first through the children in order and returns the
        // first match. null means no part has that func.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), func);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A finger down on the middle of target, moved to (toX, toY) on the slide (none: stays), and up. */
    public static void drag(CoursewareSlideView slide, View target, Float toX, Float toY) {
        int[] at = new int[2];
        int[] origin = new int[2];
        target.getLocationInWindow(at);
        slide.getLocationInWindow(origin);
        // Subtracting the slide's window location from the target's gives the target's offset in
        // slide coordinates, and half the scaled size reaches its centre. Example: a 40 px wide
        // part at scale 0.5 whose top-left shows at 100 gives x = 100 + 40 × 0.5 / 2 = 110.
        float x = at[0] - origin[0] + target.getWidth() * target.getScaleX() / 2;
        float y = at[1] - origin[1] + target.getHeight() * target.getScaleY() / 2;
        // All three events share one down time. The move is stamped 50 ms and the up 100 ms after
        // it, in event time only, with no real waiting.
        long down = SystemClock.uptimeMillis();
        slide.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // toY is unboxed whenever toX is given, so the two must be passed together.
        if (toX != null) {
            x = toX;
            y = toY;
            // The move jumps to the target point in a single event.
            slide.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // The up event is sent at the last position, so a tap lifts where it pressed.
        slide.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, x, y, 0));
        // The looper then runs 100 ms so the work posted by the gesture runs.
        idle(100);
    }

    public static void tap(CoursewareSlideView slide, View target) {
        // A tap is a drag with no move.
        drag(slide, target, null, null);
    }

    public static void idle(long ms) {
        // Moves the main looper's clock forward and runs every task that falls due within that
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static String text(View view) {
        // Throws ClassCastException if the view is not a TextView.
        return ((TextView) view).getText().toString();
    }

    /** The evaluate card with a scored sentence (its weak word in orange), saved as card.png. */
    public static void card(Activity activity, File outDir) throws IOException {
        EvaluateCardView card = new EvaluateCardView(activity);
        activity.setContentView(card);
        // The sentence JSON gives four words, each with a start offset into the text and a score;
        // morning's 2.0 is the lowest.
        card.setSentence(new Gson().fromJson("{\"s_id\":\"1\",\"text\":\"Good morning, Miss Li.\",\"score\":\"62\",\"scoreResults\":"
                + "[{\"word\":\"Good\",\"startIndex\":0,\"score\":4.5},{\"word\":\"morning\",\"startIndex\":5,\"score\":2.0},"
                + "{\"word\":\"Miss\",\"startIndex\":14,\"score\":3.5},{\"word\":\"Li\",\"startIndex\":19,\"score\":4.0}]}", EvaluateSentence.class));
        // Runs whatever setSentence posted before the card is measured.
        shadowOf(Looper.getMainLooper()).idle();
        // The card is measured exactly 720 px wide with unlimited height, so its height comes from
        // its content.
        card.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        card.layout(0, 0, card.getMeasuredWidth(), card.getMeasuredHeight());
        // The height is at least 1 because createBitmap rejects a zero height, as for a card that
        // measured empty.
        Bitmap bitmap = Bitmap.createBitmap(card.getWidth(), Math.max(1, card.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // White is painted first so the transparent parts of the card come out white in the PNG.
        canvas.drawColor(Color.WHITE);
        card.draw(canvas);
        File png = new File(outDir, "card.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("card: " + png);
    }
}
