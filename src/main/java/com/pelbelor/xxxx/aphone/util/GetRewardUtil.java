/*
 * Keeps the signed-in user's cached gold balance in step with rewards and announces them.
 * requestReward sends a reward request for one RewardType. On a successful, non-null result,
 * syncGold overwrites the cached balance with the server's total. If that award's gold is
 * non-zero, the code shows a toast on the UI thread and posts a GoldEvent on the default EventBus.
 * addGold changes the cached balance locally without any request.
 */
package com.pelbelor.xxxx.aphone.util;

import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.entity.AwardResultEntity;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.personal.entity.UserEntity;
import com.pelbelor.xxxx.aphone.poc.RewardRequests;

import de.greenrobot.event.EventBus;

import t3.GoldEvent;

import zhl.common.oauth.OauthApplicationLike;
import zhl.common.request.AbsResult;
import zhl.common.request.Request2;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestSender;
import zhl.common.utils.CommonUtils;

public class GetRewardUtil {

    /**
     * Adds num to the cached user's gold and saves the changed entity back through loginUser, so
     * it persists past this call; a negative num lowers the balance.
     */
    public static void addGold(int num){
        int gold;
        UserEntity userEntity = OwnApplicationLike.getUserInfo();
        gold = userEntity.memberInfo.gold;
        gold += num;
        userEntity.memberInfo.gold = gold;
        OwnApplicationLike.loginUser(userEntity);
    }

    /**
     * Reward kinds sent to the server. Each constant's type value is the code passed to
     * RewardRequests.buildReward, not its ordinal.
     */
    public enum RewardType{
        SIGN_IN(1),                 //签到
        APP_SHARE(2),               //应用分享
        USER_INFO_CHANGE(3),        //完善用户信息
        UNIT_WORD_RECITE(4),
        SPOKEN_LESSON(5),
        SPOKEN_SCENE(6),
        PAPER_TEST(7),
        RESULT_SHARE(8),            //结果分享
        PK_SHARE(9),
        PK_WIN(10),                 //PK胜利
        AI_SHARE(12),
        RECITE_SHARE(13);

        public int type;

        RewardType(int type) {
            this.type = type;
        }
    }

    /**
     * 获取奖励（英语科目）
     */
    public static void reward(RewardType rewardType, int reward, int courseId){
        // Always sends the English subject id; other subjects must call requestReward directly.
        requestReward(rewardType, reward, courseId, SubjectEnum.ENGLISH.getSubjectId());
    }

    public static void requestReward(final RewardType rewardType, int reward, int courseId, int subject){

        Request2 request = RewardRequests.buildReward(rewardType.type, reward, courseId, subject);
        RequestSender.send(request, new RequestCallback() {
            @Override
            public void onSuccess(Request2 request, AbsResult result) {
                // A false result and a null entity are both ignored, so the cached balance is only
                // touched when the server returns an award.
                if (result.getR()) {
                    final AwardResultEntity awardResultEntity = (AwardResultEntity) result.getT();
                    if (awardResultEntity != null) {
                        // Runs before the zero-gold check, so the cached total is refreshed even
                        // when this award gave no gold.
                        syncGold(awardResultEntity);
                        OauthApplicationLike.getOauthApplicationContext();
                        if (awardResultEntity.gold != 0) {
                            OwnApplicationLike.runOnUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Reward kinds with no case here, such as SIGN_IN,
                                    // SPOKEN_SCENE, AI_SHARE and RECITE_SHARE, keep an empty
                                    // prefix, so the toast starts at the amount.
                                    String text = "";
                                    switch (rewardType) {
                                        case SIGN_IN:
                                            break;
                                        case RESULT_SHARE:
                                        case PK_SHARE:
                                        case APP_SHARE:
                                            text = "本次分享";
                                            break;
                                        case USER_INFO_CHANGE:    //完善用户信息
                                            text = "个人信息完善";
                                            break;
                                        case PAPER_TEST:
                                            text = "本次测试";
                                            break;
                                        case UNIT_WORD_RECITE:
                                            text = "本次考一考";
                                            break;
                                        case SPOKEN_LESSON:
                                            text = "本次闯关";
                                            break;
                                        case PK_WIN:
                                            text = "今日任务:本次PK";
                                            break;
                                    }
                                    // Profile completion gets no toast, though its prefix is set
                                    // above; the GoldEvent is still posted.
                                    if(rewardType != RewardType.USER_INFO_CHANGE) {
                                        // gold is divided by 100 with integer division, so an
                                        // award of 250 shows as 2 and one of 99 shows as 0.
                                        CommonUtils.showToast(OauthApplicationLike.getOauthApplicationContext(), text + "获得了" + awardResultEntity.gold / 100 + "智慧币");
                                    }
                                }
                            });
                            EventBus.getDefault().post(new GoldEvent(awardResultEntity.gold));
                        }
                    }
                }
            }

            @Override
            public void onFailure(Request2 request, String msg) {

            }
        });
    }

    /**
     * Replaces the cached gold with the server's total_gold rather than adding the award, so
     * repeated calls are harmless.
     */
    public static void syncGold(AwardResultEntity awardResultEntity){
        UserEntity userEntity = OwnApplicationLike.getUserInfo();
        userEntity.memberInfo.gold = awardResultEntity.total_gold;
        OwnApplicationLike.loginUser(userEntity);
    }
}
