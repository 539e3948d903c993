/*
 * Reads the three entries of Alipay's payV2 result map into fields; only resultStatus has a
 * getter, and toString prints all three.
 */
package com.sellalor.tsy.utils;

import java.util.Map;

/**
 * The map Alipay's PayTask.payV2 answers: resultStatus "9000" is paid, "8000" confirming.
 */
public class PayResult {
    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(Map<String, String> rawResult) {
        // A null map leaves all fields null rather than throwing, and absent keys give null the
        // same way.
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

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
