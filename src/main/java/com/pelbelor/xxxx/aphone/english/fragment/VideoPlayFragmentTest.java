/*
 * Plays one lesson video inside a host activity, either streamed through NiceVideoPlayer or as a
 * TSD replay that draws stored pen trajectory over question and answer images while an audio file
 * plays. onActivityCreated reads the arguments from newInstance and branches on video_type. The
 * streamed path sets the URL and starts. The TSD path checks local files, downloads missing ones
 * one at a time through a shared queue, then loads trajectory points in the background and hands
 * everything to the view. playerReady and user visibility gate resumePlayback, and paid videos are
 * intercepted or stopped by a dialog past the free watch time.
 */
package com.pelbelor.xxxx.aphone.english.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.DownloadRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.xiao.zhlvideoplayer.NiceVideoPlayer;
import com.pelbelor.tsdvideo.TsdImageLoader;
import com.pelbelor.tsdvideo.TsdVideoPlayView;
import com.pelbelor.tsdvideo.ZHLDYXXVideoPlayerController;
import com.pelbelor.tsdvideo.ZHLNicePlayController;
import com.pelbelor.tsdvideo.ZHLVideoPlayerController;
import com.pelbelor.tsdvideo.entity.AnchorEntity;
import com.pelbelor.tsdvideo.entity.RspSkin;
import com.pelbelor.tsdvideo.entity.TsdBezierPointEntity;
import com.pelbelor.tsdvideo.entity.TsdImageInfo;
import com.pelbelor.tsdvideo.entity.TsdVideoEntity;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.entity.DownLoadEntity;
import com.pelbelor.xxxx.aphone.dao.BezierPointDao;
import com.pelbelor.xxxx.aphone.data.PeriodChecker;
import com.pelbelor.xxxx.aphone.dialog.ConfirmDialog;
import com.pelbelor.xxxx.aphone.english.activity.course.AssignmentExplainVideoActivity;
import com.pelbelor.xxxx.aphone.entity.ReqCollect;
import com.pelbelor.xxxx.aphone.entity.ReqVideoPlay;
import com.pelbelor.xxxx.aphone.entity.RspVideoPlay;
import com.pelbelor.xxxx.aphone.entity.SubjectAndAnswerImage;
import com.pelbelor.xxxx.aphone.util.DownloadManager2;
import com.pelbelor.xxxx.aphone.util.FilePathUtil;
import com.pelbelor.xxxx.aphone.util.SkinCache;
import com.pelbelor.xxxx.aphone.util.StatisticsUtil;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import event.FavoriteChangedEvent;
import event.SkinChangeEvent;

import zhl.common.base.BaseActivity;
import zhl.common.base.BaseFragment;
import zhl.common.oauth.OauthApplicationLike;
import zhl.common.request.AbsResult;
import zhl.common.request.Request2;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;

/**
 * The hosting context must implement OnFragmentInteractionListener, because onAttach throws
 * otherwise; the fragment forwards its skin to that host.
 */
public class VideoPlayFragmentTest extends BaseFragment {

    // 收藏resId
    public static final String KEY_LEARN_RES_ID = "LEARN_RES_KEY";
    // 收藏resName
    public static final String KEY_NAME = "NAME_KEY";
    /**
     * Argument key for the flag that hides the favorite icon; onActivityCreated reads it with
     * false as the default.
     */
    public static final String KEY_IS_HIDDEN_FLAVOR = "IS_HIDDEN_FLAVOR_KEY";

