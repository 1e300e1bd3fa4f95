package com.pelbelor.xxxx.aphone.data;

import com.pelbelor.xxxx.aphone.util.UrlUtils;

/** Full addresses of H5 pages the app opens. */
public class WebPageUrls {
    /** The Chinese read-through (通读) homework page; its caller appends the query. */
    public static final String perusalPageUrl = UrlUtils.getFullUrl("/app/views/perusal/perusal.html");
}
