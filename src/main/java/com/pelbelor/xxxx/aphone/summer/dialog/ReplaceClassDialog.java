/*
 * Bottom sheet for changing class. It can open an area search screen, an exact search dialog, or a
 * confirm prompt for leaving the current class, and it can close itself. It registers on EventBus
 * when its layout is requested and unregisters in onDestroy; in between it takes ClassActionEvent
 * (action 0 runs request 228 and opens a result screen, action 2 closes the sheet) and ShareEvent
 * (fetches share content with request 27 and opens a share dialog). Requests sent through
 * fetchData use this class as their callback, so their replies arrive in onSuccess and onFailure,
 * keyed by request code. Leaving a class chains request 728, a user reload with request 2, a cache
 * update and an event before the sheet closes.
 */
package com.pelbelor.xxxx.aphone.summer.dialog;

import android.view.View;
import android.widget.TextView;

import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.dialog.BaseBottomDialogFragment;
import com.pelbelor.xxxx.aphone.common.dialog.DialogHolder;
import com.pelbelor.xxxx.aphone.common.entity.SocializeShareEntity;
import com.pelbelor.xxxx.aphone.common.share.ShareDialogHelper;
import com.pelbelor.xxxx.aphone.common.share.ShareCallback;
import com.pelbelor.xxxx.aphone.dialog.ClassSearchDialog;
import com.pelbelor.xxxx.aphone.english.activity.discover.CommonWebViewActivity;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.personal.activity.ChooseSchoolActivity;
import com.pelbelor.xxxx.aphone.personal.activity.ExactSearchClassActivity;
import com.pelbelor.xxxx.aphone.personal.entity.UserEntity;
import com.pelbelor.xxxx.aphone.util.UrlUtils;
import com.pelbelor.xxxx.aphone.util.NotificationHelper;
import com.pelbelor.xxxx.aphone.util.ShareEntityUtil;
import com.pelbelor.xxxx.aphone.util.DensityUtil2;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import events.ShareEvent;
import events.ClassActionEvent;

import zhl.common.base.AppManager;
import zhl.common.request.AbsResult;
import zhl.common.request.RequestFactory;
import zhl.common.request.RequestCallback;
import zhl.common.request.Request2;

public class ReplaceClassDialog extends BaseBottomDialogFragment implements RequestCallback, View.OnClickListener {

    private TextView areaView;
    private TextView exactView;
    private TextView closeView;
    private TextView quitView;
    private boolean inviteMode = false;

    @Override
    public int intLayoutId() {
        // Registration happens here, when the base class asks for the layout, and is undone in
        // onDestroy; while registered, the onEventMainThread methods receive the posted events.
        NotificationHelper.recordDialogShow();
        EventBus.getDefault().register(this);
        return R.layout.dialog_replace_class;
    }

    @Override
    public void bindView(DialogHolder holder, BaseBottomDialogFragment dialog) {
        areaView = (TextView) holder.getView(R.id.tv_area);
        exactView = (TextView) holder.getView(R.id.tv_exact);
        quitView = (TextView) holder.getView(R.id.tv_quit);
        closeView = (TextView) holder.getView(R.id.tv_close);
        UserEntity userEntity = OwnApplicationLike.getUserInfo();
        // The quit option appears only when the cached user has class info with a non-empty class
        // name, so a user with no class sees just the search and close options.
        if(userEntity.class_info != null
                &&!DensityUtil2.isEmpty(userEntity.class_info.class_name)){
            quitView.setVisibility(View.VISIBLE);
        }else{
            quitView.setVisibility(View.GONE);
        }
        areaView.setOnClickListener(this);
        exactView.setOnClickListener(this);
        quitView.setOnClickListener(this);
        closeView.setOnClickListener(this);
        // A snapshot of the cached user taken at bind time; the share decoration in onSuccess
        // reads the real name and class number from it.
        userInfo = OwnApplicationLike.getUserInfo();
    }

