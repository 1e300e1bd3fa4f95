// Stand-in for the XMarqueeView library's com.stx.xmarqueeview.XMarqueeViewAdapter (not served).
package com.stx.xmarqueeview;

import android.view.View;

import java.util.List;

/**
 * Makes and fills the rows an XMarqueeView scrolls through, one row per item of the list.
 */
public abstract class XMarqueeViewAdapter<T> {

    protected List<T> mDatas;

    public XMarqueeViewAdapter(List<T> datas) {
        this.mDatas = datas;
    }

    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    public abstract View onCreateView(XMarqueeView parent);

    public abstract void onBindView(View parent, View view, int position);
}
