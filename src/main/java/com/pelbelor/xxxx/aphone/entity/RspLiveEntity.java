package com.pelbelor.xxxx.aphone.entity;

import com.pelbelor.xxxx.aphone.live.entity.LiveListItemEntity;

import java.io.Serializable;
import java.util.List;

/**
 * A live class's room: the RTC room and token, the teacher, the stroke board (its BOS object, page
 * images and template) or the stream (RSA-encrypted FLV addresses; rtmp_status 1 when pushed).
 */
public class RspLiveEntity extends LiveListItemEntity implements Serializable {
    public String room_name;
    public String rtc_token;
    public long teacher_uid;
    public String bos_object_key;
    public List<SubjectAndAnswerImage> question_mapping_list;
    public TemplateConfigInfo template;
    public String flv_addr;
    public String flv_addr_lower1;
    public String flv_addr_lower2;
    public int rtmp_status;
}
