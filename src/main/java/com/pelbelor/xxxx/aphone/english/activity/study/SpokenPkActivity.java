/*
 * Runs a spoken PK on a lesson. onCreate asks the week board (109) for the lesson, and onSuccess
 * looks for the opponent pk_id there, falling back once to the month board (143). The reading
 * itself is done by the base activity, which calls onFinishReading with its result. That method
 * compares the total with the opponent's score found earlier and opens the PK result.
 */
package com.pelbelor.xxxx.aphone.english.activity.study;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.english.entity.spoken.LessonBillboardEntity;
import com.pelbelor.xxxx.aphone.english.entity.spoken.LessonBillobardItemEntity;
import com.pelbelor.xxxx.aphone.english.entity.spoken.LessonEntity;
import com.pelbelor.xxxx.aphone.english.entity.spoken.LessonPKResultEntity;

import zhl.common.request.AbsResult;
import zhl.common.request.Request2;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;

/**
 * 口语PK: the lesson read as in the challenge, against the score of the user pk_id on the lesson's week board (109;
 * the month board 143 when not there). The end opens the PK result: won (if_win 1) over a lower score, lost (0)
 * under a higher one, 2 for the same.
 */
public class SpokenPkActivity extends SpokenEmigratedActivity implements RequestCallback {

    private long pkId;
    /**
     * Opponent's board score; it stays -1 if the opponent is on neither board, so then any score
     * of 0 or more wins.
     */
    private int opponentScore = -1;

    /**
     * The lesson id and name are put alongside the lesson for the base activity to read.
     */
    public static void start(Context context, long pkId, LessonEntity lesson, int pkIndex) {
        context.startActivity(new Intent(context, SpokenPkActivity.class).putExtra("pk_id", pkId).putExtra("lesson", lesson).putExtra("pk_index", pkIndex)
                .putExtra("lesson_id", lesson.lesson_id).putExtra("lesson_name", lesson.name));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pkId = getIntent().getLongExtra("pk_id", 0);
        // lessonId is set by the superclass's onCreate, which must run first.
        execute(RequestFactory.create(109, lessonId, 1), this);
    }

    @Override
    public void onSuccess(Request2 request, AbsResult result) {
        LessonBillboardEntity board = result.getR() ? (LessonBillboardEntity) result.getT() : null;
        if (board != null && board.rank_list != null) {
            for (LessonBillobardItemEntity item : board.rank_list) {
                // Only the first entry for the opponent counts, and the return skips the month
                // board lookup.
                if (item.uid == pkId) {
                    opponentScore = item.score;
                    TextView opponent = findViewById(R.id.tv_opponent);
                    // Board scores are shown divided by 100 with integer division: 8560 shows as
                    // 85分.
                    opponent.setText("对手 " + item.user_name + " " + item.score / 100 + "分");
                    opponent.setVisibility(View.VISIBLE);
                    return;
                }
            }
        }
        // Only a miss on the week board falls back; a miss on 143 ends here and leaves
        // opponentScore at -1.
        if (request.getRequestCode() == 109) {
            execute(RequestFactory.create(143, lessonId, 2), this);
        }
    }

    @Override
    public void onFailure(Request2 request, String msg) {
        toast(msg);
    }

    @Override
    protected void onFinishReading(LessonPKResultEntity result) {
        result.pk_id = pkId;
        // Equal scores give 2: against 8500, a total of 8500 gives 2, 8600 gives 1 and 8400 gives
        // 0.
        result.if_win = result.total_score > opponentScore ? 1 : result.total_score < opponentScore ? 0 : 2;
        SpokenPkResultDetailActivity.start(this, result, true);
    }
}
