/*
 * Builds a jump URI from a page type, a source and extra parameters, and starts UnionActivity with
 * it, so the page opens through the same parsing path as a call from outside.
 */
package com.vivo.unionpay.core.model;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.vivo.unionpay.helper.UrlHelper;
import com.vivo.unionpay.ui.activity.UnionActivity;

import java.util.HashMap;

/** Opens a fake page of the app through UnionActivity, with a jump URI as a calling app sends it. */
public class PageRouter {

    public static void openPage(Activity activity, int type, String source, HashMap<String, String> params) {
        HashMap<String, String> query = new HashMap<>();
        if (params != null) {
            query.putAll(params);
        }
        // Put after the extras, so j_type and source override same-named keys from params; the
        // caller's map is never changed.
        query.put("j_type", String.valueOf(type));
        if (source != null) {
            query.put("source", source);
        }
        String uri = UrlHelper.appendParams(FakeInfo.SCHEME + "://" + FakeInfo.HOST + FakeInfo.PATH, query);
        activity.startActivity(new Intent(activity, UnionActivity.class).setData(Uri.parse(uri)));
    }
}
