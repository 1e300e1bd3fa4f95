/*
 * Shows a two-column grid of reading books for one grade, loaded page by page from the server and
 * refreshed by pull-down, retry, or choosing another grade. The grade comes first from the user's
 * English book and is then overridden by a per-user saved choice, which the grade dialog writes
 * back. Every load goes through loadBookList, which reads the shared page and gradeId fields. Its
 * callbacks snapshot those fields so that a reply to an outdated request is dropped. Tapping a
 * book opens ReadDetailsActivity with that book's entity.
 */
package com.pelbelor.xxxx.aphone.summer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lidroid.xutils.ViewUtils;
import com.airbnb.lottie.LottieAnimationView;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.entity.NewUserBookInfoEntity;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.personal.entity.UserEntity;
import com.pelbelor.xxxx.aphone.summer.adapter.ReadListAdapter;
import com.pelbelor.xxxx.aphone.summer.dialog.SummerChooseGradeDialog;
import com.pelbelor.xxxx.aphone.summer.entity.GradeVolumeTypeCategoryEntity;
import com.pelbelor.xxxx.aphone.summer.entity.SimpleReadingBookEntity;
import com.pelbelor.xxxx.aphone.ui.RequestLoadingView;
import com.pelbelor.xxxx.aphone.util.StatisticsUtil;
import com.pelbelor.xxxx.aphone.util.constant.Constants;

import java.util.List;

import zhl.common.base.BaseActivity;
import zhl.common.request.AbsResult;
import zhl.common.request.Request2;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.utils.PreferenceUtil;

