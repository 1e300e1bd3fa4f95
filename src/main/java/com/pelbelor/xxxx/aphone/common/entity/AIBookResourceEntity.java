package com.pelbelor.xxxx.aphone.common.entity;

/**
 * A book's AI courseware. permission_type: 0 free, 1 free for members, 2 paid (price and
 * show_price in fen, discount in percent); period names the member periods that open it.
 */
public class AIBookResourceEntity {
    public long courseware_id;
    public String courseware_data_url;
    public String courseware_resource_url;
    public String guid;
    public int permission_type;
    public int price;
    public int show_price;
    public int discount;
    public int free_page_count;
    public String remark;
    public String period;
}
