/*
 * Lists the classes passed in through the intent and drives joining one. Tapping a row opens
 * ChooseClassConfirmDialog. A ClassActionEvent with action 1 sends request 229, and a
 * MeUpdateEvent of type UPDATE_CLASS sends request 230. A good reply to either refetches the user
 * with request 2. That reply is stored as the logged-in user, keeping the old memberInfo, and then
 * ReloadClassEvent and ClassActionEvent(2) are posted. Any ClassActionEvent that reaches this
 * registered screen with an action other than 1 finishes it.
 */
package com.pelbelor.xxxx.aphone.personal.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.dialog.ChooseClassConfirmDialog;
import com.pelbelor.xxxx.aphone.dialog.EnterInfoDialog;
import com.pelbelor.xxxx.aphone.entity.ClassInfoEntity;
import com.pelbelor.xxxx.aphone.eventbus.MeUpdateEvent;
import com.pelbelor.xxxx.aphone.personal.entity.UserEntity;

import java.util.ArrayList;

import de.greenrobot.event.EventBus;

import events.ClassActionEvent;
import events.ReloadClassEvent;

import zhl.common.base.BaseActivity;
import zhl.common.request.AbsResult;
import zhl.common.request.Request2;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;

/**
 * The classes that a search (request 228) found: a tap asks to join one (ChooseClassConfirmDialog);
 * a join (229) or an application (230) reloads the user (2) and tells the class screens (ReloadClassEvent, action 2).
 * Its search (EnterInfoDialog) goes to the screen that started it and replaces this list.
 */
public class ExactSearchClassActivity extends BaseActivity implements RequestCallback {

    /**
     * Extra key for the raw list of ClassInfoEntity; onCreate casts each element back, so an
     * element of any other type fails there.
     */
    private static final String KEY_CLASSES = "KEY_CLASSES";

    /**
     * The list travels as a Serializable extra, so its elements must be serializable as well.
     */
    public static void start(Context context, ArrayList classList) {
        context.startActivity(new Intent(context, ExactSearchClassActivity.class).putExtra(KEY_CLASSES, classList));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exact_search_class);
        findViewById(R.id.ib_back).setOnClickListener(v -> finish());
        findViewById(R.id.tv_search).setOnClickListener(v ->
                EnterInfoDialog.newInstance(null, EnterInfoDialog.TYPE_CLASS).show(this));
        LinearLayout list = findViewById(R.id.ll_classes);
        // A missing extra makes this loop throw, so the screen must be opened through start.
        for (Object item : (ArrayList) getIntent().getSerializableExtra(KEY_CLASSES)) {
            final ClassInfoEntity classInfo = (ClassInfoEntity) item;
            // The row is inflated with the list as its parent but not attached, so it keeps its
            // layout params and is attached once by addView.
            View row = getLayoutInflater().inflate(R.layout.item_exact_search_class, list, false);
            ((TextView) row.findViewById(R.id.tv_class_name)).setText(classInfo.class_name);
            ((TextView) row.findViewById(R.id.tv_school_name)).setText(classInfo.school_name);
            ((TextView) row.findViewById(R.id.tv_teacher_name)).setText(classInfo.teacher_name);
            ((TextView) row.findViewById(R.id.tv_class_no)).setText(String.valueOf(classInfo.class_no));
            row.setOnClickListener(v -> ChooseClassConfirmDialog.newInstance(classInfo).show(this));
            list.addView(row);
        }
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Delivered on the main thread for each ClassActionEvent posted while this screen is
     * registered; action 1 sends the event's first datum as request 229.
     */
    public void onEventMainThread(ClassActionEvent event) {
        if (event.getAction() == 1) {
            executeLoadingCanStop(RequestFactory.create(229, event.getData()[0]), this);
        } else {
            // a new search (its list replaces this one) or the class joined
            finish();
        }
    }

    /**
     * Only UPDATE_CLASS events start request 230, with the event's data as its argument; other
     * types are ignored.
     */
    public void onEventMainThread(MeUpdateEvent event) {
        if (event.type == MeUpdateEvent.EventType.UPDATE_CLASS) {
            executeLoadingCanStop(RequestFactory.create(230, event.data), this);
        }
    }

    @Override
    public void onSuccess(Request2 request, AbsResult result) {
        hideLoadingDialog();
        // A failed reply from 229, 230 or 2 only toasts, and the loading dialog is already hidden.
        if (!result.getR()) {
            toast(result.getMsg());
        } else if (request.getRequestCode() == 2) {
            // The refetched user's memberInfo is replaced with the one already stored before
            // loginUser, so that value survives; the stored user must not be null here.
            UserEntity user = (UserEntity) result.getT();
            user.memberInfo = OwnApplicationLike.getUserInfo().memberInfo;
            OwnApplicationLike.loginUser(user);
            EventBus.getDefault().post(new ReloadClassEvent());
            EventBus.getDefault().post(new ClassActionEvent(2));
        } else {
            // A good 229 or 230 reply leads here. For example, a join runs 229, then 2, then the
            // two posts above.
            executeLoadingCanStop(RequestFactory.create(2), this);
        }
    }

    @Override
    public void onFailure(Request2 request, String message) {
        hideLoadingDialog();
        toast(message);
    }
}
