package com.pelbelor.xxxx.aphone.eventbus;

/**
 * Posted by BookPageLoader as a book's data loads: its state and progress in percent.
 */
public class GetInfoFinishEvent {

    public enum State {
        LOADING, SUCCESS, FAILURE, NO_DATA, UPDATE
    }

    public final int gradeId;
    public final int volume;
    public final int bookType;
    public final int exerciseType;
    public final State state;
    public final int progress;

    public GetInfoFinishEvent(int gradeId, int volume, int bookType, int exerciseType, State state, int progress) {
        this.gradeId = gradeId;
        this.volume = volume;
        this.bookType = bookType;
        this.exerciseType = exerciseType;
        this.state = state;
        this.progress = progress;
    }
}
