/*
 * Lists the unit's unstudied words above two buttons that start StudyWordActivity, one for all
 * words and one for important words only. It reuses the parent's list logic through the shows()
 * override, and it tracks whether any word qualifies for each button so a button is enabled only
 * when it has words to study.
 */
package com.pelbelor.xxxx.aphone.english.fragment.study;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.english.activity.study.ReciteUnitActivity;
import com.pelbelor.xxxx.aphone.english.activity.study.StudyWordActivity;
import com.pelbelor.xxxx.aphone.entity.ReciteWordEntity;

import java.util.List;

/** The unit's words not studied yet (status 0); 全部学习 studies them all, 重点记忆 the important ones. */
public class UnstudiedFragment extends StudiedFragment {

    /**
     * Null until onCreateView runs, which enableButtons checks.
     */
    private View btnStudyAll;
    private View btnStudyImportant;
    /**
     * Both flags are false until the first updateWords, so the buttons start disabled.
     */
    private boolean anyWord;
    private boolean importantWord;

    public static UnstudiedFragment newInstance(int bookId, int catalogId) {
        UnstudiedFragment fragment = new UnstudiedFragment();
        fragment.bookId = bookId;
        fragment.catalogId = catalogId;
        return fragment;
    }

    /**
     * The parent's updateWords calls this override, so only status 0 words are listed.
     */
    @Override
    protected boolean shows(ReciteWordEntity word) {
        return word.learning_status == 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_unstudied_words, container, false);
        ((ViewGroup) view.findViewById(R.id.fl_words)).addView(super.onCreateView(inflater, container, savedInstanceState));
        btnStudyAll = view.findViewById(R.id.btn_study_all);
        btnStudyImportant = view.findViewById(R.id.btn_study_important);
        btnStudyAll.setOnClickListener(v -> study(StudyWordActivity.MODE_STUDY_ALL, ReciteUnitActivity.REQUEST_CODE_STUDY_ALL));
        btnStudyImportant.setOnClickListener(v -> study(StudyWordActivity.MODE_STUDY_IMPORTANCE, ReciteUnitActivity.REQUEST_CODE_STUDY_IMPORTANT));
        // Applies flags from any updateWords call made before the view existed.
        enableButtons();
        return view;
    }

    @Override
    public void updateWords(List<ReciteWordEntity> all) {
        // Fills and redraws the list first; the flags below are then worked out again from the
        // full list.
        super.updateWords(all);
        anyWord = false;
        importantWord = false;
        for (ReciteWordEntity word : all) {
            // Flags accumulate with |=: one unstudied word with if_importance 1 among three
            // unstudied words sets both flags true.
            anyWord |= shows(word);
            importantWord |= shows(word) && word.if_importance == 1;
        }
        enableButtons();
    }

    /** The study needs a word to study: 全部学习 any unstudied one, 重点记忆 an important one. */
    private void enableButtons() {
        // No view yet: onCreateView applies the flags later.
        if (btnStudyAll == null) {
            return;
        }
        btnStudyAll.setEnabled(anyWord);
        btnStudyImportant.setEnabled(importantWord);
    }

    private void study(int mode, int requestCode) {
        Intent intent = new Intent(getActivity(), StudyWordActivity.class);
        intent.putExtra(StudyWordActivity.KEY_BOOK_ID, bookId);
        intent.putExtra(StudyWordActivity.KEY_CATALOG_ID, catalogId);
        intent.putExtra(StudyWordActivity.KEY_STUDY_MODE, mode);
        // Started from the activity, so the result and request code go to the activity's
        // onActivityResult, not to this fragment.
        requireActivity().startActivityForResult(intent, requestCode);
    }
}
