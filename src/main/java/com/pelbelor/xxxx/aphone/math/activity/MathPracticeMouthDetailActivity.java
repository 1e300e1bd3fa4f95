/*
 * Runs a practice screen for mental arithmetic and for size comparison. Each question's stem has
 * its placeholders filled from its params and is split around the answer slot. The two halves are
 * drawn as LaTeX on either side of an answer box, and an on-screen keypad fills either a plain
 * answer field or a numerator and denominator pair. insteadOfQuesSymbol prepares every question on
 * the page and shows the first one. checkAnswer compares the input with params.x, counts wrong
 * tries and, on the third, offers a blinking reveal of the answer; switchToNextQues waits, slides
 * the question down, and the slide's end listener clears the inputs and shows the next question.
 * Text size is shared state: lastCurrentTextSize is reset for each question and lowered 12 px at a
 * time from the LaTeX width callback until both halves fit.
 */
package com.pelbelor.xxxx.aphone.math.activity;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.core.widget.TextViewCompat;
import androidx.percentlayout.widget.PercentRelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.math.entity.MouthCalculateDetailEntity;
import com.pelbelor.xxxx.aphone.math.entity.MouthCalculateItemEntity;
import com.pelbelor.xxxx.aphone.ui.zhllatex.LaTexCallback;
import com.pelbelor.xxxx.aphone.ui.zhllatex.LaTexTextView;
import com.pelbelor.xxxx.aphone.util.DensityUtil2;
import com.pelbelor.xxxx.aphone.util.LogUtil2;

import zhl.common.base.BaseActivity;

/**
 * 口算练习详情页
 **/


public class MathPracticeMouthDetailActivity extends BaseMathPracticeNewActivity implements LaTexCallback {

    /**
     * The views below are bound by ButterKnife annotations. The key buttons are routed to
     * onViewClicked, and typed input goes to whichever answer view tvCurrentFocus points at.
     */
    @BindView(R.id.bt_key_confirm)
    Button btKeyConfirm;
    @BindView(R.id.bt_key_clean)
    RelativeLayout btKeyClean;
    @BindView(R.id.bt_key_point)
    Button btKeyPoint;
    @BindView(R.id.bt_key_1)
    Button btKey1;
    @BindView(R.id.bt_key_2)
    Button btKey2;
    @BindView(R.id.bt_key_3)
    Button btKey3;
    @BindView(R.id.bt_key_4)
    Button btKey4;
    @BindView(R.id.bt_key_5)
    Button btKey5;
    @BindView(R.id.bt_key_6)
    Button btKey6;
    @BindView(R.id.bt_key_7)
    Button btKey7;
    @BindView(R.id.bt_key_8)
    Button btKey8;
    @BindView(R.id.bt_key_9)
    Button btKey9;
    @BindView(R.id.bt_key_0)
    Button btKey0;
    @BindView(R.id.bt_key_bigger)
    Button btKeyBigger;
    /**
     * Held as btKeySmall. The comparison handlers make the other two symbol keys unclickable while
     * a chosen symbol waits to be checked.
     */
    @BindView(R.id.bt_key_smaller)
    Button btKeySmall;
    @BindView(R.id.bt_key_equals)
    Button btKeyEquals;
    @BindView(R.id.ltv_current)
    LaTexTextView ltvCurrent;
    @BindView(R.id.ltv_current_after)
    LaTexTextView ltvCurrentAfter;
    @BindView(R.id.tv_current_after)
    TextView tvCurrentAfter;
    @BindView(R.id.ll_current_question_content)
    LinearLayout llCurrentQuestionContent;
    @BindView(R.id.tv_current_answer)
    AppCompatTextView tvCurrentAnswer;
    @BindView(R.id.ll_current_question_views)
    LinearLayout llCurrentQuestionViews;
    @BindView(R.id.rl_boat)
    RelativeLayout rlBoat;
    /**
     * Fraction answer container, shown instead of tvCurrentAnswer whenever params.x holds a slash;
     * its two text views below take the numerator and the denominator.
     */
    @BindView(R.id.ll_current_answer_fenshu)
    LinearLayout llCurrentAnswerFenshu;
    @BindView(R.id.tv_current_answer_fenzi)
    AppCompatTextView tvCurrentAnswerFenzi;
    @BindView(R.id.tv_current_answer_fenmu)
    AppCompatTextView tvCurrentAnswerFenmu;
    @BindView(R.id.ll_current_question)
    LinearLayout llCurrentQuestion;
    @BindView(R.id.fl_back)
    FrameLayout flBack;
    @BindView(R.id.iv_top_in_tree)
    ImageView ivTopInTree;
    @BindView(R.id.iv_top_out_tree)
    ImageView ivTopOutTree;
    @BindView(R.id.rl_keyboard)
    PercentRelativeLayout rlKeyboard;

    /**
     * Delays the slide-down after switchToNextQues. It is cleared in onDestroy, so a pending slide
     * never runs once the activity is destroyed.
     */
    private Handler switchHandler = new Handler();
    /**
     * Delays checkAnswer by 200 ms after a comparison key writes >, < or =, so the chosen symbol
     * is on screen before it is judged; it is also cleared in onDestroy.
     */
    private Handler keyHandler = new Handler();

