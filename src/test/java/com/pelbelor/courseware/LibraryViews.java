package com.pelbelor.courseware;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.velvalix.frame.diandu.bean.EvaluateSentence;
import com.velvalix.frame.diandu.view.EvaluateCardView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * A host for the in-house library views nothing in the app shows: under Robolectric, as the harness runs the app,
 * it shows each on a screen of its own and saves it as a PNG in target/library-views/.
 * Surefire skips this class (its name has no "Test").
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LibraryViews {

    public static void main(String[] args) {
        if (System.getProperty("robolectric.usePreinstrumentedJars") == null) {
            System.setProperty("robolectric.usePreinstrumentedJars", "false");
        }
        Result result = JUnitCore.runClasses(LibraryViews.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void show() throws Exception {
        File outDir = new File("target/library-views");
        outDir.mkdirs();
        card(Robolectric.buildActivity(AppCompatActivity.class).setup().get(), outDir);
    }

    private static void save(View view, File file) throws IOException {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + file);
    }

    /** The evaluate card with a scored sentence (its weak word in orange), saved as card.png. */
    public static void card(Activity activity, File outDir) throws IOException {
        EvaluateCardView card = new EvaluateCardView(activity);
        activity.setContentView(card);
        card.setSentence(new Gson().fromJson("{\"s_id\":\"1\",\"text\":\"Good morning, Miss Li.\",\"score\":\"62\",\"scoreResults\":"
                + "[{\"word\":\"Good\",\"startIndex\":0,\"score\":4.5},{\"word\":\"morning\",\"startIndex\":5,\"score\":2.0},"
                + "{\"word\":\"Miss\",\"startIndex\":14,\"score\":3.5},{\"word\":\"Li\",\"startIndex\":19,\"score\":4.0}]}", EvaluateSentence.class));
        save(card, new File(outDir, "card.png"));
    }
}
