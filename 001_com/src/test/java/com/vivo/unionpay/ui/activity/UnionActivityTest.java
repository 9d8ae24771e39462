/*
 * Checks how UnionActivity routes a jump by its j_type query value, how the login jump reports
 * success, cancel and failure, and what the upgrade check reports. jump() builds the router from a
 * query, and nextStarted() takes the intent it launched, or null if it launched none. The login
 * case drives the platform AccountManager directly: adding an account answers the pending login,
 * and removing it makes the next attempt fail. reports() holds each report's type and JSON in
 * order.
 */
package com.vivo.unionpay.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.Manifest;
import android.accounts.AccountManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import com.evmerel.account.base.AccountManagerProxy;
import com.evmerel.account.base.utils.AccountBaseLib;
import com.example.stubs.UpgradeServer;
import com.vivo.unionpay.AppTest;
import com.vivo.unionpay.R;
import com.vivo.unionpay.core.base.BaseActivity;
import com.vivo.unionpay.core.model.BaseFake;
import com.vivo.unionpay.core.model.ParamHolder;
import com.vivo.upgrade.library.common.SdkConfig;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;


@RunWith(RobolectricTestRunner.class)
public class UnionActivityTest extends AppTest {

    @Test
    public void eachFakeTypeTakesItsRoute() {
        // Type 2 opens CheckoutActivity and passes the query values into the ParamHolder as
        // written, a bare percent sign included.
        UnionActivity checkout = jump("j_type=2&clientPkg=" + CALLER + "&appId=app-7&productName=100%").get();
        Intent opened = nextStarted(checkout);
        assertEquals(CheckoutActivity.class.getName(), opened.getComponent().getClassName());
        ParamHolder params = (ParamHolder) opened.getExtras().getSerializable("params");
        assertEquals("app-7", params.getParams().get("appId"));
        assertEquals("100%", params.getParams().get("productName"));

        // Type 3 starts nothing while BaseActivity.sInitialized is false; once it is set, the jump
        // starts an intent with CLEAR_TOP and pageType 3, and the flag is reset at once so later
        // cases see it false.
        UnionActivity reenter = jump("j_type=3").get();
        assertNull(nextStarted(reenter));
        BaseActivity.sInitialized = true;
        Intent again = nextStarted(jump("j_type=3").get());
        BaseActivity.sInitialized = false;
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, again.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        assertEquals(3, again.getIntExtra("pageType", 0));

        // Type 7 stays open, type 5 shows the upgrade title, and types 0 and 99 finish.
        assertFalse(jump("j_type=7").get().isFinishing());
        assertNotNull(jump("j_type=5").get().findViewById(R.id.vivo_upgrade_title));
        assertTrue(jump("j_type=0").get().isFinishing());
        assertTrue(jump("j_type=99").get().isFinishing());
    }

    @Test
    public void aJumpWithoutAValidUriFinishes() {
        // A jump with no j_type, or with one that is not a number, finishes the router.
        assertTrue(jump("appId=app-7").get().isFinishing());
        assertTrue(jump("j_type=two").get().isFinishing());
    }

    @Test
    public void loginReportsSuccessCancelAndFailure() throws Exception {
        UnionActivity login = jump("j_type=4&appId=app-7&clientPkg=" + CALLER).get();
        assertEquals(AccountManagerProxy.ACTION_LOGIN, nextStarted(login).getAction());
        Bundle data = new Bundle();
        data.putString(AccountManagerProxy.KEY_OPENID, "openid-1");
        data.putString(AccountManagerProxy.KEY_VIVO_TOKEN, "vt-1");
        AccountManager device = AccountManager.get(AccountBaseLib.getContext());
        Account alice = new Account("alice", AccountManagerProxy.ACCOUNT_TYPE);
        // Adding an account with openid and token answers the login; the reported uid and token
        // are 32 characters long, not the raw values given.
        device.addAccountExplicitly(alice, null, data);
        await(() -> login.isFinishing());
        JSONObject success = (JSONObject) reports().get(0)[1];
        assertEquals(10001, reports().get(0)[0]);
        assertEquals("100", success.getString("status"));
        assertEquals(32, success.getString("uid").length());
        assertEquals(32, success.getString("token").length());

        // With the account removed, the next login waits for GET_ACCOUNTS; granting it starts the
        // login again without a report, and back then reports 101.
        device.removeAccountExplicitly(alice);
        ShadowLooper.idleMainLooper();
        UnionActivity cancelled = jump("j_type=4&appId=app-7&clientPkg=" + CALLER).get();
        nextStarted(cancelled);
        shadowOf(cancelled.getApplication()).grantPermissions(Manifest.permission.GET_ACCOUNTS);
        cancelled.onRequestPermissionsResult(BaseFake.REQUEST_PERMISSION,
                new String[]{Manifest.permission.GET_ACCOUNTS}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(AccountManagerProxy.ACTION_LOGIN, nextStarted(cancelled).getAction());
        assertEquals(1, reports().size());
        cancelled.onBackPressed();
        assertTrue(cancelled.isFinishing());
        assertEquals("101", ((JSONObject) reports().get(1)[1]).getString("status"));

        device.addAccountExplicitly(alice, null, data);
        ShadowLooper.idleMainLooper();
        // Built from a platform VIEW intent on the openjump URI and resumed; removing the account
        // while the login is pending finishes it with status 102.
        ActivityController<UnionActivity> refused = Robolectric.buildActivity(UnionActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("checkout://pay.example/openjump?j_type=4&appId=app-7&clientPkg=" + CALLER)));
        refused.create().start().resume();
        device.removeAccountExplicitly(alice);
        await(() -> refused.get().isFinishing());
        assertEquals("102", ((JSONObject) reports().get(2)[1]).getString("status"));
    }

    @Test
    public void anUpgradeCheckReportsTheInstalledVersion() throws Exception {
        // The upgrade server is built with the app package and version fields, and its URL is set
        // in SdkConfig before the jump; the check reports type 10005 with code 1 and forceInstall
        // false, and the finally block stops the server.
        UpgradeServer server = new UpgradeServer("com.vivo.unionpay", 1, "1.0", 1);
        SdkConfig.sServerUrl = server.url();
        try {
            UnionActivity check = jump("j_type=6&clientPkg=" + CALLER).get();
            await(() -> check.isFinishing());
            Object[] report = reports().get(0);
            assertEquals(10005, report[0]);
            assertEquals("1", ((JSONObject) report[1]).getString("code"));
            assertEquals("false", ((JSONObject) report[1]).getString("forceInstall"));
        } finally {
            server.stop();
        }
    }
}
