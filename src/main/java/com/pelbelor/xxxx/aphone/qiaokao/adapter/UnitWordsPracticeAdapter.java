/*
 * Shows each WebWordInfo with its word, its meanings joined by a full-width semicolon, a voice
 * icon and a check box. The checked flag lives in each WebWordInfo, and the check box only mirrors
 * it. checkAll and checkImported change the flags across all the data and then rebind every row.
 */
package com.pelbelor.xxxx.aphone.qiaokao.adapter;

import android.widget.CheckBox;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.qiaokao.entity.WebWordInfo;

import java.util.List;

/**
 * 单元词汇选择列表：勾选框、单词、释义和发音图标（点击交给 item child click）。
 * The check box follows the word's checked flag and writes it back when toggled.
 */
public class UnitWordsPracticeAdapter extends BaseQuickAdapter<WebWordInfo, BaseViewHolder> {

    public UnitWordsPracticeAdapter(int layoutResId, List<WebWordInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final WebWordInfo item) {
        StringBuilder meaning = new StringBuilder();
        if (item.en_word_meaning_en_list != null) {
            for (WebWordInfo.EnWordMeaningEnListBean bean : item.en_word_meaning_en_list) {
                // The separator goes only between meanings: meanings A and B give "A；B", one
                // meaning stands alone, and a null or empty list gives an empty text.
                if (meaning.length() > 0) {
                    meaning.append("；");
                }
                meaning.append(bean.meaning);
            }
        }
        helper.setText(R.id.tv_word, item.english_text)
                .setText(R.id.tv_content, meaning.toString())
                .addOnClickListener(R.id.img_voice);
        CheckBox checkBox = helper.getView(R.id.cb_learn_word);
        // The old listener is removed first because views are recycled; otherwise setChecked would
        // fire the previous row's listener and write this state into another word.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(item.checked);
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> item.checked = isChecked);
    }

    /** Checks or unchecks every word. */
    public void checkAll(boolean checked) {
        for (WebWordInfo word : getData()) {
            word.checked = checked;
        }
        notifyDataSetChanged();
    }

    /**
     * On: checks exactly the words in the user's word book (if_collection 1). Off: unchecks them.
     */
    public void checkImported(boolean on) {
        for (WebWordInfo word : getData()) {
            // With on, words whose if_collection is 1 become checked and all others unchecked.
            // With off, only those words are unchecked and the rest keep their state. Any
            // if_collection other than 1 counts as not collected.
            boolean collected = word.if_collection == 1;
            if (on) {
                word.checked = collected;
            } else if (collected) {
                word.checked = false;
            }
        }
        notifyDataSetChanged();
    }
}
