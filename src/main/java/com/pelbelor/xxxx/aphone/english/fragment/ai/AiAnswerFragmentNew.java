/*
 * Shows one AI-checked answer. newInstance packs an answer entity and a parameter entity into the
 * arguments, and onCreate reads them back. onCreateView injects the views, then initViews fills in
 * the recognized result, the right/wrong/unsupported icon and the styled standard-answer line, and
 * initEvents decides whether the report control shows. Tapping the report control opens a
 * two-choice popup, and each choice sends request 465 with the option id and a report type. A
 * successful response shows a toast and posts an AiAnswerEvent on EventBus.
 */
package com.pelbelor.xxxx.aphone.english.fragment.ai;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.facebook.widget.text.span.BetterImageSpan;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.english.entity.ai.AiAnswerEntity;
import com.pelbelor.xxxx.aphone.entity.AiFuncEnum;
import com.pelbelor.xxxx.aphone.entity.AiParaEntity;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.ui.zhllatex.LaTexTextView;
import com.pelbelor.xxxx.aphone.util.DensityUtil2;

import de.greenrobot.event.EventBus;

import org.scilab.forge.jlatexmath.core.AjLatexMath;

import event.AiAnswerEvent;

import zhl.common.base.BaseFragment;
import zhl.common.oauth.OauthApplicationLike;
import zhl.common.request.AbsResult;
import zhl.common.request.RequestCallback;
import zhl.common.request.Request2;
import zhl.common.request.RequestFactory;

/**
 * Acts as the click listener for its own views and popup items, and as the callback for the
 * requests it executes.
 */
public class AiAnswerFragmentNew extends BaseFragment implements RequestCallback {
    //报错类型：答案有误
    private static final int TYPE_ANSWER_WRONG = 1;

    //报错类型：判错
    private static final int TYPE_MAKE_WRONG = 2;

    /**
     * Read from the arguments in onCreate; initViews, initEvents and the report request all assume
     * it is non-null.
     */
    private AiAnswerEntity answerEntity;

    /**
     * Its funcId and subjectId decide whether the report control is offered and whether the
     * standard answer is hidden for math.
     */
    private AiParaEntity paraEntity;
    /**
     * Replaced by a new window on each showReportPopup call; it is only dismissed from clicks on
     * that popup's own items, so it is set by then.
     */
    private PopupWindow reportPopup;
    /**
     * 直接答案内容
     */
    @ViewInject(R.id.tv_eng_ai_answer)
    TextView answerText;

    /**
     * 结果布局。
     */
    @ViewInject(R.id.view_answer)
    LinearLayout answerLayout;

    /**
     * 识别结果。
     */
    @ViewInject(R.id.tv_eng_ai_result)
    TextView resultText;

    /**
     * 报错控件。
     */
    @ViewInject(R.id.tv_eng_ai_report_error)
    TextView reportErrorText;

    /**
     * 结果图标：正确、错误或不支持。
     */
    @ViewInject(R.id.iv_right_wrong)
    ImageView rightWrongIcon;

    /**
     * 结果的容器布局
     */
    @ViewInject(R.id.ll_right_wrong)
    LinearLayout rightWrongLayout;

    /**
     * Holds the recognized result, or the raw answer for unsupported items, rendered through the
     * LaTeX view.
     */
    @ViewInject(R.id.ltv_ai_result)
    LaTexTextView resultLatexView;

    /**
     * The entity uses the literal key "entity"; both keys must match the reads in onCreate.
     */
    private static final String ARG_KEY_PARA = "AI_PARA_KEY_ANSWER_FG";

