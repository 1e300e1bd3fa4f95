package com.pelbelor.xxxx.aphone.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.pelbelor.xxxx.aphone.common.entity.ReqUploadFile;
import com.pelbelor.xxxx.aphone.common.poc.UploadFileRequest;
import com.pelbelor.xxxx.aphone.english.entity.dubbing.UploadRespEntity;
import com.pelbelor.xxxx.aphone.entity.JSIdEntity;
import com.pelbelor.xxxx.aphone.entity.JSMediaParamEntity;

import java.io.File;

import zhl.common.request.AbsResult;
import zhl.common.request.Request2;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestSender;

/**
 * Uploads a local file named by a web page to the app's file storage (the server's file upload,
 * which stands where the cloud storage bucket was) and answers its URL. The page names the file
 * in the upload's identifier JSON under "filePath" (or "localPath" / "path").
 */
public class BosUploader {

    public interface UploadCallback {
        void onSuccess(String url);

        void onFail(String msg);
    }

    /**
     * @param bucketType the storage area the page asks for (e.g. "TypeCommon"); all go to the same
     *                   upload
     */
    public static void upload(String bucketType, JSMediaParamEntity mediaParam, final UploadCallback callback) {
        String path = localPath(mediaParam);
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            callback.onFail("没有要上传的文件");
            return;
        }
        uploadFile(path, callback);
    }

    /** Uploads the local file at path and answers its URL. */
    public static void uploadFile(String path, final UploadCallback callback) {
        ReqUploadFile file = new ReqUploadFile();
        file.filePath = new File(path);
        int dot = path.lastIndexOf('.');
        file.file_type = dot >= 0 ? path.substring(dot + 1) : "";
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
                if (entity != null && !TextUtils.isEmpty(entity.url)) {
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

    private static String localPath(JSMediaParamEntity mediaParam) {
        if (mediaParam == null || TextUtils.isEmpty(mediaParam.identifier)) {
            return null;
        }
        try {
            JSIdEntity id = new Gson().fromJson(mediaParam.identifier, JSIdEntity.class);
            if (id == null) {
                return null;
            }
            for (String key : new String[]{"filePath", "localPath", "path"}) {
                Object value = id.get(key);
                if (value instanceof String && !TextUtils.isEmpty((String) value)) {
                    return (String) value;
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return null;
    }
}
