package com.pelbelor.xxxx.aphone.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.chinese.entity.StrokeOrderEntity;

import java.util.List;

/**
 * A cell of the stroke-order grid (layout stroke_order_item_diy): the stroke's name and the character's
 * animation played over that stroke's frames. A tap opens the stroke's course; the end of its animation
 * goes to the listener given (which plays the next stroke's cell).
 */
public class StrokeItemView extends LinearLayout {

    public interface OnStrokeClickListener {
        void onStrokeClick(String strokeName);
    }

    private LottieAnimationView lottie;
    private TextView name;
    private StrokeOrderEntity.StrokeListBean stroke;

    public StrokeItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        lottie = findViewById(R.id.lottie_stroke_item);
        name = findViewById(R.id.tv_stroke_item_name);
    }

    /** Shows the stroke at position of the list (its name, numbered from 1); a tap hands its name to the listener. */
    public void bindStroke(int position, List<StrokeOrderEntity.StrokeListBean> strokes, final OnStrokeClickListener listener) {
        final StrokeOrderEntity.StrokeListBean bean = strokes.get(position);
        name.setText(bean.stroke_name);
        setOnClickListener(v -> listener.onStrokeClick(bean.stroke_name));
    }

    /** Loads the character's animation, limited to the stroke's frames; updateListener hears its end. */
    public void initAnimation(String json, StrokeOrderEntity.StrokeListBean bean, final ValueAnimator.AnimatorUpdateListener updateListener) {
        stroke = bean;
        lottie.setAnimationFromJson(json, "stroke" + json.hashCode());
        lottie.setMinAndMaxFrame(bean.start_frame, bean.end_frame);
        lottie.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (lottie.getFrame() >= stroke.end_frame) {
                    updateListener.onAnimationUpdate((ValueAnimator) animation);
                }
            }
        });
    }

    public void playAnimation() {
        if (stroke != null) {
            lottie.playAnimation();
        }
    }

    /** Back to the stroke's first frame, stopped (the frame first, so the cancel's end is not heard as the stroke's end). */
    public void resetAnimation() {
        if (stroke != null) {
            lottie.setFrame(stroke.start_frame);
            lottie.cancelAnimation();
        }
    }
}
