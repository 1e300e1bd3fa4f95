/*
 * Shows the words carried by a SkipWordSelectEntity and lets the user check them one by one, all
 * at once or by the adapter's imported set, and play each word's audio with an animated speaker
 * icon. The entity comes from saved state or from the intent extras written by start(), always
 * under "KEY_FIRST". The start button sends the checked words on according to the entity's type:
 * type 1 becomes a comma-joined id string passed to PrintHelper.print, and type 2 becomes
 * ReciteWordEntity items handed to LWStartActivity. The screen stays registered on EventBus from
 * onCreate to onDestroy and closes itself when a PracticeCloseEvent arrives.
 */
package com.pelbelor.xxxx.aphone.qiaokao;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.activity.words.QKBaseAudioActivity;
import com.pelbelor.xxxx.aphone.common.util.PrintHelper;
import com.pelbelor.xxxx.aphone.english.activity.course.LWStartActivity;
import com.pelbelor.xxxx.aphone.entity.ReciteWordEntity;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.qiaokao.adapter.UnitWordsPracticeAdapter;
import com.pelbelor.xxxx.aphone.qiaokao.dialog.ListenTimeSelectDialog;
import com.pelbelor.xxxx.aphone.qiaokao.entity.PracticeCloseEvent;
import com.pelbelor.xxxx.aphone.qiaokao.entity.SkipAnswerQuestionEntity;
import com.pelbelor.xxxx.aphone.qiaokao.entity.SkipWebWordInfo;
import com.pelbelor.xxxx.aphone.qiaokao.entity.SkipWordSelectEntity;
import com.pelbelor.xxxx.aphone.qiaokao.entity.WebWordInfo;
import com.pelbelor.xxxx.aphone.qiaokao.util.WebWordInfoConverter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import zhl.common.base.BaseActivity;

/**
 * playSound is inherited, and onPlayStarted and onPlayStopped override hooks of
 * QKBaseAudioActivity that drive the speaker animation on currentPlayView.
 */
public class UnitWordsDictationSelectActivity extends QKBaseAudioActivity {



    /**
     * These are candidate dictation delays; dictationDelay starts at the middle one and is copied
     * into SkipWebWordInfo.dictationDelayTime when dictation starts.
     */
    public static final int TIME_SLOW = 5000;
    public static final int TIME_MIDDLE = 3000;
    public static final int TIME_FAST = 1000;
    private int dictationDelay = TIME_MIDDLE;
    @BindView(R.id.baseRecycleView)
    RecyclerView recyclerView;
    @BindView(R.id.btn_learn_start)
    TextView btnLearnStart;
    @BindView(R.id.tv_word_practice_all)
    TextView tvWordPracticeAll;
    @BindView(R.id.tv_word_practice_import)
    TextView tvWordPracticeImport;
    /**
     * Stays null when neither saved state nor the intent carries "KEY_FIRST"; bindSelectEntity
     * then leaves the list empty.
     */
    private SkipWordSelectEntity selectEntity;
    private UnitWordsPracticeAdapter wordAdapter;
    private LinearLayoutManager layoutManager;
    /**
     * Speaker icon of the item whose audio was last requested; onPlayStarted animates it and
     * stopVoiceAnimation resets it.
     */
    private ImageView currentPlayView;

    /**
     * The RecyclerView must be set up first, because bindSelectEntity calls
     * wordAdapter.setNewData.
     */
    private void init() {
        initRecyclerView();
        bindSelectEntity();
    }

    /**
     * 恢复先前状态
     */
    private void restoreSelectEntity(Bundle savedInstanceState) {
        // Saved state takes precedence; on first launch it is null, so the extras written by
        // start() under the same key are read instead.
        if (savedInstanceState == null) {
            savedInstanceState = getIntent().getExtras();
        }

        if (savedInstanceState != null) {
            selectEntity = savedInstanceState.getParcelable("KEY_FIRST");
        }

    }

