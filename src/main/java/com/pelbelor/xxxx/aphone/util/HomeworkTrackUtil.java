package com.pelbelor.xxxx.aphone.util;

import com.pelbelor.xxxx.aphone.entity.SubjectEnum;

import zhl.common.request.RequestFactory;
import zhl.common.request.RequestSender;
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

    /** Ends a track: logs the seconds spent on its resource and reports them (SubmitDurationRequest). */
    public static void stopTracking(ResourceHandle handle) {
        if (handle != null) {
            resumeTrack(handle);
            long spent = (System.currentTimeMillis() - handle.startTime - handle.pausedTime) / 1000;
            AppLog.d("track " + handle.sourceId + "/" + handle.sourceType + ": " + spent + "s");
            RequestSender.send(RequestFactory.create(246, handle.sourceId, handle.sourceType, spent, handle.subjectId, handle.remark), null);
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

    /** A track of a homework resource (homework items: 老师作业-做作业 or 老师作业-查看做题结果). */
    public static ResourceHandle track(int sourceId, int sourceType, int subjectId, String remark) {
        return buildTrackInfo(sourceId, sourceType, subjectId, remark);
    }
}
