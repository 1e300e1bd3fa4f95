/*
 * Shows a full-screen reward dialog telling the user a newbie task is done and how many coins it
 * gave. onCreateDialog builds the dialog once, then initViews reads the task from the arguments
 * and fills the name and coin texts, and setListeners hooks up the two buttons. Either button
 * closes the dialog; the get-gold button first opens a web page.
 */
package com.pelbelor.xxxx.aphone.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import butterknife.BindView;

import com.lidroid.xutils.ViewUtils;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.english.activity.discover.CommonWebViewActivity;
import com.pelbelor.xxxx.aphone.summer.entity.NewBieTaskEntity;
import com.pelbelor.xxxx.aphone.ui.normal.TextView;
import com.pelbelor.xxxx.aphone.util.constant.AgreementUrlKeys;

import zhl.common.base.BaseDialogFragment;

/**
 *
 * Description :任务奖励弹框
 */
public class GetNewTaskCoinDialog extends BaseDialogFragment {
    /**
     * Built once per instance; initViews looks its views up from it.
     */
    private Dialog dialog;
    @BindView(R.id.tv_get_gold)
    TextView tvGetGold;
    @BindView(R.id.iv_close)
    ImageView ivClose;
    @BindView(R.id.tv_task_name)
    android.widget.TextView tvTaskName;
    @BindView(R.id.tv_task_coin)
    android.widget.TextView tvTaskCoin;
    private NewBieTaskEntity taskEntity;

    /**
     * taskEntity is kept in the arguments, so a recreated dialog has it too, and initViews reads
     * it. It must be non-null.
     */
    public static GetNewTaskCoinDialog newInstance(NewBieTaskEntity taskEntity){
        GetNewTaskCoinDialog dialog = new GetNewTaskCoinDialog();
        Bundle args = new Bundle();
        args.putSerializable("taskEntity", taskEntity);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_get_gold:
                // Opens the business page with business_id=30 in CommonWebViewActivity. No break
                // is needed, since dismiss below runs for every click.
                CommonWebViewActivity.start(getContext(), AgreementUrlKeys.BUSINESS_PAGE_URL + "?business_id=30", false);
        }
        dismiss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (dialog == null) {
            dialog = new Dialog(getActivity(), R.style.dim_dialog);
            dialog.setContentView(R.layout.get_new_task_coin_dialog);
            Window window = dialog.getWindow();
            if (window == null) return dialog;
            window.setGravity(Gravity.CENTER);
            // MATCH_PARENT in both directions makes the dim window cover the screen, with the
            // content centered.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            ViewUtils.inject(this, window.getDecorView());
            initViews();
            setListeners();
        }
        return dialog;
    }

    @Override
    public void setListeners() {
        super.setListeners();
        tvGetGold.setOnClickListener(this);
        ivClose.setOnClickListener(this);
    }

    @Override
    public void initViews() {
        super.initViews();
        // Views are looked up directly from the dialog content, replacing whatever injection set,
        // and setListeners, which runs after this, uses these references.
        tvTaskName = (android.widget.TextView) dialog.findViewById(R.id.tv_task_name);
        tvTaskCoin = (android.widget.TextView) dialog.findViewById(R.id.tv_task_coin);
        tvGetGold = (TextView) dialog.findViewById(R.id.tv_get_gold);
        ivClose = (ImageView) dialog.findViewById(R.id.iv_close);
        taskEntity = (NewBieTaskEntity) getArguments().getSerializable("taskEntity");
        // The task name is wrapped in Chinese quotation marks, and award_num fills the coin
        // sentence, for example 5 gives 获得智慧币5个.
        tvTaskName.setText("“" + taskEntity.task_name + "”");
        tvTaskCoin.setText("获得智慧币" +taskEntity.award_num+ "个");
    }
}
