package com.pelbelor.xxxx.aphone.entity;

import java.util.List;

/**
 * A prop the pupil's figure wears (request 764); prop_type 6 is an animated effect.
 */
public class VisualizeEntity {
    public int prop_type;
    public List<String> img_urls;
    public String special_efficacy_url;
}
