// Stand-in for the in-house auto-loading list com.pelbelor.refresh.autoload.PullableListView.
package com.pelbelor.refresh.autoload;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView that asks its OnLoadListener for the next page when its end shows and there is more;
 * finishLoading ends that load (0 done, else failed). The footer tells the state.
 */
public class PullableListView extends ListView implements AbsListView.OnScrollListener {

    public interface OnLoadListener {
        void onLoad(PullableListView pullableListView);
    }

    private final TextView footer;
    private OnLoadListener onLoadListener;
    private boolean hasMore;
    private boolean loading;

    public PullableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        footer = new TextView(context);
        footer.setGravity(Gravity.CENTER);
        footer.setPadding(0, 24, 0, 24);
        addFooterView(footer, null, false);
        setOnScrollListener(this);
    }

    public View getFooterView() {
        return footer;
    }

    public void setOnLoadListener(OnLoadListener onLoadListener) {
        this.onLoadListener = onLoadListener;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
        footer.setText(hasMore ? "上拉加载更多" : "没有更多了");
    }

    public void finishLoading(int state) {
        loading = false;
        if (state != 0) {
            footer.setText("加载失败");
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (hasMore && !loading && onLoadListener != null && firstVisibleItem + visibleItemCount >= totalItemCount) {
            loading = true;
            footer.setText("正在加载…");
            onLoadListener.onLoad(this);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }
}
