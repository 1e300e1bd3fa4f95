/*
 * Shows the image at the path handed to start, with its path and pixel size. When there is no path
 * or the file does not decode, the page says there is nothing to crop and the image view stays
 * hidden.
 */
package com.pelbelor.xxxx.aphone.common.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.pelbelor.xxxx.aphone.R;

/**
 * 裁剪图片（加入错题本、截图）：显示调用方传入路径上的图片。
 */
public class CropActivity extends SimplePageActivity {
    private static final String EXTRA_IMAGE_PATH = "image_path";

    public static void start(Context context, String imagePath) {
        Intent intent = pageIntent(context, CropActivity.class);
        intent.putExtra(EXTRA_IMAGE_PATH, imagePath);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPageTitle("裁剪图片");
        String imagePath = getIntent().getStringExtra(EXTRA_IMAGE_PATH);
        // A null or empty path skips decoding. decodeFile returns null for a file it cannot read
        // or decode, so both cases take the branch below.
        Bitmap bitmap = TextUtils.isEmpty(imagePath) ? null : BitmapFactory.decodeFile(imagePath);
        if (bitmap == null) {
            // A known path is appended, so a failed decode still shows which file was meant.
            setPageContent("没有可裁剪的图片\n" + (imagePath == null ? "" : imagePath));
            return;
        }
        ImageView imageView = findViewById(R.id.iv_image);
        imageView.setImageBitmap(bitmap);
        imageView.setVisibility(View.VISIBLE);
        setPageContent(imagePath + "\n" + bitmap.getWidth() + " x " + bitmap.getHeight());
    }
}
