package com.pelbelor.xxxx.aphone.audio;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.airbnb.lottie.LottieAnimationView;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.activity.BaseStatisticsActivity;
import com.pelbelor.xxxx.aphone.common.entity.AudioInfoEntity;
import com.pelbelor.xxxx.aphone.common.entity.AudioListEntity;
import com.pelbelor.xxxx.aphone.common.service.AudioPlayBinder;
import com.pelbelor.xxxx.aphone.common.service.AudioPlayService;
import com.pelbelor.xxxx.aphone.common.service.AudioPlaybackListener;
import com.pelbelor.xxxx.aphone.common.service.PlaybackListener;
import com.pelbelor.xxxx.aphone.dialog.AudioListDialog;
import com.pelbelor.xxxx.aphone.english.dialog.AudioExitDialog;
import com.pelbelor.xxxx.aphone.entity.AudioBallEntity;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.summer.entity.ArticleInfoEntity;
import com.pelbelor.xxxx.aphone.ui.LoadingLayout;
import com.pelbelor.xxxx.aphone.util.AudioBall.AudioBallManager;
import com.pelbelor.xxxx.aphone.util.StatisticsUtil;
import com.pelbelor.xxxx.aphone.util.HomeworkTrackUtil;
import com.pelbelor.xxxx.aphone.util.audio.ZHLMediaPlayer;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import playevent.PlayExitEvent;
import playevent.PlayStateEvent;

import ballevent.AudioBallEvent;

import zhl.common.base.AppManager;
import zhl.common.base.BaseActivity;
import zhl.common.request.AbsResult;
import zhl.common.request.Request2;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.RequestSender;
import zhl.common.utils.PreferenceUtil;

public class AudioCommonActivity extends BaseStatisticsActivity implements RequestCallback, View.OnClickListener {

    /**
     * Bundle keys shared by the start methods, readIntentExtras and the medium branch of
     * requestAudioInfo; a key changed here must match in all of them.
     */
    private static final String EXTRA_TOPIC_ID = "TOPIC_ID";
    private static final String EXTRA_SERIES_ID = "SERIES_ID";
    private static final String EXTRA_AUDIO_LIST = "AUDIO_LIST";
    private static final String EXTRA_AUDIO_POS_ID = "AUDIO_POS_ID";
    private static final String EXTRA_JUMP_TYPE = "JUMP_TYPE";
    private static final String EXTRA_SUBJECT_ID = "SUBJECT_ID";
    private static final String EXTRA_COURSE_ID = "COURSE_ID";
    private static final String EXTRA_BOOK_ID = "BOOK_ID";
    //播放音频模式唯一值
    private static final String PLAY_MODE_ONE = "one";
    //播放音频模式顺序播放
    private static final String PLAY_MODE_LOOP = "loop";

    /**
     * Shows audioInfo.disc_lyric as HTML and is configured once in setupWebSettings.
     */
    private WebView webView;
    /**
     * Topic of the item to play. It starts from the intent, copyEntityToInfo or a book response
     * (module_id) can overwrite it, and loadPlaylist looks this id up in the playlist.
     */
    private int topicId;
    private int seriesId;
    /**
     * One of the JUMP_ constants; it picks the info request, how the playlist is built and which
     * menu_style the list entries get.
     */
    private int jumpType;
    private int subjectId;
    private int bookId;
    private int courseId;

    /**
     * Result of bindService. Unbinding is only attempted while this is true, and each unbind
     * clears it.
     */
    private boolean serviceBound;
    /**
     * Set when the user leaves without the audio ball; onDestroy then unbinds and returns early.
     */
    private boolean exitRequested;

    /**
     * Item currently shown: filled from a 696 or 699 response, built from the article for
     * JUMP_MODERN, or copied from a list entry by copyEntityToInfo.
     */
    private AudioInfoEntity audioInfo;
    private ArticleInfoEntity articleInfo;
    /**
     * Binder handed over in onServiceConnected and null until then, which is why most handlers
     * check it first.
     */
    private AudioPlayBinder playerBinder;
    /**
     * Playlist shared with the service through setAudioList; for JUMP_BOOK it is the flattened
     * two-level list built from the 484 response.
     */
    private ArrayList<AudioListEntity> audioList;
    /**
     * Copy of the list passed in the intent for JUMP_MEDUIM; loadMediumAudios rebuilds audioList
     * from it.
     */
    private ArrayList<AudioListEntity> mediumList;
    AudioListDialog audioListDialog;

    /**
     * Sent as the first argument of request 484. It is -1 until an item's resource_type sets it,
     * and JUMP_BOOK responses force it to 6.
     */
    private int orderedIndex = -1;
    /**
     * Only loadPlaylist increases this and nothing here resets it, so that path sends at most
     * maxRetry list requests per page.
     */
    private int switchCount = 0;//重试次数


    /**
     * Values for EXTRA_JUMP_TYPE. readIntentExtras defaults to JUMP_OTHER, and only JUMP_SCIENCE
     * turns on scienceMode.
     */
    public static final int JUMP_BOOK = 1;
    public static final int JUMP_OTHER = 2;
    public static final int JUMP_SCIENCE = 3;
    public static final int JUMP_MODERN = 4;
    public static final int JUMP_MEDUIM = 5;




    private final int maxRetry = 3;
    //设置项
    String playMode = "loop";
    /**
     * restorePreferences reads both values from preferences. After that, loop changes live only in
     * loopText's tag, while changePlaySpeed updates playSpeed and applyPlaySettings pushes it to
     * the player.
     */
    float playSpeed = 1.0f;
    //控件初始化
    private View imagesView;
    /**
     * imagesView and circleImage are the two faces that flipViews turns between when ll_imgs is
     * tapped.
     */
    private View circleImage;
    private SeekBar seekBar;
    private TextView progressText;
    private TextView maxProgressText;
    private TextView loopText;
    private TextView speedText;
    private TextView classNameText;
    private ImageButton playButton;
    private ImageButton stopButton;
    private LoadingLayout loadingLayout;
    private ImageView pictureView;
    private com.pelbelor.xxxx.aphone.ui.normal.TextView titleView;
    private LottieAnimationView lottieView;
    private FrameLayout lottieFrame;
    private FrameLayout contentFrame;
    private LinearLayout imagesLayout;
    /**
     * Loaded once in onCreate and started on pictureView while audio plays; clearAnimation stops
     * it.
     */
    private Animation rotateAnimation;
    /**
     * 音频服务
     */



