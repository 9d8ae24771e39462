/*
 * Holds the three addresses that CommonWebView treats as a finished payment when a loaded URL
 * contains one of them; all are fixed once, when the class loads. When BaseLib.isLogEnabled() is
 * true, completeUrl and testCompleteUrl are the same defaultHost address; otherwise fixed hosts
 * are used.
 */
package com.vivo.unionpay.payment.endpoint;

import com.vivo.unionpay.helper.BaseLib;
import com.vivo.unionpay.helper.DeviceUtil;

public class CompleteUrls {
    public static final String completeUrl = BaseLib.isLogEnabled() ? defaultHost() + "/api/channel/trade/complete" : "http://203.0.113.10:10005/api/channel/trade/complete";
    public static final String dlocalCompleteUrl = BaseLib.isLogEnabled() ? defaultHost() + "/api/channel/trade/complete/dlocal" : "http://test.checkout.example/api/channel/trade/complete/dlocal";
    public static final String testCompleteUrl = BaseLib.isLogEnabled() ? defaultHost() + "/api/channel/trade/complete" :"https://test.checkout.example/api/channel/trade/complete";

    /**
     * Unlike ApiEndpoints, this looks at the device series only, with no region check and no
     * config lookup.
     */
    private static String defaultHost() {
        if ("IQOO".equals(DeviceUtil.getDeviceSeries())) {
            return "https://brand.checkout.example";
        }

        return "https://global.checkout.example";
    }
}
