/*
 * Shows one subject's coaching books in a vertical list and reloads the list on pull-to-refresh,
 * on retry and on three EventBus events. The arguments set by newInstance are read in initView.
 * There, allOrCommon chooses what onLoadMoreRequested sends: request 472, built from a selection
 * saved in preferences, or request 471. Both codes come back through onSuccess or onFailure, where
 * pageIndex decides whether the result replaces the list and drives the loading view, or is
 * appended to it. Each reload path sets pageIndex to 0 before it requests, and each answer with a
 * true result flag raises it by one.
 */
package com.pelbelor.xxxx.aphone.common.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.airbnb.lottie.LottieAnimationView;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.adapter.BookTeachAdapter;
import com.pelbelor.xxxx.aphone.common.entity.CoachingBooksEntity;
import com.pelbelor.xxxx.aphone.common.util.BookJumpHelper;
import com.pelbelor.xxxx.aphone.entity.NewUserBookInfoEntity;
import com.pelbelor.xxxx.aphone.personal.entity.UserEntity;
import com.pelbelor.xxxx.aphone.poc.ReaderResult;
import com.pelbelor.xxxx.aphone.summer.entity.GradeVolumeTypeCategoryEntity;
import com.pelbelor.xxxx.aphone.ui.RequestLoadingView;
import com.pelbelor.xxxx.aphone.ui.normal.TextView;
import com.pelbelor.xxxx.aphone.util.StatisticsUtil;

import java.util.List;

import event.BooksRefreshEvent;
import event.CommonBooksChangedEvent;

import de.greenrobot.event.EventBus;

import zhl.common.request.AbsResult;
import zhl.common.request.RequestFactory;
import zhl.common.request.RequestCallback;
import zhl.common.request.Request2;
import zhl.common.utils.PreferenceUtil;

/**
 * Coaching book list of one subject: with allOrCommon 0 the books matching the saved
 * grade / volume selection are requested, otherwise the full list.
 */
