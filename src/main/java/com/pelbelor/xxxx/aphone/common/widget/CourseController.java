/*
 * Drives opening a chosen course resource, branching on the course's source code. Source 3 first
 * downloads the first content item's video and then opens the video screen, while sources 2 and 12
 * open their screens at once. Download progress arrives through EventBus: the constructor
 * registers, and onEventMainThread follows the task keyed by the stored resourceId, updating a
 * progress dialog and calling finishOperator on success. As a RequestCallback it handles request
 * code 106 by normalizing the sentence list, merging in local recordings, storing it and
 * downloading missing audio. release must be called to unregister and drop the activity.
 */
package com.pelbelor.xxxx.aphone.common.widget;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.pelbelor.xxxx.aphone.common.activity.Html5WebViewActivity;
import com.pelbelor.xxxx.aphone.data.AppConfig;
import com.pelbelor.xxxx.aphone.dialog.DownProgressDialog;
import com.pelbelor.xxxx.aphone.download.DownloadManager2;
import com.pelbelor.xxxx.aphone.download.DownloadTask;
import com.pelbelor.xxxx.aphone.english.activity.course.VideoActivity;
import com.pelbelor.xxxx.aphone.english.activity.course.WatchQueActivity;
import com.pelbelor.xxxx.aphone.english.dao.LessonSentenceDao;
import com.pelbelor.xxxx.aphone.english.entity.course.CourseResourceEntity;
import com.pelbelor.xxxx.aphone.english.entity.spoken.LessonSentenceEntity;
import com.pelbelor.xxxx.aphone.entity.ResourceFileEn;
import com.pelbelor.xxxx.aphone.eventbus.DownEvent;
import com.pelbelor.xxxx.aphone.ui.ConfirmDialog;
import com.pelbelor.xxxx.aphone.util.AdShowRecord;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import zhl.common.base.BaseActivity;
import zhl.common.request.AbsResult;
import zhl.common.request.Request2;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.utils.AppLog;
import zhl.common.utils.CommonUtils;
import zhl.common.utils.NetworkUtils;

/**
 * 课程控制器，负责课程资源的下载与打开
 */

public class CourseController implements RequestCallback {
    private static final String TAG = "CourseController";
    private BaseActivity activity;
    private DownProgressDialog progressDialog;
    private CourseResourceEntity course;
    /**
     * Id of the resource being downloaded, -1 until downloadVideo sets it; it keys the download
     * task, the back-key pause, event lookups and the 106 retry.
     */
    private int resourceId=-1;
    /**
     * Registration happens here, so every instance needs a matching release() or it keeps
     * receiving download events.
     */
    public CourseController(BaseActivity activity) {
        EventBus.getDefault().register(this);
        this.activity = activity;
    }
    /**
     * 开始操作流程
     * @param course 选择的课程
     */
    public  void startOperator(CourseResourceEntity course)
    {
        AppLog.d(TAG,"beginOperator"+ course.title);
        // After release() the activity is null, so later calls do nothing.
        if(activity==null)
        {
            return;
        }
        this.course=course;
        // Sources other than 2, 3 and 12 match no case; the course is still stored but nothing
        // happens.
        switch (course.source)
        {
            case 2:
                finishOperator();
                break;
            case 3:
                // Only the first content item's video is used; a source-3 course with empty
                // content does nothing.
                if(course.content!=null&&course.content.size()>0) {
                    downloadVideo(this.course.content.get(0).video_url,this.course.content.get(0).video_id);
                }
                break;
            case 12:
                finishOperator();
                break;
        }
    }
    /**
     * 结束操作流程
      */
    private void finishOperator()
    {
        if(activity==null)
        {
            return;
        }
       // Sources 5 to 7 only get a no-network toast here; the switch below has no case for them,
       // so no screen opens.
       if(course.source>4&&course.source<8)
       {
           if(!NetworkUtils.isNetworkAvailable(activity))
           {
               activity.toast("当前没有网络，不能够打分哦！");
           }
       }
        AppLog.d(TAG,"endOperator"+ course.title);
       switch (course.source)
       {
           case 3:
               //视频
               VideoActivity.start(activity,course,true);
               break;
           case 2:
               WatchQueActivity.start(activity,course);
               break;
           case 12:
               //html5
               Html5WebViewActivity.start(activity,course);
       }
    }

