package com.pelbelor.xxxx.aphone.common.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.toolbox.StringRequest;
import com.pelbelor.courseware.CoursewareSlideView;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.chinese.entity.CourseWareTemp;
import com.pelbelor.xxxx.aphone.common.activity.teach.AssistantTastePanel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import de.greenrobot.event.EventBus;
import events.BookSelectedEvent;
import zhl.common.base.BaseActivity;
import zhl.common.request.RequestSender;

/**
 * A book's AI courseware, opened with the CourseWareTemp that names its slides: pages through the
 * slides of courseware_data_url (from courseware_page_no) and lays AssistantTastePanel over the last.
 */
public class CoursewareActivity extends BaseActivity {

    public static final String KEY_COURSEWARE = "courseware";

    /** Shows or hides the page control (prev, page number, next). */
    public class HomeControl {
        public void showOrHidePageControl() {
            View control = findViewById(R.id.ll_page_control);
            control.setVisibility(control.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        }
    }

    public final HomeControl homeControl = new HomeControl();
    private CourseWareTemp courseWare;
    private JSONArray slides = new JSONArray();
    private int page;

    public static void start(Context context, CourseWareTemp courseWare) {
        context.startActivity(new Intent(context, CoursewareActivity.class).putExtra(KEY_COURSEWARE, courseWare));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_courseware);
        courseWare = (CourseWareTemp) getIntent().getSerializableExtra(KEY_COURSEWARE);
        EventBus.getDefault().register(this);
        findViewById(R.id.tv_prev).setOnClickListener(v -> showPage(page - 1));
        findViewById(R.id.tv_next).setOnClickListener(v -> showPage(page + 1));
        RequestSender.send(new StringRequest(courseWare.courseware_data_url, response -> {
            try {
                slides = new JSONObject(response).getJSONArray("slides");
                showPage(courseWare.courseware_page_no);
            } catch (JSONException e) {
                toast("课件加载失败");
            }
        }, error -> toast("课件加载失败")));
    }

    private void showPage(int index) {
        if (index < 0 || index >= slides.length()) {
            return;
        }
        page = index;
        JSONObject slide = slides.optJSONObject(index);
        CoursewareSlideView slideView = new CoursewareSlideView(this, slide.optString("title"), slide.optString("text"));
        ViewGroup container = findViewById(R.id.fl_slide);
        container.removeAllViews();
        container.addView(slideView);
        ((TextView) findViewById(R.id.tv_page)).setText((index + 1) + "/" + slides.length());
        if (index == slides.length() - 1) {
            AssistantTastePanel.Companion.getOrCreate(this, courseWare).show(slideView);
        }
    }

    public void onEventMainThread(BookSelectedEvent event) {
        finish();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
