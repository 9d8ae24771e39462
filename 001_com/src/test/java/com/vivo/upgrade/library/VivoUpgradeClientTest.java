/*
 * Exercises the upgrade client end to end under Robolectric against a local stub server. serve
 * starts an UpgradeServer and points SdkConfig.sServerUrl at it; each test then checks for an
 * update, downloads the apk and requests an install, asserting the codes and data the listeners
 * receive. Results arrive on the main looper, so every call waits in await, which alternates
 * sleeping with idling that looper. The listeners append into instance lists, and check and
 * download clear them before each call so index 0 holds the answer to that call.
 */
package com.vivo.upgrade.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.example.stubs.UpgradeServer;
import com.vivo.upgrade.library.callback.OnCheckUpgradeListener;
import com.vivo.upgrade.library.callback.OnDownloadListener;
import com.vivo.upgrade.library.common.SdkConfig;
import com.vivo.upgrade.library.data.AppUpgradeInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class VivoUpgradeClientTest {

    private Application app;
    private UpgradeServer server;
    /**
     * Each entry is {result code, AppUpgradeInfo or null}, exactly as handed to checkListener.
     */
    private final List<Object[]> checks = new ArrayList<>();
    private final List<Object[]> downloads = new ArrayList<>();
    /**
     * Every progress value reported; the first test expects the last one to be exactly 1.
     */
    private final List<Float> progress = new ArrayList<>();

    private final OnCheckUpgradeListener checkListener = (code, info) -> checks.add(new Object[]{code, info});
    private final OnDownloadListener downloadListener = new OnDownloadListener() {
        @Override
        public void onProgress(float value) {
            progress.add(value);
        }

        @Override
        public void onApkDownload(int code, String filePath) {
            downloads.add(new Object[]{code, filePath});
        }
    };

    @Before
    public void start() {
        app = RuntimeEnvironment.getApplication();
        VivoUpgradeClient.init(app);
    }

    @After
    public void stop() {
        // Null when a test has already stopped the server itself, as noNewerVersionAndServerDown
        // does.
        if (server != null) server.stop();
    }

    /**
     * Offers versionCode with the name "1." plus that code, so serve(2) offers 2 and "1.2", and
     * makes the SDK send its requests to this stub.
     */
    private void serve(int versionCode) throws Exception {
        server = new UpgradeServer("com.vivo.unionpay", versionCode, "1." + versionCode, 1);
        SdkConfig.sServerUrl = server.url();
    }

    /**
     * Polls up to 1000 times, 10 ms apart, so about ten seconds, idling the main looper each round
     * so posted callbacks get delivered; fails with "timed out" if the condition still does not
     * hold.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    private Object[] check() throws Exception {
        checks.clear();
        VivoUpgradeClient.checkUpgrade(checkListener);
        await(() -> !checks.isEmpty());
        return checks.get(0);
    }

    private Object[] download() throws Exception {
        downloads.clear();
        VivoUpgradeClient.downloadApk(downloadListener);
        await(() -> !downloads.isEmpty());
        return downloads.get(0);
    }

    @Test
    public void aNewerVersionIsFoundDownloadedAndInstalled() throws Exception {
        serve(2);
        Object[] found = check();
        assertEquals(0, found[0]);
        AppUpgradeInfo info = (AppUpgradeInfo) found[1];
        assertEquals(2, info.getNewVerCode());
        assertEquals("1.2", info.getNewVerName());
        assertEquals(server.apkFile().length(), info.getApkSize());

        Object[] saved = download();
        assertEquals(0, saved[0]);
        assertTrue(new File((String) saved[1]).isFile());
        assertEquals(1f, progress.get(progress.size() - 1), 0f);
        assertTrue(VivoUpgradeClient.isApkExists(app, "com.vivo.unionpay"));
        // With the apk already saved, a second check against the same server is expected to give 7
        // instead of 0.
        assertEquals(7, check()[0]);

        List<Object> installs = new ArrayList<>();
        VivoUpgradeClient.installApk((pkg, result) -> installs.add(result));
        await(() -> !installs.isEmpty());
        assertEquals(true, installs.get(0));
        // The install starts an ACTION_VIEW activity with the apk MIME type and a content URI from
        // the client's provider authority, not a raw file path.
        Intent installer = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertEquals("content", installer.getData().getScheme());
        assertEquals("com.vivo.unionpay.upgrade", installer.getData().getAuthority());
        assertTrue(installer.getData().getPath().endsWith("upgrade/com.vivo.unionpay.apk"));

        installs.clear();
        // installSystemUidApk is expected to open the same URI as installApk.
        VivoUpgradeClient.installSystemUidApk((pkg, result) -> installs.add(result));
        await(() -> !installs.isEmpty());
        assertEquals(installer.getData(), shadowOf(app).getNextStartedActivity().getData());
    }

    @Test
    public void noNewerVersionAndServerDown() throws Exception {
        // Offering version 1 gives code 2 with info still filled in; with the server stopped, the
        // same code comes back with null info.
        serve(1);
        Object[] none = check();
        assertEquals(2, none[0]);
        assertNotNull(none[1]);

        server.stop();
        Object[] down = check();
        assertEquals(2, down[0]);
        assertNull(down[1]);
        server = null;
    }

    @Test
    public void aDownloadThatDoesNotMatchItsMd5IsDropped() throws Exception {
        serve(3);
        assertEquals(0, check()[0]);
        // Appending one byte after the check makes the served file differ from what the check
        // reported, and the download is expected to end with code 4.
        try (FileOutputStream out = new FileOutputStream(server.apkFile(), true)) {
            out.write(1);
        }
        assertEquals(4, download()[0]);
        // Once deleteApk has removed the file, installApk reports false.
        VivoUpgradeClient.deleteApk(app, "com.vivo.unionpay");
        assertTrue(!VivoUpgradeClient.isApkExists(app, "com.vivo.unionpay"));
        List<Object> installs = new ArrayList<>();
        VivoUpgradeClient.installApk((pkg, result) -> installs.add(result));
        await(() -> !installs.isEmpty());
        assertEquals(false, installs.get(0));
    }
}
