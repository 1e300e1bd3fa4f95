/*
 * Opens one English homework item from the current activity. It checks the resource entity, then
 * routes on its source value. A score above -1 goes through dispatchBySource; any other score goes
 * through openUnscored. Some routes start a screen at once. Others first fetch data with
 * RequestSender and jump from the callback. Sources 3, 5 and 6 may first download a video or
 * sentence audio through DownloadManager2, then wait for a DownEvent on EventBus before calling
 * openActivityBySource. All of these share resource, pageState, downloadMaterialId and
 * progressDialog. The constructor registers with EventBus, so release() must follow. Callbacks
 * check for a null activity so they stop quietly after release.
 */
package com.pelbelor.xxxx.aphone.util.homework;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.android.volley.CachePolicy;
import com.google.gson.Gson;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.data.AppConfig;
import com.pelbelor.xxxx.aphone.dialog.DownProgressDialog;
import com.pelbelor.xxxx.aphone.download.DownloadManager2;
import com.pelbelor.xxxx.aphone.download.DownloadTask;
import com.pelbelor.xxxx.aphone.english.activity.course.CourseSpokenEmigratedActivity;
import com.pelbelor.xxxx.aphone.english.activity.course.ReadLessonActivity;
import com.pelbelor.xxxx.aphone.english.activity.course.SentenceDetailActivity;
import com.pelbelor.xxxx.aphone.english.activity.course.VideoActivity;
import com.pelbelor.xxxx.aphone.english.activity.course.WatchQueActivity;
import com.pelbelor.xxxx.aphone.english.activity.course.WordsActivity;
import com.pelbelor.xxxx.aphone.english.activity.dubbing.DubbingActivity;
import com.pelbelor.xxxx.aphone.english.activity.dubbing.UserDubActivity;
import com.pelbelor.xxxx.aphone.english.activity.recite.ReciteArticleDetailEN;
import com.pelbelor.xxxx.aphone.english.activity.recite.ReciteArticlePreviewEN;
import com.pelbelor.xxxx.aphone.english.activity.recite.ReciteArticleResultEN;
import com.pelbelor.xxxx.aphone.english.dao.LessonSentenceDao;
import com.pelbelor.xxxx.aphone.english.entity.course.CourseResourceEntity;
import com.pelbelor.xxxx.aphone.english.entity.course.MaterialEntity;
import com.pelbelor.xxxx.aphone.english.entity.question.QInfoEntity;
import com.pelbelor.xxxx.aphone.english.entity.spoken.LessonSentenceEntity;
import com.pelbelor.xxxx.aphone.entity.JumpOpEntity;
import com.pelbelor.xxxx.aphone.entity.ReadTextEntity;
import com.pelbelor.xxxx.aphone.entity.ResourceFileEn;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.eventbus.DownEvent;
import com.pelbelor.xxxx.aphone.util.AdShowRecord;
import com.pelbelor.xxxx.aphone.util.HomeworkStateHelper;
import com.pelbelor.xxxx.aphone.util.JumpOpHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import de.greenrobot.event.EventBus;
import zhl.common.base.BaseActivity;
import zhl.common.request.AbsResult;
import zhl.common.request.Request2;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.RequestSender;
import zhl.common.utils.CommonUtils;
import zhl.common.utils.NetworkUtils;

/**
 * 英语作业打开工具类
 */
public class HomeworkCourseLauncher implements RequestCallback {

    // 当前页
    private BaseActivity activity;
    /**
     * Rebuilt on every open() for the current resource. It shows the empty state when content is
     * missing or some requests fail.
     */
    private HomeworkStateHelper pageState;
    /**
     * The entity from the last open() call. Every dispatch method reads source, content and ids
     * from it. Some callbacks replace it or change its fields before starting a screen.
     */
    private CourseResourceEntity resource;
    /**
     * Set to the video id (source 3) or the first content entry's material_id (sources 5 and 6).
     * The EventBus handler and the back-key pause look up the download by this id, so it must
     * equal the id given to DownloadManager2.getInstance.
     */
    private int downloadMaterialId = -1; // 正在下载的资源ID
    public int pendingSource = -1;
    /**
     * Created lazily by showProgressDialog and reused for later downloads.
     */
    private DownProgressDialog progressDialog;

