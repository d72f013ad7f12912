package com.syderel.educate.alipay;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.sdk.app.PayTask;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Pays an order with Alipay and reports the outcome to the caller's Handler as Message.what:
 * 1001 paid, 1002 failed, 1003 result still being confirmed, 1004 cancelled by the user.
 * Message.obj holds Alipay's raw result text.
 */
public class AlipayUtil {

    private static final int PAY_SUCCESS = 1001;
    private static final int PAY_FAIL = 1002;
    private static final int PAY_CONFIRMING = 1003;
    private static final int PAY_CANCEL = 1004;

    private static final String TAG = "AlipayUtil";
    private static final Pattern RESULT_STATUS = Pattern.compile("resultStatus=\\{([^}]*)\\}");

    private final Activity activity;
    private final Handler handler;

    private AlipayUtil(Activity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    /**
     * A payer for activity that reports to handler (a new one each call, so no screen is kept).
     */
    public static AlipayUtil getInstance(Activity activity, Handler handler) {
        return new AlipayUtil(activity, handler);
    }

    /**
     * Builds the order and hands it to Alipay on a background thread; returns at once.
     *
     * @param subject        title of the order
     * @param body           description of the order (the subject when empty)
     * @param price          amount in yuan, e.g. "0.01"
     * @param orderId        the app's order number (out_trade_no)
     * @param payId          the app's payment method id
     * @param passbackParams extra text handed back with the payment; left out when empty
     */
    public void payOrder(String subject, String body, String price, String orderId, String payId,
                         String passbackParams) {
        final String orderInfo = buildOrderInfo(subject, body, price, orderId, payId, passbackParams);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result;
                try {
                    result = new PayTask(activity).pay(orderInfo, true);
                } catch (RuntimeException e) {
                    Log.e(TAG, "pay failed: " + e);
                    result = "";
                }
                handler.sendMessage(handler.obtainMessage(toWhat(result), result));
            }
        }).start();
    }

    /**
     * The order as key="value" pairs joined by &amp;.
     */
    private static String buildOrderInfo(String subject, String body, String price, String orderId,
                                         String payId, String passbackParams) {
        StringBuilder sb = new StringBuilder();
        append(sb, "service", "mobile.securitypay.pay");
        append(sb, "_input_charset", "utf-8");
        append(sb, "payment_type", "1");
        append(sb, "out_trade_no", orderId);
        append(sb, "subject", subject);
        append(sb, "body", TextUtils.isEmpty(body) ? subject : body);
        append(sb, "total_fee", price);
        append(sb, "pay_id", payId);
        append(sb, "it_b_pay", "30m");
        if (!TextUtils.isEmpty(passbackParams)) {
            append(sb, "passback_params", passbackParams);
        }
        return sb.toString();
    }

    private static void append(StringBuilder sb, String key, String value) {
        if (sb.length() > 0) {
            sb.append('&');
        }
        sb.append(key).append("=\"").append(value == null ? "" : value.replace('"', '\'')).append('"');
    }

    /**
     * Maps Alipay's resultStatus to the message code: 9000 paid, 8000 being confirmed, 6001
     * cancelled, anything else (or no status) failed.
     */
    private static int toWhat(String result) {
        String status = "";
        if (result != null) {
            Matcher m = RESULT_STATUS.matcher(result);
            if (m.find()) {
                status = m.group(1);
            }
        }
        if ("9000".equals(status)) {
            return PAY_SUCCESS;
        } else if ("8000".equals(status)) {
            return PAY_CONFIRMING;
        } else if ("6001".equals(status)) {
            return PAY_CANCEL;
        }
        return PAY_FAIL;
    }
}
