/*
 * Shows the menu screen for one picture book, identified by an int id passed in the intent, and
 * carries that book's zip package from not downloaded through downloading and unzipping to ready.
 * The book comes first from the local BookDao cache and is then refreshed by server request 476.
 * The shared downloadState field is written by the download callbacks and the unzip listener.
 * refreshProgress re-renders the progress area and the preview, read, quiz and PK buttons from
 * that field, and those buttons only act once it reaches 3. onCreate binds views and reads the id,
 * and every onResume reloads the book, so the id must be read before the first resume.
 */
package com.pelbelor.xxxx.aphone.english.activity.zhltime;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.activity.BaseStatisticsActivity;
import com.pelbelor.xxxx.aphone.english.activity.abctime.PkPrepareActivity;
import com.pelbelor.xxxx.aphone.english.dao.BookDao;
import com.pelbelor.xxxx.aphone.english.entity.abctime.ABCTimeBookEntity;
import com.pelbelor.xxxx.aphone.english.entity.abctime.ABCTimeBookPageEntity;
import com.pelbelor.xxxx.aphone.english.entity.abctime.ABCTimeQuizEntity;
import com.pelbelor.xxxx.aphone.english.entity.zhltime.ZHLLrcEntity;
import com.pelbelor.xxxx.aphone.english.entity.zhltime.ZHLTimeBookEntity;
import com.pelbelor.xxxx.aphone.english.entity.zhltime.ZHLTimeBookPageEntity;
import com.pelbelor.xxxx.aphone.english.entity.zhltime.ZHLTimeBookZipFileEntity;
import com.pelbelor.xxxx.aphone.entity.ResourceFileEn;
import com.pelbelor.xxxx.aphone.ui.RatingBar;
import com.pelbelor.xxxx.aphone.ui.RequestLoadingView;
import com.pelbelor.xxxx.aphone.util.PermissionHelper;
import com.pelbelor.xxxx.aphone.util.ResourceDownloader;
import com.pelbelor.xxxx.aphone.util.StatisticsUtil;
import com.pelbelor.xxxx.aphone.util.TextFileUtils;
import com.pelbelor.xxxx.aphone.util.LogUtil2;
import com.pelbelor.xxxx.aphone.util.FileUtils;
import com.pelbelor.xxxx.aphone.util.zhltime.TimeBookZipManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

import events.MessageEvent;
import de.greenrobot.event.EventBus;
import zhl.common.base.BaseActivity;
import zhl.common.request.AbsResult;
import zhl.common.request.RequestCallback;
import zhl.common.request.Request2;
import zhl.common.request.RequestFactory;
import zhl.common.utils.JsonHp;

/**
 * Implements both the zip download listener and the request callback, so this one instance
 * receives package download events and the server's book response.
 */
public class ZHLBookMenuEnglishActivity extends BaseStatisticsActivity implements ResourceDownloader.DownloadListener, RequestCallback {

    private static final String TAG = "ZHLBookMenu";

    /**
     * Intent extra key for the int book id; start writes it and initComponentEvent reads it with a
     * default of 0.
     */
    public static final String KEY_BOOK = "BOOK";

    @BindView(R.id.rl_loading)
    RequestLoadingView mRlLoadingView;

    @BindView(R.id.iv_back)
    ImageView ivBack;

    @BindView(R.id.tv_title)
    TextView tvTitle;

    @BindView(R.id.iv_preview)
    ImageView ivPreview;

    @BindView(R.id.iv_read)
    ImageView ivRead;

    @BindView(R.id.iv_quiz)
    ImageView ivQuiz;

    @BindView(R.id.read_number)
    TextView readNumber;

    @BindView(R.id.book_start_download)
    TextView startDownload;

    @BindView(R.id.book_pk)
    TextView bookPK;

    @BindView(R.id.progress_book_loading)
    ProgressBar progressBar;

    @BindView(R.id.tv_book_loading)
    TextView tvProgressLoading;

    @BindView(R.id.progress_book_download_layout)
    FrameLayout progressBookDownloadLayout;

    @BindView(R.id.quiz_layout)
    LinearLayout quizLayout;

    @BindView(R.id.preview_layout)
    LinearLayout previewLayout;

    @BindView(R.id.read_layout)
    LinearLayout readLayout;

    @BindView(R.id.rating_bar_preview)
    RatingBar ratingBarPreview;

    @BindView(R.id.rating_bar_test)
    RatingBar ratingBarTest;

    @BindView(R.id.rating_bar_read)
    RatingBar ratingBarRead;

    /**
     * Rebuilt on every initView call for the current book; onDownLoadSuccess unzips through
     * whichever instance is current at that moment.
     */
    private TimeBookZipManager resourceManager;

