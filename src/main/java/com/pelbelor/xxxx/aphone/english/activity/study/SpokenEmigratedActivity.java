/*
 * Reads the lesson id and name from the intent, loads the lesson's sentences and sizes three
 * per-sentence result stores to match. It then steps through the sentences by index.
 * RecordAudioHelper drives recording through the RecordEvalListener callbacks: onStartInvokeEvent
 * evaluates the current sentence tagged with its index, onEvalSuccessEvent stores the sentence
 * score, word scores and audio under that tag, and onSuccessDismissEvent moves on. After the last
 * sentence it builds a LessonPKResultEntity whose total is the mean sentence score times 100 and
 * passes it to the overridable onFinishReading.
 */
package com.pelbelor.xxxx.aphone.english.activity.study;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.data.AppConfig;
import com.pelbelor.xxxx.aphone.english.dao.LessonDao;
import com.pelbelor.xxxx.aphone.english.dao.LessonSentenceDao;
import com.pelbelor.xxxx.aphone.english.entity.spoken.LessonPKResultEntity;
import com.pelbelor.xxxx.aphone.english.entity.spoken.LessonSentenceEntity;
import com.pelbelor.xxxx.aphone.entity.PCLine;
import com.pelbelor.xxxx.aphone.entity.PCResult;
import com.pelbelor.xxxx.aphone.eventbus.StarChangeEvent;
import com.pelbelor.xxxx.aphone.util.AudioPlayer;
import com.pelbelor.xxxx.aphone.util.ScoreAdjustUtil;
import com.pelbelor.xxxx.aphone.util.recordaudio.OralEvalUtil;
import com.pelbelor.xxxx.aphone.util.recordaudio.RecordAudioHelper;
import com.pelbelor.xxxx.aphone.util.recordaudio.RecordEvalListener;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import zhl.common.base.BaseActivity;
import zhl.common.utils.JsonHp;

/**
 * 口语闯关: the lesson's kept sentences (LessonSentenceDao, stored by SpokenLessonController) one by one; a tap on
 * the sentence plays its standard audio, the record button records and scores the reading. After the last one the
 * stars earned (of the mean score) are kept on the lesson in LessonDao, StarChangeEvent tells the open screens, and
 * the result card shows.
 */
public class SpokenEmigratedActivity extends BaseActivity implements RecordEvalListener {

    /**
     * Protected, so subclasses that override onFinishReading can use them.
     */
    protected int lessonId;
    protected String lessonName;
    private List<LessonSentenceEntity> sentences;
    /**
     * Index of the sentence on screen; it only grows, in onSuccessDismissEvent.
     */
    private int index;
    /**
     * Scores by sentence position. A sentence never scored stays 0 and lowers the mean.
     */
    private float[] scores;
    /**
     * Filled with one empty array per sentence, so onEvalSuccessEvent's set(position, ...) always
     * has a slot to replace.
     */
    private final List<float[]> wordScores = new ArrayList<>();
    /**
     * A null entry marks a sentence with no scored recording.
     */
    private String[] audioUrls;
    private RecordAudioHelper recordHelper;

