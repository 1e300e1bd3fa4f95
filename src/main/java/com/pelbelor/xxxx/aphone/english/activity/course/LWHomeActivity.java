/*
 * Shows a dictation home screen for one subject. It lists catalog rows for the user's current book
 * and starts dictation practice on one tapped row or on up to three checked rows. The subject id
 * from the starting intent picks the path: English loads unit lists with request code 191, and
 * Chinese loads a two-level catalog with request code 433, which onSuccess flattens into the same
 * CourseCatalogEntity rows. Successful responses refill the shared catalogList, which the adapter,
 * click handler, scroll listener and multi-choose code all read by position. Starting a lesson
 * hands the chosen rows to LWStartActivity, then queues downloads for word audio that is not yet
 * stored locally.
 */
package com.pelbelor.xxxx.aphone.english.activity.course;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.chinese.entity.ChineseCourseEntityChange;
import com.pelbelor.xxxx.aphone.chinese.entity.FamousReadingLevle1Item;
import com.pelbelor.xxxx.aphone.chinese.entity.FamousReadingLevle2Item;
import com.pelbelor.xxxx.aphone.chinese.entity.RspFamousReading;
import com.pelbelor.xxxx.aphone.common.activity.BaseStatisticsActivity;
import com.pelbelor.xxxx.aphone.data.PeriodChecker;
import com.pelbelor.xxxx.aphone.dialog.LWGradeVolumeDialog;
import com.pelbelor.xxxx.aphone.download.DownloadManager2;
import com.pelbelor.xxxx.aphone.english.adapter.LwHomeListAdapter;
import com.pelbelor.xxxx.aphone.english.entity.course.CourseCatalogEntity;
import com.pelbelor.xxxx.aphone.english.entity.course.UnitListEntity;
import com.pelbelor.xxxx.aphone.entity.HomeworkPicSingleton;
import com.pelbelor.xxxx.aphone.entity.LWDataSingleton;
import com.pelbelor.xxxx.aphone.entity.NewUserBookInfoEntity;
import com.pelbelor.xxxx.aphone.entity.ReciteWordEntity;
import com.pelbelor.xxxx.aphone.entity.ResourceFileEn;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.ui.RequestLoadingView;
import com.pelbelor.xxxx.aphone.util.DensityUtil2;
import com.pelbelor.xxxx.aphone.util.FileUtils;
import com.pelbelor.xxxx.aphone.util.ResourceDownloader;
import com.pelbelor.xxxx.aphone.util.StatisticsUtil;
import com.pelbelor.xxxx.aphone.util.constant.Constants;

import java.util.ArrayList;
import java.util.List;

import zhl.common.base.BaseActivity;
import zhl.common.request.AbsResult;
import zhl.common.request.RequestCallback;
import zhl.common.request.Request2;
import zhl.common.request.RequestFactory;
import zhl.common.utils.PreferenceUtil;

/**
 * Acts as the RequestCallback for its own requests, so both catalog loads report to onSuccess and
 * onFailure. initComponentValue must run after ButterKnife.bind because it reads the bound views.
 */
public class LWHomeActivity extends BaseStatisticsActivity implements RequestCallback {
    /**
     * 科目id
     */
    public static final String SUBJECT_ID_KEY = "SUBJECT_ID_KEY";

    /**
     * Views injected by ButterKnife.bind in onCreate; they stay null until that call, so nothing
     * that reads them may run earlier.
     */
    @BindView(R.id.tv_back) TextView tvBack;
    @BindView(R.id.tv_title) TextView tvTitle;
    @BindView(R.id.tv_multi_choose) TextView tvMultiChoose;
    @BindView(R.id.rv_list) RecyclerView rvList;

    /**
     * Sticky header above the list showing the unit name of the first visible row; made visible
     * for Chinese and left invisible for English.
     */
    @BindView(R.id.tv_group_name) TextView tvGroupName;
    @BindView(R.id.rl_group_name) RelativeLayout rlGroupName;

    @BindView(R.id.rl_title) RelativeLayout rlTitle;