    // 0 未下载，1 下载中，2 解压中，3 已完成
    private int downloadState = 0;
    /**
     * Holds either the cached copy or the server copy; it stays null until one of them arrives,
     * which is why the click handlers check it before use.
     */
    private ZHLTimeBookEntity book;
    /**
     * A value of 0 means no id was passed, and initComponentValue then loads nothing.
     */
    private int bookId = 0;
    private BookDao bookDao = BookDao.getInstance();
    /**
     * Zip version of the cached copy, captured before the server copy replaces book, so initView
     * can tell when the server offers a newer package.
     */
    private int zipVersion = 0;

    /**
     * Kept in a field so onRequestPermissionsResult can forward the system's answer to it; each
     * new request replaces the previous helper.
     */
    private PermissionHelper permissionRequester;// 申请读写存储权限的类

    /**
     * Any caller can open the screen with just a context and a book id.
     */
    public static void start(Context context, int bookId) {
        Intent i = new Intent(context, ZHLBookMenuEnglishActivity.class);
        i.putExtra(KEY_BOOK, bookId);
        // When the caller is not a BaseActivity, NEW_TASK is added because Android requires that
        // flag when an activity is started from a context outside an activity task.
        if (!(context instanceof BaseActivity)) {
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(i);
    }

    @Override public void initComponentEvent() {
        // A missing extra yields 0, which initComponentValue treats as no book.
        bookId = getIntent().getIntExtra(KEY_BOOK, 0);

    }

    @Override
    public void initComponentValue() {
        // Without a valid id the screen stays on whatever the layout shows initially and no
        // request is made.
        if (bookId <= 0) {
            return;
        }
        book = bookDao.findById(bookId);
        // Retry re-issues the same request 476 with the same arguments as the initial load, so an
        // error state can recover without reopening the screen.
        mRlLoadingView.setRetryListener(new RequestLoadingView.RetryListener() {
            @Override
            public void retry() {
                mRlLoadingView.showLoading("正在加载书本信息，请稍候...");
                execute(RequestFactory.create(476, bookId, 2),
                        ZHLBookMenuEnglishActivity.this);
            }
        });

        // Cache miss: only the loading view is shown, and the page is built later in onSuccess
        // once the server returns the book.
        if (book == null) {
            mRlLoadingView.showLoading("正在加载书本信息，请稍候...");
            execute(RequestFactory.create(476, bookId, 2), this);
            return;
        }
        // Cache hit: the version is captured before initView and before the server refresh, so the
        // later initView call from onSuccess can compare old and new versions.
        zipVersion = book.zip_version;
        initView();
        // Even with a cached book the server copy is still fetched; onSuccess then re-renders the
        // page with it and saves it.
        execute(RequestFactory.create(476, bookId, 2), this);
    }

    @Override public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initComponentValue is not called here but from onResume, which runs after onCreate, so
        // views are bound and the id is read before any loading starts.
        super.onCreate(savedInstanceState);
        // 设置窗口为全屏和常亮
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_book_menu);

