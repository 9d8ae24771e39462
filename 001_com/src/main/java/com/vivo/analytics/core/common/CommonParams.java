/*
 * Builds and holds, as a single shared instance, the map of common device and app parameters, plus
 * per-key pairs of extra strings. init fills a concurrent map once and hands that same map to a
 * UdidsManager, which it creates there. Later init calls do nothing unless the map is empty, or
 * the manager reports that the overseas setting in the new Config differs; then the map is cleared
 * and rebuilt with a new manager. The identifier queries delegate to that manager and return fixed
 * defaults until init has created it. Readers get copies of the map from getParams, never the live
 * map.
 */
package com.vivo.analytics.core.common;

import android.content.ContentResolver;
import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.vivo.analytics.config.Config;
import com.vivo.analytics.core.identifier.RetryScheduler;
import com.vivo.analytics.core.identifier.UdidsManager;
import com.vivo.analytics.core.log.Logger;
import com.vivo.analytics.core.util.AppUtils;
import com.vivo.analytics.core.util.DeviceIdUtils;
import com.vivo.analytics.core.util.DeviceUtils;
import com.vivo.analytics.core.util.DisplayUtils;
import com.vivo.analytics.core.util.OsUtils;
import com.vivo.analytics.core.util.SettingsHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CommonParams implements CommonKeys {
    private static final String TAG = "CommonParams";
    /**
     * Shared with the UdidsManager created in init. Values put here must not be null, because
     * ConcurrentHashMap throws on null values.
     */
    private Map<String, String> params = new ConcurrentHashMap<>();
    /**
     * Per-key pairs created lazily by setFirstValue and setSecondValue.
     */
    private Map<String, ExtraValue> extraValues = new HashMap();
    private UdidsManager identifierManager;
    /**
     * Wall-clock milliseconds of the last full init; stays 0 until then.
     */
    private long initTime;

    @Deprecated
    private CommonParams() {
    }

    /**
     * Call before the identifier methods: until it runs with a non-null context there is no
     * manager, and those methods return their defaults.
     */
    @SuppressWarnings("WeakerAccess")
    public void init(Context context, Config config, int strategy, RetryScheduler scheduler) {
        // A changed overseas setting clears the map, so the empty-map check below lets a full
        // rebuild happen with a new manager.
        boolean isChanged = identifierManager != null && identifierManager.isOverseasChanged(config);
        if (isChanged) {
            this.params.clear();
        }
        // A filled map means init already ran, so repeat calls are no-ops. A null context leaves
        // both the map and the manager untouched.
        if (!this.params.isEmpty() || context == null) {
            return;
        }

        // The manager gets the live map, not a copy.
        identifierManager = new UdidsManager(context, params, config);
        identifierManager.startRefresh(strategy, scheduler);

        initTime = System.currentTimeMillis();
        params.put(APP_VERSION_CODE, AppUtils.getVersionCode(context));
        params.put(MODEL, DeviceUtils.model);
        params.put(APP_PACKAGE, context.getPackageName());
        // Boot-relative time captured once at init; later getParams calls return this same value.
        params.put(ELAPSED_TIME, String.valueOf(SystemClock.elapsedRealtime()));
        params.put(SDK_VERSION, String.valueOf(2116));
        params.put(CM, DeviceUtils.getCm(context));
        // Appending "" turns a null RELEASE into the text "null" rather than a null value.
        params.put(ANDROID_VERSION, Build.VERSION.RELEASE + "");
        params.put(OS_TYPE, OsUtils.getOsType() + "");
        DisplayMetrics displayMetrics = DisplayUtils.getDisplayMetrics(context);
        // Stored as width*height, for example "1080*2400".
        params.put(PIXEL, displayMetrics.widthPixels + "*" + displayMetrics.heightPixels);

        String eValue = DeviceIdUtils.getEParam(context);
        if (!TextUtils.isEmpty(eValue)) {
            params.put(EVENT, eValue);
        }
        if (!TextUtils.isEmpty(DeviceUtils.product)) {
            params.put(PRODUCT, DeviceUtils.product);
        }
        if (!TextUtils.isEmpty(DeviceUtils.sysVersion)) {
            params.put(SYS_VERSION, DeviceUtils.sysVersion);
        }
        ContentResolver resolver = context.getContentResolver();

        // A stored 0 stays 0. Otherwise it becomes the time elapsed since the stored point: stored
        // 5000 with elapsedRealtime 65000 gives 60000.
        long st1 = SettingsHelper.getLong(resolver, ST1);
        if (st1 != 0) {
            st1 = SystemClock.elapsedRealtime() - st1;
        }
        String sv1 = SettingsHelper.getString(resolver, SN1, null);

        long st2 = SettingsHelper.getLong(resolver, ST2);
        if (st2 != 0) {
            st2 = SystemClock.elapsedRealtime() - st2;
        }
        String sv2 = SettingsHelper.getString(resolver, SN2, null);

        String ms = SettingsHelper.getStringValue(resolver, MS);
        // Each time/name pair is added only when its name is non-empty and not "null". ST1 and SN1
        // are therefore present together or not at all, and likewise ST2 and SN2.
        if (!isEmptyValue(sv1)) {
            params.put(ST1, String.valueOf(st1));
            params.put(SN1, String.valueOf(sv1));
        }
        if (!isEmptyValue(sv2)) {
            params.put(ST2, String.valueOf(st2));
            params.put(SN2, String.valueOf(sv2));
        }
        // String.valueOf turns a null ms into the text "null", so MS is always present after init.
        params.put(MS, String.valueOf(ms));


        if (Logger.DEBUG) {
            params.put(DEBUG, "true");
        }
        if (Logger.DEBUG) {
            Logger.debug(TAG, "initCommonParams: " + Build.VERSION.RELEASE);
        }
    }

    public Map<String, String> getParams() {
        // Returns a snapshot. Edits to it do not reach the shared map, and later identifier
        // updates do not reach the snapshot.
        return new HashMap<>(this.params);
    }


    /**
     * 更新Context.
     */
    public void updateContext(Context context) {
        // Does nothing before init has created the manager.
        if (identifierManager != null) {
            identifierManager.refreshImei(context);
        }
    }

    /**
     * 获取IMEI.
     *
     * @return 返回IMEI
     */
    public String getIdentifier(ConfigImpl config) {
        // Without a manager, meaning init has not run or had a null context, returns
        // DeviceIdUtils.DEFAULT_ID.
        if (identifierManager != null) {
            return identifierManager.getImei(config);
        }
        return DeviceIdUtils.DEFAULT_ID;
    }

    /**
     * 是否有未完成的imei任务.
     */
    public boolean hasIdentifier() {
        if (identifierManager != null) {
            // Returns false before init, because there is no manager with a pending retry.
            return identifierManager.hasPendingRetry();
        }
        return false;
    }

    /** True while the device identifiers the uploads carry are not ready. */
    public boolean isInvalidIdentifier() {
        // Returns false before init, because there is no manager to wait on.
        return identifierManager != null && !identifierManager.isReady();
    }

    public long getInitTime() {
        return this.initTime;
    }

    /**
     * Falls back to defaultValue when the key is missing or empty. getModel then returns the text
     * "null".
     */
    private String getOrDefault(String key, String defaultValue) {
        String value = this.params.get(key);
        // Treats an empty string like a missing key.
        if (TextUtils.isEmpty(value)) {
            value = defaultValue;
        }
        return value;
    }

    public String getModel() {
        return getOrDefault(MODEL, "null");
    }

    private boolean isEmptyValue(String value) {
        // The match ignores case, so "NULL" and "Null" also count as empty.
        return TextUtils.isEmpty(value) || "null".equals(value.toLowerCase());
    }

    public void setSecondValue(String key, String value) {
        // The first call for a key creates its ExtraValue; the other half keeps its default (first
        // null, second "none").
        if (extraValues.get(key) != null) {
            extraValues.get(key).second = value;
        } else {
            ExtraValue extraValue = new ExtraValue();
            extraValue.second = value;
            extraValues.put(key, extraValue);
        }
    }

    public String getSecondValue(String key) {
        // An unknown key gives null, while a key created only through setFirstValue gives "none".
        if (extraValues.get(key) != null) {
            return extraValues.get(key).second;
        }
        return null;
    }

    public void setFirstValue(String key, String value) {
        if (extraValues.get(key) != null) {
            extraValues.get(key).first = value;
        } else {
            ExtraValue extraValue = new ExtraValue();
            extraValue.first = value;
            extraValues.put(key, extraValue);
        }
    }

    public String getFirstValue(String key) {
        // An unknown key, or one set only through setSecondValue, gives null.
        if (extraValues.get(key) != null) {
            return extraValues.get(key).first;
        }
        return null;
    }

    /**
     * Holder idiom: INSTANCE is created when getInstance first touches this class. The JVM runs
     * class initialization once, so only one instance exists.
     */
    private static class InstanceHolder {
        private static final CommonParams INSTANCE = new CommonParams();
    }

    private static class ExtraValue {
        private String first;
        /**
         * Lets getSecondValue tell a known key without a second value ("none") from an unknown key
         * (null).
         */
        private String second = "none";
    }

    @Deprecated
    public static CommonParams getInstance() {
        return InstanceHolder.INSTANCE;
    }
}
