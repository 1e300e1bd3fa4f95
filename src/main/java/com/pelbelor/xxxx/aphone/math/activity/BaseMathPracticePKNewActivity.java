package com.pelbelor.xxxx.aphone.math.activity;

import android.animation.ValueAnimator;
import android.view.View;

/**
 * The mental-arithmetic PK screens' base: the practice base, keeping its shake (firstAnim) and
 * falling leaf (secondAnim) so that keys wait for them.
 */
public abstract class BaseMathPracticePKNewActivity extends BaseMathPracticeNewActivity {

    protected ValueAnimator firstAnim;
    protected ValueAnimator secondAnim;

    @Override
    public ValueAnimator startWrongAnim(View view) {
        return firstAnim = super.startWrongAnim(view);
    }

    @Override
    public ValueAnimator startFallLeafAnim() {
        return secondAnim = super.startFallLeafAnim();
    }
}
