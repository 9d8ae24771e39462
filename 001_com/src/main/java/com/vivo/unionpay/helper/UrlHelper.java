/*
 * Builds and parses request query strings. addCommonParams fills a caller's map with device, app,
 * locale, time, network and country fields plus the pay product code, and appendParams encodes a
 * map onto a url. Static setters hold process-wide settings that later calls read: whether the
 * country comes from saved preferences, the pay product code, and a country code.
 */
package com.vivo.unionpay.helper;

import android.os.Build;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class UrlHelper {

    private static boolean useSavedCountry = true;

    private static String payProductCode = "";

    private static String countryCode = "";

    public static void addCommonParams(HashMap<String, String> params) {
        params.put("model", Build.MODEL);
        params.put("deviceName", SystemUtils.getDeviceName());
        params.put("brand", "IQOO".equals(DeviceUtil.getDeviceSeries()) ? "IQOO" : "VIVO");
        params.put("version", "1.6.0");
        params.put("pkgName", BaseLib.getAppContext().getPackageName());
        params.put("locale", Locale.getDefault().getLanguage());
        params.put("requestTime", String.valueOf(System.currentTimeMillis()));
        params.put("adrVerCode", String.valueOf(Build.VERSION.SDK_INT));
        params.put("adrVerName", Build.VERSION.RELEASE);
        params.put("nt", NetworkUtil.getNetworkType(BaseLib.getAppContext()));
        // By default the country is the saved "countrySelected" choice, with the device region as
        // the fallback when nothing is saved. After setUseSavedCountry(false), the device region
        // is always used.
        if (!useSavedCountry) {
            params.put("countryCode", DeviceUtil.getRegion());
        } else {
            params.put("countryCode", SharedPrefs.getInstance(BaseLib.getAppContext()).
                    getString("countrySelected", DeviceUtil.getRegion()));
        }
        params.put("payProductCode", payProductCode);
    }


    /**
     * Each non-null key is appended as "&key=value". If the result holds no "?", the first "&"
     * then becomes "?". For example, "/pay" with {a="1 2"} gives "/pay&a=1+2", then "/pay?a=1+2",
     * while a url already holding "?" keeps every "&". Entries follow the map's iteration order. A
     * null url or map returns the url unchanged.
     */
    public static String appendParams(String url, Map<String, String> params) {
        if (url != null && params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                if (key != null) {
                    url = appendParam(url, key, value);
                }
            }
            if (url.contains("?")) {
                return url;
            } else {
                return url.replaceFirst("&", "?");
            }
        } else {
            return url;
        }
    }

    /**
     * 拼接参数到Url
     */
    private static String appendParam(String url, String key, String value) {
        if (key == null) {
            return url;
        } else {
            try {
                key = URLEncoder.encode(key, "UTF-8");
            } catch (UnsupportedEncodingException ex) {
                Logger.error("UrlHelpers", "appendParam encode key" + ex.getMessage());
            }

            // Keys and values are form-encoded in UTF-8, so spaces become "+". A null value
            // becomes empty, giving "key=".
            if (value != null) {
                try {
                    value = URLEncoder.encode(value, "UTF-8");
                } catch (UnsupportedEncodingException ex) {
                    Logger.error("UrlHelpers", "appendParam encode value" + ex.getMessage());
                }
            } else {
                value = "";
            }

            return url + "&" + key + "=" + value;
        }
    }

    /****
     * 解析url参数 返回 HashMap
     */
    public static HashMap<String, String> parseQuery(String url) {
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        if (!TextUtils.isEmpty(url)) {
            // Only text after the first "?" is parsed; with no "?" the whole string is taken as
            // the query. For example, "x?a=1&b" gives {a=1, b=""}. Keys are not decoded, and a
            // later duplicate key overwrites an earlier one.
            String[] params = url.split("[?]");
            String p = params.length > 1 ? params[1] : params[0];
            params = p.split("[&]");
            for (String param : params) {

                // A value is the part between the first "=" and any second "=". A pair without "="
                // maps to an empty string.
                String[] p2 = param.split("[=]");

                if (p2.length > 1) {
                    String v = p2[1];
                    if (!TextUtils.isEmpty(v)) {
                        try {
                            // A malformed escape makes decode throw, and the raw, undecoded value
                            // is then kept.
                            v = URLDecoder.decode(v, "UTF-8");
                        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                        }
                    }
                    paramsMap.put(p2[0], v);
                } else {
                    paramsMap.put(p2[0], "");
                }
            }
        }
        return paramsMap;
    }

    /**
     * 外部设置是否使用读取框架中保存的国家码
     */
    public static void setUseSavedCountry(boolean useSavedCountry) {
        UrlHelper.useSavedCountry = useSavedCountry;
    }

    /**
     * 外部设置支付渠道的常量值
     */
    public static void setPayProductCode(String code) {
        UrlHelper.payProductCode = code;
    }

    /**
     * 外部设置国家码
     */
    public static void setCountryCode(String code) {
        UrlHelper.countryCode = code;
    }

    /**
     * Returns what setCountryCode last stored, or an empty string before any call.
     */
    public static String getCountryCode() {
        return countryCode;
    }

}
