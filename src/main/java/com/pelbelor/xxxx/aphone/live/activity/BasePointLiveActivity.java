/*
 * Base activity for a live lesson in which the teacher's pen strokes are replayed over question
 * and answer images. startCheckTask verifies the OAuth token in the background, then logs in to
 * RTC and calls onAuthSuccess. loadQuestionImages uses the local copies of the mapped images when
 * all of them exist; otherwise it downloads them one at a time. ImageLoadTask then crops each
 * image to the template's print area, caches it in livePlayView, sets up the view and the pen, and
 * calls onImagesReady. initRtcCallbacks builds the stroke replayer that feeds doAction and
 * drawPoint, and onDestroy cancels any pending task or download.
 */
package com.pelbelor.xxxx.aphone.live.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import auth.AuthApi;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.DownloadRequest;
import com.pelbelor.livelib.entity.LiveBezierPointEntity;
import com.pelbelor.livelib.entity.LiveConfig;
import com.pelbelor.livelib.utils.sdk.BosStrokeReplayer;
import com.pelbelor.livelib.utils.sdk.baidurtc.BaiduRtcLivePlayer;
import com.pelbelor.livelib.view.LiveRecordPlayView;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.common.entity.DownLoadEntity;
import com.pelbelor.xxxx.aphone.entity.RspLiveEntity;
import com.pelbelor.xxxx.aphone.entity.SubjectAndAnswerImage;
import com.pelbelor.xxxx.aphone.entity.TemplateConfigInfo;
import com.pelbelor.xxxx.aphone.util.DownloadManager2;
import com.pelbelor.xxxx.aphone.util.FilePathUtil;

import livedraw.ActivityHost;

import credentials.RtcCredentials;

import rtc.RtcCallbacks;
import rtc.RtcConfig;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import zhl.common.oauth.OauthApplicationLike;
import zhl.common.utils.AppConfig;

public abstract class BasePointLiveActivity extends BaseIMLiveActivity implements ActivityHost {
    /**
     * Pen widths as strings, indexed by penSizeLevel through penSizeName, which clamps
     * out-of-range levels.
     */
    public static final String[] penSizes = {"1", "3", "5", "10", "20"};
    private AuthTask checkTask;
    protected LiveRecordPlayView livePlayView;
    private ImageLoadTask imageLoadTask;
    protected BosStrokeReplayer strokeReplayer;
    protected TemplateConfigInfo templateConfig;
    private int questionImageCount;
    private int answerImageCount;
    private List<String> questionImagePaths;
    private List<String> answerImagePaths;
    private DownloadRequest currentDownload;
    /**
     * Held as a long and narrowed to int in applyPenDefaults; resetPenDefaults sets it back to
     * this same value.
     */
    private long penColor = 4294901760L;
    private int penSizeLevel = 1;
    private int penStyleIndex;
    /**
     * Downloads not yet handed to DownloadManager2; downloadNext removes the head once its request
     * is queued.
     */
    private ArrayList<DownLoadEntity> downloadQueue = new ArrayList<>();
    private DownloadListener downloadListener = new DownloadListener();

    protected abstract void onAuthFailed();

    protected abstract void onAuthSuccess();

    protected abstract void onDownloadFailed();

    protected abstract void onImagesReady();

