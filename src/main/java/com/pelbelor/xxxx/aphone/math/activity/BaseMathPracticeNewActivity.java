/*
 * Runs one mental-arithmetic practice round. onCreate binds the views, loads the two sounds, reads
 * the catalogue bean from the intent, lets the subclass init, then sends request 656 for that
 * catalogue's maths questions. A good reply stores the question list and hands over to
 * insteadOfQuesSymbol. After each question the subclass calls
 * setQuestionsFinalResultAndSwitchToNext, which counts right answers, drops a leaf for each one,
 * and either moves on or toasts the score and finishes. currentQuesIndex, the error count and the
 * reveal animators are state shared with the subclass.
 */
package com.pelbelor.xxxx.aphone.math.activity;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.CycleInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.math.entity.MouthCalculateDetailEntity;
import com.pelbelor.xxxx.aphone.math.entity.MouthCalculateItemEntity;

import java.util.List;

import zhl.common.base.BaseActivity;
import zhl.common.request.AbsResult;
import zhl.common.request.Request2;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;

/**
 * The mental-arithmetic screens' base: loads the catalogue's questions (656), keeps the current
 * question and its tries, plays the key and wrong sounds and the tree, leaf, shake and hint
 * animations; a subclass draws the questions and checks the answers.
 */
public abstract class BaseMathPracticeNewActivity extends BaseActivity implements RequestCallback {

    @BindView(R.id.rl_root)
    RelativeLayout rlRoot;
    @BindView(R.id.bg_view)
    View bgView;
    @BindView(R.id.rl_top_tree)
    RelativeLayout rlTopTree;
    @BindView(R.id.iv_fall_leaf)
    ImageView ivFallLeaf;
    @BindView(R.id.iv_notice)
    ImageView ivNotice;
    @BindView(R.id.sv_shu_ques)
    ScrollView svShuQues;
    @BindView(R.id.ll_basket)
    LinearLayout llBasket;
    @BindView(R.id.rl_basket)
    RelativeLayout rlBasket;
    @BindView(R.id.ll_boat)
    LinearLayout llBoat;
    @BindView(R.id.ll_car)
    LinearLayout llCar;

    /**
     * Set from the intent before init runs, so a subclass may read it in init; its catalog_id
     * picks the questions.
     */
    protected MouthCalculateItemEntity.DetailsBean detailsBean;
    /**
     * Null until request 656 returns at least one question; setQuestionsFinalResultAndSwitchToNext
     * reads its size, so it must only be called after that.
     */
    protected List<MouthCalculateDetailEntity.QuestionsBean> currentPageAllQuestions;
    protected MouthCalculateDetailEntity.QuestionsBean currentQues;
    /** The index after the question shown. */
    protected int currentQuesIndex;
    protected int oneQuesErrorCount;
    protected boolean currentQuesIsSeeAnswer;
    protected int rightCount;
    protected TextView tvCurrentFocus;
    protected float lastCurrentTextSize;
    protected ValueAnimator fractionRevealAnim;
    protected ValueAnimator answerRevealAnim;
    protected int revealFrame;
    protected Handler mWhenWrongRefreshFocusHandler = new Handler();
    /** The screen y of the answer's holder (basket or boat) that a falling leaf drops to. */
    protected int keyboardY;
    protected int boatY;
    protected int basketY;
    private SoundPool soundPool;
    private int keySound;
    private int wrongSound;

    public abstract int intLayoutId();

    public abstract void init();

    /** Fills the placeholders of currentPageAllQuestions and shows the first. */
    public abstract void insteadOfQuesSymbol();

