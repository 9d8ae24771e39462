/*
 * Holds one analytics event's id, start time, duration and its own copy of the string parameters.
 * Setters let callers record a report type, a byte length and a joined JSON string, which start as
 * -1, 0 and an empty string until set.
 */
package com.vivo.analytics.single;

import com.vivo.analytics.NoPorGuard;

import java.util.HashMap;
import java.util.Map;

/**
 * 以单个事件形式上报的事件
 */
@NoPorGuard
public class SingleEvent {
    private final String mEventId;
    private final String mStartTime;
    private final String mDuration;
    private final Map<String, String> mParams;

    // 请求返回值处理
    private int mReportType = -1;
    // 该单个事件所占的字节数大小
    private int mParamsLength = 0;
    // 该单个事件拼接过后的参数
    private String mJsonString = "";

    public SingleEvent(String eventId, String startTime, String duration, Map<String, String> params) {
        mEventId = eventId;
        mStartTime = startTime;
        mDuration = duration;
        // A null or empty map is stored as null, so code reading the parameters must check for
        // null rather than for an empty map.
        if (params == null || params.isEmpty()) {
            mParams = null;
        } else {
            // Copying means later changes to the caller's map do not reach this event.
            mParams = new HashMap<>(params);
        }
    }

    public int getReportType() {
        return mReportType;
    }

    public void setReportType(int type) {
        mReportType = type;
    }

    public String getDuration() {
        return mDuration;
    }

    public String getEventId() {
        return mEventId;
    }

    /**
     * Returns null when the constructor received no parameters.
     */
    public Map<String, String> getParams() {
        return mParams;
    }

    public String getStartTime() {
        return mStartTime;
    }

    public int getParamsLength() {
        return mParamsLength;
    }

    public void setParamsLength(int length) {
        mParamsLength = length;
    }

    public String getJsonString() {
        return mJsonString;
    }

    public void setJsonString(String jsonString) {
        mJsonString = jsonString;
    }

    @Override
    public String toString() {
        // Only the parameter count is printed, not the values; with no parameters the text shows
        // "null".
        return new StringBuilder()
            .append(" mEventId:")
            .append(mEventId)
            .append(" mStartTime:")
            .append(mStartTime)
            .append(" mDuration:")
            .append(mDuration)
            .append(" mParams:")
            .append(mParams != null ? mParams.size() : null)
            .toString();
    }
}
