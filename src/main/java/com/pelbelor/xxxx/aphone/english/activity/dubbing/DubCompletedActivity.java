/*
 * Shows the result of a finished dubbing. start flattens the SparseArray of dubbed sentences into
 * a list. It packs that list into the Intent with the resource, the scored result and the
 * from-where values under DubbingActivity's keys. onCreate reads the extras back and fills in the
 * title, the score and stars line, the detail line, and the paths of the composed video and audio.
 */
package com.pelbelor.xxxx.aphone.english.activity.dubbing;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.widget.TextView;

import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.english.entity.course.CourseResourceEntity;
import com.pelbelor.xxxx.aphone.english.entity.dubbing.DubEntity;
import com.pelbelor.xxxx.aphone.english.entity.dubbing.UserDubResultEntity;

import java.util.ArrayList;

import zhl.common.base.BaseActivity;

/** The composed dubbing: its title, score, stars and the three measures, the sentences dubbed and the composed files. */
public class DubCompletedActivity extends BaseActivity {

    public static void start(Context context, CourseResourceEntity res, UserDubResultEntity result,
                             SparseArray<DubEntity> dubEntities, String fromWhere, String fromWhereId) {
        ArrayList<DubEntity> sentences = new ArrayList<>();
        // valueAt walks the SparseArray in ascending key order, so the list keeps that order; an
        // empty array gives an empty list.
        for (int i = 0; i < dubEntities.size(); i++) {
            sentences.add(dubEntities.valueAt(i));
        }
        Intent intent = new Intent(context, DubCompletedActivity.class);
        intent.putExtra("RESOURCE", res);
        intent.putExtra("RESULT", result);
        intent.putExtra("SENTENCES", sentences);
        intent.putExtra(DubbingActivity.KEY_FROM_WHERE, fromWhere);
        intent.putExtra(DubbingActivity.KEY_FROM_WHERE_ID, fromWhereId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dub_completed);
        // RESOURCE and RESULT must both be present, and the resource must have at least one
        // content item, because its first material_title becomes the title.
        CourseResourceEntity res = (CourseResourceEntity) getIntent().getSerializableExtra("RESOURCE");
        UserDubResultEntity result = (UserDubResultEntity) getIntent().getSerializableExtra("RESULT");
        // Only the list's size is used, as the sentence count in the detail line. The video and
        // audio paths are then shown on two lines.
        ArrayList<?> sentences = (ArrayList<?>) getIntent().getSerializableExtra("SENTENCES");
        findViewById(R.id.tv_back).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tv_title)).setText(res.content.get(0).material_title);
        ((TextView) findViewById(R.id.tv_score)).setText(getString(R.string.dub_completed_score, result.score, result.star));
        ((TextView) findViewById(R.id.tv_detail)).setText(getString(R.string.dub_completed_detail, result.fluency,
                result.integrity, result.pronunciation, sentences.size()));
        ((TextView) findViewById(R.id.tv_files)).setText(result.user_video_path + "\n" + result.user_audio_path);
    }
}
