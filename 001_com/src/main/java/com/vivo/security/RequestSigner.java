/*
 * Builds a request signature from the values of URL query parameters and POST parameters, ignoring
 * every key. getSignature gathers values from parseUrlParams, which URL-decodes them, and from
 * mapToValues, which takes them raw. signValues sorts the combined list, and signWithPrefix puts a
 * ':' before each value, strips four-byte UTF-8 characters and passes the text to the native
 * signing call. The result is "2|<native value>" URL-encoded; invalid arguments, an empty value
 * list or a failure in the signing step give "".
 */
package com.vivo.security;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.security.jni.SecurityCryptor;
import com.vivo.security.util.Logger;
import com.vivo.security.util.SdkTags;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RequestSigner {

    private static final String LOG_TAG = SdkTags.PREFIX + "Account.Wave";

    /**
     * 生成签名算法
     */
    public static String getSignature(Context context, String url, HashMap<String, String> postParams) {
        // A missing URL or context returns "" at once; the new Throwable only records the call
        // site in the log.
        if (TextUtils.isEmpty(url) || context == null) {
            Logger.e(LOG_TAG, "url or context is empty ", new Throwable());
            return "";
        }
        if (postParams == null) {
            Logger.e(LOG_TAG, "postParams is null", new Throwable());
            return "";
        }

        ArrayList<String> urlParams = parseUrlParams(url);
        ArrayList<String> postList = mapToValues(postParams, false);

        if (urlParams != null && !urlParams.isEmpty()) {
            // The merge order does not matter because signValues sorts the combined list.
            postList.addAll(urlParams);
        }

        return signValues(context, postList);
    }

    /**
     * 解析url上参数 只取value值
     */
    private static ArrayList<String> parseUrlParams(String urlStr) {
        ArrayList<String> urlParams = new ArrayList<String>();

        // Without '?' the whole string is parsed as a query; a URL ending in '?' splits into one
        // element, so indexing [1] throws and the query becomes "".
        if (urlStr.contains("?")) {
            try {
                String[] urlSplits = urlStr.split("\\?");
                urlStr = urlSplits[1];
            } catch (Exception e) {
                Logger.e(MobileAgentManager.TAG, "parseUrl", e);
                urlStr = "";
            }
        }

        // A query with no '=' at all contributes no values.
        if (TextUtils.isEmpty(urlStr) || !urlStr.contains("=")) {
            Logger.d(LOG_TAG, "keyUrl is empty");
            return urlParams;
        }

        String[] paramPairs = urlStr.split("&");
        // Remembers the last value seen per key so that a repeated key can be detected.
        Map<String, String> itemMap = new HashMap<String, String>();

        for (int i = 0; i < paramPairs.length; i++) {
            String[] kv = paramPairs[i].split("=");
            if (kv.length > 1) {
                if (TextUtils.isEmpty(kv[1])) {
                    kv[1] = "";
                }
                String mValue = kv[1];
                try {
                    // Only UnsupportedEncodingException is caught; a malformed escape such as
                    // "%zz" raises IllegalArgumentException, which passes out of getSignature
                    // uncaught.
                    mValue = URLDecoder.decode(mValue, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    Logger.e(MobileAgentManager.TAG, "UnsupportedEncodingException", e);
                }
                // A repeated key removes the first list entry equal to its earlier value and adds
                // nothing, so "a=1&a=2" yields an empty list and a third "a=3" tries to remove
                // "2", which is absent. Removal matches by value, so "a=1&b=1&a=2" drops one "1"
                // and leaves ["1"].
                if (itemMap.containsKey(kv[0])) {
                    urlParams.remove(itemMap.get(kv[0]));
                } else {
                    urlParams.add(mValue);
                }
                itemMap.put(kv[0], mValue);
            } else if (kv.length == 1) {
                if (itemMap.containsKey(kv[0])) {
                    urlParams.remove(itemMap.get(kv[0]));
                } else {
                    // put (key, "")
                    urlParams.add("");
                }
                itemMap.put(kv[0], "");
            }
        }
        itemMap.clear();

        return urlParams;
    }

    private static ArrayList<String> mapToValues(HashMap<String, String> postParams, boolean isUrlDecoder) {
        ArrayList<String> paramList = new ArrayList<String>();
        if (postParams != null && !postParams.isEmpty()) {
            for (Map.Entry<String, String> element : postParams.entrySet()) {
                String value = element.getValue();
                if (value == null) {
                    value = "";
                }
                // getSignature passes false, so POST values are signed exactly as given while URL
                // values are decoded.
                if (isUrlDecoder) {
                    try {
                        value = URLDecoder.decode(value, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        Logger.e(MobileAgentManager.TAG, "UnsupportedEncodingException", e);
                    }
                }
                paramList.add(value);
            }
        }

        return paramList;
    }

    private static String signValues(Context context, ArrayList<String> paramList) {
        String signs = "";
        if (paramList != null && paramList.size() > 0) {
            // Sorts the caller's list in place; a null or empty list returns "" without reaching
            // native code.
            Collections.sort(paramList);
            String[] array = new String[paramList.size()];
            for (int k = 0; k < paramList.size(); k++) {
                array[k] = paramList.get(k);
            }
            signs = signWithPrefix(context, array);
        }
        return signs;
    }

    private static String signWithPrefix(Context ctx, Object ... inputList) {
        try {
            String sign = "";
            if (ctx == null || inputList == null) {
                Logger.d(LOG_TAG, "getSign  params contains null!");
                return sign;
            }
            StringBuffer sb = new StringBuffer();
            if (inputList != null) {
                for (Object value : inputList) {
                    if (value == null) {
                        value = "";
                    }
                    // Every value gets a leading ':' and there is no trailing one, so ["a","b"]
                    // becomes ":a:b".
                    sb.append(":");
                    sb.append(value.toString());
                }
            }
            // Four-byte characters are removed before signing, so "a", an emoji and "b" sign the
            // same as "ab".
            sign = filterFourByteChars(sb.toString());
            // URLEncoder turns '|' into "%7C"; any Throwable from the native call, including a
            // link error, ends in "".
            return URLEncoder.encode("2|" + SecurityCryptor.nativeWaveStringNet(sign), "utf-8");
        } catch (Throwable e) {
            Logger.e(MobileAgentManager.TAG, "getSign", e);
            return "";
        }

    }

    private static String filterFourByteChars(String src) {

        try {
            List<Byte> byteList = new ArrayList<Byte>();
            byte[] srcBytes = src.getBytes("utf-8");
            int len = srcBytes.length;

            for (int i = 0; i < len; i++) {
                // A lead byte of the form 11110xxx starts a four-byte UTF-8 sequence, and it is
                // skipped together with its three continuation bytes; b is sign-extended to int,
                // but the 0xF8 mask keeps only the low bits, so negative bytes test correctly. For
                // "a", a four-byte character and "b", six bytes come in and two are kept; a lead
                // byte with fewer than four bytes left is kept as is.
                byte b = srcBytes[i];
                // 如果遇到持有4byte的字符，则跳过，不纳入加密数组中
                if (((b & 0xF8) == 0xF0) && (len - i >= 4)) {
                    // index + 4
                    i = i + 3;
                } else {
                    // 放入list
                    byteList.add(b);
                }
            }

            byte[] param = new byte[byteList.size()];
            for (int i = 0; i < param.length; i++) {
                param[i] = byteList.get(i);
            }
            return new String(param, "utf-8");
        } catch (Exception e) {
            Logger.e(LOG_TAG, e.getMessage(), new Throwable());
            return "";
        }
    }
}
