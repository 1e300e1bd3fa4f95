/*
 * bindData fills a scrolling column with a word-count line and one line per word, and keeps the
 * homework item. startHomework then opens the screen matching the item's deal type, so bindData
 * must run first. The photo type hands its ids to the shared picture singleton, while the writing
 * and stroke-order types get them in a submit entity.
 */
package com.pelbelor.xxxx.aphone.ui.homework;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.chinese.activity.ChineseWordWriteActivity;
import com.pelbelor.xxxx.aphone.chinese.activity.StrokeOrderActivity;
import com.pelbelor.xxxx.aphone.common.activity.homework.HomeworkTakePictureActivity;
import com.pelbelor.xxxx.aphone.common.entity.HomeworkItemCommonEntity;
import com.pelbelor.xxxx.aphone.english.entity.course.CourseCatalogEntity;
import com.pelbelor.xxxx.aphone.entity.CNHomeworkSubmitEntity;
import com.pelbelor.xxxx.aphone.entity.HomeworkPicSingleton;
import com.pelbelor.xxxx.aphone.entity.ReciteWordEntity;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.util.homework.HomeworkDealHandler;

/** The characters of a Chinese homework (12 photo, 13 dictation, 14 stroke order), each with its pinyin. */
public class HomeworkHanziLayout extends ScrollView implements BaseHomeworkStartLayout {

    private final LinearLayout words;
    private HomeworkItemCommonEntity homeworkItem;

    public HomeworkHanziLayout(Context context) {
        super(context);
        words = new LinearLayout(context);
        words.setOrientation(LinearLayout.VERTICAL);
        addView(words);
    }

    @Override
    public void bindData(Object data, HomeworkItemCommonEntity homeworkItem) {
        this.homeworkItem = homeworkItem;
        // data must be a CourseCatalogEntity. Views are appended, and anything added by an earlier
        // call stays.
        CourseCatalogEntity catalog = (CourseCatalogEntity) data;
        TextView count = new TextView(getContext());
        count.setText(getContext().getString(R.string.homework_start_word_count, catalog.word_count));
        words.addView(count);
        // With no word list, only the count line appears.
        if (catalog.word_list != null) {
            for (ReciteWordEntity word : catalog.word_list) {
                TextView line = new TextView(getContext());
                line.setTextSize(20);
                // A null chinese_text leaves just the English text and two spaces.
                line.setText(word.english_text + "  " + (word.chinese_text == null ? "" : word.chinese_text));
                words.addView(line);
            }
        }
    }

    @Override
    public void startHomework() {
        if (homeworkItem.dealType == HomeworkDealHandler.DEAL_TYPE_CHINESE_PIC) {
            // The singleton carries the ids to the picture screen, which is started with only a
            // context.
            HomeworkPicSingleton pics = HomeworkPicSingleton.getInstance();
            pics.catalogId = homeworkItem.catalogId;
            pics.homeworkId = homeworkItem.homeworkId;
            pics.itemTypeId = homeworkItem.itemTypeId;
            HomeworkTakePictureActivity.start(getContext());
            return;
        }
        CNHomeworkSubmitEntity entity = new CNHomeworkSubmitEntity();
        entity.catalog_id = homeworkItem.catalogId;
        entity.homework_id = homeworkItem.homeworkId;
        entity.homework_item_type = homeworkItem.itemTypeId;
        // The subject is Chinese whichever screen follows.
        entity.subject_id = SubjectEnum.CHINESE.getSubjectId();
        entity.type_purpose = 1;
        // Any deal type other than the photo and word-writing ones opens stroke order.
        if (homeworkItem.dealType == HomeworkDealHandler.DEAL_TYPE_CHINESE_WORD_WRITE) {
            ChineseWordWriteActivity.start(getContext(), entity);
        } else {
            StrokeOrderActivity.start(getContext(), entity);
        }
    }
}
