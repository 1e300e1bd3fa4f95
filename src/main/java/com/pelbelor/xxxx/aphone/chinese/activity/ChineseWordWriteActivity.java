/*
 * Runs a handwriting dictation session for Chinese words. In free practice it loads the chosen
 * word book and its checkpoints (request 453) and then a checkpoint's words (454), one star view
 * per word. For each word it plays the audio, takes strokes on a SignaturePad and recognises them
 * either with a local HciCloud HWR session or with a HandwritingRecognizer run in an AsyncTask. It
 * then saves and uploads the drawing, marks the word right or wrong, animates the result and moves
 * on. Results go back through request 455, or through 676 when a homework entity arrives in the
 * Intent. Shared fields carry the state: dictationList and starViews are parallel by index,
 * currentIndex/currentDictation point at the active word, and recognizerReady picks the
 * recognition path.
 */
package com.pelbelor.xxxx.aphone.chinese.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sinovoice.hcicloudsdk.api.HciCloudSys;
import com.sinovoice.hcicloudsdk.api.hwr.HciCloudHwr;
import com.sinovoice.hcicloudsdk.common.AuthExpireTime;
import com.sinovoice.hcicloudsdk.common.InitParam;
import com.sinovoice.hcicloudsdk.common.ParamProcessor;
import com.sinovoice.hcicloudsdk.common.Session;
import com.sinovoice.hcicloudsdk.common.hwr.HwrConfig;
import com.sinovoice.hcicloudsdk.common.hwr.HwrInitParam;
import com.sinovoice.hcicloudsdk.common.hwr.HwrRecogResult;
import com.sinovoice.hcicloudsdk.common.hwr.HwrRecogResultItem;
import com.airbnb.lottie.LottieAnimationView;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.chinese.adapter.ChineseWordCheckpointAdapter;
import com.pelbelor.xxxx.aphone.chinese.entity.ChineseWordCheckpoint;
import com.pelbelor.xxxx.aphone.chinese.entity.ReqChineseWordAnswer;
import com.pelbelor.xxxx.aphone.chinese.entity.RspDictationList;
import com.pelbelor.xxxx.aphone.chinese.entity.RspWordCustomsList;
import com.pelbelor.xxxx.aphone.common.activity.BaseStatisticsActivity;
import com.pelbelor.xxxx.aphone.common.entity.PrintInfo;
import com.pelbelor.xxxx.aphone.common.entity.PrintWordInfo;
import com.pelbelor.xxxx.aphone.common.util.PrintHelper;
import com.pelbelor.xxxx.aphone.data.PeriodChecker;
import com.pelbelor.xxxx.aphone.dialog.CommonListDialog;
import com.pelbelor.xxxx.aphone.dialog.HomeworkSubmitDialog;
import com.pelbelor.xxxx.aphone.english.activity.discover.CommonWebViewActivity;
import com.pelbelor.xxxx.aphone.entity.CNHomeworkResultReq;
import com.pelbelor.xxxx.aphone.entity.CNHomeworkSubmitEntity;
import com.pelbelor.xxxx.aphone.entity.CNWriteHomeworkResultResp;
import com.pelbelor.xxxx.aphone.entity.CommonListEntity;
import com.pelbelor.xxxx.aphone.entity.NewUserBookInfoEntity;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.eventbus.HomeworkDoneEvent;
import com.pelbelor.xxxx.aphone.math.entity.HomeworkSubmitResultEntity;
import com.pelbelor.xxxx.aphone.summer.adapter.ChineseWordWriteResultAdapter;
import com.pelbelor.xxxx.aphone.ui.LoadingLayout;
import com.pelbelor.xxxx.aphone.ui.chinese.ChineseFontTextView;
import com.pelbelor.xxxx.aphone.ui.chinese.ChineseWordStarView;
import com.pelbelor.xxxx.aphone.ui.signature.SignaturePad;
import com.pelbelor.xxxx.aphone.util.UrlUtils;
import com.pelbelor.xxxx.aphone.util.audio.ZHLMediaPlayer;
import com.pelbelor.xxxx.aphone.util.AudioPlayer;
import com.pelbelor.xxxx.aphone.util.PermissionHelper;
import com.pelbelor.xxxx.aphone.util.constant.AgreementUrlKeys;
import com.pelbelor.xxxx.aphone.util.homework.HomeworkTimer;
import com.pelbelor.xxxx.aphone.util.LogUtil;
import com.pelbelor.xxxx.aphone.util.SinovoiceFileUtil;
import com.pelbelor.xxxx.aphone.util.ImageUploader;
import com.pelbelor.xxxx.aphone.util.StatisticsUtil;
import com.pelbelor.xxxx.aphone.util.HandwritingRecognizer;
import com.pelbelor.xxxx.aphone.util.LogUtil2;
import com.pelbelor.xxxx.aphone.util.HomeworkTrackUtil;
import com.pelbelor.xxxx.aphone.util.DensityUtil2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Pattern;

import org.json.JSONObject;

import common.AppAccount;

import de.greenrobot.event.EventBus;

import events.FinishEvent2;

import zhl.common.base.AppManager;
import zhl.common.base.BaseActivity;
import zhl.common.oauth.OauthApplicationLike;
import zhl.common.request.AbsResult;
import zhl.common.request.RequestFactory;
import zhl.common.request.RequestCallback;
import zhl.common.request.Request2;
import zhl.common.utils.PreferenceUtil;

/**
 * Passes itself as the RequestCallback for most requests, so onSuccess has to tell responses apart
 * by request code. Button clicks arrive either through ButterKnife's onViewClicked or, for the
 * star views, through onClick.
 */
