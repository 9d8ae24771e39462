/*
 * Drives an app's upgrade in three stages. checkUpgrade queues a CheckRequest on a single worker
 * thread. downloadApk runs a DownloadTask on a separate single download thread. install checks the
 * saved apk against the stored MD5 and then queues an InstallTask on the worker. Download and
 * install both need an UpgradeResponse in upgradeResponses, keyed by package name. Each running
 * download's Future is kept per package, so a repeat check or download answers 6 while it runs.
 * Every result reaches listeners through the static notify helpers, which post to the main looper.
 * init must come first: it sets the context used by the overloads without a package name, and it
 * sets SdkConfig's download path.
 */
package com.vivo.upgrade.library;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.vivo.ic.crashcollector.utils.AdapterAndroidQ;
import com.vivo.upgrade.library.callback.OnCheckUpgradeListener;
import com.vivo.upgrade.library.callback.OnDownloadListener;
import com.vivo.upgrade.library.callback.OnInstallListener;
import com.vivo.upgrade.library.check.CheckRequest;
import com.vivo.upgrade.library.common.SdkConfig;
import com.vivo.upgrade.library.common.UpgradeState;
import com.vivo.upgrade.library.common.log.DebugConfig;
import com.vivo.upgrade.library.data.AppUpgradeInfo;
import com.vivo.upgrade.library.data.UpgradeResponse;
import com.vivo.upgrade.library.util.ApkPathResolver;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * The upgrade client: runs checks, downloads and installs off the main thread and tells the
 * listeners on the main thread. One instance, reached as ClientInstance.sInstance,
 * InstanceHolder.INSTANCE or getInstance().
 */
public class ClientHolder {

    /**
     * The nested class creates the one instance when it is first loaded. That instance builds two
     * executors and a Handler bound to the main looper, so it may be created on any thread.
     */
    public static final class ClientInstance {
        public static final ClientHolder sInstance = new ClientHolder();
    }

    /**
     * Refers to the same object as ClientInstance.sInstance; no second client is created.
     */
    static final class InstanceHolder {
        static final ClientHolder INSTANCE = ClientInstance.sInstance;
    }

    /** Told of installs by the app that set it; the library only keeps it. */
    public interface InstallCallback {
    }

    /**
     * Null until init. Until then the overloads that use the app's own package name throw.
     */
    Context context;
    public AdapterAndroidQ adapter;
    /**
     * Concurrent maps, so callers and task threads can read and write them without extra locking.
     */
    final Map<String, UpgradeResponse> upgradeResponses = new ConcurrentHashMap<>();
    final Map<String, UpgradeState> states = new ConcurrentHashMap<>();
    /**
     * Held weakly so the singleton does not keep a listener, such as an Activity, alive. Every
     * downloadApk call replaces it, even one answered with 4 or 6.
     */
    volatile Reference<OnDownloadListener> listenerRef = new WeakReference<>(null);
    /**
     * Entries leave through cancelDownload, through updateState when an outcome is set, and
     * through the sweep in notifyDownloadResult.
     */
    private final Map<String, Future<?>> downloads = new ConcurrentHashMap<>();
    /**
     * Checks and installs run one at a time, in the order they were queued.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    /**
     * Downloads have their own thread, so a long download never delays a check. Downloads of two
     * packages run one after the other.
     */
    private final ExecutorService downloader = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private InstallCallback installCallback;

    public static ClientHolder getInstance() {
        return ClientInstance.sInstance;
    }

    public void init(Context context, AdapterAndroidQ adapter) {
        // Keeps the application context, so the singleton never holds a shorter-lived context.
        this.context = context.getApplicationContext();
        this.adapter = adapter;
        SdkConfig.init(this.context);
    }

    public Context getContext() {
        return context;
    }

    public AdapterAndroidQ getAdapter() {
        return adapter;
    }

    public void setOnInstallCallback(InstallCallback callback) {
        installCallback = callback;
    }

    InstallCallback getCallback() {
        return installCallback;
    }

    public void checkUpgrade(OnCheckUpgradeListener listener) {
        checkUpgrade(context.getPackageName(), listener);
    }

    /** While a download of the package runs, the answer is 6 with what the last check found. */
    public void checkUpgrade(String pkgName, OnCheckUpgradeListener listener) {
        // No new request goes out during a download. The info comes from the stored answer and is
        // null if there is none.
        if (isDownloading(pkgName)) {
            notifyCheckResult(this, listener, 6, toAppUpgradeInfo(upgradeResponses.get(pkgName)));
            return;
        }
        worker.execute(new CheckUpgradeTask(this,
                new CheckRequest(context, pkgName, new CheckUpgradeCallback(this, pkgName, listener))));
    }

    public void downloadApk(OnDownloadListener listener) {
        downloadApk(context.getPackageName(), listener);
    }

    /** Needs a check that found a new version first (otherwise 4); 6 while one already runs. */
    public void downloadApk(String pkgName, OnDownloadListener listener) {
        // Set before the checks below, so even a rejected call replaces the listener.
        listenerRef = new WeakReference<>(listener);
        UpgradeResponse rsp = upgradeResponses.get(pkgName);
        // No stored answer means no check has found a version yet, so the answer is 4.
        if (rsp == null) {
            notifyDownloadResult(this, listener, 4, null);
        } else if (isDownloading(pkgName)) {
            notifyDownloadResult(this, listener, 6, null);
        } else {
            // The Future is stored so that isDownloading and cancelDownload can find this
            // download.
            downloads.put(pkgName, downloader.submit(
                    new DownloadTask(this, rsp, pkgName, new DownloadCallback(this, pkgName, rsp), listener)));
        }
    }

