/*
 * Screen where the user chooses an English textbook by grade, volume, edition and exercise type.
 * Grade and volume options come from request 608, and a choice arrives as an ExerciseSelectedEvent
 * on EventBus and is held in selectedBook and chosenBook. Pressing done sends request 190. Outside
 * login mode, a successful reply updates the user's English book and closes the screen. In login
 * mode, success chains two more 190 requests that set default Chinese (edition 301) and math
 * (edition 204) books for the same grade and volume, then saves the user and opens
 * FrameHomeActivity. Request 469 fills the diandu label whenever the chosen book has if_rj equal
 * to 1.
 */
package com.pelbelor.xxxx.aphone.english.activity.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.activity.FrameHomeActivity;
import com.pelbelor.xxxx.aphone.dialog.HywSelBookDialog;
import com.pelbelor.xxxx.aphone.english.activity.discover.CommonWebViewActivity;
import com.pelbelor.xxxx.aphone.entity.HywGradeVolumeEntity;
import com.pelbelor.xxxx.aphone.entity.NewUserBookInfoEntity;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.eventbus.BusinessEvent;
import com.pelbelor.xxxx.aphone.personal.entity.RjBookChoiceBean;
import com.pelbelor.xxxx.aphone.personal.entity.RjChoiceEntity;
import com.pelbelor.xxxx.aphone.personal.entity.UserBookInfoEntity;
import com.pelbelor.xxxx.aphone.personal.entity.UserEntity;
import com.pelbelor.xxxx.aphone.ui.RequestLoadingView;
import com.pelbelor.xxxx.aphone.ui.normal.Button;
import com.pelbelor.xxxx.aphone.ui.normal.TextView;
import com.pelbelor.xxxx.aphone.util.UrlUtils;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

import event.ExerciseSelectedEvent;

import zhl.common.base.BaseActivity;
import zhl.common.oauth.OauthApplicationLike;
import zhl.common.request.AbsResult;
import zhl.common.request.RequestFactory;
import zhl.common.request.RequestCallback;
import zhl.common.request.Request2;
import zhl.common.utils.PreferenceUtil;
import zhl.common.utils.AppConfig;

/**
 * 选择教材教辅界面
 *
 */
public class HywChooseEnglishBookActivity extends BaseActivity implements RequestCallback {
    @BindView(R.id.iv_back)         ImageView iv_back;
    @BindView(R.id.tv_chosen_jiaocai)   TextView tvChosenJiaocai;
    @BindView(R.id.tv_chosen_diandu)    TextView tvChosenDiandu;
    @BindView(R.id.ll_rj)           LinearLayout llRj;
    @BindView(R.id.bt_choose_jiaocai)   Button btChooseJiaocai;
    @BindView(R.id.bt_choose_diandu)    Button btChooseDiandu;
    @BindView(R.id.btn_done)            Button btnDone;
    @BindView(R.id.rl_loading)          RequestLoadingView mRlLoadingView;

    private UserEntity user;
    /**
     * Null until request 608 succeeds; the textbook dialog cannot be opened before then.
     */
    private List<HywGradeVolumeEntity> gradeVolumes; //年级册次List
    /**
     * Last event received from the selection dialog. It is null until the user picks a book, and
     * submitSelectedBook then just closes the screen.
     */
    private ExerciseSelectedEvent selectedBook;   //选择的教材信息
    /**
     * Seeded from the user's existing English book and overwritten field by field on each
     * selection event.
     */
    private NewUserBookInfoEntity chosenBook;     //当前设置的教材信息

    private int subjectId = SubjectEnum.ENGLISH.getSubjectId();
    private boolean isLoginMode = false;
    /**
     * Counts successful 190 replies in login mode. The first reply (English) sets it to 1 and
     * requests Chinese, the second sets it to 2 and requests math, and the third sets it to 3 and
     * finalises.
     */
    private int chooseStep = 0; //登录选书步骤 1-语文，2-数学