    /**
     * Play count reported by onUserInvisible; statistics are sent only when it is non-zero.
     */
    private int pendingCount = 0;
    /**
     * Learning resource id from the arguments, sent as a string with both favorite and play
     * statistics.
     */
    private int learnResId;
    private String resourceName;
    /**
     * When true, updateFavoriteIcon makes the icon INVISIBLE, so it still takes layout space,
     * instead of showing the favorite state.
     */
    private boolean hideFavorite;
    /**
     * Streamed player, shown only when video_type equals TYPE_NICE_VIDEO; the TSD view is set to
     * GONE in that case.
     */
    @BindView(R.id.niceVideoPlayer)
    NiceVideoPlayer niceVideoPlayer;
    @BindView(R.id.iv_flavor)
    ImageView ivFlavor;
    /**
     * Every branch compares only against TYPE_NICE_VIDEO, so any other video_type value takes the
     * TSD path.
     */
    private static final int TYPE_NICE_VIDEO = 1;
    private static final int TYPE_TSD_VIDEO = 2;
    private static final String STATUS_DOWNLOADED = "\u5df2\u4e0b\u8f7d";
    private static final String STATUS_DOWNLOADING = "\u4e0b\u8f7d\u4e2d";
    Unbinder unbinder;

    RelativeLayout rootLayout;

    /**
     * Controller for the streamed player, created only in initNicePlayer, so it stays null in TSD
     * mode.
     */
    ZHLNicePlayController nicePlayController;

    /**
     * Controller for the TSD view, created only in initTsdPlayer, so it stays null in streamed
     * mode.
     */
    ZHLDYXXVideoPlayerController videoPlayController;

    /**
     * Host activity, set in onAttach and cleared in onDetach; it receives the current skin when
     * the fragment becomes visible.
     */
    private OnFragmentInteractionListener listener;
    // 微课详情
    private RspVideoPlay videoPlay;
    /**
     * TSD replay view; it receives its data in BezierLoadTask.onPostExecute and new skins from
     * SkinChangeEvent.
     */
    @BindView(R.id.tsd_play_view)
    TsdVideoPlayView tsdPlayView;
    // 所有题目、答案图片路径
    private List<String> subjectImagePaths;
    /**
     * Local paths of answer images (type 2) in question_mapping order; created lazily and passed
     * as answerList to the TSD view.
     */
    private List<String> answerImagePaths;
    /**
     * Cancelled in releasePlayers when set; the request actually in flight is tracked separately
     * in currentDownload.
     */
    DownloadRequest pendingRequest;
    // 贝塞尔轨迹
    private BezierLoadTask bezierLoadTask;
    // 是否已展示评论弹框
    private boolean commentDialogShown;
    // 变更后的皮肤
    private RspSkin skin;
    /**
     * True between onResume and onPause.
     */
    private boolean resumed;
    // 参数
    private int thirdArg;
    // 控制播放
    protected boolean playerReady = false;
    // 作业讲评 免费观看的时长
    private int maxFreeWatchTime = 20000;

    /**
     * Pending downloads in order; startNextDownload takes the head, so only one request runs at a
     * time and each next one starts from onResponse of the previous.
     */
    private ArrayList<DownLoadEntity> downloadQueue = new ArrayList<>();
    private DownloadCallback downloadCallback = new DownloadCallback();
    private int unusedCount;
    /**
     * The request most recently handed to DownloadManager2; onDestroyView cancels it.
     */
    private DownloadRequest currentDownload;

    /**
     * 刷新课程状态
     */
    private void refreshPaymentIntercept() {
        int payment = videoPlay.payment;
        // The intercept is set only for payment 1 while PeriodChecker reports the period
        // unavailable; every other case clears it.
        if (payment == 1) {
            if (videoPlay != null && payment == 1 && !isPeriodPurchased()) {
                // 未购买时拦截播放
                setIntercept(true);
            } else {
                setIntercept(false);
            }
        } else {
            setIntercept(false);
        }
    }

