// Stand-in for the SinoVoice HCI SDK's com.sinovoice.hcicloudsdk.common.Session: a recognition session handle.
package com.sinovoice.hcicloudsdk.common;

public class Session {
}
