/*
 * Static helpers for the account SDK: turning nested maps and lists into JSON, reading the
 * installed account app's version to gate features, describing the active network, small string
 * and parameter checks, and detecting optional security libraries by class lookup. Each version
 * gate calls getAccountVersion again, which queries the package manager every time and yields -1
 * when the package is absent, making every gate false. The security library probes feed
 * SecurityFactory's choice of implementation.
 */
package com.evmerel.account.base.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;

import com.evmerel.account.base.AccountBase;
import com.vivo.util.SdkLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONStringer;
import org.json.JSONTokener;

public class Utils {
    private static final String TAG = "Utils";
    private static final String BRAND_IQOO = "iqoo";

    /**
     * These cached flags are overwritten on every call to the matching probe and are returned only
     * after being recomputed.
     */
    private static boolean mIsImportSDK3 = false;

    private static boolean mIsImportSecSdk = false;

    private static boolean mIsImportSecKeySdk = false;

    /**
     * Recursively converts a value: a Map becomes a JSONObject, an ArrayList a JSONArray, and
     * anything else is returned as is, so nested trees convert fully. Any exception at any level
     * is logged and the whole call returns null.
     */
    public static Object jsonEnclose(Object value) {
        try {
            if (value instanceof Map) {
                @SuppressWarnings("unchecked")
                HashMap<String, Object> map = (HashMap<String, Object>) value;

                Iterator<Map.Entry<String, Object>> it = map.entrySet().iterator();

                JSONStringer js = new JSONStringer();

                js = js.object();

                while (it.hasNext()) {
                    Map.Entry<String, Object> m = it.next();
                    js = js.key(m.getKey()).value(jsonEnclose(m.getValue()));
                }
                // The built text is parsed back so callers get a JSONObject rather than a string;
                // for example a map of "a" to a list [1, 2] yields a JSONObject whose "a" is a
                // JSONArray.
                return new JSONObject(new JSONTokener(js.endObject().toString()));
            } else if (value instanceof ArrayList) {
                @SuppressWarnings("unchecked")
                ArrayList<Object> list = (ArrayList<Object>) value;

                JSONStringer js = new JSONStringer();

                js = js.array();

                for (int i = 0; i < list.size(); i++) {
                    js = js.value(jsonEnclose(list.get(i)));
                }

                return new JSONArray(new JSONTokener(js.endArray().toString()));
            } else {
                return value;
            }
        } catch (Exception ex) {
            SdkLogger.error(TAG, "", ex);
            return null;
        }
    }

    /**
     * Returns the account package's versionCode, or -1 when the package is missing or any lookup
     * step throws.
     */
    public static int getAccountVersion() {
        try {
            PackageManager manager = AccountBaseLib.getContext().getPackageManager();
            PackageInfo info =
                    manager.getPackageInfo("com.evmerel.account", 0);
            SdkLogger.info(TAG, "getAccountAPKVersion APK Version=" + info.versionCode);
            return info.versionCode;
        } catch (Exception e) {
            SdkLogger.error(TAG, "", e);
        }
        return -1;
    }

    /**
     * Same lookup as getAccountVersion but returns versionName, with an empty string on failure.
     */
    public static String getAccountVersionName() {
        try {
            PackageManager manager = AccountBaseLib.getContext().getPackageManager();
            PackageInfo info =
                    manager.getPackageInfo("com.evmerel.account", 0);
            SdkLogger.info(TAG, "getAccountAPKVersion APK VersionName=" + info.versionName);
            return info.versionName;
        } catch (Exception e) {
            SdkLogger.error(TAG, "", e);
        }
        return "";
    }

    /**
     * Returns null unless an active network exists and is CONNECTED. Wi-Fi yields the type name,
     * mobile yields extra info and subtype name joined by an underscore, and any other type yields
     * null.
     */
    public static String getConnectionType(Context context) {
        ConnectivityManager mConnManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeInfo = mConnManager.getActiveNetworkInfo();
        if (activeInfo == null) {
            return null;
        }
        NetworkInfo.State currentState = activeInfo.getState();
        if (currentState != NetworkInfo.State.CONNECTED) {
            return null;
        }
        int type = activeInfo.getType();
        if (type == ConnectivityManager.TYPE_WIFI) {
            return activeInfo.getTypeName();
        } else if (type == ConnectivityManager.TYPE_MOBILE) {
            return activeInfo.getExtraInfo() + "_" + activeInfo.getSubtypeName();
        }
        return null;
    }

    public static boolean isNotEmpty(String str) {
        return !TextUtils.isEmpty(str);
    }

