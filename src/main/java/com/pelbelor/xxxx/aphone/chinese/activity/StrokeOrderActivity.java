/*
 * Shows how Chinese characters are written. It gathers a strip of characters from one of several
 * launch paths: a single word, a word list, a homework catalog, or a textbook catalog request
 * built from book info or passed values. The user picks a character, and the page plays its
 * stroke-order Lottie animation with pinyin audio, per-stroke highlighting and stroke audio. For
 * each character it uses a cached StrokeOrderEntity or requests one, downloads the animation JSON
 * and stroke audio when they are not on disk, then builds a grid of per-stroke cells that play one
 * after another in the real stroke order. Playback is a two-phase state shared through
 * audioStopped, audioPaused and currentStrokeFlag: the pinyin audio plays while the animation is
 * held at frame 0, then the animation loops and announces each stroke as its frames are reached.
 * Request results arrive in onSuccess keyed by request code, and EventBus events switch sections,
 * show the course dialog or close the page.
 */
package com.pelbelor.xxxx.aphone.chinese.activity;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import courseevent.CatalogClickEvent;
import courseevent.CourseListEvent;
import courseevent.CourseSelectEvent;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.flexbox.FlexboxLayout;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import zhl.common.utils.CommonUtils;
import com.airbnb.lottie.LottieAnimationView;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.chinese.adapter.StrokeOrderUnitCharAdapter;
import com.pelbelor.xxxx.aphone.chinese.adapter.StrokePrintAdapter;
import com.pelbelor.xxxx.aphone.chinese.dialog.StrokeOrderUnitDialog;
import com.pelbelor.xxxx.aphone.chinese.entity.ChineseCourseEntityChange;
import com.pelbelor.xxxx.aphone.chinese.entity.FamousReadingLevle1Item;
import com.pelbelor.xxxx.aphone.chinese.entity.FamousReadingLevle2Item;
import com.pelbelor.xxxx.aphone.chinese.entity.RspFamousReading;
import com.pelbelor.xxxx.aphone.chinese.entity.StrokeOrderEntity;
import com.pelbelor.xxxx.aphone.chinese.entity.StrokeOrderUnitCharEntity;
import com.pelbelor.xxxx.aphone.chinese.entity.StrokeOrderWriteCourseEntity;
import com.pelbelor.xxxx.aphone.common.activity.CoursewareActivity;
import com.pelbelor.xxxx.aphone.common.entity.CourseItemEntity;
import com.pelbelor.xxxx.aphone.common.entity.WordInfoChineseEntity;
import com.pelbelor.xxxx.aphone.common.util.PrintHelper;
import com.pelbelor.xxxx.aphone.data.AppConfig;
import com.pelbelor.xxxx.aphone.data.PeriodChecker;
import com.pelbelor.xxxx.aphone.dialog.ConfirmDialog;
import com.pelbelor.xxxx.aphone.dialog.GradeCourseDialog;
import com.pelbelor.xxxx.aphone.download.DownloadManager2;
import com.pelbelor.xxxx.aphone.english.activity.discover.CommonWebViewActivity;
import com.pelbelor.xxxx.aphone.english.activity.study.DictionarySearchChineseResultActivity;
import com.pelbelor.xxxx.aphone.entity.CNHomeworkSubmitEntity;
import com.pelbelor.xxxx.aphone.entity.NewUserBookInfoEntity;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.eventbus.HomeworkDoneEvent;
import com.pelbelor.xxxx.aphone.math.entity.HomeworkSubmitResultEntity;
import com.pelbelor.xxxx.aphone.ui.normal.ClearEditText;
import com.pelbelor.xxxx.aphone.ui.StrokeItemView;
import com.pelbelor.xxxx.aphone.ui.chinese.ChineseFontTextView;
import com.pelbelor.xxxx.aphone.util.AudioPlayer;
import com.pelbelor.xxxx.aphone.util.DensityUtil2;
import com.pelbelor.xxxx.aphone.util.FileUtils;
import com.pelbelor.xxxx.aphone.util.PreferenceUtil;
import com.pelbelor.xxxx.aphone.util.StatisticsUtil;
import com.pelbelor.xxxx.aphone.util.UrlUtils;
import com.pelbelor.xxxx.aphone.util.ai.AiPictureUtils;
import com.pelbelor.xxxx.aphone.util.audio.ZHLMediaPlayer;
import com.pelbelor.xxxx.aphone.util.homework.HomeworkTimer;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import events.EventLogger;
import events.FinishEvent2;
import events.SectionSelectEvent;

import task.TaskEventManager;

import zhl.common.base.AppManager;
import zhl.common.base.BaseActivity;
import zhl.common.request.AbsResult;
import zhl.common.request.Request2;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;

import de.greenrobot.event.EventBus;

/**
 * Requests that pass this activity as callback return to onSuccess and onFailure here;
 * loadWordStrokes uses its own callback instead.
 */
public class StrokeOrderActivity extends BaseActivity implements RequestCallback {

    /**
     * Extra keys used by the start overloads; the bundles holding them sit under the outer extras
     * "bundle", "unit", CARRY_HOMEWORK_BUNDLE_KEY and "summer", which initComponentValue checks in
     * that order.
     */
    public static final String CARRY_HOMEWORK_KEY = "CARRY_HOMEWORK_KEY";
    public static final String CARRY_HOMEWORK_BUNDLE_KEY = "CARRY_HOMEWORK_BUNDLE_KEY";
    public static final String CARRY_UNIT_KEY = "CARRY_UNIT_KEY";
    public static final String CARRY_WORD_KEY = "CARRY_WORD_KEY";
    /**
     * Preference key under which onPause saves currentSection; it is read back when the catalog
     * (request 433) arrives, so the same section can be shown again.
     */
    public static final String LAST_UNIT_WHEN_LEAVE_SO = "LAST_UNIT_WHEN_LEAVE_SO";
    /**
     * Preference key for the character strip saved when search opens, restored by the cancel
     * button together with its checked entry.
     */
    public static final String UNIT_CHAR_ENTITIES = "unitCharEntities";
    @BindView(R.id.tv_current_stroke)
    TextView tvCurrentStroke;  // 当前笔顺名
    @BindView(R.id.sv_view)
    ScrollView svView;
    @BindView(R.id.flex_box_layout)
    FlexboxLayout flexBoxLayout;
    @BindView(R.id.lottieAnimationView)
    LottieAnimationView lottieAnimationView;
    @BindView(R.id.rl_search)
    RelativeLayout rlSearch;
    @BindView(R.id.ll_infos)
    LinearLayout llInfos;
    @BindView(R.id.rc_unit_chars)
    RecyclerView rcUnitChars;
    @BindView(R.id.ll_bottom_stroke_info)
    LinearLayout llBottomStrokeInfo;
    @BindView(R.id.bt_fayin)
    TextView btFayin;
    @BindView(R.id.bt_more_mean)
    TextView btMoreMean;
    @BindView(R.id.bt_more_mean_when_no)
    TextView btMoreMeanWhenNo;
    @BindView(R.id.tv_no_animation)
    ChineseFontTextView tvNoAnimation;
    @BindView(R.id.fl_no_animation)
    FrameLayout flNoAnimation;
    @BindView(R.id.fl_lottie)
    FrameLayout flLottie;
    @BindView(R.id.tv_current_unit)
    TextView tvCurrentUnit;
    @BindView(R.id.tv_stroke_count)
    TextView tvStrokeCount;
    @BindView(R.id.v_bottom)
    View vBottom;
    @BindView(R.id.iv_catalog)
    ImageView ivCatalog;
    @BindView(R.id.search_edit)
    ClearEditText searchEdit;
    @BindView(R.id.rl_title)
    RelativeLayout rlTitle;
    @BindView(R.id.iv_search)
    ImageView ivSearch;
    @BindView(R.id.tv_show_pinyin)
    TextView tvShowPinyin;
    @BindView(R.id.ll_pinyin_info)
    LinearLayout llPinyinInfo;
    @BindView(R.id.tv_done)
    TextView tvDone;
    @BindView(R.id.tv_next)
    TextView tvNext;
    @BindView(R.id.ll_done)
    LinearLayout llDone;
    @BindView(R.id.iv_re_start)
    ImageView ivRestart;
    @BindView(R.id.tv_re_start)
    TextView tvReStart;
    @BindView(R.id.iv_play_pinyin)
    ImageView ivPlayPinyin;
    @BindView(R.id.fl_empty)
    FrameLayout fl_empty;
    @BindView(R.id.ll_homework_bt)
    LinearLayout llHomeworkBts;
    @BindView(R.id.iv_print)
    ImageView ivPrint;
    @BindView(R.id.iv_print_img)
    ImageView iv_print_img;
    @BindView(R.id.rv_print)
    RecyclerView rv_print;
    /**
     * Section whose characters are shown; it stays null until the catalog response picks one, and
     * SectionSelectEvent is ignored while it is null.
     */
    private FamousReadingLevle2Item currentSection;
    /**
     * Copied before padding and row reversal, so it holds only real strokes in their real order,
     * which findNextStrokeIndex and the print grid rely on.
     */
    private List<StrokeOrderEntity.StrokeListBean> originalStrokes = new ArrayList<>(); // 原始的笔顺数据（未经外形调整）
    /**
     * Includes placeholder beans and reversed rows; its indexes match the child order of
     * flexBoxLayout, so an index found here selects the cell view.
     */
    private List<StrokeOrderEntity.StrokeListBean> displayStrokes;// 在外形框里面的笔顺数据，可能会调整过位置
    /**
     * Raw Lottie JSON read from disk, shared by the main view, every stroke cell and the print
     * preview.
     */
    private String animationJson; // 当前字的笔顺动画json
    private StrokeOrderUnitCharAdapter unitCharAdapter;
    /**
     * Backing list of unitCharAdapter; it is cleared and refilled in place and never reassigned
     * after creation, so the adapter always sees the current contents.
     */
    private List<StrokeOrderUnitCharEntity> unitChars;
    private String carryWord; // 携带进入的单个汉字
    /**
     * Reset to 0 each time showUnitChars runs; tv_next advances it and tv_re_start sets it back to
     * 0.
     */
    private int currentCharIndex; // 作业模式下当前字的下标
    private RspFamousReading famousReading;
    private StrokeOrderUnitCharEntity currentUnitChar; // 当前展示的字
    private GradeCourseDialog gradeCourseDialog;
    /**
     * Stroke data for the character on screen. It is replaced by cache hits, by request 650
     * results, or by a bare entity holding only the text when no data exists, and its stroke_list
     * is padded and reordered in showStrokeAnimation.
     */
    private StrokeOrderEntity strokeOrder;
    private CNHomeworkSubmitEntity homeworkEntity;    // 入参
    /**
     * Runs when the pinyin audio finishes and starts the animation phase; it is built in
     * initComponentValue.
     */
    private ZHLMediaPlayer.FinishCallback playerCallback;
    private AudioPlayer audioPlayer = AudioPlayer.getInstance();
    /**
     * Runs the 300 ms restart delay, while animHandler runs the 500 ms show delay and uiHandler
     * the 1000 ms post-audio delay; all three are cleared in onDestroy so no delayed step touches
     * the views afterwards.
     */
    private Handler delayHandler = new Handler();
    private int sectionId;
    /**
     * Set before the statistics call, so the strip statistic fires at most once per activity
     * instance even if that call throws.
     */
    private boolean statsReported = false;        // 统计是否已上报

