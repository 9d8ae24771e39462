/*
 * The tag prefix shared by every security SDK log line.
 */
package com.vivo.security.util;

public class SdkTags {
    public static final String PREFIX = "SecuritySDK-";
}
