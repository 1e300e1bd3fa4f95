/*
 * Bottom-sheet dialog that loads a list of books from the server, lets the user pick one in a
 * three-column grid, and submits that pick. bindView wires the views and calls loadData, which
 * sends requests 482 and 505; a successful 482 reply fills the shared books list and chains
 * request 469. The RjChoiceEntity from 469 sets pageType, preselects a book and decides which
 * books stay usable. pageType drives updateViewByPageType, which switches between a header showing
 * one chosen book and the grid, and clicks on iv_select and tv_ok move between these states.
 * Confirming sends request 483, and its success posts BookChoiceChangedEvent on EventBus and
 * dismisses the dialog.
 */
package com.pelbelor.xxxx.aphone.personal.dialog;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.dialog.BaseBottomDialogFragment;
import com.pelbelor.xxxx.aphone.common.dialog.DialogHolder;
import com.pelbelor.xxxx.aphone.common.dialog.DialogLayoutHelper;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.personal.adapter.PointSelectAdapter;
import com.pelbelor.xxxx.aphone.personal.entity.RjBookChoiceBean;
import com.pelbelor.xxxx.aphone.personal.entity.RjBookEntity;
import com.pelbelor.xxxx.aphone.personal.entity.RjChoiceEntity;
import com.pelbelor.xxxx.aphone.personal.entity.RjTimeEntity;
import com.pelbelor.xxxx.aphone.ui.RequestLoadingView;
import com.pelbelor.xxxx.aphone.util.DensityUtil;
import com.pelbelor.xxxx.aphone.util.LogUtil2;
import com.pelbelor.xxxx.aphone.util.zhltime.DateFormatUtil;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

import event.BookChoiceChangedEvent;

import zhl.common.request.AbsResult;
import zhl.common.request.Request2;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.RequestSender;

/**
 * 点读课本选择
 */
public class PointReadSelectDialog extends BaseBottomDialogFragment implements View.OnClickListener, RequestCallback {

    /**
     * Attaches an empty arguments Bundle, so no state comes in from the caller; all data is
     * fetched after bindView.
     */
    public static PointReadSelectDialog newInstance() {
        PointReadSelectDialog dialog = new PointReadSelectDialog();
        Bundle bundle = new Bundle();
        dialog.setArguments(bundle);
        return dialog;
    }

    private RecyclerView recyclerView;

    private FrameLayout topFrame;

    private RequestLoadingView loadingView;

    /**
     * The same list instance is handed to PointSelectAdapter in bindView, so responses refill it
     * with clear/addAll rather than replacing it, and item state (isSelect, canUse) is edited in
     * place before notifyDataSetChanged.
     */
    private List<RjBookEntity> books = new ArrayList<>();
    private PointSelectAdapter adapter;

    private TextView titleText;

    private TextView okButton;

    private ImageView selectIcon;

    private ImageView bookIcon;

    private TextView gradeText;

    private TextView titleTipsText;

    private LinearLayout headerLayout;

    /**
     * Filled only by showSelectedBook from the book at selectedIndex; its grade_id and volume are
     * what request 483 sends.
     */
    private RjBookChoiceBean bookChoice = new RjBookChoiceBean();

    /**
     * Result of request 469, kept after its handler has used it to set pageType and mark books.
     */
    private RjChoiceEntity choiceEntity;

    /**
     * Starts at NO_PIC and changes only in the 469 handler and in onClick; every change is
     * followed by updateViewByPageType so the layout matches it.
     */
    private PageType pageType = PageType.NO_PIC;
    /**
     * Index into books of the single selected book, or -1 for none; showSelectedBook does nothing
     * while it is negative.
     */
    private int selectedIndex = -1;

    /**
     * HTML text for titleTipsText; it stays empty until the 505 reply arrives, and while empty
     * updateViewByPageType leaves the tip view untouched.
     */
    private String tipText = "";