    @Override
    public void initComponentEvent() {
        // 增加 加载失败 重试点击事件
        mRlLoadingView.setRetryListener(new RequestLoadingView.RetryListener() {
            @Override
            public void retry() {
                mRlLoadingView.showLoading("正在加载年级信息，请稍候...");

                // Retry repeats the same 608 grade-volume request that failed.
                execute(RequestFactory.create(608, subjectId), HywChooseEnglishBookActivity.this);
            }
        });

        //加载年级册次
        execute(RequestFactory.create(608, subjectId), this);

        // 增加 加载中 View
        mRlLoadingView.showLoading("正在加载年级信息，请稍候...");
    }

    @Override
    public void initComponentValue() {
        setTitle("英语教材教辅");
        // In login mode the user cannot go back, and done stays hidden until a selection event
        // makes it visible.
        isLoginMode = getIntent().getBooleanExtra("isLogin", false);
        if (isLoginMode) {  //登录选书-
            iv_back.setVisibility(View.INVISIBLE);
            btnDone.setVisibility(View.GONE);
        }
        user = OwnApplicationLike.getUserInfo();
        // Only the first book whose subject_id is English is used.
        if (user.books != null) {
            for (NewUserBookInfoEntity book : user.books) {
                if (subjectId == book.subject_id) {
                    chosenBook = book;
                    showBookInfo(book);
                    break;
                }
            }
        }
    }

