/*
 * Shows a three-column grid of recommended textbooks for the subject, grade, volume and edition of
 * the book it was created with, and keeps exactly one of them selected. newInstance stores that
 * seed book and a tab index, and onCreateView builds the views and sends request 777. onSuccess
 * picks a first selection (same book_id, else the first is_default == 1, else the first item) and
 * fills the adapter. Item clicks move the selection with selectOnly. Each response and each click
 * calls onDataChange on the host, which must be a BookSelectActivity implementing
 * OnDataChangeListener. The host reads the result back through getCurrentBook and
 * validateSelection.
 */
package com.pelbelor.xxxx.aphone.qiaokao;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.GridLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.databinding.FragmentBookSelectListBinding;
import com.pelbelor.xxxx.aphone.entity.BookRecordEntity;
import com.pelbelor.xxxx.aphone.entity.RecommendBookEntity;
import com.pelbelor.xxxx.aphone.entity.ReqRecommendBookEntity;
import com.pelbelor.xxxx.aphone.qiaokao.adapter.TabBookSelectAdapter;
import com.pelbelor.xxxx.aphone.ui.RequestLoadingView;
import com.pelbelor.xxxx.aphone.util.constant.Constants;
import com.pelbelor.xxxx.aphone.util.LogUtil2;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.Iterator;
import java.util.List;

import zhl.common.base.BaseFragment;
import zhl.common.request.AbsResult;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Request2;

public class BookSelectFragment extends BaseFragment implements RequestCallback {
    private View rootView;
    /**
     * Set only by newInstance and read without a null check by requestRecommendBooks, logMatch and
     * validateSelection, so it must be set before the view is created.
     */
    public RecommendBookEntity initialBook;
    /**
     * Null until a successful 777 response and reset to null on failure; the isSelected flags of
     * its items are the selection state read by findSelectedBook.
     */
    public List<RecommendBookEntity> bookList;
    private FragmentBookSelectListBinding binding;
    /**
     * Tab position handed to setCurrentItem so the host jumps back to this tab when validation
     * fails.
     */
    private int initialTabIndex;
    private OnDataChangeListener listener;
    private RecommendBookEntity selectedBook;
    private TabBookSelectAdapter adapter;

    /**
     * Clears every flag except the one at index and returns the highest index that was flagged
     * before, or -1. Example: flags [F,T,F] and index 2 return 1 and leave [F,F,T]. An index
     * outside the list clears all flags.
     */
    private int selectOnly(int index) {
        //返回之前被选取的position
        int lastPosition = -1;
        for (int i = 0; i < bookList.size(); i++) {
            if (bookList.get(i).isSelected) {
                lastPosition = i;
            }
            if (i == index) {
                bookList.get(i).isSelected = true;
            } else {
                bookList.get(i).isSelected = false;
            }
        }
        return lastPosition;
    }

    private BookSelectActivity getSelectActivity() {
        return ((BookSelectActivity) getActivity());
    }

    /**
     * Returns quietly while detached. Otherwise the query is built from four fields of initialBook
     * plus a course type derived from its subject, and the answer arrives in onSuccess or
     * onFailure under code 777.
     */
    private void requestRecommendBooks() {
        if (((BookSelectActivity) getActivity()) == null) return;
        ReqRecommendBookEntity requestEntity = new ReqRecommendBookEntity();
        requestEntity.volume = initialBook.volume;
        requestEntity.grade_id = initialBook.grade_id;
        requestEntity.subject_id = initialBook.subject_id;
        requestEntity.edition_id = initialBook.edition_id;
        requestEntity.course_type = Constants.getCourseType(initialBook.subject_id);
        // 777: 推荐课本列表请求
        sendRequest(RequestFactory.create(777, requestEntity), this);
    }

    private int getFromFlag() {
        return getSelectActivity().fromFlag;
    }

    /**
     * Returns the first flagged item, or null when the list is null, empty or has nothing flagged.
     */
    private RecommendBookEntity findSelectedBook() {
        if (bookList != null) {
            for (RecommendBookEntity item : bookList) {
                if (item.isSelected) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * Logs only for subject_id 2; any other subject is silent.
     */
    private void logMatch(String str) {
        if (initialBook.subject_id == 2) {
            LogUtil2.e(str);
        }
    }

    /**
     * True when both book_ids are positive and equal (this case also logs); otherwise true only if
     * the candidate has is_default 1. Example: ids 5 and 5 give true, while 5 and 7 with
     * is_default 0 give false.
     */
    private boolean isMatchingBook(RecommendBookEntity book, RecommendBookEntity candidate) {
        boolean matched = true;
        if (book.book_id > 0 && candidate.book_id > 0 && book.book_id == candidate.book_id) {
            logMatch(Constants.getSubjectName(book.subject_id) + ":book_id的匹配方案");
        } else if (candidate.is_default != 1) {
            matched = false;
        }

        return matched;
    }

    /**
     * Compares grade, subject, volume and edition only; book_id is ignored, and a null on either
     * side gives false.
     */
    private boolean isSameRecord(BookRecordEntity record, RecommendBookEntity book) {
        boolean same;
        if (record == null || book == null
                || record.grade_id != book.grade_id
                || record.subject_id != book.subject_id
                || record.volume != book.volume
                || record.edition_id != book.edition_id) {
            same = false;
        } else {
            same = true;
        }

        return same;
    }

    private void setupEmptyState() {
    }

    private void setupViews() {
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        binding.rv.setLayoutManager(layoutManager);
        adapter = new TabBookSelectAdapter(this);
        binding.rv.setAdapter(adapter);
        // Without an item animator, notifyItemChanged redraws the two changed cells at once
        // instead of cross-fading them.
        binding.rv.setItemAnimator(null);
        binding.smartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                requestRecommendBooks();
                // Finishes the pull indicator right after sending the request, before any response
                // has arrived.
                binding.smartRefreshLayout.finishRefresh();
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The list is not paged, so load-more only closes its indicator.
                binding.smartRefreshLayout.finishLoadMore();
            }
        });
        binding.rlLoading.rlLoading.setRetryListener(new RequestLoadingView.RetryListener() {
            @Override
            public void retry() {
                binding.rlLoading.rlLoading.showLoading("正在加载数据，请稍候...");
                requestRecommendBooks();
            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter quickAdapter, View view, int position) {
                // Only the new and the previous cell are redrawn. lastPosition is -1 when nothing
                // was selected before, and equals position when the selected item is tapped again.
                selectedBook = (RecommendBookEntity) quickAdapter.getItem(position);
                int lastPosition = selectOnly(position);
                quickAdapter.notifyItemChanged(position);
                if (lastPosition >= 0) {
                    quickAdapter.notifyItemChanged(lastPosition);
                }

                if (listener != null) {
                    listener.onDataChange();
                }
            }
        });
    }

