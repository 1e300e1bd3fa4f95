/*
 * Takes a photo, shows it and uploads it through UploadViewModel; both observers are registered in
 * onCreate, before the button can trigger an upload. The page type is read once from the intent.
 * It sets the title and decides whether the upload result is also posted as an UploadImageEvent
 * before PhotoTakenEvent is posted and the page finishes.
 */
package com.pelbelor.xxxx.aphone.common.activity.wrongbook;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.lifecycle.ViewModelProviders;

import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.activity.SimplePageActivity;
import com.pelbelor.xxxx.aphone.common.entity.ReqUploadFile;
import com.pelbelor.xxxx.aphone.common.viewmodel.UploadViewModel;
import com.pelbelor.xxxx.aphone.data.AppConfig;

import java.io.File;

import cameraevent.PhotoTakenEvent;
import cameraevent.UploadImageEvent;
import de.greenrobot.event.EventBus;
import device.PhotoCamera;

/**
 * 错题本拍照页：按调用方传入的类型（拍照搜题、加入错题本、拍更多图片）显示，拍照并上传，然后发出 PhotoTakenEvent；
 * 拍更多图片时先发出带上传结果（url、id）的 UploadImageEvent。
 */
public class TakePhotoActivity extends SimplePageActivity {
    private static final String EXTRA_TYPE = "type";

    /** 拍照搜题 */
    public static final int TYPE_DEFAULT = 0;
    /** 拍照加入错题本 */
    public static final int TYPE_ENTER_BOOK = 1;
    /** 拍照获取更多图片 */
    public static final int TYPE_GET_OTHER_PIC = 2;

    private final PhotoCamera camera = new PhotoCamera();

    public static void start(Context context, int type) {
        Intent intent = pageIntent(context, TakePhotoActivity.class);
        intent.putExtra(EXTRA_TYPE, type);
        context.startActivity(intent);
    }

    /**
     * Any type other than 1 or 2, including a missing extra, gets the search title.
     */
    static String typeTitle(int type) {
        switch (type) {
            case TYPE_ENTER_BOOK:
                return "拍照加入错题本";
            case TYPE_GET_OTHER_PIC:
                return "拍照";
            default:
                return "拍照搜题";
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int type = getIntent().getIntExtra(EXTRA_TYPE, TYPE_DEFAULT);
        setPageTitle(typeTitle(type));
        setPageContent("请将题目放在取景框内拍照");
        // The view model is scoped to this activity, and both observers use it as their lifecycle
        // owner.
        UploadViewModel upload = ViewModelProviders.of(this).get(UploadViewModel.class);
        // An upload error hides the dialog but keeps the page open, so the user can shoot again.
        upload.getErrorDto().observe(this, error -> {
            hideLoadingDialog();
            toast(error.msg);
        });
        upload.uploadData.observe(this, data -> {
            hideLoadingDialog();
            // Only the extra-picture type sends the upload data, and it goes out before
            // PhotoTakenEvent.
            if (type == TYPE_GET_OTHER_PIC) {
                UploadImageEvent event = new UploadImageEvent();
                event.entity = data;
                EventBus.getDefault().post(event);
            }
            EventBus.getDefault().post(new PhotoTakenEvent());
            finish();
        });
        Button take = findViewById(R.id.btn_action);
        take.setVisibility(View.VISIBLE);
        take.setText("拍照");
        take.setOnClickListener(v -> takePicture(upload));
    }

    private void takePicture(UploadViewModel upload) {
        // Every shot writes the same file, replacing the previous photo.
        camera.takePicture(new File(AppConfig.getRootDir(), "wrongbook_photo.jpg"), new PhotoCamera.PictureCallback() {
            @Override
            public void onPictureTaken(File file, int width, int height) {
                ImageView photo = findViewById(R.id.iv_image);
                photo.setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
                photo.setVisibility(View.VISIBLE);
                // The loading dialog stays until one of the two observers hides it.
                showLoadingDialog();
                ReqUploadFile request = new ReqUploadFile();
                request.filePath = file;
                request.file_type = "jpg";
                upload.uploadFile(request);
            }

            @Override
            public void onError(String msg) {
                // The camera's message is not shown, and the button stays active for another try.
                toast("拍照失败");
            }
        });
    }
}
