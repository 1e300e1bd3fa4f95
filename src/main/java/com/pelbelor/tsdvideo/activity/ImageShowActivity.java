/*
 * Shows one image full screen. start() puts a URL string into the launch intent under
 * INTENT_IMAGE. onCreate reads that string back and loads it into a zoomable BigImageView with a
 * pie-shaped progress indicator. A tap on the image closes the screen.
 */
package com.pelbelor.tsdvideo.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.github.piasy.biv.BigImageViewer;
import com.github.piasy.biv.indicator.progresspie.ProgressPieIndicator;
import com.github.piasy.biv.loader.glide.GlideImageLoader;
import com.github.piasy.biv.view.BigImageView;
import com.pelbelor.tsdvideo.R;


public class ImageShowActivity extends AppCompatActivity {

    public static final String INTENT_IMAGE = "image_url";
    private BigImageView imageView;

    public static void start(Context context, String url) {

        Intent intent = new Intent(context, ImageShowActivity.class);
        // A context that is not an Activity has no task to launch into, so FLAG_ACTIVITY_NEW_TASK
        // is required there; from an Activity the viewer joins the caller's task.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(INTENT_IMAGE, url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Glide-backed loader is set up before setContentView, so it is in place when the
        // layout inflates the BigImageView.
        BigImageViewer.initialize(GlideImageLoader.with(getApplicationContext()));
        setContentView(R.layout.tsd_activity_image_show);

        imageView = findViewById(R.id.tsd_bigImageView);
        imageView.setProgressIndicator(new ProgressPieIndicator());
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The extra is read under the same key that start() writes; Uri.parse accepts the string
        // as given, without checking it.
        Bundle extras = getIntent().getExtras();
        String image = extras.getString(INTENT_IMAGE);
        imageView.showImage(Uri.parse(image));
    }
}
