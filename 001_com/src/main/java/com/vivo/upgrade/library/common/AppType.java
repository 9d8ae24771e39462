/*
 * Store region, picked by SdkConfig.getAppType from ApkPathResolver.isOverseas.
 */
package com.vivo.upgrade.library.common;

/** Where the app is published: the domestic or the overseas open store. */
public enum AppType {
    DOMESTIC_OPEN, EX_OPEN
}
