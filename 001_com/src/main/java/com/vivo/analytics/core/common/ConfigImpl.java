/*
 * Holds one app's reporting configuration. Fields tagged with ConfigField keys belong to the
 * vivo-data-config entity, and the constructor turns on BaseConfig auto-load. The getters replace
 * out-of-range raw values with defaults. Once lastUpdateTime is positive, the fields' own values
 * decide the URLs and network type; before that, they fall back to the merged API Config, then the
 * local Config, then the ConfigUrlProvider. Event rules and forbidden parameter names are parsed
 * from strings into lookup structures whenever their setters run. The expiry checks compare stored
 * timestamps with refresh intervals.
 */
package com.vivo.analytics.core.common;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.analytics.config.Config;
import com.vivo.analytics.core.event.Event;
import com.vivo.analytics.core.event.EventTags;
import com.vivo.analytics.core.log.Logger;
import com.vivo.analytics.core.monitor.params.ParamCollector;
import com.vivo.analytics.core.event.BaseConfig;
import com.vivo.analytics.core.event.BaseConfig.ConfigEntity;
import com.vivo.analytics.core.event.BaseConfig.ConfigField;
import com.vivo.analytics.core.util.DateUtils;
import com.vivo.analytics.core.util.JsonUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@ConfigEntity(name = "vivo-data-config")
public final class ConfigImpl extends BaseConfig implements ConfigProvider {
    private static final String TAG = "ConfigImpl";

    @ConfigField(key = "forbid")
    private boolean forbid = false;
    /**
     * Minutes. getDelayMillis maps negatives to 3 but keeps 0.
     */
    @ConfigField(key = "delay")
    private long delay = 3;                 // 分钟.
    /**
     * Valid range 1 to 100; getUpSize returns 100 for anything else.
     */
    @ConfigField(key = "upSize")
    private int upSize = 100;               // event数量
    /**
     * Valid range 1000 to 10000; getMaxSize returns 3000 for anything else.
     */
    @ConfigField(key = "maxSize")
    private int maxSize = 3000;          // event数量
    /**
     * netType 0-全网络类型; 1-仅wifi; 其他-仅wifi.
     */
    @ConfigField(key = "netType")
    private int netType = 0;
    @ConfigField(key = "delayNetType")
    private int delayNetType = 0;
    @ConfigField(key = "singleImdUrl")
    private String singleImdUrl = "";
    @ConfigField(key = "singleDelayUrl")
    private String singleDelayUrl = "";
    @ConfigField(key = "traceImdUrl")
    private String traceImdUrl = "";
    @ConfigField(key = "traceDelayUrl")
    private String traceDelayUrl = "";
    /**
     * Not tagged with ConfigField. getCloudUrlA and getCloudUrlB pass these to the url provider as
     * the preferred value.
     */
    private String cloudUrlA = "";
    private String cloudUrlB = "";
    /**
     * Raw JSON array of per-event rules. eventConfigs is its parsed form, and setEvents keeps the
     * two in step.
     */
    @ConfigField(key = "events")
    private String eventsJson;

