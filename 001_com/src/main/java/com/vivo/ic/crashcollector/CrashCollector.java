/*
 * Holds crash-collection settings in one process-wide instance. init stores the context and the
 * debug and re-crash flags, setters store the listener and the send-log and oversea-report flags,
 * and the getters hand those values back. Any getter read before init or its setter returns the
 * field's default: null for the context and listener, false for the flags.
 */
package com.vivo.ic.crashcollector;

import android.app.Application;
import android.content.Context;
import android.os.Handler;

import com.vivo.ic.crashcollector.model.InitParam;
import com.vivo.ic.crashcollector.utils.AdapterAndroidQ;

import java.util.HashSet;
import java.util.List;

public class CrashCollector {
    private static final String TAG = "CrashCollector ";
    private Context mContext;
    private boolean mIsDebugMode = false;
    private boolean mRecrashEnbaled = false;
    private boolean mEnableReportOversea = false;
    /**
     * Volatile so that a thread seeing a non-null reference also sees a fully constructed instance
     * under the double-checked locking below.
     */
    private static volatile CrashCollector sInstance;

    private CrashListener mCrashListener;
    private boolean isSendLog;

    public void setCrashListener(CrashListener crashListener) {
        mCrashListener = crashListener;
    }

    public CrashListener getCrashListener() {
        return mCrashListener;
    }

    private CrashCollector() {
    }

    /**
     * The first null test skips the lock once the instance exists; the second, under the class
     * lock, stops two racing threads from each creating one.
     */
    public static CrashCollector getInstance() {
        if (sInstance == null) {
            synchronized (CrashCollector.class) {
                if (sInstance == null) {
                    sInstance = new CrashCollector();
                }
            }
        }
        return sInstance;
    }
    public void init(Application context, boolean isDebugMode, boolean recrashEnabled){
        init(context, isDebugMode, recrashEnabled, null);
    }

    public void init(Application context, boolean isDebugMode, boolean recrashEnabled, AdapterAndroidQ adapterAndroidQ) {
        // A later call overwrites all three values; nothing else resets them.
        mContext = context;
        mIsDebugMode = isDebugMode;
        mRecrashEnbaled = recrashEnabled;
    }

    public void start(int startType) {
    }

    public void addCachePath(List<String> pathList) {
    }

    public void addCachePath(String path) {
    }

    public HashSet getCachePath() {
        return null;
    }

    /** The cache paths as one string for the native handler; the collector keeps none. */
    public String getCacheInfoStr() {
        return "";
    }

    /** The handler that sends crash logs; null, because this collector sends none. */
    public Handler getSendHandler() {
        return null;
    }

    public void setSendLog(boolean sendLog) {
        isSendLog = sendLog;
    }

    public boolean isSendLog() {
        return isSendLog;
    }

    public boolean isEncrypt() {
        return false;
    }

    public void setEnableReportOversea(boolean enableReportOversea) {
        this.mEnableReportOversea = enableReportOversea;
    }
    public boolean getEnableReportOversea() {
        return mEnableReportOversea;
    }

    public void setInitParam(InitParam param) {

    }

    public Context getContext() {
        return mContext;
    }

    public boolean isRecrashEnbaled() {
        return mRecrashEnbaled;
    }

    public boolean isDebugMode() {
        return mIsDebugMode;
    }

}
