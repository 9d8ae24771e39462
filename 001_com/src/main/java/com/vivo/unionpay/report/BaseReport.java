/*
 * Base for report payloads. Each subclass fixes a numeric type and adds string parameters through
 * put; toQueryString serializes the map to JSON.
 */
package com.vivo.unionpay.report;

import android.text.TextUtils;

import com.vivo.unionpay.helper.JsonUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 基本上报
 */
public abstract class BaseReport {
    private Map<String, String> params;
    private int type;

    public BaseReport(int type) {
        this.params = new HashMap<>();
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /**
     * Null or empty keys are dropped, and a repeated key overwrites its earlier value.
     */
    protected void put(String key, String value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        params.put(key, value);
    }

    /**
     * 参数转为json字符串
     */
    public String toQueryString() {
        return JsonUtil.mapToJson(params);
    }
}
