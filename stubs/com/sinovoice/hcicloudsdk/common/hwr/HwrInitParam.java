// Stand-in for the SinoVoice HCI SDK's com.sinovoice.hcicloudsdk.common.hwr.HwrInitParam: a handwriting config.
package com.sinovoice.hcicloudsdk.common.hwr;

import com.sinovoice.hcicloudsdk.common.ParamProcessor;

public class HwrInitParam extends ParamProcessor {
}