    @OnClick({ R.id.bt_choose_jiaocai, R.id.bt_choose_diandu, R.id.btn_done })
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.bt_choose_jiaocai:
                // The textbook dialog needs the grade-volume list, so taps before request 608
                // succeeds are ignored.
                if (null != gradeVolumes) {
                    HywSelBookDialog dialog = HywSelBookDialog.newInstance(gradeVolumes, chosenBook);
                    dialog.show(getSupportFragmentManager(), "HywSelBookDialog");
                }
                break;
            case R.id.bt_choose_diandu:
                // The diandu web page is opened with the current edition_id appended, so it needs
                // a chosen book.
                if (null != chosenBook) {
                    String url = AppConfig.getHost() + "/app/views/en/choose-book.html";
                    CommonWebViewActivity.start(this, UrlUtils.appendEditionId(url, chosenBook.edition_id), true);
                }
                break;
            case R.id.btn_done:
                submitSelectedBook();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hyw_choose_english_book_activity);
        // Views must be bound and EventBus registered before initComponentValue and
        // initComponentEvent touch the views and receive events. isLoginMode and chosenBook are
        // set before any request is sent.
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        initComponentValue();
        initComponentEvent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread by EventBus. It makes done visible, creates chosenBook if the
     * user had no English book, copies the new choice into it and refreshes the labels.
     */
    public void onEventMainThread(ExerciseSelectedEvent event) {
        selectedBook = event;
        btnDone.setVisibility(View.VISIBLE);
        if (chosenBook == null) {
            chosenBook = new NewUserBookInfoEntity();
        }
        chosenBook.grade_id = event.gradeVolume.grade_id;
        chosenBook.volume = event.gradeVolume.volume;
        chosenBook.edition_name = event.exerciseInfo.edition_name;
        chosenBook.book_type = event.bookInfo.book_type;
        chosenBook.exercise_type = event.exerciseInfo.exercise_type;
        chosenBook.exercise_name = event.exerciseInfo.exercise_type_name;
        chosenBook.if_rj = event.exerciseInfo.if_rj;
        chosenBook.edition_id = event.exerciseInfo.edition_id;
        showBookInfo(chosenBook);
    }

    /**
     * Only the grade-volume load (608) and the diandu load (469) replace the page with the
     * retryable error view. A failed 190 submission only shows the toast.
     */
    @Override
    public void onFailure(Request2 request, String message) {
        hideLoadingDialog();

        int requestType = request.getRequestCode();

        // 加载失败
        if (requestType == 608 || requestType == 469) {
            mRlLoadingView.showError(message);
        }
        toast(message);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the return from the diandu web page, so the diandu label
        // reflects any change made there.
        if (chosenBook != null && chosenBook.if_rj == 1) {
            showLoadingDialog();
            execute(RequestFactory.create(469, SubjectEnum.ENGLISH.getSubjectId()), this);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onSuccess(Request2 request, AbsResult result) {

        // A reply that reaches here but has getR() false hides both loading indicators and shows
        // the server message.
        if (result.getR()) {
            int requestType = request.getRequestCode();
            switch (requestType) {
                case 190:    //设置 具体教材教辅 OK
                    if (isLoginMode) {
                        // The three requests run one after another: each 190 success starts the
                        // next request, so the calls cannot overlap.
                        chooseStep++;
                        if (1 == chooseStep) {
                            requestChineseBook(selectedBook.gradeVolume.grade_id, selectedBook.gradeVolume.volume);  //继续选择 语文教材
                        } else if (2 == chooseStep) {
                            requestMathBook(selectedBook.gradeVolume.grade_id, selectedBook.gradeVolume.volume);     //继续选择 数学教材
                        } else {
                            // Final step: the local copy is updated to match what the server now
                            // holds. English gets the chosen edition, math gets 204 (人教版) and
                            // Chinese gets 301 (部编版), all with the same grade and volume.
                            if ( user.books != null) {
                                for (NewUserBookInfoEntity book : user.books) {
                                    if (subjectId == book.subject_id) {
                                        book.grade_id = selectedBook.gradeVolume.grade_id;
                                        book.volume = selectedBook.gradeVolume.volume;
                                        book.edition_id = selectedBook.exerciseInfo.edition_id;
                                        book.edition_name = selectedBook.exerciseInfo.edition_name;
                                        book.book_type = selectedBook.bookInfo.book_type;
                                        book.exercise_type = selectedBook.exerciseInfo.exercise_type;
                                        book.exercise_name = selectedBook.exerciseInfo.getSimpleExerciseName();
                                        book.if_rj = selectedBook.exerciseInfo.if_rj;

                                        user.book_type = selectedBook.bookInfo.book_type;
                                        user.exercise_type = selectedBook.exerciseInfo.exercise_type;
                                        OwnApplicationLike.setEditionId(selectedBook.exerciseInfo.edition_id); //设置全局 editionId
                                    } else if (SubjectEnum.MATH.getSubjectId() == book.subject_id) {    //**本地数据 默认数学 人教版
                                        book.grade_id = selectedBook.gradeVolume.grade_id;
                                        book.volume = selectedBook.gradeVolume.volume;
                                        book.book_type = 1;
                                        book.edition_id = 204;
                                        book.edition_name = "人教版";
                                    } else if (SubjectEnum.CHINESE.getSubjectId() == book.subject_id) { //**本地数据 默认语文 部编版
                                        book.grade_id = selectedBook.gradeVolume.grade_id;
                                        book.volume = selectedBook.gradeVolume.volume;
                                        book.book_type = 1;
                                        book.edition_id = 301;
                                        book.edition_name = "部编版";

                                    }
                                }
                            }
                            // The updated user is saved, is_default_choose_book is set to 2, and
                            // the home screen replaces this one.
                            OwnApplicationLike.loginUser(user);
                            PreferenceUtil.putInt(OauthApplicationLike.getOauthApplicationContext(), "is_default_choose_book", 2);
                            FrameHomeActivity.start(this);
                            finish();
                        }
                    } else {
                        //更新用户的书籍信息
                        if (user.books != null) {
                            // Outside login mode only the English entry is updated locally, along
                            // with the global editionId.
                            for(NewUserBookInfoEntity book : user.books){
                                if(subjectId == book.subject_id) {
                                    book.grade_id = selectedBook.gradeVolume.grade_id;
                                    book.volume = selectedBook.gradeVolume.volume;
                                    book.edition_id = selectedBook.exerciseInfo.edition_id;
                                    book.edition_name = selectedBook.exerciseInfo.edition_name;
                                    book.book_type = selectedBook.bookInfo.book_type;
                                    book.exercise_type = selectedBook.exerciseInfo.exercise_type;
                                    book.exercise_name = selectedBook.exerciseInfo.getSimpleExerciseName();
                                    book.if_rj = selectedBook.exerciseInfo.if_rj;

                                    user.book_type = selectedBook.bookInfo.book_type;
                                    user.exercise_type = selectedBook.exerciseInfo.exercise_type;
                                    OwnApplicationLike.setEditionId(selectedBook.exerciseInfo.edition_id); //设置全局变量 editionId
                                }
                            }
                        }
                        OwnApplicationLike.loginUser(user);

                        finish();
                    }
                    // Posted after every successful 190 reply, so in login mode it fires once for
                    // each of the three requests.
                    EventBus.getDefault().post(new BusinessEvent(BusinessEvent.EventType.BUSINESS_CHANGE));
                    break;

                case 608: //加载年级册次 OK
                    // Receiving the list enables the textbook button and removes the loading view.
                    gradeVolumes = (ArrayList<HywGradeVolumeEntity>) result.getT();
                    // 通知 加载数据成功
                    mRlLoadingView.hideLoading();
                    break;

                case 469:
                    RjChoiceEntity rjChoice = (RjChoiceEntity) result.getT();
                    if (rjChoice != null) {
                        List<RjBookChoiceBean> rj_book_choice = rjChoice.rj_book_choice;
                        if (rj_book_choice != null && rj_book_choice.size() > 0) {
                            // Only the first diandu choice is shown, converted to a grade name
                            // from its grade_id and volume.
                            RjBookChoiceBean chioceBean = rj_book_choice.get(0);
                            String rjContent = chioceBean.getGradeName(chioceBean.grade_id, chioceBean.volume);
                            tvChosenDiandu.setText(rjContent);
                        }
                    }
                    hideLoadingDialog();
                    break;
            }
        } else {
            hideLoadingDialog();
            toast(result.getMsg());

            mRlLoadingView.hideLoading();
        }
    }

    //设置 年级册次教材教辅
    private void submitSelectedBook() {
        // Pressing done without a new selection leaves the saved book unchanged and just closes
        // the screen.
        if (null == selectedBook) {
            finish();
            return;
        }
        showLoadingDialog();

        // Built from the pending selection. The third argument is the same fixed 30 used by the
        // math and Chinese requests.
        UserBookInfoEntity userBookInfo = new UserBookInfoEntity(
                selectedBook.gradeVolume.grade_id, selectedBook.gradeVolume.volume, 30,
                selectedBook.exerciseInfo.exercise_type, selectedBook.exerciseInfo.edition_name,
                selectedBook.exerciseInfo.exercise_type_name, selectedBook.bookInfo.book_type, subjectId, selectedBook.exerciseInfo.edition_id);

        execute(RequestFactory.create(190, userBookInfo), this);
    }

    private void showBookInfo(NewUserBookInfoEntity book) {
        String mBook = book.getGradeName() + "/" + book.getEdition_name() + "/" + book.exercise_name;
        tvChosenJiaocai.setText(mBook);
        // if_rj 1 shows the diandu row and 0 hides it; any other value leaves its visibility as it
        // was.
        if (0 == book.if_rj) { llRj.setVisibility(View.GONE); }
        else if (1 == book.if_rj) { llRj.setVisibility(View.VISIBLE); }
    }

    /**
     * Sends the default math book for the given grade and volume; the reply comes back through
     * onSuccess as another 190.
     */
    private void requestMathBook(int gradeId, int volume) {
        showLoadingDialog();
        UserBookInfoEntity poster = new UserBookInfoEntity(
                gradeId, volume, 30, 0, "人教版", "", 0, SubjectEnum.MATH.getSubjectId(), 204);
        execute(RequestFactory.create(190, poster), this);
    }
    /**
     * Sends the default Chinese book for the given grade and volume; the reply advances chooseStep
     * in onSuccess.
     */
    private void requestChineseBook(int gradeId, int volume) {
        showLoadingDialog();
        UserBookInfoEntity poster = new UserBookInfoEntity(
                gradeId, volume, 30, 0, "部编版", "", 0, SubjectEnum.CHINESE.getSubjectId(), 301);
        execute(RequestFactory.create(190, poster), this);
    }

    public static void start(Context context, boolean isLoginMode) {
        Intent intent = new Intent(context, HywChooseEnglishBookActivity.class);
        intent.putExtra("isLogin", isLoginMode);
        // A context that is not a BaseActivity, such as the application, needs
        // FLAG_ACTIVITY_NEW_TASK to start an activity.
        if (!(context instanceof BaseActivity)) { //判断context 是否 非BaseActivity
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

}
