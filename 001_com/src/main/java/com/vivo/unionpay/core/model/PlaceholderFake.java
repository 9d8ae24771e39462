/*
 * A page with no content or behaviour of its own; every hook keeps BaseFake's empty default.
 */
package com.vivo.unionpay.core.model;

import android.app.Activity;

import java.util.HashMap;

/** A page that shows nothing: it keeps UnionActivity open for the calling app. */
public class PlaceholderFake extends BaseFake {

    public PlaceholderFake(Activity activity, HashMap<String, String> params) {
        super(activity, params);
    }
}
