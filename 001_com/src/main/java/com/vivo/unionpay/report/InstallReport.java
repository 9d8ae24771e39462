/*
 * Report of type 10005 carrying the install state code and whether the install was forced, both as
 * strings.
 */
package com.vivo.unionpay.report;

/**
 * apk安装上报
 */
public class InstallReport extends BaseReport {

    public InstallReport() {
        super(10005);
    }

    public void setInstallInfo(int state, boolean force) {
        put("code", String.valueOf(state));
        put("forceInstall", String.valueOf(force));
    }
}
