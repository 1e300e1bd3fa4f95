/*
 * Plays one lesson video in a GSY detail player and leads the learner to follow-up exercises.
 * onCreate reads the launching Intent, built by the static start helpers, and takes the video from
 * one of three sources: a bare URL, a list of course resources, or a QuestionReadyEntity. From
 * that source it fills videoUrl, the title, catalogId and homeworkId. getGSYVideoOptionBuilder,
 * called during initVideoBuilderMode, swaps in a local downloaded file when there is one and sets
 * videoFile, which onCreate and downloadVideo read afterwards. When playback completes,
 * onAutoComplete may report study time (request 239) or fetch a gold reward (442), then shows a
 * SkipDialog whose callback runs jumpToExercise, which builds a jump payload from courseResources
 * or first requests question ids (460) and builds it in onSuccess.
 */
package com.pelbelor.xxxx.aphone.math.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.shuyu.gsyvideoplayer.GSYBaseActivityDetail;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.player.PlayerFactory;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.entity.CatalogLevelBaseEntity;
import com.pelbelor.xxxx.aphone.common.entity.HomeworkItemCommonEntity;
import com.pelbelor.xxxx.aphone.common.entity.QuestionReadyEntity;
import com.pelbelor.xxxx.aphone.dialog.SkipDialog;
import com.pelbelor.xxxx.aphone.download.DownloadManager2;
import com.pelbelor.xxxx.aphone.download.DownloadTask;
import com.pelbelor.xxxx.aphone.english.entity.course.CourseResourceEntity;
import com.pelbelor.xxxx.aphone.english.entity.question.QUserAnswerEntity;
import com.pelbelor.xxxx.aphone.entity.JumpOpEntity;
import com.pelbelor.xxxx.aphone.entity.ResourceFileEn;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.eventbus.DownEvent;
import com.pelbelor.xxxx.aphone.math.entity.MathQInfoEntity;
import com.pelbelor.xxxx.aphone.math.entity.TodayGoldEntity;
import com.pelbelor.xxxx.aphone.ui.videoplayer.SampleControlVideo;
import com.pelbelor.xxxx.aphone.util.HomeworkTrackUtil;
import com.pelbelor.xxxx.aphone.util.JumpOpHelper;
import com.pelbelor.xxxx.aphone.util.StatisticsUtil;
import com.pelbelor.xxxx.aphone.util.homework.HomeworkTimer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import de.greenrobot.event.EventBus;

import task.TaskEventManager;

import event.VideoRefreshEvent;

import tv.danmaku.ijk.media.exo2.Exo2PlayerManager;

import zhl.common.request.AbsResult;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.RequestSender;
import zhl.common.request.Request2;
import zhl.common.utils.CommonUtils;

/**
 * 类描述: 视频播放
 */
public class VideoActivity extends GSYBaseActivityDetail<StandardGSYVideoPlayer> implements SampleControlVideo.PlayerCallback, RequestCallback {

    /**
     * Intent extra keys shared by the static start helpers and onCreate.
     */
    private static final String VIDEO_URL_EXTRA = "key_video_url";
    private static final String KNOWLEDGE_ENTITY_EXTRA = "key_knowledgemapentity";
    private static final String COURSE_RESOURCE_EXTRA = "key_courseresourceentity";
    private static final String HOMEWORK_CONTENT_EXTRA = "KEY_HOMEWORKCONENT";
    private static final String MATH_SYNC_EXTRA = "key_math_sync";

    private Unbinder unbinder;

    //视频资源
    private String videoUrl = "";

    //视频封面图片资源
    private String coverUrl = "";

    //视频标题
    private String videoTitle = "";

    //是否需要提示Wifi
    private boolean needWifiTip = true;

    /**
     * Expected local path of the downloaded video; assigned only in getGSYVideoOptionBuilder, so
     * it is unset until initVideoBuilderMode has run.
     */
    private File videoFile;

    @BindView(R.id.detail_player)
    SampleControlVideo detailPlayer;

    /**
     * Also the download task key (cast to int); statistics calls are skipped while it is 0.
     */
    private long catalogId;
    /**
     * Copied from QuestionReadyEntity.video_played; 0 selects the 去做练习 label and a gold request on
     * completion, any other value selects 小试身手 and a plain dialog.
     */
    private int videoPlayed = 0;
    /**
     * Assigned only from the first course resource; a value above 0 selects the homework labels
     * and adds my_work to the exercise payload.
     */
    private int homeworkId;