    /**
     * 0 means no remote config has been applied. Several getters switch source on this being
     * positive, and isTimeExpired treats values of 0 or less as expired.
     */
    @ConfigField(key = "last-update-time")
    private long lastUpdateTime = 0;
    @ConfigField(key = "last-push-update-time", flag = 1)
    private long lastPushUpdateTime = 0;
    @ConfigField(key = "refresh")
    private long refreshMinutes = ConfigDefaults.DEFAULT_REFRESH;
    @ConfigField(key = "push-refresh")
    private long pushRefreshMinutes = ConfigDefaults.DEFAULT_PUSH_REFRESH;
    @ConfigField(key = "force-time")
    private long forceTimeMinutes = ConfigDefaults.DEFAULT_FORCE_TIME;
    @ConfigField(key = "push-forbid")
    private boolean pushForbid = true;
    @ConfigField(key = "vid")
    private long vid = 0L;
    /**
     * Values of 0 or less mean no count limit; hasImmediateLimit and isImmediateLimitReached
     * ignore them.
     */
    @ConfigField(key = "immediate-limit-count")
    private int immediateLimitCount = -1;
    /**
     * Stored in bytes. setImmediateLimitFlow converts from MB and stores -1 for no limit.
     */
    @ConfigField(key = "immediate-limit-flow")
    private long immediateLimitFlow = -1;
    /**
     * Values of 0 or less mean no count limit for delayed uploads.
     */
    @ConfigField(key = "delay-limit-count")
    private int delayLimitCount = -1;
    /**
     * Stored in bytes. setDelayLimitFlow converts from MB.
     */
    @ConfigField(key = "delay-limit-flow")
    private long delayLimitFlow = -1;
    /**
     * Comma-separated parameter names; paramForbidList is its split form.
     */
    @ConfigField(key = "param-forbid")
    private String paramForbidJson;

    /**
     * Parsed event rules keyed by event id.
     */
    private Map<String, EventConfig> eventConfigs;

    private ConfigUrlProvider urlProvider;
    private long dataExpiration = ConfigDefaults.DEFAULT_DATA_EXPIRATION;
    /**
     * appId, 唯一标识.
     */
    private String appId = "";

    // 配置时不会持久化保存。
    private volatile long persistentTime = 0;
    private Config localConfig;
    /**
     * Null until the first mergeConfig call.
     */
    private Config apiConfig;

    private List<String> paramForbidList;

    public ConfigImpl(Context context, String appId, ConfigUrlProvider urlProvider, Config config) {
        super(context, appId);
        setAutoLoad(true);

        this.appId = appId;
        this.urlProvider = urlProvider;
        // Parsed from whatever eventsJson holds now; a null or empty string gives an empty map.
        this.eventConfigs = parseEvents(eventsJson, false);
        this.paramForbidList = parseParamForbid(paramForbidJson);

        this.localConfig = config;
    }

    @Override
    public void setContentConfig(Context context, Config config) {
        this.localConfig = config;
    }

    /**
     * 获取appId. 唯一标识此配置
     *
     * @return appId
     */
    public String getAppId() {
        return appId;
    }

    /**
     * @return true 关闭数据收集
     */
    public boolean isForbid() {
        return forbid;
    }

    ConfigImpl setForbid(boolean forbid) {
        this.forbid = forbid;
        return this;
    }

    /**
     * 延时上报时长, 小于0时为3分钟。默认3分钟
     *
     * @return 延时时长，毫秒
     */
    public long getDelayMillis() {
        // Example: delay 5 gives 300000 ms, delay -2 gives 180000 ms, and delay 0 gives 0 ms.
        long minutes = delay < 0 ? 3 : delay;
        return TimeUnit.MINUTES.toMillis(minutes);
    }

    /**
     * 延时上传时长, 单位：分钟
     *
     * @param delay 分钟
     */
    public ConfigImpl setDelay(int delay) {
        this.delay = delay;
        return this;
    }

    /**
     * 最大upSize, 默认100，范围[1, 100]
     *
     * @return 如果设置值不在范围内，则返回默认值
     */
    public int getUpSize() {
        // Example: 0 or 150 both give 100.
        return upSize > 0 && upSize <= 100 ? upSize : 100;
    }

    /**
     * 最大upSize, 默认100，范围[1, 100]
     *
     * @param upSize 最大upSize.
     */
    public ConfigImpl setUpSize(int upSize) {
        this.upSize = upSize;
        return this;
    }

    /**
     * 应用起时事件数量阈值, 默认3000, 范围[1000, 10000]
     *
     * @return 如果设置值不在范围内, 则返回默认值
     */
    public int getMaxSize() {
        // Example: 500 gives 3000, while 5000 is kept.
        return maxSize >= 1000 && maxSize <= 10000 ? maxSize : 3000;
    }

