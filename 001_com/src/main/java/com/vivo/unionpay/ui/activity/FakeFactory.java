/*
 * Turns a FakeInfo into the screen that stands in for a request. Types 2 and 3 start
 * CheckoutActivity directly and return null. Types 4 to 7 build a BaseFake subclass around the
 * caller's activity and the info's parameter map, which the caller then drives. Type 0 and unknown
 * types also return null, and an unknown type is logged as an error.
 */
package com.vivo.unionpay.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.vivo.unionpay.core.base.BaseActivity;
import com.vivo.unionpay.core.model.BaseFake;
import com.vivo.unionpay.core.model.FakeInfo;
import com.vivo.unionpay.core.model.ParamHolder;
import com.vivo.unionpay.core.model.PlaceholderFake;
import com.vivo.unionpay.helper.Logger;
import com.vivo.unionpay.upgrade.UpgradeActivity;

import java.util.HashMap;

/**
 * 背锅页面生成工厂
 */

public class FakeFactory {
    /**
     * create fake
     * @param activity 调用方activity
     * @param fakeInfo 背锅页面类型及参数
     * @return 背锅页面，直接启动页面时为null
     */
    public static BaseFake createFake(Activity activity, FakeInfo fakeInfo) {
        int fakeType = fakeInfo.getType();
        HashMap<String, String> params = fakeInfo.getParams();

        // 打包参数并启动背锅页面
        ParamHolder paramHolder = new ParamHolder();
        paramHolder.setParams(params);
        Bundle bundle = new Bundle();
        // The map travels inside a serializable ParamHolder under "params", the same key
        // VCoinRechargeActivity uses for its result; only type 2 actually starts this intent.
        bundle.putSerializable("params", paramHolder);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        // 类型0不生成页面
        if (fakeType == 0) {
            return null;
        }
        switch (fakeType) {
            case 2:
                intent.setClass(activity, CheckoutActivity.class);
                activity.startActivity(intent);
                return null;
            case 3:
                // Type 3 builds a fresh intent that carries only pageType (3) with
                // FLAG_ACTIVITY_CLEAR_TOP, not the params bundle. It starts nothing at all while
                // BaseActivity.sInitialized is false.
                if (BaseActivity.sInitialized) {
                    Intent newIntent = new Intent(activity, CheckoutActivity.class);
                    newIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    newIntent.putExtra("pageType", fakeType);
                    activity.startActivity(newIntent);
                }
                return null;
            case 4:
                return new LoginFake(activity, params);
            case 5:
                return new UpgradeActivity(activity, params);
            case 6:
                return new AppCheckFake(activity, params);
            case 7:
                return new PlaceholderFake(activity, params);
            default:
                Logger.error("FakeFactory", "non matched fake type! fakeType = " + fakeType);
                return null;
        }
    }
}
