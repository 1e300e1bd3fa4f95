/*
 * Binds each sentence entity into a list row, where a selected row shows the recording panel and a
 * highlighted background and other rows hide the panel. For a selected row, convert calls the
 * listener's onItemSelected first, then updateSoundState, then updateContent and updateMedal, and
 * last onItemViewReady. The listener therefore sees the row both before and after its text and
 * medal are set. The reciteType given to the constructor is the only mode input. In TYPE_BEISONG
 * it hides the translation and standard-audio row for unscored sentences, and it disables
 * re-recording once a recording exists. The medal drawables are loaded once in the constructor.
 */
package com.pelbelor.xxxx.aphone.english.adapter.recite;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.english.activity.recite.RECITE_TYPE;
import com.pelbelor.xxxx.aphone.english.entity.recite.ArticleSentenceEntity;
import com.pelbelor.xxxx.aphone.util.RhymeHighlighter;

import text.AliasManager;

import java.util.List;

/**
 * Description :朗读详情adapter
 */
public class DetailListAdapter extends BaseQuickAdapter<ArticleSentenceEntity, BaseViewHolder> {

    private OnItemSelectListener listener;
    /**
     * The TYPE_LANGDU default is always replaced by the constructor argument.
     */
    private RECITE_TYPE reciteType = RECITE_TYPE.TYPE_LANGDU;

    /**
     * Star counts 4 and 3 get ic_medal_excellent, 2 and 1 get ic_medal_good, and any other count
     * gets ic_medal_poor.
     */
    private Drawable medalExcellent, medalExcellentAlt, medalGood, medalGoodAlt, medalPoor;

    public DetailListAdapter(Context context, int layoutResId, @Nullable List<ArticleSentenceEntity> data, RECITE_TYPE reciteType) {
        super(layoutResId, data);
        // Loaded before the adapter can bind any row, so updateMedal never sees these fields
        // unset.
        loadMedals(context);
        this.reciteType = reciteType;
    }

    private void loadMedals(Context context) {
        medalExcellent = ContextCompat.getDrawable(context, R.drawable.ic_medal_excellent); // 4星
        medalExcellentAlt = ContextCompat.getDrawable(context, R.drawable.ic_medal_excellent); // 3星
        medalGood = ContextCompat.getDrawable(context, R.drawable.ic_medal_good); // 2星
        medalGoodAlt = ContextCompat.getDrawable(context, R.drawable.ic_medal_good); // 1星
        medalPoor = ContextCompat.getDrawable(context, R.drawable.ic_medal_poor); // 其他
    }

