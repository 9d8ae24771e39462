/*
 * Keeps activities grouped under a string key, which finishActivities treats as a package name, so
 * a whole group can be finished at once. Callers register with addActivity, unregister with
 * removeActivity, and finishActivities ends and empties one group. Only getInstance is
 * synchronized; the map itself is a plain HashMap.
 */
package com.vivo.unionpay;

import android.app.Activity;
import android.text.TextUtils;

import com.vivo.unionpay.helper.Logger;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Activity管理类
 */
public class UnionActivityManager {

    public static synchronized UnionActivityManager getInstance() {
        if (instance == null) {
            instance = new UnionActivityManager();
        }
        return instance;
    }

    private static UnionActivityManager instance;
    /**
     * Each key maps to a set, so adding the same activity twice keeps one entry.
     */
    private HashMap<String, HashSet<Activity>> activityMap = new HashMap<String, HashSet<Activity>>();

    private UnionActivityManager() {
    }

    /**
     * 添加需管理activity
     * @param key
     * @param activity
     * @return true 添加成功 false 添加失败
     */
    public boolean addActivity(String key, Activity activity) {

        if (activity == null || TextUtils.isEmpty(key)) {
            return false;
        }

        // The set for a key is created on the first add and kept in the map afterwards.
        HashSet<Activity> activities = activityMap.get(key);
        if (activities == null) {
            activities = new HashSet<Activity>();
            activityMap.put(key, activities);
        }

        activities.add(activity);
        return true;
    }

    /**
     * 移除需管理activity
     * @param key
     * @param activity
     * @return true 移除成功 false 移除失败
     */
    public boolean removeActivity(String key, Activity activity) {

        if (activity == null || TextUtils.isEmpty(key)) {
            return false;
        }

        HashSet<Activity> activities = activityMap.get(key);
        if (activities == null) {
            return false;
        }

        // Returns true whenever the key has a set, even if this activity was not in it.
        activities.remove(activity);
        return true;
    }

    /**
     * 结束指定包名关联的activity
     * @param pkg
     */
    public void finishActivities(String pkg) {

        HashSet<Activity> activities = null;
        try {
            activities = activityMap.get(pkg);
            if (activities == null) {
                return;
            }

            for (Activity activity : activities) {
                if (activity == null) {
                    continue;
                }
                activity.finish();
            }

        } catch (Exception e) {
            Logger.debug("UnionActivityManager", "exit vivounion exception, e = " + e);
        } finally {
            // Clearing in finally empties the group even if a finish call throws. The key's empty
            // set stays in the map.
            if (activities != null) {
                activities.clear();
            }
        }
    }
}
