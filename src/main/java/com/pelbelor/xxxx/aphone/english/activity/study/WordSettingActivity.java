/*
 * Shows the word-study settings screen for the current user: the play count for each word's audio,
 * whether to add words to the word book automatically, and whether to move to the next word on its
 * own. onCreate first loads the three values from preferences into fields, then builds the views
 * from them. Each change from the dialog or a toggle updates the field, stores it under a key
 * suffixed with the current user id, and posts a WordSettingEvent through the default EventBus
 * carrying all three current values.
 */
package com.pelbelor.xxxx.aphone.english.activity.study;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import androidx.databinding.DataBindingUtil;

import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.activity.BaseStatisticsActivity;
import com.pelbelor.xxxx.aphone.databinding.ActivityWordSettingBinding;
import com.pelbelor.xxxx.aphone.english.dialog.PlayTimesSettingDialog;

import de.greenrobot.event.EventBus;

import event.WordSettingEvent;

import zhl.common.oauth.OauthApplicationLike;
import zhl.common.utils.PreferenceUtil;

public class WordSettingActivity extends BaseStatisticsActivity {

    private ActivityWordSettingBinding binding;

    /**
     * Play count used when nothing is stored yet for this user; playTimes starts from it and
     * initMetadata overwrites it.
     */
    private int defaultPlayTimes = 2;
    private int playTimes = defaultPlayTimes;
    private boolean addToWordBook = false;
    private boolean autoSwitchToNext = true;

    /**
     * Always sends the full set of values, not just the one that changed, so a subscriber can
     * replace its whole setting state from a single event.
     */
    private void postSettings(int playTimes, boolean addToWordBook, boolean autoSwitchToNext) {
        WordSettingEvent settingEvent = new WordSettingEvent();
        settingEvent.playTimes = playTimes;
        settingEvent.addToWordBook = addToWordBook;
        settingEvent.autoSwitchToNext = autoSwitchToNext;
        EventBus.getDefault().post(settingEvent);
    }

    /**
     * Each key is a fixed prefix plus the current user id, so different accounts on one device
     * keep separate settings; the fallbacks are 2 plays, no auto-add, and auto-advance on.
     */
    private void initMetadata() {
        playTimes = PreferenceUtil.getInt(context, "KEY_WORD_AUDIO_PLAY_TIMES" + OauthApplicationLike.getCurrentUserId(), defaultPlayTimes);
        addToWordBook = PreferenceUtil.getBoolean(context, "KEY_AUTO_JOIN_TO_WORD_BOOK" + OauthApplicationLike.getCurrentUserId(), false);
        autoSwitchToNext = PreferenceUtil.getBoolean(context, "KEY_AUTO_SWITCH_TO_NEXT" + OauthApplicationLike.getCurrentUserId(), true);
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, WordSettingActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void initComponentEvent() {
        binding.ivBack.setOnClickListener(this);
        binding.rlPlayTimes.setOnClickListener(this);
        String playString = playTimes + "次";
        binding.tvParaphraseTime.setText(playString);

        // The checked state is set before the listener is attached, so showing the stored value
        // neither writes it back nor posts an event.
        binding.tbAddToWordBook.setChecked(addToWordBook);
        binding.tbAddToWordBook.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Writes to preferences and posts at once, so any change takes effect while this
                // screen is still open.
                addToWordBook = b;
                PreferenceUtil.putBoolean(context, "KEY_AUTO_JOIN_TO_WORD_BOOK" + OauthApplicationLike.getCurrentUserId(), b);
                postSettings(playTimes, addToWordBook, autoSwitchToNext);
            }
        });
        binding.tbSwitchToNext.setChecked(autoSwitchToNext);
        binding.tbSwitchToNext.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                autoSwitchToNext = b;
                PreferenceUtil.putBoolean(context, "KEY_AUTO_SWITCH_TO_NEXT" + OauthApplicationLike.getCurrentUserId(), b);
                postSettings(playTimes, addToWordBook, autoSwitchToNext);
            }
        });
    }

    @Override
    public void initComponentValue() {
        binding.tvTitle.setText("设置");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_play_times:
                // A new dialog is created on each tap, and the listener writes the chosen count
                // straight into this activity's field and label.
                PlayTimesSettingDialog playTimesSettingDialog = PlayTimesSettingDialog.newInstance();
                playTimesSettingDialog.setOnPlayTimesSelectedListener(new PlayTimesSettingDialog.OnPlayTimesSelectedListener() {
                    @Override
                    public void onPlayTimesSelected(int times) {
                        WordSettingActivity.this.playTimes = times;
                        binding.tvParaphraseTime.setText(WordSettingActivity.this.playTimes + "次");
                        // The preference write comes before the post, so a subscriber that reads
                        // preferences directly already sees the new count.
                        PreferenceUtil.putInt(context, "KEY_WORD_AUDIO_PLAY_TIMES" + OauthApplicationLike.getCurrentUserId(), times);
                        postSettings(playTimes, addToWordBook, autoSwitchToNext);
                    }
                });
                playTimesSettingDialog.showDialog(getSupportFragmentManager());
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.activity_word_setting, null, false);
        setContentView(binding.getRoot());

        // initMetadata must run before initComponentEvent, since the label and both toggles are
        // filled from the fields it loads.
        initMetadata();
        initComponentEvent();
        initComponentValue();
    }
}
