/*
 * Plays a dictation word list aloud for a parent, one word at a time. The word list, catalogs,
 * subject id and settings arrive in the launch bundle. When both SoundPool samples have loaded, a
 * countdown animation runs, then a start clip plays, then the words play in turn. Each word plays
 * repeatCount times; after that either a timer or the play button moves to the next word. Shared
 * counters (index, repeatIndex) are read and changed by three Handlers and the audio callbacks.
 * After the last word, the spent time is stored, a study record is sent and the result screen
 * opens.
 */
package com.pelbelor.xxxx.aphone.english.activity.course;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.airbnb.lottie.LottieAnimationView;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.activity.BaseStatisticsActivity;
import com.pelbelor.xxxx.aphone.download.DownloadManager2;
import com.pelbelor.xxxx.aphone.english.adapter.LWParentDuringNewAdapter;
import com.pelbelor.xxxx.aphone.english.entity.course.CourseCatalogEntity;
import com.pelbelor.xxxx.aphone.entity.HomeworkPicSingleton;
import com.pelbelor.xxxx.aphone.entity.LWAddCollectParamsEntity;
import com.pelbelor.xxxx.aphone.entity.LWDataSingleton;
import com.pelbelor.xxxx.aphone.entity.LWSettingEntity;
import com.pelbelor.xxxx.aphone.entity.ReciteWordEntity;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.util.audio.ZHLMediaPlayer;
import com.pelbelor.xxxx.aphone.util.StatisticsUtil;
import com.pelbelor.xxxx.aphone.util.homework.HomeworkTimer;
import com.pelbelor.xxxx.aphone.util.AudioPlayer;
import com.pelbelor.xxxx.aphone.util.FileUtils;
import com.pelbelor.xxxx.aphone.util.DensityUtil2;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import event.ActivityDestroyEvent;
import event.HomeworkStopEvent;

import zhl.common.request.AbsResult;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Request2;
import zhl.common.utils.PreferenceUtil;

/***
 * 听写列表（家长版）
 */
