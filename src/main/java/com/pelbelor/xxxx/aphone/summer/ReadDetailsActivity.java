/*
 * Shows one book passed in the launching intent, with its title, grade, hot count and rounded
 * cover, above a paged list of reading results for that book. Results are fetched with a cursor
 * pair: lastId, the id of the last loaded item, plus a page counter. Both are reset to 0 by
 * pull-to-refresh and by retry. SmartRefreshLayout drives refresh and load-more, and
 * RequestLoadingView covers the loading, error and empty states. Scrolling cross-fades two title
 * bars, and the activity's pause, stop and destroy events are passed on to the list adapter.
 */
package com.pelbelor.xxxx.aphone.summer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.airbnb.lottie.LottieAnimationView;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.summer.adapter.ReadDetailsListAdapter;
import com.pelbelor.xxxx.aphone.summer.dialog.ReadChooseArticleDialog;
import com.pelbelor.xxxx.aphone.summer.entity.ReadingBookResultEntity;
import com.pelbelor.xxxx.aphone.summer.entity.SimpleReadingBookEntity;
import com.pelbelor.xxxx.aphone.ui.RequestLoadingView;
import com.pelbelor.xxxx.aphone.util.DensityUtil2;
import com.pelbelor.xxxx.aphone.util.StatisticsUtil;
import com.pelbelor.xxxx.aphone.util.constant.Constants;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.List;

import zhl.common.base.BaseActivity;
import zhl.common.request.AbsResult;
import zhl.common.request.Request2;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;

public class ReadDetailsActivity extends BaseActivity {
    @BindView(R.id.nsv)
    NestedScrollView nsv;
    @BindView(R.id.fl_title_blue)
    FrameLayout flTitleBlue;
    @BindView(R.id.fl_title_white)
    FrameLayout flTitleWhite;

