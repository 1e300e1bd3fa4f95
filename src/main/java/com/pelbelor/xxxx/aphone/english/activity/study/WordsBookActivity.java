/*
 * Lists the words in the current user's word book, fetched page by page, and starts review or
 * word-detail screens from that list. loadWords sends request 792 for a page; on success it
 * appends the words to wordList, collects those marked important into importantWordList, and
 * redraws the views through refreshViews. Each onResume clears both lists and loads from page 0
 * again. Load-more steps pageIndex forward while the last page was full. The inner RvWordsAdapter
 * draws each word and plays one word's audio at a time through the AudioPlayer instance, keeping
 * the row icon's animation in step with playback.
 */
package com.pelbelor.xxxx.aphone.english.activity.study;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.activity.BaseStatisticsActivity;
import com.pelbelor.xxxx.aphone.databinding.ActivityWordsBookBinding;
import com.pelbelor.xxxx.aphone.download.DownloadManager2;
import com.pelbelor.xxxx.aphone.english.entity.recite.WordMeaningEntity;
import com.pelbelor.xxxx.aphone.entity.ReciteWordEntity;
import com.pelbelor.xxxx.aphone.util.AudioPlayer;
import com.pelbelor.xxxx.aphone.util.FileUtils;
import com.pelbelor.xxxx.aphone.util.audio.ZHLMediaPlayer;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import zhl.common.request.AbsResult;
import zhl.common.request.RequestCallback;
import zhl.common.request.Request2;
import zhl.common.request.RequestFactory;

public class WordsBookActivity extends BaseStatisticsActivity {

    private ActivityWordsBookBinding binding;
    private RvWordsAdapter adapter;
    /**
     * Both lists grow with each page and are cleared together in onResume; the adapter is built on
     * wordList itself.
     */
    private List<ReciteWordEntity> wordList = new ArrayList<>();
    private List<ReciteWordEntity> importantWordList = new ArrayList<>();

    /**
     * noMoreData stops load-more from asking for more pages after one comes back shorter than
     * pageSize.
     */
    private boolean hasImportant = false;
    private int pageIndex = 0;
    private final int pageSize = 20;
    private boolean noMoreData = false;

    /**
     * The pageIndex parameter hides the field, so the callbacks below compare the page asked for
     * with the field as it stands when the answer arrives.
     */
    private void loadWords(int pageIndex, int pageSize) {
        showLoadingDialog();
        // 792 is the request code of the word book page
        execute(RequestFactory.create(792, pageIndex, pageSize), new RequestCallback() {
            @Override
            public void onFailure(Request2 request, String msg) {
                hideLoadingDialog();
                // A failed later page moves the field back one step, but only if no newer request
                // has moved it meanwhile. For example, if page 2 fails while pageIndex is still 2,
                // it goes back to 1, so the next load-more asks for page 2 again.
                if (pageIndex > 0 && WordsBookActivity.this.pageIndex == pageIndex) {
                    WordsBookActivity.this.pageIndex--;
                }
                toast(msg);
            }

            @Override
            public void onSuccess(Request2 request2, AbsResult result) {
                hideLoadingDialog();
                if (result.getR()) {
                    switch (request2.getRequestCode()) {
                        case 792:
                            List<ReciteWordEntity> listWords = (List<ReciteWordEntity>) result.getT();
                            // An empty or null page leaves both lists and noMoreData as they were,
                            // but the adapter and views are still refreshed.
                            if (listWords != null && listWords.size() > 0) {
                                for (ReciteWordEntity words : listWords) {
                                    // Every fetched word is flagged as in the glossary before it
                                    // is stored and later handed to the review and detail screens.
                                    words.if_in_glossary = 1;
                                    if (words.if_importance == 1) {
                                        importantWordList.add(words);
                                    }
                                }
                                // With pageSize 20, a page of 20 words keeps paging open, while a
                                // page of 7 sets noMoreData so later load-more gestures only close
                                // the footer.
                                if (listWords.size() == pageSize) {
                                    noMoreData = false;
                                } else {
                                    noMoreData = true;
                                }
                                wordList.addAll(listWords);
                            }
                            // The adapter gets the accumulated wordList, so the rows show all
                            // pages loaded so far and not just this one.
                            adapter.setNewData(wordList);
                            refreshViews();
                            break;
                    }
                } else {
                    toast(result.getMsg());
                }
            }
        });

    }

