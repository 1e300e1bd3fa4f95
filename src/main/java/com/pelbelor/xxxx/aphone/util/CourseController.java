/*
 * Routes one course resource to the screen that handles it, first fetching its data or downloading
 * its media when its numeric source needs that. startOperator stores the resource in
 * currentResource and chooses a path by source: some paths call jumpToResource at once, some send
 * requests whose replies come back to onSuccess or onFailure, and some start a DownloadManager2
 * download whose progress arrives as DownEvent through EventBus in onEventMainThread. A finished
 * download ends in jumpToResource, which opens the activity for the source. activity,
 * currentResource, downloadId and progressDialog are shared by all these steps. The constructor
 * registers with EventBus and release unregisters and clears the references, so the two calls must
 * be paired.
 */
package com.pelbelor.xxxx.aphone.util;

import android.Manifest;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.android.volley.CachePolicy;
import com.google.gson.Gson;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.data.AppConfig;
import com.pelbelor.xxxx.aphone.dialog.DownProgressDialog;
import com.pelbelor.xxxx.aphone.download.DownloadManager2;
import com.pelbelor.xxxx.aphone.download.DownloadTask;
import com.pelbelor.xxxx.aphone.english.activity.course.CourseSpokenEmigratedActivity;
import com.pelbelor.xxxx.aphone.english.activity.course.ReadLessonActivity;
import com.pelbelor.xxxx.aphone.english.activity.course.VideoActivity;
import com.pelbelor.xxxx.aphone.english.activity.course.WatchQueActivity;
import com.pelbelor.xxxx.aphone.english.activity.course.WordsActivity;
import com.pelbelor.xxxx.aphone.english.activity.dubbing.DubbingActivity;
import com.pelbelor.xxxx.aphone.english.activity.recite.ReciteArticleDetailEN;
import com.pelbelor.xxxx.aphone.english.activity.recite.ReciteArticlePreviewEN;
import com.pelbelor.xxxx.aphone.english.activity.study.SpokenMainActivity;
import com.pelbelor.xxxx.aphone.english.activity.training.EnglishTrainingActivity;
import com.pelbelor.xxxx.aphone.english.dao.LessonSentenceDao;
import com.pelbelor.xxxx.aphone.english.entity.course.CourseResourceEntity;
import com.pelbelor.xxxx.aphone.english.entity.course.LessonBookEntity;
import com.pelbelor.xxxx.aphone.english.entity.spoken.LessonSentenceEntity;
import com.pelbelor.xxxx.aphone.entity.JumpOpEntity;
import com.pelbelor.xxxx.aphone.entity.ReadTextEntity;
import com.pelbelor.xxxx.aphone.entity.ResourceFileEn;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.eventbus.DownEvent;
import com.pelbelor.xxxx.aphone.ui.ConfirmDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import de.greenrobot.event.EventBus;
import zhl.common.base.BaseActivity;
import zhl.common.request.AbsResult;
import zhl.common.request.Request2;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.RequestSender;
import zhl.common.utils.AppLog;
import zhl.common.utils.CommonUtils;
import zhl.common.utils.NetworkUtils;

/**
 * Implements RequestCallback so that the requests with codes 106 and 194, which it sends with
 * itself as callback, are answered in its own onSuccess and onFailure.
 */
public class CourseController implements RequestCallback {

    private static final String TAG = "CourseController";
    /**
     * Host screen for toasts, dialogs and launches; set to null by release, after which
     * jumpToResource and onSuccess return without doing anything.
     */
    private BaseActivity activity;
    /**
     * Created on first use in showProgress and reused after that; pressing its back key pauses the
     * running download.
     */
    private DownProgressDialog progressDialog;
    /**
     * Key used to look up the DownloadTask in onEventMainThread and to pick the DownloadManager2
     * instance. downloadVideo sets it to the video id, and sources 5 and 6 set it to the first
     * content entry's material_id. It stays -1 until one of these runs.
     */
    private int downloadId = -1;
    /**
     * Set by startOperator and read by jumpToResource and by the request callbacks; the source 1
     * and source 8 replies write fields back into it.
     */
    private CourseResourceEntity currentResource;
    /**
     * Its onComplete is called only from the source 4 branch of jumpToResource.
     */
    public interface CourseCompleteListener{
        public void onComplete();
    }
    CourseCompleteListener listener;

