/*
 * Runs a picture-book quiz from an ABCTimeBookEntity. A ViewPager holds one ABCTimeQuizFragment
 * per question, and a horizontal row of page numbers mirrors the answers, coloured right or wrong.
 * A choice arrives as a QuizSelectEvent, which records the answer on book.quiz, the shared state
 * that both the pager and the number row read. When no question is left unanswered, the score and
 * the HomeworkTimer time go out in one request; its success opens the result page and closes this
 * one. All delayed work runs on mainHandler, which page changes and onDestroy clear.
 */
package com.pelbelor.xxxx.aphone.english.activity.zhltime;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.dialog.AbcSimpleDialog;
import com.pelbelor.xxxx.aphone.english.adapter.HorizontalTransparentItemDecoration;
import com.pelbelor.xxxx.aphone.english.entity.abctime.ABCTimeBookEntity;
import com.pelbelor.xxxx.aphone.english.entity.abctime.ABCTimeQuizAnswerEntity;
import com.pelbelor.xxxx.aphone.english.entity.abctime.ABCTimeQuizEntity;
import com.pelbelor.xxxx.aphone.english.entity.abctime.ABCTimeQuizResultEntity;
import com.pelbelor.xxxx.aphone.english.entity.zhltime.ZHLTimeBookEntity;
import com.pelbelor.xxxx.aphone.english.entity.zhltime.ZHLTimeBookZipFileEntity;
import com.pelbelor.xxxx.aphone.english.fragment.abctime.ABCTimeQuizFragment;
import com.pelbelor.xxxx.aphone.ui.abctime.ABCTimeTitleBar;
import com.pelbelor.xxxx.aphone.util.AudioPlayer;
import com.pelbelor.xxxx.aphone.util.homework.HomeworkTimer;
import com.pelbelor.xxxx.aphone.util.zhltime.TimeBookZipManager;

import java.util.ArrayList;

import de.greenrobot.event.EventBus;
import event.ChangeEvent;
import event.QuizSelectEvent;
import zhl.common.base.BaseActivity;
import zhl.common.request.AbsResult;
import zhl.common.request.Request2;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.utils.CommonUtils;

/**
 * The ZHL picture-book quiz, as ABCTimeQuizActivity does it: a page per question with its
 * q&lt;page&gt;.mp3 from TimeBookZipManager, a choice goes to the first unanswered question, the last
 * one submits 303 (305 in homework) and opens ZHLTimeQuizResultActivity.
 */
public class ZHLTimeQuizActivity extends BaseActivity implements ViewPager.OnPageChangeListener, RequestCallback {

    public static final String KEY_BOOK = "BOOK";
    public static final String KEY_PICTURE_BOOK_TYPE = "BOOK_TYPE";

    @ViewInject(R.id.title_bar)
    ABCTimeTitleBar titleBar;
    @ViewInject(R.id.tv_quiz_stem)
    TextView quizStem;
    @ViewInject(R.id.iv_quiz_player)
    ImageView playerButton;
    @ViewInject(R.id.vp_option)
    ViewPager optionPager;
    @ViewInject(R.id.iv_left)
    ImageView leftButton;
    @ViewInject(R.id.iv_right)
    ImageView rightButton;
    @ViewInject(R.id.rv_page)
    RecyclerView pageNumberList;

    private ABCTimeBookEntity book;
    /**
     * Picture book type, 2 unless the intent gives one; it is passed to the submit request and the
     * result page.
     */
    private int bookType = 2;
    /**
     * Zero-based index of the question on screen; both the audio file name and the selected page
     * number use it.
     */
    private int currentPage = 0;
    /**
     * Audio files found in the book's zip; if it or its quiz list is null, every play path stays
     * empty.
     */
    private ZHLTimeBookZipFileEntity bookFiles;
    /**
     * Built in submitResult and handed to the result page once the request succeeds.
     */
    private ABCTimeQuizResultEntity result;
    private BaseQuickAdapter<ABCTimeQuizEntity, BaseViewHolder> pageNumberAdapter;
    private final AudioPlayer audioPlayer = AudioPlayer.getInstance();
    /**
     * Times the quiz: started in initComponentValue, paused in onPause and at submit, resumed in
     * onResume.
     */
    private final HomeworkTimer homeworkTimer = new HomeworkTimer();

