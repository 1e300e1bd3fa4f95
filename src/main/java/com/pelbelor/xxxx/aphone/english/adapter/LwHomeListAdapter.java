/*
 * Binds each course unit to a row showing its title, its word count, its words joined into one
 * line, and a check mark. The multi-choose flag is read only at bind time, so after setMultiChoose
 * the rows change only once they are bound again.
 */
package com.pelbelor.xxxx.aphone.english.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.english.entity.course.CourseCatalogEntity;
import com.pelbelor.xxxx.aphone.entity.ReciteWordEntity;

/**
 * The dictation home's units: name, word count and words; in multi-choose mode a check mark
 * shows whether the unit is chosen.
 */
public class LwHomeListAdapter extends BaseQuickAdapter<CourseCatalogEntity, BaseViewHolder> {
    private boolean multiChoose;

    public LwHomeListAdapter(int subjectId, boolean multiChoose, int itemWidth, int layoutResId) {
        super(layoutResId);
        this.multiChoose = multiChoose;
    }

    public void setMultiChoose(boolean multiChoose) {
        this.multiChoose = multiChoose;
    }

    @Override
    protected void convert(BaseViewHolder helper, CourseCatalogEntity item) {
        StringBuilder words = new StringBuilder();
        if (item.word_list != null) {
            for (ReciteWordEntity word : item.word_list) {
                // Words are separated by two spaces with none before the first, so [cat, dog]
                // becomes "cat  dog"; a null list leaves the line empty.
                words.append(words.length() > 0 ? "  " : "").append(word.english_text);
            }
        }
        // The English unit name is used unless it is empty, otherwise the Chinese one. setGone
        // shows tv_check only while multiChoose is true.
        helper.setText(R.id.tv_unit_name, TextUtils.isEmpty(item.catalog_en_text) ? item.catalog_zh_text : item.catalog_en_text)
                .setText(R.id.tv_word_count, "共" + item.word_count + "个")
                .setText(R.id.tv_words, words)
                .setGone(R.id.tv_check, multiChoose)
                .setText(R.id.tv_check, item.isChecked ? "✔" : "");
    }
}
