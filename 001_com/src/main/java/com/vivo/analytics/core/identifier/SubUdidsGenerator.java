/*
 * Chooses one Identifier implementation at construction and forwards every call to it.
 * VersionGatedIdentifier is used only on a non-overseas device, for a non-overseas app, when the
 * JLibrary class can be loaded; otherwise VivoIdentifier is used. init should run before the
 * getters so the chosen implementation can prepare. The static setter adjusts the API threshold
 * that VersionGatedIdentifier checks.
 */
package com.vivo.analytics.core.identifier;

import android.content.Context;

import com.vivo.analytics.NoPorGuard;
import com.vivo.analytics.core.log.Logger;
import com.vivo.analytics.core.util.DeviceUtils;

@NoPorGuard
public final class SubUdidsGenerator implements Identifier {
    private static final String TAG = "SubUdidsGenerator";
    private Identifier mIdentifier;

    public SubUdidsGenerator(int timeoutSeconds, boolean appOverseas) {
        if (DeviceUtils.OVERSEAS_DEVICE || appOverseas
                || !isExternal()) { // vivo 内置生成id
            mIdentifier = new VivoIdentifier();
        } else {
            mIdentifier = new VersionGatedIdentifier(timeoutSeconds);
        }
    }

    @Override
    public void init(Context context) {
        mIdentifier.init(context);
    }

    @Override
    public String getOAID() {
        return mIdentifier != null ? mIdentifier.getOAID() : "";
    }

    @Override
    public String getVAID() {
        return mIdentifier != null ? mIdentifier.getVAID() : "";
    }

    @Override
    public String getAAID() {
        return mIdentifier != null ? mIdentifier.getAAID() : "";
    }

    @Override
    public String getUDID() {
        return mIdentifier != null ? mIdentifier.getUDID() : "";
    }

    @Override
    public String getGuid() {
        return mIdentifier.getGuid();
    }

    @Override
    public boolean isSupported() {
        return mIdentifier != null ? mIdentifier.isSupported() : false;
    }

    private static boolean isExternal() {
        boolean class_exists = false;
        try {
            // Probes for the SDK by class name; a lookup failure is caught and reported as not
            // present.
            class_exists = Class.forName("com.bun.miitmdid.core.JLibrary") != null;
        } catch (Exception e) {
            if (Logger.DEBUG) {
                Logger.error(TAG, "JLibrary class not found");
            }
        }
        return class_exists;
    }

    @Deprecated
    public static void setAndroidMinSdkVersion(int minSdkVersion) {
        // Changes only the static threshold read by later VersionGatedIdentifier.init calls, and
        // only when the library is present.
        if (isExternal()) {
            VersionGatedIdentifier.setMinSdkVersion(minSdkVersion);
        }
    }
}