public class ChineseWordWriteActivity extends BaseStatisticsActivity implements RequestCallback {
    /**
     * Holds the same text as the literal preference key used in loadHomework and in the 453 branch
     * of onSuccess, so the last chosen book id is kept between sessions.
     */
    public static final String KEY_CH_WORD_BOOKID = "CHWORDBOOKID";
    /**
     * Extra under which start(Context, CNHomeworkSubmitEntity) stores the homework entity and from
     * which initComponentValue reads it back.
     */
    public static final String KEY_HOMEWORK_CWWA = "KEY_HOMEWORK_CWWA";
    private static final String PLACEHOLDER_TEXT = "";
    private static final String BLANK_TEXT = "";
    /**
     * Capability key given both to hciHwrInit (initCapKeys) and to the session config (capKey);
     * the session starts with the same key the engine was initialised with.
     */
    private static final String CAP_KEY = "hwr.local.freestylus";
    /**
     * Equals the number of star views collected in initStarViews. bindDictations cuts longer word
     * lists to this size so that starViews.get(index) stays in range; a list of 15 words keeps
     * only its first 12.
     */
    private static final int MAX_PAGE_SIZE = 12;
    /**
     * Checkpoint study_status values. A status of 0 makes the click handler refuse the checkpoint,
     * 1 is sent for a checkpoint being worked on, and 2 switches bindDictations into review of
     * saved answers.
     */
    private static final int STATUS_IN_PROGRESS = 1;
    private static final int STATUS_COMPLETED = 2;
    private static final String TAG = LogUtil.class.getSimpleName();
    /**
     * One player shared by every instance of this screen. initAudioCallbacks replaces its listener
     * on each creation, and onDestroy releases it.
     */
    private static AudioPlayer audioPlayer = AudioPlayer.getInstance();
    private CenterLayoutManager centerLayoutManager;
    /**
     * Local handwriting session started in initHciCloud, used by recognizeStrokes and stopped in
     * onDestroy. It is only set when engine init and auth both succeed.
     */
    private Session hwrSession;
    /**
     * Null in free practice. When set, type_purpose 1 means writing the homework and 2 means
     * reviewing a submitted one.
     */
    private CNHomeworkSubmitEntity homeworkEntity;
    private AnimationDrawable audioAnimation;
    @BindView(R.id.animation_view)
    LottieAnimationView animationView;
    @BindView(R.id.btn_clear)
    Button btnClear;
    @BindView(R.id.btn_next_dictation)
    Button btnNextDication;
    @BindView(R.id.btn_submit)
    Button btnSubmit;
    @BindView(R.id.btn_word_retry)
    Button btnWordRetry;
    /**
     * Words of the current checkpoint, at most MAX_PAGE_SIZE long and matched by index to
     * starViews. if_right is -1 for unanswered, 0 for wrong and 1 for right; image_url holds the
     * uploaded drawing.
     */
    List<RspDictationList> dictationList;
    @BindView(R.id.imgStar1)
    ChineseWordStarView imgStar1;
    @BindView(R.id.imgStar10)
    ChineseWordStarView imgStar10;
    @BindView(R.id.imgStar11)
    ChineseWordStarView imgStar11;
    @BindView(R.id.imgStar12)
    ChineseWordStarView imgStar12;
    @BindView(R.id.imgStar2)
    ChineseWordStarView imgStar2;
    @BindView(R.id.imgStar3)
    ChineseWordStarView imgStar3;
    @BindView(R.id.imgStar4)
    ChineseWordStarView imgStar4;
    @BindView(R.id.imgStar5)
    ChineseWordStarView imgStar5;
    @BindView(R.id.imgStar6)
    ChineseWordStarView imgStar6;
    @BindView(R.id.imgStar7)
    ChineseWordStarView imgStar7;
    @BindView(R.id.imgStar8)
    ChineseWordStarView imgStar8;
    @BindView(R.id.imgStar9)
    ChineseWordStarView imgStar9;
    @BindView(R.id.img_write_result)
    ImageView imgWriteWord;
    @BindView(R.id.iv_audio)
    ImageView ivAudio;
    @BindView(R.id.iv_print)
    ImageView ivPrint;
    @BindView(R.id.iv_result_img1)
    ImageView ivResultImg1;
    @BindView(R.id.iv_result_img2)
    ImageView ivResultImg2;
    @BindView(R.id.iv_result_img3)
    ImageView ivResultImg3;
    /**
     * Created only by initRecognizer, as the path used when the local engine cannot be prepared or
     * fails on a recognition.
     */
    private HandwritingRecognizer recognizer;
    private RecognizeTask recognizeTask;
    @BindView(R.id.ll_normal)
    LinearLayout llNormal;
    @BindView(R.id.ll_result)
    LinearLayout llResult;
    @BindView(R.id.loadingLayout)
    LoadingLayout loadingLayout;
    private ChineseWordCheckpointAdapter checkpointAdapter;
    /**
     * currentDictation and currentIndex are always assigned together, so currentDictation is
     * dictationList.get(currentIndex) and currentStarView() returns the matching star.
     */
    private RspDictationList currentDictation;
    private int currentIndex;
    public PermissionHelper permissionUtil;
    /**
     * Percentage of right answers. 0 is read as "not yet computed" by submitAnswers and
     * submitHomework, which then call calculateScore; onDictationLoaded sets it back to 0 for each
     * new word list.
     */
    private int scorePercent;
    /**
     * Adapter position of the checkpoint whose words are being loaded or shown; onDictationLoaded
     * makes it the adapter's current position.
     */
    private int checkpointIndex;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.rv_result_list)
    RecyclerView rvResultList;
    @BindView(R.id.signaturePad)
    SignaturePad signaturePad;
    @BindView(R.id.tv_back)
    ImageView tvBack;
    @BindView(R.id.tv_word_level)
    TextView tvLevel;
    @BindView(R.id.tv_order)
    TextView tvOrder;
    @BindView(R.id.tv_result_level)
    TextView tvResultLevel;
    @BindView(R.id.tv_result_quantity)
    TextView tvResultQuantity;
    @BindView(R.id.tv_right_word)
    ChineseFontTextView tvRightWord;
    @BindView(R.id.tv_spell)
    TextView tvSpell;
    private ArrayList<RspWordCustomsList.WordDifficulty> wordDifficultyList;
    @BindView(R.id.view_bottom)
    FrameLayout viewBottom;
    @BindView(R.id.view_retry_next)
    View viewRetryNext;
    /**
     * False until the first word list is bound. onFailure shows the full error layout only while
     * it is still false, so later failures give only a toast.
     */
    private boolean hasLoaded;
    /**
     * Character codes parsed by RecognizeTask.onPostExecute and judged by evaluateStrokeResult
     * after the upload succeeds.
     */
    private char[] recognizedChars;
    /**
     * Set by the retry button and cleared on every new word list. While true, tapping a star in a
     * completed checkpoint behaves as during a fresh attempt.
     */
    private boolean isRetry;
    private ArrayList<ChineseWordStarView> starViews = new ArrayList<>();
    /**
     * Besides being shown, this label marks a mode. onStarClicked sets it on the submit button,
     * and onSubmitClicked compares the button text with it to decide whether to resume writing
     * instead of recognising.
     */
    private String submitLabel = "继续";
    private String defaultSubmitText = "提交";
    private String selectedBookId = "0";
    /**
     * playCount and replayEnabled make each word's audio play twice; after the audio icon has been
     * tapped, replayEnabled stays false and every later word plays once.
     */
    private int playCount = 1;
    private boolean replayEnabled = true;
    /**
     * Cleared while right or wrong feedback is animating so that star taps cannot switch words in
     * mid-sequence; advanceToNextWord sets it again.
     */
    private boolean writable = true;
    /**
     * Candidate strings from the local engine, refilled on every successful recognizeStrokes call
     * and judged by evaluateOnlineResult.
     */
    private List<String> recognizedResults = new ArrayList<>();
    private int retryCount = 0;
    /**
     * Becomes true the first time initRecognizer runs and is never reset. When true,
     * onSubmitClicked sends strokes to RecognizeTask and uploadSignature judges recognizedChars;
     * when false, both use the local engine and recognizedResults.
     */
    private boolean recognizerReady = false;
    /**
     * Counts writing time. It starts in initComponentValue, follows onPause/onResume, and is read
     * when homework is submitted.
     */
    private HomeworkTimer studyTimer = new HomeworkTimer();
    private ChineseWordWriteResultAdapter resultAdapter = new ChineseWordWriteResultAdapter();

    /**
     * Tries to prepare local recognition: system init, then an auth check, then HWR engine init,
     * then a session start. Every failure along this chain ends in initRecognizer(null), which
     * sets up the online recognizer without recognising anything yet. After a failed auth check
     * the system is released first. Real-time mode on the pad is switched off before any of this.
     */
    private void initHciCloud() {
        signaturePad.setRealTime(false);
        int initResult = HciCloudSys.hciInit(buildInitParam().getStringConfig(), ChineseWordWriteActivity.this);
        // Either 0 or 101 from hciInit counts as usable; any other value goes straight to the
        // online fallback.
        if (initResult == 0 || initResult == 101) {
            int authResult = checkAuthExpiry();
            if (authResult != 0) {
                try {
                    HciCloudSys.hciRelease();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                initRecognizer(null);
                return;
            }

            ParamProcessor param = new HwrInitParam();
            String sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
            // Engine data lives under the external storage root, in a folder named after the
            // package. SinovoiceFileUtil prepares it before the path is handed to hciHwrInit.
            String dataPath = sdcardPath + File.separator + "sinovoice" + File.separator + getPackageName() + File.separator + "data";
            SinovoiceFileUtil.prepareDataPath(ChineseWordWriteActivity.this, dataPath);
            param.addParam("dataPath", dataPath);
            param.addParam("fileFlag", "none");
            param.addParam("initCapKeys", CAP_KEY);
            param.addParam("udidtype", "imei");

            int result = HciCloudHwr.hciHwrInit(param.getStringConfig());
            if (result == 0) {
                ParamProcessor config = new HwrConfig();
                config.addParam("capKey", CAP_KEY);
                hwrSession = new Session();
                // The session object is assigned before the start call, so hwrSession is not null
                // even when the start fails and the online fallback is chosen.
                result = HciCloudHwr.hciHwrSessionStart(config.getStringConfig(), hwrSession);
                if (result != 0) {
                    initRecognizer(null);
                }
            } else {
                initRecognizer(null);
            }
        } else {
            initRecognizer(null);
        }
    }

    /**
     * Sends the shared player's start, finish and stop events to this activity's audio hooks;
     * pause is ignored.
     */
    private void initAudioCallbacks() {
        audioPlayer.setPlaybackListener(new ZHLMediaPlayer.PlaybackListener() {
            @Override
            public void start() {
                ChineseWordWriteActivity.this.onAudioStart();
            }

            @Override
            public void pause() {

            }

            @Override
            public void finish() {
                ChineseWordWriteActivity.this.onAudioStop();

            }

            @Override
            public void stop() {
                ChineseWordWriteActivity.this.onAudioStop();
            }
        });
    }

    /**
     * Sets up the horizontal checkpoint strip. Tapping the already selected checkpoint does
     * nothing. A checkpoint with study_status 0 is refused with a message. Any other checkpoint
     * becomes checkpointIndex and its words are requested with its current status.
     */
    private void initCheckpointList() {
        centerLayoutManager = new CenterLayoutManager(getApplicationContext());
        centerLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(centerLayoutManager);
        checkpointAdapter = new ChineseWordCheckpointAdapter(R.layout.activity_chinese_word_write_checkpoint_item);
        checkpointAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (position == checkpointAdapter.getSelectedPosition()) {
                    return;
                }

                boolean locked = checkpointAdapter.getItem(position).study_status == 0;
                if (!locked) {
                    StatisticsUtil.trackCheckpointSelect();
                    checkpointIndex = position;
                    showLoadingDialog();
                    loadWordList(checkpointAdapter.getItem(position).id, checkpointAdapter.getItem(checkpointIndex).study_status);
                } else {
                    toast("请先解锁前面关卡");
                }
            }
        });
        recyclerView.setAdapter(checkpointAdapter);
    }

    /**
     * Fills the result panel for the checkpoint at checkpointIndex. The stored checkpoint score
     * decides the stars: 90 or more gives three, 70 or more two, 50 or more one, otherwise none,
     * so a score of 75 gives two.
     */
    private void showResultView() {
        ChineseWordCheckpoint checkpoint = checkpointAdapter.getItem(checkpointIndex);
        tvResultLevel.setText(checkpoint.name);
        int score = checkpoint.score;
        if (score >= 90) {
            ivResultImg1.setImageResource(R.drawable.ic_chinese_word_star2);
            ivResultImg2.setImageResource(R.drawable.ic_chinese_word_star2);
            ivResultImg3.setImageResource(R.drawable.ic_chinese_word_star2);
        } else if (score >= 70) {
            ivResultImg1.setImageResource(R.drawable.ic_chinese_word_star2);
            ivResultImg2.setImageResource(R.drawable.ic_chinese_word_star2);
            ivResultImg3.setImageResource(R.drawable.ic_chinese_word_star_nomal2);
        } else if (score >= 50) {
            ivResultImg1.setImageResource(R.drawable.ic_chinese_word_star2);
            ivResultImg2.setImageResource(R.drawable.ic_chinese_word_star_nomal2);
            ivResultImg3.setImageResource(R.drawable.ic_chinese_word_star_nomal2);
        } else {
            ivResultImg1.setImageResource(R.drawable.ic_chinese_word_star_nomal2);
            ivResultImg2.setImageResource(R.drawable.ic_chinese_word_star_nomal2);
            ivResultImg3.setImageResource(R.drawable.ic_chinese_word_star_nomal2);
        }

        // Words still at -1 fall into neither count. With 10 words of which 7 are right, 2 wrong
        // and 1 unanswered, the counts are 10, 7 and 2.
        int rightCount = 0;
        int wrongCount = 0;
        int wordCount = dictationList.size();
        for (RspDictationList dictation : dictationList) {
            if (dictation.if_right == 1) {
                rightCount++;
            } else if (dictation.if_right == 0) {
                wrongCount++;
            }
        }
        tvResultQuantity.setText("" + wordCount + "" + rightCount + "" + wrongCount + "");
        // Shows each word's result in a grid five columns wide, backed by the same dictationList
        // objects.
        rvResultList.setLayoutManager(new GridLayoutManager(activity, 5));
        resultAdapter.setNewData(dictationList);
        rvResultList.setAdapter(resultAdapter);
    }

    /**
     * Copies the saved answer for one dictation, matched by comparing dictation_id with the
     * dictation's id parsed as an int. The wrong list is applied after the right list, so a
     * dictation listed in both ends up with the wrong entry's image and flag. An id that is not a
     * number makes parseInt throw.
     */
    private void mergeAnswers(RspDictationList rspDictationList, List<ReqChineseWordAnswer> rightOnes, List<ReqChineseWordAnswer> wrongOnes) {
        if (rightOnes != null && !rightOnes.isEmpty()) {
            for (ReqChineseWordAnswer rightOne : rightOnes) {
                if (rightOne.dictation_id == Integer.parseInt(rspDictationList.id)) {
                    rspDictationList.image_url = rightOne.image_url;
                    rspDictationList.if_right = rightOne.if_right;
                }
            }
        }

        if (wrongOnes != null && !wrongOnes.isEmpty()) {
            for (ReqChineseWordAnswer wrongOne : wrongOnes) {
                if (wrongOne.dictation_id == Integer.parseInt(rspDictationList.id)) {
                    rspDictationList.image_url = wrongOne.image_url;
                    rspDictationList.if_right = wrongOne.if_right;
                }
            }
        }

    }

    /**
     * Requests the words of one checkpoint; the 454 branch of onSuccess passes the reply to
     * onDictationLoaded.
     */
    private void loadWordList(String checkpointId, int studyStatus) {
        execute(RequestFactory.create(454, checkpointId, studyStatus, SubjectEnum.CHINESE.getSubjectId()), this);
    }

    /**
     * Chooses how the first data is loaded. Homework with type_purpose 1 builds one synthetic
     * checkpoint from catalog_id and loads its words as in progress. type_purpose 2 builds a
     * completed checkpoint and asks for the saved result with request 677. Free practice reads the
     * stored book id (default "0") and requests its checkpoints. A homework entity with any other
     * type_purpose only shows the loading dialog.
     */
    private void loadHomework() {
        showLoadingDialog();
        if (homeworkEntity != null) {
            int typePurpose = homeworkEntity.type_purpose;
            if (typePurpose == 1) {
                viewBottom.setVisibility(View.INVISIBLE);
                btnNextDication.setText("");
                tvOrder.setVisibility(View.VISIBLE);
                List<ChineseWordCheckpoint> checkpoints = new ArrayList<>();
                ChineseWordCheckpoint checkpoint = new ChineseWordCheckpoint();
                checkpoint.id = String.valueOf(homeworkEntity.catalog_id);
                checkpoint.sort = 1;
                checkpoint.study_status = 0;
                checkpoint.lock = 0; // 锁定状态
                checkpoints.add(checkpoint);
                checkpointIndex = 0;
                String id = checkpoints.get(checkpointIndex).id;
                checkpointAdapter.setSelectedPosition(checkpointIndex);
                // The synthetic checkpoint is created with status 0 and moved to 1 here, so the
                // word request below always goes out as in progress.
                if (checkpoints.get(checkpointIndex).study_status == 0) {
                    checkpoints.get(checkpointIndex).study_status = 1;
                }
                checkpointAdapter.setSelectedId(id);
                checkpointAdapter.setNewData(checkpoints);
                loadWordList(id, checkpoints.get(checkpointIndex).study_status);
            } else if (typePurpose == 2) {
                viewBottom.setVisibility(View.INVISIBLE);
                btnSubmit.setText("");
                btnSubmit.setEnabled(true);
                tvOrder.setVisibility(View.VISIBLE);
                List<ChineseWordCheckpoint> checkpoints = new ArrayList<>();
                ChineseWordCheckpoint checkpoint = new ChineseWordCheckpoint();
                checkpoint.id = String.valueOf(homeworkEntity.catalog_id);
                checkpoint.sort = 1;
                checkpoint.study_status = STATUS_COMPLETED;
                checkpoint.lock = 0; // 锁定状态
                checkpoints.add(checkpoint);
                checkpointIndex = 0;
                String id = checkpoints.get(checkpointIndex).id;
                checkpointAdapter.setSelectedPosition(checkpointIndex);
                checkpointAdapter.setSelectedId(id);
                checkpointAdapter.setNewData(checkpoints);
                // Identifies the submitted homework for the 677 request; its reply is merged into
                // the word list in onSuccess.
                CNHomeworkResultReq req = new CNHomeworkResultReq();
                req.catalog_id = homeworkEntity.catalog_id;
                req.homework_id = homeworkEntity.homework_id;
                req.homework_item_type = homeworkEntity.homework_item_type;
                req.student_id = OauthApplicationLike.getCurrentUserId();
                req.subject_id = homeworkEntity.subject_id;
                execute(RequestFactory.create(677, req), this);
            }
        } else {
            selectedBookId = PreferenceUtil.getString(getApplicationContext(), "CHWORDBOOKID", "0");
            loadCustomsList(selectedBookId);
        }
    }

    private void loadCustomsList(String bookId) {
        execute(RequestFactory.create(453, bookId), this);
    }

    /**
     * Runs after the right or wrong Lottie animation. It compares the new score with the score
     * stored on the selected checkpoint and, if a star threshold is newly reached, picks that star
     * inside the checkpoint's list item as target. The highest threshold is tested first: going
     * from 60 to 75 targets img2, and going from 40 to 95 targets only img3. With no new
     * threshold, or when the item view is not laid out, the animation flies to the current word's
     * star.
     */
    private void showScoreAnimation() {
        int score = calculateScore();
        int currentScore = checkpointAdapter.getItem(checkpointAdapter.getSelectedPosition()).score;
        View targetView = null;
        if (score >= 90 && currentScore < 90) {
            targetView = findStarViewById(R.id.img3);
        } else if (score >= 70 && currentScore < 70) {
            targetView = findStarViewById(R.id.img2);
        } else if (score >= 50 && currentScore < 50) {
            targetView = findStarViewById(R.id.img1);
        }

        if (targetView == null) {
            animateStarToResult();
        } else {
            animateFlyToView(targetView);
        }
    }

    private void animateStarToResult() {
        animateFlyToView(currentStarView());
    }

    /**
     * Moves the animation view so that its centre lands on the target's centre while shrinking it
     * to half size over 600 ms. With the target centre at (300, 800) and the animation centre at
     * (540, 1000), the translation ends at (-240, -200). When it finishes, animateCorrectToNext
     * continues the chain.
     */
    private void animateFlyToView(View targetView) {
        int[] fromLocation = new int[2];
        targetView.getLocationOnScreen(fromLocation);
        fromLocation[0] += targetView.getWidth() / 2;
        fromLocation[1] += targetView.getHeight() / 2;
        int[] toLocation = new int[2];
        animationView.getLocationOnScreen(toLocation);
        toLocation[0] += animationView.getWidth() / 2;
        toLocation[1] += animationView.getHeight() / 2;
        ObjectAnimator translateX = ObjectAnimator.ofFloat(this.animationView, "translationX", 0.0f, (float) (fromLocation[0] - toLocation[0]));
        ObjectAnimator translateY = ObjectAnimator.ofFloat(this.animationView, "translationY", 0.0f, (float) (fromLocation[1] - toLocation[1]));
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(this.animationView, "scaleX", 1.0f, 0.5f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(this.animationView, "scaleY", 1.0f, 0.5f);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(new Animator[]{translateX, translateY, scaleX, scaleY});
        set.setDuration(600);
        set.addListener(new Animator.AnimatorListener() {
            public void onAnimationRepeat(Animator animator) {
            }

            public void onAnimationStart(Animator animator) {
            }

            public void onAnimationCancel(Animator animator) {
            }

            public void onAnimationEnd(Animator animator) {
                ChineseWordWriteActivity.this.animateCorrectToNext();
            }
        });
        set.start();
    }

    /**
     * Recognises the pad's stroke array with the local session. Values below -1 in the array are
     * set to 2 before the call. On success the candidate list replaces recognizedResults and the
     * drawing is saved and uploaded; on an error the same strokes go to initRecognizer, which
     * sends them online only when the fallback is first created. The returned string is always
     * empty and is not used by the caller.
     */
    private String recognizeStrokes(short[] arr, String pointStr) {
        for (int i = 0; i < arr.length; i++) {
            if (arr[i] < -1) {
                arr[i] = 2;
            }
        }
        ParamProcessor config = new HwrConfig();
        HwrRecogResult result = new HwrRecogResult();
        int ret = HciCloudHwr.hciHwrRecog(this.hwrSession, arr, config.getStringConfig(), result);
        if (ret == 0) {
            ArrayList<HwrRecogResultItem> list = result.getResultItemList();
            if (!this.recognizedResults.isEmpty()) {
                this.recognizedResults.clear();
            }
            for (int j = 0; j < list.size(); j++) {
                String item = list.get(j).getResult();
                this.recognizedResults.add(item);
            }
            saveAndUploadSignature();
        } else {
            initRecognizer(pointStr);
        }
        return "";
    }

    /**
     * Puts the animation view back to normal size and zero translation within 10 ms after a
     * fly-to-star sequence, so the next feedback animation starts from its layout position. The
     * view is hidden first. location stays {0, 0}, so the start offset is half the screen size.
     */
    private void revealAnimation() {
        this.animationView.setVisibility(8);
        int[] location = new int[2];
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(this.animationView, "scaleX", 0.0f, 1.0f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(this.animationView, "scaleY", 0.0f, 1.0f);
        ObjectAnimator translateX = ObjectAnimator.ofFloat(this.animationView, "translationX", (float) (DensityUtil2.getScreenWidth(this) / 2 - location[0]), 0.0f);
        ObjectAnimator translateY = ObjectAnimator.ofFloat(this.animationView, "translationY", (float) (DensityUtil2.getScreenHeight(this) / 2 - location[1]), 0.0f);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(new Animator[]{scaleX, scaleY, translateX, translateY});
        set.setDuration(10);
        set.start();
    }

    /**
     * Renders the pad to a bitmap and writes it to the cache file of the current word before
     * uploading it. A null bitmap gives a message, and an IOException is only printed; in both
     * cases nothing is uploaded and the word stays unanswered.
     */
    private void saveAndUploadSignature() {
        try {
            File imageFile = currentImageFile();
            Bitmap bitmap = signaturePad.getSignatureBitmap(true);
            if (bitmap != null) {
                saveBitmapToJPG(bitmap, imageFile);
                uploadSignature(imageFile.getPath());
            } else {
                toast("生成图片失败,请重试");
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Prepares the current word for writing: shows its pinyin, plays its audio, hides the answer
     * and any earlier drawing, and clears the pad. Only the star of an unanswered word is shown as
     * selected. Submit stays disabled until the pad's onSigned listener enables it. Does nothing
     * while no word is current.
     */
    private void resetCurrentWord() {
        if (currentDictation != null) {
            tvSpell.setText(currentDictation.phoneticize);
            playSound(currentDictation.sound);
            tvRightWord.setText(null);
            signaturePad.reset();
            btnSubmit.setText(defaultSubmitText);
            for (ChineseWordStarView starView : starViews) {
                starView.unselect();
            }
            if (currentDictation.if_right == -1) {
                starViews.get(currentIndex).select();
            }
            if (imgWriteWord.getVisibility() != View.GONE) {
                imgWriteWord.setVisibility(View.GONE);
            }

            if (btnSubmit.getVisibility() != View.VISIBLE) {
                btnSubmit.setVisibility(View.VISIBLE);
            }
            setResultMode(false);
            if (btnSubmit.isEnabled()) {
                btnSubmit.setEnabled(false);
            }
        }
    }

    /**
     * Shows the first word of a completed checkpoint together with its answer and saved drawing.
     * When reviewing homework (type_purpose 2) the writing layout stays visible and the submit
     * button works as next; in every other case the result panel is shown and submit is hidden.
     */
    private void showFirstWord() {
        currentIndex = 0;
        currentDictation = dictationList.get(0);
        tvOrder.setText((currentIndex + 1) + "/" + dictationList.size());
        tvSpell.setText(currentDictation.phoneticize);
        tvRightWord.setText(currentDictation.word);
        loadWordImage(currentDictation);
        if (homeworkEntity == null || homeworkEntity.type_purpose != 2) {
            if (btnSubmit.getVisibility() != View.GONE) {
                btnSubmit.setVisibility(View.GONE);
            }
            setResultMode(true);
        } else {
            btnSubmit.setVisibility(View.VISIBLE);
            setResultMode(false);
        }
    }

    /**
     * Lists the word books from the last 453 reply and marks the one matching selectedBookId;
     * picking an entry requests that book's checkpoints. Needs wordDifficultyList, which is only
     * set after a 453 reply. Ids are parsed with Integer.parseInt. The dialog is shown on the
     * activity that AppManager reports as current.
     */
    private void showDifficultyDialog() {
        ArrayList<CommonListEntity> list = new ArrayList<>();
        for (int i = 0; i < wordDifficultyList.size(); i++) {
            RspWordCustomsList.WordDifficulty wordDifficulty = wordDifficultyList.get(i);
            CommonListEntity entity = new CommonListEntity();
            entity.type = 2;
            entity.id = Integer.parseInt(wordDifficulty.id);
            entity.position = i;
            entity.name = wordDifficulty.name;
            if (wordDifficulty.content.lastIndexOf("") == wordDifficulty.content.length() - 1) {
                String content = wordDifficulty.content;
                wordDifficulty.content = content.substring(0, content.length() - 1);
            }
            entity.label = "(" + wordDifficulty.content + ")";
            if (selectedBookId.equals(wordDifficulty.id)) {
                entity.isSelect = true;
            } else {
                entity.isSelect = false;
            }
            list.add(entity);
        }

        CommonListDialog dialog = CommonListDialog.newInstance(list);
        dialog.show(((FragmentActivity) AppManager.getInstance().currentActivity()).getSupportFragmentManager());
        dialog.setItemClickListener(new CommonListDialog.ItemClickListener() {
            public void onResult(Object obj) {
            }

            public void clickItem(int position) {
                selectedBookId = wordDifficultyList.get(position).id;
                showLoadingDialog();
                loadCustomsList(selectedBookId);
            }
        });
    }

    /**
     * Switches between the writing layout and the result panel. It records a statistics event for
     * each switch, and showing the result panel also refills it from the current scores.
     */
    private void setResultMode(boolean show) {
        if (show) {
            llNormal.setVisibility(View.GONE);
            llResult.setVisibility(View.VISIBLE);
            StatisticsUtil.trackResultShow();
            showResultView();
        } else {
            StatisticsUtil.trackWritingShow();
            llNormal.setVisibility(View.VISIBLE);
            llResult.setVisibility(View.GONE);
        }
    }

    /**
     * Starts the right-answer sequence. Writing and checkpoint scrolling stay locked until
     * advanceToNextWord; the Lottie end listener set in init continues with showScoreAnimation.
     */
    private void playRightFeedback() {
        writable = false;
        centerLayoutManager.setScrollEnabled(false);
        playRightSound();
        animationView.setVisibility(View.VISIBLE);
        animationView.setAnimation(R.raw.empty_status_b);
        animationView.playAnimation();
    }

    /**
     * Same sequence as playRightFeedback, with the wrong sound and animation; the result still
     * flies to a star and the session still moves on to the next word.
     */
    private void playWrongFeedback() {
        writable = false;
        centerLayoutManager.setScrollEnabled(false);
        playWrongSound();
        animationView.setVisibility(View.VISIBLE);
        animationView.setAnimation(R.raw.wordbreak_wrong);
        animationView.playAnimation();
    }

    /**
     * Shows a word's saved drawing. A file cached on this device by saveBitmapToJPG is used first;
     * otherwise Glide loads the uploaded image_url. The pad is cleared so that the image is not
     * drawn over fresh strokes.
     */
    private void loadWordImage(RspDictationList dictation) {
        signaturePad.clear();
        File imageFile = imageFileFor(dictation);
        if (imgWriteWord.getVisibility() != View.VISIBLE) {
            imgWriteWord.setVisibility(View.VISIBLE);
        }
        if (imageFile.exists()) {
            imgWriteWord.setImageBitmap(BitmapFactory.decodeFile(imageFile.getPath()));
        } else {
            Glide.with(this).load(dictation.image_url).into(imgWriteWord);
        }
    }

    /**
     * Order in this list is the word index: star n shows dictationList.get(n). init tags each star
     * with its position here, so this must run before init, which onCreate ensures.
     */
    private void initStarViews() {
        starViews.clear();
        starViews.add(imgStar1);
        starViews.add(imgStar2);
        starViews.add(imgStar3);
        starViews.add(imgStar4);
        starViews.add(imgStar5);
        starViews.add(imgStar6);
        starViews.add(imgStar7);
        starViews.add(imgStar8);
        starViews.add(imgStar9);
        starViews.add(imgStar10);
        starViews.add(imgStar11);
        starViews.add(imgStar12);
    }

    /**
     * Moves on to the next unanswered word; findUnanswered has already updated currentIndex and
     * currentDictation. When none is left, the result panel is shown and a complete submission is
     * sent.
     */
    private void resumeOrStart() {
        RspDictationList DictationList = findUnanswered();
        if (DictationList != null) {
            resetCurrentWord();
            return;
        }
        setResultMode(true);
        submitAnswers(true);
        btnSubmit.setVisibility(View.GONE);
    }

    /**
     * Integer percentage of right words: each right word adds 100 and the sum is divided by the
     * number of words. 7 right out of 12 gives 700 / 12 = 58, as the division truncates. An empty
     * or missing list gives 0.
     */
    private int calculateScore() {
        int score = 0;
        if (dictationList == null || dictationList.size() == 0) {
            return 0;
        }
        for (RspDictationList dictation : dictationList) {
            if (dictation.if_right == 1) {
                score += 100;
            }
        }
        return score / dictationList.size();
    }

    private void onAudioStart() {

    }

    private void onAudioStop() {

    }

    /**
     * Sends the answers with a loading dialog and this activity as callback, so a successful reply
     * reaches onCheckpointSubmitted and may load the next checkpoint.
     */
    private void saveProgress() {
        submitAnswers(false);
    }

    /**
     * True as soon as a candidate equals the target word exactly. When the target equals one of
     * the two marker constants, the first candidate that is not an exact match decides the result
     * through isPunctuation or isSpecialMark, and later candidates are not looked at. An empty
     * candidate list gives false.
     */
    private boolean matchRecognizedWord(List<String> recognized) {
        Iterator<String> it = recognized.iterator();
        while (it.hasNext()) {
            String result = it.next();
            if (result.equals(currentDictation.word)) {
                return true;
            }
            if (PLACEHOLDER_TEXT.equals(currentDictation.word)) {
                return isPunctuation(result);
            }
            if (BLANK_TEXT.equals(currentDictation.word)) {
                return isSpecialMark(result);
            }
        }
        return false;
    }

    /**
     * Sends the checkpoint's answers with request 455. The checkpoint is the selected one, or the
     * last one when the selected position is past the end. With complete false the request shows a
     * loading dialog and calls back here. With complete true it is sent with no callback, and only
     * when every word already has an uploaded image_url. An empty checkpoint list only gives a
     * message.
     */
    private void submitAnswers(final boolean complete) {
        ChineseWordCheckpoint checkpoint;
        if (checkpointAdapter.getItemCount() <= 0) {
            checkpoint = null;
        } else if (checkpointAdapter.getSelectedPosition() < checkpointAdapter.getItemCount()) {
            checkpoint = checkpointAdapter.getItem(checkpointAdapter.getSelectedPosition());
        } else {
            checkpoint = checkpointAdapter.getItem(checkpointAdapter.getItemCount() - 1);
        }
        if (checkpoint != null) {
            String cpId = checkpoint.id;
            int subjectId = SubjectEnum.CHINESE.getSubjectId();
            if (scorePercent == 0) {
                scorePercent = calculateScore();
            }

            boolean isAllCorrect = true;
            ArrayList<ReqChineseWordAnswer> answers = new ArrayList<>();
            if (dictationList != null) {
                for (RspDictationList dictation : dictationList) {
                    ReqChineseWordAnswer answerItem = new ReqChineseWordAnswer();
                    answerItem.dictation_id = Integer.valueOf(dictation.id);
                    answerItem.if_right = dictation.if_right;
                    answerItem.image_url = dictation.image_url;
                    if (complete && TextUtils.isEmpty(answerItem.image_url)) {
                        isAllCorrect = false;
                    }
                    answers.add(answerItem);
                }
            }
            if (!complete) {
                executeLoadingCanStop(RequestFactory.create(455, cpId, scorePercent, answers, subjectId), this);
            } else if (isAllCorrect) {
                execute(RequestFactory.create(455, cpId, scorePercent, answers, subjectId), null);
            }
        } else {
            toast("");
        }
    }

    /**
     * Judges recognised character codes against the target word. In the marker case only the first
     * recognised character is compared with the whole word, so the array must not be empty. A
     * one-character word matches when any recognised character equals it. Longer words need every
     * character to be present somewhere among the recognised characters, in any order: for target
     * "AB" the input ['B', 'X', 'A'] matches.
     */
    private boolean matchStrokes(char[] recognized) {
        boolean matched = false;
        if (normalizeWord(currentDictation.word).equals(BLANK_TEXT)) {
            if (String.valueOf(recognized[0]).equals(currentDictation.word)) {
                matched = true;
            }
            return matched;
        } else if (currentDictation.word.length() == 1) {
            return containsAnyChar(recognized, currentDictation.word.toCharArray());
        } else {
            char[] wordChars = currentDictation.word.toCharArray();
            int length = wordChars.length;
            for (int i = 0; i < length; i++) {
                matched = matchChar(recognized, new char[]{wordChars[i]});
                if (!matched) {
                    return matched;
                }
            }
            return matched;
        }
    }

    /**
     * Sends the homework with the time spent and the per-word answers. total_score is the
     * percentage times 100, so 58 becomes 5800. On success a HomeworkDoneEvent with the percentage
     * and time is posted; other screens react to that event. Needs homeworkEntity, so it is only
     * reached from the homework submit dialog.
     */
    private void submitHomework() {
        if (scorePercent == 0) scorePercent = calculateScore();
        ArrayList<ReqChineseWordAnswer> answers = new ArrayList<>();
        if (dictationList != null) {
            for (RspDictationList dictation : dictationList) {
                ReqChineseWordAnswer answerItem = new ReqChineseWordAnswer();
                answerItem.dictation_id = Integer.valueOf(dictation.id);
                answerItem.if_right = dictation.if_right;
                answerItem.image_url = dictation.image_url;
                answers.add(answerItem);
            }
        }
        studyTimer.pause();
        homeworkEntity.spend_time = studyTimer.getSpendTime();
        homeworkEntity.total_score = scorePercent * 100;
        homeworkEntity.dictation_list = answers;
        executeLoadingCanStop(RequestFactory.create(676, homeworkEntity), new RequestCallback() {
            public void onSuccess(Request2 req, AbsResult result) {
                hideLoadingDialog();
                HomeworkSubmitResultEntity entity = (HomeworkSubmitResultEntity) result.getT();
                HomeworkDoneEvent event = new HomeworkDoneEvent();
                event.type = 1;
                event.right_percent = scorePercent;
                event.cose_time = studyTimer.getSpendTime();
                EventBus.getDefault().post(event);
            }

            public void onFailure(Request2 req, String msg) {
                hideLoadingDialog();
                toast(msg);
            }
        });
    }

    /**
     * Returns 0 when the stored licence expiry, given in seconds and multiplied by 1000 to compare
     * with the millisecond clock, is still in the future. Otherwise, including when the expiry
     * cannot be read, it returns the result of hciCheckAuth.
     */
    private int checkAuthExpiry() {
        int ret = -1;
        AuthExpireTime authTime = new AuthExpireTime();
        int ret2 = HciCloudSys.hciGetAuthExpireTime(authTime);
        if (ret2 == 0) {
            new Date(authTime.getExpireTime() * 1000L);
            new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            if (authTime.getExpireTime() * 1000L > System.currentTimeMillis()) {
                ret = ret2;
            }
        }
        if (ret != 0) {
            return HciCloudSys.hciCheckAuth();
        }
        return ret;
    }

    /**
     * Creates the online recognizer only once per activity; later calls do nothing, including any
     * strokes passed in. A fresh random id is put in AppAccount.uid before the recognizer is
     * built. When strokes are given, as after a local recognition error, they are recognised at
     * once.
     */
    private void initRecognizer(final String pointString) {
        if (!recognizerReady) {
            recognizerReady = true;
            AppAccount.uid = UUID.randomUUID().toString().trim();
            recognizer = new HandwritingRecognizer(this, HwrKeyProvider.getKey(getPackageName()));
            if (!TextUtils.isEmpty(pointString)) {
                recognizeOnline(pointString);
            }
        }
    }

    /**
     * Finds the first word still at -1 and, as a side effect, makes it current and updates the
     * "n/total" label. Returns null when every word has been answered.
     */
    private RspDictationList findUnanswered() {
        for (int i = 0; i < dictationList.size(); i++) {
            if (dictationList.get(i).if_right == -1) {
                currentIndex = i;
                currentDictation = dictationList.get(i);
                tvOrder.setText((currentIndex + 1) + "/" + dictationList.size());
                return currentDictation;
            }
        }
        return null;
    }

    /**
     * Starts the checkpoint over: every answer and image link is cleared, every star that shows a
     * score is reset, and the first word becomes current. An empty or missing list leaves
     * everything unchanged.
     */
    private void resetAllWords() {
        if (dictationList != null && dictationList.size() != 0) {
            for (RspDictationList dictation : dictationList) {
                dictation.if_right = -1;
                dictation.image_url = null;
            }
            for (ChineseWordStarView starView : starViews) {
                if (starView.getScore() != -1) {
                    starView.clearScore();
                    starView.resetView();
                }
            }
            currentIndex = 0;
            currentDictation = dictationList.get(0);
            tvOrder.setText((currentIndex + 1) + "/" + dictationList.size());
            resetCurrentWord();

        }
    }

    /**
     * Looks the view up in the selected checkpoint's list item; returns null when that item is not
     * laid out, for example when it has scrolled off screen.
     */
    private View findStarViewById(int viewId) {
        View v = centerLayoutManager.findViewByPosition(checkpointAdapter.getSelectedPosition());
        return v != null ? v.findViewById(viewId) : null;
    }

    /**
     * Uploads the saved drawing. On success the URL is stored on the current word and judging
     * continues with the result of whichever recogniser ran. On failure the word stays unanswered
     * and only a message is shown.
     */
    private void uploadSignature(String filePath) {
        ImageUploader.upload("", filePath, new ImageUploader.ImageUploadCallback() {
            public void onFail(String str) {
                hideLoadingDialog();
                toast("");
            }

            public void onSuccess(String url) {
                hideLoadingDialog();
                currentDictation.image_url = url;
                if (recognizerReady) {
                    evaluateStrokeResult(recognizedChars);
                } else {
                    evaluateOnlineResult(recognizedResults);
                }
            }
        });
    }

    /**
     * Returns the name of the book whose id equals selectedBookId, or null when no book list has
     * been loaded or none matches; it is used only as a statistics label.
     */
    private String getSelectedBookName() {
        if (wordDifficultyList == null || wordDifficultyList.isEmpty()) {
            return null;
        }
        Iterator<RspWordCustomsList.WordDifficulty> it = wordDifficultyList.iterator();
        while (it.hasNext()) {
            RspWordCustomsList.WordDifficulty next = it.next();
            if (next.id.equals(selectedBookId)) {
                return next.name;
            }
        }
        return null;
    }

    /**
     * Builds the system init parameters. The auth folder is created if missing, and logging
     * parameters are added only when external storage is mounted.
     */
    private InitParam buildInitParam() {
        String sdcardState = Environment.getExternalStorageState();
        String sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        String authPath = sdcardPath + File.separator + "sinovoice" + File.separator + getPackageName() + "/data";
        if (!new File(authPath).exists()) {
            new File(authPath).mkdirs();
        }
        InitParam initparam = new InitParam();
        initparam.addParam("authPath", authPath);
        initparam.addParam("cloudUrl", "api.hcicloud.com:8888");
        initparam.addParam("developerKey", "");
        initparam.addParam("appKey", "");
        if ("mounted".equals(sdcardState)) {
            String sdcardPath2 = Environment.getExternalStorageDirectory().getAbsolutePath();
            String logPath = sdcardPath2 + File.separator + "sinovoice" + File.separator + getPackageName() + File.separator + "log" + File.separator;
            File fileDir = new File(logPath);
            if (!fileDir.exists()) {
                fileDir.mkdirs();
            }
            initparam.addParam("logLevel", "5");
            initparam.addParam("logFilePath", logPath);
        }
        return initparam;
    }

    /**
     * Returns the first checkpoint that is in progress, or not started with a zero score; 0 when
     * there is none. Statuses [2, 2, 1, 0] give 2, and [2, 0, 0] with zero scores give 1.
     */
    private int findResumeIndex(List<ChineseWordCheckpoint> checkpoints) {
        for (int i = 0; i < checkpoints.size(); i++) {
            if (checkpoints.get(i).study_status == STATUS_IN_PROGRESS || (checkpoints.get(i).score == 0 && checkpoints.get(i).study_status == 0)) {
                return i;
            }
        }
        return 0;
    }

    private File currentImageFile() {
        return imageFileFor(currentDictation);
    }

    /**
     * Cache file for a word's drawing, named by concatenating user id, book id, customs id and
     * dictation id. The same word thus maps to the same file across sessions, which is how
     * loadWordImage finds it. The parent folder is created when missing.
     */
    private File imageFileFor(RspDictationList dictation) {
        String fileName = String.valueOf(OwnApplicationLike.getUserInfo().user_id) + selectedBookId + dictation.customs_id + dictation.id + ".png";
        File file = new File(DensityUtil2.getImageCacheDir() + "" + fileName);
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        return file;
    }

    private ChineseWordStarView currentStarView() {
        return starViews.get(currentIndex);
    }

    /**
     * Wires the listeners: the Lottie end starts the score animation, the error layout retries
     * loadHomework, and each star is tagged with its index. A finished stroke enables submit only
     * when PeriodChecker accepts the selected checkpoint's lock and period. The audio icon's
     * drawable has to be an AnimationDrawable for the cast below.
     */
    private void init() {
        animationView.addAnimatorListener(new Animator.AnimatorListener() {

            public void onAnimationCancel(Animator animator) {
            }

            public void onAnimationEnd(Animator animator) {
                LogUtil2.log("yy-----onAnimationEnd");
                showScoreAnimation();
            }

            public void onAnimationRepeat(Animator animator) {
            }

            public void onAnimationStart(Animator animator) {
                LogUtil2.log("yy-----onAnimationStart");
            }
        });
        loadingLayout.setErrorClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                loadHomework();
                loadingLayout.showLoading();
            }
        });
        initCheckpointList();
        initAudioCallbacks();
        int i = 0;
        while (i < starViews.size()) {
            // The activity itself handles star clicks; onClick passes them on to onStarClicked,
            // which reads this tag as the word index.
            starViews.get(i).setOnClickListener(this);
            starViews.get(i).setTag(Integer.valueOf(i));
            i++;
        }
        signaturePad.setOnSignedListener(new SignaturePad.SignatureListener() {
            public void onStartSigning() {
            }

            public void onClear() {

            }

            public void onSigned() {
                ChineseWordCheckpointAdapter chineseWordCheckpointAdapter = checkpointAdapter;
                ChineseWordCheckpoint checkPointEntity = chineseWordCheckpointAdapter.getItem(chineseWordCheckpointAdapter.getSelectedPosition());
                if (checkPointEntity != null && PeriodChecker.check(activity, getLock(checkPointEntity.lock), checkPointEntity.period, SubjectEnum.CHINESE.getSubjectId(), "") && !btnSubmit.isEnabled()) {
                    btnSubmit.setEnabled(true);
                }
            }
        });
        audioAnimation = (AnimationDrawable) ivAudio.getDrawable();
    }

    /**
     * Runs online recognition in the background with the stroke string and the normalised target
     * word. Any task still running is cancelled first, and its onPostExecute then does nothing
     * because it checks isCancelled.
     */
    private void recognizeOnline(String pointString) {
        if (recognizeTask != null) {
            recognizeTask.cancel(true);
            recognizeTask = null;
        }
        if (recognizeTask == null) {
            recognizeTask = new RecognizeTask();
            showLoadingDialog("");
            recognizeTask.execute(new String[]{pointString, normalizeWord(currentDictation.word)});
        }
    }

    private String normalizeWord(String word) {
        if (Pattern.compile("").matcher(word).find()) {
            return PLACEHOLDER_TEXT;
        }
        return BLANK_TEXT;
    }

    /**
     * Closes the feedback chain: the score is recomputed and stored on the checkpoint item,
     * scrolling is unlocked, the animation view is reset, and the current star shows the new
     * result. Then the next unanswered word is loaded, or the checkpoint is finished when none is
     * left. Writing is allowed again only at the end.
     */
    private void advanceToNextWord() {
        scorePercent = calculateScore();
        checkpointAdapter.updateScore(scorePercent);
        centerLayoutManager.setScrollEnabled(true);
        revealAnimation();
        currentStarView().setScore(currentDictation.if_right, true);
        if (btnSubmit.isEnabled()) {
            btnSubmit.setEnabled(false);
        }
        resumeOrStart();
        writable = true;
    }

    /**
     * Resets per-list state whenever a word list arrives, whether from request 454 or from the
     * homework result. Audio still playing from the previous list is stopped and the strip scrolls
     * to the loaded checkpoint.
     */
    private void onDictationLoaded(List<RspDictationList> data) {
        isRetry = false;
        AudioPlayer.getInstance().stop();
        checkpointAdapter.setCurrentPosition(checkpointIndex);
        if (!hasLoaded) {
            recyclerView.scrollToPosition(checkpointIndex);
        } else {
            recyclerView.scrollToPosition(checkpointIndex);
        }
        hasLoaded = true;
        bindDictations(data);
        loadingLayout.showContent();
        scorePercent = 0;
    }

    /**
     * Fills the stars from a new word list. When the selected checkpoint is completed, the saved
     * results are shown and the first word opens for review; otherwise every saved answer is
     * cleared by resetAllWords for a fresh attempt. Stars beyond the list length are hidden, so
     * with 8 words stars 8 to 11 are invisible. A longer list is cut to a subList view of its
     * first 12 words.
     */
    private void bindDictations(List<RspDictationList> data) {
        boolean hasScores = false;

        if (data.size() > MAX_PAGE_SIZE) {
            dictationList = data.subList(0, MAX_PAGE_SIZE);
        } else {
            dictationList = data;
        }
        if (checkpointAdapter.getItem(checkpointAdapter.getSelectedPosition()).study_status == STATUS_COMPLETED) {
            hasScores = true;
        }
        for (int index = 0; index < dictationList.size(); index++) {
            starViews.get(index).setVisibility(View.VISIBLE);
            if (hasScores) {
                if (dictationList.get(index).if_right == 1) {
                    starViews.get(index).setScore(1, false);
                } else if (dictationList.get(index).if_right == 0) {
                    starViews.get(index).setScore(0, false);
                } else {
                    starViews.get(index).setScore(-1, false);
                }
            } else {
                starViews.get(index).setScore(-1, false);
            }
        }
        if (dictationList.size() < starViews.size()) {
            for (int index = dictationList.size(); index < starViews.size(); index++) {
                starViews.get(index).setVisibility(View.INVISIBLE);
            }
        }
        hideLoadingDialog();
        if (hasScores) {
            showFirstWord();
        } else {
            resetAllWords();
        }
    }

    /**
     * Handles a tap on a star that already holds a result; unanswered stars and taps during
     * feedback are ignored. During an attempt or a retry it shows that word's answer and image,
     * replays the audio and relabels submit so the next press resumes writing. On a completed
     * checkpoint it only reviews the word, and in homework review the last word clears the button
     * label. In every accepted case the tapped word becomes current.
     */
    private void onStarClicked(View v) {
        if (writable) {
            ChineseWordStarView star = (ChineseWordStarView) v;
            if (star.getScore() != -1) {
                for (ChineseWordStarView view : starViews) {
                    view.unselect();
                }
                star.select();
                int starIdx = (int) v.getTag();
                RspDictationList dictation = dictationList.get(starIdx);
                if (dictation != null) {
                    loadWordImage(dictation);
                    if (checkpointAdapter.getItem(checkpointAdapter.getSelectedPosition()).study_status != STATUS_COMPLETED || isRetry) {
                        btnSubmit.setText(submitLabel);
                        btnSubmit.setEnabled(true);
                        tvRightWord.setText(dictation.word);
                        playSound(dictation.sound);
                        tvSpell.setText(dictation.phoneticize);
                    } else {
                        tvRightWord.setText(dictation.word);
                        tvSpell.setText(dictation.phoneticize);
                        if (homeworkEntity == null || homeworkEntity.type_purpose != 2) {
                            setResultMode(true);
                            if (btnSubmit.getVisibility() != View.GONE) {
                                btnSubmit.setVisibility(View.GONE);
                            }
                        } else {
                            btnSubmit.setVisibility(View.VISIBLE);
                            setResultMode(false);
                            if (starIdx == dictationList.size() - 1) {
                                btnSubmit.setText("");
                            }
                        }
                    }
                    currentDictation = dictation;
                    currentIndex = starIdx;
                    tvOrder.setText((currentIndex + 1) + "/" + dictationList.size());
                }
            }
        }
    }

    /**
     * Handles a successful 455 reply. The checkpoint's score is stored. A checkpoint that was
     * already completed continues at findResumeIndex; otherwise it is marked completed and the
     * next position is chosen. The next checkpoint is loaded only when it exists and PeriodChecker
     * accepts it. Past the last checkpoint a completion message is shown instead.
     */
    private void onCheckpointSubmitted() {
        int nextCheckpointIndex;
        hideLoadingDialog();
        ChineseWordCheckpoint checkPointEntity = checkpointAdapter.getItem(checkpointAdapter.getSelectedPosition());
        checkPointEntity.score = calculateScore();
        if (checkPointEntity.study_status == STATUS_COMPLETED) {
            nextCheckpointIndex = findResumeIndex(checkpointAdapter.getData());
        } else {
            checkpointAdapter.getItem(checkpointAdapter.getSelectedPosition()).study_status = STATUS_COMPLETED;
            nextCheckpointIndex = checkpointAdapter.getSelectedPosition() + 1;
        }
        if (nextCheckpointIndex < checkpointAdapter.getItemCount()) {
            ChineseWordCheckpoint checkpointEntity2 = checkpointAdapter.getItem(nextCheckpointIndex);
            if (checkpointEntity2 != null && PeriodChecker.check(activity, getLock(checkpointEntity2.lock), checkpointEntity2.period, SubjectEnum.CHINESE.getSubjectId(), "")) {
                checkpointIndex = nextCheckpointIndex;
                showLoadingDialog();
                loadWordList(checkpointEntity2.id, checkpointEntity2.study_status);
            }
            return;
        }
        toast("您已经完成所有关卡");
    }

    /**
     * Any word audio still playing is stopped before the bundled right-answer sound plays.
     */
    private void playRightSound() {
        AudioPlayer.getInstance().stop();
        try {
            audioPlayer.play(getAssets().openFd("right_quiz_choose.mp3"), null);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Plays a word's audio and the speaker animation. On the first finish the clip restarts once
     * if replay is on (playCount goes from 1 to 2); on the next finish, or the first one with
     * replay off, the animation stops on its first frame.
     */
    private void playSound(String url) {
        playCount = 1;
        audioAnimation.start();
        audioPlayer.play(url, new ZHLMediaPlayer.FinishCallback() {
            public void finishCallback() {
                if (replayEnabled && playCount < 2) {
                    playCount++;
                    audioPlayer.restart();
                    return;
                }
                if (audioAnimation != null) {
                    audioAnimation.selectDrawable(0);
                    audioAnimation.stop();
                }
            }
        }, 0);
    }

    /**
     * Stops other audio, then plays the bundled wrong-answer sound.
     */
    private void playWrongSound() {
        AudioPlayer.getInstance().stop();
        try {
            audioPlayer.play(getAssets().openFd("wrong_quiz_choose.mp3"), null);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts on the submit button. Its label tells whether the user is reviewing a word during an
     * attempt (resume writing) or has just written one. Empty strokes only give a message.
     * Otherwise the strokes go to the online task when the fallback recognizer exists, or to the
     * local session when it does not.
     */
    private void onSubmitClicked() {
        if (btnSubmit.getText().equals(submitLabel)) {
            resumeOrStart();
            btnSubmit.setText("");
        } else if (TextUtils.isEmpty(signaturePad.getPointString())) {
            toast("");
        } else {
            if (recognizerReady) {
                recognizeOnline(signaturePad.getPointString());
            } else {
                recognizeStrokes(signaturePad.getPointArr(), signaturePad.getPointString());
            }
        }
    }

    /**
     * Judges the candidate strings from recognizeStrokes after the upload. The current word's
     * if_right is set, its answer is revealed, the matching feedback animation starts, and the
     * result is recorded with the book and checkpoint names.
     */
    private void evaluateOnlineResult(List<String> result) {
        hideLoadingDialog();
        recyclerView.scrollToPosition(this.checkpointAdapter.getSelectedPosition());
        tvRightWord.setText(currentDictation.word);
        btnSubmit.setEnabled(false);
        if (matchRecognizedWord(result)) {
            currentDictation.if_right = 1;
            playRightFeedback();
            if (checkpointAdapter != null && checkpointAdapter.getItem(checkpointIndex) != null) {
                StatisticsUtil.trackWordResult(currentDictation.word, "", getSelectedBookName(), checkpointAdapter.getItem(checkpointIndex).name);
                return;
            }
            return;
        }
        currentDictation.if_right = 0;
        playWrongFeedback();
        if (checkpointAdapter != null && checkpointAdapter.getItem(checkpointIndex) != null) {
            StatisticsUtil.trackWordResult(currentDictation.word, "", getSelectedBookName(), checkpointAdapter.getItem(checkpointIndex).name);
        }
    }

    /**
     * Same flow as evaluateOnlineResult, but for the character codes parsed by RecognizeTask,
     * judged by matchStrokes.
     */
    private void evaluateStrokeResult(char[] recognized) {
        hideLoadingDialog();
        recyclerView.scrollToPosition(checkpointAdapter.getSelectedPosition());
        tvRightWord.setText(currentDictation.word);
        btnSubmit.setEnabled(false);
        if (matchStrokes(recognized)) {
            currentDictation.if_right = 1;
            playRightFeedback();
            if (checkpointAdapter != null && checkpointAdapter.getItem(checkpointIndex) != null) {
                StatisticsUtil.trackWordResult(currentDictation.word, "", getSelectedBookName(), checkpointAdapter.getItem(checkpointIndex).name);
                return;
            }
            return;
        }
        currentDictation.if_right = 0;
        playWrongFeedback();
        if (checkpointAdapter != null && checkpointAdapter.getItem(checkpointIndex) != null) {
            StatisticsUtil.trackWordResult(currentDictation.word, "", getSelectedBookName(), checkpointAdapter.getItem(checkpointIndex).name);
        }
    }

    /**
     * Opens the screen for free practice. A launch flag is added when the caller is not a
     * BaseActivity.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, ChineseWordWriteActivity.class);
        if (!(context instanceof BaseActivity)) {
            intent.addFlags(268435456);
        }
        context.startActivity(intent);
    }

    /**
     * The loop bound is the array's fixed length of six; a null argument gives false.
     */
    private boolean isPunctuation(String m) {
        String[] punctuations = {"", "", "!", ";", ":", ""};
        for (int i = 0; i < 6; i++) {
            if (punctuations[i].equals(m)) {
                return true;
            }
        }
        return false;
    }

    private boolean containsEmptyMatch(char[] chars) {
        return containsAnyChar(chars, new char[]{});
    }

    /**
     * Only the first element of match is read. Two special values go to their own helpers; any
     * other character is checked by plain containment.
     */
    private boolean matchChar(char[] chars, char[] match) {
        if (match[0] == 'i') {
            return containsEmptyMatch(chars);
        }
        if (match[0] == 252) {
            return matchUmlaut(chars);
        }
        return containsAnyChar(chars, match);
    }

    private boolean isSpecialMark(String m) {
        String[] symbols = {"", "", "", "", "", ""};
        for (int i = 0; i < 6; i++) {
            if (symbols[i].equals(m)) {
                return true;
            }
        }
        return false;
    }

    private boolean matchUmlaut(char[] chars) {
        return containsAnyChar(chars, new char[]{});
    }

    /**
     * True when any element of chars equals any element of match; either array being empty gives
     * false. For chars ['a', 'b'] and match ['b'] the result is true.
     */
    private boolean containsAnyChar(char[] chars, char[] match) {
        for (char c : chars) {
            for (char cm : match) {
                if (c == cm) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Shrinks the animation view from the half size left by animateFlyToView to nothing over 200
     * ms, then advanceToNextWord moves the session on.
     */
    private void animateCorrectToNext() {
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(animationView, "scaleX", new float[]{0.5f, 0.0f});
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(animationView, "scaleY", new float[]{0.5f, 0.0f});
        AnimatorSet set = new AnimatorSet();
        set.playTogether(new Animator[]{scaleX, scaleY});
        set.setDuration(200);
        set.addListener(new Animator.AnimatorListener() {
            public void onAnimationCancel(Animator animator) {
            }

            public void onAnimationEnd(Animator animator) {
                advanceToNextWord();
            }

            public void onAnimationRepeat(Animator animator) {
            }

            public void onAnimationStart(Animator animator) {
            }
        });
        set.start();
    }

    /**
     * Starts the study timer and reads the homework entity; onCreate calls this before
     * loadHomework, which depends on homeworkEntity.
     */
    @Override
    public void initComponentValue() {
        super.initComponentValue();
        studyTimer.start();
        if (getIntent() != null) {
            homeworkEntity = (CNHomeworkSubmitEntity) getIntent().getSerializableExtra(KEY_HOMEWORK_CWWA);
        }
    }

    /**
     * Handles only the twelve star ids here, then always passes the click to the base class.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgStar1:
            case R.id.imgStar10:
            case R.id.imgStar11:
            case R.id.imgStar12:
            case R.id.imgStar2:
            case R.id.imgStar3:
            case R.id.imgStar4:
            case R.id.imgStar5:
            case R.id.imgStar6:
            case R.id.imgStar7:
            case R.id.imgStar8:
            case R.id.imgStar9:
                onStarClicked(v);
                break;
        }
        super.onClick(v);
    }


    /**
     * The order matters: views are bound before the stars are collected, the stars are collected
     * before init tags them, and the recognition path is chosen before any word can be submitted.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chinese_word_write);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        StatisticsUtil.trackPageEnter();
        initComponentValue();
        initStarViews();
        initHciCloud();
        init();
        loadHomework();
        trackInfo = HomeworkTrackUtil.startTracking(SubjectEnum.CHINESE.getSubjectId(), 8, SubjectEnum.CHINESE, "");
    }


    /**
     * In free practice a complete submission is sent on the way out; it only goes out when every
     * word has an uploaded drawing, and nothing handles its reply. The HWR session and the SDK are
     * released, with exceptions only printed. The shared player is released too.
     */
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        studyTimer.release();
        StatisticsUtil.trackPageExit();
        if (homeworkEntity == null) {
            submitAnswers(true);
        }
        try {
            HciCloudHwr.hciHwrSessionStop(hwrSession);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            HciCloudHwr.hciHwrRelease();
            HciCloudSys.hciRelease();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (audioPlayer != null) {
            audioPlayer.release();
        }
        super.onDestroy();
    }

    /**
     * Closes this screen when a FinishEvent2 is posted, unless it is already finishing.
     */
    public void onEventMainThread(FinishEvent2 event) {
        if (!isFinishing()) {
            finish();
        }
    }

    /**
     * Shared failure callback for requests sent with this activity as callback. Before any word
     * list has loaded the whole screen shows the error layout, whose retry calls loadHomework.
     */
    @Override
    public void onFailure(Request2 request, String message) {
        toast(message);
        hideLoadingDialog();
        if (!hasLoaded) {
            loadingLayout.showError();
        }
    }


    /**
     * Pausing stops both the study timer and any playing audio; onResume restarts only the timer.
     */
    @Override
    public void onPause() {
        super.onPause();
        studyTimer.pause();
        audioPlayer.stop();
    }

    /**
     * Passes permission results on to permissionUtil when one is set.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] paramArrayOfInt) {
        super.onRequestPermissionsResult(requestCode, permissions, paramArrayOfInt);
        if (this.permissionUtil != null) {
            this.permissionUtil.onRequestPermissionsResult(requestCode, permissions, paramArrayOfInt);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        studyTimer.resume();
    }

    /**
     * Routes replies by request code. 453 brings the book and checkpoint list, 454 a word list,
     * 455 confirms a submission, and 677 a homework result with saved answers.
     */
    @Override
    public void onSuccess(Request2 request, AbsResult result) {
        switch (request.getRequestCode()) {
            case 453:
                RspWordCustomsList wordChartEntity = (RspWordCustomsList) result.getT();
                wordDifficultyList = wordChartEntity.book_list;
                selectedBookId = wordChartEntity.book_id;
                PreferenceUtil.putString(getApplicationContext(), "CHWORDBOOKID", selectedBookId);
                if (tvLevel.getVisibility() != View.VISIBLE) {
                    tvLevel.setVisibility(View.VISIBLE);
                }
                tvLevel.setText(wordChartEntity.book_name);
                // An empty checkpoint list stops here after the book name is shown, so no words
                // are requested.
                if (wordChartEntity.customs_list == null || wordChartEntity.customs_list.isEmpty()) {
                    return;
                }
                checkpointIndex = findResumeIndex(wordChartEntity.customs_list);
                ChineseWordCheckpoint chineseWordCheckpoint = wordChartEntity.customs_list.get(checkpointIndex);
                if (chineseWordCheckpoint == null) {
                    return;
                }
                // When the resume checkpoint is locked and its period is not available, the one
                // before it is used instead, unless it is already the first.
                if (chineseWordCheckpoint.lock == 1 && !PeriodChecker.isAvailable(chineseWordCheckpoint.period) && checkpointIndex > 0) {
                    checkpointIndex--;
                }
                String id = wordChartEntity.customs_list.get(checkpointIndex).id;
                checkpointAdapter.setSelectedPosition(checkpointIndex);
                // An untouched checkpoint is sent as in progress so that its words load for a
                // fresh attempt.
                if (wordChartEntity.customs_list.get(checkpointIndex).study_status == 0) {
                    wordChartEntity.customs_list.get(checkpointIndex).study_status = STATUS_IN_PROGRESS;
                }
                checkpointAdapter.setSelectedId(id);
                checkpointAdapter.setNewData(wordChartEntity.customs_list);
                loadWordList(id, wordChartEntity.customs_list.get(checkpointIndex).study_status);
                break;
            case 454:
                onDictationLoaded((List) result.getT());
                hideLoadingDialog();
                break;
            case 455:
                onCheckpointSubmitted();
                break;
            case 677:
                hideLoadingDialog();
                CNWriteHomeworkResultResp writeHomeworkResultResp = (CNWriteHomeworkResultResp) result.getT();
                // The saved answers are merged into each word before binding, and the selected
                // checkpoint is completed, so bindDictations shows them for review. With no words
                // in the reply nothing is loaded.
                if (writeHomeworkResultResp != null && writeHomeworkResultResp.dictation_list != null && !writeHomeworkResultResp.dictation_list.isEmpty()) {
                    for (RspDictationList rspDictationList : writeHomeworkResultResp.dictation_list) {
                        CNWriteHomeworkResultResp.UserAnswerBean.AnswerBean answerBean = writeHomeworkResultResp.user_answer.answer;
                        mergeAnswers(rspDictationList, answerBean.right, answerBean.wrong);
                    }
                    onDictationLoaded(writeHomeworkResultResp.dictation_list);
                    break;
                }
        }

    }

    /**
     * Handles the toolbar and bottom buttons. Each action records a statistics event before
     * acting.
     */
    @OnClick({R.id.tv_back, R.id.tv_word_level, R.id.iv_print, R.id.iv_audio, R.id.btn_clear, R.id.btn_submit, R.id.btn_word_retry, R.id.btn_next_dictation})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_clear:
                signaturePad.clear();
                resetCurrentWord();
                StatisticsUtil.trackClearClick();
                break;
            case R.id.btn_next_dictation:
                StatisticsUtil.trackNextDictationClick();
                // For homework, next asks for confirmation and then submits the homework; in free
                // practice it saves progress and moves to the next checkpoint.
                if (homeworkEntity != null) {
                    HomeworkSubmitDialog.newInstance(new HomeworkSubmitDialog.ConfirmCallback() {
                        public void onConfirm() {
                            submitHomework();
                        }
                    }, "确定提交作业？").show(this);
                    break;
                } else {
                    saveProgress();
                    break;
                }
            case R.id.btn_submit:
                // Presses within 1000 ms of the last one are dropped.
                if (!DensityUtil2.isFastClick(R.id.btn_submit, 1000)) {
                    StatisticsUtil.trackSubmitClick();
                    // While reviewing homework, submit steps through the words: it taps the next
                    // star, or closes the screen after the last word.
                    if (homeworkEntity != null && homeworkEntity.type_purpose == 2) {
                        if (currentIndex == dictationList.size() - 1) {
                            finish();
                        } else {
                            starViews.get(currentIndex + 1).performClick();
                        }
                    } else {
                        onSubmitClicked();
                        break;
                    }
                } else {
                    return;
                }
                break;
            case R.id.btn_word_retry:
                StatisticsUtil.trackRetryClick();
                // Allows the completed checkpoint to be written again: isRetry keeps star taps in
                // attempt mode, and resetAllWords clears the answers.
                isRetry = true;
                btnClear.setEnabled(true);
                resetAllWords();
                break;
            case R.id.iv_audio:
                if (currentDictation != null) {
                    replayEnabled = false;
                    playSound(currentDictation.sound);
                    break;
                }
                break;
            case R.id.iv_print:
                if (currentDictation == null) {
                    toast("");
                    break;
                } else {
                    StatisticsUtil.trackPrintClick();
                    NewUserBookInfoEntity bookEntity = OwnApplicationLike.getBook(SubjectEnum.CHINESE.getSubjectId());
                    // From the writing layout only the current word, URL-encoded in UTF-8, is sent
                    // to the print helper. From the result panel a print page for the whole
                    // checkpoint opens in a web view, with the checkpoint's study status (1 when
                    // unknown) in the URL.
                    if (llNormal.getVisibility() == View.VISIBLE) {
                        PrintInfo printInfo = new PrintInfo();
                        printInfo.sourceType = 10;
                        printInfo.character_list = new ArrayList<>();
                        try {
                            PrintWordInfo printWordInfo = new PrintWordInfo();
                            printWordInfo.phoneticize = currentDictation.phoneticize;
                            printWordInfo.word = URLEncoder.encode(currentDictation.word, "utf-8");
                            printInfo.character_list.add(printWordInfo);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        PrintHelper.startPrint(activity, printInfo);
                        break;
                    } else {
                        int status = 1;
                        ChineseWordCheckpoint checkpointEntity = checkpointAdapter.getItem(checkpointIndex);
                        if (checkpointEntity != null) {
                            status = checkpointEntity.study_status;
                        }
                        String urlBase = UrlUtils.buildUrl(AgreementUrlKeys.PRINT_URL, bookEntity.edition_id, currentDictation.customs_id, SubjectEnum.CHINESE.getSubjectId(), 1, bookEntity.grade_id, bookEntity.volume, "", status);
                        String printUrl = urlBase + "&app_font_file=" + "hwkt";
                        CommonWebViewActivity.start(activity, printUrl, true);
                        break;
                    }
                }
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_word_level:
                showDifficultyDialog();
                break;
        }
    }

    /**
     * Redraws the pad bitmap onto a new ARGB_8888 bitmap cleared to transparent and writes it as
     * PNG, despite the method name. For PNG the quality value of 80 is ignored, since the format
     * is lossless.
     */
    public void saveBitmapToJPG(Bitmap bitmap, File file) throws IOException {
        Bitmap newBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBitmap);
        canvas.drawColor(0);
        canvas.drawBitmap(bitmap, 0.0f, 0.0f, null);
        OutputStream stream = new FileOutputStream(file);
        newBitmap.compress(Bitmap.CompressFormat.PNG, 80, stream);
        stream.close();
    }

    /**
     * Opens the screen for a homework item; the entity travels as a Serializable extra and is read
     * back in initComponentValue.
     */
    public static void start(Context context, CNHomeworkSubmitEntity homeworkEntity) {
        Intent intent = new Intent(context, ChineseWordWriteActivity.class);
        if (!(context instanceof BaseActivity)) {
            intent.addFlags(268435456);
        }
        intent.putExtra(KEY_HOMEWORK_CWWA, homeworkEntity);
        context.startActivity(intent);
    }

    /**
     * Turns a checkpoint's lock field into the value PeriodChecker.check expects: 1 becomes 3,
     * anything else becomes 1.
     */
    public int getLock(int lockState) {
        if (lockState == 1) {
            return 3;
        }
        return 1;
    }

    /**
     * Runs online recognition off the main thread and hands its result back to the activity on the
     * main thread; it reads the activity's recognizer and writes recognizedChars.
     */
    private class RecognizeTask extends AsyncTask<String, Integer, String> {
        private RecognizeTask() {
        }


        /**
         * Arguments are the stroke string and the normalised target word. When the word equals
         * BLANK_TEXT the typed variant of the recogniser is called, otherwise the plain one.
         */
        public String doInBackground(String... objArr) {
            String result;
            if (objArr[1].equals(ChineseWordWriteActivity.BLANK_TEXT)) {
                result = ChineseWordWriteActivity.this.recognizer.recognizeWithType("1", "", objArr[0]);
            } else {
                result = ChineseWordWriteActivity.this.recognizer.recognize("", objArr[0]);
            }
            return result;
        }

        @Override
        protected void onPostExecute(String response) {
            // The reply must be JSON with code "0" and a non-empty result. Any other reply is
            // shown raw in a toast. A parse error, such as a non-numeric code in the list, is only
            // printed, and the word stays unanswered.
            if (!isCancelled()) {
                hideLoadingDialog();
                if (TextUtils.isEmpty(response)) {
                    toast("");
                    return;
                }
                try {
                    JSONObject jSONObject = new JSONObject(response);
                    if (jSONObject.optString("code").equals("0")) {
                        String result = jSONObject.getString("result");
                        if (TextUtils.isEmpty(result)) {
                            Toast.makeText(getApplication(), response, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The result is a comma-separated list of character codes
                        String[] results = result.split(",");
                        char[] arrChar = new char[results.length];
                        int index = 0;
                        for (String re : results) {
                            // Each comma-separated number becomes one char, so "65,66" gives ['A',
                            // 'B'].
                            arrChar[index++] = (char) Integer.parseInt(re);
                        }
                        recognizedChars = arrChar;
                        saveAndUploadSignature();
                        return;
                    }
                    Toast.makeText(getApplication(), response, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Linear layout manager for the checkpoint strip. Horizontal scrolling can be switched off
     * during feedback, and smooth scrolls end with the target item centred.
     */
    public static class CenterLayoutManager extends LinearLayoutManager {

        private boolean scrollEnabled = true;

        public CenterLayoutManager(Context context) {
            super(context);
        }

        public void setScrollEnabled(boolean flag) {
            this.scrollEnabled = flag;
        }

        /**
         * Scrolling is allowed only when both the flag and the base class allow it, so a drag
         * cannot move the strip while feedback runs.
         */
        @Override
        public boolean canScrollHorizontally() {
            return scrollEnabled && super.canScrollHorizontally();
        }

        /**
         * Uses the centring scroller for every smooth scroll request instead of the default one.
         */
        @Override
        public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state,
                                           int position) {
            CenterSmoothScroller smoothScroller = new CenterSmoothScroller(
                    recyclerView.getContext());
            smoothScroller.setTargetPosition(position);
            startSmoothScroll(smoothScroller);
        }

        public CenterLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        public CenterLayoutManager(Context context, AttributeSet attrs, int defStyleAttr,
                                   int defStyleRes) {
            super(context, attrs, defStyleAttr, defStyleRes);
        }

        // Scrolls so that the target item ends up centred in the list
        private static class CenterSmoothScroller extends LinearSmoothScroller {

            public CenterSmoothScroller(Context context) {
                super(context);
            }

            @Override
            public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd,
                                        int snapPreference) {
                // Returns the distance between the box centre and the view centre. With the box
                // spanning 0 to 1000 and the view 700 to 900, it gives 500 - 800 = -300, moving
                // the view 300 pixels back to the centre.
                return boxStart + (boxEnd - boxStart) / 2 -
                        (viewStart + (viewEnd - viewStart) / 2);
            }
        }
    }
}
