/*
 * Shows the result screen after a picture-book quiz. It reads the book, the quiz result and the
 * book type from the launching Intent, shows how many questions were answered right, pages the
 * questions five at a time and lists recommended books. initComponentValue sends request 304 with
 * the score, and the response fills the recommendation list. Locks on those recommendations are
 * cleared from the user's membership entries after that response and again whenever a
 * ZhlTimeCatEvent arrives. Tapping a locked recommendation sends request 416 and opens a purchase
 * dialog built from the returned product; tapping an unlocked one opens its book info screen.
 */
package com.pelbelor.xxxx.aphone.english.activity.zhltime;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pelbelor.fresco.utils.FrescoImageUtil;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.dialog.AbcBuyLevelDialog;
import com.pelbelor.xxxx.aphone.dialog.AbcBuyMonthDialog;
import com.pelbelor.xxxx.aphone.english.activity.abctime.ABCTimeBookInfoActivity;
import com.pelbelor.xxxx.aphone.english.entity.abctime.ABCTimeBookEntity;
import com.pelbelor.xxxx.aphone.english.entity.abctime.ABCTimeBookLevelEntity;
import com.pelbelor.xxxx.aphone.english.entity.abctime.ABCTimeQuizEntity;
import com.pelbelor.xxxx.aphone.english.entity.abctime.ABCTimeQuizResultEntity;
import com.pelbelor.xxxx.aphone.english.entity.abctime.AbcPayProductEntity;
import com.pelbelor.xxxx.aphone.english.entity.abctime.QuizRecommendationEntity;
import com.pelbelor.xxxx.aphone.english.entity.oss.OssEvent;
import com.pelbelor.xxxx.aphone.english.entity.oss.OssEventEntity;
import com.pelbelor.xxxx.aphone.english.fragment.abctime.QuizResultLabelsFragment;
import com.pelbelor.xxxx.aphone.ui.abctime.ABCTimeTitleBar;
import com.pelbelor.xxxx.aphone.util.abctime.ABCTimeUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import event.ZhlTimeCatEvent;

import zhl.common.base.BaseActivity;
import zhl.common.request.AbsResult;
import zhl.common.request.Request2;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;

/**
 * The activity is the callback for both requests it sends, and onSuccess tells them apart by
 * request code.
 */
public class ZHLTimeQuizResultActivity extends BaseActivity implements RequestCallback {

    @ViewInject(R.id.title_bar)
    ABCTimeTitleBar titleBar;

    @ViewInject(R.id.tv_result)
    TextView resultText;

    @ViewInject(R.id.iv_left)
    ImageView leftButton;

    @ViewInject(R.id.iv_right)
    ImageView rightButton;

    @ViewInject(R.id.vp_labels)
    ViewPager labelsPager;

    @ViewInject(R.id.rv_recommend)
    RecyclerView recommendList;

    /**
     * Its quiz list drives both the score and the pager, so showScore needs book and book.quiz to
     * be non-null.
     */
    private ABCTimeBookEntity book;

    private ABCTimeQuizResultEntity result;

    /**
     * Stays null until request 304 succeeds, so the adapter is built before any data exists and
     * gets its rows through setNewData.
     */
    private List<QuizRecommendationEntity> recommendations;

    public final static String KEY_BOOK = "BOOK";

    public final static String KEY_RESULT = "RESULT";

    public final static String KEY_PICTURE_BOOK_TYPE = "BOOK_TYPE";

    /**
     * Defaults to 1 when the Intent has no such extra, and is sent as the last parameter of
     * request 304.
     */
    private int bookType = 1;

    private LabelsPagerAdapter pagerAdapter;

    private RecommendAdapter recommendAdapter;

    @Override
    public void initComponentEvent() {
        // Both arrows go to onClick, which moves the labels pager one page.
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
    }

    @Override
    public void initComponentValue() {
        // The extras are read before the setup steps because each of those steps uses book.
        book = (ABCTimeBookEntity) getIntent().getSerializableExtra(KEY_BOOK);
        result = (ABCTimeQuizResultEntity) getIntent().getSerializableExtra(KEY_RESULT);
        bookType = getIntent().getIntExtra(KEY_PICTURE_BOOK_TYPE, 1);
        setupTitleBar();
        showScore();
        setupPager();
        setupRecommendList();
        // Sent last so that recommendAdapter already exists when the 304 response calls setNewData
        // on it.
        submitResult();
    }

    private void submitResult() {
        // Sends the book's id, cid and sid with the score and book type; on success the result is
        // the recommendation list.
        execute(RequestFactory.create(304, book.id, book.cid, book.sid, result.score, bookType), this);
    }

