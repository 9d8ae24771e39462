/*
 * Contract for identifier sources: call init with a Context, then read IDs or support.
 */
package com.vivo.analytics.core.identifier;

import android.content.Context;

public interface Identifier {
    void init(Context context);

    String getOAID();

    String getVAID();

    String getAAID();

    String getUDID();

    String getGuid();

    boolean isSupported();
}
