/*
 * Drives one dictation pass, with results doubling as the cursor: its size is the index of the
 * word on screen. The next button runs recognize, which reads the pad's strokes on a worker thread
 * and hands the recognizer's JSON to onRecognized. That decodes it with written, records a result,
 * and either shows the next word or scores the pass after the last one. The result page answers
 * through StudyActionEvent, and only action 1 reuses this page, by clearing results.
 */
package com.pelbelor.xxxx.aphone.english.activity.study;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.entity.HandwritingResultEntity;
import com.pelbelor.xxxx.aphone.entity.HandwritingScoreEntity;
import com.pelbelor.xxxx.aphone.entity.ReciteWordEntity;
import com.pelbelor.xxxx.aphone.ui.signature.SignaturePad;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.UUID;

import app.handwriting.LineRecognizer;
import common.AppAccount;
import de.greenrobot.event.EventBus;
import events.StudyActionEvent;
import zhl.common.base.BaseActivity;

/**
 * 单词听写（作业）：逐个显示单词的中文，学生在写字板上写出英文，由 LineRecognizer（"en"）识别后与单词比对。
 * 写完最后一个，按 HomeworkDealHandler 的算法得出 HandwritingScoreEntity，打开可提交的 HandwritingResultActivity；
 * 结果页的选择（StudyActionEvent）：1 重新听写，2 返回、4 已提交则关闭本页。
 */
public class WordHandwritingActivity extends BaseActivity {
    /**
     * Grows by one per recognised word; since its size indexes words, it must never hold more
     * entries than there are words.
     */
    private final ArrayList<HandwritingResultEntity> results = new ArrayList<>();
    private ArrayList<ReciteWordEntity> words;
    private int homeworkId;
    private TextView orderText;
    private TextView wordText;
    private Button nextButton;
    private SignaturePad signaturePad;

    public static void start(Context context, ArrayList words, int homeworkId, int itemTypeId) {
        context.startActivity(new Intent(context, WordHandwritingActivity.class).putExtra("words", words).putExtra("homework_id", homeworkId).putExtra("item_type", itemTypeId));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_word_handwriting);
        // The list must hold at least one word, because showWord reads words.get(0) right away.
        words = (ArrayList<ReciteWordEntity>) getIntent().getSerializableExtra("words");
        homeworkId = getIntent().getIntExtra("homework_id", 0);
        orderText = findViewById(R.id.tv_order);
        wordText = findViewById(R.id.tv_word);
        nextButton = findViewById(R.id.btn_next);
        signaturePad = findViewById(R.id.signaturePad);
        findViewById(R.id.tv_back).setOnClickListener(v -> finish());
        findViewById(R.id.btn_clear).setOnClickListener(v -> signaturePad.clear());
        nextButton.setOnClickListener(v -> recognize());
        AppAccount.uid = UUID.randomUUID().toString();
        EventBus.getDefault().register(this);
        showWord();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /** The next word to write: its place, its Chinese, a clean pad. */
    private void showWord() {
        // With 5 words and 4 results this shows 5/5 and the button reads 完成.
        orderText.setText((results.size() + 1) + "/" + words.size());
        wordText.setText(words.get(results.size()).chinese_text);
        nextButton.setText(results.size() == words.size() - 1 ? "完成" : "下一个");
        signaturePad.reset();
    }

    private void recognize() {
        String strokes = signaturePad.getPointString();
        // Stays disabled until onRecognized, so a second tap during recognition cannot record two
        // results for the same word.
        nextButton.setEnabled(false);
        new Thread(() -> {
            // Recognition runs on its own thread, and its answer goes back to the UI thread before
            // views or results are touched.
            String answer = LineRecognizer.recognizeLine("en", strokes, "", "all");
            runOnUiThread(() -> onRecognized(answer));
        }).start();
    }

    private void onRecognized(String answer) {
        nextButton.setEnabled(true);
        ReciteWordEntity word = words.get(results.size());
        HandwritingResultEntity result = new HandwritingResultEntity();
        result.id = word.id;
        // An exact comparison, so a difference in case or one extra letter makes the answer wrong.
        result.result = written(answer);
        result.answer = word.english_text;
        result.isCorrect = result.result.equals(word.english_text);
        results.add(result);
        if (results.size() < words.size()) {
            showWord();
            return;
        }
        HandwritingScoreEntity scoreEntity = new HandwritingScoreEntity();
        scoreEntity.homework_id = homeworkId;
        // A copy, so clearing results for a retry leaves the list already sent intact.
        scoreEntity.resultList = new ArrayList<>(results);
        for (HandwritingResultEntity each : results) {
            if (each.isCorrect) {
                scoreEntity.right_count++;
            }
        }
        scoreEntity.wrong_count = results.size() - scoreEntity.right_count;
        // An integer percent: 2 right out of 3 gives 66.
        scoreEntity.score = scoreEntity.right_count * 100 / results.size();
        HandwritingResultActivity.start(this, scoreEntity, true, null);
    }

    /** The recognised letters of an answer {"code": "0", "result": their codes, comma separated}; empty when none. */
    private static String written(String answer) {
        StringBuilder text = new StringBuilder();
        try {
            // A null answer is parsed as an empty object; its missing code then yields an empty
            // string.
            JSONObject json = new JSONObject(answer == null ? "{}" : answer);
            if ("0".equals(json.optString("code"))) {
                for (String code : json.getString("result").split(",")) {
                    // Each entry is one character code: 97 appends 'a'.
                    text.append((char) Integer.parseInt(code.trim()));
                }
            }
        } catch (JSONException | NumberFormatException e) {
            // Bad JSON or a non-numeric code drops the whole answer, not just the bad part.
            return "";
        }
        return text.toString();
    }

    /** What the pupil chose on the result: 1 write the words again; 2 back and 4 submitted close this page. */
    public void onEventMainThread(StudyActionEvent event) {
        // Starts again from the first word; showWord resets the pad.
        if (event.action == 1) {
            results.clear();
            showWord();
        } else if (event.action == 2 || event.action == 4) {
            finish();
        }
    }
}