    public boolean cancelDownload() {
        return cancelDownload(context.getPackageName());
    }

    public boolean cancelDownload(String pkgName) {
        // Removed first, so the package stops counting as downloading even when cancel fails. The
        // result is false when no download is recorded or it has already finished. cancel(true)
        // interrupts the download thread if the task has started.
        Future<?> download = downloads.remove(pkgName);
        return download != null && download.cancel(true);
    }

    private boolean isDownloading(String pkgName) {
        Future<?> download = downloads.get(pkgName);
        // A finished Future still in the map counts as not running.
        return download != null && !download.isDone();
    }

    public void installApk(OnInstallListener listener) {
        installApk(context.getPackageName(), listener);
    }

    public void installApk(String pkgName, OnInstallListener listener) {
        // installCode 0. installSilent passes 1 and installSystemUidApk passes 2.
        install(pkgName, 0, listener);
    }

    public void installSilent(OnInstallListener listener) {
        installSilent(context.getPackageName(), listener);
    }

    public void installSilent(String pkgName, OnInstallListener listener) {
        install(pkgName, 1, listener);
    }

    public void installSystemUidApk(OnInstallListener listener) {
        // Only ever for the app's own package.
        install(context.getPackageName(), 2, listener);
    }

    /** Installs the downloaded apk of the last check; answers false when there is none. */
    private void install(String pkgName, int installCode, OnInstallListener listener) {
        UpgradeResponse rsp = upgradeResponses.get(pkgName);
        String apkPath = ApkPathResolver.getApkPath(context, pkgName);
        // Without a stored answer, or when the file at the resolved path fails the MD5 check,
        // false is posted and nothing is queued.
        if (rsp == null || !ApkPathResolver.verifyApkFile(apkPath, rsp.md5)) {
            notifyInstallResult(this, listener, pkgName, false);
            return;
        }
        worker.execute(new InstallTask(this, pkgName, installCode, listener, apkPath, rsp));
    }

    static AppUpgradeInfo toAppUpgradeInfo(UpgradeResponse rsp) {
        // A null answer gives null info. Otherwise six fields are copied, leaving md5, the
        // download address and the ids behind.
        return rsp == null ? null : new AppUpgradeInfo(rsp.level, rsp.apkSize, rsp.newVerCode,
                rsp.packageName, rsp.newVerName, rsp.updateContent);
    }

    static void updateState(ClientHolder holder, String pkgName, UpgradeState state) {
        holder.states.put(pkgName, state);
        // With its outcome set the download has ended, even before its task returns, so a check
        // made as soon as the listener hears of it no longer answers 6.
        if (state == UpgradeState.DOWNLOAD_SUCCESS || state == UpgradeState.DOWNLOAD_FAILED) {
            // Any other state is only recorded.
            holder.downloads.remove(pkgName);
        }
    }

    /** Called once the saved apk matches the server's MD5: it is downloaded (1). */
    static int getDownloadedApkState(ClientHolder holder, String pkgName) {
        // Always returns 1, whatever holder and package are passed.
        return 1;
    }

    static void notifyCheckResult(ClientHolder holder, OnCheckUpgradeListener listener, int code, AppUpgradeInfo info) {
        // A null listener means nothing is posted. Posting moves delivery to the main thread, even
        // when the caller is already on it.
        if (listener != null) holder.mainHandler.post(new CheckResultNotifier(holder, listener, code, info));
    }

    static void notifyDownloadResult(ClientHolder holder, OnDownloadListener listener, int code, String path) {
        // Finished Futures are swept on every result, even when the listener is null.
        holder.downloads.values().removeIf(Future::isDone);
        if (listener != null) holder.mainHandler.post(new DownloadResultNotifier(holder, listener, code, path));
    }

    static void notifyDownloadProgress(ClientHolder holder, final OnDownloadListener listener, final float progress) {
        if (listener != null) holder.mainHandler.post(() -> listener.onProgress(progress));
    }

    static void notifyInstallResult(ClientHolder holder, final OnInstallListener listener, final String pkgName,
                                    final boolean result) {
        if (listener != null) holder.mainHandler.post(() -> listener.onInstall(pkgName, result));
    }

    /** Keeps the version installed before an upgrade's install. */
    static void recordVersionBeforeInstall(ClientHolder holder, String pkgName, int versionCode) {
        // For package com.example.game, the key is "version_before_install_com.example.game".
        // apply writes asynchronously.
        holder.context.getSharedPreferences("vivo_upgrade_prefs", Context.MODE_PRIVATE).edit()
                .putInt("version_before_install_" + pkgName, versionCode).apply();
    }

    /** Upgrade events (10 checked, 13 downloaded, 116 install started) go to the debug log. */
    static void report(Context context, String pkgName, String id, int event, String fileName) {
        // Written through DebugConfig.log, so nothing is recorded while debug mode is off.
        DebugConfig.log("VivoUpgradeReport", "event ", event, " ", pkgName, " id=", id, " file=", fileName);
    }

    static void reportInstallEvent(Context context, String pkgName, String id, int event, String fileName,
                                   boolean silent, int mode) {
        // Only the first five arguments reach the log line; silent and mode are not passed on.
        report(context, pkgName, id, event, fileName);
    }

    public static void reportEvent(Context context, String pkgName, String version, int event, int level,
                                   boolean silent, int mode) {
        // Logs version and level. silent and mode do not appear in the line.
        DebugConfig.log("VivoUpgradeReport", "event ", event, " ", pkgName, " version=", version, " level=", level);
    }
}