    /**
     * Registering here lets onEventMainThread receive DownEvents for the whole life of the
     * launcher, until release() unregisters it.
     */
    public HomeworkCourseLauncher(BaseActivity activity) {
        EventBus.getDefault().register(this);
        this.activity = activity;
    }

    /**
     * 校验资源数据是否合法
     */
    private boolean validateResource(CourseResourceEntity resourceEntity) {
        // After release() the activity is null, so validation fails without a toast.
        if (activity == null) {
            return false;
        }

        // The checks run in order. The first one that fails shows its toast and stops the open.
        // The network check comes last, so bad data is reported even when offline.
        if (resourceEntity == null || resourceEntity.module_id == 0) {
            activity.toast("节点数据不存在");
            return false;
        }

        if (resourceEntity.homework_id == 0 || resourceEntity.catalog_id == 0) {
            activity.toast("作业数据错误");
            return false;
        }

        if (resourceEntity.source == 0) {
            activity.toast("节点类型错误");
            return false;
        }

        if (!NetworkUtils.isNetworkAvailable(activity)) {
            activity.toast("没有网络，请确认链接无误后重试");
            return false;
        }
        return true;
    }

    /**
     * pageState is built before validation, so even a rejected call replaces the previous resource
     * and state.
     */
    public void open(CourseResourceEntity resource) {
        this.resource = resource;
        pageState = new HomeworkStateHelper(activity, resource, false);

        if (!validateResource(resource)) {
            return;
        }

        // A score of 0 or more, such as 0 or 85, takes the scored path. A score of -1 or lower
        // takes the unscored path.
        if (resource.score > -1) {
            dispatchBySource();
        } else {
            openUnscored();//未提交打开逻辑
        }
    }


    /**
     * 根据类型分发
     */
    private void dispatchBySource() {
        switch (resource.source) {
            case 1:
                // Source 1 fetches the module again with request 752. On success it replaces
                // this.resource with the returned entity before starting WordsActivity.
                RequestSender.send(RequestFactory.create(752, resource.module_id), new RequestCallback() {
                    @Override
                    public void onFailure(Request2 request, String errorMsg) {
                        if (activity == null) {
                            return;
                        }
                        activity.toast(errorMsg);
                    }

                    @Override
                    public void onSuccess(Request2 request, AbsResult result) {
                        if (activity == null) {
                            return;
                        }
                        if (result.getR()) {
                            resource = (CourseResourceEntity) result.getT();
                            WordsActivity.start(activity, resource, true);
                        } else {
                            activity.toast(result.getMsg());
                        }
                    }
                });
                break;
            case 2:
                WatchQueActivity.start(activity, resource);
                break;
            case 3://影子跟读
                List<MaterialEntity> content = resource.content;
                if (content != null && content.size() > 0) {
                    // Only the first content entry's video is used. With no content this branch
                    // does nothing, whereas the unscored branch shows the empty state.
                    downloadVideo(resource.content.get(0).video_url, resource.content.get(0).video_id);
                }
                break;
            case 4://默写
                OwnApplicationLike.getBook(SubjectEnum.CHINESE.getSubjectId());
                JumpOpEntity jumpOpEntity_re = new JumpOpEntity();
                // The scored branch uses op_type 142 and the unscored branch uses 141. All
                // parameters travel in remark as the JSON form of the map below.
                jumpOpEntity_re.op_type = 142;

                Map<String, Object> objectMap_time_re = new HashMap<>();
                objectMap_time_re.put("module_id", resource.module_id);
                objectMap_time_re.put("model_name", resource.model_name);
                objectMap_time_re.put("catalog_id", resource.catalog_id);
                objectMap_time_re.put("homework_item_type", resource.homework_item_type);
                objectMap_time_re.put("module_type", resource.source);
                objectMap_time_re.put("app_question_type", 1);
                objectMap_time_re.put("sub_model_name", resource.title);
                objectMap_time_re.put("course_type", resource.course_type);
                objectMap_time_re.put("homework_id", resource.homework_id);
                // question_guids is split on the "¥_" separator, and Gson writes the resulting
                // array as a JSON array.
                objectMap_time_re.put("question_guid_list", resource.question_guids.split("¥_"));
                objectMap_time_re.put("index", resource.index);
                jumpOpEntity_re.remark = new Gson().toJson(objectMap_time_re);
                JumpOpHelper.jump(activity, jumpOpEntity_re, false);
                break;
            case 8:
                openRecordWork();
                break;
            case 9://配音
                UserDubActivity.start(activity, resource);
                break;
            case 5://课程口语
            case 6:
                content = resource.content;
                // Sources 5 and 6 need a positive lesson_id on the first content entry. Without
                // one the method returns without any message.
                if (content == null || content.size() == 0 || resource.content.get(0).lesson_id <= 0) {
                    return;
                }
                // This request passes the launcher itself as the callback, so its result arrives
                // in onSuccess under request code 240.
                activity.executeLoadingCanStop(RequestFactory.create(240, resource.homework_id, resource.content.get(0).lesson_id, resource.module_id, resource.homework_item_type,1), this);
                break;
            case 7:
            case 10:
                content = resource.content;
                if (content == null || content.size() == 0) {
                    activity.toast("资源正在准备中");
                    return;
                }
                ReadTextEntity readTextEntity = new ReadTextEntity();
                readTextEntity.isProcessHomeWork = true;
                int read_count;
                read_count = resource.content.get(0).read_count;
                // read_count is raised to at least 1. A value of 0 or -3 becomes 1; a value of 4
                // stays 4.
                if (read_count <= 0) {
                    read_count = 1;
                }
                readTextEntity.read_count = read_count;
                readTextEntity.now_read_times = 1;
                readTextEntity.lesson_id = resource.content.get(0).lesson_id;
                // Source 7 maps to read_type 2 and source 10 to read_type 1, the same mapping
                // openActivityBySource uses.
                if(resource.source == 7){
                    readTextEntity.read_type = 2;
                }else {
                    readTextEntity.read_type = 1;
                }
                readTextEntity.page_id = resource.page_id;
                readTextEntity.name = resource.title;
                readTextEntity.score = resource.score;
                readTextEntity.homework_id = resource.homework_id;
                readTextEntity.module_id = resource.module_id;
                readTextEntity.module_type = resource.module_type;
                readTextEntity.course_catalog_id = resource.course_catalog_id;
                readTextEntity.homework_item_type = resource.homework_item_type;
                // In the scored branch both 7 and 10 go to the result screen. The unscored branch
                // sends 7 to the preview screen and 10 to the detail screen.
                ReciteArticleResultEN.start(activity, readTextEntity);
                break;
            default:
                break;
        }

    }

