package com.pelbelor.xxxx.aphone.util;

import com.pelbelor.xxxx.aphone.common.entity.SocializeShareEntity;

/**
 * Turns a share content of request 27 into the share of one spoken result.
 */
public class ShareContentUtil {

    /** The share of a test result (type 34): its page with pk_id, its title naming the lesson. */
    public static SocializeShareEntity buildPkShare(SocializeShareEntity entity, long pkId, String lessonTitle) {
        SocializeShareEntity share = new SocializeShareEntity();
        share.type = entity.type;
        share.share_url = entity.share_url + (entity.share_url.contains("?") ? "&" : "?") + "pk_id=" + pkId;
        share.title = entity.title + "《" + lessonTitle + "》";
        share.content = entity.content;
        share.image_url = entity.image_url;
        return share;
    }

    /** The share of a PK result (types 38-40), built as buildPkShare. */
    public static SocializeShareEntity buildPkResultShare(SocializeShareEntity entity, long pkId, String lessonTitle) {
        return buildPkShare(entity, pkId, lessonTitle);
    }
}
