/*
 * Calls the SoulSdk entry points the way Unity does, on a started LaunchActivity. It checks what
 * comes back: UnityPlayer messages read through LaunchActivityTest.sent, toasts, dialogs and
 * started activities. Each call is followed by idling the main looper so work posted there has run
 * before the asserts. State the SDK keeps between calls, the paid flag and the pay-tip switch, is
 * restored so the tests stay independent.
 */
package com.ixderia.bear;

import static com.ixderia.bear.LaunchActivityTest.sent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.Settings;

import com.channellibs.ChannelSDKManager;
import com.ixderia.SoulSdk;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.List;

/** What SoulSdk does for the game, called as Unity calls it on the running game. */
@RunWith(RobolectricTestRunner.class)
public class SoulSdkTest {

    private LaunchActivity activity;

    @Before
    public void start() {
        // Startup sends its own Unity messages; clearing them after idling leaves only what each
        // test causes.
        activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        UnityPlayer.clearSentMessages();
    }

    /**
     * The paid flag lives on the ChannelSDKManager singleton, so it is reset after every test,
     * even one that fails midway.
     */
    @After
    public void unpaid() {
        ChannelSDKManager.getInstance().setPaidForTest(false);
    }

    @Test
    public void loginWithoutNetworkFails() {
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes login fail at once with the no-network message.
        shadowOf(manager).setActiveNetworkInfo(null);
        SoulSdk.login();
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("SDKHandler:无网络链接"), sent("LoginFailCallBack"));
    }

    @Test
    public void payAnswersUnpaidUnlessPaid() {
        // Unpaid with a product id: PayFailCallBack2 carries the id, and a failure toast is shown.
        SoulSdk.pay(activity, "gem_60");
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("SDKHandler:gem_60"), sent("PayFailCallBack2"));
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());

        ChannelSDKManager.getInstance().setPaidForTest(true);
        SoulSdk.pay(activity, "gem_60");
        // A null id switches to PaySuccCallBack with a fixed message instead of the id, so the two
        // paid calls land on different callbacks.
        SoulSdk.pay(activity, null);
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("SDKHandler:gem_60"), sent("PaySuccCallBack2"));
        assertEquals(List.of("SDKHandler:支付成功"), sent("PaySuccCallBack"));

        ChannelSDKManager.getInstance().setPaidForTest(false);
        // With pay tips off, the failure still reaches Unity but no toast appears; ShadowToast is
        // reset first so the count starts at zero.
        SoulSdk.setShowPayTipEnable(false);
        ShadowToast.reset();
        SoulSdk.pay(activity, null);
        ShadowLooper.idleMainLooper();
        // Restored before the asserts so a failing assert cannot leave tips disabled for later
        // tests.
        SoulSdk.setShowPayTipEnable(true);
        assertEquals(List.of("SDKHandler:支付失败"), sent("PayFailCallBack"));
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void exitAsksThenFinishes() {
        SoulSdk.exit(activity);
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定退出游戏？", shadowOf(dialog).getMessage().toString());
        assertEquals("Bear", shadowOf(dialog).getTitle().toString());
        // The positive button is the one that confirms and finishes the activity.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void adsAnswerUnityByScene() {
        // Only banner and video answer. Interstitial, an unknown scene and hiding send no
        // AdsCallback, and adType is written as "banners" or "reward", not as the scene name.
        SoulSdk.showAdsWithScene("banner");
        SoulSdk.showAdsWithScene("video");
        SoulSdk.showAdsWithScene("interstitial");
        SoulSdk.showAdsWithScene("no-such-scene");
        SoulSdk.hideWithScene("banner");
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("SDKHandler:{\"senceName\":\"banner\",\"adType\":\"banners\"}",
                "SDKHandler:{\"senceName\":\"video\",\"adType\":\"reward\"}"), sent("AdsCallback"));
    }

    @Test
    public void copyAndPasteGoThroughTheClipboard() {
        SoulSdk.copyContent("");
        ShadowLooper.idleMainLooper();
        assertEquals("复制内容不能为空", ShadowToast.getTextOfLatestToast());

        // Surrounding spaces are trimmed before copying; pasteContent then sends the clipboard
        // text back to Unity.
        SoulSdk.copyContent(" invite-42 ");
        ShadowLooper.idleMainLooper();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("invite-42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        SoulSdk.pasteContent();
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("SDKHandler:invite-42"), sent("PasteContent"));
    }

    @Test
    public void callPhoneDialsTheNumber() {
        // An empty number only shows a toast; a real one opens the dialer with a tel: URI rather
        // than placing the call.
        SoulSdk.callPhone("");
        ShadowLooper.idleMainLooper();
        assertEquals("电话号码不能为空", ShadowToast.getTextOfLatestToast());

        SoulSdk.callPhone("10086");
        ShadowLooper.idleMainLooper();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:10086"), dial.getData());
    }

    @Test
    public void openNetSettingsOffersTheSettings() {
        SoulSdk.openNetSettings(activity);
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("没有网络连接", shadowOf(dialog).getTitle().toString());
        // The negative button is the one that opens the system settings.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void aFailedDownloadIsNeitherReportedNorInstalled() throws Exception {
        // Port 0 picks a free port; every request gets a 404 with no body (length -1), so the
        // download fails.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/game.apk";
            File apk = new File(activity.getCacheDir(), "game.apk");
            SoulSdk.SGDownloadApk download = new SoulSdk.SGDownloadApk(activity, url, apk.getPath());
            download.execute();
            // Up to 500 rounds of 10 ms, idling the main looper so the task's completion can run
            // before its status is checked.
            for (int i = 0; i < 500 && download.getStatus() != AsyncTask.Status.FINISHED; i++) {
                Thread.sleep(10);
                ShadowLooper.idleMainLooper();
            }
            assertEquals(AsyncTask.Status.FINISHED, download.getStatus());
            // A failure sends no success message, starts no installer and shows a failure toast.
            assertEquals(List.of(), sent("downloadSucCallback"));
            assertNull(shadowOf(activity).getNextStartedActivity());
            assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
        } finally {
            // Stopped in finally so the port is freed even when an assert fails.
            server.stop(0);
        }
    }

    @Test
    public void refreshPhotoAsksTheMediaScanner() {
        // Only the last broadcast is checked, so the empty path is required only not to throw.
        SoulSdk.sendRefreshPhotoBroadcast(activity, "");
        SoulSdk.sendRefreshPhotoBroadcast(activity, "/sdcard/DCIM/shot.png");
        List<Intent> sent = shadowOf(activity.getApplication()).getBroadcastIntents();
        Intent scan = sent.get(sent.size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        // The plain path is sent as a file: URI.
        assertEquals("file:///sdcard/DCIM/shot.png", scan.getData().toString());
    }
}
