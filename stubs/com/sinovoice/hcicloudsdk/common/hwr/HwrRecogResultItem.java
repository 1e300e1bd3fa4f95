// Stand-in for the SinoVoice HCI SDK's com.sinovoice.hcicloudsdk.common.hwr.HwrRecogResultItem: one candidate.
package com.sinovoice.hcicloudsdk.common.hwr;

public class HwrRecogResultItem {
    String result;

    public String getResult() {
        return result;
    }
}
