package com.pelbelor.xxxx.aphone.util;

/** Told when an item (a tag, a guide's target) is tapped or long-pressed. */
public interface TagItemClickListener {
    void onClickItem(Object o, int position);

    void onLongClickItem(Object o, int position);
}
