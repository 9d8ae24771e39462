/*
 * A singleton that drives the app's self-upgrade through VivoUpgradeClient. startUpgrade registers
 * a result listener, records the activity and runs a check. The check listener saves an
 * UpgradeInfo under "AppUpgradeInfo", then either opens page 5 through PageRouter or reports the
 * current version code to the result listeners and finishes the activity. checkOnResume reads that
 * saved snapshot back and may start a silent download. Download and install events fan out to the
 * DownloadCallback and UpgradeResultListener lists, and each list is cleared after a final event.
 * Every listener reads the shared activity field, so it must be set before a callback arrives.
 */
package com.vivo.unionpay.upgrade;

import android.app.Activity;
import android.content.Context;

import com.vivo.upgrade.library.R;
import com.vivo.unionpay.core.model.PageRouter;
import com.vivo.unionpay.helper.DeviceUtil;
import com.vivo.unionpay.helper.Logger;
import com.vivo.unionpay.helper.SharedPrefs;
import com.vivo.upgrade.library.VivoUpgradeClient;
import com.vivo.upgrade.library.callback.OnCheckUpgradeListener;
import com.vivo.upgrade.library.callback.OnDownloadListener;
import com.vivo.upgrade.library.callback.OnInstallListener;
import com.vivo.upgrade.library.data.AppUpgradeInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Title: UpgradeManager<br>
 */
public class UpgradeManager {
    private static final String TAG = "UpgradeManager";
    /**
     * Created lazily on first getInstance; the synchronized getter keeps a single instance across
     * threads.
     */
    private static UpgradeManager instance;

    public static synchronized UpgradeManager getInstance() {
        if (instance == null) {
            instance = new UpgradeManager();
        }
        return instance;
    }

    /**
     * Filled by addDownloadCallback and emptied after each final download code. A callback
     * therefore sees at most one outcome per registration.
     */
    private List<DownloadCallback> downloadCallbacks = new ArrayList<>();
    /**
     * Overwritten by both startUpgrade and checkOnResume. The listeners use it for prefs, strings,
     * the version code and finish(), so a null value here makes them throw.
     */
    public Activity activity;
    private boolean upgradeStarted = false;
    /**
     * Drained by dispatchUpgradeCallback; duplicates are not filtered, so a listener added twice
     * is called twice.
     */
    private List<UpgradeResultListener> upgradeResultListeners = new ArrayList<>();
    /**
     * Passed to PageRouter as the page source and written to the code 6 log line.
     */
    private String source;

    public void init(Context context, boolean debug) {
        VivoUpgradeClient.init(context);
        VivoUpgradeClient.setDebugMode(debug);
    }

    public void startUpgrade(Activity activity, UpgradeResultListener listener, String source) {
        if (listener != null) {
            upgradeResultListeners.add(listener);
        }
        this.activity = activity;
        upgradeStarted = false;
        checkUpgrade(activity);
        this.source = source;
    }

    public void checkOnResume(Activity activity) {
        this.activity = activity;
        // Reads back the snapshot that checkUpgradeListener saved. The cast assumes the stored
        // string was written from an UpgradeInfo.
        UpgradeInfo info = (UpgradeInfo) DeviceUtil.stringToObject(SharedPrefs.getInstance(this.activity).getString("AppUpgradeInfo", null));
        // Only result codes 0, 6, 7 and 8 resume the download in the background. No snapshot, or
        // any other code, leaves things untouched.
        if (info != null && (info.getCode() == 0 || info.getCode() == 6 || info.getCode() == 7 || info.getCode() == 8)) {
            downloadApkSilently();
        }
    }

    private void checkUpgrade(final Activity activity) {
        // The check is for this app's own package, taken from the activity.
        VivoUpgradeClient.checkUpgrade(activity.getPackageName(), checkUpgradeListener);
    }

    /**
     * Only logs. The download error code 4 uses it to refresh the check state without any UI.
     */
    private OnCheckUpgradeListener silentCheckListener = new OnCheckUpgradeListener() {
        @Override
        public void onCheckUpgrade(int code, AppUpgradeInfo info) {
            Logger.debug(TAG, "mSlientCheckUpgradeListener, code = " + code + "info = " + info);
        }
    };

