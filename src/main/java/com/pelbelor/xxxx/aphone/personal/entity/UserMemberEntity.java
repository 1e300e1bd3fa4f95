package com.pelbelor.xxxx.aphone.personal.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The user's member account (request 60), kept on UserEntity.memberInfo.
 */
public class UserMemberEntity implements Serializable {
    /**
     * Coins, in hundredths (callers divide by 100 to show them).
     */
    public int gold;
    /**
     * Balance in fen.
     */
    public int remain_money;
    /**
     * The member periods the user has bought; content whose period names one of them is open
     * (see data.PeriodChecker).
     */
    public List<String> periods;
}
