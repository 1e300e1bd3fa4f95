package events;

import com.pelbelor.xxxx.aphone.entity.JumpOpEntity;
import com.pelbelor.xxxx.aphone.entity.MessageEn;

/** A push message that arrived while the app is in front, with where tapping it leads. */
public class MessageEvent {
    private final MessageEn message;
    private final JumpOpEntity jumpOp;

    public MessageEvent(MessageEn message, JumpOpEntity jumpOp) {
        this.message = message;
        this.jumpOp = jumpOp;
    }

    public MessageEn getMessage() {
        return message;
    }

    public JumpOpEntity getJumpOp() {
        return jumpOp;
    }
}
