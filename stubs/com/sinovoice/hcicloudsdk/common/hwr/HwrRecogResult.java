// Stand-in for the SinoVoice HCI SDK's com.sinovoice.hcicloudsdk.common.hwr.HwrRecogResult: the candidates of a recognition.
package com.sinovoice.hcicloudsdk.common.hwr;

import java.util.ArrayList;

public class HwrRecogResult {
    final ArrayList<HwrRecogResultItem> items = new ArrayList<>();

    public ArrayList<HwrRecogResultItem> getResultItemList() {
        return items;
    }
}
