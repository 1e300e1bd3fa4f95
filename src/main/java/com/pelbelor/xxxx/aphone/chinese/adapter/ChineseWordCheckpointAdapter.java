package com.pelbelor.xxxx.aphone.chinese.adapter;

import android.graphics.Color;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.chinese.entity.ChineseWordCheckpoint;

/**
 * The row of a word book's checkpoints: each shows its name and its stars (one from a score of
 * 50, two from 70, three from 90); the selected one stands out, one not open yet is grey.
 */
public class ChineseWordCheckpointAdapter extends BaseQuickAdapter<ChineseWordCheckpoint, BaseViewHolder> {
    private int selectedPosition;
    private String selectedId;

    public ChineseWordCheckpointAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, ChineseWordCheckpoint item) {
        boolean selected = item.id != null && item.id.equals(selectedId);
        helper.setText(R.id.tv_checkpoint_name, item.name);
        helper.setTextColor(R.id.tv_checkpoint_name, item.study_status == 0 ? Color.GRAY : Color.BLACK);
        helper.itemView.setBackgroundColor(selected ? Color.parseColor("#FFE082") : Color.TRANSPARENT);
        helper.setImageResource(R.id.img1, item.score >= 50 ? R.drawable.ic_chinese_word_star2 : R.drawable.ic_chinese_word_star_nomal2);
        helper.setImageResource(R.id.img2, item.score >= 70 ? R.drawable.ic_chinese_word_star2 : R.drawable.ic_chinese_word_star_nomal2);
        helper.setImageResource(R.id.img3, item.score >= 90 ? R.drawable.ic_chinese_word_star2 : R.drawable.ic_chinese_word_star_nomal2);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    public void setSelectedId(String id) {
        selectedId = id;
    }

    /** Selects the checkpoint whose words are now shown. */
    public void setCurrentPosition(int position) {
        selectedPosition = position;
        ChineseWordCheckpoint item = getItem(position);
        selectedId = item != null ? item.id : null;
        notifyDataSetChanged();
    }

    /** The selected checkpoint's score so far, when better than the one it had. */
    public void updateScore(int score) {
        ChineseWordCheckpoint item = getItem(selectedPosition);
        if (item != null && score > item.score) {
            item.score = score;
            notifyItemChanged(selectedPosition);
        }
    }
}
