/*
 * Each factory builds an event of one type and fills only that type's fields; the rest keep their
 * defaults (0 or null). A reader therefore checks getType before choosing getters; for example,
 * getVolume on a result event returns 0.
 */
package com.velvalix.frame.diandu.event;

import com.velvalix.frame.diandu.bean.EvaluateScoreResult;

import java.util.List;

/**
 * An evaluation of a sentence: type 1 its result (score and words), 2 its failure (code and message), 3 the
 * microphone's volume while recording.
 */
public class EvaluateTestEvent {
    private final int type;
    private final String wordId;
    private int wordScore;
    private List<EvaluateScoreResult> scoreResults;
    private int errorCode;
    private String errorStr;
    private int volume;

    /**
     * Private, so events come only from the three factories, which keeps the type and its filled
     * fields in step.
     */
    private EvaluateTestEvent(int type, String wordId) {
        this.type = type;
        this.wordId = wordId;
    }

    /**
     * Type 1, carrying the sentence score and the scored words.
     */
    public static EvaluateTestEvent result(String wordId, int wordScore, List<EvaluateScoreResult> scoreResults) {
        EvaluateTestEvent event = new EvaluateTestEvent(1, wordId);
        event.wordScore = wordScore;
        event.scoreResults = scoreResults;
        return event;
    }

    /**
     * Type 2, carrying the failure's code and message.
     */
    public static EvaluateTestEvent error(String wordId, int errorCode, String errorStr) {
        EvaluateTestEvent event = new EvaluateTestEvent(2, wordId);
        event.errorCode = errorCode;
        event.errorStr = errorStr;
        return event;
    }

    /**
     * Type 3, carrying the microphone volume.
     */
    public static EvaluateTestEvent volume(String wordId, int volume) {
        EvaluateTestEvent event = new EvaluateTestEvent(3, wordId);
        event.volume = volume;
        return event;
    }

    public int getType() {
        return type;
    }

    public String getWordId() {
        return wordId;
    }

    public int getWordScore() {
        return wordScore;
    }

    public List<EvaluateScoreResult> getScoreResults() {
        return scoreResults;
    }

    public int getErrodCode() {
        return errorCode;
    }

    public String getErrotStr() {
        return errorStr;
    }

    public int getVolume() {
        return volume;
    }
}
