/*
 * Produces request signatures from parameter values through a native routine that the static
 * initializer loads when the class is first initialized. signUrl pulls the values out of a query
 * string and hands them to signList. signList and signParams sort the values, put a ':' before
 * each and pass the text to waveNet, which returns -1 when the library failed to load. signList
 * URL-decodes each value first, while signParams uses them as given. The native long comes back as
 * "2|<number>" URL-encoded, so '|' appears as "%7C"; an empty value list or any exception yields
 * "".
 */
package com.vivo.md5;

import android.content.Context;

import com.vivo.util.SdkLogger;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;

public class Wave {
    /**
     * Set once by the static initializer; waveNet checks it so a failed load returns -1 instead of
     * reaching the native method, which would throw UnsatisfiedLinkError.
     */
    public static boolean libraryLoaded = false;

    static {
        try {
            System.loadLibrary("vivo_account_wave");
            libraryLoaded = true;
            SdkLogger.info("loadvivo_account_wave", "load success");
        } catch (Throwable e) {
            SdkLogger.error("loadvivo_account_wave", "", e);
            libraryLoaded = false;
        }
    }

    public static long waveNet(Context ctx, String str) {
        if (!libraryLoaded) {
            return -1;
        }
        return waveStringNet(ctx, str);
    }

    public static String signList(Context context, ArrayList<String> paramsList) {
        String sign = "";
        if (paramsList.size() > 0) {
            // Sorting makes the signature independent of parameter order but reorders the caller's
            // list in place; for ["b","a"] the signed text is ":a:b".
            Collections.sort(paramsList);
            String[] array = new String[paramsList.size()];
            for (int k = 0; k < paramsList.size(); k++) {
                array[k] = paramsList.get(k);
            }
            sign = signArray(context, array);
        }
        return sign;
    }

    public static String signUrl(Context context, String url) {
        ArrayList<String> paramsList = new ArrayList<String>();

        // Everything up to the first '?' is dropped; with several '?', only the text between the
        // first and second is kept, and "path?" leaves an empty query because split drops the
        // trailing empty part.
        if (url.contains("?")) {
            String[] urlSplits = url.split("\\?");
            url = urlSplits.length > 1 ? urlSplits[1] : "";
        }

        String[] params = url.split("&");
        for (int k = 0; k < params.length; k++) {
            String param = params[k];
            // Keys are discarded and only pairs with a non-empty value count: "k=" and "k" add
            // nothing, and "a=1=2" contributes just "1".
            String[] keyValue = param.split("=");
            if (keyValue.length > 1) {
                if (keyValue[1] == null) {
                    keyValue[1] = "";
                }
                paramsList.add(keyValue[1]);
            }
        }
        return signList(context, paramsList);
    }

    public static String signParams(Context context, ArrayList<String> paramsList) {
        String sign = "";
        if (paramsList.size() > 0) {
            Collections.sort(paramsList);
            String[] array = new String[paramsList.size()];
            for (int k = 0; k < paramsList.size(); k++) {
                array[k] = paramsList.get(k);
            }
            sign = signArrayRaw(context, array);
        }
        return sign;
    }

    /**
     * Each value is URL-decoded before joining; a malformed escape such as "%zz" makes URLDecoder
     * throw IllegalArgumentException, which the catch turns into "".
     */
    private static String signArray(Context ctx, Object... inputList) {
        try {
            String[] list = null;
            if (inputList != null) {
                list = toStringArray(inputList);
            } else {
                return "";
            }
            StringBuffer sb = new StringBuffer();
            if (list != null) {
                for (String value : list) {
                    if (value == null) {
                        value = "";
                    }
                    sb.append(":");
                    sb.append(URLDecoder.decode(value.toString(), "utf-8"));
                }
            }
            // With the library missing, waveNet returns -1 and the result is "2%7C-1" rather than
            // "".
            long sign = waveNet(ctx, sb.toString());
            return URLEncoder.encode("2|" + sign, "utf-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Same joining and signing as signArray, but values are appended exactly as given, without
     * URL-decoding.
     */
    private static String signArrayRaw(Context ctx, Object... inputList) {
        try {
            String[] list = null;
            if (inputList != null) {
                list = toStringArray(inputList);
            } else {
                return "";
            }
            StringBuffer sb = new StringBuffer();
            if (list != null) {
                for (String value : list) {
                    if (value == null) {
                        value = "";
                    }
                    sb.append(":");
                    sb.append(value.toString());
                }
            }
            long sign = waveNet(ctx, sb.toString());
            return URLEncoder.encode("2|" + sign, "utf-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Null entries become "" so the toString call never meets a null.
     */
    private static String[] toStringArray(Object[] array) {
        String[] stringArray = new String[array.length];
        for (int i = 0; i < array.length; i++) {
            Object o = array[i];
            if (o == null) {
                o = "";
            }
            stringArray[i] = o.toString();
        }
        return stringArray;
    }

    private static native long waveStringNet(Context ctx, String str);
}
