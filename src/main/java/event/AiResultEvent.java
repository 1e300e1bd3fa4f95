/*
 * Carries an AI record's tag counts by kind and its info, all fixed when the event is built; the
 * answer list and the image flag are set afterwards.
 */
package event;

import com.pelbelor.xxxx.aphone.english.entity.ai.AiAnswerEntity;
import com.pelbelor.xxxx.aphone.english.entity.ai.AiInfoEntity;

import java.util.List;

/** The tags of an AI record were built: its counts and answers. */
public class AiResultEvent {
    public final int correctNum;
    public final int wrongNum;
    public final int unSupportNum;
    public final int missingNum;
    public final int remarkNum;
    public final AiInfoEntity info;
    /**
     * The constructor leaves this null and isChangeImage false, until the sender sets them on the
     * event.
     */
    public List<AiAnswerEntity> answers;
    public boolean isChangeImage;

    public AiResultEvent(int correctNum, int wrongNum, int unSupportNum, int missingNum, int remarkNum,
                         AiInfoEntity info) {
        this.correctNum = correctNum;
        this.wrongNum = wrongNum;
        this.unSupportNum = unSupportNum;
        this.missingNum = missingNum;
        this.remarkNum = remarkNum;
        this.info = info;
    }
}
