/*
 * Lists a catalogue entry's top_model_list as tappable text rows in a popup under an anchor view,
 * and reports the picked model with its entry to the listener.
 */
package com.pelbelor.xxxx.aphone.common.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.entity.teach.LearnMenuEntity;

/** The "more" models (top_model_list) of a catalogue entry, listed below its button; a tap picks one. */
public class LearnMenuPopup extends PopupWindow {

    public interface OnModelClickListener {
        void onModelClick(LearnMenuEntity parent, LearnMenuEntity.Model model);
    }

    private final Context context;
    private final LinearLayout list;
    private OnModelClickListener listener;

    public LearnMenuPopup(Context context) {
        // The popup's content is a new vertical LinearLayout sized to wrap its rows; the last
        // argument makes the window focusable.
        super(new LinearLayout(context), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.context = context;
        list = (LinearLayout) getContentView();
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundResource(R.color.white);
    }

    public void setOnModelClickListener(OnModelClickListener listener) {
        this.listener = listener;
    }

    /** isFirstContent: the entry is a first-level one (the list opens at the button's right edge). */
    public void show(View anchor, LearnMenuEntity entity, boolean isFirstContent) {
        // Rows are rebuilt on every show, so the popup holds only the models of the entry just
        // passed.
        list.removeAllViews();
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        for (LearnMenuEntity.Model model : entity.top_model_list) {
            TextView item = new TextView(context);
            item.setText(model.model_name);
            item.setTextColor(context.getResources().getColor(R.color.textColorPrimary));
            item.setPadding(padding, padding, padding, padding);
            item.setOnClickListener(v -> {
                // The popup closes before the listener runs; without a listener, a tap only closes
                // it.
                dismiss();
                if (listener != null) {
                    listener.onModelClick(entity, model);
                }
            });
            list.addView(item);
        }
        // Gravity END aligns the popup with the anchor's end edge for first-level entries, and
        // START aligns it with the anchor's start edge otherwise.
        showAsDropDown(anchor, 0, 0, isFirstContent ? Gravity.END : Gravity.START);
    }
}
