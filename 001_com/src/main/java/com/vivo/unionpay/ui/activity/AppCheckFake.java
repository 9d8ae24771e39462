/*
 * Runs an upgrade check for the calling package behind a loading screen, then reports the outcome
 * and closes. onCreate starts UpgradeManager with packageName, and the fake stays open until that
 * call's single listener fires. The listener turns the result code and install state into an
 * InstallReport, dispatches it to the same package and finishes the fake.
 */
package com.vivo.unionpay.ui.activity;

import android.app.Activity;

import com.vivo.unionpay.ActionDispatcher;
import com.vivo.unionpay.R;
import com.vivo.unionpay.core.model.BaseFake;
import com.vivo.unionpay.helper.Logger;
import com.vivo.unionpay.report.InstallReport;
import com.vivo.unionpay.upgrade.UpgradeManager;

import java.util.Map;

public class AppCheckFake extends BaseFake {
    public AppCheckFake(Activity activity, Map<String, String> params) {
        super(activity, params);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        setContentLayout(R.layout.vivo_common_loading);
        Logger.debug("AppCheckActivity", "onCreate, call configInit");

        UpgradeManager.getInstance().startUpgrade(context, new UpgradeManager.UpgradeResultListener() {
            @Override
            public void onResult(int code, boolean isInstalled) {
                InstallReport action = new InstallReport();
                action.setInstallInfo(code, isInstalled);
                // 分发消息
                ActionDispatcher.getInstance(context)
                        .dispatch(packageName, action);
                finishFake();
            }
        }, packageName);
    }

    @Override
    protected int getUpgradeType() {
        // This is the same value that LoginFake returns from this override.
        return 2;
    }

}
