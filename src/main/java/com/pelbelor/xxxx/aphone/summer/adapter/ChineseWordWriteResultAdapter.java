/*
 * Binds one dictation row: the word, and a text color chosen from if_right.
 */
package com.pelbelor.xxxx.aphone.summer.adapter;

import android.graphics.Color;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.chinese.entity.RspDictationList;

/** A checkpoint's written words in its result: green when written right, red when wrong. */
public class ChineseWordWriteResultAdapter extends BaseQuickAdapter<RspDictationList, BaseViewHolder> {

    public ChineseWordWriteResultAdapter() {
        super(R.layout.item_chinese_word_write_result);
    }

    @Override
    protected void convert(BaseViewHolder helper, RspDictationList item) {
        helper.setText(R.id.tv_result_word, item.word);
        // if_right 1 and 0 get fixed colors; any other value is shown gray.
        helper.setTextColor(R.id.tv_result_word, item.if_right == 1 ? Color.parseColor("#2E7D32") : item.if_right == 0 ? Color.parseColor("#C62828") : Color.GRAY);
    }
}
