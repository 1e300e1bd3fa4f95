/*
 * Runs an article recitation screen that steps through either single sentences or whole paragraphs
 * (paragraph mode when type is 2) and records and scores the user reading each one. initView reads
 * the content and mode from the Intent, and initData then sizes results to one RecordResultEntity
 * per unit, so results and the displayed unit share the index currentIndex. The RecordAudioHelper
 * listener drives each recording: it starts evaluation, clamps the recording length, and stores
 * score, JSON and audio URL through onEvalSuccess or onEvalError. On the last unit, submitResult
 * either sends request 523 to merge several recordings, whose onSuccess then sends request 521, or
 * sends 521 directly with a single recording. One AudioPlayer plays both the original audio and
 * the user's recordings, and isSoundMe tells the shared playback listener which icon to animate.
 */
package com.pelbelor.xxxx.aphone.chinese.activity.recite;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.pelbelor.recite_article_lib.SentenceTextView;
import com.pelbelor.recite_article_lib.entity.CnContentResourceBean;
import com.pelbelor.recite_article_lib.entity.ParagraphEntity;
import com.pelbelor.recite_article_lib.entity.RecordResultEntity;
import com.pelbelor.recite_article_lib.entity.ReqSubmitSentenceResultEntity;
import com.pelbelor.recite_article_lib.entity.SentenceEntity;
import com.pelbelor.recite_article_lib.entity.SubmitSentenceResultEntity;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.chinese.entity.FixAudioEntity;
import com.pelbelor.xxxx.aphone.common.activity.BaseStatisticsActivity;
import com.pelbelor.xxxx.aphone.dialog.ConfirmDialog;
import com.pelbelor.xxxx.aphone.entity.PCLine;
import com.pelbelor.xxxx.aphone.entity.PCResult;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.util.LogUtil2;
import com.pelbelor.xxxx.aphone.util.AudioPlayer;
import com.pelbelor.xxxx.aphone.util.DensityUtil2;
import com.pelbelor.xxxx.aphone.util.RhymeHighlighter;
import com.pelbelor.xxxx.aphone.util.audio.ZHLMediaPlayer;
import com.pelbelor.xxxx.aphone.util.recordaudio.OralEvalUtil;
import com.pelbelor.xxxx.aphone.util.recordaudio.RecordAudioHelper;
import com.pelbelor.xxxx.aphone.util.recordaudio.RecordEvalListener;

import java.util.ArrayList;
import java.util.List;

import textformat.ParagraphFormatter;
import zhl.common.base.BaseActivity;
import zhl.common.request.AbsResult;
import zhl.common.request.Request2;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.utils.AppLog;
import zhl.common.utils.JsonHp;

/**
 * Description:    背课文
 */
