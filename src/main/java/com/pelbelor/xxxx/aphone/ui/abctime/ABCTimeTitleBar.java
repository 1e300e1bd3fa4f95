/*
 * Inflates the title bar layout into itself and wires the back image: a tap goes to the listener
 * when one is set, and otherwise finishes the hosting activity, if the context is one. setBook
 * fills the title from the book's name.
 */
package com.pelbelor.xxxx.aphone.ui.abctime;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.english.entity.abctime.ABCTimeBookEntity;

/** The picture-book screens' title bar: back (the listener, else the screen closes) and the book's name. */
public class ABCTimeTitleBar extends LinearLayout {
    private OnBackClickListener listener;

    public interface OnBackClickListener {
        void onBackClick(View v);
    }

    public ABCTimeTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_abctime_title_bar, this);
        findViewById(R.id.iv_back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener takes over the back tap entirely, so a listener that wants the
                // screen closed must close it itself.
                if (listener != null) {
                    listener.onBackClick(v);
                } else if (getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
            }
        });
    }

    public void setBook(ABCTimeBookEntity book) {
        ((TextView) findViewById(R.id.tv_title)).setText(book.book_name);
    }

    public void setOnBackClickListener(OnBackClickListener listener) {
        this.listener = listener;
    }

    /**
     * Dropping the listener brings back the default of finishing the activity.
     */
    public void release() {
        listener = null;
    }
}