    private OnCheckUpgradeListener checkUpgradeListener = new OnCheckUpgradeListener() {
        @Override
        public void onCheckUpgrade(int code, AppUpgradeInfo info) {
            Logger.debug(TAG, "onCheckUpgrade, code = " + code + "info.level=" + (info != null ? info.getLevel() : ""));
            // The snapshot is saved before any branch runs, so checkOnResume and installListener
            // can read it even after the activity finishes.
            if (info != null) {
                UpgradeInfo upgradeInfo = new UpgradeInfo(info, code);
                SharedPrefs.getInstance(activity).saveSync("AppUpgradeInfo", DeviceUtil.objectToString(upgradeInfo));
            }
            // Level 3 skips this gate. For any other level, when no check is due, listeners get
            // the current version with install=false, and the activity is not finished.
            if (info != null && info.getLevel() != 3 && !SharedPrefs.getInstance(activity).isUpgradeCheckDue()) {
                dispatchUpgradeCallback(DeviceUtil.getAppVersionCode(activity, activity.getPackageName()), false);
                return;
            }
            if (info == null) {
                dispatchUpgradeCallback(DeviceUtil.getAppVersionCode(activity, activity.getPackageName()), false);
                activity.finish();
                return;
            }
            // From here info is non-null and either is level 3 or has a check due.
            boolean checkDue = SharedPrefs.getInstance(activity).isUpgradeCheckDue();
            // For example, code 7 with level 3 and no check due only logs. Nothing is dispatched
            // and nothing is finished, so the result listeners stay registered.
            switch (code) {
                case 0:
                case 7:
                    if (checkDue) {
                        openUpgradePage();
                    }
                    Logger.debug(TAG, "New version detected to be updated, code = " + code);
                    break;
                // Code 6 opens the page only for level 3 with a check due; otherwise it reports
                // and finishes.
                case 6:
                    Logger.debug(TAG, "OnCheckUpgradeListener CODE_DOWNLOADING  " + source);
                    if (info.getLevel() == 3 && checkDue) {
                        openUpgradePage();
                    } else {
                        dispatchUpgradeCallback(DeviceUtil.getAppVersionCode(activity, activity.getPackageName()), false);
                        activity.finish();
                    }
                    break;
                // Any code not listed reports the current version and closes the activity.
                default:
                    dispatchUpgradeCallback(DeviceUtil.getAppVersionCode(activity, activity.getPackageName()), false);
                    activity.finish();
                    break;
            }
        }
    };


    public void downloadApk() {
        VivoUpgradeClient.downloadApk(downloadListener);
    }

    /**
     * Its events go to silentDownloadListener, which only logs, so registered DownloadCallbacks
     * hear nothing.
     */
    public void downloadApkSilently() {
        VivoUpgradeClient.downloadApk(silentDownloadListener);
    }

    /**
     * The outcome arrives in installListener, which may dispatch to the result listeners.
     */
    public void installApk() {
        VivoUpgradeClient.installApk(installListener);
    }

    /**
     * A null callback is ignored. A callback stays registered until a final download code clears
     * the list.
     */
    public void addDownloadCallback(DownloadCallback callback) {
        if (callback != null) {
            downloadCallbacks.add(callback);
        }
    }

    private void openUpgradePage() {
        PageRouter.openPage(activity, 5, source, null);
    }

    private OnDownloadListener silentDownloadListener = new OnDownloadListener() {
        @Override
        public void onProgress(float progress) {

        }

        @Override
        public void onApkDownload(int code, String filePath) {
            Logger.info(TAG, "mSlientDownloadListener code: " + code + ", filePath: " + filePath);
        }
    };

