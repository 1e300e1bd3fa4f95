/*
 * Runs a word-study session for one catalog. It loads the catalog's words with request 791 and
 * keeps the pending ones, with status 0 and, in importance mode, only those with if_importance 1.
 * It splits them into rounds of five and shows each round as ViewPager pages of StudyWordFragment.
 * The pages report back through Interaction, which uploads statuses with request 794 and advances
 * the pager. After a round's last word, ReviewWordActivity runs under request 103, and its result
 * either builds the next round or ends the session. Settings come from per-user preferences, the
 * settings screen (request 104) and WordSettingEvent on EventBus.
 */
package com.pelbelor.xxxx.aphone.english.activity.study;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.activity.BaseStatisticsActivity;
import com.pelbelor.xxxx.aphone.common.ui.DialogClickListener;
import com.pelbelor.xxxx.aphone.databinding.ActivityStudyWordBinding;
import com.pelbelor.xxxx.aphone.english.dialog.ExitToastDialog;
import com.pelbelor.xxxx.aphone.english.dialog.WellDoneDialog;
import com.pelbelor.xxxx.aphone.english.fragment.study.StudyWordFragment;
import com.pelbelor.xxxx.aphone.english.fragment.study.viewmodel.WordSettingViewModel;
import com.pelbelor.xxxx.aphone.entity.ReciteWordEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import event.WordSettingEvent;

import zhl.common.base.BaseFragment;
import zhl.common.oauth.OauthApplicationLike;
import zhl.common.request.AbsResult;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Request2;
import zhl.common.utils.PreferenceUtil;

/**
 * 背单词
 */
public class StudyWordActivity extends BaseStatisticsActivity implements RequestCallback {
    /**
     * Result codes that the word-info screens return; either one makes the visible page submit a
     * feel type.
     */
    public static final int RESULT_CODE_STUDY_NEXT_WORD = 306;
    public static final int RESULT_CODE_GOTO_REVIEW = 307;
    /**
     * Request codes 301, 302 and 303 map to feel types 1, 2 and 3 in onActivityResult.
     */
    public static final int REQUEST_CODE_STUDY_WORD_INFO = 301;
    public static final int REQUEST_CODE_STUDY_WORD_INFO_CAUSE_BLURRY = 302;
    public static final int REQUEST_CODE_STUDY_WORD_INFO_CAUSE_UNKNOWN = 303;

    public static final String KEY_BOOK_ID = "KEY_BOOK_ID";
    public static final String KEY_CATALOG_ID = "KEY_CATALOG_ID";
    public static final String KEY_STUDY_MODE = "KEY_STUDY_MODE";

    /**
     * Values of KEY_STUDY_MODE read in buildRounds; any other value, including 0 when the extra is
     * absent, selects no words.
     */
    public static final int MODE_STUDY_ALL = 1;
    public static final int MODE_STUDY_IMPORTANCE = 2;

    private ActivityStudyWordBinding binding;

    private VpStudyWordAdapter pagerAdapter;

    private List<BaseFragment> fragments = new ArrayList<>();

    /**
     * Tracks the visible page so results from word-info screens reach the right fragment; updated
     * in onPageSelected and whenever pages are rebuilt.
     */
    private StudyWordFragment currentFragment;

    // 课本id
    private int bookId;
    // 课程id
    private int catalogId;

    // 学习模式
    private int studyMode = MODE_STUDY_ALL;

    // 所有的单词
    private List<ReciteWordEntity> allWords = new ArrayList<>();
    // 待学习的单词
    private List<ReciteWordEntity> pendingWords = new ArrayList<>();
    // 单词分组
    private List<List<ReciteWordEntity>> rounds = new ArrayList<>();
    // 当前一组的单词
    private List<ReciteWordEntity> roundWords = new ArrayList<>();
    // 每组单词数量
    private int roundSize = 5;
    // 单词分组个数
    private int roundCount = 0;
    // 当前一组
    private int currentRound = 0;

