/*
 * Lets a BaseActivity take a photo, pick an image, video, audio or Word/text file, or record an
 * MP4, and hands the result to a MediaPickCallback; in crop mode a photo is cropped and uploaded
 * as an avatar. Every launch goes through a permission check, then startActivityForResult with one
 * of the REQUEST_* codes. The host activity must forward its onActivityResult and
 * onRequestPermissionsResult calls here, where the request code routes to the matching handler.
 * Camera and crop output go to two fixed files shared across calls, and the fields bitmap,
 * pendingRequest and moduleName carry state between a launch and its result. Avatar and video
 * uploads go through RequestFactory, and their responses come back to onSuccess and onFailure
 * because this class is the RequestCallback.
 */
package com.pelbelor.xxxx.aphone.util;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.activity.video.Mp4RecordActivity;
import com.pelbelor.xxxx.aphone.data.AppConfig;
import com.pelbelor.xxxx.aphone.entity.SendUploadAvatarEntity;
import com.pelbelor.xxxx.aphone.entity.UploadAvatarEntity;
import com.pelbelor.xxxx.aphone.ui.ConfirmDialog;
import com.pelbelor.xxxx.aphone.util.video.BackgroundExecutor;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;
import java.util.Locale;

import zhl.common.base.BaseActivity;
import zhl.common.request.AbsResult;
import zhl.common.request.Request2;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.utils.CommonUtils;

/**
 * Description:多媒体选择器，支持拍照、读取相册照片、录像等，兼容7.0获取fileprovider的uri
 */
public class MediaPicker implements RequestCallback {

    /**
     * Serves as the permission request code for video recording and also selects the permission
     * set in showPermissionRationale and the text in showPermissionDenied.
     */
    private static final int REQUEST_RECORD_PERMISSION_CODE = 0x0d;

    /**
     * MODE_CROP sends a taken or picked photo to startCrop and then to uploadAvatar; any other
     * value, including the default 0 from the one-argument constructor, decodes the image and
     * returns it through getPhoto.
     */
    public final static int MODE_NORMAL = 100, MODE_CROP = 101;

    /**
     * Picker types for openPicker and launchPicker; TYPE_DOCUMENT and TYPE_TEXT share one branch,
     * and TYPE_OTHER or any unlisted value falls to the default image picker.
     */
    public static final int TYPE_IMAGE = 0;
    public static final int TYPE_VIDEO = 1;
    public static final int TYPE_OTHER = 2;
    public static final int TYPE_AUDIO = 3;
    public static final int TYPE_DOCUMENT = 4;
    public static final int TYPE_TEXT = 5;//TXT文档
    private static final String JPG_SUFFIX = ".jpg";
    private static final String MODULE_SCULPTURE = "sculpture";

    /**
     * onActivityResult switches on these codes, so they must stay distinct from one another.
     */
    private final static int REQUEST_PICK_IMAGE = 0xf1;
    private final static int REQUEST_TAKE_PHOTO = 0xf2;
    private final static int REQUEST_CROP = 0xf3;
    private final static int REQUEST_RECORD_VIDEO = 0xf4;
    private final static int REQUEST_PICK_VIDEO = 0xf5;
    private final static int REQUEST_PICK_AUDIO = 0xf6;
    private final static int REQUEST_PICK_DOCUMENT = 0xf7;
    /**
     * Codes passed to ActivityCompat.requestPermissions; onRequestPermissionsResult and
     * showPermissionDenied match on them to decide what to resume or which text to show.
     */
    private final static int PERMISSION_CAMERA_CODE = 0x0a;
    private final static int PERMISSION_ALBUM_CODE = 0x0b;

    /**
     * Fixed locations under the root path: the camera writes to the temp file and the crop
     * activity to the crop file, so each new capture or crop overwrites the previous one.
     */
    private static final String TEMP_PHOTO_PATH = DensityUtil.getRootPath() + "/zhlhaijiaoxx//tempphoto.jpg";
    private static final String CROP_PHOTO_PATH = DensityUtil.getRootPath() + "/zhlhaijiaoxx//cropphoto.jpg";

