// Stand-in for the NetEase Qiyu (Unicorn) customer-service SDK's com.qiyukf.unicorn.api.YSFOptions.
package com.qiyukf.unicorn.api;

/**
 * Options of the customer-service SDK.
 */
public class YSFOptions {
}
