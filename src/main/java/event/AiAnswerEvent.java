package event;

import com.pelbelor.xxxx.aphone.english.entity.ai.AiAnswerEntity;

/** A request about an AI answer (an error report) succeeded. */
public class AiAnswerEvent {
    public final AiAnswerEntity answer;

    public AiAnswerEvent(AiAnswerEntity answer) {
        this.answer = answer;
    }
}
