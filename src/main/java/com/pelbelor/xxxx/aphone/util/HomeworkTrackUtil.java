package com.pelbelor.xxxx.aphone.util;

import com.pelbelor.xxxx.aphone.entity.SubjectEnum;

import zhl.common.utils.AppLog;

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

        long pausedAt;
        long pausedTime;
    }

    public static ResourceHandle buildTrackInfo(long sourceId, int sourceType, int subjectId, String remark) {
        return new ResourceHandle(sourceId, sourceType, subjectId, remark);
    }

    public static ResourceHandle startTracking(long sourceId, int sourceType, SubjectEnum subject, String remark) {
        return buildTrackInfo(sourceId, sourceType, subject.getSubjectId(), remark);
    }

    /** Ends a track: logs the seconds spent on its resource. */
    public static void stopTracking(ResourceHandle handle) {
        if (handle != null) {
            AppLog.d("track " + handle.sourceId + "/" + handle.sourceType + ": " + (System.currentTimeMillis() - handle.startTime - handle.pausedTime) / 1000 + "s");
        }
    }

    /** Pauses a track: the time until resumeTrack is not counted. */
    public static void pauseTrack(ResourceHandle handle) {
        if (handle != null && handle.pausedAt == 0) {
            handle.pausedAt = System.currentTimeMillis();
        }
    }

    public static void resumeTrack(ResourceHandle handle) {
        if (handle != null && handle.pausedAt != 0) {
            handle.pausedTime += System.currentTimeMillis() - handle.pausedAt;
            handle.pausedAt = 0;
        }
    }
}
