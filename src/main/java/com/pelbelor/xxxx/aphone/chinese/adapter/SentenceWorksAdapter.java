/*
 * Binds each work's author name, text, praise count and circular avatar into the fixed
 * sentence_works_item layout. The owning screen supplies the rows through setNewData.
 */
package com.pelbelor.xxxx.aphone.chinese.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.chinese.entity.SentenceWorksInfoEntity;
import com.pelbelor.xxxx.aphone.util.PlayCountFormatter;

/** Sentence works in a list (a rank tab, a user's works): the author, the text and the praises. */
public class SentenceWorksAdapter extends BaseQuickAdapter<SentenceWorksInfoEntity, BaseViewHolder> {

    public SentenceWorksAdapter() {
        super(R.layout.sentence_works_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, SentenceWorksInfoEntity item) {
        helper.setText(R.id.tv_name, item.real_name);
        helper.setText(R.id.tv_content, item.content);
        // praise_num is turned into display text by PlayCountFormatter rather than shown as a raw
        // number.
        helper.setText(R.id.tv_praise, PlayCountFormatter.format(item.praise_num));
        ImageView head = helper.getView(R.id.iv_head);
        // into(head) cancels an earlier load on a recycled row, so an avatar from one work never
        // shows up in another.
        Glide.with(head).load(item.avatar_url).apply(RequestOptions.circleCropTransform().placeholder(R.drawable.live_user_head)).into(head);
    }
}