    // 音频播放次数
    private int defaultAudioPlayTimes = 2;
    /**
     * Holds the default of 2 until loadSettings or a WordSettingEvent overrides it; fragments
     * receive it only when they are created.
     */
    private int audioPlayTimes = defaultAudioPlayTimes;
    // 自动加入生词本
    private boolean autoJoinToWordBook = false;
    // 自动切换下一题
    private boolean autoSwitchToNext = true;

    @Override
    public void onClick(View view) {
        // The back arrow goes through the same confirmation as the system back key, and the
        // settings screen returns under request 104, which reloads preferences.
        switch (view.getId()) {
            case R.id.iv_back:
                showExitDialog();
                break;
            case R.id.iv_setting:
                Intent intent = new Intent(context, WordSettingActivity.class);
                startActivityForResult(intent, 104);
                break;
        }
    }

    private WordSettingViewModel viewModel;

    private void initViewModel() {
        viewModel = ViewModelProviders.of(this).get(WordSettingViewModel.class);
    }

    /**
     * 加载用户设置
     */
    private void loadSettings() {
        // Keys carry the current user id as a suffix, so each user keeps separate settings;
        // defaults are 2 plays, no auto-join and auto-switch on.
        audioPlayTimes = PreferenceUtil.getInt(context, "KEY_WORD_AUDIO_PLAY_TIMES" + OauthApplicationLike.getCurrentUserId(), defaultAudioPlayTimes);
        autoJoinToWordBook = PreferenceUtil.getBoolean(context, "KEY_AUTO_JOIN_TO_WORD_BOOK" + OauthApplicationLike.getCurrentUserId(), false);
        autoSwitchToNext = PreferenceUtil.getBoolean(context, "KEY_AUTO_SWITCH_TO_NEXT" + OauthApplicationLike.getCurrentUserId(), true);
    }

