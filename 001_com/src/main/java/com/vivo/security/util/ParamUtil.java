/*
 * Cuts a URL into its base and its query, optionally dropping named keys from the query. It also
 * builds query strings from maps, sorted by key when mapToSortedString is used. Splitting neither
 * decodes nor re-encodes anything; only mapToQueryString encodes values.
 */
package com.vivo.security.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

/** Splits URLs and joins request parameters into query strings. */
public class ParamUtil {

    /** The URL before its query, or the whole URL when it has none. */
    public static String getBaseUrl(String url) {
        // Only the first '?' counts: "a?b=1?c" gives "a".
        int index = url.indexOf('?');
        return index < 0 ? url : url.substring(0, index);
    }

    /**
     * The query of a URL, without its '?'. Keys named in exclude (may be null) are left out.
     */
    public static String getQueryParams(String url, String[] exclude) {
        int index = url.indexOf('?');
        // A URL with no '?' and one ending in '?' both give an empty string, never null.
        if (index < 0 || index == url.length() - 1) {
            return "";
        }
        String query = url.substring(index + 1);
        if (exclude == null) {
            return query;
        }
        StringBuilder sb = new StringBuilder();
        for (String pair : query.split("&")) {
            // Limit 2 keeps the key whole when the value also holds '='; a pair without '=' is its
            // own key, so "u?a=1&b=2&a" with exclude {"a"} gives "b=2".
            String key = pair.split("=", 2)[0];
            boolean excluded = false;
            for (String name : exclude) {
                excluded |= name.equals(key);
            }
            if (!excluded) {
                sb.append(sb.length() > 0 ? "&" : "").append(pair);
            }
        }
        return sb.toString();
    }

    /** {@link #mapToQueryString} over the parameters sorted by key. */
    public static String mapToSortedString(Map<String, String> params, boolean encode, boolean skipNull)
            throws UnsupportedEncodingException {
        // The TreeMap copy orders keys by String natural order and leaves the caller's map as it
        // is.
        return mapToQueryString(new TreeMap<>(params), encode, skipNull);
    }

    /**
     * key=value pairs joined by '&' in the map's order; values URL-encoded when encode is set,
     * null values left out when skipNull is set and written as empty otherwise.
     */
    public static String mapToQueryString(Map<String, String> params, boolean encode, boolean skipNull)
            throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            String value = entry.getValue();
            if (value == null && skipNull) {
                continue;
            }
            // URLEncoder writes a space as '+': sorted {a=null, b="x y"}, with encode and without
            // skipNull, gives "a=&b=x+y".
            value = value == null ? "" : (encode ? URLEncoder.encode(value, "utf-8") : value);
            // The separator is added only once something has been written, so skipped nulls leave
            // no stray '&'.
            sb.append(sb.length() > 0 ? "&" : "").append(entry.getKey()).append('=').append(value);
        }
        return sb.toString();
    }
}
