/*
 * Builds the upload request and sends it, posting the response's UploadRespEntity to uploadData or
 * an ErrorDto to errorDto. Errors carry code -1 when no server code exists, which happens when the
 * request cannot be built or the network call fails.
 */
package com.pelbelor.xxxx.aphone.common.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.pelbelor.xxxx.aphone.common.entity.ReqUploadFile;
import com.pelbelor.xxxx.aphone.common.poc.UploadFileRequest;
import com.pelbelor.xxxx.aphone.english.entity.dubbing.UploadRespEntity;

import zhl.common.request.AbsResult;
import zhl.common.request.Request2;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestSender;

/**
 * Uploads a file to the server: its url and id come to uploadData, a failure to getErrorDto().
 */
public class UploadViewModel extends ViewModel {

    /** Why an upload failed. */
    public static class ErrorDto {
        /**
         * The server's result code for a refused upload, or -1 when the failure happened before or
         * outside a server answer.
         */
        public int code;
        public String msg;

        public ErrorDto(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }
    }

    public final MutableLiveData<UploadRespEntity> uploadData = new MutableLiveData<>();
    private final MutableLiveData<ErrorDto> errorDto = new MutableLiveData<>();

    public MutableLiveData<ErrorDto> getErrorDto() {
        return errorDto;
    }

    public void uploadFile(ReqUploadFile file) {
        Request2 request;
        // An IllegalArgumentException from build is reported through errorDto with its message
        // instead of being thrown, and nothing is sent.
        try {
            request = new UploadFileRequest().build(file);
        } catch (IllegalArgumentException e) {
            errorDto.setValue(new ErrorDto(-1, e.getMessage()));
            return;
        }
        RequestSender.send(request, new RequestCallback() {
            @Override
            public void onSuccess(Request2 request, AbsResult result) {
                if (result.getR()) {
                    uploadData.setValue((UploadRespEntity) result.getT());
                } else {
                    // result.getCode() keeps the server's own code, which lets observers tell it
                    // apart from the -1 of local and network failures.
                    errorDto.setValue(new ErrorDto(result.getCode(), result.getMsg()));
                }
            }

            @Override
            public void onFailure(Request2 request, String msg) {
                errorDto.setValue(new ErrorDto(-1, msg));
            }
        });
    }
}