    /**
     * 最大数据库事件数据量。默认3000，范围[1000, 10000]
     *
     * @param maxSize 范围[1000, 10000]
     */
    public ConfigImpl setMaxSize(int maxSize) {
        this.maxSize = maxSize;
        return this;
    }

    /**
     * 可以上报的网络状态本地配置(外层使用方式优先生效) 0-全网络类型; 1-仅wifi; 其他-仅wifi.
     */
    public int getNetType() {
        // With a remote config, only 0 and 1 pass through and any other value becomes 1 (wifi
        // only). Without one, wifi-only from the API Config takes precedence over the local
        // Config; the result is 0 when neither asks for wifi only.
        if (lastUpdateTime > 0) {
            if (netType != 0 && netType != 1) {
                return 1;
            }
            return netType;
        } else if (apiConfig != null && apiConfig.isOnlyWifiReport()) {
            return 1;
        } else if (localConfig != null && localConfig.isOnlyWifiReport()) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * 可以上报的网络状态本地配置 0-全部网络, 1-仅wifi.
     */
    public ConfigImpl setNetType(int type) {
        this.netType = type;
        return this;
    }

    /**
     * 延时上报的网络状态
     */
    public int getDelayNetType() {
        // Any value other than 0 or 1 becomes 1.
        if (delayNetType == 0 || delayNetType == 1) {
            return delayNetType;
        }
        return 1;
    }

    /**
     * 延时上报的网络状态
     */
    public ConfigImpl setDelayNetType(int delayNetType) {
        this.delayNetType = delayNetType;
        return this;
    }

    public String getSingleImdUrl() {
        // With a remote config, an empty field falls straight to the provider default and
        // apiConfig is skipped. Without one, a non-empty API Config URL beats the provider. The
        // three URL getters below follow the same order.
        if (lastUpdateTime > 0) {
            return !TextUtils.isEmpty(singleImdUrl) ? singleImdUrl : urlProvider.getSingleImdUrl("");
        } else if (apiConfig != null && !TextUtils.isEmpty(apiConfig.getSingleImdUrl())) {
            return apiConfig.getSingleImdUrl();
        } else {
            return urlProvider.getSingleImdUrl("");
        }
    }

    /**
     * 实时事件上报地址
     */
    public ConfigImpl setSingleImdUrl(String singleImdUrl) {
        this.singleImdUrl = singleImdUrl;
        return this;
    }

    public String getSingleDelayUrl() {
        if (lastUpdateTime > 0) {
            return !TextUtils.isEmpty(singleDelayUrl) ? singleDelayUrl : urlProvider.getSingleDelayUrl("");
        } else if (apiConfig != null && !TextUtils.isEmpty(apiConfig.getSingleDelayUrl())) {
            return apiConfig.getSingleDelayUrl();
        } else {
            return urlProvider.getSingleDelayUrl("");
        }
    }

    /**
     * 延时事件上报地址
     */
    public ConfigImpl setSingleDelayUrl(String singleDelayUrl) {
        this.singleDelayUrl = singleDelayUrl;
        return this;
    }

    public String getTraceImdUrl() {
        if (lastUpdateTime > 0) {
            return !TextUtils.isEmpty(traceImdUrl) ? traceImdUrl : urlProvider.getTraceImdUrl("");
        } else if (apiConfig != null && !TextUtils.isEmpty(apiConfig.getTraceImdUrl())) {
            return apiConfig.getTraceImdUrl();
        } else {
            return urlProvider.getTraceImdUrl("");
        }
    }

    /**
     * 实时跟踪上报地址
     */
    ConfigImpl setTraceImdUrl(String traceImdUrl) {
        this.traceImdUrl = traceImdUrl;
        return this;
    }

    public String getTraceDelayUrl() {
        if (lastUpdateTime > 0) {
            return !TextUtils.isEmpty(traceDelayUrl) ? traceDelayUrl : urlProvider.getTraceDelayUrl("");
        } else if (apiConfig != null && !TextUtils.isEmpty(apiConfig.getTraceDelayUrl())) {
            return apiConfig.getTraceDelayUrl();
        } else {
            return urlProvider.getTraceDelayUrl("");
        }
    }

    /**
     * 延时跟踪上报地址
     */
    ConfigImpl setTraceDelayUrl(String traceDelayUrl) {
        this.traceDelayUrl = traceDelayUrl;
        return this;
    }

    public String getCloudUrlA() {
        // The provider receives the field as its preferred value and decides the result.
        return urlProvider.getCloudUrlA(cloudUrlA);
    }

    public String getCloudUrlB() {
        return urlProvider.getCloudUrlB(cloudUrlB);
    }

    ConfigImpl setCloudUrlB(String cloudUrlB) {
        this.cloudUrlB = cloudUrlB;
        return this;
    }

    /**
     * 实时上传限流策略，单独使用实时限流
     */
    public ConfigImpl setImmediateLimitCount(int count) {
        immediateLimitCount = count;
        return this;
    }

    /**
     * 实时上传限流策略，单独使用实时限流
     *
     * @param flow 上限（MB）
     */
    public ConfigImpl setImmediateLimitFlow(int flow) {
        // Converts MB to bytes: 2 gives 2097152. Zero or negative stores -1, which disables the
        // limit.
        immediateLimitFlow = flow > 0 ? flow * 1024 * 1024L : -1;
        return this;
    }

    /* 只要有一项限制值，并生效 */
    public boolean hasImmediateLimit() {
        // Either limit alone is enough for a limit to be in effect.
        return immediateLimitCount > 0 || immediateLimitFlow > 0;
    }

    public boolean isImmediateLimitReached(int count, long flow) {
        // Either limit alone triggers, inclusively: a count limit of 50 is reached at count 50.
        boolean countReached = immediateLimitCount > 0 && count >= immediateLimitCount;
        boolean flowReached = immediateLimitFlow > 0 && flow >= immediateLimitFlow;
        return countReached || flowReached;
    }

    /**
     * 延时上传限流策略，单独使用延时限流
     */
    public ConfigImpl setDelayLimitCount(int count) {
        delayLimitCount = count;
        return this;
    }

    /**
     * 延时上传限流策略，单独使用延时限流
     *
     * @param flow 上限（MB）
     */
    public ConfigImpl setDelayLimitFlow(int flow) {
        // Same conversion as setImmediateLimitFlow: 2 gives 2097152 bytes, and 0 or less gives -1.
        delayLimitFlow = flow > 0 ? flow * 1024 * 1024L : -1;
        return this;
    }

    /* 只要有一项限制值，并生效 */
    public boolean hasDelayLimit() {
        return delayLimitCount > 0 || delayLimitFlow > 0;
    }

    public boolean isDelayLimitReached(int count, long flow) {
        // Same rules as the immediate check, using the delayed-upload limits.
        boolean countReached = delayLimitCount > 0 && count >= delayLimitCount;
        boolean flowReached = delayLimitFlow > 0 && flow >= delayLimitFlow;
        return countReached || flowReached;
    }

    /**
     * 上次请求成功，且更新后，等待下一次更新触发的时长，单位：毫秒
     */
    public long getRefreshMillis() {
        // Values under 60 minutes fall back to DEFAULT_REFRESH. Example: 30 gives the default, and
        // 120 gives 7200000 ms.
        long refresh = refreshMinutes < TimeUnit.HOURS.toMinutes(1) ? ConfigDefaults.DEFAULT_REFRESH : refreshMinutes;
        return TimeUnit.MINUTES.toMillis(refresh);
    }

    /**
     * 设置配置更新时长，单位：分钟
     */
    ConfigImpl setRefreshMinutes(int refresh) {
        this.refreshMinutes = refresh;
        return this;
    }


    /**
     * 上次请求成功，并更新了配置的情况下，等待PushRequest触发的时长，单位：毫秒。
     */
    public long getPushRefreshMillis() {
        // Values under 60 minutes fall back to DEFAULT_PUSH_REFRESH.
        long pushRefresh = pushRefreshMinutes < TimeUnit.HOURS.toMinutes(1) ? ConfigDefaults.DEFAULT_PUSH_REFRESH : pushRefreshMinutes;
        return TimeUnit.MINUTES.toMillis(pushRefresh);
    }

    /**
     * 设置PushRequest触发时长，单位：分钟
     */
    ConfigImpl setPushRefreshMinutes(int pushRefresh) {
        this.pushRefreshMinutes = pushRefresh;
        return this;
    }

    /**
     * 配置被锁的情况下，等待下一次更新触发的时长，单位：毫秒
     */
    public long getForceTimeMillis() {
        // Values under 60 minutes fall back to DEFAULT_FORCE_TIME.
        long forceTime = forceTimeMinutes < TimeUnit.HOURS.toMinutes(1) ? ConfigDefaults.DEFAULT_FORCE_TIME : forceTimeMinutes;
        return TimeUnit.MINUTES.toMillis(forceTime);
    }

    /**
     * 设置配置锁，触发等待时长，单位：分钟
     */
    ConfigImpl setForceTimeMinutes(int locked) {
        this.forceTimeMinutes = locked;
        return this;
    }

    public boolean isPushForbid() {
        return pushForbid;
    }

    ConfigImpl setPushForbid(boolean pushForbid) {
        this.pushForbid = pushForbid;
        return this;
    }

    public long getVid() {
        return vid;
    }

    public ConfigImpl setVid(long vid) {
        this.vid = vid;
        return this;
    }

    /**
     * 配置最后更新的时间
     */
    ConfigImpl setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
        return this;
    }

