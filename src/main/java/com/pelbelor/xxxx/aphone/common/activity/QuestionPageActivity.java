package com.pelbelor.xxxx.aphone.common.activity;

import android.content.Context;
import android.os.Bundle;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * The questions of a jump operation (op 141 to do them, 142 for their result): its remark's sub_model_name and
 * question_guid_list, one guid a line.
 */
public class QuestionPageActivity extends SimplePageActivity {
    private static final String KEY_RESULT = "result";
    private static final String KEY_REMARK = "remark";

    public static void start(Context context, boolean result, String remark) {
        context.startActivity(pageIntent(context, QuestionPageActivity.class).putExtra(KEY_RESULT, result).putExtra(KEY_REMARK, remark));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        JsonObject remark = JsonParser.parseString(getIntent().getStringExtra(KEY_REMARK)).getAsJsonObject();
        setPageTitle(getIntent().getBooleanExtra(KEY_RESULT, false) ? "做题结果" : "做题");
        StringBuilder content = new StringBuilder(remark.has("sub_model_name") ? remark.get("sub_model_name").getAsString() : "");
        for (JsonElement guid : remark.getAsJsonArray("question_guid_list")) {
            content.append('\n').append(guid.getAsString());
        }
        setPageContent(content);
    }
}
