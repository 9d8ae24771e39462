/*
 * Launches the payment app's entry activity from a jump URI and follows each activity it starts
 * inside its own package, one after another. Before launch it writes the local servers' URLs into
 * the app's preference files and into SdkConfig.sServerUrl, so network calls stay on this machine.
 * After each launch, settle() lets main-looper work and server replies run. The last activity is
 * rendered by Screen.show, then the broadcasts sent and the event ids the data server got on its
 * immediate path are printed.
 */
package com.vivo.unionpay;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.example.start.Screen;
import com.example.stubs.DataServer;
import com.example.stubs.NttGateway;
import com.example.stubs.PayServer;
import com.example.stubs.UpgradeServer;
import com.vivo.analytics.core.common.ConfigUrlProvider;
import com.vivo.unionpay.core.ConfigManager;
import com.vivo.unionpay.ui.activity.UnionActivity;
import com.vivo.upgrade.library.common.SdkConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

/**
 * Starts the payment app under Robolectric the way a calling app opens it: UnionActivity with the
 * jump URI given as -Djump=... (a checkout by default). The pay server, NTT gateway, upgrade
 * server and analytics data server stand-ins run on 127.0.0.1 and the app's settings point at them. Each screen the app opens is
 * started in turn, on a common phone's screen size; the last one's texts are printed and its
 * screenshot is written to target/union-start.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UnionStart {

    /**
     * Default jump when no -Djump property is set: a checkout for a caller package, with an app
     * id, an order id and a product priced 100.
     */
    private static final String CHECKOUT = "checkout://pay.example/openjump?j_type=2&clientPkg=com.example.game"
            + "&appId=app-7&sign=signature&signType=MD5&partnerOrderId=order-1&productName=Gems&productPrice=100";

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the URLs are in place before UnionActivity is built.
        app.getSharedPreferences(ConfigManager.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString("unionpay_key", PayServer.shared().url())
                .putString("ntt_pages_url", new NttGateway(PayServer.NTT_HASH_KEY).pagesUrl()).commit();
        SdkConfig.sServerUrl = new UpgradeServer(app.getPackageName(), 2, "1.1", 1).url();
        DataServer data = new DataServer(app);
        app.getSharedPreferences(ConfigUrlProvider.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString(ConfigUrlProvider.KEY_SERVER_URL, data.url()).commit();

        String jump = System.getProperty("jump", CHECKOUT);
        System.out.println("== jump: " + jump);
        Activity activity = Robolectric.buildActivity(UnionActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(jump))).setup().get();
        settle();
        Intent next;
        // Stops when nothing was started, the intent names no component, or the component is in
        // another package; in the last two cases next stays non-null and is printed below as a
        // request to another app.
        while ((next = shadowOf(activity).getNextStartedActivity()) != null && next.getComponent() != null
                && next.getComponent().getPackageName().equals(app.getPackageName())) {
            System.out.println("== opens " + next.getComponent().getClassName());
            // Each following screen is built with the intent the previous one sent, so its extras
            // carry over; asSubclass throws if the class is not an Activity.
            activity = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            settle();
        }
        if (next != null) {
            System.out.println("== asks another app: " + next);
        }
        Screen.show(activity, new File("target/union-start.png"));
        // Every broadcast the application sent during the run is printed, whatever its action;
        // type shows 0 when the extra is missing.
        for (Intent report : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            System.out.println("== report to " + report.getPackage() + ": type "
                    + report.getIntExtra(ActionDispatcher.EXTRA_TYPE, 0) + " " + report.getStringExtra(ActionDispatcher.EXTRA_DATA));
        }
        System.out.println("== statistics events sent at once to the data server: " + data.eventIds("/single/immediate"));
    }

    /** Lets the main looper and the servers' answers run for a while. */
    private static void settle() throws InterruptedException {
        // 40 rounds of idling with a 50 ms sleep give background threads about two seconds to post
        // results to the main looper.
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
    }
}