    /**
     * 未提交打开逻辑
     */
    private void openUnscored() {
        // Sources 1, 2, 7, 9 and 10 go straight to openActivityBySource. Sources 3, 5 and 6 first
        // make sure their media is on disk. Source 4 jumps with op_type 141, and source 8 goes
        // through openRecordWork.
        switch (resource.source) {
            case 1:
                openActivityBySource();
                break;
            case 2:
                openActivityBySource();
                break;
            case 3: //影子跟读
                List<MaterialEntity> content = resource.content;
                if(content != null && content.size() > 0){
                    downloadVideo(resource.content.get(0).video_url, resource.content.get(0).video_id);
                }else {
                    // With no content there is nothing to download, so the page shows its empty
                    // state.
                    pageState.showEmptyState();
                }
                break;
            case 4:
                OwnApplicationLike.getBook(SubjectEnum.CHINESE.getSubjectId());
                JumpOpEntity jumpOpEntity_re = new JumpOpEntity();
                jumpOpEntity_re.op_type = 141;

                Map<String, Object> objectMap_time_re = new HashMap<>();
                objectMap_time_re.put("module_id", resource.module_id);
                objectMap_time_re.put("model_name", resource.model_name);
                objectMap_time_re.put("catalog_id", resource.catalog_id);
                objectMap_time_re.put("homework_item_type", resource.homework_item_type);
                objectMap_time_re.put("module_type", resource.source);
                objectMap_time_re.put("app_question_type", 1);
                objectMap_time_re.put("sub_model_name", resource.title);
                objectMap_time_re.put("course_type", resource.course_type);
                objectMap_time_re.put("homework_id", resource.homework_id);
                objectMap_time_re.put("question_guid_list", resource.question_guids.split("¥_"));
                objectMap_time_re.put("index", resource.index);
                // The my_work flag is set only in this unscored branch, as the integer 1.
                objectMap_time_re.put("my_work", 1);
                jumpOpEntity_re.remark = new Gson().toJson(objectMap_time_re);
                JumpOpHelper.jump(activity, jumpOpEntity_re, false);
                break;
            case 5:
            case 6:
                content = resource.content;
                if (content == null || content.size() <= 0) {
                    pageState.showEmptyState();
                    return;
                }
                int lesson_id = resource.content.get(0).lesson_id;
                if (lesson_id <= 0) {
                    pageState.showEmptyState();
                    return;
                }
                // The id is stored before the request. downloadSentenceAudio and the download
                // event handler later use this same id.
                downloadMaterialId = resource.content.get(0).material_id;
                // This loading dialog is hidden again in onSuccess or onFailure, because the
                // request below uses this launcher as its callback.
                activity.showLoadingDialog();
                // Request 106 goes out with a CachePolicy instead of a plain send, and its
                // response is handled in onSuccess case 106.
                RequestSender.sendWithCache(RequestFactory.create(106, lesson_id), this, new CachePolicy(CachePolicy.InTimePolicy.DEFAULT, CachePolicy.OverTimePolicy.CACHE, 3600));
                break;
            case 7:
                openActivityBySource();
                break;
            case 8:
                openRecordWork();
                break;
            case 9:
                openActivityBySource();
                break;
            case 10:
                openActivityBySource();
                break;
            default:
                break;
        }
    }
    /**
     * 获取资源内容后跳转到答题页
     */
    private void openRecordWork(){
        // Serves source 8 from both branches. The map is filled here, then completed inside the
        // 752 callback with the freshly fetched question list before the jump.
        Map<String, Object> objectMap = new HashMap<>();
        objectMap.put("homework_id", resource.homework_id);
        objectMap.put("homework_item_type", resource.homework_item_type);
        objectMap.put("catalog_id", resource.catalog_id);

        List<Integer> sourceIdList = new ArrayList<>();   //这里是catalog_id
        sourceIdList.add(resource.catalog_id);

        // Declared final so the anonymous callback can set its remark once the data arrives.
        final JumpOpEntity jump = new JumpOpEntity();
        // op_type follows the local score. A scored item with score 0 gets 141, one with score 85
        // gets 142, and an unscored item (score -1) gets 141.
        if (resource.score <= 0) {
            jump.op_type = 141;
        } else {
            jump.op_type = 142;
        }

        objectMap.put("index", resource.index);
        objectMap.put("model_name", resource.model_name);
        objectMap.put("source_type", 1);
        objectMap.put("app_question_type", 2);
        objectMap.put("course_type", resource.course_type);
        objectMap.put("sub_model_name", resource.title);
        objectMap.put("module_id", resource.module_id);
        objectMap.put("source_ids", sourceIdList);
        objectMap.put("catalog_id", resource.catalog_id);
        objectMap.put("module_type", resource.source);
        RequestSender.send(RequestFactory.create(752, resource.module_id), new RequestCallback() {
            @Override
            public void onFailure(Request2 request, String errorMsg) {
                // On failure this caller shows the empty state rather than a toast, unlike the
                // other 752 callers.
                if (activity == null) {
                    return;
                }
                if(pageState != null){
                    pageState.showEmptyState();
                }

            }

            @Override
            public void onSuccess(Request2 request, AbsResult result) {
                if (activity == null) {
                    return;
                }
                if (result.getR()) {
                    CourseResourceEntity resourceEntity = (CourseResourceEntity) result.getT();
                    // The question list comes from the fetched entity, not from the local
                    // resource's question_guids.
                    String[] resultQuestion = resourceEntity.question_guids.split("¥_");
                    objectMap.put("question_guid_list", resultQuestion);
                    // my_work is decided by the fetched entity's score and is stored as the string
                    // "1", so Gson writes it as a JSON string, not a number.
                    if (resourceEntity.score <= 0) {
                        objectMap.put("my_work", "1");
                    }
                    jump.remark = new Gson().toJson(objectMap);
                    JumpOpHelper.jump(activity, jump, false);

                } else {
                    if(pageState != null){
                        pageState.showEmptyState();
                    }
                }

            }
        });
    }


