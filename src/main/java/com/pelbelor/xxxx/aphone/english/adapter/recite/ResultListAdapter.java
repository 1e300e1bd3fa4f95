package com.pelbelor.xxxx.aphone.english.adapter.recite;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.english.entity.recite.ArticleSentenceEntity;

import java.util.List;

/** The sentences of a recitation result, each with its label and a button that plays the pupil's recording. */
public class ResultListAdapter extends BaseQuickAdapter<ArticleSentenceEntity, BaseViewHolder> {

    public ResultListAdapter(Context context, int layoutResId, List<ArticleSentenceEntity> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ArticleSentenceEntity item) {
        helper.setText(R.id.tv_tip, item.tip)
                .setText(R.id.tv_content_en, item.english_text)
                .addOnClickListener(R.id.ll_audio_voice);
    }
}
