/*
 * Tests ApkAccountManager, a singleton initialised with the application, against accounts added
 * and removed directly on the device's AccountManager. Every callback is recorded as a string in
 * results, so assertions check both the order and the content of calls. Before each test all
 * device accounts are removed and the main looper idled, so each case starts signed out.
 */
package com.vivo.unionpay.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.evmerel.account.base.AccountManagerProxy;
import com.evmerel.account.base.utils.AccountBaseLib;
import com.vivo.unionpay.account.login.callback.LoginCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ApkAccountManagerTest {

    private final Account alice = new Account("alice", AccountManagerProxy.ACCOUNT_TYPE);
    private ApkAccountManager manager;
    private AccountManager device;
    private final List<String> results = new ArrayList<>();

    /**
     * Each callback appends "kind:values" to results, with the openid and token for success and
     * the reason number for failure.
     */
    private final LoginCallback callback = new LoginCallback() {
        @Override
        public void onLoginSuccess(String openid, String token) {
            results.add("success:" + openid + ":" + token);
        }

        @Override
        public void onLoginFailure(int reason) {
            results.add("failure:" + reason);
        }

        @Override
        public void onTokenInvalid(boolean needTip) {
            results.add("tokenInvalid:" + needTip);
        }

        @Override
        public void onJumpAccount() {
            results.add("jumpAccount");
        }
    };

    @Before
    public void start() {
        manager = ApkAccountManager.getInstance();
        manager.init(RuntimeEnvironment.getApplication());
        device = AccountManager.get(AccountBaseLib.getContext());
        for (Account account : device.getAccounts()) device.removeAccountExplicitly(account);
        ShadowLooper.idleMainLooper();
    }

    /**
     * Only the account token varies; idling lets the manager's account listener run before
     * asserting.
     */
    private void signIn(String vivoToken) {
        Bundle data = new Bundle();
        data.putString(AccountManagerProxy.KEY_OPENID, "openid-1");
        data.putString(AccountManagerProxy.KEY_SK, "sk-1");
        data.putString(AccountManagerProxy.KEY_VIVO_TOKEN, vivoToken);
        device.addAccountExplicitly(alice, null, data);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void signInAndSignOutOnTheDeviceAreFollowed() {
        assertFalse(manager.isLoggedIn());
        signIn("vt-1");
        assertTrue(manager.isLoggedIn());
        assertEquals("openid-1", manager.getAccountInfo().getOpenid());
        // getToken gives the stored sk, while getVivoToken gives the account token.
        assertEquals("sk-1", manager.getAccountInfo().getToken());
        assertEquals("vt-1", manager.getAccountInfo().getVivoToken());
        assertEquals("alice", manager.getAccountInfo().getUserName());

        // Removing the account signs the manager out, so getAccountInfo becomes null.
        device.removeAccountExplicitly(alice);
        ShadowLooper.idleMainLooper();
        assertFalse(manager.isLoggedIn());
        assertNull(manager.getAccountInfo());
    }

    @Test
    public void loginWhenSignedOutOpensTheAccountAppThenFetchesTheToken() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // Signed out: login starts the account app with ACTION_LOGIN and a methodName built from
        // the caller package, and reports onJumpAccount at once.
        manager.login(game, "app-7", "com.example.game", callback);
        Intent login = shadowOf(game).getNextStartedActivity();
        assertEquals(AccountManagerProxy.ACTION_LOGIN, login.getAction());
        assertEquals("VivoUnionApk_Game_com.example.game", login.getStringExtra("methodName"));
        assertEquals(List.of("jumpAccount"), results);

        // Signing in completes the pending login without another call; success carries
        // 32-character openid and token, not the values stored on the device.
        signIn("vt-1");
        assertEquals(2, results.size());
        String[] success = results.get(1).split(":");
        assertEquals("success", success[0]);
        assertEquals(32, success[1].length());
        assertEquals(32, success[2].length());
    }

    @Test
    public void openTokenRefusalsReachTheirCallbacks() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // An empty account token makes login report onTokenInvalid(false).
        signIn("");
        manager.login(game, "app-7", "com.example.game", callback);
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("tokenInvalid:false"), results);

        device.removeAccountExplicitly(alice);
        ShadowLooper.idleMainLooper();
        // With no account, requestOpenToken ends in onLoginFailure with reason 4.
        manager.requestOpenToken("com.example.game");
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("tokenInvalid:false", "failure:4"), results);
    }
}