    /**
     * Hides the loading dialog only when the host is a BaseActivity; any exception is printed and
     * swallowed so player setup and load completion go on.
     */
    private void hideLoading() {
        try {
            if(getActivity() != null && getActivity() instanceof BaseActivity){
                BaseActivity baseActivity = (BaseActivity) getActivity();
                if(baseActivity != null){
                    baseActivity.hideLoadingDialog();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // 开始下一个下载
    private void startNextDownload() {
        // Builds and submits the head entry, then removes it; the queue is empty when onResponse
        // runs only after the final entry, the audio, has finished.
        if(downloadQueue != null && downloadQueue.size() >0){
            currentDownload = createDownloadRequest(downloadQueue.get(0));
            DownloadManager2.getInstance().add(currentDownload);
            downloadQueue.remove(0);
        }
    }

    // 播放视频时准备资源
    private void prepareLocalResources() {
        // 下载资源：轨迹、音频、题目图片（静态）
        File trackFile = new File(FilePathUtil.getTracePath(videoPlay.task_video_id));
        File audioFile = new File(FilePathUtil.getAudioPath(videoPlay.task_video_id));
        // All three checks must pass to skip downloading; allImagesCached also fills the path
        // lists as it goes and returns false when question_mapping is null, which forces a
        // download pass.
        if (trackFile.exists() && audioFile.exists() && allImagesCached()) {
            startBezierLoad();
        } else {
            // Clears any paths allImagesCached added before it hit a missing image, so
            // queueDownloads does not list an image twice.
            if (subjectImagePaths != null) {
                subjectImagePaths.clear();
            }
            if (answerImagePaths != null) {
                answerImagePaths.clear();
            }
            queueDownloads(videoPlay);
        }
    }



    /**
     * 创建下载请求
     */
    private DownloadRequest createDownloadRequest(DownLoadEntity downLoadEntity) {
        // The shared callback acts as success, error and loading listener; the request carries no
        // per-entry state to it, so onResponse cannot tell which file finished.
        DownloadRequest request = new DownloadRequest(downLoadEntity.url, downLoadEntity.savePath, downloadCallback, downloadCallback);
        request.setLoadingListener(downloadCallback);
        return request;
    }

    private void onVideoDownloadFinished() {

    }

    // 准备资源并播放
    private void preparePlayback() {
        // Does nothing without video details.
        if (videoPlay == null) {
            return;
        }
        prepareLocalResources();
    }

    /**
     * True when PeriodChecker reports the video's period as available; callers treat false as not
     * purchased.
     */
    private boolean isPeriodPurchased() {
        return PeriodChecker.isAvailable(videoPlay.period);
    }


    /**
     * Uses the current maxFreeWatchTime, which is the 20000 ms field default here, because only
     * initTsdPlayer recomputes it from free_watch_time.
     */
    private void initNicePlayer() {
        nicePlayController = new ZHLNicePlayController(getContext());
        nicePlayController.setDoubleClicked(false);
        nicePlayController.init();
        nicePlayController.setMaxFreeTime(maxFreeWatchTime);
        nicePlayController.setPlayStateListener(new ZHLNicePlayController.PlayStateListener() {
            @Override
            public void onPlayStateChanged(int state) {
                // Streamed controller codes: 3 counts as started, 4 and 7 as paused, and other
                // codes are ignored.
                switch (state) {
                    case 3:
                        onPlayStarted();
                        break;
                    case 4:
                    case 7:
                        onPlayPaused();
                        break;
                    default:
                        break;
                }
            }
        });
        nicePlayController.setProgressListener(new ZHLNicePlayController.ProgressListener() {
            @Override
            public void onProgress(int duration) {
                // Duration is compared in the same unit as maxFreeWatchTime; the dialog opens only
                // for payment 1 without an available period, and showCommentDialog keeps it from
                // stacking.
                if (videoPlay.payment != 0) {
                    if (duration >= maxFreeWatchTime && videoPlay.payment == 1 && !isPeriodPurchased()) {//作业讲评的收费 判断免费的时长
                        showCommentDialog();
                    }
                }
            }
        });
        niceVideoPlayer.setController(nicePlayController);
        niceVideoPlayer.setUp(videoPlay.video_url, null);
        // Marked ready before resumePlayback so the start is not skipped; playback still waits if
        // the fragment is not visible to the user.
        playerReady = true;
        hideLoading();
        resumePlayback();
    }


    private void initTsdPlayer() {
        // Seconds from the server become milliseconds: free_watch_time 30 gives 30000, while zero
        // or a negative value falls back to 20000.
        maxFreeWatchTime = videoPlay.free_watch_time > 0 ? videoPlay.free_watch_time * 1000 : 20 * 1000;
        videoPlayController = new ZHLDYXXVideoPlayerController(getContext());
        videoPlayController.setDoubleClicked(false);
        // Template 2 gets a white container in landscape and portrait mode on the controller
        // otherwise; other templates keep the defaults.
        if (videoPlay.template == 2) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                tsdPlayView.setContainerBackgroundColor(Color.WHITE);
            } else {
                videoPlayController.setPortraitMode();
            }
        }
        videoPlayController.setMaxFreeTime(maxFreeWatchTime);
        tsdPlayView.setVideoPlayerController(videoPlayController);
        // 播放状态改变监听
        videoPlayController.setPlayStateListener(new ZHLVideoPlayerController.PlayStateListener() {
            @Override
            public void onPlayStateChanged(int state) {
                // The TSD controller uses its own codes: 2 and 3 count as started, 4 and 6 as
                // paused.
                switch (state) {
                    case 2:
                    case 3:
                        onPlayStarted();
                        break;
                    case 4:
                    case 6:
                        onPlayPaused();
                        break;
                    default:
                        break;
                }
            }
        });

        // 播放进度监听
        videoPlayController.setProgressListener(new ZHLDYXXVideoPlayerController.ProgressListener() {
            @Override
            public void onProgress(int duration) {
                if (videoPlay.payment != 0) {
                    if (duration >= maxFreeWatchTime && videoPlay.payment == 1 && !isPeriodPurchased()) {
                        showCommentDialog();
                    }
                }
            }
        });
        // playerReady stays false here; it is set only after the trajectory points load.
        hideLoading();
    }

    private void bindListeners() {
        // Tapping an anchor opens the explain-video activity with the anchor's task and video ids.
        tsdPlayView.setAnchorPopupWindowListener(new TsdVideoPlayView.AnchorPopupWindowListener() {
            @Override
            public void onAnchorClick(AnchorEntity anchor) {
                ReqVideoPlay reqVideoPlay = new ReqVideoPlay();
                reqVideoPlay.task_id = anchor.task_id;
                reqVideoPlay.task_video_id = anchor.task_video_id;
                AssignmentExplainVideoActivity.start(getContext(), reqVideoPlay, 5);
            }
        });
        // 收藏/取消收藏
        ivFlavor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabled until the request returns so a second tap cannot send another toggle;
                // both callbacks enable it again.
                ivFlavor.setClickable(false);
                ReqCollect reqCollect = new ReqCollect();
                reqCollect.task_id = videoPlay.task_id;
                reqCollect.task_video_id = videoPlay.task_video_id;
                reqCollect.learning_res_id = videoPlay.learning_res_id;
                reqCollect.ques_guid = videoPlay.ques_guid;
                reqCollect.res_type = videoPlay.type;
                // status mirrors the current flag: 1 when is_favorite is 1, and 0 for any other
                // value.
                if (videoPlay.is_favorite == 1) {
                    reqCollect.status = 1;
                } else {
                    reqCollect.status = 0;
                }
                execute(RequestFactory.create(618, reqCollect), new RequestCallback() {
                    @Override
                    public void onFailure(Request2 request, String message) {
                        ivFlavor.setClickable(true);
                        showToast(message);
                    }

                    @Override
                    public void onSuccess(Request2 request, AbsResult result) {
                        ivFlavor.setClickable(true);
                        // Local state flips only when the server reports success. Only removal
                        // posts FavoriteChangedEvent, and only adding is tracked.
                        if (result.getR()) {
                            if (videoPlay.is_favorite == 1) {
                                videoPlay.is_favorite = 0;
                                showToast(getResources().getString(R.string.collect_exit));
                                EventBus.getDefault().post(new FavoriteChangedEvent());
                            } else {
                                videoPlay.is_favorite = 1;
                                showToast(getResources().getString(R.string.collect_success));
                                StatisticsUtil.trackFavorite(String.valueOf(learnResId), resourceName,
                                        String.valueOf(videoPlay.task_video_id));
                            }
                            updateFavoriteIcon();
                        }
                    }
                });
            }
        });
    }

    private void onPlayStarted() {

    }

    /**
     * Clears playerReady first so a later resumePlayback returns early, and cancels the AsyncTask
     * so its onPostExecute does not run against released views.
     */
    private void releasePlayers() {
        playerReady = false;
        if (pendingRequest != null) {
            pendingRequest.cancel();
        }
        if (bezierLoadTask != null) {
            bezierLoadTask.cancel(true);
        }
        if (videoPlay.video_type == TYPE_NICE_VIDEO) {
            niceVideoPlayer.release();
        } else {
            if (tsdPlayView != null) {
                tsdPlayView.release();
            }
        }
    }

    /**
     * In TSD mode this pauses through the controller, while stopPlay pauses the view's own player;
     * both branch on video_type.
     */
    private void pausePlayer() {
        if (videoPlay != null) {
            if (videoPlay.video_type == TYPE_NICE_VIDEO) {
                niceVideoPlayer.pause();
            } else {
                if (tsdPlayView != null) {
                    videoPlayController.pause();
                }
            }
        }
    }

    // 处理暂停播放逻辑
    private void onPlayPaused() {

    }

    /**
     * Forwards to the controller for the current mode; onActivityCreated creates that controller,
     * and it runs before onResume calls this.
     */
    private void setIntercept(boolean isPaused) {
        if (videoPlay.video_type == TYPE_NICE_VIDEO) {
            nicePlayController.setIntercept(isPaused);
        } else {
            videoPlayController.setIntercept(isPaused);
        }
    }

    private void updateFavoriteIcon() {
        if (hideFavorite) {
            ivFlavor.setVisibility(View.INVISIBLE);
        } else {
            ivFlavor.setVisibility(View.VISIBLE);
            // is_favorite values other than 0 and 1 leave the previous image in place.
            if (videoPlay.is_favorite == 0)
                ivFlavor.setImageResource(R.drawable.zyjj_not_flavor_icon);
            else if (videoPlay.is_favorite == 1)
                ivFlavor.setImageResource(R.drawable.zyjj_flavor_icon);
        }
    }

    /**
     * Called when the fragment becomes invisible to the user; does nothing without video details.
     */
    private void stopPlay() {
        if (videoPlay != null) {
            if (videoPlay.video_type != TYPE_NICE_VIDEO) {
                if (tsdPlayView != null) {
                    tsdPlayView.getZhlVideoPlayer().pause();
                }
            } else {
                niceVideoPlayer.pause();
            }
        }
    }

    private void showCommentDialog() {
        // Shows one dialog at a time and only while visible to the user; progress keeps firing
        // past the limit, so the flag blocks repeats until dismissal resets it.
        if (!getUserVisibleHint() || commentDialogShown) {
            return;
        }
        commentDialogShown = true;
        // Pauses first so playback does not continue behind the dialog.
        pausePlayer();
        ConfirmDialog.show(getContext(),false,"作业讲评",videoPlay.period).setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                commentDialogShown = false;
            }
        });
    }

    /**
     * 加入到队列，开始下载
     */
    private void queueDownloads(RspVideoPlay videoPlay) {
        // A null question_mapping queues no images, but trajectory and audio are still queued;
        // entries whose type is neither 1 nor 2 are skipped.
        for (SubjectAndAnswerImage qam : videoPlay.question_mapping != null ? videoPlay.question_mapping : new ArrayList<SubjectAndAnswerImage>()) {
            if (qam.type == 1) {
                if (subjectImagePaths == null) {
                    subjectImagePaths = new ArrayList<String>();
                }
                String localPath = FilePathUtil.getImagePath(qam.combine_image_url);
                subjectImagePaths.add(localPath);
                downloadQueue.add(new DownLoadEntity(qam.combine_image_url, localPath));
            } else if (qam.type == 2) {
                if (answerImagePaths == null) {
                    answerImagePaths = new ArrayList<String>();
                }
                String localPath = FilePathUtil.getImagePath(qam.combine_image_url);
                answerImagePaths.add(localPath);
                downloadQueue.add(new DownLoadEntity(qam.combine_image_url, localPath));
            }
        }
        // Trajectory and audio go last, so the queue drains only after every image has downloaded.
        downloadQueue.add(new DownLoadEntity(videoPlay.trace_url, FilePathUtil.getTracePath(videoPlay.task_video_id)));
        downloadQueue.add(new DownLoadEntity(videoPlay.audio_url, FilePathUtil.getAudioPath(videoPlay.task_video_id)));
        // 开始下载
        startNextDownload();
    }

    /**
     * Synchronized on the fragment; returns early until playerReady and user visibility both hold,
     * so onUserVisible and load completion can each call it.
     */
    private synchronized void resumePlayback() {
        if (!playerReady || !getUserVisibleHint()) {
            return;
        }
        hideLoading();
        if (videoPlay.video_type == TYPE_NICE_VIDEO) {
            niceVideoPlayer.start();
        } else {
            // TSD state 4 resumes and state 0 starts; any other state leaves the player as it is.
            if (tsdPlayView.getZhlVideoPlayer().getState() == 4) {
                tsdPlayView.getZhlVideoPlayer().resume();
            } else if (tsdPlayView.getZhlVideoPlayer().getState() == 0) {
                tsdPlayView.getZhlVideoPlayer().start();
            }
        }
    }

    private void onResumeHidden() {
    }


    /**
     * 题目、答案图片是否都已保存在本地
     */
    private boolean allImagesCached() {
        // Stops at the first missing image, leaving the lists partly filled; e.g. mapping [subject
        // A present, answer B missing] leaves subjects [A] and returns false.
        List<SubjectAndAnswerImage> subjectAndAnswerImages = videoPlay.question_mapping;
        if (subjectAndAnswerImages == null) {
            return false;
        }
        for (SubjectAndAnswerImage qam : subjectAndAnswerImages) {
            if (qam.type == 1) {
                if (subjectImagePaths == null) {
                    subjectImagePaths = new ArrayList<String>();
                }
                String localPath = FilePathUtil.getImagePath(qam.combine_image_url);
                File file = new File(localPath);
                if (file.exists()) {
                    subjectImagePaths.add(localPath);
                } else {
                    return false;
                }
            } else if (qam.type == 2) {
                if (answerImagePaths == null) {
                    answerImagePaths = new ArrayList<String>();
                }
                String localPath = FilePathUtil.getImagePath(qam.combine_image_url);
                File file = new File(localPath);
                if (file.exists()) {
                    answerImagePaths.add(localPath);
                } else {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 开始预加载数据
     */
    private void startBezierLoad() {
        // playerReady is set in onPostExecute, once the points are loaded and the video data is
        // set. resumePlayback then depends on visibility alone.
        tsdPlayView.setImageLoader(new TsdImageLoader() {
            @Override
            public void displayImage(Context context, TsdImageInfo tsdImageInfo, ImageView iv) {
                // With a local path, the file is loaded if it exists and the remote URL otherwise;
                // both skip the memory cache and center-crop.
                if (!TextUtils.isEmpty(tsdImageInfo.img_local_path)) {
                    File imageFile = new File(tsdImageInfo.img_local_path);
                    if (imageFile.exists()) {
                        RequestOptions requestOptions = new RequestOptions()
                                .skipMemoryCache(true)
                                .centerCrop();
                        Glide.with(VideoPlayFragmentTest.this).load(imageFile)
                                .apply(requestOptions).into(iv);
                    } else {
                        RequestOptions requestOptions = new RequestOptions()
                                .skipMemoryCache(true)
                                .centerCrop();
                        Glide.with(VideoPlayFragmentTest.this).load(tsdImageInfo.img_url)
                                .apply(requestOptions).into(iv);
                    }
                } else {
                    // Without a local path, img_type 2 loads the URL with Glide defaults, while
                    // other types skip the memory cache and center-crop.
                    if (tsdImageInfo.img_type == 2) {
                        Glide.with(VideoPlayFragmentTest.this).load(tsdImageInfo.img_url).into(iv);
                    } else {
                        RequestOptions requestOptions = new RequestOptions()
                                .skipMemoryCache(true)
                                .centerCrop();
                        Glide.with(VideoPlayFragmentTest.this).load(tsdImageInfo.img_url)
                                .apply(requestOptions).into(iv);
                    }

                }
            }
        });

        // A new task on each call; the reference is kept so releasePlayers can cancel it.
        bezierLoadTask = new BezierLoadTask();
        bezierLoadTask.execute(videoPlay.task_video_id);
    }

    /**
     * A single instance serves as the response, error and loading listener for every queued download.
     */
    private class DownloadCallback implements Response.LoadingListener, Response.Listener<File>, Response.ErrorListener {

        @Override
        public void onResponse(File response) {
            // An empty queue means this response was for the last entry; in TSD mode
            // startBezierLoad follows, otherwise onVideoDownloadFinished is called.
            if (downloadQueue.size() == 0) {
                if (videoPlay.video_type == TYPE_NICE_VIDEO) {
                    onVideoDownloadFinished();
                } else {
                    startBezierLoad();
                }
            } else {
                startNextDownload();
            }
        }

        @Override
        public void onLoading(boolean canceled, long total, long current) {

        }

        /**
         * Only shows a toast; no next entry is started, so this pass does not reach
         * startBezierLoad.
         */
        @Override
        public void onErrorResponse(VolleyError error) {
            showToast("资源加载出错");
        }
    }


    // 贝塞尔轨迹数据加载，加载结束后才能播放
    private class BezierLoadTask extends AsyncTask<Integer, Void, List<TsdBezierPointEntity>> {
        @Override
        protected List<TsdBezierPointEntity> doInBackground(Integer... params) {
            try {
                return BezierPointDao.getInstance(OauthApplicationLike.getOauthApplicationContext(), params[0]).queryPoints();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(List<TsdBezierPointEntity> result) {
            // Runs on the main thread; builds view data from the path lists and video details,
            // applies the current skin, then sets playerReady and tries to resume.
            String audioPath = FilePathUtil.getAudioPath(videoPlay.task_video_id);
            TsdVideoEntity videoEntity = new TsdVideoEntity();
            videoEntity.subjectList = subjectImagePaths;
            videoEntity.answerList = answerImagePaths;
            videoEntity.audioPath = audioPath;
            videoEntity.points = result;
            videoEntity.waterMarkPath = videoPlay.water_mark_image_url;
            videoEntity.calibrate_coor_x = videoPlay.calibrate_coor_x;
            videoEntity.calibrate_coor_y = videoPlay.calibrate_coor_y;
            videoEntity.print_content_width = videoPlay.print_content_width;
            videoEntity.print_content_height = videoPlay.print_content_height;
            videoEntity.template = videoPlay.template;
            tsdPlayView.setVideoData(videoEntity, VideoPlayFragmentTest.this.skin);
            tsdPlayView.setAnchor(videoPlay.video_anchor_list);
            playerReady = true;
            hideLoading();
            resumePlayback();

        }
    }

    // 皮肤更改，通知Activity更改背景
    private void notifySkinChanged() {
        // Needs visibility to the user and a known skin; listener is non-null only between
        // onAttach and onDetach.
        if (getUserVisibleHint() && skin != null) {
            listener.onFragmentInteraction(skin);
        }
    }

    /**
     * Packs every argument into the bundle under keys that onActivityCreated reads back, so they
     * survive fragment re-creation.
     */
    public static VideoPlayFragmentTest newInstance(RspVideoPlay video, int thirdArg, int yzId, String name, boolean hideFlavor) {
        VideoPlayFragmentTest fragment = new VideoPlayFragmentTest();
        Bundle bundle = new Bundle();
        bundle.putParcelable("KEY_FIRST", video);
        bundle.putInt("KEY_THIRD", thirdArg);
        bundle.putInt(KEY_LEARN_RES_ID, yzId);
        bundle.putString(KEY_NAME, name);
        bundle.putBoolean(KEY_IS_HIDDEN_FLAVOR, hideFlavor);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The arguments must contain the video; the skin is looked up by its skin_id.
        videoPlay = getArguments().getParcelable("KEY_FIRST");
        thirdArg = getArguments().getInt("KEY_THIRD");
        learnResId = getArguments().getInt(KEY_LEARN_RES_ID);
        resourceName = getArguments().getString(KEY_NAME);
        hideFavorite = getArguments().getBoolean(KEY_IS_HIDDEN_FLAVOR, false);
        skin = SkinCache.getSkinById(videoPlay.skin_id);
        // Listeners and the favorite icon are set before the player branch, and both read
        // videoPlay.
        bindListeners();
        updateFavoriteIcon();
        // Shows only the player that matches video_type and hides the other with GONE.
        if (videoPlay.video_type == TYPE_NICE_VIDEO) {
            if (niceVideoPlayer.getVisibility() != View.VISIBLE) {
                niceVideoPlayer.setVisibility(View.VISIBLE);
            }
            if (tsdPlayView.getVisibility() != View.GONE) {
                tsdPlayView.setVisibility(View.GONE);
            }
            initNicePlayer();
        } else {
            if (tsdPlayView.getVisibility() != View.VISIBLE) {
                tsdPlayView.setVisibility(View.VISIBLE);
            }
            if (niceVideoPlayer.getVisibility() != View.GONE) {
                niceVideoPlayer.setVisibility(View.GONE);
            }
            initTsdMode();
        }
    }

    // 开启下载流程
    private void initTsdMode() {
        // initTsdPlayer runs first so maxFreeWatchTime and the controller exist before resources
        // load and before onResume calls setIntercept.
        initTsdPlayer();
        notifySkinChanged();
        preparePlayback();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Rejects any host that cannot receive skin changes.
        if (context instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.assignment_explain_video_fragment, container, false);
        // Binding and EventBus registration made here are both undone in onDestroyView.
        unbinder = ButterKnife.bind(this, view);
        EventBus.getDefault().register(this);
        return view;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Unregisters and cancels the current download before releasing players, and unbinds only
        // after super so bound views remain usable during release.
        EventBus.getDefault().unregister(this);
        if (currentDownload != null) {
            currentDownload.cancel();
        }
        releasePlayers();
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    /**
     * Delivered on the main thread; ignored while not visible to the user, so only the visible
     * page records and applies the new skin.
     */
    public void onEventMainThread(SkinChangeEvent event) {
        if (!getUserVisibleHint())
            return;
        skin = event.skin;
        tsdPlayView.changeSkin(skin);
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
        // Pauses playback whenever the host pauses.
        pausePlayer();
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        // PeriodChecker is consulted again on each resume, so a change in period availability
        // applies when the page comes back.
        refreshPaymentIntercept();
    }

    @Override
    protected void onUserInvisible() {
        // Pauses the player, then reports pendingCount plays with the resource id, name and video
        // id when the count is non-zero.
        stopPlay();
        if (pendingCount != 0) {
            // 上传播放行为
            StatisticsUtil.trackVideoPlay(
                    String.valueOf(learnResId),
                    resourceName,
                    String.valueOf(videoPlay.task_video_id),
                    pendingCount
            );
        }

    }

    @Override
    protected void onUserVisible() {
        // Sends the skin to the host again, resumes if the player is ready and records the page
        // view.
        notifySkinChanged();
        if (playerReady) {
            resumePlayback();
        }
        StatisticsUtil.trackPageVisible();
    }

    /**
     * Implemented by the host; onAttach throws for any other context.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(RspSkin skin);
    }

}