    /**
     * Checks the token against the app key off the UI thread; the result is handled back on the UI
     * thread in onPostExecute.
     */
    private class AuthTask extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Void... params) {
            return Boolean.valueOf(AuthApi.verifyToken(AppConfig.getAppKey(), OauthApplicationLike.getToken().access_token));
        }

        @Override
        protected void onPostExecute(Boolean bool) {
            if (bool.booleanValue()) {
                // RTC login comes before the subclass hook, so onAuthSuccess can rely on it having
                // started.
                loginRtc();
                onAuthSuccess();
                return;
            }
            onAuthFailed();
        }
    }

    /**
     * Decodes each local image, crops it to the template's calibrated origin and print size, and
     * caches it by live id, kind and index. A file that fails to decode ends the whole pass, so
     * later images stay uncached, yet onPostExecute still runs.
     */
    private class ImageLoadTask extends AsyncTask<Void, Void, Void> {
        private ImageLoadTask() {
        }

        @Override
        @SuppressLint({"WrongThread"})
        protected Void doInBackground(Void... params) {
            if (BasePointLiveActivity.this.questionImagePaths != null) {
                for (int i = 0; i < BasePointLiveActivity.this.questionImagePaths.size(); i++) {
                    Bitmap decodeFile = BitmapFactory.decodeFile((String) BasePointLiveActivity.this.questionImagePaths.get(i));
                    if (decodeFile == null) {
                        return null;
                    }
                    BasePointLiveActivity.this.livePlayView.saveBitmapToCache(BasePointLiveActivity.this.liveSession.live_id, Bitmap.createBitmap(decodeFile, BasePointLiveActivity.this.templateConfig.calibrate_coor_x, BasePointLiveActivity.this.templateConfig.calibrate_coor_y, BasePointLiveActivity.this.templateConfig.print_content_width, BasePointLiveActivity.this.templateConfig.print_content_height), false, i);
                }
            }
            if (BasePointLiveActivity.this.answerImagePaths != null) {
                for (int i2 = 0; i2 < BasePointLiveActivity.this.answerImagePaths.size(); i2++) {
                    Bitmap decodeFile2 = BitmapFactory.decodeFile((String) BasePointLiveActivity.this.answerImagePaths.get(i2));
                    if (decodeFile2 == null) {
                        return null;
                    }
                    BasePointLiveActivity.this.livePlayView.saveBitmapToCache(BasePointLiveActivity.this.liveSession.live_id, Bitmap.createBitmap(decodeFile2, BasePointLiveActivity.this.templateConfig.calibrate_coor_x, BasePointLiveActivity.this.templateConfig.calibrate_coor_y, BasePointLiveActivity.this.templateConfig.print_content_width, BasePointLiveActivity.this.templateConfig.print_content_height), true, i2);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void v) {
            // The view gets both image counts and a blank canvas twice the print width and height.
            BasePointLiveActivity.this.livePlayView.setBaseVideoInfo2(BasePointLiveActivity.this.liveSession.live_id, BasePointLiveActivity.this.questionImageCount, BasePointLiveActivity.this.answerImageCount, Bitmap.createBitmap(BasePointLiveActivity.this.templateConfig.print_content_width * 2, BasePointLiveActivity.this.templateConfig.print_content_height * 2, Bitmap.Config.ARGB_8888));
            BasePointLiveActivity.this.livePlayView.setShowPencil(true);
            BasePointLiveActivity.this.applyPenDefaults();
            BasePointLiveActivity.this.onImagesReady();
        }
    }

    /**
     * Fills the path lists from images already on disk and sets both counts only when every type 1
     * and type 2 image exists; other types are skipped. It returns false on a null list or at the
     * first missing file, possibly leaving the lists partly filled.
     */
    private boolean collectImagePaths(List<SubjectAndAnswerImage> list) {
        if (list == null) {
            return false;
        }
        for (SubjectAndAnswerImage subjectAndAnswerImage : list) {
            if (subjectAndAnswerImage.type == 1) {
                if (this.questionImagePaths == null) {
                    this.questionImagePaths = new ArrayList();
                }
                String localPath = FilePathUtil.getLocalPath(subjectAndAnswerImage.combine_image_url);
                if (new File(localPath).exists()) {
                    this.questionImagePaths.add(localPath);
                } else {
                    return false;
                }
            } else if (subjectAndAnswerImage.type == 2) {
                if (this.answerImagePaths == null) {
                    this.answerImagePaths = new ArrayList();
                }
                String localPath2 = FilePathUtil.getLocalPath(subjectAndAnswerImage.combine_image_url);
                if (new File(localPath2).exists()) {
                    this.answerImagePaths.add(localPath2);
                } else {
                    return false;
                }
            }
        }
        List<String> list2 = this.questionImagePaths;
        int i = 0;
        this.questionImageCount = list2 == null ? 0 : list2.size();
        List<String> list3 = this.answerImagePaths;
        if (list3 != null) {
            i = list3.size();
        }
        this.answerImageCount = i;
        return true;
    }

    /**
     * Records a local path for every type 1 and type 2 image whether or not it exists, queues one
     * download for each, sets the counts, and starts the first download; a null mapping list
     * queues nothing.
     */
    private void prepareDownloads(RspLiveEntity rspLiveEntity) {
        for (SubjectAndAnswerImage subjectAndAnswerImage : rspLiveEntity.question_mapping_list != null ? rspLiveEntity.question_mapping_list : new ArrayList<SubjectAndAnswerImage>()) {
            if (subjectAndAnswerImage.type == 1) {
                if (this.questionImagePaths == null) {
                    this.questionImagePaths = new ArrayList();
                }
                String localPath = FilePathUtil.getLocalPath(subjectAndAnswerImage.combine_image_url);
                this.questionImagePaths.add(localPath);
                this.downloadQueue.add(new DownLoadEntity(subjectAndAnswerImage.combine_image_url, localPath));
            } else if (subjectAndAnswerImage.type == 2) {
                if (this.answerImagePaths == null) {
                    this.answerImagePaths = new ArrayList();
                }
                String localPath2 = FilePathUtil.getLocalPath(subjectAndAnswerImage.combine_image_url);
                this.answerImagePaths.add(localPath2);
                this.downloadQueue.add(new DownLoadEntity(subjectAndAnswerImage.combine_image_url, localPath2));
            }
        }
        List<String> list = this.questionImagePaths;
        this.questionImageCount = list == null ? 0 : list.size();
        List<String> list2 = this.answerImagePaths;
        this.answerImageCount = list2 == null ? 0 : list2.size();
        downloadNext();
    }

    /**
     * Only a task that is still running blocks a restart; a finished or cancelled task is replaced
     * by a new one.
     */
    private void startImageTask() {
        ImageLoadTask imageLoadTask2 = this.imageLoadTask;
        if (imageLoadTask2 == null || imageLoadTask2.getStatus() != AsyncTask.Status.RUNNING) {
            this.imageLoadTask = new ImageLoadTask();
            this.imageLoadTask.execute(new Void[0]);
        }
    }

    /**
     * Downloads run strictly one after another: the next one starts only from onResponse. Removing
     * the head after queuing means the queue is already empty while the last file is downloading.
     */
    private void downloadNext() {
        ArrayList<DownLoadEntity> arrayList = this.downloadQueue;
        if (arrayList != null && arrayList.size() > 0) {
            this.currentDownload = newDownloadRequest(this.downloadQueue.get(0));
            DownloadManager2.getInstance().add(this.currentDownload);
            this.downloadQueue.remove(0);
        }
    }

    private class DownloadListener implements Response.LoadingListener, Response.Listener<File>, Response.ErrorListener {
        @Override
        public void onLoading(boolean canceled, long total, long current) {
        }

        private DownloadListener() {
        }

        /**
         * An empty queue means the file just saved was the last one, so cropping can begin.
         */
        @Override
        public void onResponse(File file) {
            if (BasePointLiveActivity.this.downloadQueue.size() == 0) {
                BasePointLiveActivity.this.startImageTask();
            } else {
                BasePointLiveActivity.this.downloadNext();
            }
        }

        @Override
        public void onErrorResponse(VolleyError volleyError) {
            BasePointLiveActivity.this.onDownloadFailed();
        }
    }

    /**
     * One listener object serves as the success, error and progress callback for every request.
     */
    private DownloadRequest newDownloadRequest(DownLoadEntity downLoadEntity) {
        DownloadRequest fileRequest = new DownloadRequest(downLoadEntity.url, downLoadEntity.savePath, this.downloadListener, this.downloadListener);
        fileRequest.setLoadingListener(this.downloadListener);
        return fileRequest;
    }

    /**
     * Clamps the index into the table: 7 gives index 4 ("20") and -2 gives index 0 ("1").
     */
    private String penSizeName(int i) {
        String[] sizes = penSizes;
        if (i >= sizes.length) {
            i = sizes.length - 1;
        }
        if (i < 0) {
            i = 0;
        }
        return sizes[i];
    }

    /**
     * The reset runs first, so the view always gets the default color and level 1, which is width
     * "3".
     */
    private void applyPenDefaults() {
        resetPenDefaults();
        this.livePlayView.setPenColor((int) this.penColor);
        this.livePlayView.setPenSize(Integer.valueOf(penSizeName(this.penSizeLevel)).intValue());
    }

    private void resetPenDefaults() {
        this.penSizeLevel = 1;
        this.penStyleIndex = 1;
        this.penColor = 4294901760L;
    }

    /**
     * Requires strokeReplayer, liveEntity and liveSession to be set; initRtcCallbacks calls it
     * after creating the replayer.
     */
    protected void initRtc() {
        LiveConfig liveConfig = new LiveConfig();
        liveConfig.roomName = this.liveEntity.room_name;
        liveConfig.isSpeaker = false;
        liveConfig.objKey = this.liveEntity.bos_object_key;
        liveConfig.rtcToken = this.liveEntity.rtc_token;
        liveConfig.liveId = this.liveSession.live_id;
        this.strokeReplayer.attach(this.livePlayView, liveConfig);
    }

    @Override
    protected void stopLive() {
        stopRtc();
    }

    @Override
    public void doAction(LiveBezierPointEntity liveBezierPointEntity) {
        this.livePlayView.addEntity(liveBezierPointEntity);
    }

    /**
     * Stamps the given lId on the point before the view receives it; doAction passes points
     * through unchanged.
     */
    @Override
    public void drawPoint(LiveBezierPointEntity liveBezierPointEntity, long lId) {
        liveBezierPointEntity.lId = lId;
        this.livePlayView.addEntity(liveBezierPointEntity);
    }

    /**
     * When any local copy is missing, the partly filled path lists are cleared first, because
     * prepareDownloads adds every path again and would otherwise duplicate them.
     */
    protected void loadQuestionImages(RspLiveEntity rspLiveEntity) {
        if (collectImagePaths(rspLiveEntity.question_mapping_list)) {
            startImageTask();
            return;
        }
        List<String> list = this.questionImagePaths;
        if (list != null) {
            list.clear();
        }
        List<String> list2 = this.answerImagePaths;
        if (list2 != null) {
            list2.clear();
        }
        prepareDownloads(rspLiveEntity);
    }

    protected void stopRtc() {
        BosStrokeReplayer bosStrokeReplayer = this.strokeReplayer;
        if (bosStrokeReplayer != null) {
            bosStrokeReplayer.reset();
        }
    }

    /**
     * Cancels the auth task, image task and current request and empties the queue, so that no
     * further download is started once the activity is gone.
     */
    @Override
    protected void onDestroy() {
        AuthTask authTask = this.checkTask;
        if (authTask != null) {
            authTask.cancel(true);
        }
        ImageLoadTask imageLoadTask2 = this.imageLoadTask;
        if (imageLoadTask2 != null) {
            imageLoadTask2.cancel(true);
        }
        DownloadRequest downloadRequest = this.currentDownload;
        if (downloadRequest != null) {
            downloadRequest.cancel();
        }
        this.downloadQueue.clear();
        super.onDestroy();
    }

    /**
     * Same guard as startImageTask: a new check starts only if none is running.
     */
    protected void startCheckTask() {
        AuthTask authTask = this.checkTask;
        if (authTask == null || authTask.getStatus() != AsyncTask.Status.RUNNING) {
            this.checkTask = new AuthTask();
            this.checkTask.execute(new Void[0]);
        }
    }

    protected void loginRtc() {
        RtcCredentials.init(OauthApplicationLike.getInstance());
        RtcCredentials.login(new RtcCredentials.Identity(OwnApplicationLike.getUserInfo().user_id, OwnApplicationLike.getUserInfo().real_name));
    }

    protected void initRtcCallbacks() {
        // The replayer holds the activity only through a WeakReference.
        this.strokeReplayer = new BaiduRtcLivePlayer(new WeakReference(this));
        this.strokeReplayer.setListener(new RtcConfig() {
            @Override
            public void onRtcReady() {
            }

            @Override
            public void onRoomClosed() {
                // Posts to the UI thread before notifying that the teacher left and closing the
                // activity.
                BasePointLiveActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (BasePointLiveActivity.this.teacherOnline) {
                            BasePointLiveActivity.this.notifyTeacherLeave(BasePointLiveActivity.this.liveEntity.teacher_uid);
                        }
                        BasePointLiveActivity.this.finish();
                    }
                });
            }

            @Override
            public void onDisconnected() {
                // Unregisters this listener from RtcCallbacks.
                RtcCallbacks.unregister(this);
            }

            @Override
            public void onRtcStopped() {
                BasePointLiveActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (BasePointLiveActivity.this.strokeReplayer != null) {
                            BasePointLiveActivity.this.strokeReplayer.reset();
                        }
                    }
                });
            }

            @Override
            public void onMediaStarted() {
                BasePointLiveActivity.this.mediaStarted = true;
            }

            @Override
            public void onStreamsChanged(long[] ids, long[] otherIds) {
            }

            @Override
            public void onUserJoined(String str, String str2) {
            }

            @Override
            public void onUserLeft(String str, String str2) {
            }
        });
        // Attaches the replayer to the view only after its listener has been set.
        initRtc();
    }
}
