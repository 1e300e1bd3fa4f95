/*
 * Shows the outcome of a finished book quiz: a correct/total score, the answered questions paged
 * five at a time, and a list of recommended books. onCreate injects the views and registers with
 * EventBus, then initComponentValue reads the book, result and book type from the Intent, fills
 * the title bar, score and pager, and sends request 304 with the score. Its reply fills the
 * recommendations, whose lock flags are cleared from the user's membership levels. Tapping a
 * locked recommendation sends request 416, and the returned product opens a monthly or level
 * purchase dialog. A membership update event reruns the unlock pass.
 */
package com.pelbelor.xxxx.aphone.english.activity.abctime;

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

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import de.greenrobot.event.EventBus;
import event.AbcMemberUpdateEvent;

import zhl.common.base.BaseActivity;
import zhl.common.request.AbsResult;
import zhl.common.request.Request2;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;

public class ABCTimeQuizResultActivity extends BaseActivity implements RequestCallback {

    /**
     * Extra keys written by start and read back in initComponentValue.
     */
    public static final String KEY_BOOK = "BOOK";
    public static final String KEY_RESULT = "RESULT";
    public static final String KEY_PICTURE_BOOK_TYPE = "BOOK_TYPE";

    @ViewInject(R.id.title_bar)
    ABCTimeTitleBar titleBar;

    @ViewInject(R.id.tv_result)
    TextView resultText;

    @ViewInject(R.id.iv_left)
    ImageView leftArrow;

    @ViewInject(R.id.iv_right)
    ImageView rightArrow;

    @ViewInject(R.id.vp_labels)
    ViewPager labelsPager;

    @ViewInject(R.id.rv_recommend)
    RecyclerView recommendList;

    private ABCTimeBookEntity book;
    private ABCTimeQuizResultEntity result;
    private ResultPagerAdapter resultPagerAdapter;
    private RecommendAdapter recommendAdapter;
    private List<QuizRecommendationEntity> recommendations;
    /**
     * Stays 1 unless the Intent carries KEY_PICTURE_BOOK_TYPE; initComponentValue uses the same
     * default.
     */
    private int bookType = 1;

    /**
     * Sends the book's id, cid and sid, the result's score and bookType under code 304. onSuccess
     * treats the reply as the recommendation list, so book and result must already be read from
     * the Intent.
     */
    private void submitResult(){
        execute(RequestFactory.create(304, book.id,book.cid,book.sid, result.score,bookType), this);
    }

    /**
     * A null product does nothing. cat_id 1000 picks the monthly dialog and any other value picks
     * the level dialog. Both are built with source 1 and report the same BUY_DIALOG event with the
     * book and product fields.
     */
    private void showBuyDialog(AbcPayProductEntity product) {
        if(product!=null) {
            if(product.cat_id==1000){// 包月
                AbcBuyMonthDialog monthDialog = new AbcBuyMonthDialog.AbcBuyMonthDialogBuilder()
                        .setProduct(product)
                        .setBook(book)
                        .setSource(1)
                        .build();
                monthDialog.show(getSupportFragmentManager());

                // 打点
                ABCTimeUtil.reportEvent(new OssEventEntity(OssEvent.BUY_DIALOG,"1", book.id+"", book.book_name, null,null, product.cat_id+"", product.cat_name, book.scene));
            }else{
                AbcBuyLevelDialog levelDialog = new AbcBuyLevelDialog.AbcBuyLevelDialogBuilder()
                        .setProduct(product)
                        .setBook(book)
                        .setSource(1)
                        .build();
                levelDialog.show(getSupportFragmentManager());
                // 打点
                ABCTimeUtil.reportEvent(new OssEventEntity(OssEvent.BUY_DIALOG,"1", book.id+"", book.book_name, null,null, product.cat_id+"", product.cat_name, book.scene));
            }
        }

    }

