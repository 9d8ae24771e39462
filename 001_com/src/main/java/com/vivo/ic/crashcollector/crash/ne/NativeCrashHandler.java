/*
 * Bridges native crash capture to Java. Registration first creates the "debug" and "ne"
 * directories under the app's storage root. It then passes both paths and the collector's cached
 * info string to native code. updateLaunchInfo re-sends that cached string, and unregister clears
 * the stored context before calling native. Every native call is wrapped in catch Throwable, so a
 * missing library or link error is logged and never propagates.
 */
package com.vivo.ic.crashcollector.crash.ne;

import android.content.Context;

import com.vivo.ic.crashcollector.CrashCollector;
import com.vivo.ic.crashcollector.util.CrashLog;
import com.vivo.ic.crashcollector.util.StorageUtil;

import java.io.File;

public class NativeCrashHandler {
	private static final String TAG = "NativeCrashHandler";
	Context ctx;
	public void registerForNativeCrash(Context context){
		ctx = context;
		try {
			// Paths are built as root + app dir + "/debug/" and "/ne/", and the directories are
			// created before the native call so native code gets paths that already exist.
			String debugPath = StorageUtil.getRootDir()+StorageUtil.getAppDir(context)+"/debug/";
			File debugDir = new File(debugPath);
			if (!debugDir.exists()) {
				debugDir.mkdirs();
			}

			String nePath = StorageUtil.getRootDir()+StorageUtil.getAppDir(context)+"/ne/";
			File neDir = new File(nePath);
			if (!neDir.exists()) {
				neDir.mkdirs();
			}

			long result = nRegisterForNativeCrash(CrashCollector.getInstance().getCacheInfoStr(), nePath,debugPath);
			// A zero result means the native side was not initialised through its JNI load hook,
			// as the warning says; no retry is attempted.
			if (result == 0) {
				CrashLog.warn(TAG, "Could not" + " register for nativecrash crash as nativeCrashHandler_onLoad was not called in JNI context");
				return;
			}
		} catch (Throwable t) {
			CrashLog.error(TAG,"registerForNativeCrash failed",t);
		}
	}

	public void unregisterForNativeCrash() {
		ctx = null;
		try {
			nUnregisterForNativeCrash();
		} catch (Throwable t) {
			CrashLog.error(TAG,"unregisterForNativeCrash failed",t);
		}
	}

	public void updateLaunchInfo() {
		try {
			nUpdateLaunchInfo(CrashCollector.getInstance().getCacheInfoStr());
		} catch (Throwable t) {
			CrashLog.error(TAG,"updateLaunchInfo failed",t);
		}
	}

	private native long nRegisterForNativeCrash(String cacheInfo, String nePath, String debugPath);
	private native void nUnregisterForNativeCrash();
	private native void nUpdateLaunchInfo(String cacheInfo);
}
