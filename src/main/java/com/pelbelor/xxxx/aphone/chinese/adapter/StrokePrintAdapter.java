/*
 * Every row uses the single animation JSON given to setData and freezes it at the end_frame of its
 * own stroke.
 */
package com.pelbelor.xxxx.aphone.chinese.adapter;

import com.airbnb.lottie.LottieAnimationView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.chinese.entity.StrokeOrderEntity;

import java.util.List;

/** The print sheet of a character: one cell a stroke, the character's animation stopped where that stroke ends. */
public class StrokePrintAdapter extends BaseQuickAdapter<StrokeOrderEntity.StrokeListBean, BaseViewHolder> {

    /**
     * Shared by all rows; it must be non-null when rows bind, because convert calls hashCode on
     * it.
     */
    private String json;

    public StrokePrintAdapter() {
        super(R.layout.item_stroke_print);
    }

    /**
     * Sets json before the new rows, so the rows bind against the matching character.
     */
    public void setData(List<StrokeOrderEntity.StrokeListBean> strokes, String json) {
        this.json = json;
        setNewData(strokes);
    }

    @Override
    protected void convert(BaseViewHolder helper, StrokeOrderEntity.StrokeListBean item) {
        LottieAnimationView view = helper.getView(R.id.lottie_stroke_print);
        // The cache key comes from the JSON's hash, so rows of one character share one parsed
        // animation, and another character gets a different key.
        view.setAnimationFromJson(json, "print" + json.hashCode());
        view.setFrame(item.end_frame);
    }
}
