/*
 * Shows a dialog with a single text field used in two modes, chosen by the type argument:
 * confirming a class by teacher name, or searching for a class by class number or phone number.
 * onCreate reads the class info and type from the arguments. onCreateDialog then builds the dialog
 * once, injects the views, and sets the texts and listeners for that mode. On join, a valid entry
 * is posted as a ClassActionEvent on EventBus and the dialog closes; an invalid entry shows a
 * toast and keeps it open.
 */
package com.pelbelor.xxxx.aphone.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.entity.ClassInfoEntity;
import com.pelbelor.xxxx.aphone.ui.normal.Button;
import com.pelbelor.xxxx.aphone.ui.normal.EditText;
import com.pelbelor.xxxx.aphone.ui.normal.TextView;

import de.greenrobot.event.EventBus;

import java.util.List;

import events.ClassActionEvent;

import zhl.common.base.BaseDialogFragment;

/**
 *
 * Description:输入信息Dialog
 */
public class EnterInfoDialog extends BaseDialogFragment {
    /**
     * Argument keys and the two values for KEY_TYPE. In join, any type other than TYPE_TEACHER
     * takes the class-search path.
     */
    public static final String KEY_CLASS = "CLASS";
    public static final String KEY_TYPE = "TYPE";
    public static final int TYPE_TEACHER = 0;
    public static final int TYPE_CLASS = 1;
    @ViewInject(R.id.tv_title)
    private TextView titleView;

    @ViewInject(R.id.et_teacher)
    private EditText inputEdit;

    @ViewInject(R.id.btn_join)
    private Button joinButton;

    @ViewInject(R.id.iv_close)
    private ImageView closeButton;

    /**
     * Cached so onCreateDialog builds the dialog and injects the views only once per fragment
     * instance.
     */
    private Dialog dialog;
    private int type;
    private ClassInfoEntity classInfo;

    public static EnterInfoDialog newInstance(ClassInfoEntity classInfo, int type){
        EnterInfoDialog dialog = new EnterInfoDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_CLASS, classInfo);
        bundle.putInt(KEY_TYPE, type);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_join:
                join();
                break;
            case R.id.iv_close:
                dismiss();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null){
            classInfo = (ClassInfoEntity) bundle.getSerializable(KEY_CLASS);
            type = bundle.getInt(KEY_TYPE);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (dialog == null){
            dialog = new Dialog(getActivity(), R.style.dim_dialog);
            dialog.setContentView(R.layout.dialog_enter_info);
            dialog.setCanceledOnTouchOutside(true);
            Window window = dialog.getWindow();
            if (window == null) return dialog;
            window.setLayout(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // Views are injected from the dialog's decor view before initViews and setListeners,
            // which both use the injected fields.
            ViewUtils.inject(this, window.getDecorView());
            initViews();
            setListeners();
        }
        return dialog;
    }

    @Override
    public void setListeners() {
        closeButton.setOnClickListener(this);
        joinButton.setOnClickListener(this);
    }

    @Override
    public void initViews() {
        // Texts and input type follow the type read in onCreate, which the fragment runs before
        // onCreateDialog.
        titleView.setText(type == TYPE_CLASS? "搜索班级":"填写信息");
        joinButton.setText(type == TYPE_TEACHER? "确认加入":"下一步");
        inputEdit.setHint(type == TYPE_TEACHER? "请输入老师姓名":"请输入老师提供的班号或者手机号");
        inputEdit.setInputType(type == TYPE_CLASS? InputType.TYPE_CLASS_NUMBER : InputType.TYPE_CLASS_TEXT);
    }

    private void join(){
        // Input is trimmed, so whitespace-only text counts as empty and the field is cleared.
        String str = inputEdit.getText().toString().trim();
        if (TextUtils.isEmpty(str)){
            showToast("请输入内容");
            inputEdit.setText("");
            return;
        }
        if (type == TYPE_TEACHER){
            // Teacher mode accepts only an exact, case-sensitive match against the class's teacher
            // names; the first match posts action 1 with the class id.
            List<String> names = classInfo.teacher_name_list;
            boolean boo = false;
            if (names != null){
                for (String name : names){
                    if (str.equals(name)){
                        EventBus.getDefault().post(new ClassActionEvent(1, new Object[]{classInfo.class_id}));
                        boo = true;
                        break;
                    }
                }
            }
            if (!boo){
                showToast("您输入的结果有误");
                return;
            }
        }else{
            // Class mode accepts only 8 or 11 characters: "12345678" passes while a 7-digit entry
            // is rejected. The raw text is posted with action 0.
            if (str.length() != 8 && str.length() != 11){
                showToast("您输入的班号或老师的手机号有误");
                return;
            }
            EventBus.getDefault().post(new ClassActionEvent(0, new Object[]{str}));
        }
        // Reached only after an event has been posted.
        dismiss();
    }
}
