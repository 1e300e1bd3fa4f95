package com.pelbelor.xxxx.aphone.common.entity.teach;

/**
 * Where the member centre is opened from (sent to the page as source_id).
 */
public enum MemberCenterEnum {
    CENTER_DIFFICULT(1),
    CENTER_ASSISTANT_BOOK(2),
    CENTER_LISTEN_SPEAK(3),
    CENTER_THEOREM(4);

    public final int sourceId;

    MemberCenterEnum(int sourceId) {
        this.sourceId = sourceId;
    }
}
