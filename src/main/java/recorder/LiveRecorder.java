/*
 * Turns the room's data messages into points and actions on the host board, and the speaker's
 * stored pointer position into outgoing point records. Incoming bytes queue until start, then go
 * straight to parsing; release stops both directions. Receiving, starting and releasing lock the
 * instance, so a flush of the queue and a new message never interleave.
 */
package recorder;

import android.graphics.Color;

import com.pelbelor.livelib.entity.LiveBezierPointEntity;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import livedraw.ActivityHost;

/**
 * The stroke stream of a live board (the BOS object path). A speaker's strokes go out through the
 * data sender as records; a listener's received records are drawn on the host once started (those
 * received before wait). Records are ";"-ended, their fields ","-separated: a point is
 * "lId,pTag,time/10,colour index,x,y,force,page,width,eraser,answer"; an action (pTag 3) is
 * "lId,3,time/10,page,answer,clear,page turn,switch".
 */
public class LiveRecorder {

    /**
     * The colour field of a point record indexes this table, e.g. 1 gives red; an index outside
     * 0..5 makes draw skip that record.
     */
    public static final int[] PEN_COLORS = {Color.BLACK, Color.RED, Color.BLUE, Color.GREEN, Color.YELLOW, Color.WHITE};

    public enum RecorderMode {
        LIVE, REPLAY
    }

    public interface DataSender {
        void send(byte[] data);
    }

    private final ActivityHost host;
    private final String path;
    private final List<byte[]> waiting = new ArrayList<>();
    private RecorderMode mode = RecorderMode.LIVE;
    private DataSender dataSender;
    private long replayOffset;
    private int lastEndTime;
    private String startTime;
    private boolean started;
    private boolean released;
    private int pointerX;
    private int pointerY;
    private boolean pointerDown;

    public LiveRecorder(ActivityHost host, String path) {
        this.host = host;
        this.path = path;
    }

    /**
     * A null mode is ignored; any mode but LIVE makes draw discard records, so messages drawn or
     * flushed by start then reach nothing.
     */
    public void setMode(RecorderMode mode) {
        if (mode != null) {
            this.mode = mode;
        }
    }

    /** Bytes of the stroke object read so far. */
    public void setReplayOffset(long replayOffset) {
        this.replayOffset = replayOffset;
    }

    public void setLastEndTime(int lastEndTime) {
        this.lastEndTime = lastEndTime;
    }

    public void setDataSender(DataSender dataSender) {
        this.dataSender = dataSender;
    }

    /** When the speaker's recording started (yyyyMMddHHmmss). */
    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    /** Where the stroke object's unread part starts. */
    public long getCurrentTime() {
        return replayOffset;
    }

    /**
     * Drains the queue in arrival order before any new message is drawn, as onDataReceived waits
     * on the same lock; after release it does nothing.
     */
    public synchronized void start() {
        if (released) {
            return;
        }
        started = true;
        for (byte[] data : waiting) {
            draw(data);
        }
        waiting.clear();
    }

    /**
     * Nothing clears released again, so start, onDataReceived and drawStroke stay inert for this
     * instance.
     */
    public synchronized void release() {
        released = true;
        started = false;
        waiting.clear();
        dataSender = null;
    }

    /** A data message of the room. */
    public synchronized void onDataReceived(byte[] data) {
        if (released) {
            return;
        }
        if (started) {
            draw(data);
        } else {
            waiting.add(data);
        }
    }

    /**
     * Each ";"-ended record is parsed alone: pTag 3 with at least 8 fields is an action, anything
     * else with at least 11 fields a point, shorter records are ignored, and a number that fails
     * to parse drops only its record. Example: "5,3,50,2,1,0,1,0" is a page-2 action with answer
     * shown and page turn, timePoint 500.
     */
    private void draw(byte[] data) {
        if (host == null || mode != RecorderMode.LIVE) {
            return;
        }
        for (String record : new String(data, StandardCharsets.UTF_8).split(";")) {
            String[] f = record.trim().split(",");
            try {
                LiveBezierPointEntity point = new LiveBezierPointEntity();
                if (f.length >= 8 && "3".equals(f[1])) {
                    point.lId = Long.parseLong(f[0]);
                    point.pTag = 3;
                    point.timePoint = Long.parseLong(f[2]) * 10;
                    point.pNO = Integer.parseInt(f[3]);
                    point.showAnswerOrQuestion = "1".equals(f[4]);
                    point.clearScreen = "1".equals(f[5]);
                    point.pageTurning = "1".equals(f[6]);
                    point.switchAnswerAndQuestion = Integer.parseInt(f[7]);
                    point.doAction = true;
                    host.doAction(point);
                } else if (f.length >= 11) {
                    // Example: "7,1,123,1,10.5,20,0.8,2,3,0,1" is a red point at (10.5,20) on
                    // stroke 7 with timePoint 1230.
                    int colorIndex = Integer.parseInt(f[3]);
                    if (colorIndex < 0 || colorIndex >= PEN_COLORS.length) {
                        continue;
                    }
                    point.pTag = Short.parseShort(f[1]);
                    point.timePoint = Long.parseLong(f[2]) * 10;
                    point.color = PEN_COLORS[colorIndex];
                    point.x = Float.parseFloat(f[4]);
                    point.y = Float.parseFloat(f[5]);
                    point.force = Float.parseFloat(f[6]);
                    point.pNO = Integer.parseInt(f[7]);
                    point.strokeWidth = Float.parseFloat(f[8]);
                    point.isEraser = "1".equals(f[9]);
                    point.showAnswerOrQuestion = "1".equals(f[10]);
                    // Kept so drawStroke stamps outgoing points with the last drawn time: 1230
                    // here goes out as 123.
                    lastEndTime = (int) point.timePoint;
                    host.drawPoint(point, Long.parseLong(f[0]));
                }
            } catch (NumberFormatException e) {
                // a broken record is skipped
            }
        }
    }

    public void onPointerDown(int x, boolean isEraser) {
        pointerX = x;
        pointerDown = true;
    }

    public void onPointerMove(int x, int y) {
        pointerX = x;
        pointerY = y;
    }

    public void onPointerUp(int x, boolean isEraser) {
        pointerDown = false;
    }

    /** Sends a point of the speaker's pen (colour: an index of PEN_COLORS) at the pointer. */
    public void drawStroke(int color, int pTag, int pNO, int tag, int penId, boolean isEraser, float strokeWidth, int force, boolean showAnswerOrQuestion) {
        // Read once into a local, because release nulls the field while this method holds no lock;
        // the check and the send then use the same sender.
        DataSender sender = dataSender;
        if (sender == null || released) {
            return;
        }
        // The same 11-field layout that draw parses, with the stored pointer position as
        // coordinates and the colour sent as its index.
        String record = penId + "," + pTag + "," + (lastEndTime / 10) + "," + color + "," + pointerX + "," + pointerY + ","
                + force + "," + pNO + "," + strokeWidth + "," + (isEraser ? 1 : 0) + "," + (showAnswerOrQuestion ? 1 : 0) + ";";
        sender.send(record.getBytes(StandardCharsets.UTF_8));
    }
}