    /**
     * Picks one of two HTML tips by comparing the current time with endTime: state 1 when the
     * current time is earlier, otherwise state 2, so a current time equal to endTime gives state
     * 2. Only the state 2 text appends dateText. It only sets tipText; the tip shows the next time
     * updateViewByPageType runs.
     */
    private void updateTipByEndTime(int endTime) {
        int state = 0;
        long endCurrent = DateFormatUtil.getCurrentTime();
        if (endCurrent < endTime) {
            //小于结束时间
            state = 1;
        } else {
            state = 2;
        }

        String dateText = DateFormatUtil.formatDate(endTime);
        switch (state) {
            case 1:
                //获取有点读权限，当前时间 小于 结束时间
                tipText = "\u60a8\u662f\u5168\u4f18\u91d1\u724c\u4f1a\u5458\uff0c\u514d\u8d39\u83b7\u5f97\u4e86" + "<font color='#FB7A7D'>2\u672c</font>\u8bfe\u672c\u7684\u70b9\u8bfb\u7279\u6743;<br/><br/>\u8bf7\u9009\u62e9\u60a8\u4f7f\u7528\u7684\u8bfe\u672c\uff08\u9009\u62e9\u4e4b\u540e\u5c06\u65e0\u6cd5\u66f4\u6539\uff09";
                break;
            case 2:
                //获取有点读权限，当前时间 不小于 结束时间
                tipText = "\u60a8\u662f\u5168\u4f18\u91d1\u724c\u4f1a\u5458\uff0c\u514d\u8d39\u83b7\u5f97\u4e86" + "<font color='#FB7A7D'>2\u672c</font>\u8bfe\u672c\u7684\u70b9\u8bfb\u7279\u6743;<br/><br/>\u8bf7\u9009\u62e9\u60a8\u4f7f\u7528\u7684\u8bfe\u672c\uff08\u9009\u62e9\u4e4b\u540e\u5c06\u65e0\u6cd5\u66f4\u6539\uff09\u60a8\u53ef\u5728" + "<font color='#FB7A7D'>" + dateText + "</font>\u4e4b\u540e\u91cd\u65b0\u66f4\u6362\u9009\u62e9";
                break;
        }
    }

    @Override
    public int intLayoutId() {
        return R.layout.rj_select_dialog;
    }