    // 打开进行作业操作准备  下载音频
    private void downloadSentenceAudio(List<LessonSentenceEntity> sentenceEntityList, int materialId) {
        // Collects only the sentences whose standard audio file is missing at its AppConfig path.
        // Each one is queued with size 0 and type 2; the video path uses type 3.
        ArrayList<ResourceFileEn> fileResList = new ArrayList<>(); // 如果没有下载好 则要下载
        for (LessonSentenceEntity sentenceEntity : sentenceEntityList) {
            File file = new File(AppConfig.getAudioFilePath(sentenceEntity.standard_audio_id));
            if (!file.exists()) {
                ResourceFileEn resourceEn = new ResourceFileEn();
                resourceEn.id = sentenceEntity.standard_audio_id;
                resourceEn.url = sentenceEntity.standard_audio_url;
                resourceEn.size = 0;
                resourceEn.type = 2;
                fileResList.add(resourceEn);
            }
        }
        // Example: with 5 sentences and 2 files absent, the list holds 2 entries and a download
        // starts. The screen then opens only when the SUCCESS event arrives. With no files
        // missing, the screen opens immediately.
        if (fileResList.size() == 0) {
            //已经存在了 就可以直接进入
            dismissProgressDialog();
            openActivityBySource();
        } else {
            showProgressDialog();
            // The download is keyed by materialId, which is downloadMaterialId here, so the event
            // handler can find the task.
            DownloadManager2.getInstance(materialId).download(fileResList, activity);
        }
    }

