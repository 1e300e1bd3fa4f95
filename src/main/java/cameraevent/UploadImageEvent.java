package cameraevent;

import com.pelbelor.xxxx.aphone.english.entity.dubbing.UploadRespEntity;

/** An image was uploaded; carries the server's answer (url and id) for the web page. */
public class UploadImageEvent {
    public UploadRespEntity entity;
}
