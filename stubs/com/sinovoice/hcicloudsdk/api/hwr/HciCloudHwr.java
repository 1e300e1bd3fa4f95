// Stand-in for the SinoVoice HCI SDK's com.sinovoice.hcicloudsdk.api.hwr.HciCloudHwr: the handwriting engine.
// Its local recognition data (the capability hwr.local.freestylus) can't be had, so it never starts.
package com.sinovoice.hcicloudsdk.api.hwr;

import com.sinovoice.hcicloudsdk.common.Session;
import com.sinovoice.hcicloudsdk.common.hwr.HwrRecogResult;

public class HciCloudHwr {
    public static final int ERR_NONE = 0;
    public static final int ERR_NOT_INIT = 2;
    public static final int ERR_CAPKEY_NOT_FOUND = 5;

    public static int hciHwrInit(String config) {
        return ERR_CAPKEY_NOT_FOUND;
    }

    public static int hciHwrSessionStart(String config, Session session) {
        return ERR_NOT_INIT;
    }

    public static int hciHwrRecog(Session session, short[] strokes, String config, HwrRecogResult result) {
        return ERR_NOT_INIT;
    }

    public static int hciHwrSessionStop(Session session) {
        return ERR_NOT_INIT;
    }

    public static int hciHwrRelease() {
        return ERR_NOT_INIT;
    }
}
