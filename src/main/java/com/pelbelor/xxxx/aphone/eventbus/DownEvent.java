package com.pelbelor.xxxx.aphone.eventbus;

/**
 * Posted by DownloadManager2 on every state change of a download. The state itself is kept in the
 * DownloadTask of the download; {@code a} holds the state of this post.
 */
public class DownEvent {

    public enum EventType {
        LOADING, FAILURE, PAUSE, SUCCESS
    }

    /** The state being reported. */
    public EventType a;

    public DownEvent(EventType state) {
        this.a = state;
    }
}
