/*
 * Collects device identifiers into the caller-supplied results map, which it mutates in place, and
 * tracks the device IMEI. startRefresh fetches IDs and reads the IMEI, then may hand itself to a
 * RetryUdIdsTask that calls back into hasImei, isReady, fetchIds and refreshImei. fetchIds chooses
 * by region: overseas devices or apps get GAID and GUID, domestic ones OAID, VAID, AAID and UDID
 * from SubUdidsGenerator. A non-empty generator value is written to IdentifierStore; an empty one
 * falls back to the stored value. The overseas flag is captured at construction, and
 * isOverseasChanged compares a config against it.
 */
package com.vivo.analytics.core.identifier;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.analytics.config.Config;
import com.vivo.analytics.core.common.ConfigImpl;
import com.vivo.analytics.core.log.Logger;
import com.vivo.analytics.core.event.BaseConfig;
import com.vivo.analytics.core.task.TimeoutCallable;
import com.vivo.analytics.core.util.AppUtils;
import com.vivo.analytics.core.util.DeviceIdUtils;
import com.vivo.analytics.core.util.DeviceUtils;
import com.vivo.analytics.core.util.GaidUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class UdidsManager {
    private static final String TAG = "UdidsManager";
    private static final int MAX_FAILURES = 2;
    public static final int TYPE_ID = 1;
    /**
     * Starts the one-hour GAID cooldown; while it is 0, the first call always queries.
     */
    private long lastGaidTime;
    private boolean isDomestic;
    private boolean appOverseas;
    /**
     * Counts down consecutive failed GAID queries; reaching zero starts the cooldown and resets it
     * to MAX_FAILURES.
     */
    private int gaidFailures = MAX_FAILURES;
    /**
     * Cleared once the generator reports no support; after that hasOaidAndVaid returns true and
     * legacy fetching stops for this manager.
     */
    private boolean generatorSupported = true;
    private Context context;
    private RetryUdIdsTask retryTask;
    private IdentifierStore store;
    private Map<String, String> results;

    /**
     * UNKNOWN is the no-IMEI value that hasImei tests against.
     */
    private String imei = DeviceIdUtils.UNKNOWN;

    public UdidsManager(Context context, Map<String, String> cacheCtx, Config config) {
        this.context = context;
        this.results = cacheCtx;
        isDomestic = AppUtils.isDomesticApp(this.context);
        appOverseas = config != null && config.isAppOverseas();
        store = new IdentifierStore(this.context);
    }

    /**
     * Check overseas switch changed
     */
    public boolean isOverseasChanged(Config config) {
        // A null config counts as not overseas, matching the constructor.
        boolean overseasSwitch = config != null && config.isAppOverseas();
        return appOverseas != overseasSwitch;
    }

    public void startRefresh(int timeout, RetryScheduler retryScheduler) {
        fetchIds(timeout);
        refreshImei(context);
        // Both fetches finish before the retry task samples readiness, so it retries only what is
        // still missing.
        if (retryScheduler != null) {
            startRetry(retryScheduler, timeout);
        }
    }

    public void fetchIds(int timeout) {
        // Overseas devices never take the legacy path, even when GAID and GUID come back empty.
        if (DeviceUtils.OVERSEAS_DEVICE) {
            Map<String, String> map = fetchGuid(context, timeout);
            if (map != null && map.size() > 0) {
                results.putAll(map);
            }
        } else {
            if (appOverseas) {
                Map<String, String> map = fetchGuid(context, timeout);
                if (map != null && map.size() > 0) {
                    results.putAll(map);
                } else {
                    // On a domestic device with an overseas app, legacy IDs are fetched only when
                    // the GAID/GUID map is empty and no IMEI is known.
                    if (!hasImei()) {
                        Map<String, String> legacyMap = fetchLegacyIds(context, timeout);
                        if (legacyMap != null && legacyMap.size() > 0) {
                            results.putAll(legacyMap);
                        }
                    }
                }
            } else {
                // 国内版本，获取 oaid/vaid/aaid/udid
                Map<String, String> map = fetchLegacyIds(context, timeout);
                if (map != null && map.size() > 0) {
                    results.putAll(map);
                }
            }
        }
    }

    private Map<String, String> fetchLegacyIds(Context context, int timeout) {
        Map<String, String> map = new HashMap<>();
        // Skipped once both OAID and VAID are in results, or after the generator reported no
        // support.
        if (!hasOaidAndVaid()) {
            // A fresh generator per call, so each attempt runs init again with the given timeout.
            SubUdidsGenerator gen = new SubUdidsGenerator(timeout, appOverseas);
            gen.init(context);
            if (gen.isSupported()) {
                // Each ID follows the same rule: a non-empty live value is persisted, and an empty
                // one is replaced by the last stored value, which may itself be empty.
                String oaid = gen.getOAID();
                if (TextUtils.isEmpty(oaid)) { // 兜底读取store的值
                    oaid = store.getOaid();
                } else {// 获取到oaid值以后同步到store
                    store.setOaid(oaid);
                }
                map.put("oaid", oaid);

                String vaid = gen.getVAID();
                if (TextUtils.isEmpty(vaid)) { // 兜底读取store的值
                    vaid = store.getVaid();
                } else {
                    // 获取到vaid值以后同步到store
                    store.setVaid(vaid);
                }
                map.put("vaid", vaid);
                String aaid = gen.getAAID();
                if (TextUtils.isEmpty(aaid)) { // 兜底读取store的值
                    aaid = store.getAaid();
                } else {
                    // 获取到aaid值以后同步到store
                    store.setAaid(aaid);
                }
                map.put("aaid", aaid);
                String udid = gen.getUDID();
                if (TextUtils.isEmpty(udid)) { // 兜底读取store的值
                    udid = store.getUdid();
                } else {
                    // 获取到udid值以后同步到store
                    store.setUdid(udid);
                }
                map.put("udid", udid);

                if (Logger.VERBOSE) {
                    Logger.debug(TAG, "oaid: " + oaid + ",vaid: " + vaid + ",aaid: " + aaid);
                }
                // One save after all four setters persists the updated values together.
                store.save();
                filterEmpty(map);
            } else {
                // Marks the device unsupported for the lifetime of this manager; isReady then
                // treats domestic IDs as ready.
                generatorSupported = false;
            }
        }

        return map;
    }

    private Map<String, String> fetchGuid(Context context, int timeout) {
        // GAID is looked up first; GUID is queried only while results lacks one.
        Map<String, String> map = fetchGaid(timeout);
        if (!hasGuid()) {
            SubUdidsGenerator gen = new SubUdidsGenerator(timeout, appOverseas);
            gen.init(context);
            String guid = gen.getGuid();
            if (TextUtils.isEmpty(guid)) { // 兜底读取store的值
                guid = store.getGuid();
            } else {
                // 获取到guid值以后同步到store
                store.setGuid(guid);
            }
            map.put("guid", guid);
            if (Logger.VERBOSE) {
                Logger.debug(TAG, "guid: " + guid);
            }
            store.save();
        }
        filterEmpty(map);
        return map;
    }

    private Map<String, String> fetchGaid(final int timeout) {
        Map<String, String> map = new HashMap<>();
        if (((DeviceUtils.OVERSEAS_DEVICE || appOverseas) && context != null)) {
            // Non-domestic apps reuse a GAID already in results; domestic apps always go through
            // the throttled query.
            if (!isDomestic
                    && !TextUtils.isEmpty(results.get("gaid"))) {
                map.put("gaid", results.get("gaid"));
                map.put("id_limited", results.get("id_limited"));
            } else {
                // abs keeps the one-hour gate working if the clock moves backwards. Example: a
                // success at time T stamps T, so calls before T+1h skip the query. Two failures in
                // a row also stamp the time, while a single failure lets the next call query again
                // at once.
                if (Math.abs(System.currentTimeMillis() - lastGaidTime) > TimeUnit.HOURS.toMillis(1)) {
                    // The query runs through TimeoutCallable, bounded by timeout seconds; its
                    // result is cast to GaidInfo, and null counts as a failure.
                    GaidInfo gaidInfo = (GaidInfo) new TimeoutCallable("v-vivo-data-gaid") {
                        @Override
                        protected Object computeResult() {
                            return queryGaidInfo();
                        }

                        protected GaidInfo queryGaidInfo() {
                            return GaidUtil.getGaidInfo(UdidsManager.this.context);
                        }

                        @Override
                        protected long getTimeoutMillis() {
                            return TimeUnit.SECONDS.toMillis(timeout);
                        }
                    }.call();

                    if (gaidInfo != null) {
                        map.put("gaid", gaidInfo.getGaid());
                        // id_limited is stored as the text true or false.
                        map.put("id_limited", String.valueOf(gaidInfo.getLimited()));
                        if (Logger.VERBOSE) {
                            Logger.debug(TAG, "get gaid thread run complete, gaid:" + gaidInfo.getGaid());
                        }
                        lastGaidTime = System.currentTimeMillis();
                    } else {
                        gaidFailures--;
                        if (gaidFailures <= 0) {
                            lastGaidTime = System.currentTimeMillis();
                            gaidFailures = MAX_FAILURES;
                        }
                    }
                }
            }
        }

        return map;
    }

    private void filterEmpty(Map<String, String> map) {
        if (map.size() > 0) {
            Map<String, String> filterMap = new HashMap<>();
            for (Map.Entry<String, String> entry : map.entrySet()) {
                if ("".equals(entry.getValue()) && !entry.getKey().equals("udid")) {
                    filterMap.put(entry.getKey(), entry.getValue());
                }
            }
            if (filterMap.size() > 0) {
            }
        }
    }

    public boolean hasPendingRetry() {
        if (retryTask == null) {
            return false;
        }
        return retryTask.needsRetry();
    }

    public boolean isReady() {
        if (DeviceUtils.OVERSEAS_DEVICE || appOverseas) {
            // Overseas readiness needs both a GAID and a GUID in results.
            return !TextUtils.isEmpty(results.get("gaid")) && hasGuid();
        } else {
            return hasOaidAndVaid();
        }
    }

    private boolean hasGuid() {
        return !TextUtils.isEmpty(results.get("guid"));
    }

    private boolean hasOaidAndVaid() {
        if (generatorSupported) {
            return !TextUtils.isEmpty(results.get("vaid"))
                    && !TextUtils.isEmpty(results.get("oaid"));
        } else { // 设备不支持请求oaid&vaid
            return true;
        }
    }

    public void refreshImei(Context theContext) {
        Context realContext = theContext;
        // A null argument falls back to the manager's context; with neither, the previous IMEI is
        // kept.
        if (realContext == null) {
            realContext = context;
        }

        if (realContext == null) {
            return;
        }
        imei = DeviceIdUtils.getDeviceId(realContext);
    }

    public String getImei(ConfigImpl config) {
        // A forbidden imei parameter hides the value without clearing it.
        if (config != null && config.isParamForbidden("imei")) {
            return DeviceIdUtils.UNKNOWN;
        }
        return imei;
    }

    public boolean hasImei() {
        return !DeviceIdUtils.UNKNOWN.equals(imei);
    }

    private void startRetry(RetryScheduler callback, int timeout) {
        // Replaces any earlier task. refresh immediately schedules the first retry if IMEI or IDs
        // are missing. Retries fetch the IDs with the same timeout as the first fetch.
        retryTask = new RetryUdIdsTask(callback, this, timeout);
        retryTask.refresh();
    }

    @BaseConfig.ConfigEntity(name = "identifier_ids")
    private static class IdentifierStore extends BaseConfig {

        @BaseConfig.ConfigField(key = "oaid")
        private String oaid = "";

        @BaseConfig.ConfigField(key = "vaid")
        private String vaid = "";

        @BaseConfig.ConfigField(key = "aaid")
        private String aaid = "";

        @BaseConfig.ConfigField(key = "udid")
        private String udid = "";

        @BaseConfig.ConfigField(key = "guid")
        private String guid = "";

        public IdentifierStore(Context context) {
            super(context, "");
            setAutoLoad(true);
        }

        public IdentifierStore setOaid(String oaid) {
            this.oaid = oaid;
            return this;
        }

        public String getOaid() {
            return oaid;
        }

        public IdentifierStore setVaid(String vaid) {
            this.vaid = vaid;
            return this;
        }

        public String getVaid() {
            return vaid;
        }

        public IdentifierStore setAaid(String aaid) {
            this.aaid = aaid;
            return this;
        }

        public String getAaid() {
            return aaid;
        }

        public String getUdid() {
            return udid;
        }

        public void setUdid(String udid) {
            this.udid = udid;
        }

        public String getGuid() {
            return guid;
        }

        public void setGuid(String guid) {
            this.guid = guid;
        }
    }
}