    @OnClick({R.id.btn_learn_start, R.id.tv_word_practice_all,R.id.tv_word_practice_import})
    public void onViewClicked(View view) {
        // The text color of each label is its toggle state, with blue meaning active; turning one
        // label on resets the other, so at most one is highlighted, and tapping an active label
        // unchecks through checkAll(false) or checkImported(false).
        switch (view.getId()) {
            case R.id.btn_learn_start://开始
                startPractice();
                break;
            case R.id.tv_word_practice_all://全选
                if (tvWordPracticeAll.getCurrentTextColor() == ContextCompat.getColor(getApplicationContext(), R.color.textColorPrimaryBlue)) {
                    tvWordPracticeAll.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.textColorPrimary));
                    wordAdapter.checkAll(false);
                } else {
                    tvWordPracticeAll.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.textColorPrimaryBlue));
                    tvWordPracticeImport.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.textColorPrimary));
                    wordAdapter.checkAll(true);
                }
                break;
            case R.id.tv_word_practice_import:
                if (tvWordPracticeImport.getCurrentTextColor() == ContextCompat.getColor(getApplicationContext(), R.color.textColorPrimaryBlue)) {
                    tvWordPracticeImport.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.textColorPrimary));
                    wordAdapter.checkImported(false);
                } else {
                    tvWordPracticeAll.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.textColorPrimary));
                    tvWordPracticeImport.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.textColorPrimaryBlue));
                    wordAdapter.checkImported(true);
                }
                break;
            default:
        }
    }

    /**
     * Filters the adapter data by its checked flag and keeps list order; the result is never null,
     * but may be empty.
     */
    private List<WebWordInfo> getCheckedWords() {
        List<WebWordInfo> wordInfos = wordAdapter.getData();
        List<WebWordInfo> checkedWords = new ArrayList<>();
        for (WebWordInfo wordInfo : wordInfos) {
            if (wordInfo.checked) {
                checkedWords.add(wordInfo);
            }
        }

        return checkedWords;
    }

    /**
     * 开始练习
     */
    private void startPractice() {
        List<WebWordInfo> checkedWords = getCheckedWords();
        if (checkedWords == null || checkedWords.size() == 0) {
            // When nothing is checked, a tip chosen by type (1 or any other value) is shown and no
            // screen is opened.
            String tip = selectEntity.type == 1 ? "\u8bf7\u5148\u9009\u62e9\u8981\u95ef\u5173\u7684\u8bcd\u6c47" : "\u8bf7\u5148\u9009\u62e9\u8981\u542c\u5199\u7684\u8bcd\u6c47";
            if (checkedWords.size() == 0) {
                toast(tip);
                return;
            }
        }
        // Only types 1 and 2 lead anywhere; any other type does nothing once words are checked.
        if (selectEntity.type == 1) {
            skipToAnswerQuestion(checkedWords);

        } else if (selectEntity.type == 2) {
            skipToListenWriting(checkedWords);
        }
    }

    private void initRecyclerView() {
        layoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);
        // Created with null data and filled later by bindSelectEntity.
        wordAdapter = new UnitWordsPracticeAdapter(R.layout.learn_eng_unit_word_practice_item, null);
        wordAdapter.setOnItemClickListener((adapter, view, position) -> {

            // findViewByPosition returns null for rows that are not laid out, and such taps are
            // ignored.
            View item = layoutManager.findViewByPosition(position);
            if (item != null) {
                CheckBox checkBox = item.findViewById(R.id.cb_learn_word);
                if (checkBox.isChecked()) {
                    checkBox.setChecked(false);
                } else
                    checkBox.setChecked(true);
            }
        });

        // Audio plays only for words with a non-empty audio_url; the previous icon is stopped
        // before currentPlayView is switched, so only the tapped icon animates when onPlayStarted
        // fires. The clicked child is cast to ImageView.
        wordAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            WebWordInfo wordInfo = ((UnitWordsPracticeAdapter) adapter).getItem(position);
            if (!TextUtils.isEmpty(wordInfo.audio_url)) {
                stopVoiceAnimation(currentPlayView);
                currentPlayView = (ImageView) view;
                playSound(wordInfo.audio_url);
            }
        });
        recyclerView.setAdapter(wordAdapter);

        // Draws a divider between rows, inset by the activity's horizontal margin.
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .color(ContextCompat.getColor(getApplicationContext(), R.color.list_item_divider))
                .sizeResId(R.dimen.list_item_divider_height)
                .marginResId(R.dimen.activity_horizontal_margin).build());
    }

    // 绑定数据
    private void bindSelectEntity() {
        if (selectEntity != null) {
            // Sets the title and start-button text by type; other type values keep the layout
            // defaults.
            switch (selectEntity.type) {
                case 2:
                    setTitleText("\u5355\u8bcd\u542c\u5199");
                    btnLearnStart.setText("\u5f00\u59cb\u542c\u5199");
                    break;
                case 1:
                    setTitleText("\u95ef\u5173\u7ec3\u4e60");
                    btnLearnStart.setText("\u5f00\u59cb\u95ef\u5173");
                    break;
            }
            // questionSource 6 hides the imported-words toggle; every other value shows it.
            if (selectEntity.questionSource == 6) {
                tvWordPracticeImport.setVisibility(View.GONE);
            } else {
                tvWordPracticeImport.setVisibility(View.VISIBLE);
            }

            wordAdapter.setNewData(selectEntity.words);
        }
    }

    /**
     * 词汇选择跳转词汇闯关
     */
    private void skipToAnswerQuestion(List<WebWordInfo> wordList) {
        // Joins the ids with a trailing comma, then drops the last character: ids 12, 34 and 56
        // give "12,34,56," and then "12,34,56". An empty list leaves "", because the length check
        // skips the delete.
        StringBuilder strBuilder = new StringBuilder();
        for (WebWordInfo uwWordInfo : wordList) {
            strBuilder.append(uwWordInfo.id);
            strBuilder.append(",");
        }

        int length = strBuilder.length();
        if (length > 0) {
            strBuilder.delete(length - 1, length);
        }

        SkipAnswerQuestionEntity entity = new SkipAnswerQuestionEntity();
        entity.setWordsIdStr(strBuilder.toString());
        entity.setSubjectId(String.valueOf(selectEntity.subjectId));
        entity.setBookId(selectEntity.bookId);
        entity.setKnowledgeName(selectEntity.title);
        entity.setModelId(selectEntity.modelId);
        entity.setQuestionSource(selectEntity.questionSource);
        PrintHelper.print(this, entity);
    }

    /**
     * 词汇选择跳转词汇听写
     */
    private void skipToListenWriting(List<WebWordInfo> wordList) {
        SkipWebWordInfo skipWebWordInfo = new SkipWebWordInfo();
        // The converted list, not wordList, is what gets iterated below; if the converter returns
        // null, an empty list is passed on.
        skipWebWordInfo.wordInfoList = WebWordInfoConverter.convert(wordList);
        skipWebWordInfo.dictationDelayTime = dictationDelay;
        skipWebWordInfo.title = selectEntity.title;
        skipWebWordInfo.book_id = selectEntity.bookId;
        skipWebWordInfo.knowledge_id = selectEntity.catalog_id;
        List<ReciteWordEntity> readWordEntityList = new ArrayList<>();
        List<WebWordInfo> infoList = skipWebWordInfo.wordInfoList;
        if (infoList != null) {
            for (WebWordInfo wordInfo : infoList) {
                // Words without audio are skipped, so LWStartActivity may get fewer entries than
                // were checked, or none.
                if (!TextUtils.isEmpty(wordInfo.audio_url)) {
                    ReciteWordEntity reciteWordEntity = new ReciteWordEntity();
                    reciteWordEntity.audio_url = wordInfo.audio_url;
                    reciteWordEntity.image_url = wordInfo.image_url;

                    // The first English meaning fills chinese_text; with no meanings the field
                    // stays unset.
                    if (wordInfo.en_word_meaning_en_list != null
                            && wordInfo.en_word_meaning_en_list.size() > 0) {
                        List<WebWordInfo.EnWordMeaningEnListBean> enWordMeaningEnListBeans = wordInfo.en_word_meaning_en_list;
                        reciteWordEntity.chinese_text = enWordMeaningEnListBeans.get(0).meaning;
                    }
                    reciteWordEntity.english_text = wordInfo.english_text;

                    reciteWordEntity.id = wordInfo.id;

                    reciteWordEntity.phonetic_en = wordInfo.phonetic_en;
                    reciteWordEntity.phonetic_en_url = wordInfo.phonetic_en_url;

                    reciteWordEntity.phonetic_am = wordInfo.phonetic_am;
                    reciteWordEntity.phonetic_am_url = wordInfo.phonetic_am_url;

                    reciteWordEntity.catalog_id = skipWebWordInfo.book_id;
                    reciteWordEntity.if_collect = wordInfo.if_collection;

                    reciteWordEntity.material_id = wordInfo.id;

                    // Every entry gets the same fixed grade and volume values.
                    reciteWordEntity.grade = 1;
                    reciteWordEntity.volume = 2;
                    readWordEntityList.add(reciteWordEntity);
                }
            }
        }

        LWStartActivity.start(this, SubjectEnum.ENGLISH.getSubjectId(), "\u5355\u8bcd\u542c\u5199", readWordEntityList);
    }

    /**
     * Stops a running AnimationDrawable and shows the static voice frame; non-animated drawables
     * are left as they are, and exceptions are swallowed. Both callers pass the currentPlayView
     * field.
     */
    private void stopVoiceAnimation(ImageView currentPlayView)
    {
        if (this.currentPlayView != null) {
            try {
                Drawable drawable = currentPlayView.getDrawable();
                if (drawable instanceof AnimationDrawable) {
                    ((AnimationDrawable) drawable).stop();
                    currentPlayView.setImageResource(R.drawable.ic_learn_word_voice_3);
                }
            } catch (Exception e) {
                // ignore
            }
        }
    }

    @Override
    protected void onPlayStopped()
    {
        // Resets the icon of the item that was playing once the inherited player reports a stop.
        stopVoiceAnimation(currentPlayView);
    }

    @Override
    protected void onPlayStarted()
    {
        // Returns while no item icon has been tapped yet.
        if (currentPlayView == null) {
            return;
        }

        // The animation resource must be set first, so that getDrawable returns the
        // AnimationDrawable used in the cast.
        currentPlayView.setImageResource(R.drawable.btn_audio_animation);
        AnimationDrawable clerkVoiceAnimation = (AnimationDrawable) currentPlayView.getDrawable();
        clerkVoiceAnimation.start();
    }

    @Override
    protected void onCreate(Bundle b)
    {
        super.onCreate(b);
        // The layout has to be set before ButterKnife.bind, and views and the entity have to exist
        // before init, which uses both.
        setContentView(R.layout.learn_eng_unit_word_dictation_activity);
        ButterKnife.bind(this);
        restoreSelectEntity(b);
        EventBus.getDefault().register(this);
        init();
    }

    @Override
    protected void onDestroy()
    {
        // Matches the register in onCreate, so events stop reaching a destroyed screen.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState)
    {
        // Both overloads save the entity under the same "KEY_FIRST" key that restoreSelectEntity
        // and start() use.
        outState.putParcelable("KEY_FIRST", selectEntity);
        super.onSaveInstanceState(outState, outPersistentState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        outState.putParcelable("KEY_FIRST", selectEntity);
        super.onSaveInstanceState(outState);
    }

    public static void start(Context context, SkipWordSelectEntity selectEntity) {
        Intent starter = new Intent(context, UnitWordsDictationSelectActivity.class);
        starter.putExtra("KEY_FIRST", selectEntity);
        // Contexts that are not a BaseActivity, such as the application context, get
        // FLAG_ACTIVITY_NEW_TASK, because Android requires a new task when it starts an activity
        // from outside an activity.
        if (!(context instanceof BaseActivity)) {
            starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(starter);
    }

    private void showListenTimeDialog() {

        // The dialog opens with the current delay, and the chosen value replaces dictationDelay
        // before the dialog is dismissed.
        ListenTimeSelectDialog selectDialog = ListenTimeSelectDialog.newInstance(dictationDelay);
        selectDialog.setOnSelectListener((view, which, dialog) -> {
            dictationDelay = which;
            dialog.dismiss();
        });
        selectDialog.show(getSupportFragmentManager());
    }


    /**
     * Any PracticeCloseEvent posted while this screen is registered finishes it on the main
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void practiceCloseEvent(PracticeCloseEvent event) {

        finish();
    }
}