    private ServiceConnection serviceConnection = new ServiceConnection() {
        // Runs once the service binds. PlayStateEvent(2) is posted first, and this page's own
        // handler ignores state 2. The jump type is passed before init, and the listener is
        // registered before applyPlaySettings. If the service already holds a list, that list is
        // matched against topicId, and the current track restarts only for JUMP_MODERN. Otherwise
        // the list is built locally for the modern and medium types, or requested with 484 for the
        // rest.
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {

            EventBus.getDefault().post(new PlayStateEvent(2));

            playerBinder = (AudioPlayBinder) service;

            playerBinder.setJumpType(jumpType);


            playerBinder.init();

            audioList = playerBinder.getAudioList();

            registerPlaybackListener();

            applyPlaySettings();

            if(audioList != null && audioList.size() > 0){

                loadPlaylist(audioList, jumpType == JUMP_MODERN);

            }else {
                if (jumpType == JUMP_MODERN) {
                    loadArticleAudio(true);
                } else if(jumpType == JUMP_MEDUIM){
                    loadMediumAudios(true);
                }else {
                    requestAudioList();
                }
            }

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };
    /**
     * Set in exitWithAudioBall before the player is paused and detached. While it is set, listener
     * callbacks fired during the hand-off neither update the page nor post AudioBallEvents, and in
     * scienceMode a start callback pauses the player instead.
     */
    boolean stopping = false;

    /**
     * Builds the intent for the topic and series types. courseId is left out, so readIntentExtras
     * reads it as 0.
     */
    public static void start(Context context, int topicId, int seriesId, int jumpType, int subjectId) {

        Intent intent = new Intent(context, AudioCommonActivity.class);
        Bundle bundle = new Bundle();

        // Contexts other than a BaseActivity get FLAG_ACTIVITY_NEW_TASK, which Android requires
        // when an activity is started from a non-activity context.
        if (!(context instanceof BaseActivity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        bundle.putInt(EXTRA_TOPIC_ID, topicId);
        bundle.putInt(EXTRA_SERIES_ID, seriesId);
        bundle.putInt(EXTRA_JUMP_TYPE, jumpType);
        bundle.putInt(EXTRA_SUBJECT_ID, subjectId);

        intent.putExtras(bundle);

        context.startActivity(intent);


    }

    /**
     * Same as the five-argument start, plus EXTRA_COURSE_ID, which requestAudioList sends with
     * request 484.
     */
    public static void start(Context context, int topicId, int seriesId, int jumpType, int subjectId,int courseId) {

        Intent intent = new Intent(context, AudioCommonActivity.class);
        Bundle bundle = new Bundle();

        if (!(context instanceof BaseActivity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        bundle.putInt(EXTRA_TOPIC_ID, topicId);
        bundle.putInt(EXTRA_SERIES_ID, seriesId);
        bundle.putInt(EXTRA_JUMP_TYPE, jumpType);
        bundle.putInt(EXTRA_SUBJECT_ID, subjectId);
        bundle.putInt(EXTRA_COURSE_ID, courseId);

        intent.putExtras(bundle);

        context.startActivity(intent);


    }

    /**
     * Opens the page for a book. jumpType is fixed to JUMP_BOOK, and bookId is used for request
     * 699 and as the resource id of request 484.
     */
    public static void startFromBookType(Context context, int bookId, int topicId, int seriesId) {

        Intent intent = new Intent(context, AudioCommonActivity.class);
        if (!(context instanceof BaseActivity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_TOPIC_ID, topicId);
        bundle.putInt(EXTRA_BOOK_ID, bookId);
        bundle.putInt(EXTRA_SERIES_ID, seriesId);
        bundle.putInt(EXTRA_JUMP_TYPE, JUMP_BOOK);

        intent.putExtras(bundle);

        context.startActivity(intent);


    }

    /**
     * Passes a ready playlist instead of ids. No topic id is put in; requestAudioInfo later takes
     * topicId from the entry whose full_audio_id equals audioPosId.
     */
    public static void startFromBookTypeMedium(Context context, ArrayList<AudioListEntity> audioList, int audioPosId) {

        Intent intent = new Intent(context, AudioCommonActivity.class);
        if (!(context instanceof BaseActivity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(EXTRA_AUDIO_LIST,audioList);
        bundle.putInt(EXTRA_AUDIO_POS_ID, audioPosId);
        bundle.putInt(EXTRA_JUMP_TYPE, JUMP_MEDUIM);

        intent.putExtras(bundle);

        context.startActivity(intent);


    }






    /**
     * Must run after initView because it writes to the views. The saved mode becomes loopText's
     * tag and the saved speed becomes speedText's tag, and those tags are what the toggles read
     * later. The progress texts and the seek bar always start at zero.
     */
    private void restorePreferences() {
        try {
            playMode = PreferenceUtil.getString(this, "PLAY_MODEL", PLAY_MODE_LOOP);
            playSpeed = PreferenceUtil.getFloat(this, "PLAY_SPEED", 1.0f);
            //重置不需要记忆的好设置
            progressText.setText("00:00");
            maxProgressText.setText("00:00");
            // Any stored mode other than PLAY_MODE_LOOP shows the single-loop icon and text.
            setLoopIcon(playMode.equals(PLAY_MODE_LOOP) ?
                    R.drawable.ic_chinese_loop : R.drawable.ic_chinese_one);
            loopText.setText(playMode.equals(PLAY_MODE_LOOP) ? "顺序播放" : "单曲循环");
            loopText.setTag(playMode);
            // With a stored 1.2 the label reads x1.2 and the tag holds "1.2", which
            // changePlaySpeed parses back to 1.2f.
            speedText.setText("x" + playSpeed);
            speedText.setTag(String.valueOf(playSpeed));
            seekBar.setProgress(0);
            seekBar.setPadding(10, 0, 10, 0);
        } catch (Exception e) {
            //避免控件初始化出现异常而退出的情况
        }
    }




    /**
     * setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are set to
     * the drawable's minimum size; the icon goes above the text.
     */
    private void setLoopIcon(int icon) {
        Drawable drawable = ContextCompat.getDrawable(this, icon);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        loopText.setCompoundDrawables(null, drawable, null, null);
    }

    /**
     * Installs one of two listener types on the binder: AudioPlaybackListener in scienceMode,
     * which can also switch topic, or PlaybackListener otherwise, which posts AudioBallEvents on
     * start, pause and stop.
     */
    private void registerPlaybackListener() {
        // 开启进度条监听
        if (scienceMode) {
            playerBinder.setPlaybackListener(new AudioPlaybackListener() {
                @Override
                public void onPrepare() {

                }

                @Override
                public void onSwitchTopic(int topic) {
                    // Reopens this page as JUMP_SCIENCE, using the current item's module_id as the
                    // topic and the page's seriesId.
                    AudioCommonActivity.start(AudioCommonActivity.this, audioInfo.module_id, seriesId, JUMP_SCIENCE,
                            SubjectEnum.SCIENCE.getSubjectId());
                }

                @Override
                public void onProgress(int progress) {
                    if (seekBar != null) {
                        seekBar.setProgress(progress);
                    }

                    if (progressText != null) {

                        progressText.setText(formatTime(progress));
                    }
                }

                @Override
                public void onReset() {

                }

                @Override
                public void finish() {
                    // Both listener types route the end of a track to onPlaybackEnded, which
                    // follows the loop tag.
                    onPlaybackEnded();
                }

                @Override
                public void pause() {
                    showPausedState();
                }

                @Override
                public void start() {
                    // During the ball hand-off, a start in science mode is paused at once instead
                    // of updating the page.
                    if (stopping) {
                        if (playerBinder != null) {
                            playerBinder.getMediaPlayer().pause();
                        }
                    } else {
                        try {
                            // Speed and loop are reapplied on every start so a track begun by the
                            // service runs with the page's current settings; the list entry is
                            // then shown without dismissing the dialog.
                            applyPlaySettings();
                            onPlayerStarted();
                            ArrayList<AudioListEntity> audioInfoEntityList = playerBinder.getAudioList();
                            // The size check skips the refresh when the service's index lies past
                            // its list; any other exception is printed and ignored.
                            if (null != audioInfoEntityList && audioInfoEntityList.size() > playerBinder.getCurrentIndex()) {
                                playListEntity(playerBinder.getCurrentIndex(), audioInfoEntityList.get(playerBinder.getCurrentIndex()), false);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void stop() {
                    showPausedState();
                }
            });
            return;
        }

        playerBinder.setPlaybackListener(new PlaybackListener() {
            @Override
            public void onProgress(int progress) {
                if (seekBar != null) {
                    seekBar.setProgress(progress);
                }

                if (progressText != null) {

                    progressText.setText(formatTime(progress));
                }
            }

            @Override
            public void finish() {
                onPlaybackEnded();
            }

            @Override
            public void pause() {
                // Posts the current topic as not playing unless the page is leaving; a missing
                // list or out-of-range index is caught and ignored.
                if(playerBinder != null && !stopping) {
                    try {
                        EventBus.getDefault().post(new AudioBallEvent(audioList.get(playerBinder.getCurrentIndex()).topic_id, false));
                    }catch (Exception e){
                        
                    }
                }
                showPausedState();
            }

            @Override
            public void start() {
                // Unlike the science listener, this one shows the duration and playing state even
                // while stopping; only the info refresh and the playing AudioBallEvent wait on
                // !stopping.
                onPlayerStarted();
                if(playerBinder != null && !stopping) {
                    try {
                        applyPlaySettings();
                        ArrayList<AudioListEntity> audioInfoEntityList = playerBinder.getAudioList();
                        if (null != audioInfoEntityList && audioInfoEntityList.size() > playerBinder.getCurrentIndex()) {
                            playListEntity(playerBinder.getCurrentIndex(), audioInfoEntityList.get(playerBinder.getCurrentIndex()), false);
                            EventBus.getDefault().post(new AudioBallEvent(audioInfoEntityList.get(playerBinder.getCurrentIndex()).topic_id, true));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void stop() {
                showPausedState();
                if(playerBinder != null && !stopping) {
                    try {
                        EventBus.getDefault().post(new AudioBallEvent(audioList.get(playerBinder.getCurrentIndex()).topic_id, false));
                    }catch (Exception e){

                    }
                }

            }
        });

    }

    /**
     * Shared by both start callbacks. It shows the playing state and sets the seek bar's maximum
     * to the duration, in the same milliseconds that onProgress and formatTime use.
     */
    private void onPlayerStarted() {
        showPlayingState();
        // 设置SeekBar的最大值
        seekBar.setMax(playerBinder.getMediaPlayer().getDuration());
        // 更新总时长
        maxProgressText.setText(formatTime(playerBinder.getMediaPlayer().getDuration()));
    }

    /**
     * 显示播放状态
     */
    private void showPlayingState() {
        startCoverRotation();
        if (playButton != null) {
            playButton.setVisibility(View.GONE);
        }
        if (stopButton != null) {
            stopButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Cycles the speed 1.0 → 1.2 → 1.5 → 0.8 → 1.0, reading and writing speedText's tag. A tag
     * outside that cycle matches no branch, so the same speed is saved and applied again. The
     * result is stored under PLAY_SPEED and sent to the player when bound.
     */
    private void changePlaySpeed() {
        // String.valueOf(1.2) gives "1.2", and Float.valueOf("1.2") equals 1.2f exactly, so the
        // equality checks below match the values this method wrote.
        float currentSpeed = Float.valueOf(speedText.getTag().toString());
        if (currentSpeed == 1.0f) {
            speedText.setText("x1.2");
            speedText.setTag(String.valueOf(1.2));
            toast("1.2倍速");
            currentSpeed = (float) 1.2;
        } else if (currentSpeed == 1.5f) {
            speedText.setText("x0.8");
            speedText.setTag(String.valueOf(0.8));
            toast("0.8倍速");
            currentSpeed = (float) 0.8;
        } else if (currentSpeed == 1.2f) {
            speedText.setText("x1.5");
            speedText.setTag(String.valueOf(1.5));
            toast("1.5倍速");
            currentSpeed = (float) 1.5;
        } else if (currentSpeed == 0.8f) {
            speedText.setText("x1.0");
            speedText.setTag(String.valueOf(1.0));
            toast("1.0倍速");
            currentSpeed = (float) 1.0;
        }
        playSpeed = currentSpeed;
        //将播放速度设置缓存起来
        PreferenceUtil.putFloat(this, "PLAY_SPEED", currentSpeed);
        //调用service中的mediaplayer 的setspeed方法
        //设置倍速
        if (playerBinder != null) {
            playerBinder.getMediaPlayer().setSonicSpeed(currentSpeed);
        }
    }

    private void pausePlayback() {
        playerBinder.getMediaPlayer().pause();

    }

    /**
     * Shows the playlist dialog with the service's current item marked. A null or empty list only
     * shows a toast.
     */
    private void showAudioListDialog() {

        if (audioList == null || audioList.size() == 0) {

            toast("资源正在准备中");
            return;
        }

        // Entries with sub-items open expanded in the dialog; all others are collapsed.
        markExpandableItems(audioList);

        audioListDialog = AudioListDialog.newInstance(audioList);

        audioListDialog.setListener(new AudioListDialog.AudioListDialogListener() {
            @Override
            public void clickItem(int position) {

                if (playerBinder != null) {
                    if (playerBinder.getCurrentIndex() == position) {
                        if (playerBinder.isPlaying()) {
                            pausePlayback();
                            audioListDialog.stopPlay();
                        } else {
                            togglePlayPause();
                            audioListDialog.startPlay();
                        }

                    } else {

                        playerBinder.playAt(position);
                        audioListDialog.dismissAllowingStateLoss();

                    }
                }


            }

            @Override
            public void openBookPage() {

            }

            // Same as clickItem, except the dialog stays open after switching item.
            @Override
            public void onImgPlayIconClick(int position) {
                if (playerBinder != null) {
                    if (playerBinder.getCurrentIndex() == position) {
                        if (playerBinder.isPlaying()) {
                            pausePlayback();
                            audioListDialog.stopPlay();
                        } else {
                            togglePlayPause();
                            audioListDialog.startPlay();
                        }

                    } else {
                        playerBinder.playAt(position);

                    }
                }

            }

            @Override
            public void refreshStatus() {

            }
        });

        // Old isSelect and isPlaying flags are cleared first, so only the current entry is marked
        // afterwards.
        if (audioList != null && audioList.size() > 0) {
            for (AudioListEntity audio :
                    audioList) {
                if (audio.isSelect) {
                    audio.isSelect = false;
                    audio.isPlaying = false;
                }
            }

        }
        // The current index is marked only if it lies inside the list, and the dialog's play icon
        // follows isPlaying.
        if (audioList.size() > playerBinder.getCurrentIndex()) {
            audioList.get(playerBinder.getCurrentIndex()).isSelect = true;
            audioList.get(playerBinder.getCurrentIndex()).isPlaying = playerBinder.isPlaying();

            audioListDialog.selectItem(playerBinder.getCurrentIndex(), true);

            if (playerBinder.isPlaying()) {
                audioListDialog.startPlay();
            } else {
                audioListDialog.stopPlay();
            }
        }

        audioListDialog.show(getSupportFragmentManager());
    }

    /**
     * Seeking happens once when the finger lifts, using the bar's final progress in milliseconds,
     * not on each progress change.
     */
    private void initListener() {
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (playerBinder != null) {
                    playerBinder.getMediaPlayer().seekTo(seekBar.getProgress());
                }
            }
        });

        playButton.setOnClickListener(this);
        stopButton.setOnClickListener(this);
        loopText.setOnClickListener(this);
        imagesLayout.setOnClickListener(this);
        circleImage.setOnClickListener(this);
        // Views found by id here are handled by the switch in onClick.
        findViewById(R.id.tv_audio_list).setOnClickListener(this);
        findViewById(R.id.view_audio_speed).setOnClickListener(this);
        findViewById(R.id.btn_audio_toup).setOnClickListener(this);
        findViewById(R.id.btn_audio_tonext).setOnClickListener(this);
        findViewById(R.id.tv_back).setOnClickListener(this);



        // On retry with a bound service, only the playlist is requested again. Before binding, the
        // item info is requested, and binding follows if that succeeds.
        loadingLayout.setErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (playerBinder != null) {
                    loadingLayout.hideLoading();
                    requestAudioList();
                } else {
                    requestAudioInfo();
                }
            }
        });
    }

    /**
     * Must run before restorePreferences, which writes to these views; it ends by wiring the
     * listeners.
     */
    private void initView() {
        imagesView = findViewById(R.id.viewImages);

        seekBar = findViewById(R.id.seekBar_chinese_learn_audio);
        progressText = findViewById(R.id.tv_audio_progress);
        maxProgressText = findViewById(R.id.tv_audio_max_progress);
        loopText = findViewById(R.id.tv_audio_loop);
        speedText = findViewById(R.id.tv_chinese_class_learn_multiple);
        playButton = findViewById(R.id.btn_chinese_audio_play);
        stopButton = findViewById(R.id.btn_chinese_audio_stop);
        classNameText = findViewById(R.id.tv_chinese_class_name);
        circleImage = findViewById(R.id.circleImageView);
        loadingLayout = findViewById(R.id.loadingLayout);
        titleView = findViewById(R.id.tv_title);
        imagesLayout = findViewById(R.id.ll_imgs);
        contentFrame = findViewById(R.id.fl_content);
        pictureView = findViewById(R.id.iv_picture);
        lottieView = findViewById(R.id.lottieAnimationView);
        lottieFrame = findViewById(R.id.fl_lottie);

        webView = findViewById(R.id.web_html);

        initListener();
    }

    /**
     * Sets expanded on each entry: true when it has a non-empty sub-item list, false otherwise.
     * Null or empty input is left alone.
     */
    private void markExpandableItems(List<AudioListEntity> data) {
        if (data != null && data.size() > 0) {
            for (int i = 0; i < data.size(); i++) {
                AudioListEntity item = data.get(i);
                if (item.getSubItems() != null && !item.getSubItems().isEmpty()) {
                    item.setExpanded(true);
                } else {
                    item.setExpanded(false);
                }
            }
        }
    }

    /**
     * Prepares the lyric WebView: no HTTP cache, JavaScript and DOM storage on, a single-column
     * layout fitted to the width, and media allowed to start without a tap.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebSettings() {

        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setSavePassword(false);
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);

    }

    /**
     * Starts the service before binding, so it is both started and bound; from Android O on,
     * startForegroundService is used for this.
     */
    private void bindPlayService() {

        Intent intent = new Intent();
        intent.setClass(this, AudioPlayService.class);

        //启动并绑定服务
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(intent);
        } else {
            startService(intent);
        }
        serviceBound = bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Pushes playSpeed and the loop tag to the player; any tag other than PLAY_MODE_LOOP turns
     * single-track loop on. Does nothing before binding.
     */
    private void applyPlaySettings() {

        if (playerBinder != null && playerBinder.getMediaPlayer() != null) {
            playerBinder.getMediaPlayer().setSonicSpeed(playSpeed);

            if (loopText != null) {
                String tag = (String) loopText.getTag();
                playerBinder.getMediaPlayer().setSingleLoop(tag.equals(PLAY_MODE_LOOP) ? false : true);
            }

        }
    }

    /**
     * Loads the item for the current jump type. Books use request 699 with bookId and topicId (-1
     * is sent as 0), modern uses 729, and other types use 696 with topic and subject. The
     * responses arrive in onSuccess, which then binds. The medium type needs no request and binds
     * at once.
     */
    private void requestAudioInfo() {

        loadingLayout.showLoading();

        if (jumpType == JUMP_BOOK) {
            execute(RequestFactory.create(699, bookId, topicId == -1 ? 0 : topicId), this);
        } else if (jumpType == JUMP_MODERN) {
            execute(RequestFactory.create(729, topicId), this);
        } else if(jumpType == JUMP_MEDUIM) {
            if (getIntent().getExtras() == null) {
                finish();//如果无法取intent的数据，就退出，避免报空指针
                return;
            }
            ArrayList<AudioListEntity> audioList = getIntent().getExtras().getParcelableArrayList(EXTRA_AUDIO_LIST);
            int posId = getIntent().getExtras().getInt(EXTRA_AUDIO_POS_ID, 0);
            if (audioList != null) {
                if (audioInfo == null) {
                    mediumList = new ArrayList<>();//临时集合
                } else {
                    mediumList.clear();
                }
                mediumList.addAll(audioList);
                int pos = 0;
                // The loop does not stop at a match, so with duplicate ids the last one wins, and
                // without a match entry 0 is used. Example: posId 42 at index 3 gives pos 3.
                for (int i = 0; i < mediumList.size(); i++) {
                    if (mediumList.get(i).full_audio_id == posId) {
                        pos = i;
                    }

                }
                copyEntityToInfo(mediumList.get(pos));

                loadingLayout.hideLoading();
                bindPlayService();
            }
        } else {
            execute(RequestFactory.create(696, topicId, subjectId), this);
        }
    }

    /**
     * Turns a list entry into audioInfo, reusing the existing object. orderedIndex takes the
     * entry's resource_type, and topicId becomes the entry's topic so loadPlaylist can find it in
     * the list.
     */
    private void copyEntityToInfo(AudioListEntity entity) {
        if (audioInfo == null) {
            audioInfo = new AudioInfoEntity();
        }
        audioInfo.resource_type = orderedIndex = entity.resource_type;
        audioInfo.module_id = entity.full_audio_id;
        audioInfo.audio_url = entity.full_audio_url;
        audioInfo.en_name = entity.en_name;
        audioInfo.cn_name = entity.cn_name;
        audioInfo.lock = entity.lock;
        audioInfo.full_audio_time = entity.full_audio_time;
        audioInfo.cover_image_url = entity.cover_image_url;
        topicId = entity.topic_id;
    }

    /**
     * Shows the item at position after the service moves to it. For book and other types the full
     * info is fetched again (699 with the entry id for books, 696 with its topic otherwise), and
     * the views refresh when it arrives. Modern and medium entries already hold what is needed and
     * are copied locally.
     */
    private void playListEntity(final int position, AudioListEntity entity, final boolean dismissDialog) {
        if (jumpType != JUMP_MODERN && jumpType != JUMP_MEDUIM) {
            RequestCallback callback = new RequestCallback() {
                @Override
                public void onSuccess(Request2 request, AbsResult response) {
                    // The response is ignored while playerBinder is null, and a false result shows
                    // a toast. When dismissDialog is set, the dialog is closed in every outcome.
                    if (response.getR()) {
                        if (playerBinder != null) {
                            markSelected(position);
                            audioInfo = (AudioInfoEntity) response.getT();
                            refreshAudioViews();
                        }
                    } else {
                        toast("音频信息有误");
                    }
                    if (dismissDialog && audioListDialog != null) {
                        audioListDialog.dismissAllowingStateLoss();
                    }
                }

                @Override
                public void onFailure(Request2 request, String failMsg) {
                    toast("音频信息有误");
                    if (dismissDialog && audioListDialog != null) {
                        audioListDialog.dismissAllowingStateLoss();
                    }
                }
            };
            if (jumpType == JUMP_BOOK) {
                execute(RequestFactory.create(699, bookId, entity.id), callback);
            } else {
                execute(RequestFactory.create(696, entity.topic_id, subjectId), callback);
            }
            return;
        }
        copyEntityToInfo(entity);
        markSelected(position);
        refreshAudioViews();
    }

    /**
     * Moves the selection mark in the dialog's own list to position and updates the dialog's play
     * icon; without a dialog nothing happens.
     */
    private void markSelected(int position) {
        if (audioListDialog != null && audioListDialog.getAudioList() != null) {
            for (AudioListEntity audio : audioListDialog.getAudioList()) {
                if (audio.isSelect) {
                    audio.isSelect = false;
                    audio.isPlaying = false;
                }
            }
            audioListDialog.getAudioList().get(position).isSelect = true;
        }
        if (audioListDialog != null && playerBinder != null) {
            audioListDialog.selectItem(position, true);
            if (playerBinder.isPlaying()) {
                audioListDialog.startPlay();
            } else {
                audioListDialog.stopPlay();
            }
        }
    }

    /**
     * Plays audioInfo.audio_url from the start. A missing item does nothing, and an empty URL only
     * shows a toast.
     */
    private void play() {

        if (audioInfo == null) return;

        if (TextUtils.isEmpty(audioInfo.audio_url)) {
            toast("音频信息有误");
            return;
        }
        if (playerBinder != null)
            playerBinder.playUrl(audioInfo.audio_url);
    }

    /**
     * Only the PAUSED state resumes. STOPPED (a finished source) and every other state restart from
     * audioInfo.audio_url.
     */
    private void togglePlayPause() {

        if (playerBinder.getMediaPlayer().getMediaState() == ZHLMediaPlayer.MediaState.MEDIA_STOPPED) {
            play();
        } else if (playerBinder.getMediaPlayer().getMediaState() == ZHLMediaPlayer.MediaState.MEDIA_PAUSED) {
            playerBinder.getMediaPlayer().resume();
        } else {
            play();
        }
    }

    /**
     * Flips between single loop and sequential play using loopText's tag, updates the player when
     * bound, and saves the mode under PLAY_MODEL. A tag that is neither mode changes nothing.
     */
    private void toggleLoopMode() {
        String currentMode = loopText.getTag().toString();
        if (currentMode.equals(PLAY_MODE_ONE)) {
            // 切换顺序播放
            //修改播放器属性标志位
            if (playerBinder != null) {
                playerBinder.getMediaPlayer().setSingleLoop(false);
            }
            setLoopIcon(R.drawable.ic_chinese_loop);
            loopText.setText("顺序播放");
            loopText.setTag(PLAY_MODE_LOOP);
            toast("顺序播放");
            //记录播放模式记忆，方便再次进来可以直接使用
            PreferenceUtil.putString(this, "PLAY_MODEL", PLAY_MODE_LOOP);

        } else if (currentMode.equals(PLAY_MODE_LOOP)) {
            // 切换单曲播放
            if (playerBinder != null) {
                playerBinder.getMediaPlayer().setSingleLoop(true);
            }
            setLoopIcon(R.drawable.ic_chinese_one);
            loopText.setText("单曲循环");
            loopText.setTag(PLAY_MODE_ONE);
            PreferenceUtil.putString(this, "PLAY_MODEL", PLAY_MODE_ONE);
            toast("单曲循环");
        }

    }

    /**
     * Example: 125000 ms gives 125 s, which is 2 minutes and 5 seconds, shown as "02:05". Minutes
     * are not capped, so 6000000 ms shows "100:00".
     */
    private String formatTime(int milliseconds) {
        int seconds = milliseconds / 1000;
        int minutes = seconds / 60;
        seconds %= 60;
        return padTwoDigits(minutes) + ":" + padTwoDigits(seconds);
    }

    /**
     * Pads only 0 to 9; negative values and values from 10 up are returned as they are.
     */
    private String padTwoDigits(int value) {
        if (value >= 0 && value <= 9) {
            return "0" + value;
        }
        return value + "";
    }

    /**
     * Clears isSelect on every entry, then sets it on each entry with this topic. It returns the
     * last match's index, or 0 when none matches. Example: topics [7, 9, 7] with topicId 7 flag
     * indices 0 and 2 and return 2.
     */
    private int selectTopicIndex(int topicId, ArrayList<AudioListEntity> audioList) {
        int pos = 0;
        for (int i = 0; i < audioList.size(); i++) {
            audioList.get(i).isSelect = false;
            if (topicId == audioList.get(i).topic_id) {
                audioList.get(i).isSelect = true;
                pos = i;
            }
        }
        return pos;
    }

    /**
     * True as soon as one entry has the topic; an empty list gives false.
     */
    private boolean containsTopic(int topicId, ArrayList<AudioListEntity> audioList) {
        boolean findFlag = false;
        for (AudioListEntity audio :
                audioList) {
            if (topicId == audio.topic_id) {
                findFlag = true;
                break;
            }

        }
        return findFlag;
    }

    /**
     * Moves the service to the entry for topicId. If the service already sits on that index it
     * restarts only when autoFirst is true; a different index always plays. The views and seek bar
     * are then refreshed from the binder.
     */
    private void playTopic(ArrayList<AudioListEntity> audioList, boolean autoFirst) {

        int position = selectTopicIndex(topicId, audioList);

        if (position == playerBinder.getCurrentIndex()) {
            if (autoFirst) {//当第一次播放，前台topicid与当前播放topicid相同的情况，音频播放需要刷新
                playerBinder.playAt(position);
            }

        } else {
            playerBinder.playAt(position);
        }

        refreshAudioViews();
        updateProgressBar();

    }

    /**
     * Sets the bar's range and position from the player and shows the matching play or pause
     * state; does nothing before binding.
     */
    private void updateProgressBar() {
        if (playerBinder == null) return;
        seekBar.setMax(playerBinder.getMediaPlayer().getDuration());
        if (playerBinder != null && maxProgressText != null) {
            maxProgressText.setText(formatTime(playerBinder.getMediaPlayer().getDuration()));
        }
        if (scienceMode) {
            if (playerBinder != null && maxProgressText != null) {
                maxProgressText.setText(formatTime(playerBinder.getMediaPlayer().getDuration()));
            }
        }
        seekBar.setProgress(playerBinder.getMediaPlayer().getCurrentPosition());
        if (playerBinder.isPlaying()) {
            showPlayingState();
        } else {
            showPausedState();
        }
    }

    /**
     * Fills the page from audioInfo. The picture is the disc image, else the cover, else the
     * modern-text background for JUMP_MODERN; with none, the picture is hidden, its rotation
     * stopped and the Lottie frame shown. The title is cn_name, else en_name, else audio_name,
     * else empty. The audio ball manager is also given the current item.
     */
    private void refreshAudioViews() {
        if (audioInfo == null) return;

        String disc_lyric = audioInfo.disc_lyric;
        if (!TextUtils.isEmpty(disc_lyric)) {
            // loadDataWithBaseURL takes the markup as it is, so '#' and '%' are not read as URL
            // escapes; the charset is given as the encoding argument.
            webView.loadDataWithBaseURL(null, disc_lyric, "text/html", "UTF-8", null);
        }

        String coverDiscImage = audioInfo.disc_image_url;
        if (!TextUtils.isEmpty(coverDiscImage)) {
            pictureView.setVisibility(View.VISIBLE);
            lottieFrame.setVisibility(View.INVISIBLE);
            RequestOptions options = RequestOptions.circleCropTransform();
            Glide.with(this).load(audioInfo.disc_image_url).apply(options).into(pictureView);

        } else {
            String coverImage = audioInfo.cover_image_url;
            if (!TextUtils.isEmpty(coverImage)) {
                pictureView.setVisibility(View.VISIBLE);
                lottieFrame.setVisibility(View.INVISIBLE);
                RequestOptions options = RequestOptions.circleCropTransform();
                Glide.with(this).load(audioInfo.cover_image_url).apply(options).into(pictureView);
            } else if (jumpType == JUMP_MODERN) {
                //如果这是现代文，无论有没有封面都会有封面
                pictureView.setVisibility(View.VISIBLE);
                lottieFrame.setVisibility(View.INVISIBLE);
                RequestOptions options = RequestOptions.circleCropTransform();
                Glide.with(this).load(R.drawable.bg_modern).apply(options).into(pictureView);
            } else { //如果两个请求什么没有
                pictureView.setVisibility(View.INVISIBLE);
                stopCoverRotation();
                lottieFrame.setVisibility(View.VISIBLE);
            }
        }

        if (!TextUtils.isEmpty(audioInfo.cn_name)) {
            classNameText.setText(audioInfo.cn_name);
        } else if (!TextUtils.isEmpty(audioInfo.en_name)) {
            classNameText.setText(audioInfo.en_name);
        } else {
            classNameText.setText(TextUtils.isEmpty(audioInfo.audio_name) ? "" : audioInfo.audio_name);
        }

        int resourceType = audioInfo.resource_type;

        AudioBallManager.getInstance().setAudioInfo(new AudioBallEntity(audioInfo.cn_name, audioInfo.cn_name, audioInfo.cover_image_url, audioInfo.full_audio_time, false, false,"author"));




    }

    /**
     * Handles the page's own requests, and a false result is ignored. 696 and 699 give the item
     * and 729 the article, and each binds the service when non-null; 484 gives the playlist, which
     * goes to the service and is matched against topicId.
     */
    @Override
    public void onSuccess(Request2 request, AbsResult response) {
        if (response.getR()) {
            switch (request.getRequestCode()) {
                case 696:
                case 699:
                    audioInfo = (AudioInfoEntity) response.getT();
                    if (audioInfo == null) {
                        loadingLayout.showError();
                        return;
                    }
                    loadingLayout.hideLoading();
                    // For JUMP_BOOK the module id becomes the topic to find in the list, and
                    // request 484 is later sent with 6 as its first argument.
                    orderedIndex = audioInfo.resource_type;
                    if (jumpType == JUMP_BOOK) {
                        topicId = audioInfo.module_id;
                        orderedIndex = 6;
                    }
                    bindPlayService();
                    break;

                case 729:
                    articleInfo = (ArticleInfoEntity) response.getT();
                    if (articleInfo == null) {
                        loadingLayout.showError();
                        return;
                    }
                    loadingLayout.hideLoading();
                    if (jumpType == JUMP_MODERN) {
                        // The article becomes a minimal item with resource type 7; for other jump
                        // types audioInfo stays as it was.
                        audioInfo = new AudioInfoEntity();
                        audioInfo.audio_url = articleInfo.audio_url;
                        audioInfo.cn_name = articleInfo.title;
                        audioInfo.play_time = articleInfo.audio_time;
                        audioInfo.resource_type = 7;
                    }
                    bindPlayService();
                    break;
                case 484:
                    // This local shadows the field, so the field is written through this.audioList
                    // below.
                    ArrayList<AudioListEntity> audioList = (ArrayList<AudioListEntity>) response.getT();
                    if (audioList == null || audioList.size() == 0) return;

                    // Flattens the book tree: a parent with sub-items is added with menu_style 4,
                    // followed by its children with style 5, and a parent without children is
                    // added with style 5. position numbers the top-level entries only, and lock 0
                    // becomes 1 only on them. Example: [A(B, C), D] becomes [A, B, C, D], with A
                    // at position 1 and D at 2.
                    if (jumpType == JUMP_BOOK) {
                        this.audioList.clear();
                        for (int i = 0; i < audioList.size(); i++) {
                            AudioListEntity firstAudio = audioList.get(i);
                            if (firstAudio.sub_play_list != null && firstAudio.sub_play_list.size() > 0) {
                                //如果是二级目录
                                List<AudioListEntity> subList = new ArrayList<>(firstAudio.sub_play_list);
                                firstAudio.menu_style = 4;
                                firstAudio.setSubItems(subList);
                                this.audioList.add(firstAudio);
                                for (AudioListEntity secondAudio : subList) {
                                    secondAudio.menu_style = 5;
                                }
                                this.audioList.addAll(subList);
                            } else {
                                //如果一级目录就有
                                firstAudio.menu_style = 5;
                                this.audioList.add(firstAudio);
                            }

                            firstAudio.book_id = bookId;
                            firstAudio.position = i + 1;

                            if (firstAudio.lock == 0) {
                                firstAudio.lock = 1;
                            }

                        }

                    } else {
                        // Other types keep the list flat, with menu_style set to the jump type,
                        // positions 1 to n, and lock 0 turned into 1.
                        this.audioList.clear();
                        this.audioList.addAll(audioList);
                        for (int i = 0; i < this.audioList.size(); i++) {
                            AudioListEntity audio = this.audioList.get(i);
                            audio.menu_style = jumpType;
                            audio.position = i + 1;
                            if (audio.lock == 0) {
                                audio.lock = 1;
                            }
                        }
                    }
                    if (playerBinder != null) {
                        playerBinder.setAudioList(this.audioList);
                    }
                    // justBind true lets playTopic restart the track even when the service is
                    // already on its index.
                    loadPlaylist(this.audioList, true);
                    break;
            }
        }
    }

    /**
     * Any failed request shows the error view, whose retry action is wired in initListener.
     */
    @Override
    public void onFailure(Request2 request, String failMsg) {
        loadingLayout.showError();
        toast(failMsg);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_audio_list:
                if (playerBinder != null) {
                    showAudioListDialog();
                    if (audioInfo != null) {
                        StatisticsUtil.onAudioListClick(audioInfo.cn_name);
                    }
                }
                break;
            case R.id.tv_audio_loop:
                toggleLoopMode();
                if (audioInfo != null) {
                    StatisticsUtil.onPlayModeClick(audioInfo.cn_name);
                }
                break;
            case R.id.btn_chinese_audio_play:
                togglePlayPause();
                break;
            case R.id.btn_chinese_audio_stop:
                pausePlayback();
                break;
            case R.id.ll_imgs:
                flipViews(imagesView, circleImage);
                break;
            case R.id.view_audio_speed:
                changePlaySpeed();
                if (audioInfo != null) {
                    StatisticsUtil.onPlaySpeedClick(audioInfo.cn_name);
                }
                break;
            // Previous and next reset the bar to 0 before the service switches; the new duration
            // arrives with the start callback.
            case R.id.btn_audio_toup: {
                if (playerBinder != null) {
                    seekBar.setProgress(0);
                    playerBinder.playPrevious();
                }
            }
            break;
            case R.id.btn_audio_tonext: {
                if (playerBinder != null) {
                    seekBar.setProgress(0);
                    playerBinder.playNext();
                }
            }
            break;
            case R.id.tv_back:
                exitPage();
                break;
        }
    }

    /**
     * Turns fromView edge-on while shrinking and dimming it over 300 ms, then hides it and turns
     * toView in from the other side over another 300 ms. The second set starts only in the first
     * set's end callback, so the two halves never overlap.
     */
    private void flipViews(View fromView, View toView) {
        final View fromViewTmp = fromView;
        final View toViewTmp = toView;

        // 第一个布局消失和缩小动画
        AnimatorSet fadeOutScaleDownAnimatorSet = new AnimatorSet();
        ObjectAnimator fadeOutAnimator = ObjectAnimator.ofFloat(fromViewTmp, "rotationY", 0, 90);
        fadeOutAnimator.setDuration(300);
        ObjectAnimator fadeOutScaleXAnimator = ObjectAnimator.ofFloat(fromViewTmp, "scaleX", 1.0f, 0.8f);
        fadeOutScaleXAnimator.setDuration(300);
        ObjectAnimator fadeOutScaleYAnimator = ObjectAnimator.ofFloat(fromViewTmp, "scaleY", 1.0f, 0.8f);
        fadeOutScaleYAnimator.setDuration(300);
        ObjectAnimator fadeOutAlphaAnimator = ObjectAnimator.ofFloat(fromViewTmp, "alpha", 1.0f, 0.5f);
        fadeOutAlphaAnimator.setDuration(300);
        fadeOutScaleDownAnimatorSet.play(fadeOutAnimator)
                .with(fadeOutScaleXAnimator)
                .with(fadeOutScaleYAnimator)
                .with(fadeOutAlphaAnimator);

        // 第二个布局出现和放大动画
        AnimatorSet fadeInScaleUpAnimatorSet = new AnimatorSet();
        ObjectAnimator fadeInAnimator = ObjectAnimator.ofFloat(toViewTmp, "rotationY", -90, 0);
        fadeInAnimator.setDuration(300);
        ObjectAnimator fadeInScaleXAnimator = ObjectAnimator.ofFloat(toViewTmp, "scaleX", 0.8f, 1.0f);
        fadeInScaleXAnimator.setDuration(300);
        ObjectAnimator fadeInScaleYAnimator = ObjectAnimator.ofFloat(toViewTmp, "scaleY", 0.8f, 1.0f);
        fadeInScaleYAnimator.setDuration(300);
        ObjectAnimator fadeInAlphaAnimator = ObjectAnimator.ofFloat(toViewTmp, "alpha", 0.5f, 1.0f);
        fadeInAlphaAnimator.setDuration(300);
        fadeInScaleUpAnimatorSet.play(fadeInAnimator)
                .with(fadeInScaleXAnimator)
                .with(fadeInScaleYAnimator)
                .with(fadeInAlphaAnimator);

        // 监听第一个布局消失和缩小动画结束事件
        fadeOutScaleDownAnimatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                fromViewTmp.setVisibility(View.INVISIBLE);
                fadeInScaleUpAnimatorSet.start();
                toViewTmp.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationStart(Animator animation) {
            }
        });

        fadeOutScaleDownAnimatorSet.start(); // 开始动画
    }

    /**
     * While audio plays, the user is asked first. Button 1 leaves through exitWithAudioBall;
     * button 0 marks exitRequested, closes any audio ball, posts AudioBallEvent(-1, false) and
     * finishes. When nothing plays, the ball path is taken at once. Without an item, list or
     * binder, the page just finishes.
     */
    private void exitPage() {
        if (playerBinder != null && playerBinder.isPlaying()) {
            AudioExitDialog dialog = AudioExitDialog.newInstance("退出后，要继续播放音频吗？");
            dialog.setListener(new AudioExitDialog.ExitDialogListener() {
                @Override
                public void onDialogClick(int btn) {
                    if (btn == 1) {
                        if (audioInfo == null || audioList == null || audioList.size() <= 0 || playerBinder == null) {
                            AppManager.getInstance().finishActivity(AudioCommonActivity.this);
                            return;
                        }
                        exitWithAudioBall();
                    } else if (btn == 0) {

                        exitRequested = true;

                        AudioBallManager.AudioBallController currentController = AudioBallManager.getInstance().getController();

                        if (currentController != null) {
                            AudioBallManager.getInstance().clearController();
                            currentController.close();
                            try {
                                EventBus.getDefault().post(new AudioBallEvent(-1, false));
                            } catch (Exception e) {
                            }
                        }

                        finish();
                    }


                }
            });
            dialog.showDialog(activity);
        } else {
            if (audioInfo == null || audioList == null || audioList.size() <= 0 || playerBinder == null) {
                AppManager.getInstance().finishActivity(AudioCommonActivity.this);
                return;
            }
            exitWithAudioBall();
        }
    }

    @Override
    public void onBackPressed() {
        exitPage();
    }

    /**
     * Hands playback over to the floating audio ball. stopping is set first so that listener
     * callbacks caused by the steps below are ignored. The player is reset to normal speed and
     * sequential play, and a track with under a second left is paused. Example: duration 180000
     * and position 179400 leave 600 ms, so the track pauses and finish becomes true.
     */
    private void exitWithAudioBall() {
        stopping = true;
        if (playerBinder == null || playerBinder.getMediaPlayer() == null) {
            AppManager.getInstance().finishActivity(AudioCommonActivity.this);
            return;
        }

        int duration = playerBinder.getMediaPlayer().getDuration();
        boolean isPlaying = playerBinder.isPlaying();
        boolean finish = false;


        if(playerBinder != null && playerBinder.getMediaPlayer() != null) {
            playerBinder.getMediaPlayer().setSonicSpeed(1.0f);
            playerBinder.getMediaPlayer().setSingleLoop(false);
        }


        if (isPlaying) {
            int mediaPlayerCurrentPosition = playerBinder.getMediaPlayer().getCurrentPosition();
            if (playerBinder.getMediaPlayer().getDuration() - mediaPlayerCurrentPosition < 1000) {
                pausePlayback();
                finish = true;
            }
        }

        // Read again, so the ball and the event show paused if the step above paused the track.
        isPlaying = playerBinder.isPlaying();

        try {
            playerBinder.detach();
        } catch (Exception e) {

        }

        // scienceMode is true only for jumpType 3, so this test is the same as !scienceMode.
        if (!(scienceMode && jumpType == 3)) {

            // With a URL, the ball is shown with the duration read at the start and the playing
            // state read after any pause; without one, any existing ball is closed.
            if (!TextUtils.isEmpty(audioInfo.audio_url)) {

                AudioBallManager.getInstance().showBall(new AudioBallEntity(audioInfo.cn_name, audioInfo.cn_name, audioInfo.cover_image_url, duration, isPlaying, scienceMode, ""));



                try {
                    EventBus.getDefault().post(new AudioBallEvent(audioInfo.module_id, isPlaying));
                } catch (Exception e) {
                }


            } else {
                AudioBallManager.AudioBallController currentController = AudioBallManager.getInstance().getController();
                if (currentController != null) {
                    AudioBallManager.getInstance().clearController();
                    currentController.close();
                    try {
                        EventBus.getDefault().post(new AudioBallEvent(-1, false));
                    } catch (Exception e) {
                    }
                }
            }
            AppManager.getInstance().finishActivity(AudioCommonActivity.this);
            return;

        }else {
            // In science mode the page posts PlayExitEvent with the near-end flag and does not
            // finish here.
            EventBus.getDefault().post(new PlayExitEvent(finish));
        }
    }

    /**
     * Set only by readIntentExtras and true for JUMP_SCIENCE; it selects the listener type, the
     * exit path and the extra unbinding.
     */
    private boolean scienceMode;


    /**
     * Order matters: the views exist before the extras are read and before restorePreferences
     * writes to them. If the extras are missing, the page is already finishing and stops here,
     * after the EventBus registration that onDestroy undoes. The track info is built from the
     * topic and subject read from the extras, and requestAudioInfo starts the load that ends in
     * binding.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_audio_common);
        EventBus.getDefault().register(this);

        //圆盘图片旋转动画
        rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.audio_big_rotate);

        // Any floating audio ball is hidden while this page shows.
        AudioBallManager.getInstance().hideBall();

        initView();
        readIntentExtras();
        if (isFinishing()) return;
        setupWebSettings();

        restorePreferences();

        StatisticsUtil.onAudioPageEnter();

        trackInfo = HomeworkTrackUtil.buildTrackInfo(topicId, 16, subjectId, "普通音频，此处资源id为disc_id");

        requestAudioInfo();
    }


    /**
     * Drops the playback listener and unbinds. The service was also started, so audio that
     * exitWithAudioBall detached plays on behind the ball after unbinding.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);

        // Reports the page exit with the item's id and name, or with topicId and "empty" when no
        // item was loaded.
        if (audioInfo != null) {
            StatisticsUtil.onAudioPageExit(String.valueOf(audioInfo.module_id), audioInfo.cn_name);
        } else if (topicId > 0) {
            StatisticsUtil.onAudioPageExit(String.valueOf(topicId), "empty");
        }




        if (playerBinder != null) {
            // Cleared so later binder callbacks no longer reach this page's views.
            playerBinder.setPlaybackListener(null);
        }

        // Every branch ends the same way: one unbind while still bound. After the science event
        // handler has unbound, serviceConnection is null, and that skips every unbind here.
        if (exitRequested) {
            if(serviceConnection != null && serviceBound) {


                unbindService(serviceConnection);
                serviceBound = false;
                return;
            }
        } else {
            if(scienceMode) {
                if(serviceConnection != null && serviceBound) {
                    unbindService(serviceConnection);
                    serviceBound = false;
                }
            }
        }

        if (serviceConnection != null && serviceBound) {
            unbindService(serviceConnection);
            serviceBound = false;
        }




    }

    /**
     * Receives playback state events on the main thread. State 2, which onServiceConnected posts
     * itself, is ignored. Any other state in science mode unbinds, drops the connection, removes
     * the audio ball and finishes the page.
     */
    public void onEventMainThread(PlayStateEvent event) {
        if(event.getState() != 2) {
            if (scienceMode) {


                if (serviceConnection != null && serviceBound) {

                    unbindService(serviceConnection);
                    serviceBound = false;
                    // Dropping the connection makes onDestroy's unbind checks fail, so the service
                    // is not unbound twice.
                    serviceConnection = null;

                    Log.d("bindservice", "解绑成功");

                }
                AudioBallManager.getInstance().removeBall();
                AppManager.getInstance().finishActivity(AudioCommonActivity.this);
            }
        }
    }


    /**
     * With no extras the page finishes and onCreate stops there. Default values are jumpType
     * JUMP_OTHER and ids of 0.
     */
    private void readIntentExtras() {
        if (getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            topicId = bundle.getInt(EXTRA_TOPIC_ID);
            seriesId = bundle.getInt(EXTRA_SERIES_ID, 0);
            jumpType = bundle.getInt(EXTRA_JUMP_TYPE, JUMP_OTHER);
            subjectId = bundle.getInt(EXTRA_SUBJECT_ID, 0);
            bookId = bundle.getInt(EXTRA_BOOK_ID, 0);
            courseId = bundle.getInt(EXTRA_COURSE_ID, 0);

            if (jumpType == JUMP_SCIENCE) {//科学类型
                scienceMode = true;
            } else {
                scienceMode = false;
            }
        } else {
            finish();
        }
    }

    /**
     * Rebuilds audioList from the intent's list with menu_style 3 and gives it to the service.
     * justBind true goes through loadPlaylist; false plays the topic directly, which is how
     * loadPlaylist's own fallback calls it without looping back.
     */
    private void loadMediumAudios(boolean justBind) {
        audioList = new ArrayList<>();
        audioList.addAll(mediumList);
        for (AudioListEntity a :
                audioList) {
            a.menu_style = 3;
        }
        playerBinder.setAudioList(audioList);
        if(justBind) {
            loadPlaylist(audioList, true);
        }else{
            playTopic(audioList,true);
        }
    }

    /**
     * Needs articleInfo and audioInfo from the 729 response. Wraps the article's audio in a
     * one-entry list whose topic_id is the page's topicId, so loadPlaylist always finds it. The
     * first call plays with autoFirst false, while loadPlaylist's fallback passes true.
     */
    private void loadArticleAudio(boolean justBind) {
        audioList = new ArrayList<>();
        AudioListEntity audioListEntryInfo = new AudioListEntity();
        audioListEntryInfo.full_audio_url = articleInfo.audio_url;
        audioListEntryInfo.cn_name = articleInfo.title;
        audioListEntryInfo.full_audio_time = articleInfo.audio_time;
        audioListEntryInfo.topic_id = topicId;
        audioListEntryInfo.resource_type = audioInfo.resource_type;
        audioListEntryInfo.menu_style = 1;
        audioListEntryInfo.lock = 1;
        audioList.clear();
        audioList.add(audioListEntryInfo);
        playerBinder.setAudioList(audioList);
        if (justBind) {
            loadPlaylist(audioList, false);
        } else {
            playTopic(audioList, true);
        }
    }

    /**
     * Plays topicId when the list has it. Otherwise, modern and medium lists are rebuilt locally
     * and other types fetch the list again. switchCount++ < maxRetry lets counts 0, 1 and 2
     * through, so at most three requests are sent, and after that a missing topic is left as it
     * is.
     */
    private void loadPlaylist(ArrayList<AudioListEntity> tempList, boolean justBind) {

        int topicIdTmp = topicId;
        if (containsTopic(topicIdTmp, tempList)) {
            playTopic(tempList, justBind);
        } else {

            if (jumpType == JUMP_MODERN) {
                loadArticleAudio(false);
            } else if(jumpType == JUMP_MEDUIM){
                loadMediumAudios(false);
            } else {
                if (switchCount++ < maxRetry) {
                    requestAudioList();
                }
            }
        }
    }

    /**
     * Asks for the playlist with request 484, using orderedIndex, bookId for books or seriesId
     * otherwise, and courseId; the player is paused while the list loads. Needs a bound binder,
     * and the answer arrives in onSuccess.
     */
    private void requestAudioList() {

        int resource_id;

        if (jumpType == JUMP_BOOK) {
            resource_id = bookId;
        } else {
            resource_id = seriesId;
        }

        RequestSender.send(RequestFactory.create(484, orderedIndex, resource_id, courseId), this);
        if(playerBinder.getMediaPlayer().isPlaying()){
            playerBinder.getMediaPlayer().pause();
        }

    }

    /**
     * Inverse of showPlayingState: stops the rotation and shows the play button instead of the
     * stop button.
     */
    private void showPausedState() {
        stopCoverRotation();
        if (playButton != null) {
            playButton.setVisibility(View.VISIBLE);
        }
        if (stopButton != null) {
            stopButton.setVisibility(View.GONE);
        }
    }

    /**
     * In sequential mode the service moves to the next entry; in single loop the current index is
     * played again from the start.
     */
    private void onPlaybackEnded() {
        if (((String) loopText.getTag()).equals(PLAY_MODE_LOOP)) {
            if (playerBinder != null) {
                playerBinder.playNext();
            }
        } else {
            if (playerBinder != null) {
                playerBinder.playAt(playerBinder.getCurrentIndex());
            }
        }
    }

    private void startCoverRotation() {
        if (pictureView != null) {
            pictureView.startAnimation(rotateAnimation);
        }
    }

    private void stopCoverRotation() {
        if (pictureView != null) {
            pictureView.clearAnimation();
        }
    }

}
