/*
 * Shows one listening question's English passage, with marked phrases underlined, and a Chinese
 * translation panel the user can toggle. The launching Intent carries a serialized QInfoEntity,
 * which initComponentValue reads first. The passage trunk is then rendered as rich text, and two
 * seconds later the rendered text is re-read, stripped of its {{ }} markers, and the marker ranges
 * are handed to the underline view. Leaving through the back view or the Back key goes through
 * finishWithEvent, which posts a FinishEvent on EventBus before closing.
 */
package com.pelbelor.xxxx.aphone.english.activity.course;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.english.entity.question.QArrowEntity;
import com.pelbelor.xxxx.aphone.english.entity.question.QDetailEntity;
import com.pelbelor.xxxx.aphone.english.entity.question.QInfoEntity;
import com.pelbelor.xxxx.aphone.entity.PointEntity;
import com.pelbelor.xxxx.aphone.ui.normal.TextView;
import com.pelbelor.xxxx.aphone.ui.sectorbutton.SectorButtonMenu;
import com.pelbelor.xxxx.aphone.ui.zhltime.UnderLineOptions;
import com.pelbelor.xxxx.aphone.ui.zhltime.UnderLineTextView;
import com.pelbelor.xxxx.aphone.util.TextFormatter;
import com.zzhoujay.richtext.RichText;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import events.FinishEvent;

import zhl.common.base.BaseActivity;

public class LisTranslateActivity extends BaseActivity {


    /**翻译区域**/
    @ViewInject(R.id.rl_listen_translate)
    private RelativeLayout listenTranslateLayout;

    @ViewInject(R.id.tv_show_translate)
    private TextView translateButtonView;

    @ViewInject(R.id.tv_chinese_txt)
    private TextView chineseText;

    /**中间标示文字**/
    @ViewInject(R.id.tv_english_txt)
    private UnderLineTextView englishText;

    @ViewInject(R.id.tv_back)
    private TextView backView;

    /**扇形按钮**/
    private SectorButtonMenu sectorButton;


    /**
     * Intent extra key shared by start, which writes the question, and getIntentData, which reads
     * it back.
     */
    private static final String EXTRA_QUESTION = "QUESTION";

    private QInfoEntity questionInfo;

    private QDetailEntity questionDetail;

    /**
     * 控制翻译区域是否显示
     */
    private boolean translateVisible = false;

    /**
     * Trunk content with its tag markup removed; only stripTags writes it.
     */
    private String processedContent;

    /**
     * Created in loadContent to run the delayed render; onDestroy clears its pending callbacks so
     * the render cannot touch views after the activity is gone.
     */
    private Handler handler;

    /**
     * 获取页面间传递的数据
     */
    private void getIntentData() {
        questionInfo = (QInfoEntity) getIntent().getSerializableExtra(EXTRA_QUESTION);
        if (questionInfo == null) {
            finish();
        }

        // Every later setup step reads questionDetail or questionInfo, so this must run before
        // setupText and showRemark.
        questionDetail = questionInfo.getQuestionDetail();

        // The translate button is shown only when remark holds text; a null or empty remark hides
        // it.
        if (!TextUtils.isEmpty(questionInfo.remark)) {
            translateButtonView.setVisibility(View.VISIBLE);
        } else {
            translateButtonView.setVisibility(View.GONE);
        }
    }

    /**
     * Finds each {{...}} span, removes the markers and registers the span ranges with englishText
     * as underlines. Offsets are measured in the text after all markers are removed. For example,
     * "a{{bc}}d" becomes "abcd" with one range from 1 to 3, covering "bc". Only brace pairs
     * matter: the first brace of a pair only advances a counter, and the second one acts.
     */
    private SpannableString buildUnderlinedText(String text) {
        ArrayList<PointEntity> clickSpans = new ArrayList<>();
        int underLine = 1;
        int leftCount = 1;
        int rightCount = 1;
        int temp = -1;
        for (int i = 0; i < text.length(); i++) {
            String str = String.valueOf(text.charAt(i));
            if (str.equals("{")) {
                if (leftCount == 2) {
                    // temp is the index just after the opening "{{" in the marked text.
                    temp = i + 1;
                } else {
                    leftCount ++;
                }
            }else if (str.equals("}")) {
                if (rightCount == 2) {
                    // Before the k-th span (counting from 0) there are 4k+2 marker characters, and
                    // 2*underLine equals that count because underLine runs 1, 3, 5. Tracing
                    // "a{{bc}}d": temp=3 and i=6 give start 3-2=1 and end 6-1-2=3.
                    clickSpans.add(new PointEntity(temp - 2 * underLine, i - 1 - 2 * underLine));
                    // Reset so the next pair of braces is counted from scratch.
                    underLine += 2;
                    leftCount = 1;
                    rightCount = 1;
                    temp = -1;
                } else {
                    rightCount ++;
                }
            }
        }

        // Removes every doubled brace so the returned text matches the offsets computed above.
        String finalText = text.replaceAll("\\{\\{","").replaceAll("\\}\\}","");
        SpannableString sbl = new SpannableString(finalText);
        List<UnderLineOptions> current = new ArrayList<>();
        for (PointEntity entity : clickSpans) {
            current.add(new UnderLineOptions(entity.getStartPos(),entity.getEndPos(),null));
        }
        // The underline ranges go to the view itself; the returned string carries no spans.
        englishText.setLines(current);
        return sbl;
    }

