/*
 * Passes the text straight to Apache Commons Text's unescapeHtml3, so only the entities that
 * method knows are decoded.
 */
package com.payment.ntt.nttsdk.util;

import org.apache.commons.text.StringEscapeUtils;

/** Decodes the HTML entities in a text the gateway sends back. */
public class HtmlEntityDecoder {

    public static String unescapeHtml3(String text) {
        return StringEscapeUtils.unescapeHtml3(text);
    }
}
