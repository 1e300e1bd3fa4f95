/*
 * Lets the user pick a grade and then a class under the school passed to newInstance, and takes
 * the join through its requests. Picking the last level sends request 228 with that entry's code,
 * and its first result opens EnterInfoDialog. The dialog stays registered on EventBus from
 * onCreate to onDestroy, so a ClassActionEvent with action 1 arriving meanwhile sends request 229.
 * onSuccess tells the answers apart by request code: success of 229 leads to request 2, whose user
 * replaces the cached login before action 2 is posted. A failure or a result flagged as failed
 * only shows a toast.
 */
package com.pelbelor.xxxx.aphone.personal.dialog;

import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.dialog.ClassSelectorDialog;
import com.pelbelor.xxxx.aphone.dialog.EnterInfoDialog;
import com.pelbelor.xxxx.aphone.entity.ClassInfoEntity;
import com.pelbelor.xxxx.aphone.personal.entity.ChooseClassEntity;
import com.pelbelor.xxxx.aphone.personal.entity.UserEntity;

import java.util.List;

import de.greenrobot.event.EventBus;
import events.ClassActionEvent;
import zhl.common.request.AbsResult;
import zhl.common.request.Request2;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.RequestSender;

/**
 * A school's grades and classes (the class tree, 755). The chosen class is found by its number
 * (228) and its record goes to EnterInfoDialog (TYPE_TEACHER); the join it confirms (action 1)
 * is sent here (229), then the user is reloaded (2) and action 2 tells the screens.
 */
public class ChooseClassDialog extends ClassSelectorDialog implements RequestCallback {
    /**
     * Key of the school in the arguments, so root() can read it back after the fragment is
     * recreated.
     */
    private static final String KEY_SCHOOL = "KEY_SCHOOL";

    public static ChooseClassDialog newInstance(boolean cancelable, ChooseClassEntity school) {
        ChooseClassDialog dialog = new ChooseClassDialog();
        // Reuses the base dialog's argument bundle, titled with the school's name, and adds the
        // school to it.
        Bundle args = ClassSelectorDialog.newInstance(school.name, false, cancelable).getArguments();
        args.putSerializable(KEY_SCHOOL, school);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void show(FragmentManager manager) {
        // No earlier choice is passed. The list's last entry is the deepest level picked, the
        // class, and its code is request 228's parameter, so the list must hold at least one
        // entry.
        show(manager, null, (OnClassSelectedListener) list ->
                RequestSender.send(RequestFactory.create(228, list.get(list.size() - 1).code), this));
    }

    /** The grade. */
    @Override
    protected int firstLevel() {
        // Starting one level past the school makes the grade the first choice.
        return LEVEL_SCHOOL + 1;
    }

    @Override
    protected ChooseClassEntity root() {
        // The tree is rooted at the school stored by newInstance; requireArguments throws if the
        // dialog was built without arguments.
        return (ChooseClassEntity) requireArguments().getSerializable(KEY_SCHOOL);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here makes a join confirmed in EnterInfoDialog reach onEventMainThread;
        // onDestroy unregisters so no events reach a destroyed dialog.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * EventBus calls this on the main thread for every ClassActionEvent. Only action 1 is handled,
     * with its first datum as request 229's parameter; action 2, which this class posts itself, is
     * ignored.
     */
    public void onEventMainThread(ClassActionEvent event) {
        if (event.getAction() == 1) {
            RequestSender.send(RequestFactory.create(229, event.getData()[0]), this);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onSuccess(Request2 request, AbsResult result) {
        // A callback can come back after the dialog is gone, and requireContext would then throw.
        if (!isAdded()) {
            return;
        }
        // A result flagged as failed shows its message, whatever the request was.
        if (!result.getR()) {
            Toast.makeText(requireContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
        } else if (request.getRequestCode() == 228) {
            List<ClassInfoEntity> classes = (List<ClassInfoEntity>) result.getT();
            // Only the first class found is used.
            if (classes == null || classes.isEmpty()) {
                Toast.makeText(requireContext(), "没有结果", Toast.LENGTH_SHORT).show();
            } else {
                EnterInfoDialog.newInstance(classes.get(0), EnterInfoDialog.TYPE_TEACHER).show(getParentFragmentManager(), "EnterInfoDialog");
            }
        } else if (request.getRequestCode() == 2) {
            UserEntity user = (UserEntity) result.getT();
            // The member info of the user already cached is carried over onto the reloaded user
            // before it replaces the cached login.
            user.memberInfo = OwnApplicationLike.getUserInfo().memberInfo;
            OwnApplicationLike.loginUser(user);
            EventBus.getDefault().post(new ClassActionEvent(2));
        } else {
            // Any other successful request, here 229, is followed by reloading the user with
            // request 2.
            RequestSender.send(RequestFactory.create(2), this);
        }
    }

    @Override
    public void onFailure(Request2 request, String message) {
        // Network failures are toasted only while the dialog is attached.
        if (isAdded()) {
            Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show();
        }
    }
}