    /**
     * Registration is what lets onEventMainThread receive DownEvents; release must unregister, or
     * EventBus keeps a reference to this controller.
     */
    public CourseController(BaseActivity activity) {
        EventBus.getDefault().register(this);
        this.activity = activity;
    }

    /**
     * Queues only the sentences whose standard audio file is not yet on disk. For example, with
     * three sentences of which two files already exist, one file is queued and the progress dialog
     * shows. Its result arrives later through onEventMainThread, and SUCCESS leads to
     * jumpToResource. If nothing is missing, the resource opens at once.
     */
    private void downloadSentenceAudio(List<LessonSentenceEntity> list, int id) {
        ArrayList<ResourceFileEn> audios = new ArrayList<>();
        for (LessonSentenceEntity s : list) {
            if (!new File(AppConfig.getAudioFilePath(s.standard_audio_id)).exists()) {
                ResourceFileEn en = new ResourceFileEn();
                en.id = s.standard_audio_id;
                en.url = s.standard_audio_url;
                en.size = 0;
                en.type = 2;
                audios.add(en);
            }
        }

        if (audios.size() != 0) {
            showProgress();
            DownloadManager2.getInstance(id).download(audios, activity);
        } else {
            dismissProgress();
            jumpToResource();
        }
    }

    /**
     * A blank URL or an id of 0 or less skips downloading and opens the resource directly.
     * downloadId is set before the download starts so that onEventMainThread follows this video's
     * task.
     */
    private void downloadVideo(String videoUrl, int videoId) {
        if (!TextUtils.isEmpty(videoUrl) && videoId > 0) {
            downloadId = videoId;
            ArrayList<ResourceFileEn> resources = new ArrayList<>();
            // A video file already on disk is not downloaded again.
            if (!new File(AppConfig.getVideoDataPath(videoId)).exists()) {
                ResourceFileEn materialEn = new ResourceFileEn();
                materialEn.id = videoId;
                materialEn.url = videoUrl;
                materialEn.size = 0;
                materialEn.type = 3;
                resources.add(materialEn);
                showProgress();
                DownloadManager2.getInstance(videoId).download(resources, activity);
            } else {
                dismissProgress();
                jumpToResource();
            }
        } else {
            jumpToResource();
        }
    }