    private void refreshViews() {
        if (wordList.size() > 0) {
            binding.srlWords.setVisibility(View.VISIBLE);
            binding.llEmpty.setVisibility(View.GONE);
            binding.rlReview.setVisibility(View.VISIBLE);
            if (wordList != null && wordList.size() > 0) {
                // The field hasImportant is set here from the whole loaded list. When an important
                // word is present, separate buttons for reviewing all words and only the important
                // ones replace the single review button.
                if (hasImportant = isHaveImportant(wordList)){
                    binding.tvReviewImportant.setVisibility(View.VISIBLE);
                    binding.tvReviewAll.setVisibility(View.VISIBLE);
                    binding.tvReview.setVisibility(View.INVISIBLE);
                } else {
                    binding.tvReviewImportant.setVisibility(View.INVISIBLE);
                    binding.tvReviewAll.setVisibility(View.INVISIBLE);
                    binding.tvReview.setVisibility(View.VISIBLE);
                }
            } else {
                binding.tvReviewImportant.setVisibility(View.INVISIBLE);
                binding.tvReviewAll.setVisibility(View.INVISIBLE);
                binding.tvReview.setVisibility(View.INVISIBLE);
            }
        } else {
            // An empty list hides the list and the review bar and shows the empty-state layout
            // with its tip text.
            binding.srlWords.setVisibility(View.GONE);
            binding.llEmpty.setVisibility(View.VISIBLE);
            binding.rlReview.setVisibility(View.GONE);
            binding.tvTip.setText("暂无单词");
        }
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, WordsBookActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void initComponentEvent() {
        binding.ivBack.setOnClickListener(this);
        binding.tvReview.setOnClickListener(this);
        binding.tvReviewAll.setOnClickListener(this);
        binding.tvReviewImportant.setOnClickListener(this);
        binding.srlWords.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {

            }
        });
        // A pull-to-refresh only ends the refresh animation; the data is reloaded in onResume, not
        // here.
        binding.srlWords.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {

                binding.srlWords.finishRefresh();
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // pageIndex is raised before the request is sent, and onFailure can lower it
                // again.
                if (!noMoreData) {
                    pageIndex++;
                    loadWords(pageIndex, pageSize);
                }
                // The footer is closed at once, without waiting for the request to finish.
                binding.srlWords.finishLoadMore();
            }
        });
    }

    @Override
    public void initComponentValue() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getBaseContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        binding.rvWords.setLayoutManager(linearLayoutManager);
        adapter = new RvWordsAdapter(wordList);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                // The detail screen gets the tapped word and every word after it. For example,
                // tapping index 3 of 10 rows passes rows 3 through 9, and tapping the last row
                // passes just that row.
                List<ReciteWordEntity> sublist = new ArrayList<>();
                if (i == baseQuickAdapter.getItemCount() - 1) {
                    ReciteWordEntity entity = (ReciteWordEntity) baseQuickAdapter.getItem(i);
                    sublist.add(entity);
                } else {
                    sublist.addAll(baseQuickAdapter.getData().subList(i, baseQuickAdapter.getItemCount()));
                }
                // The list is handed over through a static setter before the screen is started, so
                // the setter must be called first.
                WordIntroduceActivity.setWordEntityList(sublist);
                WordIntroduceActivity.start(context, 0, 0, 1);
            }
        });
        binding.rvWords.setAdapter(adapter);

    }

    /**
     * Returns true as soon as one entry has if_importance equal to 1; a null or empty list returns
     * false.
     */
    public boolean isHaveImportant(List<ReciteWordEntity> list){
        if (list != null && list.size()>0){
            for (ReciteWordEntity entity:list){
                if (entity.if_importance == 1){
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            // The plain button and the all-words button start the same review: a shuffled copy of
            // every loaded word, so wordList keeps its own order.
            case R.id.tv_review:
            case R.id.tv_review_all:
                //全部单词
                List<ReciteWordEntity> reviewList = new ArrayList<>();
                reviewList.addAll(wordList);
                Collections.shuffle(reviewList);

                ReviewWordActivity.setReviewList(reviewList);
                ReviewWordActivity.start(context, 0, 0, true);
                break;
            case R.id.tv_review_important:
                //重点词汇
                List<ReciteWordEntity> listImportant = new ArrayList<>();
                // Only the important words from the pages loaded so far are shuffled and reviewed.
                listImportant.addAll(importantWordList);
                Collections.shuffle(listImportant);
                ReviewWordActivity.setReviewList(listImportant);
                ReviewWordActivity.start(context, 0, 0, true);
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.activity_words_book, null, false);
        setContentView(binding.getRoot());

        initComponentEvent();
        initComponentValue();

    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops any word audio when the screen leaves the foreground, so playback does not go on
        // behind other screens.
        adapter.stopAudio();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A full reset happens only when words are already loaded. On a first visit the lists are
        // empty, and the load below uses the current pageIndex.
        if (wordList != null && wordList.size() > 0) {
            wordList.clear();
            importantWordList.clear();
            adapter.notifyDataSetChanged();
            pageIndex = 0;
        }
        loadWords(pageIndex, pageSize);
    }

    /**
     * Inner class, so it can call the activity's toast; it tracks one playing row at a time
     * through playingIcon and animation.
     */
    public class RvWordsAdapter extends BaseQuickAdapter<ReciteWordEntity, BaseViewHolder> {

        /**
         * The audio icon of the row now playing, or null if none; the click handler and the
         * playback listener both read it to restore the grey icon.
         */
        private ImageView playingIcon;
        private AnimationDrawable animation;
        private AudioPlayer player = AudioPlayer.getInstance();
        private String wordLabel = "单词";

        public RvWordsAdapter(@Nullable List<ReciteWordEntity> data) {
            super(R.layout.rv_words_item_layout, data);
        }

        private void playAudio(String audioUrl, int wordsId) {
            // Replaces the player's playback listener each time, so only the row that started the
            // latest playback gets the start, stop and finish callbacks.
            player.setPlaybackListener(new ZHLMediaPlayer.PlaybackListener() {

                @Override
                public void start() {
                    if (playingIcon != null) {
                        // The animated background is set first and then read back as an
                        // AnimationDrawable, so it is started on the drawable now attached to the
                        // icon.
                        playingIcon.setBackgroundResource(R.drawable.audio_play_animation);
                        animation = (AnimationDrawable) playingIcon.getBackground();
                        animation.start();
                    }
                }

                @Override
                public void stop() {
                    if (animation != null) {
                        animation.stop();
                    }
                    if (playingIcon != null) {
                        playingIcon.setBackgroundResource(R.drawable.icon_audio_play_gray);
                    }
                }

                @Override
                public void pause() {

                }

                @Override
                public void finish() {
                    if (animation != null) {
                        animation.stop();
                    }
                    if (playingIcon != null) {
                        playingIcon.setBackgroundResource(R.drawable.icon_audio_play_gray);
                    }
                }
            });
            if (!TextUtils.isEmpty(audioUrl)) {
                // Any current playback is stopped before the new clip starts, so two words never
                // overlap.
                player.stop();

                // prefer a downloaded local copy of the audio
                String path = DownloadManager2.buildFilePath(2, wordsId, audioUrl);
                // Plays the file at the built local path if it exists and the remote URL
                // otherwise; the finish callbacks are empty because the playback listener resets
                // the icon.
                if (FileUtils.exists(path)) {
                    player.play(path, new ZHLMediaPlayer.FinishCallback() {
                        @Override
                        public void finishCallback() {

                        }
                    });
                } else {
                    player.play(audioUrl, new ZHLMediaPlayer.FinishCallback() {
                        @Override
                        public void finishCallback() {

                        }
                    });
                }
            } else {
                toast("该" + wordLabel + "暂无音频资源");
            }
        }

        @Override
        protected void convert(BaseViewHolder holder, ReciteWordEntity item) {
            holder.setText(R.id.tv_words_name, item.english_text);
            // Each meaning becomes one line of part of speech, a tab, and the meaning, with lines
            // joined by newlines. For example, (n., apple) and (v., eat) give
            // "n.\tapple\nv.\teat". The tab is left out when the part of speech is empty.
            List<WordMeaningEntity> listMeanings = item.en_word_meaning_en_list;
            if (listMeanings != null && listMeanings.size() > 0) {
                for (int i = 0; i < listMeanings.size(); i++) {
                    StringBuffer buffer = new StringBuffer();
                    for (int j = 0; j < listMeanings.size(); j++) {
                        WordMeaningEntity subEntity = listMeanings.get(j);
                        buffer.append(subEntity.pos);
                        if (!TextUtils.isEmpty(subEntity.pos)) {
                            buffer.append("\t");
                        }
                        buffer.append(subEntity.meaning);
                        if (j != (listMeanings.size() - 1)) {
                            buffer.append("\n");
                        }
                    }
                    holder.setText(R.id.tv_words_description, buffer.toString());
                }
            } else {
                // Rows with no meanings get a blank description, so a recycled view does not keep
                // text from an earlier word.
                holder.setText(R.id.tv_words_description, "");
            }
            // The important tag is shown for any nonzero if_importance value.
            holder.setVisible(R.id.iv_tag_important, item.if_importance == 0 ? false : true);
            final ImageView ivAudio = holder.getView(R.id.iv_tag_audio);
            ivAudio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the icon of the row that is already playing stops it and clears
                    // playingIcon instead of playing the word again.
                    if (playingIcon != null && playingIcon == ((ImageView) holder.getView(R.id.iv_tag_audio)) && player.isPlaying()) {
                        player.stop();
                        playingIcon = null;
                        return;
                    }

                    // Otherwise, the previous row's animation is stopped and its icon set back to
                    // grey before this row takes over.
                    if (animation != null && animation.isRunning()) {
                        animation.stop();
                        animation = null;
                    }
                    if (playingIcon != null) {
                        playingIcon.setBackgroundResource(R.drawable.icon_audio_play_gray);
                        playingIcon = null;
                    }
                    // playingIcon must be set before playAudio, since the start callback animates
                    // whichever icon it holds.
                    playingIcon = (ImageView) holder.getView(R.id.iv_tag_audio);
                    playAudio(item.audio_url, item.id);
                }
            });
        }

        /**
         * Called from the activity's onPause; it stops the player but leaves playingIcon and the
         * animation for the stop callback to reset.
         */
        public void stopAudio() {
            if (player != null) {
                player.stop();
            }
        }

    }
}
