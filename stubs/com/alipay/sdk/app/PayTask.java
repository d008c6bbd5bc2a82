// Stand-in for the Alipay payment SDK's PayTask (a payment service that can't be had here): every payment ends unpaid unless a test itself sets another answer.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    /** resultStatus answered by payV2; "6001" = cancelled by the user (unpaid). Only tests change it. */
    public static volatile String answerStatus = "6001";

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", answerStatus);
        result.put("result", "");
        result.put("memo", "unpaid");
        return result;
    }
}
