/*
 * Lists the items of one homework for a subject, with both ids taken from the start intent.
 * onCreate sets up the list and sends request 245 through load, and onSuccess sorts the returned
 * items and replaces the adapter's data. Tapping an item's ll_item view hands it to a new
 * HomeworkDealHandler, and the track it returns is stopped at the next onResume, when this screen
 * shows again. From onCreate to onDestroy, EventBus events reload the list
 * (HomeworkFromDoneToListEvent) or open HomeworkEndActivity (HomeworkDoneEvent).
 */
package com.pelbelor.xxxx.aphone.common.activity.homework;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.entity.HomeworkItemCommonEntity;
import com.pelbelor.xxxx.aphone.english.adapter.HomeworkDetailAdapter;
import com.pelbelor.xxxx.aphone.eventbus.HomeworkDoneEvent;
import com.pelbelor.xxxx.aphone.eventbus.HomeworkFromDoneToListEvent;
import com.pelbelor.xxxx.aphone.util.HomeworkTrackUtil;
import com.pelbelor.xxxx.aphone.util.homework.HomeworkDealHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import de.greenrobot.event.EventBus;
import zhl.common.base.BaseActivity;
import zhl.common.request.AbsResult;
import zhl.common.request.Request2;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;

/**
 * 老师作业: the items of one homework (request 245), online ones first, each type under its tag;
 * an item opens its screen through HomeworkDealHandler, whose study time track stops when the
 * user is back here.
 */
public class HomeworkListActivity extends BaseActivity implements RequestCallback {
    private static final String EXTRA_HOMEWORK_ID = "homework_id";
    private static final String EXTRA_SUBJECT_ID = "subject_id";

    private int homeworkId;
    private int subjectId;
    private HomeworkDetailAdapter adapter;
    /**
     * Holds the handle of the item screen last opened from here. It is null once onResume has
     * passed it to stopTracking.
     */
    private HomeworkTrackUtil.ResourceHandle track;

    public static void start(Context context, int homeworkId, int subjectId) {
        Intent intent = new Intent(context, HomeworkListActivity.class);
        intent.putExtra(EXTRA_HOMEWORK_ID, homeworkId);
        intent.putExtra(EXTRA_SUBJECT_ID, subjectId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homework_list);
        homeworkId = getIntent().getIntExtra(EXTRA_HOMEWORK_ID, 0);
        // Missing extras leave both ids at 0.
        subjectId = getIntent().getIntExtra(EXTRA_SUBJECT_ID, 0);
        ((TextView) findViewById(R.id.tv_title)).setText("老师作业");
        findViewById(R.id.tv_back).setOnClickListener(v -> finish());
        RecyclerView list = findViewById(R.id.rv_homework);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new HomeworkDetailAdapter(new ArrayList<>());
        adapter.setOnItemChildClickListener((a, view, position) -> {
            if (view.getId() == R.id.ll_item) {
                HomeworkDealHandler handler = new HomeworkDealHandler();
                // The handler is given this screen's subject before dealHomework opens the item's
                // screen.
                handler.subjectId = subjectId;
                track = handler.dealHomework(this, adapter.getItem(position), position);
            }
        });
        list.setAdapter(adapter);
        EventBus.getDefault().register(this);
        load();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On the first resume this passes null, since no item has been opened yet. Later it stops
        // the track of the item screen the user came back from.
        HomeworkTrackUtil.stopTracking(track);
        track = null;
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void load() {
        // Runs from onCreate and again on each HomeworkFromDoneToListEvent, and every answer
        // replaces the whole list in onSuccess.
        execute(RequestFactory.create(245, homeworkId), this);
    }

    public void onEventMainThread(HomeworkFromDoneToListEvent event) {
        load();
    }

    public void onEventMainThread(HomeworkDoneEvent event) {
        HomeworkEndActivity.start(this, event);
    }

    @Override
    public void onSuccess(Request2 request, AbsResult result) {
        if (!result.getR()) {
            toast(result.getMsg());
            return;
        }
        // The result is copied before sorting, so the list in result.getT() is not reordered in
        // place. Example: items with (type 2, tag 5), (1, 7) and (1, 3) come out as (1, 3), (1,
        // 7), (2, 5).
        List<HomeworkItemCommonEntity> items = new ArrayList<>((List<HomeworkItemCommonEntity>) result.getT());
        // online (1) before offline (2), and the items of one type together under its tag
        Collections.sort(items, Comparator.comparingInt((HomeworkItemCommonEntity i) -> i.type).thenComparingInt(i -> i.itemTypeId));
        adapter.setNewData(items);
    }

    @Override
    public void onFailure(Request2 request, String errMsg) {
        toast(errMsg);
    }
}
