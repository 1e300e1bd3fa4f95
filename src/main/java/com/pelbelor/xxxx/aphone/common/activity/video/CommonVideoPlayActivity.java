package com.pelbelor.xxxx.aphone.common.activity.video;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.pelbelor.xxxx.aphone.common.activity.SimplePageActivity;
import com.pelbelor.xxxx.aphone.qiaokao.entity.BookVideoEntity;

/**
 * 通用视频播放页：显示调用方传入的视频地址、封面和标题。
 */
public class CommonVideoPlayActivity extends SimplePageActivity {
    private static final String EXTRA_VIDEO_URL = "video_url";
    private static final String EXTRA_COVER_URL = "cover_url";
    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_AUTO_PLAY = "auto_play";

    /**
     * 播放书本视频（H5 传来的 type 1）。
     */
    public static void start(Context context, BookVideoEntity bookVideo, boolean autoPlay) {
        start(context, bookVideo.video_url, null, "", autoPlay);
    }

    public static void start(Context context, String videoUrl, String coverUrl, String title, boolean autoPlay) {
        Intent intent = pageIntent(context, CommonVideoPlayActivity.class);
        intent.putExtra(EXTRA_VIDEO_URL, videoUrl);
        intent.putExtra(EXTRA_COVER_URL, coverUrl);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_AUTO_PLAY, autoPlay);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String videoUrl = getIntent().getStringExtra(EXTRA_VIDEO_URL);
        String coverUrl = getIntent().getStringExtra(EXTRA_COVER_URL);
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        boolean autoPlay = getIntent().getBooleanExtra(EXTRA_AUTO_PLAY, false);
        setPageTitle(TextUtils.isEmpty(title) ? "视频" : title);
        StringBuilder content = new StringBuilder();
        if (TextUtils.isEmpty(videoUrl)) {
            content.append("视频地址为空");
        } else {
            content.append("视频：").append(videoUrl);
        }
        if (!TextUtils.isEmpty(coverUrl)) {
            content.append("\n封面：").append(coverUrl);
        }
        content.append('\n').append(autoPlay ? "自动播放" : "点击播放");
        setPageContent(content);
    }

    public static void start(Context context, boolean autoPlay, String videoUrl, String coverUrl, String title) {
        start(context, videoUrl, coverUrl, title, autoPlay);
    }
}
