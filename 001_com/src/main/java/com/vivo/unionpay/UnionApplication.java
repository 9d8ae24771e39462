/*
 * Sets up SDKs and the app's manager singletons when the process starts. Security and
 * crash-collector setup come first, each in its own try block whose failure is ignored so startup
 * continues. The static instance is then stored, the managers are initialized in order, and the
 * activity stack is switched off last.
 */
package com.vivo.unionpay;

import android.app.Application;

import com.vivo.analytics.VivoDataReport;
import com.vivo.ic.crashcollector.CrashCollector;
import com.vivo.security.SecurityInit;
import com.vivo.unionpay.account.ApkAccountManager;
import com.vivo.unionpay.core.ConfigManager;
import com.vivo.unionpay.core.app.ActivityStack;
import com.vivo.unionpay.helper.BaseLib;
import com.vivo.unionpay.upgrade.UpgradeManager;

/**
 * application 初始化类，初始化阶段进行各种初始化操作
 */
public class UnionApplication extends Application {

    /** 调试标记 */
    public static final Boolean DEBUG = false;
    private static UnionApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();

        // 安全控件SDK
        try {
            SecurityInit.initialize(getApplicationContext());
        } catch(Throwable t) {
        }

        try {
            //初始化Crash监控平台
            CrashCollector.getInstance().init(this, false, false);
            CrashCollector.getInstance().setEnableReportOversea(true);
        } catch (Exception e) {
        }

        instance = this;
        VivoDataReport.setDebug(DEBUG);
        BaseLib.init(this, true);
        BaseLib.setLogEnabled(true);
        VivoDataReport.getInstance().init(this);
        UpgradeManager.getInstance().init(this, DEBUG);
        ApkAccountManager.getInstance().init(this);
        ConfigManager.getInstance().init(this);
        ActivityStack.getInstance().setEnabled(false);
    }

    /**
     * Returns null until onCreate has run.
     */
    public static UnionApplication getInstance() {
        return instance;
    }

}
