/*
 * Binds each recite word to a row showing a one-based number and its English text. The text is
 * coloured by the word's selection flag, and the collect button is labelled by the word's collect
 * value. The row area and the button are registered as child clicks, so the host's child-click
 * listener receives both.
 */
package com.pelbelor.xxxx.aphone.english.adapter;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.english.entity.course.CourseCatalogEntity;
import com.pelbelor.xxxx.aphone.entity.LWSettingEntity;
import com.pelbelor.xxxx.aphone.entity.ReciteWordEntity;

import java.util.List;

/**
 * The parent-read list: each word with its number, the
 * playing one highlighted, and its 收藏/取消收藏 button; a row and the button are child clicks.
 */
public class LWParentDuringNewAdapter extends BaseQuickAdapter<ReciteWordEntity, BaseViewHolder> {

    public LWParentDuringNewAdapter(int layoutResId, int subjectId, LWSettingEntity settings, List<CourseCatalogEntity> catalogs) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, ReciteWordEntity item) {
        // The number is the adapter position plus one, so the third row reads "3. " before its
        // word; a positive if_collect shows the cancel label.
        helper.setText(R.id.tv_word, (helper.getAdapterPosition() + 1) + ". " + item.english_text)
                .setTextColor(R.id.tv_word, ContextCompat.getColor(mContext, item.isSelect ? R.color.textColorPrimaryBlue : R.color.textColorPrimary))
                .setText(R.id.tv_add_collect, item.if_collect > 0 ? "取消收藏" : "收藏")
                .addOnClickListener(R.id.rl_word_info, R.id.tv_add_collect);
    }
}
