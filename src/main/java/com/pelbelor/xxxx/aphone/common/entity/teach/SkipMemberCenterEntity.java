package com.pelbelor.xxxx.aphone.common.entity.teach;

/**
 * What the member centre page is opened with (PrintHelper.skipToMemberCenter).
 */
public class SkipMemberCenterEntity {
    public final int sourceId;

    public SkipMemberCenterEntity(int sourceId) {
        this.sourceId = sourceId;
    }
}
