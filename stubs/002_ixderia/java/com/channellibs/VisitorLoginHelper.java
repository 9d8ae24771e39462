package com.channellibs;

import android.app.Activity;
import android.os.Build;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Part of the stand-in for the channel's sign-in service: the visitor id, derived from the device
 * (its Android id and model) and the app's package, the same on every call on one device.
 */
public class VisitorLoginHelper {

    private static final VisitorLoginHelper INSTANCE = new VisitorLoginHelper();

    public static VisitorLoginHelper getInstance() {
        return INSTANCE;
    }

    public String getMid(Activity activity) {
        String androidId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        String seed = activity.getPackageName() + "|" + androidId + "|" + Build.MODEL;
        return UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString();
    }
}