    /**
     * A null view is skipped. A disabled view is dimmed to half alpha and made unclickable, and
     * enabling restores full alpha, so the same call can flip a recycled view either way.
     */
    private void setViewEnabled(View view, boolean enabled) {
        if (view == null) {
            return;
        }

        if (enabled) {
            view.setAlpha(1.0f);
            view.setEnabled(true);
            view.setClickable(true);
        } else {
            view.setAlpha(0.5f);
            view.setEnabled(false);
            view.setClickable(false);
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, ArticleSentenceEntity item) {
        LinearLayout ll_item_content = helper.getView(R.id.ll_item_content);

        FrameLayout flRecordLayout;
        flRecordLayout = helper.getView(R.id.fl_record_layout);

        // Registered on every bind whatever the audio state, so clicks on disabled icons still
        // rely on setViewEnabled turning clickability off.
        helper.addOnClickListener(R.id.iv_sound_oval)
                .addOnClickListener(R.id.iv_sound_me);

        if (item.isSelect) {
            //设置内部控件
            if (listener != null) {
                // Runs before the panel is made visible and before content and medal are bound.
                listener.onItemSelected(helper, item);
            }
            updateSoundState(helper, item);
            flRecordLayout.setVisibility(View.VISIBLE);
            // 设置背景
            ll_item_content.setBackgroundResource(R.drawable.recite_item_en_select);

        } else {
            flRecordLayout.setVisibility(View.GONE);
            // 设置背景
            ll_item_content.setBackgroundResource(R.drawable.recite_item_en_normal);
        }

        TextView tv_tip = helper.getView(R.id.tv_tip);
        // 标号
        tv_tip.setText(item.tip);

        //内容
        updateContent(helper, item);

        //评分
        updateMedal(helper, item);

        if (item.isSelect && null != listener) {
            // Called last, so the listener gets a row whose content and medal are already filled
            // in.
            listener.onItemViewReady(helper.itemView);
        }

    }

    /**
     * The standard-audio pair is enabled only when standard_audio_url is non-empty, and the
     * own-recording pair only when last_audio_url is non-empty. The recorder controls are disabled
     * in a single case: a recording exists and the mode is TYPE_BEISONG.
     */
    public void updateSoundState(BaseViewHolder helper, ArticleSentenceEntity item) {

        if (!TextUtils.isEmpty(item.standard_audio_url)) {
            helper.addOnClickListener(R.id.iv_sound_oval);
            // 标准音频可用
            setViewEnabled(helper.getView(R.id.iv_sound_oval), true);
            setViewEnabled(helper.getView(R.id.tv_sound_oval), true);
        } else {
            // 标准音频不可用
            setViewEnabled(helper.getView(R.id.iv_sound_oval), false);
            setViewEnabled(helper.getView(R.id.tv_sound_oval), false);
        }

        if (!TextUtils.isEmpty(item.last_audio_url)) {
            // 背诵模式下重录不可用
            if (RECITE_TYPE.TYPE_BEISONG == this.reciteType) {
                setViewEnabled(helper.getView(R.id.tv_recite_tips), false);
                setViewEnabled(helper.getView(R.id.rv_recorder), false);
            } else {
                setViewEnabled(helper.getView(R.id.tv_recite_tips), true);
                setViewEnabled(helper.getView(R.id.rv_recorder), true);
            }

            helper.addOnClickListener(R.id.iv_sound_me);
            setViewEnabled(helper.getView(R.id.iv_sound_me), true);
            setViewEnabled(helper.getView(R.id.tv_sound_me), true);
        } else {
            // 我的录音不可用
            setViewEnabled(helper.getView(R.id.iv_sound_me), false);
            setViewEnabled(helper.getView(R.id.tv_sound_me), false);
            // 重录功能可用
            setViewEnabled(helper.getView(R.id.tv_recite_tips), true);
            setViewEnabled(helper.getView(R.id.rv_recorder), true);
        }
    }

    public void updateContent(BaseViewHolder helper, ArticleSentenceEntity item) {

        TextView tv_content_en = helper.getView(R.id.tv_content_en);
        LinearLayout ll_sound_ovall = helper.getView(R.id.ll_sound_oval);
        TextView tv_content_cn = helper.getView(R.id.tv_content_cn);

        // Unscored sentences get plain text. Once last_yun_json is present, the translation and
        // sound row are shown even in TYPE_BEISONG.
        if (TextUtils.isEmpty(item.last_yun_json)) {
            // 英文
            if (reciteType == RECITE_TYPE.TYPE_BEISONG) {
                // In TYPE_BEISONG the English line is whatever AliasManager.buildReciteText makes
                // from english_text and show_word, and the translation and standard-audio row are
                // hidden.
                tv_content_en.setText(AliasManager.buildReciteText(item.english_text, item.show_word));
                ll_sound_ovall.setVisibility(View.GONE);
                tv_content_cn.setVisibility(View.GONE);
            } else {
                tv_content_en.setText(item.english_text);
                ll_sound_ovall.setVisibility(View.VISIBLE);
                tv_content_cn.setVisibility(View.VISIBLE);
                // 中文
                tv_content_cn.setText(item.chinese_text);
            }
        } else {
            ll_sound_ovall.setVisibility(View.VISIBLE);
            tv_content_cn.setVisibility(View.VISIBLE);
            tv_content_cn.setText(item.chinese_text);
            // The English view is filled by RhymeHighlighter from the sentence text and
            // last_yun_json rather than by setText here.
            RhymeHighlighter.highlight(SpannableString.valueOf(item.english_text), item.last_yun_json, tv_content_en);
        }
    }

    public void setListener(OnItemSelectListener listener) {
        this.listener = listener;
    }

    public interface OnItemSelectListener {
        void onItemSelected(BaseViewHolder helper, ArticleSentenceEntity item);
        void onItemViewReady(View view);
    }

    public void updateMedal(BaseViewHolder helper, ArticleSentenceEntity item) {
        TextView tv_medal = helper.getView(R.id.tv_medal);

        // A last_score of -1 hides the medal entirely; any other value shows it.
        if (item.last_score == -1) {
            tv_medal.setVisibility(View.GONE);
        } else {
            tv_medal.setVisibility(View.VISIBLE);
            // Integer division, so a last_score of 8750 shows "87" and 99 shows "0".
            tv_medal.setText(String.valueOf(item.last_score / 100));
            // The background follows starCount, not the displayed score: 0, negatives or values
            // above 4 fall to the default medal.
            switch (item.starCount) {
                case 4:
                    tv_medal.setBackground(medalExcellent);
                    break;
                case 3:
                    tv_medal.setBackground(medalExcellentAlt);
                    break;
                case 2:
                    tv_medal.setBackground(medalGood);
                    break;
                case 1:
                    tv_medal.setBackground(medalGoodAlt);
                    break;
                default:
                    tv_medal.setBackground(medalPoor);
                    break;
            }
        }
    }

}
