/*
 * Shows one graded-reading book, downloads and unzips its content package, and sends the learner
 * into its read, practice, quiz and PK exercises. A plain book id shows any cached copy at once
 * and still refreshes it with request 410. A homework item also tags the book with homework fields
 * and fetches per-exercise scores with request 309. Download and unzip callbacks move
 * downloadStatus through four states, and refreshUi renders each one, revealing score tiles only
 * once the package is unzipped. For homework with a recorded score, a tile fetches the stored
 * result and opens its report instead of the exercise.
 */
package com.pelbelor.xxxx.aphone.english.activity.abctime;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.airbnb.lottie.LottieAnimationView;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.entity.HomeworkItemCommonEntity;
import com.pelbelor.xxxx.aphone.english.dao.AbcBookDao;
import com.pelbelor.xxxx.aphone.english.entity.abctime.ABCTimeBookEntity;
import com.pelbelor.xxxx.aphone.english.entity.abctime.ABCTimeBookResultEntity;
import com.pelbelor.xxxx.aphone.english.entity.abctime.ABCTimeQuizAnswerEntity;
import com.pelbelor.xxxx.aphone.english.entity.abctime.ABCTimeQuizEntity;
import com.pelbelor.xxxx.aphone.english.entity.abctime.ABCTimeQuizResultEntity;
import com.pelbelor.xxxx.aphone.english.entity.abctime.ABCTimeReadResultEntity;
import com.pelbelor.xxxx.aphone.english.entity.abctime.AbcHomeworkResultEntity;
import com.pelbelor.xxxx.aphone.english.entity.oss.OssEvent;
import com.pelbelor.xxxx.aphone.english.entity.oss.OssEventEntity;
import com.pelbelor.xxxx.aphone.entity.ResourceFileEn;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.ui.normal.RoundProgressBar;
import com.pelbelor.xxxx.aphone.util.abctime.ABCTimeUtil;
import com.pelbelor.xxxx.aphone.util.abctime.AbcTimeBookFiles;
import com.pelbelor.xxxx.aphone.util.constant.Constants;
import com.pelbelor.xxxx.aphone.util.StatisticsUtil;
import com.pelbelor.xxxx.aphone.util.ResourceDownloader;
import com.pelbelor.xxxx.aphone.util.HomeworkTrackUtil;
import com.pelbelor.xxxx.aphone.util.FileUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import event.ChangeEvent;
import events.LoginExpiredEvent;

import zhl.common.base.BaseActivity;
import zhl.common.request.AbsResult;
import zhl.common.request.RequestCallback;
import zhl.common.request.Request2;
import zhl.common.request.RequestFactory;
import zhl.common.utils.JsonHp;
import zhl.common.utils.AppLog;

/**
 * Acts as its own download listener and request callback, so ResourceDownloader progress arrives
 * in the onDownLoad methods and every network result arrives in onSuccess or onFailure, where it
 * is dispatched by request code.
 */
public class ABCTimeBookInfoActivity extends BaseActivity implements ResourceDownloader.DownloadListener, RequestCallback {
    private static final String TAG = "ABCTimeBookInfoActivity";
    public static final String KEY_BOOK = "BOOK";
    public static final String KEY_HOMEWORK = "HOMEWORK";
    public static final String KEY_PICTURE_BOOK_TYPE = "BOOK_TYPE";
    /**
     * Zero means the intent carried no book id, which makes initComponentValue take the homework
     * path; on that path the id is then copied from the homework item.
     */
    private int bookId = 0;
    /**
     * Local cache of book entities: loadBook and loadHomeworkBook read from it, and a successful
     * 410 result is saved back only on the non-homework path.
     */
    private AbcBookDao bookDao = AbcBookDao.getInstance();
    /**
     * Rebuilt from book in initView; onDownLoadSuccess uses it on a worker thread, so it must
     * exist before any download finishes, which holds because startDownload is only reached after
     * initView has run.
     */
    private AbcTimeBookFiles bookFiles;
    /**
     * Null until a cached copy or request 410 supplies one; onStartClick and onPause check it for
     * null before use.
     */
    private ABCTimeBookEntity book;
    /**
     * Non-null only on the homework path; onSuccess uses it to decide whether a fresh 410 result
     * needs homework fields copied and a follow-up 309 score request.
     */
    private HomeworkItemCommonEntity homeworkItem;

    /**
     * Defaults to 1 when the intent has no type. Type 1 turns on event reporting and the
     * login-expired post, other types turn on page statistics in onPause, and types 2 and 3 pick
     * their own cover placeholders.
     */
    private int bookType = 1;
    /**
     * Package version of the cached copy, set only in loadBook; initView compares it with the
     * server's zip_version to spot a stale package, and zero (no cache, or the homework path)
     * skips that check.
     */
    private int localZipVersion = 0;
    /**
     * Download states in increasing order; updateProgress maps each to a range of the progress bar
     * and updateStartButton maps each to a button label.
     */
    public static final int STATUS_NOT_DOWNLOAD = 0;
    public static final int STATUS_DOWNLOADING = 1;
    public static final int STATUS_UNZIPPING = 2;
    public static final int STATUS_DOWNLOADED = 3;
    /**
     * Written from the unzip worker thread inside the AbcTimeBookFiles listener and read on the
     * main thread by the refreshUi calls posted to mainHandler.
     */
    private int downloadStatus = STATUS_NOT_DOWNLOAD;
    /**
     * Set by the update*View methods to whether each tile is shown, so performFirstUnfinishedClick
     * and refreshAnimations skip hidden tiles; they change only while the package is unzipped,
     * because updateScoreViews runs the updaters only then.
     */
    private boolean readInitialized, practiceInitialized, quizInitialized, pkVisible;