    /**
     * 上次配置更新的时间
     */
    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public ConfigImpl setLastPushUpdateTime(long lastPushUpdateTime) {
        this.lastPushUpdateTime = lastPushUpdateTime;
        return this;
    }

    /**
     * 设置数据持久化, 记录设置的时间; false时清零.
     */
    public ConfigImpl setPersistent(boolean persistent) {
        // The timestamp set here is what isPersistentFresh(true) measures from.
        this.persistentTime = persistent ? System.currentTimeMillis() : 0;
        return this;
    }

    /**
     * isUpdate为false时判断是否设置了持久化, 否则判断持久化时间是否未过期.
     */
    public boolean isPersistentFresh(boolean isUpdate) {
        // Without update, this only checks that setPersistent(true) ran. With update, it is true
        // while less than DEFAULT_PERSISTENT ms have passed since then; a time of 0 counts as
        // expired, so the result is false.
        if (!isUpdate) {
            return persistentTime > 0;   // persistentTime > 0, 一定设置了持久化
        } else {
            return !isTimeExpired(persistentTime, ConfigDefaults.DEFAULT_PERSISTENT, "config of persistent");
        }
    }

    /**
     * 数据有效期（毫秒）, 低于3天时返回默认值
     */
    public long getDataExpirationMillis() {
        // The raw field is in milliseconds, unlike the minute-based fields.
        return dataExpiration < TimeUnit.DAYS.toMillis(3) ? ConfigDefaults.DEFAULT_DATA_EXPIRATION : dataExpiration;
    }