    /**
     * 下载视频
     */
    private void downloadVideo(String url, int resourceId) {
        // An empty url or non-positive id skips the download and opens the course directly.
        if (TextUtils.isEmpty(url) || resourceId <= 0) {
            finishOperator();
            return;
        }
        this.resourceId = resourceId;
        ArrayList<ResourceFileEn> list = new ArrayList<>();
        ResourceFileEn fileEn;
        // A video already at its local path is not fetched again; for example, resource 42 with
        // its file present goes straight to finishOperator.
        if (!new File(AppConfig.getVideoDataPath(resourceId)).exists()) {
            fileEn = new ResourceFileEn();
            fileEn.id = resourceId;
            fileEn.url = url;
            fileEn.size = 0;
            // Type 3 here and type 2 in downloadSentenceAudio tell video entries from
            // sentence-audio entries; size is left at 0.
            fileEn.type = 3;
            list.add(fileEn);
            showProgressDialog();
            // The outcome is not returned; it comes back as DownEvent posts that onEventMainThread
            // matches through resourceId.
            DownloadManager2.getInstance(resourceId).download(list, activity);
        }else{
            dismissDialog();
            finishOperator();
        }
    }

    /**
     * 下载音频
     */
    private void downloadSentenceAudio(List<LessonSentenceEntity> list,int resource_id) {
        ArrayList<ResourceFileEn> fileEnList = new ArrayList<>();
        // Only sentences whose standard audio file is missing on disk are queued, so reopening a
        // lesson fetches just the gaps.
        for (LessonSentenceEntity sentenceEntity : list) {
            if (!new File(AppConfig.getAudioFilePath(sentenceEntity.standard_audio_id)).exists()) {
                ResourceFileEn fileEn = new ResourceFileEn();
                fileEn.id = sentenceEntity.standard_audio_id;
                fileEn.url = sentenceEntity.standard_audio_url;
                fileEn.size = 0;
                fileEn.type = 2;
                fileEnList.add(fileEn);
            }
        }
        // With nothing to fetch, the course opens at once.
        if (fileEnList.size() != 0) {
            showProgressDialog();
            // onSuccess passes the resourceId field here, so the manager and onEventMainThread
            // look at the same task.
            DownloadManager2.getInstance(resource_id).download(fileEnList, activity);
        } else {
            dismissDialog();
            finishOperator();
        }
    }

