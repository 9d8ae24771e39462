/*
 * The base for pages that run inside a hosting activity instead of being activities themselves.
 * The host calls init, resume and destroy, which forward to the overridable onCreate, onResume and
 * onDestroy. Activity results and back presses are routed through handleActivityResult and
 * handleBackPressed. Every hook does nothing by default, so subclasses override only what they
 * need and use the helpers to set content, find views and finish the host.
 */
package com.vivo.unionpay.core.model;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * A fake page: a page that UnionActivity hosts for a calling app's jump. params are the jump's
 * parameters; packageName is the calling app ("clientPkg", else the activity's referrer), the key
 * its reports go to; source is the "source" parameter.
 */
public abstract class BaseFake {

    /** Permission results come back under this request code. */
    public static final int REQUEST_PERMISSION = 112;

    protected final Activity context;
    protected final Map<String, String> params;
    protected final String packageName;
    protected final String source;

    public BaseFake(Activity activity, Map<String, String> params) {
        this.context = activity;
        // A null map becomes an empty one, so later get calls need no null check.
        this.params = params == null ? new HashMap<String, String>() : params;
        String caller = this.params.get("clientPkg");
        Uri referrer = activity.getReferrer();
        // clientPkg wins and the referrer's host is used only when it is absent; with neither, the
        // key stays null, and ActionDispatcher then drops this page's reports.
        if (caller == null && referrer != null) {
            caller = referrer.getHost();
        }
        this.packageName = caller;
        this.source = this.params.get("source");
    }

    public void init() {
        onCreate();
    }

    public void resume() {
        onResume();
    }

    public void destroy() {
        onDestroy();
    }

    /** A permission result goes to checkPermission, any other result to onActivityResult. */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_PERMISSION) {
            // A permission result re-runs checkPermission, so subclasses decide again there
            // instead of reading resultCode.
            checkPermission();
        } else {
            onActivityResult(requestCode, resultCode, data);
        }
    }

    /** True when the page took the back press. */
    public boolean handleBackPressed() {
        return allowBackPress();
    }

    public String getKey() {
        return packageName;
    }

    public void onCreate() {
    }

    public void onResume() {
    }

    public void onDestroy() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void checkPermission() {
    }

    public boolean allowBackPress() {
        // By default the page does not take the back press and leaves it to the host.
        return false;
    }

    protected int getUpgradeType() {
        return 0;
    }

    protected void setContentLayout(int layoutId) {
        context.setContentView(layoutId);
    }

    protected <T extends View> T findViewById(int id) {
        return context.findViewById(id);
    }

    protected Resources getResources() {
        return context.getResources();
    }

    public Activity getContext() {
        return context;
    }

    protected void finishFake() {
        // Finishing the host activity ends the page too, since the page has no window of its own.
        context.finish();
    }
}
