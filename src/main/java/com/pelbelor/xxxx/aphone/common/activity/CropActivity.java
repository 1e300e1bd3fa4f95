package com.pelbelor.xxxx.aphone.common.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelbelor.xxxx.aphone.R;

import zhl.common.base.BaseActivity;

/**
 * 裁剪图片（加入错题本、截图）：显示调用方传入路径上的图片。
 */
public class CropActivity extends BaseActivity {
    private static final String EXTRA_IMAGE_PATH = "image_path";

    public static void start(Context context, String imagePath) {
        Intent intent = new Intent(context, CropActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(EXTRA_IMAGE_PATH, imagePath);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.h8_page_activity);
        findViewById(R.id.h8_tv_back).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.h8_tv_title)).setText("裁剪图片");
        String imagePath = getIntent().getStringExtra(EXTRA_IMAGE_PATH);
        TextView contentText = findViewById(R.id.h8_tv_content);
        Bitmap bitmap = TextUtils.isEmpty(imagePath) ? null : BitmapFactory.decodeFile(imagePath);
        if (bitmap == null) {
            contentText.setText("没有可裁剪的图片\n" + (imagePath == null ? "" : imagePath));
            return;
        }
        ImageView imageView = findViewById(R.id.h8_iv_image);
        imageView.setImageBitmap(bitmap);
        imageView.setVisibility(View.VISIBLE);
        contentText.setText(imagePath + "\n" + bitmap.getWidth() + " x " + bitmap.getHeight());
    }
}
