package com.velvalix.frame.diandu.event;

/**
 * A playback of a sentence's audio (mine: the recording, else the book's): type 1 a state (2 playing, 0 finished),
 * 2 stopped, 3 failed.
 */
public class EvaluatePlayEvent {
    private final int type;
    private final String wordId;
    private final boolean mine;
    private final int playState;

    public EvaluatePlayEvent(int type, String wordId, boolean mine, int playState) {
        this.type = type;
        this.wordId = wordId;
        this.mine = mine;
        this.playState = playState;
    }

    public int getType() {
        return type;
    }

    public String getWordId() {
        return wordId;
    }

    public boolean isMine() {
        return mine;
    }

    public int getPlayState() {
        return playState;
    }
}
