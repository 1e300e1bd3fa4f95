/*
 * Shows a sentence module fetched with request 901 for the module id in the launch intent. Taps on
 * the pinecone, introduction and start views open dialogs built from that module. module stays
 * null until the first successful reply, and taps are ignored until then. refreshPineCone reloads
 * the module, and a NextLevelEvent on the EventBus closes the questions dialog.
 */
package com.pelbelor.xxxx.aphone.chinese.activity.sentences;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.chinese.dialog.SentenceCreateDialog;
import com.pelbelor.xxxx.aphone.chinese.dialog.SentenceExchangeCoinDialog;
import com.pelbelor.xxxx.aphone.chinese.dialog.SentenceIntroduceDialog;
import com.pelbelor.xxxx.aphone.chinese.entity.SentenceModuleEntity;

import java.util.ArrayList;

import de.greenrobot.event.EventBus;
import event.NextLevelEvent;
import zhl.common.request.AbsResult;
import zhl.common.request.Request2;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;

/**
 * A sentence module (901): the pupil's pinecones (tap: the exchange for coins), the coin ratio, the
 * introduction and the questions.
 */
public class SentencesHomeActivity extends BaseSentencesActivity implements RequestCallback {
    private static final String MODULE_ID_KEY = "module_id";
    private int moduleId;
    /**
     * The latest successful 901 reply; it feeds the header texts and every dialog.
     */
    private SentenceModuleEntity module;
    private TextView tvTitle;
    private TextView tvPinecone;
    private TextView tvCoinRatio;
    /**
     * Kept so that a NextLevelEvent can dismiss the dialog; it is cleared once dismissed.
     */
    private SentenceCreateDialog questionsDialog;

    public static void start(Context context, int moduleId) {
        Intent intent = new Intent(context, SentencesHomeActivity.class);
        intent.putExtra(MODULE_ID_KEY, moduleId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sentences_home);
        moduleId = getIntent().getIntExtra(MODULE_ID_KEY, 0);
        tvTitle = findViewById(R.id.tv_title);
        tvPinecone = findViewById(R.id.tv_pinecone);
        tvCoinRatio = findViewById(R.id.tv_coin_ratio);
        tvPinecone.setOnClickListener(this);
        findViewById(R.id.tv_introduce).setOnClickListener(this);
        findViewById(R.id.tv_start).setOnClickListener(this);
        // Registered here and unregistered in onDestroy, so events arrive only while the activity
        // lives.
        EventBus.getDefault().register(this);
        refreshPineCone();
    }

    @Override
    public void onClick(View v) {
        // Taps that come before the first reply do nothing and play no sound.
        if (module == null) {
            return;
        }
        playKeySound();
        if (v.getId() == R.id.tv_pinecone) {
            // pine_cone is divided by 100 with integer division, so 250 shows and passes 2;
            // onSuccess displays the same value.
            SentenceExchangeCoinDialog.newInstance(module.pine_cone / 100, module.coin_ratio).show(getSupportFragmentManager());
        } else if (v.getId() == R.id.tv_introduce) {
            SentenceIntroduceDialog.newInstance(module.audio_url, module.description).show(getSupportFragmentManager());
        } else if (v.getId() == R.id.tv_start && module.question_list != null && !module.question_list.isEmpty()) {
            // The flag is set on the entity held in module, so it stays set for later taps as
            // well.
            module.question_list.get(module.question_list.size() - 1).isLast = true;
            // The dialog's arguments get a new list holding the same question entities.
            questionsDialog = SentenceCreateDialog.newInstance(new ArrayList<>(module.question_list));
            questionsDialog.show(getSupportFragmentManager());
        }
    }

    /** Reads the module again: its pinecone count after an exchange. */
    public void refreshPineCone() {
        // Each call sends a fresh 901 request; onSuccess then replaces module and the texts.
        execute(RequestFactory.create(901, moduleId), this);
    }

    public void playExchangeSuccessSound() {
        playAgreeBigSound();
    }

    @Override
    public void onSuccess(Request2 request, AbsResult result) {
        // A false flag or an empty body shows the message as a toast and keeps the previous
        // module, if there is one.
        if (!result.getR() || result.getT() == null) {
            toast(result.getMsg());
            return;
        }
        module = (SentenceModuleEntity) result.getT();
        tvTitle.setText(module.title);
        tvPinecone.setText(getString(R.string.sentence_pinecone, module.pine_cone / 100));
        tvCoinRatio.setText(getString(R.string.sentence_coin_ratio, module.coin_ratio));
    }

    @Override
    public void onFailure(Request2 request, String msg) {
        toast(msg);
    }

    /** "下一关" after the last question: back to the module's home. */
    public void onEventMainThread(NextLevelEvent event) {
        // The null check covers events that arrive while no questions dialog is open.
        // dismissAllowingStateLoss avoids an exception if the activity's state has already been
        // saved.
        if (questionsDialog != null) {
            questionsDialog.dismissAllowingStateLoss();
            questionsDialog = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so that no event reaches a destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
