/*
 * Shows an image in a cropping view and hands the cropped result back through EventBus. start
 * stores the image string in a static field and puts an input key in the intent. onCreate checks
 * both and closes with a toast if either is empty; otherwise initComponentValue decodes the image
 * and wires the confirm and exit buttons. Confirm posts an ImageCropEvent carrying the compressed
 * crop and the input key, then closes.
 */
package com.pelbelor.xxxx.aphone.common.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.databinding.ActivityCropCommonBinding;
import com.pelbelor.xxxx.aphone.util.ai.AiPictureUtils;

import de.greenrobot.event.EventBus;
import event.ImageCropEvent;

import zhl.common.base.BaseActivity;
import zhl.common.utils.CommonUtils;

public class CommonCropActivity extends BaseActivity {

    /**
     * Intent extra key for the value that is echoed back in ImageCropEvent.
     */
    private static String EXTRA_INPUT_KEY = "input";

    private ActivityCropCommonBinding cropBinding;
    private String inputImagePath;

    /**
     * Holds the image passed to start(), in the string form that base64ToBitmap reads. It is static,
     * so it keeps the last value after the activity finishes and is shared by every instance.
     */
    public static String strImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cropBinding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.activity_crop_common, null, false);
        setContentView(cropBinding.getRoot());
        loadInputFromIntent();
        // exitWithNoImageError calls finish, so this keeps the views from being set up with no
        // image.
        if (isFinishing()) {
            return;
        }
        initComponentValue();
    }

    private void loadInputFromIntent() {
        if (getIntent() != null) {
            inputImagePath = getIntent().getStringExtra(EXTRA_INPUT_KEY);
        } else {
            exitWithNoImageError();
        }
        // Runs even after the null-intent branch, and an empty value in either field closes the
        // screen.
        if (TextUtils.isEmpty(strImage) || TextUtils.isEmpty(inputImagePath)) {
            exitWithNoImageError();
        }
    }

    private void exitWithNoImageError() {
        toast("没有可裁剪的图片");
        finish();
    }

    /**
     * 开启裁剪图片的界面
     */
    public static void start(Context context, String str, String input) {
        // Set before startActivity because onCreate reads it when the activity opens.
        strImage = str;
        Intent intent = new Intent(context, CommonCropActivity.class);
        // A context that is not a BaseActivity, such as an application context, needs
        // FLAG_ACTIVITY_NEW_TASK to start an activity.
        if (!(context instanceof BaseActivity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(EXTRA_INPUT_KEY, input);
        context.startActivity(intent);
    }


    @Override
    public void initComponentValue() {
        // Decodes the static strImage, so it shows whatever start set most recently.
        Bitmap bitmap = CommonUtils.base64ToBitmap(strImage);
        cropBinding.ivCropView.setImageBitmap(bitmap);

        cropBinding.tvCropConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bitmap bitmap = cropBinding.ivCropView.getCroppedImage();
                // With no crop available, the tap does nothing and the screen stays open.
                if (bitmap != null) {
                    // The crop is compressed, then encoded back to a string, and inputImagePath
                    // goes with it so the event carries the key it was started with.
                    String localUrl = CommonUtils.bitmapToBase64(AiPictureUtils.compressBitmapToLimit(bitmap));
                    EventBus.getDefault().post(new ImageCropEvent(localUrl, inputImagePath));
                    finish();
                }

            }
        });

        cropBinding.tvCropExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Exit closes without posting any event.
                finish();
            }
        });
    }

}
