/*
 * Hosts the image fragment and drives the answer card through EventBus. AiResultEvent replaces the
 * answer list and counts, and AiTagIndexEvent highlights a tag and shows its answer. AiClearEvent
 * empties the state, and AiAnswerEvent makes the image fragment reload. shownIndex remembers the
 * open card so that a fresh result list can redraw it.
 */
package com.pelbelor.xxxx.aphone.english.activity.ai;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.english.entity.ai.AiAnswerEntity;
import com.pelbelor.xxxx.aphone.english.entity.ai.AiInfoEntity;
import com.pelbelor.xxxx.aphone.english.fragment.ai.AiAnswerFragmentNew;
import com.pelbelor.xxxx.aphone.english.fragment.ai.AiImageFragment;
import com.pelbelor.xxxx.aphone.entity.AiParaEntity;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import event.AiAnswerEvent;
import event.AiClearEvent;
import event.AiResultEvent;
import event.AiTagIndexEvent;
import zhl.common.base.BaseActivity;

/**
 * An AI-corrected photo: the photo with its tags (AiImageFragment), the counts, and the card of
 * the tapped tag's answer (AiAnswerFragmentNew). Without a record the local photo shows.
 */
public class AiResultActivity extends BaseActivity {
    private static final String EXTRA_RECORD_ID = "record_id";
    private static final String EXTRA_PARA = "ai_para";

    private AiParaEntity para;
    private AiImageFragment imageFragment;
    private List<AiAnswerEntity> answers = new ArrayList<>();
    /**
     * -1 means no answer card is shown; showAnswer sets the index and AiClearEvent resets it.
     */
    private int shownIndex = -1;
    private TextView countText;

    public static void start(Context context, int recordId, AiParaEntity para) {
        Intent intent = new Intent(context, AiResultActivity.class);
        intent.putExtra(EXTRA_RECORD_ID, recordId);
        intent.putExtra(EXTRA_PARA, para);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ai_result);
        countText = findViewById(R.id.tv_ai_count);
        int recordId = getIntent().getIntExtra(EXTRA_RECORD_ID, 0);
        para = (AiParaEntity) getIntent().getSerializableExtra(EXTRA_PARA);
        AiInfoEntity carry = null;
        // A missing extra defaults to 0, so both an absent id and a non-positive id take this
        // branch.
        if (recordId <= 0) {
            // no record of the photo: its correction did not come back, the photo shows as taken
            carry = new AiInfoEntity();
            carry.isTimeOut = true;
        }
        imageFragment = AiImageFragment.newInstance(recordId, para, carry);
        // commitNow adds the fragment before onCreate returns rather than on a later pass of the
        // main loop.
        getSupportFragmentManager().beginTransaction().add(R.id.fl_ai_image, imageFragment).commitNow();
        // Registered only after imageFragment exists, because the event handlers call it;
        // onDestroy unregisters.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // the fragment drops its answers when stopped, so each start loads the record again
        imageFragment.reload();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void onEventMainThread(AiResultEvent event) {
        answers = event.answers;
        countText.setText("正确 " + event.correctNum + "  错误 " + event.wrongNum + "  不支持 "
                + event.unSupportNum + "  漏答 " + event.missingNum);
        // Redraws the open card from the new list only if its index still falls inside it. For
        // example, with shownIndex 3 and a new list of 2 answers, the old card stays as it was.
        if (shownIndex >= 0 && shownIndex < answers.size()) {
            showAnswer(shownIndex);
        }
    }

    public void onEventMainThread(AiClearEvent event) {
        answers = new ArrayList<>();
        shownIndex = -1;
        countText.setText("暂无批改结果");
    }

    public void onEventMainThread(AiTagIndexEvent event) {
        imageFragment.highlightTag(event.index);
        // showAnswer indexes answers directly, so the event's index must lie within the list from
        // the last AiResultEvent.
        showAnswer(event.index);
    }

    public void onEventMainThread(AiAnswerEvent event) {
        imageFragment.reload();
    }

    private void showAnswer(int index) {
        shownIndex = index;
        // replace swaps out any previous card, so the container holds at most one answer fragment.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_ai_answer, AiAnswerFragmentNew.newInstance(answers.get(index), para))
                .commitNow();
    }
}
