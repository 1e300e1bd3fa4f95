/*
 * Loads one text's sentences through request 240, built from the ReadTextEntity passed at start,
 * and lists them with the first one selected. Tapping a row moves the selection and cancels any
 * recording. The rv_recorder view that the adapter hands to onItemSelected starts or stops
 * OralEvaluator on that sentence's English text. The scored result is written back onto the
 * sentence entity, so the redrawn list shows its score, stars and new recording. The shared
 * AudioPlayer plays the standard or the last recorded audio, and the page stops both player and
 * evaluator when it pauses.
 */
package com.pelbelor.xxxx.aphone.english.activity.recite;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.pelbelor.oraleval.OralEvaluator;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.activity.BaseStatisticsActivity;
import com.pelbelor.xxxx.aphone.english.entity.course.CourseResourceEntity;
import com.pelbelor.xxxx.aphone.english.adapter.recite.DetailListAdapter;
import com.pelbelor.xxxx.aphone.english.entity.recite.ArticleSentenceEntity;
import com.pelbelor.xxxx.aphone.entity.PCResult;
import com.pelbelor.xxxx.aphone.entity.ReadTextEntity;
import com.pelbelor.xxxx.aphone.util.AudioPlayer;
import com.pelbelor.xxxx.aphone.util.FivePointScoreAdjustUtil;

import java.util.List;

import zhl.common.base.BaseActivity;
import zhl.common.request.AbsResult;
import zhl.common.request.Request2;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.utils.JsonHp;

/** Reading a homework's text aloud: its sentences (240), the selected one is recorded and scored. */
public class ReciteArticleDetailEN extends BaseStatisticsActivity implements RequestCallback {
    private static final String EXTRA_INPUT_TYPE = "INPUT_TYPE";

    private ReadTextEntity readText;
    private DetailListAdapter adapter;
    private OralEvaluator evaluator;
    private final AudioPlayer player = AudioPlayer.getInstance();

    public static void start(Context context, ReadTextEntity data) {
        Intent intent = new Intent(context, ReciteArticleDetailEN.class);
        // Starting an activity from a context that is not an activity, such as the application
        // context, needs FLAG_ACTIVITY_NEW_TASK on Android.
        if (!(context instanceof BaseActivity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(EXTRA_INPUT_TYPE, data);
        context.startActivity(intent);
    }

    /** From a course homework: the sentences are read by the homework in data, so the course adds nothing. */
    public static void start(Context context, ReadTextEntity data, CourseResourceEntity course) {
        start(context, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recite_detail_en);
        readText = (ReadTextEntity) getIntent().getSerializableExtra(EXTRA_INPUT_TYPE);
        ((TextView) findViewById(R.id.tv_title)).setText(readText.name);
        findViewById(R.id.tv_back).setOnClickListener(v -> finish());
        evaluator = new OralEvaluator(getCacheDir());
        // read_type 2 picks reciting mode and any other value picks reading aloud. The list starts
        // with no data until request 240 answers.
        adapter = new DetailListAdapter(this, R.layout.recite_detail_list_item, null,
                readText.read_type == 2 ? RECITE_TYPE.TYPE_BEISONG : RECITE_TYPE.TYPE_LANGDU);
        adapter.setOnItemClickListener((a, view, position) -> select(position));
        // A tap on the iv_sound_oval view plays the sentence's standard audio. A tap on any other
        // child view plays last_audio_url, which onResult sets to the local path of the latest
        // recording.
        adapter.setOnItemChildClickListener((a, view, position) -> {
            ArticleSentenceEntity item = adapter.getItem(position);
            player.play(view.getId() == R.id.iv_sound_oval ? item.standard_audio_url : item.last_audio_url, null);
        });
        adapter.setListener(new DetailListAdapter.OnItemSelectListener() {
            @Override
            public void onItemSelected(BaseViewHolder helper, ArticleSentenceEntity item) {
                ((TextView) helper.getView(R.id.tv_recite_tips)).setText(evaluator.isRecording() ? "点击结束" : "点击录音");
                helper.getView(R.id.rv_recorder).setOnClickListener(v -> record(item));
            }

            @Override
            public void onItemViewReady(View view) {
            }
        });
        RecyclerView list = findViewById(R.id.rv_sentences);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        showLoadingDialog();
        execute(RequestFactory.create(240, readText.homework_id, readText.lesson_id, readText.module_id,
                readText.homework_item_type, readText.now_read_times), this);
    }

    private void select(int position) {
        // Any recording in progress is cancelled before the selection moves, so it doesn't keep
        // running against the old sentence.
        evaluator.cancel();
        List<ArticleSentenceEntity> items = adapter.getData();
        // Exactly one item ends up selected. A position outside the list leaves none selected.
        for (int i = 0; i < items.size(); i++) {
            items.get(i).isSelect = i == position;
        }
        adapter.notifyDataSetChanged();
    }

    private void record(ArticleSentenceEntity item) {
        // The same view toggles the recording: a tap while recording stops the evaluator instead
        // of starting a new one.
        if (evaluator.isRecording()) {
            evaluator.stop();
        } else {
            // Playback is stopped first so it doesn't play over the recording.
            player.stop();
            evaluator.start(item.english_text, new OralEvaluator.Listener() {
                @Override
                public void onResult(String json, String audioPath) {
                    PCResult result = JsonHp.getGson().fromJson(json, PCResult.class);
                    float score = 0;
                    // Each line score is divided by the count before it is added, which gives the
                    // mean. Two lines of 0.8 and 0.6 give 0.4 + 0.3 = 0.7, stored as last_score
                    // 70. An empty lines list leaves 0.
                    for (int i = 0; i < result.lines.size(); i++) {
                        score += result.lines.get(i).score / result.lines.size();
                    }
                    item.last_score = Math.round(score * 100);
                    item.starCount = FivePointScoreAdjustUtil.getStarCount(score, FivePointScoreAdjustUtil.EvaluationType.Emigrated);
                    item.last_yun_json = json;
                    item.last_audio_url = audioPath;
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onError(String message) {
                    // On error the sentence keeps its earlier score and recording; the redraw only
                    // refreshes the tip.
                    toast(message);
                    adapter.notifyDataSetChanged();
                }
            });
        }
        // Redraws at once so the selected row's tip matches the new recording state.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onSuccess(Request2 request, AbsResult result) {
        hideLoadingDialog();
        // Unchecked cast: the response body is taken as a list of ReadTextEntity.
        List<ReadTextEntity> texts = (List<ReadTextEntity>) result.getT();
        // Stops with a toast when the request failed (the server message) or brought no usable
        // first text ("暂无数据"). Only the first returned text's sentences are used.
        if (!result.getR() || texts == null || texts.isEmpty() || texts.get(0).user_sentence_data == null) {
            toast(result.getR() ? "暂无数据" : result.getMsg());
            return;
        }
        List<ArticleSentenceEntity> sentences = texts.get(0).user_sentence_data;
        // Each sentence gets its position label, for example "3/12" for the third of twelve, and
        // only the first starts selected.
        for (int i = 0; i < sentences.size(); i++) {
            sentences.get(i).tip = (i + 1) + "/" + sentences.size();
            sentences.get(i).isSelect = i == 0;
        }
        adapter.setNewData(sentences);
    }

    @Override
    public void onFailure(Request2 request, String msg) {
        // The loading dialog from onCreate is hidden on failure as well, or it would stay up.
        hideLoadingDialog();
        toast(msg);
    }

    @Override
    protected void onPause() {
        // Leaving the page stops playback and cancels recording so neither keeps running in the
        // background.
        player.stop();
        evaluator.cancel();
        super.onPause();
    }
}
