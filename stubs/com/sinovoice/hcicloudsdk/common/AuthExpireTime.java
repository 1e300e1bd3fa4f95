// Stand-in for the SinoVoice HCI SDK's com.sinovoice.hcicloudsdk.common.AuthExpireTime: when the licence runs out (seconds).
package com.sinovoice.hcicloudsdk.common;

public class AuthExpireTime {
    long expireTime;

    public long getExpireTime() {
        return expireTime;
    }
}