    private BaseActivity activity;
    private File tempPhotoFile = new File(TEMP_PHOTO_PATH);
    private File cropPhotoFile = new File(CROP_PHOTO_PATH);
    private Dialog dialog;
    private Button takePictureButton;
    private Button choosePictureButton;
    private String fileProviderAuthority;
    /**
     * Stays 0, which is not MODE_CROP, when the one-argument constructor is used.
     */
    private int mode;
    private MediaPickCallback listener;
    /**
     * Last decoded image; uploadAvatar sets it, and onSuccess later saves it to disk and passes it
     * to uploadSuccess, so it must not be replaced between those two steps.
     */
    private Bitmap bitmap;
    /**
     * Kept in a field so the button listeners created in the same builder chain can dismiss it.
     */
    private ConfirmDialog permissionDialog;
    /**
     * Duration is in seconds, matching getVideoDurationSeconds; size is in bytes, 50 * 1024 * 1024
     * = 52,428,800.
     */
    private long maxVideoDuration = 60, maxVideoSize = 50 * 1024 * 1024;
    /**
     * 20 * 1024 * 1024 = 20,971,520 bytes, given to audio and document pickers as a size limit.
     */
    private long maxFileSize = 20 * 1024 * 1024;
    /**
     * Returned unchanged as the second argument of getFile; stays empty until openPickerForModule
     * sets it, and keeps that value for later picks.
     */
    private String moduleName = "";
    /**
     * Picker type remembered while the album permission is requested, so
     * onRequestPermissionsResult can resume the same launch.
     */
    private int pendingRequest = 0;
    /**
     * Last video path resolved by handleVideoResult.
     */
    String mediaPath;

    /**
     * activity must be assigned before initViews, which reads the package name and builds the
     * dialog from it.
     */
    public MediaPicker(BaseActivity activity) {
        this.activity = activity;
        initViews();
    }

    public MediaPicker(BaseActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
        initViews();
    }

