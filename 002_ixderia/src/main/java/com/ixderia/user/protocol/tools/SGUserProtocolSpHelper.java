/*
 * Keeps the agreement flag in a private shared-preferences file; nothing here ever sets it back to
 * false.
 */
package com.ixderia.user.protocol.tools;

import android.content.Context;

/** Keeps whether the user has agreed to the user agreement. */
public class SGUserProtocolSpHelper {

    private static final String SP_NAME = "sg_user_protocol";
    private static final String KEY_AGREE = "user_agree_protocol";

    public static boolean isUserAgreeProtocol(Context context) {
        // False until setUserAgreeProtocol has run.
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getBoolean(KEY_AGREE, false);
    }

    public static void setUserAgreeProtocol(Context context) {
        // apply() updates the in-memory value at once and writes to disk in the background.
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putBoolean(KEY_AGREE, true).apply();
    }
}
