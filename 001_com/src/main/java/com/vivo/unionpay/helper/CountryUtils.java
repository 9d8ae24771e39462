/*
 * Looks up a country's display name by its code in a list of country entries, and tells whether a
 * payment channel name is one of a fixed set of direct channels.
 */
package com.vivo.unionpay.helper;

import android.text.TextUtils;

import com.vivo.unionpay.mvp.bean.CountryInfo;

import java.util.List;

public class CountryUtils {
    public static String getCountryName(String countyCode, List<CountryInfo> countryInfos) {
        if (TextUtils.isEmpty(countyCode) || countryInfos == null
                || countryInfos.size() < 1) {
            return "";
        }
        // This is a linear scan that returns the first matching entry. A null or empty code, an
        // empty or null list, or no match all give an empty string.
        for (CountryInfo countryInfo : countryInfos) {
            if (countyCode.equals(countryInfo.getCountryCode())) {
                return countryInfo.getCountryName();
            }
        }
        return "";
    }
    public static boolean isDirectChannel(String channel) {
        // The match is exact and case-sensitive. A null channel throws NullPointerException,
        // because a string switch calls hashCode on it.
        switch (channel) {
            case "dlocal":
            case "vcoin":
            case "NTT":
            case "unipin":
            case "codapay":
                return true;
            default:
                return false;
        }
    }
}
