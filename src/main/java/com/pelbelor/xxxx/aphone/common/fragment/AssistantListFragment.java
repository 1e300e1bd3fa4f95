/*
 * Lists one subject's collected dictionary words page by page and opens a word's dictionary entry
 * when it is tapped. Paging runs through request 634 with subjectId, pageIndex and PAGE_SIZE. Each
 * answer is appended to the adapter, and pageIndex rises after every successful page. A tap sends
 * request 624 for English or 623 for Chinese, and onSuccess starts the matching result activity. A
 * CollectChangedEvent clears the list and restarts from page 0, and the fragment is registered
 * with EventBus between onAttach and onDetach.
 */
package com.pelbelor.xxxx.aphone.common.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.airbnb.lottie.LottieAnimationView;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.entity.DictionaryCollectEntity;
import com.pelbelor.xxxx.aphone.common.entity.WordInfoChineseEntity;
import com.pelbelor.xxxx.aphone.common.entity.WordInfoEnglishEntity;
import com.pelbelor.xxxx.aphone.english.activity.study.DictionarySearchChineseResultActivity;
import com.pelbelor.xxxx.aphone.english.activity.study.DictionarySearchEnglishResultActivity;
import com.pelbelor.xxxx.aphone.english.adapter.DictionaryCollectListAdapter;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.poc.ReaderResult;
import com.pelbelor.xxxx.aphone.ui.RequestLoadingView;
import com.pelbelor.xxxx.aphone.ui.normal.TextView;
import com.pelbelor.xxxx.aphone.util.StatisticsUtil;

import java.util.ArrayList;
import java.util.List;

import event.CollectChangedEvent;

import de.greenrobot.event.EventBus;

import zhl.common.request.AbsResult;
import zhl.common.request.RequestFactory;
import zhl.common.request.RequestCallback;
import zhl.common.request.Request2;

/**
 * Paged list of the collected dictionary words of one subject.
 */
public class AssistantListFragment extends BaseVpFragment implements RequestCallback, BaseQuickAdapter.RequestLoadMoreListener {
    public static final String subjectIdKey = "SUBJECT_ID_KEY";
    /**
     * -1 means no subject; initView then stops before it builds the adapter.
     */
    private int subjectId = -1;
    /**
     * Sent as the page number in request 634 and raised after each successful page. At 0 it also
     * marks the page that drives the loading view.
     */
    private int pageIndex = 0;
    public static final int PAGE_SIZE = 20;
    @BindView(R.id.rl_loading)
    RequestLoadingView mRlLoadingView;
    @BindView(R.id.rv)
    RecyclerView rvWords;
    @BindView(R.id.tv_tip)
    TextView tvTip;
    @BindView(R.id.tv_retry)
    TextView tvRetry;
    @BindView(R.id.ll_loading)
    LinearLayout llLoading;
    @BindView(R.id.lottieAnimationView)
    LottieAnimationView lottieAnimationView;
    @BindView(R.id.tv_loading)
    TextView tvLoading;
    @BindView(R.id.ll_empty)
    LinearLayout llEmpty;

    /**
     * The same list instance is passed to the adapter constructor, and item clicks index into it
     * by position.
     */
    private List<DictionaryCollectEntity> words;
    private DictionaryCollectListAdapter adapter;

    /**
     * Reports the page under the English or Chinese dictionary name; math and any other subject
     * report nothing.
     */
    private void logSubjectPage() {
        if (subjectId == SubjectEnum.ENGLISH.getSubjectId()) {
            StatisticsUtil.onPageResume("英语", "英语词典", 0);
        } else if (subjectId == SubjectEnum.CHINESE.getSubjectId()) {
            StatisticsUtil.onPageResume("语文", "汉语词典", 0);
        } else if (subjectId == SubjectEnum.MATH.getSubjectId()) {
        }
    }