    /**
     * 标准化英文文本
     */
    private void normalizeText(LessonSentenceEntity lessonSentenceEntity) {
        // Collapses runs of spaces, turns full-width punctuation into ASCII, adds a space after
        // each mark and then drops any space before one. Example: "Hi ，Tom。" becomes "Hi , Tom. "
        // after the spacing passes, then "Hi, Tom." after " ," is fixed and the string is trimmed.
        lessonSentenceEntity.english_text = lessonSentenceEntity.english_text.replaceAll("[ ]+", " ")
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

    private void normalizeText2(LessonSentenceEntity lessonSentenceEntity) {
        // Applies the same cleanup to remark_text, but first joins " [2]" onto the word before it
        // so the marker stays attached.
        lessonSentenceEntity.remark_text = lessonSentenceEntity.remark_text.replaceAll("[ ]+", " ")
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
    /**
     * Does nothing if no dialog has been created yet.
     */
    private void dismissDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * The dialog is built once and reused across downloads. Its back-key handler pauses the
     * download, closes the dialog and consumes the key; other keys pass through.
     */
    private void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new DownProgressDialog();
            progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        // resourceId is read when the key is pressed, not when the listener was
                        // made, so the latest download is the one paused.
                        DownloadManager2.getInstance(resourceId).pause();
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
     * 释放
     */
    public void release()
    {
        // Unregistering first stops further download events from reaching a controller whose
        // fields are about to be cleared.
        EventBus.getDefault().unregister(this);
        progressDialog=null;
        course=null;
        activity=null;
    }

    /**
     * 下载事件
     */
    public void onEventMainThread(DownEvent event) {
        // Every DownEvent triggers a lookup by the current resourceId, whatever the event carries;
        // if there is no task, nothing is done.
        DownloadTask task = DownloadTask.getTask(resourceId);
        if (task != null) {
            if (task.getState().equals(DownEvent.EventType.LOADING)) {
                progressDialog.setProgress(task.getProgress());
            } else if (task.getState().equals(DownEvent.EventType.FAILURE)) {
                CommonUtils.showToast(activity, "下载资源失败，请检查您的网络");
                dismissDialog();
                // Removing the task on failure or pause lets a later attempt start fresh.
                DownloadTask.removeTask(resourceId);
            } else if (task.getState().equals(DownEvent.EventType.PAUSE)) {
                // No dismiss here, because the back-key handler that pauses has already closed the
                // dialog.
                activity.toast("下载已取消");
                DownloadTask.removeTask(resourceId);
            } else if (task.getState().equals(DownEvent.EventType.SUCCESS)) {
                // On success the task is removed, the bar is set to 100 and the dialog closed
                // before finishOperator opens the course.
                DownloadTask.removeTask(resourceId);
                System.out.println("downloadSuccess" + resourceId);
                progressDialog.setProgress(100);
                dismissDialog();
                finishOperator();
            }
        }
    }

    @Override
    public void onFailure(Request2 request, String errorMsg) {

        if (activity != null) {
            activity.hideLoadingDialog();
        }

        // Only request 106 offers a retry dialog; other failures just hide the loading dialog.
        if (request.getRequestCode() == 106) {
            final ConfirmDialog dialog = new ConfirmDialog(activity);
            dialog.setMessage("请求页面失败，是否重试");
            dialog.setCancelable(false);
            dialog.setPositiveButton("确定", new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // The retry rebuilds request 106 with the current resourceId and this
                    // controller as callback, so its result returns to onSuccess.
                    activity.executeLoadingCanStop(RequestFactory.create(106, resourceId), CourseController.this);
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
        activity.hideLoadingDialog();
        dismissDialog();
        if (result.getR()) {
            //成功操作
            switch (request.getRequestCode()) {
                case 106:
                    // For code 106 the payload is cast to a list of LessonSentenceEntity.
                    ArrayList<LessonSentenceEntity> r = (ArrayList<LessonSentenceEntity>) result.getT();
                    // An empty or missing list means the level is not open, and nothing is saved
                    // or downloaded.
                    if (r == null || r.size() == 0) {
                        CommonUtils.showToast(activity, "本关暂未开放");
                        return;
                    }
                    //英文文本标准化
                    for (LessonSentenceEntity lessonSentenceEntity : r) {
                        normalizeText(lessonSentenceEntity);
                        normalizeText2(lessonSentenceEntity);
                    }
                    //保留本地已有句子的录音路径
                    List<LessonSentenceEntity> baseLessonSentenceEntityList = LessonSentenceDao.getInstance().queryByLessonId(course.content.get(0).lesson_id);
                    if (baseLessonSentenceEntityList != null && baseLessonSentenceEntityList.size() > 0)
                        for (LessonSentenceEntity entity : r) {
                            for (LessonSentenceEntity lessonSentenceEntity : baseLessonSentenceEntityList) {
                                // A local recording path is carried over only when both sentence
                                // id and last score match, so a sentence whose score changed
                                // starts without one.
                                if (lessonSentenceEntity.sentence_id == entity.sentence_id && lessonSentenceEntity.last_score == entity.last_score) {
                                    entity.last_audio_path = lessonSentenceEntity.last_audio_path;
                                    break;
                                }
                            }
                        }
                    // Old rows are deleted and the merged server list saved, replacing the
                    // lesson's local copy before its audio is fetched.
                    LessonSentenceDao.getInstance().deleteAll(baseLessonSentenceEntityList);
                    LessonSentenceDao.getInstance().saveAll(r);
                    //下载句子音频文件
                    downloadSentenceAudio(r, resourceId);
                    AdShowRecord.record(106, course.content.get(0).lesson_id);
                    break;
            }
        } else {
            activity.toast(result.getMsg());
        }

    }
}
