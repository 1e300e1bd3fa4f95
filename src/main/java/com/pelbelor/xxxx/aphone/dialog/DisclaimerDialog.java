/*
 * Shows a centered dialog with a disclaimer text from config, the user's current English grade,
 * and a three-column grid of books fetched for that grade. bindView wires the views and sends the
 * book request. onSuccess fills the shared books list and hands it to the adapter, and tapping an
 * item reports the click and opens that book. However the dialog closes, onDismiss posts a
 * ShowAdEvent(1) through EventBus. An optional listener is told when the access-channel button is
 * tapped.
 */
package com.pelbelor.xxxx.aphone.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.dialog.DialogHolder;
import com.pelbelor.xxxx.aphone.common.entity.CoachingBooksEntity;
import com.pelbelor.xxxx.aphone.common.util.BookJumpHelper;
import com.pelbelor.xxxx.aphone.english.adapter.BookDialogAdapter;
import com.pelbelor.xxxx.aphone.entity.NewUserBookInfoEntity;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.util.StatisticsUtil;
import com.pelbelor.xxxx.aphone.util.constant.Constants;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import event.ShowAdEvent;

import zhl.common.request.AbsResult;
import zhl.common.request.Request2;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.RequestSender;
import zhl.common.utils.ConfigUtil;

/**
 * 描述：免责声明
 */
public class DisclaimerDialog extends BaseFragmentDialog implements View.OnClickListener,RequestCallback {

    /**
     * Backing list for the grid: item clicks index into it, and onSuccess passes this same list to
     * the adapter.
     */
    private RecyclerView recyclerView;
    private BookDialogAdapter adapter;
    private List<CoachingBooksEntity> books;
    private TextView gradeText;
    OnAccessChannelClickListener accessChannelListener;

    public static DisclaimerDialog newInstance(){
        DisclaimerDialog disclaimerDialog = new DisclaimerDialog();
        disclaimerDialog.setArguments(new Bundle());
        return disclaimerDialog;
    }

    public DisclaimerDialog(){
        // The list is created here, so an item click before any response sees an empty list rather
        // than null.
        books = new ArrayList<>();
    }

    @Override
    public int intLayoutId() {
        return R.layout.disclaimerdialog_layout;
    }

    @Override
    public void bindView(DialogHolder holder, BaseFragmentDialog dialog) {
        dialog.getDialog().setCanceledOnTouchOutside(true);
        Window window = dialog.getDialog().getWindow();
        // Everything below runs only if the dialog has a window; otherwise no views are wired and
        // no request is sent.
        if (window!=null){
            window.setGravity(Gravity.CENTER);
            window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            holder.setOnClickListener(R.id.iv_exit,this);
            holder.setOnClickListener(R.id.i_got_it,this);
            holder.setOnClickListener(R.id.access_channel,this);
            TextView tips = (TextView) holder.getView(R.id.tips_content);
            // The tip text is read from app config under disclaimer_window_tips.
            tips.setText(ConfigUtil.getString(getContext(),"disclaimer_window_tips"));
            gradeText = (TextView) holder.getView(R.id.tips_grade);
            recyclerView = (RecyclerView) holder.getView(R.id.disclaimer_recycleView);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3);
            recyclerView.setLayoutManager(gridLayoutManager);
            adapter = new BookDialogAdapter(R.layout.book_dialog_item,null);
            recyclerView.setAdapter(adapter);
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Ignores positions past the loaded list.
                    if (books.size() > position){
                        CoachingBooksEntity entity = books.get(position);
                        StatisticsUtil.reportBookClick(entity.id + "", entity.name, entity.grade_id + "", entity.volume + "");
                        BookJumpHelper.Companion.openBook(getActivity(), books.get(position).id);
                    }
                }
            });

            int subject_id = SubjectEnum.ENGLISH.getSubjectId();
            // Grade and volume come from the book the user chose for English. The same values go
            // into request 472, whose results arrive in onSuccess on this dialog.
            NewUserBookInfoEntity info = OwnApplicationLike.getBook(subject_id);
            gradeText.setText("你当前选择的年级为：" + Constants.getGradeText(info.grade_id,info.volume));
            Request2 request2 = RequestFactory.create(472, subject_id, info.book_type, 0, info.grade_id, info.volume, 1, 0, 0, 0);
            RequestSender.send(request2, this);
        }
    }

    public void setAccessChannelListener(OnAccessChannelClickListener accessChannelListener){
        this.accessChannelListener = accessChannelListener;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.access_channel:
                // There is no break, so after notifying the listener access_channel falls through
                // and the dialog also closes, like the two close buttons.
                if (accessChannelListener != null)
                    accessChannelListener.onAccessChannelClick();
            case R.id.i_got_it:
            case R.id.iv_exit:
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Posted after every dismissal, whether a button or an outside touch closed the dialog.
        EventBus.getDefault().post(new ShowAdEvent(1));
    }

    @Override
    public void onSuccess(Request2 request, AbsResult absResult) {
        // Only a successful result for request 472 is handled. The list is cleared first, and a
        // null or empty payload gets no setNewData call.
        if (absResult.getR() && request.getRequestCode() == 472){
            books.clear();
            List<CoachingBooksEntity> data = (List<CoachingBooksEntity>) absResult.getT();
            if (data != null && data.size() > 0) {
                books.addAll(data);
                // More than six books means more than two full rows, so the list height is fixed
                // from 288dp instead of wrapping.
                if (books.size() > 6) {
                    adjustRecyclerViewHeight();
                }
                adapter.setNewData(books);
            }
        }
    }

    @Override
    public void onFailure(Request2 request, String errorMsg) {

    }

    private void adjustRecyclerViewHeight() {
        ViewGroup.LayoutParams layoutParams = recyclerView.getLayoutParams();
        layoutParams.height = com.scwang.smart.refresh.layout.util.SmartUtil.dp2px(288.0F);
        recyclerView.setLayoutParams(layoutParams);
    }

    /**
     * Implemented by the host to react to the access-channel button; set through
     * setAccessChannelListener.
     */
    public interface OnAccessChannelClickListener{
        void onAccessChannelClick();
    }
}
