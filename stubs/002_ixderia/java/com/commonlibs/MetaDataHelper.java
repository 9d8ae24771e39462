package com.commonlibs;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/** Replacement for the common library's meta-data reader: reads the manifest's application meta-data. */
public class MetaDataHelper {

    public static String getAppMetaData(Context context, String name) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object value = info.metaData == null ? null : info.metaData.get(name);
            return value == null ? null : value.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getUmengChannel(Activity activity) {
        return getAppMetaData(activity, "UMENG_CHANNEL");
    }
}
