/*
 * Reads each identifier lazily from IdProvider using the Context stored by init, and caches the
 * results in fields so repeated getters skip the provider. Every provider call is wrapped, so any
 * Throwable is logged in debug builds and ends as an empty string or false. OAID, VAID, AAID and
 * GUID are queried again while their cached value is empty; UDID and the support flag are cached
 * differently.
 */
package com.vivo.analytics.core.identifier;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.analytics.core.log.Logger;
import com.vivo.identifier.IdProvider;

public class VivoIdentifier implements Identifier {
    private static final String TAG = "VivoIdentifier";
    private Context context;
    private boolean supported;
    private String udid;
    private String oaid;
    private String vaid;
    private String aaid;
    private String guid;

    @Override
    public void init(Context context) {
        // Only stores the context; nothing is queried until a getter runs, so getters called
        // before init pass a null context.
        this.context = context;
        if (Logger.DEBUG) {
            Logger.debug(TAG, "VivoIdentifier init run complete");
        }
    }

    @Override
    public String getOAID() {
        if (TextUtils.isEmpty(oaid)) {
            try {
                oaid = IdProvider.getOAID(context);
            } catch (Throwable e) {
                if (Logger.DEBUG) {
                    Logger.debug(TAG, "InIdentifier getOAID call exception");
                }
            }
        }

        return TextUtils.isEmpty(oaid) ? "" : oaid;
    }

    @Override
    public String getVAID() {
        if (TextUtils.isEmpty(vaid)) {
            try {
                vaid = IdProvider.getVAID(context);
            } catch (Throwable e) {
                if (Logger.DEBUG) {
                    Logger.debug(TAG, "InIdentifier getVAID call exception");
                }
            }
        }

        return TextUtils.isEmpty(vaid) ? "" : vaid;
    }

    @Override
    public String getAAID() {
        if (TextUtils.isEmpty(aaid)) {
            try {
                aaid = IdProvider.getAAID(context);
            } catch (Throwable e) {
                if (Logger.DEBUG) {
                    Logger.debug(TAG, "InIdentifier getAAID call exception");
                }
            }
        }
        return TextUtils.isEmpty(aaid) ? "" : aaid;
    }

    @Override
    public String getUDID() {
        // Unlike the other IDs, UDID is checked for null, so an empty string from the provider is
        // cached and never queried again.
        if (udid == null) {
            try {
                udid = IdProvider.getUDID(context);
            } catch (Throwable e) {
                if (Logger.DEBUG) {
                    Logger.debug(TAG, "InIdentifier getUDID call exception");
                }
            }
        }
        return TextUtils.isEmpty(udid) ? "" : udid;
    }

    @Override
    public String getGuid() {
        if (TextUtils.isEmpty(guid)) {
            try {
                guid = IdProvider.getGUID(context);
            } catch (Throwable e) {
                if (Logger.DEBUG) {
                    Logger.debug(TAG, "InIdentifier getUDID call exception");
                }
            }
        }
        return TextUtils.isEmpty(guid) ? "" : guid;
    }

    @Override
    public boolean isSupported() {
        try {
            // Only a true result is cached; false is queried again on each call.
            if (!supported) {
                supported = IdProvider.isSupported(context);
            }
        } catch (Throwable e) {
            if (Logger.DEBUG) {
                Logger.debug(TAG, "InIdentifier isSupported call exception");
            }
        }
        return supported;
    }

}
