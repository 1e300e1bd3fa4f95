/*
 * Takes one homework photo into the next free picture path of the shared HomeworkPicSingleton. A
 * tap on tv_take finds the lowest picture number that no kept path uses, hands that path's file to
 * the camera and waits for its callback. On success the photo's size goes into the singleton and
 * HomeworkPicListActivity replaces this screen. On error the singleton's last picture is removed
 * and a toast is shown.
 */
package com.pelbelor.xxxx.aphone.common.activity.homework;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.activity.BaseStatisticsActivity;
import com.pelbelor.xxxx.aphone.entity.HomeworkPicSingleton;

import java.io.File;

import device.PhotoCamera;

import zhl.common.base.BaseActivity;

/**
 * 作业拍照：拍一张作业照片，路径记入 HomeworkPicSingleton，再到图片列表（HomeworkPicListActivity）
 */
public class HomeworkTakePictureActivity extends BaseStatisticsActivity {

    private final PhotoCamera camera = new PhotoCamera();

    public static void start(Context context) {
        Intent intent = new Intent(context, HomeworkTakePictureActivity.class);
        // A context that is not a BaseActivity gets FLAG_ACTIVITY_NEW_TASK, which Android needs to
        // start an activity from outside an activity.
        if (!(context instanceof BaseActivity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homework_take_picture);
        ButterKnife.bind(this);
    }

    @OnClick({R.id.tv_back, R.id.tv_take})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_take:
                takePicture();
                break;
        }
    }

    private void takePicture() {
        final HomeworkPicSingleton pics = HomeworkPicSingleton.getInstance();
        camera.takePicture(new File(pics.getPicPath(freePicIndex(pics))), new PhotoCamera.PictureCallback() {
            @Override
            public void onPictureTaken(File file, int width, int height) {
                pics.picWidth = width;
                pics.picHeight = height;
                // Finishing after starting the list keeps this screen off the back stack, so going
                // back from the list does not return here.
                HomeworkPicListActivity.start(HomeworkTakePictureActivity.this);
                finish();
            }

            @Override
            public void onError(String msg) {
                pics.removeLastPic();
                toast("拍照失败");
            }
        });
    }

    /** The lowest picture number no kept photo has, so a new shot never overwrites one. */
    private static int freePicIndex(HomeworkPicSingleton pics) {
        int i = 0;
        // Example: kept paths ending in hw_pic_0.jpg and hw_pic_2.jpg give 1, and with no kept
        // paths the result is 0.
        while (isTaken(pics, i)) {
            i++;
        }
        return i;
    }

    private static boolean isTaken(HomeworkPicSingleton pics, int i) {
        for (String path : pics.picPaths) {
            // The suffix is matched with its leading slash, so a path ending in hw_pic_11.jpg does
            // not count as taking number 1.
            if (path.endsWith("/hw_pic_" + i + ".jpg")) {
                return true;
            }
        }
        return false;
    }
}
