/*
 * Shows one English dictionary entry and lets the user collect it, step through a list of words,
 * and play pronunciations. onCreate binds the views, reads a ReqWordSearch from saved state or the
 * intent, and calls init, which configures the bottom bar, registers ViewModel observers and then
 * starts a lookup. Each lookup result is stored in wordResponse and rendered into the phonetic box
 * and a section container. Collect and cancel requests update wordResponse and the title icon,
 * then post an EventBus event so the calling screen can sync. Tag events from EventBus replace the
 * label section in place.
 */
package com.pelbelor.xxxx.aphone.common.activity.words;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.flexbox.FlexboxLayout;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.entity.ReqWordSearch;
import com.pelbelor.xxxx.aphone.common.entity.words.EngWordInfo;
import com.pelbelor.xxxx.aphone.common.entity.words.ReqCancelCollection;
import com.pelbelor.xxxx.aphone.common.entity.words.ReqCollection;
import com.pelbelor.xxxx.aphone.common.entity.words.RspEngWordInfo;
import com.pelbelor.xxxx.aphone.common.ui.words.EngLabelView;
import com.pelbelor.xxxx.aphone.common.ui.words.EtymaView;
import com.pelbelor.xxxx.aphone.common.ui.words.MeaningView;
import com.pelbelor.xxxx.aphone.common.ui.words.PhraseView;
import com.pelbelor.xxxx.aphone.common.ui.words.SentenceView;
import com.pelbelor.xxxx.aphone.common.ui.words.WordFormationView;
import com.pelbelor.xxxx.aphone.common.util.ImageLoader;
import com.pelbelor.xxxx.aphone.common.viewmodel.CollectionViewModel;
import com.pelbelor.xxxx.aphone.common.viewmodel.EngWordDetailViewModel;
import com.pelbelor.xxxx.aphone.common.viewmodel.MyNotebookViewModel;
import com.pelbelor.xxxx.aphone.common.viewmodel.Resource;

import favorevent.FavorEvent;

import events.CollectionAddedEvent;
import events.CollectionChangedEvent;
import events.NotebookDeletedEvent;
import events.TagsChangedEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import zhl.common.base.BaseActivity;

/**
 * 英语字典详情
 */
public class EngWordDetailActivity extends QKBaseAudioActivity {
    @BindView(R.id.nestedScrollView)
    NestedScrollView nestedScrollView;
    @BindView(R.id.imgView)
    ImageView imgView;
    @BindView(R.id.tv_word)
    TextView tvWord;
    @BindView(R.id.flex_box_layout)
    FlexboxLayout flexBoxLayout;
    @BindView(R.id.view_container)
    LinearLayout viewContainer;

    //前进后退
    @BindView(R.id.tv_word_pre)
    TextView tvWordPre;
    @BindView(R.id.tv_word_next)
    TextView tvWordNext;
    @BindView(R.id.view_bottom)
    LinearLayout viewBottom;

    private EngWordDetailViewModel wordDetailViewModel;
    private MyNotebookViewModel notebookViewModel;
    private CollectionViewModel collectionViewModel;
    /**
     * Latest lookup response, set by the wordInfo observer and changed later by collection results
     * and tag events; it is null until the first load arrives, which is why toggleCollection
     * checks it.
     */
    private RspEngWordInfo wordResponse;
    /**
     * True only when playback was started from a phonetic icon; sentence audio sets it false so
     * onPlayStarted does not animate a stale voiceView.
     */
    private boolean isVoicePlaying;

    /**
     * Phonetic speaker icon clicked most recently; its animation is stopped before another icon
     * takes its place.
     */
    private ImageView voiceView;//音频对应图片

    private EngLabelView labelView;//标签

    /**
     * Lookup parameters; when null, init returns early and no request is sent.
     */
    private ReqWordSearch searchRequest;
    /**
     * Index into searchRequest.wordIds, used only in type 2 (word list) mode.
     */
    private int wordIndex;//当前单词位置

    /**
     * Copies the current collection state into a FavorEvent, so it must run after wordResponse has
     * been updated. The source falls back to 4 when favorSource is zero or negative.
     */
    private FavorEvent buildFavorEvent() {
        //收藏事件
        FavorEvent favorEvent = new FavorEvent();
        favorEvent.collectionId = wordResponse.collection_id;
        favorEvent.ifCollection = wordResponse.if_collection;
        favorEvent.wordId = wordResponse.word_info.word_id;
        favorEvent.type = 1;//1：单词
        if (searchRequest.favorSource > 0) {
            favorEvent.source = searchRequest.favorSource;
        } else {
            favorEvent.source = 4;
        }
        return favorEvent;
    }