    private void dismissProgressDialog() {
        // Safe to call before any download has shown the dialog.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    private void showProgressDialog() {
        // The key listener is attached once, when the dialog is first created. Later calls reuse
        // the same dialog and listener.
        if (progressDialog == null) {
            progressDialog = new DownProgressDialog();
            progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Back pauses the download for downloadMaterialId and closes the dialog.
                    // Returning true consumes the key, and other keys pass through.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        DownloadManager2.getInstance(downloadMaterialId).pause();
                        progressDialog.dismiss();
                        return true;
                    }
                    return false;
                }
            });
        }
        progressDialog.show(activity);
    }

    // 判断是否需要下载视频
    private void downloadVideo(String videoUrl, int videoId) {
        // With an empty URL or an id of 0 or less, no download is tried and the screen opens
        // directly.
        if (!TextUtils.isEmpty(videoUrl) && videoId > 0) {
            // Stored before the download starts so the EventBus handler polls the right task.
            downloadMaterialId = videoId;
            ArrayList<ResourceFileEn> fileResList = new ArrayList<>(); // 如果没有下载好 则要下载
            File file = new File(AppConfig.getVideoDataPath(videoId));
            // An existing file at the video data path skips the download entirely.
            if (!file.exists()) {
                ResourceFileEn resourceEn = new ResourceFileEn();
                resourceEn.id = videoId;
                resourceEn.url = videoUrl;
                resourceEn.size = 0;
                resourceEn.type = 3;
                fileResList.add(resourceEn);
                showProgressDialog();
                DownloadManager2.getInstance(videoId).download(fileResList, activity);
            } else {
                dismissProgressDialog();
                openActivityBySource();
            }
        } else {
            openActivityBySource();
        }
    }

    /**
     * 根据类型打开对应页面
     */
    private void openActivityBySource() {
        // This is the last step of every path that starts a screen. It is reached from
        // openUnscored, after a finished download, or when no download is needed.
        switch (resource.source) {
            case 1:
                // Only a null content list is rejected here; an empty list still goes on to the
                // request.
                if (resource.content == null) {
                    pageState.showEmptyState();
                    return;
                }
                RequestSender.send(RequestFactory.create(752, resource.module_id), new RequestCallback() {
                    @Override
                    public void onFailure(Request2 request, String errorMsg) {
                        if (activity == null) {
                            return;
                        }
                        activity.toast(errorMsg);
                    }

                    @Override
                    public void onSuccess(Request2 request, AbsResult result) {
                        if (activity == null) {
                            return;
                        }
                        if (result.getR()) {
                            // Unlike the scored path, this merges only material_ids and content
                            // into the existing resource and keeps its other fields.
                            CourseResourceEntity resourceEntity = (CourseResourceEntity) result.getT();
                            resource.material_ids = resourceEntity.material_ids;
                            resource.content = resourceEntity.content;
                            WordsActivity.start(activity, resource, true);
                        } else {
                            activity.toast(result.getMsg());
                        }
                    }
                });
                break;
            case 2:
                if (resource.content == null) {
                    pageState.showEmptyState();
                    return;
                }
                WatchQueActivity.start(activity, resource);
                break;
            case 3:
                VideoActivity.start(activity, resource);
                break;
            case 4://默写
            case 8:
                // Sources 4 and 8 keep only positive material ids. Content ids [12, 0, 7] give
                // [12, 7]. If every id is 0 or negative, the list is empty and the empty state is
                // shown.
                List<Integer> materialIdList = new ArrayList<>();
                List<MaterialEntity> content = resource.content;
                if (content != null && !content.isEmpty()) {
                    for (int i = 0; i < resource.content.size(); i++) {
                        if (resource.content.get(i).material_id > 0) {
                            materialIdList.add(resource.content.get(i).material_id);
                        }
                    }
                    if (materialIdList.size() == 0) {
                        pageState.showEmptyState();
                        return;
                    }
                } else {
                    pageState.showEmptyState();
                    return;
                }
                // Holds the single catalog_id, sent as the source id list.
                List<Integer> sourceIdList = new ArrayList<>();   //这里是catalog_id
                sourceIdList.add(resource.catalog_id);

                OwnApplicationLike.getBook(SubjectEnum.CHINESE.getSubjectId());

                final JumpOpEntity jump = new JumpOpEntity();
                // Always 141 on this path, whatever the score.
                jump.op_type = 141;
                final Map<String, Object> objectMap = new HashMap<>();
                objectMap.put("homework_id", resource.homework_id);
                objectMap.put("homework_item_type", resource.homework_item_type);
                objectMap.put("module_id", resource.module_id);
                objectMap.put("index", resource.index);
                objectMap.put("model_name", resource.model_name);
                objectMap.put("source_type", 1);
                objectMap.put("app_question_type", 2);
                objectMap.put("course_type", resource.course_type);
                objectMap.put("sub_model_name", resource.title);
                objectMap.put("material_ids", materialIdList);
                objectMap.put("source_ids", sourceIdList);
                objectMap.put("catalog_id", resource.catalog_id);
                objectMap.put("module_type", resource.source);
                // Request 745 takes both lists. The jump waits for the question list, which only
                // the response provides.
                RequestSender.send(RequestFactory.create(745, materialIdList, sourceIdList), new RequestCallback() {
                    @Override
                    public void onFailure(Request2 request, String s) {
                        if (activity == null) {
                            return;
                        }
                        activity.toast(s);
                    }

                    @Override
                    public void onSuccess(Request2 request, AbsResult result) {
                        if (activity == null) {
                            return;
                        }
                        if (result.getR()) {
                            List<QInfoEntity> resourceList = (List) result.getT();
                            // One GUID is taken per returned QInfoEntity, in response order. For
                            // example, 3 entries give an array of length 3.
                            String[] resultQuestion = new String[resourceList.size()];
                            for (int i = 0; i < resourceList.size(); i++) {
                                resultQuestion[i] = resourceList.get(i).question_resp_en.guid;
                            }
                            objectMap.put("question_guid_list", resultQuestion);
                            jump.remark = new Gson().toJson(objectMap);
                            JumpOpHelper.jump(activity, jump, false);

                        } else {
                            activity.toast(result.getMsg());
                        }
                    }
                });
                break;
            case 5:
                // fromWhere is written into the shared resource itself before it is passed to the
                // screen.
                resource.fromWhere = "做作业闯关";
                CourseSpokenEmigratedActivity.start(activity, resource);
                break;
            case 6:
                ReadLessonActivity.start(activity, resource);
                break;
            case 7://课文朗读
                // Built the same way as in dispatchBySource, but read_type is fixed at 2 and the
                // preview screen also receives the resource.
                content = resource.content;
                if (content == null || content.size() == 0) {
                    activity.toast("资源正在准备中");
                    return;
                }

                ReadTextEntity readTextEntity = new ReadTextEntity();
                readTextEntity.isProcessHomeWork = true;
                int read_count;
                read_count = resource.content.get(0).read_count;
                if (read_count <= 0) {
                    read_count = 1;
                }
                readTextEntity.read_count = read_count;
                readTextEntity.now_read_times = 1;
                readTextEntity.lesson_id = resource.content.get(0).lesson_id;
                readTextEntity.homework_id = resource.homework_id;
                readTextEntity.name = resource.title;
                readTextEntity.homework_item_type = resource.homework_item_type;
                readTextEntity.page_id = resource.page_id;
                readTextEntity.score = resource.score;
                readTextEntity.module_id = resource.module_id;
                readTextEntity.module_type = resource.module_type;
                readTextEntity.course_catalog_id = resource.course_catalog_id;
                readTextEntity.read_type = 2;
                ReciteArticlePreviewEN.start(activity, readTextEntity, resource);
                break;
            case 9:
                // Marks the shared resource as a course dub before DubbingActivity starts.
                resource.is_course_dub = true;
                resource.fromWhere = "课程流程";
                DubbingActivity.start(activity, resource);
                break;
            case 10:
                // Like source 7, but read_type is 1 and the detail screen opens.
                content = resource.content;
                if (content == null || content.size() == 0) {
                    activity.toast("资源正在准备中");
                    return;
                }

                readTextEntity = new ReadTextEntity();
                readTextEntity.isProcessHomeWork = true;
                read_count = resource.content.get(0).read_count;
                if (read_count <= 0) {
                    read_count = 1;
                }
                readTextEntity.read_count = read_count;
                readTextEntity.now_read_times = 1;
                readTextEntity.lesson_id = resource.content.get(0).lesson_id;
                readTextEntity.homework_id = resource.homework_id;
                readTextEntity.name = resource.title;
                readTextEntity.homework_item_type = resource.homework_item_type;
                readTextEntity.page_id = resource.page_id;
                readTextEntity.score = resource.score;
                readTextEntity.module_id = resource.module_id;
                readTextEntity.module_type = resource.module_type;
                readTextEntity.course_catalog_id = resource.course_catalog_id;
                readTextEntity.read_type = 1;
                ReciteArticleDetailEN.start(activity, readTextEntity, resource);
                break;
            default:
                break;
        }
    }

    // --------------网络事件处理-----------

    /**
     * 处理句子列表(106)与作业结果(240)的请求结果
     */
    @Override
    public void onSuccess(Request2 request, AbsResult result) {
        // Only requests sent with this launcher as the callback arrive here: 106 from openUnscored
        // and 240 from dispatchBySource.
        if (activity == null) {
            return;
        }

        // Both dialogs are closed first, whatever the outcome, so a failed result cannot leave a
        // spinner on screen.
        activity.hideLoadingDialog();
        dismissProgressDialog();
        if (!result.getR()) {
            activity.hideLoadingDialog();
            activity.toast(result.getMsg());
            return;
        }

        // Request codes other than 106 and 240 pass through the switch with no effect.
        switch (request.getRequestCode()) {
            case 106:
                ArrayList<LessonSentenceEntity> sentenceEntityList = (ArrayList<LessonSentenceEntity>) result.getT();
                if (sentenceEntityList == null || sentenceEntityList.size() == 0) {
                    pageState.showEmptyState();
                    return;
                }

                // Text is normalized before the merge and save, so the database stores the cleaned
                // text.
                for (LessonSentenceEntity sentenceEntity : sentenceEntityList) {
                    normalizeSentenceText(sentenceEntity);
                }

                // 句子ID与分数都相同时保留本地录音路径
                List<LessonSentenceEntity> lessonSentenceTemps = LessonSentenceDao.getInstance().queryByLessonId(resource.content.get(0).lesson_id);
                if (lessonSentenceTemps != null && lessonSentenceTemps.size() > 0) {
                    for (LessonSentenceEntity sentenceEntity : sentenceEntityList) {
                        for (LessonSentenceEntity sentenceEntityTemp : lessonSentenceTemps) {
                            if (sentenceEntityTemp.sentence_id == sentenceEntity.sentence_id && sentenceEntityTemp.last_score == sentenceEntity.last_score) {
                                sentenceEntity.last_audio_path = sentenceEntityTemp.last_audio_path;
                                break;
                            }
                        }
                    }
                }

                // Old rows for the lesson are replaced by the new list, so the table matches the
                // server list while keeping carried-over audio paths.
                LessonSentenceDao.getInstance().deleteAll(lessonSentenceTemps);
                LessonSentenceDao.getInstance().saveAll(sentenceEntityList); //存入数据表
                // Uses the material id stored in openUnscored, so the download and the event
                // handler share one key.
                downloadSentenceAudio(sentenceEntityList, downloadMaterialId);
                AdShowRecord.record(106, resource.content.get(0).lesson_id);
                break;
            case 240:
                List<ReadTextEntity> errorEntities = (List<ReadTextEntity>)result.getT();
                // Only the first entry's user_sentence_data is used. A null or empty list, or
                // missing sentence data, shows a toast instead.
                if (errorEntities != null && errorEntities.size() > 0 && errorEntities.get(0).user_sentence_data != null){
                    SentenceDetailActivity.start(activity, resource.title, errorEntities.get(0).user_sentence_data);
                }else {
                    activity.toast("无作业结果");
                }

                break;
        }
    }

    @Override
    public void onFailure(Request2 request, String errorMsg) {
        // Covers failures of requests 106 and 240. Only the loading dialog is hidden here.
        if (activity == null) {
            return;
        }

        activity.hideLoadingDialog();
        activity.toast(errorMsg);
    }

    /**
     * Must be called once the launcher is no longer needed, because the EventBus registration
     * keeps it reachable. After this every callback returns early on the null activity.
     */
    public void release() {
        EventBus.getDefault().unregister(this);
        progressDialog = null;
        resource = null;
        activity = null;
        pageState = null;
    }

    /**
     * EventBus回调
     */

    public void onEventMainThread(DownEvent downEvent) {
        // The event's own fields are not read. Each DownEvent makes the handler poll the task
        // stored under downloadMaterialId, and nothing happens if there is no such task.
        DownloadTask task = DownloadTask.getTask(downloadMaterialId);
        if (task != null) {
            if (task.getState().equals(DownEvent.EventType.LOADING)) {
                progressDialog.setProgress(task.getProgress());
            } else if (task.getState().equals(DownEvent.EventType.FAILURE)) {
                CommonUtils.showToast(activity, "下载资源失败，请检查您的网络");
                dismissProgressDialog();
                DownloadTask.removeTask(downloadMaterialId);
            } else if (task.getState().equals(DownEvent.EventType.PAUSE)) {
                activity.toast("下载已取消");
                DownloadTask.removeTask(downloadMaterialId);
            } else if (task.getState().equals(DownEvent.EventType.SUCCESS)) {
                DownloadTask.removeTask(downloadMaterialId);
                System.out.println("downloadSuccess" + downloadMaterialId);
                progressDialog.setProgress(100);
                dismissProgressDialog();
                openActivityBySource();
            }
        }
    }

    /**
     * 预处理句子文本
     * - 合并多余空格，全角标点转为半角
     * - 在标点后补空格，确保标点符号不和字母连接起来
     */
    private void normalizeSentenceText(LessonSentenceEntity entity) {
        // Adding a space after each mark comes before removing spaces in front of marks, and the
        // final double-space pass removes pairs this creates. "Hello，world!" becomes
        // "Hello,world!", then "Hello, world! ", then "Hello, world!" after trim. "a, b" briefly
        // becomes "a,  b" and ends as "a, b". Only the five listed full-width marks are converted.
        entity.english_text = entity.english_text
                .replaceAll("[ ]+", " ")
                .replace("，", ",")
                .replace("。", ".")
                .replace("！", "!")
                .replace("？", "?")
                .replace("：", ":")
                .replace(".", ". ")
                .replace(",", ", ")
                .replace("?", "? ")
                .replace("!", "! ")
                .replace(":", ": ")
                .replace(";", "; ")
                .replace(" .", ".")
                .replace(" ,", ",").replace(" ?", "?")
                .replace(" !", "!")
                .replace(" ;", ";")
                .replace("  ", " ")
                .trim();

        // Same steps as english_text, plus an early pass that removes the space before "[2]". Once
        // runs of spaces are collapsed, "word  [2]" becomes "word [2]" and then "word[2]".
        entity.remark_text = entity.remark_text
                .replaceAll("[ ]+", " ")
                .replace(" [2]", "[2]")
                .replace("，", ",")
                .replace("。", ".")
                .replace("！", "!")
                .replace("？", "?")
                .replace("：", ":")
                .replace(".", ". ")
                .replace(",", ", ")
                .replace("?", "? ")
                .replace("!", "! ")
                .replace(":", ": ")
                .replace(";", "; ")
                .replace(" .", ".")
                .replace(" ,", ",")
                .replace(" ?", "?")
                .replace(" !", "!")
                .replace(" ;", ";")
                .replace("  ", " ")
                .trim();
    }
}
