/*
 * Shows the questions named in a jump operation's remark JSON. The result flag passed to start
 * picks the title and whether answers are shown, and the page text lists sub_model_name followed
 * by the guids. onCreate parses the remark and sends QuestionListRequest for those guids, then
 * onSuccess adds one numbered row per returned question to a list placed inside the page layout.
 * Each row's collect control keeps its QInfoEntity as its tag and is indexed by guid in
 * collectViews, so onEventMainThread can find the rows a WrongCollectionDialog changed, update
 * their if_wrong and relabel them. The activity is an EventBus subscriber from onCreate until
 * onDestroy.
 */
package com.pelbelor.xxxx.aphone.common.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.poc.QuestionListRequest;
import com.pelbelor.xxxx.aphone.dialog.WrongCollectionDialog;
import com.pelbelor.xxxx.aphone.english.entity.question.QInfoEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import de.greenrobot.event.EventBus;
import events.QuestionListEvent;
import zhl.common.request.AbsResult;
import zhl.common.request.Request2;
import zhl.common.request.RequestCallback;

/**
 * The questions of a jump operation (op 141 to do them, 142 for their result): its remark's sub_model_name and
 * question_guid_list, one guid a line, then the questions the server has for those guids (with their answers on
 * the result), each with a control that opens WrongCollectionDialog to put it into the wrong-question book or
 * take it out.
 */
public class QuestionPageActivity extends SimplePageActivity implements RequestCallback {
    private static final String KEY_RESULT = "result";
    private static final String KEY_REMARK = "remark";
    /** WrongCollectionDialog's types (request 88): put the question into the wrong-question book, take it out. */
    static final int TYPE_ADD = 1;
    static final int TYPE_REMOVE = 2;

    /**
     * Maps each guid to the collect control of its row. If the server returns a guid twice, only
     * the later row is kept here, so only that row is relabelled by events.
     */
    private final Map<String, TextView> collectViews = new HashMap<>();
    private LinearLayout questionList;

    public static void start(Context context, boolean result, String remark) {
        context.startActivity(pageIntent(context, QuestionPageActivity.class).putExtra(KEY_RESULT, result).putExtra(KEY_REMARK, remark));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        JsonObject remark = JsonParser.parseString(getIntent().getStringExtra(KEY_REMARK)).getAsJsonObject();
        setPageTitle(getIntent().getBooleanExtra(KEY_RESULT, false) ? "做题结果" : "做题");
        // Example: {"sub_model_name":"A","question_guid_list":["g1","g2"]} gives the text
        // "A\ng1\ng2". Without sub_model_name the text starts with a line break before g1.
        StringBuilder content = new StringBuilder(remark.has("sub_model_name") ? remark.get("sub_model_name").getAsString() : "");
        List<String> guids = new ArrayList<>();
        for (JsonElement guid : remark.getAsJsonArray("question_guid_list")) {
            content.append('\n').append(guid.getAsString());
            guids.add(guid.getAsString());
        }
        setPageContent(content);

        questionList = new LinearLayout(this);
        questionList.setOrientation(LinearLayout.VERTICAL);
        ViewGroup page = (ViewGroup) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        // Inserts the list at index 3 of the root view that page_activity inflates, so it sits
        // after the views before that index.
        page.addView(questionList, 3);
        EventBus.getDefault().register(this);
        execute(new QuestionListRequest().execute(guids), this);
    }

    @Override
    public void onSuccess(Request2 request, AbsResult result) {
        if (!result.getR()) {
            toast(result.getMsg());
            return;
        }
        boolean showAnswer = getIntent().getBooleanExtra(KEY_RESULT, false);
        // Rows are numbered from 1 in the server's order, so the first question reads "1. "
        // followed by its trunk.
        int number = 0;
        for (QInfoEntity question : (List<QInfoEntity>) result.getT()) {
            View row = getLayoutInflater().inflate(R.layout.item_question_page, questionList, false);
            ((TextView) row.findViewById(R.id.tv_question)).setText(++number + ". " + question.getQuestionDetail().trunk.content
                    + (showAnswer ? "\n答案：" + question.getQuestionDetail().answer : ""));
            TextView collect = row.findViewById(R.id.tv_collect);
            collect.setTag(question);
            showCollect(collect);
            // A question already in the book (if_wrong 1) opens the dialog to take it out, and any
            // other value opens it to put the question in.
            collect.setOnClickListener(v -> WrongCollectionDialog.newInstance(question,
                    question.if_wrong == 1 ? TYPE_REMOVE : TYPE_ADD, question.subject_id).show(this));
            collectViews.put(question.question_guid, collect);
            questionList.addView(row);
        }
    }

    @Override
    public void onFailure(Request2 request, String msg) {
        toast(msg);
    }

    /** The dialog's request 88 went through: the questions are now in (TYPE_ADD) or out of the wrong-question book. */
    public void onEventMainThread(QuestionListEvent event) {
        for (QInfoEntity question : event.questions) {
            TextView collect = collectViews.get(question.question_guid);
            if (collect != null) {
                ((QInfoEntity) collect.getTag()).if_wrong = event.type == TYPE_ADD ? 1 : 0;
                showCollect(collect);
            }
        }
    }

    private static void showCollect(TextView collect) {
        // The label follows the tagged question's if_wrong: 1 offers removing it, and any other
        // value offers adding it.
        collect.setText(((QInfoEntity) collect.getTag()).if_wrong == 1 ? R.string.wrong_collection_remove : R.string.wrong_collection_add);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