    private Handler animHandler = new Handler();
    private String currentStrokeName = "";       // 当前高亮的笔画
    private String currentStrokeAudio = "";      // 当前高亮的笔画对应的音频
    private String currentStrokeFlag = "";       // 当前高亮的笔画标记，用于避免同一笔画重复播放
    /**
     * True while the looping animation runs after the audio phase; once the audio phase is over,
     * bt_fayin flips it between pause and resume.
     */
    private boolean audioPaused = false;    // 笔顺动画是否在播放
    /**
     * False during the pinyin phase, when the animation is pinned to frame 0. It turns true once
     * the audio ends or the user skips it, and only then does the frame listener announce strokes.
     */
    private boolean audioStopped = false;   // 音频是否已停止
    private Handler uiHandler = new Handler();
    /**
     * gradeId, volume, editionId and bookType are the catalog request parameters. When source is 1
     * they come from the "summer" extras; otherwise requestFamousReading fills them from the
     * stored Chinese book info.
     */
    private int gradeId;
    private int volume;
    private int editionId;
    private int bookType;
    /**
     * Measures study time: started when the page is built, paused and resumed with the lifecycle,
     * and read into spend_time when homework is submitted.
     */
    private HomeworkTimer studyTimer = new HomeworkTimer();
    // 为true时收到课程列表事件不弹出课程弹框
    private boolean suppressGradeDialog;
    /**
     * Label set on tv_next at the last character in view-only homework; comparing the button text
     * with it decides whether a click closes the page.
     */
    private String viewDoneLabel = "完成查看";
    /**
     * True when the strip came from a carried word list, so cancelling search keeps the unit label
     * hidden.
     */
    private boolean fromUnitList = false;
    /**
     * -1 means no list was carried; the task trigger on item taps only fires when it is positive.
     */
    private int unitCharCount = -1;  // 携带进入的生字数量
    /**
     * 1 means the catalog parameters came from the launching intent and must not be overwritten;
     * together with volume 1 it also shows the empty view when the first unit has no sections.
     */
    private int source = 0;
    /**
     * Rejects a whole insertion if any character in it fails isChineseChar: returning an empty
     * string drops the chunk and returning null keeps it. Pasting "中a" inserts nothing, while
     * pasting "中文" keeps both characters.
     */
    private InputFilter chineseCharFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence charSequence, int start, int end, Spanned dest, int dstart, int dend) {
            for (int i = start; i < end; i++) {
                if (!DensityUtil2.isChineseChar(charSequence.charAt(i))) {
                    return "";
                }
            }
            return null;
        }
    };
    /**
     * No-op listener attached to each queued stroke-audio download and to the queue start; the
     * files are only read later by playStrokeAudio.
     */
    private FileDownloadListener downloadListener = new FileDownloadListener() {
        @Override
        protected void completed(BaseDownloadTask task) {

        }

        @Override
        protected void error(BaseDownloadTask task, Throwable e) {

        }

        @Override
        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

        }

        @Override
        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {

        }

        @Override
        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

        }

        @Override
        protected void warn(BaseDownloadTask task) {

        }
    };
    /**
     * Marks only newIndex as checked and returns the index that was checked before, or -1 if none
     * was. If several were checked, the last one is returned. Example: item 2 checked and newIndex
     * 5 returns 2, and afterwards only item 5 is checked.
     */
    private int selectUnitChar(int newIndex) {
        int originIndex = -1;
        for (int i = 0; i < unitChars.size(); i++) {
            if (unitChars.get(i).isChecked) {
                originIndex = i;
            }
            if (i == newIndex) {
                unitChars.get(i).isChecked = true;
            } else {
                unitChars.get(i).isChecked = false;
            }
        }
        return originIndex;
    }

    /**
     * Opens the page with no extras, which falls through to the textbook catalog request. Each
     * overload adds FLAG_ACTIVITY_NEW_TASK when the context isn't a BaseActivity; Android requires
     * this flag when starting an activity from a non-activity context.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, StrokeOrderActivity.class);
        if (!(context instanceof BaseActivity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Carries a word list under the "unit" extra; entries failing isChineseText are dropped when
     * the strip is built.
     */
    public static void start(Context context, ArrayList<String> units) {
        Intent intent = new Intent(context, StrokeOrderActivity.class);
        if (!(context instanceof BaseActivity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        Bundle bundle = new Bundle();
        bundle.putStringArrayList(CARRY_UNIT_KEY, units);
        intent.putExtra("unit", bundle);
        context.startActivity(intent);
    }

    /**
     * Enters homework mode: the entity's catalog_id drives request 649, and the same entity is
     * submitted with its spend_time by tv_done.
     */
    public static void start(Context context, CNHomeworkSubmitEntity entity) {
        Intent intent = new Intent(context, StrokeOrderActivity.class);
        if (!(context instanceof BaseActivity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable(CARRY_HOMEWORK_KEY, entity);
        intent.putExtra(CARRY_HOMEWORK_BUNDLE_KEY, bundle);
        context.startActivity(intent);
    }

    /**
     * Carries one word; only a single Chinese character is shown directly, and anything else falls
     * back to the catalog request.
     */
    public static void start(Context context, String word) {
        Intent intent = new Intent(context, StrokeOrderActivity.class);
        if (!(context instanceof BaseActivity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        Bundle bundle = new Bundle();
        bundle.putString(CARRY_WORD_KEY, word);
        intent.putExtra("bundle", bundle);
        context.startActivity(intent);
    }

    /**
     * Carries explicit catalog parameters; a source of 1 keeps them from being replaced by the
     * stored book info.
     */
    public static void start(Context context, int source, int grade, int volume, int editionId, int bookType) {
        Intent intent = new Intent(context, StrokeOrderActivity.class);
        if (!(context instanceof BaseActivity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        Bundle bundle = new Bundle();
        bundle.putInt("KEY_SOURCE", source);
        bundle.putInt("KEY_GRADE_ID", grade);
        bundle.putInt("KEY_VOLUME", volume);
        bundle.putInt("KEY_EDITION_ID", editionId);
        bundle.putInt("KEY_BOOK_TYPE", bookType);
        intent.putExtra("summer", bundle);
        context.startActivity(intent);
    }

    @Override
    public void initComponentEvent() {
        // 动画播放时根据当前帧高亮对应笔画
        lottieAnimationView.addAnimatorUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                // Frame-driven announcing only runs after the audio phase, because during that
                // phase the animation is pinned to frame 0.
                int currentFrame = lottieAnimationView.getFrame();

                if (audioStopped) {
                    highlightStrokeAt(currentFrame);
                }
            }
        });

        // 搜索框输入文字时进行处理
        searchEdit.setTextChangedListener(new ClearEditText.TextChangedListener() {
            @Override
            public void onLengthChanged(int num) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Each character of the trimmed text becomes one strip entry, so "大小" gives two
                // entries; blank text leaves the current strip unchanged.
                if (editable != null) {
                    String content = editable.toString().trim();
                    if (!TextUtils.isEmpty(content)) {
                        char[] words = content.toCharArray();
                        List<StrokeOrderUnitCharEntity> unitCharEntities = new ArrayList<>();
                        for (char c : words) {
                            StrokeOrderUnitCharEntity entity = new StrokeOrderUnitCharEntity();
                            entity.word = String.valueOf(c);
                            unitCharEntities.add(entity);
                        }
                        showUnitChars(unitCharEntities);
                    }
                }
            }
        });
        // Combined with the Chinese-only filter, the length filter caps the search at 20
        // characters, so the strip built from a search holds at most 20 entries.
        searchEdit.setFilters(new InputFilter[]{chineseCharFilter, new InputFilter.LengthFilter(20)});
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) vBottom.getLayoutParams();
        layoutParams.width = DensityUtil2.getScreenWidth(this);
        // Height keeps a 220:750 ratio to the screen width; a 1080 px wide screen gives
        // 1080*220/750 = 316 px after integer division.
        layoutParams.height = DensityUtil2.getScreenWidth(this) * 220 / 750;
        vBottom.setLayoutParams(layoutParams);
    }

    @Override
    public void initComponentValue() {

        // Timing starts as soon as the page is built, before any character is loaded.
        studyTimer.start();
        playerCallback = new ZHLMediaPlayer.FinishCallback() {
            @Override
            public void finishCallback() {
                // Waits one second after the pinyin audio ends before starting the animation. If
                // the user has already skipped the audio (audioStopped true), nothing is done, so
                // the animation is not started a second time.
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!audioStopped) {
                            currentStrokeFlag = "";
                            // Lifts the frame-0 pin set in showStrokeAnimation, and clears the
                            // flag so the first stroke is announced again.
                            lottieAnimationView.setMinAndMaxFrame(0, Integer.MAX_VALUE);
                            lottieAnimationView.playAnimation();
                            audioStopped = true;
                            audioPaused = true;
                            btFayin.setBackgroundResource(R.drawable.stroke_stop_audio);
                            btFayin.setText(getString(R.string.stroke_pause_audio));
                        }
                    }
                }, 1000);
            }
        };
        displayStrokes = new ArrayList<>();
        unitChars = new ArrayList<>();
        unitCharAdapter = new StrokeOrderUnitCharAdapter(this, R.layout.stroke_order_unit_char, unitChars);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rcUnitChars.setLayoutManager(linearLayoutManager);
        rcUnitChars.setAdapter(unitCharAdapter);
        // 生字点击
        unitCharAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The previously checked item is redrawn too, so its highlight goes away.
                int originIndex = selectUnitChar(position);
                unitCharAdapter.notifyItemChanged(position);
                unitCharAdapter.notifyItemChanged(originIndex);

                StrokeOrderUnitCharEntity entity = unitChars.get(position);
                showUnitChar(entity);
                // Logging and the task trigger are wrapped, so a failure in them cannot undo the
                // tap, which has already shown the character.
                try {
                    if (position == unitChars.size() - 1) {
                        EventLogger.log(7, 2);
                    }
                    // 点击到携带生字的最后一个字时上报任务
                    if (unitCharCount > 0) {
                        // unitCharCount is the size of the carried list before non-Chinese entries
                        // are dropped and stays -1 outside list mode; the task fires when the
                        // tapped position equals that count minus one.
                        if (position + 1 == unitCharCount) {
                            TaskEventManager.getInstance().trigger("VC_TASK_CHNWORDSSTROKE");
                        }
                    }
                } catch (Exception ex) {

                }
            }
        });
        // Launch extras are checked in a fixed order: "bundle", "unit", homework, then "summer".
        // Every path that finds nothing usable falls back to requestFamousReading.
        if (getIntent() != null) {
            if (getIntent().hasExtra("bundle")) {
                carryWord = getIntent().getBundleExtra("bundle").getString(CARRY_WORD_KEY);
                // A single Chinese character is shown alone, with the unit label and search
                // hidden; an empty, longer or non-Chinese word loads the catalog instead.
                if (!TextUtils.isEmpty(carryWord) && carryWord.length() == 1 && DensityUtil2.isChineseText(carryWord)) {
                    tvCurrentUnit.setVisibility(View.INVISIBLE);
                    ivSearch.setVisibility(View.INVISIBLE);
                    List<StrokeOrderUnitCharEntity> strokeOrderUnitCharEntities = new ArrayList<>();
                    StrokeOrderUnitCharEntity entity = new StrokeOrderUnitCharEntity();
                    entity.word = carryWord;
                    strokeOrderUnitCharEntities.add(entity);
                    showUnitChars(strokeOrderUnitCharEntities);
                } else {
                    requestFamousReading();
                }
            } else if (getIntent().hasExtra("unit")) {
                // 携带生字列表进入
                List<String> words = getIntent().getBundleExtra("unit").getStringArrayList(CARRY_UNIT_KEY);
                // A missing or empty list falls back to the catalog; otherwise the strip shows
                // only the entries that pass isChineseText.
                if (words != null && words.size() > 0) {
                    unitCharCount = words.size();
                    fromUnitList = true;
                    tvCurrentUnit.setVisibility(View.INVISIBLE);

                    List<StrokeOrderUnitCharEntity> strokeOrderUnitCharEntities = new ArrayList<>();
                    for (int i = 0; i < words.size(); i++) {
                        if (DensityUtil2.isChineseText(words.get(i))) {
                            StrokeOrderUnitCharEntity entity = new StrokeOrderUnitCharEntity();
                            entity.word = words.get(i);
                            strokeOrderUnitCharEntities.add(entity);
                        }
                    }
                    showUnitChars(strokeOrderUnitCharEntities);
                } else {
                    requestFamousReading();
                }
            } else if (getIntent().hasExtra(CARRY_HOMEWORK_BUNDLE_KEY)) {
                homeworkEntity = (CNHomeworkSubmitEntity) getIntent().getBundleExtra(CARRY_HOMEWORK_BUNDLE_KEY).getSerializable(CARRY_HOMEWORK_KEY);
                // Homework mode: the strip and search are hidden, navigation goes through tv_next,
                // and the character list comes from request 649 for the homework's catalog.
                if (homeworkEntity != null) {
                    ivSearch.setVisibility(View.INVISIBLE);
                    tvCurrentUnit.setVisibility(View.GONE);
                    rcUnitChars.setVisibility(View.GONE);
                    llHomeworkBts.setVisibility(View.VISIBLE);
                    tvNext.setVisibility(View.VISIBLE);
                    llDone.setVisibility(View.GONE);
                    showLoadingDialog();
                    execute(RequestFactory.create(649, homeworkEntity.catalog_id), this);
                }
            } else if (getIntent().hasExtra("summer")) {
                Bundle bundle = getIntent().getBundleExtra("summer");
                source = bundle.getInt("KEY_SOURCE", 0);
                gradeId = bundle.getInt("KEY_GRADE_ID", 0);
                volume = bundle.getInt("KEY_VOLUME", 0);
                editionId = bundle.getInt("KEY_EDITION_ID", 0);
                bookType = bundle.getInt("KEY_BOOK_TYPE", 0);
                // The values read here stay in place because requestFamousReading only replaces
                // them when source isn't 1.
                requestFamousReading();
            } else {
                requestFamousReading();
            }
        } else {
            requestFamousReading();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views must be bound before initComponentValue uses them; registering with EventBus here
        // pairs with the unregister in onDestroy.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stroke_order);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        initComponentValue();
        initComponentEvent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        studyTimer.release();
        // Dropping pending runnables stops the delayed restart, show and post-audio steps from
        // running against a destroyed page.
        if (delayHandler != null) {
            delayHandler.removeCallbacksAndMessages(null);
        }
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }
        if (animHandler != null) {
            animHandler.removeCallbacksAndMessages(null);
        }
        // AudioPlayer is a shared instance, so it is stopped and released here rather than left
        // playing for the next screen.
        AudioPlayer.getInstance().stop();
        AudioPlayer.getInstance().release();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Reloads only when a section is already set and a different one is chosen; the first section
     * always comes from the catalog response.
     */
    public void onEventMainThread(SectionSelectEvent event) {
        if (event != null && event.section != null) {
            if (currentSection != null && event.section.se_id != currentSection.se_id) {
                currentSection = event.section;
                showSectionTitle(currentSection);
                loadSection(currentSection.se_id);
            }
        }
    }

    @Override
    public void onFailure(Request2 request, String error) {
        toast(error);
        hideLoadingDialog();
    }

    @Override
    protected void onPause() {
        super.onPause();
        studyTimer.pause();
        // resumed gates playStrokeAudio, so stroke sounds don't start while the page is in the
        // background.
        resumed = false;
        if (audioPlayer != null) {
            audioPlayer.stop();
        }
        // Stores the section, possibly null, so that reopening the page can restore it when it
        // belongs to the first unit of the catalog.
        PreferenceUtil.put(LAST_UNIT_WHEN_LEAVE_SO, currentSection);
    }

    private boolean resumed;

    @Override
    protected void onResume() {
        super.onResume();
        studyTimer.resume();
        resumed = true;
    }

    @Override
    public void onSuccess(Request2 request, AbsResult result) {
        // A failed result only hides the loading dialog and shows the server message; each request
        // code below casts its own response type.
        if (result.getR()) {
            switch (request.getRequestCode()) {
                case 651:// 写字课程
                    hideLoadingDialog();
                    StrokeOrderWriteCourseEntity entity = (StrokeOrderWriteCourseEntity) result.getT();
                    if (entity != null) {
                        // Cached under the stroke name, so openStrokeCourse can skip the request
                        // next time for the same name.
                        PreferenceUtil.put(getWriteCourseCacheKey(entity.stroke_name), entity);
                        openWriteCourse(entity);
                    } else {
                        toast("暂无课程信息");
                    }
                    break;
                case 649: // 单元汉字列表
                    hideLoadingDialog();
                    List<StrokeOrderUnitCharEntity> list = (List<StrokeOrderUnitCharEntity>) result.getT();
                    showUnitChars(list);
                    break;
                case 433:// 课文目录
                    // Only the first unit is used. With no units the loading dialog just closes;
                    // with no sections it closes too, and for source 1 with volume 1 the empty
                    // view is shown.
                    RspFamousReading entity2 = ChineseCourseEntityChange.getRspFamousReading((List) result.getT());
                    famousReading = entity2;
                    if (entity2 == null || entity2.unit_list == null || entity2.unit_list.isEmpty()) {
                        hideLoadingDialog();
                        return;
                    }
                    FamousReadingLevle1Item currentUnit = entity2.unit_list.get(0);
                    if (currentUnit == null || currentUnit.section_list == null || currentUnit.section_list.isEmpty()) {
                        hideLoadingDialog();
                        if (source == 1 && volume == 1) {
                            fl_empty.setVisibility(View.VISIBLE);
                        }
                        return;
                    }
                    // 优先从缓存中读取section，针对用户上次退出笔顺课之后再进入的场景，保证反显和用户的选择一致
                    FamousReadingLevle2Item section = PreferenceUtil.get(LAST_UNIT_WHEN_LEAVE_SO, null);
                    // The saved section is reused only if its unit id matches the first unit's id;
                    // otherwise the first section of that unit is shown.
                    if (section != null && section.se_unit_id == currentUnit.unit_id) {
                        currentSection = section;
                    } else {
                        currentSection = currentUnit.section_list.get(0);
                    }
                    // On this path loadSection closes the loading dialog. sectionId is also the
                    // value sent by the strip statistic.
                    sectionId = currentSection.se_id;
                    showSectionTitle(currentSection);
                    loadSection(currentSection.se_id);
                    break;
                case 623:// 通过汉字查词条
                    hideLoadingDialog();
                    WordInfoChineseEntity entity1 = (WordInfoChineseEntity) result.getT();
                    if (entity1 != null) {
                        DictionarySearchChineseResultActivity.start(mContext, entity1);
                    }
                    break;
                case 674:    // 作业提交
                    hideLoadingDialog();
                    HomeworkSubmitResultEntity result1 = (HomeworkSubmitResultEntity) result.getT();
                    // Posts HomeworkDoneEvent with type 2 so subscribers elsewhere learn that the
                    // submission succeeded.
                    HomeworkDoneEvent event = new HomeworkDoneEvent();
                    event.type = 2;
                    EventBus.getDefault().post(event);
                    break;
            }
        } else {
            hideLoadingDialog();
            toast(result.getMsg());
        }
    }

    /**
     * 使用下载的json文件播放笔顺动画
     */
    private void showStrokeAnimation() {
        hideLoadingDialog();
        // All steps run inside one try, so an unreadable JSON file or bad data only prints the
        // exception instead of ending the page.
        try {
            StrokeOrderEntity order = strokeOrder;
            if (order != null && order.stroke_list != null && !order.stroke_list.isEmpty()) {
                // Gives each real stroke a flag of text plus index, such as 大0, 大1, 大2, so
                // highlightStrokeAt can tell strokes apart and not announce the same one twice.
                // Placeholders added later get no flag.
                for (int i = 0; i < strokeOrder.stroke_list.size(); i++) {
                    strokeOrder.stroke_list.get(i).stroke_flag = strokeOrder.text + i;
                }
            }
            // Stops the previous character's animation before the new JSON is loaded.
            lottieAnimationView.cancelAnimation();
            currentStrokeFlag = "";
            String json = DensityUtil2.readFile(wordJsonPath(strokeOrder.text));
            animationJson = json;
            lottieAnimationView.setAnimationFromJson(json);
            lottieAnimationView.setRepeatMode(ValueAnimator.RESTART);
            lottieAnimationView.setRepeatCount(ValueAnimator.INFINITE);
            // Pins the animation to frame 0, so it waits on the first frame while the pinyin audio
            // plays.
            lottieAnimationView.setMinAndMaxFrame(0, 0);
            // With pinyin, its audio plays first and playerCallback later releases the animation;
            // without pinyin the animation starts at once.
            if (strokeOrder != null
                    && strokeOrder.pinyin != null && !strokeOrder.pinyin.isEmpty()) {
                audioPlayer.stop();
                audioStopped = false;
                audioPaused = false;
                btFayin.setBackgroundResource(R.drawable.stroke_order_fayin_icon);
                btFayin.setText(getString(R.string.stroke_resume_audio));
                audioPlayer.play(strokeOrder.pinyin.get(0).audio_url, playerCallback, audioPlayer.getDuration());
            } else {
                lottieAnimationView.setMinAndMaxFrame(0, Integer.MAX_VALUE);
                lottieAnimationView.playAnimation();
            }
            displayStrokes.clear();
            if (strokeOrder != null && strokeOrder.stroke_list != null && !strokeOrder.stroke_list.isEmpty()) {
                // originalStrokes is filled before padding, so it keeps the real order and only
                // real strokes.
                originalStrokes.clear();
                originalStrokes.addAll(strokeOrder.stroke_list);

                // 平板使用4列
                if (DensityUtil2.isPad(getApplicationContext())) {
                    // 横向排列的时候一行4个或者3个，根据偶数行和奇数行交换掉笔顺字段
                    int placeHolder = 4 - strokeOrder.stroke_list.size() % 4;
                    // Pads to a multiple of 4 columns; a count already divisible by 4 gives
                    // placeHolder 4, which is skipped. Example: 6 strokes give 6 % 4 = 2, so 2
                    // placeholders are added and there are 8 cells.
                    if (placeHolder > 0 && placeHolder < 4) {
                        for (int i = 0; i < placeHolder; i++) {
                            StrokeOrderEntity.StrokeListBean bean = new StrokeOrderEntity.StrokeListBean();
                            bean.isUseful = StrokeOrderEntity.StrokeListBean.IS_USEFUL;
                            strokeOrder.stroke_list.add(bean);
                        }
                    }
                    // Rows with index 1, 3 and so on are reversed by swapping their outer pair and
                    // inner pair, so the grid reads as a snake. With 8 cells, i = 4 swaps 4 with 7
                    // and 5 with 6, so the second row shows items 7, 6, 5, 4.
                    for (int i = 0; i < strokeOrder.stroke_list.size(); i++) {
                        // 如果是偶数行
                        if (i / 4 % 2 == 1) {
                            if (i % 4 == 0) {
                                Collections.swap(strokeOrder.stroke_list, i, i + 3);
                                Collections.swap(strokeOrder.stroke_list, i + 1, i + 2);
                            }
                        }
                    }
                } else {
                    // 横向排列的时候一行4个或者3个，根据偶数行和奇数行交换掉笔顺字段
                    // 此处填充到三个，因为是手机屏幕，占位笔顺会占满一整行
                    int placeHolder = 3 - strokeOrder.stroke_list.size() % 3;
                    // The phone grid has 3 columns. Example: 7 strokes give 7 % 3 = 1, so 2
                    // placeholders are added and there are 9 cells.
                    if (placeHolder > 0 && placeHolder < 3) {
                        for (int i = 0; i < placeHolder; i++) {
                            StrokeOrderEntity.StrokeListBean bean = new StrokeOrderEntity.StrokeListBean();
                            bean.isUseful = StrokeOrderEntity.StrokeListBean.IS_USEFUL;
                            strokeOrder.stroke_list.add(bean);
                        }
                    }
                    // Swapping only the ends reverses a 3-cell row. With 9 cells, i = 3 swaps 3
                    // with 5, while rows 0 and 2 keep their order.
                    for (int i = 0; i < strokeOrder.stroke_list.size(); i++) {
                        // 如果是偶数行
                        if (i / 3 % 2 == 1) {
                            if (i % 3 == 0) {
                                Collections.swap(strokeOrder.stroke_list, i, i + 2);
                            }
                        }
                    }
                }
                // displayStrokes now holds the padded, snake-ordered list whose positions match
                // the views added below.
                displayStrokes.addAll(strokeOrder.stroke_list);
            }
            flexBoxLayout.removeAllViews();
            FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            for (int i = 0; i < displayStrokes.size(); i++) {
                StrokeOrderEntity.StrokeListBean bean = displayStrokes.get(i);
                StrokeItemView itemView = (StrokeItemView) getLayoutInflater().inflate(R.layout.stroke_order_item_diy, null);
                itemView.setLayoutParams(params);
                // Each cell gets the whole list and its own index; tapping a stroke opens that
                // stroke's writing course.
                itemView.bindStroke(i, displayStrokes, new StrokeItemView.OnStrokeClickListener() {
                    @Override
                    public void onStrokeClick(String strokeName) {
                        openStrokeCourse(strokeName);
                    }
                });
                // 如果是占位数据，就不渲染动画
                if (TextUtils.isEmpty(bean.isUseful)) {
                    itemView.initAnimation(animationJson, bean, new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator valueAnimator) {
                            // When a cell's listener fires, it looks up the next stroke in real
                            // order and plays that cell. An index of 0 means the order wrapped
                            // around, so every cell is reset first and the sequence restarts from
                            // the first stroke.
                            int index = findNextStrokeIndex(bean.end_frame);
                            if (index == 0) {
                                int count = flexBoxLayout.getChildCount();
                                for (int j = 0; j < count; j++) {
                                    StrokeItemView siv = (StrokeItemView) flexBoxLayout.getChildAt(j);
                                    siv.resetAnimation();
                                }
                            }
                            StrokeItemView siv = (StrokeItemView) flexBoxLayout.getChildAt(index);
                            siv.playAnimation();
                        }
                    });
                } else {
                    itemView.setVisibility(View.INVISIBLE);
                }
                flexBoxLayout.addView(itemView);
            }
            // Starts the chain on the first cell once layout has run, and removes the listener so
            // this happens only once. Cell 0 is always the first real stroke because row 0 is
            // never reversed.
            flexBoxLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    flexBoxLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    StrokeItemView siv = (StrokeItemView) flexBoxLayout.getChildAt(0);
                    siv.playAnimation();
                }
            });

            // 打印预览的笔顺显示
            setupPrintView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports the click, then opens the writing course for a stroke name, either from the cache
     * or, on a miss, through request 651, whose response opens it in onSuccess. An empty name only
     * shows a toast.
     */
    private void openStrokeCourse(String strokeName) {

        try {
            if (strokeOrder != null) {
                if (strokeOrder.pinyin != null && !strokeOrder.pinyin.isEmpty()) {
                    StatisticsUtil.onStrokeCourseClick(strokeOrder.text, strokeOrder.pinyin.get(0).content, String.valueOf(strokeOrder.pinyin.size()));
                } else {
                    StatisticsUtil.onStrokeCourseClick(strokeOrder.text, "", "");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(strokeName)) {
            toast("暂无笔画信息");
            return;
        }
        // The cache key is built from the name passed in; it only hits if it equals the
        // stroke_name the response was stored under.
        StrokeOrderWriteCourseEntity entity = PreferenceUtil.get(getWriteCourseCacheKey(strokeName), null);
        if (entity != null) {
            openWriteCourse(entity);
        } else {
            showLoadingDialog();
            execute(RequestFactory.create(651, strokeName, SubjectEnum.CHINESE.getSubjectId()), this);
        }
    }

    private void openWriteCourse(StrokeOrderWriteCourseEntity entity) {
        CommonWebViewActivity.start(this, UrlUtils.buildUrl(AppConfig.WRITE_COURSE_URL + entity.stroke_name), true);
    }

    /**
     * 按原始笔顺查找下一笔在展示列表中的索引
     *
     * @param endFrame 当前笔画的结束帧
     * @return 下一笔在展示列表中的索引，找不到时为0
     */
    private int findNextStrokeIndex(int endFrame) {
        // Matches strokes by end_frame, so end frames are expected to be distinct; with duplicates
        // the last match wins because the loop doesn't stop early. Example: real end frames 10,
        // 20, 30 shown unchanged: 20 leads to 30 at index 2, and 30 wraps to 10 at index 0.
        int nextEndFrame = 0;
        for (int i = 0; i < originalStrokes.size(); i++) {
            StrokeOrderEntity.StrokeListBean bean = originalStrokes.get(i);
            if (bean.end_frame == endFrame) {
                // 遍历到最后一个笔顺，下一个就是第一笔
                int index = i == originalStrokes.size() - 1 ? originalStrokes.get(0).end_frame : originalStrokes.get(i + 1).end_frame;
                nextEndFrame = index;
            }
        }
        // If nothing matched above, nextEndFrame stays 0 and this search looks for a cell ending
        // at frame 0; when none exists the result is 0.
        for (int i = 0; i < displayStrokes.size(); i++) {
            if (displayStrokes.get(i).end_frame == nextEndFrame) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Called on every frame after the audio phase. A stroke counts as current for 11 frames, from
     * start_frame through start_frame + 10, so start_frame 40 covers frames 40 to 50. The loop
     * walks the padded, reordered stroke_list, but placeholders have no flag and are skipped.
     */
    private void highlightStrokeAt(int currentFrame) {
        if (strokeOrder == null || strokeOrder.stroke_list == null || strokeOrder.stroke_list.isEmpty()) {
            return;
        }
        for (StrokeOrderEntity.StrokeListBean bean : strokeOrder.stroke_list) {
            // 计算笔顺中显示时间范围(10帧数据)
            if (bean.start_frame <= currentFrame && currentFrame <= bean.start_frame + 10) {

                // 如果当前笔顺没有在播放的就进行处理
                if (bean.stroke_flag != null && !bean.stroke_flag.equals(currentStrokeFlag)) {
                    currentStrokeFlag = bean.stroke_flag;
                    currentStrokeName = bean.stroke_name;
                    currentStrokeAudio = bean.audio_url;
                    if (!TextUtils.isEmpty(currentStrokeName)) {
                        tvCurrentStroke.setText(currentStrokeName);
                        tvCurrentStroke.setVisibility(View.VISIBLE);
                    }
                    if (!TextUtils.isEmpty(currentStrokeAudio)) {
                        playStrokeAudio(currentStrokeAudio);
                    }
                    return;
                }
            }
        }
    }

    /**
     * Shared by the download target, hasLocalJson and the JSON read; for 大 it is the root path
     * followed by /zhlhaijiaoxx/wordjson/大.json.
     */
    private String wordJsonPath(String word) {
        return DensityUtil2.getRootPath() + "/zhlhaijiaoxx/wordjson/" + word + ".json";
    }

    @OnClick({R.id.tv_re_start, R.id.bt_more_mean_when_no, R.id.bt_fayin, R.id.tv_current_stroke, R.id.ib_back, R.id.iv_print,
            R.id.iv_catalog, R.id.tv_current_unit, R.id.iv_re_start, R.id.iv_search, R.id.tv_cancel, R.id.iv_play_pinyin, R.id.bt_more_mean
            , R.id.tv_done, R.id.tv_next})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                finish();
                break;
            // Posts CatalogClickEvent with source 43 to its subscribers.
            case R.id.iv_catalog:
                StatisticsUtil.onCatalogClick();
                CatalogClickEvent two = new CatalogClickEvent();
                two.source = 43;
                EventBus.getDefault().post(two);
                break;
            // Before the pinyin audio ends, a tap skips the audio and starts the animation; after
            // that, taps toggle pause and resume, with audioPaused true meaning the animation is
            // running.
            case R.id.bt_fayin:    // 播放/暂停
                if (!audioStopped) {
                    audioStopped = true;
                    audioPlayer.stop();
                    lottieAnimationView.playAnimation();
                    audioPaused = true;
                    btFayin.setBackgroundResource(R.drawable.stroke_stop_audio);
                    btFayin.setText(getString(R.string.stroke_pause_audio));
                } else {
                    if (audioPaused) {
                        lottieAnimationView.pauseAnimation();
                        audioPaused = false;
                        btFayin.setBackgroundResource(R.drawable.stroke_order_fayin_icon);
                        btFayin.setText(getString(R.string.stroke_resume_audio));
                    } else {
                        lottieAnimationView.resumeAnimation();
                        audioPaused = true;
                        btFayin.setBackgroundResource(R.drawable.stroke_stop_audio);
                        btFayin.setText(getString(R.string.stroke_pause_audio));
                    }
                }
                break;
            // Statistics are wrapped so a failure there still lets the replay run.
            case R.id.iv_re_start:    // 重播
                try {
                    if (strokeOrder != null) {
                        if (strokeOrder.pinyin != null && !strokeOrder.pinyin.isEmpty()) {
                            StatisticsUtil.onReplayClick(strokeOrder.text, strokeOrder.pinyin.get(0).content, String.valueOf(strokeOrder.pinyin.size()));
                        } else {
                            StatisticsUtil.onReplayClick(strokeOrder.text, "", "");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                restartAnimation();
                break;
            case R.id.iv_play_pinyin:
                replayPinyinAudio();
                break;
            case R.id.bt_more_mean:
            case R.id.bt_more_mean_when_no:
                try {
                    if (strokeOrder != null) {
                        if (strokeOrder.pinyin != null && !strokeOrder.pinyin.isEmpty()) {
                            StatisticsUtil.onMoreMeaningClick(strokeOrder.text, strokeOrder.pinyin.get(0).content, String.valueOf(strokeOrder.pinyin.size()));
                        } else {
                            StatisticsUtil.onMoreMeaningClick(strokeOrder.text, "", "");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Without a carried word, the dictionary entry is requested (623); when the page
                // was opened with a single word, it simply closes.
                if (TextUtils.isEmpty(carryWord)) {
                    queryWordInfo();
                } else {
                    finish();
                }
                break;
            // Opens the course of the stroke name most recently shown by highlightStrokeAt.
            case R.id.tv_current_stroke:
                String content = tvCurrentStroke.getText().toString().trim();
                if (!TextUtils.isEmpty(content)) {
                    openStrokeCourse(content);
                }
                break;

            // Passes the whole catalog and the current section to the section picker; a choice
            // there arrives back as SectionSelectEvent.
            case R.id.tv_current_unit:
                StrokeOrderUnitDialog.newInstance(famousReading, currentSection).show(getSupportFragmentManager());
                break;
            // Saves the current strip before search replaces it, so cancel can restore it with its
            // checked item; the scroll is reset so the search bar is seen.
            case R.id.iv_search:
                svView.scrollTo(0, 0);
                tvCurrentUnit.setVisibility(View.GONE);
                PreferenceUtil.put(UNIT_CHAR_ENTITIES, unitChars);
                rlTitle.setVisibility(View.GONE);
                rlSearch.setVisibility(View.VISIBLE);
                searchEdit.requestFocus();
                DensityUtil2.showKeyboard(searchEdit, this);
                break;
            // Restores the strip saved when search opened; the unit label returns only when the
            // strip did not come from a carried list.
            case R.id.tv_cancel:
                showSearchResults(PreferenceUtil.get(UNIT_CHAR_ENTITIES, null));
                if (!fromUnitList) {
                    tvCurrentUnit.setVisibility(View.VISIBLE);
                }
                rlTitle.setVisibility(View.VISIBLE);
                rlSearch.setVisibility(View.GONE);
                searchEdit.clearFocus();
                searchEdit.setText("");
                DensityUtil2.hideKeyboard(this);
                break;
            // Pauses the timer so the spend_time taken from it stays fixed while the submission
            // (674) is sent.
            case R.id.tv_done:
                studyTimer.pause();
                homeworkEntity.spend_time = studyTimer.getSpendTime();
                execute(RequestFactory.create(674, homeworkEntity), this);
                break;
            // Starts the homework pass over from the first character and brings back the Next
            // button.
            case R.id.tv_re_start:
                tvNext.setVisibility(View.VISIBLE);
                llDone.setVisibility(View.GONE);
                currentCharIndex = 0;
                showUnitChar(unitChars.get(currentCharIndex));
                break;
            // At the last character, type_purpose 1 replaces Next with the done and restart bar,
            // and type_purpose 2 relabels the button on the first tap and closes the page on the
            // second. Other cases at the last index do nothing; before the last index, it moves
            // forward one character.
            case R.id.tv_next:
                if (currentCharIndex == unitChars.size() - 1) {
                    if (homeworkEntity != null) {
                        if (homeworkEntity.type_purpose == 1) {    // 展示完成按钮
                            tvNext.setVisibility(View.GONE);
                            llDone.setVisibility(View.VISIBLE);
                            return;
                        } else if (homeworkEntity.type_purpose == 2) {    // 第一次点击显示“完成查看”，再次点击关闭页面
                            if (tvNext.getText().toString().equals(viewDoneLabel)) {
                                finish();
                            }
                            tvNext.setText(viewDoneLabel);
                            return;
                        }
                    }
                } else if (currentCharIndex < unitChars.size() - 1) {
                    showUnitChar(unitChars.get(++currentCharIndex));
                }
                break;
            // Captures the print grid from its drawing cache, compresses it, base64-encodes it and
            // frees the cache. If no bitmap exists yet, the user is told the resources are still
            // being prepared.
            case R.id.iv_print:
                rv_print.setDrawingCacheEnabled(true);
                Bitmap bitmap = rv_print.getDrawingCache();
                String imgB64Str = "";
                if (bitmap != null) {
                    // 压缩图片
                    Bitmap cp = AiPictureUtils.compressBitmapToLimit(bitmap);
                    imgB64Str = CommonUtils.bitmapToBase64(cp);
                }
                rv_print.destroyDrawingCache();

                if (!TextUtils.isEmpty(imgB64Str)) {
                    PrintHelper.printImage(this, imgB64Str, currentUnitChar != null ? currentUnitChar.word : "");

                } else {
                    toast("资源正在准备中");
                }

                break;
        }
    }

    /**
     * Builds a 4-column print grid over the real strokes in real order and gives it the animation
     * JSON with its colour values rewritten.
     */
    private void setupPrintView() {
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        rv_print.setLayoutManager(layoutManager);
        StrokePrintAdapter printAdapter = new StrokePrintAdapter();
        rv_print.setAdapter(printAdapter);
        // Replaces the [0,0,0,1] colour values with [255,255,255,1] before the next line turns
        // [1,0,0,1] into [0,0,0,1]; done in the reverse order, the newly written [0,0,0,1] values
        // would be replaced as well.
        String p = animationJson.replaceAll(",\"k\":\\[0,0,0,1]", ",\"k\":[255,255,255,1]");
        // 将笔画的红色替换为黑色
        String q = p.replaceAll(",\"k\":\\[1,0,0,1]", ",\"k\":[0,0,0,1]");
        printAdapter.setData(originalStrokes, q);

    }

    /**
     * Returns null when there is no entity or no pinyin, which showWordStrokes treats as empty
     * text.
     */
    private String getFirstPinyin() {
        if (strokeOrder != null && strokeOrder.pinyin != null && !strokeOrder.pinyin.isEmpty()) {
            return strokeOrder.pinyin.get(0).content;
        }
        return null;
    }

    /**
     * 缓存笔顺实体的key
     */
    private String getEntityCacheKey(String word) {
        // For 大 the key is "大stroke_order_entity_key"; it is written in showWordStrokes and read
        // in showUnitChar.
        return word + "stroke_order_entity_key";
    }

    /**
     * 缓存写字课程的key
     */
    private String getWriteCourseCacheKey(String word) {
        return word + "stroke_order_write_course";
    }

    /**
     * Does nothing without a current character text; the response opens the dictionary result page
     * in onSuccess.
     */
    private void queryWordInfo() {
        if (strokeOrder != null && !TextUtils.isEmpty(strokeOrder.text)) {
            executeLoadingCanStop(RequestFactory.create(623, strokeOrder.text), this);
        }
    }

    /**
     * Plays the first pinyin's audio with no finish callback, so unlike the first playback it
     * doesn't start the animation.
     */
    private void replayPinyinAudio() {
        if (strokeOrder != null && strokeOrder.pinyin != null && !strokeOrder.pinyin.isEmpty()) {
            audioPlayer.stop();
            audioPlayer.play(strokeOrder.pinyin.get(0).audio_url, null, audioPlayer.getDuration());
        }
    }

    /**
     * In the audio phase it acts like pressing bt_fayin. Otherwise it stops the audio, pins the
     * animation to frame 0, clears the flag so the first stroke is announced again, and 300 ms
     * later plays from the start.
     */
    private void restartAnimation() {
        if (!audioStopped) {
            audioStopped = true;
            audioPlayer.stop();
            lottieAnimationView.playAnimation();
            audioPaused = true;
            btFayin.setBackgroundResource(R.drawable.stroke_stop_audio);
            btFayin.setText(getString(R.string.stroke_pause_audio));
        } else {
            audioPlayer.stop();
            currentStrokeFlag = "";
            lottieAnimationView.setMinAndMaxFrame(0, 0);
            // 延迟300毫秒后从头播放
            delayHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    lottieAnimationView.setMinAndMaxFrame(0, Integer.MAX_VALUE);
                    lottieAnimationView.playAnimation();
                    audioPaused = true;
                    btFayin.setBackgroundResource(R.drawable.stroke_stop_audio);
                    btFayin.setText(getString(R.string.stroke_pause_audio));
                }
            }, 300);
        }
    }

    /**
     * 播放笔画音频，本地已下载时播放本地文件
     */
    private void playStrokeAudio(String audioUrl) {
        // Skipped while the page is paused. The local path is the one loadWordStrokes downloads
        // to, so once that download has finished, the file is played instead of the URL.
        if (!TextUtils.isEmpty(audioUrl) && resumed && audioPlayer != null) {
            audioPlayer.stop();
            if (FileUtils.exists(DownloadManager2.buildFilePath(2, 0L, audioUrl))) {
                audioPlayer.play(DownloadManager2.buildFilePath(2, 0L, audioUrl), null, 0);
            } else {
                audioPlayer.play(audioUrl, null, 0);
            }
        }
    }

    /**
     * 展示笔顺课内容，本地已有json文件时直接播放，否则先下载
     */
    private void showWordStrokes() {
        // Fills the pinyin line and switches every view to the animated layout, which
        // applyStrokeEntity would otherwise have hidden.
        if (strokeOrder == null || TextUtils.isEmpty(strokeOrder.text)) {
            return;
        }
        if (!TextUtils.isEmpty(getFirstPinyin())) {
            tvShowPinyin.setText("[" + getFirstPinyin() + "]");
        } else {
            tvShowPinyin.setText("");
        }
        ivPlayPinyin.setVisibility(View.VISIBLE);
        tvShowPinyin.setVisibility(View.VISIBLE);
        llPinyinInfo.setVisibility(View.VISIBLE);
        llBottomStrokeInfo.setVisibility(View.VISIBLE);
        btMoreMeanWhenNo.setVisibility(View.INVISIBLE);
        btFayin.setVisibility(View.VISIBLE);
        btMoreMean.setVisibility(View.VISIBLE);
        flNoAnimation.setVisibility(View.INVISIBLE);
        flLottie.setVisibility(View.VISIBLE);

        tvStrokeCount.setText(String.format(getString(R.string.stroke_order_count), strokeOrder.text, String.valueOf(strokeOrder.stroke_num)));
        // Caches the entity by character so showUnitChar can skip request 650 next time.
        PreferenceUtil.put(getEntityCacheKey(strokeOrder.text), strokeOrder);
        // The presence of the JSON file decides between playing now and downloading first; both
        // paths end in showStrokeAnimation.
        if (hasLocalJson(strokeOrder.text)) {
            showStrokeAnimation();
        } else {
            downloadAnimation();
        }
    }

    private void downloadAnimation() {
        // The download is written to wordJsonPath, so a finished file is found by hasLocalJson on
        // later visits.
        FileDownloader.setup(this);
        FileDownloader.getImpl().create(strokeOrder.animation_url).setPath(wordJsonPath(strokeOrder.text)).setListener(new FileDownloadListener() {
            @Override
            protected void completed(BaseDownloadTask task) {
                showStrokeAnimation();
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                // On failure the animation is not shown; the loading dialog is closed and a retry
                // message is shown.
                hideLoadingDialog();
                toast("下载失败，请稍后重试");
            }

            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {

            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

            }

            @Override
            protected void warn(BaseDownloadTask task) {

            }
        }).start();
    }

    /**
     * Checks only whether the file exists; an empty word returns false so that no path is built
     * from it.
     */
    private boolean hasLocalJson(String word) {
        if (TextUtils.isEmpty(word)) {
            return false;
        }
        File f = new File(wordJsonPath(word));
        return f.exists();
    }

    /**
     * 展示笔顺
     */
    private void showUnitChar(StrokeOrderUnitCharEntity entity) {
        // currentUnitChar is set even for a null or empty entry, and printing reads its word.
        currentUnitChar = entity;
        tvCurrentStroke.setVisibility(View.INVISIBLE);
        if (entity == null || TextUtils.isEmpty(entity.word)) {
            return;
        }
        // 如果本地已有可以直接展示，没有就去下载
        StrokeOrderEntity entity1 = PreferenceUtil.get(getEntityCacheKey(entity.word), null);
        // A cached entity skips the network and goes straight to the animated view.
        if (entity1 != null) {
            this.strokeOrder = entity1;
            showWordStrokes();
        } else {
            showLoadingDialog();
            // 重新请求的时候先请求音频和动画地址，再展示笔顺+下载文件
            loadWordStrokes(entity);
        }
    }

    /**
     * 加载汉字笔顺
     */
    private void loadWordStrokes(final StrokeOrderUnitCharEntity entity) {
        // 如果没有查到可用的笔顺动画，展示无动画相关内容
        RequestCallback callback = new RequestCallback() {
            @Override
            public void onFailure(Request2 request, String error) {
                hideLoadingDialog();
                toast(error);
            }

            @Override
            public void onSuccess(Request2 request, AbsResult result) {
                List<StrokeOrderEntity> strokeOrderList = (List<StrokeOrderEntity>) result.getT();
                if (strokeOrderList != null && strokeOrderList.size() > 0) {
                    strokeOrder = strokeOrderList.get(0);
                    FileDownloader.setup(StrokeOrderActivity.this);
                    // Only data with strokes and an animation URL goes to the animated view; any
                    // other entity, or none at all, gets the static no-animation layout.
                    if (strokeOrder != null && strokeOrder.stroke_list != null && !strokeOrder.stroke_list.isEmpty()
                            && !TextUtils.isEmpty(strokeOrder.animation_url)) {
                        // 下载笔画音频
                        for (StrokeOrderEntity.StrokeListBean bean : strokeOrder.stroke_list) {
                            // Queues each stroke audio that is not already on disk at the path
                            // playStrokeAudio checks.
                            String audioUrl = bean.audio_url;
                            if (!TextUtils.isEmpty(audioUrl) && !FileUtils.exists(DownloadManager2.buildFilePath(2, 0L, audioUrl))) {
                                FileDownloader.getImpl().create(audioUrl).setPath(DownloadManager2.buildFilePath(2, 0L,
                                        audioUrl)).setCallbackProgressTimes(0).setListener(downloadListener).asInQueueTask().enqueue();
                            }
                        }
                        // Starts the queued downloads in parallel (isSerial false) with the no-op
                        // listener.
                        FileDownloader.getImpl().start(downloadListener, false);
                        // Shows the character after 500 ms without waiting for the audio
                        // downloads; stroke audio plays from the URL until its file exists.
                        animHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showWordStrokes();
                            }
                        }, 500);

                    } else {
                        applyStrokeEntity(strokeOrder);
                    }
                } else {
                    applyStrokeEntity(null);
                }
            }

            // Switches to the static layout that shows only the character. With no entity it
            // creates one holding just the text, so more-meaning and statistics still have a
            // character; the pinyin then comes from the strip entry's pronun, with no play button.
            private void applyStrokeEntity(StrokeOrderEntity strokeEntity) {
                // 如果资源不存在，展示无法展示笔顺
                hideLoadingDialog();
                lottieAnimationView.cancelAnimation();
                tvCurrentStroke.setVisibility(View.INVISIBLE);
                llPinyinInfo.setVisibility(View.INVISIBLE);
                llBottomStrokeInfo.setVisibility(View.GONE);
                btMoreMeanWhenNo.setVisibility(View.VISIBLE);
                btFayin.setVisibility(View.INVISIBLE);
                btMoreMean.setVisibility(View.INVISIBLE);
                flNoAnimation.setVisibility(View.VISIBLE);
                flLottie.setVisibility(View.GONE);
                if (strokeEntity == null) {
                    tvNoAnimation.setText(entity.word);
                    strokeOrder = new StrokeOrderEntity();
                    strokeOrder.text = entity.word;
                    if (!TextUtils.isEmpty(entity.pronun)) {
                        llPinyinInfo.setVisibility(View.VISIBLE);
                        tvShowPinyin.setVisibility(View.VISIBLE);
                        tvShowPinyin.setText("[" + entity.pronun + "]");
                        ivPlayPinyin.setVisibility(View.GONE);
                    }
                } else {
                    tvNoAnimation.setText(strokeEntity.text);
                    if (strokeEntity.pinyin != null && strokeEntity.pinyin.size() > 0) {
                        StrokeOrderEntity.PinyinBean bean = strokeEntity.pinyin.get(0);
                        if (bean != null) {
                            llPinyinInfo.setVisibility(View.VISIBLE);
                            tvShowPinyin.setVisibility(View.VISIBLE);
                            tvShowPinyin.setText("[" + bean.content + "]");
                            if (!TextUtils.isEmpty(bean.audio_url)) {
                                ivPlayPinyin.setVisibility(View.VISIBLE);
                            } else {
                                ivPlayPinyin.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            }
        };
        // Request 650 takes a list of words; only the tapped one is sent, and only the first
        // result is used.
        List<String> strList = new ArrayList<>();
        strList.add(entity.word);
        execute(RequestFactory.create(650, SubjectEnum.CHINESE.getSubjectId(), strList), callback);
    }

    /**
     * 加载课程的生字
     */
    private void loadSection(int sectionId) {
        // Collects the write_list of every section whose se_id matches, across all units, copying
        // id, word, pronun and type. An unmatched id yields an empty list and the empty view.
        List<StrokeOrderUnitCharEntity> unitChars = new ArrayList<>();
        if (famousReading != null && famousReading.unit_list.size() > 0) {
            for (int i = 0; i < famousReading.unit_list.size(); i++) {
                for (int j = 0; j < famousReading.unit_list.get(i).section_list.size(); j++) {
                    FamousReadingLevle2Item tmp = famousReading.unit_list.get(i).section_list.get(j);
                    if (tmp.se_id == sectionId) {
                        for (int k = 0; k < tmp.write_list.size(); k++) {
                            FamousReadingLevle2Item.WriteListBean w = tmp.write_list.get(k);
                            StrokeOrderUnitCharEntity entity = new StrokeOrderUnitCharEntity();
                            entity.id = w.id;
                            entity.word = w.word;
                            entity.pronun = w.pronun;
                            entity.type = w.type;
                            unitChars.add(entity);
                        }
                    }
                }
            }
        }
        showUnitChars(unitChars);
        hideLoadingDialog();
    }

    /**
     * 展示筛选出来的生字
     */
    private void showUnitChars(List<StrokeOrderUnitCharEntity> list) {
        // Replaces the strip in place. Outside homework the first entry is checked and the list
        // redrawn; in homework mode the strip is hidden and no check is set. The first character
        // is then shown and currentCharIndex is reset.
        if (list != null && list.size() > 0) {
            fl_empty.setVisibility(View.GONE);
            unitChars.clear();
            unitChars.addAll(list);
            if (homeworkEntity == null) {
                list.get(0).isChecked = true;
                unitCharAdapter.notifyDataSetChanged();
            }
            currentCharIndex = 0;
            showUnitChar(list.get(0));

            if (!statsReported) {
                try {
                    statsReported = true;
                    StatisticsUtil.onUnitCharsShow(String.valueOf(sectionId), list.get(0).word);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        } else {
            // An empty or null list leaves the old strip and character in place and only shows the
            // empty view.
            fl_empty.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 恢复展示搜索前缓存的生字
     */
    private void showSearchResults(List<StrokeOrderUnitCharEntity> list) {
        // Redisplays the first checked entry; if none is checked, the strip updates but the
        // character on screen stays.
        if (list != null && list.size() > 0) {
            fl_empty.setVisibility(View.GONE);
            unitChars.clear();
            unitChars.addAll(list);
            unitCharAdapter.notifyDataSetChanged();
            for (StrokeOrderUnitCharEntity entity : unitChars) {
                if (entity.isChecked) {
                    showUnitChar(entity);
                    break;
                }
            }

        } else {
            toast("该单元下暂无汉字");
            fl_empty.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 展示当前课程Unit标签
     */
    private void showSectionTitle(FamousReadingLevle2Item sectionItem) {
        // The section is also kept as the label's tag alongside its formatted name.
        tvCurrentUnit.setText(String.format(getString(R.string.stroke_order_current_unit), sectionItem.se_name));
        tvCurrentUnit.setTag(sectionItem);
    }

    /**
     * 获取课本信息并请求课文目录
     */
    private void requestFamousReading() {
        showLoadingDialog();
        // Unless source is 1, the catalog parameters come from the stored Chinese book info,
        // overwriting any earlier values.
        if (source != 1) {
            NewUserBookInfoEntity bookInfo = OwnApplicationLike.getBook(SubjectEnum.CHINESE.getSubjectId());
            gradeId = bookInfo.grade_id;
            volume = bookInfo.volume;
            editionId = bookInfo.edition_id;
            bookType = bookInfo.book_type;
        }
        // Request 433 sends grade, volume, edition, subject, a fixed 1 and book type; its response
        // is handled in onSuccess.
        execute(RequestFactory.create(433, gradeId, volume, editionId, SubjectEnum.CHINESE.getSubjectId(), 1, bookType), this);
    }

    // 收到结束事件时关闭页面
    public void onEventMainThread(FinishEvent2 event) {
        if (!isFinishing()) {
            finish();
        }
    }

    /**
     * Each event replaces any showing course dialog with a new one. It is shown unless
     * suppressGradeDialog was set by a locked-course click, and the flag is then cleared, so only
     * one event is suppressed.
     */
    public void onEventMainThread(CourseListEvent event) {
        List<CourseItemEntity> courseItemEntityList = event.courseList;
        if (gradeCourseDialog != null && gradeCourseDialog.getDialog() != null && gradeCourseDialog.getDialog().isShowing()) {
            gradeCourseDialog.dismissAllowingStateLoss();
        }

        gradeCourseDialog = GradeCourseDialog.newInstance(courseItemEntityList, SubjectEnum.CHINESE.getSubjectId());
        if (!suppressGradeDialog) {
            gradeCourseDialog.show(getSupportFragmentManager());
        }


        suppressGradeDialog = false;

        gradeCourseDialog.setOnCourseClickListener(new GradeCourseDialog.OnCourseClickListener() {
            @Override
            public void onCourseClick(CourseItemEntity course) {
                // 课程已解锁或在开放时间内时发送选课事件，否则弹出提示
                if (course.lock == 1 || PeriodChecker.isAvailable(course.period)) {
                    CourseSelectEvent selectEvent = new CourseSelectEvent();
                    selectEvent.course = course;
                    selectEvent.source = 43;
                    EventBus.getDefault().post(selectEvent);
                } else {
                    suppressGradeDialog = true;
                    Activity activity = AppManager.getInstance().currentActivity();
                    if (activity instanceof CoursewareActivity) {
                        ConfirmDialog.show(activity,
                                false, "语文同步学",
                                course.period);
                    } else {
                        ConfirmDialog.show(mContext,
                                false, "语文同步学",
                                course.period);
                    }
                }

                if (gradeCourseDialog != null) {
                    gradeCourseDialog.dismissAllowingStateLoss();
                }
            }
        });
    }

    /**
     * 外部refresh数据
     */
    public void refresh(ArrayList<String> units) {
        // A null list is treated as empty. It filters like the "unit" launch, but it also hides
        // the empty view and records the raw count for the task trigger.
        if (units == null) {
            units = new ArrayList<>();
        }
        if (units.size() > 0) {
            fl_empty.setVisibility(View.GONE);
            unitCharCount = units.size();
            fromUnitList = true;
            tvCurrentUnit.setVisibility(View.INVISIBLE);

            List<StrokeOrderUnitCharEntity> unitCharEntities = new ArrayList<>();
            for (int i = 0; i < units.size(); i++) {
                if (DensityUtil2.isChineseText(units.get(i))) {
                    StrokeOrderUnitCharEntity entity = new StrokeOrderUnitCharEntity();
                    entity.word = units.get(i);
                    unitCharEntities.add(entity);
                }
            }
            showUnitChars(unitCharEntities);
        } else {
            fl_empty.setVisibility(View.VISIBLE);
        }

    }
}
