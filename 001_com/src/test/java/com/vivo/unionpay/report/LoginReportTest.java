/*
 * Checks that LoginReport is of type 10001 and writes the status into its JSON query string,
 * adding uid and token only for status 100.
 */
package com.vivo.unionpay.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginReportTest {

    @Test
    public void loginCarriesUidAndTokenOnlyOnSuccess() throws Exception {
        LoginReport ok = new LoginReport();
        ok.setLoginStatus(100, "uid-1", "token-1");
        JSONObject json = new JSONObject(ok.toQueryString());
        assertEquals(10001, ok.getType());
        assertEquals("100", json.getString("status"));
        assertEquals("uid-1", json.getString("uid"));
        assertEquals("token-1", json.getString("token"));

        // The same uid and token are passed as above, so their absence for status 101 comes from
        // the status alone.
        LoginReport cancelled = new LoginReport();
        cancelled.setLoginStatus(101, "uid-1", "token-1");
        JSONObject cancelledJson = new JSONObject(cancelled.toQueryString());
        assertEquals("101", cancelledJson.getString("status"));
        assertFalse(cancelledJson.has("uid"));
        assertFalse(cancelledJson.has("token"));
    }
}
