/*
 * Lists example sentences under a title fixed when the view is made. Each setData call rebuilds
 * the content. For each sentence it adds a row: the English with the word highlighted, taking the
 * free width, plus a 24 dp speaker icon when the sentence has audio. The Chinese line goes below
 * the row. Tapping an icon hands that sentence's audio_url to the ImageClickCallBack, which is
 * looked up at tap time. It may therefore be set before or after setData, and when none is set the
 * tap is ignored.
 */
package com.pelbelor.xxxx.aphone.common.ui.words;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.entity.words.EngWordInfo;

import java.util.List;

/**
 * 例句（教材例句 / 双语例句）：英文句子（其中的单词高亮）、中文翻译，有音频的句子带播放图标，
 * 点图标把音频地址交给 ImageClickCallBack。
 */
public class SentenceView extends LinearLayout {

    public interface ImageClickCallBack {
        void onImageClick(String audioUrl);
    }

    private final String title;
    private ImageClickCallBack imageClickCallBack;

    public SentenceView(Context context, String title) {
        super(context);
        this.title = title;
        setOrientation(VERTICAL);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad / 2, pad, pad / 2);
    }

    public void setImageClickCallBack(ImageClickCallBack callBack) {
        this.imageClickCallBack = callBack;
    }

    public SentenceView setData(List<EngWordInfo.Sentence> list, String word) {
        removeAllViews();
        addView(WordViewStyle.title(getContext(), title));
        // 24 dp turned into pixels: at density 3.0 the icon is 72 by 72 px.
        int iconSize = (int) (24 * getResources().getDisplayMetrics().density);
        for (final EngWordInfo.Sentence item : list) {
            LinearLayout row = new LinearLayout(getContext());
            row.setOrientation(HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            TextView english = WordViewStyle.line(getContext(), WordViewStyle.highlight(item.english, word), WordViewStyle.COLOR_TITLE, 15);
            // Zero width with weight 1 lets the text fill whatever the icon leaves, so a long
            // sentence wraps instead of pushing the icon off the row.
            row.addView(english, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            // Sentences without audio get no icon, and their text takes the whole row.
            if (!TextUtils.isEmpty(item.audio_url)) {
                ImageView voice = new ImageView(getContext());
                voice.setImageResource(R.drawable.ic_voice);
                voice.setOnClickListener(v -> {
                    if (imageClickCallBack != null) {
                        imageClickCallBack.onImageClick(item.audio_url);
                    }
                });
                row.addView(voice, new LayoutParams(iconSize, iconSize));
            }
            addView(row);
            // The translation is added only when it is non-empty, so a sentence may take one or
            // two lines.
            if (!TextUtils.isEmpty(item.chinese)) {
                addView(WordViewStyle.line(getContext(), item.chinese, WordViewStyle.COLOR_BODY, 14));
            }
        }
        return this;
    }
}
