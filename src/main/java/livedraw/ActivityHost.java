package livedraw;

import com.pelbelor.livelib.entity.LiveBezierPointEntity;

/**
 * The screen a live board is drawn on: it puts the points and actions that reach the room onto
 * its board.
 */
public interface ActivityHost {

    /** Draws a point of the stroke lId. */
    void drawPoint(LiveBezierPointEntity point, long lId);

    /** Does an action (clear screen, page turn, answer/question switch). */
    void doAction(LiveBezierPointEntity action);
}
