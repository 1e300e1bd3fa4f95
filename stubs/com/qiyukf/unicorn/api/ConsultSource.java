// Stand-in for the NetEase Qiyu (Unicorn) customer-service SDK's com.qiyukf.unicorn.api.ConsultSource.
package com.qiyukf.unicorn.api;

/**
 * Where a customer-service session was opened from: the page's URI, its title and custom text.
 */
public class ConsultSource {
    public final String sourceUrl;
    public final String sourceTitle;
    public final String custom;

    public ConsultSource(String sourceUrl, String sourceTitle, String custom) {
        this.sourceUrl = sourceUrl;
        this.sourceTitle = sourceTitle;
        this.custom = custom;
    }
}
