package com.pelbelor.xxxx.aphone.english.entity.ai;

import java.io.Serializable;
import java.util.List;

/**
 * An AI-corrected photo record (428): match_status 0 still correcting, 2 nothing matched, else
 * match_result holds the matched questions, which parse() hands to matchResultEntities.
 */
public class AiInfoEntity implements Serializable {
    public int record_id;
    public int match_status;
    public String ai_img_url;
    public List<MatchResultEntity> match_result;
    /** Set by the screen that carries this record when its correction took too long. */
    public boolean isTimeOut;
    public List<MatchResultEntity> matchResultEntities;

    public void parse() {
        matchResultEntities = match_result;
    }
}
