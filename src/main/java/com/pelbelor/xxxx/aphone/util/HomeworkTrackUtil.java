package com.pelbelor.xxxx.aphone.util;

/** The study time tracks of a resource (its id and type, the subject, a remark), for the duration reports. */
public class HomeworkTrackUtil {

    public static class ResourceHandle {
        public final long sourceId;
        public final int sourceType;
        public final int subjectId;
        public final String remark;
        public final long startTime = System.currentTimeMillis();

        ResourceHandle(long sourceId, int sourceType, int subjectId, String remark) {
            this.sourceId = sourceId;
            this.sourceType = sourceType;
            this.subjectId = subjectId;
            this.remark = remark;
        }
    }

    public static ResourceHandle buildTrackInfo(long sourceId, int sourceType, int subjectId, String remark) {
        return new ResourceHandle(sourceId, sourceType, subjectId, remark);
    }
}
