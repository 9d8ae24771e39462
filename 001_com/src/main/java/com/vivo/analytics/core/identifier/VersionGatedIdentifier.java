/*
 * Wraps NVivoIdentifierImpl behind an API-level gate. init compares the SDK level with a static
 * minimum shared by all instances, and only when it is met initializes JLibrary and then the impl.
 * Below the minimum, or before init runs, every getter returns an empty string and isSupported
 * returns false, without waiting.
 */
package com.vivo.analytics.core.identifier;

import android.content.Context;
import android.os.Build;

import com.bun.miitmdid.core.JLibrary;
import com.vivo.analytics.core.log.Logger;

public class VersionGatedIdentifier implements Identifier {
    private static final String TAG = "NVivoIdentifier";
    /**
     * Defaults to API 23; setMinSdkVersion changes it for every later init.
     */
    private static int minSdk = 23;
    private NVivoIdentifierImpl impl;
    private boolean sdkSupported;

    public VersionGatedIdentifier(int timoutSeconds) {
        impl = new NVivoIdentifierImpl(timoutSeconds);
    }

    @Override
    public void init(Context context) {
        sdkSupported = Build.VERSION.SDK_INT >= minSdk;
        if (sdkSupported) {
            try {
                // A JLibrary failure is only logged; impl.init still runs.
                JLibrary.InitEntry(context);
            } catch (Throwable e) {
                if (Logger.DEBUG) { Logger.error(TAG, e.toString()); }
            }
            impl.init(context);
        }
    }

    @Override
    public String getOAID() {
        return sdkSupported ? impl.getOAID() : "";
    }

    @Override
    public String getVAID() {
        return sdkSupported ? impl.getVAID() : "";
    }

    @Override
    public String getAAID() {
        return sdkSupported ? impl.getAAID() : "";
    }

    @Override
    public String getUDID() {
        return sdkSupported ? impl.getUDID() : "";
    }
    @Override
    public String getGuid() {
        return sdkSupported ? impl.getGuid() : "";
    }

    @Override
    public boolean isSupported() {
        return sdkSupported && impl.isSupported();
    }

    public static void setMinSdkVersion(int minSdkVersion) {
        minSdk = minSdkVersion;
    }
}