    @Override
    public void bindView(DialogHolder dialogHolder, BaseBottomDialogFragment dialogFragment) {
        recyclerView = (RecyclerView) dialogHolder.getView(R.id.recyclerView);
        topFrame = (FrameLayout) dialogHolder.getView(R.id.fl_top);
        loadingView = (RequestLoadingView) dialogHolder.getView(R.id.rl_loading);
        titleText = (TextView) dialogHolder.getView(R.id.tv_title);
        okButton = (TextView) dialogHolder.getView(R.id.tv_ok);
        okButton.setOnClickListener(this);
        selectIcon = (ImageView) dialogHolder.getView(R.id.iv_select);
        bookIcon = (ImageView) dialogHolder.getView(R.id.iv_book);
        gradeText = (TextView) dialogHolder.getView(R.id.tv_grade);
        titleTipsText = (TextView) dialogHolder.getView(R.id.tv_title_tips);
        headerLayout = (LinearLayout) dialogHolder.getView(R.id.header_layout);
        selectIcon.setOnClickListener(this);
        DialogLayoutHelper.setupTop(topFrame, this);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        adapter = new PointSelectAdapter(R.layout.rj_book_item, books);
        recyclerView.setAdapter(adapter);

        updateViewByPageType();
        updateOkButton();
        // Keeps at most one book selected. Tapping the selected book clears it and resets
        // selectedIndex to -1; tapping another book is refused with a toast when its canUse is
        // false, otherwise every isSelect is cleared first. Example: book 0 selected, tap book 2
        // with canUse true, and the result is book 0 false, book 2 true, selectedIndex 2.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Ignores positions past the end of books, so a stale click after the list shrinks
                // cannot index out of range.
                if (books.size() <= position) {
                    return;
                }
                if (books.get(position).isSelect) {
                    books.get(position).isSelect = false;
                    selectedIndex = -1;
                    adapter.notifyDataSetChanged();
                    updateOkButton();
                } else {
                    if (!books.get(position).canUse) {
                        showToast("\u5df2\u65e0\u6cd5\u66f4\u6362\uff0c\u60a8\u7684\u4e24\u672c\u4e66\u6743\u9650\u5df2\u4f7f\u7528");
                        return;
                    }
                    for (RjBookEntity bookEntity : books) {
                        if (bookEntity.isSelect) {
                            bookEntity.isSelect = false;
                        }
                    }
                    books.get(position).isSelect = true;
                    selectedIndex = position;
                    adapter.notifyDataSetChanged();
                    updateOkButton();
                }
            }
        });
        // Retry reruns loadData, which resends both 482 and 505.
        loadingView.setRetryListener(new RequestLoadingView.RetryListener() {
            @Override
            public void retry() {
                loadData();
            }
        });
        loadData();
    }

    private void resetState() {
    }

    /**
     * Requests 482 and 505 go out together and may answer in either order. Request 469 is sent
     * only from the 482 handler, so it always runs against a filled books list.
     */
    private void loadData() {
        loadingView.showLoading("\u6b63\u5728\u52a0\u8f7d\u4fe1\u606f\uff0c\u8bf7\u7a0d\u5019...");
        RequestSender.send(RequestFactory.create(482), this);
        RequestSender.send(RequestFactory.create(505), this);
    }

    /**
     * 由选中的变成显示在标题的一本书
     */
    private void showSelectedBook() {
        // Copies the book at selectedIndex into the header (cover and name) and into bookChoice,
        // so what the header shows is what request 483 will send. The cover uses 6dp rounded
        // corners converted to pixels, is resized to 270 by 336, and shows ic_load_book while
        // loading.
        if (selectedIndex >= 0) {
            int cornersSize = DensityUtil.dip2px(getContext(), 6.0F);
            RequestOptions options = RequestOptions.bitmapTransform(
                    new RoundedCorners(cornersSize)).override(270, 336)
                    .placeholder(R.drawable.ic_load_book);
            Glide.with(getContext()).asBitmap().load(books.get(selectedIndex).book_icon).apply(options).into(bookIcon);
            gradeText.setText(books.get(selectedIndex).name + "");
            bookChoice.book_id = books.get(selectedIndex).book_id;
            bookChoice.grade_id = books.get(selectedIndex).grade_id;
            bookChoice.volume = books.get(selectedIndex).volume;
        }
    }


    /**
     * Enables OK only if some book in books has isSelect set. The disabled look uses background
     * alpha 128 of 255 and text colour 0x80FFFFFF, half-transparent white.
     */
    private void updateOkButton() {
        boolean isOkEnable = false;
        for (RjBookEntity bookEntity : books) {
            if (bookEntity.isSelect) {
                isOkEnable = true;
            }
        }
        if (isOkEnable) {
            okButton.getBackground().setAlpha(255);
            okButton.setTextColor(0xFFFFFFFF);
            okButton.setEnabled(true);
        } else {
            okButton.getBackground().setAlpha(128);
            okButton.setTextColor(0x80FFFFFF);
            okButton.setEnabled(false);
        }
    }

    /**
     * LIST_PIC_SELECT shows the grid and hides the header; every other state shows the header and
     * hides the grid. LIST_PIC_SELECT and PIC_SUBMIT leave OK's enabled state as updateOkButton
     * last set it. PIC_UN_CHANGE forces OK disabled and PIC_CHANGE forces it enabled, whatever the
     * selection.
     */
    private void updateViewByPageType() {
        switch (pageType) {
            case NO_PIC:
                //普通状态
                titleText.setText("\u70b9\u8bfb\u8bfe\u672c\u9009\u62e9");
                if (!TextUtils.isEmpty(tipText)) {
                    titleTipsText.setText(Html.fromHtml(tipText));
                }
                headerLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                okButton.setVisibility(View.INVISIBLE);
                gradeText.setVisibility(View.GONE);
                break;
            case LIST_PIC_SELECT:
                //点击列表状态
                titleText.setText("\u9009\u62e91\u672c\u4e66\u7528\u4e8e\u70b9\u8bfb");
                headerLayout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                okButton.setVisibility(View.VISIBLE);
                break;
            case PIC_SUBMIT:
                //图片可以点击状态
                titleText.setText("\u70b9\u8bfb\u8bfe\u672c\u9009\u62e9");
                if (!TextUtils.isEmpty(tipText)) {
                    titleTipsText.setText(Html.fromHtml(tipText));
                }
                headerLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                okButton.setVisibility(View.VISIBLE);
                gradeText.setVisibility(View.VISIBLE);
                break;
            case PIC_UN_CHANGE:
                //不可以改变
                titleText.setText("\u70b9\u8bfb\u8bfe\u672c\u9009\u62e9");
                if (!TextUtils.isEmpty(tipText)) {
                    titleTipsText.setText(Html.fromHtml(tipText));
                }
                headerLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                gradeText.setVisibility(View.VISIBLE);
                okButton.setVisibility(View.VISIBLE);
                okButton.getBackground().setAlpha(128);
                okButton.setTextColor(0x80FFFFFF);
                okButton.setEnabled(false);
                break;
            case PIC_CHANGE:
                //可以改变
                titleText.setText("\u70b9\u8bfb\u8bfe\u672c\u9009\u62e9");
                if (!TextUtils.isEmpty(tipText)) {
                    titleTipsText.setText(Html.fromHtml(tipText));
                }
                headerLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                gradeText.setVisibility(View.VISIBLE);
                okButton.setVisibility(View.VISIBLE);
                okButton.getBackground().setAlpha(255);
                okButton.setTextColor(0xFFFFFFFF);
                okButton.setEnabled(true);
                break;
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_select:
                switch (pageType) {
                    case NO_PIC:
                    case PIC_CHANGE:
                    case PIC_SUBMIT:
                        pageType = PageType.LIST_PIC_SELECT;
                        updateViewByPageType();
                        break;
                    case PIC_UN_CHANGE:
                        showToast("\u5df2\u65e0\u6cd5\u66f4\u6362\uff0c\u60a8\u7684\u4e24\u672c\u4e66\u6743\u9650\u5df2\u4f7f\u7528");
                        break;
                }
                break;
            case R.id.tv_ok:
                switch (pageType) {
                    case LIST_PIC_SELECT:
                        showSelectedBook();
                        headerLayout.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                        pageType = PageType.PIC_SUBMIT;
                        updateViewByPageType();
                        break;
                    case PIC_SUBMIT:
                    case PIC_CHANGE:
                        // A grade_id above zero serves as the sign that showSelectedBook has
                        // filled bookChoice; otherwise a toast is shown and nothing is sent.
                        if (bookChoice.grade_id > 0) {
                            showLoadingDialog();
                            RequestSender.send(RequestFactory.create(483, bookChoice.grade_id, bookChoice.volume), this);
                        } else {
                            showToast("\u8fd8\u6ca1\u6709\u9009\u62e9\u4e66\u672c");
                        }
                        break;
                    case PIC_UN_CHANGE:
                        break;
                }
                break;
        }
    }

    @Override
    public void onFailure(Request2 request, String s) {
        hideLoadingDialog();
        loadingView.showError(s);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onSuccess(Request2 request2, AbsResult absResult) {
        if (absResult.getR()) {
            switch (request2.getRequestCode()) {
                case 482:
                    // The 482 reply is cast to a list of RjBookEntity without a check.
                    List<RjBookEntity> rjBooks = (List<RjBookEntity>) absResult.getT();
                    LogUtil2.log("Rj--BookEntity:" + rjBooks);
                    // A non-empty list replaces books in place and keeps the grid hidden until the
                    // user opens it, then chains request 469 with the English subject id. A null
                    // or empty list shows the empty state, and 469 is never sent.
                    if (rjBooks != null && rjBooks.size() > 0) {
                        books.clear();
                        books.addAll(rjBooks);
                        adapter.notifyDataSetChanged();
                        recyclerView.setVisibility(View.GONE);
                        RequestSender.send(RequestFactory.create(469, SubjectEnum.ENGLISH.getSubjectId()), this);
                    } else {
                        loadingView.showEmptyIfEmpty(rjBooks, "\u6682\u65e0\u70b9\u8bfb\u8bfe\u672c\u53ef\u9009");
                    }
                    break;
                case 469:
                    choiceEntity = (RjChoiceEntity) absResult.getT();
                    LogUtil2.log("Rj--ChoiceEntity:" + choiceEntity);
                    if (choiceEntity != null && choiceEntity.rj_book_choice != null) {
                        // With no selections left, pageType becomes PIC_CHANGE and canUse is
                        // rewritten so that only books named in rj_book_choice stay selectable in
                        // the grid. Example: choices [A, B] and books [A, B, C] give A selected at
                        // index 0 and usable, B usable, and C blocked. With one choice only that
                        // book stays usable; with none, no book is changed.
                        if (choiceEntity.remaining_selection_count == 0) {
                            //次数用完，进行图片点读
                            pageType = PageType.PIC_CHANGE;

                            for (int i = 0; i < books.size(); i++) {
                                if (choiceEntity.rj_book_choice.size() >= 2) {
                                    if (books.get(i).book_id.equals(choiceEntity.rj_book_choice.get(0).book_id)) {
                                        books.get(i).isSelect = true;
                                        selectedIndex = i;
                                        books.get(i).canUse = true;
                                    } else if (books.get(i).book_id.equals(choiceEntity.rj_book_choice.get(1).book_id)) {
                                        books.get(i).canUse = true;
                                    } else {
                                        books.get(i).canUse = false;
                                    }
                                } else if (choiceEntity.rj_book_choice.size() == 1) {
                                    if (books.get(i).book_id.equals(choiceEntity.rj_book_choice.get(0).book_id)) {
                                        books.get(i).isSelect = true;
                                        selectedIndex = i;
                                        books.get(i).canUse = true;
                                    } else {
                                        books.get(i).canUse = false;
                                    }
                                }
                            }
                            adapter.notifyDataSetChanged();
                            showSelectedBook();

                        } else {
                            //次数没有用完
                            if (choiceEntity.rj_book_choice.size() == 0) {
                                //普通状态
                                pageType = PageType.NO_PIC;
                            } else {
                                //有图，显示图片进入可改变状态
                                pageType = PageType.PIC_CHANGE;
                                // Marks the book that matches the first choice as selected and
                                // leaves canUse as the server sent it. If several books share that
                                // id, selectedIndex ends on the last one.
                                for (int i = 0; i < books.size(); i++) {
                                    if (books.get(i).book_id.equals(choiceEntity.rj_book_choice.get(0).book_id)) {
                                        books.get(i).isSelect = true;
                                        selectedIndex = i;
                                    }
                                }
                                adapter.notifyDataSetChanged();
                                showSelectedBook();
                            }
                        }
                        // Runs after books and selectedIndex are updated, so the header and the OK
                        // state reflect the marked book before the loading view is hidden.
                        updateViewByPageType();
                        loadingView.hideLoading();
                    } else {
                        // Covers a null entity or a null rj_book_choice list.
                        loadingView.showEmptyIfNull(choiceEntity, "\u6682\u65e0\u70b9\u8bfb\u8bfe\u672c\u53ef\u9009");
                    }
                    break;
                case 483:
                    // A successful submit hides the spinner, posts BookChoiceChangedEvent so
                    // subscribers elsewhere can react, then closes the dialog.
                    hideLoadingDialog();
                    showToast("\u9009\u62e9\u6210\u529f");
                    EventBus.getDefault().post(new BookChoiceChangedEvent());
                    dismiss();
                    break;
                case 505:
                    // The end_time from the 505 reply sets tipText; it becomes visible the next
                    // time updateViewByPageType runs.
                    RjTimeEntity rjTimeEntity = (RjTimeEntity) absResult.getT();
                    updateTipByEndTime(rjTimeEntity.end_time);
                    break;
            }
        } else {
            // Shows the server's message in loadingView, where retry reloads the data.
            hideLoadingDialog();
            loadingView.showError(absResult.getMsg());
        }
    }


    /**
     * UI states read by updateViewByPageType and onClick: header without a picked book, grid open,
     * header with a pick not yet sent, header locked with OK disabled, and header with an existing
     * choice that can be submitted again.
     */
    public enum PageType {
        NO_PIC, LIST_PIC_SELECT, PIC_SUBMIT, PIC_UN_CHANGE, PIC_CHANGE;
    }
}