    private void showBuyDialog(AbcPayProductEntity payProductEntity) {
        // A null product shows nothing; onSuccess has already hidden the loading dialog.
        if (payProductEntity == null){
            return;
        }

        // Category 1000 gets the month dialog and every other category gets the level dialog; both
        // branches report the same BUY_DIALOG event with source "1".
        if (payProductEntity.cat_id == 1000) {
            new AbcBuyMonthDialog.AbcBuyMonthDialogBuilder()
                    .setProduct(payProductEntity)
                    .setBook(book)
                    .setSource(1)
                    .build()
                    .show(getSupportFragmentManager());
            ABCTimeUtil.reportEvent(new OssEventEntity(OssEvent.BUY_DIALOG, "1", "" + book.id, book.book_name, null, null, "" + payProductEntity.cat_id, payProductEntity.cat_name, book.scene));
        } else {
            new AbcBuyLevelDialog.AbcBuyLevelDialogBuilder()
                    .setProduct(payProductEntity)
                    .setBook(book)
                    .setSource(1)
                    .build()
                    .show(getSupportFragmentManager());
            ABCTimeUtil.reportEvent(new OssEventEntity(OssEvent.BUY_DIALOG, "1", "" + book.id, book.book_name, null, null, "" + payProductEntity.cat_id, payProductEntity.cat_name, book.scene));
        }
    }

