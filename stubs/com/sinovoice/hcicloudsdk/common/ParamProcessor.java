// Stand-in for the SinoVoice HCI SDK's com.sinovoice.hcicloudsdk.common.ParamProcessor: the "key=value,key=value" config strings.
package com.sinovoice.hcicloudsdk.common;

import java.util.LinkedHashMap;
import java.util.Map;

public class ParamProcessor {
    private final Map<String, String> params = new LinkedHashMap<>();

    public void addParam(String key, String value) {
        params.put(key, value);
    }

    public String getStringConfig() {
        StringBuilder config = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            config.append(config.length() == 0 ? "" : ",").append(param.getKey()).append('=').append(param.getValue());
        }
        return config.toString();
    }
}
