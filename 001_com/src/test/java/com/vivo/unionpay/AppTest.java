/*
 * Shared setup for the payment app's Robolectric tests. Before each test every device account is
 * removed and the "unionpay_key" preference is set to the shared PayServer's URL, so the app talks
 * to that server. Subclasses open UnionActivity with jump, create orders with comboPay and sign in
 * or out through AccountManager. They read results back through reports and nextStarted, and await
 * drives the main looper while background threads and the server answer.
 */
package com.vivo.unionpay;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.evmerel.account.base.AccountManagerProxy;
import com.evmerel.account.base.utils.AccountBaseLib;
import com.example.stubs.PayServer;
import com.vivo.unionpay.core.ConfigManager;
import com.vivo.unionpay.ui.activity.UnionActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Base of the payment app's tests: the app with its settings pointed at the pay server stand-in. */
public abstract class AppTest {

    /**
     * Package used as the caller; reports keeps only broadcasts addressed to it.
     */
    protected static final String CALLER = "com.example.game";
    protected Context app;
    protected PayServer payServer;

    @Before
    public void pointAtStandIns() throws Exception {
        app = RuntimeEnvironment.getApplication();
        payServer = PayServer.shared();
        signOut();
        app.getSharedPreferences(ConfigManager.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString("unionpay_key", payServer.url()).commit();
    }

    /**
     * A trade for 100 of "Gems", then its combined payment through one channel with no price point
     * chosen, made on the pay server as the checkout makes them: the payment's data.
     */
    protected JSONObject comboPay(String channel, String method) throws Exception {
        // The trade is created first, and its tradeOrderNum ties the combined payment to it;
        // paymentItems is sent as a JSON string, not an array.
        JSONObject trade = post("/api/trade/create/v2", new JSONObject().put("productName", "Gems").put("productPrice", "100"));
        return post("/api/trade/combopay", new JSONObject().put("appId", "app-7")
                .put("tradeOrderNum", trade.getString("tradeOrderNum")).put("tradeOrderAmount", "100")
                .put("payOrderAmount", "").put("paymentItems", new JSONArray().put(new JSONObject()
                        .put("payMethod", method).put("payChannel", channel).put("payAmount", "100")).toString()));
    }

    /**
     * Sends one form field, bizContent, holding the URL-encoded JSON; setDoOutput makes it a POST.
     * getInputStream throws on an error status, which fails the test, and otherwise the answer's
     * "data" object is returned.
     */
    private JSONObject post(String path, JSONObject biz) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(payServer.url() + path).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(("bizContent=" + URLEncoder.encode(biz.toString(), "UTF-8")).getBytes(StandardCharsets.UTF_8));
        }
        return new JSONObject(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("data");
    }

    /** Signs an account in on the device, with the given account token. */
    protected static Account signIn(String vivoToken) {
        Bundle data = new Bundle();
        data.putString(AccountManagerProxy.KEY_OPENID, "openid-1");
        data.putString(AccountManagerProxy.KEY_SK, "sk-1");
        data.putString(AccountManagerProxy.KEY_VIVO_TOKEN, vivoToken);
        Account alice = new Account("alice", AccountManagerProxy.ACCOUNT_TYPE);
        AccountManager.get(AccountBaseLib.getContext()).addAccountExplicitly(alice, null, data);
        // Idling lets account-change callbacks posted to the main looper run before the caller
        // checks.
        ShadowLooper.idleMainLooper();
        return alice;
    }

    protected static void signOut() {
        AccountManager device = AccountManager.get(AccountBaseLib.getContext());
        // Every account, of any type, is removed so each test starts signed out.
        for (Account account : device.getAccounts()) device.removeAccountExplicitly(account);
        ShadowLooper.idleMainLooper();
    }

    /** UnionActivity opened with checkout://pay.example/openjump?query, as a calling app opens it. */
    protected ActivityController<UnionActivity> jump(String query) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("checkout://pay.example/openjump?" + query));
        return Robolectric.buildActivity(UnionActivity.class, intent).setup();
    }

    /** Runs the main looper until done holds, letting the servers answer meanwhile. */
    protected static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        // One last idle after success or timeout runs main-thread work posted during the final
        // sleep.
        ShadowLooper.idleMainLooper();
        if (!done.getAsBoolean()) throw new AssertionError("timed out");
    }

    /** The reports sent to the calling app so far, each as {type, its parameters}. */
    protected List<Object[]> reports() throws Exception {
        List<Object[]> reports = new ArrayList<>();
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            // Only report broadcasts for CALLER count; a missing type reads as 0, and the data
            // extra must hold JSON or JSONObject throws.
            if (ActionDispatcher.ACTION_REPORT.equals(intent.getAction()) && CALLER.equals(intent.getPackage())) {
                reports.add(new Object[]{intent.getIntExtra(ActionDispatcher.EXTRA_TYPE, 0),
                        new JSONObject(intent.getStringExtra(ActionDispatcher.EXTRA_DATA))});
            }
        }
        return reports;
    }

    protected static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}
