/*
 * Shows the result screen after a homework session, built from a HomeworkDoneEvent passed in the
 * intent. start packs the event, and onCreate binds the views before initComponentValue fills
 * them. The event type picks one of two layouts. Whether finish_percent is below 100 picks between
 * a "keep going" variant with a gold hint and a "done" variant with earned and total gold. The
 * buttons post a HomeworkFromDoneToListEvent on EventBus and close the screen, leaving other
 * screens to react.
 */
package com.pelbelor.xxxx.aphone.common.activity.homework;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.activity.BaseStatisticsActivity;
import com.pelbelor.xxxx.aphone.eventbus.HomeworkDoneEvent;
import com.pelbelor.xxxx.aphone.eventbus.HomeworkFromDoneToListEvent;
import com.pelbelor.xxxx.aphone.personal.entity.UserEntity;
import com.pelbelor.xxxx.aphone.util.DensityUtil2;

import de.greenrobot.event.EventBus;

import events.FinishEvent2;

import zhl.common.base.BaseActivity;
import zhl.common.request.AbsResult;
import zhl.common.request.RequestCallback;
import zhl.common.request.Request2;

/**
 * 做完作业的结束界面
 */

public class HomeworkEndActivity extends BaseStatisticsActivity implements RequestCallback {

    /**
     * The intent extra key under which start stores the serialized HomeworkDoneEvent.
     */
    public static final String HOMEWORK_END_KEY = "HOMEWORK_END_KEY";