public class ReadActivity extends BaseActivity {
    @BindView(R.id.fl_title)
    FrameLayout flTitle;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.iv_icon)
    ImageView ivIcon;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_grade)
    TextView tvGrade;
    @BindView(R.id.rv_read)
    RecyclerView rvRead;
    @BindView(R.id.rl_loading)
    RequestLoadingView rlLoading;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;

    @BindView(R.id.ll_loading)
    LinearLayout llLoading;
    @BindView(R.id.lottieAnimationView)
    LottieAnimationView lottieAnimationView;
    @BindView(R.id.tv_loading)
    com.pelbelor.xxxx.aphone.ui.normal.TextView tvLoading;
    @BindView(R.id.tv_tip)
    com.pelbelor.xxxx.aphone.ui.normal.TextView tvTip;
    @BindView(R.id.tv_retry)
    com.pelbelor.xxxx.aphone.ui.normal.TextView tvRetry;
    @BindView(R.id.ll_empty)
    LinearLayout llEmpty;

    private ReadListAdapter readListAdapter;

    /**
     * Current user, set in loadUserAndGrade; its user_id also keys the saved grade preference.
     */
    private UserEntity user;

    /**
     * Grade whose books are listed; stays 0 if neither an English book nor a saved preference
     * supplies one.
     */
    private int gradeId = 0;

    /**
     * Zero-based index of the page last requested; 0 means the next reply replaces the list
     * instead of appending to it.
     */
    private int page = 0;

    /**
     * Assumes getUserInfo returns a user, because user.books is read without a null check. The
     * loop does not break, so the grade of the last English book in the list wins.
     */
    private void loadUserAndGrade() {
        user = OwnApplicationLike.getUserInfo();
        GradeVolumeTypeCategoryEntity.SelectBean selectBean = new GradeVolumeTypeCategoryEntity.SelectBean();
        List<NewUserBookInfoEntity> books = user.books;
        if (books != null) {
            for (NewUserBookInfoEntity book : books) {
                if (SubjectEnum.ENGLISH.getSubjectId() == book.subject_id) {
                    gradeId = book.grade_id;
                }
            }
        }
        // A grade saved for this user takes precedence over the book grade, which is only the
        // default. For example, user_id 5 reads the key "KEY_READ_LIST_GRADE_CHOOSE5".
        gradeId = PreferenceUtil.getInt(context, KEY_READ_LIST_GRADE_CHOOSE+user.user_id, gradeId);
    }

    private void initView() {
        tvGrade.setText(Constants.getGradeName(gradeId));
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        rvRead.setLayoutManager(gridLayoutManager);
        readListAdapter = new ReadListAdapter();
        rvRead.setAdapter(readListAdapter);
        // setRefreshing(false) runs right away, not when the reply arrives, so the spinner hides
        // while the page-0 reload is still in flight.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ReadActivity.this.page = 0;
                loadBookList();
                swipeRefreshLayout.setRefreshing(false);
            }
        });
        rlLoading.setRetryListener(new RequestLoadingView.RetryListener() {
            @Override
            public void retry() {
                rlLoading.showLoading("正在加载数据，请稍候...");
                ReadActivity.this.page = 0;
                loadBookList();
            }
        });

        // The page number is raised before the request. On failure, onFailure lowers it again, so
        // the next attempt asks for the same page.
        readListAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                page++;
                loadBookList();
            }
        });
        // Raises the item's local hot count and redraws that row before opening details. The
        // detail screen therefore shows the raised count from the same entity.
        readListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                readListAdapter.getItem(position).hot+=17;
                readListAdapter.notifyItemChanged(position);
                ReadDetailsActivity.start(context,readListAdapter.getItem(position));
            }
        });
    }

    public static void start(Context c) {
        Intent intent = new Intent(c, ReadActivity.class);
        c.startActivity(intent);
        StatisticsUtil.trackOpenReadList();
    }

    /**
     * Static, and overwritten by each loadBookList call with the count just requested. onSuccess
     * compares the result size against it.
     */
    private static int pageSize = 12;

    /**
     * 加载中 --->加载结束 ---有数据--->显示有数据的UI
     * ---无数据--->显示没数据的UI
     * ---加载失败--->显示重试UI
     */
    private void loadBookList() {
        // The first page asks for 16 books and later pages ask for 10 each.
        int loadListNum=10;
        if (page==0){
            loadListNum =16;
        }
        pageSize = loadListNum;
        // Snapshot of the request's page and grade. If the user switches from grade 3 to grade 4
        // while grade 3 is loading, the grade-3 reply finds requestGrade 3 != gradeId 4 and is
        // ignored.
        final int requestPage = page;
        final int requestGrade = gradeId;
        execute(RequestFactory.create(712, gradeId, page, loadListNum), new RequestCallback() {
            @Override
            public void onFailure(Request2 request, String message) {
                if (requestPage != page || requestGrade != gradeId) {
                    return;
                }
                // A failure on the first page shows the error view, whose retry listener reloads
                // page 0. A failure on a later page rolls page back and marks the load-more footer
                // as failed.
                if (page == 0) {
                    rlLoading.showError();
                    readListAdapter.setNewData(null);
                } else {
                    page--;
                    readListAdapter.loadMoreFail();
                }
            }

            @Override
            public void onSuccess(Request2 request, AbsResult result) {
                if (requestPage != page || requestGrade != gradeId) {
                    return;
                }
                List<SimpleReadingBookEntity> listPage = (List<SimpleReadingBookEntity>) result.getT();
                if (listPage != null && listPage.size() > 0) {
                    if (page == 0) {
                        readListAdapter.setNewData(listPage);
                    } else {
                        readListAdapter.addData(listPage);
                    }
                    // A full page means more may follow. A short page ends paging; for example,
                    // asking for 10 and receiving 7 calls loadMoreEnd.
                    if (listPage.size() == pageSize) {
                        readListAdapter.loadMoreComplete();
                    } else {
                        readListAdapter.loadMoreEnd(true);
                    }
                } else {
                    readListAdapter.loadMoreEnd(true);
                }
                // Only a first-page result decides between hiding the loading view and showing the
                // empty state. An empty first page also clears the adapter.
                if (page == 0) {
                    if (listPage!=null&&listPage.size()>0){
                        rlLoading.hide();
                    }else {
                        rlLoading.setBackground(getResources().getDrawable(R.drawable.bg_read_list));
                        tvTip.setTextColor(getResources().getColor(R.color.color_FFFFFF));
                        rlLoading.showEmpty(listPage, "暂无数据", R.drawable.icon_empty_training);
                        readListAdapter.setNewData(null);
                    }
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the flags are in place while the base class's onCreate
        // runs.
        needSetStatusBar = false;
        transparentStatusBar = true;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read);
        ButterKnife.bind(this);
        ViewUtils.inject(this);
        // The grade must be resolved first: initView labels it and loadBookList requests it.
        loadUserAndGrade();
        initView();
        loadBookList();
    }

    /**
     * Prefix only; the user id is appended so each account keeps its own grade choice.
     */
    private static final String KEY_READ_LIST_GRADE_CHOOSE = "KEY_READ_LIST_GRADE_CHOOSE";
    @OnClick({R.id.iv_back, R.id.tv_grade})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_grade:
                // Opens the grade picker for the English subject with the current grade
                // preselected.
                SummerChooseGradeDialog dialog = SummerChooseGradeDialog.newInstance(SubjectEnum.ENGLISH.getSubjectId(), gradeId, 0, false, true,true);
                dialog.show(getSupportFragmentManager());
                dialog.setOnGradeSelectListener(new SummerChooseGradeDialog.GradeSelectListener() {
                    @Override
                    public void onGradeSelected(int grade, int volume) {
                        // A new grade resets paging to 0, so its first reply replaces the old
                        // grade's list.
                        gradeId = grade;
                        tvGrade.setText(Constants.getGradeName(gradeId));
                        page = 0;
                        loadBookList();
                        // Saved per user, so it overrides the book grade on the next launch.
                        PreferenceUtil.putInt(context, KEY_READ_LIST_GRADE_CHOOSE + user.user_id, gradeId);
                    }
                });
                break;
        }
    }
}
