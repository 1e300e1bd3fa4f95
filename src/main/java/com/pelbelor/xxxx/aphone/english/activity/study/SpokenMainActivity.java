/*
 * Shows the spoken lessons of one book. onCreate takes grade, volume and book type from the
 * intent, falling back to the user's English book, and asks request 904 for the lessons. onSuccess
 * merges each lesson with the copy kept in LessonDao, stamps the book on it, shows the list and
 * saves it; after that a StarChangeEvent reloads the list from LessonDao alone. showLessons is the
 * one place that sets the lock flags, and the adapter reads the shared lessons field, so a list
 * reaches the screen only through it. Each row's name, practice and rank views carry their lesson
 * as a tag for onClick.
 */
package com.pelbelor.xxxx.aphone.english.activity.study;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.english.dao.LessonDao;
import com.pelbelor.xxxx.aphone.english.entity.spoken.LessonEntity;
import com.pelbelor.xxxx.aphone.entity.NewUserBookInfoEntity;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.eventbus.StarChangeEvent;
import com.pelbelor.xxxx.aphone.util.SpokenLessonController;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import zhl.common.base.BaseActivity;
import zhl.common.request.AbsResult;
import zhl.common.request.Request2;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;

/**
 * 口语课本: the spoken lessons of the book it is handed (grade, volume, book type; without them the user's English
 * book), from request 904, kept in LessonDao with the stars earned on the phone. As on the leaderboard, the lessons
 * after the first one without a star are locked. A lesson's name starts its challenge and 练习 its practice
 * (SpokenLessonController), 天梯榜 opens its leaderboard; the stars shown follow StarChangeEvent.
 */
public class SpokenMainActivity extends BaseActivity implements RequestCallback {

    /**
     * Book the lessons belong to, set once in onCreate; request 904 and the LessonDao query on
     * star changes both use it, so both show the same book.
     */
    private int gradeId;
    private int volume;
    private int bookType;
    /**
     * Lessons the adapter draws; showLessons replaces the whole list, and it stays empty until the
     * first answer arrives.
     */
    private List<LessonEntity> lessons = new ArrayList<>();
    private SpokenLessonController controller;
    private final LessonAdapter adapter = new LessonAdapter();

    /**
     * Opens the lessons of the given book; if lessonId matches a loaded lesson, the list is
     * scrolled to it.
     */
    public static void start(Context context, int gradeId, int volume, int bookType, int lessonId, int fromTrainingGuide) {
        Intent intent = new Intent(context, SpokenMainActivity.class);
        intent.putExtra("grade_id", gradeId);
        intent.putExtra("volume", volume);
        intent.putExtra("book_type", bookType);
        intent.putExtra("lesson_id", lessonId);
        context.startActivity(intent);
    }