    /**
     * Description:读取图像Exif属性，判断是否需要旋转，若需要旋转则保存为新文件，返回其uri
     */
    private Uri rotatePhoto(Uri uri) {

        // Reads the EXIF orientation from the fixed temp photo path, not from uri, so the rotation
        // applies to the camera capture. When rotation is needed it decodes at a quarter of each
        // side, rotates, and overwrites the temp file; for example a 4000x3000 capture tagged 90
        // becomes 1000x750, then 750x1000 after rotation, saved as JPEG quality 100. On any
        // exception, or when the degree is 0, the input uri is returned unchanged.
        int degree;

        Uri imageUri;
        String path = TEMP_PHOTO_PATH;
        // ExifInterface is built from a file path, which is why the path is read here rather than
        // the content uri.
        degree = readExifRotation(path);
        if (degree > 0) {

            Bitmap aimBitmap = null;
            Matrix matrix = new Matrix();

            try {
                // First decode with inJustDecodeBounds=true to check dimensions
                final BitmapFactory.Options options = new BitmapFactory.Options();
                // Bounds-only pass: the decoder fills outWidth and outHeight without allocating
                // pixels.
                options.inJustDecodeBounds = true;
                try (InputStream boundsIn = activity.getContentResolver().openInputStream(uri)) {
                    BitmapFactory.decodeStream(boundsIn, null, options);
                }

                // Fixed sampling of 4, independent of the image size.
                options.inSampleSize = 4;
                options.inJustDecodeBounds = false;
                Bitmap bitmap;
                try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
                    bitmap = BitmapFactory.decodeStream(in, null, options);
                }
                degree = readExifRotation(path);

                matrix.postRotate(degree);

                //将压缩后大小的bitmap根据比例
                aimBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                        matrix, true);

                // The rotated image replaces the original capture in the same file, so the uri
                // built below points at the upright version.
                if (tempPhotoFile.exists()) {
                    tempPhotoFile.delete();
                }
                try (FileOutputStream fos = new FileOutputStream(tempPhotoFile)) {
                    aimBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.flush();
                    fos.close();
                }
                // From API 24 the file must be shared through the FileProvider as a content uri;
                // older versions use a plain file uri.
                if (Build.VERSION.SDK_INT >= 24)
                    imageUri = FileProvider.getUriForFile(activity, fileProviderAuthority, tempPhotoFile);
                else
                    imageUri = Uri.fromFile(tempPhotoFile);
            } catch (Exception e) {
                e.printStackTrace();
                // Falls back to the unrotated uri so the caller can still continue.
                imageUri = uri;
            }

        } else
            imageUri = uri;

        return imageUri;
    }

    /**
     * 获取音频路径
     */
    private void handleAudioResult(Uri uri) {
        // For one specific third-party file provider authority, the first 10 characters of the uri
        // path are dropped and the rest is resolved under external storage, e.g.
        // "/abcdefghi/Music/a.mp3" becomes "/Music/a.mp3". A file that does not exist yields an
        // empty path, which deliverAudioFile rejects with a toast. Other uris are resolved by
        // UriPathUtil, and exceptions are only logged.
        try {
            String authority = uri.getAuthority();
            if ("com.tencent.mtt.fileprovider".equals(authority)) {
                String filePath = uri.getPath();
                File externalStorageDirectory = Environment.getExternalStorageDirectory();
                File file = new File(externalStorageDirectory, filePath.substring(10, filePath.length()));
                String videoPath = "";
                if (file.exists())
                    videoPath = file.toString();
                LogUtil.debug("yy------ setAudio fileprovider:" + file.getPath());
                deliverAudioFile(videoPath);
            } else {
                String audioPath = UriPathUtil.getPath(activity, uri);
                LogUtil.debug("yy------setAudio audioPath:" + audioPath);
                deliverAudioFile(audioPath);
            }
        } catch (Exception e) {
            ErrorLogUtil.log(e);
        }
    }


    /**
     * 获取视频路径
     */
    private void handleVideoResult(Uri videoUri) {

        String temp = videoUri.toString().toUpperCase();
        if (!temp.contains("VIDEO") && !temp.endsWith(".MP4")) {
            activity.toast("仅支持MP4视频哦");
            return;
        }

        try {
            String authority = videoUri.getAuthority();
            if ("com.tencent.mtt.fileprovider".equals(authority)) {
                String filePath = videoUri.getPath();
                File externalStorageDirectory = Environment.getExternalStorageDirectory();
                File file = new File(externalStorageDirectory, filePath.substring(10, filePath.length()));
                // Cleared first so a missing file does not leave the previous path behind; in this
                // branch the listener is called only with a non-empty path.
                mediaPath = "";
                if (file.exists())
                    mediaPath = file.toString();
                LogUtil.debug("getVideo videoPath fileprovider:" + file.getPath());
                if (!TextUtils.isEmpty(mediaPath) && listener != null) {
                    listener.getVideo(mediaPath);
                }
            } else {
                // This branch forwards whatever UriPathUtil returns, without the emptiness check
                // used above.
                mediaPath = UriPathUtil.getPath(activity, videoUri);
                LogUtil.debug("getVideo videoPath:" + mediaPath);
                if (listener != null) {
                    listener.getVideo(mediaPath);
                }

            }
        } catch (Exception e) {
            ErrorLogUtil.log(e);
            // Any failure while resolving the path is logged and reported to the user as a file
            // system error.
            activity.toast("访问文件系统异常");
        }
    }

    /**
     * 获取Document路径
     */
    private void handleDocumentResult(Uri uri) {
        // Same authority handling as the audio handler, but the result is validated by
        // deliverDocumentFile against the Word and text extensions.
        try {
            String authority = uri.getAuthority();
            if ("com.tencent.mtt.fileprovider".equals(authority)) {
                String filePath = uri.getPath();
                File externalStorageDirectory = Environment.getExternalStorageDirectory();
                File file = new File(externalStorageDirectory, filePath.substring(10, filePath.length()));
                String videoPath = "";
                if (file.exists())
                    videoPath = file.toString();
                LogUtil.debug("yy------ setWord fileprovider:" + file.getPath());
                deliverDocumentFile(videoPath);
            } else {
                String audioPath = UriPathUtil.getPath(activity, uri);
                LogUtil.debug("yy------setWord audioPath:" + audioPath);
                deliverDocumentFile(audioPath);
            }
        } catch (Exception e) {
            LogUtil.debug("yy------setWord e:" + e.toString());
            ErrorLogUtil.log(e);
        }
    }

    /**
     * Description:请求权限前向用户说明权限用途
     */
    private void showPermissionRationale(final int requestCode) {
        // Picks the permissions and explanation for the request code; PERMISSION_CAMERA_CODE has
        // no case of its own and uses the default camera plus storage set.
        final String[] perms;
        String content;
        switch (requestCode) {
            case REQUEST_RECORD_PERMISSION_CODE:
                perms = new String[]{Manifest.permission.CAMERA,
                        Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE};
                content = "想要使用您的相机用于录像，拒绝您将无法使用录像功能";
                break;
            case PERMISSION_ALBUM_CODE:
                perms = new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE};
                content = "想要使用读取您的相册，拒绝您将无法使用相册功能";
                break;
            default:
                perms = new String[]{Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE};
                content = "想要使用您的相机用于拍照，拒绝您将无法使用拍照功能";
                break;
        }

        final ConfirmDialog dialog = new ConfirmDialog(this.activity);
        // Not cancellable by touching outside, so the user has to press the button that leads to
        // the system request.
        dialog.setCancelableOutside(false);
        dialog.setMessage(activity.getString(R.string.zhl_app_name) + content);
        dialog.setPositiveButton("确定", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The same request code is passed on, so the result returns through
                // onRequestPermissionsResult to the matching branch.
                ActivityCompat.requestPermissions(
                        MediaPicker.this.activity,
                        perms,
                        requestCode);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 显示权限受限对话框
     */
    private void showPermissionDenied(int requestCode) {
        // The text stays empty for any code not listed below.
        String content = "";
        switch (requestCode) {
            case PERMISSION_CAMERA_CODE:
                content = "使用相机需要您在设置中打开相机权限和文件存取权限";
                break;
            case PERMISSION_ALBUM_CODE:
                content = "使用相册需要您在设置中打开文件存取权限";
                break;
            case REQUEST_RECORD_PERMISSION_CODE:
                content = "想要使用您的相机用于录像，拒绝您将无法使用录像功能";
                break;
        }

        permissionDialog = new ConfirmDialog(activity)
                .setMessage(content)
                .setCancelableOutside(true)
                .setNegativeButton("取消",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                permissionDialog.dismiss();
                            }
                        })
                .setPositiveButton("设置",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                permissionDialog.dismiss();
                                // ACTION_APPLICATION_DETAILS_SETTINGS takes a "package:" uri
                                // naming the app whose settings page to open.
                                Uri packageURI = Uri.parse("package:" + activity.getPackageName());
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                                activity.startActivity(intent);
                            }
                        });
        permissionDialog.show();
    }

    /**
     * Starts the system crop action with a 1:1 aspect ratio and a 240x240 output written to
     * cropPhotoFile; the result comes back as REQUEST_CROP. From API 24 the content uri is passed
     * with read and write grant flags; before that the uri is resolved to a file path and passed
     * as a file uri.
     */
    private void startCrop(Uri imageUri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        Uri outPutUri;
        if (Build.VERSION.SDK_INT >= 24) {
            outPutUri = Uri.fromFile(cropPhotoFile);
            intent.setDataAndType(imageUri, "image/*");
            intent.putExtra("output", outPutUri);
            intent.putExtra("noFaceDetection", false);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            outPutUri = Uri.fromFile(cropPhotoFile);
            String url = UriPathUtil.getPath(activity, imageUri);
            intent.setDataAndType(Uri.fromFile(new File(url)), "image/*");
            intent.putExtra("output", outPutUri);
        }
        // The crop extras are sent as plain intent extras, so how they are honoured depends on the
        // app that handles the crop action.
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 240);
        intent.putExtra("outputY", 240);
        intent.putExtra("return-data", true);
        activity.startActivityForResult(intent, REQUEST_CROP);
    }

    /**
     * Decodes the cropped image at full size, keeps it in bitmap for onSuccess, and sends it as a
     * Base64 string with the sculpture module and .jpg suffix under request code 23. The user id
     * is set only when user info exists. The response arrives in onSuccess or onFailure through
     * this callback, and any exception here is only printed.
     */
    private void uploadAvatar(Uri uri) {
        try {
            Bitmap bitmap;
            try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
                bitmap = BitmapFactory.decodeStream(in);
            }
            this.bitmap = bitmap;
            String base64_str = CommonUtils.bitmapToBase64(bitmap);
            SendUploadAvatarEntity sendUploadAvatarEntity = new SendUploadAvatarEntity();
            sendUploadAvatarEntity.module_name = MODULE_SCULPTURE;
            sendUploadAvatarEntity.suffix_name = JPG_SUFFIX;
            sendUploadAvatarEntity.base64_str = base64_str;
            if (OwnApplicationLike.getUserInfo() != null)
                sendUploadAvatarEntity.user_id = OwnApplicationLike.getUserInfo().user_id;
            activity.executeLoadingCanStop(RequestFactory.create(23, sendUploadAvatarEntity), this);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 质量压缩
     */
    private Bitmap compressBitmap(Bitmap bitmap) {

        // Returns null for null input, so a failed decode passes through.
        if (bitmap == null)
            return null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int options = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
        // Repeats while the JPEG is larger than 1024 KB by integer division, i.e. 1,049,600 bytes
        // or more. Each pass encodes at the current quality and then lowers it by 10, so the first
        // pass repeats quality 100; if only quality 80 fits, the passes run at 100, 90 and 80 and
        // the loop stops after the 80 pass.
        while (baos.toByteArray().length / 1024 > 1024) {
            baos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
            options -= 10;
        }
        ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
        // The result is decoded back from the compressed bytes, so its pixels carry the JPEG loss
        // of the final quality.
        return BitmapFactory.decodeStream(bais, null, null);
    }

    /**
     * 回调返回文件路径
     */
    private void deliverAudioFile(String path) {
        // The check is case-sensitive, so "song.mp3" is delivered but "song.MP3" is rejected with
        // a toast, as is a null or empty path.
        if (TextUtils.isEmpty(path) || !path.endsWith(".mp3")) {
            activity.toast("仅支持mp3音频文件哦");
            return;
        }
        if (listener != null)
            listener.getFile(path, moduleName);
    }

    /**
     * 回调返回文档文件路径
     */
    private void deliverDocumentFile(String path) {
        // Only .doc, .docx and .txt endings pass, case-sensitively; null or empty paths are
        // rejected with a toast.
        if (TextUtils.isEmpty(path)
                || !(path.endsWith(".doc") || path.endsWith(".docx") || path.endsWith(".txt"))
        ) {
            activity.toast("仅支持word、txt文件哦");
            return;
        }
        if (listener != null)
            listener.getFile(path, moduleName);
    }

    /**
     * Every callback below checks for null, so without a listener results are dropped silently.
     */
    public void setListener(MediaPickCallback listener) {
        this.listener = listener;
    }

    /**
     * 设置视频最大时长，默认为60s
     */
    public void setMaxVideoDuration(int maxVideoDuration) {
        // Values below 10 are ignored and the previous limit is kept: 5 leaves the default 60, 30
        // sets it to 30.
        if (maxVideoDuration >= 10)
            this.maxVideoDuration = maxVideoDuration;
    }

    /**
     * 解决大图片OOM问题
     */
    private Bitmap decodeSampledBitmap(Uri imageUri) {
        // First reads the image bounds, then decodes with a sample size and passes the result to
        // compressBitmap; an IOException leaves bitmap null, so null is returned.
        Bitmap bitmap = null;
        try {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            try (InputStream boundsIn = activity.getContentResolver().openInputStream(imageUri)) {
                BitmapFactory.decodeStream(boundsIn, null, options);
            }
            options.inJustDecodeBounds = false;
            float MAX_W = 480f;//设置最大宽度  
            float MAX_H = 800f;//设置最大高度  
            int w = options.outWidth;
            int h = options.outHeight;
            int ratio = 1;
            // Landscape images wider than 480 use width/480 and portrait images taller than 800
            // use height/800, truncated; a 4000x3000 image gives 8 and a 3000x4000 image gives 5.
            // Square images match neither branch and are decoded unsampled.
            if (w > h && w > MAX_W) {
                ratio = (int) (w / MAX_W);
            } else if (w < h && h > MAX_H) {
                ratio = (int) (h / MAX_H);
            }
            // The decoder may round the sample size down to a power of two, so 5 acts as 4.
            options.inSampleSize = ratio <= 0 ? 1 : ratio;
            try (InputStream in = activity.getContentResolver().openInputStream(imageUri)) {
                bitmap = BitmapFactory.decodeStream(in, null, options);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return compressBitmap(bitmap);
    }

    /**
     * Maps the EXIF orientation tag to 90, 180 or 270 degrees; normal, missing, mirrored or
     * transposed orientations, and an unreadable file, all give 0.
     */
    public static int readExifRotation(String url) {
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(url);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
                case ExifInterface.ORIENTATION_NORMAL:
                    break;
                default:
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }

    /**
     * Reading the file size and preparing a MediaPlayer block, so the checks run on
     * BackgroundExecutor and the result is posted back to the UI thread.
     */
    public void checkVideoAndUpload(final String path) {
        // 上传视频前检测限制条件
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                long size = getFileSizeKb(new File(path));
                int duration = getVideoDurationSeconds(path);
                int errorType;
                // The size check runs second, so a file over both limits is reported as too large.
                // With the default 50 MiB the limit is 51,200 KB: a 60,000 KB file gives error 2,
                // and a 75 s clip under the size limit gives error 1 against the 60 s default. A
                // -1 from either helper passes its check.
                if (maxVideoDuration > 0 && duration > maxVideoDuration) {
                    errorType = 1;
                } else {
                    errorType = 0;
                }
                if (maxVideoSize > 0 && size > maxVideoSize / 1024) {
                    errorType = 2;
                }

                if (errorType > 0) {
                    final int finalErrorType = errorType;
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (finalErrorType == 1) {
                                activity.toast("请选择视频时长小于" + maxVideoDuration + "s的mp4视频");
                            } else if (finalErrorType == 2) {
                                // With the default size this shows 52,428,800 / 1024 / 1024 =
                                // 50.00.
                                activity.toast(String.format(Locale.CHINA, "请选择视频文件小于%.2fM的mp4视频", maxVideoSize / 1024.0 / 1024));
                            }
                            // The error path hides the loading dialog here; on success, request
                            // 488 hides it in onSuccess or onFailure.
                            activity.hideLoadingDialog();
                        }
                    });
                } else {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Upload request 488 takes the file directly, and its response is
                            // routed back to this class.
                            Request2 request = RequestFactory.create(488, new File(path));
                            activity.execute(request, MediaPicker.this);
                        }
                    });
                }
            }
        });
    }

    /**
     * 获取视频时长
     */
    private int getVideoDurationSeconds(String path) {
        // Prepares synchronously to read the duration in milliseconds and truncates it to whole
        // seconds, e.g. 59,999 ms gives 59. An IOException returns -1; the finally block still
        // releases the player on that early return.
        int duration = 0;
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(path);
            player.prepare();

            duration = player.getDuration();
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        } finally {
            player.release();
        }
        return (int) (duration / 1000.0);
    }

    /**
     * 获取文件大小（KB）
     */
    private long getFileSizeKb(File file) {
        // Channel size is in bytes, divided by 1024 and truncated, e.g. 1,500 bytes gives 1 KB; an
        // IOException returns -1.
        long size;
        FileChannel fc = null;
        try {
            FileInputStream fis = new FileInputStream(file);
            fc = fis.getChannel();
            size = (long) (fc.size() / 1024.0);
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        } finally {
            try {
                if (null != fc)
                    fc.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return size;
    }

    /**
     * Description:初始化视图
     */
    private void initViews() {
        // Must equal the authority of a FileProvider declared for this package; otherwise
        // FileProvider.getUriForFile throws IllegalArgumentException in every API 24 branch.
        fileProviderAuthority = activity.getPackageName() + ".fileprovider";

        dialog = new Dialog(activity, R.style.dim_dialog);
        dialog.setContentView(R.layout.dialog_avatar_choose);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setGravity(Gravity.CENTER);
        // Back press or a touch outside cancels the dialog and reports cancel to the listener,
        // like the cancel button.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (listener != null)
                    listener.cancel();
            }
        });
        View view = dialog.getWindow().getDecorView();
        takePictureButton = (Button) view.findViewById(R.id.take_picture_btn);
        choosePictureButton = (Button) view.findViewById(R.id.choose_picture_btn);
        Button cancelButton = (Button) view.findViewById(R.id.cancel_btn);
        takePictureButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog is closed before the check. Without permission the rationale uses
                // PERMISSION_CAMERA_CODE, and after a grant onRequestPermissionsResult calls
                // performClick on this button, which repeats this check.
                dialog.dismiss();
                int cameraPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA);
                int storagePermission = ContextCompat.checkSelfPermission(activity,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (cameraPermission == PackageManager.PERMISSION_GRANTED
                        && storagePermission == PackageManager.PERMISSION_GRANTED) {
                    launchCamera();
                } else {
                    showPermissionRationale(PERMISSION_CAMERA_CODE);
                }
            }
        });

        choosePictureButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Goes through openPicker so the read-storage permission is checked first.
                openPicker(TYPE_IMAGE);
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null)
                    listener.cancel();
            }
        });
    }

    /**
     * Description:显示图片获取途径选择对话框
     */
    public void show() {
        dialog.show();
    }

    /**
     * Description:在调用系统相机后需在对应Activity的onActivityResult内调用本方法传递数据
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled result reports cancel for every request code and skips all handling below.
        if (resultCode == Activity.RESULT_CANCELED) {
            if (listener != null) {
                listener.cancel();
            }
            return;
        }
        Uri cameraPhotoUri;
        switch (requestCode) {
            case REQUEST_PICK_IMAGE:
                // From API 24 the picked uri is resolved to a file path and rewrapped as this
                // app's FileProvider uri, so the picked file must be inside a location the
                // provider's path configuration covers.
                if (data != null) {
                    Uri imageUri = data.getData();
                    if (Build.VERSION.SDK_INT >= 24) {
                        File imageFile = new File(UriPathUtil.getPath(activity, data.getData()));
                        imageUri = FileProvider.getUriForFile(activity, fileProviderAuthority, imageFile);
                    }
                    if (mode == MODE_CROP) {
                        startCrop(imageUri);
                    } else {
                        bitmap = decodeSampledBitmap(imageUri);
                        if (listener != null)
                            listener.getPhoto(bitmap, imageUri);
                    }
                }
                break;
            // The camera wrote into tempPhotoFile through EXTRA_OUTPUT, so the uri is rebuilt from
            // that file; rotatePhoto may replace the file with an upright copy before cropping or
            // decoding.
            case REQUEST_TAKE_PHOTO:
                if (resultCode == Activity.RESULT_OK) {
                    if (Build.VERSION.SDK_INT >= 24) {
                        cameraPhotoUri = FileProvider.getUriForFile(activity, fileProviderAuthority, tempPhotoFile);
                    } else {
                        cameraPhotoUri = Uri.fromFile(tempPhotoFile);
                    }
                    cameraPhotoUri = rotatePhoto(cameraPhotoUri);
                    if (mode == MODE_CROP) {
                        startCrop(cameraPhotoUri);
                    } else {
                        bitmap = decodeSampledBitmap(cameraPhotoUri);
                        if (listener != null)
                            listener.getPhoto(bitmap, cameraPhotoUri);
                    }
                }

                break;
            // The cropped image is read from cropPhotoFile, where startCrop asked for output; the
            // returned data is used only as a non-null gate.
            case REQUEST_CROP:
                if (data != null) {
                    Uri cropPhotoUri;
                    if (Build.VERSION.SDK_INT >= 24) {
                        cropPhotoUri = FileProvider.getUriForFile(activity, fileProviderAuthority, cropPhotoFile);
                    } else {
                        cropPhotoUri = Uri.fromFile(cropPhotoFile);
                    }
                    if (mode == MODE_CROP) {
                        uploadAvatar(cropPhotoUri);
                    } else {
                        bitmap = decodeSampledBitmap(cropPhotoUri);
                        if (listener != null)
                            listener.getPhoto(bitmap, cropPhotoUri);
                    }
                }
                break;
            case REQUEST_RECORD_VIDEO:
                // The recorder reports success with its own RESULT_CODE rather than RESULT_OK, and
                // its data uri goes through the same MP4 check as picked videos.
                if (resultCode == Mp4RecordActivity.RESULT_CODE) {
                    Uri uri = data.getData();
                    if (uri != null) {
                        handleVideoResult(uri);
                    } else {
                        activity.toast("访问文件系统异常");
                    }
                }
                break;
            case REQUEST_PICK_VIDEO:
                if (resultCode == Activity.RESULT_OK) {
                    Uri uri = data.getData();
                    if (uri != null) {
                        handleVideoResult(uri);
                    } else {
                        activity.toast("访问文件系统异常");
                    }
                }
                break;
            case REQUEST_PICK_AUDIO:
                if (resultCode == Activity.RESULT_OK) {
                    Uri uri = data.getData();
                    if (uri != null) {
                        handleAudioResult(uri);
                    } else {
                        activity.toast("访问文件系统异常");
                    }
                }
                break;
            case REQUEST_PICK_DOCUMENT:
                if (resultCode == Activity.RESULT_OK) {
                    Uri uri = data.getData();
                    if (uri != null) {
                        handleDocumentResult(uri);
                    } else {
                        activity.toast("访问文件系统异常");
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Description:需在Activity对应的onRequestPermissionsResult内部调用此方法将请求权限结果传递给本类
     */
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Only the first grant result is examined, so for multi-permission requests a grant of the
        // first one counts as success. The video and camera branches run their full permission
        // checks again and return to the rationale when anything is still missing; the album
        // branch launches directly with the remembered pendingRequest.
        if (grantResults.length == 0)
            return;
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            switch (requestCode) {
                case REQUEST_RECORD_PERMISSION_CODE:
                    launchVideoRecord();
                    break;
                case PERMISSION_CAMERA_CODE:
                    takePictureButton.performClick();
                    break;
                case PERMISSION_ALBUM_CODE:
                    launchPicker(pendingRequest);
                    break;
                default:
                    break;
            }
        } else {
            showPermissionDenied(requestCode);
        }
    }

    /**
     * 启动视频录像
     */
    public void launchVideoRecord() {
        // Needs camera, microphone and storage permission; the recorder receives the duration
        // limit in seconds and the size limit in bytes, and its result returns as
        // REQUEST_RECORD_VIDEO.
        int cameraPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA);
        int pcmPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO);
        int storagePermission = ContextCompat.checkSelfPermission(activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (cameraPermission == PackageManager.PERMISSION_GRANTED
                && pcmPermission == PackageManager.PERMISSION_GRANTED
                && storagePermission == PackageManager.PERMISSION_GRANTED) {
            Mp4RecordActivity.start(activity, maxVideoDuration, maxVideoSize, REQUEST_RECORD_VIDEO);
        } else {
            showPermissionRationale(REQUEST_RECORD_PERMISSION_CODE);
        }
    }

    /**
     * Description:打开相册选取照片
     */
    public void openPicker(int module) {
        // The read-storage check applies to every picker type, including audio and documents.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            launchPicker(module);
        } else {
            // Remembered so the same picker type opens after the permission is granted.
            pendingRequest = module;
            showPermissionRationale(PERMISSION_ALBUM_CODE);
        }
    }

    public void openPickerForModule(int module, String moduleName) {
        // The name is kept after this call, so later plain openPicker calls still report it
        // through getFile.
        this.moduleName = moduleName;
        openPicker(module);
    }

    /**
     * Description:启动相册照片选取
     */
    private void launchPicker(int module) {
        // Image and default types use ACTION_PICK on the MediaStore images collection, with
        // results as REQUEST_PICK_IMAGE; the other types use ACTION_GET_CONTENT with openable
        // content and their own request codes.
        switch (module) {
            case TYPE_IMAGE:
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                if (Build.VERSION.SDK_INT >= 24) {
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
                activity.startActivityForResult(intent, REQUEST_PICK_IMAGE);
                break;
            case TYPE_VIDEO:
                Intent videoChooserIntent = new Intent();
                videoChooserIntent.setAction(Intent.ACTION_GET_CONTENT);
                videoChooserIntent.setType("video/mp4");
                videoChooserIntent.addCategory(Intent.CATEGORY_OPENABLE);
                // The size and duration extras are limits passed to the chooser app; the returned
                // video is still checked in handleVideoResult and checkVideoAndUpload.
                if (maxVideoSize > 0) {
                    videoChooserIntent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, maxVideoSize);
                }
                if (maxVideoDuration > 0) {
                    videoChooserIntent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, maxVideoDuration);
                }
                activity.startActivityForResult(videoChooserIntent, REQUEST_PICK_VIDEO);
                break;
            case TYPE_AUDIO:
                Intent audioChooserIntent = new Intent();
                audioChooserIntent.setAction(Intent.ACTION_GET_CONTENT);
                audioChooserIntent.setType("audio/*");
                audioChooserIntent.addCategory(Intent.CATEGORY_OPENABLE);
                // The limit passed is maxFileSize, 20 MiB, inside a check on maxVideoSize.
                if (maxVideoSize > 0) {
                    audioChooserIntent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, maxFileSize);
                }
                activity.startActivityForResult(audioChooserIntent, REQUEST_PICK_AUDIO);
                break;
            case TYPE_DOCUMENT:
            case TYPE_TEXT:
                Intent documentChooserIntent = new Intent();

                // EXTRA_MIME_TYPES lists the three accepted types, while setType below carries
                // them as one pipe-joined string.
                String[] mimeTypes = {
                        "application/msword",
                        "application/vnd.openxmlformats-officedocument.wordprocessingml.document", // .doc & .docx
                        "text/plain"
                };
                documentChooserIntent.setAction(Intent.ACTION_GET_CONTENT);
                documentChooserIntent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
                documentChooserIntent.setType("application/msword|application/vnd.openxmlformats-officedocument.wordprocessingml.document|text/plain");
                documentChooserIntent.addCategory(Intent.CATEGORY_OPENABLE);
                if (maxFileSize > 0) {
                    documentChooserIntent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, maxFileSize);
                }
                activity.startActivityForResult(documentChooserIntent, REQUEST_PICK_DOCUMENT);
                break;
            default:
                Intent otherChooserIntent = new Intent(Intent.ACTION_PICK, null);
                otherChooserIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                if (Build.VERSION.SDK_INT >= 24) {
                    otherChooserIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    otherChooserIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
                activity.startActivityForResult(otherChooserIntent, REQUEST_PICK_IMAGE);
                break;
        }
    }

    /**
     * Description:调用系统相机并传入应用缓存储图片位置
     */
    private void launchCamera() {
        // EXTRA_OUTPUT makes the camera write the full image into tempPhotoFile. From API 24 a
        // FileProvider content uri is used with grant flags so the camera app can write to it;
        // older versions use a file uri. The result arrives as REQUEST_TAKE_PHOTO.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT >= 24) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity,
                    fileProviderAuthority, tempPhotoFile));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempPhotoFile));
        }
        activity.startActivityForResult(intent, REQUEST_TAKE_PHOTO);
    }

    @Override
    public void onFailure(Request2 request, String errormsg) {
        // A failed video upload still calls uploadVideoSuccess, with an empty string; other
        // failures show the server message. Both paths hide the loading dialog.
        if (request.getRequestCode() == 488) {
            if (listener != null) {
                listener.uploadVideoSuccess("");
            }
        } else {
            activity.toast(errormsg);
        }
        activity.hideLoadingDialog();
    }

    @Override
    public void onSuccess(Request2 request, AbsResult result) {
        // Video upload results are passed on without checking getR, while other requests need getR
        // to be true, and otherwise the result message is shown.
        if (request.getRequestCode() == 488) {
            if (listener != null) {
                LogUtil.debug("result:msg:" + result.getMsg() + "\tdata:" + result.getData());
                listener.uploadVideoSuccess(result.getData());
            }
        } else if (result.getR()) {
            // For the avatar upload the returned entity's image_id decides the local file name,
            // and the kept bitmap is saved there at JPEG quality 100 before uploadSuccess is
            // called; a save failure is only printed and the listener is still called.
            if (request.getRequestCode() == 23) {
                activity.toast("上传头像成功");
                UploadAvatarEntity tEntity = (UploadAvatarEntity) result.getT();
                // 上传头像奖励
                GetRewardUtil.reward(GetRewardUtil.RewardType.USER_INFO_CHANGE, 0, 0);

                if (bitmap != null) {
                    //保存图片到本地
                    File df = new File(AppConfig.getImagePath(tEntity.image_id));
                    try {
                        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(df));
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);//100为最高压缩质量
                        bos.flush();
                        bos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                if (listener != null) {
                    listener.uploadSuccess(bitmap, tEntity);
                }
            }
        } else {
            activity.toast(result.getMsg());
        }
        activity.hideLoadingDialog();
    }

    /**
     * Callbacks used by this class: getPhoto after decoding, getVideo with a resolved path,
     * getFile for audio and documents, uploadSuccess and uploadVideoSuccess after requests, and
     * cancel when the user backs out.
     */
    public interface MediaPickCallback {

        /**
         * 获取图片文件
         *
         * @param bitmap 图片
         * @param uri    地址
         */
        void getPhoto(Bitmap bitmap, Uri uri);

        /**
         * Receives the local path resolved by handleVideoResult, before any size or duration
         * check.
         */
        void getVideo(String path);

        void uploadVideoSuccess(String data);

        void uploadVideoProgress(int progress);

        void uploadSuccess(Bitmap bitmap, UploadAvatarEntity result);

        void cancel();

        /**
         * Receives a path that passed the extension check, plus the moduleName set by
         * openPickerForModule, or an empty string.
         */
        void getFile(String path, String module);

    }

}
