/*
 * Declares the string keys for common device and app parameters. CommonParams implements this
 * interface so it can use the keys unqualified when it fills and reads its parameter map. Every
 * interface field is implicitly public static final, so the mixed modifiers below all declare the
 * same kind of constant.
 */
package com.vivo.analytics.core.common;

public interface CommonKeys {
    public String UDID = "udid";
    public String GUID = "guid";
    public String DEBUG = "debug";
    public String APP_ID_KEY = "s_appId";
    public String ID_LIST = "idList";

    String REPORT_COUNT = "reportCount";
    String SOURCE = "source";
    String UT = "ut";
    String OS_TYPE = "os_type";
    String SDK_VERSION = "sdkversion";
    String ANDROID_VERSION = "android_version";
    String MODEL = "model";
    String APP_VERSION_CODE = "app_version_code";
    String APP_PACKAGE = "app_package";
    String PIXEL = "pixel";
    /**
     * Stored by CommonParams.init only when the device-id helper returns a non-empty value.
     */
    public static final String EVENT = "e";
    String SYS_VERSION = "sysversion";
    String PRODUCT = "product";
    String CM = "cm";
    String GAID = "gaid";
    String ID_LIMITED = "id_limited";
    public String ELAPSED_TIME = "elapsedtime";
    /**
     * ST1/SN1 and ST2/SN2 are read from system settings by CommonParams and added to the
     * parameters as time/name pairs.
     */
    String ST1 = "st1";
    String ST2 = "st2";
    String SN1 = "sn1";
    String SN2 = "sn2";
    String MS = "ms";

    public String IMEI = "imei";
    String APP_VERSION_NAME = "app_version_name";
    String APP_ID = "appId";
    String SESSION_ID = "session_id";

    String COMMON = "common";

    public String OAID = "oaid";
    public String VAID = "vaid";
    public String AAID = "aaid";
}
