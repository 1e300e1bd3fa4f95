/*
 * Shows the signed-in student's class (number, name, school and one teacher per subject) and
 * builds invite links to share with classmates or with a missing subject's teacher. The screen is
 * rebuilt from the cached user info on every resume and on each ReloadClassEvent. Invite taps and
 * ShareEvent set the two share flags and then send request 27. onSuccess reads those flags to
 * rewrite each returned share entity's title and URL before it opens a share dialog.
 * ClassActionEvent action 0 searches classes by number (request 228), and EventBus registration
 * lasts from onCreate to onDestroy.
 */
package com.pelbelor.xxxx.aphone.personal.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.entity.SocializeShareEntity;
import com.pelbelor.xxxx.aphone.common.share.ShareCallback;
import com.pelbelor.xxxx.aphone.common.share.ShareDialogHelper;
import com.pelbelor.xxxx.aphone.dialog.ClassSearchDialog;
import com.pelbelor.xxxx.aphone.dialog.ClassSelectorDialog;
import com.pelbelor.xxxx.aphone.dialog.SucceedJoinClassDialog;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.personal.entity.ChooseClassEntity;
import com.pelbelor.xxxx.aphone.personal.entity.UserEntity;
import com.pelbelor.xxxx.aphone.ui.normal.Button;
import com.pelbelor.xxxx.aphone.ui.normal.TextView;
import com.pelbelor.xxxx.aphone.util.ShareEntityUtil;
import com.pelbelor.xxxx.aphone.util.UrlUtils;
import com.pelbelor.xxxx.aphone.util.constant.Constants;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

import events.ClassActionEvent;
import events.ReloadClassEvent;
import events.ShareEvent;

import zhl.common.base.BaseActivity;
import zhl.common.request.AbsResult;
import zhl.common.request.Request2;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.utils.PreferenceUtil;

public class MyClassActivity extends BaseActivity implements RequestCallback {


    @BindView(R.id.ib_back)
    TextView ib_back;
    @BindView(R.id.iv_invite_student)
    ImageView iv_invite_student;
    @BindView(R.id.tv_class_number)
    TextView tv_class_number;
    @BindView(R.id.tv_class_name)
    TextView tv_class_name;
    @BindView(R.id.tv_school_name)
    TextView tv_school_name;
    @BindView(R.id.tv_chinese_teacher_name)
    TextView tv_chinese_teacher_name;
    @BindView(R.id.tv_english_teacher_name)
    TextView tv_english_teacher_name;
    @BindView(R.id.tv_math_teacher_name)
    TextView tv_math_teacher_name;
    @BindView(R.id.tv_chinese_invite)
    TextView tv_chinese_invite;
    @BindView(R.id.tv_english_invite)
    TextView tv_english_invite;
    @BindView(R.id.tv_math_invite)
    TextView tv_math_invite;

    @BindView(R.id.btn_search_class)
    Button btn_search_class;
    @BindView(R.id.btn_change_class)
    Button btn_change_class;
    @BindView(R.id.english_layout)
    LinearLayout englishLayout;
    @BindView(R.id.chinese_layout)
    LinearLayout chineseLayout;
    @BindView(R.id.math_layout)
    LinearLayout mathLayout;


    private Unbinder unbinder;
    /**
     * Copied from the cached class info by refreshClassInfo and added to teacher invite URLs as
     * class_id. It keeps its last value when the user has no class.
     */
    private int classId;
    /**
     * Added to classmate share URLs as class_no.
     */
    private int classNo;
    /**
     * Starts empty, so a classmate share built before refreshClassInfo runs encodes an empty name.
     */
    private String studentName = "";
    private int inviteSubjectId; // 要邀请哪个科目的老师，本类中
    private boolean shareToTeacher = false; // 分享给老师？

    private boolean fromInviteEvent = false; // 由 ShareEvent 触发的分享请求
    private UserEntity userEntity;

