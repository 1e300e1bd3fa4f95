/*
 * Lists the videos a user has favorited for one resource and subject. The resource id, subject id
 * and title come from the intent. A missing resource id shows an error and stops before any list
 * or request is set up. Pages are fetched with request code 620 and appended to one shared list.
 * pageIndex advances on every successful response and is used for the next pull-to-load or retry.
 * A FavoriteChangedEvent clears the list and reloads from page 0.
 */
package com.pelbelor.xxxx.aphone.personal.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.airbnb.lottie.LottieAnimationView;
import com.pelbelor.refresh.autoload.PullableListView;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.activity.BaseStatisticsActivity;
import com.pelbelor.xxxx.aphone.english.adapter.AssignmentCollectVideoAdapter;
import com.pelbelor.xxxx.aphone.entity.RspAssignmentCollectVideoEntity;
import com.pelbelor.xxxx.aphone.poc.ReaderResult;
import com.pelbelor.xxxx.aphone.ui.RequestLoadingView;
import com.pelbelor.xxxx.aphone.ui.normal.TextView;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

import event.FavoriteChangedEvent;

import zhl.common.base.BaseActivity;
import zhl.common.request.AbsResult;
import zhl.common.request.Request2;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;

/**
 * 作业中心收藏的视频
 */
public class AssignmentCollectVideoActivity extends BaseStatisticsActivity implements
        RequestCallback, PullableListView.OnLoadListener {
    /**
     * hasMore is true only when a page returns exactly this many items. For example, 200 items
     * means more may follow, while 137 ends the list.
     */
    public static final int PAGE_SIZE = 200;
    private static final String EXTRA_TITLE = "TITLE_KEY";
    private static final String EXTRA_RES_ID = "learning_res_id";
    private static final String EXTRA_SUBJECT_ID = "SUBJECT_ID_KEY";

    @BindView(R.id.ib_back)
    TextView ibBack;
    @BindView(R.id.rl_title)
    RelativeLayout rlTitle;
    @BindView(R.id.plv_videos)
    PullableListView plvVideos;
    @BindView(R.id.rl_loading)
    RequestLoadingView mRlLoadingView;
    @BindView(R.id.tv_loading)
    TextView tvLoading;
    @BindView(R.id.tv_retry)
    TextView tvRetry;
    @BindView(R.id.ll_loading)
    LinearLayout llLoading;
    @BindView(R.id.ll_empty)
    LinearLayout llEmpty;
    @BindView(R.id.tv_tip)
    TextView tvTip;
    @BindView(R.id.lottieAnimationView)
    LottieAnimationView lottieAnimationView;
    @BindView(R.id.tv_title)
    TextView tvTitle;

    /**
     * 收藏视频列表
     */
    private List<RspAssignmentCollectVideoEntity> videoList;
    /**
     * 列表适配器
     */
    private AssignmentCollectVideoAdapter adapter;
    /**
     * Counts the successful responses so far and is sent as the next page number. It starts at 0.
     */
    private int pageIndex;
    private boolean hasMore;
    /**
     * -1 means the extra was absent, and initComponentValue treats that as fatal.
     */
    private int resId = -1;
    private int subjectId = -1;
    private String title;


    /**
     * FLAG_ACTIVITY_NEW_TASK is added only when the caller is not a BaseActivity, because a
     * non-Activity context needs it to start an activity.
     */
    public static void start(Context from, int resId, int subjectId, String title) {
        Intent intent = new Intent(from, AssignmentCollectVideoActivity.class);
        if (!(from instanceof BaseActivity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(EXTRA_RES_ID, resId);
        intent.putExtra(EXTRA_SUBJECT_ID, subjectId);
        intent.putExtra(EXTRA_TITLE, title);
        from.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assignment_collect_video);
        // Registration happens before initComponentValue may return early, so events can arrive
        // while videoList is still null.
        EventBus.getDefault().register(this);
        ButterKnife.bind(this);
        initComponentValue();
        initComponentEvent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(FavoriteChangedEvent event) {
        // videoList stays null when the resource id was missing, and then no adapter exists
        // either.
        if (videoList == null) {
            return;
        }
        videoList.clear();
        adapter.notifyDataSetChanged();
        // Resetting to 0 makes the reload start at the first page, and the response then moves it
        // to 1.
        pageIndex = 0;
        execute(RequestFactory.create(620, subjectId, resId,
                pageIndex, PAGE_SIZE), this);
    }

    @Override
    public void initComponentEvent() {
        plvVideos.setOnLoadListener(this);
        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initComponentValue() {
        if (getIntent() != null) {
            resId = getIntent().getIntExtra(EXTRA_RES_ID, -1);
            subjectId = getIntent().getIntExtra(EXTRA_SUBJECT_ID, -1);
            title = getIntent().getStringExtra(EXTRA_TITLE);
        }
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }
        // Returning here skips creating the list, the adapter and the retry listener, so no
        // request is ever sent.
        if (resId == -1) {
            mRlLoadingView.showError("数据加载失败，请重新进入该页面");
            return;
        }

        videoList = new ArrayList<>();
        adapter = new AssignmentCollectVideoAdapter(videoList, this, subjectId);
        adapter.setResource(resId, title);
        plvVideos.getFooterView().setBackgroundColor(getResources().getColor(R.color.question_gray_bg));
        plvVideos.setAdapter(adapter);
        // Retry reuses pageIndex as it is, because a failed request never advances it.
        mRlLoadingView.setRetryListener(new RequestLoadingView.RetryListener() {
            @Override
            public void retry() {
                mRlLoadingView.showLoading("正在加载数据，请稍候...");
                execute(RequestFactory.create(620, subjectId, resId,
                        pageIndex, PAGE_SIZE), AssignmentCollectVideoActivity.this);
            }
        });
        mRlLoadingView.showLoading("正在加载数据，请稍候...");
        execute(RequestFactory.create(620, subjectId, resId,
                pageIndex, PAGE_SIZE), this);
    }

    @Override
    public void onSuccess(Request2 request, AbsResult result) {
        // If items are already shown, the failure is reported to the list footer with code 1 so
        // existing rows stay visible. Otherwise the full-page error view replaces the list.
        if (!((ReaderResult) result).getR()) {
            if (videoList.size() != 0) {
                plvVideos.finishLoading(1);
            } else {
                mRlLoadingView.showError(result.getMsg());
            }
            return;
        }

        switch (request.getRequestCode()) {
            case 620:
                // pageIndex advances even when the page is null or empty.
                pageIndex++;
                List entities = (List) result.getT();
                if (entities != null) {
                    hasMore = entities.size() == PAGE_SIZE;
                    plvVideos.finishLoading(0);
                    plvVideos.setHasMore(hasMore);
                }

                if (entities != null && entities.size() > 0) {
                    videoList.addAll(entities);
                    adapter.notifyDataSetChanged();
                }
                // The whole accumulated list is passed, not just this page, so the empty-state
                // text depends on all pages loaded so far.
                mRlLoadingView.showData(videoList, "暂无数据");
                break;
        }
    }

    @Override
    public void onFailure(Request2 request, String info) {
        if (videoList.size() != 0) {
            plvVideos.finishLoading(1);
        } else {
            mRlLoadingView.showError(info);
        }
        hideLoadingDialog();
    }

    @Override
    public void onLoad(PullableListView pullableListView) {
        execute(RequestFactory.create(620, subjectId, resId,
                pageIndex, PAGE_SIZE), this);
    }
}
