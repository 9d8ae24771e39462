package com.adlibs;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for the ad service (not rebuilt here). It shows nothing, and answers each show through
 * the listener as an ad service would: ready, then shown; a rewarded video also rewards and closes.
 */
public class ADManager {

    private static final ADManager INSTANCE = new ADManager();

    public static ADManager getInstance() {
        return INSTANCE;
    }

    public void showInterAd(Activity activity, String senceName, IAdEventListener listener) {
        show(senceName, "inter", listener);
    }

    public void showBannerAd(Activity activity, String senceName, IAdEventListener listener) {
        show(senceName, "banners", listener);
    }

    public void showRewareVideAd(Activity activity, String senceName, IAdEventListener listener) {
        Bundle bundle = show(senceName, "reward", listener);
        listener.onReward(bundle);
        listener.onClose(bundle);
    }

    public void closeBannerAd() {
    }

    public void appExit(Activity activity) {
    }

    private Bundle show(String senceName, String adsType, IAdEventListener listener) {
        Bundle bundle = new Bundle();
        bundle.putString("senceName", senceName);
        bundle.putString("adsType", adsType);
        listener.onReady(bundle);
        listener.onShow(bundle);
        return bundle;
    }
}
