package com.vivo.util;

import android.text.TextUtils;

/**
 * @描述：  数据脱敏工具类
 */
public class DataMaskUtils {

    public static String maskEmail(String name) {

        String maskName = name;
        if (!TextUtils.isEmpty(name) && name.contains("@")) {
            try {
                String[] nameList = name.split("@");
                int len = nameList[0].length();
                if (len > 3) {
                    int len1 = len - 3;
                    if (len1 > 4) {
                        len1 = 4;
                    }
                    maskName = nameList[0].substring(0, len1) + "**"
                            + nameList[0].substring(nameList[0].length() - 1) + "@" + nameList[1];
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return maskName;
    }


    /**
     * Replaces a centred run of half the length, at most four characters, with asterisks:
     * 13812345678 gives hide 4 and start (11-4)/2 = 3, so 138****5678, and ab gives *b. Empty
     * strings and strings with "@" come back unchanged.
     */
    public static String maskPhone(String name) {
        String maskName = name;
        if (!TextUtils.isEmpty(name) && !name.contains("@")) {
            try {
                int len = name.length();
                int hide = len / 2;
                if (hide > 4) {
                    hide = 4;
                }
                if (len >= hide + 1) {
                    int start = (len - hide) / 2;
                    StringBuilder buff = new StringBuilder();
                    buff.append(name.substring(0, start));
                    for (int i = 0; i < hide; i++) {
                        buff.append("*");
                    }
                    buff.append(name.substring(start + hide));
                    maskName = buff.toString();
                } else {
                    maskName = "";
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return maskName;
    }
}