    /**
     * 判断vivo帐号App支持aidl
     */
    public static boolean isAccountAppSupportAIDL() {
        // Each version gate compares the installed versionCode with a fixed minimum; with the app
        // absent, -1 fails all of them.
        return getAccountVersion() >= 24;
    }

    /***
     * 判断内嵌版vivo帐号App支持跳转应用商店
     */
    public static boolean isAccountAppSupportJumpToStore() {
        return getAccountVersion() >= 6060;
    }

    public static boolean isAccountAppCommandAIDL() {
        return getAccountVersion() >= 5100;
    }

    public static boolean isAccountOverSeasupport() {
        return getAccountVersion() >= 5000;
    }

    public static boolean isAccountAppSupportGlobal() {
        return getAccountVersion() >= 5000;
    }

    /**
     * 判断vivo帐号App支持自定义输入密码框
     */
    public static boolean isAccountAppSupportCustomVerifyPasswordDialog() {
        return getAccountVersion() >= 4020;
    }

    public static boolean isAccountAppSupportAIDLAndUseNewToken() {
        // Needs both a non-empty token from AccountBase and an installed account app at or above
        // the AIDL minimum.
        return isNotEmpty(AccountBase.getInstance().getvivotoken())
                && Utils.isAccountAppSupportAIDL();
    }

    public static boolean isAccountAppSupportLauncher() {
        return getAccountVersion() >= 5300;
    }

    public static boolean isVivoPhone() {
        // True only when the manufacturer matches either name, ignoring case, and the account
        // package is installed, since a missing package gives -1.
        return (("vivo".equalsIgnoreCase(Build.MANUFACTURER)) || ("bbk"
                .equalsIgnoreCase(Build.MANUFACTURER))) && getAccountVersion() >= 0;
    }

    /**
     * 返回国家电话码
     * @param phoneCode
     * @return 国家电话码没有+
     */
    public static String getRegionPhoneCode(String phoneCode) {
        // Null or empty input returns null. Every "+" is removed, not only a leading one, so "+44"
        // gives "44".
        if (TextUtils.isEmpty(phoneCode)) {
            return null;
        }
        if (phoneCode.startsWith("+")) {
            return phoneCode.replace("+", "");
        }
        return phoneCode;
    }

    public static void checkPut(HashMap<String, String> params, String key, String value) {
        // Skips the put when the map is null or when the key or value is null or empty, so blank
        // values never overwrite existing entries.
        if (params != null && !TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            params.put(key, value);
        }
    }

    /**
     * 判断是否引入了 accountBase3 的provider
     */
    public static boolean isImportSDK3() {
        try {
            // True when the class loads; a lookup failure lands in the catch and yields false.
            mIsImportSDK3 = Class.forName("com.evmerel.account.base.passport.provider.AccountPassportProvider") != null;
        } catch (Exception e) {
            e.printStackTrace();
            mIsImportSDK3 = false;
        }

        return mIsImportSDK3;
    }

    public static boolean isIqooBrand() {
        String seriesProduct = AccountSystemProperties.getInstance().getProductSeries();
        if (!TextUtils.isEmpty(seriesProduct)) {
            // Lower-cases the series string before the substring check, so a match is found in any
            // letter case.
            return seriesProduct.toLowerCase().contains(BRAND_IQOO);
        }
        return false;
    }

    public static boolean isAboveAndroidP() {
        // Strictly greater than P, so devices running P itself return false.
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.P;
    }

    public static String getLanguage() {
        Locale locale = Locale.getDefault();
        // Joins language and country with an underscore, such as "en_US"; a locale with no country
        // gives a trailing underscore, as in "en_".
        return locale.getLanguage() + "_" + locale.getCountry();
    }

    /**
     * 检测是否引入了securitySDK
     */
    public static boolean isImportSecuritySDK() {
        try {
            // Both classes must load for true. SecurityFactory checks the key SDK probe before
            // this one.
            mIsImportSecSdk = Class.forName("com.vivo.security.SecurityInit") != null
                    && Class.forName("com.vivo.security.VivoSecurityCipher") != null;
        } catch (Exception e) {
            e.printStackTrace();
            mIsImportSecSdk = false;
        }

        return mIsImportSecSdk;
    }

    /**
     * 检测是否引入了securityKeySDK
     */
    public static boolean isImportSecurityKeySDK() {
        try {
            mIsImportSecKeySdk = Class
                    .forName("com.vivo.seckeysdk.SecurityKeyCipher") != null;
        } catch (Exception e) {
            e.printStackTrace();
            mIsImportSecKeySdk = false;
        }

        return mIsImportSecKeySdk;
    }
}
