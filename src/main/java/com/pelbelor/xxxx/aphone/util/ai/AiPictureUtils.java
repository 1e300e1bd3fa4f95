/*
 * Static helpers for the AI camera features: checking for a rear camera, shrinking and rotating
 * captured JPEGs before saving or upload, and asking for camera or gallery permissions.
 * decodeRotateAndSave is the main path: it reads the bounds first, picks a subsampling factor from
 * a size cap, decodes and rotates the image, then hands it to saveBitmapAsJpeg, which lowers JPEG
 * quality step by step. scaleBitmapForUpload follows the same bounds-then-decode pattern with a
 * 512 pixel cap and ends in compressBitmapToLimit. The request codes tie each permission dialog to
 * the camera or gallery flow that asked for it.
 */
package com.pelbelor.xxxx.aphone.util.ai;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.ui.ConfirmDialog;
import com.pelbelor.xxxx.aphone.util.DensityUtil2;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import zhl.common.base.BaseActivity;

public class AiPictureUtils {

    /**
     * Fixed output files under the storage root, so each save overwrites the previous picture at
     * the same path.
     */
    public static final String AI_PICTURE_PATH = DensityUtil2.getRootPath() + "/zhlhaijiaoxx/ai_picture.jpg";
    public static final String OCR_PICTURE_PATH = DensityUtil2.getRootPath() + "/zhlhaijiaoxx/ocr_picture.jpg";
    public static final String MOUTH_ANSWER_PATH = DensityUtil2.getRootPath() + "/zhlhaijiaoxx/mouth_answer.jpg";
    /**
     * Codes 10 to 13 pick the dialog text in the two permission dialogs, and the three camera
     * codes share one message.
     */
    public static final int REQUEST_CODE_CAMERA = 10;
    public static final int REQUEST_CODE_GALLERY = 11;
    public static final int REQUEST_CODE_CAMERA_OCR = 12;
    public static final int REQUEST_CODE_CAMERA_MOUTH = 13;
    /**
     * 检查是否有后置摄像头
     */
    public static boolean hasBackCamera() {
        // With zero cameras the loop is skipped and the method returns false; one CameraInfo
        // object is reused for every index.
        int numberOfCameras = Camera.getNumberOfCameras();
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        for (int i = 0; i < numberOfCameras; i++) {
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                return true;
            }
        }
        return false;
    }


    /**
     * Used by saveBitmapAsJpeg only; compressBitmapToLimit has its own 1024 KB check.
     */
    private static final int MAX_COMPRESSED_SIZE_KB = 2048;

    /**
     * 循环压缩bitmap，直到不超过1024KB
     */
    public static Bitmap compressBitmapToLimit(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The first pass at quality 100 is kept if it is already small enough, and each loop pass
        // lowers quality by 10, starting at 90.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

        int options = 90;
        // The size is found by integer division: 1,049,599 bytes gives 1024 and ends the loop,
        // while 1,049,600 bytes gives 1025 and compresses again.
        while (baos.toByteArray().length / 1024 > 1024) {
            baos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
            options -= 10;
        }
        // Returns a new bitmap decoded from the final JPEG bytes, so the caller gets the lossy
        // result rather than the input bitmap.
        return BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()), null, null);
    }


    public static void saveBitmapAsJpeg(Bitmap bitmap, String filepath) {
        // A null bitmap writes no file, and any error is printed and swallowed, so callers cannot
        // tell whether the file was written.
        if (bitmap != null) {
            try {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                int options = 100;

                bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);

                byte[] byteArray = baos.toByteArray();

                // Trace: the first pass repeats quality 100, then 90, then 80; after the 80 pass
                // options is 70 and the loop breaks, so the written bytes can still be above 2048
                // KB.
                while (byteArray.length / 1024 > MAX_COMPRESSED_SIZE_KB) { // 循环判断如果压缩后图片是否大于指定大小,大于继续压缩
                    baos.reset();// 重置baos即清空baos
                    bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
                    options -= 10;// 每次都减少10
                    byteArray = baos.toByteArray();// 取出压缩后的数据

                    if (options <= 70) {
                        break;
                    }
                }
                // try-with-resources closes the stream even when write throws.
                try (FileOutputStream fos = new FileOutputStream(filepath)) {
                    fos.write(byteArray);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 缩放bitmap用于上传
     */
    public static Bitmap scaleBitmapForUpload(Bitmap src) {
        // Target in pixels for the longer side of an upload image.
        final int defaultMaxSize = 512;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
        src.compress(format, 100,baos);

        // Above 1024 KB at quality 100, the image is re-encoded once at 80; this is a single step,
        // not a loop.
        if (baos.toByteArray().length / 1024 > 1024) {
            baos.reset();
            src.compress(format,80, baos);
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());//把压缩后的数据baos存放到ByteArrayInputStream中

        BitmapFactory.Options options = new BitmapFactory.Options();
        // This pass decodes only the bounds, filling outWidth and outHeight without allocating
        // pixels, and it reads through isBm, which is why a fresh stream is made for the real
        // decode.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(isBm, null, options);
        options.inJustDecodeBounds = false;
        int originalWidth = options.outWidth;
        int originalHeight = options.outHeight;
        // Stays 1 when neither side exceeds 512 or when width equals height, because neither
        // branch below applies.
        int inSampleSize = 1;
        //将分辨率固定到一个比较小的范围
        if (originalWidth > originalHeight && originalWidth > defaultMaxSize) {
            //以宽度为基准
            float ratio = originalWidth / (float) defaultMaxSize;
            // The ratio is truncated: a 2000x1000 image gives 3.9, so inSampleSize becomes 3.
            inSampleSize = (int) ratio;
        } else if (originalWidth < originalHeight && originalHeight > defaultMaxSize) {
            //以高度为基准
            float ratio = originalHeight / (float) defaultMaxSize;
            inSampleSize = (int) ratio;
        }

        if (inSampleSize <= 0) {
            inSampleSize = 1;
        }
        options.inSampleSize = inSampleSize;

        ByteArrayInputStream is = new ByteArrayInputStream(baos.toByteArray());
        Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);

        // The subsampled bitmap then goes through the 1024 KB quality loop.
        return compressBitmapToLimit(bitmap);
    }
    /**
     * 获取图片的旋转角度
     */
    public static int readExifRotation(String path) {
        // Returns 0 for normal, unset, mirrored or transposed orientations, and also when the file
        // cannot be read.
        int angle = 0;
        ExifInterface exifInterface = null;
        try {
            exifInterface = new ExifInterface(path);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_NORMAL:
                    angle = 0;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    angle = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    angle = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    angle = 270;
                    break;

            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return angle;
    }

    /**
     * Stops at the first denied result, shows the settings dialog for that request code and
     * returns false; an empty array returns true.
     */
    public static boolean allPermissionsGranted(Context context,int requestCode, @NonNull int[] grantResults) {
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                showPermissionSettingsDialog(context, requestCode);
                return false;
            }
        }
        return true;
    }

    /**
     * 把byte压缩再保存
     */
    public static void decodeRotateAndSave(byte[] data,String path, String savePath) {
        try {
            // Caps used when choosing inSampleSize: width for landscape images, height for
            // portrait ones.
            final int maxWidth = 1080;
            final int maxHeight = 1920;
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // Raw bytes take priority, and path is read only when data is null.
            if (data != null) {
                BitmapFactory.decodeByteArray(data, 0, data.length, options);
            } else {
                BitmapFactory.decodeFile(path, options);
            }
            options.inJustDecodeBounds = false;
            int originalWidth = options.outWidth;
            int originalHeight = options.outHeight;
            int inSampleSize = 1;
            //将分辨率固定到一个比较小的范围
            if (originalWidth > originalHeight && originalWidth > maxWidth) {
                //以宽度为基准
                float ratio = originalWidth / (float) maxWidth;
                // For example, 4000x3000 gives 4000/1080 = 3.7, so inSampleSize 3, and a 3000x4000
                // portrait gives 4000/1920 = 2.08, so inSampleSize 2.
                inSampleSize = (int) ratio;
            } else if (originalWidth < originalHeight && originalHeight > maxHeight) {
                //以高度为基准
                float ratio = originalHeight / (float) maxHeight;
                inSampleSize = (int) ratio;
            }

            if (inSampleSize <= 0) {
                inSampleSize = 1;
            }
            options.inSampleSize = inSampleSize;
            Bitmap scaleBitmap;
            if (data != null) {
                scaleBitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
                Matrix matrix = new Matrix();
                // Byte data is always turned by 90 degrees, and no EXIF is read from it.
                matrix.postRotate(90);
                scaleBitmap = Bitmap.createBitmap(scaleBitmap, 0, 0, scaleBitmap.getWidth(), scaleBitmap.getHeight(), matrix, true);
            } else {
                // File input is rotated by its EXIF angle, and an angle of 0 leaves the decoded
                // bitmap as it is.
                int angle = readExifRotation(path);
                scaleBitmap = BitmapFactory.decodeFile(path, options);
                if (angle > 0) {
                    Matrix matrix = new Matrix();
                    matrix.postRotate(angle);
                    scaleBitmap = Bitmap.createBitmap(scaleBitmap, 0, 0, scaleBitmap.getWidth(), scaleBitmap.getHeight(), matrix, true);
                }
            }

            // Errors here and inside the save are printed, not thrown.
            saveBitmapAsJpeg(scaleBitmap, savePath);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showPermissionRationale(final BaseActivity activity, final int request_code, final String[] permissions) {
        String message = "";
        // Only the gallery code gets its own text; every other code, including unknown ones, gets
        // the camera text, which is shown after the app name.
        switch (request_code) {
            case REQUEST_CODE_GALLERY:
                message = "想要使用读取您的相册，拒绝您将无法使用相册功能";
                break;
            default:
                message = "想要使用您的相机用于拍照，拒绝您将无法使用拍照功能";
                break;
        }
        final ConfirmDialog dialog = new ConfirmDialog(activity);
        // The dialog cannot be cancelled, so the only way out is the OK button, which asks the
        // system for the permissions again.
        dialog.setCancelable(false);
        dialog.setMessage(activity.getString(R.string.zhl_app_name) + message);
        dialog.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityCompat.requestPermissions(activity, permissions, request_code);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public static void showPermissionSettingsDialog(final Context context, int request_code) {
        String message  = "";
        // A code not listed here leaves the message empty.
        switch (request_code) {
            case REQUEST_CODE_CAMERA:
            case REQUEST_CODE_CAMERA_OCR:
            case REQUEST_CODE_CAMERA_MOUTH:
                message = "使用相机需要您在设置中打开相机权限和文件存取权限";
                break;
            case REQUEST_CODE_GALLERY:
                message = "使用相册需要您在设置中打开文件存取权限";
                break;
        }
        final ConfirmDialog dialog = new ConfirmDialog(context);
        dialog.setMessage(message);
        dialog.setCancelable(true);
        dialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setPositiveButton("设置", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Opens this app's details page in system settings, where the user can grant the
                // denied permission.
                Uri uri = Uri.parse("package:" + context.getPackageName());
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
                context.startActivity(intent);
            }
        });
        dialog.show();

    }
}
