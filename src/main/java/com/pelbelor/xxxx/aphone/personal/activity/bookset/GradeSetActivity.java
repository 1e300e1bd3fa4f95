/*
 * Lets the user pick a grade and volume and saves that choice for English, Chinese and maths.
 * Picking a row sends request 808, and a good reply triggers request 2. The user from that reply
 * is stored with the old memberInfo, then the home screen opens and this page finishes. The
 * loading dialog stays up across both requests and is hidden on any failure or at the end.
 */
package com.pelbelor.xxxx.aphone.personal.activity.bookset;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.activity.FrameHomeActivity;
import com.pelbelor.xxxx.aphone.common.dialog.GradeConfigDialog;
import com.pelbelor.xxxx.aphone.entity.ReqSaveGradeEntity;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.personal.entity.UserEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import zhl.common.base.BaseActivity;
import zhl.common.request.AbsResult;
import zhl.common.request.Request2;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;

/**
 * 年级设置页：登录后还没有年级的用户先到这里。列出年级和册次，选中后保存（808），重新取用户（2）并存下，进入首页。
 */
public class GradeSetActivity extends BaseActivity implements RequestCallback {
    private static final String EXTRA_FROM_LOGIN = "from_login";
    /**
     * Six grades with two volumes each give twelve rows.
     */
    private static final int GRADES = 6;

    /**
     * @param fromLogin 是否登录后直接进入（登录流程里为 true）
     */
    public static void start(Context context, boolean fromLogin) {
        Intent intent = new Intent(context, GradeSetActivity.class);
        // Starting an activity from a context that is not an activity needs
        // FLAG_ACTIVITY_NEW_TASK; a BaseActivity starts it in its own task.
        if (!(context instanceof BaseActivity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(EXTRA_FROM_LOGIN, fromLogin);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grade_set);
        findViewById(R.id.tv_back).setOnClickListener(v -> finish());
        boolean fromLogin = getIntent().getBooleanExtra(EXTRA_FROM_LOGIN, false);
        ((TextView) findViewById(R.id.tv_content)).setText(fromLogin ? R.string.grade_set_welcome : R.string.grade_set_hint);
        List<String> grades = new ArrayList<>();
        for (int i = 0; i < GRADES * 2; i++) {
            // Row i maps to grade i/2+1 and volume i%2+1; for example, row 5 is grade 3, volume 2.
            grades.add(GradeConfigDialog.gradeText(i / 2 + 1, i % 2 + 1));
        }
        ListView list = findViewById(R.id.lv_grade);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, grades));
        // The tap uses the same formula as the labels, so rows and labels match only while both
        // keep it.
        list.setOnItemClickListener((parent, view, position, id) -> saveGrade(position / 2 + 1, position % 2 + 1));
    }

    /** As FrameHomeActivity.saveGrade, for English, Chinese and maths. */
    private void saveGrade(int gradeId, int volume) {
        ReqSaveGradeEntity entity = new ReqSaveGradeEntity();
        entity.subject_id_list = Arrays.asList(SubjectEnum.ENGLISH.getSubjectId(),
                SubjectEnum.CHINESE.getSubjectId(), SubjectEnum.MATH.getSubjectId());
        entity.grade_id = gradeId;
        entity.volume = volume;
        entity.need_change = 1;
        executeLoadingCanStop(RequestFactory.create(808, entity), this);
    }

    @Override
    public void onSuccess(Request2 request, AbsResult result) {
        if (!result.getR()) {
            hideLoadingDialog();
            toast(result.getMsg());
        } else if (request.getRequestCode() == 808) {
            // Plain execute leaves the dialog from 808 showing; it is hidden only after request
            // 2's reply or a failure.
            execute(RequestFactory.create(2), this);
        } else {
            UserEntity user = (UserEntity) result.getT();
            // The stored user must not be null here; the new user keeps its memberInfo.
            user.memberInfo = OwnApplicationLike.getUserInfo().memberInfo;
            OwnApplicationLike.loginUser(user);
            hideLoadingDialog();
            // Home opens before this page finishes, so pressing back does not return here.
            FrameHomeActivity.start(this);
            finish();
        }
    }

    @Override
    public void onFailure(Request2 request, String msg) {
        hideLoadingDialog();
        toast(msg);
    }
}