    @BindView(R.id.tv_hint)
    TextView tvHint;
    @BindView(R.id.rv_read_details)
    RecyclerView rvReadDetails;
    @BindView(R.id.smartRefreshLayout)
    SmartRefreshLayout smartRefreshLayout;
    @BindView(R.id.iv_bg)
    ImageView ivBg;
    @BindView(R.id.iv_icon)
    ImageView ivIcon;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_book_name)
    TextView tvBookName;
    @BindView(R.id.iv_book_bg)
    ImageView ivBookBg;
    @BindView(R.id.tv_go_read)
    TextView tvGoRead;
    @BindView(R.id.iv_book)
    ImageView ivBook;
    @BindView(R.id.rl_loading)
    RequestLoadingView rlLoading;
    @BindView(R.id.tv_title_black)
    TextView tvTitleBlack;
    @BindView(R.id.iv_back_black)
    ImageView ivBackBlack;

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
    @BindView(R.id.tv_fire)
    TextView tvFire;

    private ReadDetailsListAdapter detailsAdapter;

    /**
     * 0 means the next reply replaces the list and ends a refresh rather than a load-more.
     */
    private int page;
    /**
     * Id of the last item loaded so far, sent with each request as the paging cursor.
     */
    private int lastId = 0;

    private void initView() {
        // Shown as "name(grade)", with the grade name looked up from book.grade_id.
        tvBookName.setText(book.book_name + "(" + Constants.getGradeName(book.grade_id) + ")");
        String heart=book.hot+"";
        // Counts above 100000 are shown in units of ten thousand using integer division, so 123456
        // becomes "12万+". Exactly 100000 is still shown in full.
        if (book.hot>100000){
            heart=book.hot/10000+"万+";
        }
        tvFire.setText(heart);
        // Cover corners are rounded by 10dp converted to pixels, and a default book image is shown
        // until the cover loads.
        RequestOptions options = RequestOptions
                //圆角
                .bitmapTransform(new RoundedCorners(DensityUtil2.dip2px(context, 10)))
                .placeholder(R.drawable.ic_read_default_book)
                ;
        Glide.with(context).asBitmap().load(book.cover_image_url).apply(options).into(ivBook);

        rvReadDetails.setLayoutManager(new LinearLayoutManager(context));
        detailsAdapter = new ReadDetailsListAdapter(context);
        rvReadDetails.setAdapter(detailsAdapter);
        rlLoading.setRetryListener(new RequestLoadingView.RetryListener() {
            @Override
            public void retry() {
                rlLoading.showLoading("正在加载数据，请稍候...");
                page = 0;
                lastId = 0;
                loadBookList();
            }
        });
        rlLoading.setBackgroundColor(getResources().getColor(R.color.color_FFFFFF));
        // The loading view is shown before the first request is sent from onCreate.
        rlLoading.showLoading("正在加载数据，请稍候...");
        smartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                page = 0;
                lastId = 0;
                loadBookList();
            }

            // Load-more keeps lastId and only raises page, so the server continues after the last
            // loaded item.
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                page++;
                loadBookList();
            }
        });
    }

    public static void start(Context c, SimpleReadingBookEntity entity) {
        Intent intent = new Intent(c, ReadDetailsActivity.class);
        intent.putExtra("SimpleReadingBook", entity);
        // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK; a
        // BaseActivity context launches in its own task.
        if (!(c instanceof BaseActivity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        StatisticsUtil.trackOpenReadBook(entity.book_id,entity.book_name);
        c.startActivity(intent);
    }

    /**
     * Fixed at 12 here; every request in this screen asks for this many items.
     */
    private static int pageSize = 12;

    private void loadBookList() {
        // Sends the book id, the lastId cursor, the page and the page size. These values are read
        // when the request is built, not when the reply arrives.
        execute(RequestFactory.create(713, book.book_id, lastId, page, pageSize), new RequestCallback() {
            @Override
            public void onFailure(Request2 request, String message) {
                // A failed first load shows the error view with retry. A failed later load only
                // marks the footer as failed and stops the load-more animation.
                if (page == 0) {
                    rlLoading.showError();
                    detailsAdapter.setNewData(null);
                    smartRefreshLayout.finishRefresh();
                } else {
                    detailsAdapter.loadMoreFail();
                    smartRefreshLayout.finishLoadMore();
                }
            }

            @Override
            public void onSuccess(Request2 request, AbsResult result) {
                List<ReadingBookResultEntity> listPage = (List<ReadingBookResultEntity>) result.getT();
                if (listPage != null && listPage.size() > 0) {
                    // Moves the cursor to the newest item; for example, ids 40, 41, 42 give lastId
                    // 42 for the next request.
                    lastId = listPage.get(listPage.size() - 1).id;
                    if (page == 0) {
                        detailsAdapter.setNewData(listPage);
                        smartRefreshLayout.finishRefresh();
                    } else {
                        detailsAdapter.addData(listPage);
                        smartRefreshLayout.finishLoadMore();
                    }
                }
                // Only a first-page result toggles the hint and the empty state. The refresh or
                // load-more animation is finished even when the list came back empty.
                if (page == 0) {
                    if (listPage != null && listPage.size() > 0) {
                        rlLoading.hide();
                        tvHint.setVisibility(View.VISIBLE);
                    } else {
                        tvHint.setVisibility(View.INVISIBLE);
                        rlLoading.showEmpty(listPage, "快去做第一个完成朗读的人吧", R.drawable.icon_empty_training);
                    }
                    smartRefreshLayout.finishRefresh();
                } else {
                    smartRefreshLayout.finishLoadMore();
                }
            }
        });
    }

    private SimpleReadingBookEntity book;

    /**
     * book stays null when there is no intent. initView and loadBookList dereference it, so the
     * extra named "SimpleReadingBook" must be present.
     */
    private void readBookFromIntent() {
        if (getIntent() != null) {
            book = (SimpleReadingBookEntity) getIntent().getSerializableExtra("SimpleReadingBook");
        }
    }

    private void setupScrollListener() {
        // Starts with only the blue bar visible, matching the scrollY == 0 state.
        flTitleWhite.setAlpha(0f);
        // Length in pixels over which the two title bars cross-fade.
        int dp192 = DensityUtil2.dip2px(context, 192);
        nsv.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (scrollY == 0) {
                    flTitleBlue.setAlpha(1);
                    flTitleWhite.setAlpha(0);
                    setStatusBarDarkFont(false);
                } else if (scrollY < dp192) {
                    // Fades linearly. If dp192 is 576px, scrollY 288 gives both bars alpha 0.5.
                    // The status-bar font changes only at the two ends, so mid-fade it keeps the
                    // last setting.
                    flTitleBlue.setAlpha(1 - scrollY * 1.0f / dp192);
                    Log.d("HHHH", "onScrollChange: " + scrollY * 1.0f / dp192);
                    flTitleWhite.setAlpha(scrollY * 1.0f / dp192);
                } else {
                    flTitleBlue.setAlpha(0);
                    flTitleWhite.setAlpha(1);
                    setStatusBarDarkFont(true);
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
        setContentView(R.layout.activity_read_details);
        ButterKnife.bind(this);
        // The book must be read first, because the scroll setup, initView and loadBookList all
        // follow and the latter two use it.
        readBookFromIntent();
        setupScrollListener();
        initView();
        page = 0;
        loadBookList();
    }

    @OnClick({R.id.iv_back, R.id.iv_back_black, R.id.tv_go_read})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
            case R.id.iv_back_black:
                finish();
                break;
            case R.id.tv_go_read:
                StatisticsUtil.trackClickGoRead(book.book_id,book.book_name);
                // Opens the article chooser for this book with the Chinese subject id.
                ReadChooseArticleDialog d = ReadChooseArticleDialog.newInstance(book.book_id, SubjectEnum.CHINESE.getSubjectId());
                d.show(getSupportFragmentManager());
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null-guarded because the adapter is only created in initView. The same guard appears in
        // onPause and onStop.
        if (detailsAdapter != null) {
            detailsAdapter.release();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (detailsAdapter != null) {
            // Passes the pause on to the adapter.
            detailsAdapter.pause();
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        if (detailsAdapter != null) {
            // Passes the stop on to the adapter.
            detailsAdapter.stop();
        }

    }
}
