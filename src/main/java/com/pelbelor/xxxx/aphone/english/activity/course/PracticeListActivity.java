/*
 * Lists English practice courses, each as a header row with up to two rows of catalog cells. The
 * screen opens in one of three ways. A course type number makes it fetch the list with request
 * code 193. A series entity extra, or a series type used as a key into PreferenceUtil, supplies a
 * stored series whose course_info list and name fill the screen. Tapping a cell records course and
 * catalog ids in StudyTracker, opens StudyGuideActivity and may start a study-time tracking
 * handle, which onResume stops. StudyStatusEvent posts on EventBus either re-fetch the list or
 * raise the matching catalog's study status in memory.
 */
package com.pelbelor.xxxx.aphone.english.activity.course;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.volley.CachePolicy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pelbelor.fresco.utils.FrescoImageUtil;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.english.entity.course.CourseCatalogEntity;
import com.pelbelor.xxxx.aphone.english.entity.course.CourseEntity;
import com.pelbelor.xxxx.aphone.english.entity.course.CourseSerieEntity;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.ui.RequestLoadingView;
import com.pelbelor.xxxx.aphone.ui.normal.TextView;
import com.pelbelor.xxxx.aphone.util.HomeworkTrackUtil;
import com.pelbelor.xxxx.aphone.util.PreferenceUtil;
import com.pelbelor.xxxx.aphone.util.constant.Constants;

import de.greenrobot.event.EventBus;

import tracking.StudyTracker;

import java.util.ArrayList;
import java.util.List;

import events.StudyStatusEvent;

import zhl.common.base.BaseActivity;
import zhl.common.request.AbsResult;
import zhl.common.request.Request2;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.utils.AppLog;

public class PracticeListActivity extends BaseActivity implements RequestCallback {
    @ViewInject(R.id.tv_back)
    TextView backView;

    @ViewInject(R.id.rl_title)
    RelativeLayout titleBar;

    @ViewInject(R.id.tv_title)
    TextView titleView;

    @ViewInject(R.id.lv_practice)
    ListView practiceList;

    @ViewInject(R.id.rl_loading)
    RequestLoadingView loadingView;

    /**
     * -1 when no course type was passed; in that case the screen relies on a series instead of a
     * network request.
     */
    private int courseType;
    private int seriesType;
    private CourseSerieEntity series;
    /**
     * Shared with the adapter and replaced wholesale by request results or the series'
     * course_info. onSuccess turns a null result into an empty list before the adapter reads it.
     */
    private List<CourseEntity> courses = new ArrayList<>();
    private PracticeListActivity.CourseListAdapter adapter;

    /**
     * Handle returned by HomeworkTrackUtil.startTracking when a catalog without homework is
     * opened; onResume stops it and clears it.
     */
    private HomeworkTrackUtil.ResourceHandle studyTask;

    private static final String EXTRA_COURSE_TYPE = "COURSE_TYPE";

    /**
     * The series type and the series entity arrive under separate keys, read in
     * initComponentValue.
     */
    private static final String EXTRA_SERIES_TYPE = "KEY_SERISE_TYPE";

    private static final String EXTRA_SERIES_COURSE = "SERISE_COURSE";

    private void loadCourses() {
        // The retry listener and the first load issue the same request with this same policy.
        final CachePolicy policy = new CachePolicy(
                CachePolicy.InTimePolicy.DEFAULT, CachePolicy.OverTimePolicy.CACHE_NET, 0);

        loadingView.setBackgroundColor(getResources().getColor(R.color.question_gray_bg));

        // After a failure the loading view can re-issue the request, showing the loading message
        // again first.
        loadingView.setRetryListener(new RequestLoadingView.RetryListener() {
            @Override
            public void retry() {
                loadingView.showLoading("正在加载课程信息，请稍候");
                execute(RequestFactory.create(193, courseType), PracticeListActivity.this, policy);
            }
        });

        loadingView.showLoading("正在加载课程信息，请稍候");
        execute(RequestFactory.create(193, courseType), PracticeListActivity.this, policy);
    }

    private void setTitle() {
        if (courseType == -1){
            finish();
        }

        // Course types 6, 4 and 5 get listening, reading and grammar titles; any other value
        // leaves the title as set by the layout.
        switch (courseType) {
            case 6:
                titleView.setText("听力训练");
                break;
            case 4:
                titleView.setText("阅读训练");
                break;
            case 5:
                titleView.setText("语法训练");
                break;
            default:

        }
    }