    /**
     * 数据有效期, 低于3天时使用默认值
     */
    public ConfigImpl setDataExpiration(long dataExpiration) {
        this.dataExpiration = dataExpiration;
        return this;
    }

    /**
     * 设置服务器配置.
     */
    public ConfigImpl mergeConfig(Config config) {
        // The first call stores the given Config itself, and later calls merge into that same
        // instance.
        if (apiConfig != null) {
            apiConfig.merge(config);
        } else {
            apiConfig = config;
        }
        if (Logger.DEBUG) {
            Logger.debug(TAG, "setConfig() appId: " + appId + ", result: " + apiConfig);
        }
        return this;
    }

    /**
     * 是否上次请求时长已过期，根据更新时间判断
     */
    public boolean isRefreshExpired() {
        // Returns true when no remote config has been applied yet, because lastUpdateTime is 0.
        return isTimeExpired(lastUpdateTime, getRefreshMillis(), "request api config of refresh");
    }

    /**
     * 内容提供者更新策略，根据上次push更新时间判断
     */
    public boolean isPushRefreshExpired() {
        // Uses the push timestamp, which is separate from lastUpdateTime.
        return isTimeExpired(lastPushUpdateTime, getPushRefreshMillis(), "request contentProvider");
    }


    /**
     * 是否锁时间过期, 根据上一次请求时间判断.
     */
    public boolean isForceTimeExpired() {
        // Measures from the same lastUpdateTime as isRefreshExpired, but against the force-time
        // interval.
        return isTimeExpired(lastUpdateTime, getForceTimeMillis(), "request api config of force time");
    }

