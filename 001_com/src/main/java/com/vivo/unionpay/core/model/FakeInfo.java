/*
 * Recognises a jump URI in an intent and turns it into a page type plus the full parameter map;
 * PageRouter builds URIs in the same form.
 */
package com.vivo.unionpay.core.model;

import android.content.Intent;
import android.net.Uri;

import com.vivo.unionpay.helper.UrlHelper;

import java.util.HashMap;

/**
 * A calling app's jump: checkout://pay.example/openjump?j_type=N&..., where j_type is the fake
 * page type and the whole query is the page's parameters.
 */
public class FakeInfo {

    public static final String SCHEME = "checkout";
    public static final String HOST = "pay.example";
    public static final String PATH = "/openjump";

    private final int type;
    private final HashMap<String, String> params;

    public FakeInfo(int type, HashMap<String, String> params) {
        this.type = type;
        this.params = params;
    }

    /** The jump of an intent, or null when its data is no jump URI or has no numeric j_type. */
    public static FakeInfo parse(Intent intent) {
        Uri uri = intent == null ? null : intent.getData();
        // Scheme, host and path must all match exactly; any other intent data yields null.
        if (uri == null || !SCHEME.equals(uri.getScheme()) || !HOST.equals(uri.getHost())
                || !PATH.equals(uri.getPath())) {
            return null;
        }
        HashMap<String, String> params = UrlHelper.parseQuery(uri.getEncodedQuery());
        try {
            // A missing j_type hands null to parseInt, which throws NumberFormatException, so the
            // result is null as well. Example: j_type=3&source=x gives type 3, with both keys kept
            // in params.
            return new FakeInfo(Integer.parseInt(params.get("j_type")), params);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public int getType() {
        return type;
    }

    public HashMap<String, String> getParams() {
        return params;
    }
}
