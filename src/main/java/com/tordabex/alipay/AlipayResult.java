/*
 * Wraps the map returned by an Alipay SDK payment call and reads its resultStatus, result and memo
 * entries; a null map or a missing key makes the matching getter return null.
 */
package com.tordabex.alipay;

import java.util.Map;

/** The result map of an Alipay SDK call; resultStatus "9000" means success. */
public class AlipayResult {
    private String resultStatus;
    private String result;
    private String memo;

    public AlipayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }
}