    private OnDownloadListener downloadListener = new OnDownloadListener() {
        @Override
        public void onProgress(float progress) {
            // Progress goes to every callback, and the list is kept for later events.
            for (DownloadCallback callback : downloadCallbacks) {
                callback.onProgress(progress);
            }
        }

        @Override
        public void onApkDownload(int code, String filePath) {
            Logger.info(TAG, "onApkDownload code: " + code + ", filePath: " + filePath);
            // Every handled code except 6 notifies the callbacks and then clears the list. For
            // example, code 2 sends the network-failed string to each callback and empties the
            // list, so a retry must register again.
            switch (code) {
                case 0:
                    // The path is saved before notifying, so a callback can already read
                    // "apkDownloadPath".
                    SharedPrefs.getInstance(activity).saveSync("apkDownloadPath", filePath);
                    for (DownloadCallback callback : downloadCallbacks) {
                        callback.onDownloaded(code, filePath);
                    }
                    downloadCallbacks.clear();
                    break;
                case 9:
                    for (DownloadCallback callback : downloadCallbacks) {
                        callback.onInstalled();
                    }
                    downloadCallbacks.clear();
                    break;
                case 2:
                    for (DownloadCallback callback : downloadCallbacks) {
                        callback.onError(activity.getString(R.string.vivo_upgrade_network_failed));
                    }
                    downloadCallbacks.clear();
                    break;
                case 7:
                    for (DownloadCallback callback : downloadCallbacks) {
                        callback.onError(activity.getString(R.string.vivo_upgrade_disk_not_enough));
                    }
                    downloadCallbacks.clear();
                    break;
                case 4:
                    // Besides the error, this code re-runs the check with the logging-only
                    // silentCheckListener.
                    VivoUpgradeClient.checkUpgrade(activity.getPackageName(), silentCheckListener);
                    for (DownloadCallback callback : downloadCallbacks) {
                        callback.onError(activity.getString(R.string.vivo_upgrade_download_error));
                    }
                    downloadCallbacks.clear();
                    break;
                case 6:
                    // Code 6 only logs and leaves the callbacks registered for the events that
                    // follow.
                    Logger.info(TAG, "onApkDownload code: " + code);
                    break;
                default:
                    for (DownloadCallback callback : downloadCallbacks) {
                        callback.onError(activity.getString(R.string.vivo_upgrade_download_error));
                    }
                    downloadCallbacks.clear();
                    break;
            }
        }
    };


    private OnInstallListener installListener = new OnInstallListener() {
        @Override
        public void onInstall(String packageName, boolean result) {
            Logger.info(TAG, "mInstallListener packageName: " + packageName + ", filePath: "
                    + (result ? "success." : "failed."));
            int curVersion = DeviceUtil.getAppVersionCode(activity, activity.getPackageName());

            // Dispatch depends only on the stored level. For level 3 the listeners get
            // install=true; other levels leave them registered.
            UpgradeInfo info = (UpgradeInfo) DeviceUtil.stringToObject(SharedPrefs.getInstance(activity).getString("AppUpgradeInfo", null));
            if (info != null && info.getLevel() == 3) {
                getInstance().dispatchUpgradeCallback(curVersion, true);
            }
        }
    };

    private OnInstallListener silentInstallListener = new OnInstallListener() {
        @Override
        public void onInstall(String packageName, boolean result) {
            Logger.debug(TAG, "mSilentInstallListener packageName: " + packageName + ", filePath: "
                    + (result ? "success." : "failed."));
        }
    };

    /**
     * Calls each listener once, then clears the list, so a second dispatch without new
     * registrations does nothing. A listener must not call startUpgrade from onResult, because
     * adding to the list during this loop throws ConcurrentModificationException.
     */
    public void dispatchUpgradeCallback(int curVersion, boolean install) {
        Logger.debug(TAG, "dispatchUpgradeCallback  = " + upgradeResultListeners.size());
        for (UpgradeResultListener listener : upgradeResultListeners) {
            listener.onResult(curVersion, install);
        }
        upgradeResultListeners.clear();
    }


    /**
     * Receives events from downloadListener only, never from the silent download.
     */
    interface DownloadCallback {
        void onInstalled();

        void onProgress(float progress);

        void onDownloaded(int code, String filePath);

        void onError(String msg);
    }

    public interface UpgradeResultListener {
        /**
         * curVersion is the version code the app reports at dispatch time. install is true only on
         * the installListener path for level 3.
         */
        void onResult(int curVersion, boolean install);
    }
}
