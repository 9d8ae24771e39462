/*
 * A lazily created singleton that turns a numeric payment status into a StatusReport and sends it
 * through ActionDispatcher under the caller's key.
 */
package com.vivo.unionpay.payment;

import android.content.Context;

import com.vivo.unionpay.ActionDispatcher;
import com.vivo.unionpay.report.StatusReport;

import java.util.ArrayList;
import java.util.HashMap;

public class PaymentHelper {

    private HashMap<String, ArrayList<Object>> pendingRequests = new HashMap<>();

    private PaymentHelper() {}

    private static PaymentHelper instance;
    public static synchronized PaymentHelper getInstance() {
        if (instance == null) {
            instance = new PaymentHelper();
        }
        return instance;
    }

    /**
     * The status travels as its decimal text, so 2 becomes "2" in the report.
     */
    public void reportPayment(Context context, String key, int status) {
        StatusReport statusReport = new StatusReport();
        statusReport.setStatus(String.valueOf(status));
        ActionDispatcher.getInstance(context).dispatch(key, statusReport);
    }
}
