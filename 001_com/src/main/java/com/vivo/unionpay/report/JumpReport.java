/*
 * Report of type 10003 carrying a single jumpUri parameter.
 */
package com.vivo.unionpay.report;

public class JumpReport extends BaseReport {

    public JumpReport() {
        super(10003);
    }

    public void setJumpUri(String uri) {
        put("jumpUri", uri);
    }
}