    private Interaction interaction = new Interaction() {
        @Override
        public void submitWordLearningStatus(ReciteWordEntity word, int type) {
            // The expression reduces to type == 3 with the auto-join setting on, so only type 3
            // asks the server to add the word to the word book.
            boolean autoJoin = type != 1 && type != 2 && type == 3 && autoJoinToWordBook;
            uploadLearningStatus(bookId, catalogId, word.id, type, autoJoin ? 1 : 0);
        }

        @Override
        public void switchToNext(ReciteWordEntity word, int defaultType) {
            // indexOf relies on equals; a word missing from the round gives -1, which moves the
            // pager to page 0. On an empty round, -1 equals size - 1, so review starts.
            int cur = roundWords.indexOf(word);
            int max = roundWords.size();
            if (cur == max -1) {
                // The review screen gets a copy of the round through a static setter rather than
                // the intent, so clearing roundWords later does not alter it.
                List<ReciteWordEntity> reviewList = new ArrayList<>();
                reviewList.addAll(roundWords);
                ReviewWordActivity.setReviewList(reviewList);

                Intent intent = new Intent(context, ReviewWordActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt(KEY_BOOK_ID, bookId);
                bundle.putInt(KEY_CATALOG_ID, catalogId);
                // Tells the review screen whether this is the final round; with three rounds, only
                // currentRound 2 sends true.
                bundle.putBoolean("KEY_LAST_ROUND", currentRound == rounds.size() - 1);
                intent.putExtras(bundle);
                startActivityForResult(intent, 103);
            } else {
                binding.vpStudyWord.setCurrentItem(cur + 1);
            }
        }
    };

    public Interaction getInteraction() {
        return interaction;
    }

    /**
     * Appends to pendingWords and rounds without clearing them, so each call adds to what earlier
     * calls built; allWords alone is replaced.
     */
    private void buildRounds(List<ReciteWordEntity> words) {
        allWords.clear();
        allWords.addAll(words);

        // 拿出待学习的单词
        List<ReciteWordEntity> ws = new ArrayList<>();
        for (ReciteWordEntity w : allWords) {
            if (w.learning_status != 0) {
                continue;
            }
            ws.add(w);
        }
        List<ReciteWordEntity> to = new ArrayList<>();
        // In importance mode, words must pass both filters: learning_status 0 and if_importance 1.
        if (ws.size() > 0) {
            for (ReciteWordEntity w : ws) {
                if (w.if_importance != 1) {
                    continue;
                }
                to.add(w);
            }
        }

        switch (studyMode) {
            case MODE_STUDY_ALL:
                pendingWords.addAll(ws);
                break;
            case MODE_STUDY_IMPORTANCE:
                pendingWords.addAll(to);
                break;
        }

        // With nothing pending, rounds stays empty and onSuccess builds no pages.
        if (pendingWords == null || pendingWords.size() <= 0) {
            return;
        }

        // 把待学习的单词分割成多个小组
        if (pendingWords.size() <= roundSize) {
            // A short list becomes a single round that is the pendingWords list itself, not a
            // copy.
            rounds.add(pendingWords);
        } else if (pendingWords.size() > roundSize) {
            // Ceiling division: 12 pending words give 12/5 = 2 plus 1 for the remainder, so 3
            // rounds of 5, 5 and 2; the inner break stops the last round at index 11.
            int count = pendingWords.size() / roundSize + (pendingWords.size() % roundSize > 0 ? 1 : 0);
            for (int i=0;i<count;i++) {
                List<ReciteWordEntity> round = new ArrayList<>();
                for (int j=0;j<roundSize;j++) {
                    int index = i * roundSize + j;
                    if (index >= pendingWords.size()) {
                        break;
                    }
                    round.add(pendingWords.get(index));
                }
                rounds.add(round);
            }
        }
        roundCount = rounds.size();
        // Sessions always start from the first round.
        currentRound = 0;
    }

    private void loadWords(int catalogId) {
        showLoadingDialog();
        Request2 request2 = RequestFactory.create(791, catalogId);
        execute(request2, this);
    }

    /**
     * Needs at least one round, which onSuccess checks first. The last page of the round is
     * flagged through newInstance's final argument.
     */
    private void setupFragments() {
        roundWords.addAll(rounds.get(currentRound));
        for (int i=0;i<roundWords.size();i++) {
            ReciteWordEntity word = roundWords.get(i);
            StudyWordFragment frag = StudyWordFragment.newInstance(word,
                    audioPlayTimes,
                    interaction,
                    catalogId,
                    i == roundWords.size() - 1);
            fragments.add(frag);
        }
        // Pages get the current audioPlayTimes value when created, so a settings change affects
        // only pages built afterwards.
        pagerAdapter = new VpStudyWordAdapter(getSupportFragmentManager(), fragments);
        binding.vpStudyWord.setAdapter(pagerAdapter);
        currentFragment = (StudyWordFragment) fragments.get(0);
    }

    private WellDoneDialog wellDoneDialog;

    private void showExitDialog() {
        ExitToastDialog dialog = ExitToastDialog.newInstance();
        dialog.setOnDialogClickListener(new DialogClickListener() {
            @Override
            public void onDialogClick(View view, DialogFragment dialogFragment) {
                switch (view.getId()) {
                    case R.id.tv_left:
                        // Leaving through the dialog reports result 201, the same code used when
                        // the review screen returns 202.
                        setResult(201);
                        finish();
                        break;
                    case R.id.tv_right:
                        dialog.dismiss();
                        break;
                }
            }
        });
        dialog.showDialog(getSupportFragmentManager());
    }

    private void showWellDoneDialog() {
        wellDoneDialog = WellDoneDialog.newInstance();
        wellDoneDialog.showDialog(getSupportFragmentManager());
        // The congratulation dialog stays for 3000 ms, then the activity reports 204 and closes;
        // mainHandler comes from the base activity.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                wellDoneDialog.dismiss();
                setResult(204);
                finish();
            }
        }, 3000);
    }

    private void uploadLearningStatus(int book_id, int catalogId, int word_id, int status, int to_wordbook) {
        // Request 794 sends book, catalog, word, status and the 0/1 word-book flag; onSuccess only
        // reads its result.
        execute(RequestFactory.create(794, book_id, catalogId, word_id, status, to_wordbook), this);
    }

    private void initMetadata() {
        // getExtras() has to be non-null here; start() always puts all three keys, and catalogId
        // must be set before initComponentEvent calls loadWords.
        bookId = getIntent().getExtras().getInt(KEY_BOOK_ID);
        catalogId = getIntent().getExtras().getInt(KEY_CATALOG_ID);
        studyMode = getIntent().getExtras().getInt(KEY_STUDY_MODE);
        loadSettings();
    }

    /**
     * Wraps the shared fragments list, so clearing and refilling that list changes what getCount
     * and getItem return.
     */
    public class VpStudyWordAdapter extends FragmentPagerAdapter {

        private List<BaseFragment> fragments;

        private FragmentManager fragmentManager;
        private FragmentTransaction transaction;

        /**
         * Remove all fragments from host container
         */
        public void removeFragments(ViewGroup container) {
            // The transaction is created once and kept in the field, and then committed
            // immediately with state loss allowed.
            if (transaction == null) transaction = fragmentManager.beginTransaction();
            for (int i = 0; i < fragments.size(); ++i) {
                long itemId = getItemId(i);
                String tag = makeFragmentName(container.getId(), itemId);
                Fragment fragment = fragmentManager.findFragmentByTag(tag);
                if (fragment != null) transaction.remove(fragment);
            }
            transaction.commitNowAllowingStateLoss();
        }

        private String makeFragmentName(int viewId, long id) {
            // Matches the tag FragmentPagerAdapter assigns: container id plus item id, which by
            // default is the position.
            return "android:switcher:" + viewId + ":" + id;
        }

        public VpStudyWordAdapter(@NonNull FragmentManager fm, List<BaseFragment> fragments) {
            // Only the visible page moves to RESUMED; the other pages held by the adapter stay at
            // STARTED.
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
            this.fragments = fragments;
            fragmentManager = fm;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @NonNull
        @Override
        public Fragment getItem(int i) {
            return fragments.get(i);
        }

        @Override
        public @NonNull Object instantiateItem(@NonNull ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }
    }

    /**
     * Entry point that packs the three extras initMetadata reads.
     */
    public static void start(Context context, int book_id, int catalogId, int studyMode) {
        Intent intent = new Intent(context, StudyWordActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_BOOK_ID, book_id);
        bundle.putInt(KEY_CATALOG_ID, catalogId);
        bundle.putInt(KEY_STUDY_MODE, studyMode);
        intent.putExtras(bundle);

        context.startActivity(intent);
    }

    @Override
    public void initComponentEvent() {
        // Only onPageSelected is used, keeping currentFragment in step with the visible page.
        binding.vpStudyWord.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                currentFragment = (StudyWordFragment) fragments.get(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        binding.ivBack.setOnClickListener(this);
        binding.tvTitle.setText("背单词");
        binding.ivSetting.setOnClickListener(this);
        // Loading starts here, so onCreate must call initMetadata first to supply catalogId.
        loadWords(catalogId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 103:
                switch (resultCode) {
                    // 203 moves to the next round if there is one. On the final round, roundWords
                    // is only cleared and the pages stay as they were.
                    case 203:
                        roundWords.clear();
                        if (currentRound < rounds.size() - 1) {
                            currentRound++;
                            roundWords.clear();
                            roundWords.addAll(rounds.get(currentRound));
                            // The shared list is refilled before the old adapter removes
                            // fragments, but removeFragments looks up tags by position, so the
                            // number of tags checked follows the new round's size.
                            fragments.clear();
                            for (int i=0;i<roundWords.size();i++) {
                                ReciteWordEntity word = roundWords.get(i);
                                StudyWordFragment frag = StudyWordFragment.newInstance(word,
                                        audioPlayTimes,
                                        interaction,
                                        catalogId,
                                        i == roundWords.size() - 1);
                                fragments.add(frag);
                            }
                            pagerAdapter.removeFragments(binding.vpStudyWord);
                            pagerAdapter = new VpStudyWordAdapter(getSupportFragmentManager(), fragments);
                            binding.vpStudyWord.setAdapter(pagerAdapter);
                            currentFragment = (StudyWordFragment) fragments.get(0);
                        }
                        break;
                    // 204 from the review screen ends the session with the congratulation dialog.
                    case 204:
                        // 显示祝贺框
                        showWellDoneDialog();
                        break;
                    case 202:
                        setResult(201);
                        finish();
                        break;
                }
                break;
            // Returning from WordSettingActivity rereads the preferences it may have changed.
            case 104:
                loadSettings();
                break;
            case REQUEST_CODE_STUDY_WORD_INFO:
                if (resultCode == RESULT_CODE_STUDY_NEXT_WORD ||
                        resultCode == RESULT_CODE_GOTO_REVIEW) {
                    if (currentFragment != null) {
                        // Feel type 1 comes from request 301, 2 from 302 and 3 from 303; any other
                        // result code submits nothing.
                        currentFragment.submitFeelType(1);
                    }
                }
                break;
            case REQUEST_CODE_STUDY_WORD_INFO_CAUSE_BLURRY:
                if (resultCode == RESULT_CODE_STUDY_NEXT_WORD ||
                        resultCode == RESULT_CODE_GOTO_REVIEW) {
                    if (currentFragment != null) {
                        currentFragment.submitFeelType(2);
                    }
                }
                break;
            case REQUEST_CODE_STUDY_WORD_INFO_CAUSE_UNKNOWN:
                if (resultCode == RESULT_CODE_STUDY_NEXT_WORD ||
                        resultCode == RESULT_CODE_GOTO_REVIEW) {
                    if (currentFragment != null) {
                        currentFragment.submitFeelType(3);
                    }
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view is inflated through data binding, so binding is ready before any init method
        // uses it.
        binding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.activity_study_word, null, false);
        setContentView(binding.getRoot());
        // Registering here makes onEventMainThread receive WordSettingEvent until onDestroy
        // unregisters it.
        EventBus.getDefault().register(this);

        // The view model must exist before settings events arrive, since onEventMainThread writes
        // to it.
        initViewModel();
        initMetadata();
        initComponentEvent();
        initComponentValue();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 监听设置发生变化
     */
    public void onEventMainThread(WordSettingEvent event) {
        if (event != null) {
            audioPlayTimes = event.playTimes;
            autoSwitchToNext = event.autoSwitchToNext;
            autoJoinToWordBook = event.addToWordBook;

            viewModel.setAudioPlayTimes(audioPlayTimes);
        }
    }

    @Override
    public void onFailure(Request2 request, String s) {
        // Any failed request, including a status upload, hides the loading dialog and shows the
        // error text.
        hideLoadingDialog();
        toast(s);
    }

    @Override
    public void onSuccess(Request2 request, AbsResult absResult) {
        // A false getR means the server rejected the request; its message is shown and no words
        // are built.
        if (absResult.getR()) {
            switch (request.getRequestCode()) {
                case 794:
                    absResult.getT();
                    break;
                case 793:
                    absResult.getT();
                    break;
                case 791:
                    hideLoadingDialog();
                    // The 791 result is cast unchecked to a word list; pages are built only when
                    // it is non-empty and buildRounds produced at least one round.
                    List<ReciteWordEntity> reciteWordEntities = (List<ReciteWordEntity>) absResult.getT();
                    if (reciteWordEntities != null && reciteWordEntities.size() > 0) {
                        buildRounds(reciteWordEntities);
                        if (rounds.size() > 0) {
                            setupFragments();
                        }
                    }
                    break;
                default:
                    absResult.getT();
                    hideLoadingDialog();
                    break;
            }
        } else {
            hideLoadingDialog();
            toast(absResult.getMsg());
        }
    }

    /**
     * Callback handed to every page: submitWordLearningStatus reports a word's status, and
     * switchToNext advances within a round or opens review after its last word.
     */
    public interface Interaction extends Serializable {
        void submitWordLearningStatus(ReciteWordEntity word, int status);
        void switchToNext(ReciteWordEntity word, int defaultType);
    }
}
