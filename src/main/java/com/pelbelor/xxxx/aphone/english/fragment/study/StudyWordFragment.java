/*
 * Shows one word to study: its text and meaning, audio played a set number of times, and three
 * rating buttons. The play count comes from the arguments, but an activity-scoped
 * WordSettingViewModel can replace it. A rating is passed to the host's interaction, first to save
 * it and then to move to the next word.
 */
package com.pelbelor.xxxx.aphone.english.fragment.study;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;

import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.english.activity.study.StudyWordActivity;
import com.pelbelor.xxxx.aphone.english.fragment.study.viewmodel.WordSettingViewModel;
import com.pelbelor.xxxx.aphone.entity.ReciteWordEntity;
import com.pelbelor.xxxx.aphone.util.AudioPlayer;

import zhl.common.base.BaseFragment;

/**
 * One word of the study: its audio plays playTimes times when the page shows (or the word is
 * tapped); 认识/模糊/不认识 rate it 1/2/3, which the study uploads before it moves on.
 */
public class StudyWordFragment extends BaseFragment {

    private ReciteWordEntity word;
    private int playTimes;
    private StudyWordActivity.Interaction interaction;

    /**
     * interaction is held in a field, not in the bundle, so onCreate fetches it again when the
     * system recreates the fragment.
     */
    public static StudyWordFragment newInstance(ReciteWordEntity word, int playTimes, StudyWordActivity.Interaction interaction, int catalogId, boolean isLast) {
        StudyWordFragment fragment = new StudyWordFragment();
        Bundle args = new Bundle();
        args.putSerializable("word", word);
        args.putInt("playTimes", playTimes);
        fragment.setArguments(args);
        fragment.interaction = interaction;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        word = (ReciteWordEntity) requireArguments().getSerializable("word");
        playTimes = requireArguments().getInt("playTimes");
        if (interaction == null) {
            // recreated by the system: the study page that now hosts it takes the ratings
            interaction = ((StudyWordActivity) requireActivity()).getInteraction();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_study_word, container, false);
        ((TextView) view.findViewById(R.id.tv_word)).setText(word.english_text);
        ((TextView) view.findViewById(R.id.tv_meaning)).setText(word.chinese_text);
        // A tap plays the word again, as many times as playTimes holds at that moment.
        view.findViewById(R.id.tv_word).setOnClickListener(v -> play(playTimes));
        view.findViewById(R.id.btn_know).setOnClickListener(v -> submitFeelType(1));
        view.findViewById(R.id.btn_blurry).setOnClickListener(v -> submitFeelType(2));
        view.findViewById(R.id.btn_unknown).setOnClickListener(v -> submitFeelType(3));
        // The view model is scoped to the activity, so one setting reaches every word page.
        // LiveData hands over a value already set as soon as observing starts, before onResume
        // plays, so it replaces the count from the arguments.
        ViewModelProviders.of(requireActivity()).get(WordSettingViewModel.class).audioPlayTimes
                .observe(getViewLifecycleOwner(), times -> playTimes = times);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Plays on every resume, so returning to the page plays the word again.
        play(playTimes);
    }

    @Override
    public void onPause() {
        // Stops the shared player so this word's audio does not go on once the page is paused.
        AudioPlayer.getInstance().stop();
        super.onPause();
    }

    /**
     * Counts down through the completion callback: play(3) plays once, then play(2), then play(1);
     * play(0) stops. A count of zero or less plays nothing. A chain already running keeps its own
     * count when playTimes changes.
     */
    private void play(int times) {
        if (times > 0) {
            AudioPlayer.getInstance().play(word.audio_url, () -> play(times - 1));
        }
    }

    public void submitFeelType(int type) {
        // The rating is handed over for saving before the study moves on.
        interaction.submitWordLearningStatus(word, type);
        interaction.switchToNext(word, type);
    }
}