    /**
     * Clears both flags so the reply to this request takes the classmate branch in onSuccess.
     */
    private void requestShareToStudent() {
        shareToTeacher = false;
        fromInviteEvent = false;
        executeLoadingCanStop(RequestFactory.create(27, 24), this);
    }

    /**
     * Callers must set inviteSubjectId first, because onSuccess reads it only when the reply
     * arrives, to pick the title prefix and the subject parameter.
     */
    private void requestShareToTeacher() {
        shareToTeacher = true;
        fromInviteEvent = false;
        executeLoadingCanStop(RequestFactory.create(27, 25), this);
    }

    /**
     * 更新学科的显示状态
     */
    private void updateSubjectLayouts() {
        // A missing preference counts as true, so all three subject rows show until a stored value
        // turns one off.
        if (PreferenceUtil.getBoolean(this, "KEY_HAS_ENGLISH", true)) {
            englishLayout.setVisibility(View.VISIBLE);
        } else {
            englishLayout.setVisibility(View.GONE);
        }
        if (PreferenceUtil.getBoolean(this, "KEY_HAS_CHINESE", true)) {
            chineseLayout.setVisibility(View.VISIBLE);
        } else {
            chineseLayout.setVisibility(View.GONE);
        }
        if (PreferenceUtil.getBoolean(this, "KEY_HAS_MATH", true)) {
            mathLayout.setVisibility(View.VISIBLE);
        } else {
            mathLayout.setVisibility(View.GONE);
        }
    }

    private void refreshClassInfo() {
        userEntity = OwnApplicationLike.getUserInfo();
        // A class_id of 0 counts as no class. The student and teacher invite controls are hidden,
        // and the text fields keep whatever they last showed.
        if (userEntity == null || userEntity.class_info.class_id == 0) {
            iv_invite_student.setVisibility(View.INVISIBLE);
            tv_chinese_invite.setVisibility(View.INVISIBLE);
            tv_math_invite.setVisibility(View.INVISIBLE);
            tv_english_invite.setVisibility(View.INVISIBLE);
            return;
        } else {
            iv_invite_student.setVisibility(View.VISIBLE);
            tv_chinese_invite.setVisibility(View.VISIBLE);
            tv_math_invite.setVisibility(View.VISIBLE);
            tv_english_invite.setVisibility(View.VISIBLE);
        }
        UserEntity.ClassInfo class_info = userEntity.class_info;
        classId = class_info.class_id;
        classNo = class_info.class_no;
        studentName = userEntity.real_name;
        tv_class_number.setText(class_info.class_no + "");
        tv_class_name.setText(class_info.class_name);
        tv_school_name.setText(class_info.school_name);
        // Every subject is first reset to the gray placeholder, so a teacher who is gone since the
        // last refresh does not linger on screen.
        tv_chinese_teacher_name.setText("暂未加入");
        tv_chinese_teacher_name.setTextColor(this.getResources().getColor(R.color.chinese_class_learn_gray_color));
        tv_math_teacher_name.setText("暂未加入");
        tv_math_teacher_name.setTextColor(this.getResources().getColor(R.color.chinese_class_learn_gray_color));
        tv_english_teacher_name.setText("暂未加入");
        tv_english_teacher_name.setTextColor(this.getResources().getColor(R.color.chinese_class_learn_gray_color));
        List<UserEntity.TeacherInfo> teachers = class_info.teachers;
        if (null != teachers) {
            // Each teacher whose subject_id matches a subject fills that row in dark text and
            // hides its invite link. For example, one entry with the math id leaves Chinese and
            // English on the placeholder with their invite links visible.
            for (UserEntity.TeacherInfo teacherInfo : teachers) {
                if (SubjectEnum.CHINESE.getSubjectId() == teacherInfo.subject_id) {
                    tv_chinese_teacher_name.setText(teacherInfo.teacher_name);
                    tv_chinese_teacher_name.setTextColor(this.getResources().getColor(R.color.black_text_color3));
                    tv_chinese_invite.setVisibility(View.INVISIBLE);
                }
                if (SubjectEnum.MATH.getSubjectId() == teacherInfo.subject_id) {
                    tv_math_teacher_name.setText(teacherInfo.teacher_name);
                    tv_math_teacher_name.setTextColor(this.getResources().getColor(R.color.black_text_color3));
                    tv_math_invite.setVisibility(View.INVISIBLE);
                }
                if (SubjectEnum.ENGLISH.getSubjectId() == teacherInfo.subject_id) {
                    tv_english_teacher_name.setText(teacherInfo.teacher_name);
                    tv_english_teacher_name.setTextColor(this.getResources().getColor(R.color.black_text_color3));
                    tv_english_invite.setVisibility(View.INVISIBLE);
                }
            }
        }

    }

