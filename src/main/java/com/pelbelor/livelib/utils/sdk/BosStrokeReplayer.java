/*
 * Abstract base for replaying handwritten strokes stored as text in a BOS object. Subclasses
 * supply the drawing, timing and pointer callbacks. This class downloads the object on a
 * background thread, parses its ';'-separated records into LiveBezierPointEntity points and hands
 * the whole list to a LiveRecordPlayView. Each load first reports the object's append offset
 * through setReplayOffset and, when strokes were parsed, the last record's time through
 * setLastEndTime, then posts the optional listener to the view.
 */
package com.pelbelor.livelib.utils.sdk;

import android.os.SystemClock;

import com.baidubce.services.bos.BosObjectInputStream;
import com.baidubce.services.bos.model.BosObject;
import com.pelbelor.livelib.entity.LiveBezierPointEntity;
import com.pelbelor.livelib.entity.LiveConfig;
import com.pelbelor.livelib.utils.AppLogger;
import com.pelbelor.livelib.utils.ThreadUtils;
import com.pelbelor.livelib.view.LiveRecordPlayView;

import rtc.RtcConfig;

import recorder.BosClientHelper;
import recorder.LiveRecorder;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public abstract  class BosStrokeReplayer {

    protected LiveRecordPlayView playView;
    protected LiveConfig config;
    protected RtcConfig listener;

    /**
     * 画笔操作ID
     */
    private long idCounter;

    public BosStrokeReplayer() {
        super();
    }



    public abstract void release();

    public abstract void setPaused(boolean paused);

    public abstract void onStart();

    public abstract void drawStroke(int color,int pTag,int pNO,int tag,int penId,  boolean isEraser,float strokeWidth,int force,boolean showAnswerOrQuestion);

    public abstract void setLastEndTime(int lastEndTime);
    public abstract void setReplayOffset(long replayOffset);


    /**
     * 设置回放样式
     *
     * @param penStyle
     */
    public abstract void setPenStyle(LiveRecorder.RecorderMode penStyle);

    public abstract void onPointerUp(int x, boolean isEraser);

    public abstract void onPointerDown(int x, boolean isEraser);

    public abstract void onPointerMove(int x, int y);

    /**
     * 读取bos上的全部笔迹并绘制
     *
     * @param listener 绘制结束后在界面线程执行，可为null
     */
    protected void loadHistoryStrokes(LiveRecordPlayView playView, final Runnable listener, String objectName) {
            // 启动读取线程
            AppLogger.log("开始反序列化bos");
            // Fetching, parsing and the subclass callbacks all run on a ThreadUtils worker, so
            // setReplayOffset and setLastEndTime are called off the UI thread and this method
            // returns before any of it finishes.
            ThreadUtils.execute(()-> {
                // 查询bos对象
                BosObject bosObject = BosClientHelper.getObject( objectName);
                long appendOffset = bosObject.getObjectMetadata().getAppendOffset();
                AppLogger.log("appendOffset="+appendOffset);
                setReplayOffset(appendOffset);
                int endTime=0;
                // An append offset of zero is treated as no strokes at all. The content stream is
                // then closed unread and the view still receives an empty list, so the view is
                // updated in both branches.
                if (appendOffset>0) {
                    endTime = parseStrokesFromBos(playView,bosObject,true);
                    setLastEndTime(endTime);
                    AppLogger.log("lastEndTime:"+endTime);
                }else{
                    AppLogger.log("历史上无笔迹，直接刷新界面");
                    closeContent(bosObject);
                    playView.addPoints(new ArrayList<LiveBezierPointEntity>(), false);
                }
                if(listener!=null) {//绘图结束，异步等待刷新界面
                    // post runs the listener on the view's UI thread after the points have been
                    // handed over.
                    playView.post(listener);
                }

                AppLogger.log("结束反序列化bos");
            });

    }

    /** Closes the object's unread content stream, if any. */
    private static void closeContent(BosObject bosObject) {
        BosObjectInputStream content = bosObject.getObjectContent();
        if (content != null) {
            try {
                content.close();
            } catch (IOException ignored) {
            }
        }
    }

    protected void loadStrokesFromTime(LiveRecordPlayView playView, final Runnable listener, String objectName, long startTime) {
        // 启动读取线程
        AppLogger.log("开始反序列化bos:"+objectName);
        ThreadUtils.execute(()-> {
            // 查询bos对象
            BosObject bosObject = BosClientHelper.getObjectRange( objectName,startTime,Long.MAX_VALUE);
            long appendOffset = bosObject.getObjectMetadata().getAppendOffset();
            AppLogger.log("appendOffset="+appendOffset);
            // The offset passed on is the one reported in the metadata of this ranged fetch.
            setReplayOffset(appendOffset);
            int endTime=0;
            if (appendOffset>0) {
                endTime = parseStrokesFromBos(playView,bosObject,false);
                setLastEndTime(endTime);
                AppLogger.log("lastEndTime:"+endTime);
            }else{
                AppLogger.log("进入房间期间无新笔迹，直接刷新界面");
                closeContent(bosObject);
                playView.addPoints(new ArrayList<LiveBezierPointEntity>(), false);
            }
            if(listener!=null) {//绘图结束，异步等待刷新界面
                playView.post(listener);
            }

            AppLogger.log("结束反序列化bos");
        });

    }

    /**
     * 从bos解析笔迹数据，并进行绘制
     *
     * @param playView  画版
     * @param bosObject bos对象
     * @param isRefresh 是否刷新
     */
    private int parseStrokesFromBos(LiveRecordPlayView playView, BosObject bosObject, boolean isRefresh) {
        // The start time is used only for the parse-duration log line.
        long t = SystemClock.elapsedRealtime();
        BosObjectInputStream objectContent = bosObject.getObjectContent();
        InputStreamReader in = new InputStreamReader(objectContent);
        long endTime=0;
        try {
            // Reads up to 1M chars at a time; section carries the unfinished tail of one read into
            // the next.
            char[] rbuffer = new char[1024 * 1024];
            String section = "";
            int len;
            List<LiveBezierPointEntity> pointList = new ArrayList<>();
            while ((len = in.read(rbuffer)) > 0) {
                String s = String.valueOf(rbuffer, 0, len);
                section = section + s;
                // If the buffered text has no ';', cut is -1, the substring is empty and split
                // yields one empty record, which fails the field check. The whole text then waits
                // for the next read. Text after the final ';' when the stream ends is never
                // parsed.
                int cut = section.lastIndexOf(';');
                String[] points;
                points = section.substring(0, cut + 1).split(";");
                if (points.length < 1) {
                    continue;
                }
                // 每解析成功一段就减一
                int pointCount = points.length;
                for (int i = 0; i < points.length; i++) {
                    String pointStr = points[i];
                    // Every record starts with id, pTag and time as fields 0 to 2.
                    String[] pointArr = pointStr.split(",");
                    // Records with fewer than 8 fields are skipped.
                    if (pointArr.length < 8) {
                        continue;
                    } else {
                        LiveBezierPointEntity point = new LiveBezierPointEntity();
                        try {
                            point.lId = Long.valueOf(pointArr[0]);
                            point.pTag = Short.valueOf(pointArr[1]);
                            // pTag 3 marks a control record that uses eight fields: page number,
                            // then "1" flags for show answer/question, clear screen and page
                            // turning, and an integer switch value; doAction marks it as an action
                            // rather than a drawn point.
                            if (point.pTag == 3) {
                                // Field 2 is scaled by 10, e.g. 125 becomes 1250. endTime keeps
                                // the value from the last record that reached this assignment and
                                // is returned at the end.
                                endTime=Long.valueOf(pointArr[2])*10;
                                point.timePoint = endTime;//pTag=3时endtime是第3个字段
                                point.pNO = Integer.valueOf(pointArr[3]);
                                point.showAnswerOrQuestion = "1".equals(pointArr[4]);
                                point.clearScreen = "1".equals(pointArr[5]);
                                point.pageTurning = "1".equals(pointArr[6]);
                                point.switchAnswerAndQuestion = Integer.valueOf(pointArr[7]);
                                point.doAction = true;
                            } else if (pointArr.length < 11) {
                                continue;
                            } else {
                                int colorIndex = Integer.valueOf(pointArr[3]);
                                // Field 3 indexes LiveRecorder.PEN_COLORS; an index outside the
                                // array drops the record before endTime is touched.
                                if (colorIndex < 0 || colorIndex >= LiveRecorder.PEN_COLORS.length) {
                                    continue;
                                }
                                endTime=Long.valueOf(pointArr[2])*10;
                                point.timePoint = endTime;
                                point.color = LiveRecorder.PEN_COLORS[colorIndex];//笔尖的颜色
                                point.x = Float.valueOf(pointArr[4]);
                                point.y = Float.valueOf(pointArr[5]);
                                point.force = Float.valueOf(pointArr[6]);
                                point.pNO = Integer.valueOf(pointArr[7]);
                                point.strokeWidth = Float.valueOf(pointArr[8]);//笔尖粗细
                                point.isEraser = "1".equals(pointArr[9]);//是否为笔擦
                                point.showAnswerOrQuestion = "1".equals(pointArr[10]);
                            }
                        } catch (NumberFormatException e) {
                            // A malformed number drops only this record. endTime may already hold
                            // its time if field 2 parsed before the failing field.
                            continue;
                        }
                        // Ids come from the instance counter, which is never reset here, so they
                        // keep rising across loads on the same replayer.
                        point.id = ++idCounter;
                        pointList.add(point);
                        pointCount--;
                    }
                }
                // The text after the last ';' is kept and joined with the next read.
                section = section.substring(cut + 1);
            }
            AppLogger.log("点数" + pointList.size()+"\n反序列耗时："+(SystemClock.elapsedRealtime()-t));
            long t2=SystemClock.elapsedRealtime();
            // The last parsed point is forced to pTag 2, whatever its own tag was, before the list
            // is handed over.
            if(pointList.size()>0){
                LiveBezierPointEntity endPoint = pointList.get(pointList.size() - 1);
                if(endPoint.pTag!=2){
                    endPoint.pTag=2;
                }
            }
            // All points reach the view in one call after the stream is fully read. An IOException
            // skips this call and drops the points parsed so far, yet endTime is still returned.
            playView.addPoints(pointList,isRefresh);
            long t4=SystemClock.elapsedRealtime();
            AppLogger.log("绘制耗时："+(t4-t2));
        } catch (IOException e) {
            AppLogger.log("反序列化bos 异常：" + e.getMessage());

        } finally {
            // Both the reader and the raw content stream are closed, and failures while closing
            // are ignored.
            try {
                in.close();
            } catch (IOException ignored) {
            }
            if (objectContent != null) {
                try {
                    objectContent.close();
                } catch (IOException ignored) {
                }
            }
        }
        // The long time is narrowed to int for setLastEndTime.
        return (int) endTime;
    }

    /**
     * Stores the view and config for subclasses; the load methods use the view passed to them
     * instead.
     */
    public void attach(LiveRecordPlayView playView, LiveConfig liveInfoConfig) {
        this.config = liveInfoConfig;
        this.playView = playView;
    }

    /**
     * Does nothing in this class; subclasses can override it.
     */
    public void reset(){

    }

    /**
     * Stored only for subclasses; nothing in this class reads it.
     */
    public void setListener(RtcConfig listener) {
        this.listener = listener;
    }
}