    @ViewInject(R.id.tv_title)
    TextView titleText;
    @ViewInject(R.id.iv_back)
    ImageView backView;
    @ViewInject(R.id.tv_name)
    TextView nameText;
    @ViewInject(R.id.tv_level)
    TextView levelText;
    @ViewInject(R.id.tv_time)
    TextView timeText;
    @ViewInject(R.id.tv_theme)
    TextView themeText;
    @ViewInject(R.id.tv_word)
    TextView wordText;
    @ViewInject(R.id.tv_start)
    TextView startText;
    @ViewInject(R.id.tv_read_score)
    TextView readScoreText;
    @ViewInject(R.id.tv_practice_score)
    TextView practiceScoreText;
    @ViewInject(R.id.tv_quiz_score)
    TextView quizScoreText;
    @ViewInject(R.id.tv_pk_score)
    TextView pkScoreText;
    @ViewInject(R.id.tv_progress)
    TextView progressText;
    @ViewInject(R.id.sdv_image)
    ImageView coverImage;
    @ViewInject(R.id.rpb_download)
    RoundProgressBar downloadProgress;
    @ViewInject(R.id.fl_read)
    FrameLayout readLayout;
    @ViewInject(R.id.fl_practice)
    FrameLayout practiceLayout;
    @ViewInject(R.id.fl_quiz)
    FrameLayout quizLayout;
    @ViewInject(R.id.fl_pk)
    FrameLayout pkLayout;
    @ViewInject(R.id.tv_finish_num)
    TextView finishNumText;
    @ViewInject(R.id.ll_right)
    LinearLayout rightLayout;
    @ViewInject(R.id.rl_bg)
    RelativeLayout backgroundLayout;
    @ViewInject(R.id.iv_pk)
    ImageView pkIcon;
    @ViewInject(R.id.lav_read)
    LottieAnimationView readAnimation;
    @ViewInject(R.id.lav_practice)
    LottieAnimationView practiceAnimation;
    @ViewInject(R.id.lav_quiz)
    LottieAnimationView quizAnimation;
    @ViewInject(R.id.lav_pk)
    LottieAnimationView pkAnimation;