    private void showJoinSucceedDialog() {
        // mainHandler comes from BaseActivity. The dialog appears 2000 ms after the event that
        // asked for it.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                SucceedJoinClassDialog.newInstance()
                        .show(MyClassActivity.this);
            }
        }, 2000);
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, MyClassActivity.class));
    }

    /**
     * Refreshes only the class data. Subject row visibility is updated by initComponentValue.
     */
    private void reloadClassInfo() {
        refreshClassInfo();
    }

    /**
     * Called from onResume, so class data and subject rows are read again each time the screen
     * returns to the foreground.
     */
    @Override
    public void initComponentValue() {
        super.initComponentValue();
        refreshClassInfo();
        updateSubjectLayouts();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_class);
        // The Unbinder is kept so onDestroy can release the bound views.
        unbinder = ButterKnife.bind(this);
        // Registration lets the three onEventMainThread handlers receive events on the main
        // thread. onDestroy unregisters it.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        unbinder.unbind();
    }

    /**
     * Action 0 needs exactly one data item, which is cast to String and sent with request 228.
     * Null, empty or two-item data shows a toast instead. Action 2 schedules the join dialog, and
     * other actions do nothing.
     */
    public void onEventMainThread(ClassActionEvent event) {
        switch (event.getAction()) {
            case 0:
                // 按班级编号搜索班级
                if (event.getData() != null && event.getData().length == 1) {
                    executeLoadingCanStop(RequestFactory.create(228, (String) event.getData()[0]), this);
                } else {
                    toast("数据错误");
                }
                break;
            case 2:
                showJoinSucceedDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Only the loading dialog is closed. The share flags keep their values until the next request
     * sets them.
     */
    @Override
    public void onFailure(Request2 request, String message) {
        hideLoadingDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
        initComponentValue();
    }

    /**
     * The loading dialog is closed first, and then the reply is routed by its request code.
     */
    @Override
    public void onSuccess(Request2 request, AbsResult result) {
        hideLoadingDialog();
        switch (request.getRequestCode()) {
            case 228:
                // The list is passed through raw, so its element type is whatever request 228
                // returns. A null or empty list shows the no-result toast and opens nothing.
                ArrayList classList = (ArrayList) result.getT();
                if (classList != null && classList.size() > 0) {
                    ExactSearchClassActivity.start(this, classList);
                } else {
                    toast("没有结果");
                }
                break;
            case 27:
                List<SocializeShareEntity> shareList = (List<SocializeShareEntity>) result.getT();
                if (shareList != null && !shareList.isEmpty()) {
                    for (SocializeShareEntity shareEntity : shareList) {
                        // A share started by ShareEvent gets only the English subject parameter,
                        // with no title prefix and no class fields. The flag is cleared after the
                        // loop, so every entity of that reply skips the branches below.
                        if (fromInviteEvent) {
                            shareEntity.share_url = UrlUtils.appendSubject(shareEntity.share_url, SubjectEnum.ENGLISH.getSubjectId());
                            continue;
                        }
                        if (shareToTeacher) {
                            // For a math invite with classId 15, title T becomes the subject name
                            // Constants gives for the math id followed by T. URL u becomes
                            // u?class_id=15, and then UrlUtils adds the math subject id.
                            shareEntity.title = Constants.getSubjectName(inviteSubjectId) + shareEntity.title;
                            shareEntity.share_url = shareEntity.share_url + "?class_id=" + classId;
                            shareEntity.share_url = UrlUtils.appendSubject(shareEntity.share_url, inviteSubjectId);
                        } else {
                            // The title is prefixed with the user's real name. The URL gets
                            // class_no and the UTF-8, form-encoded name, so a space in the name is
                            // sent as a plus sign. The English subject id is then appended.
                            shareEntity.title = userEntity.real_name + shareEntity.title;
                            try {
                                shareEntity.share_url = shareEntity.share_url + "?class_no=" + classNo + "&student_name=" + URLEncoder.encode(studentName, "UTF-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                            shareEntity.share_url = UrlUtils.appendSubject(shareEntity.share_url, SubjectEnum.ENGLISH.getSubjectId());
                        }
                    }
                } else {
                    // An empty or null reply shows a toast and returns without opening any share
                    // dialog.
                    toast("分享内容获取失败，请重试");
                    return;
                }
                fromInviteEvent = false;
                ShareEntityUtil.syncShareEntities(shareList);
                String sourceTitle = "";
                // After a ShareEvent, shareToTeacher is false, so the classmate title is used.
                if (shareToTeacher) {
                    sourceTitle = "我的班级-邀请老师";
                } else {
                    sourceTitle = "我的班级-分享给同学";
                }
                // One entity opens the single share dialog, and several open the list dialog. Both
                // get a ShareCallback that carries sourceTitle.
                if (shareList.size() == 1) {
                    ShareDialogHelper.showShareDialog(shareList.get(0), this, new ShareCallback("", sourceTitle));
                } else {
                    ShareDialogHelper.showShareListDialog(shareList, this, new ShareCallback("", sourceTitle));
                }

                break;
            default:
                break;
        }
    }

    /**
     * Each subject invite stores its subject id before requesting, so the reply can tell which
     * teacher the link targets.
     */
    @OnClick({R.id.ib_back, R.id.iv_invite_student, R.id.tv_chinese_invite, R.id.tv_english_invite, R.id.tv_math_invite, R.id.btn_change_class, R.id.btn_search_class})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.iv_invite_student:
                // 邀请学生
                requestShareToStudent();
                break;
            case R.id.tv_chinese_invite:
                inviteSubjectId = SubjectEnum.CHINESE.getSubjectId();
                requestShareToTeacher();
                break;
            case R.id.tv_english_invite:
                inviteSubjectId = SubjectEnum.ENGLISH.getSubjectId();
                requestShareToTeacher();
                break;
            case R.id.tv_math_invite:
                inviteSubjectId = SubjectEnum.MATH.getSubjectId();
                requestShareToTeacher();
                break;
            case R.id.btn_change_class:
                ArrayList<ChooseClassEntity> chooseClassList = new ArrayList<>();
                ClassSelectorDialog.newInstance("选择所在班级", false, true)
                        .show(getSupportFragmentManager(), chooseClassList, new ClassSelectorDialog.OnClassSelectedListener() {
                            @Override
                            public void onClassSelected(List<ChooseClassEntity> contactsTeacherEntities) {
                            }
                        });
                break;
            case R.id.btn_search_class:
                ClassSearchDialog.newInstance().show(getSupportFragmentManager());
                break;
        }
    }


    public void onEventMainThread(ShareEvent event) {
        // Sets fromInviteEvent so each entity in the reply gets only the English subject
        // parameter.
        if (event != null) {
            fromInviteEvent = true;
            shareToTeacher = false;
            // 请求分享连接
            executeLoadingCanStop(RequestFactory.create(27, 3), this);
        }

    }

    /**
     * Reloads the class data from the cached user info, as onResume does.
     */
    public void onEventMainThread(ReloadClassEvent event) {
        reloadClassInfo();
    }


}
