/*
 * Builds a map of string parameters for each analytics event and hands it to StatisticsReporter
 * with BaseLib's application context. BaseLib.init must have run first, or getAppContext throws
 * before anything is reported. Event ids and the trailing numeric argument are passed through as
 * given; reportPageView goes through reportPageEvent instead, and reportPayStart sends two
 * reports.
 */
package com.vivo.unionpay.helper;

import com.vivo.unionpay.account.ApkAccountManager;
import com.vivo.unionpay.core.StatisticsReporter;
import com.vivo.unionpay.mvp.bean.PayInitInfo;

import java.util.HashMap;

public class EventReporter {
    public static void reportPackageEvent(String eventId, String packageName) {
        HashMap<String, String> map = new HashMap<>();
        map.put("package", packageName);
        StatisticsReporter.reportEvent(BaseLib.getAppContext(), map, packageName, eventId, 1);
    }

    public static void reportOrderLogin(boolean isLogined, String orderNum, String packageName) {
        HashMap<String, String> map = new HashMap<>();
        map.put("package", packageName);
        map.put("order_no", orderNum);
        // The login flag is inverted to a code: a logged-in user is reported as "0" and a guest as
        // "1".
        map.put("login", isLogined ? "0" : "1");
        StatisticsReporter.reportEvent(BaseLib.getAppContext(), map, packageName, "011|001|02|036", 2);
    }

    public static void reportButtonClick(String eventId, String buttonName, String packageName) {
        HashMap<String, String> map = new HashMap<>();
        map.put("package", packageName);
        map.put("button_name", buttonName);
        StatisticsReporter.reportEvent(BaseLib.getAppContext(), map, packageName, eventId, 2);
    }

    /**
     * The package name goes only to the reporter argument and is not put into this map, unlike
     * reportPackageEvent and reportButtonClick.
     */
    public static void reportVcoinButton(String buttonName, boolean isVcoinsEnough, String packageName) {
        HashMap<String, String> map = new HashMap<>();
        map.put("button_name", buttonName);
        // The flag is encoded as "0" when V-coins are enough and "1" otherwise, following the same
        // inverted scheme as login.
        map.put("is_vcoin", isVcoinsEnough ? "0" : "1");
        StatisticsReporter.reportEvent(BaseLib.getAppContext(), map, packageName, "050|002|01|036", 2);
    }

    public static void reportPageShow(String pageName, String packageName) {
        HashMap<String, String> map = new HashMap<>();
        map.put("page_name", pageName);
        StatisticsReporter.reportEvent(BaseLib.getAppContext(), map, packageName, "051|001|02|036", 1);
    }

    public static void reportButtonTap(String buttonName, String packageName) {
        HashMap<String, String> map = new HashMap<>();
        map.put("button_name", buttonName);
        StatisticsReporter.reportEvent(BaseLib.getAppContext(), map, packageName, "051|002|01|036", 2);
    }

    public static void reportPageView(String pageName, String packageName) {
        HashMap<String, String> map = new HashMap<>();
        map.put("page_name", pageName);
        // Page views use reportPageEvent, which takes no trailing numeric argument.
        StatisticsReporter.reportPageEvent(BaseLib.getAppContext(), map, packageName, "00008|036");
    }

    public static void reportPayStart(String paymentType, PayInitInfo payInitInfo, ApkAccountManager accountManager) {
        // With missing order info or no account manager, nothing is reported, and neither of the
        // two calls below runs.
        if (payInitInfo == null || accountManager == null) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("package", payInitInfo.getPackageName());
        map.put("order_no", payInitInfo.getOrderNum());
        map.put("login", accountManager.isLoggedIn() ? "0" : "1");
        map.put("payment_type", paymentType);
        StatisticsReporter.reportEvent(BaseLib.getAppContext(), map, payInitInfo.getPackageName(), "011|002|01|036", 2);

        // A second report sends the same order number, payment type and package to the dedicated
        // pay-event channel.
        StatisticsReporter.reportPayEvent(BaseLib.getAppContext(), payInitInfo.getOrderNum(), paymentType,
                payInitInfo.getPackageName(), "001|003|01|036");
    }
}
