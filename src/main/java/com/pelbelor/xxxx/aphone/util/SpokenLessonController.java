/*
 * Takes a spoken-English lesson from selection to its study screen. For modes above 2, the lesson
 * is first refreshed with request 311. loadSentences then checks PeriodChecker and takes the
 * sentences from LessonSentenceDao or from request 106. downloadAudio queues missing standard
 * audio in DownloadManager2 under the lesson id, DownEvent callbacks track that task, and
 * openActivityForMode starts the activity chosen by mode. The constructor registers the controller
 * with EventBus, so release must be called to unregister it.
 */
package com.pelbelor.xxxx.aphone.util;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.pelbelor.xxxx.aphone.data.AppConfig;
import com.pelbelor.xxxx.aphone.data.PeriodChecker;
import com.pelbelor.xxxx.aphone.dialog.DownProgressDialog;
import com.pelbelor.xxxx.aphone.download.DownloadManager2;
import com.pelbelor.xxxx.aphone.download.DownloadTask;
import com.pelbelor.xxxx.aphone.english.activity.study.SpokenChallengeSelfActivity;
import com.pelbelor.xxxx.aphone.english.activity.study.SpokenEmigratedActivity;
import com.pelbelor.xxxx.aphone.english.activity.study.SpokenPkActivity;
import com.pelbelor.xxxx.aphone.english.activity.study.SpokenPracticeActivity;
import com.pelbelor.xxxx.aphone.english.dao.LessonSentenceDao;
import com.pelbelor.xxxx.aphone.english.entity.spoken.LessonEntity;
import com.pelbelor.xxxx.aphone.english.entity.spoken.LessonSentenceEntity;
import com.pelbelor.xxxx.aphone.entity.ResourceFileEn;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.eventbus.DownEvent;
import com.pelbelor.xxxx.aphone.ui.ConfirmDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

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
 * 测验闯关口语练习
 */
public class SpokenLessonController implements RequestCallback {

    private LessonEntity lesson;

    /**
     * Values 1 to 4 select the activity in openActivityForMode; values above 2 also trigger the
     * 311 lesson refresh in setLesson.
     */
    private int mode = 1;

    private DownProgressDialog progressDialog;
    private int pkIndex = 1;
    /**
     * True when request 106 was sent because no local sentences existed. Only then does a 106
     * reply download audio, and only then does a 106 failure offer a retry.
     */
    private boolean loadFromNetwork;
    private int lessonId;
    private String lessonName;
    private long pkId;

    /**
     * The host activity, used for requests, dialogs, toasts and starting screens. release sets it
     * to null.
     */
    BaseActivity activity;

    private SpokenLessonController() {
    }

    /**
     * Registering here is what lets onEventMainThread receive DownEvent; delivery continues until
     * release.
     */
    public SpokenLessonController(BaseActivity activity) {
        this();
        EventBus.getDefault().register(this);
        this.activity = activity;
    }

    /**
     * Equivalent to setLesson with pkId 0 and the current pkIndex.
     */
    public void start(LessonEntity lesson, int mode) {
        setLesson(lesson, mode, 0);
    }

    /**
     * lesson must be non-null. Modes 3 and 4 fetch the lesson details first, so the star check in
     * openActivityForMode uses the server's value; modes 1 and 2 go straight to loadSentences.
     */
    public void setLesson(LessonEntity lesson, int mode, long pkId) {
        this.lesson = lesson;
        lessonId = this.lesson.lesson_id;
        lessonName = lesson.name;
        this.mode = mode;
        this.pkId = pkId;
        if (this.mode > 2) {
            activity.executeLoadingCanStop(RequestFactory.create(311, lessonId), this);
        } else {
            loadSentences();
        }
    }

    public void setLessonWithPk(LessonEntity lesson, int mode, long pkId, int pkIndex) {
        this.pkIndex = pkIndex;
        setLesson(lesson, mode, pkId);
    }

    /**
     * Drops the dialog, lesson and activity references and stops DownEvent delivery to this
     * object.
     */
    public void release() {
        progressDialog = null;
        lesson = null;
        EventBus.getDefault().unregister(this);
        activity = null;
    }

