/*
 * Stand-in for the Alipay SDK: the payment task. The Alipay cashier can't be reached here, so every
 * payment ends unpaid, as cancelled by the user (resultStatus 6001).
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    private static final String CANCELLED = "6001";
    private static final String CANCELLED_MEMO = "用户中途取消";

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /**
     * Answers in the SDK's form: "resultStatus={..};memo={..};result={..}". Nothing is paid.
     */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        return "resultStatus={" + CANCELLED + "};memo={" + CANCELLED_MEMO + "};result={}";
    }
}