    private HomeworkDoneEvent homeworkDoneEvent;
    @BindView(R.id.tv_back)
    TextView tvBack;
    @BindView(R.id.tv_check_detail)
    TextView tvCheckDetail;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.rl_head)
    RelativeLayout rlHead;
    @BindView(R.id.tv_has_answer_progress)
    TextView tvHasAnswerProgress;
    @BindView(R.id.ll_has_answer_gold)
    LinearLayout llHasAnswerGold;
    @BindView(R.id.tv_has_answer_gold)
    TextView tvHasAnswerGold;
    @BindView(R.id.tv_has_answer_total)
    TextView tvHasAnswerTotal;
    @BindView(R.id.tv_has_answer_hint)
    TextView tvHasAnswerHint;
    @BindView(R.id.tv_right_rate)
    TextView tvRightRate;
    @BindView(R.id.tv_cost_time)
    TextView tvCostTime;
    @BindView(R.id.tv_next_or_back)
    TextView tvNextOrBack;
    @BindView(R.id.ll_has_answer)
    LinearLayout llHasAnswer;
    @BindView(R.id.tv_no_answer_progress_title)
    TextView tvNoAnswerProgressTitle;
    @BindView(R.id.iv_big_gold)
    ImageView ivBigGold;
    @BindView(R.id.tv_no_answer_progress_value_or_gold)
    TextView tvNoAnswerProgressValueOrGold;
    @BindView(R.id.tv_no_answer_hint_or_total)
    TextView tvNoAnswerHintOrTotal;
    @BindView(R.id.ll_no_answer)
    LinearLayout llNoAnswer;

    @Override
    public void initComponentEvent() {

        // Posts FinishEvent2 as soon as this screen is set up, for whatever subscribers listen for
        // it.
        EventBus.getDefault().post(new FinishEvent2());
    }

    /**
     * The fixed prefix before gold is exactly 14 characters, so the colour and bold spans cover
     * just the gold text. For example, gold "5个" (length 2) is styled over characters 14 to 16.
     */
    private SpannableStringBuilder buildGoldHint(String gold) {
        String text = "继续加油，完成本次作业可获得" + gold + "智慧币";
        SpannableStringBuilder spannableString = new SpannableStringBuilder(text);
        //前景
        spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.color_B25F04)),
                14, 14 + gold.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD),
                14, 14 + gold.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    @Override
    public void initComponentValue() {

        // Every view change below depends on a non-null event. A type other than 1 or 2 leaves the
        // layouts as inflated.
        if (getIntent() != null) {
            homeworkDoneEvent = (HomeworkDoneEvent) getIntent().getSerializableExtra(HOMEWORK_END_KEY);
            if (homeworkDoneEvent != null) {
                switch (homeworkDoneEvent.type) {
                    case 1:
                        llHasAnswer.setVisibility(View.VISIBLE);
                        llNoAnswer.setVisibility(View.GONE);

                        // Below 100 means the homework is unfinished. The hint shows the gold
                        // still to earn, and the button offers the next homework.
                        if (homeworkDoneEvent.finish_percent < 100) {   //没有做完作业

                            tvHasAnswerProgress.setText(String.format(getString(R.string.homework_finish_percent), homeworkDoneEvent.finish_percent + "%"));
                            tvHasAnswerHint.setVisibility(View.VISIBLE);
                            llHasAnswerGold.setVisibility(View.GONE);

                            // gold is divided by 100 with integer division, so 550 shows as "5个".
                            String gold = homeworkDoneEvent.gold / 100 + "个";
                            tvHasAnswerHint.setText(this.buildGoldHint(gold));

                            tvNextOrBack.setText("     继续完成下一个作业");
                            tvNextOrBack.setBackgroundResource(R.drawable.hw_next);
                        } else {
                            tvHasAnswerProgress.setText(getString(R.string.homework_finish_all));
                            tvHasAnswerHint.setVisibility(View.GONE);
                            llHasAnswerGold.setVisibility(View.VISIBLE);
                            tvHasAnswerGold.setText("+" + (homeworkDoneEvent.gold / 100) + "个");
                            UserEntity user = OwnApplicationLike.getUserInfo();
                            // Each amount is divided by 100 on its own before adding. With 150 and
                            // 150 this gives 1 + 1 = 2.
                            int total = user.memberInfo.gold / 100 + homeworkDoneEvent.gold / 100;
                            tvHasAnswerTotal.setText(" | 总智慧币" + total);

                            tvNextOrBack.setBackgroundResource(R.drawable.rj_btn_blue);
                            tvNextOrBack.setText("返回");
                        }

                        tvRightRate.setText(homeworkDoneEvent.right_percent + "%");
                        // The time is passed in as seconds.
                        tvCostTime.setText(this.formatCostTime(homeworkDoneEvent.cose_time));

                        break;
                    // The other layout. The same views are reused, with margins and text size
                    // changed per branch, so each branch must set every value the other one
                    // changes.
                    case 2:
                        llHasAnswer.setVisibility(View.GONE);
                        llNoAnswer.setVisibility(View.VISIBLE);
                        if (homeworkDoneEvent.finish_percent < 100) {
                            tvNoAnswerProgressTitle.setText("本次作业已完成");
                            LinearLayout.LayoutParams paramsTitle = (LinearLayout.LayoutParams) tvNoAnswerProgressTitle.getLayoutParams();
                            // Margins are given in dp and turned into pixels, so the spacing
                            // matches across screen densities.
                            paramsTitle.topMargin = DensityUtil2.dip2px(HomeworkEndActivity.this, 63);
                            tvNoAnswerProgressTitle.setLayoutParams(paramsTitle);

                            ivBigGold.setVisibility(View.GONE);
                            // In this branch the large text shows the percentage and the gold icon
                            // is hidden. The else branch shows the gold gained and the icon.
                            tvNoAnswerProgressValueOrGold.setText(homeworkDoneEvent.finish_percent + "%");
                            tvNoAnswerProgressValueOrGold.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
                            LinearLayout.LayoutParams paramsValueOrGold = (LinearLayout.LayoutParams) tvNoAnswerProgressValueOrGold.getLayoutParams();
                            paramsValueOrGold.topMargin = DensityUtil2.dip2px(HomeworkEndActivity.this, 16);
                            tvNoAnswerProgressValueOrGold.setLayoutParams(paramsValueOrGold);

                            String gold1 = homeworkDoneEvent.gold / 100 + "个";
                            tvNoAnswerHintOrTotal.setText(this.buildGoldHint(gold1));
                            LinearLayout.LayoutParams paramsHintOrTotal = (LinearLayout.LayoutParams) tvNoAnswerHintOrTotal.getLayoutParams();
                            paramsHintOrTotal.topMargin = DensityUtil2.dip2px(HomeworkEndActivity.this, 63);
                            tvNoAnswerHintOrTotal.setLayoutParams(paramsHintOrTotal);

                            tvNextOrBack.setText("     继续完成下一个作业");
                            tvNextOrBack.setBackgroundResource(R.drawable.hw_next);
                        } else {
                            tvNoAnswerProgressTitle.setText("已完成本次作业");
                            LinearLayout.LayoutParams paramsTitle = (LinearLayout.LayoutParams) tvNoAnswerProgressTitle.getLayoutParams();
                            paramsTitle.topMargin = DensityUtil2.dip2px(HomeworkEndActivity.this, 39);
                            tvNoAnswerProgressTitle.setLayoutParams(paramsTitle);

                            ivBigGold.setVisibility(View.VISIBLE);
                            tvNoAnswerProgressValueOrGold.setText("+" + (homeworkDoneEvent.gold / 100) + "个");
                            tvNoAnswerProgressValueOrGold.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                            LinearLayout.LayoutParams paramsValueOrGold = (LinearLayout.LayoutParams) tvNoAnswerProgressValueOrGold.getLayoutParams();
                            paramsValueOrGold.topMargin = DensityUtil2.dip2px(HomeworkEndActivity.this, 8);
                            tvNoAnswerProgressValueOrGold.setLayoutParams(paramsValueOrGold);

                            UserEntity user = OwnApplicationLike.getUserInfo();
                            int total = user.memberInfo.gold / 100 + homeworkDoneEvent.gold / 100;
                            tvNoAnswerHintOrTotal.setText("总智慧币" + total);
                            LinearLayout.LayoutParams paramsHintOrTotal = (LinearLayout.LayoutParams) tvNoAnswerHintOrTotal.getLayoutParams();
                            paramsHintOrTotal.topMargin = DensityUtil2.dip2px(HomeworkEndActivity.this, 35);
                            tvNoAnswerHintOrTotal.setLayoutParams(paramsHintOrTotal);

                            tvNextOrBack.setBackgroundResource(R.drawable.rj_btn_blue);
                            tvNextOrBack.setText("返回");
                        }
                        break;
                }
            }
        }
    }

    /**
     * Splits seconds into minutes and seconds, and leaves out the minutes when there are none. For
     * example, 125 gives 2 min 5 s, and 45 gives 45 s only.
     */
    private String formatCostTime(int cose_time) {
        int min = cose_time / 60;
        int second = cose_time % 60;

        String ret = null;

        if (min <= 0) {
            ret = "用时：" + second + "秒";
        } else {
            ret = "用时：" + min + "分" + second + "秒";
        }
        return ret;
    }

    public static void start(Context context, HomeworkDoneEvent event) {

        Intent intent = new Intent(context, HomeworkEndActivity.class);

        // Starting an activity from a context that is not an activity needs
        // FLAG_ACTIVITY_NEW_TASK. Any context that is not a BaseActivity gets it.
        if (!(context instanceof BaseActivity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        intent.putExtra(HOMEWORK_END_KEY, event);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homework_end);
        // Must come before initComponentValue, which uses the bound view fields.
        ButterKnife.bind(this);
        initComponentValue();
        initComponentEvent();
    }

    /**
     * Hides the loading dialog whatever the outcome. On success it completes the request;
     * otherwise it shows the server message.
     */
    @Override
    public void onSuccess(Request2 request, AbsResult result) {
        hideLoadingDialog();
        if (result.getR()) {
            request.complete();
        } else {
            toast(result.getMsg());
        }
    }

    @Override
    public void onFailure(Request2 request, String msg) {
        hideLoadingDialog();
        toast(msg);
    }

    /**
     * Both tv_check_detail and tv_next_or_back post an event carrying their operation type before
     * finishing. tv_back only finishes.
     */
    @OnClick({R.id.tv_back, R.id.tv_next_or_back, R.id.tv_check_detail})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_check_detail:
                HomeworkFromDoneToListEvent event = new HomeworkFromDoneToListEvent();
                event.operate_type = HomeworkFromDoneToListEvent.TYPE_CHECK_RESULT;
                EventBus.getDefault().post(event);
                finish();
                break;
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_next_or_back:
                HomeworkFromDoneToListEvent event2 = new HomeworkFromDoneToListEvent();
                event2.operate_type = HomeworkFromDoneToListEvent.TYPE_NEXT_OR_BACK;
                EventBus.getDefault().post(event2);
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