    /**
     * Opens the screen for currentResource.source, so currentResource must be non-null. Source 13
     * is handled before the switch, and any source without a case, such as 18, does nothing here.
     */
    private void jumpToResource() {
        if (activity != null) {
            int module_type = currentResource.source;
            // Only sources 5, 6 and 7 give the offline warning, and the warning does not stop the
            // launch.
            if ((module_type > 4 && module_type < 8) && !NetworkUtils.isConnected(activity)) {
                activity.toast("当前没有网络，不能够打分哦！");
            }
            AppLog.d(TAG,"endOperator"+currentResource.title);
            // Inside EnglishTrainingActivity, storage permission is requested first and the opener
            // runs from the helper's callback. The helper is kept in the activity's permissionUtil
            // field. If the request throws, the resource is opened without waiting for permission.
            if (currentResource.source == 13) {
                if (activity instanceof EnglishTrainingActivity) {
                    try {
                        ((EnglishTrainingActivity) activity).permissionUtil = PermissionHelper.request(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, "储存权限", "文件储存", new Runnable() {
                            @Override
                            public void run() {
                                CourseResourceOpener.open(activity, currentResource);
                            }
                        });
                    } catch (Exception e) {
                        CourseResourceOpener.open(activity, currentResource);
                    }
                } else {
                    CourseResourceOpener.open(activity, currentResource);
                }
                return;
            }
            switch (currentResource.source) {
                //视频
                case 3:
                    VideoActivity.start(activity, currentResource, true);
                    break;
                //生词讲解
                case 1:
                    //先去获取资源
                    Request2 request = RequestFactory.create(752, currentResource.module_id);
                    // Fetches the module with request code 752 for module_id, then copies its
                    // material_ids and content into currentResource before WordsActivity opens. A
                    // failed request or a false result shows a toast and opens nothing.
                    RequestSender.send(request, new RequestCallback() {
                        @Override
                        public void onFailure(Request2 request, String info) {
                            activity.toast(info);
                        }

                        @Override
                        public void onSuccess(Request2 request, AbsResult result) {
                            if (result.getR()) {
                                CourseResourceEntity res = (CourseResourceEntity) result.getT();
                                currentResource.material_ids = res.material_ids;
                                currentResource.content = res.content;
                                WordsActivity.start(activity, currentResource, false);
                            } else {
                                activity.toast(result.getMsg());
                            }
                        }
                    });
                    break;
                // Source 4 opens nothing here and only signals completion to the listener, if one
                // is set.
                case 4:
                    if(listener!=null){
                        listener.onComplete();
                    }
                    break;
                case 5:
                    currentResource.fromWhere = "流程闯关";
                    CourseSpokenEmigratedActivity.start(activity, currentResource);
                    break;
                case 6:
                    ReadLessonActivity.start(activity, currentResource);
                    break;
                case 7:
                    // Reading needs at least one content entry, and every field read below is
                    // taken from the first one.
                    if (currentResource.content == null || currentResource.content.size() == 0) {
                        activity.toast("资源正在准备中");
                        return;
                    }
                    ReadTextEntity readTextEntity = new ReadTextEntity();
                    readTextEntity.isProcessHomeWork = true;
                    int readCount = currentResource.content.get(0).read_count;
                    // A read_count of 0 or less becomes 1, so 3 stays 3 and 0 becomes 1.
                    readTextEntity.read_count = readCount > 0 ? readCount : 1;
                    readTextEntity.now_read_times = 1;
                    readTextEntity.lesson_id = currentResource.content.get(0).lesson_id;
                    readTextEntity.homework_id = currentResource.homework_id;
                    readTextEntity.name = currentResource.title;
                    readTextEntity.homework_item_type = currentResource.homework_item_type;
                    readTextEntity.page_id = currentResource.page_id;
                    readTextEntity.score = currentResource.score;
                    readTextEntity.module_id = currentResource.module_id;
                    readTextEntity.module_type = currentResource.module_type;
                    readTextEntity.course_catalog_id = currentResource.course_catalog_id;
                    // This case uses read_type 2 and the preview screen; source 10 builds the same
                    // entity with read_type 1 and opens the detail screen.
                    readTextEntity.read_type = 2;
                    ReciteArticlePreviewEN.start(activity, readTextEntity, currentResource);
                    break;
                case 8:
                    // Gathers the material_id of every content entry, in order, for the jump
                    // parameters.
                    final List<Integer> materialIds = new ArrayList<>();
                    if (currentResource != null && currentResource.content != null)
                        for (int i = 0; i < currentResource.content.size(); i++) {
                            materialIds.add(currentResource.content.get(i).material_id);
                        }
                    final List<Integer> sourceIds = new ArrayList<>();
                    sourceIds.add(currentResource.catalog_id);
                    OwnApplicationLike.getBook(SubjectEnum.ENGLISH.getSubjectId());
                    final JumpOpEntity jumpOpEntity = new JumpOpEntity();
                    // op_type is 141 when the score is 0 or less and 142 otherwise; source 4 in
                    // startOperator uses the same rule.
                    if (currentResource.score <= 0) {
                        jumpOpEntity.op_type = 141;
                    } else {
                        jumpOpEntity.op_type = 142;
                    }
                    final HashMap<String, Object> params = new HashMap<>();
                    params.put("material_ids", materialIds);
                    params.put("index", currentResource.index);
                    params.put("model_name", currentResource.model_name);
                    params.put("source_type", 1);
                    // app_question_type is 10 here, while the source 4 path in startOperator uses
                    // 9.
                    params.put("app_question_type", 10);
                    params.put("course_type", currentResource.course_type);
                    params.put("sub_model_name", currentResource.title);
                    params.put("module_id", currentResource.module_id);
                    params.put("source_ids", sourceIds);
                    params.put("catalog_id", currentResource.catalog_id);
                    params.put("module_type", currentResource.source);
                    Request2 loaderQestion = RequestFactory.create(752, currentResource.module_id);
                    // The question ids are not in the stored resource, so they are fetched with
                    // request code 752 first. The jump only happens after the reply adds them to
                    // params and the whole map is serialized into remark as JSON.
                    RequestSender.send(loaderQestion, new RequestCallback() {
                        @Override
                        public void onFailure(Request2 request, String info) {
                            activity.toast(info);
                        }

                        @Override
                        public void onSuccess(Request2 request, AbsResult result) {
                            if (result.getR()) {
                                CourseResourceEntity res = (CourseResourceEntity) result.getT();
                                // Splits on the "¥_" separator, so "a¥_b" gives ["a", "b"].
                                String[] questionGuid = res.question_guids.split("¥_");
                                params.put("question_guid_list", questionGuid);
                                jumpOpEntity.remark = new Gson().toJson(params);
                                JumpOpHelper.jump(activity, jumpOpEntity, false);
                            } else {
                                activity.toast(result.getMsg());
                            }
                        }
                    });
                    break;
                // 配音
                case 9:
                    // Both flags are written into the shared resource before DubbingActivity
                    // receives it.
                    currentResource.is_course_dub = true;
                    currentResource.fromWhere = "课程流程";
                    DubbingActivity.start(activity, currentResource);
                    break;
                // 课文背诵
                case 10:
                    // Same guard as source 7: without a content entry there is no lesson_id or
                    // read_count to use.
                    if (currentResource.content == null || currentResource.content.size() == 0) {
                        activity.toast("资源正在准备中");
                        return;
                    }
                    ReadTextEntity readText = new ReadTextEntity();
                    readText.isProcessHomeWork = true;

                    int readCount2 = currentResource.content.get(0).read_count;
                    readText.read_count = readCount2 > 0 ? readCount2 : 1;
                    readText.now_read_times = 1;
                    readText.lesson_id = currentResource.content.get(0).lesson_id;
                    readText.homework_id = currentResource.homework_id;
                    readText.name = currentResource.title;
                    readText.homework_item_type = currentResource.homework_item_type;
                    readText.page_id = currentResource.page_id;
                    readText.score = currentResource.score;
                    readText.module_id = currentResource.module_id;
                    readText.module_type = currentResource.module_type;
                    readText.course_catalog_id = currentResource.course_catalog_id;
                    readText.read_type = 1;
                    ReciteArticleDetailEN.start(activity, readText);
                    break;
                case 2:
                    WatchQueActivity.start(activity, currentResource);
                    break;
            }
        }
    }


