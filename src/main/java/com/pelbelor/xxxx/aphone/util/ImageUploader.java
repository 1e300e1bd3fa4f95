package com.pelbelor.xxxx.aphone.util;

/** Uploads a local picture to the app's file storage (the server's file upload) and answers its url. */
public class ImageUploader {

    public interface ImageUploadCallback extends BosUploader.UploadCallback {
    }

    /** @param folder the storage folder asked for; all pictures go to the same upload */
    public static void upload(String folder, String path, final ImageUploadCallback callback) {
        BosUploader.uploadFile(path, callback);
    }
}
