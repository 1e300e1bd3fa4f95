package events;

import com.pelbelor.xxxx.aphone.english.entity.question.QInfoEntity;

import java.util.List;

/** Questions put into (or taken out of) the wrong-question book, with the type sent to request 88. */
public class QuestionListEvent {
    public final List<QInfoEntity> questions;
    public final int type;

    public QuestionListEvent(List<QInfoEntity> questions, int type) {
        this.questions = questions;
        this.type = type;
    }
}