    private QuestionReadyEntity questionReady;

    private ArrayList<CourseResourceEntity> courseResources;
    /**
     * Started in onCreate only when an exercise follows, paused and resumed with the activity, and
     * read by submitSpendTime.
     */
    private HomeworkTimer homeworkTimer = new HomeworkTimer();
    /**
     * Created only on the knowledge path; on other paths it stays null and is still handed to the
     * pause, resume and stop tracking calls.
     */
    private HomeworkTrackUtil.ResourceHandle studyRecord;

    private List<QUserAnswerEntity> userAnswers = new ArrayList<QUserAnswerEntity>();

    private String exerciseText = "";

    /**
     * Cleared only for a direct-URL launch, which then gets no timer, no exercise button and no
     * completion dialog.
     */
    private boolean needExercise = true;
    /**
     * Set when request 239 succeeds, so submitSpendTime stops resending the time.
     */
    private boolean homeworkSubmitted;

    private boolean mathSync = false; //数理同步学标识

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        unbinder = ButterKnife.bind(this);
        EventBus.getDefault().register(this);

        // Null when the Intent carried a URL or a knowledge entity instead of a resource list.
        courseResources = (ArrayList<CourseResourceEntity>) getIntent().getSerializableExtra(COURSE_RESOURCE_EXTRA);
        videoUrl = getIntent().getStringExtra(VIDEO_URL_EXTRA);
        mathSync = getIntent().getBooleanExtra(MATH_SYNC_EXTRA, false);
        // Source priority: a non-empty URL extra first, then a non-empty resource list, else the
        // knowledge entity, which this branch reads without a null check and so must be present.
        if (TextUtils.isEmpty(videoUrl)) {
            if (courseResources != null && courseResources.size() > 0) {
                if (courseResources.get(0).content != null && courseResources.get(0).content.size() > 0) {
                    videoUrl = courseResources.get(0).content.get(0).video_url;
                    coverUrl = courseResources.get(0).content.get(0).image_url;
                    videoTitle = courseResources.get(0).content.get(0).material_title;
                    // Double quotes are stripped, e.g. a title stored as "Area" becomes Area.
                    videoTitle = videoTitle.replace("\"","");
                }
                // catalogId and homeworkId come from the first resource even when it has no
                // content entries.
                catalogId = courseResources.get(0).catalog_id;
                homeworkId = courseResources.get(0).homework_id;
                detailPlayer.setGoExerciseShow(false);
            } else {
                questionReady = (QuestionReadyEntity) getIntent().getSerializableExtra(KNOWLEDGE_ENTITY_EXTRA);
                videoUrl = questionReady.video_url;
                coverUrl = questionReady.video_image_url;
                catalogId =  questionReady.catalog_id;
                videoTitle = questionReady.catalog_zh_text;
                videoTitle = videoTitle.replace("\"","");

                videoPlayed = questionReady.video_played;

                if (mathSync)
                    detailPlayer.setGoExerciseShow(false);
                else
                    detailPlayer.setGoExerciseShow(true);

                if (homeworkId <= 0) {
                    studyRecord = HomeworkTrackUtil.startTracking(questionReady.module_id, 1, SubjectEnum.MATH, "课内知识视频讲解-观看视频");
                }else{
                    studyRecord = HomeworkTrackUtil.startTracking(questionReady.module_id, 1, SubjectEnum.MATH, "老师作业-观看视频");
                }
            }
        } else {
            needExercise = false;
        }

        // Runs getGSYVideoOptionBuilder, which sets videoFile and may replace videoUrl with a
        // local path; the videoFile check below depends on this.
        initVideoBuilderMode();

        detailPlayer.setCoverImage(this, coverUrl);
        // Selects the Exo2 player backend.
        PlayerFactory.setPlayManager(Exo2PlayerManager.class);
        // From here detailPlayer, and so getGSYVideoPlayer, refer to the player returned by
        // getFullWindowPlayer.
        detailPlayer = (SampleControlVideo) detailPlayer.getFullWindowPlayer();

        detailPlayer.setCallBack(this);
        detailPlayer.getmLLTop().setVisibility(View.INVISIBLE);
        // The label depends on homeworkId, videoPlayed and courseResources, all settled above.
        if (needExercise)
            updateExerciseButton();

        // A zero-size layout hides the download icon when the video is already stored locally.
        if (videoFile.exists()){
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(0, 0);
            detailPlayer.getmIvdown().setLayoutParams(params);
        }


