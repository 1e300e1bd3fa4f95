/*
 * Records one mp4 through VideoCamera into a timestamped file under the app's root directory and
 * returns its file Uri to the caller with RESULT_CODE. A single button toggles: while the camera
 * records, a tap stops it; otherwise a tap starts a new recording with the limits from the intent.
 * The callback finishes the page on success or resets the button on error, and the camera is
 * released when the page is destroyed.
 */
package com.pelbelor.xxxx.aphone.common.activity.video;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.activity.SimplePageActivity;
import com.pelbelor.xxxx.aphone.data.AppConfig;

import java.io.File;

import device.VideoCamera;

/**
 * 录制 mp4 视频：显示调用方给的时长和大小上限，按钮开始、停止录制（到了上限自动停止）。录好后以 RESULT_CODE 返回，data 带视频的 Uri。
 */
public class Mp4RecordActivity extends SimplePageActivity {
    /** 录制成功时的结果码（不是 RESULT_OK） */
    public static final int RESULT_CODE = 0x4d50;

    private static final String EXTRA_MAX_DURATION = "max_duration";
    private static final String EXTRA_MAX_SIZE = "max_size";

    private final VideoCamera camera = new VideoCamera();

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
        // Missing extras read as 0; the page then shows 0 seconds and 0MB and passes 0 on to the
        // camera.
        long maxDuration = getIntent().getLongExtra(EXTRA_MAX_DURATION, 0);
        long maxSize = getIntent().getLongExtra(EXTRA_MAX_SIZE, 0);
        setPageTitle("录制视频");
        // Integer division: 10485760 bytes shows as 10MB, and anything under 1048576 bytes shows
        // as 0MB.
        setPageContent("最长 " + maxDuration + " 秒，最大 " + (maxSize / 1024 / 1024) + "MB");
        Button record = findViewById(R.id.btn_action);
        record.setVisibility(View.VISIBLE);
        record.setText("开始录制");
        record.setOnClickListener(v -> {
            if (camera.isRecording()) {
                camera.stop();
            } else {
                // The duration is narrowed to int for the camera; the size stays long.
                record(record, (int) maxDuration, maxSize);
            }
        });
    }

    private void record(Button record, int maxDuration, long maxSize) {
        // Named by the current time in milliseconds, so each recording goes to a new file.
        File file = new File(AppConfig.getRootDir(), "recordvideo/" + System.currentTimeMillis() + ".mp4");
        camera.start(file, maxDuration, maxSize, new VideoCamera.RecordCallback() {
            @Override
            public void onVideoRecorded(File file, int seconds) {
                // Callers must test for RESULT_CODE rather than RESULT_OK to get the Uri.
                setResult(RESULT_CODE, new Intent().setData(Uri.fromFile(file)));
                finish();
            }

            @Override
            public void onError(String msg) {
                record.setText("开始录制");
                toast("录制失败：" + msg);
            }
        });
        // The button switches to stop only when start really left the camera recording; otherwise
        // it keeps its start text.
        if (camera.isRecording()) {
            record.setText("停止录制");
            setPageContent("录制中，最长 " + maxDuration + " 秒");
        }
    }

    @Override
    protected void onDestroy() {
        camera.release();
        super.onDestroy();
    }
}