    /**
     * 当前题目下移滑出,结束后切换到下一题
     */
    private TranslateAnimation questionSlideAnim;
    /**
     * Image for the outer tree crown on arithmetic questions. init switches it to the leafless
     * image when the crown has to be pushed up, and showQuestion reapplies whatever is stored
     * here, so that choice survives question changes.
     */
    private int topOutResId = R.drawable.math_practice_mouth_top_out;
    /**
     * Runs when questionSlideAnim finishes. It empties the plain, numerator and denominator answer
     * views so input from the finished question does not carry over, cancels the animation, and
     * shows the question at currentQuesIndex.
     */
    private Animation.AnimationListener slideEndListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {

            tvCurrentAnswer.setText("");
            tvCurrentAnswerFenmu.setText("");
            tvCurrentAnswerFenzi.setText("");
            animation.cancel();
            // currentQuesIndex was already advanced by the previous showQuestion, so this shows
            // the next question: after question 0 is shown the field holds 1, and the slide brings
            // up question 1.
            showQuestion(currentQuesIndex);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    /**
     * 题目过长时逐步缩小字号
     */
    private void shrinkCurrentTextIfOverflow() {
        // Posted so the measured widths come from a finished layout pass. Both LaTeX halves plus a
        // 114 dp margin are compared with the screen width, and while they are too wide the size
        // drops by 12 px, the halves are redrawn and the check runs again. Example at density 3:
        // 114 dp is 342 px, and halves of 500 and 300 px make 1142 px against a 1080 px screen, so
        // the size goes from 96 px to 84 px and the check repeats.
        ltvCurrent.post(new Runnable() {
            @Override
            public void run() {
                if (ltvCurrent.getMeasuredWidth() + ltvCurrentAfter.getMeasuredWidth() + DensityUtil2.dip2px(MathPracticeMouthDetailActivity.this, 114) > DensityUtil2.getScreenWidth(MathPracticeMouthDetailActivity.this)) {
                    lastCurrentTextSize -= 12;
                    showCurrentAndNextContents3(currentQues);
                    shrinkCurrentTextIfOverflow();
                }
            }
        });
    }

    /**
     * 键盘输入
     */
    private void inputKey(String key) {

        // 设置答案前,校验其它动画是否正在执行
        if (fractionRevealAnim != null && fractionRevealAnim.isRunning()) return;
        if (answerRevealAnim != null && answerRevealAnim.isRunning()) return;
        // Each accepted key plays the key sound and appends its character to tvCurrentFocus: the
        // single answer field, or the numerator or denominator last chosen by selectNumerator or
        // selectDenominator.
        playKeySound();
        tvCurrentFocus.append(key);
        // Autosizes the plain answer field between 4 sp and 31 sp in 2 sp steps (unit 2 is
        // TypedValue.COMPLEX_UNIT_SP), so long entries shrink to fit the box. This is applied to
        // tvCurrentAnswer even when a fraction part has focus.
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(tvCurrentAnswer, 4, 31, 2, 2);
    }

    /** 展示题目 */
    private void showQuestion(int currentQuesIndex) {

        // There is nothing to show until insteadOfQuesSymbol has prepared a page of questions.
        if (currentPageAllQuestions == null || currentPageAllQuestions.isEmpty()) return;
        // Every question starts again from 32 sp, and the LaTeX callback then lowers the size only
        // as far as this question needs.
        lastCurrentTextSize = DensityUtil2.spToPx(this, 32);
        // The field is advanced before the bounds check so that slideEndListener can pass it
        // straight back in.
        this.currentQuesIndex = currentQuesIndex + 1;

        // Past the last question the call returns here; the index has still been advanced, but the
        // display is left unchanged.
        if (currentQuesIndex >= currentPageAllQuestions.size())
            return;

        // The wrong-try count, the reveal flag and the notice animation belong to one question, so
        // the three-strike reveal starts fresh on each one.
        oneQuesErrorCount = 0;
        currentQuesIsSeeAnswer = false;
        stopNoticeAnim();

        currentQues = currentPageAllQuestions.get(currentQuesIndex);

        // 动态换题目类型的底板,目前只有大小比较/口算
        if (currentQues.type == 4) {

            // Type 4 gets the comparison layout: boat instead of basket, comparison colours, leaf
            // and tree images, and keyboardY taken from boatY, which init measured.
            rlRoot.setBackgroundColor(ContextCompat.getColor(this, R.color.color_daxiao_top));
            bgView.setBackgroundColor(ContextCompat.getColor(this, R.color.color_daxiao_bg));
            llBasket.setVisibility(View.INVISIBLE);
            llBoat.setVisibility(View.VISIBLE);
            llCurrentQuestion.setVisibility(View.VISIBLE);
            llCar.setVisibility(View.GONE);

            ivFallLeaf.setImageResource(R.drawable.math_practice_daxiao_leaf);
            ivTopInTree.setImageResource(R.drawable.math_practice_daxiao_top_in);
            ivTopOutTree.setImageResource(R.drawable.math_practice_daxiao_top_out);
            tvCurrentAnswer.setBackgroundResource(R.drawable.daxiao_detail_answer_check_bg);
            keyboardY = boatY;

        } else {
            // Every other type gets the arithmetic layout with the basket and keyboardY from
            // basketY. The outer crown uses topOutResId and svShuQues is hidden.
            rlRoot.setBackgroundColor(ContextCompat.getColor(this, R.color.color_mouth_unit_top));
            bgView.setBackgroundColor(ContextCompat.getColor(this, R.color.color_mouth_unit_bg));
            ivTopInTree.setImageResource(R.drawable.math_practice_mouth_top_in);
            ivTopOutTree.setImageResource(topOutResId);
            svShuQues.setVisibility(View.GONE);
            llBasket.setVisibility(View.VISIBLE);
            llBoat.setVisibility(View.GONE);
            llCurrentQuestion.setVisibility(View.VISIBLE);
            llCar.setVisibility(View.GONE);
            ivFallLeaf.setImageResource(R.drawable.math_practice_mouth_leaf);
            tvCurrentAnswer.setBackgroundResource(R.drawable.mouth_detail_answer_check_bg);
            keyboardY = basketY;
        }
        // Drawing goes through showCurrentAndNextContents3, which also chooses between the plain
        // and the fraction answer inputs.
        showCurrentAndNextContents3(currentQues);
    }

    /**
     * 选择分母
     */
    private void selectDenominator() {

        // Moves typing to the denominator. The confirm key reads next while the numerator is still
        // empty, so pressing it moves focus instead of checking; checkAnswer tells the two cases
        // apart by this label text.
        tvCurrentFocus = tvCurrentAnswerFenmu;
        tvCurrentAnswerFenzi.setSelected(false);
        tvCurrentAnswerFenmu.setSelected(true);
        if (tvCurrentAnswerFenzi.length() == 0) {
            btKeyConfirm.setText(getString(R.string.math_practice_key_next));
        } else {
            btKeyConfirm.setText(getString(R.string.math_practice_key_confirm));
        }
    }

    /**
     * 选择分子
     */
    private void selectNumerator() {

        // Mirror of selectDenominator for the numerator: the key reads confirm only when the
        // denominator already has input. Example for 3/4: both parts are empty and the key reads
        // next; after the learner types 3 and presses it, checkAnswer calls selectDenominator,
        // which sees a filled numerator and sets the label to confirm.
        tvCurrentFocus = tvCurrentAnswerFenzi;
        tvCurrentAnswerFenzi.setSelected(true);
        tvCurrentAnswerFenmu.setSelected(false);
        if (tvCurrentAnswerFenmu.length() == 0) {
            btKeyConfirm.setText(getString(R.string.math_practice_key_next));
        } else {
            btKeyConfirm.setText(getString(R.string.math_practice_key_confirm));
        }
    }

    // 按当前选中状态刷新分子或分母的焦点
    private void toggleFractionFocus() {

        // Reapplies the current selection to recompute the confirm label from the current
        // contents. The selected flag, not tvCurrentFocus, decides which side keeps focus.
        if (tvCurrentAnswerFenzi.isSelected()) {
            selectNumerator();
        } else {
            selectDenominator();
        }
    }

    /**
     * 普通展示题目
     *
     * @param ltv             latex控件
     * @param content         要展示的内容
     * @param textSize        要展示的内容大小
     * @param callbackViewId 回调id
     */
    private void showLatexPart(LaTexTextView ltv, String content, float textSize, int callbackViewId) {
        // 设置字号
        ltv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        // 如果显示的内容为空.则隐藏
        if (TextUtils.isEmpty(content)) {
            // An empty half is hidden, so a stem with nothing on one side of the answer slot shows
            // only the other side.
            ltv.setVisibility(View.GONE);
        } else {
            ltv.setVisibility(View.VISIBLE);
            // Wraps the text in the ${ }$ delimiters that setLatexText renders as a formula.
            // Rendering is asynchronous, and the width arrives later in onCallBack under
            // callbackViewId.
            content = "${" + content + "}$";

            ltv.setLinkeColor(Color.parseColor("#000000"));

            // 设置当前正在显示的文本字号,latex回调需要用到
            ltvCurrent.setTextSize(TypedValue.COMPLEX_UNIT_PX, lastCurrentTextSize);
            // 渲染时会回调.如果需要控制字号大小或其它操作,都在回调里面
            ltv.setLatexText(content, this, callbackViewId);
        }
    }

    /**
     * 播放当前题目滑出动画
     */
    private void slideQuestionIn() {

        // Does nothing until init has built the animation. The animation moves the question 100 dp
        // down over 200 ms and holds it there, and the actual switch happens in slideEndListener
        // when it finishes.
        if (questionSlideAnim != null) {
            llCurrentQuestion.startAnimation(questionSlideAnim);
        }
    }

    /**
     * 替换题干中的占位符,并按答案位置拆分题干
     */
    @Override
    public void insteadOfQuesSymbol() {

        // Rewrites each question's content, splitContentsArray and params.x in place, then shows
        // the first question.
        if (currentPageAllQuestions == null || currentPageAllQuestions.isEmpty()) return;
        // replaceAll treats a backslash in its replacement as an escape, so any backslash in a
        // parameter is doubled first so that it lands as a single literal backslash; a value of
        // \frac{1}{2} is passed as \\frac{1}{2} and appears in the content as \frac{1}{2}. The
        // placeholders z1 to z5 and u1 to u4 are replaced in that order.
        for (MouthCalculateDetailEntity.QuestionsBean question : currentPageAllQuestions) {

            // 用参数值替换题干中的占位符
            question.content = question.content
                    .replaceAll("z1", (question.params.z1.contains("\\")) ? question.params.z1.replaceAll("\\\\", "\\\\\\\\") : question.params.z1)
                    .replaceAll("z2", (question.params.z2.contains("\\")) ? question.params.z2.replaceAll("\\\\", "\\\\\\\\") : question.params.z2)
                    .replaceAll("z3", (question.params.z3.contains("\\")) ? question.params.z3.replaceAll("\\\\", "\\\\\\\\") : question.params.z3)
                    .replaceAll("z4", (question.params.z4.contains("\\")) ? question.params.z4.replaceAll("\\\\", "\\\\\\\\") : question.params.z4)
                    .replaceAll("z5", (question.params.z5.contains("\\")) ? question.params.z5.replaceAll("\\\\", "\\\\\\\\") : question.params.z5)
                    .replaceAll("u1", (question.params.u1.contains("\\")) ? question.params.u1.replaceAll("\\\\", "\\\\\\\\") : question.params.u1)
                    .replaceAll("u2", (question.params.u2.contains("\\")) ? question.params.u2.replaceAll("\\\\", "\\\\\\\\") : question.params.u2)
                    .replaceAll("u3", (question.params.u3.contains("\\")) ? question.params.u3.replaceAll("\\\\", "\\\\\\\\") : question.params.u3)
                    .replaceAll("u4", (question.params.u4.contains("\\")) ? question.params.u4.replaceAll("\\\\", "\\\\\\\\") : question.params.u4);

            // Starts as two nulls, which remains the result when none of x2, x1 or x is set;
            // showLatexPart then hides both halves.
            String[] s = new String[2];
            // The answer slot is found by precedence x2, then x1, then x, and the chosen value
            // becomes params.x, which checkAnswer compares against. split takes a regex and drops
            // trailing empty pieces, so a stem ending in the marker, such as 3+4=x, yields a
            // single element and the right half stays hidden.
            if (!TextUtils.isEmpty(question.params.x2)) {
                // 如果有x2则分割
                s = question.content.split("x2");
                question.params.x = question.params.x2;
            } else if (!TextUtils.isEmpty(question.params.x1)) {
                s = question.content.split("x1");
                question.params.x = question.params.x1;
            } else if (!TextUtils.isEmpty(question.params.x)) {
                // 自动根据x分割
                if (question.content.contains("approx")) {
                    // A stem containing approx has an extra x inside that word, at
                    // indexOf("approx") + 5. Example: in 3.9\approx x the word starts at 4, so its
                    // x is at 9. The first x is also at 9, so the stem is split at the last x, at
                    // 11, giving "3.9\approx " and an empty right half. If neither the first nor
                    // the last x belongs to approx, s stays two nulls.
                    int x1 = question.content.indexOf("x");
                    int x2 = question.content.lastIndexOf("x");
                    int appro = question.content.indexOf("approx") + 5;
                    if (x1 == appro) {
                        // 第一个x属于approx,按最后一个x拆分
                        String f = question.content.substring(0, x2);
                        String l = question.content.substring(x2 + 1);
                        s[0] = f;
                        s[1] = l;
                    }
                    if (x2 == appro) {
                        // 最后一个x属于approx,按第一个x拆分
                        String f = question.content.substring(0, x1);
                        String l = question.content.substring(x1 + 1);
                        s[0] = f;
                        s[1] = l;
                    }
                } else {
                    // Without approx the stem is split at every x, and only the first two pieces
                    // are drawn.
                    s = question.content.split("x");
                }
            }
            question.splitContentsArray = s;

            // x值替换
            if (question.params.x.contains("frac")) {
                // A LaTeX fraction in params.x becomes plain numerator/denominator text, the slash
                // form that checkAnswer and showCurrentAndNextContents3 test for. Example:
                // \frac{3}{4} has its first { at 5, its last { at 8 and its last } at 10, so
                // substring(6, 7) gives 3 and substring(9, 10) gives 4, producing 3/4.
                int frac$ = question.params.x.indexOf("{") + 1;
                int x$ = question.params.x.lastIndexOf("{");
                int l$ = question.params.x.lastIndexOf("}");
                question.params.x = question.params.x.substring(frac$, x$ - 1) + "/" + question.params.x.substring(x$ + 1, l$);
            }
        }
        // Shows question 0, and showQuestion advances currentQuesIndex to 1.
        showQuestion(0);
    }

    /**
     * latex缩放回调
     *
     * @param viewId    加载latex的view的id
     * @param realWidth latex的实际宽度
     */
    @Override
    public void onCallBack(int viewId, int realWidth) {

        // LaTexTextView calls this after rendering with the drawn width, and the id passed to
        // showLatexPart tells which half it was. The left half alone must fit within the screen
        // width less 114 dp, while the right half is checked together with the left half's
        // measured width. Each failure lowers lastCurrentTextSize by 12 px and redraws both
        // halves, which calls back again, so the size steps down until both checks pass. Example
        // at density 3 on a 1080 px screen: the limit is 738 px, so a 760 px left half drawn at 96
        // px is redrawn at 84 px.
        switch (viewId) {
            case R.id.ltv_current:
                if (realWidth > DensityUtil2.getScreenWidth(this) - DensityUtil2.dip2px(this, 114)) {
                    lastCurrentTextSize -= 12;
                    showCurrentAndNextContents3(currentQues);
                }
                break;
            case R.id.ltv_current_after:
                if ((realWidth + ltvCurrent.getMeasuredWidth()) > (DensityUtil2.getScreenWidth(this) - DensityUtil2.dip2px(this, 114))) {
                    lastCurrentTextSize -= 12;
                    showCurrentAndNextContents3(currentQues);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Pending slides and comparison checks are dropped so that none of them touches views
        // after the activity is destroyed.
        super.onDestroy();
        if (switchHandler != null) {
            switchHandler.removeCallbacksAndMessages(null);
        }
        if (keyHandler != null) {
            keyHandler.removeCallbacksAndMessages(null);
        }
    }

    @OnClick({R.id.bt_key_confirm, R.id.bt_key_clean, R.id.bt_key_0, R.id.bt_key_point, R.id.bt_key_1, R.id.bt_key_2, R.id.bt_key_3, R.id.bt_key_4, R.id.bt_key_5,
            R.id.bt_key_6, R.id.bt_key_7, R.id.bt_key_8, R.id.bt_key_9, R.id.bt_key_bigger, R.id.bt_key_smaller, R.id.bt_key_equals, R.id.tv_current_answer_fenzi, R.id.tv_current_answer_fenmu,R.id.rl_top_tree,
            R.id.fl_back})
    @SuppressLint("ClickableViewAccessibility")
    public void onViewClicked(View view) {
        // Each handler that changes or checks the answer returns early while either reveal
        // animation runs, so the revealed answer cannot be overwritten mid-blink. Digits and the
        // point key go through inputKey, which has that check but no fast-click window.
        switch (view.getId()) {
            case R.id.fl_back:
                goBack();
                break;
            case R.id.rl_top_tree:
                // Tapping the tree only plays the shake and falling-leaf animations; it has no
                // effect on the answer.
                startTreeShakeAnim();
                startFallLeafAnim();
                break;
            case R.id.tv_current_answer_fenzi:
                // Tapping a fraction part moves focus to it and recomputes the confirm label from
                // the other part.
                if (fractionRevealAnim != null && fractionRevealAnim.isRunning()) return;
                if (answerRevealAnim != null && answerRevealAnim.isRunning()) return;
                selectNumerator();
                break;
            case R.id.tv_current_answer_fenmu:
                if (fractionRevealAnim != null && fractionRevealAnim.isRunning()) return;
                if (answerRevealAnim != null && answerRevealAnim.isRunning()) return;
                selectDenominator();
                break;
            case R.id.bt_key_confirm:
                // Taps that isFastClick rejects for this key within a 1000 ms window are ignored,
                // so one burst of taps leads to a single check.
                if (DensityUtil2.isFastClick(R.id.bt_key_confirm, 1000L))
                    return;
                if (fractionRevealAnim != null && fractionRevealAnim.isRunning()) return;
                if (answerRevealAnim != null && answerRevealAnim.isRunning()) return;
                checkAnswer();
                break;
            case R.id.bt_key_clean:
                if (DensityUtil2.isFastClick(R.id.bt_key_clean, 500L))
                    return;
                if (fractionRevealAnim != null && fractionRevealAnim.isRunning()) return;
                if (answerRevealAnim != null && answerRevealAnim.isRunning()) return;
                playKeySound();
                // Clear empties only the focused field, so in a fraction the other part keeps its
                // text.
                tvCurrentFocus.setText("");
                break;
            case R.id.bt_key_0:
                inputKey("0");
                break;
            case R.id.bt_key_point:
                inputKey(".");
                break;
            case R.id.bt_key_1:
                inputKey("1");
                break;
            case R.id.bt_key_2:
                inputKey("2");
                break;
            case R.id.bt_key_3:
                inputKey("3");
                break;
            case R.id.bt_key_4:
                inputKey("4");
                break;
            case R.id.bt_key_5:
                inputKey("5");
                break;
            case R.id.bt_key_6:
                inputKey("6");
                break;
            case R.id.bt_key_7:
                inputKey("7");
                break;
            case R.id.bt_key_8:
                inputKey("8");
                break;
            case R.id.bt_key_9:
                inputKey("9");
                break;
            case R.id.bt_key_bigger:
                if (DensityUtil2.isFastClick(R.id.bt_key_bigger, 1000L))
                    return;
                if (fractionRevealAnim != null && fractionRevealAnim.isRunning()) return;
                if (answerRevealAnim != null && answerRevealAnim.isRunning()) return;
                playKeySound();
                // A comparison key answers in one tap. It writes its symbol, makes the other two
                // symbol keys unclickable, and after 200 ms runs checkAnswer and enables them
                // again. The tapped key itself stays clickable and is held back only by its
                // fast-click window.
                btKeySmall.setClickable(false);
                btKeyEquals.setClickable(false);
                tvCurrentAnswer.setText(">");
                keyHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        checkAnswer();
                        btKeySmall.setClickable(true);
                        btKeyEquals.setClickable(true);
                    }
                },200);
                break;
            case R.id.bt_key_smaller:
                if (DensityUtil2.isFastClick(R.id.bt_key_smaller, 1000L))
                    return;
                if (fractionRevealAnim != null && fractionRevealAnim.isRunning()) return;
                if (answerRevealAnim != null && answerRevealAnim.isRunning()) return;
                // Same flow as the greater-than key, writing < and locking the equals and
                // greater-than keys.
                btKeyEquals.setClickable(false);
                btKeyBigger.setClickable(false);
                playKeySound();
                tvCurrentAnswer.setText("<");
                keyHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        checkAnswer();
                        btKeyEquals.setClickable(true);
                        btKeyBigger.setClickable(true);
                    }
                },200);
                break;
            case R.id.bt_key_equals:
                if (DensityUtil2.isFastClick(R.id.bt_key_equals, 1000L))
                    return;
                if (fractionRevealAnim != null && fractionRevealAnim.isRunning()) return;
                if (answerRevealAnim != null && answerRevealAnim.isRunning()) return;
                // Same flow again, writing = and locking the smaller-than and greater-than keys.
                btKeySmall.setClickable(false);
                btKeyBigger.setClickable(false);
                playKeySound();
                tvCurrentAnswer.setText("=");
                keyHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        checkAnswer();
                        btKeySmall.setClickable(true);
                        btKeyBigger.setClickable(true);
                    }
                },200);
                break;
            default:
                break;
        }
    }

    /**
     * 校验答案
     */
    @SuppressLint("ClickableViewAccessibility")
    private void checkAnswer() {

        // The sound plays on every call, including the press that only moves focus in fraction
        // mode.
        playKeySound(); // 按键声

        // 分数判读
        if (currentQues.params.x.contains("/")) {

            // While the key reads next, pressing it only moves focus to the other fraction part
            // and checks nothing.
            if (btKeyConfirm.getText().toString().trim().equals(getString(R.string.math_practice_key_next))) {
                // 点击切换焦点
                if (tvCurrentAnswerFenzi.isSelected()) {
                    selectDenominator();
                } else {
                    selectNumerator();
                }
                return;
            }

            // params.x is already in a/b form by this point, so the expected parts are the text
            // before and after the first slash. Both parts are compared as trimmed strings, so 06
            // does not match 6.
            String expectedNumerator = currentQues.params.x.substring(0, currentQues.params.x.indexOf("/"));// 预期分子
            String inputNumerator = tvCurrentAnswerFenzi.getText().toString().trim();
            String expectedDenominator = currentQues.params.x.substring(currentQues.params.x.indexOf("/") + 1, currentQues.params.x.length());
            String inputDenominator = tvCurrentAnswerFenmu.getText().toString().trim();

            if (expectedNumerator.equals(inputNumerator) && expectedDenominator.equals(inputDenominator)) {
                // 分子和分母都正确
                setQuestionsFinalResultAndSwitchToNext(!currentQuesIsSeeAnswer);
            } else {

                // 答案不正确
                oneQuesErrorCount++;
                playWrongSound(); // 记录答案为错误答案
                // Only the wrong part or parts get the wrong animation. 510 ms later
                // toggleFractionFocus refreshes the focus and the confirm label, and when both
                // parts are wrong two identical refreshes are posted.
                if (!expectedNumerator.equals(inputNumerator)) {
                    startWrongAnim(tvCurrentAnswerFenzi);
                    mWhenWrongRefreshFocusHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            toggleFractionFocus();
                        }
                    }, 510);
                }
                if (!expectedDenominator.equals(inputDenominator)) {
                    startWrongAnim(tvCurrentAnswerFenmu);
                    mWhenWrongRefreshFocusHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            toggleFractionFocus();
                        }
                    }, 510);
                }
                // The reveal is offered exactly on the third wrong try. Later wrong tries leave
                // the listener already set, and showQuestion resets the count and stops the notice
                // animation for the next question.
                if (oneQuesErrorCount == 3) {
                    startNoticeAnim();
                    ivNotice.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // A tap while the blink is still running is only logged.
                            if (fractionRevealAnim != null && fractionRevealAnim.isRunning()) {
                                LogUtil2.e("本次查看答案无效");
                                return;
                            }
                            // Resetting revealFrame to -1 makes the first animated value count as
                            // a change. Setting currentQuesIsSeeAnswer means any later correct
                            // answer on this question passes false to
                            // setQuestionsFinalResultAndSwitchToNext.
                            revealFrame = -1;
                            currentQuesIsSeeAnswer = true;
                            playKeySound();
                            boolean needSetNumerator;
                            // Only empty parts receive the expected value, and a false tag marks
                            // them as filled by the reveal; parts the learner typed keep their
                            // text and do not blink.
                            if (tvCurrentAnswerFenzi.length() == 0) {
                                needSetNumerator = true;
                                tvCurrentAnswerFenzi.setTag(false);
                                tvCurrentAnswerFenzi.setText(currentQues.params.x.substring(0, currentQues.params.x.indexOf("/")));
                            } else {
                                needSetNumerator = false;
                            }
                            boolean needSetDenominator;
                            if (tvCurrentAnswerFenmu.length() == 0) {
                                needSetDenominator = true;
                                tvCurrentAnswerFenmu.setTag(false);
                                tvCurrentAnswerFenmu.setText(currentQues.params.x.substring(currentQues.params.x.indexOf("/") + 1, currentQues.params.x.length()));
                            } else {
                                needSetDenominator = false;
                            }
                            // The animator is created once and reused. On reuse its old listeners
                            // are removed first, so closures holding earlier show flags cannot
                            // fire, and then any running blink is cancelled.
                            if (fractionRevealAnim == null) {
                                fractionRevealAnim = ValueAnimator.ofInt(0);
                                fractionRevealAnim.setDuration(500);
                                fractionRevealAnim.setInterpolator(new LinearInterpolator());
                            } else {
                                fractionRevealAnim.removeAllUpdateListeners();
                                fractionRevealAnim.removeAllListeners();
                                if (fractionRevealAnim.isRunning()) {
                                    fractionRevealAnim.cancel();
                                }
                            }
                            // Copied into local ints so the update listener below can read them.
                            int showNumeratorColor = needSetNumerator ? 1 : 0;
                            int showDenominatorColor = needSetDenominator ? 1 : 0;
                            fractionRevealAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator animation) {
                                    // Colour changes only when the animated value changes: an even
                                    // value draws each revealed part in color_7F6F5E45 and an odd
                                    // value in white.
                                    int frame = (int) animation.getAnimatedValue();
                                    if (frame == revealFrame) {
                                        return;
                                    }
                                    revealFrame = frame;
                                    if (showNumeratorColor == 1) {
                                        if (revealFrame % 2 == 0) {
                                            tvCurrentAnswerFenzi.setTextColor(ContextCompat.getColor(MathPracticeMouthDetailActivity.this,R.color.color_7F6F5E45));
                                        } else {
                                            tvCurrentAnswerFenzi.setTextColor(ContextCompat.getColor(MathPracticeMouthDetailActivity.this,R.color.white));
                                        }
                                    }
                                    if (showDenominatorColor == 1) {
                                        if (revealFrame % 2 == 0) {
                                            tvCurrentAnswerFenmu.setTextColor(ContextCompat.getColor(MathPracticeMouthDetailActivity.this,R.color.color_7F6F5E45));
                                        } else {
                                            tvCurrentAnswerFenmu.setTextColor(ContextCompat.getColor(MathPracticeMouthDetailActivity.this,R.color.white));
                                        }
                                    }
                                }
                            });
                            fractionRevealAnim.addListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    // On end, and the same on cancel, only tagged parts, the ones
                                    // the reveal filled, are emptied, untagged and returned to
                                    // color_6F5E45, so the learner still has to type the answer.
                                    if (tvCurrentAnswerFenzi.getTag() != null) {
                                        tvCurrentAnswerFenzi.setTag(null);
                                        tvCurrentAnswerFenzi.setText("");
                                        tvCurrentAnswerFenzi.setTextColor(ContextCompat.getColor(MathPracticeMouthDetailActivity.this,R.color.color_6F5E45));
                                    }
                                    if (tvCurrentAnswerFenmu.getTag() != null) {
                                        tvCurrentAnswerFenmu.setTag(null);
                                        tvCurrentAnswerFenmu.setText("");
                                        tvCurrentAnswerFenmu.setTextColor(ContextCompat.getColor(MathPracticeMouthDetailActivity.this,R.color.color_6F5E45));
                                    }
                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {
                                    if (tvCurrentAnswerFenzi.getTag() != null) {
                                        tvCurrentAnswerFenzi.setTag(null);
                                        tvCurrentAnswerFenzi.setText("");
                                        tvCurrentAnswerFenzi.setTextColor(ContextCompat.getColor(MathPracticeMouthDetailActivity.this,R.color.color_6F5E45));
                                    }
                                    if (tvCurrentAnswerFenmu.getTag() != null) {
                                        tvCurrentAnswerFenmu.setTag(null);
                                        tvCurrentAnswerFenmu.setText("");
                                        tvCurrentAnswerFenmu.setTextColor(ContextCompat.getColor(MathPracticeMouthDetailActivity.this,R.color.color_6F5E45));
                                    }
                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {
                                }
                            });
                            fractionRevealAnim.start();
                        }
                    });
                }
            }
        } else {
            // 普通答案判读
            if (tvCurrentAnswer.getText().toString().trim().equals(currentQues.params.x)) {
                // A plain answer must equal params.x as trimmed text, so 5.0 does not match 5. The
                // flag passed is false once the answer has been revealed on this question.
                setQuestionsFinalResultAndSwitchToNext(!currentQuesIsSeeAnswer);
            } else {
                oneQuesErrorCount++;// 记录答案为错误答案
                playWrongSound();
                startWrongAnim(tvCurrentAnswer);
                // Same three-strike reveal as the fraction branch, using answerRevealAnim and the
                // single field. Here the expected value replaces whatever was typed, and both end
                // and cancel empty the field and restore its colour.
                if (oneQuesErrorCount == 3) {
                    startNoticeAnim();
                    ivNotice.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            if (answerRevealAnim != null && answerRevealAnim.isRunning()) {
                                LogUtil2.e("2本次查看答案无效");
                                return;
                            }
                            revealFrame = -1;
                            currentQuesIsSeeAnswer = true;
                            playKeySound();
                            tvCurrentAnswer.setText(currentQues.params.x);
                            if (answerRevealAnim == null) {
                                answerRevealAnim = ValueAnimator.ofInt(0);
                                answerRevealAnim.setDuration(500);
                                answerRevealAnim.setInterpolator(new LinearInterpolator());
                            } else {
                                answerRevealAnim.removeAllListeners();
                                answerRevealAnim.removeAllUpdateListeners();
                                if (answerRevealAnim.isRunning()) {
                                    answerRevealAnim.cancel();
                                }
                            }
                            answerRevealAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator animation) {
                                    int frame = (int) animation.getAnimatedValue();
                                    if (frame == revealFrame) {
                                        return;
                                    }
                                    revealFrame = frame;
                                    if (revealFrame % 2 == 0) {
                                        tvCurrentAnswer.setTextColor(ContextCompat.getColor(MathPracticeMouthDetailActivity.this,R.color.color_7F6F5E45));
                                    } else {
                                        tvCurrentAnswer.setTextColor(ContextCompat.getColor(MathPracticeMouthDetailActivity.this,R.color.white));
                                    }
                                }
                            });
                            answerRevealAnim.addListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    tvCurrentAnswer.setText("");
                                    tvCurrentAnswer.setTextColor(ContextCompat.getColor(MathPracticeMouthDetailActivity.this,R.color.color_6F5E45));
                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {
                                    tvCurrentAnswer.setText("");
                                    tvCurrentAnswer.setTextColor(ContextCompat.getColor(MathPracticeMouthDetailActivity.this,R.color.color_6F5E45));
                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {
                                }
                            });
                            answerRevealAnim.start();
                        }
                    });
                }
            }
        }
    }

    /**
     * 展示题目内容
     */
    public void showCurrentAndNextContents3(MouthCalculateDetailEntity.QuestionsBean question) {

        // 上面的题
        ltvCurrentAfter.setVisibility(View.GONE);
        // Draws the left half into ltvCurrent and, when the split produced a second piece, the
        // right half into ltvCurrentAfter. Both use lastCurrentTextSize, so a shrink from
        // onCallBack resizes them together. A null array leaves ltvCurrentAfter hidden.
        String[] strings = question.splitContentsArray;
        if (strings != null) {
            if (strings.length > 0) {
                showLatexPart(ltvCurrent, strings[0], lastCurrentTextSize, R.id.ltv_current);
            }
            if (question.splitContentsArray.length > 1) {
                ltvCurrentAfter.setVisibility(View.VISIBLE);
                showLatexPart(ltvCurrentAfter, question.splitContentsArray[1], lastCurrentTextSize, R.id.ltv_current_after);
            } else {
                ltvCurrentAfter.setVisibility(View.GONE);
            }
        }

        // 分数关键字判断
        if (question.params.x.contains("/")) {
            // A slash in params.x switches to the numerator and denominator inputs, with focus on
            // the numerator and the key reading next; otherwise typing goes to the single field
            // and the key reads confirm. The fraction texts are not cleared here, so each redraw
            // from the LaTeX callback keeps them but moves focus back to the numerator.
            btKeyConfirm.setText(getString(R.string.math_practice_key_next));
            llCurrentAnswerFenshu.setVisibility(View.VISIBLE);
            tvCurrentAnswer.setVisibility(View.INVISIBLE);
            selectNumerator();
        } else {
            btKeyConfirm.setText(getString(R.string.math_practice_key_confirm));
            tvCurrentFocus = tvCurrentAnswer;
            llCurrentAnswerFenshu.setVisibility(View.INVISIBLE);
            tvCurrentAnswer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 初始化题目切换动画,并计算树冠、篮子和船的位置
     */
    @Override
    public void init() {

        // Moves the question 100 dp down over 200 ms, and setFillAfter holds it there until
        // slideEndListener swaps the content.
        questionSlideAnim = new TranslateAnimation(Animation.ABSOLUTE, 0.0f,
                Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f,
                Animation.ABSOLUTE, DensityUtil2.dip2px(this, 100));
        questionSlideAnim.setDuration(200);
        questionSlideAnim.setFillAfter(true);
        questionSlideAnim.setAnimationListener(slideEndListener);

        // Posted so positions are read after layout. The crown's bottom is taken as its screen top
        // plus 152 dp, and the gap down to the basket must exceed 173 dp. Otherwise the crown
        // moves up by the shortfall through a negative top margin and the leafless outer image is
        // used; a 150 dp gap, for example, gives a shortfall of 23 dp and a topMargin of -23 dp.
        rlTopTree.post(new Runnable() {
            @Override
            public void run() {

                int[] location = new int[2];
                rlTopTree.getLocationOnScreen(location);
                int bottom = location[1] + DensityUtil2.dip2px(MathPracticeMouthDetailActivity.this, 152);
                location = new int[2];
                rlBasket.getLocationOnScreen(location);
                // basketY and boatY are the two sources of keyboardY, and showQuestion picks one
                // according to the question type.
                basketY = location[1];
                int canOverLength = basketY - bottom;

                if (canOverLength <= DensityUtil2.dip2px(MathPracticeMouthDetailActivity.this, 173)) {
                    // 空间不足时上移树冠,并换用没有叶子的图片
                    int adjustLength = DensityUtil2.dip2px(MathPracticeMouthDetailActivity.this, 173) - canOverLength;
                    RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) rlTopTree.getLayoutParams();
                    rp.topMargin = -adjustLength;
                    rlTopTree.setLayoutParams(rp);
                    topOutResId = R.drawable.math_practice_mouth_top_out_no_leaf;
                    ivTopOutTree.setImageResource(topOutResId);
                }

                //获取boat在屏幕的位置
                int[] locationBoat = new int[2];
                rlBoat.getLocationOnScreen(locationBoat);
                boatY = locationBoat[1];
            }
        });
        // Starting size of 32 sp converted to px, which showQuestion sets again for every
        // question.
        lastCurrentTextSize = DensityUtil2.spToPx(this, 32);
    }

    /**
     * 跳转到口算页面
     * @param context
     * @param catalog_id
     * @param isCanGetPinecone 是否能获取松果
     */
    public static void start(Context context, int catalog_id, boolean isCanGetPinecone) {

        // Builds a minimal DetailsBean carrying only the catalog id and the pinecone flag, then
        // launches the screen the same way as the base entry.
        MouthCalculateItemEntity.DetailsBean detailsBean = new MouthCalculateItemEntity.DetailsBean();
        detailsBean.catalog_id = catalog_id;
        detailsBean.isCanGetPinecone = isCanGetPinecone;
        Intent intent = new Intent(context, MathPracticeMouthDetailActivity.class);
        // A context that is not a BaseActivity gets FLAG_ACTIVITY_NEW_TASK, which Android requires
        // when an activity is started from a context that is not an activity.
        if (!(context instanceof BaseActivity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle orgExtras = new Bundle();
        // The bean is stored as Serializable under CARRY_CATALOG_BEAN_KEY_MOUTH inside a nested
        // extra named bundle, so the reading side needs both keys.
        orgExtras.putSerializable("CARRY_CATALOG_BEAN_KEY_MOUTH", detailsBean);
        intent.putExtra("bundle", orgExtras);
        context.startActivity(intent);
    }

    /**
     * 跳转到口算页面
     *
     * @param context
     * @param catalog_id
     * @param rule_type  规则类型
     * @param isMathSync 是否为数学同步
     */
    public static void start(Context context, int catalog_id, int rule_type, boolean isMathSync) {

        // Same launch carrying a rule type and a sync flag; on this path pinecones are always
        // allowed.
        MouthCalculateItemEntity.DetailsBean detailsBean = new MouthCalculateItemEntity.DetailsBean();
        detailsBean.catalog_id = catalog_id;
        detailsBean.isCanGetPinecone = true;
        detailsBean.rule_type = rule_type;
        detailsBean.isMathSync = isMathSync;
        Intent intent = new Intent(context, MathPracticeMouthDetailActivity.class);
        if (!(context instanceof BaseActivity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle orgExtras = new Bundle();
        orgExtras.putSerializable("CARRY_CATALOG_BEAN_KEY_MOUTH", detailsBean);
        intent.putExtra("bundle", orgExtras);
        context.startActivity(intent);
    }

    /** 基础入口*/
    public static void start(Context context, MouthCalculateItemEntity.DetailsBean detailsBean) {

        // Entry for callers that already hold a full DetailsBean; the other two start methods
        // repeat these same steps.
        Intent intent = new Intent(context, MathPracticeMouthDetailActivity.class);
        if (!(context instanceof BaseActivity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle orgExtras = new Bundle();
        orgExtras.putSerializable("CARRY_CATALOG_BEAN_KEY_MOUTH", detailsBean);
        intent.putExtra("bundle", orgExtras);
        context.startActivity(intent);
    }

    @Override
    public int intLayoutId() {
        return R.layout.activity_math_practice_mouth_detail;
    }

    @Override
    public void switchToNextQues() {

        // Waits 500 ms before sliding the current question down. The slide's end listener then
        // clears the inputs and shows the next question, so this is the step that moves through
        // the page.
        switchHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                slideQuestionIn();
            }
        }, 500);
    }
}