    /**
     * Opens the grade/volume dialog and shows the selected book's name.
     */
    @BindView(R.id.tv_grade_volume) TextView tvGradeVolume;
    @BindView(R.id.tv_play) TextView tvPlay;
    /**
     * Bottom bar holding the play button, visible only while multi-choose mode is on.
     */
    @BindView(R.id.rl_play) RelativeLayout rlPlay;

    /**
     * Shows the loading, error or data state over the list; its retry listener is replaced on
     * every load, so a retry repeats the latest kind of request.
     */
    @BindView(R.id.rl_loading) RequestLoadingView mRlLoading;

    /**
     * 上次请求单元列表的请求
     */
    private Request2 currentRequest;

    /**
     * Created in initComponentValue only when a subject id was passed; the other methods that
     * touch it depend on that setup.
     */
    private LwHomeListAdapter listAdapter;

    /**
     * Book selection sent with both catalog requests. All four start from
     * OwnApplicationLike.getBook, and the grade dialog later replaces only gradeId and volume.
     */
    private int gradeId;
    private int volume;
    private int editionId;
    private int bookType;
    //是否是多选状态
    private boolean multiChooseMode;

    /**
     * Last English response; rows are taken only from its first course_info entry.
     */
    private UnitListEntity unitList;
    private List<ReciteWordEntity> reciteWords = new ArrayList<>();

    /**
     * Rows the adapter displays and that clicks index into. The same list object is kept and
     * refilled on each response, so adapter positions map straight onto it.
     */
    private ArrayList<CourseCatalogEntity> catalogList = new ArrayList<>();
    /**
     * Replaced by OwnApplicationLike.getBook for English or Chinese; for any other subject the
     * empty default's fields feed the grade label.
     */
    private NewUserBookInfoEntity bookInfo = new NewUserBookInfoEntity();
    // 默认10 语文是1
    private int pageSize = 10;
    /**
     * Stays -1 when the intent lacks SUBJECT_ID_KEY, and in that case initComponentValue sets
     * nothing up.
     */
    private int subjectId = -1;

    /**
     * Number of rows checked in multi-choose mode; the click handler keeps it in step with the
     * isChecked flags and caps it at 3.
     */
    private int checkedCount = 0;
    private LinearLayoutManager layoutManager;
    private int itemWidth; // 名著导读view的宽度
    /**
     * Audio files queued by the latest startLesson call; the list is cleared at the start of each
     * call.
     */
    private List<ResourceFileEn> resourceFiles = new ArrayList<>();

    /**
     * 退出多选模式
     */
    private void exitMultiChoose(){
        tvMultiChoose.setText(getString(R.string.lw_multi_choose_yes));
        multiChooseMode = false;
        // Unchecks every row so the next multi-choose session starts empty; checkedCount itself is
        // reset when the mode is entered again.
        clearChecked();
        rlPlay.setVisibility(View.GONE);
        // Removes the 80dp bottom padding that was added when the mode was entered.
        rvList.setPadding(0,0,0,0);
        listAdapter.setMultiChoose(multiChooseMode);
        // Every row is redrawn because the adapter's mode changed for all of them.
        listAdapter.notifyDataSetChanged();
    }

    /**
     * 开始所选单元的听写练习
     */
    private void playChecked(){
        // Collects the checked rows in catalogList order, not in the order they were tapped.
        List<CourseCatalogEntity> startList =new ArrayList<>();
        if (catalogList != null && !catalogList.isEmpty()) {
            for (CourseCatalogEntity entity : catalogList) {
                if (entity.isChecked) {
                    startList.add(entity);
                }
            }
        }
        // When nothing is checked, a toast is shown and no lesson starts.
        if (startList.size() <= 0) {
            toast("至少需要选择一个单元");
            return;
        }
        startLesson(startList);
    }

    /**
     * 开始指定位置单元的听写练习
     */
    private void playCatalogAt(int index) {

        // Wraps one row in a single-item list so that single-row and multi-row starts share
        // startLesson.
        if (catalogList != null && !catalogList.isEmpty() && catalogList.get(index) != null) {
            List<CourseCatalogEntity> startList = new ArrayList<>();
            startList.add(catalogList.get(index));
            startLesson(startList);
        }
    }

