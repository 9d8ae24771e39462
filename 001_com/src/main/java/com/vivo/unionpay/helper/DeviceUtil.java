/*
 * Static device and app helpers. They read package versions through PackageManager, read system
 * properties through reflection on android.os.SystemProperties, check the navigation-gesture
 * setting and the fullscreen window flag, convert dp to px, and round-trip Serializable objects
 * through Java serialization and Base64. Most failures are logged through Logger and turned into
 * fallback values (-1, null, "", true or the caller's default) instead of being thrown.
 */
package com.vivo.unionpay.helper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.view.WindowManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Method;

public class DeviceUtil {

    public static int getAppVersionCode(Context context, String packageName) {
        // The method returns -1 when the context or PackageManager is null or the package is not
        // installed.
        int versionCode = -1;
        if (context != null) {
            PackageManager pm = context.getPackageManager();
            if (pm != null) {
                try {
                    PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
                    if (packageInfo != null) {
                        int version = Build.VERSION.SDK_INT;
                        // getLongVersionCode exists from API 28; casting it to int keeps only the
                        // low 32 bits and drops any versionCodeMajor held in the upper half.
                        if (version >= Build.VERSION_CODES.P) {
                            versionCode = (int)packageInfo.getLongVersionCode();
                        } else {
                            versionCode = packageInfo.versionCode;
                        }
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    Logger.error("Helpers", "getAppVersionCode " + e.getMessage());
                }
            }
        }
        return versionCode;
    }

    public static String getAppVersionName(Context context, String packageName) {
        // The method returns null when the context or PackageManager is null or the package is not
        // found.
        String versionName = null;
        if (context != null) {
            PackageManager pm = context.getPackageManager();
            if (pm != null) {
                try {
                    PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
                    if (packageInfo != null) {
                        versionName = packageInfo.versionName;
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    Logger.error("Helpers", "getAppVersionName " + e.getMessage());
                }
            }
        }
        return versionName;
    }

    public static int stringToInt(String num, int defaultNum) {
        // Null or empty input returns the default without parsing; unparsable text such as "12a"
        // is logged and also returns the default.
        if (TextUtils.isEmpty(num)) {
            return defaultNum;
        }
        try {
            defaultNum = Integer.parseInt(num);
        } catch (Exception e) {
            Logger.error("Helpers", "stringToInt exception: " + e.getMessage());
        }
        return defaultNum;
    }

    public static String getSystemProperty(String key, String defValue) {
        String value = null;
        try {
            // This overload calls the one-argument get(String) and falls back to defValue both on
            // any reflection failure and on an empty result.
            Method getMethod = Class.forName("android.os.SystemProperties")
                .getMethod("get", new Class<?>[] {String.class});
            value = (String)getMethod.invoke(null, new Object[] {key});
        } catch (Exception e) {
            Logger.error("Helpers", "getSystemProperties Exception " + e.getClass() + ", " + e.getMessage());
        }
        return TextUtils.isEmpty(value) ? defValue : value;
    }

    public static String getRegion() {
        // If the first property is empty, the method tries the second; if both are empty it
        // returns "".
        String value = getSystemProperty("ro.product.country.region", "");
        if (TextUtils.isEmpty(value)) {
            value = getSystemProperty("ro.product.customize.bbk", "");
        }
        return value;
    }

    @SuppressLint("PrivateApi")
    public static String getSystemProperty(String prop) {
        String value = "";
        try {
            Class<?> classType = Class.forName("android.os.SystemProperties");
            // Unlike the overload above, this calls the two-argument get with "" as the default
            // and returns "" on failure instead of a caller-supplied value.
            Method getMethod = classType.getDeclaredMethod("get", String.class, String.class);
            Object object = getMethod.invoke(null, prop, "");
            // A null result from invoke makes toString throw here; the catch below turns that into
            // "".
            Logger.debug("Helpers", "proKey: " + prop + " value:" + object.toString());
            value = object.toString();
        } catch (Exception e) {
            Logger.error("Helpers", "get System error exception" + e.getClass() + ", " + e.getMessage());
        }
        return value;
    }

    public static String getDeviceSeries() {
        return getSystemProperty("ro.vivo.product.series");
    }

    public static boolean hasNavigationBar(Context context) {
        // The result is true unless the secure setting reads exactly 1; a missing setting (default
        // 0) or a read failure also gives true.
        boolean hasNavigationBar = true;
        try {
            int isGestureOn =
                Settings.Secure.getInt(context.getContentResolver(), "navigation_gesture_on", 0);
            if (isGestureOn == 1) {
                hasNavigationBar = false;
            }
        } catch (Exception e) {
            Logger.error("Helpers",
                "checkDeviceHasNavigationBar Exception " + e.getClass() + ", " + e.getMessage());
        }
        return hasNavigationBar;
    }

    public static boolean isFullScreen(Activity activity) {
        if (activity == null) {
            return false;
        }
        final int flag = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        // The mask test is true only when FLAG_FULLSCREEN is set among the window's attribute
        // flags, whatever other bits are set.
        return (activity.getWindow().getAttributes().flags & flag) == flag;
    }

    public static int dpToPx(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive results to the nearest pixel: 10 dp at
        // density 2.75 gives 27.5 + 0.5 = 28.
        return (int)(dpValue * scale + 0.5f);
    }

    /**
     * Null input returns null. An object that is not Serializable causes NotSerializableException,
     * an IOException, so the method logs it and returns null.
     */
    public static String objectToString(Object data) {
        if (data == null) {
            return null;
        }
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        String dataString = null;
        try {
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
            objectOutputStream.writeObject(data);
            // Base64.DEFAULT's output contains line breaks; stringToObject decodes it with the same
            // flag.
            String str = new String(Base64.encode(byteArrayOutputStream.toByteArray(), Base64.DEFAULT));
            objectOutputStream.close();
            dataString = str;
        } catch (IOException e) {
            Logger.error("Helpers", "object2String IOException" + e.getMessage());
        }
        return dataString;
    }

    public static Object stringToObject(String modelString) {
        if (modelString == null) {
            return null;
        }
        Object obj = null;
        // Malformed Base64 makes Base64.decode throw IllegalArgumentException, which is raised
        // before the try block and so reaches the caller.
        byte[] mobileBytes = Base64.decode(modelString.getBytes(), Base64.DEFAULT);

        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(mobileBytes);
        try {
            ObjectInputStream objectInputStream = new ObjectInputStream(byteArrayInputStream);
            // Any failure while reading, including a class that cannot be found or corrupt bytes,
            // is logged and gives null.
            obj = objectInputStream.readObject();
            objectInputStream.close();
        } catch (Exception e) {
            Logger.error("Helpers", "string2Object Exception " + e.getMessage());
        }
        return obj;
    }
}
