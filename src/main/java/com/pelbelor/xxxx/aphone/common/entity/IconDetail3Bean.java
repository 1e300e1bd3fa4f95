package com.pelbelor.xxxx.aphone.common.entity;

/**
 * Details of a home module's icon entry (SMAdapter.DetailListener).
 */
public class IconDetail3Bean {

    public static class DetailBean {
        /** The page the entry opens; empty while the function is not ready. */
        public String content_url;
    }
}