    /**
     * 截取掉原文里面的<tag>和</tag>
     */
    private void stripTags() {
        // Matches opening tags of the form <tag id="digits"> and any closing </tag>; both are
        // deleted, and the text between them is kept.
        Pattern tag = Pattern.compile("<tag\\sid=\"(\\d*?)\">|</tag>");

        Matcher trunkMatcher = tag.matcher(questionDetail.trunk.content);
        processedContent = trunkMatcher.replaceAll("");
    }

    /**
     * 隐藏该页面，同时传递FinishEvent
     */
    private void finishWithEvent() {
        // The event is posted before the sector menu is dismissed and the activity finishes.
        EventBus.getDefault().post(new FinishEvent());
        sectorButton.dismiss();
        finish();
    }

    /**
     * Passes the question as a Serializable extra under EXTRA_QUESTION.
     */
    public static void start(Context context, QInfoEntity entity) {
        Intent intent = new Intent(context, LisTranslateActivity.class);
        intent.putExtra(EXTRA_QUESTION, entity);
        context.startActivity(intent);
    }


    /**
     * 根据箭头id，在问题信息中找到箭头文字
     */
    private String getArrowText(int arrowId) {
        // Returns the text of the first arrow whose id matches, or an empty string when the list
        // is null, empty or has no match.
        List<QArrowEntity> arrows = questionDetail.arrows;
        if (arrows != null && arrows.size() > 0) {

            for (int i = 0; i < questionDetail.arrows.size(); i++) {
                if (questionDetail.arrows.get(i).id == arrowId) {
                    return questionDetail.arrows.get(i).text;
                }
            }
        }
        return "";
    }



    private void loadContent() {
        showLoadingDialog();
        // Kept invisible while RichText renders, so the raw passage is not shown before it is
        // reformatted.
        englishText.setVisibility(View.INVISIBLE);
        RichText.from(questionDetail.trunk.content)
                .into(englishText);
        handler = new Handler();
        // After a fixed 2000 ms the rendered view text is read back, passed through TextFormatter,
        // and replaced by the marker-free text from buildUnderlinedText.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideLoadingDialog();
                englishText.setVisibility(View.VISIBLE);
                String text = TextFormatter.format(englishText.getText().toString());
                englishText.setText(buildUnderlinedText(text));

            }
        }, 2000);

    }


    private void setupText() {
        stripTags();
        loadContent();
        // LinkMovementMethod routes taps to clickable spans in the text; the transparent highlight
        // avoids a coloured flash when a span is tapped.
        englishText.setHighlightColor(getResources().getColor(android.R.color.transparent));
        englishText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void setupSectorButton() {
        // The menu is built around englishText and styled with orange lines and an
        // orange-transparent background.
        SectorButtonMenu.SectorButtonBuilder builder = new SectorButtonMenu.SectorButtonBuilder(englishText);
        builder.setLineColor(getResources().getColor(R.color.orange)).setTextSize(20.0F)
                .setBackgroundColor(getResources().getColor(R.color.orange_transparent));
        sectorButton = builder.build();
    }

    private void showRemark() {
        chineseText.setText(questionInfo.remark);
    }

    @Override
    public void initComponentEvent() {
        translateButtonView.setOnClickListener(this);
        backView.setOnClickListener(this);
    }

    @Override
    public void initComponentValue() {
        getIntentData();
        setupText();
        setupSectorButton();

        showRemark();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tv_show_translate:
                // Each click flips the translation area between VISIBLE and GONE, and
                // translateVisible tracks the current state.
                if (!translateVisible) {

                    listenTranslateLayout.setVisibility(View.VISIBLE);
                    translateVisible = true;
                } else {
                    listenTranslateLayout.setVisibility(View.GONE);
                    translateVisible = false;
                }
                break;
            case R.id.tv_back:
                finishWithEvent();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listen_translate_activity);
        // Views must be injected before initComponentEvent and initComponentValue, which both use
        // them.
        ViewUtils.inject(this);
        initComponentEvent();
        initComponentValue();
    }

    @Override
    protected void onDestroy() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the key-down action is consumed, so a Back press runs finishWithEvent once instead
        // of the default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finishWithEvent();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


}