    /**
     * A collection_id above 0 means the word is already collected, so the click cancels it;
     * otherwise it adds it. Query searches (type 1) send word_info.id as the resource id, and
     * every other type sends word_info.word_id.
     */
    private void toggleCollection() {
        if (wordResponse != null && wordResponse.word_info != null) {
            EngWordInfo word_info = wordResponse.word_info;
            if (wordResponse.collection_id > 0) {
                cancelCollection(wordResponse.collection_id);
            } else {
                if (searchRequest.type == 1){
                    addCollection(word_info.id, word_info.word);
                } else {
                    addCollection(word_info.word_id, word_info.word);
                }
            }
        }
    }

    /**
     * Hiding the prev/next bar alone would leave an empty gap, so the scroll view's bottom margin
     * is also zeroed; the cast assumes the parent is a RelativeLayout.
     */
    private void hideBottomBar(){
        viewBottom.setVisibility(View.GONE);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) nestedScrollView.getLayoutParams();
        params.bottomMargin = 0;
        nestedScrollView.setLayoutParams(params);
    }

    /**
     * Must run before loadWord so the first result is observed. The response is stored before
     * showWordInfo because that method reads collection_id and tags from wordResponse.
     */
    private void observeViewModels() {
        wordDetailViewModel = ViewModelProviders.of(this).get(EngWordDetailViewModel.class);
        wordDetailViewModel.wordInfo.observe(this, info -> {
            wordResponse = info;
            showWordInfo(wordResponse.word_info);
        });
        wordDetailViewModel.getStatus().observe(this, res -> handleStatus(res));

        notebookViewModel = ViewModelProviders.of(this).get(MyNotebookViewModel.class);
        // When the delete succeeds, NotebookDeletedEvent is posted before the screen closes.
        notebookViewModel.getDeleteResult().observe(this, t -> {
            toast("删除成功");
            hideLoadingDialog();
            EventBus.getDefault().post(new NotebookDeletedEvent());
            finish();
        });
        notebookViewModel.getErrorResult().observe(this, res -> {
            hideLoadingDialog();
            toast(res.message);
        });
        collectionViewModel = ViewModelProviders.of(this).get(CollectionViewModel.class);
        // The loading dialog is hidden first, so it closes on both success and failure.
        collectionViewModel.addResult.observe(this, res -> {
            hideLoadingDialog();
            if (res.status == Resource.Status.SUCCESS) {
                updateCollectionIcon(true);
                toast("收藏成功");
                // wordResponse is updated before any event is built, because the events read these
                // fields.
                wordResponse.collection_id = res.data.collection_id;
                wordResponse.if_collection = 1;
                // Only one listener is notified, in priority order: from 1 posts
                // CollectionChangedEvent with the list position, from 2 posts a FavorEvent, and
                // otherwise a query search (type 1) posts CollectionAddedEvent keyed by
                // word_info.id. In any other case nothing is posted.
                if (searchRequest.from == 1){
                    //通知前一个页面收藏的更改
                    EventBus.getDefault().post(new CollectionChangedEvent(wordResponse.if_collection,
                            wordResponse.collection_id,searchRequest.position));
                }else if (searchRequest.from == 2){
                    EventBus.getDefault().post(buildFavorEvent());
                }else if (searchRequest.type == 1){
                    EventBus.getDefault().post(new CollectionAddedEvent(wordResponse.word_info.id,
                            wordResponse.if_collection,
                            wordResponse.collection_id));
                }
            } else {
                toast(res.message);
            }
        });
        // Mirrors addResult but resets collection_id and if_collection to 0; the same events are
        // posted, now carrying the uncollected state.
        collectionViewModel.cancelResult.observe(this, res -> {
            hideLoadingDialog();
            if (res.status == Resource.Status.SUCCESS) {
                toast("取消收藏成功");
                updateCollectionIcon(false);
                wordResponse.collection_id = 0;
                wordResponse.if_collection = 0;
                if (searchRequest.from == 1){
                    EventBus.getDefault().post(new CollectionChangedEvent(wordResponse.if_collection,
                            wordResponse.collection_id,searchRequest.position));
                }else if (searchRequest.from == 2){
                    EventBus.getDefault().post(buildFavorEvent());
                }else if (searchRequest.type == 1){
                    EventBus.getDefault().post(new CollectionAddedEvent(wordResponse.word_info.id,
                            wordResponse.if_collection,
                            wordResponse.collection_id));
                }
            } else {
                toast(res.message);
            }
        });
    }

    /**
     * A positive record_id takes priority over type. Type 2 reads wordIds[wordIndex], so wordIndex
     * has to be in range. When record_id is 0, type values other than 1, 2 and 3 send no request.
     */
    private void loadWord() {
        if (searchRequest.record_id > 0) {//根据记录ID查询
            wordDetailViewModel.searchByRecordId(searchRequest);
        } else {
            if (searchRequest.type == 1) { //根据查询词查询
                wordDetailViewModel.searchByQuery(new ReqWordSearch(searchRequest.query));
            } else if (searchRequest.type == 2) {//根据单词ID列表查询
                wordDetailViewModel.searchByWordId(new ReqWordSearch().setWordId(searchRequest.wordIds[wordIndex]));
            } else if (searchRequest.type == 3) {//根据wordId查询
                wordDetailViewModel.searchByWordId(new ReqWordSearch().setWordId(searchRequest.word_id));
            }
        }
    }

    /**
     * Clears the previous word's views first, because this runs on every load. Only the first
     * phonetics entry is used, adding a British ("英") and/or American ("美") item when that text is
     * non-empty. Otherwise a bare audio_url gets an icon with no label.
     */
    private void showPhonetics(EngWordInfo info) {
        flexBoxLayout.removeAllViews();
        if (info.phonetics != null && info.phonetics.size() > 0) {//一组英美音
            EngWordInfo.Phonetic phonetic = info.phonetics.get(0);
            String content;
            if (!TextUtils.isEmpty(phonetic.phone)) {
                content = "英";
                View view = createPhoneticView(content, phonetic.phone, phonetic.voice);
                flexBoxLayout.addView(view);
            }
            if (!TextUtils.isEmpty(phonetic.us_phone)) {
                content = "美";
                View view = createPhoneticView(content, phonetic.us_phone, phonetic.us_voice);
                flexBoxLayout.addView(view);
            }
        } else if (!TextUtils.isEmpty(info.audio_url)) {//一个发音
            View view = createPhoneticView(null, null, info.audio_url);
            flexBoxLayout.addView(view);
        }
    }

    private void updateCollectionIcon(boolean isCollected) {
        if (isCollected){
            titleRightImage.setImageResource(R.drawable.ic_collection_new_checked);
        }else {
            titleRightImage.setImageResource(R.drawable.ic_collection_new_default);
        }
    }

    /**
     * The icon starts unchecked and is corrected by showWordInfo once collection_id is known.
     */
    private void setupCollectionButton(){
        titleRightImage.setVisibility(View.VISIBLE);
        updateCollectionIcon(false);
        titleRightImage.setOnClickListener(v -> {
            toggleCollection();
        });
    }

    /**
     * Both loading indicators are hidden because the first load shows the loading view and
     * prev/next shows the dialog. Null info shows the empty view and stops.
     */
    private void showWordInfo(EngWordInfo info) {
        hideLoadingView();
        hideLoadingDialog();
        if (info == null) {
            showEmptyView();
            return;
        }
        if (wordResponse.collection_id > 0) {
            updateCollectionIcon(true);
        } else {
            updateCollectionIcon(false);
        }
        // The same screen is reused for prev/next, so scrolling back to the top keeps a new word
        // from opening mid-page.
        nestedScrollView.scrollTo(0, 0);
        //单词
        tvWord.setText(info.word);

        if (!TextUtils.isEmpty(info.image_url)) {
            imgView.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(EngWordDetailActivity.this, imgView, info.image_url);
        } else {
            imgView.setVisibility(View.GONE);
        }

        // Sections are rebuilt from scratch and appended in a fixed order: meanings, formation,
        // etymology, textbook sentences, bilingual sentences, phrases, tags.
        viewContainer.removeAllViews();

        //音标 一组英美音 一个发音
        showPhonetics(info);

        //释义
        if (info.meanings != null && info.meanings.size() > 0) {
            MeaningView meaningView = new MeaningView(this);
            viewContainer.addView(meaningView.setData(info.meanings));
        }

        //词汇构成
        if (info.word_formation != null && info.word_formation.size() > 0) {
            WordFormationView view = new WordFormationView(this);
            viewContainer.addView(view.setData(info.word_formation));
        }

        //词源
        if (info.etymas != null && info.etymas.size() > 0) {
            EtymaView view = new EtymaView(this);
            viewContainer.addView(view.setData(info.etymas));
        }

        //例句
        if (info.senetenses != null && info.senetenses.size() > 0) {
            SentenceView view = new SentenceView(this, "教材例句").setData(info.senetenses, info.word);
            view.setImageClickCallBack(audio -> {
                // Clearing the flag keeps onPlayStarted from animating a phonetic icon for
                // sentence audio.
                isVoicePlaying = false;
                playSound(audio);
            });
            viewContainer.addView(view);
        }

        //双语例句
        if (info.bilingual_senetenses != null && info.bilingual_senetenses.size() > 0) {
            SentenceView view = new SentenceView(this, "双语例句").setData(info.bilingual_senetenses, info.word);
            view.setImageClickCallBack(audio -> {
                isVoicePlaying = false;
                playSound(audio);
            });
            viewContainer.addView(view);
        }

        //常用短语
        if (info.phrases != null && info.phrases.size() > 0) {
            PhraseView view = new PhraseView(this);
            viewContainer.addView(view.setData(info.phrases, info.word));
        }

        //标签
        if (wordResponse != null && wordResponse.tags != null && wordResponse.tags.size() > 0) {
            labelView = new EngLabelView(context).setData(wordResponse.tags);
            viewContainer.addView(labelView);
        }

    }


    /**
     * Resets the icon to the static image only when its drawable is an AnimationDrawable, meaning
     * it is animating.
     */
    private void stopVoiceAnimation(ImageView voiceImg) {
        if (voiceImg != null) {
            try {
                Drawable imgDrawable = voiceImg.getDrawable();
                if (imgDrawable instanceof AnimationDrawable) {
                    AnimationDrawable mAnimationDrawable = (AnimationDrawable) imgDrawable;
                    mAnimationDrawable.stop();
                    voiceImg.setImageResource(R.drawable.ic_learn_word_voice_3);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * The collect button is set up before the null check, so it appears even without a request.
     * Types 1, 3 and 5 hide the prev/next bar. Type 2 starts at wordPosition and disables the
     * buttons at the ends: for example, with 3 ids and position 2 only "next" is disabled, and
     * with 1 id both are disabled.
     */
    private void init() {
        setupCollectionButton();
        setTitleText("单词详情");

        if (searchRequest == null) {
            return;
        }
        if (searchRequest.type == 1 || searchRequest.type == 3 || searchRequest.type == 5){
            hideBottomBar();
        }else if (searchRequest.type == 2){
            wordIndex = searchRequest.wordPosition;
            if (wordIndex == 0){
                tvWordPre.setEnabled(false);
            }
            if (searchRequest.wordIds.length == 1){
                tvWordPre.setEnabled(false);
                tvWordNext.setEnabled(false);
            }
            if (wordIndex == searchRequest.wordIds.length -1){
                tvWordNext.setEnabled(false);
            }
        }

        showLoadingView();
        prepareView();

        observeViewModels();
        loadWord();
    }

    public static void start(Context context, ReqWordSearch searchRequest) {
        Intent intent = new Intent(context, EngWordDetailActivity.class);
        intent.putExtra(KEY_FIRST, searchRequest);
        // Starting an Activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK; here any context that is not a BaseActivity gets the flag.
        if (!(context instanceof BaseActivity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Sends a single collection id; the outcome arrives through the cancelResult observer.
     */
    private void cancelCollection(int collectionId) {
        showLoadingDialog();
        ReqCancelCollection cancelCollection = new ReqCancelCollection();
        cancelCollection.addCollectionId(collectionId);
        collectionViewModel.cancelCollection(cancelCollection);
    }

    /**
     * Query searches use source 3; other types use favorSource when it is positive and 1
     * otherwise. For example, type 2 with favorSource 0 gives source 1. The outcome arrives
     * through addResult.
     */
    private void addCollection(int id, String content) {
        showLoadingDialog();
        ReqCollection reqCollection = new ReqCollection();
        reqCollection.type = 1;
        if (searchRequest.type == 1){
            reqCollection.source = 3;
        }else {
            if (searchRequest.favorSource > 0) {
                reqCollection.source = searchRequest.favorSource;
            } else {
                reqCollection.source = 1;
            }
        }
        reqCollection.resource_id = id;
        reqCollection.resource_content = content;
        collectionViewModel.addCollection(reqCollection);
    }

    /**
     * Key shared by the intent extra written in start and the bundle read in readArguments.
     */
    private static final String KEY_FIRST = "KEY_FIRST";

    /**
     * Prefers the saved-state bundle, falls back to the intent extras, and finally tries
     * getParcelableExtra directly if the bundle held no request.
     */
    private void readArguments(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            savedInstanceState = getIntent().getExtras();
        }
        if (savedInstanceState != null) {
            searchRequest = savedInstanceState.getParcelable(KEY_FIRST);
        }
        if (searchRequest == null) {
            searchRequest = getIntent().getParcelableExtra(KEY_FIRST);
        }
    }

    /**
     * Label and phonetic combine as name plus the phonetic in brackets: name "英" and phone "abc"
     * give "英[abc]". Null parts are skipped, so the audio_url fallback shows empty text.
     */
    private View createPhoneticView(String name, String phone, String voice) {
        View view = getLayoutInflater().inflate(R.layout.learn_eng_dictionary_phonetic_symbol_day, null);
        TextView tvContent = view.findViewById(R.id.tv_content);
        ImageView imgVoice = view.findViewById(R.id.img_voice);

        if (!TextUtils.isEmpty(voice)) {
            // Stops the previous icon's animation before recording this one, so at most one icon
            // animates. The flag is set so onPlayStarted animates it.
            imgVoice.setOnClickListener(v -> {//点击发音
                isVoicePlaying = true;
                stopVoiceAnimation(voiceView);
                voiceView = imgVoice;
                playSound(voice);
            });
            imgVoice.setVisibility(View.VISIBLE);
        } else {
            imgVoice.setVisibility(View.GONE);
        }
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(name)) {
            builder.append(name);
        }
        if (!TextUtils.isEmpty(phone)) {
            builder.append("[").append(phone).append("]");
        }
        tvContent.setText(builder.toString());
        return view;
    }

    /**
     * Repeats the lookup with the current searchRequest and wordIndex.
     */
    @Override
    protected void onReload() {
        super.onReload();
        loadWord();
    }

    @Override
    protected void onPlayStopped() {
        stopVoiceAnimation(voiceView);
    }

    @Override
    protected void onPlayStarted() {
        // Animates only playback started from a phonetic icon. The cast assumes
        // btn_audio_animation inflates to an AnimationDrawable.
        if (voiceView == null || !isVoicePlaying) {
            return;
        }
        voiceView.setImageResource(R.drawable.btn_audio_animation);
        AnimationDrawable animationDrawable = (AnimationDrawable) voiceView.getDrawable();
        animationDrawable.start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are bound before readArguments and init because init touches the bound views.
        // EventBus registration here is matched by unregister in onDestroy.
        super.onCreate(savedInstanceState);
        configFlag = false;
        setContentView(R.layout.learn_eng_wrod_detail_activity);
        ButterKnife.bind(this);

        readArguments(savedInstanceState);
        init();
        EventBus.getDefault().register(this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @OnClick({R.id.tv_word_next, R.id.tv_word_pre})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_word_next:
                // The index moves first and is then checked. For example, with 3 ids at index 1,
                // "next" makes it 2, which is the last index, so "next" is disabled, "prev" is
                // re-enabled and word 2 loads.
                wordIndex++;
                if (wordIndex < searchRequest.wordIds.length){
                    if (wordIndex == searchRequest.wordIds.length - 1){
                        tvWordNext.setEnabled(false);
                    }

                    if (!tvWordPre.isEnabled()){
                        tvWordPre.setEnabled(true);
                    }
                    showLoadingDialog();
                    loadWord();
                }
                break;
            case R.id.tv_word_pre:
                // Mirrors "next": reaching index 0 disables "prev" and re-enables "next" before
                // loading.
                wordIndex--;
                if (wordIndex >= 0){
                    if (wordIndex == 0){
                        tvWordPre.setEnabled(false);
                    }
                    if (!tvWordNext.isEnabled()){
                        tvWordNext.setEnabled(true);
                    }

                    showLoadingDialog();
                    loadWord();
                }

                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void quesLabelChangeEvent(TagsChangedEvent event) {//标签变更
        if (event.recordId == searchRequest.record_id) {
            if (labelView != null) {
                viewContainer.removeView(labelView);
            }
            if (event.tags != null && event.tags.size() > 0) {
                labelView = new EngLabelView(context).setData(event.tags);
                viewContainer.addView(labelView);
            }
            wordResponse.tags = event.tags;
        }
    }
}
