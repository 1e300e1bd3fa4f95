package com.pelbelor.xxxx.aphone.util.AudioBall;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.pelbelor.xxxx.aphone.entity.AudioBallEntity;

/**
 * The floating audio ball: a round view over the current screen while background audio plays. It
 * can be dragged vertically, never below bottomLimit (a y on the screen, in px; 0 = no limit).
 */
public class AudioBallManager {
    private static final int BALL_SIZE_DP = 48;
    private static AudioBallManager instance;

    public int bottomLimit;

    private View ball;
    private boolean playing;

    public static synchronized AudioBallManager getInstance() {
        if (instance == null) {
            instance = new AudioBallManager();
        }
        return instance;
    }

    /**
     * Shows the ball on activity while audio plays; a stopped audio (playing false) removes it.
     */
    public void refresh(Activity activity, boolean playing) {
        this.playing = playing;
        if (!playing) {
            removeBall();
            return;
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content == null) {
            return;
        }
        if (ball != null && ball.getParent() != content) {
            removeBall();
        }
        if (ball == null) {
            ball = createBall(activity);
            content.addView(ball);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private View createBall(Activity activity) {
        float density = activity.getResources().getDisplayMetrics().density;
        int size = (int) (BALL_SIZE_DP * density);
        View view = new View(activity);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(0xFF4CAF50);
        view.setBackground(circle);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size, Gravity.END | Gravity.BOTTOM);
        params.setMargins(0, 0, (int) (16 * density), (int) (96 * density));
        view.setLayoutParams(params);
        view.setOnTouchListener(new View.OnTouchListener() {
            private float lastRawY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        lastRawY = event.getRawY();
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        float dy = event.getRawY() - lastRawY;
                        lastRawY = event.getRawY();
                        int[] location = new int[2];
                        v.getLocationOnScreen(location);
                        float bottom = location[1] + v.getHeight() + dy;
                        if (location[1] + dy < 0 || (bottomLimit > 0 && bottom > bottomLimit)) {
                            return true;
                        }
                        v.setTranslationY(v.getTranslationY() + dy);
                        return true;
                    default:
                        return true;
                }
            }
        });
        return view;
    }

    public void removeBall() {
        if (ball != null && ball.getParent() instanceof ViewGroup) {
            ((ViewGroup) ball.getParent()).removeView(ball);
        }
        ball = null;
    }

    /**
     * Takes the ball off the screen it is on (the home screen calls it when it is destroyed).
     */
    public void release() {
        removeBall();
        playing = false;
    }

    private AudioBallEntity audioInfo;
    private AudioBallController controller;

    /** Closes the ball that showBall announced. */
    public class AudioBallController {
        public void close() {
            release();
        }

        public void dismiss() {
            release();
        }
    }

    /** Keeps what the ball shows of the audio left playing; the ball comes up on the screen that hears its AudioBallEvent. */
    public void showBall(AudioBallEntity info) {
        audioInfo = info;
        controller = new AudioBallController();
    }

    public void setAudioInfo(AudioBallEntity info) {
        audioInfo = info;
    }

    /** Off while the player page is open. */
    public void hideBall() {
        removeBall();
    }

    public AudioBallController getController() {
        return controller;
    }

    public void clearController() {
        controller = null;
    }

    /** Brings the ball that is on the screen back into view. */
    public void show() {
        if (ball != null) {
            ball.setVisibility(View.VISIBLE);
        }
    }

    /** Keeps the ball on the screen out of view. */
    public void hide() {
        if (ball != null) {
            ball.setVisibility(View.GONE);
        }
    }
}