    /**
     * Queues only sentences whose local standard audio file is missing and whose URL is non-empty.
     * Example: among three sentences, one with its file on disk and one with an empty URL, only
     * the third is downloaded. When nothing needs downloading, the dialog is dismissed and the
     * activity opens at once.
     */
    private void downloadAudio(List<LessonSentenceEntity> list, final int lessonId) {//下载音频文件
        ArrayList<ResourceFileEn> resourceList = new ArrayList<>();//待下载的音频
        for (LessonSentenceEntity item : list) {
            if (!new File(AppConfig.getAudioFilePath(item.standard_audio_id)).exists())//标准音文件不存在
                if (!TextUtils.isEmpty(item.standard_audio_url)) {//标准音有链接
                    ResourceFileEn resource = new ResourceFileEn();
                    resource.id = item.standard_audio_id;
                    resource.url = item.standard_audio_url;
                    resource.size = 0;
                    resource.type = 2;//音频
                    resourceList.add(resource);
                }
        }

        if (resourceList.size() != 0) {
            showProgress();
            DownloadManager2.getInstance(lessonId).download(resourceList, activity);
        } else {
            dismissProgress();
            openActivityForMode();
        }

    }

    /**
     * A missing network only shows a toast; the activity still opens. Modes 3 and 4 stop with a
     * toast when the lesson's star is 0, and a mode outside 1 to 4 opens nothing.
     */
    private void openActivityForMode() {
        if (!NetworkUtils.isNetworkAvailable(activity)) {//无网络
            activity.toast("当前没有网络，不能够打分哦！");
        }

        switch (mode) {
            case 1:
                SpokenPracticeActivity.start(activity, lessonId, lessonName);
                break;
            case 2:
                SpokenEmigratedActivity.start(activity, lessonId, lessonName);
                break;
            case 3:
                if (lesson != null) {
                    if (lesson.star == 0) {
                        activity.toast("本关你还没有完成闯关，需要先完成闯关才能PK哦");
                        return;
                    }
                }
                SpokenPkActivity.start(activity, pkId, lesson, pkIndex);
                break;
            case 4:
                if (lesson != null) {
                    if (lesson.star == 0) {
                        activity.toast("本关你还没有完成闯关，需要先完成闯关才能挑战哦");
                        return;
                    }
                }
                SpokenChallengeSelfActivity.start(activity, lesson);
                break;
        }
    }

    /**
     * Each event reads the state of the task stored for lessonId rather than the event's own
     * contents. SUCCESS removes the task, fills the bar and opens the activity, while FAILURE and
     * PAUSE remove the task without opening anything.
     */
    public void onEventMainThread(DownEvent event) {
        DownloadTask task = DownloadTask.getTask(lessonId);
        if (task == null) {
            return;
        }
        if (task.getState().equals(DownEvent.EventType.LOADING)) {
            progressDialog.setProgress(task.getProgress());
        } else if (task.getState().equals(DownEvent.EventType.FAILURE)) {
            CommonUtils.showToast(activity, "下载资源失败，请检查您的网络");
            dismissProgress();
            DownloadTask.removeTask(lessonId);
        } else if (task.getState().equals(DownEvent.EventType.PAUSE)) {
            activity.toast("");
            DownloadTask.removeTask(lessonId);
        } else if (task.getState().equals(DownEvent.EventType.SUCCESS)) {
            DownloadTask.removeTask(lessonId);
            progressDialog.setProgress(100);
            dismissProgress();
            openActivityForMode();
        }
    }

    /**
     * Only a failed 106 that was sent because local data was missing asks to retry, and the retry
     * re-sends 106 through executeLoadingCanStop. Failures of 311 or of the background 106 refresh
     * only hide the loading dialog.
     */
    @Override
    public void onFailure(Request2 request, String msg) {
        activity.hideLoadingDialog();
        if (request.getRequestCode() == 106) {
            if (loadFromNetwork) {//仅在本地没有数据时才提示重试
                final ConfirmDialog dialog = new ConfirmDialog(activity);
                dialog.setMessage("请求页面失败，是否重试");
                dialog.setCancelable(false);
                dialog.setPositiveButton("", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        activity.executeLoadingCanStop(RequestFactory.create(106, lessonId), SpokenLessonController.this);
                    }
                });
                dialog.setNegativeButton("", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        }
    }

