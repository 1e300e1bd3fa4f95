package com.pelbelor.xxxx.aphone.poc;

import com.pelbelor.xxxx.aphone.entity.AwardResultEntity;

import java.util.HashMap;

import zhl.common.request.Request2;

/**
 * The gold reward request of GetRewardUtil, sent with RequestSender (not through RequestFactory).
 */
public class RewardRequests {

    /**
     * Asks the server to grant the reward of the given type (GetRewardUtil.RewardType.type); reward
     * is the amount asked for (0: the server's amount for the type). Answers an AwardResultEntity.
     */
    public static Request2 buildReward(int type, int reward, int courseId, int subject) {
        HashMap<String, Object> request = new HashMap<>();
        request.put("type", type);
        request.put("reward", reward);
        request.put("course_id", courseId);
        request.put("subject", subject);
        request.put("op_path", "task.gold.reward");
        ReaderResult<AwardResultEntity> response = new ReaderResult<>(AwardResultEntity.class);
        return response.post(request);
    }
}