    /**
     * Adds FLAG_ACTIVITY_NEW_TASK when the context is not a BaseActivity, since Android requires a
     * new task when an activity is started from a non-activity context.
     */
    public static void start(Context context, int bookId) {
        Intent intent = new Intent(context, ABCTimeBookInfoActivity.class);
        intent.putExtra(KEY_BOOK, bookId);
        if (!(context instanceof BaseActivity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Same as the two-argument form but also passes the book type; without it initComponentValue
     * falls back to type 1.
     */
    public static void start(Context context, int bookId, int bookType) {
        Intent intent = new Intent(context, ABCTimeBookInfoActivity.class);
        intent.putExtra(KEY_BOOK, bookId);
        intent.putExtra(KEY_PICTURE_BOOK_TYPE, bookType);
        if (!(context instanceof BaseActivity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Sets no KEY_BOOK extra, so bookId reads as 0 and initComponentValue calls loadHomeworkBook,
     * which depends on this serializable homework item being present.
     */
    public static void start(Context context, HomeworkItemCommonEntity homeworkItem) {
        Intent intent = new Intent(context, ABCTimeBookInfoActivity.class);
        intent.putExtra(KEY_HOMEWORK, homeworkItem);
        context.startActivity(intent);
    }

    @Override
    public void initComponentEvent() {
        backView.setOnClickListener(this);
        startText.setOnClickListener(this);
        readLayout.setOnClickListener(this);
        practiceLayout.setOnClickListener(this);
        quizLayout.setOnClickListener(this);
        pkLayout.setOnClickListener(this);
    }

    @Override
    public void initComponentValue() {
        // Missing extras fall back to 0 for the id, which selects the homework path, and to 1 for
        // the type.
        bookId = getIntent().getIntExtra(KEY_BOOK, 0);
        bookType = getIntent().getIntExtra(KEY_PICTURE_BOOK_TYPE, 1);
        if (bookId > 0) {
            loadBook();
        } else {
            loadHomeworkBook();
        }
    }

    /**
     * Set when a tile starts an exercise for a non-homework book and passed to stopTracking in
     * onResume, so the tracked span ends when the learner returns to this screen; each tile click
     * overwrites the previous handle.
     */
    private HomeworkTrackUtil.ResourceHandle resourceHandle;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_start:
                onStartClick();
                break;
            case R.id.fl_read:
                if (bookType == 1) {
                    // The second argument is "0" for a homework book and "1" otherwise; the read
                    // tile reports only for bookType 1, while the practice, quiz and PK tiles
                    // report for every type.
                    ABCTimeUtil.reportEvent(new OssEventEntity(OssEvent.CLICK_READ, book.homework_id > 0 ? "0" : "1"
                            , String.valueOf(book.id), book.book_name, null, null, String.valueOf(book.cid),
                            book.cat_name, book.scene));
                }
                startRead();
                // Tracking starts only outside homework, with the book's cid as resource id and 11
                // as resource type, and it begins right after the exercise screen is launched.
                if (book.homework_id <= 0) {
                    resourceHandle = HomeworkTrackUtil.startTracking(book.cid, 11, SubjectEnum.ENGLISH, "分级阅读-read，此处资源id为mBook.cid");
                }
                break;
            case R.id.fl_practice:
                ABCTimeUtil.reportEvent(new OssEventEntity(OssEvent.CLICK_PRACTICE, book.homework_id > 0 ? "0" : "1"
                        , String.valueOf(book.id), book.book_name, null, null, String.valueOf(book.cid),
                        book.cat_name, book.scene));
                startPractice();
                if (book.homework_id <= 0) {
                    resourceHandle = HomeworkTrackUtil.startTracking(book.cid, 11, SubjectEnum.ENGLISH, "分级阅读-practice，此处资源id为mBook.cid");
                }
                break;
            case R.id.fl_quiz:
                ABCTimeUtil.reportEvent(new OssEventEntity(OssEvent.CLICK_QUIZ, book.homework_id > 0 ? "0" : "1"
                        , String.valueOf(book.id), book.book_name, null, null, String.valueOf(book.cid),
                        book.cat_name, book.scene));
                startQuiz();
                if (book.homework_id <= 0) {
                    resourceHandle = HomeworkTrackUtil.startTracking(book.cid, 11, SubjectEnum.ENGLISH, "分级阅读-quiz，此处资源id为mBook.cid");
                }
                break;
            case R.id.fl_pk:
                ABCTimeUtil.reportEvent(new OssEventEntity(OssEvent.CLICK_PK, book.homework_id > 0 ? "0" : "1"
                        , String.valueOf(book.id), book.book_name, null, null, String.valueOf(book.cid),
                        book.cat_name, book.scene));
                // PK has no homework branch: it always opens the prepare screen with the book and
                // type, never a stored report.
                PkPrepareActivity.start(context, bookType, book);
                if (book.homework_id <= 0) {
                    resourceHandle = HomeworkTrackUtil.startTracking(book.cid, 11, SubjectEnum.ENGLISH, "分级阅读-pk，此处资源id为mBook.cid");
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fullscreen and keep-screen-on are set before setContentView so the layout is laid out in
        // the final window mode.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_book_info);
        // Injection must come before initComponentEvent, which attaches listeners to the injected
        // views, and before initComponentValue, which may call initView and write to them.
        ViewUtils.inject(this);
        // Registration lets onEventMainThread receive ChangeEvent; the matching unregister is in
        // onDestroy.
        EventBus.getDefault().register(this);
        initComponentEvent();
        initComponentValue();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Ends the usage span started by a tile click once the launched exercise returns control
        // here.
        HomeworkTrackUtil.stopTracking(resourceHandle);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Page statistics go out only for book types other than 1, with the fee label chosen by
        // lock == 3; any exception is printed and swallowed so a statistics failure cannot break
        // pausing.
        if (bookType != 1) {
            try {
                if (book != null) {
                    StatisticsUtil.trackBookPage(Constants.getBookTypeName(bookType),
                            String.valueOf(book.cid), book.cat_name, String.valueOf(bookId), book.book_name, book.lock == 3 ? "收费" : "免费");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Only homework books trigger the homework-closed hook when the screen is destroyed.
        if (book != null && book.homework_id > 0) {
            ABCTimeUtil.onHomeworkClosed();
        }
    }

    @Override
    public void onDownLoadStart() {
        // The state changes before refreshUi so the button shows the loading label and the bar
        // restarts at 0.
        downloadStatus = STATUS_DOWNLOADING;
        refreshUi(0);
    }

    @Override
    public void onDownLoadProgressChanged(int position) {
        // The position is scaled by updateProgress into the 0–40 band while the state is
        // downloading.
        refreshUi(position);
    }

    @Override
    public void onDownLoadSuccess() {
        // Unzipping runs on a new thread; the listener changes downloadStatus on that thread and
        // posts each refreshUi to mainHandler, because views may only be touched on the main
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The listener is attached before unzip starts so no progress or completion
                // callback is missed.
                bookFiles.setListener(new AbcTimeBookFiles.DownloadListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onProgress(final int progress) {
                        // The first progress callback moves the state to unzipping, so
                        // updateProgress maps progress into the 40–100 band.
                        downloadStatus = STATUS_UNZIPPING;
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                refreshUi(progress);
                            }
                        });
                    }

                    @Override
                    public void onComplete() {
                        // Completion sets the final state, and the posted refreshUi then reveals
                        // the score tiles and switches the button to START.
                        downloadStatus = STATUS_DOWNLOADED;
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                refreshUi(0);
                            }
                        });
                    }

                    @Override
                    public void onFail(final String reason) {
                        // A failed unzip returns to not-downloaded so the button offers Download
                        // again.
                        downloadStatus = STATUS_NOT_DOWNLOAD;
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                toast("解压失败：" + reason);
                                refreshUi(0);
                            }
                        });
                    }
                });
                bookFiles.unzip();
            }
        }).start();
    }

    @Override
    public void onDownLoadFail() {
        toast("下载失败");
        // Returns to not-downloaded and posts the refresh, so the bar resets to 0 and the Download
        // label comes back.
        downloadStatus = STATUS_NOT_DOWNLOAD;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                refreshUi(0);
            }
        });
    }

    @Override
    public void onDownLoadCancel() {
        toast("取消下载");
        // Same reset as a failed download: state back to not-downloaded, with the refresh posted
        // to the main thread.
        downloadStatus = STATUS_NOT_DOWNLOAD;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                refreshUi(0);
            }
        });
    }

    /**
     * On a ChangeEvent, type 1 first posts LoginExpiredEvent, and every type then re-requests 410
     * so onSuccess rebuilds the page from fresh data.
     */
    public void onEventMainThread(ChangeEvent event) {
        if (event != null) {
            if (bookType == 1) {
                EventBus.getDefault().post(new LoginExpiredEvent());
            }
            execute(RequestFactory.create(410, bookId, bookType), this);
        }
    }

    @Override
    public void onSuccess(Request2 request, AbsResult result) {
        // The loading dialog is hidden for every request code before the result is inspected.
        hideLoadingDialog();
        // A false result flag skips all handling and only shows the server message.
        if (result.getR()) {
            int type = request.getRequestCode();
            switch (type) {
                case 410:
                    final ABCTimeBookEntity bookEntity = (ABCTimeBookEntity) result.getT();
                    // book is replaced before the null check, so a null 410 result also clears the
                    // book shown before.
                    book = bookEntity;
                    if (bookEntity != null) {
                        // Without a homework item the fresh book is shown and cached right away;
                        // with one, rendering waits for the scores.
                        if (homeworkItem == null) {
                            AppLog.d("书本信息完成初始化：" + JsonHp.getGson().toJson(book));
                            initView();
                            bookDao.saveBook(book);
                        } else {
                            // The fresh entity carries no homework fields, so they are copied from
                            // the intent's item before the 309 request, which sends book.id,
                            // homework_id and homework_item_type along with bookType.
                            bookEntity.homework_id = homeworkItem.homeworkId;
                            bookEntity.homework_item_type = homeworkItem.itemTypeId;
                            bookEntity.spend_time = homeworkItem.spendTime;
                            showLoadingDialog();
                            execute(RequestFactory.create(309, book.id, book.homework_id, book.homework_item_type, bookType), this);
                        }
                    } else Log.e(TAG, "bookEntity should not be null!");
                    break;
                case 309:
                    // Each entry holds one exercise result for this homework, keyed by its type.
                    List<ABCTimeBookResultEntity> bookResultList = (List<ABCTimeBookResultEntity>) result.getT();
                    if (bookResultList != null && !bookResultList.isEmpty()) {
                        for (ABCTimeBookResultEntity entity : bookResultList) {
                            AppLog.d("作业结果数据：" + JsonHp.getGson().toJson(entity));
                            // The type picks the score field: 1 read, 2 practice, 3 quiz, 4 word
                            // PK, 5 sentence PK; both PK types also keep their record ids, other
                            // types are ignored, and a repeated type keeps the last entry's score.
                            int bookStoryScene = entity.type;
                            switch (bookStoryScene) {
                                case 1:
                                    book.read_score_max = entity.score;
                                    break;
                                case 2:
                                    book.practice_score_max = entity.score;
                                    break;
                                case 3:
                                    book.quiz_score_max = entity.score;
                                    break;
                                case 5:
                                    book.sentence_pk_score_max = entity.score;
                                    book.record_id_sentence = entity.record_id;
                                    break;
                                case 4:
                                    book.word_pk_score_max = entity.score;
                                    book.record_id_word = entity.record_id;
                                    break;
                            }
                        }
                        AppLog.d("请求完作业数据：" + JsonHp.getGson().toJson(book));
                        // Only a non-empty list reaches initView here; an empty or null list just
                        // logs, leaving whatever loadHomeworkBook showed from the cache, or
                        // nothing if it had no cache.
                        initView();
                        bookFiles = new AbcTimeBookFiles(book);
                    } else
                        Log.e(TAG, "bookResultList should not be empty!");
                    break;
                case 308:
                    ABCTimeReadResultEntity readResultEntity = (ABCTimeReadResultEntity) result.getT();
                    if (readResultEntity != null) {
                        // Read results carry no page numbers, so page_no is copied from book_pages
                        // by index, and only when there are no more results than pages so every
                        // get(i) stays in range; with 3 results and 5 pages, results 0 to 2 take
                        // the numbers of pages 0 to 2.
                        if (readResultEntity.sentence_result != null && readResultEntity.sentence_result.size() <= book.book_pages.size())
                        for (int i = 0;i < readResultEntity.sentence_result.size();i++ ){
                            readResultEntity.sentence_result.get(i).page_no = book.book_pages.get(i).page_no;
                        }
                    }
                    // The read report opens even when the result entity is null.
                    ABCTimeReadResultActivity.start(context, book, readResultEntity);
                    break;
                case 415:
                    AbcHomeworkResultEntity practiceResultEntity = (AbcHomeworkResultEntity) result.getT();
                    if (practiceResultEntity != null) {
                        // The practice report opens only when a result came back.
                        AbcPracticeReportActivity.start(context, book, practiceResultEntity);
                    }
                    break;
                case 306:
                    ABCTimeQuizResultEntity quizResultEntity = (ABCTimeQuizResultEntity) result.getT();
                    if (quizResultEntity != null) {
                        List<ABCTimeQuizAnswerEntity> userAnswer = quizResultEntity.user_answer;
                        if (userAnswer != null) {

                            // Each stored answer is matched to the book's quiz by quiz_id,
                            // stopping at the first match, and attached along with its chosen
                            // option; answers without a matching quiz are dropped.
                            for (ABCTimeQuizAnswerEntity entity : userAnswer) {
                                if (book != null) {
                                    List<ABCTimeQuizEntity> quiz = book.quiz;
                                    if (quiz != null) {
                                        for (ABCTimeQuizEntity quizEntity : quiz) {
                                            if (quizEntity.id == entity.quiz_id) {
                                                quizEntity.result_arrow_id = entity.user_answer;
                                                quizEntity.user_answer = entity;
                                                break;
                                            }
                                        }

                                    }
                                }
                            }
                        }
                        // The quiz report receives the book with answers already merged into its
                        // quiz list.
                        ABCTimeQuizResultActivity.start(context, book, quizResultEntity, bookType);
                    }
                    break;
            }
        } else {
            toast(result.getMsg());
        }
    }

    @Override
    public void onFailure(Request2 request, String errMsg) {
        // On transport failure the dialog is hidden and the error text shown; downloadStatus and
        // the displayed book stay as they were.
        hideLoadingDialog();
        toast(errMsg);
    }

    private void loadHomeworkBook() {
        // The homework item is required here; its abcBookId selects the book.
        homeworkItem = (HomeworkItemCommonEntity) getIntent().getSerializableExtra(KEY_HOMEWORK);
        bookId = homeworkItem.abcBookId;
        // A cached copy is shown at once with the homework fields applied, and 410 is still
        // requested to refresh it; with no cache a loading dialog covers the wait. localZipVersion
        // stays 0 on this path, so initView never treats the package as stale.
        book = bookDao.getBook(bookId);
        if (book == null) {
            showLoadingDialog();
            execute(RequestFactory.create(410, bookId, bookType), this);
        } else {
            book.homework_id = homeworkItem.homeworkId;
            book.homework_item_type = homeworkItem.itemTypeId;
            book.spend_time = homeworkItem.spendTime;
            AppLog.d("初始化作业界面：" + JsonHp.getGson().toJson(book));
            initView();
            execute(RequestFactory.create(410, bookId, bookType), this);
        }

    }

    private void loadBook() {
        // A cached copy renders immediately and 410 runs anyway so newer server data replaces it;
        // with no cache the page stays empty behind a loading dialog.
        book = bookDao.getBook(bookId);
        if (book == null) {
            showLoadingDialog();
            execute(RequestFactory.create(410, bookId, bookType), this);
        } else {
            // The cached package version is captured before 410 replaces book, so initView can
            // compare it with the server's version.
            localZipVersion = book.zip_version;
            AppLog.d("初始化书本界面：" + JsonHp.getGson().toJson(book));
            initView();
            execute(RequestFactory.create(410, bookId, bookType), this);
        }
    }

    /**
     * 加载封面
     */
    @SuppressLint("CheckResult")
    private void loadCoverImage() {
        // The placeholder depends on bookType: 2 and 3 have their own images and every other type
        // uses the default.
        RequestOptions requestOptions = new RequestOptions();
        switch (bookType) {
            case 2:
                requestOptions.placeholder(R.drawable.e_future_gray);
                break;
            case 3:
                requestOptions.placeholder(R.drawable.read_bean_bg_gray);
                break;
            default:
                requestOptions.placeholder(R.drawable.ic_load_book);
                break;
        }
        // The text fields are bound right after the image request is issued, without waiting for
        // the image to load.
        Glide.with(this).load(book.pic).apply(requestOptions).into(coverImage);
        bindBookInfo();
    }

    private void bindBookInfo() {
        StringBuffer sb = new StringBuffer();
        // When the author is empty but the illustrator is not, the text starts with a line break.
        if (!TextUtils.isEmpty(book.author)) {
            sb.append("Written by " + book.author);
        }
        if (!TextUtils.isEmpty(book.illustrator)) {
            sb.append("\nIllustrated by " + book.illustrator);
        }
        nameText.setText(sb.toString());
        levelText.setText("Level: " + book.cat_name);
        // A read_time of 1 gives "1 min", 3 gives "3 mins" and 0 gives "0 min".
        timeText.setText("Time: " + book.read_time + " min" + (book.read_time > 1 ? "s" : ""));
        wordText.setText("Word: " + book.words_num);
        themeText.setText("Theme: " + book.scene);
        titleText.setText(book.book_name);
        showReadCount();
    }

    private void updatePkView() {
        // && binds tighter than ||, so the tile shows when oral_status is nonzero or when
        // topic_quiz is non-null and non-empty.
        if (book.oral_status != 0 || book.topic_quiz != null && !book.topic_quiz.isEmpty()) {
            pkLayout.setVisibility(View.VISIBLE);
            pkVisible = true;
            if (book.topic_quiz != null && book.topic_quiz.size() > 0) {
                pkIcon.setImageResource(R.drawable.btn_pk);
                // With a topic quiz, both word and sentence scores must be recorded, and the shown
                // value is their average over 100: 9000 and 8000 give 17000 / 200 = 85.
                if (book.sentence_pk_score_max >= 0 && book.word_pk_score_max >= 0) {
                    pkScoreText.setTextColor(ContextCompat.getColor(this, R.color.abc_title_yellow));
                    pkScoreText.setText(String.valueOf((book.sentence_pk_score_max + book.word_pk_score_max) / 200) + "分");
                } else {
                    pkScoreText.setTextColor(ContextCompat.getColor(this, R.color.white));
                    pkScoreText.setText("待完成");
                }
            } else {
                pkIcon.setImageResource(R.drawable.btn_pk_s);
                // Without a topic quiz only the sentence score counts; 7600 shows as 76.
                if (book.sentence_pk_score_max < 0) {
                    pkScoreText.setTextColor(ContextCompat.getColor(this, R.color.white));
                    pkScoreText.setText("待完成");
                } else {
                    pkScoreText.setTextColor(ContextCompat.getColor(this, R.color.abc_title_yellow));
                    pkScoreText.setText(String.valueOf(book.sentence_pk_score_max / 100) + "分");
                }
            }
        } else {
            pkLayout.setVisibility(View.GONE);
            pkVisible = false;
        }
        AppLog.d("initPK" + pkScoreText.getText());
    }

    private void updatePracticeView() {
        // The practice tile appears only when oral_status is nonzero.
        if (book.oral_status != 0) {
            practiceLayout.setVisibility(View.VISIBLE);
            practiceInitialized = true;
            // A negative score means not yet done; recorded scores are divided by 100 with integer
            // division, so 8550 shows as 85.
            if (book.practice_score_max > -1) {
                practiceScoreText.setTextColor(ContextCompat.getColor(this, R.color.abc_title_yellow));
                practiceScoreText.setText(String.valueOf(book.practice_score_max / 100) + "分");
            } else {
                practiceScoreText.setTextColor(ContextCompat.getColor(this, R.color.white));
                practiceScoreText.setText("待完成");
            }
        } else {
            practiceLayout.setVisibility(View.GONE);
            practiceInitialized = false;
        }
        AppLog.d("initPractice" + practiceScoreText.getText());
    }

    private void initProgressBar() {
        // A maximum of 100 matches the percentages updateProgress computes.
        downloadProgress.setMax(100);
    }

    private void updateQuizView() {
        // The quiz tile appears only when the book has at least one quiz.
        if (book.quiz != null && !book.quiz.isEmpty()) {
            quizLayout.setVisibility(View.VISIBLE);
            quizInitialized = true;
            if (book.quiz_score_max > -1) {
                quizScoreText.setTextColor(ContextCompat.getColor(this, R.color.abc_title_yellow));
                quizScoreText.setText(String.valueOf(book.quiz_score_max / 100) + "分");
            } else {
                quizScoreText.setTextColor(ContextCompat.getColor(this, R.color.white));
                quizScoreText.setText("待完成");
            }
        } else {
            quizLayout.setVisibility(View.GONE);
            quizInitialized = false;
        }
        AppLog.d("initQuiz" + quizScoreText.getText());
    }

    private void updateReadView() {
        // Read is the one tile always shown, which is why performFirstUnfinishedClick can fall
        // back to it.
        readLayout.setVisibility(View.VISIBLE);
        readInitialized = true;
        if (book.read_score_max > -1) {
            readScoreText.setTextColor(ContextCompat.getColor(this, R.color.abc_title_yellow));
            readScoreText.setText(String.valueOf(book.read_score_max / 100) + "分");
        } else {
            readScoreText.setTextColor(ContextCompat.getColor(this, R.color.white));
            readScoreText.setText("待完成");
        }
        AppLog.d("initRead" + readScoreText.getText());
    }

    private void updateScoreViews() {
        // Outside the downloaded state the tiles and right layout are left as they were, not
        // hidden.
        if (downloadStatus == STATUS_DOWNLOADED) {
            rightLayout.setVisibility(View.VISIBLE);
            updateReadView();
            updatePracticeView();
            updateQuizView();
            updatePkView();
            // Animations run after the four updaters because refreshAnimations reads the flags
            // they just set.
            refreshAnimations();
        }
    }

    // Downloading fills 0-40% of the bar, unzipping fills 40-100%.
    private void updateProgress(int position) {
        switch (downloadStatus) {
            case STATUS_NOT_DOWNLOAD:
                downloadProgress.setProgress(0);
                showPercent(0);
                break;
            case STATUS_DOWNLOADING:
                // A position of 50 gives 20 and 100 gives 40; the cast truncates, so 33 gives 13.
                int downloadPercent = (int) (0.4 * position);
                downloadProgress.setProgress(downloadPercent);
                showPercent(downloadPercent);
                break;
            case STATUS_UNZIPPING:
                // A progress of 50 gives 40 + 30 = 70 and 100 gives 100; 33 gives 59 after
                // truncating 59.8.
                int unzipPercent = (int) (40 + 0.6 * position);
                downloadProgress.setProgress(unzipPercent);
                showPercent(unzipPercent);
                break;
            case STATUS_DOWNLOADED:
                // The position argument is ignored once the package is in place.
                showPercent(100);
                downloadProgress.setProgress(100);
                break;
        }
    }

    private void showPercent(int percent) {
        progressText.setText(percent + "%");
    }

    private void showReadCount() {
        String finishNumStr = "已读" + book.read_num + "人";
        // The prefix before the count is two characters, so the span from index 2 to the first
        // occurrence of the closing character colors just the count digits; with read_num 120 it
        // covers indices 2 to 5, end exclusive.
        SpannableString spannableString = new SpannableString(finishNumStr);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#ba3d3d"));
        int firstIndex = finishNumStr.indexOf("人");
        spannableString.setSpan(foregroundColorSpan, 2, firstIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        finishNumText.setText(spannableString);
    }

    private void updateStartButton() {
        switch (downloadStatus) {
            case STATUS_NOT_DOWNLOAD:
                startText.setText("Download");
                break;
            case STATUS_DOWNLOADING:
            // Downloading and unzipping share one label, so the learner sees a single loading
            // phase.
            case STATUS_UNZIPPING:
                startText.setText("Loading");
                break;
            case STATUS_DOWNLOADED:
                startText.setText("START");
                break;
        }
    }

    private void refreshUi(int position) {
        updateStartButton();
        updateProgress(position);
        updateScoreViews();
    }

    private void onStartClick() {
        // Downloading needs no action, and unzipping has no case at all, so repeated taps during
        // either cannot start a second download; the label is refreshed whichever branch runs.
        switch (downloadStatus) {
            case STATUS_NOT_DOWNLOAD:
                if (book != null) {
                    if (bookType == 1) {
                        // For bookType 1 a tap that starts a download is reported as both a start
                        // event and a download event.
                        ABCTimeUtil.reportEvent(new OssEventEntity(OssEvent.CLICK_START, book.homework_id > 0 ? "0" : "1"
                                , String.valueOf(book.id), book.book_name, null, null, String.valueOf(book.cid),
                                book.cat_name, book.scene));
                        ABCTimeUtil.reportEvent(new OssEventEntity(OssEvent.CLICK_DOWNLOAD, book.homework_id > 0 ? "0" : "1"
                                , String.valueOf(book.id), book.book_name, null, null, String.valueOf(book.cid),
                                book.cat_name, book.scene));
                    }
                    startDownload();
                }
                break;
            case STATUS_DOWNLOADING:
                break;
            case STATUS_DOWNLOADED:
                if (book != null) {
                    if (bookType == 1) {
                        ABCTimeUtil.reportEvent(new OssEventEntity(OssEvent.CLICK_START, book.homework_id > 0 ? "0" : "1"
                                , String.valueOf(book.id), book.book_name, null, null, String.valueOf(book.cid),
                                book.cat_name, book.scene));
                    }
                    // Once the package is unzipped, START opens the first exercise still to be
                    // done.
                    performFirstUnfinishedClick();
                }
                break;
        }
        updateStartButton();
    }

    private void performFirstUnfinishedClick() {
        // Tiles are tried in order read, practice, quiz, PK, and a tile counts only if it is
        // unfinished and currently shown. PK counts as unfinished when the sentence score is
        // missing, or when the word score is missing and a topic quiz exists. With everything
        // done, read opens. performClick goes through onClick, so events and tracking fire as for
        // a real tap.
        if (book.read_score_max < 0 && readInitialized) {
            readLayout.performClick();
        } else if (book.practice_score_max < 0 && practiceInitialized) {
            practiceLayout.performClick();
        } else if (book.quiz_score_max < 0 && quizInitialized) {
            quizLayout.performClick();
        } else if (pkVisible && (book.sentence_pk_score_max < 0 || (book.word_pk_score_max < 0 && book.topic_quiz != null && !book.topic_quiz.isEmpty()))) {
            pkLayout.performClick();
        } else {
            readLayout.performClick();
        }
    }

    private void initView() {
        // A fresh AbcTimeBookFiles is built from the current book each time, so paths follow the
        // latest entity.
        bookFiles = new AbcTimeBookFiles(book);
        // A nonzero cached version that differs from the server's marks the package as stale: the
        // files are reset, the directory deleted and a new download started, and localZipVersion
        // is updated so a later initView does not repeat it.
        if (localZipVersion != 0 && localZipVersion != book.zip_version) {
            File file = new File(bookFiles.getBookDir());
            bookFiles.reset();
            if (file.exists())
                FileUtils.deleteDir(bookFiles.getBookDir());
            localZipVersion = book.zip_version;
            startDownload();
        }
        // isUnzipped is checked after any reset above, so the state reflects the files as they now
        // stand on disk.
        if (bookFiles.isUnzipped()) downloadStatus = STATUS_DOWNLOADED;
        else downloadStatus = STATUS_NOT_DOWNLOAD;
        // Also binds the text fields, since loadCoverImage calls bindBookInfo.
        loadCoverImage();
        initProgressBar();
        refreshUi(0);
        applyBackground();
    }

    private void startDownload() {
        // The download is a single zip entry with the book's id, resource type 5 and the book's
        // zip_file url; the downloader is keyed by bookId and uses this activity both as context
        // and as its listener.
        List<ResourceFileEn> list = new ArrayList<>();
        ResourceFileEn zip = new ResourceFileEn();
        zip.id = book.id;
        zip.type = 5;
        zip.url = book.zip_file;
        list.add(zip);
        ResourceDownloader resourceDownloader = new ResourceDownloader(bookId, ABCTimeBookInfoActivity.this, list, ABCTimeBookInfoActivity.this);
        resourceDownloader.start();
    }

    private void startPractice() {
        // Outside homework the exercise always opens; in homework it opens only while no score is
        // recorded, otherwise request 415 fetches the stored result and onSuccess opens the
        // practice report.
        if (book.homework_id == 0) {
            AbcPracticeActivity.start(this, book, bookType);
        } else {
            if (book.practice_score_max < 0)
                AbcPracticeActivity.start(context, book, bookType);
            else {
                executeLoadingCanStop(RequestFactory.create(415, book.id, book.homework_id, book.homework_item_type, 2)
                        , this);
            }
        }
    }

    private void startQuiz() {
        // Same rule as practice: a homework quiz with a score loads its stored answers through
        // request 306 instead of reopening the quiz.
        if (book.homework_id == 0) {
            ABCTimeQuizActivity.start(context, book, bookType);
        } else {
            if (book.quiz_score_max < 0)
                ABCTimeQuizActivity.start(context, book, bookType);
            else {
                executeLoadingCanStop(RequestFactory.create(306, book.id, book.homework_id, book.homework_item_type, bookType)
                        , this);
            }
        }
    }

    private void startRead() {
        // A homework read with a score requests 308, and onSuccess attaches page numbers before
        // opening the read report.
        if (book.homework_id == 0) {
            ABCTimeReadActivity.start(this, book, bookType);
        } else {
            if (book.read_score_max < 0)
                ABCTimeReadActivity.start(this, book, bookType);
            else
                executeLoadingCanStop(RequestFactory.create(308, book.id, book.homework_id, book.homework_item_type, bookType)
                        , this);
        }
    }

    private void refreshAnimations() {
        // All four animations are stopped and hidden first, so at most one plays afterwards.
        readAnimation.cancelAnimation();
        readAnimation.setVisibility(View.GONE);
        practiceAnimation.cancelAnimation();
        practiceAnimation.setVisibility(View.GONE);
        quizAnimation.cancelAnimation();
        quizAnimation.setVisibility(View.GONE);
        pkAnimation.cancelAnimation();
        pkAnimation.setVisibility(View.GONE);
        // The order and conditions match performFirstUnfinishedClick, so the animated tile is the
        // one START would open; when every shown tile is finished, none plays.
        if (book.read_score_max < 0 && readInitialized) {
            readAnimation.setVisibility(View.VISIBLE);
            readAnimation.playAnimation();
        } else if (book.practice_score_max < 0 && practiceInitialized) {
            practiceAnimation.setVisibility(View.VISIBLE);
            practiceAnimation.playAnimation();
        } else if (book.quiz_score_max < 0 && quizInitialized) {
            quizAnimation.setVisibility(View.VISIBLE);
            quizAnimation.playAnimation();
        } else if (pkVisible && (book.sentence_pk_score_max < 0 || (book.word_pk_score_max < 0 && book.topic_quiz != null && !book.topic_quiz.isEmpty()))) {
            pkAnimation.setVisibility(View.VISIBLE);
            pkAnimation.playAnimation();
        }
    }

    private void applyBackground() {
        // The scene is lowercased so matching ignores case, and any unlisted scene gets the
        // advance background.
        switch (book.scene.toLowerCase()) {
            case "stories":
                backgroundLayout.setBackgroundResource(R.drawable.bg_quiz_stories);
                break;
            case "exploration":
                backgroundLayout.setBackgroundResource(R.drawable.bg_quiz_exploration);
                break;
            case "nature":
                backgroundLayout.setBackgroundResource(R.drawable.bg_quiz_nature);
                break;
            case "people":
                backgroundLayout.setBackgroundResource(R.drawable.bg_quiz_people);
                break;
            case "life":
                backgroundLayout.setBackgroundResource(R.drawable.bg_quiz_life);
                break;
            case "science":
                backgroundLayout.setBackgroundResource(R.drawable.bg_quiz_science);
                break;
            default:
                backgroundLayout.setBackgroundResource(R.drawable.bg_quiz_advance);
                break;
        }
    }
}
