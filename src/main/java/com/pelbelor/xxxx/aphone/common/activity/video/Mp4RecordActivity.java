package com.pelbelor.xxxx.aphone.common.activity.video;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.pelbelor.xxxx.aphone.common.activity.SimplePageActivity;

/**
 * 录制 mp4 视频：显示调用方给的时长和大小上限。录好后以 RESULT_CODE 返回，data 带视频的 Uri。
 */
public class Mp4RecordActivity extends SimplePageActivity {
    /** 录制成功时的结果码（不是 RESULT_OK） */
    public static final int RESULT_CODE = 0x4d50;

    private static final String EXTRA_MAX_DURATION = "max_duration";
    private static final String EXTRA_MAX_SIZE = "max_size";

    /**
     * @param maxDuration 最长秒数
     * @param maxSize     最大字节数
     */
    public static void start(Activity activity, long maxDuration, long maxSize, int requestCode) {
        Intent intent = new Intent(activity, Mp4RecordActivity.class);
        intent.putExtra(EXTRA_MAX_DURATION, maxDuration);
        intent.putExtra(EXTRA_MAX_SIZE, maxSize);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        long maxDuration = getIntent().getLongExtra(EXTRA_MAX_DURATION, 0);
        long maxSize = getIntent().getLongExtra(EXTRA_MAX_SIZE, 0);
        setPageTitle("录制视频");
        setPageContent("最长 " + maxDuration + " 秒，最大 " + (maxSize / 1024 / 1024) + "MB");
    }
}