    private boolean isTimeExpired(long startTime, long expectTime, String errMsg) {
        // An unset start counts as expired, so a refresh is due when nothing has been loaded yet.
        if (startTime <= 0) {
            if (Logger.DEBUG) {
                Logger.debug(TAG, "compareTime: " + errMsg + " compare time, update time <= 0!!!");
            }
            return true;
        }

        long curTime = System.currentTimeMillis();
        // Takes the absolute gap, so a start time in the future also counts as elapsed. Example:
        // start 1000, now 4000 and expect 2000 give 3000 >= 2000, which is expired.
        long intervalTime = Math.abs(curTime - startTime);
        if (Logger.DEBUG) {
            String preTimeStr = DateUtils.format(startTime);
            String curTimeStr = DateUtils.format(curTime);
            Logger.info(TAG, "compare time of " + errMsg + ", difference: " + (intervalTime / 1000) + "s, last time: " + preTimeStr + ", current: " + curTimeStr);
        }
        return intervalTime >= expectTime;
    }

    /* json 配置*/
    ConfigImpl setEvents(String eventsJson) {
        this.eventsJson = eventsJson;
        // Re-parses at once so eventConfigs matches eventsJson; malformed JSON yields an empty
        // map.
        this.eventConfigs = parseEvents(eventsJson, true);
        return this;
    }

    private Map<String, EventConfig> parseEvents(String eventsJson, boolean isSaveConfig) {
        Map<String, EventConfig> eventConfigs = new HashMap<>();
        if (!TextUtils.isEmpty(eventsJson)) {
            /*
            [{"id":"1000000" , "net": -1, "up": -1, "forbid": false} ]
             */
            try {
                JSONArray eventArray = new JSONArray(eventsJson);
                int length = eventArray.length();
                for (int i = 0; i < length; i++) {
                    JSONObject eObject = eventArray.optJSONObject(i);
                    EventConfig eConfig = new EventConfig.Builder()
                            .setId(JsonUtils.optString(eObject, "id", ""))
                            .setNet(JsonUtils.optInt(eObject, "net", -1))
                            .setUp(JsonUtils.optInt(eObject, "up", -1))
                            .setForbid(JsonUtils.optBoolean(eObject, "forbid", false))
                            .setFl(JsonUtils.optBoolean(eObject, "fl", false))
                            .build();
                    // A duplicate id replaces the earlier entry, and entries without an id share
                    // the key "".
                    eventConfigs.put(eConfig.getId(), eConfig);

                    // Logs each rule only when it comes through setEvents.
                    if (isSaveConfig && Logger.DEBUG) {
                        Logger.info(TAG, "getConfigOfEvent: " + eConfig.toString());
                    }
                }
            } catch (JSONException e) {
                if (Logger.DEBUG) {
                    Logger.error(TAG, "parseEventConfig()", e);
                }
            }
        }
        return eventConfigs;
    }

