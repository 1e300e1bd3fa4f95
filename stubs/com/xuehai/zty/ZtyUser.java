// Stand-in for the Xuehai ZTY account SDK's com.xuehai.zty.ZtyUser.
package com.xuehai.zty;

/**
 * The user signed in on a Xuehai (ZTY) pad.
 */
public class ZtyUser {
    private String mobile;

    public String getMobile() {
        return mobile;
    }
}
