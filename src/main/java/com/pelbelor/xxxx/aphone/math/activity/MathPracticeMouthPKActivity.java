/*
 * Runs an arithmetic practice screen: each question's placeholder tokens are filled in, the stem
 * is cut at the answer slot, and the two halves are drawn as LaTeX on either side of an answer box
 * fed by an on-screen keypad. insteadOfQuesSymbol prepares every question on the page and calls
 * showQuestion(0), which themes the screen and renders through showCurrentAndNextContents3 and
 * showLatex, while onCallBack shrinks the font when a rendered half is too wide. Keys append to
 * whichever field tvCurrentFocus points at, and checkAnswer compares that text with params.x and
 * records a result. switchToNextQues slides the question down after a delay, and the animation's
 * end listener clears the inputs and shows the question at currentQuesIndex. The methods share
 * currentQues, currentQuesIndex, lastCurrentTextSize and tvCurrentFocus with the base class, and
 * questionMoveAnim only exists after init has run.
 */
package com.pelbelor.xxxx.aphone.math.activity;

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
import com.pelbelor.xxxx.aphone.ui.zhllatex.LaTexTextView;
import com.pelbelor.xxxx.aphone.ui.zhllatex.LaTexCallback;
import com.pelbelor.xxxx.aphone.util.DensityUtil2;

import zhl.common.base.BaseActivity;

public class MathPracticeMouthPKActivity extends BaseMathPracticePKNewActivity implements LaTexCallback {

    @BindView(R.id.tv_current_answer_fenmu)
    AppCompatTextView tvCurrentAnswerFenmu;
    @BindView(R.id.tv_current_answer_fenzi)
    AppCompatTextView tvCurrentAnswerFenzi;
    @BindView(R.id.ll_current_answer_fenshu)
    LinearLayout llCurrentAnswerFenshu;
    @BindView(R.id.bt_key_0)
    Button btKey0;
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
    @BindView(R.id.bt_key_smaller)
    Button btKeySmall;
    @BindView(R.id.bt_key_equals)
    Button btKeyEquals;
    @BindView(R.id.bt_key_point)
    Button btKeyPoint;
    @BindView(R.id.bt_key_clean)
    RelativeLayout btKeyClean;
    @BindView(R.id.bt_key_bigger)
    Button btKeyBigger;
    @BindView(R.id.bt_key_confirm)
    Button btKeyConfirm;
    @BindView(R.id.iv_top_in_tree)
    ImageView ivTopInTree;
    @BindView(R.id.iv_top_out_tree)
    ImageView ivTopOutTree;
    @BindView(R.id.ltv_current)
    LaTexTextView ltvCurrent;
    @BindView(R.id.tv_current_answer)
    AppCompatTextView tvCurrentAnswer;
    @BindView(R.id.tv_current_after)
    TextView tvCurrentAfter;
    @BindView(R.id.ltv_current_after)
    LaTexTextView ltvCurrentAfter;
    @BindView(R.id.ll_current_question_views)
    LinearLayout llCurrentQuestionViews;
    @BindView(R.id.ll_current_question_content)
    LinearLayout llCurrentQuestionContent;
    @BindView(R.id.ll_current_question)
    LinearLayout llCurrentQuestion;
    @BindView(R.id.fl_back)
    FrameLayout flBack;
    @BindView(R.id.rl_boat)
    RelativeLayout rlBoat;
    @BindView(R.id.rl_keyboard)
    PercentRelativeLayout rlKeyboard;

    /**
     * Runs the delayed slide-out posted by switchToNextQues; onDestroy clears its queue so the
     * slide cannot fire on a destroyed screen.
     */
    private Handler delayHandler = new Handler();
    /**
     * Runs the 200 ms delayed answer checks posted by the comparison keys; onDestroy clears it for
     * the same reason as delayHandler.
     */
    private Handler keyHandler = new Handler();
    /**
     * Built in init to move the question 100dp down; when it ends, nextQuesAnimListener advances
     * to the next question, so if init has not run, slideOutQuestion does nothing and the page
     * stops advancing.
     */
    private TranslateAnimation questionMoveAnim;
    /**
     * Used for the outer tree image on non-type-4 questions; init swaps it for the no-leaf
     * drawable when it has to push the tree up, and applyQuestionTheme reapplies it on every such
     * question.
     */
    private int topOutTreeRes = R.drawable.math_practice_mouth_top_out;

