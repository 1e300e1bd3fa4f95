package com.pelbelor.xxxx.aphone.data;

import android.text.TextUtils;

import android.content.Context;

import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.dialog.ConfirmDialog;
import com.pelbelor.xxxx.aphone.personal.entity.UserMemberEntity;

import java.util.List;

/**
 * Whether paid content is open to the user. A content's period names the member periods that
 * open it (comma separated); the user's bought periods are UserMemberEntity.periods.
 */
public class PeriodChecker {

    /**
     * True for content without a period, or when the user has bought one of its periods.
     */
    public static boolean isAvailable(String period) {
        if (TextUtils.isEmpty(period)) {
            return true;
        }
        UserMemberEntity member = OwnApplicationLike.getUserInfo().memberInfo;
        List<String> bought = member != null ? member.periods : null;
        if (bought == null || bought.isEmpty()) {
            return false;
        }
        for (String p : period.split(",")) {
            if (bought.contains(p.trim())) {
                return true;
            }
        }
        return false;
    }

    /**
     * True for free content (lock 1) or an available period; otherwise tells the user that the
     * content is locked and answers false.
     */
    public static boolean check(Context context, int lock, String period, int subjectId, String pageType) {
        if (lock == 1 || isAvailable(period)) {
            return true;
        }
        ConfirmDialog.show(context, false, pageType, period);
        return false;
    }

    /** Whether a page has set the card VIP tag (the business type it saved). */
    public static boolean isCardVip(Context context) {
        return zhl.common.utils.PreferenceUtil.getInt(context, "KEY_CARD_VIP_TAG", 0) != 0;
    }
}