    /**
     * 请求目录的
     */
    private void loadFamousReading() {
        // Builds a request with code 433, the case onSuccess parses into rows, using the Chinese
        // subject id and the current book fields.
        currentRequest = RequestFactory.create(433, gradeId, volume, editionId, SubjectEnum.CHINESE.getSubjectId(), 1, bookType);
        mRlLoading.setBackgroundColor(getResources().getColor(R.color.question_gray_bg));
        // The retry rebuilds the request from the fields as they are at retry time, so a grade
        // picked after a failure is the one that gets retried.
        mRlLoading.setRetryListener(new RequestLoadingView.RetryListener() {
            @Override
            public void retry() {
                mRlLoading.showLoading("");
                currentRequest = RequestFactory.create(433, gradeId, volume, editionId,
                        SubjectEnum.CHINESE.getSubjectId(), 1, bookType);
                execute(currentRequest, LWHomeActivity.this);
            }
        });
        // The loading state covers the old rows until onSuccess or onFailure replaces it.
        mRlLoading.showLoading("");
        execute(currentRequest, this);
    }

    /**
     * Loads English rows with request code 191 and pageSize, which is 10 for English; onSuccess
     * takes the rows from the first course_info entry.
     */
    private void loadUnitList() {
        currentRequest = RequestFactory.create(191, gradeId, volume, pageSize, editionId, bookType, false);
        mRlLoading.setBackgroundColor(getResources().getColor(R.color.question_gray_bg));
        mRlLoading.setRetryListener(new RequestLoadingView.RetryListener() {
            @Override
            public void retry() {
                mRlLoading.showLoading("");
                currentRequest = RequestFactory.create(191, gradeId, volume, pageSize, editionId, bookType, false);
                execute(currentRequest, LWHomeActivity.this);
            }
        });
        mRlLoading.showLoading("");
        execute(currentRequest, this);
    }


    /**
     * 开始听写练习
     */
    private void startLesson(List<CourseCatalogEntity> startList) {
        // The lesson screen is requested before the audio check below, so it does not wait for
        // missing files to download.
        LWStartActivity.start(this, startList, subjectId);
        //统计
        if (subjectId == SubjectEnum.CHINESE.getSubjectId()) {
            // Statistics record grade, volume and the number of chosen rows; subjects other than
            // Chinese and English record nothing.
            StatisticsUtil.onChineseDictationStart(String.valueOf(gradeId), String.valueOf(volume), startList.size());
        } else if (subjectId == SubjectEnum.ENGLISH.getSubjectId()) {
            StatisticsUtil.onEnglishDictationStart(String.valueOf(gradeId), String.valueOf(volume), startList.size());
        }

        // Queues each word audio URL whose file is absent at the path
        // DownloadManager2.buildFilePath gives for type 2 and id 0L. A URL shared by two missing
        // words is queued twice.
        resourceFiles.clear();
        if (startList != null && !startList.isEmpty()) {
            for (CourseCatalogEntity entity : startList) {
                List<ReciteWordEntity> wordList = entity.word_list;
                if (wordList != null && !wordList.isEmpty()) {
                    for (ReciteWordEntity reciteWordEntity : wordList) {
                        if (!TextUtils.isEmpty(reciteWordEntity.audio_url) && !FileUtils.exists(DownloadManager2.buildFilePath
                                (2, 0L, reciteWordEntity.audio_url))) {
                            // Entry fields match the arguments of the existence check above.
                            ResourceFileEn fileEn = new ResourceFileEn();
                            fileEn.id = 0L;
                            fileEn.type = 2;
                            fileEn.url = reciteWordEntity.audio_url;
                            resourceFiles.add(fileEn);
                        }
                    }
                }
            }

        }
        // A download runs only when at least one file is missing; its listener ignores every
        // event, so no progress or failure is shown here.
        if (resourceFiles != null && !resourceFiles.isEmpty()){
            new ResourceDownloader(1, this, resourceFiles, new ResourceDownloader.DownloadListener() {
                @Override
                public void onDownLoadStart() {

                }

                @Override
                public void onDownLoadFail() {

                }

                @Override
                public void onDownLoadSuccess() {

                }

                @Override
                public void onDownLoadProgressChanged(int progress) {

                }

                @Override
                public void onDownLoadCancel() {

                }
            }).start();
        }

    }