    /**
     * 外部通过"param-forbid"屏蔽的参数.
     */
    public ConfigImpl setParamForbid(String paramForbid) {
        this.paramForbidJson = paramForbid;
        // Splits the string at once so isParamForbidden reads the new list.
        this.paramForbidList = parseParamForbid(paramForbid);
        return this;
    }

    /**
     * 参数是否被屏蔽.
     */
    public boolean isParamForbidden(String paramKey) {
        if (!TextUtils.isEmpty(paramKey)) {
            // An exact, case-sensitive match against the split names. Only the whole string is
            // trimmed, so "a, b" forbids "a" and " b".
            return paramForbidList.contains(paramKey);
        } else {
            return false;
        }
    }

    private List<String> parseParamForbid(String paramsJson) {
        if (TextUtils.isEmpty(paramsJson)) {
            // An immutable empty list, so every lookup returns false.
            return Collections.emptyList();
        } else {
            return Arrays.asList(paramsJson.trim().split(","));
        }
    }


    public boolean addEventConfig(Event event) {
        // Attaches the rule stored for this event id and reports whether one existed.
        EventConfig eConfig = eventConfigs.get(event.getEventId());
        if (eConfig != null) {
            EventTags.setEventConfig(event, eConfig);
            if (Logger.DEBUG) {
                Logger.info(TAG, "addEventConfig() eventId: " + event.getEventId() + ", config: " + eConfig);
            }
            return true;
        }
        return false;
    }

    public ConfigImpl appendParams(ParamCollector paramBuilder) {
        if (paramBuilder != null) {
            // Each check adds a raw field whose value lies outside a range a getter applies.
            // Example: upSize 0 is added as "0", while upSize 50 is not added.
            if (dataExpiration < TimeUnit.DAYS.toMillis(3)) {
                paramBuilder.addParam(3, "data_expiration", String.valueOf(dataExpiration));
            }
            if (delay <= 0) {
                paramBuilder.addParam(3, "delay", String.valueOf(delay));
            }
            if (upSize <= 0 || upSize > 100) {
                paramBuilder.addParam(3, "upSize", String.valueOf(upSize));
            }
            if (maxSize < 1000 || maxSize > 10000) {
                paramBuilder.addParam(3, "maxSize", String.valueOf(maxSize));
            }
            if (netType != 0 && netType != 1) {
                paramBuilder.addParam(3, "netType", String.valueOf(netType));
            }
            if (delayNetType != 0 && delayNetType != 1) {
                paramBuilder.addParam(3, "delayNetType", String.valueOf(delayNetType));
            }
        }
        return this;
    }

    /**
     * 延时上报的网络是否允许.
     *
     * @param netType -1, 默认全部; 0 - WIFI或数据流量; 1仅WIFI(不包含运营商数据流量)
     */
    public boolean isDelayNetTypeAllowed(int netType) {
        // Returns true for -1 or less and false for 1. For other values it is true only when
        // delayNetType or netType is 1; for example, 0 with both fields at 0 gives false.
        if (netType <= -1) {    // 默认允许全部网络
            return true;
        } else if (netType == 1) {
            return false;
        } else {
            return delayNetType == 1 || this.netType == 1;
        }
    }

    /**
     * 实时上报的网络是否允许.
     *
     * @param netType -1, 默认全部; 0 - WIFI或数据流量; 1仅WIFI(不包含运营商数据流量)
     */
    public boolean isNetTypeAllowed(int netType) {
        // Same as the delayed check but looks only at netType.
        if (netType <= -1) {    // 默认允许全部网络
            return true;
        } else if (netType == 1) {
            return false;
        } else {
            return this.netType == 1;
        }
    }

    public boolean isAppOverseas() {
        // Returns false when no local Config is set.
        if (localConfig != null) {
            return localConfig.isAppOverseas();
        }
        return false;
    }

    public boolean isReportDisabled() {
        // Returns false, meaning reporting is allowed, when no local Config is set.
        if (localConfig != null) {
            return !localConfig.isReportEnable();
        }
        return false;
    }
}