        // Simulates a tap on the start button so playback begins without user action.
        detailPlayer.getStartButton().performClick();
        EventBus.getDefault().post(new VideoRefreshEvent());

        // For a bare URL the exercise control is hidden instead of starting the timer.
        if (needExercise)
            homeworkTimer.start();
        else detailPlayer.setGoExerciseShow(false);

        StatisticsUtil.trackVideoPageOpen();
    }

    /**
     * Resource 0 supplies the video item and its score, resource 1 the exercise questions.
     */
    private void jumpToExercise() {
        // Homework or resource launch builds the payload here; a knowledge launch sends request
        // 460 and jumps in onSuccess.
        if (homeworkId > 0 || questionReady == null) {
            // A score of -1 on the video item makes it report the time spent before leaving.
            if (courseResources.size() > 0 && courseResources.get(0).score == -1)
                submitSpendTime();
            // A scored exercise item (score above -1) uses op type 142, matching the 直接查看做题结果
            // label; an unscored one uses op type 141.
            if (courseResources.size() > 1 && courseResources.get(1).score > -1) {
                JumpOpEntity opEntity = new JumpOpEntity();
                opEntity.op_type = 142;
                HashMap<String, Object> h5Map = new HashMap<>();
                // The guid string is split on the two-character separator ¥_, e.g. a¥_b¥_c gives
                // [a, b, c]; neither character is a regex metacharacter, so split treats it
                // literally.
                h5Map.put("question_guid_list", courseResources.get(1).question_guids.split("\u00a5_"));
                h5Map.put("model_name", courseResources.get(0).model_name);
                h5Map.put("sub_model_name", videoTitle);
                h5Map.put("subject_id", courseResources.get(1).subject_id);
                h5Map.put("module_id", courseResources.get(1).module_id);
                h5Map.put("course_type", courseResources.get(1).course_type);
                h5Map.put("homework_item_type", courseResources.get(1).homework_item_type);
                h5Map.put("homework_id", courseResources.get(1).homework_id);
                // app_question_type is 11 for a homework item and 8 otherwise.
                if (courseResources.get(1).homework_id > 0) {
                    h5Map.put("app_question_type", 11);
                } else {
                    h5Map.put("app_question_type", 8);
                }
                h5Map.put("course_id", 0);
                opEntity.remark = new Gson().toJson(h5Map);
                JumpOpHelper.jump(this, opEntity, false);

            } else if (courseResources.size() > 1) {
                JumpOpEntity opEntity = new JumpOpEntity();
                opEntity.op_type = 141;
                HashMap<String, Object> nativeMap = new HashMap<>();
                nativeMap.put("question_guid_list", courseResources.get(1).question_guids.split("\u00a5_"));
                nativeMap.put("model_name", courseResources.get(0).model_name);
                nativeMap.put("sub_model_name", videoTitle);
                nativeMap.put("subject_id", courseResources.get(1).subject_id);
                nativeMap.put("module_id", courseResources.get(1).module_id);
                nativeMap.put("course_type", courseResources.get(1).course_type);
                nativeMap.put("homework_item_type", courseResources.get(1).homework_item_type);
                nativeMap.put("homework_id", courseResources.get(1).homework_id);
                nativeMap.put("app_question_type", 11);
                nativeMap.put("course_id", 0);
                nativeMap.put("catalog_id", courseResources.get(1).catalog_id);
                // my_work is added only when the activity itself was opened for homework.
                if (homeworkId > 0)
                    nativeMap.put("my_work", "1");
                opEntity.remark = new Gson().toJson(nativeMap);
                JumpOpHelper.jump(this, opEntity, false);
            } else
                CommonUtils.showToast(this, "暂无题目");
        } else {
            RequestSender.send(RequestFactory.create(460, questionReady.catalog_id), this);
        }

        // Same title and catalog guard as the play-end statistics in onDestroy.
        if (!TextUtils.isEmpty(videoTitle) && catalogId != 0) {
            StatisticsUtil.trackExerciseClick(String.valueOf(catalogId), videoTitle, videoUrl, videoTitle);
        }
    }

    @Override
    public GSYVideoOptionBuilder getGSYVideoOptionBuilder() {
        // The path is derived from the URL with type 3 and id 0, the same values downloadVideo
        // puts into its ResourceFileEn.
        videoFile = new File(DownloadManager2.buildFilePath(3, 0L, videoUrl));

        if (videoFile.exists())
        {
            // Once a local copy is used, videoUrl holds the file path for later statistics calls.
            videoUrl = videoFile.getAbsolutePath();
            needWifiTip = false;
        }

        // Caching while streaming is off, the Wi-Fi prompt follows needWifiTip, and the view
        // neither rotates automatically nor locks landscape.
        return new GSYVideoOptionBuilder()
                .setUrl(videoUrl)
                .setCacheWithPlay(false)
                .setVideoTitle(videoTitle)
                .setNeedShowWifiTip(needWifiTip)
                .setIsTouchWiget(true)
                .setRotateViewAuto(false)
                .setLockLand(false)
                .setShowFullAnimation(false)
                .setNeedLockFull(true)
                .setSeekRatio(1);
    }

    /**
     * Resource launch: onCreate takes URL, cover and title from the first content entry of the
     * first resource.
     */
    public static void start(Context context, ArrayList<CourseResourceEntity> courseResourceEntities) {
        Intent intent = new Intent(context, VideoActivity.class);
        intent.putExtra(COURSE_RESOURCE_EXTRA, courseResourceEntities);
        context.startActivity(intent);
    }

    /**
     * Direct-URL launch: no exercise, timer or completion dialog follows.
     */
    public static void startWithUrl(Context context, String url) {
        Intent intent = new Intent(context, VideoActivity.class);
        intent.putExtra(VIDEO_URL_EXTRA, url);
        context.startActivity(intent);
    }

    public static void start(Context context, ArrayList<CourseResourceEntity> courseResourceEntities, HomeworkItemCommonEntity homeworkItemCommonEntity) {
        Intent intent = new Intent(context, VideoActivity.class);
        intent.putExtra(COURSE_RESOURCE_EXTRA, courseResourceEntities);
        intent.putExtra(HOMEWORK_CONTENT_EXTRA, homeworkItemCommonEntity);
        context.startActivity(intent);
    }

    /**
     * Copies the catalog fields into a new QuestionReadyEntity so onCreate's knowledge path can
     * read them; mathSync stays false.
     */
    public static void start(Context context, CatalogLevelBaseEntity catalogLevelBaseEntity) {
        Intent intent = new Intent(context, VideoActivity.class);
        QuestionReadyEntity quesReady = new QuestionReadyEntity();
        quesReady.catalog_id = catalogLevelBaseEntity.getCatalog_id();
        quesReady.catalog_zh_text = catalogLevelBaseEntity.getCatalog_zh_text();
        quesReady.course_type = catalogLevelBaseEntity.getCourse_type();
        quesReady.standard_score = catalogLevelBaseEntity.getStandard_score();
        quesReady.video_played = catalogLevelBaseEntity.getVideo_played();
        quesReady.video_url = catalogLevelBaseEntity.getVideo_url();
        quesReady.video_image_url = catalogLevelBaseEntity.getVideo_image_url();
        quesReady.module_id = catalogLevelBaseEntity.getModule_id();
        intent.putExtra(KNOWLEDGE_ENTITY_EXTRA, quesReady);
        context.startActivity(intent);
    }

    /**
     * Knowledge launch with mathSync set: the exercise button is hidden and completion shows a
     * hint toast instead of a dialog.
     */
    public static void start(Context context, QuestionReadyEntity data) {
        Intent intent = new Intent(context, VideoActivity.class);
        intent.putExtra(KNOWLEDGE_ENTITY_EXTRA, data);
        intent.putExtra(MATH_SYNC_EXTRA, true);
        context.startActivity(intent);
    }

    @Override
    public StandardGSYVideoPlayer getGSYVideoPlayer() {
        return detailPlayer;
    }

    @Override
    public boolean getDetailOrientationRotateAuto() {
        return false;
    }

    @Override
    public void clickForFullScreen() {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void initVideo() {
        super.initVideo();
    }

    /**
     * Calls finish() without super, so the base class's back handling does not run.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing timer and tracking here, and resuming them in onResume, keeps background time
        // out of both.
        if (homeworkTimer != null)
            homeworkTimer.pause();
        HomeworkTrackUtil.pauseTrack(studyRecord);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (homeworkTimer != null)
            homeworkTimer.resume();
        HomeworkTrackUtil.resumeTrack(studyRecord);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        HomeworkTrackUtil.stopTracking(studyRecord);
        // Reports the play end with the player's duration, under the same guard as the
        // exercise-click statistics.
        if (!TextUtils.isEmpty(videoTitle) && catalogId != 0 && getGSYVideoPlayer() != null)
            StatisticsUtil.trackVideoPlayEnd(videoUrl, videoTitle, String.valueOf(catalogId), videoTitle, getGSYVideoPlayer().getDuration());
        if (homeworkTimer != null)
            homeworkTimer.release();
        unbinder.unbind();
    }

    @Override
    public void onStartPrepared(String url, Object... objects) {
        super.onStartPrepared(url, objects);
        // The progress bar is clickable from preparation until onAutoComplete turns it off.
        detailPlayer.setProgressEnableClick(true);
    }

    //goBack
    @Override
    public void onBack() {
        onBackPressed();
    }

    @Override
    public void goDownLoad() {
        downloadVideo();
    }

    @Override
    public void goExecise() {
        jumpToExercise();
    }

    private void downloadVideo(){
        // With an empty URL nothing is queued and 没有找到视频 is shown.
        if (!TextUtils.isEmpty(videoUrl)) {
            //开始视频下载后，要求不再显示下载按钮
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(0, 0);
            detailPlayer.getmIvdown().setLayoutParams(params);

            CommonUtils.showToast(this, "视频开始下载");

            ArrayList<ResourceFileEn> resourceList = new ArrayList<>();

                // At most one resource is queued, and only when no local copy exists.
                if (!videoFile.exists()){
                    ResourceFileEn resourceFile = new ResourceFileEn();
                    resourceFile.id = 0;
                    resourceFile.url = videoUrl;
                    resourceFile.size = 0;
                    resourceFile.type = 3;
                    resourceList.add(resourceFile);
                }

                // The manager instance and its task are keyed by catalogId cast to int, the key
                // onEventMainThread uses to find the task.
                if (resourceList.size() > 0)
                    DownloadManager2.getInstance((int)catalogId).useDefaultCallback().download(resourceList, VideoActivity.this);
        } else {

            CommonUtils.showToast(this, "没有找到视频");
        }
    }

    /**
     * Homework: 去做练习, or 直接查看做题结果 when the exercise item is already scored; otherwise the label
     * follows videoPlayed. The same text is passed to SkipDialog.
     */
    private void updateExerciseButton() {
        exerciseText = "";
        if (homeworkId > 0) {
            exerciseText = "去做练习";
            if (courseResources.size() > 1 && courseResources.get(1).score > -1) {
                exerciseText = "直接查看做题结果";
            }
        } else {
            if (videoPlayed == 0)
                exerciseText = "去做练习";
            else
                exerciseText = "小试身手";
        }

        // mathSync hides the button, but exerciseText is still set for the dialogs.
        if (mathSync){
            detailPlayer.getExecise().setVisibility(View.INVISIBLE);
        }else {
            detailPlayer.getExecise().setVisibility(View.VISIBLE);
            detailPlayer.getExecise().setText(exerciseText);
        }

    }


    @Override
    public void onFailure(Request2 request, String msg) {
        // Failures of the time report (239) are silent; other failures show their message.
        if (request.getRequestCode() != 239)
            CommonUtils.showToast(this, msg);
    }

    @Override
    public void onSuccess(Request2 request, AbsResult result) {
        // A false result shows its message whatever the request code.
        if (result.getR()) {
            switch (request.getRequestCode()) {
                case 239: {
                    homeworkSubmitted = true;
                    break;
                }
                case 442: {
                    // The gold amount from request 442 is shown in a type-1 dialog; skipping calls
                    // jumpToExercise, which on the knowledge path sends 460.
                    TodayGoldEntity todayGoldEntity = (TodayGoldEntity) result.getT();
                    SkipDialog skipDialog = new SkipDialog();
                    skipDialog = skipDialog.newInstance(1, exerciseText, todayGoldEntity.gold);
                    skipDialog.show(getSupportFragmentManager(), "");
                    skipDialog.setSkipCallback(new SkipDialog.SkipCallback() {
                        @Override
                        public void onSkip() {
                            jumpToExercise();
                        }
                    });
                    break;
                }
                case 460: {
                    MathQInfoEntity mathQInfoEntity = (MathQInfoEntity) result.getT();
                    JumpOpEntity opEntity = new JumpOpEntity();
                    opEntity.op_type = 141;
                    HashMap<String, Object> nativeMap = new HashMap<>();
                    nativeMap.put("question_guid_list", mathQInfoEntity.question_guids);
                    // Index 1 is read below, so two resources are required; otherwise model name,
                    // subject and item type are left out.
                    boolean hasResources = courseResources != null && courseResources.size() > 1;
                    if (hasResources)
                        nativeMap.put("model_name", courseResources.get(0).model_name);
                    nativeMap.put("sub_model_name", videoTitle);
                    if (hasResources)
                        nativeMap.put("subject_id", courseResources.get(1).subject_id);
                    nativeMap.put("module_id", questionReady.module_id);
                    nativeMap.put("course_type", questionReady.course_type);
                    if (hasResources)
                        nativeMap.put("homework_item_type", courseResources.get(1).homework_item_type);
                    nativeMap.put("homework_id", homeworkId);
                    nativeMap.put("app_question_type", 8);

                    nativeMap.put("course_id", 0);
                    opEntity.remark = new Gson().toJson(nativeMap);
                    JumpOpHelper.jump(this, opEntity, false);
                    break;
                }
            }
        } else
            CommonUtils.showToast(this, result.getMsg());
    }

    /**
     * Pauses the timer and sends its total on the first resource with request 239; calls repeat
     * the send until one succeeds and sets homeworkSubmitted.
     */
    private void submitSpendTime() {
        if (!homeworkSubmitted && homeworkTimer != null) {
            homeworkTimer.pause();
            courseResources.get(0).spend_time = homeworkTimer.getSpendTime();
            RequestSender.send(RequestFactory.create(239, courseResources.get(0)), this);
        }
    }

    //下载相关
    public void onEventMainThread(DownEvent event) {

        // Each event re-reads the task by catalogId instead of using the event's own data; failed,
        // paused and finished tasks are removed from the registry.
        DownloadTask downloadTask = DownloadTask.getTask((int) catalogId);
        if (downloadTask != null) {
            if (downloadTask.getState().equals(DownEvent.EventType.LOADING)) {
                    detailPlayer.getmRoundProgressBar().setProgress(downloadTask.getProgress());
            } else if (downloadTask.getState().equals(DownEvent.EventType.FAILURE)) {
                CommonUtils.showToast(this, "下载资源失败，请检查您的网络");
                DownloadTask.removeTask((int) catalogId);
            }
            else if (downloadTask.getState().equals(DownEvent.EventType.PAUSE)) {
                CommonUtils.showToast(this, "下载已取消");
                DownloadTask.removeTask((int) catalogId);
            }
            else if (downloadTask.getState().equals(DownEvent.EventType.SUCCESS)) {
                detailPlayer.onDownloadComplete();
                DownloadTask.removeTask((int) catalogId);
                System.out.println("downloadSuccess" + catalogId);
                CommonUtils.showToast(this, "下载完成");
            }
        }
    }

    @Override
    public void onAutoComplete(String url, Object... objects) {
        super.onAutoComplete(url, objects);
        // Fired on every completion, including bare-URL playback.
        TaskEventManager.getInstance().trigger("VC_TASK_VIDEOANDEXE");

        detailPlayer.setProgressEnableClick(false);

        // Bare-URL playback stops here.
        if (!needExercise) return;

        if (homeworkId > 0 || questionReady == null) {
            // An unscored video item reports the time at completion; a later jumpToExercise only
            // repeats the report if this one has not yet succeeded.
            if (courseResources.size() > 0 && courseResources.get(0).score == -1)
                submitSpendTime();
            SkipDialog skipDialog = new SkipDialog();
            skipDialog = skipDialog.newInstance(2, exerciseText, 0);
            skipDialog.show(getSupportFragmentManager(), "");
            skipDialog.setSkipCallback(new SkipDialog.SkipCallback() {
                @Override
                public void onSkip() {
                    jumpToExercise();
                }
            });
        } else {
            if(mathSync) {
                CommonUtils.showToast(this,"返回首页可以做题练习哦!");
                return;
            }

            // First view requests today's gold (442) and shows its dialog in onSuccess; a repeat
            // view shows a type-2 dialog with zero gold at once.
            if (videoPlayed == 0) {
                RequestSender.send(RequestFactory.create(442, catalogId, questionReady.module_id), this);
            } else {
                SkipDialog skipDialog = new SkipDialog();
                skipDialog = skipDialog.newInstance(2, exerciseText, 0);
                skipDialog.show(getSupportFragmentManager(), "");
                skipDialog.setSkipCallback(new SkipDialog.SkipCallback() {
                    @Override
                    public void onSkip() {
                        jumpToExercise();
                    }
                });
            }
        }
    }

}
