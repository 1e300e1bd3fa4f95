package com.pelbelor.xxxx.aphone.util;

import com.pelbelor.xxxx.aphone.common.entity.ReqUploadFile;
import com.pelbelor.xxxx.aphone.common.poc.UploadFileRequest;
import com.pelbelor.xxxx.aphone.english.entity.dubbing.UploadRespEntity;

import java.io.File;

import zhl.common.request.AbsResult;
import zhl.common.request.Request2;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestSender;

/** Uploads a local picture to the app's file storage (the server's file upload) and answers its url. */
public class ImageUploader {

    public interface ImageUploadCallback {
        void onSuccess(String url);

        void onFail(String msg);
    }

    /** @param folder the storage folder asked for; all pictures go to the same upload */
    public static void upload(String folder, String path, final ImageUploadCallback callback) {
        ReqUploadFile file = new ReqUploadFile();
        file.filePath = new File(path);
        file.file_type = path.substring(path.lastIndexOf('.') + 1);
        Request2 request;
        try {
            request = new UploadFileRequest().build(file);
        } catch (IllegalArgumentException e) {
            callback.onFail(e.getMessage());
            return;
        }
        RequestSender.send(request, new RequestCallback() {
            @Override
            public void onSuccess(Request2 request, AbsResult result) {
                UploadRespEntity entity = result.getR() ? (UploadRespEntity) result.getT() : null;
                if (entity != null && entity.url != null) {
                    callback.onSuccess(entity.url);
                } else {
                    callback.onFail(result.getMsg());
                }
            }

            @Override
            public void onFailure(Request2 request, String msg) {
                callback.onFail(msg);
            }
        });
    }
}
