// Stand-in for the NetEase Qiyu (Unicorn) customer-service SDK's com.qiyukf.unicorn.api.YSFUserInfo.
package com.qiyukf.unicorn.api;

/**
 * The signed-in user as the customer-service desk sees it: an id and a JSON array of fields.
 */
public class YSFUserInfo {
    public String userId;
    public String authToken;
    public String data;
}
