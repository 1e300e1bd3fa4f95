package com.pelbelor.xxxx.aphone.english.fragment.study;

import com.pelbelor.xxxx.aphone.entity.ReciteWordEntity;

/** The unit's words not studied yet (status 0). */
public class UnstudiedFragment extends StudiedFragment {

    public static UnstudiedFragment newInstance(int bookId, int catalogId) {
        UnstudiedFragment fragment = new UnstudiedFragment();
        fragment.bookId = bookId;
        fragment.catalogId = catalogId;
        return fragment;
    }

    @Override
    protected boolean shows(ReciteWordEntity word) {
        return word.learning_status == 0;
    }
}
