/*
 * start sends the word list as an ArrayList extra. onCreate takes the time from the
 * HomeworkPicSingleton's cost_time and appends one line per word, adding its Chinese text when
 * present.
 */
package com.pelbelor.xxxx.aphone.english.activity.course;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.pelbelor.xxxx.aphone.common.activity.SimplePageActivity;
import com.pelbelor.xxxx.aphone.english.entity.course.CourseCatalogEntity;
import com.pelbelor.xxxx.aphone.entity.HomeworkPicSingleton;
import com.pelbelor.xxxx.aphone.entity.LWSettingEntity;
import com.pelbelor.xxxx.aphone.entity.ReciteWordEntity;
import com.pelbelor.xxxx.aphone.qiaokao.entity.PracticeCloseEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/** 听写结果：用时和听写过的单词；关闭时发出 PracticeCloseEvent，选词的页面随之关闭。 */
public class LWResultActivity extends SimplePageActivity {
    private static final String EXTRA_WORDS = "words";

    public static void start(Context context, List<CourseCatalogEntity> catalogs, List<ReciteWordEntity> words, int subjectId, LWSettingEntity settings) {
        Intent intent = pageIntent(context, LWResultActivity.class);
        // Copied into an ArrayList because putExtra needs a Serializable type and List is not one;
        // onCreate casts the extra back to ArrayList.
        intent.putExtra(EXTRA_WORDS, new ArrayList<>(words));
        context.startActivity(intent);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPageTitle("听写结果");
        StringBuilder content = new StringBuilder("用时 " + HomeworkPicSingleton.getInstance().cost_time + " 秒");
        for (ReciteWordEntity word : (ArrayList<ReciteWordEntity>) getIntent().getSerializableExtra(EXTRA_WORDS)) {
            content.append('\n').append(word.english_text);
            // A word with empty or null Chinese text shows its English text alone, for example
            // "apple" instead of "apple  苹果".
            if (!TextUtils.isEmpty(word.chinese_text)) {
                content.append("  ").append(word.chinese_text);
            }
        }
        setPageContent(content);
    }

    @Override
    public void finish() {
        super.finish();
        // Posted from finish, so every close that goes through finish sends it.
        EventBus.getDefault().post(new PracticeCloseEvent());
    }
}
