// Stand-in for BaseRecyclerViewAdapterHelper (BRVAH) 2.x's com.chad.library.adapter.base.BaseQuickAdapter.
package com.chad.library.adapter.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.entity.IExpandable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A RecyclerView adapter over a list: each item is one inflated layout, filled by convert().
 * Item clicks and clicks on child views registered with BaseViewHolder.addOnClickListener go to
 * the listeners. An empty view set stands as the one item of an empty list.
 */
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
    }

    protected Context mContext;
    protected LayoutInflater mLayoutInflater;
    protected int mLayoutResId;
    protected List<T> mData;
    private OnItemClickListener onItemClickListener;
    private OnItemChildClickListener onItemChildClickListener;

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        this.mData = data == null ? new ArrayList<T>() : data;
        if (layoutResId != 0) {
            this.mLayoutResId = layoutResId;
        }
    }

    public BaseQuickAdapter(List<T> data) {
        this(0, data);
    }

    public BaseQuickAdapter(int layoutResId) {
        this(layoutResId, null);
    }

    /** Fills the holder's views for one item. */
    protected abstract void convert(K helper, T item);

    public List<T> getData() {
        return mData;
    }

    public T getItem(int position) {
        return position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    public void setNewData(List<T> data) {
        this.mData = data == null ? new ArrayList<T>() : data;
        loadingMore = false;
        loadMoreEnded = false;
        notifyDataSetChanged();
    }

    public void addData(T data) {
        mData.add(data);
        notifyItemInserted(mData.size() - 1);
    }

    public void addData(Collection<? extends T> data) {
        int start = mData.size();
        mData.addAll(data);
        notifyItemRangeInserted(start, data.size());
    }

    public void remove(int position) {
        mData.remove(position);
        notifyItemRemoved(position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        onItemChildClickListener = listener;
    }

    public OnItemChildClickListener getOnItemChildClickListener() {
        return onItemChildClickListener;
    }

    @Override
    public int getItemCount() {
        return showsEmpty() ? 1 : mData.size();
    }

    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == EMPTY_VIEW) {
            return createBaseViewHolder(emptyView);
        }
        mContext = parent.getContext();
        mLayoutInflater = LayoutInflater.from(mContext);
        View view = mLayoutInflater.inflate(getLayoutId(viewType), parent, false);
        final K holder = createBaseViewHolder(view);
        holder.adapter = this;
        view.setOnClickListener(v -> {
            int position = holder.getAdapterPosition();
            if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
                onItemClickListener.onItemClick(BaseQuickAdapter.this, v, position);
            }
        });
        return holder;
    }

    /** The layout of an item of this view type; a multi-type adapter overrides this. */
    protected int getLayoutId(int viewType) {
        return mLayoutResId;
    }

    /** Makes the holder; an adapter with its own holder class overrides this. */
    @SuppressWarnings("unchecked")
    protected K createBaseViewHolder(View view) {
        return (K) new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        if (showsEmpty()) {
            return;
        }
        convert(holder, getItem(position));
        if (loadMoreListener != null && position == mData.size() - 1 && !loadingMore && !loadMoreEnded) {
            loadingMore = true;
            new Handler(Looper.getMainLooper()).post(loadMoreListener::onLoadMoreRequested);
        }
    }

    /** Asked for the next page when the last item is shown (until loadMoreEnd). */
    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    private RequestLoadMoreListener loadMoreListener;
    private boolean loadingMore;
    private boolean loadMoreEnded;

    public void setOnLoadMoreListener(RequestLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    /** The page asked for came; more may follow. */
    public void loadMoreComplete() {
        loadingMore = false;
    }

    /** The page asked for failed; showing the last item asks again. */
    public void loadMoreFail() {
        loadingMore = false;
    }

    /** No more pages (until setNewData). */
    public void loadMoreEnd(boolean gone) {
        loadingMore = false;
        loadMoreEnded = true;
    }

    public void setOnLoadMoreListener(RequestLoadMoreListener listener, RecyclerView recyclerView) {
        setOnLoadMoreListener(listener);
    }

    private static final int EMPTY_VIEW = 0x555;
    private View emptyView;

    /** Shown as the one item while the list is empty. */
    public void setEmptyView(View view) {
        emptyView = view;
        notifyDataSetChanged();
    }

    private boolean showsEmpty() {
        return emptyView != null && mData.isEmpty();
    }

    @Override
    public int getItemViewType(int position) {
        return showsEmpty() ? EMPTY_VIEW : super.getItemViewType(position);
    }

    protected static final String TAG = BaseQuickAdapter.class.getSimpleName();

    /** Header views are not kept here: none. */
    public int getHeaderLayoutCount() {
        return 0;
    }

    public int expand(int position) {
        return expand(position, true);
    }

    /** Shows the sub items of the IExpandable item at position (and those of its expanded sub items); answers how many. */
    @SuppressWarnings("unchecked")
    public int expand(int position, boolean animate) {
        position -= getHeaderLayoutCount();
        T item = getItem(position);
        if (!(item instanceof IExpandable) || ((IExpandable<T>) item).isExpanded()) {
            return 0;
        }
        ((IExpandable<T>) item).setExpanded(true);
        List<T> subs = ((IExpandable<T>) item).getSubItems();
        int count = subs == null ? 0 : insertSubItems(position + 1, subs);
        notifyItemChanged(position + getHeaderLayoutCount());
        notifyItemRangeInserted(position + 1 + getHeaderLayoutCount(), count);
        return count;
    }

    /** Expands the item at position and all items below it in its tree. */
    public int expandAll(int position, boolean animate) {
        T item = getItem(position - getHeaderLayoutCount());
        if (!(item instanceof IExpandable)) {
            return 0;
        }
        collapse(position);
        setExpandedTree(item);
        ((IExpandable<?>) item).setExpanded(false);
        return expand(position, animate);
    }

    /** Hides the sub items shown below the IExpandable item at position; answers how many. */
    @SuppressWarnings("unchecked")
    public int collapse(int position) {
        position -= getHeaderLayoutCount();
        T item = getItem(position);
        if (!(item instanceof IExpandable) || !((IExpandable<T>) item).isExpanded()) {
            return 0;
        }
        int count = shownBelow((IExpandable<T>) item);
        mData.subList(position + 1, position + 1 + count).clear();
        ((IExpandable<T>) item).setExpanded(false);
        notifyItemChanged(position + getHeaderLayoutCount());
        notifyItemRangeRemoved(position + 1 + getHeaderLayoutCount(), count);
        return count;
    }

    @SuppressWarnings("unchecked")
    private int insertSubItems(int at, List<T> subs) {
        int count = 0;
        for (T sub : subs) {
            mData.add(at + count++, sub);
            if (sub instanceof IExpandable && ((IExpandable<T>) sub).isExpanded() && ((IExpandable<T>) sub).getSubItems() != null) {
                count += insertSubItems(at + count, ((IExpandable<T>) sub).getSubItems());
            }
        }
        return count;
    }

    @SuppressWarnings("unchecked")
    private int shownBelow(IExpandable<T> item) {
        int count = 0;
        if (item.isExpanded() && item.getSubItems() != null) {
            for (T sub : item.getSubItems()) {
                count += 1 + (sub instanceof IExpandable ? shownBelow((IExpandable<T>) sub) : 0);
            }
        }
        return count;
    }

    @SuppressWarnings("unchecked")
    private void setExpandedTree(T item) {
        if (item instanceof IExpandable) {
            ((IExpandable<T>) item).setExpanded(true);
            if (((IExpandable<T>) item).getSubItems() != null) {
                for (T sub : ((IExpandable<T>) item).getSubItems()) {
                    setExpandedTree(sub);
                }
            }
        }
    }
}
