/*
 * Lists the studied words of a unit, each row with a button that adds the word to the word book or
 * removes it. updateWords filters the full list through shows(), which subclasses override, and
 * redraws when the view exists. Toggles change the word locally and report the change to the
 * listener the host sets.
 */
package com.pelbelor.xxxx.aphone.english.fragment.study;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.english.activity.study.ReciteUnitActivity;
import com.pelbelor.xxxx.aphone.entity.ReciteWordEntity;

import java.util.ArrayList;
import java.util.List;

import zhl.common.base.BaseFragment;

/** The unit's studied words (status 1-3), each with its word-book toggle. */
public class StudiedFragment extends BaseFragment {

    /**
     * Set straight on the instance by newInstance rather than stored in arguments; also used by
     * the subclass.
     */
    protected int bookId;
    protected int catalogId;
    private ReciteUnitActivity.OnWordStatusListener listener;
    private List<ReciteWordEntity> words = new ArrayList<>();
    private LinearLayout llWords;

    public static StudiedFragment newInstance(int bookId, int catalogId) {
        StudiedFragment fragment = new StudiedFragment();
        fragment.bookId = bookId;
        fragment.catalogId = catalogId;
        return fragment;
    }

    public void setOnWordStatusListener(ReciteUnitActivity.OnWordStatusListener listener) {
        this.listener = listener;
    }

    /**
     * Chooses which words this list keeps: here any status other than 0.
     */
    protected boolean shows(ReciteWordEntity word) {
        return word.learning_status != 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recite_words, container, false);
        llWords = view.findViewById(R.id.ll_words);
        // Draws words that updateWords received before the view existed.
        showWords();
        return view;
    }

    /**
     * Takes the unit's full word list each time and keeps only the words shows() accepts.
     */
    public void updateWords(List<ReciteWordEntity> all) {
        words.clear();
        for (ReciteWordEntity word : all) {
            if (shows(word)) {
                words.add(word);
            }
        }
        showWords();
    }

    private void showWords() {
        // Without a view, only the list is kept; onCreateView draws it later.
        if (llWords == null) {
            return;
        }
        // Rows are rebuilt from scratch on each call, so old rows never pile up.
        llWords.removeAllViews();
        for (ReciteWordEntity word : words) {
            View row = LayoutInflater.from(getContext()).inflate(R.layout.item_recite_word, llWords, false);
            ((TextView) row.findViewById(R.id.tv_word)).setText(word.english_text + "  " + (word.chinese_text == null ? "" : word.chinese_text));
            TextView tvBook = row.findViewById(R.id.tv_word_book);
            tvBook.setText(word.if_in_glossary == 1 ? "移出生词本" : "加入生词本");
            tvBook.setOnClickListener(v -> {
                // 0 adds the word to the book, 1 removes it
                int status = word.if_in_glossary == 1 ? 1 : 0;
                word.if_in_glossary = 1 - status;
                tvBook.setText(word.if_in_glossary == 1 ? "移出生词本" : "加入生词本");
                if (listener != null) {
                    // The listener gets the word id, the book id and the action code.
                    listener.onWordStatusChanged(word.id, bookId, status);
                }
            });
            llWords.addView(row);
        }
    }
}