    /**
     * The activity is started with FLAG_ACTIVITY_NEW_TASK when the context is not a BaseActivity,
     * as Android requires when starting an activity from a non-activity context.
     */
    public static void start(Context context, int courseType) {
        Intent intent = new Intent(context, PracticeListActivity.class);
        intent.putExtra(EXTRA_COURSE_TYPE, courseType);

        if (!(context instanceof BaseActivity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Opens the screen for a given series entity, which is passed as a Serializable extra.
     */
    public static void start(Context context, CourseSerieEntity entity) {
        Intent intent = new Intent(context, PracticeListActivity.class);
        intent.putExtra(EXTRA_SERIES_COURSE, entity);

        if (! (context instanceof BaseActivity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);

    }


    /**
     * Passes only the series type; initComponentValue then looks up the stored series with
     * Constants.seriesKey.
     */
    public static void startFromJump(Context context, int serieType) {
        Intent intent = new Intent(context, PracticeListActivity.class);
        intent.putExtra(EXTRA_SERIES_TYPE,serieType);

        if (! (context instanceof BaseActivity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        
    }

    @Override
    public void initComponentEvent() {
        backView.setOnClickListener(this);
    }

    @Override
    public void initComponentValue() {
        // The course type path runs first. A series found afterwards still replaces courses and
        // the title, so a series wins when both are present.
        courseType = getIntent().getIntExtra(EXTRA_COURSE_TYPE, -1);
        if (courseType != -1) {
            setTitle();
            loadCourses();
        }
        seriesType = getIntent().getIntExtra(EXTRA_SERIES_TYPE, -1);
        series = (CourseSerieEntity) getIntent().getSerializableExtra(EXTRA_SERIES_COURSE);
        // A series loaded from preferences replaces any series passed as an entity extra.
        if (seriesType != -1 && getIntent().hasExtra(EXTRA_SERIES_TYPE)) {
            String key = Constants.seriesKey(seriesType);
            series = PreferenceUtil.get(key, null);
        }
        if (series != null) {
            courses = series.course_info;
            titleView.setText(series.series_name);
        }

        // The adapter is attached only after courses has its first value. Network results arrive
        // later through onSuccess and notifyDataSetChanged.
        adapter = new CourseListAdapter();
        practiceList.setAdapter(adapter);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.practice_list_activity);

        ViewUtils.inject(this);
        // Registered before init so StudyStatusEvent posts reach onEventMainThread; onDestroy
        // unregisters it.
        EventBus.getDefault().register(this);

        initComponentEvent();
        initComponentValue();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void onEventMainThread(StudyStatusEvent event) {
        AppLog.debug("onEventMainThread", "request");
        if (courseType != -1) {
            // On the network path the list is fetched again with a NO_CACHE policy, rather than
            // patched locally.
            CachePolicy policy = new CachePolicy(CachePolicy.InTimePolicy.NO_CACHE, CachePolicy.OverTimePolicy.DEFAULT, 60 * 60);
            execute(RequestFactory.create(193, courseType), this, policy);
        } else {
            //update course status from local
            if (courses != null) {
                for (CourseEntity course : courses) {
                    List<CourseCatalogEntity> catalogs = course.course_catalog_list;
                    if (catalogs != null) {
                        for (CourseCatalogEntity catalog : catalogs) {
                            if (catalog.catalog_id == event.catalogId) {
                                // Math.max keeps a status from going backwards: a stored 2 stays 2
                                // when the event reports 1. The method returns after the first
                                // catalog whose id matches.
                                catalog.study_status = Math.max(event.studyStatus, catalog.study_status);
                                adapter.notifyDataSetChanged();
                                return;
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onFailure(Request2 request, String errMsg) {
        loadingView.showError(errMsg);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A tracking handle started when a catalog was opened is stopped when the user comes back
        // here, and StudyTracker is reset for the next selection.
        HomeworkTrackUtil.stopTracking(studyTask);
        studyTask = null;
        StudyTracker.reset();
    }

    @Override
    public void onSuccess(Request2 request, AbsResult result) {
        // getR() distinguishes a successful result from a failed one; a failed result shows its
        // message in the loading view.
        if (result.getR()) {
            switch (request.getRequestCode()) {
                case 193:
                    courses = (List<CourseEntity>) result.getT();
                    // The loading view gets the raw result, which may be null, before courses is
                    // replaced with an empty list so getCount always has a list to measure.
                    loadingView.showData(courses, "暂无课程信息,敬请期待");
                    if (courses == null) {
                        courses = new ArrayList<>();
                    }
                    adapter.notifyDataSetChanged();
                    break;
            }
        } else {
            loadingView.showError(result.getMsg());
        }
    }

    /**
     * Binds one course per list row and handles clicks on the row's more button and on its catalog
     * cells.
     */
    private class CourseListAdapter extends BaseAdapter implements View.OnClickListener {

        @Override
        public CourseEntity getItem(int position) {
            return courses.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getCount() {
            return courses.size();
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            CourseEntity courseEntity = getItem(i);
            PracticeListActivity.CourseListAdapter.CourseItemHolder holder;
            // Recycled rows reuse the holder stored in their tag, so every field below is reset on
            // each bind.
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.practice_list_item, viewGroup, false);
                holder = new PracticeListActivity.CourseListAdapter.CourseItemHolder(view);
                view.setTag(holder);
            } else {
                holder = (PracticeListActivity.CourseListAdapter.CourseItemHolder) view.getTag();
            }
            holder.titleText.setText(courseEntity.title);
            holder.moreButton.setTag(courseEntity);
            holder.moreButton.setOnClickListener(this);
            // The more button appears only when the course has more than six catalogs; a null or
            // short list hides it.
            holder.moreButton.setVisibility(courseEntity.course_catalog_list == null || courseEntity.course_catalog_list.size() <= 6 ? View.GONE : View.VISIBLE);

            bindCourseRow(holder, courseEntity);
            return view;
        }

        /**
         * Stores catalog and course in the cell's holder so onClick can read them back from the
         * view tag, then fills in the image and texts.
         */
        private void bindCategoryItem(CourseCatalogEntity catalog, CourseEntity course, PracticeListActivity.CourseListAdapter.CatalogItemHolder categoryItem) {
            categoryItem.bind(catalog, course);

            categoryItem.itemImage.setImageURI(FrescoImageUtil.parseUri(catalog.image_url));
            categoryItem.englishText.setText(catalog.catalog_en_text);
            categoryItem.chineseText.setText(catalog.catalog_zh_text);

            // A lock value of 1 hides the permission badge. A value of 2 shows the vip drawable,
            // and any other value shows super_vip.
            categoryItem.permissionIcon.setVisibility(catalog.lock == 1 ? View.GONE : View.VISIBLE);
            if (catalog.lock != 1) {
                categoryItem.permissionIcon.setBackgroundResource(catalog.lock == 2 ? R.drawable.vip : R.drawable.super_vip);
            }
            // A study status of 0 hides the progress icon. A status of 1 shows the studying
            // drawable, and any other value shows the finished drawable.
            categoryItem.processIcon.setVisibility(catalog.study_status == 0 ? View.GONE : View.VISIBLE);
            categoryItem.processIcon.setImageResource(catalog.study_status == 1 ? R.drawable.study_process_studying : R.drawable.study_process_finish);
        }

        private void bindCourseRow(PracticeListActivity.CourseListAdapter.CourseItemHolder rowHolder, CourseEntity course) {

            // Both rows start hidden because a recycled row may still show cells from another
            // course.
            rowHolder.itemsRowOne.setVisibility(View.GONE);
            rowHolder.itemsRowTwo.setVisibility(View.GONE);
            if (course.course_catalog_list != null && course.course_catalog_list.size() > 0) {
                //layout row one
                rowHolder.itemsRowOne.setVisibility(View.VISIBLE);
                for (int i = 0; i < rowHolder.itemsRowOne.getChildCount(); ++i) {
                    // All cells are made INVISIBLE first, then refilled, so unused cells keep
                    // their space in the row without showing stale data.
                    rowHolder.itemsRowOne.getChildAt(i).setVisibility(View.INVISIBLE);
                }
                for (int i = 0; i < Math.min(rowHolder.itemsRowOne.getChildCount(), course.course_catalog_list.size()); ++i) {
                    rowHolder.itemsRowOne.getChildAt(i).setVisibility(View.VISIBLE);
                    bindCategoryItem(course.course_catalog_list.get(i), course, (PracticeListActivity.CourseListAdapter.CatalogItemHolder) rowHolder.itemsRowOne.getChildAt(i).getTag());
                    rowHolder.itemsRowOne.getChildAt(i).setOnClickListener(this);
                }
            } else {
                rowHolder.itemsRowTwo.setVisibility(View.GONE);
            }

            // Row two starts at catalog index 3, so row one is taken to hold three cells. For
            // example, with five catalogs, row two binds catalogs 3 and 4, and any further cells
            // stay invisible.
            if (course.course_catalog_list != null && course.course_catalog_list.size() > 3) {
                //layout row two
                rowHolder.itemsRowTwo.setVisibility(View.VISIBLE);
                for (int i = 0; i < rowHolder.itemsRowTwo.getChildCount(); ++i) {
                    rowHolder.itemsRowTwo.getChildAt(i).setVisibility(View.INVISIBLE);
                }
                for (int i = 0; i < Math.min(rowHolder.itemsRowTwo.getChildCount(), course.course_catalog_list.size() - 3); ++i) {
                    rowHolder.itemsRowTwo.getChildAt(i).setVisibility(View.VISIBLE);
                    bindCategoryItem(course.course_catalog_list.get(3 + i), course, (PracticeListActivity.CourseListAdapter.CatalogItemHolder) rowHolder.itemsRowTwo.getChildAt(i).getTag());
                    rowHolder.itemsRowTwo.getChildAt(i).setOnClickListener(this);
                }
            } else {
                rowHolder.itemsRowTwo.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_practice_more:
                    CourseEntity course = (CourseEntity) v.getTag();
                    // The catalog list screen gets the series name, or the title currently shown
                    // when there is no series.
                    CourseCatalogListActivity.start(PracticeListActivity.this, course, series != null ? series.series_name : titleView.getText().toString());
                    break;
                case R.id.rl_item1:
                case R.id.rl_item2:
                case R.id.rl_item3:
                case R.id.rl_item4:
                case R.id.rl_item5:
                case R.id.rl_item6:
                    // Each cell's tag is the CatalogItemHolder set in CourseItemHolder, filled by
                    // bindCategoryItem with this cell's catalog and course.
                    CourseCatalogEntity catalog = ((PracticeListActivity.CourseListAdapter.CatalogItemHolder) v.getTag()).catalog;
                    CourseEntity courseEntity = ((PracticeListActivity.CourseListAdapter.CatalogItemHolder) v.getTag()).course;
                    StudyTracker.getInstance().courseId = String.valueOf(courseEntity.course_id);
                    StudyTracker.getInstance().courseName = courseEntity.title;
                    StudyTracker.getInstance().catalogId = String.valueOf(catalog.catalog_id);
                    StudyTracker.getInstance().catalogName = catalog.catalog_en_text;

                    StudyGuideActivity.start(PracticeListActivity.this, catalog);
                    // Tracking starts only for catalogs without a positive homework id. The label
                    // is the series name, or a name chosen by course type with "未知情况" as the
                    // fallback.
                    if (catalog.homework_id <= 0) {
                        String seriseName;
                        if (series != null) {
                            seriseName = series.series_name;
                        } else {
                            switch (courseType) {
                                case 6:
                                    seriseName = "听力训练";
                                    break;
                                case 4:
                                    seriseName = "阅读训练";
                                    break;
                                case 5:
                                    seriseName = "语法训练";
                                    break;
                                default:
                                    seriseName = "未知情况";
                            }
                        }
                        studyTask = HomeworkTrackUtil.startTracking(catalog.catalog_id, 8, SubjectEnum.ENGLISH, seriseName);
                    }
            }
        }

        public class CourseItemHolder {
            @ViewInject(R.id.tv_practice_tip)
            TextView titleText;

            @ViewInject(R.id.tv_practice_more)
            TextView moreButton;

            @ViewInject(R.id.ll_practice_header)
            LinearLayout headerLayout;

            @ViewInject(R.id.ll_items1)
            LinearLayout itemsRowOne;

            @ViewInject(R.id.ll_items2)
            LinearLayout itemsRowTwo;

            @ViewInject(R.id.rl_item1)
            RelativeLayout item1Layout;

            @ViewInject(R.id.rl_item2)
            RelativeLayout item2Layout;

            @ViewInject(R.id.rl_item3)
            RelativeLayout item3Layout;

            @ViewInject(R.id.rl_item4)
            RelativeLayout item4Layout;

            @ViewInject(R.id.rl_item5)
            RelativeLayout item5Layout;

            @ViewInject(R.id.rl_item6)
            RelativeLayout item6Layout;

            /**
             * Fields are injected from the row view first. Then each of the six cells gets its own
             * CatalogItemHolder as its tag, which bindCourseRow and onClick read.
             */
            CourseItemHolder(View view) {
                ViewUtils.inject(this, view);
                initItemTag(item1Layout);
                initItemTag(item2Layout);
                initItemTag(item3Layout);
                initItemTag(item4Layout);
                initItemTag(item5Layout);
                initItemTag(item6Layout);
            }

            private void initItemTag(View item) {
                item.setTag(new PracticeListActivity.CourseListAdapter.CatalogItemHolder(item));
            }
        }

        class CatalogItemHolder {
            @ViewInject(R.id.sdv_item_img)
            SimpleDraweeView itemImage;

            @ViewInject(R.id.tv_item_eng)
            TextView englishText;

            @ViewInject(R.id.tv_item_ch)
            TextView chineseText;

            @ViewInject(R.id.iv_permission)
            ImageView permissionIcon;

            @ViewInject(R.id.iv_process)
            ImageView processIcon;

            public CourseCatalogEntity catalog;
            public CourseEntity course;

            CatalogItemHolder(View itemView) {
                ViewUtils.inject(this, itemView);
            }

            /**
             * Called from bindCategoryItem on every bind, so the holder always refers to the
             * catalog currently shown in its cell.
             */
            public void bind(CourseCatalogEntity category, CourseEntity course) {
                this.catalog = category;
                this.course = course;
            }
        }
    }
}