    public static void start(Context context, int lessonId, String lessonName) {
        context.startActivity(new Intent(context, SpokenEmigratedActivity.class).putExtra("lesson_id", lessonId).putExtra("lesson_name", lessonName));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.spoken_emigrated_activity);
        lessonId = getIntent().getIntExtra("lesson_id", 0);
        lessonName = getIntent().getStringExtra("lesson_name");
        ((TextView) findViewById(R.id.tv_title)).setText(lessonName);
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.tv_english).setOnClickListener(this);
        // The lesson needs at least one sentence, because showSentence reads index 0 straight
        // away.
        sentences = LessonSentenceDao.getInstance().queryByLessonId(lessonId);
        scores = new float[sentences.size()];
        audioUrls = new String[sentences.size()];
        for (int i = 0; i < sentences.size(); i++) {
            wordScores.add(new float[0]);
        }
        recordHelper = new RecordAudioHelper(this, (ImageView) findViewById(R.id.iv_record));
        recordHelper.setNormalIcon(R.drawable.record_audio_normal_big);
        recordHelper.setPressedIcon(R.drawable.record_audio_press_big);
        // Caps a recording at 60 * 1000 ms, one minute.
        recordHelper.setRecordDuration(60 * 1000);
        recordHelper.setRecordEvalListener(this);
        showSentence();
    }

    private void showSentence() {
        LessonSentenceEntity sentence = sentences.get(index);
        ((TextView) findViewById(R.id.tv_progress)).setText((index + 1) + "/" + sentences.size());
        ((TextView) findViewById(R.id.tv_english)).setText(sentence.english_text);
        ((TextView) findViewById(R.id.tv_chinese)).setText(sentence.remark_text);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_english:
                // Plays the current sentence's standard audio from the local file that AppConfig
                // resolves from its id.
                AudioPlayer.getInstance().play(AppConfig.getAudioFilePath(sentences.get(index).standard_audio_id), null, 0);
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The helper receives the permission result as well.
        recordHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onTouchEvent() {
        // A touch reported by the helper stops any audio that is playing.
        AudioPlayer.getInstance().stop();
    }

    @Override
    public void onStartInvokeEvent() {
        String text = sentences.get(index).english_text;
        // The index goes in as the tag and comes back in onEvalSuccessEvent, which stores the
        // result for the sentence that was recorded.
        recordHelper.startEval(index, text, 1f, OralEvalUtil.getEvalParams(text), "en.sent.score");
    }

    @Override
    public void onStartCallbackEvent() {
    }

    @Override
    public void onStopRecordEvent(int duration) {
    }

    @Override
    public void onCancelRecordEvent(int duration) {
    }

    @Override
    public void onEvalSuccessEvent(String jsonStr, String audioUrl, Object tag) {
        // Only the first line of the result is used; its word scores become a float array in word
        // order.
        int position = (Integer) tag;
        PCLine line = JsonHp.getGson().fromJson(jsonStr, PCResult.class).lines.get(0);
        float[] words = new float[line.words.size()];
        for (int i = 0; i < words.length; i++) {
            words[i] = line.words.get(i).score;
        }
        // Recording a sentence again overwrites its earlier score, word scores and audio.
        scores[position] = line.score;
        wordScores.set(position, words);
        audioUrls[position] = audioUrl;
        recordHelper.showResult((int) line.score, false);
    }

    @Override
    public void onEvalInfoErrorEvent(Object tag) {
        // A failed evaluation leaves the sentence's stored values unchanged, so it can be recorded
        // again.
        toast("录音上传失败，请重新录音");
    }

    @Override
    public void onSDKEvalErrorEvent(int errorCode) {
        toast("录音失败，请检查麦克风");
    }

    /** The shown score has gone: the next sentence, or after the last the result. */
    @Override
    public void onSuccessDismissEvent() {
        // Moves on while sentences remain; only the last dismissal builds the result.
        if (index < sentences.size() - 1) {
            index++;
            showSentence();
            return;
        }
        LessonPKResultEntity result = new LessonPKResultEntity();
        result.lesson_id = lessonId;
        result.lesson_title = lessonName;
        result.en_text = new String[sentences.size()];
        result.ch_text = new String[sentences.size()];
        // total is an int, so each += truncates. Scores 0.875 and 0.5 add 87, then 50, giving 137,
        // and 137 / 2 gives total_score 68 by integer division.
        int total = 0;
        for (int i = 0; i < sentences.size(); i++) {
            result.en_text[i] = sentences.get(i).english_text;
            result.ch_text[i] = sentences.get(i).remark_text;
            total += scores[i] * 100;
        }
        result.total_score = total / sentences.size();
        result.sentence_score = scores;
        result.word_score = wordScores;
        result.audio_url = audioUrls;
        onFinishReading(result);
        // The page closes after handing off, so going back from the result doesn't return to the
        // drill.
        finish();
    }

    /** Keeps the stars earned on the lesson, tells the open screens and shows the result. */
    protected void onFinishReading(LessonPKResultEntity result) {
        // total_score / 100F turns 68 back into 0.68, which goes to ScoreAdjustUtil with the
        // Emigrated type to get the stars.
        LessonDao.getInstance().saveStar(lessonId, lessonName, ScoreAdjustUtil.getStars(result.total_score / 100F, ScoreAdjustUtil.EvaluationType.Emigrated));
        // Subscribers only learn that stars changed; the event carries no data.
        EventBus.getDefault().post(new StarChangeEvent());
        SpokenPkResultDetailActivity.start(this, result, false);
    }

    @Override
    protected void onPause() {
        // Any playing sample audio stops when the page leaves the foreground.
        AudioPlayer.getInstance().stop();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Frees the helper's resources when the page is destroyed.
        recordHelper.release();
        super.onDestroy();
    }
}
