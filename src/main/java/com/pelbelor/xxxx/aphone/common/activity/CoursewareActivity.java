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
import com.pelbelor.xxxx.aphone.chinese.dialog.PPTAIAnalysisMask;
import com.pelbelor.xxxx.aphone.chinese.entity.CourseWareTemp;
import com.pelbelor.xxxx.aphone.common.activity.teach.AIBookHelper;
import com.pelbelor.xxxx.aphone.common.activity.teach.AssistantTastePanel;
import com.pelbelor.xxxx.aphone.common.entity.ExerciseBookDetailInfoEntity;
import com.pelbelor.xxxx.aphone.common.util.BookShelfCache;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.URI;

import de.greenrobot.event.EventBus;
import events.BookSelectedEvent;
import kotlin.Unit;
import zhl.common.request.AbsResult;
import zhl.common.request.Request2;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.RequestSender;

/**
 * A book's AI courseware, opened with the CourseWareTemp that names its slides: pages through the
 * slides of courseware_data_url (from courseware_page_no) and lays AssistantTastePanel over the last.
 * A slide with an ai_analysis_url (relative to the data's address) shows its AI analysis in PPTAIAnalysisMask.
 * A paid courseware that the user hasn't bought (the book detail saved in BookShelfCache before opening: not free, the
 * user no member of its period) opens its free_page_count slides only, the panel laid over the last of them.
 */
public class CoursewareActivity extends BaseStatisticsActivity {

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
    /** The slides the user may read. */
    private int readable;
    private int bookId;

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
        findViewById(R.id.tv_next).setOnClickListener(v -> {
            if (page + 1 >= readable && page + 1 < slides.length()) {
                toast("请购买后阅读");
            }
            showPage(page + 1);
        });
        RequestSender.send(new StringRequest(courseWare.courseware_data_url, response -> {
            try {
                JSONObject data = new JSONObject(response);
                slides = data.getJSONArray("slides");
                bookId = data.optInt("book_id");
                readable = readableSlides(slides.length());
                showPage(Math.min(courseWare.courseware_page_no, Math.max(0, readable - 1)));
            } catch (JSONException e) {
                toast("课件加载失败");
            }
        }, error -> toast("课件加载失败")));
    }

    private void showPage(int index) {
        if (index < 0 || index >= slides.length() || index > Math.max(0, readable - 1)) {
            return;
        }
        page = index;
        JSONObject slide = slides.optJSONObject(index);
        CoursewareSlideView slideView = new CoursewareSlideView(this, slide.optString("title"), slide.optString("text"));
        ViewGroup container = findViewById(R.id.fl_slide);
        container.removeAllViews();
        container.addView(slideView);
        ((TextView) findViewById(R.id.tv_page)).setText((index + 1) + "/" + slides.length());
        if (index == slides.length() - 1 || index >= readable - 1) {
            AssistantTastePanel.Companion.getOrCreate(this, courseWare).show(slideView);
        }
        String analysis = slide.optString("ai_analysis_url");
        if (!analysis.isEmpty()) {
            String url = URI.create(courseWare.courseware_data_url).resolve(analysis).toString();
            PPTAIAnalysisMask.MaskFactory.obtain(url, this, () -> {
                collect();
                return Unit.INSTANCE;
            }).show();
        }
    }

    /** All the slides, or the free ones of a paid courseware the user hasn't bought. */
    private int readableSlides(int all) {
        ExerciseBookDetailInfoEntity detail = BookShelfCache.instance.getBookDetail();
        if (detail != null && detail.ai_book_resource != null && detail.ai_book_resource.courseware_id == courseWare.courseware_id
                && AIBookHelper.isPaid(detail) && !AIBookHelper.isVip(detail)) {
            return Math.min(all, detail.ai_book_resource.free_page_count);
        }
        return all;
    }

    /** The player's collect (the AI analysis page closed itself): the courseware's book goes onto the user's shelf (772). */
    public void collect() {
        execute(RequestFactory.create(772, bookId, 0), new RequestCallback() {
            @Override
            public void onSuccess(Request2 request, AbsResult result) {
                toast(result.getR() ? "已加入" : result.getMsg());
            }

            @Override
            public void onFailure(Request2 request, String msg) {
                toast(msg);
            }
        });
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
