/*
 * Shows two lists of teaching assistant books, the user's own shelf and a hot recommendation list,
 * both fed by LiveData in BookShelfViewModel. onCreateView inflates the layout, registers with
 * EventBus, builds both lists, attaches observers and then starts both loads. Each observer hides
 * the loading view and toggles its section by list size. Tapping a book records a statistic and
 * opens one of two detail screens chosen by material_source, and the empty placeholder and the
 * "more" button defer to the parent QiaoXueQiaoKaoFragment. A BookShelfRefreshEvent reloads both
 * lists until onDestroyView unregisters.
 */
package com.pelbelor.xxxx.aphone.qiaokao;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.activity.teach.TeachingAssistantDetailActivity;
import com.pelbelor.xxxx.aphone.common.activity.teach.TeachingDigitalAssistantActivity;
import com.pelbelor.xxxx.aphone.databinding.FragmentBookshelfListBinding;
import com.pelbelor.xxxx.aphone.qiaokao.adapter.BookTeachAssAdapter;
import com.pelbelor.xxxx.aphone.qiaokao.entity.MenuInfo;
import com.pelbelor.xxxx.aphone.qiaokao.entity.QKBookInfo;
import com.pelbelor.xxxx.aphone.qiaokao.viewmodel.BookShelfViewModel;
import com.pelbelor.xxxx.aphone.util.AppVersionUtils;
import com.pelbelor.xxxx.aphone.util.StatisticsUtil;

import de.greenrobot.event.EventBus;

import java.util.List;

import events.BookShelfRefreshEvent;

import zhl.common.base.BaseFragment;

/**
 * Title：巧学巧考-书架
 */
public class BookShelfFragment extends BaseFragment {
    private FragmentBookshelfListBinding binding;
    private BookShelfViewModel viewModel;
    private View rootView;
    /**
     * Same adapter type for both lists: one for the user's shelf, one for recommendations.
     */
    private BookTeachAssAdapter myBooksAdapter, recommendAdapter;

    /**
     * Matches on id only; a null or empty list gives false.
     */
    private boolean containsBook(QKBookInfo bookInfo, List<QKBookInfo> books) {
        if (null == books || books.size() == 0) return false;
        for (QKBookInfo other : books) {
            if (bookInfo.id == other.id) {
                return true;
            }
        }
        return false;
    }

    private void loadBookShelf() {
        // The app's version code is passed along with the shelf request.
        viewModel.loadBooks(AppVersionUtils.getVersionCode());
    }

    private void loadRecommendBooks() {
        // The recommendation arguments are supplied by the view model itself.
        viewModel.loadRecommend(viewModel.getRecommendArgs());
    }

    /**
     * Loading is shown once, and whichever list arrives first hides it.
     */
    private void refreshAll() {
        binding.loadingView.rlLoading.showLoading("正在加载数据，请稍候...");
        loadRecommendBooks();
        loadBookShelf();
    }

    /**
     * material_source 1 opens the digital assistant screen with the id; any other value opens the
     * detail screen with id and name.
     */
    private void openBook(QKBookInfo item) {
        if (item.material_source == 1) {
            TeachingDigitalAssistantActivity.Companion.start(getActivity(), item.id);
        } else {
            TeachingAssistantDetailActivity.start(getActivity(), item.id, item.name);
        }
    }

    private void initViewModel() {
        // Scoped to the fragment, so the view model outlives a destroyed and recreated view.
        viewModel = ViewModelProviders.of(this).get(BookShelfViewModel.class);
    }

