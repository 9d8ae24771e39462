/*
 * Obtains OAID, VAID, AAID and UDID through MdidSdkHelper, whose asynchronous callback delivers an
 * IdSupplier. init starts the SDK. Each getter then blocks on a one-shot latch for up to
 * timeoutSeconds, until the callback or a failed init releases it. It then reads from the
 * supplier, or returns an empty string or false if none arrived. The latch, the initialized flag
 * and supplier are shared between the calling thread and the callback.
 */
package com.vivo.analytics.core.identifier;

import android.content.Context;

import androidx.annotation.Keep;

import com.bun.miitmdid.core.IIdentifierListener;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.supplier.IdSupplier;
import com.vivo.analytics.core.log.Logger;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class NVivoIdentifierImpl implements Identifier {
    private static final String TAG = "NVivoIdentifier";
    private boolean initialized;
    private IdSupplier supplier;
    /**
     * One-shot: after the first countDown, every later await returns at once.
     */
    private CountDownLatch latch = new CountDownLatch(1);
    private int timeoutSeconds;

    public NVivoIdentifierImpl(int timeoutSeconds) {
        this.timeoutSeconds = timeoutSeconds;
    }

    @Override
    public void init(Context context) {
        int code;
        try {
            if (Logger.DEBUG) {
                Logger.debug(TAG, "init mas sdk");
            }
            code = MdidSdkHelper.InitSdk(context, true, new IdentifierCallbackImpl());
        } catch (Throwable e) {
            if (Logger.DEBUG) { Logger.debug(TAG, e.toString()); }
            code = -1;
        }
        if (Logger.DEBUG) {
            Logger.debug(TAG, "init mas code: " + code);
        }
        // Any result code other than 0 and 1008614 marks the instance initialized and releases
        // waiters with no supplier, so getters return defaults without waiting; for those two
        // codes only the callback releases them.
        if (code != 0 && code != 1008614) {
            initialized = true;
            latch.countDown();
        }
    }

    @Override
    public String getOAID() {
        if (!initialized) {
            waitForInit();
        }
        return supplier != null ? supplier.getOAID() : "";
    }

    @Override
    public String getVAID() {
        if (!initialized) {
            waitForInit();
        }
        return supplier != null ? supplier.getVAID() : "";
    }

    @Override
    public String getAAID() {
        if (!initialized) {
            waitForInit();
        }
        return supplier != null ? supplier.getAAID() : "";
    }

    @Override
    public String getUDID() {
        if (!initialized) {
            waitForInit();
        }
        return supplier != null ? supplier.getUDID() : "";
    }

    @Override
    public boolean isSupported() {
        if (!initialized) {
            waitForInit();
        }
        return supplier != null && supplier.isSupported();
    }

    private void waitForInit() {
        if (Logger.DEBUG) {
            Logger.debug(TAG, "checkIsReady");
        }
        try {
            // If the timeout passes with no callback, initialized stays false, so each later
            // getter waits the full timeout again; an interrupt just ends the wait early.
            latch.await(timeoutSeconds, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
        }
    }

    @Override
    public String getGuid() {
        return "";
    }

    @Keep
    class IdentifierCallbackImpl implements IIdentifierListener {

        public void OnSupport(boolean isSupport, IdSupplier idSupplier) {
            // supplier is assigned before countDown, so a thread released from await sees it.
            supplier = idSupplier;
            latch.countDown();
            initialized = true;
        }
    }
}