    /**
     * Fields are assigned directly rather than through a Bundle, so they are kept only on this
     * instance.
     */
    public static BookSelectFragment newInstance(RecommendBookEntity entity, int index) {
        BookSelectFragment fragment = new BookSelectFragment();
        fragment.initialBook = entity;
        fragment.initialTabIndex = index;
        return fragment;
    }

    public RecommendBookEntity getCurrentBook() {
        RecommendBookEntity book = findSelectedBook();
        if (book != null) {
            return book;
        }

        return null;
    }

    public List<RecommendBookEntity> getBookList() {
        return bookList;
    }

    /**
     * True when there is nothing to choose (list null or empty) or a book is selected. Otherwise
     * it switches the host to this tab, shows a toast naming the subject and returns false.
     */
    public boolean validateSelection() {
        boolean valid = true;
        if (bookList != null && !bookList.isEmpty()) {
            if (getCurrentBook() != null) {
                return valid;
            }

            getSelectActivity().setCurrentItem(this.initialTabIndex);
            toast("请选择" + Constants.getSubjectName(this.initialBook.subject_id) + "课本");
            valid = false;
        }

        return valid;
    }

    public void reload() {
        requestRecommendBooks();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host activity does not implement OnDataChangeListener.
        this.listener = ((OnDataChangeListener) context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = (DataBindingUtil.inflate(inflater, R.layout.fragment_book_select_list, container, false));
        rootView = binding.getRoot();
        setupEmptyState();
        setupViews();
        // Sent after setupViews because the response handlers use binding and adapter.
        requestRecommendBooks();
        return rootView;
    }

    @Override
    public void onFailure(Request2 request, String message) {
        hideLoadingDialog();
        // Only the book list request drives the error view; failures of other codes are shown as a
        // toast.
        if (request.getRequestCode() != 777) {
            toast(message);
            hideLoadingDialog();
        } else {
            bookList = null;
            binding.rlLoading.rlLoading.showError();
            adapter.setNewData(null);
        }

        if (listener != null) {
            listener.onDataChange();
        }
    }

    @Override
    public void onSuccess(Request2 request, AbsResult result) {
        hideLoadingDialog();
        // getR() is the server's success flag; a false value takes the same error paths as
        // onFailure.
        if (result.getR()) {
            if (request.getRequestCode() == 777) {
                // Unchecked cast: the payload of request 777 is taken to be a list of
                // RecommendBookEntity.
                bookList = ((List) result.getT());
                if (bookList != null && bookList.size() > 0) {
                    boolean found = false;
                    // Example: with a seed book_id of 12 and list ids [3,12,7], the second item is
                    // flagged. If no 12 is present, the first is_default item wins, and if there
                    // is none, item 0 does.
                    if (initialBook.book_id > 0) {
                        Iterator<RecommendBookEntity> iterator = bookList.iterator();
                        while (true) {
                            if (!iterator.hasNext()) {
                                break;
                            }

                            RecommendBookEntity item = iterator.next();
                            if (item.book_id == initialBook.book_id) {
                                item.isSelected = true;
                                found = true;
                                break;
                            }
                        }
                    }

                    if (!found) {
                        Iterator<RecommendBookEntity> it2 = bookList.iterator();
                        while (true) {
                            if (!it2.hasNext()) {
                                break;
                            }

                            RecommendBookEntity item2 = it2.next();
                            if (item2.is_default == 1) {
                                item2.isSelected = true;
                                found = true;
                                break;
                            }
                        }

                    }

                    if (!found) {
                        (bookList.get(0)).isSelected = true;
                    }

                    binding.rlLoading.rlLoading.hide();
                    adapter.setNewData(bookList);
                } else {
                    // A null or empty list shows the empty view; the adapter is not given new data
                    // here.
                    binding.rlLoading.rlLoading.showEmpty(bookList, "暂无数据", R.drawable.icon_empty_training);
                }
            }
        } else if (request.getRequestCode() != 777) {
            toast(result.getMsg());
            hideLoadingDialog();
        } else {
            bookList = null;
            binding.rlLoading.rlLoading.showError();
            adapter.setNewData(null);
        }

        // The host is told after every response, success or not, so it can re-read the selection.
        if (listener != null) {
            listener.onDataChange();
        }
    }

    /**
     * Implemented by the host activity and called after each response and each item click.
     */
    public interface OnDataChangeListener {
        void onDataChange();
    }
}