public class LWParentDuringActivity extends BaseStatisticsActivity {
    /**
     * Gap between repeated plays of the same word, used by onAudioFinished.
     */
    private static final long PLAY_DELAY_MS = 1500L;
    @BindView(R.id.tv_back)
    TextView tvBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_play)
    TextView tvPlay;
    @BindView(R.id.mask)
    View mask;
    @BindView(R.id.rv_list)
    RecyclerView rvList;
    @BindView(R.id.animation_countdown)
    LottieAnimationView mAnimationCountdown;
    @BindView(R.id.rl_title)
    RelativeLayout rlTitle;

    /**
     * Built in initComponentEvent from subjectId, settings and catalogList, so those must already
     * be read from the bundle.
     */
    private LWParentDuringNewAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * Number of fully visible rows, measured once when the countdown ends; highlightWord uses it
     * to pick how far to scroll.
     */
    private int visibleCount;

    private List<ReciteWordEntity> wordList = new ArrayList<>();
    private int subjectId = -1;
    /**
     * Default settings, replaced in initComponentValue by whatever the bundle holds under
     * LW_SETTING_ENTITY_KEY.
     */
    private LWSettingEntity settings = new LWSettingEntity(3000L, 1, 1);
    private List<CourseCatalogEntity> catalogs = new ArrayList<>();
    /**
     * Copy of wordList in playback order, shuffled when play_order is 2; index, highlighting and
     * collect clicks all address this list, not wordList.
     */
    private List<ReciteWordEntity> displayWords = new ArrayList<>();
    private List<CourseCatalogEntity> catalogList;

    private String unitName = "单词";
    public static final String SUBJECT_ID_KEY = "SUBJECT_ID_KEY";
    public static final String LW_SETTING_ENTITY_KEY = "LW_SETTING_ENTITY_KEY";
    /**
     * Overwritten with displayWords.size() when the countdown ends; compared with index to detect
     * the last word.
     */
    private int wordCount = 5;
    private static final long NEXT_DELAY_MS = 1500L;
    private AudioPlayer audioPlayer = AudioPlayer.getInstance();
    private long interval = 3000L;
    private int repeatCount = 1;
    private int playOrder = 1;
    private SoundPool soundPool;
    private static final String TURN_PAGE_SOUND_KEY = "TURN_PAGE_SOUND";
    private static final String COUNT_DOWN_SOUND_KEY = "COUNT_DOWN_SOUND";
    private Map<String, Integer> soundIds;
    /**
     * Counts finished SoundPool loads so the countdown starts only after every registered sample
     * is ready.
     */
    private int loadedSoundCount = 0;
    /**
     * Count of words started so far, so the current word is displayWords[index - 1]; moveToNext
     * raises it before each word plays.
     */
    private int index = 0;
    /**
     * Plays done for the current word; reset to 0 when a new word starts and raised by playWord.
     */
    private int repeatIndex = 0;
    private boolean manualMode = false;//手动模式
    /**
     * Three separate handlers let the word-start delay, the repeat delay and the turn-page delay
     * each be cancelled on their own.
     */
    private Handler nextHandler = new Handler();
    private Handler audioHandler = new Handler();
    private Handler turnHandler = new Handler();
    private Runnable nextRunnable = new Runnable() {
        @Override
        public void run() {
            playCurrentWord();
        }
    };

    private HomeworkTimer timer = new HomeworkTimer();

    /**
     * Packs the arguments into a Bundle stored under the "bundle" extra, which initComponentValue
     * reads back. The lists are cast to Serializable, so a list type that is not Serializable
     * fails here with a ClassCastException.
     */
    public static void start(Context context, List<CourseCatalogEntity> catalogs, List<ReciteWordEntity> words, int subjectId, LWSettingEntity entity) {
        Intent intent = new Intent(context, LWParentDuringActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt(SUBJECT_ID_KEY, subjectId);
        bundle.putSerializable("WORD_LIST_KEY", (Serializable) words);
        bundle.putSerializable("UNIT_LIST_KEY", (Serializable) catalogs);
        bundle.putSerializable(LW_SETTING_ENTITY_KEY, entity);
        intent.putExtra("bundle", bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lw_parent_during_layout);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        ButterKnife.bind(this);

        // Value setup must run first: it fills wordList, settings and catalogList, which
        // initComponentEvent hands to the adapter.
        initComponentValue();
        initComponentEvent();
    }

    @Override
    public void initComponentEvent() {
        adapter = new LWParentDuringNewAdapter(R.layout.lw_parent_during_item_layout, subjectId, settings,catalogList);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvList.setLayoutManager(layoutManager);
        rvList.setAdapter(adapter);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter quickAdapter, View view, int position) {
                // Tapping a row restarts playback at that row. Repeats of the current word are
                // marked used up, every pending post on the three handlers is dropped, and audio
                // is stopped. Setting index to the row and then calling playCurrentWord (which
                // adds one) makes that row the current word; for example, tapping position 4 sets
                // index to 5 and plays displayWords[4].
                if (view.getId() == R.id.rl_word_info) {
                    repeatIndex = repeatCount;
                    turnHandler.removeCallbacksAndMessages(null);
                    audioHandler.removeCallbacksAndMessages(null);
                    nextHandler.removeCallbacksAndMessages(null);
                    audioPlayer.stop();
                    index = position;
                    playCurrentWord();
                } else if(view.getId() == R.id.tv_add_collect){
                    ReciteWordEntity entity = displayWords.get(position);
                    // An if_collect above zero means the word is already collected, so the tap
                    // removes it; otherwise it is added.
                    if(entity.if_collect > 0){
                        cancelCollect(position);
                    }else{
                        StatisticsUtil.trackAddCollect(entity.english_text);
                        addCollect(position);
                    }
                }
            }
        });

        // wordList keeps the received order, which submitStudyRecord reads for its first word;
        // only the displayed copy is shuffled.
        displayWords.clear();
        displayWords.addAll(wordList);
        if (settings.play_order == 2) {
            Collections.shuffle(displayWords);
        }
        adapter.setNewData(displayWords);
    }

    @Override
    public void initComponentValue() {
        timer.start();

        soundIds = new HashMap<>();
        // Up to 10 streams on the music stream, matching setVolumeControlStream in onCreate.
        soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 5);
        soundIds.put(TURN_PAGE_SOUND_KEY, soundPool.load(this, R.raw.wlw_turn_page, 1));
        soundIds.put(COUNT_DOWN_SOUND_KEY, soundPool.load(this, R.raw.countdownmp3, 1));
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                loadedSoundCount++;
                // With the two samples registered above, the countdown animation starts on the
                // second completed load, whatever each load's status.
                if (loadedSoundCount == soundIds.size()) {
                    mAnimationCountdown.playAnimation();
                }
            }
        });

        mAnimationCountdown.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (soundPool != null) {
                    soundPool.play(soundIds.get(COUNT_DOWN_SOUND_KEY), 0.5f, 0.7f, 3, 0, 1.0f);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                try {
                    // Counts fully visible rows from the first and last fully visible positions;
                    // for example, rows 0 through 5 give 6.
                    visibleCount = layoutManager.findLastCompletelyVisibleItemPosition() - layoutManager.findFirstCompletelyVisibleItemPosition() + 1;
                    wordCount = displayWords.size();

                    audioPlayer.stop();
                    // The start clip is read from assets; only after it finishes is the mask
                    // hidden and the first word started. An IOException here leaves the mask up
                    // and no word playing.
                    AssetFileDescriptor assetFileDescriptor = getAssets().openFd("wordslisten_start.mp3");
                    audioPlayer.play(assetFileDescriptor, new ZHLMediaPlayer.FinishCallback() {
                        @Override
                        public void finishCallback() {
                            mask.setVisibility(View.GONE);

                            playCurrentWord();
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        if (LWParentDuringActivity.this.getIntent() != null && LWParentDuringActivity.this.getIntent().hasExtra("bundle")) {
            Bundle bundle = getIntent().getBundleExtra("bundle");
            wordList = (List<ReciteWordEntity>) bundle.getSerializable("WORD_LIST_KEY");
            catalogList = (List<CourseCatalogEntity>) bundle.getSerializable("UNIT_LIST_KEY");
            subjectId = bundle.getInt(SUBJECT_ID_KEY);

            settings = (LWSettingEntity) bundle.getSerializable(LW_SETTING_ENTITY_KEY);
            // Without a settings entry, interval, repeatCount and playOrder keep their field
            // defaults.
            if (settings != null) {
                interval = settings.interval;
                // an interval of Long.MAX_VALUE means the next word is chosen by hand
                if (interval == Long.MAX_VALUE) {
                    manualMode = true;
                }
                repeatCount = settings.repeat_count;
                playOrder = settings.play_order;
            }
        }

        // In manual mode the play button becomes a next-word button instead of pause/continue.
        if (manualMode) {
            tvPlay.setText("下一题");
        }

        // The title and the unit word used in toasts are set only for the English and Chinese
        // subject ids; other ids keep the default unit name.
        if (this.subjectId != -1 && wordList != null) {
            if (subjectId == SubjectEnum.ENGLISH.getSubjectId()) {
                tvTitle.setText(getString(R.string.lw_title_en));
                unitName = "单词";
            } else if (subjectId == SubjectEnum.CHINESE.getSubjectId()) {
                tvTitle.setText(getString(R.string.lw_title_cn));
                unitName = "汉字";
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // The homework timer runs only between onResume and onPause, and finishPractice reads its
        // total.
        timer.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        timer.resume();
    }

    @OnClick({R.id.tv_back, R.id.tv_play})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                notifyHomeworkStop();
                finish();
                break;
            case R.id.tv_play:
                // In manual mode, a press within 1000 ms of the last accepted one is ignored. Once
                // index equals wordCount the last word has started, so the press finishes the
                // practice. Otherwise pending posts and audio are cleared and the next word
                // starts.
                if(manualMode){
                    if (!DensityUtil2.isFastClick(R.id.tv_next, 1000L)) {
                        if (index == wordCount) {
                            finishPractice();
                        } else {
                            repeatIndex = repeatCount;
                            turnHandler.removeCallbacksAndMessages(null);
                            audioHandler.removeCallbacksAndMessages(null);
                            nextHandler.removeCallbacksAndMessages(null);
                            audioPlayer.stop();
                            playCurrentWord();
                        }

                    }
                }else{
                    // In automatic mode the button toggles. A selected state means paused:
                    // continuing lowers index by one so playCurrentWord raises it back and replays
                    // the interrupted word. For example, index 3 becomes 2, then 3 again, and
                    // displayWords[2] replays. Pausing stops and releases the shared player and
                    // clears every handler.
                    if (tvPlay.isSelected()) {
                        tvPlay.setSelected(false);
                        tvPlay.setText(getString(R.string.lw_parent_during_pause));
                        index--;
                        playCurrentWord();
                    } else {
                        tvPlay.setSelected(true);
                        tvPlay.setText(getString(R.string.lw_parent_during_continue));
                        stopAllPlayback();
                    }
                }
                break;
        }
    }

    /**
     * Moves the highlight at once, but delays the audio by NEXT_DELAY_MS. The posted runnable
     * reads index when it runs, so it plays whatever word is current at that moment.
     */
    private synchronized void playCurrentWord() {
        moveToNext();

        nextHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                repeatIndex = 0;
                playWord(displayWords.get(index - 1).audio_url, displayWords.get(index - 1).id);
            }
        }, NEXT_DELAY_MS);
    }

    private void moveToNext() {
        index++;
        // Reaching wordCount marks the last word; in manual mode the button then reads as finish
        // instead of next.
        if (index == wordCount) {
            if (manualMode) {
                tvPlay.setText("完成");
            }
        } else {
            if (manualMode) {
                tvPlay.setText("下一题");
            }
        }
        highlightWord(index - 1);
    }

    /**
     * Marks only the given row as selected and redraws the whole list. When that row is the last
     * fully visible one, the list scrolls ahead by visibleCount - 2 rows. For example, with 6
     * visible rows, highlighting row 5 scrolls to row 9 so the following words come into view. A
     * negative target skips the scroll.
     */
    private void highlightWord(int position) {
        if(displayWords == null || displayWords.isEmpty()){
            return;
        }
        for (int i = 0; i < displayWords.size(); i++) {
            if (i == position) {
                displayWords.get(i).isSelect = true;
            } else {
                displayWords.get(i).isSelect = false;
            }
        }
        adapter.notifyDataSetChanged();
        int last = layoutManager.findLastCompletelyVisibleItemPosition();
        if (last == position) {
            position = position + (visibleCount - 2);
            if (position >= 0) {
                rvList.smoothScrollToPosition(position);
            }
        }
    }

    private void playWord(final String url, final int wordId) {
        // Raised before playback, so onAudioFinished sees the count including this play.
        repeatIndex++;

        if (!TextUtils.isEmpty(url)) {
            audioPlayer.stop();

            // A downloaded copy at the path DownloadManager2 builds for this url is played if it
            // exists; otherwise the url itself is passed to the player.
            String path = DownloadManager2.buildFilePath(2, 0L, url);
            if (FileUtils.exists(path)) {
                audioPlayer.play(path, new ZHLMediaPlayer.FinishCallback() {
                    @Override
                    public void finishCallback() {
                        onAudioFinished(url,wordId);
                    }
                }, audioPlayer.getDuration());
            } else {
                audioPlayer.play(url, new ZHLMediaPlayer.FinishCallback() {
                    @Override
                    public void finishCallback() {
                        onAudioFinished(url,wordId);
                    }
                }, audioPlayer.getDuration());
            }
        } else {
            // With no url, only a toast is shown and no finish callback is registered, so nothing
            // schedules a repeat or the next word from here.
            toast("该" + unitName + "暂无音频资源");
        }
    }

    private void onAudioFinished(final String url,final int wordId){
        // Replays until repeatIndex reaches repeatCount; with repeatCount 2 the first finish gives
        // 1 < 2 and replays, and the second gives 2 and moves on.
        if (repeatIndex < repeatCount) {
            audioHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    playWord(url, wordId);
                }
            }, PLAY_DELAY_MS);
        } else {
            // After the last word's final play, automatic mode plays the turn sound and finishes
            // after interval; earlier words schedule nextRunnable after interval. Manual mode
            // schedules nothing and waits for the button.
            if (index == wordCount) {
                if (!manualMode) {
                    playTurnSound();

                    turnHandler.removeCallbacksAndMessages(null);
                    turnHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finishPractice();

                        }
                    }, interval);
                }
            } else {
                if (!manualMode) {
                    playTurnSound();

                    turnHandler.postDelayed(nextRunnable, interval);
                }
            }
        }
    }

    private void playTurnSound() {
        // soundPool is nulled in onDestroy, so a late callback after destruction plays nothing.
        if (soundPool != null) {
            soundPool.play(soundIds.get(TURN_PAGE_SOUND_KEY), 1, 1, 0, 0, 1);
        }
    }

    private void finishPractice() {
        // The timer is paused before its spent time is copied into the shared singleton, so the
        // stored cost is fixed at this moment.
        timer.pause();
        HomeworkPicSingleton.getInstance().cost_time = timer.getSpendTime();

        submitStudyRecord();

        finish();
        // The result screen gets displayWords in playback order, with any collect changes made on
        // this screen.
        LWResultActivity.start(this, catalogList, displayWords, subjectId, settings);
    }

    private void submitStudyRecord(){
        int keyFrom = 0;
        int studyStyle = 0;
        int catalog_id = 0;
        String catalog_name = "";
        // The source code is 8 for English and 9 for Chinese; only Chinese reads a study style,
        // from a preference keyed by the current user id, defaulting to 0.
        if(subjectId == SubjectEnum.ENGLISH.getSubjectId()){
            keyFrom = 8;
        }else if(subjectId == SubjectEnum.CHINESE.getSubjectId()){
            keyFrom = 9;

            studyStyle = PreferenceUtil.getInt(context , "KEY_SHOW_DICBTN" + OwnApplicationLike.getUserInfo().user_id ,0);
        }

        // With catalogs present, the first catalog's id and name are sent, the name preferring the
        // English text and falling back to the Chinese one. Without catalogs, the first word's
        // catalog is used, and only if that word is flagged as needing a study commit. Both
        // callbacks ignore the result.
        if(catalogList != null && catalogList.size() > 0){
            catalog_id = catalogList.get(0).catalog_id;
            catalog_name = !TextUtils.isEmpty(catalogList.get(0).catalog_en_text) ? catalogList.get(0).catalog_en_text : catalogList.get(0).catalog_zh_text;
            execute(RequestFactory.create(719 , catalog_id, catalog_name , keyFrom , subjectId ,studyStyle , 0), new RequestCallback() {
                @Override
                public void onSuccess(Request2 request, AbsResult result) {
                }

                @Override
                public void onFailure(Request2 request, String message) {
                }
            });
        }else if(wordList != null && wordList.size() > 0){
            ReciteWordEntity reciteWordEntity = wordList.get(0);
            catalog_id = reciteWordEntity.catalog_id;
            catalog_name = reciteWordEntity.catalog_en_text;
            if(reciteWordEntity.isNeedCommitStudy){
                execute(RequestFactory.create(719 , catalog_id, catalog_name , keyFrom , subjectId ,studyStyle , 0), new RequestCallback() {
                    @Override
                    public void onSuccess(Request2 request, AbsResult result) {
                    }

                    @Override
                    public void onFailure(Request2 request, String message) {
                    }
                });
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The stop event is posted after the default back handling has already begun finishing the
        // screen.
        super.onBackPressed();

        notifyHomeworkStop();
    }

    private void addCollect(final int position) {
        showLoadingDialog();
        final ReciteWordEntity reciteWordEntity = displayWords.get(position);
        // Grade and volume come from the shared list data unless the word came from the collection
        // list, where the word's own values are used.
        int grade = LWDataSingleton.getInstance().grade;
        int volume = LWDataSingleton.getInstance().volume;
        if(reciteWordEntity.isFromCollect){
            grade = reciteWordEntity.grade;
            volume = reciteWordEntity.volume;
        }

        LWAddCollectParamsEntity paramsEntity = new LWAddCollectParamsEntity(grade, volume, subjectId, reciteWordEntity.catalog_id, reciteWordEntity.material_id, reciteWordEntity.english_text, reciteWordEntity.audio_url);
        Request2 request2 = RequestFactory.create(662, paramsEntity);
        execute(request2, new RequestCallback() {

            @Override
            public void onSuccess(Request2 request, AbsResult response) {
                hideLoadingDialog();
                if (response.getR()) {
                    //收藏成功弹框
                    DensityUtil2.showLayoutToast(LWParentDuringActivity.this, R.layout.lw_add_collect_success_layout);

                    // Only the tapped row's flag and view are updated; syncCollectState copies the
                    // flag into the catalog word lists.
                    displayWords.get(position).if_collect = 1;
                    //局部刷新收藏按钮
                    adapter.notifyItemChanged(position);

                    syncCollectState(reciteWordEntity.material_id, 1);
                } else {
                    toast(response.getMsg());
                }
            }

            @Override
            public void onFailure(Request2 request, String errorMsg) {
                hideLoadingDialog();
                toast(errorMsg);
            }
        });
    }

    private void cancelCollect(final int position) {
        final ReciteWordEntity reciteWordEntity = displayWords.get(position);
        showLoadingDialog();
        List<Integer> list = new ArrayList<>();
        list.add(reciteWordEntity.material_id);
        // The removal request takes a list of material ids; here it always holds the one tapped
        // word.
        execute(RequestFactory.create(663, subjectId, list), new RequestCallback() {
            @Override
            public void onSuccess(Request2 request, AbsResult response) {
                hideLoadingDialog();
                if (response.getR()) {
                    //取消收藏成功弹框
                    DensityUtil2.showLayoutToast(LWParentDuringActivity.this, R.layout.lw_cancel_success_layout);

                    displayWords.get(position).if_collect = 0;
                    //局部刷新收藏按钮
                    adapter.notifyItemChanged(position);

                    syncCollectState(reciteWordEntity.material_id, 0);
                } else {
                    toast(response.getMsg());
                }
            }

            @Override
            public void onFailure(Request2 request, String errorMsg) {
                hideLoadingDialog();
                toast(errorMsg);
            }
        });
    }

    /**
     * Sets the collect flag on every word in every catalog's word_list whose material_id matches,
     * so duplicates across catalogs all change. Null or empty lists are skipped.
     */
    private void syncCollectState(int materialId , int ifCollect){
        if(catalogList != null && !catalogList.isEmpty()){
            for (CourseCatalogEntity list : catalogList) {
                List<ReciteWordEntity> words_list = list.word_list;
                if(words_list != null && !words_list.isEmpty()){
                    for (ReciteWordEntity reciteWord : words_list) {
                        int reciteId = reciteWord.material_id ;
                        if(reciteId == materialId){
                            reciteWord.if_collect = ifCollect;
                        }
                    }
                }
            }
        }
    }

    private void stopAllPlayback() {
        // Acts on the shared AudioPlayer singleton, so it stops audio started through any holder
        // of that instance.
        AudioPlayer.getInstance().stop();
        AudioPlayer.getInstance().release();
        audioHandler.removeCallbacksAndMessages(null);
        nextHandler.removeCallbacksAndMessages(null);
        if(turnHandler != null){
            turnHandler.removeCallbacksAndMessages(null);
        }
    }

    private void notifyHomeworkStop() {
        // When the shared singleton holds a positive homeworkId, no HomeworkStopEvent is posted.
        if(HomeworkPicSingleton.getInstance().homeworkId > 0){
            return;
        }
        EventBus.getDefault().post(new HomeworkStopEvent());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        timer.release();
        EventBus.getDefault().post(new ActivityDestroyEvent());
        // The pool is released and nulled before playback stops, so the null checks in
        // onAnimationStart and playTurnSound skip any late use.
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
        stopAllPlayback();
        if(mAnimationCountdown != null){
            // Lottie's cancel ends the countdown too: its listener (the start sound, the first word) goes first.
            mAnimationCountdown.removeAllAnimatorListeners();
            mAnimationCountdown.cancelAnimation();
        }
    }
}