    /**
     * 开始关卡
     */
    public void startOperator(CourseResourceEntity resource) {
        // Chooses how to prepare the resource before opening it. resource.title is read in the log
        // call before the activity check, so resource must be non-null even after release. A null
        // activity then means nothing happens at all.
        AppLog.d(TAG,"beginOperator"+resource.title);
        if (activity != null) {
            this.currentResource = resource;
            int source = currentResource.source;
            // Source 13 goes straight to jumpToResource, where the storage permission is handled.
            if(source==13){
                jumpToResource();
                return;
            }
            // Requires at least one content entry; request code 194 for the first lesson_id is
            // answered in onSuccess, which opens SpokenMainActivity.
            if(source==18){
                int lessonId = currentResource.content.get(0).lesson_id;
                activity.executeLoadingCanStop(RequestFactory.create(194, lessonId),this);
                return;
            }
            switch (currentResource.source) {
                //生词讲解
                case 1:
                    jumpToResource();
                    break;
                // 视频
                case 3:
                    // Without a content entry nothing happens; otherwise the first entry's video
                    // URL and id are used.
                    if (resource.content != null && resource.content.size() > 0) {
                        downloadVideo(currentResource.content.get(0).video_url, currentResource.content.get(0).video_id);
                    }
                    break;
                // Unlike source 8, this path sends no request: the question ids come from the
                // resource's own question_guids, which must be non-null, and the jump happens
                // right away.
                case 4:
                    OwnApplicationLike.getBook(SubjectEnum.ENGLISH.getSubjectId());
                    final JumpOpEntity btnEntity = new JumpOpEntity();
                    if (currentResource.score <= 0) {
                        btnEntity.op_type = 141;
                    } else {
                        btnEntity.op_type = 142;
                    }
                    final HashMap<String, Object> params = new HashMap<>();
                    params.put("model_name", currentResource.model_name);
                    params.put("catalog_id", currentResource.catalog_id);
                    params.put("module_type", currentResource.source);
                    params.put("app_question_type", 9);
                    params.put("sub_model_name", currentResource.title);
                    String[] questionGuids = currentResource.question_guids.split("¥_");
                    params.put("question_guid_list", questionGuids);
                    params.put("module_id", currentResource.module_id);
                    params.put("course_type", currentResource.course_type);
                    params.put("index", currentResource.index);
                    btnEntity.remark = new Gson().toJson(params);
                    JumpOpHelper.jump(activity, btnEntity, false);
                    break;
                case 2:
                    jumpToResource();
                    break;
                // 配音
                case 9:
                    jumpToResource();
                    break;
                case 7:
                    jumpToResource();
                    break;
                case 8:
                    jumpToResource();
                    break;
                case 10:
                    jumpToResource();
                    break;
                // Sources 5 and 6 fetch the lesson's sentences with request code 106, but only
                // when the first content entry has a lesson_id above 0. downloadId is set to its
                // material_id first because onSuccess passes it on to downloadSentenceAudio. The
                // request goes through a cache policy whose time argument is 60 * 60 = 3600.
                case 5:
                case 6:
                    if (resource.content != null && resource.content.size() > 0) {
                        int lessonId = resource.content.get(0).lesson_id;
                        if (lessonId > 0) {
                            downloadId = currentResource.content.get(0).material_id;
                            activity.showLoadingDialog();
                            CachePolicy cachePolicy = new CachePolicy(CachePolicy.InTimePolicy.DEFAULT, CachePolicy.OverTimePolicy.CACHE, 60 * 60);
                            RequestSender.sendWithCache(RequestFactory.create(106, lessonId), this, cachePolicy);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Unregisters from EventBus and drops the references. Requests that are still running then
     * find activity null, so onSuccess returns early and jumpToResource does nothing.
     */
    public void release() {
        EventBus.getDefault().unregister(this);
        this.progressDialog = null;
        this.currentResource = null;
        this.activity = null;
    }

    public void setCompleteListener(CourseCompleteListener listener) {
        this.listener = listener;
    }

    /**
     * Every DownEvent triggers a lookup of the task for downloadId, and the event's own fields are
     * ignored. FAILURE, PAUSE and SUCCESS each remove the task, so later events find no task and
     * do nothing. PAUSE comes from the back key in showProgress. SUCCESS sets progress to 100,
     * closes the dialog and opens the resource.
     */
    public void onEventMainThread(DownEvent event) {
        DownloadTask downloadTask = DownloadTask.getTask(downloadId);
        if (downloadTask != null) {
            if (downloadTask.getState().equals(DownEvent.EventType.LOADING)) {
                progressDialog.setProgress(downloadTask.getProgress());
            } else if (downloadTask.getState().equals(DownEvent.EventType.FAILURE)) {
                CommonUtils.showToast(activity,"下载资源失败，请检查您的网络");
                dismissProgress();
                DownloadTask.removeTask(downloadId);
            } else if (downloadTask.getState().equals(DownEvent.EventType.PAUSE)) {
                activity.toast("下载已取消");
                DownloadTask.removeTask(downloadId);
            } else if (downloadTask.getState().equals(DownEvent.EventType.SUCCESS)) {
                DownloadTask.removeTask(downloadId);
                System.out.println("downloadSuccess" + downloadId);
                progressDialog.setProgress(100);
                dismissProgress();
                jumpToResource();
            }
        }
    }

    private void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * The key listener is attached once, when the dialog is created. Back pauses the manager for
     * the current downloadId, closes the dialog and consumes the key, and every other key is
     * passed on.
     */
    private void showProgress() {
        if (progressDialog == null) {
            progressDialog = new DownProgressDialog();
            progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {

                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        DownloadManager2.getInstance(downloadId).pause();
                        progressDialog.dismiss();
                        return true;
                    }

                    return false;
                }
            });
        }
        progressDialog.show(activity);
    }

    /**
     * Tidies english_text and remark_text in place. Full-width marks become ASCII, each mark gets
     * one space after it, the space before . , ? ! ; is dropped, double spaces shrink and the ends are
     * trimmed. For example, "Hi，Tom。How are you？" becomes "Hi, Tom. How are you?". Both fields
     * must be non-null.
     */
    private void normalizeText(LessonSentenceEntity sentence) {
        String englishText = sentence.english_text;
        //这里直接干掉连续空格
        englishText = englishText.replaceAll("[ ]+", " ");
        englishText = englishText.replace("，", ",")
                .replace("。", ".")
                .replace("！", "!")
                .replace("？", "?")
                .replace("：", ":");
        englishText = englishText.replace(".", ". ")
                .replace(",", ", ")
                .replace("?", "? ").replace("!", "! ")
                .replace(":", ": ")
                .replace(";", "; ");

        // Spaces are added after each mark first, and then a space before . , ? ! ; is removed.
        // For example, "end ." becomes "end . " and then "end. ", which trim turns into "end.".
        englishText = englishText.replace(" .", ".")
                .replace(" ,", ",")
                .replace(" ?", "?")
                .replace(" !", "!")
                .replace(" ;", ";")
                .replace("  ", " ");
        englishText = englishText.trim();
        sentence.english_text = englishText;
        String remarkText = sentence.remark_text;
        remarkText = remarkText.replaceAll("[ ]+", " ");
        // This step runs after runs of spaces have been collapsed, so "Yes   [2]" becomes "Yes
        // [2]" and then "Yes[2]".
        remarkText = remarkText.replace(" [2]", "[2]")//去掉2前面的空格
                .replace("，", ",")
                .replace("。", ".")
                .replace("！", "!")
                .replace("？", "?")
                .replace("：", ":");
        remarkText = remarkText.replace(".", ". ")
                .replace(",", ", ")
                .replace("?", "? ").replace("!", "! ")
                .replace(":", ": ")
                .replace(";", "; ");
        remarkText = remarkText.replace(" .", ".")
                .replace(" ,", ",")
                .replace(" ?", "?")
                .replace(" !", "!")
                .replace(" ;", ";");
        remarkText = remarkText.replace("  ", " ");

        remarkText = remarkText.trim();

        sentence.remark_text = remarkText;
    }

    @Override
    public void onFailure(final Request2 request, String info) {
        if (activity != null) {
            activity.hideLoadingDialog();
        }
        if(request.getRequestCode()==106){
            final ConfirmDialog dialog = new ConfirmDialog(activity);
            dialog.setMessage("请求页面失败，是否重试");
            dialog.setCancelable(false);
            dialog.setPositiveButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    activity.executeLoadingCanStop(RequestFactory.create(106, currentResource.content.get(0).lesson_id), CourseController.this);
                }
            });
            dialog.setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    @Override
    public void onSuccess(Request2 request, AbsResult result) {

        if (activity == null) {
            return;
        }
        activity.hideLoadingDialog();
        dismissProgress();
        if (result.getR()) {
            // 加载句子  去下载所有的句子对应的音频
            switch (request.getRequestCode()) {
                case 106:
                    ArrayList<LessonSentenceEntity> sentences = (ArrayList<LessonSentenceEntity>) result.getT();
                    // An empty sentence list shows a toast and stops, so nothing is saved or
                    // downloaded.
                    if (sentences == null || sentences.size() == 0) {
                        CommonUtils.showToast(activity, "本关暂未开放");
                        return;
                    }
                    //规格化句子
                    for (LessonSentenceEntity sentenceEntity2 : sentences) {
                        normalizeText(sentenceEntity2);
                    }
                    // For each new sentence, the first stored sentence with the same sentence_id
                    // and the same last_score gives its last_audio_path. For example, stored (5,
                    // 80, p) and new (5, 80) keep path p, while new (5, 90) gets no path. The
                    // stored rows are then deleted and the new list saved, which replaces the
                    // lesson's rows.
                    List<LessonSentenceEntity> queryData = LessonSentenceDao.getInstance().queryByLessonId(currentResource.content.get(0).lesson_id);
                    if (queryData != null && queryData.size() > 0) {
                        for (LessonSentenceEntity sentenceEntity : sentences) {
                            for (LessonSentenceEntity lessonSentenceEntity : queryData) {
                                if (lessonSentenceEntity.sentence_id == sentenceEntity.sentence_id && lessonSentenceEntity.last_score == sentenceEntity.last_score) {
                                    sentenceEntity.last_audio_path = lessonSentenceEntity.last_audio_path;
                                    break;
                                }
                            }
                        }
                    }
                    LessonSentenceDao.getInstance().deleteAll(queryData);

                    LessonSentenceDao.getInstance().saveAll(sentences);

                    // The resource opens either right away, when no audio is missing, or from
                    // onEventMainThread on SUCCESS.
                    downloadSentenceAudio(sentences, downloadId);
                    AdShowRecord.record(106, currentResource.content.get(0).lesson_id);
                    break;
                case 194://获取课本
                    // A null book shows a toast; otherwise its grade, volume, type and lesson open
                    // SpokenMainActivity together with the resource's from_training_guide.
                    LessonBookEntity lessonbook = (LessonBookEntity) result.getT();
                    if (lessonbook == null) {
                        activity.toast("加载课本失败");
                        return;
                    }
                    SpokenMainActivity.start(activity, lessonbook.grade_id, lessonbook.volum, lessonbook.book_type, lessonbook.lesson_id, currentResource.from_training_guide);
                    break;
            }
        } else {
            // For any request code, a false result shows the server's message and opens nothing.
            activity.toast(result.getMsg());
        }
    }

}
