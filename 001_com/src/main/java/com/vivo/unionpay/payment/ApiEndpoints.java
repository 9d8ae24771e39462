/*
 * Builds the absolute URLs of the trade, price point, notice, product, recharge and country-list
 * calls from a host chosen once, when the class first loads. resolveHost picks the IQOO host for
 * that device series, otherwise the regional host for region "IN" and the global host for any
 * other region. That host is passed as the default of the "unionpay_key" config lookup.
 */
package com.vivo.unionpay.payment;

import com.vivo.unionpay.core.ConfigManager;
import com.vivo.unionpay.helper.DeviceUtil;

public class ApiEndpoints {
    public static final class ApiPaths {
        private static final String inHost = getScheme() +"://regional.checkout.example";
        private static final String globalHost = getScheme() +"://global.checkout.example";
        private static final String iqooHost = getScheme() + "://brand.checkout.example";
        private static final String mockHost = getScheme() + "://stub.checkout.example";
        private static final String preHost = getScheme() + "://preview.checkout.example";
    }

    /**
     * Each field calls resolveHost separately during static initialisation, so the host is read
     * once per URL and never again; later changes to the region or config do not reach these
     * constants.
     */
    public static final String createTradeUrl = resolveHost() + "/api/trade/create/v2";
    public static final String queryPricePointsUrl = resolveHost() + "/api/trade/query/price_points";
    public static final String comboPayUrl = resolveHost() + "/api/trade/combopay";
    public static final String noticesUrl = resolveHost() + "/api/common/query/notices";
    public static final String productsUrl = resolveHost() + "/vcoin/query/products";
    public static final String rechargeUrl = resolveHost() + "/vcoin/recharge";
    public static final String comboResultUrl = resolveHost() + "/api/trade/combopay/result";
    public static final String countryListUrl = resolveHost() + "/api/common/countryList";

    private static String resolveHost() {
        String region = DeviceUtil.getRegion();
        if ("IQOO".equals(DeviceUtil.getDeviceSeries())) {
            return ConfigManager.getInstance().getString("unionpay_key", ApiPaths.iqooHost);
        }
        return ConfigManager
                .getInstance().getString("unionpay_key", "IN".equals(region) ? ApiPaths.inHost
                        : ApiPaths.globalHost);
    }

    private static String getScheme() {
        return "https";
    }
}