    public static ReplaceClassDialog newInstance() {
        return new ReplaceClassDialog();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_area:
                NotificationHelper.recordAreaClick();
                ChooseSchoolActivity.start(getContext());
                break;
            case R.id.tv_exact:
                NotificationHelper.recordExactClick();
                ClassSearchDialog.newInstance().show(getChildFragmentManager());
                break;
            case R.id.tv_quit:
                // Leaving asks first; only the prompt's confirm starts the server calls, and its
                // cancel changes nothing.
                final HintDialog hintDialog = HintDialog.newInstance();
                hintDialog.setTitle("退出班级");
                hintDialog.setContent("确定要退出当前班级吗？");
                hintDialog.setConfirmText("确定");
                hintDialog.setCancelText("取消");
                hintDialog.setListener(new HintDialog.HintDialogListener() {
                    @Override
                    public void onConfirm(HintDialog dialog) {
                        Request2 request = RequestFactory.create(728);
                        sendRequest(request, new RequestCallback() {
                            @Override
                            public void onSuccess(Request2 request, AbsResult result) {
                                // 退出成功后重新拉取用户信息
                                Request2 reloadRequest = RequestFactory.create(2);
                                sendRequest(reloadRequest, new RequestCallback() {
                                    @Override
                                    public void onSuccess(Request2 request, AbsResult result) {
                                        UserEntity userEntity = (UserEntity) result.getT();
                                        if (userEntity != null) {
                                            OwnApplicationLike.loginUser(userEntity);
                                            // This sheet also receives the event, but action 3
                                            // matches no case in its onEventMainThread, so the
                                            // sheet ignores it.
                                            EventBus.getDefault().post(new ClassActionEvent(3));
                                            showToast("退出班级成功");
                                            hintDialog.dismissAllowingStateLoss();
                                            if(AppManager.getInstance().currentActivity() instanceof CommonWebViewActivity){
                                                // The class page on top is told.
                                                CommonWebViewActivity webViewActivity = (CommonWebViewActivity) AppManager.getInstance().currentActivity();
                                                webViewActivity.quitClass();
                                            }
                                            dismissAllowingStateLoss();
                                        } else {
                                            // With no user in the reply, both dialogs stay open
                                            // and the cached user is not changed.
                                            showToast("数据有误，请重试");
                                        }
                                    }

                                    // A failed reload still reports the quit, which has already
                                    // succeeded, and closes both dialogs; the cached user stays
                                    // as it was.
                                    @Override
                                    public void onFailure(Request2 request, String message) {
                                        showToast("退出班级成功，用户信息刷新失败");
                                        hintDialog.dismissAllowingStateLoss();
                                        dismissAllowingStateLoss();
                                    }
                                });
                            }

                            @Override
                            public void onFailure(Request2 request, String message) {
                                // Leaving failed, so the prompt and the sheet both stay open for
                                // another try.
                                showToast("退出班级失败");
                            }
                        });
                    }

                    @Override
                    public void onCancel(HintDialog dialog) {

                    }
                });
                // A tag taken from the current time gives each prompt its own tag in the child
                // fragment manager.
                hintDialog.show(getChildFragmentManager(), String.valueOf(System.currentTimeMillis()));
                break;
            case R.id.tv_close:
                dismissAllowingStateLoss();
                break;
        }
    }

    private UserEntity userInfo;
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (AppManager.getInstance().currentActivity() instanceof CommonWebViewActivity) {
            // Runs on every destroy, including a plain close, so the top web page always
            // refreshes when it is on top.
            CommonWebViewActivity commonWebViewActivity = (CommonWebViewActivity) AppManager.getInstance().currentActivity();
            commonWebViewActivity.refresh();
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread for each ClassActionEvent posted while this sheet is registered.
     */
    public void onEventMainThread(ClassActionEvent event) {
        switch (event.getAction()) {
            case 0:
                // Action 0 needs exactly one data item, which is sent as the string argument of
                // request 228; any other shape shows a data error toast.
                if (event.getData() != null && event.getData().length == 1) {
                    Request2 request = RequestFactory.create(228, (String) event.getData()[0]);
                    fetchData(request, this);
                } else {
                    showToast("数据错误");
                }
                break;
            // Action 2 closes the sheet; any other action, such as the 3 posted after leaving,
            // matches no case and does nothing.
            case 2:
                dismissAllowingStateLoss();
        }
    }

    @Override
    public void onFailure(Request2 request, String message) {
        // Only requests sent with this class as the callback land here, and a failure just hides
        // the loading indicator.
        hideLoadingDialog();
    }

    @Override
    public void onStart() {
        // Runs before super.onStart, where DialogFragment shows its dialog, so the window is
        // configured before the dialog appears.
        super.configureWindow(true);
        super.onStart();
    }

    @Override
    public void onSuccess(Request2 request, AbsResult result) {
        // The loading indicator is hidden first for every reply, including the early return on an
        // empty list below.
        hideLoadingDialog();
        switch (request.getRequestCode()) {
            case 27:
                List<SocializeShareEntity> entitys = (List<SocializeShareEntity>) result.getT();
                // A null or empty share list ends with a toast, and no share dialog is opened.
                if (entitys == null || entitys.isEmpty()) {
                    showToast("分享内容获取失败，请重试");
                    return;
                }
                for (SocializeShareEntity entity : entitys) {
                    // After a ShareEvent, only the first entity skips the name and class
                    // decoration, because the flag is cleared on first use. For example, with
                    // three entities the first gets only the subject parameter, and the other two
                    // get the name prefix, the query string and the subject.
                    if (skipShareDecoration) {
                        skipShareDecoration = false;
                        entity.share_url = UrlUtils.appendSubject(entity.share_url, SubjectEnum.ENGLISH.getSubjectId());
                        continue;
                    }
                    entity.title = userInfo.real_name + entity.title;
                    // If encoding throws, the assignment is skipped and the URL keeps its earlier
                    // value before the subject is appended.
                    try {
                        // The real name is URL-encoded as UTF-8 so that spaces and non-ASCII
                        // characters survive in the query string.
                        entity.share_url = entity.share_url + "?class_no=" + userInfo.class_info.class_no + "&student_name=" + URLEncoder.encode(userInfo.real_name, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    // Each decorated entity gets the English subject id appended after the class
                    // and name query.
                    entity.share_url = UrlUtils.appendSubject(entity.share_url, SubjectEnum.ENGLISH.getSubjectId());
                }
                // Synced after decoration, so the shared URLs are full addresses.
                ShareEntityUtil.syncShareEntities(entitys);
                //判断模式
                String title = inviteMode ? "我的班级-邀请老师" : "我的班级-分享给同学";
                //调用分享dailog
                if (entitys.size() == 1) {
                    // One entity opens the single share dialog; two or more open the list dialog.
                    ShareDialogHelper.showShareDialog(entitys.get(0), getActivity(), new ShareCallback("", title));
                } else {
                    ShareDialogHelper.showShareListDialog(entitys, getActivity(), new ShareCallback("", title));
                }
                break;
            case 228:
                // Request 228 replies with a raw list; a non-empty one is passed whole to the
                // result screen, and a null or empty one gives a no-results toast.
                ArrayList entities = (ArrayList) result.getT();
                if (entities != null && entities.size() > 0) {
                    ExactSearchClassActivity.start(getContext(), entities);
                } else {
                    showToast("没有结果");
                }
        }
    }

    /**
     * Set by ShareEvent and cleared by the first entity handled in the next request-27 reply.
     */
    private boolean skipShareDecoration = false;

    /**
     * Each non-null ShareEvent sets the skip flag and fetches share content with request 27 and
     * argument 3; the reply is handled in onSuccess.
     */
    public void onEventMainThread(ShareEvent event) {
        if (event != null) {
            skipShareDecoration = true;
            fetchData(RequestFactory.create(27, 3), this);
        }
    }
}