    private void setupViews() {
        LinearLayoutManager layoutManager1 = new LinearLayoutManager(getContext());
        LinearLayoutManager layoutManager2 = new LinearLayoutManager(getContext());
        binding.rvMy.setLayoutManager(layoutManager1);
        binding.rvRecommend.setLayoutManager(layoutManager2);
        myBooksAdapter = new BookTeachAssAdapter();
        recommendAdapter = new BookTeachAssAdapter();
        binding.rvMy.setAdapter(myBooksAdapter);
        binding.rvRecommend.setAdapter(recommendAdapter);
        binding.llEnmpty.setOnClickListener(view -> {
            openParentPage();
        });
        myBooksAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter quickAdapter, View view, int position) {
                StatisticsUtil.trackBookShelfClick("我的书架");
                // Reads from myBooksAdapter directly, which is the same adapter passed in as
                // quickAdapter.
                QKBookInfo item = (QKBookInfo) myBooksAdapter.getItem(position);
                openBook(item);
            }
        });
        recommendAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter quickAdapter, View view, int position) {
                StatisticsUtil.trackBookShelfClick("热门教辅推荐");
                QKBookInfo item = (QKBookInfo) recommendAdapter.getItem(position);
                openBook(item);
            }
        });
        binding.tvMore.setOnClickListener(view -> {
            openParentPage();
        });
    }

    /**
     * Only the menu id of the bean is kept on the fragment.
     */
    public static BookShelfFragment newInstance(MenuInfo.SecondMenuListBean bean) {
        BookShelfFragment fragment = new BookShelfFragment();
        fragment.setMenuId(bean.id);
        return fragment;
    }

    private void observeData() {
        // Observers are bound to the view's lifecycle and stop when the view is destroyed.
        // list.size() expects the posted list to be non-null.
        viewModel.getBooks(1).observe(getViewLifecycleOwner(), new Observer<List<QKBookInfo>>() {
            @Override
            public void onChanged(List<QKBookInfo> list) {
                binding.loadingView.rlLoading.hide();
                // An empty shelf swaps the list for the clickable placeholder.
                if (list.size() > 0) {
                    binding.rvMy.setVisibility(View.VISIBLE);
                    binding.llEnmpty.setVisibility(View.GONE);
                } else {
                    binding.rvMy.setVisibility(View.GONE);
                    binding.llEnmpty.setVisibility(View.VISIBLE);
                }
                myBooksAdapter.setNewData(list);
            }
        });
        viewModel.recommendBooks.observe(getViewLifecycleOwner(), new Observer<List<QKBookInfo>>() {
            @Override
            public void onChanged(List<QKBookInfo> list) {
                binding.loadingView.rlLoading.hide();
                // The whole recommendation section is hidden when it has no books.
                if (list.size() > 0) {
                    binding.llRecommend.setVisibility(View.VISIBLE);
                } else {
                    binding.llRecommend.setVisibility(View.GONE);
                }
                recommendAdapter.setNewData(list);
            }
        });
    }

    private void openParentPage() {
        // Null when the fragment is not nested; a parent of another type would throw
        // ClassCastException.
        QiaoXueQiaoKaoFragment parentFragment = (QiaoXueQiaoKaoFragment) getParentFragment();
        if (null != parentFragment) {
            parentFragment.showMoreBooks();
        } else {
            toast("暂无数据");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recorded once per fragment creation, not each time its view is rebuilt.
        StatisticsUtil.trackBookShelfOpen();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding =  DataBindingUtil.inflate(inflater, R.layout.fragment_bookshelf_list, container, false);
        rootView = binding.getRoot();
        // Paired with unregister in onDestroyView so each view registers once.
        EventBus.getDefault().register(this);
        // No retry action is offered; a reload comes only from a refresh event or a new view.
        binding.loadingView.rlLoading.setRetryListener(null);
        binding.loadingView.rlLoading.showLoading("正在加载数据，请稍候...");
        initViewModel();
        setupViews();
        // Observers are attached after setupViews because LiveData may deliver a held value at
        // once and the handlers use both adapters.
        observeData();
        refreshAll();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread by EventBus's onEventMainThread convention; it does nothing
     * until the view model exists.
     */
    public void onEventMainThread(BookShelfRefreshEvent event) {
        if (viewModel != null) {
            refreshAll();
        }
    }
}