        StatisticsUtil.init();
        ButterKnife.bind(this);
        // Registered for MessageEvent delivery to onEventMainThread, and unregistered in
        // onDestroy.
        EventBus.getDefault().register(this);
        initComponentEvent();
    }

    @Override protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Cancel and fail both return to state 0, which brings the download button back; the refresh
     * is posted through mainHandler rather than called directly from the callback.
     */
    @Override public void onDownLoadCancel() {
        toast("取消下载");
        downloadState = 0;
        mainHandler.post(new Runnable() {
            @Override public void run() {
                refreshProgress(0);
            }
        });

    }

    @Override public void onDownLoadFail() {
        toast("下载失败");
        downloadState = 0;
        mainHandler.post(new Runnable() {
            @Override public void run() {
                refreshProgress(0);
            }
        });
    }

    /**
     * Sets state 1 and refreshes immediately, without posting through mainHandler as the cancel
     * and fail callbacks do.
     */
    @Override public void onDownLoadProgressChanged(int progress) {
        downloadState = 1;
        refreshProgress(progress);
    }

    @Override public void onDownLoadStart() {
        downloadState = 1;
        refreshProgress(0);
    }

    /**
     * After the zip arrives, unzipping runs on a new thread, and every UI update from the unzip
     * listener is posted back through mainHandler.
     */
    @Override public void onDownLoadSuccess() {
        new Thread(new Runnable() {
            @Override public void run() {
                // The listener must be attached before unzipBook runs, or the progress and
                // completion events would not reach this screen.
                resourceManager.setListener(new TimeBookZipManager.DownloadListener() {
                    @Override public void onStart() {

                    }

                    @Override public void onProgress(final int progress) {
                        // State 2 switches the progress text from the download label to the unzip
                        // label while keeping the progress layout visible.
                        downloadState = 2;
                        mainHandler.post(new Runnable() {
                            @Override public void run() {
                                refreshProgress(progress);
                            }
                        });

                    }

                    @Override public void onComplete() {
                        // State 3 together with 100 makes refreshProgress show the PK button when
                        // enabled and unlock the preview, read and quiz buttons.
                        downloadState = 3;
                        mainHandler.post(new Runnable() {
                            @Override public void run() {
                                refreshProgress(100);
                            }
                        });

                    }

                    // An unzip failure returns to state 0, shows the reason in a toast and brings
                    // back the download button.
                    @Override public void onFail(final String msg) {
                        downloadState = 0;
                        mainHandler.post(new Runnable() {
                            @Override public void run() {
                                toast("解压失败：" + msg);
                                refreshProgress(0);
                            }
                        });

                    }
                });

                resourceManager.unzipBook();
            }
        }).start();
    }

    public void onEventMainThread(MessageEvent messageEvent) {

    }

    /**
     * Puts the loading view into its error state; its retry listener, set in initComponentValue,
     * re-sends the request.
     */
    @Override public void onFailure(Request2 request, String msg) {
        mRlLoadingView.showError(msg);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissionRequester != null) {
            permissionRequester.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * The whole load repeats on every resume, so returning from reading, quiz or PK re-fetches the
     * book and re-renders its scores and download state.
     */
    @Override protected void onResume() {
        super.onResume();
        initComponentValue();
    }

    /**
     * A positive result for request 476 replaces book with the server copy, rebuilds the page
     * through initView and caches the copy; a negative result passes the current book, possibly
     * the cached one, together with the server message to the loading view.
     */
    @Override public void onSuccess(Request2 request, AbsResult result) {
        if (result.getR()) {
            switch (request.getRequestCode()) {
                case 476:
                    ZHLTimeBookEntity bookResult = (ZHLTimeBookEntity) result.getT();
                    book = bookResult;
                    if (book != null) {
                        mRlLoadingView.hide();
                        initView();
                        // Saving after initView means the next open finds the book in the cache
                        // and its zip_version becomes the baseline for the version comparison.
                        bookDao.save(book);
                    } else {
                        mRlLoadingView.showEmptyIfNull(bookResult, "暂无教书本信息");
                    }
                    break;
            }
        } else {
            mRlLoadingView.showEmptyIfNull(book, result.getMsg());
        }
    }

    /**
     * From API level 33 the download starts with no storage permission request; on older levels it
     * starts from the helper's callback after the read and write storage permissions are
     * requested.
     */
    private void checkPermissionAndDownload() {
        if (Build.VERSION.SDK_INT >= 33) {
            downloadBookZip();
        } else {
            permissionRequester =
                    PermissionHelper.request(this,
                            new String[]{"android.permission.READ_EXTERNAL_STORAGE",
                                    "android.permission.WRITE_EXTERNAL_STORAGE"}, "储存权限",
                            "文件储存", new Runnable() {
                                @Override public void run() {
                                    downloadBookZip();
                                }
                            });
        }
    }

    /**
     * Queues a single resource, the book's zip_file url under the book id, and starts the
     * downloader with this activity as the listener for progress, success, failure and cancel.
     */
    private void downloadBookZip() {
        List<ResourceFileEn> resourceFiles = new ArrayList<>();
        ResourceFileEn zip = new ResourceFileEn();
        zip.id = book.id;
        zip.type = 5;
        zip.url = book.zip_file;
        resourceFiles.add(zip);
        new ResourceDownloader(bookId, this, resourceFiles, this).start();
    }


    @OnClick({
            R.id.iv_back,
            R.id.iv_preview,R.id.iv_read,R.id.iv_quiz,
            R.id.book_pk, R.id.book_start_download
    }) public void onViewClicked(View view) {
        // Preview, read, quiz and PK all require a loaded book in state 3. Each then either opens
        // its screen directly on API level 33 and above, or wraps the same launch in a storage
        // permission request on older levels. Each successful launch records a statistics event.
        switch (view.getId()) {
            case R.id.iv_back:
                StatisticsUtil.onBackClick();
                finish();
                break;
            case R.id.iv_preview:
                StatisticsUtil.onPreviewClick();
                // The buttons are already disabled outside state 3 by updateButtonStates, but this
                // check also covers the case where book is still null.
                if (book == null || downloadState != 3) {
                    toast("请先下载绘本");
                    return;
                }
                if (Build.VERSION.SDK_INT >= 33) {
                    ZHLWordPreviewActivity.start(this, book);
                    StatisticsUtil.recordEvent(book.id + "", book.book_name, book.cat_name, "单词预习");
                } else {
                    permissionRequester =
                            PermissionHelper.request(this,
                                    new String[]{"android.permission.READ_EXTERNAL_STORAGE",
                                            "android.permission.WRITE_EXTERNAL_STORAGE"}, "储存权限",
                                    "文件储存", new Runnable() {
                                        @Override public void run() {
                                            ZHLWordPreviewActivity.start(ZHLBookMenuEnglishActivity.this, book);
                                            StatisticsUtil.recordEvent(book.id + "", book.book_name, book.cat_name, "单词预习");
                                        }
                                    });
                }

                break;
            case R.id.iv_quiz:
                StatisticsUtil.onQuizClick();
                if (book == null || downloadState != 3) {
                    toast("请先下载绘本");
                    return;
                }
                // A book with no quiz entries shows the same prompt as an undownloaded one and
                // does not open the quiz.
                if (book.quiz == null || book.quiz.size() <= 0) {
                    toast("请先下载绘本");
                    return;
                }
                if (Build.VERSION.SDK_INT >= 33) {
                    // The quiz screen receives a converted ABCTimeBookEntity rather than the ZHL
                    // book itself.
                    ZHLTimeQuizActivity.start(this, toAbcBookEntity(), 2);
                    StatisticsUtil.recordEvent(book.id + "", book.book_name, book.cat_name, "趣味测试");
                } else {
                    permissionRequester =
                            PermissionHelper.request(this,
                                    new String[]{"android.permission.READ_EXTERNAL_STORAGE",
                                            "android.permission.WRITE_EXTERNAL_STORAGE"}, "储存权限",
                                    "文件储存", new Runnable() {
                                        @Override public void run() {
                                            ZHLTimeQuizActivity.start(ZHLBookMenuEnglishActivity.this, toAbcBookEntity(), 2);
                                            StatisticsUtil.recordEvent(book.id + "", book.book_name, book.cat_name, "趣味测试");
                                        }
                                    });
                }


                break;
            case R.id.iv_read:
                StatisticsUtil.onReadClick();
                if (book == null || downloadState != 3) {
                    toast("请先下载绘本");
                    return;
                }
                if (Build.VERSION.SDK_INT >= 33) {
                    ZHLBookInfoActivity.start(this, book.id, 2, book);
                    StatisticsUtil.recordEvent(book.id + "", book.book_name, book.cat_name, "绘本阅读");
                } else {
                    permissionRequester =
                            PermissionHelper.request(this,
                                    new String[]{"android.permission.READ_EXTERNAL_STORAGE",
                                            "android.permission.WRITE_EXTERNAL_STORAGE"}, "储存权限",
                                    "文件储存", new Runnable() {
                                        @Override public void run() {
                                            ZHLBookInfoActivity.start(ZHLBookMenuEnglishActivity.this, book.id, 2, book);
                                            StatisticsUtil.recordEvent(book.id + "", book.book_name, book.cat_name, "绘本阅读");
                                        }
                                    });
                }
                break;

            case R.id.book_start_download:
                // Ignored until a book has loaded, because downloadBookZip reads the id and zip
                // url from book.
                if (book != null) {
                    checkPermissionAndDownload();
                    StatisticsUtil.recordEvent(book.id + "", book.book_name, book.cat_name, "下载");
                }
                break;
            case R.id.book_pk:
                // PK additionally requires enable_pk to equal 1, the same condition that makes the
                // PK button visible in state 3.
                if (book == null || downloadState != 3 || book.enable_pk != 1) {
                    toast("请先下载绘本");
                    return;
                }
                // Order matters here: loadBookResources parses the unzipped lrc file into
                // book.book_pages, and only then can fillBookPages convert those pages. If no
                // pages come out, nothing is launched and no message is shown.
                Runnable startPk = new Runnable() {
                    @Override public void run() {
                        loadBookResources();
                        ABCTimeBookEntity bookEntity = fillBookPages(toAbcBookEntity());
                        if (bookEntity.book_pages != null && bookEntity.book_pages.size() > 0) {
                            PkPrepareActivity.start(context, 2, bookEntity);
                            StatisticsUtil.recordEvent(book.id + "", book.book_name, book.cat_name, "PK");
                        }
                    }
                };
                if (Build.VERSION.SDK_INT >= 33) {
                    startPk.run();
                } else {
                    permissionRequester =
                            PermissionHelper.request(this,
                                    new String[]{"android.permission.READ_EXTERNAL_STORAGE",
                                            "android.permission.WRITE_EXTERNAL_STORAGE"}, "储存权限",
                                    "文件储存", startPk);
                }
                break;
        }
    }

    /**
     * Copies the ZHL book's metadata, scores and quiz data field by field into an
     * ABCTimeBookEntity so screens built for that type can use it; book_pages is not copied here
     * and is filled separately by fillBookPages.
     */
    private ABCTimeBookEntity toAbcBookEntity() {
        ABCTimeBookEntity abcTimeBookEntity = new ABCTimeBookEntity();
        abcTimeBookEntity.quiz = book.quiz;
        abcTimeBookEntity.quiz_json = book.quiz_json;
        abcTimeBookEntity.quiz_score_max = book.quiz_score_max;
        abcTimeBookEntity.zip_file = book.zip_file;
        abcTimeBookEntity.id = book.id;
        abcTimeBookEntity.homework_id = book.homework_id;
        abcTimeBookEntity.homework_item_type = book.homework_item_type;
        abcTimeBookEntity.cid = book.cid;
        abcTimeBookEntity.book_name = book.book_name;
        abcTimeBookEntity.cat_name = book.cat_name;
        abcTimeBookEntity.grade = book.grade;
        abcTimeBookEntity.oral_status = book.oral_status;
        abcTimeBookEntity.oral_ratio = book.oral_ratio;
        abcTimeBookEntity.illustrator = book.illustrator;
        abcTimeBookEntity.sentence_pk_score_max = book.sentence_pk_score_max;
        abcTimeBookEntity.scene = book.scene;
        abcTimeBookEntity.word_pk_score_max = book.word_pk_score_max;
        abcTimeBookEntity.sid = book.sid;
        abcTimeBookEntity.words_num = book.words_num;
        abcTimeBookEntity.read_age = book.read_age;
        abcTimeBookEntity.page_num = book.page_num;
        abcTimeBookEntity.read_time = book.read_time;
        abcTimeBookEntity.pic = book.pic;
        abcTimeBookEntity.zip_version = book.zip_version;
        abcTimeBookEntity.lock = book.lock;
        abcTimeBookEntity.author = book.author;
        abcTimeBookEntity.visual_style = book.visual_style;
        abcTimeBookEntity.photo_credit = book.photo_credit;
        abcTimeBookEntity.read_score_max = book.read_score_max;
        abcTimeBookEntity.practice_score_max = book.practice_score_max;
        abcTimeBookEntity.read_num = book.read_num;
        abcTimeBookEntity.topic_quiz = book.topic_quiz;
        return abcTimeBookEntity;
    }

    /**
     * Outside state 3 all three activity buttons are greyed out and disabled; in state 3 preview
     * and read are enabled, while the quiz button still depends on the book having quiz entries.
     */
    private void updateButtonStates() {
        if (downloadState == 3) {
            enablePreviewButton();
            enableReadButton();
            updateQuizButton();
        } else {
            // 禁用按钮
            ivPreview.setAlpha(128);
            // ImageView.setAlpha(int) takes 0 to 255, so 128 is roughly half transparent and 255
            // fully opaque.
            ivRead.setAlpha(128);
            ivQuiz.setAlpha(128);

            ivRead.setEnabled(false);
            ivQuiz.setEnabled(false);
            ivPreview.setEnabled(false);
        }
    }

    /**
     * Fills the title, the read count and the three rating bars from book. A score of -1 leaves
     * that bar untouched, and the quiz row is hidden when the book has no quiz entries.
     */
    private void updateBookInfoView() {
        tvTitle.setText(book.book_name);
        int read_num = book.read_num;
        // Negative read counts are shown as 0.
        if (read_num <= 0) {
            read_num = 0;
        }

        readNumber.setText(read_num + "");

        if (book.quiz != null && book.quiz.size() > 0) {
            quizLayout.setVisibility(View.VISIBLE);
        } else {
            quizLayout.setVisibility(View.GONE);
        }

        if (book.word_score_max != -1) {
            // Stored scores are divided by 100 before conversion, so a stored 8500 becomes 85 and
            // then 3 stars.
            ratingBarPreview.setStar(scoreToStars(book.word_score_max / 100));
        }

        // When enable_repeat_after is 1 the read bar shows the practice score; otherwise it shows
        // the read score.
        if (book.enable_repeat_after == 1) {
            if (book.practice_score_max != -1) {
                ratingBarRead.setStar(scoreToStars(book.practice_score_max / 100));
            }
        } else {
            if (book.read_score_max != -1) {
                ratingBarRead.setStar(scoreToStars(book.read_score_max / 100));
            }
        }

        if (book.quiz_score_max != -1) {
            ratingBarTest.setStar(scoreToStars(book.quiz_score_max / 100));
        }
    }

    /**
     * Maps a 0 to 100 score to stars: 0 to 59 gives 1, 60 to 79 gives 2, and 80 to 100 gives 3.
     * For example, 75 gives 2 stars, while any value outside 0 to 100, such as 150 or -5, gives 0.
     */
    private int scoreToStars(int score) {
        if (score >= 0 && score < 60) {
            return 1;
        } else if (score >= 60 && score < 80) {
            return 2;
        } else if (score >= 80 && score <= 100) {
            return 3;
        }

        return 0;
    }

    /**
     * Rebuilds the zip manager for the current book, sets the download state from whether the
     * package is already unzipped, then renders the book info, progress area and buttons.
     */
    private void initView() {
        resourceManager = new TimeBookZipManager(book);
        // A cached version of 0 means there is nothing to compare, so the check is skipped. For
        // example, with a cached version 3 and a server version 4, the stored zip url is cleared,
        // the old book directory is deleted and a fresh download starts.
        if (zipVersion != 0 && zipVersion != book.zip_version) {
            File bookDir = new File(resourceManager.getBookDir());
            resourceManager.clearStoredZipUrl();
            if (bookDir.exists()) {
                FileUtils.deleteDir(resourceManager.getBookDir());
            }
            checkPermissionAndDownload();
        }
        // Being already unzipped is what counts as ready, so a previously downloaded book opens
        // directly in state 3.
        if (resourceManager.isUnzipped()) {
            downloadState = 3;
        } else {
            downloadState = 0;
        }
        updateBookInfoView();
        refreshProgress(0);
    }


    private void loadBookResources() {
        TimeBookZipManager resourceManager = new TimeBookZipManager(book);
        // The scan result is stored in the zipFile field because findPicPath and findMp3Path read
        // it while buildBookPages runs; this local manager is separate from the resourceManager
        // field.
        zipFile = resourceManager.scanZipFiles();
        // Pages are built only if the scan found an lrc entry and its file exists and parses to a
        // non-null object; otherwise book.book_pages keeps its previous value.
        if (zipFile != null && zipFile.lrc != null) {
            File file = new File(zipFile.lrc.path);
            if (file.exists()) {
                String result = TextFileUtils.readText(zipFile.lrc.path);
                ZHLLrcEntity lrcEntity = JsonHp.getGson().fromJson(result, ZHLLrcEntity.class);
                if (lrcEntity != null) {
                    buildBookPages(lrcEntity);
                }
            }
        }
    }


    /**
     * Converts each ZHL page into an ABC page whose content is the page's English lines joined
     * together. If book.book_pages is null, the entity's book_pages is left as it was.
     */
    private ABCTimeBookEntity fillBookPages(ABCTimeBookEntity bookEntity) {
        List<ABCTimeBookPageEntity> pages = new ArrayList<>();
        if (book.book_pages != null) {
            for (int i = 0; i < book.book_pages.size(); i++) {
                ABCTimeBookPageEntity bookPage = new ABCTimeBookPageEntity();
                ZHLTimeBookPageEntity zhlTimeBookPage = book.book_pages.get(i);
                StringBuffer content_tmp = new StringBuffer();
                for (int j = 0; zhlTimeBookPage.text != null && j < zhlTimeBookPage.text.size(); j++) {
                    // Each line is followed by a newline, so text entries "Hi" and "Bye" give the
                    // content "Hi\nBye\n".
                    content_tmp.append(zhlTimeBookPage.text.get(j).text_en + "\n");
                }
                bookPage.page_content = content_tmp.toString();
                bookPage.page_no = zhlTimeBookPage.page_number;
                bookPage.orientation = 1;
                bookPage.audioPath = zhlTimeBookPage.audio_url;
                pages.add(bookPage);
            }
            bookEntity.book_pages = pages;
        }
        return bookEntity;
    }

    /**
     * Result of the last scan by loadBookResources; it maps file names from the lrc data to the
     * paths of the unzipped pictures and mp3 files.
     */
    private ZHLTimeBookZipFileEntity zipFile;

    /**
     * Returns the path of the first picture whose name equals the given value exactly, or null
     * when there is no match or the picture list is empty.
     */
    private String findPicPath(String pic_url) {
        String pic = null;
        if (zipFile.pic != null && zipFile.pic.size() > 0) {
            for (ZHLTimeBookZipFileEntity.FileEntity fileEntity : zipFile.pic) {
                if (fileEntity.name.equals(pic_url)) {
                    pic = fileEntity.path;
                    break;
                }
            }
        }
        return pic;
    }

    /**
     * Same lookup as findPicPath but over the mp3 list; the first exact name match wins, and null
     * comes back otherwise.
     */
    private String findMp3Path(String mp3) {
        String path = null;
        if (zipFile.mp3 != null && zipFile.mp3.size() > 0) {
            for (ZHLTimeBookZipFileEntity.FileEntity fileEntity : zipFile.mp3) {
                if (fileEntity.name.equals(mp3)) {
                    path = fileEntity.path;
                    break;
                }
            }
        }
        return path;
    }

    /**
     * Replaces book.book_pages with pages built from the lrc data, numbering them 1, 2, 3 and so
     * on across the whole book. A source page with more than one audio entry is split into one
     * output page per audio entry. Any other source page becomes a single output page.
     */
    private void buildBookPages(ZHLLrcEntity lrcEntity) {
        book.book_pages = new ArrayList<>();
        int pageNumber = 1;
        if (lrcEntity.getPages() != null && lrcEntity.getPages().size() > 0) {
            for (ZHLLrcEntity.PagesBean pagesBean : lrcEntity.getPages()) {
                // Split case: each audio entry's page_number selects the matching images and the
                // sections to include, using the page number of each section's first word.
                if (pagesBean.getAudio_list().size() > 1) {
                    for (ZHLLrcEntity.PagesBean.AudioListBean audioListBean : pagesBean.getAudio_list()) {

                        ZHLTimeBookPageEntity page = new ZHLTimeBookPageEntity();

                        String audio_url = findMp3Path(audioListBean.getAudio_url());
                        page.audio_url = audio_url;

                        // If several image resources match the audio entry's page number, the last
                        // match wins for img_left.
                        for (ZHLLrcEntity.PagesBean.ImageResourceBean imageResourceBean : pagesBean.getImage_resource()) {
                            if (audioListBean.getPage_number() == imageResourceBean.getPage_number()) {
                                String img_left = findPicPath(imageResourceBean.getImage_url());
                                page.img_left = img_left;
                            }
                        }

                        page.text = new ArrayList<>();
                        for (ZHLLrcEntity.PagesBean.SectionsBean sectionsBean : pagesBean.getSections()) {
                            if (sectionsBean.getWords() != null && sectionsBean.getWords().size() > 0) {
                                // Sections without words cannot be assigned to an audio entry and
                                // are left out of split pages.
                                if (audioListBean.getPage_number() == sectionsBean.getWords().get(0).getPage_number()) {

                                    ZHLTimeBookPageEntity.TextBean entity = new ZHLTimeBookPageEntity.TextBean();
                                    String text_en = sectionsBean.getText();
                                    entity.text_en = text_en;

                                    String text_cn = sectionsBean.getTranslate();
                                    entity.text_cn = text_cn;

                                    ZHLLrcEntity.PagesBean.SectionsBean.WordsBean wordsBean = sectionsBean.getWords().get(0);
                                    String cue_start_ms = wordsBean.getCue_start_ms();
                                    // An empty cue value is skipped, so that cue field keeps its
                                    // default.
                                    if (!TextUtils.isEmpty(cue_start_ms)) {
                                        entity.cue_start_ms = Integer.parseInt(sectionsBean.getWords().get(0).getCue_start_ms());
                                    }
                                    String cue_end_ms = wordsBean.getCue_end_ms();
                                    if (!TextUtils.isEmpty(cue_end_ms)) {
                                        entity.cue_end_ms = Integer.parseInt(sectionsBean.getWords().get(0).getCue_end_ms());
                                    }

                                    page.text.add(entity);
                                }
                            }
                        }
                        // The counter advances once per output page, so a source page with three
                        // audio entries followed by a single-audio page yields page numbers 1, 2,
                        // 3 and 4.
                        page.page_number = pageNumber;
                        book.book_pages.add(page);
                        pageNumber++;
                    }
                } else {

                    // Single-page case: the first audio entry supplies the sound. Image page
                    // number 1 fills the left image, 2 fills the right image, and any other number
                    // is ignored.
                    ZHLTimeBookPageEntity page = new ZHLTimeBookPageEntity();

                    String audio_url = findMp3Path(pagesBean.getAudio_list().get(0).getAudio_url());
                    page.audio_url = audio_url;

                    for (ZHLLrcEntity.PagesBean.ImageResourceBean imageResourceBean : pagesBean.getImage_resource()) {
                        switch (imageResourceBean.getPage_number()) {
                            case 1:
                                page.img_left = findPicPath(imageResourceBean.getImage_url());
                                break;
                            case 2:
                                page.img_right = findPicPath(imageResourceBean.getImage_url());
                                break;
                        }
                    }


                    page.text = new ArrayList<>();
                    // Unlike the split case, every section is kept here, including sections
                    // without words, which simply get no cue times.
                    for (ZHLLrcEntity.PagesBean.SectionsBean sectionsBean : pagesBean.getSections()) {

                        ZHLTimeBookPageEntity.TextBean entity = new ZHLTimeBookPageEntity.TextBean();
                        String text_en = sectionsBean.getText();
                        entity.text_en = text_en;

                        String text_cn = sectionsBean.getTranslate();
                        entity.text_cn = text_cn;

                        if (sectionsBean.getWords() != null && sectionsBean.getWords().size() > 0) {
                            ZHLLrcEntity.PagesBean.SectionsBean.WordsBean wordsBean = sectionsBean.getWords().get(0);
                            String cue_start_ms = wordsBean.getCue_start_ms();
                            if (!TextUtils.isEmpty(cue_start_ms)) {
                                entity.cue_start_ms = Integer.parseInt(sectionsBean.getWords().get(0).getCue_start_ms());
                            }
                            String cue_end_ms = wordsBean.getCue_end_ms();
                            if (!TextUtils.isEmpty(cue_end_ms)) {
                                entity.cue_end_ms = Integer.parseInt(sectionsBean.getWords().get(0).getCue_end_ms());
                            }
                        }

                        page.text.add(entity);
                    }
                    page.page_number = pageNumber;
                    book.book_pages.add(page);
                    pageNumber++;
                }

            }
        }
        // Logs the whole book with its rebuilt pages as JSON; a JSONException here only prints a
        // stack trace, and the pages are kept.
        try {
            LogUtil2.log("BOOK PAGE :"+JsonHp.toJsonString(book));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Single entry point for redrawing after any state change: the progress area first, then the
     * button states, both driven by downloadState.
     */
    private void refreshProgress(int progress) {
        updateDownloadProgress(progress);
        updateButtonStates();
    }

    /**
     * The progress argument is used only in states 1 and 2; state 0 forces 0 and state 3 forces
     * 100, so callers may pass any value in those states.
     */
    private void updateDownloadProgress(int progress) {
        switch (downloadState) {
            case 0:
                progressBar.setProgress(0);
                updateProgressText(0);
                startDownload.setVisibility(View.VISIBLE);
                bookPK.setVisibility(View.INVISIBLE);
                progressBookDownloadLayout.setVisibility(View.INVISIBLE);
                break;
            case 1:
            case 2:
                progressBar.setProgress(progress);
                updateProgressText(progress);
                startDownload.setVisibility(View.INVISIBLE);
                bookPK.setVisibility(View.INVISIBLE);
                progressBookDownloadLayout.setVisibility(View.VISIBLE);
                break;
            case 3:
                updateProgressText(100);
                progressBar.setProgress(100);
                startDownload.setVisibility(View.INVISIBLE);
                // In state 3 the PK button replaces the download button only when enable_pk is 1;
                // otherwise it is removed from the layout entirely with GONE.
                if (book.enable_pk == 1) {
                    bookPK.setVisibility(View.VISIBLE);
                } else {
                    bookPK.setVisibility(View.GONE);
                }
                progressBookDownloadLayout.setVisibility(View.INVISIBLE);
                break;
        }
    }

    /**
     * Text follows downloadState: empty when idle, a download or unzip percentage while busy, and
     * a done label in state 3.
     */
    private void updateProgressText(int progress) {
        switch (downloadState) {
            case 0:
                tvProgressLoading.setText("");
                break;
            case 1:
                tvProgressLoading.setText("正在下载" + progress + "%");
                break;
            case 2:
                tvProgressLoading.setText("正在解压" + progress + "%");
                break;
            case 3:
                tvProgressLoading.setText("下载完成");
                break;
        }
    }

    private void enablePreviewButton() {
        ivPreview.setAlpha(255);
        ivPreview.setEnabled(true);
    }

    private void enableReadButton() {
        ivRead.setAlpha(255);
        ivRead.setEnabled(true);
    }

    /**
     * Enables the quiz button only when the book has at least one quiz entry; a null or empty quiz
     * list leaves it disabled at half alpha even in state 3.
     */
    private void updateQuizButton() {
        if (book.quiz != null && !book.quiz.isEmpty()) {
            ivQuiz.setEnabled(true);
            ivQuiz.setAlpha(255);
        } else {
            ivQuiz.setEnabled(false);
            ivQuiz.setAlpha(128);
        }
    }

}
