/*
 * Base class for analytics events. Each instance gets a process-wide increasing id and a creation
 * timestamp, keeps its own copy of its parameters, and carries a thread-safe tag map.
 * Package-private setters and tag methods are reached from other packages through EventTags, which
 * stores parsed JSON, parameter length and event config there.
 */
package com.vivo.analytics.core.event;

import android.text.TextUtils;

import com.vivo.analytics.NoPorGuard;
import com.vivo.analytics.core.log.Logger;

import java.nio.charset.Charset;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * {@code Event}是一个抽象的事件类
 * 其本身的作用是存储数据
 */
@NoPorGuard
public abstract class Event {
    public static final int EVENT_TYPE_UN_KNOW = -1;
    public static final int EVENT_TYPE_TRACE = 101;
    public static final int EVENT_TYPE_SINGLE = 102;
    public static final int EVENT_TYPE_MONITOR = 103;
    public static final int EVENT_TYPE_WARN = 104;

    public static final int ORIGIN_TYPE_IMMEDIATE = 10;// 实时
    public static final int ORIGIN_TYPE_DELAY = 11;// 延时
    // 1表示实时上报，0表示延时上报。
    public static final int UPLOAD_TYPE_DELAY = 0;
    public static final int UPLOAD_TYPE_IMMEDIATE = 1;

    public static final int LIMIT_PARAMS_LENGTH = 20000;

    /**
     * Shared across all subclasses; getAndIncrement keeps ids unique even when events are created
     * on several threads.
     */
    private static AtomicInteger sIdGenerator = new AtomicInteger(1);

    private final int id;
    private final String eventId;
    private final int eventType;
    /**
     * Stays 0, matching neither origin constant, until EventTags.setOriginType is called.
     */
    private int originType;
    private String userId;
    private final long createTime;
    private String netName;
    private String netType;
    private Map<String, String> params;
    /**
     * ConcurrentHashMap rejects null keys and values, so setTag with a null value throws
     * NullPointerException; removeTag clears an entry instead.
     */
    private Map<String, Object> tags = new ConcurrentHashMap<>(4);

    protected Event(String eventId, Map<String, String> params, int eventType) {
        this.id = sIdGenerator.getAndIncrement();
        this.createTime = System.currentTimeMillis();
        // eventId must not be null, or trim throws; surrounding whitespace is removed.
        this.eventId = eventId.trim();
        this.eventType = eventType;
        assignmentParams(params);
    }

    public int getId() {
        return id;
    }

    void setOriginType(int originType) {
        this.originType = originType;
    }

    void setUserId(String userId) {
        this.userId = userId;
    }

    void setNetType(String netType) {
        this.netType = netType;
    }

    void setNetName(String netName) {
        this.netName = netName;
    }

    public int getEventType() {
        return this.eventType;
    }

    public String getEventId() {
        return eventId;
    }

    public int getOriginType() {
        return originType;
    }

    public String getUserId() {return userId;}

    public long getCreateTime() {
        return createTime;
    }

    public String getNetType() {return netType;}

    public String getNetName() {return netName;}

    protected Map<String, String> getParamsInternal() {
        return params;
    }

    /**
     * Returns a copy, so changes by the caller do not reach the event; getParamsInternal exposes
     * the stored map itself.
     */
    public Map<String, String> getParams() {
        return new HashMap<>(this.params);
    }

    // 设置事件参数
    private void assignmentParams(Map<String, String> params) {
        // Null or empty input stores the immutable empty map, so putting into it through
        // EventTags.getParamsRef throws UnsupportedOperationException.
        if (params != null && !params.isEmpty()) {
            this.params = new HashMap<>(params);
        } else {
            this.params = Collections.emptyMap();
        }
    }

    // 判断参数是否超过20K？
    public boolean isParamsIllegal() {
        // Sums the byte lengths of every non-empty key and value in the platform charset, so
        // multibyte characters count once per byte. For example, a 10-byte key with a 19,995-byte
        // value totals 20,005 and is illegal, while exactly 20,000 passes.
        int length = 0;
        if (params != null && !params.isEmpty()) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                String key = entry.getKey();
                String val = entry.getValue();

                if (!TextUtils.isEmpty(key)) {
                    length += key.getBytes(Charset.defaultCharset()).length;
                }

                if (!TextUtils.isEmpty(val)) {
                    length += val.getBytes(Charset.defaultCharset()).length;
                }
            }
        }

        return length > LIMIT_PARAMS_LENGTH;
    }

    // 可以将任意对象缓存在Event中
    void setTag(String key, Object value) {
        tags.put(key, value);
    }

    Object getTag(String key) {
        return tags.get(key);
    }

    void removeTag(String key) {
        tags.remove(key);
    }

    @Override
    public String toString() {
        // Parameters are printed only when Logger.DEBUG is set; otherwise a dash is printed.
        final StringBuilder sb = new StringBuilder()
                .append("[").append("id:").append(id).append("]")
                .append("[").append("eventId:").append(eventId).append("]")
                .append("[").append("originType:").append(originType).append("]")
                .append("[").append("createTime:").append(createTime).append("]")
                .append("[").append("params:").append(Logger.DEBUG ? params : "-").append("]");
        return sb.toString();
    }
}