    private void setupRecommendList(){
        recommendAdapter = new RecommendAdapter(recommendations);
        recommendAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                QuizRecommendationEntity entity = (QuizRecommendationEntity) adapter.getData().get(position);
                // A locked book first fetches its product with request 416, and the buy dialog
                // opens from the response. The loading dialog is hidden in onSuccess or onFailure.
                if (entity.lock == 1){
                    showLoadingDialog();
                    execute(RequestFactory.create(416, entity.cid), ZHLTimeQuizResultActivity.this);
                }else {
                    // Unlocked books open their info screen by the recommendation's id without any
                    // request.
                    ABCTimeBookInfoActivity.start(ZHLTimeQuizResultActivity.this.context, entity.id);
                }
            }
        });
        recommendList.setLayoutManager(new LinearLayoutManager(context));
        recommendList.setAdapter(recommendAdapter);
    }

    /**
     * Both entities are read back with getSerializableExtra, so what is put here has to be
     * Serializable.
     */
    public static void start(Context context, ABCTimeBookEntity bookEntity, ABCTimeQuizResultEntity resultEntity, int bookType) {
        Intent intent = new Intent(context, ZHLTimeQuizResultActivity.class);
        intent.putExtra(KEY_BOOK, bookEntity);
        intent.putExtra(KEY_RESULT, resultEntity);
        intent.putExtra(KEY_PICTURE_BOOK_TYPE, bookType);
        context.startActivity(intent);
    }

    private void setupPager(){
        pagerAdapter = new LabelsPagerAdapter(getSupportFragmentManager());
        labelsPager.setAdapter(pagerAdapter);

    }

    private void updateLockState() {
        // A null or empty membership list leaves every lock as the server sent it.
        List<ABCTimeBookLevelEntity> levelEntities = OwnApplicationLike.getUserInfo().abcMemberInfo;
        if (levelEntities != null && levelEntities.size() > 0) {
            for (int i = 0; i < levelEntities.size(); i++) {
                boolean vip_is_valid = false;
                // expire_time is in seconds and the current time in milliseconds; the long literal
                // 1000l makes the product a long, so an expire_time of 2000000000 becomes
                // 2000000000000 before the comparison.
                if (new Date().getTime() < (levelEntities.get(i).expire_time * 1000l)) {
                    vip_is_valid = true;
                }
                // A membership unlocks every recommendation of its category while it has not
                // expired; cat_id 1000 unlocks all of them.
                for (int j = 0; j < recommendations.size(); j++) {
                    // 对应分类的会员未过期，或会员分类为 1000 时解锁
                    if ((levelEntities.get(i).cat_id != recommendations.get(j).cid || !vip_is_valid) && levelEntities.get(i).cat_id != 1000) {
                    } else {
                        // Locks are only ever cleared here, never set back to 1. For example, a
                        // valid entry with cat_id 3 unlocks every recommendation whose cid is 3
                        // and leaves the others alone.
                        recommendations.get(j).lock = 0;
                    }
                }
            }
        }
    }

    private void showScore(){
        // Counts the questions whose user_answer.is_right is 1, so each quiz entry needs a
        // non-null user_answer.
        int count = 0;

        for (ABCTimeQuizEntity quizEntity:book.quiz){
            if (quizEntity.user_answer.is_right == 1){
                count += 1;
            }
        }

        // With 7 right out of 10 questions the text is "7/10".
        String text = count + "/" + book.quiz.size();
        SpannableString spanString = new SpannableString(text);
        AbsoluteSizeSpan span = new AbsoluteSizeSpan(13, true);
        // The span runs from just after the last "/" to the end, so in "7/10" only "10" is drawn
        // at 13dp; the "7/" keeps the TextView's own size.
        spanString.setSpan(span, text.lastIndexOf("/") + 1, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        resultText.setText(spanString);
    }

    private void setupTitleBar(){
        titleBar.setBook(book);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_left:
                // The left arrow does nothing on page 0 and the right arrow does nothing on the
                // last page, so neither can leave the adapter's range.
                if (labelsPager.getCurrentItem() > 0) {
                    labelsPager.setCurrentItem(labelsPager.getCurrentItem() - 1);
                }
                break;

            case R.id.iv_right:
                if (labelsPager.getCurrentItem() < pagerAdapter.getCount() - 1) {
                    labelsPager.setCurrentItem(labelsPager.getCurrentItem() + 1);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 全屏，隐藏顶部状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // 保持屏幕常亮
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_abctime_quiz_result);
        ViewUtils.inject(this);
        // Registered here and unregistered in onDestroy; onEventMainThread is the handler.
        EventBus.getDefault().register(this);
        initComponentEvent();
        initComponentValue();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        titleBar.release();
    }

    public void onEventMainThread(ZhlTimeCatEvent zhlTimeCatEvent) {
        // The event can arrive before the 304 response, while recommendations is still null, and
        // updateLockState would fail on recommendations.size() in that case.
        if (recommendations != null) {
            updateLockState();
        }
        recommendAdapter.setNewData(recommendations);
    }

    @Override
    public void onSuccess(Request2 request, AbsResult result) {
        // Runs for both requests, although only request 416 shows the loading dialog.
        hideLoadingDialog();
        if (result.getR()) {
            switch (request.getRequestCode()) {
                case 416:
                    showBuyDialog((AbcPayProductEntity) result.getT());
                    break;
                case 304:
                    // The list replaces any earlier one, and its locks are updated before it
                    // reaches the adapter so the first display already shows the membership state.
                    recommendations = (List<QuizRecommendationEntity>) result.getT();
                    updateLockState();
                    recommendAdapter.setNewData(recommendations);
                    break;
            }
        } else {
            // When the server reports failure, its message is shown and neither the list nor any
            // dialog changes.
            toast(result.getMsg());
        }
    }

    @Override
    public void onFailure(Request2 request, String error) {
        hideLoadingDialog();
        toast(error);
    }

    private class RecommendAdapter extends BaseQuickAdapter<QuizRecommendationEntity, BaseViewHolder> {
        public RecommendAdapter(List<QuizRecommendationEntity> list){
            super(R.layout.item_quiz_result_recommend, list);
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, QuizRecommendationEntity entity) {
            baseViewHolder.setText(R.id.tv_name, entity.book_name);
            SimpleDraweeView imageView = baseViewHolder.getView(R.id.sdv_img);
            imageView.setImageURI(FrescoImageUtil.parseUri(entity.pic));
            // The lock icon is shown only when lock is 1 and hidden from layout for any other
            // value.
            baseViewHolder.getView(R.id.iv_lock).setVisibility(entity.lock == 1?View.VISIBLE:View.GONE);
        }
    }

    private class LabelsPagerAdapter extends FragmentPagerAdapter {
        /**
         * The number of questions on each pager page.
         */
        int pageSize = 5;

        public LabelsPagerAdapter(FragmentManager fm) {
            super(fm);
        }


        @Override
        public int getCount() {
            // Rounds the page count up: 10 questions give 2 pages, 12 give 12 / 5 = 2 plus 1 for
            // the remainder, so 3, and an empty quiz gives 0.
            if (book != null && book.quiz != null) {
                if (book.quiz.size() % pageSize == 0) {
                    return book.quiz.size() / pageSize;
                } else {
                    return book.quiz.size() / pageSize + 1;
                }
            }
            return 0;
        }

        @Override
        public Fragment getItem(int position) {
            int start = position * pageSize;
            int end;
            // With 12 questions, page 0 has start 0 and 12 > 5, so end is 5; page 2 has start 10
            // and 12 > 15 is false, so end is 12 and the page holds two questions.
            if (book.quiz.size() > start + pageSize) {
                end = start + pageSize;
            } else {
                end = book.quiz.size();
            }
            ArrayList<ABCTimeQuizEntity> quizEntities = new ArrayList<>();
            for (int i = start; i < end; i++) {
                quizEntities.add(book.quiz.get(i));
            }
            // Each fragment gets its page index and a new list holding only that page's slice of
            // the quiz.
            QuizResultLabelsFragment fragment = QuizResultLabelsFragment.newInstance(position, quizEntities);
            return fragment;
        }
    }

}
