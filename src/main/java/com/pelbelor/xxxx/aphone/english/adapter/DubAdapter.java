/*
 * Shows each sentence of a dubbing in a recycler row and keeps one selected position, whose record
 * area is the only one visible. Tapping a row calls selectItem, which redraws the list. The next
 * bind of the selected row calls onSpeakPosition, and selectionTold stops that call from repeating
 * on later rebinds. Every English word becomes a clickable span that posts a translate event on
 * the EventBus with the word, its view and its character range.
 */
package com.pelbelor.xxxx.aphone.english.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.english.entity.dubbing.DubEntity;
import com.pelbelor.xxxx.aphone.ui.ProgressArc;
import com.pelbelor.xxxx.aphone.ui.RecorderVisulizerView;
import com.pelbelor.xxxx.aphone.ui.normal.TextView;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import de.greenrobot.event.EventBus;
import dubevent.TranslateWordEvent;

/**
 * The sentences of a dubbing: English (a tapped word asks for its translation) and Chinese text, the score once
 * dubbed; the chosen sentence shows its record row (original, record button, own recording, length, preview).
 */
public class DubAdapter extends RecyclerView.Adapter<DubAdapter.ViewHolder> {
    /**
     * Runs of letters and apostrophes count as words, so "don't stop!" yields "don't" and "stop",
     * while punctuation and digits stay plain.
     */
    private static final Pattern WORD = Pattern.compile("[A-Za-z']+");

    public interface OnSpeakListener {
        /** The sentence at position was chosen (its row bound). */
        void onSpeakPosition(ViewHolder holder, DubEntity dubEntity, int position);

        /**
         * Called when any row's preview view is tapped; no position is passed.
         */
        void previewClickListener();
    }

    private final Context context;
    private final SparseArray<DubEntity> entities;
    private final OnSpeakListener listener;
    /**
     * Position of the one row whose record layout shows; it starts at 0, so the first row is
     * chosen before any tap.
     */
    private int selected;
    /**
     * Stays false until the selected row has been bound and the listener told, so onSpeakPosition
     * fires once per selection rather than on each rebind.
     */
    private boolean selectionTold;
    private boolean videoPlaying;

    public DubAdapter(Context context, SparseArray<DubEntity> entities, OnSpeakListener listener, boolean homework,
                      String moduleName, String period) {
        this.context = context;
        this.entities = entities;
        this.listener = listener;
    }

    /**
     * Rebinds all rows when the position changes, or when the current selection has not been
     * reported yet. With row 2 already reported, selectItem(2) does nothing, while selectItem(3)
     * clears the flag so that row 3's bind reports it.
     */
    public void selectItem(int position) {
        if (position != selected || !selectionTold) {
            selected = position;
            selectionTold = false;
            notifyDataSetChanged();
        }
    }

    public void setVideoPlaying(boolean playing) {
        videoPlaying = playing;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_dub, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        DubEntity entity = entities.get(position);
        // The position is read at click time, because the holder may be bound to another position
        // by then.
        holder.itemView.setOnClickListener(v -> selectItem(holder.getAdapterPosition()));
        // The link movement method is what lets the clickable spans receive taps.
        holder.englishText.setMovementMethod(LinkMovementMethod.getInstance());
        holder.englishText.setText(clickableWords(entity.english_text, holder.englishText));
        holder.chineseText.setText(entity.chinese_text);
        // Times are in milliseconds: a sentence from 1200 to 3500 shows "2.3s", and Locale.US
        // keeps a dot as the decimal separator.
        holder.durationText.setText(String.format(Locale.US, "%.1fs", (entity.endTime - entity.startTime) / 1000f));
        holder.previewView.setOnClickListener(v -> listener.previewClickListener());
        refreshItem(holder, entity);
        holder.recordLayout.setVisibility(position == selected ? View.VISIBLE : View.GONE);
        // Reported only after the row's texts and visibility are set, so the holder the listener
        // gets already shows this sentence.
        if (position == selected && !selectionTold) {
            selectionTold = true;
            listener.onSpeakPosition(holder, entity, position);
        }
    }

    /** Shows the sentence's score and stars (hidden until it is dubbed). */
    public void refreshItem(ViewHolder holder, DubEntity entity) {
        // A negative score or an empty or null audio URL counts as not dubbed yet.
        if (entity.last_score < 0 || entity.last_audio_url == null || entity.last_audio_url.isEmpty()) {
            holder.scoreText.setVisibility(View.GONE);
            return;
        }
        // Five symbols, filled for the first starCount of them: starCount 3 gives ★★★☆☆.
        StringBuilder stars = new StringBuilder();
        for (int i = 0; i < 5; i++) {
            stars.append(i < entity.starCount ? '★' : '☆');
        }
        // Each score is divided by 100 as it goes into the string resource.
        holder.scoreText.setText(context.getString(R.string.dub_sentence_score, entity.last_score / 100, stars,
                entity.fluency / 100, entity.integrity / 100, entity.pronunciation / 100));
        holder.scoreText.setVisibility(View.VISIBLE);
    }

    private SpannableString clickableWords(String text, TextView view) {
        // A null English text gives an empty spannable, so the row shows no words and no spans.
        SpannableString spannable = new SpannableString(text == null ? "" : text);
        Matcher matcher = WORD.matcher(spannable);
        while (matcher.find()) {
            final String word = matcher.group();
            final int start = matcher.start();
            final int end = matcher.end();
            spannable.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    TranslateWordEvent event = new TranslateWordEvent(0);
                    event.word = word;
                    event.textView = view;
                    event.start = start;
                    event.end = end;
                    EventBus.getDefault().post(event);
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    @Override
    public int getItemCount() {
        // Positions are used as SparseArray keys when binding, so keys are expected to run from 0
        // to size minus one.
        return entities == null ? 0 : entities.size();
    }

    /**
     * Holds the row's views; the recording views are public so the listener that receives this
     * holder can work with them.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView englishText;
        public final TextView chineseText;
        public final TextView scoreText;
        public final TextView durationText;
        public final LinearLayout recordLayout;
        public final RecorderVisulizerView visualizerView;
        public final ProgressArc userArc;
        public final ProgressArc sysArc;
        final View previewView;

        ViewHolder(View itemView) {
            super(itemView);
            englishText = itemView.findViewById(R.id.tv_english);
            chineseText = itemView.findViewById(R.id.tv_chinese);
            scoreText = itemView.findViewById(R.id.tv_score);
            durationText = itemView.findViewById(R.id.tv_duration);
            recordLayout = itemView.findViewById(R.id.ll_record);
            visualizerView = itemView.findViewById(R.id.rv_recorder);
            userArc = itemView.findViewById(R.id.pa_progress_record);
            sysArc = itemView.findViewById(R.id.pa_progress_sys);
            previewView = itemView.findViewById(R.id.tv_preview);
        }
    }
}
