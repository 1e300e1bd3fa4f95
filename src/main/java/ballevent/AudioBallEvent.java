package ballevent;

/**
 * Posted by the audio player when the playing audio changes or stops, so the floating audio ball
 * and the lists can mark what plays. A topic id of -1 means nothing plays.
 */
public class AudioBallEvent {
    public final int topicId;
    /** True while the audio plays. */
    public final boolean state;

    public AudioBallEvent(int topicId, boolean playing) {
        this.topicId = topicId;
        this.state = playing;
    }

    public int getTopicId() {
        return topicId;
    }

    public boolean isPlaying() {
        return state;
    }
}
