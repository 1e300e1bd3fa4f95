// Stand-in for the SinoVoice HCI SDK's com.sinovoice.hcicloudsdk.common.InitParam: the system's init config.
package com.sinovoice.hcicloudsdk.common;

public class InitParam extends ParamProcessor {
}