    /**
     * 创建fragment
     */
    public static AiAnswerFragmentNew newInstance(AiAnswerEntity entity, AiParaEntity para) {
        Bundle args = new Bundle();
        // Both entities go in as Serializable, so the fragment gets back deserialized copies
        // rather than the caller's objects.
        args.putSerializable("entity", entity);
        args.putSerializable(ARG_KEY_PARA, para);
        AiAnswerFragmentNew fragment = new AiAnswerFragmentNew();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 设置标准答案。
     */
    private SpannableStringBuilder buildStandardAnswer() {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(createHintSpan("标准答案为："));
        String value = answerEntity.ori_answer;
        try {
            // display_type picks how ori_answer is rendered; an unlisted type leaves only the gray
            // hint.
            switch (answerEntity.display_type) {
                // -100 and 0 show the raw value as text.
                case -100:
                case 0:
                    builder.append(createTextSpan(value));
                    break;
                // "0" gives the wrong icon and "1" the right icon; any other value adds nothing
                // after the hint.
                case 1:
                    if ("0".equals(value)) {
                        builder.append(createIconSpan(R.drawable.ai_answer_wrong));
                    } else if ("1".equals(value)) {
                        builder.append(createIconSpan(R.drawable.ai_answer_right));
                    }
                    break;
                case 2:
                    if ("0".equals(value)) {
                        builder.append(createIconSpan(R.drawable.ai_cry));
                    } else if ("1".equals(value)) {
                        builder.append(createIconSpan(R.drawable.ai_smile));
                    }
                    break;
                case 3:
                    if ("0".equals(value)) {
                        builder.append(createTextSpan("不填"));
                    } else if ("1".equals(value)) {
                        builder.append(createTextSpan("正确"));
                    }
                    break;
                // A value such as "a_3" becomes "第3个"; with no underscore, split yields one
                // element and the [1] index throws, so only the hint stays.
                case 4:
                    String tempValue = "";
                    tempValue = "第" + value.split("_")[1] + "个";
                    builder.append(createTextSpan(tempValue));
                    break;
                // Example "1_2,1_3,2_1": after the first pair the text is "第1组第2", the second pair
                // appends "、3", the third appends "个, 第2组第1", and the closing "个" gives "第1组第2、3个,
                // 第2组第1个".
                case 5:
                    String[] subValue = value.split(",");
                    StringBuilder subBuilder = new StringBuilder();
                    subBuilder.append("第");
                    String temStr = "";
                    for (String tem : subValue) {
                        String group = tem.split("_")[0];
                        String pos = tem.split("_")[1];

                        // Only consecutive entries with the same group are merged; a group that
                        // appears again later starts a new segment.
                        if (group.equals(temStr)) {
                            subBuilder.append("、").append(pos);
                        } else {
                            // temStr starts empty, so no separator goes before the first group.
                            if (!"".equals(temStr)) {
                                subBuilder.append("个, ").append("第");
                            }
                            subBuilder.append(group).append("组第").append(pos);
                        }

                        temStr = group;
                    }
                    subBuilder.append("个");
                    tempValue = subBuilder.toString();
                    builder.append(createTextSpan(tempValue));
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return builder;
    }

    /**
     * 创建内容span
     */
    private SpannableString createTextSpan(String str) {
        // Uses the application context, so the color lookup does not depend on the fragment being
        // attached.
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ContextCompat.getColor(OauthApplicationLike.getInstance().getApplicationContext(), R.color.chinese_class_text_default));
        // String.valueOf turns a null string into the text "null" instead of throwing.
        SpannableString spannableString = new SpannableString(String.valueOf(str));
        spannableString.setSpan(foregroundColorSpan, 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * 创建提示span
     */
    private SpannableString createHintSpan(String str) {
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ContextCompat.getColor(OauthApplicationLike.getInstance().getApplicationContext(), R.color.chinese_class_learn_gray_color));
        SpannableString spannableString = new SpannableString(String.valueOf(str));
        spannableString.setSpan(foregroundColorSpan, 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * 创建图标span
     */
    private SpannableString createIconSpan(int drawableId) {
        Drawable tagIcon = ContextCompat.getDrawable(OauthApplicationLike.getInstance(), drawableId);
        // The span draws with the drawable's bounds, so they are set to its intrinsic size.
        tagIcon.setBounds(0, 0, tagIcon.getIntrinsicWidth(), tagIcon.getIntrinsicHeight());
        BetterImageSpan iconSpan = new BetterImageSpan(tagIcon, 2);
        // A single space is the placeholder character the image span replaces.
        SpannableString spannableString = new SpannableString(" ");
        spannableString.setSpan(iconSpan, 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }
    /**
     * 设置识别结果
     */
    private SpannableStringBuilder buildRecognizedResult(String value) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(createHintSpan("智能识别结果："));
        builder.append(createTextSpan(value));
        return builder;
    }

    /**
     * 提交报错信息
     */
    private void submitAnswer(int type) {
        // 465：报错提交请求
        execute(RequestFactory.create(465, answerEntity.option_id, type), this);
    }

    /**
     * 弹出报错选项弹窗。
     */
    private void showReportPopup() {
        // Inflated with no parent, so the root's layout params are ignored; measure(0,0) passes
        // unspecified specs and yields the natural size.
        View contentView = LayoutInflater.from(getContext().getApplicationContext()).inflate(R.layout.ai_answer_report_error_popwindows, null);
        // Both choices route back to onClick in this fragment.
        contentView.findViewById(R.id.tv_answer_wrong).setOnClickListener(this);
        contentView.findViewById(R.id.tv_make_wrong).setOnClickListener(this);
        // 测量一下view的宽高，再放置在目标view的上方
        contentView.measure(0, 0);
        int width = contentView.getMeasuredWidth();
        int height = contentView.getMeasuredHeight();

        int[] outLocation = new int[2];
        reportErrorText.getLocationOnScreen(outLocation);
        reportPopup = new PopupWindow(contentView);
        reportPopup.setHeight(DensityUtil2.dpToPx(OauthApplicationLike.getInstance().getApplicationContext(), 40.0F));
        reportPopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A non-null background plus outside-touchable lets a tap outside the popup dismiss it.
        reportPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        reportPopup.setOutsideTouchable(true);
        reportPopup.setFocusable(true);
        // Places the popup's three-quarter mark over the report text's center; text at x=500 and
        // 100 wide with a 200-wide popup gives 500+50-150=400.
        int outX = outLocation[0] + reportErrorText.getWidth() / 2 - width * 3 / 4;
        // Uses the measured height so the popup's bottom edge meets the top of the report text.
        int outY = outLocation[1] - height;
        reportPopup.showAtLocation(reportErrorText, Gravity.NO_GRAVITY, outX, outY);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_eng_ai_report_error:
                showReportPopup();
                break;
            // The request is queued before the popup closes; reportPopup is set because these ids
            // exist only in the popup.
            case R.id.tv_answer_wrong:
                submitAnswer(TYPE_ANSWER_WRONG);
                reportPopup.dismiss();
                break;
            case R.id.tv_make_wrong:
                submitAnswer(TYPE_MAKE_WRONG);
                reportPopup.dismiss();
                break;
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The LaTeX library is initialized here, before onCreateView renders formulas.
        AjLatexMath.init(getContext());
        // getArguments is only filled when the fragment was built through newInstance.
        answerEntity = (AiAnswerEntity) getArguments().getSerializable("entity");
        paraEntity = (AiParaEntity) getArguments().getSerializable(ARG_KEY_PARA);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.ai_answer_layout_new, container, false);
        // The injected fields stay null until this call, so it must come before initViews and
        // initEvents.
        ViewUtils.inject(this, view);
        initViews();
        // Runs after initViews, so its visibility choices for the report text are the final ones.
        initEvents();
        return view;
    }

    @Override
    public void onFailure(Request2 request, String errorMsg) {
        hideLoadingDialog();
        showToast(errorMsg);
    }

    @Override
    public void onSuccess(Request2 request, AbsResult result) {
        hideLoadingDialog();
        // The toast is limited to request 465, but the event below is posted for any successful
        // request.
        if (request.getRequestCode() == 465) {
            showToast("提交数据成功");
        }
        EventBus.getDefault().post(new AiAnswerEvent(answerEntity));
    }
    @Override
    public void initEvents() {
        // The click listener is attached only in this branch; in other cases the report text keeps
        // its layout visibility and ignores taps.
        if (paraEntity.funcId == AiFuncEnum.ENGLISH_BOOK.getAiFunId() || paraEntity.subjectId == SubjectEnum.MATH.getSubjectId()) {
            reportErrorText.setOnClickListener(this);
            reportErrorText.setVisibility(View.VISIBLE);
        } else if (paraEntity.funcId == AiFuncEnum.ENGLISH_WORD_HAND.getAiFunId()) {
            reportErrorText.setVisibility(View.GONE);
        }

        // For the example record the report text becomes INVISIBLE, which keeps its space and
        // overrides both branches above.
        if(answerEntity.record_id == DensityUtil2.getExampleRecordId(paraEntity)){
            reportErrorText.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void initViews() {
        // Any supportType other than 1 counts as unsupported: the answer layout is hidden, the raw
        // answer is shown and the unsupported icon is set.
        if (answerEntity.supportType != 1) {
            if (answerLayout.getVisibility() != View.GONE) {
                answerLayout.setVisibility(View.GONE);
            }
            resultLatexView.setLinkeColor(Color.parseColor("#999999"));
            resultLatexView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil2.spToPx(getContext(), 13.0F));
            resultLatexView.setLinketext(answerEntity.ori_answer);
            rightWrongIcon.setImageResource(R.drawable.ai_not_support_bottom);
        } else {

            // Only chaneg_correct equal to 1 shows the right icon; every other value shows the
            // wrong one.
            if (answerEntity.chaneg_correct == 1)
                rightWrongIcon.setImageResource(R.drawable.ai_right_bottom);
            else rightWrongIcon.setImageResource(R.drawable.ai_wrong_bottom);

            if (!TextUtils.isEmpty(answerEntity.content)) {
                String content = answerEntity.content;
                try {
                    // Spaces are removed and the text between the first "=" and the character
                    // before "conf" is wrapped as inline LaTeX; "content = x+1 , conf = 0.9"
                    // becomes "content=x+1,conf=0.9", substring(8,11) gives "x+1", then "${x+1}$".
                    if (content.contains("content") || answerEntity.content.contains("conf")) {
                        content = answerEntity.content.replaceAll(" ", "");
                        content = content.substring(content.indexOf("=") + 1, content.indexOf("conf") - 1);
                        content = "${" + content + "}$";
                    }

                    resultLatexView.setLinkeColor(Color.parseColor("#999999"));
                    resultLatexView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil2.spToPx(getContext(), 13.0F));
                    resultLatexView.setLinketext(content);
                } catch (Exception e) {
                    resultLatexView.setLinkeColor(Color.parseColor("#999999"));
                    resultLatexView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil2.spToPx(getContext(), 13.0F));
                    resultLatexView.setLinketext(answerEntity.content);
                }
            } else {
                // Empty or null content clears the view rather than leaving earlier text.
                resultLatexView.setLinkeColor(Color.parseColor("#999999"));
                resultLatexView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil2.spToPx(getContext(), 13.0F));
                resultLatexView.setLinketext("");
            }

            if (answerLayout.getVisibility() != View.VISIBLE) {
                answerLayout.setVisibility(View.VISIBLE);
            }


            // INVISIBLE keeps the row's space; the standard answer is still built and set below.
            if(paraEntity.subjectId == SubjectEnum.MATH.getSubjectId()){
                answerText.setVisibility(View.INVISIBLE);
            }
            answerText.setText(buildStandardAnswer());

            // error_feedback 8 marks the answer as already reported, so the control shows "已报错"
            // and is disabled.
            if (answerEntity.error_feedback == 8) {
                reportErrorText.setText("已报错");
                reportErrorText.setEnabled(false);
            } else {
                reportErrorText.setText("报错");
                reportErrorText.setEnabled(true);
            }
        }
    }
}
