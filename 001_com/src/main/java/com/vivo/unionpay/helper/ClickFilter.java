/*
 * Debounces clicks by remembering the last accepted id and time in static fields, so every caller
 * shares one window.
 */
package com.vivo.unionpay.helper;

public class ClickFilter {
    private static int lastClickId = -1;
    private static long lastClickTime;

    private static final long DEFAULT_INTERVAL = 1000l;

    /**
     * 默认1秒之内，触发两次返回为true 必须快速连点同一个按钮(一般不要跨按钮)
     */
    public static boolean isFastClick(int id) {
        return isFastClick(id, DEFAULT_INTERVAL);
    }

    /**
     * 自定义触发时间间隔 连点同一个按钮(一般不要跨按钮)
     */
    public static boolean isFastClick(int id, long milliSecondsInterval) {
        long nowTime = System.currentTimeMillis();
        long timeD = nowTime - lastClickTime;
        // A click is rejected only for the same id within the interval after the last accepted
        // click, and a rejected click does not move the timestamp. With the default of 1000 ms,
        // clicks on id 7 at 0, 600 and 1200 ms give false, true and false. The check lastClickTime
        // > 0 makes the very first call pass.
        if (lastClickId == id && lastClickTime > 0 && (Math.abs(timeD) < milliSecondsInterval)) {
            Logger.debug("isFastDoubleClick", "短时间内按钮多次触发");
            return true;
        } else {
            lastClickTime = nowTime;
            lastClickId = id;
            return false;
        }
    }
}