    private void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * The dialog is built once and reused. The back key pauses this lesson's DownloadManager2
     * task, closes the dialog and consumes the key.
     */
    private void showProgress() {
        if (progressDialog == null) {
            progressDialog = new DownProgressDialog();
            progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        DownloadManager2.getInstance(lessonId).pause();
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
     * Both dialogs are closed first, whatever the reply. A false getR shows the server message and
     * stops.
     */
    @Override
    public void onSuccess(Request2 request, AbsResult result) {
        activity.hideLoadingDialog();
        dismissProgress();

        if (!result.getR()) {
            activity.toast(result.getMsg());
            return;
        }

        switch (request.getRequestCode()) {
            case 106:
                // Empty data stops with a toast and leaves the stored sentences untouched.
                ArrayList<LessonSentenceEntity> data = (ArrayList<LessonSentenceEntity>) result.getT();
                if (data == null || data.size() == 0) {
                    CommonUtils.showToast(activity, "本关暂未开放");
                    return;
                }
                for (LessonSentenceEntity entity : data) {
                    normalizeText(entity);
                }
                // A new sentence takes over the stored last_audio_path only when sentence_id and
                // last_score both match; e.g. stored 80 and new 80 keeps the path, while new 90
                // drops it. The stored rows are then replaced by the new list.
                List<LessonSentenceEntity> savedSentences = LessonSentenceDao.getInstance().queryByLessonId(lessonId);
                if (savedSentences != null && savedSentences.size() > 0) {
                    for (LessonSentenceEntity item : data) {
                        for (LessonSentenceEntity lessonSentenceEntity : savedSentences) {
                            if (lessonSentenceEntity.sentence_id == item.sentence_id) {
                                if (lessonSentenceEntity.last_score == item.last_score) {
                                    item.last_audio_path = lessonSentenceEntity.last_audio_path;
                                    break;
                                }
                            }
                        }
                    }
                }
                LessonSentenceDao.getInstance().deleteAll(savedSentences);
                LessonSentenceDao.getInstance().saveAll(data);
                // In the background refresh case, loadSentences already handled the audio from
                // local data, so only the first network load downloads here.
                if (loadFromNetwork) {
                    downloadAudio(data, lessonId);
                }
                // Marks the lesson under code 106. loadSentences checks this mark to decide
                // whether to send a background 106 refresh alongside the local data.
                AdShowRecord.markShown(106, lessonId);
                break;
            case 311:
                //关卡详情
                LessonEntity tmp = (LessonEntity) result.getT();
                // A null reply keeps the lesson passed to setLesson; in either case loading
                // continues.
                if (tmp != null) {
                    lesson = tmp;
                    lessonId = lesson.lesson_id;
                    lessonName = tmp.name;
                }
                loadSentences();
                break;

        }
    }

    /**
     * Does nothing when PeriodChecker.check returns false. With no stored sentences, it requests
     * 106 behind a loading dialog and waits. With stored sentences, it downloads audio and opens
     * the activity from them at once, and sends 106 in the background only when AdShowRecord has
     * the 106 mark for this lesson.
     */
    private void loadSentences() {
        if (PeriodChecker.check(activity, lesson.lock, lesson.period, SubjectEnum.ENGLISH.getSubjectId(), "")) {
            List<LessonSentenceEntity> sentences = LessonSentenceDao.getInstance().queryByLessonId(lessonId);
            if (null == sentences || sentences.size() == 0) {
                loadFromNetwork = true;
                activity.executeLoadingCanStop(RequestFactory.create(106, lessonId), this);
            } else {
                if (AdShowRecord.isShown(106, 0, lessonId, 0)) {
                    loadFromNetwork = false;
                    RequestSender.send(RequestFactory.create(106, lessonId), this);
                    downloadAudio(sentences, lessonId);
                } else {
                    downloadAudio(sentences, lessonId);
                }
            }
        }
    }

    /**
     * 标准化例句文本
     */
    private void normalizeText(LessonSentenceEntity entity) {
        // Full-width marks become ASCII, a space is added after each mark, spaces before marks are
        // removed and double spaces collapse. Example: "Hello ,world。How are you？" becomes "Hello,
        // world. How are you?".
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
                .replace(" ,", ",")
                .replace(" ?", "?")
                .replace(" !", "!")
                .replace(" ;", ";")
                .replace("  ", " ")
                .trim();
        // Applies the same rules to remark_text, after first joining " [2]" to the preceding word
        // as "[2]".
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
                .trim();//去掉首尾空格
    }
}
