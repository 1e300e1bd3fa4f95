/*
 * Runs a picture-book quiz with one ViewPager page per quiz fragment, a stem text above it, a
 * numbered page strip below it, and spoken audio for each question. Fragments post a
 * QuizSelectEvent through EventBus when the user answers. recordAnswer stores that answer in the
 * shared book.quiz list, which also backs the page-number adapter, and goToFirstUnanswered then
 * either moves to the first unanswered quiz or builds and submits the result. currentPage, updated
 * in onPageSelected, picks the stem, the audio file and the highlighted number. A successful
 * submit opens the result screen and closes this one, while HomeworkTimer and a wall-clock
 * duration track the time spent.
 */
package com.pelbelor.xxxx.aphone.english.activity.abctime;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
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
import com.pelbelor.xxxx.aphone.english.entity.abctime.ABCTimeBookZipFileEntity;
import com.pelbelor.xxxx.aphone.english.entity.abctime.ABCTimeQuizAnswerEntity;
import com.pelbelor.xxxx.aphone.english.entity.abctime.ABCTimeQuizEntity;
import com.pelbelor.xxxx.aphone.english.entity.abctime.ABCTimeQuizResultEntity;
import com.pelbelor.xxxx.aphone.english.entity.oss.OssEvent;
import com.pelbelor.xxxx.aphone.english.entity.oss.OssEventEntity;
import com.pelbelor.xxxx.aphone.english.fragment.abctime.ABCTimeQuizFragment;
import com.pelbelor.xxxx.aphone.ui.abctime.ABCTimeTitleBar;
import com.pelbelor.xxxx.aphone.util.AudioPlayer;
import com.pelbelor.xxxx.aphone.util.abctime.ABCTimeUtil;
import com.pelbelor.xxxx.aphone.util.abctime.AbcTimeBookFiles;
import com.pelbelor.xxxx.aphone.util.audio.ZHLMediaPlayer;
import com.pelbelor.xxxx.aphone.util.homework.HomeworkTimer;

import java.util.ArrayList;
import java.util.List;

import event.ChangeEvent;
import event.QuizSelectEvent;

import de.greenrobot.event.EventBus;

import zhl.common.base.BaseActivity;
import zhl.common.request.AbsResult;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Request2;
import zhl.common.utils.CommonUtils;

public class ABCTimeQuizActivity extends BaseActivity implements ViewPager.OnPageChangeListener, ZHLMediaPlayer.FinishCallback, RequestCallback {

    public static final String KEY_BOOK = "BOOK";
    public static final String KEY_PICTURE_BOOK_TYPE = "BOOK_TYPE";

    @ViewInject(R.id.title_bar)
    ABCTimeTitleBar titleBar;

    @ViewInject(R.id.tv_quiz_stem)
    TextView       quizStem;

    @ViewInject(R.id.iv_quiz_player)
    ImageView playerButton;


    @ViewInject(R.id.vp_option)
    ViewPager       optionPager;

    private QuizPagerAdapter pagerAdapter;


    @ViewInject(R.id.iv_left)
    ImageView  leftButton;

    @ViewInject(R.id.iv_right)
    ImageView  rightButton;

    @ViewInject(R.id.rv_page)
    RecyclerView    pageNumberList;

    private PageNumberAdapter pageNumberAdapter;

    private ABCTimeBookEntity book;

    /**
     * Number of correctly answered quizzes, recounted from zero on each buildResult call and used
     * for the ratio in the submit event.
     */
    private int                    correctCount;

    /**
     * Result built by submitResult and kept so onSuccess can pass the same object to the result
     * screen.
     */
    private ABCTimeQuizResultEntity        result;
    private ABCTimeBookZipFileEntity       bookFiles;
    private AudioPlayer            audioPlayer = AudioPlayer.getInstance();

    private long startTime;
    /**
     * Foreground milliseconds summed over every pause/resume cycle, so each QUIZ_DURATION event
     * reports the running total.
     */
    private long duration;


    private AbcSimpleDialog exitDialog;

    /**
     * Zero-based index of the visible quiz page, kept equal to the pager position by
     * onPageSelected.
     */
    private int currentPage = 0;
    private HomeworkTimer homeworkTimer = new HomeworkTimer();
    /**
     * Defaults to 1 when the starting intent carries no type, and is forwarded to both requests
     * and the result screen.
     */
    private int bookType = 1;

