package com.pelbelor.xxxx.aphone.common.activity.recharge;

import android.text.TextUtils;

/**
 * The result string the Alipay SDK's pay call returns, e.g.
 * resultStatus={9000};memo={...};result={partner="..."&out_trade_no="..."&...}.
 */
class AlipayResult {
    private final String resultStatus;
    private final String memo;
    private final String result;

    AlipayResult(String raw) {
        String status = "";
        String memoText = "";
        String resultText = "";
        if (!TextUtils.isEmpty(raw)) {
            for (String part : raw.split(";")) {
                if (part.startsWith("resultStatus")) {
                    status = braced(part);
                } else if (part.startsWith("memo")) {
                    memoText = braced(part);
                } else if (part.startsWith("result")) {
                    resultText = braced(part);
                }
            }
        }
        this.resultStatus = status;
        this.memo = memoText;
        this.result = resultText;
    }

    /** The text between the first "={" and the last "}". */
    private static String braced(String part) {
        int start = part.indexOf("={");
        int end = part.lastIndexOf('}');
        if (start < 0 || end < start + 2) {
            return "";
        }
        return part.substring(start + 2, end);
    }

    String getResult() {
        return result;
    }

    /**
     * The status code (e.g. "9000" paid, "6001" cancelled) as the first element.
     */
    String[] getResultStatus() {
        return new String[]{resultStatus};
    }

    String getMemo() {
        return memo;
    }

    /**
     * The out_trade_no field of the result, without quotes; "" when absent.
     */
    String getOutTradeNo() {
        for (String field : result.split("&")) {
            if (field.startsWith("out_trade_no=")) {
                return field.substring("out_trade_no=".length()).replace("\"", "");
            }
        }
        return "";
    }
}
