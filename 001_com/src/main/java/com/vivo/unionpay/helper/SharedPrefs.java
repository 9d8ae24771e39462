/*
 * Wraps one private SharedPreferences file in a lazily created, process-wide singleton. The
 * singleton holds the application context, the preferences and a single shared editor. Writes go
 * through putValue, which chooses the typed put from the value's runtime class. They then end in
 * either commit, which blocks and reports success, or apply, which writes in the background. The
 * class also computes today's local midnight, uses it to decide whether a daily upgrade check is
 * due, and keeps a generated tracking id.
 */
package com.vivo.unionpay.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Calendar;
import java.util.Set;
import java.util.UUID;

public class SharedPrefs {
    private static SharedPrefs instance;
    private Context appContext;
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    /**
     * The method lock and the inner null check both guard creation, so only one instance is made.
     * The first caller's context is reduced to its application context, and later contexts are
     * ignored.
     */
    public static synchronized SharedPrefs getInstance(
            Context context) {
        if (instance == null) {
            synchronized (SharedPrefs.class) {
                if (instance == null) {
                    instance = new SharedPrefs(
                            context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    private SharedPrefs(Context context) {
        this.appContext = context.getApplicationContext();
        this.prefs = this.appContext.getSharedPreferences("prefs_vivounionpay", Context.MODE_PRIVATE);
        this.editor = this.prefs.edit();
    }

    /**
     * The editor is shared, so commit also writes values that other callers have put but not yet
     * saved. A null value adds nothing, but the commit still runs and its result is returned.
     */
    public boolean saveSync(String key, Object value) {
        if (editor == null) {
            return false;
        }
        putValue(key, value);
        return editor.commit();
    }

    public void saveAsync(String key, Object value) {
        if (editor == null) {
            return;
        }
        putValue(key, value);
        // 异步更新磁盘文件
        editor.apply();
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public static long getTodayStartMillis() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    public boolean isUpgradeCheckDue() {
        // With no stored time, the default is today's start, so the check counts as due.
        long time = prefs.getLong("CheckUpgradeStatustime", getTodayStartMillis());
        long timeMillis = getTodayStartMillis();
        Logger.error("SharedPrefs",  "checkUpgradeCheckTime  savetime = "
                + time + " currentTime" + timeMillis);
        // The check is due when the stored time is at or before today's local midnight. For
        // example, a stored value equal to tomorrow's midnight returns false until that day
        // begins.
        if (timeMillis >= time) {
            return true;
        }
        return false;
    }

    public String getTrackUuid() {
        String uuid = prefs.getString("trackUuid", "");
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            // This uses a fresh editor rather than the shared one, so writes pending on the shared
            // editor are not saved here.
            prefs.edit().putString("trackUuid", uuid).apply();
        }
        return uuid;
    }


    private void putValue(String key, Object value) {
        if (editor == null || value == null) {
            return;
        }
        // Types not listed fall back to toString(). A Set is stored as a string set, so its
        // elements are expected to be strings.
        if (value instanceof String) {
            editor.putString(key, (String)value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer)value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean)value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float)value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long)value);
        } else if (value instanceof Set<?>) {
            editor.putStringSet(key, (Set<String>)value);
        } else {
            editor.putString(key, value.toString());
        }
    }
}