    private void submitResult() {
        result = buildResult();
        // The second field is "0" for homework (homework_id > 0) and "1" otherwise, and the ratio
        // is a float: 3 correct out of 4 sends "0.75".
        ABCTimeUtil.reportEvent(new OssEventEntity(OssEvent.QUIZ_SUBMIT, (book.homework_id > 0) ? "0" : "1",
                String.valueOf(book.id),
                book.book_name, String.valueOf(correctCount / (float) book.quiz.size()),
                null, String.valueOf(book.cid), book.cat_name,book.scene));
        // homework_id 0 selects request code 303 and any other value selects 305, and onSuccess
        // handles both codes the same way.
        if (book.homework_id == 0) {
            executeLoadingCanStop(RequestFactory.create(303, result, bookType), this);
        } else {
            executeLoadingCanStop(RequestFactory.create(305, result, bookType), this);

        }
    }

    private void playAudio() {
        // Simulates a tap on the player button after 500 ms so that playback goes through the
        // onClick lookup for the current page's audio file.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                playerButton.performClick();
            }
        }, 500);
    }

    /**
     * Finds the lowest index whose user_answer is still null, and submits only when every quiz has
     * an answer.
     */
    private void goToFirstUnanswered() {
        boolean all = true;
        int firstUnanswered = 0;
        for (int i = 0; i < book.quiz.size(); i++) {
            if (book.quiz.get(i).user_answer == null) {
                all = false;
                firstUnanswered = i;
                break;
            }
        }
        if (!all) {
            final int target = firstUnanswered;
            // The jump waits one second before it runs, and stopAudio clears every pending handler
            // callback, so a page change made in that second cancels the jump.
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    optionPager.setCurrentItem(target);
                }
            }, 1000);
        } else {
            submitResult();
        }
    }

    /**
     * Expects every quiz to have a non-null user_answer, which goToFirstUnanswered guarantees
     * before it calls this, and pauses the homework timer so spend_time is fixed at submit time.
     */
    private ABCTimeQuizResultEntity buildResult() {
        correctCount = 0;
        ABCTimeQuizResultEntity result = new ABCTimeQuizResultEntity();
        result.book_id = book.id;
        result.homework_id = book.homework_id;
        result.homework_item_type = book.homework_item_type;
        int score = 0;
        homeworkTimer.pause();
        result.spend_time = homeworkTimer.getSpendTime();
        result.user_answer = new ArrayList<>();
        for (ABCTimeQuizEntity quiz : book.quiz) {
            ABCTimeQuizAnswerEntity answer = quiz.user_answer;
            // Each correct answer adds 100 to score, and the total is multiplied by 100 and
            // integer-divided by the quiz count below.
            if (answer.is_right == 1) {
                score += 100;
                correctCount += 1;
            }
            result.user_answer.add(answer);
        }
        result.score = score * 100 / book.quiz.size();
        return result;
    }

    /**
     * The book must be Serializable-compatible, because initComponentValue reads it back with
     * getSerializableExtra.
     */
    public static void start(Context context, ABCTimeBookEntity bookEntity, int bookType) {

        Intent intent = new Intent(context, ABCTimeQuizActivity.class);
        intent.putExtra(KEY_BOOK, bookEntity);
        intent.putExtra(KEY_PICTURE_BOOK_TYPE, bookType);
        context.startActivity(intent);

    }


    @Override
    public void initComponentEvent() {

        playerButton.setOnClickListener(this);
        optionPager.addOnPageChangeListener(this);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
    }

    private class PageNumberAdapter extends BaseQuickAdapter<ABCTimeQuizEntity, BaseViewHolder> {

        public PageNumberAdapter(@Nullable List<ABCTimeQuizEntity> datas) {
            super(R.layout.item_quiz_page_number, datas);
        }

        /**
         * result_arrow_id 0 marks an unanswered quiz and keeps the normal background. Otherwise
         * the arrow with the matching id decides: is_answer 0 gives the wrong style and any other
         * value gives the correct style. If no arrow matches, the background stays normal.
         */
        private int pickPageBackground(ABCTimeQuizEntity entity) {
            int background = R.drawable.selector_quiz_page_number_normal;
            if (entity.result_arrow_id == 0) {
                return R.drawable.selector_quiz_page_number_normal;
            }
            for (ABCTimeQuizEntity.ArrowEntity arrow : entity.arrows) {
                if (arrow.id == entity.result_arrow_id) {
                    background = (arrow.is_answer == 0) ? R.drawable.selector_quiz_page_number_wrong :
                            R.drawable.selector_quiz_page_number_correct;
                }
            }
            return background;
        }

        @Override
        protected void convert(final BaseViewHolder helper, ABCTimeQuizEntity item) {
            // Labels are one-based, so the item at position 0 shows "1", and the item whose
            // position equals currentPage is drawn selected.
            helper.setText(R.id.tv_page_num, String.valueOf(helper.getLayoutPosition() + 1));
            helper.getView(R.id.tv_page_num).setBackgroundResource(pickPageBackground(item));
            helper.getView(R.id.tv_page_num).setSelected(helper.getLayoutPosition() == currentPage);
            helper.getView(R.id.tv_page_num).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read when the tap happens rather than when the view is
                    // bound, so recycled holders still jump to the right page.
                    optionPager.setCurrentItem(helper.getLayoutPosition());
                }
            });
        }
    }

    /**
     * Creates one ABCTimeQuizFragment per quiz and gives it both the quiz and the whole book, so
     * the page count always matches book.quiz.
     */
    private class QuizPagerAdapter extends FragmentPagerAdapter {

        public QuizPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return book.quiz.size();
        }

        @Override
        public Fragment getItem(int position) {
            return ABCTimeQuizFragment.newInstance(book.quiz.get(position),book);
        }
    }

    private void initExitDialog() {
        exitDialog = new AbcSimpleDialog.Builder()
                .setContent("啊哦，退出后需要重新答题呦~")
                .setCancelText("取消")
                .setConfirmText("确认")
                .setOnDialogClickListener(new AbcSimpleDialog.OnDialogClickListener() {
                    @Override
                    public void onDialogClick(int button) {
                        // Only button value 1 closes the activity, and any other value leaves the
                        // quiz open with its answers intact.
                        if (button == 1) {
                            finish();
                        }
                    }
                })
                .build();
    }

    private void initPageNumbers() {
        // The adapter gets the same list object that recordAnswer changes, so a refresh shows
        // newly answered quizzes.
        pageNumberAdapter = new PageNumberAdapter(book.quiz);
        pageNumberList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // The decoration puts an 18 dp transparent gap between page numbers.
        pageNumberList.addItemDecoration(new HorizontalTransparentItemDecoration(context, CommonUtils.dp2px(context, 18)));
        pageNumberList.setAdapter(pageNumberAdapter);
    }

    private void initTitleBar() {
        titleBar.setBook(book);
        titleBar.setOnBackClickListener(new ABCTimeTitleBar.OnBackClickListener() {
            @Override
            public void onBackClick(View v) {
                // The back arrow in the title bar asks for confirmation instead of closing
                // straight away.
                exitDialog.show(ABCTimeQuizActivity.this);
            }

        });
    }


    private void initPager() {
        pagerAdapter = new QuizPagerAdapter(getSupportFragmentManager());
        optionPager.setAdapter(pagerAdapter);
        // Queues playback for page 0, because setting the adapter does not raise onPageSelected
        // for the first page.
        playAudio();
    }


    private void showCurrentTitle() {
        ABCTimeQuizEntity quiz = book.quiz.get(currentPage);
        quizStem.setText(quiz.title);
    }

    @Override
    public void initComponentValue() {
        // The book must be read before the steps below, which all dereference book;
        // showCurrentTitle relies on currentPage still being 0.
        book = (ABCTimeBookEntity) getIntent().getSerializableExtra(KEY_BOOK);
        bookType = getIntent().getIntExtra(KEY_PICTURE_BOOK_TYPE, 1);
        // bookFiles can be null or have no quiz list, and onClick checks both before it searches
        // for audio.
        bookFiles = new AbcTimeBookFiles(book).buildAbcTimeBookZipFile();
        initTitleBar();
        initExitDialog();
        showCurrentTitle();
        initPager();
        initPageNumbers();
        // Starts the timer that buildResult pauses and reads, and onPause and onResume pause and
        // resume it.
        homeworkTimer.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            // Audio files are named by zero-based page index, so page 2 looks for "q2.mp3". If
            // nothing matches, an empty path is still passed to the player.
            case R.id.iv_quiz_player:
                String playPath = "";
                if (bookFiles != null && bookFiles.quiz != null) {
                    for (ABCTimeBookZipFileEntity.FileEntity entity : bookFiles.quiz) {
                        if (entity.name.equals("q" + currentPage + ".mp3")) {
                            playPath = entity.path;
                            break;
                        }
                    }
                }
                audioPlayer.play(playPath, this);
                break;
            case R.id.iv_left:
                // Left stops at page 0.
                if (optionPager.getCurrentItem() > 0) {
                    optionPager.setCurrentItem(optionPager.getCurrentItem() - 1);
                }
                break;
            case R.id.iv_right:
                if (optionPager.getCurrentItem() < optionPager.getAdapter().getCount()) {
                    optionPager.setCurrentItem(optionPager.getCurrentItem() + 1);
                }
                break;


        }

    }

    /**
     * Views must be injected before initComponentEvent attaches listeners to them, and EventBus is
     * registered before any fragment can post an answer event.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); // 设置全屏 隐藏statusbar
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_abctime_quiz);
        ViewUtils.inject(this);
        // EventBus 2 finds onEventMainThread by its name, so this registration is what routes
        // QuizSelectEvent to it.
        EventBus.getDefault().register(this);
        initComponentEvent();
        initComponentValue();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        titleBar.release();
        homeworkTimer.release();
        audioPlayer.release();
        // Drops any pending delayed player clicks or page jumps so none of them runs after the
        // activity is gone.
        mainHandler.removeCallbacksAndMessages(null);
        mainHandler = null;

    }


    /**
     * EventBus delivers this on the main thread, so the adapters and pager can be changed directly
     * here.
     */
    public void onEventMainThread(QuizSelectEvent event) {
        if (event != null && event.quiz != null) {
            recordAnswer(event.quiz);
            goToFirstUnanswered();
        }
    }

    /**
     * Matches the quiz by id and stores a fresh answer on it, and a non-null user_answer is what
     * marks the quiz as answered. The answer fields are filled only if an arrow id equals the
     * chosen result_arrow_id.
     */
    private void recordAnswer(ABCTimeQuizEntity answerQuiz) {
        for (ABCTimeQuizEntity quiz : book.quiz) {
            if (quiz.id != answerQuiz.id) {
                continue;
            }
            quiz.result_arrow_id = answerQuiz.result_arrow_id;
            quiz.user_answer = new ABCTimeQuizAnswerEntity();
            for (ABCTimeQuizEntity.ArrowEntity arrow : quiz.arrows) {
                if (arrow.id == quiz.result_arrow_id) {
                    quiz.user_answer.is_right = arrow.is_answer;
                    quiz.user_answer.quiz_id = answerQuiz.id;
                    quiz.user_answer.user_answer = quiz.result_arrow_id;
                    quiz.user_answer.use_time = answerQuiz.use_time;
                }
            }
            break;
        }
        // Rebinds the page strip so the answered number switches to its correct or wrong
        // background.
        pageNumberAdapter.setNewData(book.quiz);
    }

    @Override
    public void onFailure(Request2 request, String error) {
        hideLoadingDialog();
        toast(error);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        showCurrentTitle();
        // A full refresh is needed so the old page loses its selected state and the new page gains
        // it.
        pageNumberAdapter.notifyDataSetChanged();
        stopAudio();
        playAudio();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Besides stopping sound, this cancels any queued player click and the delayed jump from
     * goToFirstUnanswered, since both use mainHandler.
     */
    private void stopAudio() {
        mainHandler.removeCallbacksAndMessages(null);
        if (audioPlayer.isPlaying()) {
            audioPlayer.stop();
        }
    }

    @Override
    public void finishCallback() {

    }

    @Override
    public void onPause() {
        super.onPause();
        // startTime is set in onResume, which always runs before onPause, so each interval is
        // measured from the latest resume.
        duration += System.currentTimeMillis() - startTime;
        homeworkTimer.pause();
        audioPlayer.stop();
        ABCTimeUtil.reportEvent(new OssEventEntity(OssEvent.QUIZ_DURATION, (book.homework_id > 0) ? "0" : "1",
                String.valueOf(book.id),
                book.book_name, String.valueOf(duration), null,
                String.valueOf(book.cid), book.cat_name,book.scene));
    }

    @Override
    protected void onResume() {
        super.onResume();
        startTime = System.currentTimeMillis();
        homeworkTimer.resume();
    }

    /**
     * getR() reports whether the server accepted the submission. When it did, either request code
     * opens the result screen with the submitted result, posts ChangeEvent, and closes the quiz.
     * Otherwise the server message is shown and the user stays on the quiz.
     */
    @Override
    public void onSuccess(Request2 request, AbsResult data) {
        hideLoadingDialog();
        if (data.getR()) {
            switch (request.getRequestCode()) {
                case 303:
                case 305:
                    ABCTimeQuizResultActivity.start(this, book, result,bookType);
                    EventBus.getDefault().post(new ChangeEvent());
                    finish();
            }

        } else {
            toast(data.getMsg());
        }
    }
}
