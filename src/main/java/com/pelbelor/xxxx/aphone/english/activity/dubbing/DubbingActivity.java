/*
 * Runs a sentence-by-sentence dubbing screen. It makes sure the material's video, audio and
 * subtitle files are on disk, downloading any that are missing, then binds a DubbingService whose
 * binder backs the sentence list shown through a DubAdapter. Choosing a row (onSpeakPosition)
 * points shared fields at that row's views and sentence, limits the video to the sentence, and
 * rebuilds the recorder and playback listeners. Evaluated recordings are written back into the
 * sentence entity and queued on the service as tasks. Preview needs every sentence to have an
 * audio URL; it then asks the service to compose the output and opens DubCompletedActivity.
 * EventBus events close the screen, clear saved progress, allow direct exit or start a word
 * translation.
 */
package com.pelbelor.xxxx.aphone.english.activity.dubbing;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import android.util.Log;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.activity.StudyTimeStatisticsBaseActivity;
import com.pelbelor.xxxx.aphone.common.entity.ComDialog;
import com.pelbelor.xxxx.aphone.common.ui.CommonCenterDialog;
import com.pelbelor.xxxx.aphone.dao.CourseResDao;
import com.pelbelor.xxxx.aphone.dao.DubEntityDao;
import com.pelbelor.xxxx.aphone.data.AppConfig;
import com.pelbelor.xxxx.aphone.data.PeriodChecker;
import com.pelbelor.xxxx.aphone.dialog.ConfirmDialog;
import com.pelbelor.xxxx.aphone.dialog.DubbingExitDialog;
import com.pelbelor.xxxx.aphone.dialog.TranslateDialog;
import com.pelbelor.xxxx.aphone.english.adapter.DubAdapter;
import com.pelbelor.xxxx.aphone.english.entity.course.CourseResourceEntity;
import com.pelbelor.xxxx.aphone.english.entity.course.MaterialEntity;
import com.pelbelor.xxxx.aphone.english.entity.dubbing.CourseResDbEntity;
import com.pelbelor.xxxx.aphone.english.entity.dubbing.DubEntity;
import com.pelbelor.xxxx.aphone.english.entity.dubbing.DubTaskEntity;
import com.pelbelor.xxxx.aphone.english.entity.dubbing.UserDubResultEntity;
import com.pelbelor.xxxx.aphone.english.entity.spoken.LessonSentenceEntity;
import com.pelbelor.xxxx.aphone.english.poc.course.TranslateRequest;
import com.pelbelor.xxxx.aphone.entity.PCResult;
import com.pelbelor.xxxx.aphone.entity.ResourceFileEn;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.entity.TranslateResultEntity;
import com.pelbelor.xxxx.aphone.service.DubbingBinder;
import com.pelbelor.xxxx.aphone.service.DubbingService;
import com.pelbelor.xxxx.aphone.ui.DubbingRecyclerView;
import com.pelbelor.xxxx.aphone.ui.ProgressArc;
import com.pelbelor.xxxx.aphone.ui.RecorderVisulizerView;
import com.pelbelor.xxxx.aphone.ui.normal.RoundProgressBar;
import com.pelbelor.xxxx.aphone.ui.normal.TextView;
import com.pelbelor.xxxx.aphone.util.FivePointScoreAdjustUtil;
import com.pelbelor.xxxx.aphone.util.GuideTipHelper;
import com.pelbelor.xxxx.aphone.util.HomeworkTrackUtil;
import com.pelbelor.xxxx.aphone.util.FileUtils;
import com.pelbelor.xxxx.aphone.util.RhymeHighlighter;
import com.pelbelor.xxxx.aphone.util.ResourceDownloader;
import com.pelbelor.xxxx.aphone.util.StatisticsUtil;
import com.pelbelor.xxxx.aphone.util.AudioPlayer;
import com.pelbelor.xxxx.aphone.util.audio.ZHLMediaPlayer;
import com.pelbelor.xxxx.aphone.util.homework.HomeworkTimer;
import com.pelbelor.xxxx.aphone.util.recordaudio.RecordAudioHelper;
import com.pelbelor.xxxx.aphone.util.recordaudio.RecordEvalListener;
import com.pelbelor.xxxx.aphone.util.SrtParser;

import fm.jiecao.jcvideoplayer_lib.JCMediaManager;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerRepeat;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

import composeevent.ComposeFinishedEvent;

import exitevent.ExitAllowedEvent;

import dubevent.HomeworkDoneEvent2;
import dubevent.ClearDubEvent;
import dubevent.TranslateWordEvent;

import zhl.common.request.AbsResult;
import zhl.common.request.RequestCallback;
import zhl.common.request.Request2;
import zhl.common.utils.EncryptUtils;
import zhl.common.utils.AppLog;
import zhl.common.utils.JsonHp;

/**
 * Acts as the list's rebound listener, as the adapter's speak listener, and as the callback for
 * the word-translation request sent from the TranslateWordEvent handler.
 */