    /**
     * Stores the subject id in the arguments bundle, which initView reads back.
     */
    public static AssistantListFragment newInstance(int subjectId) {

        Bundle args = new Bundle();
        AssistantListFragment fragment = new AssistantListFragment();
        args.putInt(subjectIdKey, subjectId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_dictionary_collect;
    }

    @Override
    public void initView() {
        unbinder = ButterKnife.bind(this, rootView);

        if (getArguments() != null) {
            subjectId = getArguments().getInt(subjectIdKey, -1);
        }
        // Without a subject, no list, adapter, layout manager or click listener is set up.
        if (subjectId == -1) {
            return;
        }

        words = new ArrayList<>();
        adapter = new DictionaryCollectListAdapter(R.layout.dictionary_collect_item, words, subjectId);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvWords.setLayoutManager(layoutManager);
        rvWords.setAdapter(adapter);
        // The adapter's load-more callbacks call onLoadMoreRequested on this fragment.
        adapter.setOnLoadMoreListener(this, rvWords);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                String trim = words.get(position).word;
                // An empty or null word sends no request, and subjects other than English and
                // Chinese send none either.
                if (!TextUtils.isEmpty(trim)) {
                    if (subjectId == SubjectEnum.ENGLISH.getSubjectId()) {

                        // Lookups use executeWithLoading, while paging uses execute.
                        executeWithLoading(RequestFactory.create(624, trim), AssistantListFragment.this);
                    } else if (subjectId == SubjectEnum.CHINESE.getSubjectId()) {

                        executeWithLoading(RequestFactory.create(623, trim), AssistantListFragment.this);
                    }
                }
            }
        });
    }

    @Override
    public void initData() {
        mRlLoadingView.setRetryListener(new RequestLoadingView.RetryListener() {
            @Override
            public void retry() {
                mRlLoadingView.showLoading("正在加载数据，请稍候...");
                pageIndex = 0;
                onLoadMoreRequested();
            }
        });
        mRlLoadingView.showLoading("正在加载数据，请稍候...");
        showLoadingDialog();
        onLoadMoreRequested();

    }

    @Override
    public void onAttach(Context context) {
        // Registered before super.onAttach and unregistered in onDetach, so events arrive for as
        // long as the fragment is attached.
        EventBus.getDefault().register(this);
        super.onAttach(context);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public void onDetach() {
        EventBus.getDefault().unregister(this);
        super.onDetach();
    }

    /**
     * Clears the shared list and notifies the adapter first, because 634 answers are always
     * appended and would otherwise land after the old words.
     */
    public void onEventMainThread(CollectChangedEvent collectEvent) {
        words.clear();
        adapter.notifyDataSetChanged();
        pageIndex = 0;
        onLoadMoreRequested();
    }

    @Override
    public void onFailure(Request2 request0, String result) {
        hideLoadingDialog();
        toast(result);
        // Only paging failures change the view; lookup failures (623, 624) end with the dialog
        // hidden and the toast shown.
        switch (request0.getRequestCode()) {
            case 634:
                if (pageIndex == 0) {
                    mRlLoadingView.showError();
                }
                adapter.loadMoreFail();
                break;
        }
    }

    @Override
    public void onLoadMoreRequested() {

        // For example, the third call after a reset asks for pageIndex 2 with 20 items.
        execute(RequestFactory.create(634, subjectId, pageIndex, PAGE_SIZE), this);
    }

    @Override
    public void onSuccess(Request2 request0, AbsResult data) {
        hideLoadingDialog();
        ReaderResult mReader = (ReaderResult) data;
        if (mReader.getR()) {
            switch (request0.getRequestCode()) {
                case 623:

                    hideLoadingDialog();
                    WordInfoChineseEntity chinese = (WordInfoChineseEntity) data.getT();
                    if (chinese != null) {

                        DictionarySearchChineseResultActivity.start(context, chinese);
                    }
                    break;
                case 624:

                    hideLoadingDialog();
                    WordInfoEnglishEntity english = (WordInfoEnglishEntity) data.getT();
                    // English opens only when word_info is present, while Chinese only needs a
                    // non-null entity.
                    if (english != null && english.word_info != null) {

                        DictionarySearchEnglishResultActivity.start(context, english);
                    }
                    break;
                case 634:
                    List<DictionaryCollectEntity> userBookLists = (List<DictionaryCollectEntity>) data.getT();
                    if (userBookLists != null && userBookLists.size() > 0) {
                        adapter.addData(userBookLists);
                        // Exactly 20 items leave load-more open; fewer items, or an empty answer,
                        // end it.
                        if (userBookLists.size() == PAGE_SIZE) {
                            adapter.loadMoreComplete();
                        } else {
                            adapter.loadMoreEnd();
                        }
                    } else {
                        adapter.loadMoreEnd();
                    }

                    // Only the first page controls the loading view: it is hidden when words
                    // arrived and shows the empty state otherwise.
                    if (pageIndex == 0) {
                        if (userBookLists != null && userBookLists.size() > 0) {
                            mRlLoadingView.hide();
                        } else {
                            mRlLoadingView.showEmpty(userBookLists, "暂无数据", R.drawable.load_sq_no_collect);
                        }
                    }
                    pageIndex++;

                    break;
            }
        } else {
            // A false result flag on a lookup does nothing beyond hiding the dialog.
            switch (request0.getRequestCode()) {
                case 634:
                    adapter.loadMoreFail();
                    if (pageIndex == 0) {
                        mRlLoadingView.showError();
                    }
                    break;
            }
        }
    }

    @Override
    protected void lazyLoad() {
        super.lazyLoad();
        // Page statistics are reported each time lazyLoad runs.
        logSubjectPage();
    }
}