public class AssistantCommonAllFragment extends BaseVpFragment implements RequestCallback, BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * Bundle key for the subject id; AssistantListFragment declares the same string.
     */
    public static final String subjectIdKey = "SUBJECT_ID_KEY";
    /**
     * Bundle key for the 0 / 1 mode flag that initView reads back.
     */
    private static  String allOrCommonKey = "ALL_OR_COMMON_KEY";

    @BindView(R.id.rl_loading)
    RequestLoadingView mRlLoadingView;
    private int subjectId;
    /**
     * At 0 the next answer counts as the first page: it replaces the adapter data and updates
     * mRlLoadingView. Raised after each successful answer.
     */
    private int pageIndex = 0;
    /**
     * An answer of exactly this many books keeps load-more open, and any other size ends it.
     */
    public static final int PAGE_SIZE = 20;

    @BindView(R.id.rv)
    RecyclerView rv;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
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

    private BookTeachAdapter adapter;
    private NewUserBookInfoEntity book;
    /**
     * 0 requests the saved grade / volume selection (code 472), and any other value requests the
     * code 471 list; it defaults to 0 when the argument is absent.
     */
    private int allOrCommon;

    /**
     * Both values go into the arguments bundle so they outlive fragment recreation; initView reads
     * them back.
     */
    public static AssistantCommonAllFragment newInstance(int allOrCommon ,int subjectId) {

        Bundle args = new Bundle();
        AssistantCommonAllFragment fragment = new AssistantCommonAllFragment();
        args.putInt(subjectIdKey, subjectId);
        args.putInt(allOrCommonKey ,allOrCommon);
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
        // Registered here and unregistered in onDestroy, so the onEventMainThread handlers below
        // receive events from view setup until destruction.
        EventBus.getDefault().register(this);
        //获取到要请求的科目
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            // -1 when no subject was passed.
            subjectId = bundle.getInt(subjectIdKey, -1);
            allOrCommon = bundle.getInt(allOrCommonKey ,0);
            book = OwnApplicationLike.getBook(subjectId);
        }
        adapter = new BookTeachAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv.setLayoutManager(layoutManager);
        rv.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Reads the clicked item from the adapter's own data, which first-page answers
                // replace and later answers extend.
                CoachingBooksEntity coachingBooksEntity = (CoachingBooksEntity) AssistantCommonAllFragment.this.adapter.getData().get(position);
                StatisticsUtil.trackBookClick(coachingBooksEntity.id);
                StatisticsUtil.trackBookInfoClick(coachingBooksEntity.id+"" ,coachingBooksEntity.name ,coachingBooksEntity.grade_id+"" , coachingBooksEntity.volume+"");
                BookJumpHelper.Companion.jumpToBook(getActivity() ,coachingBooksEntity.id);
            }
        });
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reset before requesting so the answer replaces the list instead of being
                // appended to it.
                pageIndex = 0;
                onLoadMoreRequested();
                // The spinner stops at once; the request outcome is shown through mRlLoadingView
                // and the adapter, not through this layout.
                swipeRefreshLayout.setRefreshing(false);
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
        // First load shows both the inline loading view and the dialog; onSuccess and onFailure
        // hide the dialog.
        mRlLoadingView.showLoading("正在加载数据，请稍候...");
        showLoadingDialog();
        onLoadMoreRequested();

    }



    @Override
    public void onDestroy() {
        // Pairs with the register call in initView.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    /**
     * pageIndex is reset in both modes, but only the allOrCommon 1 list is reloaded for this
     * event.
     */
    public void onEventMainThread(CommonBooksChangedEvent collectEvent) {
        pageIndex = 0;

        if (allOrCommon == 1){
            onLoadMoreRequested();
        }
    }

    @Override
    public void onFailure(Request2 request, String result) {
        hideLoadingDialog();
        toast(result);
        // Only the two book-list codes are handled. On a first-page failure the list is emptied
        // and the error view shown, so old books do not stay visible.
        switch (request.getRequestCode()) {
            case 471:
            case 472:
                if (pageIndex == 0) {
                    mRlLoadingView.showError();
                    adapter.setNewData(null);
                }
                adapter.loadMoreFail();
                break;
        }
    }

    @Override
    public void onLoadMoreRequested() {
        if (allOrCommon == 0){
            UserEntity userInfo = OwnApplicationLike.getUserInfo();
            Gson mGson = new Gson();
            // the user's current book of this subject is the default when no selection was saved
            GradeVolumeTypeCategoryEntity.SelectBean booksBean = new GradeVolumeTypeCategoryEntity.SelectBean();
            // If several books share this subject id, the last match wins. With no match or a null
            // list, the bean keeps its default field values.
            List<NewUserBookInfoEntity> books = userInfo.books;
            if(books != null) {
                for (NewUserBookInfoEntity entity : books) {
                    if (subjectId == entity.subject_id) {
                        booksBean.grade = entity.grade_id;
                        booksBean.volume = entity.volume;
                        booksBean.exercise = entity.exercise_type;
                        booksBean.book_type = entity.book_type;
                        booksBean.edition = entity.edition_id;
                    }
                }
            }
            // The key joins the user id and the subject id; for example user 1001 and subject 3
            // give ...ASSISTANT_SELECT10013. When nothing is stored, the JSON of booksBean is
            // returned and parsed back.
            String json = PreferenceUtil.getString(context, "KEY_GRADE_VOLUME_TYPE_ASSISTANT_SELECT" + userInfo.user_id + subjectId, mGson.toJson(booksBean));
            GradeVolumeTypeCategoryEntity.SelectBean selectBean = mGson.fromJson(json, GradeVolumeTypeCategoryEntity.SelectBean.class);
            // Arguments in order: subject, book type, the constant 1, grade, volume, the constant
            // 0, type, exercise and edition.
            execute(RequestFactory.create(472,subjectId ,selectBean.book_type, 1, selectBean.grade, selectBean.volume, 0, selectBean.type, selectBean.exercise,selectBean.edition), this);
        }else{
            // The full-list request carries only the subject id.
            execute(RequestFactory.create(471 ,subjectId), this);
        }
    }

    @Override
    public void onSuccess(Request2 request, AbsResult data) {
        hideLoadingDialog();
        ReaderResult mReader = (ReaderResult) data;
        // A false result flag is handled like a failure in the else branch below.
        if (mReader.getR()) {
            switch (request.getRequestCode()) {
                case 471:
                case 472:{
                    List<CoachingBooksEntity> bookLists = (List<CoachingBooksEntity>) data.getT();
                    if (bookLists != null && bookLists.size() > 0) {
                        // The first page replaces the data and any later page is appended.
                        if (pageIndex == 0) {
                            adapter.setNewData(bookLists);
                        } else {
                            adapter.addData(bookLists);
                        }
                        // For example, 20 books call loadMoreComplete and keep paging open, while
                        // 7 books call loadMoreEnd(true).
                        if (bookLists.size() == PAGE_SIZE) {
                            adapter.loadMoreComplete();
                        } else {
                            adapter.loadMoreEnd(true);
                        }
                    } else {
                        adapter.loadMoreEnd(true);
                    }

                    // Only the first page controls the loading view: books hide it, and an empty
                    // or null answer shows the empty state and clears the adapter.
                    if (pageIndex == 0) {
                        if (bookLists != null && bookLists.size() > 0) {
                            mRlLoadingView.hide();
                        } else {
                            mRlLoadingView.showEmpty(bookLists, "暂无数据", R.drawable.icon_empty_training);
                            adapter.setNewData(null);
                        }
                    }
                    // Raised even after an empty answer, so a later answer that comes without a
                    // reset is appended.
                    pageIndex++;

                    break;
                }
            }
        } else {
            // Same handling as onFailure, but without the toast.
            switch (request.getRequestCode()) {
                case 471:
                case 472:
                    adapter.loadMoreFail();
                    if (pageIndex == 0) {
                        mRlLoadingView.showError();
                        adapter.setNewData(null);
                    }
                    break;
            }
        }
    }

    @Override
    protected void lazyLoad() {
        super.lazyLoad();
    }

    /**
     * Unlike CommonBooksChangedEvent, this event reloads in either mode.
     */
    public void onEventMainThread(BooksRefreshEvent event) {
        this.pageIndex = 0;
        onLoadMoreRequested();
    }

    /**
     * A posted selection triggers a reload, but onLoadMoreRequested reads the selection from
     * preferences, not from this argument.
     */
    public void onEventMainThread(GradeVolumeTypeCategoryEntity.SelectBean selectBean){
        this.pageIndex = 0;
        onLoadMoreRequested();
    }
}
