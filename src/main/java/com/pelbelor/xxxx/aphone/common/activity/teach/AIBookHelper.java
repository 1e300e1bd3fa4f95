package com.pelbelor.xxxx.aphone.common.activity.teach;

import android.content.Context;
import android.text.TextUtils;

import com.pelbelor.xxxx.aphone.common.entity.ExerciseBookDetailInfoEntity;
import com.pelbelor.xxxx.aphone.common.entity.teach.MemberCenterEnum;
import com.pelbelor.xxxx.aphone.common.entity.teach.SkipMemberCenterEntity;
import com.pelbelor.xxxx.aphone.common.util.PrintHelper;
import com.pelbelor.xxxx.aphone.data.PeriodChecker;

/**
 * A book's AI courseware and the user: whether a membership opens it, whether it is not free,
 * and the way to buy it or become a member (the member centre).
 */
public class AIBookHelper {

    /** True when the user has bought one of the member periods that open the courseware. */
    public static boolean isVip(ExerciseBookDetailInfoEntity detail) {
        return detail != null && detail.ai_book_resource != null
                && !TextUtils.isEmpty(detail.ai_book_resource.period) && PeriodChecker.isAvailable(detail.ai_book_resource.period);
    }

    /** True when the courseware is not free (for members or paid). */
    public static boolean isPaid(ExerciseBookDetailInfoEntity detail) {
        return detail != null && detail.ai_book_resource != null && detail.ai_book_resource.permission_type != 0;
    }

    public static void buyCourseware(Context context, ExerciseBookDetailInfoEntity detail) {
        openVip(context, detail);
    }

    public static void openVip(Context context, ExerciseBookDetailInfoEntity detail) {
        PrintHelper.skipToMemberCenter(context, new SkipMemberCenterEntity(MemberCenterEnum.CENTER_ASSISTANT_BOOK.sourceId));
    }
}
