/*
 * Stand-in for the Alipay SDK's PayTask, written for this project (not the real SDK): there is no
 * Alipay and nothing leaves the machine. pay() never pays: every order answers "cancelled by the
 * user" (resultStatus 6001) in Alipay's usual result format.
 */
package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Runs one Alipay payment; call pay() off the main thread.
 */
public class PayTask {
    /** What every pay() returns. */
    public static final String CANCELLED = "resultStatus={6001};memo={用户取消};result={}";

    public PayTask(Activity activity) {
    }

    /** Answers cancelled without paying. */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        return CANCELLED;
    }
}
