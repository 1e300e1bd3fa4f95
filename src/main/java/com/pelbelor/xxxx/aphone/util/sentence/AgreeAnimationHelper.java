package com.pelbelor.xxxx.aphone.util.sentence;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

/**
 * The praise animations of a sentence work: the praise picture grows out of its place and fades,
 * then hides again.
 */
public class AgreeAnimationHelper {

    private static final long DURATION_MS = 600;

    /** The big praise picture (the bottom bar's praise button) over the card. */
    public static void showBigAgreeAnimation(Context context, ImageView gifView) {
        play(gifView, 2f);
    }

    /** The small praise picture, above the praise button (anchor) that was tapped. */
    public static void showAgreeAnimation(Context context, ImageView gifView, View anchor) {
        gifView.setX(anchor.getX() + (anchor.getWidth() - gifView.getWidth()) / 2f);
        play(gifView, 1.5f);
    }

    private static void play(final ImageView gifView, float scale) {
        gifView.animate().cancel();
        gifView.setVisibility(View.VISIBLE);
        gifView.setAlpha(1f);
        gifView.setScaleX(1f);
        gifView.setScaleY(1f);
        gifView.animate().scaleX(scale).scaleY(scale).alpha(0f).setDuration(DURATION_MS).withEndAction(new Runnable() {
            @Override
            public void run() {
                gifView.setVisibility(View.GONE);
            }
        }).start();
    }
}
