package com.channellibs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the channel's sign-in and billing service (not rebuilt here). Login answers with the
 * device's visitor id. Pay answers unpaid; only a test's own call to {@link #setPaidForTest} makes
 * it answer paid. Exit asks the game to show its own exit dialog. Lifecycle calls are accepted.
 */
public class ChannelSDKManager {

    private static final ChannelSDKManager INSTANCE = new ChannelSDKManager();

    private boolean paid;

    public static ChannelSDKManager getInstance() {
        return INSTANCE;
    }

    /** For tests only: whether the next payments answer paid. */
    public void setPaidForTest(boolean paid) {
        this.paid = paid;
    }

    public void login(Activity activity, ILoginEventListener listener) {
        Bundle bundle = new Bundle();
        bundle.putString("userID", VisitorLoginHelper.getInstance().getMid(activity));
        listener.onLoginSuccess(bundle);
    }

    public void pay(Activity activity, String mid, String productId, IPayEventListener listener) {
        Bundle bundle = new Bundle();
        bundle.putString("productId", productId);
        if (paid) {
            listener.onPaySuccess(bundle);
        } else {
            listener.onPayFaile(bundle);
        }
    }

    /** Re-delivers unfinished payments; the stand-in holds none. */
    public void payRectify(Activity activity, IPayEventListener listener) {
    }

    public void exit(Activity activity, IExitAppListener listener) {
        listener.showGameExitDialog();
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public static void onRestart(Activity activity) {
    }

    public static void onStart(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public static void onBackPressed(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }

    public static void onNewIntent(Activity activity, Intent intent) {
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }
}