    public static void start(Context context, ABCTimeBookEntity bookEntity, int bookType) {
        Intent intent = new Intent(context, ZHLTimeQuizActivity.class);
        intent.putExtra(KEY_BOOK, bookEntity);
        intent.putExtra(KEY_PICTURE_BOOK_TYPE, bookType);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_abctime_quiz);
        // Fills the @ViewInject fields, which every later step uses.
        ViewUtils.inject(this);
        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        initComponentEvent();
        initComponentValue();
    }

    @Override
    public void initComponentEvent() {
        playerButton.setOnClickListener(this);
        optionPager.addOnPageChangeListener(this);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
    }

    @Override
    public void initComponentValue() {
        book = (ABCTimeBookEntity) getIntent().getSerializableExtra(KEY_BOOK);
        bookType = getIntent().getIntExtra(KEY_PICTURE_BOOK_TYPE, 2);
        // TimeBookZipManager takes a ZHL book, so one is built holding only the ABC book's id and
        // zip file.
        ZHLTimeBookEntity zhlBook = new ZHLTimeBookEntity();
        zhlBook.id = book.id;
        zhlBook.zip_file = book.zip_file;
        bookFiles = new TimeBookZipManager(zhlBook).scanZipFiles();
        final AbcSimpleDialog exitDialog = new AbcSimpleDialog.Builder()
                .setContent("啊哦，退出后需要重新答题呦~")
                .setCancelText("取消")
                .setConfirmText("确认")
                .setOnDialogClickListener(button -> {
                    // Only button 1 finishes the page.
                    if (button == 1) {
                        finish();
                    }
                })
                .build();
        titleBar.setBook(book);
        titleBar.setOnBackClickListener(v -> exitDialog.show(this));
        // book.quiz must hold at least one question, since the first stem is shown before any page
        // is selected.
        quizStem.setText(book.quiz.get(0).title);
        optionPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return book.quiz.size();
            }

            @Override
            public Fragment getItem(int position) {
                return ABCTimeQuizFragment.newInstance(book.quiz.get(position), book);
            }
        });
        pageNumberAdapter = new BaseQuickAdapter<ABCTimeQuizEntity, BaseViewHolder>(R.layout.item_quiz_page_number, book.quiz) {
            @Override
            protected void convert(final BaseViewHolder helper, ABCTimeQuizEntity item) {
                View number = helper.getView(R.id.tv_page_num);
                helper.setText(R.id.tv_page_num, String.valueOf(helper.getLayoutPosition() + 1));
                // No answer gives the normal background, an answer with is_right 1 the correct
                // one, and any other value the wrong one.
                number.setBackgroundResource(item.user_answer == null ? R.drawable.selector_quiz_page_number_normal
                        : item.user_answer.is_right == 1 ? R.drawable.selector_quiz_page_number_correct : R.drawable.selector_quiz_page_number_wrong);
                number.setSelected(helper.getLayoutPosition() == currentPage);
                // Tapping a number moves the pager there, which then runs onPageSelected.
                number.setOnClickListener(v -> optionPager.setCurrentItem(helper.getLayoutPosition()));
            }
        };
        pageNumberList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        pageNumberList.addItemDecoration(new HorizontalTransparentItemDecoration(context, CommonUtils.dp2px(context, 18)));
        pageNumberList.setAdapter(pageNumberAdapter);
        // The first question's audio is queued here, because ViewPager does not call
        // onPageSelected for the initial page.
        playAudio();
        homeworkTimer.start();
    }

    private void playAudio() {
        // Clicks the player button after 500 ms, so auto-play and a tap share onClick;
        // onPageSelected clears a click still pending.
        mainHandler.postDelayed(() -> playerButton.performClick(), 500);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_quiz_player:
                // Stays empty when no q<page>.mp3 is found, and is still passed to play.
                String playPath = "";
                if (bookFiles != null && bookFiles.quiz != null) {
                    for (ZHLTimeBookZipFileEntity.FileEntity entity : bookFiles.quiz) {
                        // Files are named by zero-based page: page 0 plays q0.mp3 and page 2 plays
                        // q2.mp3.
                        if (entity.name.equals("q" + currentPage + ".mp3")) {
                            playPath = entity.path;
                            break;
                        }
                    }
                }
                audioPlayer.play(playPath, null);
                break;
            case R.id.iv_left:
                // Left stops at the first page; right needs no check, because ViewPager clamps an
                // index past the last page.
                if (optionPager.getCurrentItem() > 0) {
                    optionPager.setCurrentItem(optionPager.getCurrentItem() - 1);
                }
                break;
            case R.id.iv_right:
                optionPager.setCurrentItem(optionPager.getCurrentItem() + 1);
                break;
        }
    }

    public void onEventMainThread(QuizSelectEvent event) {
        ABCTimeQuizEntity chosen = event.quiz;
        for (ABCTimeQuizEntity quiz : book.quiz) {
            // Only the quiz with the chosen id is updated; the event's own quiz object is not
            // stored.
            if (quiz.id != chosen.id) {
                continue;
            }
            quiz.result_arrow_id = chosen.result_arrow_id;
            // A fresh answer replaces any earlier one, so a question can be answered again before
            // submit.
            quiz.user_answer = new ABCTimeQuizAnswerEntity();
            for (ABCTimeQuizEntity.ArrowEntity arrow : quiz.arrows) {
                // The answer's fields are filled only when an arrow matches; otherwise it keeps
                // its defaults but still counts as given.
                if (arrow.id == quiz.result_arrow_id) {
                    quiz.user_answer.is_right = arrow.is_answer;
                    quiz.user_answer.quiz_id = chosen.id;
                    quiz.user_answer.user_answer = quiz.result_arrow_id;
                    quiz.user_answer.use_time = chosen.use_time;
                }
            }
        }
        pageNumberAdapter.setNewData(book.quiz);
        // The search starts from the first question, so an earlier skipped question comes next,
        // after 1 s; the quiz is submitted only when every question has an answer.
        for (int i = 0; i < book.quiz.size(); i++) {
            if (book.quiz.get(i).user_answer == null) {
                final int target = i;
                mainHandler.postDelayed(() -> optionPager.setCurrentItem(target), 1000);
                return;
            }
        }
        submitResult();
    }

    private void submitResult() {
        result = new ABCTimeQuizResultEntity();
        result.book_id = book.id;
        result.homework_id = book.homework_id;
        result.homework_item_type = book.homework_item_type;
        // Paused before reading, so the reported time stops at submit.
        homeworkTimer.pause();
        result.spend_time = homeworkTimer.getSpendTime();
        result.user_answer = new ArrayList<>();
        int score = 0;
        for (ABCTimeQuizEntity quiz : book.quiz) {
            // user_answer is never null here, because submitResult runs only once every question
            // has one.
            if (quiz.user_answer.is_right == 1) {
                score += 100;
            }
            result.user_answer.add(quiz.user_answer);
        }
        // The percent times 100: 2 right out of 3 gives 200 * 100 / 3 = 6666.
        result.score = score * 100 / book.quiz.size();
        // homework_id 0 sends 303; any other id sends 305.
        executeLoadingCanStop(RequestFactory.create(book.homework_id == 0 ? 303 : 305, result, bookType), this);
    }

    @Override
    public void onSuccess(Request2 request, AbsResult data) {
        hideLoadingDialog();
        if (data.getR()) {
            // The result page opens before ChangeEvent goes out and this page finishes.
            ZHLTimeQuizResultActivity.start(this, book, result, bookType);
            EventBus.getDefault().post(new ChangeEvent());
            finish();
        } else {
            // A refused submit keeps the page and its answers, so choosing again on any question
            // submits once more.
            toast(data.getMsg());
        }
    }

    @Override
    public void onFailure(Request2 request, String error) {
        hideLoadingDialog();
        toast(error);
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        quizStem.setText(book.quiz.get(position).title);
        pageNumberAdapter.notifyDataSetChanged();
        // Drops a pending jump or audio click from the old page before queuing audio for the new
        // one; clearing afterwards would also drop the new play.
        mainHandler.removeCallbacksAndMessages(null);
        audioPlayer.stop();
        playAudio();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        homeworkTimer.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        homeworkTimer.pause();
        // Audio stops when the page leaves the screen and restarts only through the player button
        // or a page change.
        audioPlayer.stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        titleBar.release();
        homeworkTimer.release();
        audioPlayer.release();
        // Clears delayed clicks and page jumps so none runs on a destroyed page.
        mainHandler.removeCallbacksAndMessages(null);
    }
}
