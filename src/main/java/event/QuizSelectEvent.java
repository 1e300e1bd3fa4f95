package event;

import com.pelbelor.xxxx.aphone.english.entity.abctime.ABCTimeQuizEntity;

/** A quiz page's choice: the quiz with its result_arrow_id and use_time set. */
public class QuizSelectEvent {
    public ABCTimeQuizEntity quiz;

    public QuizSelectEvent(ABCTimeQuizEntity quiz) {
        this.quiz = quiz;
    }
}