    /**
     * Without extras, onCreate falls back to the user's English book and book type, and lesson_id
     * defaults to 0.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, SpokenMainActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.spoken_main_activity);
        findViewById(R.id.tv_back).setOnClickListener(this);
        ((ListView) findViewById(R.id.lv_lessons)).setAdapter(adapter);
        // The book read here is only the default; each extra given by start wins over it.
        NewUserBookInfoEntity book = OwnApplicationLike.getBook(SubjectEnum.ENGLISH.getSubjectId());
        gradeId = getIntent().getIntExtra("grade_id", book.grade_id);
        volume = getIntent().getIntExtra("volume", book.volume);
        bookType = getIntent().getIntExtra("book_type", OwnApplicationLike.getUserInfo().book_type);
        controller = new SpokenLessonController(this);
        // Paired with the unregister in onDestroy; until then onEventMainThread can redraw the
        // list at any time.
        EventBus.getDefault().register(this);
        executeLoadingCanStop(RequestFactory.create(904, gradeId, volume, bookType), this);
    }

    @Override
    public void onSuccess(Request2 request, AbsResult result) {
        hideLoadingDialog();
        if (!result.getR()) {
            toast(result.getMsg());
            return;
        }
        List<LessonEntity> list = (List<LessonEntity>) result.getT();
        for (LessonEntity lesson : list) {
            // A lesson already on the phone keeps its kept id and the higher of the server and
            // phone stars: server 1 and kept 3 give 3.
            LessonEntity kept = LessonDao.getInstance().queryLesson(lesson.lesson_id);
            if (kept != null) {
                lesson.id = kept.id;
                lesson.star = Math.max(lesson.star, kept.star);
            }
            // Stamping the book onto each lesson lets onEventMainThread find these rows again by
            // grade, volume, book type and subject.
            lesson.grade_id = gradeId;
            lesson.volume = volume;
            lesson.book_type = bookType;
            lesson.subject_id = SubjectEnum.ENGLISH.getSubjectId();
        }
        // Shown before saving, so showLessons has already set isLock on these same objects when
        // saveAll gets them.
        showLessons(list);
        LessonDao.getInstance().saveAll(list);
        // Scrolls to the lesson handed to start; the default 0 matches nothing unless a lesson has
        // id 0.
        int lessonId = getIntent().getIntExtra("lesson_id", 0);
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).lesson_id == lessonId) {
                ((ListView) findViewById(R.id.lv_lessons)).setSelection(i);
            }
        }
    }

    @Override
    public void onFailure(Request2 request, String msg) {
        hideLoadingDialog();
        toast(msg);
    }

    /** The stars of a lesson changed: the kept lessons again, with their locks. */
    public void onEventMainThread(StarChangeEvent event) {
        // Reads back what onSuccess saved under the same four keys, not the server list.
        showLessons(LessonDao.getInstance().queryLessons(gradeId, volume, bookType, SubjectEnum.ENGLISH.getSubjectId()));
    }

    private void showLessons(List<LessonEntity> list) {
        // A lesson stays unlocked until some lesson before it has no star, because the flag is set
        // before the lesson's own star is checked: stars 3, 0, 2 give unlocked, unlocked, locked.
        boolean locked = false;
        for (LessonEntity lesson : list) {
            lesson.isLock = locked;
            locked = locked || lesson.star == 0;
        }
        lessons = list;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_back) {
            finish();
            return;
        }
        // Every clickable row view carries its lesson as its tag, set in getView.
        LessonEntity lesson = (LessonEntity) v.getTag();
        // The leaderboard opens even for a locked lesson; only practice and challenge check the
        // lock.
        if (v.getId() == R.id.tv_rank) {
            SpokenRankListActivity.start(this, lesson);
        } else if (lesson.isLock) {
            toast("还没有闯关到这里哦，你必须先解锁之前的关卡！");
        } else {
            // Mode 1 for the practice view, 2 for the lesson name.
            controller.start(lesson, v.getId() == R.id.tv_practice ? 1 : 2);
        }
    }

    @Override
    protected void onDestroy() {
        // The controller is released and the page unregistered before the base class tears down.
        controller.release();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private class LessonAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return lessons.size();
        }

        @Override
        public LessonEntity getItem(int position) {
            return lessons.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // The ListView reuses rows, so every view below is set again for each position,
                // tags and listeners included.
                convertView = getLayoutInflater().inflate(R.layout.spoken_main_item, parent, false);
            }
            LessonEntity lesson = lessons.get(position);
            TextView name = convertView.findViewById(R.id.tv_lesson_name);
            name.setText(lesson.name);
            ((TextView) convertView.findViewById(R.id.tv_lesson_star)).setText(lesson.isLock ? "未解锁"
                    : "★★★".substring(0, lesson.star) + "☆☆☆".substring(lesson.star));
            // Name, practice and rank all go to onClick, which tells them apart by view id.
            for (View button : new View[]{name, convertView.findViewById(R.id.tv_practice), convertView.findViewById(R.id.tv_rank)}) {
                button.setTag(lesson);
                button.setOnClickListener(SpokenMainActivity.this);
            }
            return convertView;
        }
    }
}