public class DubbingActivity extends StudyTimeStatisticsBaseActivity implements DubbingRecyclerView.ReboundListener,
        DubAdapter.OnSpeakListener, RequestCallback {
    public static final int DISMSS_DIALOG = 100;
    /**
     * Intent extra keys written by the four-argument start and read in initComponentValue. When
     * they are absent, the source falls back to a fixed label and the id falls back to the
     * resource's catalog_id.
     */
    public static final String KEY_FROM_WHERE = "KEY_FROM_WHERE";
    public static final String KEY_FROM_WHERE_ID = "KEY_FROM_WHERE_ID";
    public CourseResourceEntity courseResourceEntity;
    /**
     * These two flags tell the shared AudioPlayer listener in initMediaPlayer which arc is
     * playing. That listener checks isPlaySysSound first, so if both flags are set the system arc
     * wins. Only user playback also drives the video.
     */
    public boolean isPlaySysSound = false;
    public boolean isPlayUserSound = false;
    AudioPlayer audioPlayer;
    @ViewInject(R.id.recyclerView)
    DubbingRecyclerView dubRecyclerView;
    @ViewInject(R.id.player)
    JCVideoPlayerRepeat videoPlayer;
    @ViewInject(R.id.tv_back)
    TextView backButton;
    @ViewInject(R.id.tv_title)
    TextView titleView;
    @ViewInject(R.id.rpb_download)
    RoundProgressBar downloadProgressBar;
    @ViewInject(R.id.tv_download)
    TextView downloadTextView;
    RecorderVisulizerView visualizerView;
    ProgressArc userArc;
    ProgressArc sysArc;
    TextView durationText;
    /**
     * Filled in stages: ids in initComponentValue, joined results and scores in composeAndPreview,
     * and output paths after compose succeeds. It is then handed to DubCompletedActivity.
     */
    UserDubResultEntity userDubResult = new UserDubResultEntity();
    private DubAdapter adapter;
    private String fromWhere;
    private String fromWhereId;
    private DubbingExitDialog exitDialog;
    private MaterialEntity material;
    private boolean downloadVisible = false;

    private boolean showDownloadPercent = true;

    private LinearLayoutManager layoutManager;
    private DubEntity currentEntity;
    // itemView
    private LinearLayout itemContainer;
    // itemView
    private DubAdapter.ViewHolder viewHolder;
    /**
     * Keys run from 0 to n-1 in sentence order. The key is the index given to the recorder as its
     * tag, so evaluation callbacks find their sentence with get((int) tag).
     */
    private SparseArray<DubEntity> dubEntities;
    // 当前选择的item下标
    private int currentIndex = -1;
    // 录音评测重试次数
    private int retryCount = 0;
    /**
     * Set when the service connects. The first selected sentence then starts the video through a
     * preloaded seek position, while later selections restart the player that is already prepared.
     */
    private boolean firstStart;
    // 配音服务
    private DubbingBinder dubbingService;
    private Intent serviceIntent;
    private boolean serviceBound;
    /**
     * Start time in milliseconds of the selected sentence. Every video restart after recording, or
     * during user playback, returns to this point.
     */
    private int seekPosition;
    /**
     * Shared by highlightText and clearHighlight. clearHighlight reads both fields and then nulls
     * them, so it expects highlightText to have run first.
     */
    private BackgroundColorSpan highlightSpan;
    private TextView highlightedTextView;

    private int highScoreSoundId;
    private int lowScoreSoundId;
    private SoundPool soundPool;

    /**
     * Holds the outcome of the latest evaluation. restartVideoAfterRecord reads it to decide
     * whether to replay the user's recording.
     */
    private boolean evalSucceeded;
    /**
     * Set in onStop after all videos are released, and consumed once in onResume to start the
     * video again.
     */
    private boolean resumeVideoPending;
    private int userStartIcon = R.drawable.media_start_green2;
    private int disabledIcon = R.drawable.media_start_green3;
    private int userPauseIcon = R.drawable.media_pause_green2;
    private int sysStartIcon = R.drawable.media_start_green;
    private int sysPauseIcon = R.drawable.media_pause_green;

    private ZHLMediaPlayer.PlaybackListener playerListener;
    private ZHLMediaPlayer.FinishCallback playbackCallback;
    private String videoPath;
    /**
     * Recording window for the selected sentence, never less than 1500 ms; see onSpeakPosition for
     * how it is derived.
     */
    private int spanTimeMillis = 0;
    private RecordAudioHelper recorder;
    /**
     * Becomes true only when a ClearDubEvent asks to clear records. That stops onDestroy from
     * writing the sentences back to the database.
     */
    private boolean saved = false;
    /**
     * Started once the resources are ready, paused in onPause and before preview, and resumed in
     * onResume. Its total becomes spend_time on the resource passed to the completed screen.
     */
    private HomeworkTimer spendTimer = new HomeworkTimer();
    private Thread progressThread;
    ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // Runs once the binder arrives. The service is initialised with the material's audio
            // file and id, the sentences are loaded, and the list adapter is built, so the list is
            // empty before this point.
            dubbingService = (DubbingBinder) iBinder;
            dubbingService.init(AppConfig.getAudioFilePath(material.audio_id), material.material_id);
            firstStart = true;
            try {
                // The subtitle file is named by the encrypted srt_url under the subtitle
                // directory, the same path initDownLoad checks and downloads to. If this throws,
                // dubEntities is not loaded here.
                loadDubEntities(new File(AppConfig.getSrtPath(0) + EncryptUtils.encrypt(material.srt_url)));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The boolean given to the adapter is true for homework (homework_id not 0) or course
            // dubbing. Preview uses the same test when it requires every sentence.
            adapter = new DubAdapter(activityContext, dubEntities, DubbingActivity.this, courseResourceEntity.homework_id != 0 || courseResourceEntity
                    .is_course_dub, courseResourceEntity.module_name, courseResourceEntity.period);
            dubRecyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            currentIndex = 0;
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {

        }
    };
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    /**
     * Puts a gray background span on the word range from begin up to end. The text must already be
     * a SpannableString or the cast fails. The view and span are kept so clearHighlight removes
     * exactly this span later.
     */
    private void highlightText(TextView textView, int begin, int end) {
        highlightedTextView = textView;
        SpannableString spanTemp = (SpannableString) textView.getText();
        highlightSpan = new BackgroundColorSpan(getResources().getColor(R.color.common_txt_gray_low));
        spanTemp.setSpan(highlightSpan, begin, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spanTemp);
    }

    private void clearHighlight() {
        // Only works after highlightText has stored a view and span. Both fields are nulled
        // afterwards, so the next highlight starts fresh.
        SpannableString spanTemp = (SpannableString) highlightedTextView.getText();
        spanTemp.removeSpan(highlightSpan);
        highlightedTextView.setText(spanTemp);
        highlightSpan = null;
        highlightedTextView = null;
    }

    /**
     * Wipes the last result of the sentence whose evaluation failed; the tag is that sentence's
     * index. last_audio_url is now empty, so resetProgressViews disables the user arc, and the row
     * shows no recording.
     */
    private void onEvalError(Object tag) {
        AppLog.d("===============evalError=================");
        evalSucceeded = false;
        DubEntity record = dubEntities.get((int) tag);
        record.last_yun_json = "";
        record.last_audio_url = "";
        record.last_score = 0;
        record.last_audio_path = "";
        record.starCount = 0;
        resetProgressViews();
        adapter.refreshItem(viewHolder, record);
        recorder.setScore(0);
    }

    /**
     * Called when the score display is dismissed. After a good evaluation, the video restarts at
     * the sentence start and a synthetic tap on the user arc plays the new recording through
     * onClick. Otherwise only the video restarts, with false as the second argument.
     */
    private void restartVideoAfterRecord() {
        if (evalSucceeded) {
            if (videoPlayer != null) {
                videoPlayer.restart(seekPosition, true);
            }
            if (userArc != null) {
                userArc.performClick();
            }
        } else {
            if (videoPlayer != null) {
                videoPlayer.restart(seekPosition, false);
            }
        }
    }

    @SuppressWarnings("static-access")
    private void onEvalSuccess(String jsonStr, String audioUrl, Object tag) {
        // If the JSON fails to parse, the empty PCResult has no lines, so every score below stays
        // at 0.
        PCResult pcResult = new PCResult();
        try {
            pcResult = JsonHp.getGson().fromJson(jsonStr, PCResult.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Averages the evaluator's per-line results into the sentence's 0-100 fields. It then
        // queues a DubTaskEntity on the service, refreshes the row and updates the local course
        // record.
        DubEntity record = dubEntities.get((int) tag);
        record.last_yun_json = jsonStr;
        record.last_audio_url = audioUrl;
        record.last_audio_path = "";
        record.last_score = 0;
        record.fluency = 0;
        record.integrity = 0;
        record.pronunciation = 0;
        if (pcResult.lines != null) {
            // Each per-line value is a fraction from 0 to 1, scaled to 100 and then averaged. For
            // example, two lines scoring 0.8 and 0.6 give (80 + 60) / 2 = 70.
            for (int i = 0; i < pcResult.lines.size(); i++) {
                record.last_score += pcResult.lines.get(i).score * 100.0;
                record.fluency += pcResult.lines.get(i).fluency * 100.0;
                record.integrity += pcResult.lines.get(i).integrity * 100.0;
                record.pronunciation += pcResult.lines.get(i).pronunciation * 100.0;
            }
            record.last_score /= pcResult.lines.size();
            record.fluency /= pcResult.lines.size();
            record.integrity /= pcResult.lines.size();
            record.pronunciation /= pcResult.lines.size();
        }

        // Stars are computed from the 0-1 fraction, so a score of 70 is passed in as 0.7.
        record.starCount = FivePointScoreAdjustUtil.getStarCount(record.last_score / 100f,
                FivePointScoreAdjustUtil.EvaluationType.Emigrated);

        // The report includes retryCount, the number of cancelled recordings since this sentence
        // was selected.
        StatisticsUtil.trackSentenceScore(fromWhere, fromWhereId,
                String.valueOf(material.video_id), material.material_title, "", record.english_text, retryCount,
                record.last_score
        );

        LessonSentenceEntity lessonSentence = new LessonSentenceEntity();
        lessonSentence.last_yun_json = record.last_yun_json;
        lessonSentence.last_audio_url = record.last_audio_url;
        lessonSentence.last_score = record.last_score;
        lessonSentence.lesson_id = material.lesson_id;
        lessonSentence.last_audio_span_time = spanTimeMillis;
        lessonSentence.sentence_id = record.starCount;

        // The task names the sentence's files by index inside the material directory, so index 3
        // gives 3.mp3 and 3.pcm. The ClearDubEvent handler deletes .pcm files by this same naming.
        // seekPosition and spanTimeMillis place the clip in the timeline.
        DubTaskEntity task =
                new DubTaskEntity(AppConfig.getMaterialDir(material.material_id) + currentIndex + ".mp3", AppConfig.getMaterialDir(material
                        .material_id) + currentIndex + ".pcm", seekPosition, spanTimeMillis, audioUrl);
        dubbingService.addTask(task);
        // Runs after last_audio_url has been set, so the user arc becomes enabled again.
        resetProgressViews();
        evalSucceeded = true;

        // 分数出来后刷新item显示
        adapter.refreshItem(viewHolder, record);
        // Rhyme highlighting of the English text only happens for homework, for course dubbing, or
        // while the period is available.
        if (courseResourceEntity.homework_id != 0 || courseResourceEntity.is_course_dub || PeriodChecker.isAvailable(courseResourceEntity.period)) {
            RhymeHighlighter.highlight((SpannableString) viewHolder.englishText.getText(), lessonSentence.last_yun_json,
                    viewHolder.englishText);
        }
        recorder.showResult(lessonSentence.last_score / 100, false);
        // A last_score of -1 marks a sentence that was never scored. Every other value counts
        // toward done_num.
        int doneNum = 0;
        for (int i = 0; i < dubEntities.size(); i++) {
            if (dubEntities.get(i).last_score != -1) {
                doneNum++;
            }
        }

        // Writes a progress summary of this material for the course listing, always built from the
        // first entry of content. A database error is only logged.
        try {
            CourseResDbEntity dbEntity = new CourseResDbEntity();
            dbEntity.title = courseResourceEntity.content.get(0).material_title;
            dbEntity.image_url = courseResourceEntity.content.get(0).image_url;
            dbEntity.degree = courseResourceEntity.content.get(0).degree;
            dbEntity.join_num = courseResourceEntity.content.get(0).play_times;
            dbEntity.play_num = courseResourceEntity.content.get(0).play_times;
            dbEntity.total_num = dubEntities.size();
            dbEntity.done_num = doneNum;
            dbEntity.catalog_id = courseResourceEntity.course_catalog_id;
            dbEntity.material_id = courseResourceEntity.content.get(0).material_id;
            CourseResDao.getInstance().save(dbEntity);
            Log.d("dime", "保存本地成功!");
        } catch (DbException e) {
            e.printStackTrace();
            Log.d("dime", "保存本地失败：" + "\n" + e.getMessage());
        }
    }

    /**
     * Returns the local recording path. onEvalSuccess and onEvalError both set it to an empty
     * string, so it is empty after any new evaluation.
     */
    private String getUserAudioPath(DubEntity dubEntity) {
        return dubEntity.last_audio_path;
    }

    private void loadDubEntities(File file) {
        // For non-homework resources, saved sentence rows for this material take priority over the
        // subtitle file, so progress written in onDestroy comes back. Homework resources, and a
        // null courseResourceEntity, always parse the subtitles.
        if (courseResourceEntity != null && courseResourceEntity.homework_id == 0) {
            ArrayList<DubEntity> dubEntityArrayList = DubEntityDao.getInstance().findByMaterialId(material.material_id);
            if (dubEntityArrayList != null && dubEntityArrayList.size() > 0) {
                dubEntities = new SparseArray<>();
                for (int i = 0; i < dubEntityArrayList.size(); i++) {
                    dubEntities.put(i, dubEntityArrayList.get(i));
                }
            } else {
                dubEntities = SrtParser.parse(file, material.material_id);
            }
        } else {
            dubEntities = SrtParser.parse(file, material.material_id);
        }
    }

    /**
     * 先停止所有音视频播放，做合并，之后进入预览页面。
     */
    @SuppressWarnings("ConstantConditions")
    private void composeAndPreview() {

        // Module statistics are sent only when module_name is set, along with whether the period
        // is available.
        if (!TextUtils.isEmpty(courseResourceEntity.module_name)) {
            StatisticsUtil.trackPreviewClick(courseResourceEntity.module_name, PeriodChecker.isAvailable(courseResourceEntity.period) ? "会员" : "非会员");
        }
        stopAllPlayback();

        StringBuffer results = new StringBuffer();
        StringBuffer times = new StringBuffer();
        StringBuffer audioUrls = new StringBuffer();
        int integralResultSum = 0;

        int fluencySum = 0;
        int integritySum = 0;
        int pronunciationSum = 0;


        // Both branches below demand a last_audio_url for every sentence. The first sentence
        // lacking one is scrolled to the top and selected, and the method returns without
        // composing.
        for (int i = 0; i < dubEntities.size(); i++) {
            DubEntity dubEntity = dubEntities.get(i);

            if (TextUtils.isEmpty(dubEntity.last_audio_url) && (courseResourceEntity.homework_id != 0
                    || courseResourceEntity.is_course_dub)) {
                toast("需要全部配完才能预览哦~");
                layoutManager.scrollToPositionWithOffset(i, 0);
                layoutManager.setStackFromEnd(true);
                adapter.selectItem(i);
                layoutManager.setStackFromEnd(false);
                return;
            }
            if (courseResourceEntity.homework_id != 0
                    || courseResourceEntity.is_course_dub
                    || !TextUtils.isEmpty(dubEntity.last_audio_url)) {
                integralResultSum += dubEntity.last_score;
                // Each sentence's JSON, its duration (endTime - startTime) and its audio URL are
                // appended, each followed by a "¥" separator. Three sentences therefore give three
                // fields and three separators.
                results.append(dubEntity.last_yun_json).append("¥");
                times.append(dubEntity.endTime - dubEntity.startTime).append("¥");
                audioUrls.append(dubEntity.last_audio_url).append("¥");
                fluencySum += dubEntity.fluency;
                integritySum += dubEntity.integrity;
                pronunciationSum += dubEntity.pronunciation;

            } else {
                toast("需要全部配完才能预览哦~");
                layoutManager.scrollToPositionWithOffset(i, 0);
                layoutManager.setStackFromEnd(true);
                adapter.selectItem(i);
                layoutManager.setStackFromEnd(false);
                return;
            }
        }

        // The substring cuts off the trailing separator, leaving separators only between fields.
        userDubResult.result_jsons = results.substring(0, results.length() - 1);
        userDubResult.result_time = times.substring(0, times.length() - 1);
        userDubResult.user_yun_url = audioUrls.substring(0, audioUrls.length() - 1);
        // The star rating uses the mean score as a fraction. For example, scores of 80, 70 and 90
        // give 240 / 300 = 0.8.
        userDubResult.star = FivePointScoreAdjustUtil.getStarCount(integralResultSum / ((float) dubEntities.size() * 100),
                FivePointScoreAdjustUtil.EvaluationType.Emigrated);
        userDubResult.score = integralResultSum / (dubEntities.size() * 100);

        userDubResult.fluency = fluencySum / (dubEntities.size() * 100);
        userDubResult.integrity = integritySum / (dubEntities.size() * 100);
        userDubResult.pronunciation = pronunciationSum / (dubEntities.size() * 100);


        // The loading dialog stays up until compose reports either success or an encode error.
        showLoadingDialog();
        // Makes sure the output directory exists before compose writes there. The output file
        // names come from the material's video and audio ids.
        File dir = new File(AppConfig.getDubVideoDir());
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String videoOutPath = AppConfig.getDubVideoDir() + material.video_id + ".mp4";
        String audioOutPath = AppConfig.getDubAudioDir() + material.audio_id + ".m4a";
        dubbingService.compose(videoPath, videoOutPath, audioOutPath, new DubbingBinder.ComposeCallback() {

            @Override
            public void onComposeSuccess() {
                hideLoadingDialog();
                userDubResult.user_audio_path = audioOutPath;
                userDubResult.user_video_path = videoOutPath;
                // Pausing the timer before leaving keeps later screens out of spend_time.
                spendTimer.pause();
                courseResourceEntity.spend_time = spendTimer.getSpendTime();
                DubCompletedActivity.start(DubbingActivity.this, courseResourceEntity, userDubResult, dubEntities,
                        fromWhere, fromWhereId);


                StatisticsUtil.trackDubFinish(fromWhere, fromWhereId,
                        String.valueOf(material.video_id), material.material_title, dubEntities.size(),
                        true,
                        userDubResult.score
                );
            }

            @Override
            public void onEncodeError() {
                toast("预览失败请重新点击预览");
                hideLoadingDialog();
            }
        });
    }

    private void initSoundPool() {
        // Allows up to 10 simultaneous streams on the system stream. The two score sounds are
        // loaded once, and the pool is released in onDestroy.
        soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
        highScoreSoundId = soundPool.load(activityContext, R.raw.gethighscore, 1);
        lowScoreSoundId = soundPool.load(activityContext, R.raw.getlowscore, 1);
    }

    private void initRecorder() {
        // Runs on every sentence selection. It builds a fresh RecordAudioHelper bound to the
        // chosen row's visualizer and routes clicks on both arcs to onClick. The listener ties the
        // recorder's life cycle to video playback and list scrolling.
        sysArc.setOnClickListener(this);
        userArc.setOnClickListener(this);
        recorder = new RecordAudioHelper(this, visualizerView);
        recorder.setNormalIcon(R.drawable.recorder_white_normal);
        recorder.setPressedIcon(R.drawable.recorder_white_press);
        recorder.setRecordEvalListener(new RecordEvalListener() {
            @Override
            public void onStartInvokeEvent() {
                startRecordEval();
            }

            @Override
            public void onStartCallbackEvent() {
            }

            @Override
            public void onEvalSuccessEvent(String jsonStr, String audioUrl, Object tag) {
                // The video stops before the score is processed and shown.
                videoPlayer.stop();
                onEvalSuccess(jsonStr, audioUrl, tag);
            }

            @Override
            public void onEvalInfoErrorEvent(Object tag) {
                onEvalError(tag);
            }

            @Override
            public void onSuccessDismissEvent() {
                // Scrolling was locked when recording stopped. It is unlocked once the score
                // display goes away, and then the video restarts.
                if (dubRecyclerView != null) {
                    dubRecyclerView.setCanScroll(true);
                }
                restartVideoAfterRecord();
            }

            @Override
            public void onSDKEvalErrorEvent(int _errorCode) {
                // Codes -1001 and -1002 show the record-error dialog. Any other code unlocks
                // scrolling and stops the recorder.
                if (_errorCode == -1001 || _errorCode == -1002) {
                    ConfirmDialog.showRecordErrorDialog(DubbingActivity.this, true);
                } else {
                    if (dubRecyclerView != null) {
                        dubRecyclerView.setCanScroll(true);
                    }
                    recorder.stopRecord();
                }
            }

            @Override
            public void onTouchEvent() {
                // A touch on the record button stops the video, the user audio and the progress
                // updater before recording begins.
                stopAllPlayback();
                if (audioPlayer.isPlaying()) {
                    audioPlayer.stop();
                }
                if (progressThread != null) {
                    progressThread.interrupt();
                }
                isPlaySysSound = false;
            }

            @Override
            public void onCancelRecordEvent(int duration) {
                // A cancelled recording rewinds the video to the sentence start and counts as one
                // more retry.
                try {
                    videoPlayer.restart(seekPosition, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                retryCount++;
            }

            @Override
            public void onStopRecordEvent(int duration) {
                // While the evaluation runs the list cannot scroll, so the selected row and its
                // views stay the ones the result is written to. The measured duration is stored on
                // the sentence.
                if (dubRecyclerView != null) {
                    dubRecyclerView.setCanScroll(false);
                }
                currentEntity.last_audio_span_time = duration;
            }
        });
    }

    private void initMediaPlayer() {
        // Rebuilt on each sentence selection so the callbacks act on the current arcs. During user
        // playback the video follows the audio: start restarts it at seekPosition with full
        // volume, and pause stops it.
        playerListener = new ZHLMediaPlayer.PlaybackListener() {

            @Override
            public void start() {
                if (isPlaySysSound) {
                    sysArc.setForegroundResource(sysPauseIcon);
                    startProgressThread(sysArc);
                } else if (isPlayUserSound) {
                    userArc.setForegroundResource(userPauseIcon);
                    startProgressThread(userArc);
                    videoPlayer.restart(seekPosition, true);
                    audioPlayer.mediaPlayer.setVolume(1, 1);
                }
            }

            @Override
            public void pause() {
                if (isPlaySysSound) {
                    sysArc.setForegroundResource(sysStartIcon);
                } else if (isPlayUserSound) {
                    userArc.setForegroundResource(userStartIcon);
                    videoPlayer.stop();
                }
            }

            @Override
            public void stop() {
                resetProgressViews();
                videoPlayer.stop();
            }

            @Override
            public void finish() {
                resetProgressViews();
            }

        };
        audioPlayer.setPlaybackListener(playerListener);

        playbackCallback = new ZHLMediaPlayer.FinishCallback() {
            @Override
            public void finishCallback() {
                // The finish callback may arrive off the UI thread, so the flag and view updates
                // are posted to it. Both flags are cleared so the next tap starts playback afresh.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        isPlaySysSound = false;
                        isPlayUserSound = false;
                        resetProgressViews();
                        videoPlayer.stop();
                    }
                });
            }
        };
    }

    private void initProgressArcs() {
        // 自己配音的可视化图标
        userArc.setForegroundResource(userStartIcon);
        userArc.setLineWidthDP(2);
        userArc.setIntervalPX(0);
        userArc.setProgressColor(getResources().getColor(R.color.common_light_green));
        userArc.setStyle(0);

        sysArc.setForegroundResource(sysStartIcon);
        sysArc.setLineWidthDP(2);
        sysArc.setIntervalPX(-2);
        sysArc.setProgressColor(getResources().getColor(R.color.common_light_green));
        sysArc.setStyle(0);
    }

    /**
     * 播放提示动画
     */
    private void showGuide() {
        // Gives the recorder the sentence window first. The guide is posted to the row so it runs
        // after layout, and it is shown under the key DUB_GUIDE.
        recorder.setRecordDuration(spanTimeMillis);
        // 延迟执行,等待视图初始化完成
        itemContainer.post(new Runnable() {

            @Override
            public void run() {
                int height = itemContainer.getMeasuredHeight();
                // 计算在屏幕中的位置
                DisplayMetrics dm1 = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm1);
                int width = dm1.widthPixels;
                int height1 = dm1.heightPixels;
                //强制按照16：9
                int centerH = (height1 - width * 9 / 16 - height);
                GuideTipHelper.showGuide(DubbingActivity.this, (ViewGroup) getWindow().getDecorView(),
                        "DUB_GUIDE", null);
            }
        });
    }

    private void toggleUserPlayback(ProgressArc arc) {
        // If audio is playing, it pauses and restores the start icon of whichever arc was passed.
        // Progress freezes at position / duration, so 1500 of 3000 ms leaves the arc at 0.5. If
        // nothing is playing, the current sentence's audio starts.
        if (audioPlayer.isPlaying()) {
            audioPlayer.pause();
            if (arc.equals(userArc)) {
                arc.setForegroundResource(userStartIcon);
            } else if (arc.equals(sysArc)) {
                arc.setForegroundResource(sysStartIcon);
            }
            arc.setProgress(audioPlayer.getCurrentPosition() * 1.0f / audioPlayer.getDuration(), false);
        } else {
            playCurrentAudio(arc);
        }
    }

    private void pauseVideoIfPlaying() {
        // 2: 播放中, 5: 暂停
        if (videoPlayer.currentState == 2) {
            // Pauses the shared JCMediaManager player directly and sets the paused UI. Pausing
            // rather than stopping keeps the player's position while a word is translated.
            JCMediaManager.instance().mediaPlayer.pause();
            videoPlayer.setUiWitStateAndScreen(5);
        }
    }

    private void playCurrentAudio(View arc) {
        String userAudioPath = getUserAudioPath(currentEntity);
        // A local recording that exists on disk is played directly. Otherwise the sentence's
        // remote last_audio_url is streamed, limited to last_audio_span_time.
        if (userAudioPath == null || userAudioPath.isEmpty() || !new File(userAudioPath).exists()) {
            playSysAudio((ProgressArc) arc, currentEntity.last_audio_url, currentEntity.last_audio_span_time);
        } else {
            playUserAudio(userAudioPath);
        }
    }

    private void playUserAudio(final String userAudioPath) {
        if (progressThread != null) {
            progressThread.interrupt();
        }
        resetProgressViews();
        // The listener is attached again here because onResume sets it to null. If audio is
        // already playing, it is stopped and the new file starts 50 ms later; otherwise it starts
        // at once.
        audioPlayer.setPlaybackListener(playerListener);
        isPlayUserSound = true;
        if (audioPlayer.isPlaying()) {
            audioPlayer.stop();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    audioPlayer.play(userAudioPath, playbackCallback);
                }
            }, 50);
        } else {
            audioPlayer.play(userAudioPath, playbackCallback);
        }
    }

    private void playSysAudio(final ProgressArc arc, final String url, final int timeSpan) {
        if (progressThread != null) {
            progressThread.interrupt();
        }
        resetProgressViews();
        audioPlayer.setPlaybackListener(playerListener);
        // The arc passed in decides which flag is set, so this method serves both the system arc
        // and streaming the user's remote recording. It uses the same stop-then-wait-50-ms
        // pattern.
        if (arc.equals(sysArc)) {
            isPlaySysSound = true;
            isPlayUserSound = false;
        } else if (arc.equals(userArc)) {
            isPlayUserSound = true;
            isPlaySysSound = false;
        }
        if (audioPlayer.isPlaying()) {
            audioPlayer.stop();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    audioPlayer.playUrl(url, playbackCallback, timeSpan);
                }
            }, 50);
        } else {
            audioPlayer.playUrl(url, playbackCallback, timeSpan);
        }
    }

    private void onPlayClick(View arc) {
        // While user audio is flagged, a tap toggles pause and resume. Otherwise the tap picks a
        // source and starts it.
        if (isPlayUserSound) {
            // 如果正在播放用户可以暂停播放，然后视频暂停播放
            toggleUserPlayback((ProgressArc) arc);
        } else {
            // 重新找到可以播放的soundUrl然后播放见playUserAudio
            playCurrentAudio(arc);
        }
    }

    private void stopAllPlayback() {
        // User playback is released only when audio is actually playing for the user arc. The arc
        // keeps showing the progress reached at the stop point.
        if (userArc != null && audioPlayer.isPlaying() && isPlayUserSound) {
            userArc.setForegroundResource(userStartIcon);
            userArc.setProgress((audioPlayer.getCurrentPosition() * 1.f) / (audioPlayer
                            .getDuration())
                    , false);
            isPlayUserSound = false;
            audioPlayer.release();
        }
        // 2: 播放中
        if (videoPlayer.currentState == 2) {
            videoPlayer.stop();
        }
    }

    final void resetProgressViews() {
        // Both arcs return to zero progress and their start icons. The user arc is disabled with a
        // gray icon while the sentence has no last_audio_url. This needs currentEntity and both
        // arcs, which are set only in onSpeakPosition.
        if (TextUtils.isEmpty(currentEntity.last_audio_url)) {
            userArc.setForegroundResource(disabledIcon);
            userArc.setEnabled(false);

        } else {
            userArc.setEnabled(true);
            userArc.setForegroundResource(userStartIcon);
        }
        userArc.setProgress(0, false);
        sysArc.setProgress(0, false);
        sysArc.setForegroundResource(sysStartIcon);
    }

    private void startProgressThread(ProgressArc arc) {
        // The thread is kept so that the next playback, or a touch on the record button, can
        // interrupt it.
        progressThread = new ProgressThread(this, arc);
        progressThread.start();
    }

    private void showReloadDialog() {

        // Offered when the service reports that its recordings need reloading. The left choice
        // previews anyway after a warning toast. The right choice shows the loading dialog and
        // asks the service to reload.
        ComDialog comDialog = new ComDialog();
        comDialog.setContent("您的录音文件加载失败，是否重新加载?");
        comDialog.setLeft("否").setRight("是").setTitle("提示");

        CommonCenterDialog centerDialog = CommonCenterDialog.newInstance(comDialog);
        centerDialog.setOnViewClickListener(
                (view, fragment) -> {
                    fragment.dismiss();
                    if (view.getId() == R.id.tv_left) {
                        toast("视频可能没有您的配音哦~");
                        composeAndPreview();
                    } else if (view.getId() == R.id.tv_right) {
                        showLoadingDialog();
                        dubbingService.reload();
                    }
                }

        );
        centerDialog.show(getSupportFragmentManager());
    }

    /**
     * @param context 上下文
     * @param res     课程
     */
    public static void start(Context context, CourseResourceEntity res) {
        // A locked resource (lock not 1) whose period is not available shows the confirm dialog
        // instead of opening the screen. Otherwise the resource travels as the serializable extra
        // RESOURCE.
        if (res.lock != 1 && !PeriodChecker.isAvailable(res.period)) {
            ConfirmDialog.show(context, false, "乐配音", res.period);
            return;
        }
        Intent intent = new Intent(context, DubbingActivity.class);
        intent.putExtra("RESOURCE", res);
        context.startActivity(intent);

    }

    private void startRecordEval() {
        // The current index becomes the evaluation tag that onEvalSuccess and onEvalError use to
        // find the sentence. oral_coefficient is a percentage turned into a fraction, so 80 is
        // passed as 0.8. The video plays along from the sentence start, and recording is limited
        // to spanTimeMillis.
        if (currentEntity != null) {
            videoPlayer.restart(seekPosition, true);
            recorder.startEval(currentIndex, currentEntity.english_text,
                    courseResourceEntity.oral_coefficient * 1.0f / 100, spanTimeMillis, "en.sent.score");
        } else {
            toast(getResources().getString(R.string.record_fail_check_retry));
            recorder.stopRecord();
        }
    }

    private void bindDubbingService() {
        // The service is both bound, which creates it if needed, and started. serviceBound records
        // whether binding succeeded, and onDestroy unbinds and stops the service only in that
        // case.
        serviceIntent = new Intent(this, DubbingService.class);
        serviceBound = this.bindService(serviceIntent, serviceConnection, BIND_AUTO_CREATE);
        startService(serviceIntent);
    }

    public void hideDownloadView() {
        downloadProgressBar.setVisibility(View.GONE);
        downloadTextView.setVisibility(View.GONE);
        videoPlayer.startButton.setVisibility(View.VISIBLE);
        // startVideo reads this flag to decide whether the download view still needs hiding.
        downloadVisible = false;
    }

    /**
     * 功能:初始化UI组件控件事件
     */
    @Override
    public void initComponentEvent() {
        // Creates the list's layout manager, the rebound listener and the exit dialog, where only
        // choice 0 closes the screen. onCreate runs this before initComponentValue.
        super.initComponentEvent();
        layoutManager = new LinearLayoutManager(this);
        dubRecyclerView.setLayoutManager(layoutManager);
        dubRecyclerView.setReboundListener(this);
        backButton.setOnClickListener(this);

        exitDialog = DubbingExitDialog.newInstance("").setOnDialogClickListener(new DubbingExitDialog.OnDialogClickListener() {
            @Override
            public void onDialogClick(int which) {
                if (which == 0) {
                    finish();
                }
            }
        });
        initSoundPool();
    }

    /**
     * 功能:初始化UI组件值
     */
    @Override
    public void initComponentValue() {
        super.initComponentValue();

        // Missing extras get defaults: the source falls back to a fixed label and the source id to
        // the resource's catalog_id. A null resource or empty content closes the screen.
        courseResourceEntity = (CourseResourceEntity) getIntent().getSerializableExtra("RESOURCE");
        fromWhere = getIntent().getStringExtra(KEY_FROM_WHERE);
        fromWhereId = getIntent().getStringExtra(KEY_FROM_WHERE_ID);
        if (TextUtils.isEmpty(fromWhere)) {
            fromWhere = "乐配音";
        }

        if (TextUtils.isEmpty(fromWhereId)) {
            if (courseResourceEntity != null) {
                fromWhereId = String.valueOf(courseResourceEntity.catalog_id);
            }
        }

        if (null == courseResourceEntity) {
            toast("课程在正开发中");
            finish();
            return;
        }
        List<MaterialEntity> list = courseResourceEntity.content;

        if (list.size() == 0) {
            toast("课程在正开发中");
            finish();
            return;
        }

        // Only the first material of the resource is used anywhere in this screen.
        material = list.get(0);

        titleView.setText(material.material_title);

        videoPath = AppConfig.getVideoDataPath(material.video_id);
        videoPlayer.setUp(videoPath, JCVideoPlayer.NORMAL_ORIENTATION, "");
        videoPlayer.setmPlayerStopListener(new JCVideoPlayerRepeat.IPlayerStop() {

            @Override
            public void onPlayerStopListener() {
                // When the video stops on its own while user audio plays, the same cleanup as
                // stopAllPlayback runs, so the audio does not keep playing after the video.
                if (userArc != null && audioPlayer.isPlaying() && isPlayUserSound) {
                    userArc.setForegroundResource(userStartIcon);
                    userArc.setProgress((audioPlayer.getCurrentPosition() * 1.f) / (audioPlayer
                                    .getDuration())
                            , false);
                    isPlayUserSound = false;
                    audioPlayer.release();
                }
            }
        });

        userDubResult.catalog_id = courseResourceEntity.catalog_id;
        userDubResult.module_id = courseResourceEntity.module_id;
        userDubResult.material_id = material.material_id;
        audioPlayer = AudioPlayer.getInstance();

        // initDownLoad needs material, which is set above. setMax(100) lets download percentages
        // map directly onto the progress bar.
        initDownLoad();
        setMax(100);

    }

    public void initDownLoad() {
        // Queues for download only the files that are not yet on disk: video, audio, and subtitles
        // when their path could be built. The service is bound and the timer started only once
        // every file is present, either at once or after download success. Failure or cancel
        // closes the screen.
        List<ResourceFileEn> downloadList = new ArrayList<>();

        File materialDir = new File(AppConfig.getMaterialDir(material.material_id));
        File videoFile = new File(AppConfig.getVideoDataPath(material.video_id));
        File audioFile = new File(AppConfig.getAudioFilePath(material.audio_id));
        if (!materialDir.exists()) {
            materialDir.mkdirs();
        }
        File srtFile = null;
        try {
            srtFile = new File(AppConfig.getSrtPath(0) + EncryptUtils.encrypt(material.srt_url));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!videoFile.exists()) {
            ResourceFileEn videoEntity = new ResourceFileEn();
            videoEntity.id = material.video_id;
            videoEntity.url = material.video_url;
            videoEntity.size = 0;
            // 视频
            videoEntity.type = 3;
            downloadList.add(videoEntity);

        }

        if (!audioFile.exists()) {
            ResourceFileEn audioEntity = new ResourceFileEn();
            audioEntity.id = material.audio_id;
            audioEntity.url = material.audio_url;
            audioEntity.size = 0;
            // 音频
            audioEntity.type = 2;
            downloadList.add(audioEntity);

        }

        if (srtFile != null && !srtFile.exists()) {
            ResourceFileEn srtEntity = new ResourceFileEn();
            srtEntity.id = 0;
            srtEntity.url = material.srt_url;
            srtEntity.size = 0;
            // 字幕
            srtEntity.type = 4;
            downloadList.add(srtEntity);
        }

        if (downloadList.size() != 0) {

            new ResourceDownloader(material.audio_id, this, downloadList,
                    new ResourceDownloader.DownloadListener() {

                        @Override
                        public void onDownLoadSuccess() {
                            bindDubbingService();
                            spendTimer.start();
                        }

                        @Override
                        public void onDownLoadStart() {
                            showDownloadView();
                        }

                        @Override
                        public void onDownLoadProgressChanged(int present) {
                            setPlayerProgress(present);
                        }

                        @Override
                        public void onDownLoadFail() {
                            toast("资源下载失败，请重试");
                            hideDownloadView();
                            finish();
                        }

                        @Override
                        public void onDownLoadCancel() {
                            hideDownloadView();
                            finish();
                        }
                    }).start();
        } else {
            bindDubbingService();
            spendTimer.start();
        }

    }

    @Override
    public void onBackPressed() {
        // super is not called, so back never closes the screen directly. Only choice 0 in the exit
        // dialog finishes it.
        exitDialog.show(this);
        stopAllPlayback();
    }

    /**
     * 功能:点击事件监听
     *
     * @param v 被点击的控件
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_back:
                // After an ExitAllowedEvent, the back button closes the screen at once instead of
                // asking.
                if (finishAllowedFlag) {
                    finish();
                    return;
                }
                exitDialog.show(this);
                break;
            // 播放录制音频
            case R.id.pa_progress_record:
                onPlayClick(v);
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dubbing);
        // Views must be injected before the init methods run, since both use the @ViewInject
        // fields. The event registration made here is undone in onDestroy. Resources with a
        // homework_id of 0 or less start time tracking.
        ViewUtils.inject(this);
        EventBus.getDefault().register(this); // 注册
        this.initComponentEvent();
        this.initComponentValue();
        if (courseResourceEntity.homework_id <= 0) {
            // 非作业统计
            homeworkTrack = HomeworkTrackUtil.startTracking(courseResourceEntity.catalog_id,
                    10,
                    SubjectEnum.ENGLISH, "乐配音-配音时长");
        }

        StatisticsUtil.trackDubEnter();
        if (!TextUtils.isEmpty(courseResourceEntity.module_name)) {
            StatisticsUtil.trackModuleEnter(courseResourceEntity.module_name);
        }
    }

    @Override
    protected void onDestroy() {
        // For non-homework resources, all sentences are written back so loadDubEntities can
        // restore them next time, unless a ClearDubEvent set saved. After that the timer, players,
        // recorder, service, sound pool, event registration and handler are released.
        if (!saved && dubEntities != null) {
            List<DubEntity> dubEntityList = new ArrayList<DubEntity>();
            for (int i = 0; i < dubEntities.size(); i++) {
                dubEntityList.add(dubEntities.get(i));
            }
            if (null != courseResourceEntity && courseResourceEntity.homework_id == 0) {
                DubEntityDao.getInstance().saveOrUpdateAll(dubEntityList);
            }
        }
        spendTimer.release();
        if (audioPlayer != null) {
            audioPlayer.release();
        }
        if (recorder != null) {
            recorder.release();
        }
        if (serviceBound) {
            this.unbindService(serviceConnection);
            stopService(serviceIntent);
        }
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
        EventBus.getDefault().unregister(this); // 反注册
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        super.onDestroy();
    }

    public void onEventMainThread(ComposeFinishedEvent event) {// 合成结束后,调到DubCompletedActivity
        // Hides the loading dialog and then runs composeAndPreview again, which checks every
        // sentence once more before composing.
        hideLoadingDialog();
        composeAndPreview();
    }

    /**
     * 功能:请求失败回调
     */
    @Override
    public void onFailure(Request2 request, String msg) {
        // The translation request started from the TranslateWordEvent handler reports here, so a
        // failure also removes the word highlight.
        hideLoadingDialog();
        toast(msg);
        clearHighlight();
    }

    @Override
    public void onPause() {
        // Stops audio and pauses the timer so time away from the screen is not counted.
        audioPlayer.stop();
        spendTimer.pause();
        super.onPause();
    }

    @Override
    public void onReboundFinish(int position) {
        if (adapter != null) {
            adapter.selectItem(position);
        }
    }

    @Override
    public void onRebounding() {
        stopAllPlayback();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (recorder != null) {
            recorder.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume() {
        // The player listener is cleared here; each play method attaches it again before playing.
        audioPlayer.setPlaybackListener(null);
        spendTimer.resume();
        if (resumeVideoPending) {
            videoPlayer.startVideo();
            if (adapter != null) {
                adapter.setVideoPlaying(true);
            }
            resumeVideoPending = false;
        }
        super.onResume();

    }

    @Override
    public void onSpeakPosition(DubAdapter.ViewHolder holder, DubEntity dubEntity, int position) {

        // Called when a row is chosen. It points every row-specific field at that row's views and
        // sentence, then rebuilds the listeners and the recorder for them.
        this.viewHolder = holder;
        this.itemContainer = holder.recordLayout;
        this.visualizerView = holder.visualizerView;
        this.userArc = holder.userArc;
        this.sysArc = holder.sysArc;
        this.durationText = holder.durationText;
        this.currentEntity = dubEntity;
        this.currentIndex = position;
        this.retryCount = 0;

        int[] timestamps = {dubEntities.get(position).startTime, dubEntities.get(currentIndex).endTime};
        // The window is end minus start, raised to at least 1000 ms, plus 500 ms. A sentence from
        // 2000 to 2600 ms gives 600, raised to 1000, then 1500. One from 1200 to 4200 ms gives
        // 3500.
        spanTimeMillis = timestamps[1] - timestamps[0];
        if (spanTimeMillis < 1000) {   //低于1s的都要提升到1s。底下另外加500ms。
            spanTimeMillis += (1000 - spanTimeMillis);
        }

        spanTimeMillis += 500;
        initMediaPlayer();
        initProgressArcs();
        initRecorder();
        showGuide();
        // Any audio left from the previous sentence stops before the arcs are reset.
        audioPlayer.stop();
        resetProgressViews();
        // On the first selection after the service connects, the start time becomes a pending seek
        // and the video starts 300 ms later, hiding the download view. Later selections restart at
        // the new start, and an IllegalStateException there is only printed.
        if (firstStart) {
            videoPlayer.seekToInAdvance = timestamps[0];
            firstStart = false;
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startVideo();
                }
            }, 300);
        } else {
            try {
                videoPlayer.restart(timestamps[0], false);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
        seekPosition = timestamps[0];
        // The video player is given the sentence's start and end times.
        videoPlayer.setStartAndEndTime(timestamps);

    }

    @Override
    public void onStop() {
        // Releases all video players and marks the video for restart in onResume. An active
        // recording is stopped and scrolling unlocked so the list is not left locked.
        JCVideoPlayer.releaseAllVideos();
        resumeVideoPending = true;
        if (recorder != null) {
            recorder.stopRecord();
        }
        if (dubRecyclerView != null) {
            dubRecyclerView.setCanScroll(true);
        }
        super.onStop();
    }

    /**
     * 功能:请求成功回调
     *
     * @param requestEntity 请求
     * @param resultEntity  结果
     */
    @Override
    public void onSuccess(Request2 requestEntity, AbsResult resultEntity) {
        // Handles the translation result. A non-empty translation opens a dialog; an empty one
        // shows a toast and removes the highlight. When getR is false, nothing happens here.
        hideLoadingDialog();
        if (resultEntity.getR()) {
            TranslateResultEntity entity = (TranslateResultEntity) resultEntity.getT();
            if (entity != null && !TextUtils.isEmpty(entity.result)) {
                TranslateDialog.newInstance(entity).show(this);
            } else {
                toast("数据有误，请重试！");
                clearHighlight();
            }
        }
    }

    @Override
    public void previewClickListener() {
        // Nothing happens until the service connects. While the service is composing, the tap is
        // refused. If the service reports its recordings need reloading, the reload dialog is
        // offered; otherwise preview starts.
        if (dubbingService != null) {
            if (dubbingService.isComposing()) { //合成中
                toast("配音文件正在合成中,请稍后再试");
                return;
            }
            if (dubbingService.needReload()) { //录音文件加载失败，需要重新加载
                showReloadDialog();
            } else {
                composeAndPreview();
            }
        }
    }

    public void setMax(int progress) {
        downloadProgressBar.setMax(progress);
    }

    public void setPlayerProgress(int currentPosition) {

        // showDownloadPercent is never changed in this class, so the percent text is always shown,
        // in two colored lines.
        if (showDownloadPercent) {

            downloadTextView.setText(Html.fromHtml("<font color=\"#FFFFFF\">加载中</font><br/>"
                    + "<font color=\"#35d370\">" + String.valueOf(currentPosition) + "%" + "</font>"));

        }
        downloadProgressBar.setProgress(currentPosition);

    }

    public void showDownloadView() {
        downloadProgressBar.setVisibility(View.VISIBLE);
        downloadTextView.setVisibility(View.VISIBLE);
        videoPlayer.startButton.setVisibility(View.GONE);
        downloadVisible = true;
    }

    public void startVideo() {
        // If the download view is still showing, it is hidden and the player's start button comes
        // back before the video starts.
        if (downloadVisible) {
            hideDownloadView();
        }
        videoPlayer.startVideo();
    }

    public void onEventMainThread(HomeworkDoneEvent2 event) {
        if (event != null) {
            finish();
        }
    }

    /**
     * Set only by the ExitAllowedEvent handler and read by the back button in onClick.
     */
    private boolean finishAllowedFlag = false;

    public void onEventMainThread(TranslateWordEvent entity) {
        if (entity != null) {
            // Action 0 highlights the word, pauses the video and sends a translation request with
            // this activity as the callback, answered in onSuccess or onFailure. Action 1 removes
            // the highlight. Other actions are ignored.
            switch (entity.getAction()) {
                case 0:
                    highlightText(entity.textView, entity.start, entity.end);
                    pauseVideoIfPlaying();
                    executeLoadingCanStop(TranslateRequest.create(entity.word), this);
                    break;
                case 1:
                    clearHighlight();
                    break;

                default:
                    break;
            }
        }

    }

    public static void start(Context context, CourseResourceEntity res, String fromWhere, String fromWhereId) {
        // Same lock check as the two-argument start, and it also passes the source label and id as
        // extras.
        if (res.lock != 1 && !PeriodChecker.isAvailable(res.period)) {
            ConfirmDialog.show(context, false, "乐配音", res.period);
            return;
        }
        Intent intent = new Intent(context, DubbingActivity.class);
        intent.putExtra("RESOURCE", res);
        intent.putExtra(KEY_FROM_WHERE, fromWhere);
        intent.putExtra(KEY_FROM_WHERE_ID, fromWhereId);
        context.startActivity(intent);
    }

    public void onEventMainThread(ClearDubEvent entity) {
        // The screen finishes in every case. saved always receives clearRecord; when that is true,
        // onDestroy skips saving, and the material's database rows and each sentence's index-named
        // .pcm file are deleted.
        if (entity != null) {
            finish();
        }
        if (saved = entity.clearRecord) {
            DubEntityDao.getInstance().deleteByMaterialId(material.material_id);
            // 删除pcm文件
            if (dubEntities != null) {
                for (int i = 0; i < dubEntities.size(); i++) {
                    new File(AppConfig.getMaterialDir(material.material_id) + i + ".pcm").delete();
                }
            }
            finish();
        }
    }

    public void onEventMainThread(ExitAllowedEvent event) {
        // From now on, the back button closes the screen without showing the exit dialog.
        if (event != null) {
            finishAllowedFlag = true;
        }
    }
}