    public abstract void switchToNextQues();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(intLayoutId());
        ButterKnife.bind(this);
        // At most two streams play at once, so a key sound and a wrong sound can overlap; load
        // returns the ids that play uses.
        soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
        keySound = soundPool.load(this, R.raw.right_sound, 1);
        wrongSound = soundPool.load(this, R.raw.wrong_sound, 1);
        // If the intent has no "bundle" extra this throws, so every starter must put the
        // DetailsBean under CARRY_CATALOG_BEAN_KEY_MOUTH inside that bundle.
        detailsBean = (MouthCalculateItemEntity.DetailsBean) getIntent().getBundleExtra("bundle").getSerializable("CARRY_CATALOG_BEAN_KEY_MOUTH");
        // init runs once detailsBean is set but before any questions arrive, so it may read the
        // bean but not currentPageAllQuestions.
        init();
        // The dialog stays up until onSuccess or onFailure hides it.
        showLoadingDialog();
        execute(RequestFactory.create(656, detailsBean.catalog_id, SubjectEnum.MATH.getSubjectId()), this);
    }

    @Override
    public void onSuccess(Request2 request, AbsResult result) {
        hideLoadingDialog();
        // A failed reply shows the server's message and leaves the question list null.
        if (!result.getR()) {
            toast(result.getMsg());
            return;
        }
        MouthCalculateDetailEntity entity = (MouthCalculateDetailEntity) result.getT();
        // A missing or empty list stops here with a toast, so insteadOfQuesSymbol is only reached
        // with at least one question.
        if (entity == null || entity.questions == null || entity.questions.isEmpty()) {
            toast(getString(R.string.math_practice_no_questions));
            return;
        }
        currentPageAllQuestions = entity.questions;
        insteadOfQuesSymbol();
    }

    @Override
    public void onFailure(Request2 request, String msg) {
        hideLoadingDialog();
        toast(msg);
    }

    /** Records the current question's result and goes on to the next, or ends after the last. */
    public void setQuestionsFinalResultAndSwitchToNext(boolean right) {
        if (right) {
            rightCount++;
            // Only right answers drop a leaf; a subclass override of startFallLeafAnim runs here
            // too.
            startFallLeafAnim();
        }
        // currentQuesIndex points past the shown question. With 5 questions and the fifth shown it
        // is 5, so the test fails and the round ends, toasting rightCount and 5.
        if (currentQuesIndex < currentPageAllQuestions.size()) {
            switchToNextQues();
        } else {
            toast(getString(R.string.math_practice_end, rightCount, currentPageAllQuestions.size()));
            finish();
        }
    }

    public void playKeySound() {
        // Full volume on both channels, priority 1, no loop, normal rate.
        soundPool.play(keySound, 1, 1, 1, 0, 1);
    }

    public void playWrongSound() {
        soundPool.play(wrongSound, 1, 1, 1, 0, 1);
    }

    /** Shakes the view sideways. */
    public ValueAnimator startWrongAnim(View view) {
        // With CycleInterpolator(3) the fraction swings between -1 and 1, so the view sways
        // between -20 and 20 pixels, three times within 500 ms, and ends back at 0.
        ObjectAnimator shake = ObjectAnimator.ofFloat(view, "translationX", 0, 20);
        shake.setInterpolator(new CycleInterpolator(3));
        shake.setDuration(500);
        shake.start();
        return shake;
    }

    /** Shows the hint, pulsing, until the next question. */
    public void startNoticeAnim() {
        ivNotice.setVisibility(View.VISIBLE);
        // The hint grows once to 1.2 times its size over 500 ms and holds that size.
        ivNotice.animate().scaleX(1.2f).scaleY(1.2f).setDuration(500).start();
    }

    public void stopNoticeAnim() {
        ivNotice.animate().cancel();
        // Also drops any click listener a subclass set on the hint.
        ivNotice.setOnClickListener(null);
        ivNotice.setVisibility(View.GONE);
    }

    public void startTreeShakeAnim() {
        // Rocks the tree up to 3 degrees each way, two swings in 500 ms, ending at 0.
        ObjectAnimator shake = ObjectAnimator.ofFloat(rlTopTree, "rotation", 0, 3);
        shake.setInterpolator(new CycleInterpolator(2));
        shake.setDuration(500);
        shake.start();
    }

    /** Drops a leaf from the tree to the answer's holder. */
    public ValueAnimator startFallLeafAnim() {
        int[] location = new int[2];
        ivFallLeaf.getLocationOnScreen(location);
        ivFallLeaf.setVisibility(View.VISIBLE);
        // The fall ends at keyboardY minus the leaf's untranslated top (screen y less its
        // translationY), clamped at 0. For example, keyboardY 900 with the leaf at screen y 300
        // and translation 0 gives 600. A keyboardY still at 0, or a leaf already below it, leaves
        // the leaf where it is.
        ObjectAnimator fall = ObjectAnimator.ofFloat(ivFallLeaf, "translationY", 0, Math.max(0, keyboardY - location[1] + ivFallLeaf.getTranslationY()));
        fall.setDuration(500);
        fall.start();
        return fall;
    }

    public void goBack() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes every pending post, so no delayed focus refresh runs after the screen is gone.
        mWhenWrongRefreshFocusHandler.removeCallbacksAndMessages(null);
        // The pool cannot play after this, so no sound may be requested later.
        soundPool.release();
    }
}
