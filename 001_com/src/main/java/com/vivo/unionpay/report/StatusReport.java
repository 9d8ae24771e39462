/*
 * Report of type 10002 carrying a single status string under the key "status".
 */
package com.vivo.unionpay.report;

/**
 * status上报
 */
public class StatusReport extends BaseReport {

    public StatusReport() {
        super(10002);
    }

    public void setStatus(String status) {
        put("status", status);
    }
}