public class ReciteArticleDetailActivity extends BaseStatisticsActivity implements RequestCallback {
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_context)
    SentenceTextView tvContext;
    @BindView(R.id.iv_sound_me)
    ImageView ivSoundMe;
    @BindView(R.id.tv_sound_me)
    TextView tvSoundMe;
    @BindView(R.id.tv_sound_oval)
    TextView tvSoundOval;
    @BindView(R.id.tv_next_sentence)
    TextView tvNextSentence;
    @BindView(R.id.tv_back)
    TextView tvBack;
    @BindView(R.id.tv_recite_tips)
    TextView tvReciteTips;
    @BindView(R.id.iv_record_sound)
    ImageView ivRecordSound;
    @BindView(R.id.iv_sound_oval)
    ImageView ivSoundOval;
    @BindView(R.id.ll_sound_oval)
    LinearLayout llSoundOval;  //原声click

    /**
     * Created in initRecordView; its RecordEvalListener callbacks move the tip text, the results
     * entries and the display through each recording.
     */
    private RecordAudioHelper recordView;
    private ZHLMediaPlayer.PlaybackListener playbackListener;  //音频播放监听
    /**
     * Read from the "type" Intent extra in initView, with 3 as the default when the extra is
     * absent.
     */
    private int type = 3;  //背诵模式，2 为逐段背诵，其余为逐句
    /**
     * Filled only in sentence mode, as the sentences of every paragraph in order. In paragraph
     * mode it stays empty, so the original-audio lookup in onViewClicked finds nothing there.
     */
    public List<SentenceEntity> sentence_list = new ArrayList<>();
    /**
     * Set by playAudio before playback starts or stops, so the listener callbacks update the icon
     * that belongs to the clip just toggled.
     */
    private boolean isSoundMe = false; //区分原声，和录音
    private AudioPlayer player = AudioPlayer.getInstance(); //播放音频
    private CnContentResourceBean resource;
    /**
     * A value of 1 marks the submission as homework, and the request then also carries homeworkId
     * and homeworkItemType.
     */
    private int fromType;
    private int homeworkId;
    private int homeworkItemType;

    /**
     * Holds one entry per sentence in sentence mode, or per paragraph in paragraph mode, indexed
     * like the displayed unit; buildSubmitEntity walks it in order.
     */
    private List<RecordResultEntity> results = new ArrayList<>();
    private int currentIndex = 0;


    /**
     * Marks the current slot as failed by clearing its JSON and audio URL and setting
     * progress_score to -1. With no URL the slot is left out of the upload list in submitResult,
     * but buildSubmitEntity still adds its -1 into the score sum.
     */
    private void onEvalError(Object result_json) {
        AppLog.log("===============evalError=================");
        if (currentIndex < results.size()) {
            results.get(currentIndex).result_json = "";
            results.get(currentIndex).record_audio_url = "";
            results.get(currentIndex).progress_score = -1 ;
        }
        if (null != recordView) {
            recordView.setScore(0);
        }
    }

    /**
     * This is the only path that re-enables the buttons disabled by refreshSentence, so a new unit
     * keeps them dimmed until a result display is dismissed.
     */
    private void resetRecording() {
        showPressTip();
        setButtonsEnabled(true);
    }

    /**
     * 评测成功返回
     *
     * @param result_json  评测结果,存储用
     * @param record_audio 录音
     */
    private void onEvalSuccess(String result_json, String record_audio, Object score) {
        //保存总的数据

        PCResult pcResult = new PCResult();
        // If parsing throws, pcResult keeps the empty instance created above. Gson returns null
        // for an empty string, and both cases leave total_score at 0.
        try {

            pcResult = JsonHp.getGson().fromJson(result_json, PCResult.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        int total_score = 0;
        if (pcResult != null && pcResult.lines != null && pcResult.lines.size() > 0) {
            int int_score = 0;
            for (int i = 0; i < pcResult.lines.size(); i++) {
                // The compound assignment narrows the double to int. For example, line scores 85
                // and 90 give int_score 8500 and then 17500.
                int_score += (double) (pcResult.lines.get(i).score) * 100;
            }
            // Integer average of the scaled line scores: 17500 / 2 = 8750.
            total_score = int_score / pcResult.lines.size();
        }

        // Clamps the index to the last slot; this needs results to be non-empty, otherwise get(-1)
        // throws.
        if (currentIndex >= results.size()){
            currentIndex = results.size()-1;
        }
        results.get(currentIndex).result_json = result_json;
        results.get(currentIndex).record_audio_url = record_audio;
        results.get(currentIndex).progress_score = total_score;


        // Undoes the x100 scaling for display, so 8750 shows as 87.
        int score_int = results.get(currentIndex).progress_score / 100;

        if (null != recordView) {
            recordView.showResult(score_int, false);
        }
        // In paragraph mode, recording replaced the text with the show_content version from
        // showParagraphHighlight, so the full paragraph is restored first and the evaluation JSON
        // is then highlighted on it.
        if (!TextUtils.isEmpty(result_json)) {

            if (2 == type) {
                showParagraph();
            }
            RhymeHighlighter.highlight((SpannableString) tvContext.getText(), result_json, tvContext);
        }
    }

    /**
     * 组装提交接口数据
     */
    private ReqSubmitSentenceResultEntity buildSubmitEntity(String audio_url) {
        ReqSubmitSentenceResultEntity submitEntity = new ReqSubmitSentenceResultEntity();
        // Each field is a list joined with "¥_", one item per results entry, and includes units
        // that were never recorded. For example, spans of 3500 and 1200 ms become "3¥_1" because
        // integer division drops the milliseconds.
        StringBuffer audio_span_times = new StringBuffer();
        StringBuffer audio_urls = new StringBuffer();
        StringBuffer result_jsons = new StringBuffer();
        StringBuffer sentence_scores = new StringBuffer();

        int score = 0;
        int ts_time = 0;
        for (int i = 0; i < results.size(); i++) {
            if (i == 0) {
                audio_span_times.append(String.valueOf(results.get(i).last_audio_span_time / 1000));
                audio_urls.append(results.get(i).record_audio_url);
                result_jsons.append(results.get(i).result_json);
                sentence_scores.append(String.valueOf(results.get(i).progress_score));
            } else {
                audio_span_times.append("¥_" + String.valueOf(results.get(i).last_audio_span_time / 1000));
                audio_urls.append("¥_" + results.get(i).record_audio_url);
                result_jsons.append("¥_" + results.get(i).result_json);
                sentence_scores.append("¥_" + String.valueOf(results.get(i).progress_score));
            }
            // score sums the stored progress_score values (including any -1 failure markers), and
            // ts_time sums the raw milliseconds.
            score += results.get(i).progress_score;
            ts_time += results.get(i).last_audio_span_time;
        }

        submitEntity.audio_span_times = audio_span_times.toString();
        submitEntity.audio_url = audio_url;
        submitEntity.audio_urls = audio_urls.toString();
        submitEntity.difficulty_degree = resource.oral_coefficient;
        submitEntity.module_id = resource.module_id;
        submitEntity.result_jsons = result_jsons.toString();
        // Integer mean over all units, so scores 8000 and 6000 give 7000. results must be
        // non-empty here.
        submitEntity.score = score / results.size();  //文章平均分
        submitEntity.sentence_scores = sentence_scores.toString();
        submitEntity.subject_id = SubjectEnum.CHINESE.getSubjectId();
        // Total recording time rounded to seconds: 4700 ms becomes round(4.7) = 5.
        submitEntity.audio_span_time = Math.round(ts_time / 1000f);  //总录时
        return submitEntity;
    }

    /**
     * Dims or restores both the play-my-recording control and the next button together.
     */
    private void setButtonsEnabled(boolean isEnabled) {
        setSoundMeEnabled(isEnabled);
        setNextEnabled(isEnabled);
    }

    /**
     * Maps each player event to an icon change; finish, pause and stop all show the stopped icon.
     */
    private void initPlaybackListener() {
        playbackListener = new ZHLMediaPlayer.PlaybackListener() {
            @Override
            public void finish() {
                showStoppedIcon();
            }

            @Override
            public void pause() {
                showStoppedIcon();
            }

            @Override
            public void start() {
                showPlayingIcon();
            }

            @Override
            public void stop() {
                showStoppedIcon();
            }
        };
    }

    /**
     * Wires the record button image to RecordAudioHelper and routes its lifecycle events to this
     * screen: start, stop, evaluate, then result or error.
     */
    private void initRecordView() {
        recordView = new RecordAudioHelper(this, ivRecordSound);
        recordView.setNormalIcon(R.drawable.record_audio_normal_big);
        recordView.setPressedIcon(R.drawable.record_audio_press_big);
        recordView.setRecordEvalListener(new RecordEvalListener() {
            @Override
            public void onCancelRecordEvent(int record_time) {
                showPressTip();
            }

            @Override
            public void onEvalInfoErrorEvent(Object result_json) {
                onEvalError(result_json);
                showPressTip();
            }

            @Override
            public void onEvalSuccessEvent(String result_json, String record_audio, Object score) {
                showPressTip();
                onEvalSuccess(result_json, record_audio, score);
            }

            @Override
            public void onSDKEvalErrorEvent(int errorCode) {
                // These two codes open the record error dialog; any other SDK code just stops the
                // recording. The tip is reset in both cases.
                if (errorCode == -1001 || errorCode == -1002) {
                    ConfirmDialog.showRecordErrorDialog(ReciteArticleDetailActivity.this, true);
                } else {
                    recordView.stopRecord();
                }
                showPressTip();
            }

            @Override
            public void onStartCallbackEvent() {
            }

            // Fired when recording begins: it starts evaluation against the current unit's text
            // and, in paragraph mode, shows the show_content version of the paragraph.
            @Override
            public void onStartInvokeEvent() {
                startEvaluation();
                showReleaseTip();
                if (2 == type) {
                    showParagraphHighlight();
                }
            }

            @Override
            public void onStopRecordEvent(int last_audio_span_time) {
                // Clamps the recorded length into 1000..300000 ms before storing it. For example,
                // 500 is stored as 1000 and 400000 as 300000.
                if (currentIndex < results.size()){

                    if (last_audio_span_time < 1000) {
                        results.get(currentIndex).last_audio_span_time = 1000;
                    } else if (last_audio_span_time > 300000){
                        results.get(currentIndex).last_audio_span_time = 300000;
                    } else {
                        results.get(currentIndex).last_audio_span_time = last_audio_span_time;
                    }
                }
                showEvaluatingTip();
            }

            // Returned after a successful result is dismissed, and restores the tip text and the
            // buttons.
            @Override
            public void onSuccessDismissEvent() {
                resetRecording();
            }

            // Touching the record button stops any playing audio so it isn't mixed into the
            // recording.
            @Override
            public void onTouchEvent() {
                if (player.isPlaying()) {
                    player.stop();
                }
            }
        });
    }

    /**
     * Acts as a toggle: if anything is playing it stops, otherwise it plays audioUrl.
     * onViewClicked stops audio of the other kind beforehand, so a tap on the other kind starts
     * the new clip, while a second tap on the same kind stops it.
     */
    private void playAudio(String audioUrl, boolean isMe) {
        isSoundMe = isMe;
        player.setPlaybackListener(playbackListener);
        if (player.isPlaying()) {
            player.stop();
        } else {
            player.play(audioUrl, null, 0);
        }
    }

    /**
     * Stops playback and disables the buttons for the new unit, then shows the unit at
     * currentIndex. The next button reads "完成" on the last unit.
     */
    private void refreshSentence() {
        if (player.isPlaying()) {
            player.stop();
        }
        setButtonsEnabled(false);

        String display_content;
        if (type != 2) {

            // The label is chosen before the clamp below. If currentIndex is already past the end,
            // it keeps the next-sentence label while the last sentence is shown.
            if (currentIndex == sentence_list.size() - 1) {
                tvNextSentence.setText("完成");
            } else {
                tvNextSentence.setText(getResources().getString(R.string.next_sentence));
            }
            currentIndex = Math.min(currentIndex, sentence_list.size() - 1);
            display_content = sentence_list.get(currentIndex).content;
        } else {
            if (currentIndex == resource.paragraph_list.size() - 1) {
                tvNextSentence.setText("完成");
            } else {
                tvNextSentence.setText(getResources().getString(R.string.next_paragraph));
            }
            currentIndex = Math.min(currentIndex, resource.paragraph_list.size() - 1);
            // Paragraph text is shown with the formatter's paragraph prefix in front of it.
            display_content = ParagraphFormatter.getParagraphPrefix() + resource.paragraph_list.get(currentIndex).content;
        }

        tvContext.setText(display_content);
    }

    /**
     * Reloads the full text of the current paragraph, clamping currentIndex to the last paragraph
     * first.
     */
    private void showParagraph() {
        if (null != resource.paragraph_list && resource.paragraph_list.size() > 0) {
            if (currentIndex >= resource.paragraph_list.size() - 1) {
                currentIndex = resource.paragraph_list.size() - 1;
            }
            String content = ParagraphFormatter.getParagraphPrefix() + resource.paragraph_list.get(currentIndex).content;
            tvContext.setText(content);
        }
    }

    private void setNextEnabled(boolean is_enable) {
        if (null == tvNextSentence) {
            return;
        }
        if (is_enable) {
            tvNextSentence.setAlpha(1);
            tvNextSentence.setEnabled(true);
        } else {
            tvNextSentence.setAlpha(0.5f);
            tvNextSentence.setEnabled(false);
        }
    }

    private void setSoundMeEnabled(boolean is_enable) {
        if (null == ivSoundMe || null == tvSoundMe) {
            return;
        }
        if (is_enable) {
            ivSoundMe.setAlpha(1f);
            ivSoundMe.setEnabled(true);
            tvSoundMe.setAlpha(1f);
        } else {
            ivSoundMe.setAlpha(0.5f);
            ivSoundMe.setEnabled(false);
            tvSoundMe.setAlpha(0.5f);
        }
    }

    private void setSoundOvalEnabled(boolean is_enable) {
        if (null == ivSoundOval || null == tvSoundOval) {
            return;
        }
        if (is_enable) {
            ivSoundMe.setAlpha(1f);
            ivSoundMe.setEnabled(true);
            tvSoundOval.setAlpha(1f);
        } else {
            ivSoundMe.setAlpha(0.5f);
            ivSoundMe.setEnabled(false);
            tvSoundOval.setAlpha(0.5f);
        }
    }

    /**
     * The recording icon is a static drawable, while the original-audio icon is loaded as an
     * animated GIF through Glide.
     */
    private void showPlayingIcon() {
        //区分录音与原声
        if (isSoundMe) {
            if (null != ivSoundMe) {
                ivSoundMe.setImageResource(R.drawable.reciting_sound_me_ing);
            }
        } else {
            Glide.with(this).asGif().load(R.drawable.reciting_sound_oral_ing).into(ivSoundOval);
        }

    }

    /**
     * Restores the non-animated icon for whichever kind of audio isSoundMe names.
     */
    private void showStoppedIcon() {
        //区分录音与原声
        if (isSoundMe) {
            if (null != ivSoundMe) {
                ivSoundMe.setImageResource(R.drawable.reciting_sound_me);
            }
        } else {
            Glide.with(this).asDrawable().load(R.drawable.reciting_sound_oral).into(ivSoundOval);
        }
    }

    /**
     * Shows the text built by ParagraphFormatter.buildShowContent from the paragraph and its
     * show_content list while the user recites. The bounds check skips this when currentIndex is
     * out of range.
     */
    private void showParagraphHighlight() {
        if (resource.paragraph_list.size() > currentIndex) {
            String content = resource.paragraph_list.get(currentIndex).content;
            List show_content_list = resource.paragraph_list.get(currentIndex).show_content;
            String show_content = ParagraphFormatter.buildShowContent(content, show_content_list);
            tvContext.setText(ParagraphFormatter.getParagraphPrefix() + show_content);
        }
    }

    private void showPressTip() {
        if (null != tvReciteTips) {
            tvReciteTips.setText("按住话筒, 开始录音");
        }
    }

    private void showReleaseTip() {
        if (null != tvReciteTips) {
            tvReciteTips.setText("松开话筒, 停止录音");
        }
    }

    private void showEvaluatingTip() {
        if (null != tvReciteTips) {
            tvReciteTips.setText("正在评测中...");
        }
    }

    /**
     * 开始评测
     */
    private void startEvaluation() {
        // Sentence mode evaluates with "cn.sent.score" and paragraph mode with "cn.pred.score". In
        // both, the reference text and the compare text are the same string.
        String str;
        if (type != 2) {
            if (null != sentence_list && currentIndex < sentence_list.size()) {
                str = sentence_list.get(currentIndex).content;
            } else {
                // An index outside the list aborts the recording through stopRecord() instead of
                // evaluating empty text.
                toast(getResources().getString(R.string.record_fail_check_retry));
                recordView.stopRecord();
                return;
            }
            LogUtil2.log("录音str：" + str);
            String compare_str = str;
            // The percentage coefficient becomes a fraction, so an oral_coefficient of 80 gives
            // 0.8.
            float coefficient = (resource.oral_coefficient / 100f); //系数
            String params = OralEvalUtil.getEvalParams(compare_str);
            recordView.startEval(str, compare_str, coefficient, params, "cn.sent.score");
        } else {
            if (null != resource.paragraph_list && currentIndex < resource.paragraph_list.size()) {
                str = resource.paragraph_list.get(currentIndex).content;
            } else {
                toast(getResources().getString(R.string.record_fail_check_retry));
                recordView.stopRecord();
                return;
            }
            String compare_str = str;
            float coefficient = (resource.oral_coefficient / 100f); //系数
            String params = OralEvalUtil.getEvalParams(compare_str);
            recordView.startEval(str, compare_str, coefficient, params, "cn.pred.score");
        }
    }

    /**
     * 完成并传值结果页
     */
    private void submitResult() {
        // Collects the recorded URLs that are non-empty. Several are first merged by request 523,
        // and onSuccess then submits the merged URL through 521. A single URL is submitted
        // straight through 521, and none shows a prompt to record first.
        if (player.isPlaying()){
            player.stop();
        }
        List<String> resultList = new ArrayList<>();
        for (int i = 0; i < results.size(); i++) {
            if (!TextUtils.isEmpty(results.get(i).record_audio_url)) {
                resultList.add(results.get(i).record_audio_url);
            }
        }

        if (resultList.size() > 1) {
            showLoadingDialog("合成音频中...");
            execute(RequestFactory.create(523, resultList, SubjectEnum.CHINESE.getSubjectId()), this);
        } else if (resultList.size() == 1){
            showLoadingDialog("上传结果中...");
            // The book and course ids and the homework fields are added after buildSubmitEntity,
            // the same way the 523 branch of onSuccess does it.
            ReqSubmitSentenceResultEntity reqSubmitEntity = buildSubmitEntity(resultList.get(0));
            reqSubmitEntity.bookId = resource.bookId;
            reqSubmitEntity.cnCourseId = resource.cnCourseId;
            if (fromType == 1){
                reqSubmitEntity.type = 1;
                reqSubmitEntity.homework_id = homeworkId;
                reqSubmitEntity.homework_item_type = homeworkItemType;
            }
            execute(RequestFactory.create(521, reqSubmitEntity), this);
        } else {
            toast("请先录音再提交");
        }
    }

    /**
     * Resets progress and sizes results to the number of units in the current mode. This must run
     * after initView, because it reads resource and type.
     */
    private void initData() {
        currentIndex = 0;
        results.clear();
        //逐段模式没有原声
        if (type != 2) {
            llSoundOval.setVisibility(View.VISIBLE);  //设置为可见
            sentence_list.clear();
            // Flattens the sentences of every paragraph into one list, so currentIndex runs across
            // paragraph boundaries.
            for (int i = 0; i < resource.paragraph_list.size(); i++) {
                sentence_list.addAll(resource.paragraph_list.get(i).sentence_list);
            }

            for (int i = 0; i < sentence_list.size(); i++) {
                results.add(new RecordResultEntity());
            }
        } else {
            llSoundOval.setVisibility(View.INVISIBLE);  //设置为不可见
            for (int i = 0; i < resource.paragraph_list.size(); i++) {
                results.add(new RecordResultEntity());
            }
        }

        if (!TextUtils.isEmpty(resource.title)) {
            tvTitle.setText(resource.title);
        }
        // Shows the first unit and sets the next-button label.
        refreshSentence();
    }

    /**
     * Reads the mode, content and homework extras from the Intent. finish() does not return, so
     * the listener setup below still runs, and onCreate checks isFinishing() before calling
     * initData.
     */
    private void initView() {
        if (getIntent() != null) {
            type = getIntent().getIntExtra("type", 3);
            resource = (CnContentResourceBean) getIntent().getSerializableExtra("content");
            fromType = getIntent().getIntExtra("fromType", 0);
            homeworkId = getIntent().getIntExtra("homeworkId", 0);
            homeworkItemType = getIntent().getIntExtra("homework_item_type", 0);
        } else {
            toast("资源正在准备中");
            finish();
        }
        if (resource == null || resource.paragraph_list == null || resource.paragraph_list.size() == 0) {
            toast("资源正在准备中");
            finish();
        }
        initPlaybackListener();
        initRecordView();
    }

    /**
     * Opens the screen with fromType, homeworkId and homeworkItemType all set to 0, which gives a
     * non-homework submission.
     */
    public static void start(Context context, CnContentResourceBean data, int type) {
        start(context,data,type,0,0,0);
    }

    public static void start(Context context, CnContentResourceBean data, int type,
                             int fromType, int homeworkId, int homeworkItemType) {
        Intent intent = new Intent(context, ReciteArticleDetailActivity.class);
        // Any context that is not a BaseActivity gets FLAG_ACTIVITY_NEW_TASK, which Android
        // requires when starting an activity from a non-Activity context.
        if (!(context instanceof BaseActivity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("type", type);
        intent.putExtra("content", data);
        intent.putExtra("fromType", fromType);
        intent.putExtra("homeworkId", homeworkId);
        intent.putExtra("homework_item_type", homeworkItemType);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_recite_article_detail_layout);
        ButterKnife.bind(this);

        initView();
        // Stops here when initView rejected the Intent or its content, since initData would
        // dereference resource and its paragraph list.
        if (isFinishing()) {
            return;
        }
        initData();
    }

    @Override
    protected void onDestroy() {
        // Releases the shared player when the screen is destroyed; onPause and onResume only pause
        // and resume it.
        super.onDestroy();
        if (null != player) {
            player.release();
        }
    }

    @Override
    public void onFailure(Request2 request, String error) {
        hideLoadingDialog();
        toast(error);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (null != player) {
            player.pause();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes permission results on to RecordAudioHelper, which handles the recording
        // permission flow itself.
        if (recordView != null) {
            recordView.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (null != player) {
            player.resume();
        }
    }

    @Override
    public void onSuccess(Request2 request, AbsResult result) {
        // When getR() is false, the loading dialog is hidden, a failure message is shown and no
        // further request in the chain is sent.
        if (result.getR()) {
            hideLoadingDialog();
            // Request 521 opens ReciteArticleResultActivity with the returned result_id. Request
            // 523 gets the merged audio URL and then sends 521, so a multi-recording submit takes
            // two round trips.
            switch (request.getRequestCode()) {
                case 521:
                    SubmitSentenceResultEntity submitResult = (SubmitSentenceResultEntity) result.getT();
                    if (null != submitResult) {

                        ReciteArticleResultActivity.start(this,type,submitResult.result_id,resource.title,"","",
                                resource.cnCourseId,resource.bookId);
                    } else {
                        toast("上传失败，请稍后重试");
                    }
                    break;
                case 523:
                    FixAudioEntity fixAudioEntity = (FixAudioEntity)result.getT();
                    if (null != fixAudioEntity){
                        // The dialog was hidden at the top of this branch, so it is shown again
                        // for the second request.
                        showLoadingDialog("上传结果中...");
                        ReqSubmitSentenceResultEntity reqSubmitEntity = buildSubmitEntity(fixAudioEntity.url);
                        reqSubmitEntity.bookId = resource.bookId;
                        reqSubmitEntity.cnCourseId = resource.cnCourseId;

                        if (fromType == 1){
                            reqSubmitEntity.type = 1;
                            reqSubmitEntity.homework_id = homeworkId;
                            reqSubmitEntity.homework_item_type = homeworkItemType;
                        }
                        execute(RequestFactory.create(521, reqSubmitEntity), this);
                    }else {
                        toast("合成失败，请稍后重试");
                    }
                    break;
            }
        } else {
            hideLoadingDialog();
            toast("上传失败，请稍后重试");
        }
    }

    @OnClick({R.id.iv_sound_oval, R.id.iv_sound_me, R.id.tv_back, R.id.tv_next_sentence})
    public void onViewClicked(View view) {

        // Each audio button ignores taps within 500 ms of the previous one.
        switch (view.getId()) {
            case R.id.iv_sound_oval: //原声
                if (!DensityUtil2.isFastClick(R.id.iv_sound_oval, 500)) {
                    String audio_url = "";
                    // The original audio is looked up in sentence_list. That list is empty in
                    // paragraph mode, where the original-audio row is also hidden.
                    if (currentIndex < sentence_list.size() && !TextUtils.isEmpty(sentence_list.get(currentIndex).audio_url)) {
                        audio_url = sentence_list.get(currentIndex).audio_url;
                    } else {
                        toast("暂无原声");
                        return;
                    }
                    if (null != player) {
                        // Stops the user's recording first, so that playAudio then starts the
                        // original audio instead of only stopping playback.
                        if (player.isPlaying() && isSoundMe == true) {
                            player.stop();
                            showStoppedIcon();
                        }
                    }
                    playAudio(audio_url, false);
                }
                break;
            case R.id.iv_sound_me: //录音
                if (!DensityUtil2.isFastClick(R.id.iv_sound_me, 500)) {
                    String audio_url = "";
                    if (currentIndex < results.size() && !TextUtils.isEmpty(results.get(currentIndex).record_audio_url)) {
                        audio_url = results.get(currentIndex).record_audio_url;
                    } else {
                        toast("录音资源丢失，请重新录音");
                        return;
                    }
                    if (null != player) {
                        // Does the same in reverse: stops the original audio so that the recording
                        // starts playing.
                        if (player.isPlaying() && isSoundMe == false) {
                            player.stop();
                            showStoppedIcon();
                        }
                    }
                    playAudio(audio_url, true);
                }
                break;
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_next_sentence:
                if (type != 2) {

                    // On the last unit the index is clamped to at least 0 and the results are
                    // submitted; otherwise the screen moves to the next unit. For example, with 5
                    // sentences the tap at index 4 submits.
                    if (currentIndex >= sentence_list.size() - 1) {
                        currentIndex = Math.max(sentence_list.size() - 1, 0);
                        submitResult();
                    } else {
                        currentIndex++;
                        refreshSentence();
                    }
                } else {
                    if (currentIndex >= resource.paragraph_list.size() - 1) {
                        currentIndex = Math.max(resource.paragraph_list.size() - 1, 0);
                        submitResult();
                    } else {
                        currentIndex++;
                        refreshSentence();
                    }
                }
                break;
        }
    }
}