    private boolean isCatalogUnlocked(CourseCatalogEntity item) {
        // Any catalog_lock value other than 1 counts as unlocked, including 0 and negative values.
        return item.catalog_lock != 1;
    }

    private boolean isUnitListEmpty() {
        // Returns false only when the first course_info entry has a non-empty course_catalog_list.
        // A null response, a missing or empty course_info, or an empty first list all count as
        // empty, and later entries are never examined.
        if (unitList != null) {
            if (unitList.course_info != null && unitList.course_info.size() >0 && unitList.course_info.get(0)
                    .course_catalog_list != null &&  unitList.course_info.get(0).course_catalog_list.size() > 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * 清除多选
     */
    private void clearChecked(){
        if (catalogList != null && !catalogList.isEmpty()) {
            for (CourseCatalogEntity entity : catalogList) {
                entity.isChecked = false;
            }
        }
    }

    /**
     * 刷下
     */
    private void refreshAdapterData() {
        // Passes the shared catalogList itself to the adapter, so later changes to catalogList are
        // what the adapter shows after the next notify.
        listAdapter.setNewData(catalogList);
    }


    public static void start(Context context, int subjectId) {
        Intent starter = new Intent(context, LWHomeActivity.class);
        // A context that is not a BaseActivity, such as an application context, gets
        // FLAG_ACTIVITY_NEW_TASK, because Android refuses to start an activity from outside a task
        // without it.
        if (!(context instanceof BaseActivity)) {
            starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        starter.putExtra(SUBJECT_ID_KEY, subjectId);
        context.startActivity(starter);
    }

    @Override
    public void initComponentEvent() {

    }

    @Override
    public void initComponentValue() {
        HomeworkPicSingleton.destroySingleton();
        if(getIntent()!=null){
            subjectId = getIntent().getIntExtra(SUBJECT_ID_KEY, -1);
        }
        // Nothing below runs for a missing subject id, which leaves listAdapter and the list
        // unset.
        if(subjectId != -1){
            if (subjectId == SubjectEnum.ENGLISH.getSubjectId()) {
                StatisticsUtil.onDictationHomeEnter("");
                // English asks for 10 rows per page and hides the group header, since only the
                // Chinese scroll listener updates that header.
                pageSize = 10;
                tvTitle.setText(getString(R.string.lw_title_en));
                rlGroupName.setVisibility(View.INVISIBLE);
                bookInfo = OwnApplicationLike.getBook(SubjectEnum.ENGLISH.getSubjectId());
                gradeId = bookInfo.grade_id;
                volume = bookInfo.volume;
                editionId = bookInfo.edition_id;
                bookType = bookInfo.book_type;
                // 请求数据
                loadUnitList();

            } else if (subjectId == SubjectEnum.CHINESE.getSubjectId()) {
                StatisticsUtil.onDictationHomeEnter("");
                // Chinese sets pageSize to 1, although only loadUnitList reads pageSize.
                pageSize = 1;
                tvTitle.setText(getString(R.string.lw_title_cn));
                rlGroupName.setVisibility(View.VISIBLE);
                bookInfo = OwnApplicationLike.getBook(SubjectEnum.CHINESE.getSubjectId());
                gradeId = bookInfo.grade_id;
                volume = bookInfo.volume;
                editionId = bookInfo.edition_id;
                bookType = bookInfo.book_type;
                // Subtracts 40dp twice and 43dp five times from the screen width, then splits the
                // rest in four. For example, a 1080px screen at density 3 gives (1080 - 120 - 120
                // - 645) / 4 = 195 / 4 = 48 with integer division.
                itemWidth = (DensityUtil2.getScreenWidth(this)
                        - DensityUtil2.dip2px(this, 40.0F) - DensityUtil2.dip2px(this, 40.0F)
                        - DensityUtil2.dip2px(this, 43.0F) * 5) / 4;
                loadFamousReading();
            }
            // The label starts from bookInfo; the dialog callback rewrites it after each new
            // choice.
            tvGradeVolume.setText(Constants.getGradeVolumeName(bookInfo.grade_id, bookInfo.volume));
            // The adapter is created while multiChooseMode is still false and is updated through
            // setMultiChoose whenever the mode toggles.
            listAdapter = new LwHomeListAdapter(subjectId, multiChooseMode, itemWidth, R.layout.lw_list_item_layout);
            layoutManager = new LinearLayoutManager(context);
            layoutManager.setOrientation(RecyclerView.VERTICAL);
            rvList.setLayoutManager(layoutManager);
            rvList.setAdapter(listAdapter);
            listAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // position indexes catalogList directly, which holds because the adapter was
                    // given this same list.
                    CourseCatalogEntity item = catalogList.get(position);
                    if (multiChooseMode){
                        // Unchecking a row always frees a slot, with no lock or period check.
                        if (item.isChecked) {
                            checkedCount--;
                            item.isChecked = false;
                        } else {
                            // Rows that isCatalogUnlocked reports as unlocked must also pass
                            // PeriodChecker.check before they can be checked. Rows with
                            // catalog_lock 1 skip that check and are limited only by the count.
                            if (isCatalogUnlocked(catalogList.get(position))) {
                                String pageType = "";
                                if (subjectId == SubjectEnum.ENGLISH.getSubjectId()) {
                                    pageType = "";
                                }

                                if (PeriodChecker.check(context, item.lock, item.period, subjectId, pageType)) {
                                    // Caps the selection at three: with checkedCount at 3, a tap
                                    // only shows a toast and the row stays unchecked.
                                    if (checkedCount >= 3) {
                                        toast("最多可以选择三个单元");
                                    } else {
                                        checkedCount++;
                                        catalogList.get(position).isChecked =true;
                                    }
                                }
                            } else {
                                if (checkedCount >= 3) {
                                    toast("最多可以选择三个单元");
                                } else {
                                    checkedCount++;
                                    catalogList.get(position).isChecked =true;
                                }
                            }

                        }

                        // Only the tapped row is redrawn, whether or not its state changed.
                        listAdapter.notifyItemChanged(position);

                    } else{
                        // Outside multi-choose mode a tap starts that single row, under the same
                        // PeriodChecker rule used for checking.
                        if (isCatalogUnlocked(item)) {
                            String pageType = "";
                            if (subjectId == SubjectEnum.ENGLISH.getSubjectId()) {
                                pageType = "";
                            }

                            if (PeriodChecker.check(context, item.lock, item.period, subjectId, pageType)) {
                                playCatalogAt(position);
                            }
                        } else {
                            playCatalogAt(position);
                        }
                    }
                }
            });
            // Only the Chinese list gets the scroll listener that drives the group header.
            if (subjectId == SubjectEnum.CHINESE.getSubjectId()) {
                rvList.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                        // While the list moves, the header and multi-choose button get opaque
                        // backgrounds; once the list is idle they switch back to transparent.
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            rlGroupName.setBackgroundColor(ContextCompat.getColor(LWHomeActivity.this, R.color.transparent));
                            tvMultiChoose.setBackground(ContextCompat.getDrawable(LWHomeActivity.this, R.drawable
                                    .lw_more_choose_bt_bg));
                        } else {
                            rlGroupName.setBackgroundColor(ContextCompat.getColor(LWHomeActivity.this, R.color.white));
                            tvMultiChoose.setBackground(ContextCompat.getDrawable(LWHomeActivity.this, R.drawable
                                    .lw_more_choose_bt_scroll_bg));

                        }
                    }

                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        if (catalogList!=null && catalogList.size() > 0) {
                            int firstVisibleItemPosition;
                            // findFirstVisibleItemPosition returns RecyclerView.NO_POSITION (-1)
                            // when nothing is laid out, so any value below 1 is treated as row 0
                            // before catalogList is indexed.
                            if (layoutManager.findFirstVisibleItemPosition() > 0) {
                                firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                            } else {
                                firstVisibleItemPosition = 0;
                            }
                            tvGroupName.setText(catalogList.get(firstVisibleItemPosition).unit_name);
                        }
                    }
                });
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set and ButterKnife bound before initComponentValue runs, because it
        // reads the bound views.
        setContentView(R.layout.activity_lw_write_home_layout);
        ButterKnife.bind(this);
        initComponentValue();
        initComponentEvent();
    }
    @Override
    protected void onDestroy() {
        // For a card-VIP user, KEY_CARD_VIP_TAG is set back to 0 when the screen is destroyed.
        if (PeriodChecker.isCardVip(this)) {
            PreferenceUtil.putInt(this, "KEY_CARD_VIP_TAG", 0);
        }
        super.onDestroy();
    }

    @Override
    public void onFailure(Request2 request, String message) {
        // A failed request replaces the loading state with the message, and the retry listener set
        // by the last load repeats that load.
        hideLoadingDialog();
        mRlLoading.showError(message);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent that arrives while multi-choose mode is on exits the mode. Its extras are
        // not read, so the subject stays the same.
        try {
            // 在多选的情况下，取消多选
            if (multiChooseMode){
                exitMultiChoose();
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onPause() {
        super.onPause();
        // Saves the current grade and volume, including any choice made in the grade dialog, to
        // LWDataSingleton whenever the screen pauses.
        LWDataSingleton.getInstance().grade = gradeId;
        LWDataSingleton.getInstance().volume = volume;
    }

    @Override
    public void onSuccess(Request2 request, AbsResult result) {
        // Results are parsed only when getR() is true; otherwise a fixed message is shown.
        if (result != null && result.getR()) {
            switch (request.getRequestCode()) {

                // 名著导读
                case 433:
                    // ChineseCourseEntityChange converts the raw list. catalogList is cleared even
                    // when the conversion returns null, so a payload that cannot be converted ends
                    // in the empty branch below.
                    List firstRes = (List) result.getT();
                    RspFamousReading famousReading = ChineseCourseEntityChange.getRspFamousReading(firstRes);
                    catalogList.clear();
                    if (famousReading != null) {
                        if (famousReading.unit_list !=null && !famousReading.unit_list.isEmpty()) {
                            // 遍历解析数据
                            for (FamousReadingLevle1Item item : famousReading.unit_list) {
                                // 一级目录真正收到目录里面
                                if (item.section_list != null && !item.section_list.isEmpty()) {
                                    // Flattens the two-level tree into rows. Every section becomes
                                    // one row carrying its parent's unit_id, unit_mid, unit_name
                                    // and unit_num, so 2 units with 3 and 2 sections give 5 rows;
                                    // a unit without sections adds none.
                                    for (FamousReadingLevle2Item levle2Item : item.section_list) {
                                        CourseCatalogEntity itemEntity = new CourseCatalogEntity();
                                        // 获取一级目录
                                        itemEntity.unit_id = item.unit_id;
                                        itemEntity.unit_mid = item.unit_mid;
                                        itemEntity.unit_name = item.unit_name;
                                        itemEntity.unit_num = item.unit_num;
                                        // 然后设置其他
                                        itemEntity.catalog_id = levle2Item.se_id;
                                        // The section name goes into catalog_en_text and its count
                                        // into word_count, reusing fields of the English row type.
                                        itemEntity.catalog_en_text = levle2Item.se_name;
                                        itemEntity.word_count = levle2Item.count;
                                        itemEntity.catalog_lock = levle2Item.catalog_lock;
                                        //一个生词本整体
                                        List<ReciteWordEntity> word_list = new ArrayList<>();
                                        // 单个生词
                                        if (levle2Item.write_list != null && !levle2Item.write_list.isEmpty()) {
                                            // 遍历生词本下面的生词
                                            for (FamousReadingLevle2Item.WriteListBean writeListBean : levle2Item
                                                    .write_list) {
                                                // one生词
                                                ReciteWordEntity oneWord = new ReciteWordEntity();
                                                // Chinese word fields map onto the English-named
                                                // ones: word to english_text, pronun to chinese_text
                                                // and exvoice to audio_url. audio_url is the field
                                                // startLesson checks for downloads.
                                                oneWord.english_text = writeListBean.word;
                                                oneWord.chinese_text = writeListBean.pronun;
                                                oneWord.audio_url = writeListBean.exvoice;
                                                oneWord.material_id = writeListBean.id;
                                                oneWord.if_collect = writeListBean.if_collect;
                                                // 添加到整体
                                                word_list.add(oneWord);
                                            }

                                            // Assigned only when the section has words;
                                            // startLesson skips a null or empty word list.
                                            itemEntity.word_list = word_list;
                                        }

                                        catalogList.add(itemEntity);
                                    }
                                }


                            }
                        }

                    }
                    // With rows, the header starts at the first row's unit name; with none, the
                    // adapter is emptied and the empty-catalog message is shown.
                    if (catalogList != null && !catalogList.isEmpty()) {
                        refreshAdapterData();
                        tvGroupName.setText(catalogList.get(0).unit_name);
                        mRlLoading.showData(catalogList, "当前所选教材目录暂无听写内容，可切换后重试");
                    } else {
                        listAdapter.setNewData(null);
                        mRlLoading.showError("当前所选教材目录暂无听写内容，可切换后重试");
                    }
                    break;

                case 191:
                    // Here result.getT() is cast to UnitListEntity, whereas the 433 branch treats
                    // it as a raw List.
                    unitList = (UnitListEntity) result.getT();
                    if (!isUnitListEmpty()) {
                        catalogList.clear();
                        catalogList.addAll(unitList.course_info.get(0).course_catalog_list);
                        refreshAdapterData();
                        mRlLoading.showData(catalogList, "当前所选教材目录暂无听写内容，可切换后重试");
                    } else {
                        // catalogList is cleared here too, so rows from an earlier book can no
                        // longer be tapped or played.
                        catalogList.clear();
                        listAdapter.setNewData(null);
                        mRlLoading.showError("当前所选教材目录暂无听写内容，可切换后重试");
                    }
                    break;
                default:
                    break;
            }

        } else {
            hideLoadingDialog();
            mRlLoading.showError("内容正在开发中,敬请期待");
        }
    }

    @OnClick({R.id.tv_back, R.id.tv_grade_volume, R.id.tv_multi_choose, R.id.tv_play})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            //返回
            case R.id.tv_back:
                finish();
                break;
                // 选择年级教材
            case R.id.tv_grade_volume:
                // The dialog opens at the current grade and volume. A selection changes only
                // gradeId and volume, while editionId and bookType keep their initial values, and
                // then the subject's catalog is reloaded.
                LWGradeVolumeDialog.newInstance(subjectId, gradeId, volume, new LWGradeVolumeDialog.GradeVolumeListener() {
                    @Override
                    public void onGradeVolumeSelected(int grade, int volume) {
                        gradeId = grade;
                        // Qualified with LWHomeActivity.this because the callback parameter named
                        // volume hides the field.
                        LWHomeActivity.this.volume = volume;
                        tvGradeVolume.setText(Constants.getGradeVolumeName(grade, volume));
                        if (subjectId == SubjectEnum.ENGLISH.getSubjectId()) {
                            loadUnitList();
                        } else if (subjectId == SubjectEnum.CHINESE.getSubjectId()){
                            // 请求数据
                            loadFamousReading();
                        }
                    }
                }).show(getSupportFragmentManager());
                break;
            // 多选单元
            case R.id.tv_multi_choose:
                // The same button toggles the mode: tapping it while multi-choose mode is on exits
                // the mode and returns early.
                if (multiChooseMode){
                    exitMultiChoose();
                    return;
                }

                tvMultiChoose.setText(getString(R.string.lw_multi_choose_no));
                // The count restarts at zero to match the rows that exitMultiChoose unchecked.
                checkedCount = 0;
                rlPlay.setVisibility(View.VISIBLE);
                multiChooseMode = true;
                // Adds 80dp of bottom padding while the play bar is visible; exitMultiChoose
                // removes it again.
                rvList.setPadding(0,0,0, DensityUtil2.dip2px(this,80.0F));

                listAdapter.setMultiChoose(multiChooseMode);
                listAdapter.notifyDataSetChanged();
                break;
            // 开始多选听写
            case R.id.tv_play:
                // Starts dictation for every checked row, or shows a toast if none is checked.
                playChecked();

                break;
            default:
                break;
        }
    }
}