    /**
     * recommendations is still null when this runs from initComponentValue, so the list starts
     * empty until the 304 reply calls setNewData.
     */
    private void initRecommendList(){
        recommendAdapter = new RecommendAdapter(recommendations);
        recommendAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                QuizRecommendationEntity entity = (QuizRecommendationEntity) adapter.getData().get(position);
                // A locked book fetches the purchase product for its cid (code 416) behind a
                // loading dialog, which onSuccess or onFailure hides. An unlocked book opens its
                // info page by id.
                if (entity.lock == 1) {// 未解锁
                    showLoadingDialog();
                    execute(RequestFactory.create(416,entity.cid), ABCTimeQuizResultActivity.this);
                }else{
                    ABCTimeBookInfoActivity.start(context,entity.id);
                }
            }
        });
        recommendList.setLayoutManager(new LinearLayoutManager(context));
        recommendList.setAdapter(recommendAdapter);
    }

    /**
     * book and result travel as Serializable extras, because initComponentValue reads them with
     * getSerializableExtra.
     */
    public static void start(Context context, ABCTimeBookEntity book, ABCTimeQuizResultEntity result,int bookType){
        Intent intent = new Intent(context, ABCTimeQuizResultActivity.class);
        intent.putExtra(KEY_BOOK,book);
        intent.putExtra(KEY_RESULT,result);
        intent.putExtra(KEY_PICTURE_BOOK_TYPE,bookType);
        context.startActivity(intent);
    }

    private void initResultPager(){
        resultPagerAdapter = new ResultPagerAdapter(getSupportFragmentManager());
        labelsPager.setAdapter(resultPagerAdapter);
    }

    /**
     * Only clears lock flags and never sets them. It reads the membership levels from the current
     * user info and expects recommendations to be non-null.
     */
    private void updateLockState(){
        List<ABCTimeBookLevelEntity> levels = OwnApplicationLike.getUserInfo().abcMemberInfo;
        if(levels!=null && levels.size()>0){
            for(int i = 0 ; i < levels.size() ; i++){
                // expire_time is in seconds, so it is scaled to milliseconds. The long literal
                // keeps the product in long arithmetic. isExpire is true while the current time is
                // still before that moment.
                boolean isExpire = new Date().getTime()<levels.get(i).expire_time*1000L;
                for(int j = 0 ; j < recommendations.size() ; j++){
                    // A level unlocks a recommendation with the same cid while isExpire holds. A
                    // level with cat_id 1000 unlocks every recommendation whatever its
                    // expire_time.
                    if((levels.get(i).cat_id==recommendations.get(j).cid && isExpire) || levels.get(i).cat_id == 1000){// 会员级别编码除1000外均与分类编码相同
                        recommendations.get(j).lock = 0;
                    }
                }
            }
        }
    }

    /**
     * Counts quiz entries whose user_answer.is_right is 1, so each entry needs a non-null
     * user_answer. With 7 of 10 right the text is "7/10". The span starts after the last slash, so
     * only "10" is drawn at 13dp (true means dip units). An empty quiz list shows "0/0".
     */
    private void showScore(){
        int corrects = 0;
        for(ABCTimeQuizEntity entity:book.quiz){
            if(entity.user_answer.is_right==1)
                corrects++;
        }
        String text = corrects + "/" + book.quiz.size();
        SpannableString spannableString = new SpannableString(text);
        int start = text.lastIndexOf("/");
        int end = text.length();
        AbsoluteSizeSpan span = new AbsoluteSizeSpan(13, true);
        spannableString.setSpan(span, start + 1, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        resultText.setText(spannableString);
    }

    private void bindTitleBar(){
        titleBar.setBook(book);
    }

    @Override
    public void initComponentEvent() {

        // Both arrows route their clicks to onClick.
        leftArrow.setOnClickListener(this);
        rightArrow.setOnClickListener(this);
    }

    /**
     * Order matters: book must be read before the title bar, score and pager use it. submitResult
     * comes after initRecommendList, because the 304 reply calls recommendAdapter.setNewData.
     */
    @Override
    public void initComponentValue() {
        book = (ABCTimeBookEntity) getIntent().getSerializableExtra(KEY_BOOK);
        result = (ABCTimeQuizResultEntity) getIntent().getSerializableExtra(KEY_RESULT);
        bookType = getIntent().getIntExtra(KEY_PICTURE_BOOK_TYPE, 1);
        bindTitleBar();
        showScore();

        initResultPager();
        initRecommendList();
        submitResult();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_left://上一页
                // These bounds checks keep the page index within 0 to getCount()-1.
                if(labelsPager.getCurrentItem()>0) {
                    labelsPager.setCurrentItem(labelsPager.getCurrentItem() - 1);
                }
                break;
            case R.id.iv_right://下一页
                if(labelsPager.getCurrentItem()<resultPagerAdapter.getCount()-1) {
                    labelsPager.setCurrentItem(labelsPager.getCurrentItem() + 1);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs full screen and keeps the screen on while the result is shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_abctime_quiz_result);
        // Fills the @ViewInject fields. It must follow setContentView and precede
        // initComponentEvent, which dereferences leftArrow and rightArrow.
        ViewUtils.inject(this);
        // Delivers AbcMemberUpdateEvent to onEventMainThread. Registration is paired with the
        // unregister in onDestroy.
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

    /**
     * Ignored until the 304 reply has filled recommendations. After that it recomputes the locks
     * from the current user info and redraws the list.
     */
    public void onEventMainThread(AbcMemberUpdateEvent event) {
        if(recommendations==null) return;
        updateLockState();
        recommendAdapter.setNewData(recommendations);
    }

    /**
     * Splits book.quiz into pages of pageSize entries, each shown by a QuizResultLabelsFragment.
     */
    private class ResultPagerAdapter extends FragmentPagerAdapter{

        int pageSize = 5;

        public ResultPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Ceiling division: 12 quizzes gives 12/5+1 = 3 pages, and 10 gives exactly 2. A null
            // book or quiz list gives 0 pages.
            if(book!=null && book.quiz!=null) {
                if(book.quiz.size()%pageSize==0)
                    return book.quiz.size()/pageSize;
                else
                    return book.quiz.size()/pageSize+1;
            }
            return 0;
        }

        @Override
        public Fragment getItem(int position) {
            // size is really the exclusive end index. For position 2 with 12 quizzes, start is 10
            // and 12 is not greater than 15, so the end is 12 and entries 10 and 11 are copied.
            int start = position*pageSize;
            int size = book.quiz.size()>start+pageSize?pageSize+start:book.quiz.size();
            ArrayList<ABCTimeQuizEntity> items = new ArrayList<>();
            for(;start<size;start++){
                items.add(book.quiz.get(start));
            }
            return QuizResultLabelsFragment.newInstance(position,items);
        }
    }

    /**
     * Binds each recommendation's name, cover image and lock icon.
     */
    private class RecommendAdapter extends BaseQuickAdapter<QuizRecommendationEntity,BaseViewHolder> {

        public RecommendAdapter(List<QuizRecommendationEntity> list) {
            super(R.layout.item_quiz_result_recommend, list);
        }

        @Override
        protected void convert(BaseViewHolder helper, QuizRecommendationEntity item) {
            helper.setText(R.id.tv_name, item.book_name);
            SimpleDraweeView imageView = helper.getView(R.id.sdv_img);
            imageView.setImageURI(FrescoImageUtil.parseUri(item.pic));
            // The lock icon shows only when lock is exactly 1, matching the click check in
            // initRecommendList.
            helper.getView(R.id.iv_lock).setVisibility(item.lock==1?View.VISIBLE:View.GONE);
        }
    }

    /**
     * The loading dialog is hidden for both codes, although only the 416 path shows it. When getR
     * is false, the server message is toasted instead of handling the payload.
     */
    @Override
    public void onSuccess(Request2 request, AbsResult result) {
        hideLoadingDialog();
        if(result.getR()) {
            switch (request.getRequestCode()){
                case 304:
                    // getT is cast unchecked to the recommendation list, then unlocked against the
                    // membership levels before it is drawn.
                    recommendations = (List<QuizRecommendationEntity>) result.getT();
                    updateLockState();
                    recommendAdapter.setNewData(recommendations);
                    break;
                case 416:
                    showBuyDialog((AbcPayProductEntity) result.getT());
                    break;
            }
        } else{
            toast(result.getMsg());
        }
    }

    @Override
    public void onFailure(Request2 request, String msg) {
        hideLoadingDialog();
        toast(msg);
    }
}
