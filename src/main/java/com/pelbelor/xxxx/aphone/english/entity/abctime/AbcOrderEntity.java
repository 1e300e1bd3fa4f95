package com.pelbelor.xxxx.aphone.english.entity.abctime;

import java.io.Serializable;
import java.util.Map;

/**
 * An order of the partner's books (requests 418 and 421): its status (2 is paid) and what is
 * forwarded to the partner.
 */
public class AbcOrderEntity implements Serializable {
    public long id;
    public int order_status;
    public Map<String, Object> order_params_map;
    public String order_url;
}
