/*
 * Lets the logged-in user edit one profile field: the real name when editType is 2, or the English
 * name (nick_name) when it is 1, which is also the default. The screen reads the type and an
 * after-registration flag from the intent, fills the field from the cached user, checks the input
 * on submit and sends request 15 with the field key and value. onSuccess swaps in the returned
 * user, posts a change event, grants a reward and closes the screen. onFailure and a rejected
 * reply unlock the input and show the message instead.
 */
package com.pelbelor.xxxx.aphone.personal.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.activity.BaseStatisticsActivity;
import com.pelbelor.xxxx.aphone.personal.entity.UserEntity;
import com.pelbelor.xxxx.aphone.poc.ReaderResult;
import com.pelbelor.xxxx.aphone.util.DensityUtil2;
import com.pelbelor.xxxx.aphone.util.GetRewardUtil;

import de.greenrobot.event.EventBus;

import event.UserInfoChangeEvent;

import zhl.common.request.AbsResult;
import zhl.common.request.Request2;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.utils.CommonUtils;

/**
 * 编辑用户信息
 */
public class MeEditeUserinfoActivity extends BaseStatisticsActivity implements RequestCallback {

    @ViewInject(R.id.tv_back)
    private TextView backView;

    @ViewInject(R.id.tv_title)
    private TextView titleView;

    @ViewInject(R.id.et_value)
    private EditText inputEdit;

    @ViewInject(R.id.btn_submit)
    private View submitButton;

    @ViewInject(R.id.tv_tip)
    private TextView tipView;

    /**
     * Picks the field being edited and drives every branch in setup, submit and result handling; a
     * value other than 1 or 2 leaves the title unset and makes submit do nothing.
     */
    private int editType;

    /**
     * Only used to suppress the success message, so the screen closes silently after registration.
     */
    private boolean afterRegistered=false;   //是否是注册完以后转到该界面

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.me_update_userinfo_activity);
        ViewUtils.inject(this);
        initComponentValue();
        initComponentEvent();
    }

    @Override
    public void initComponentEvent() {
        backView.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    @Override
    public void initComponentValue() {
        // A caller that omits the extra gets the English-name editor.
        editType = getIntent().getIntExtra("EditType", 1);
        afterRegistered=getIntent().getBooleanExtra("isAfterRegistered",false);
        switch (editType) {
            case 2://真实姓名
                titleView.setText("修改姓名");
                if (!DensityUtil2.isEmpty(OwnApplicationLike.getUserInfo().real_name))
                    inputEdit.append(OwnApplicationLike.getUserInfo().real_name);
                inputEdit.setHint("请输入真实姓名");
                tipView.setText(R.string.me_update_realname_len);
                break;
            case 1://昵称
                titleView.setText("修改英文名");
                if (!DensityUtil2.isEmpty(OwnApplicationLike.getUserInfo().nick_name))
                    inputEdit.append(OwnApplicationLike.getUserInfo().nick_name);
                inputEdit.setHint("请输入英文名");
                // The same input type is restored in onSuccess and onFailure after submit sets
                // TYPE_NULL, so these three places must match.
                inputEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
                tipView.setText("请填写你的英文名，展示自己的独特和个性吧");
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.btn_submit:
                submitInput();
                break;
        }
    }

    private void submitInput() {
        String input = inputEdit.getText().toString();
        switch (editType) {
            case 2://真实姓名
                // Validation runs on the trimmed text, but the request carries the text as typed.
                if (CommonUtils.isChineseName(input.trim())) {
                    // Event code 0 means real name and 1 means English name, which is not the
                    // editType numbering. The event is posted in onSuccess once the server
                    // accepts the change.
                    this.executeLoadingCanStop(RequestFactory.create(15
                            , "real_name", input, ""), this);

                } else
                    toast("真实姓名只能是2-7个汉字，请重新输入");
                break;
            case 1://英文名
                // Whitespace-only input counts as empty here, e.g. "  " is refused, while " Tom "
                // is sent with its spaces.
                if (TextUtils.isEmpty(input.trim())) {
                    toast("英文名不能为空");
                    break;
                }
                // Stops keyboard input while the request is pending; only the English-name path
                // does this, so only that path restores it on rejection or failure.
                inputEdit.setInputType(InputType.TYPE_NULL);
                this.executeLoadingCanStop(RequestFactory.create(15
                        , "nick_name", input, ""), this);
                break;
        }
    }

    @Override
    public void onSuccess(Request2 request, AbsResult result) {
        ReaderResult rstResult = (ReaderResult) result;
        // A false flag means the server refused the change, and its message is shown instead.
        if (rstResult.getR()) {
            if (request.getRequestCode() == 15) {
                // Replaces the cached login user with the entity the server returned (a UserEntity for
                // type 15), keeping the member account it does not carry.
                UserEntity user = (UserEntity) rstResult.getT();
                user.memberInfo = OwnApplicationLike.getUserInfo().memberInfo;
                OwnApplicationLike.loginUser(user);
                // The posted text is read from the field now, not from the returned entity.
                EventBus.getDefault().post(new UserInfoChangeEvent(editType == 2 ? 0 : 1,
                        inputEdit.getText().toString()));
                // Runs for both field types, each time a change succeeds.
                GetRewardUtil.reward(GetRewardUtil.RewardType.USER_INFO_CHANGE, 0, 0);
                if (!afterRegistered) {
                    if (editType == 1)
                        DensityUtil2.showMessage(mContext, "修改英文名成功");
                    else if (editType == 2)
                        DensityUtil2.showMessage(mContext, "修改中文名成功");
                }
                this.finish();
            }
        } else {
            if (editType == 1)
                inputEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
            toast(result.getMsg());
        }
        // Runs on every reply, including after finish() and when the request code is not 15, so
        // the loading dialog never stays open.
        hideLoadingDialog();
    }

    @Override
    public void onFailure(Request2 request, String msg) {
        // The dialog closes first so the toast is not hidden behind it.
        hideLoadingDialog();
        if (editType == 1)
            inputEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
        toast(msg);
    }

    /**
     * Leaves the after-registration flag unset, so it reads as false and the success message is
     * shown.
     */
    public static void start(Context context, int editType) {
        Intent intent = new Intent(context, MeEditeUserinfoActivity.class);
        intent.putExtra("EditType", editType);
        context.startActivity(intent);
    }

    /**
     * Used when the screen should close without a success message, by passing true.
     */
    public static void start(Context context, int editType,boolean afterRegistered) {
        Intent intent = new Intent(context, MeEditeUserinfoActivity.class);
        intent.putExtra("EditType", editType);
        intent.putExtra("isAfterRegistered",afterRegistered);
        context.startActivity(intent);
    }
}