    /**
     * Ends each slide-out: the answer fields are emptied before the next question is drawn, so no
     * input from the previous question stays in a field.
     */
    private Animation.AnimationListener nextQuesAnimListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation arg0) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            tvCurrentAnswer.setText("");//清空已选答案
            tvCurrentAnswerFenmu.setText("");//清空已选答案
            tvCurrentAnswerFenzi.setText("");//清空已选答案
            animation.cancel();
            // currentQuesIndex was already set to the shown index plus one by showQuestion, so
            // this shows the following question; past the last one, showQuestion renders nothing
            // new.
            showQuestion(currentQuesIndex);//切换到下一题
        }
    };

    /**
     * 单题当前内容用户缩小字体大小,判断后一部分是否长度有剩余空间
     */
    private void adjustCurrentTextSize() {
        // Posted so the widths are read after layout; when the two halves plus a 114dp margin are
        // wider than the screen, the size drops by 12px, the question is redrawn and the check is
        // posted again, stepping down until it fits.
        ltvCurrent.post(new Runnable() {
            @Override
            public void run() {
                if (ltvCurrent.getMeasuredWidth() + ltvCurrentAfter.getMeasuredWidth() + DensityUtil2.dip2px(MathPracticeMouthPKActivity.this, 114) > DensityUtil2.getScreenWidth(MathPracticeMouthPKActivity.this)) {
                    lastCurrentTextSize -= 12f;
                    showCurrentAndNextContents3(currentQues);
                    adjustCurrentTextSize();
                }
            }
        });
    }

    /**
     * 数字点击事件
     *
     * @param key
     */
    private void inputKey(String key) {
        //动画没结束 音效也不响
        if ((firstAnim != null && firstAnim.isRunning()) || (secondAnim != null && secondAnim.isRunning())) {
            return;
        }

        // The key sound plays only when no answer animation is running, because the guard above
        // returns first.
        playKeySound();

        // tvCurrentFocus is the single answer box for plain questions, or one of the two fraction
        // fields, as set by showCurrentAndNextContents3 and the focus methods.
        tvCurrentFocus.append(key);//追加输入
        // Unit 2 is TypedValue.COMPLEX_UNIT_SP, so the answer box auto-sizes between 4sp and 31sp
        // in 2sp steps as digits are added.
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(tvCurrentAnswer, 4, 31, 2, 2);
    }

    /**
     * Sets up the question at index and stores index + 1 as currentQuesIndex so the next slide-out
     * shows the following question. With an empty page it returns without touching the index.
     */
    private void showQuestion(int index) {
        if (currentPageAllQuestions == null || currentPageAllQuestions.isEmpty()) {
            return;
        }
        // Every question starts again at 32sp converted to pixels; onCallBack may only shrink from
        // here, so resetting stops one long question from shrinking the next.
        lastCurrentTextSize = DensityUtil2.spToPx(this, 32);
        currentQuesIndex = index + 1;

        // An index past the end still advances currentQuesIndex, but nothing is redrawn and the
        // last question stays on screen.
        if (index < currentPageAllQuestions.size()) {
            //切换下一题，单题答错次数清零
            oneQuesErrorCount = 0;
            currentQuesIsSeeAnswer = false;
            //停止提示动画
            stopNoticeAnim();

            currentQues = currentPageAllQuestions.get(index);
            applyQuestionTheme();
            showCurrentAndNextContents3(currentQues);
        }
    }

    /**
     * Type 4 uses the boat layout and its colours and images; every other type uses the basket
     * layout. keyboardY is copied from the boatY or basketY recorded in init, so it is zero until
     * that posted runnable has run.
     */
    private void applyQuestionTheme() {
        //根据题型设置界面样式

        if (currentQues.type == 4) {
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

            rlRoot.setBackgroundColor(ContextCompat.getColor(this, R.color.color_mouth_unit_top));
            bgView.setBackgroundColor(ContextCompat.getColor(this, R.color.color_mouth_unit_bg));

            ivTopInTree.setImageResource(R.drawable.math_practice_mouth_top_in);
            // Unlike the type 4 branch, this uses topOutTreeRes so the no-leaf image chosen in
            // init survives a theme change.
            ivTopOutTree.setImageResource(topOutTreeRes);
            svShuQues.setVisibility(View.GONE);

            llBasket.setVisibility(View.VISIBLE);
            llBoat.setVisibility(View.GONE);
            llCurrentQuestion.setVisibility(View.VISIBLE);
            llCar.setVisibility(View.GONE);


            ivFallLeaf.setImageResource(R.drawable.math_practice_mouth_leaf);

            tvCurrentAnswer.setBackgroundResource(R.drawable.mouth_detail_answer_check_bg);

            keyboardY = basketY;
        }
    }

    /**
     * 使分母获取焦点
     */
    private void focusNumerator() {
        // Moves input to tvCurrentAnswerFenmu, the field checkAnswer compares with the part after
        // the slash. The confirm key reads "next" while tvCurrentAnswerFenzi is still empty, so
        // one more press hops back to it instead of checking.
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
     * 使分子获取焦点
     */
    private void focusDenominator() {
        // Moves input to tvCurrentAnswerFenzi, the field checkAnswer compares with the part before
        // the slash. The label rule mirrors focusNumerator, keyed on whether tvCurrentAnswerFenmu
        // is empty.
        tvCurrentFocus = tvCurrentAnswerFenzi;
        tvCurrentAnswerFenzi.setSelected(true);
        tvCurrentAnswerFenmu.setSelected(false);


        if (tvCurrentAnswerFenmu.length() == 0) {
            btKeyConfirm.setText(getString(R.string.math_practice_key_next));
        } else {
            btKeyConfirm.setText(getString(R.string.math_practice_key_confirm));
        }
    }

    /**
     * 切换焦点
     */
    private void toggleFocus() {
        // Selection state decides the direction: if tvCurrentAnswerFenzi is selected,
        // focusDenominator reselects it rather than switching away.
        if (tvCurrentAnswerFenzi.isSelected()) {
            focusDenominator();
        } else {
            focusNumerator();
        }
    }

    /**
     * Builds the slide-out animation and measures the tree, basket and boat positions once the
     * views are laid out; also sets the starting font size before any question is shown.
     */
    @Override
    public void init() {
        //题目下移动画
        questionMoveAnim = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, DensityUtil2.dip2px(this, 100));
        questionMoveAnim.setDuration(200);
        questionMoveAnim.setFillAfter(true);
        questionMoveAnim.setAnimationListener(nextQuesAnimListener);

        // Posted because getLocationOnScreen gives usable values only after layout.
        rlTopTree.post(new Runnable() {
            @Override
            public void run() {
                int[] location = new int[2];
                rlTopTree.getLocationOnScreen(location);
                // 152dp below the tree block's top edge is the point the gap to the basket is
                // measured from.
                int topY = location[1] + DensityUtil2.dip2px(MathPracticeMouthPKActivity.this, 152);

                rlBasket.getLocationOnScreen(location);
                basketY = location[1];

                int delY = basketY - topY;

                // When the gap is 173dp or less, the tree is pulled up by the shortfall through a
                // negative top margin; for example, a 150dp gap gives a shortfall of 23dp, so
                // topMargin becomes -23dp, and the no-leaf image is used.
                if (delY <= DensityUtil2.dip2px(MathPracticeMouthPKActivity.this, 173)) {
                    delY = DensityUtil2.dip2px(MathPracticeMouthPKActivity.this, 173) - delY;
                    RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) rlTopTree.getLayoutParams();
                    rp.topMargin = 0 - delY;
                    rlTopTree.setLayoutParams(rp);

                    topOutTreeRes = R.drawable.math_practice_mouth_top_out_no_leaf;
                    ivTopOutTree.setImageResource(topOutTreeRes);
                }

                rlBoat.getLocationOnScreen(location);
                // boatY is read last, from the same location array, and becomes keyboardY for type
                // 4 questions in applyQuestionTheme.
                boatY = location[1];
            }
        });

        lastCurrentTextSize = DensityUtil2.spToPx(this, 32);
    }

    /**
     * 替换题目中的占位符并拆分题干
     */
    @Override
    public void insteadOfQuesSymbol() {
        // Prepares every question on the page once, then shows the first. Each question gets
        // placeholders replaced, a two-part stem in splitContentsArray and an answer in params.x;
        // a \frac answer is rewritten to "a/b".
        if (currentPageAllQuestions != null && !currentPageAllQuestions.isEmpty()) {
            for (MouthCalculateDetailEntity.QuestionsBean mcq : currentPageAllQuestions) {
                // replaceAll reads backslashes in the replacement as escapes, so each backslash in
                // a parameter is doubled first; "\pi" comes out as "\pi" in the content instead of
                // losing its backslash.
                mcq.content = mcq.content
                        .replaceAll("z1", mcq.params.z1.contains("\\") ? mcq.params.z1.replaceAll("\\\\", "\\\\\\\\") : mcq.params.z1)
                        .replaceAll("z2", mcq.params.z2.contains("\\") ? mcq.params.z2.replaceAll("\\\\", "\\\\\\\\") : mcq.params.z2)
                        .replaceAll("z3", mcq.params.z3.contains("\\") ? mcq.params.z3.replaceAll("\\\\", "\\\\\\\\") : mcq.params.z3)
                        .replaceAll("z4", mcq.params.z4.contains("\\") ? mcq.params.z4.replaceAll("\\\\", "\\\\\\\\") : mcq.params.z4)
                        .replaceAll("z5", mcq.params.z5.contains("\\") ? mcq.params.z5.replaceAll("\\\\", "\\\\\\\\") : mcq.params.z5)
                        .replaceAll("u1", mcq.params.u1.contains("\\") ? mcq.params.u1.replaceAll("\\\\", "\\\\\\\\") : mcq.params.u1)
                        .replaceAll("u2", mcq.params.u2.contains("\\") ? mcq.params.u2.replaceAll("\\\\", "\\\\\\\\") : mcq.params.u2)
                        .replaceAll("u3", mcq.params.u3.contains("\\") ? mcq.params.u3.replaceAll("\\\\", "\\\\\\\\") : mcq.params.u3)
                        .replaceAll("u4", mcq.params.u4.contains("\\") ? mcq.params.u4.replaceAll("\\\\", "\\\\\\\\") : mcq.params.u4);

                // Starts as two nulls so an unmatched case still gives a two-slot array; showLatex
                // hides a view whose part is null.
                String[] split = new String[2];
                // The slot token is chosen in this order: x2, then x1, then x, and params.x takes
                // the value of the chosen token so checkAnswer always reads params.x.
                if (!TextUtils.isEmpty(mcq.params.x2)) {
                    split = mcq.content.split("x2");
                    mcq.params.x = mcq.params.x2;
                } else if (!TextUtils.isEmpty(mcq.params.x1)) {
                    split = mcq.content.split("x1");
                    mcq.params.x = mcq.params.x1;
                } else if (!TextUtils.isEmpty(mcq.params.x)) {
                    // "approx" itself contains an x, so a plain split would also cut inside it;
                    // the content is instead cut at whichever x is not the one in "approx".
                    if (mcq.content.contains("approx")) {
                        int fIndex = mcq.content.indexOf("x");
                        int lIndex = mcq.content.lastIndexOf("x");
                        // Adding 5 to the start of "approx" gives the position of its own final x.
                        int approxIndex = mcq.content.indexOf("approx") + 5;
                        // The first x belongs to "approx", so the slot is the last x; both parts
                        // leave out that one character.
                        if (fIndex == approxIndex) {
                            String part1, part2;
                            part1 = mcq.content.substring(0, lIndex);
                            part2 = mcq.content.substring(lIndex +1);
                            split[0] = part1;
                            split[1] = part2;
                        }
                        // The last x belongs to "approx", so the slot is the first x; for "x
                        // \approx 3" the parts are "" and " \approx 3".
                        if (lIndex == approxIndex) {
                            String part1, part2;
                            part1 = mcq.content.substring(0, fIndex);
                            part2 = mcq.content.substring(fIndex +1);
                            split[0] = part1;
                            split[1] = part2;
                        }
                    } else {
                        // A regex split drops trailing empty strings, so "3+5=x" yields only
                        // ["3+5="] and showCurrentAndNextContents3 then hides the after view.
                        split = mcq.content.split("x");
                    }
                }
                mcq.splitContentsArray = split;

                // Assumes the shape \frac{a}{b}. For "\frac{3}{4}", the first "{" is at 5 and the
                // last at 8, so the numerator is substring(6, 7) = "3" and the denominator is
                // substring(9, 10) = "4", giving "3/4".
                if (mcq.params.x.contains("frac")) {
                    int numeratorStart = mcq.params.x.indexOf("{") + 1;
                    int numetatorEnd = mcq.params.x.lastIndexOf("{");
                    int denominatorEnd = mcq.params.x.lastIndexOf("}");
                    String numerator = mcq.params.x.substring(numeratorStart, numetatorEnd - 1);
                    String denominator = mcq.params.x.substring(numetatorEnd + 1, denominatorEnd);
                    mcq.params.x = numerator + "/" + denominator;
                }
            }
        }
        // Always starts the page at the first question, even when the list is empty, in which case
        // showQuestion returns at once.
        showQuestion(0);
    }

    /**
     * 回调 内容过宽时缩小字号
     *
     * @param viewId
     * @param pos
     */
    @Override
    public void onCallBack(int viewId, int pos) {
        // The flag passed to setLatexText comes back as viewId, so each half is checked on its
        // own; pos is compared with the screen width less a 114dp margin.
        if (viewId == R.id.ltv_current) {
            // For example, on a 1080px screen at density 3 the limit is 1080 - 342 = 738px, so a
            // pos of 800 drops the size by 12px and redraws, which may report again and shrink
            // further.
            if (pos > DensityUtil2.getScreenWidth(MathPracticeMouthPKActivity.this) - DensityUtil2.dip2px(MathPracticeMouthPKActivity.this, 114)) {
                lastCurrentTextSize -= 12f;
                showCurrentAndNextContents3(currentQues);
            }
        } else if (viewId == R.id.ltv_current_after) {
            // The after part sits to the right of the first, so the first part's measured width is
            // added before comparing.
            if (pos + ltvCurrent.getMeasuredWidth() > DensityUtil2.getScreenWidth(MathPracticeMouthPKActivity.this) - DensityUtil2.dip2px(MathPracticeMouthPKActivity.this, 114)) {
                lastCurrentTextSize -= 12f;
                showCurrentAndNextContents3(currentQues);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending slide-outs and key checks touch views, so both queues are emptied once the
        // activity is destroyed.
        if (delayHandler != null) {
            delayHandler.removeCallbacksAndMessages(null);
        }
        if (keyHandler != null) {
            keyHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Every handler below except back and the tree block returns early while firstAnim or
     * secondAnim is running, so input cannot change an answer that is being animated.
     */
    @OnClick({R.id.fl_back, R.id.rl_top_tree, R.id.tv_current_answer_fenzi, R.id.tv_current_answer_fenmu, R.id.bt_key_0, R.id.bt_key_1, R.id.bt_key_2, R.id.bt_key_3, R.id.bt_key_4, R.id.bt_key_5, R.id.bt_key_6, R.id.bt_key_7, R.id.bt_key_8, R.id.bt_key_9, R.id.bt_key_point, R.id.bt_key_clean, R.id.bt_key_confirm, R.id.bt_key_smaller, R.id.bt_key_equals, R.id.bt_key_bigger})
    @SuppressLint("ClickableViewAccessibility")
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.fl_back:
                goBack();
                break;
            case R.id.rl_top_tree:
                startTreeShakeAnim();
                startFallLeafAnim();
                break;
            case R.id.tv_current_answer_fenzi:
                if ((firstAnim != null && firstAnim.isRunning()) || (secondAnim != null && secondAnim.isRunning())) {
                    return;
                }

                focusDenominator();
                break;
            case R.id.tv_current_answer_fenmu:
                if ((firstAnim != null && firstAnim.isRunning()) || (secondAnim != null && secondAnim.isRunning())) {
                    return;
                }

                focusNumerator();
                break;
            case R.id.bt_key_0:
                inputKey("0");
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
            case R.id.bt_key_point:
                inputKey(".");
                break;
            case R.id.bt_key_confirm:
                // The 1000 ms window passed to isFastClick keeps a double press from checking the
                // same answer twice.
                if (DensityUtil2.isFastClick(R.id.bt_key_confirm, 1000)) {
                    return;
                }
                // A comparison key leaves two of its siblings unclickable until its delayed check runs.
                if (!btKeySmall.isClickable() || !btKeyBigger.isClickable()) {
                    return;
                }
                if ((firstAnim != null && firstAnim.isRunning()) || (secondAnim != null && secondAnim.isRunning())) {
                    return;
                }

                checkAnswer();
                break;
            case R.id.bt_key_clean:
                if (DensityUtil2.isFastClick(R.id.bt_key_clean, 500)) {
                    return;
                }
                if ((firstAnim != null && firstAnim.isRunning()) || (secondAnim != null && secondAnim.isRunning())) {
                    return;
                }

                playKeySound();

                // Clear empties only the focused field; in a fraction the other field keeps its
                // digits.
                tvCurrentFocus.setText("");
                break;
            case R.id.bt_key_equals:
                if (DensityUtil2.isFastClick(R.id.bt_key_equals, 1000)) {
                    return;
                }
                if ((firstAnim != null && firstAnim.isRunning()) || (secondAnim != null && secondAnim.isRunning())) {
                    return;
                }
                // Writing the symbol into the answer box and checking it 200 ms later lets the
                // symbol show first; the other two comparison keys stay disabled until that check
                // runs, and the confirm key refuses to check during the wait.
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
                }, 200);
                break;
            case R.id.bt_key_smaller:
                if (DensityUtil2.isFastClick(R.id.bt_key_smaller, 1000)) {
                    return;
                }
                if ((firstAnim != null && firstAnim.isRunning()) || (secondAnim != null && secondAnim.isRunning())) {
                    return;
                }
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
                }, 200);
                break;
            case R.id.bt_key_bigger:
                if (DensityUtil2.isFastClick(R.id.bt_key_bigger, 1000)) {
                    return;
                }
                if ((firstAnim != null && firstAnim.isRunning()) || (secondAnim != null && secondAnim.isRunning())) {
                    return;
                }
                playKeySound();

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
                }, 200);
                break;

        }
    }

    /**
     * Draws one half of the stem at maxSize pixels, or hides the view when that half is null or
     * empty. flag comes back in onCallBack as viewId.
     */
    private void showLatex(LaTexTextView viewContent, String content, float maxSize, int flag) {
        viewContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, maxSize);

        if (TextUtils.isEmpty(content)) {
            viewContent.setVisibility(View.GONE);
        } else {
            viewContent.setVisibility(View.VISIBLE);
            // Wrapped in "${" and "}$" for setLatexText. flag is the view id that onCallBack
            // matches against.
            content = "${" + content + "}$";
            viewContent.setLinkeColor(Color.parseColor("#000000"));
            // ltvCurrent is always reset to lastCurrentTextSize, even while the after view is
            // being drawn; both callers pass that same value as maxSize.
            ltvCurrent.setTextSize(TypedValue.COMPLEX_UNIT_PX, lastCurrentTextSize);
            viewContent.setLatexText(content, MathPracticeMouthPKActivity.this, flag);
        }
    }

    /**
     * 题目下移动画
     */
    private void slideOutQuestion() {
        // The slide is the only path to the next question, since showQuestion runs from the
        // animation's end listener.
        if (questionMoveAnim != null) {
            llCurrentQuestion.startAnimation(questionMoveAnim);
        }
    }

    /**
     * 校验答案
     */
    @SuppressLint("ClickableViewAccessibility")
    private void checkAnswer() {
        // Handles both answer kinds: fractions compare the two fields against the parts of
        // params.x around "/", and all others compare the single box with params.x. A correct
        // answer counts only if the answer was not revealed.
        playKeySound();
        //分数型
        if (currentQues.params.x.contains("/")) {
            // A "next" label means the other field was empty when focus last moved. For example,
            // after typing 3 into tvCurrentAnswerFenzi, the first press moves focus to
            // tvCurrentAnswerFenmu and relabels the key "confirm", and only the next press checks.
            if (btKeyConfirm.getText().toString().trim().equals(getString(R.string.math_practice_key_next))) {
                if (tvCurrentAnswerFenzi.isSelected()) {
                    //移到分母
                    focusNumerator();
                } else {
                    //移到分子
                    focusDenominator();
                }

                return;
            }

            String answerNumerator = currentQues.params.x;
            answerNumerator = answerNumerator.substring(0, answerNumerator.indexOf("/"));
            String userNumerator = tvCurrentAnswerFenzi.getText().toString().trim();
            String answerDenominator = currentQues.params.x;
            answerDenominator = answerDenominator.substring(answerDenominator.indexOf("/") + 1, currentQues.params.x.length());
            String userDenominator = tvCurrentAnswerFenmu.getText().toString().trim();


            // The match is exact text, so "6/8" is wrong against "3/4" and a missing field counts
            // as a wrong answer.
            if (answerNumerator.equals(userNumerator) && answerDenominator.equals(userDenominator)) {
                // 如果看过答案 最终结果是错误的
                setQuestionsFinalResultAndSwitchToNext(!currentQuesIsSeeAnswer);
            } else {
                //记录题目的最终判定结果: 错误
                setQuestionsFinalResultAndSwitchToNext(false);

                oneQuesErrorCount += 1;
                playWrongSound();
            }
            return;
        }

        String useranswer = tvCurrentAnswer.getText().toString().trim();
        // An empty plain answer only plays the wrong animation; no result is recorded and the
        // error count stays unchanged.
        if (TextUtils.isEmpty(useranswer)) {
            startWrongAnim(tvCurrentAnswer);
            return;
        }

        // Exact string match, so "0.50" does not match "0.5"; for comparison questions the box
        // holds "<", "=" or ">".
        if (useranswer.equals(currentQues.params.x)) {
            // 如果看过答案 最终结果是错误的
            setQuestionsFinalResultAndSwitchToNext(!currentQuesIsSeeAnswer);
        } else {
            //错误数+1
            oneQuesErrorCount += 1;
            playWrongSound();

            //记录题目的最终判定结果: 错误
            setQuestionsFinalResultAndSwitchToNext(false);
        }


    }

    /**
     * Draws the current question at lastCurrentTextSize and sets up the answer area. onCallBack
     * calls it again after each shrink, so it must not reset the inputs.
     */
    public void showCurrentAndNextContents3(MouthCalculateDetailEntity.QuestionsBean mcq) {
        // Hidden first so a question with only one part never leaves the previous question's after
        // part visible.
        ltvCurrentAfter.setVisibility(View.GONE);
        if (mcq.splitContentsArray != null) {
            if (mcq.splitContentsArray.length > 0) {
                showLatex(ltvCurrent, mcq.splitContentsArray[0], lastCurrentTextSize, R.id.ltv_current);
            }
            if (mcq.splitContentsArray.length > 1) {
                ltvCurrentAfter.setVisibility(View.VISIBLE);
                showLatex(ltvCurrentAfter, mcq.splitContentsArray[1], lastCurrentTextSize, R.id.ltv_current_after);
            } else {
                ltvCurrentAfter.setVisibility(View.GONE);
            }
        }

        // A "/" in the prepared answer selects fraction input; the single box is made invisible
        // rather than removed so the layout keeps its space.
        if (mcq.params.x.contains("/")) {
            btKeyConfirm.setText(getString(R.string.math_practice_key_next));
            llCurrentAnswerFenshu.setVisibility(View.VISIBLE);
            tvCurrentAnswer.setVisibility(View.INVISIBLE);

            //移到分子
            focusDenominator();
        } else {
            btKeyConfirm.setText(getString(R.string.math_practice_key_confirm));
            tvCurrentFocus = tvCurrentAnswer;
            llCurrentAnswerFenshu.setVisibility(View.INVISIBLE);
            tvCurrentAnswer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void switchToNextQues() {
        // The 500 ms delay keeps the answered question on screen briefly before it slides out;
        // delayHandler is used so onDestroy can cancel it.
        delayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                slideOutQuestion();
            }
        }, 500);
    }

    /**
     * Starts the screen with a caller-built bean stored under "CARRY_CATALOG_BEAN_KEY_MOUTH"
     * inside a bundle extra named "bundle".
     */
    public static void start(Context context, MouthCalculateItemEntity.DetailsBean bean) {
        Intent intent = new Intent(context, MathPracticeMouthPKActivity.class);

        // A context that is not a BaseActivity, such as an application context, needs
        // FLAG_ACTIVITY_NEW_TASK to start an activity.
        if (!(context instanceof BaseActivity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        Bundle bundle = new Bundle();
        bundle.putSerializable("CARRY_CATALOG_BEAN_KEY_MOUTH", bean);
        intent.putExtra("bundle", bundle);

        context.startActivity(intent);
    }

    /**
     * 口算pk跳转
     *
     * @param context
     * @param catalog_id
     * @param isCanGetPinecone
     */
    public static void start(Context context, int catalog_id, boolean isCanGetPinecone) {
        // Builds a bean with only the catalog id and the pinecone flag set, then starts the screen
        // the same way as the other overloads.
        MouthCalculateItemEntity.DetailsBean mcb = new MouthCalculateItemEntity.DetailsBean();
        mcb.catalog_id = catalog_id;
        mcb.isCanGetPinecone = isCanGetPinecone;

        Intent intent = new Intent(context, MathPracticeMouthPKActivity.class);

        if (!(context instanceof BaseActivity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        Bundle bundle = new Bundle();
        bundle.putSerializable("CARRY_CATALOG_BEAN_KEY_MOUTH", mcb);
        intent.putExtra("bundle", bundle);

        context.startActivity(intent);
    }

    /**
     * 同步口算跳转
     *
     * @param context
     * @param catalog_id
     * @param rule_type
     * @param isMathSync
     */
    public static void start(Context context, int catalog_id, int rule_type, boolean isMathSync) {
        // Sync variant: isCanGetPinecone is always true here, and rule_type and isMathSync are
        // also set on the bean.
        MouthCalculateItemEntity.DetailsBean mcb = new MouthCalculateItemEntity.DetailsBean();
        mcb.catalog_id = catalog_id;
        mcb.isCanGetPinecone = true;
        mcb.rule_type = rule_type;
        mcb.isMathSync = isMathSync;

        Intent intent = new Intent(context, MathPracticeMouthPKActivity.class);

        if (!(context instanceof BaseActivity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        Bundle bundle = new Bundle();
        bundle.putSerializable("CARRY_CATALOG_BEAN_KEY_MOUTH", mcb);
        intent.putExtra("bundle", bundle);

        context.startActivity(intent);
    }

    /**
     * Supplies the layout the base activity inflates, which must contain every view id bound
     * above.
     */
    @Override
    public int intLayoutId() {
        return R.layout.activity_math_practice_mouth_pk_detail;
    }
}
