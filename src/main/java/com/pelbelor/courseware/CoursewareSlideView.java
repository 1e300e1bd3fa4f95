package com.pelbelor.courseware;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/** One page of a courseware: its title and text; what a page adds (e.g. an end panel) is laid over them. */
public class CoursewareSlideView extends FrameLayout {

    public CoursewareSlideView(Context context, String title, String text) {
        super(context);
        setBackgroundColor(Color.WHITE);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        TextView titleView = new TextView(context);
        titleView.setTextSize(22);
        titleView.setTextColor(0xFF333333);
        titleView.setText(title);
        TextView textView = new TextView(context);
        textView.setTextSize(16);
        textView.setTextColor(0xFF666666);
        textView.setText(text);
        box.addView(titleView);
        box.addView(textView);
        addView(box, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
}
