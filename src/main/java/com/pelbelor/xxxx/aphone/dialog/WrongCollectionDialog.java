/*
 * Shows a full-screen dimmed confirmation dialog for one question and, when the positive button is
 * pressed, sends a request built from request code 88, the type, the question's guid and the
 * subject id. onCreate reads back the arguments that newInstance stores, so the fragment relies on
 * being created through newInstance. onCreateDialog builds the window once, injects the annotated
 * views, and then wires the root and button clicks. A successful reply posts a QuestionListEvent
 * holding just this question and closes the dialog. A reply whose result flag is false only shows
 * its message, and a request failure shows the message and closes.
 */
package com.pelbelor.xxxx.aphone.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.english.entity.question.QInfoEntity;
import com.pelbelor.xxxx.aphone.ui.normal.TextView;
import com.pelbelor.xxxx.aphone.util.DensityUtil2;

import java.util.ArrayList;

import de.greenrobot.event.EventBus;
import events.QuestionListEvent;

import zhl.common.base.BaseDialogFragment;
import zhl.common.request.AbsResult;
import zhl.common.request.Request2;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;

public class WrongCollectionDialog extends BaseDialogFragment implements RequestCallback {
    private static final String KEY_QUESTION = "QUES";
    private static final String KEY_TYPE = "TYPE";

    @ViewInject(R.id.ib_star_txt)
    TextView        starText;

    @ViewInject(R.id.bt_negative)
    TextView       negativeButton;
    @ViewInject(R.id.bt_positive)
    TextView       positiveButton;

    @ViewInject(R.id.ll_bottom_buttons)
    LinearLayout                       bottomButtons;
    @ViewInject(R.id.ll_context)
    LinearLayout                       contentLayout;
    private Dialog                             dialog;
    private QInfoEntity                        question;
    private int                                subjectId;
    private int                                type;

    FrameLayout rootLayout;

    /**
     * Called from initViews after injection. The fragment itself is the click listener for both
     * buttons and tells them apart in onClick.
     */
    private void setupButtons() {
        bottomButtons.setVisibility(View.VISIBLE);

        positiveButton.setOnClickListener(this);
        negativeButton.setOnClickListener(this);
    }

    /**
     * The type is stored as a boxed serializable and read back with getInt, which returns the
     * stored Integer's value. The subject id uses a literal key that onCreate repeats.
     */
    public static WrongCollectionDialog newInstance(QInfoEntity question, int type, int subjectId) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_QUESTION, question);
        bundle.putSerializable(KEY_TYPE, type);
        bundle.putInt("arg_subject_id", subjectId);

        WrongCollectionDialog fragment = new WrongCollectionDialog();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_negative:
                dismiss();

                break;
            case R.id.bt_positive:
                // The reply comes back to this fragment's onSuccess or onFailure, and onSuccess
                // matches it by request code 88.
                Request2 request = RequestFactory.create(88, type, question.question_guid, subjectId);
                sendRequest(request, this);

                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        question = (QInfoEntity) getArguments().getSerializable(KEY_QUESTION);
        type = getArguments().getInt(KEY_TYPE);
        subjectId = getArguments().getInt("arg_subject_id");
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog is built once and reused on later calls, so injection and listener setup run
        // only the first time.
        if (dialog == null) {
            dialog = new Dialog(getActivity(), R.style.dim_dialog);
            rootLayout = (FrameLayout) LayoutInflater.from(getContext()).inflate(R.layout.wrong_collection_ft, null);
            dialog.setContentView(rootLayout);
            dialog.getWindow().setGravity(Gravity.CENTER);
            dialog.getWindow().getAttributes().width = DensityUtil2.getScreenWidth(getContext());
            dialog.getWindow().getAttributes().height = DensityUtil2.getScreenHeight(getContext());

            // Injection must run before initViews, because setupButtons uses the injected fields.
            // rootLayout was assigned above from the inflated view, so setListeners can already
            // use it.
            ViewUtils.inject(this, dialog.getWindow().getDecorView());
            setListeners();
            initViews();
        }

        return dialog;
    }

    @Override
    public void onFailure(Request2 request, String msgString) {
        hideLoadingDialog();
        showToast(msgString);
        dismiss();
    }

    @Override
    public void onSuccess(Request2 request, AbsResult result) {
        hideLoadingDialog();

        // Only a true result flag dismisses the dialog. Otherwise it stays open and shows the
        // server's message.
        if (result.getR()) {
            switch (request.getRequestCode()) {
                case 88:
                    ArrayList<QInfoEntity> qs = new ArrayList<>();
                    qs.add(question);
                    EventBus.getDefault().post(new QuestionListEvent(qs, type));

                    dismiss();
                    break;
            }
        } else {
            showToast(result.getMsg());
        }
    }

    @Override
    public void setListeners() {
        // Clicks that reach the full-screen root frame close the dialog without sending any
        // request.
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    @Override
    public void initViews() {
        setupButtons();
    }
}
