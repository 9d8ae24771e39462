/*
 * Drives UnionPayment.startPay for each channel from a combined-payment order and checks the
 * PayResult code that reaches the callback, acting on the shown page the way the web view and the
 * user would. pay() builds a fresh activity, parses the order, starts the payment with
 * results::add as the callback and returns the latest dialog, which the tests treat as the
 * channel's page. webView() and client() reach into that page's WebView and its WebViewClient, so
 * tests can fire page callbacks directly. Every result lands in the shared results list in arrival
 * order. The codes asserted are 0 on completion, 2 on leaving or cancel and 3 on error.
 */
package com.vivo.unionpay.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.net.http.SslError;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.example.stubs.NttGateway;
import com.example.stubs.PayServer;
import com.google.gson.Gson;
import com.payment.ntt.nttsdk.controller.PaymentPageController;
import com.vivo.unionpay.AppTest;
import com.vivo.unionpay.core.ConfigManager;
import com.vivo.unionpay.core.customview.CommonPromptDialog;
import com.vivo.unionpay.helper.JsonUtil;
import com.vivo.unionpay.payment.channel.CommonPaymentPage;
import com.vivo.unionpay.payment.channel.ntt.NttPaymentPage;
import com.vivo.unionpay.payment.data.ChnsInfo;
import com.vivo.unionpay.payment.data.CombPaymentInfo;
import com.vivo.unionpay.payment.data.PayResult;
import com.vivo.unionpay.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Each pay channel from UnionPayment.startPay to its PayResult, with the pages driven as the web would. */
@RunWith(RobolectricTestRunner.class)
public class UnionPaymentTest extends AppTest {

    /**
     * Every PayResult passed to the callback, oldest first; tests that run several payments clear
     * it between runs because lastCode() reads only the tail.
     */
    private final List<PayResult> results = new ArrayList<>();
    private Activity activity;

    /**
     * Each ChnsInfo's initParams map is filled by parsing its init-param string before startPay
     * sees the order; idling the main looper lets posted work run so the page is shown, and if no
     * page opened the returned dialog is whatever was shown last before.
     */
    private Dialog pay(String channel, String method) throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        CombPaymentInfo info = new Gson().fromJson(comboPay(channel, method).toString(), CombPaymentInfo.class);
        for (ChnsInfo chn : info.getChnsInfoList()) {
            chn.setInitParams(JsonUtil.parseJsonToMap(chn.getInitParamStr()));
        }
        UnionPayment.getInstance().startPay(activity, info, results::add);
        ShadowLooper.idleMainLooper();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * The WebView is taken as the first child of web_view_content, so the cast fails if anything
     * else comes first in that container.
     */
    private static WebView webView(Dialog page) {
        ViewGroup content = page.findViewById(R.id.web_view_content);
        return (WebView) content.getChildAt(0);
    }

    private static WebViewClient client(WebView view) {
        return shadowOf(view).getWebViewClient();
    }

    /**
     * results.get(-1) throws when nothing has arrived, so a missing callback surfaces as a test
     * error instead of a wrong code.
     */
    private int lastCode() {
        return results.get(results.size() - 1).getCode();
    }

    @Test
    public void eachWebChannelEndsAtTheCompletionAddress() throws Exception {
        // Each row is channel, method and a fragment that the first loaded URL must contain: a
        // relative path for two channels and a full begin address for the third.
        String[][] channels = {{"dlocal", "CARD", "/pay/dlocal?order="}, {"unipin", "Jio", "/pay/unipin?order="},
                {"codapay", "Airtel", "https://airtime.codapayments.com/airtime/begin?type=3"}};
        for (String[] channel : channels) {
            Dialog page = pay(channel[0], channel[1]);
            assertTrue(page instanceof CommonPaymentPage);
            WebView view = webView(page);
            assertTrue(shadowOf(view).getLastLoadedUrl(), shadowOf(view).getLastLoadedUrl().contains(channel[2]));
            // An ordinary page start must not end the payment; only a start on the trade/complete
            // path reports code 0 and closes the page.
            client(view).onPageStarted(view, "https://global.checkout.example/pay/card?order=1", null);
            assertTrue(results.isEmpty());
            client(view).onPageStarted(view, "https://global.checkout.example/api/channel/trade/complete?order=1", null);
            assertEquals(0, lastCode());
            assertTrue(!page.isShowing());
            // Cleared so that the next channel's isEmpty check sees only its own results.
            results.clear();
        }
    }

    @Test
    public void leavingThePageCancelsThePayment() throws Exception {
        Dialog page = pay("dlocal", "CARD");
        // Back opens a confirm dialog rather than closing at once; its negative button is the one
        // that leaves and reports code 2.
        page.onBackPressed();
        Dialog sure = ShadowDialog.getLatestDialog();
        sure.findViewById(R.id.vivo_common_dlg_btn_negative).performClick();
        assertEquals(2, lastCode());
    }

    @Test
    public void aFailedLoadShowsTheErrorPageAndReloads() throws Exception {
        Dialog page = pay("unipin", "Jio");
        WebView view = webView(page);
        String url = shadowOf(view).getLastLoadedUrl();
        // A failed part of the page (not the main frame) leaves the web view visible; only the
        // error for the loaded URL itself swaps in the error view with its reload button.
        client(view).onReceivedError(view, request("https://cdn.example/logo.png", false), error());
        assertEquals(View.VISIBLE, view.getVisibility());
        client(view).onReceivedError(view, WebViewClient.ERROR_CONNECT, "no route", url);
        View reload = page.findViewById(R.id.tv_network_reload);
        assertEquals(View.GONE, view.getVisibility());
        // Loading a blank page first means the URL check below can only pass if reload loaded the
        // original address again.
        view.loadUrl("about:blank");
        reload.performClick();
        assertEquals(View.VISIBLE, view.getVisibility());
        assertEquals(url, shadowOf(view).getLastLoadedUrl());
        assertTrue(results.isEmpty());
    }

    @Test
    public void anSslErrorIsRefusedThenAsksToStayOrLeave() throws Exception {
        Dialog page = pay("dlocal", "CARD");
        WebView view = webView(page);
        List<String> answers = new ArrayList<>();
        // Both SSL errors must be cancelled, never proceeded, whichever button was pressed: the
        // warning's positive button keeps the page open, and its negative one leads to the
        // leave-confirm dialog whose negative button reports code 2.
        client(view).onReceivedSslError(view, handler(answers), null);
        Dialog warning = ShadowDialog.getLatestDialog();
        assertTrue(warning instanceof CommonPromptDialog);
        warning.findViewById(R.id.vivo_common_dlg_btn_positive).performClick();
        client(view).onReceivedSslError(view, handler(answers), null);
        assertEquals(List.of("cancel", "cancel"), answers);
        assertTrue(page.isShowing() && results.isEmpty());
        warning.findViewById(R.id.vivo_common_dlg_btn_negative).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.vivo_common_dlg_btn_negative).performClick();
        assertEquals(2, lastCode());
    }

    @Test
    public void nttEndsAsAnErrorWhenTheGatewayMakesNoLink() throws Exception {
        // Opening and closing a socket on port 0 yields a local port that was free a moment ago,
        // so the configured address points at a port with nothing listening.
        int closed;
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        // commit writes synchronously, so the changed ntt_pages_url is stored before the payment
        // starts.
        app.getSharedPreferences(ConfigManager.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString("ntt_pages_url", "http://127.0.0.1:" + closed + "/").commit();
        pay("NTT", "UPI");
        // The failure arrives asynchronously, so await polls until a result is recorded; it must
        // be the error code 3.
        await(() -> !results.isEmpty());
        assertEquals(3, lastCode());
    }

    /** A handler that records how the page answered it, as the web view's own would act on it. */
    private static SslErrorHandler handler(List<String> answers) {
        return new SslErrorHandler() {
            @Override
            public void proceed() {
                answers.add("proceed");
            }

            @Override
            public void cancel() {
                answers.add("cancel");
            }
        };
    }

    /** A failed load of url, as the web view reports it for the page or for one of its parts. */
    static WebResourceRequest request(String url, boolean mainFrame) {
        // Only url and mainFrame vary; every other answer is fixed to a plain GET with no headers,
        // gesture or redirect.
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return mainFrame; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
    }

    static WebResourceError error() {
        return new WebResourceError() {
            // The same host-lookup failure for every call; the tests pair it with request(...,
            // false) to report a failed part of the page.
            public int getErrorCode() { return WebViewClient.ERROR_HOST_LOOKUP; }
            public CharSequence getDescription() { return "no such host"; }
        };
    }

    @Test
    public void anUnknownChannelEndsAsAnError() throws Exception {
        // The latest dialog is noted first so the test can show that an unknown channel opens no
        // page yet still reports code 3.
        Dialog before = ShadowDialog.getLatestDialog();
        pay("paypal", "PAYPAL");
        assertEquals(3, lastCode());
        assertEquals(before, ShadowDialog.getLatestDialog());
    }

    @Test
    public void nttReportsThePageEvents() throws Exception {
        // The gateway is built with PayServer.NTT_HASH_KEY and its pagesUrl is stored as
        // ntt_pages_url so the page loads from it; the finally block stops it even when an
        // assertion fails.
        NttGateway gateway = new NttGateway(PayServer.NTT_HASH_KEY);
        app.getSharedPreferences(ConfigManager.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString("ntt_pages_url", gateway.pagesUrl()).commit();
        try {
            // Each row is a page event and the expected code, or null when no result may come:
            // respcode 00 gives 0, respcode 01 and failed give 3, cancel gives 2, and 02 leaves
            // the page open.
            String[][] events = {{"{\"type\":\"succeed\",\"respcode\":\"02\"}", null},
                    {"{\"type\":\"succeed\",\"respcode\":\"00\"}", "0"},
                    {"{\"type\":\"succeed\",\"respcode\":\"01\"}", "3"},
                    {"{\"type\":\"failed\"}", "3"},
                    {"{\"type\":\"cancel\"}", "2"}};
            for (String[] event : events) {
                results.clear();
                Dialog page = pay("NTT", "UPI");
                assertTrue(page instanceof NttPaymentPage);
                ViewGroup content = page.findViewById(R.id.web_view_content);
                WebView view = (WebView) content.getChildAt(0);
                // The signed page URL is loaded asynchronously, so the test waits for the first
                // load before checking it targets the upi page action.
                await(() -> shadowOf(view).getLastLoadedUrl() != null);
                assertTrue(shadowOf(view).getLastLoadedUrl().startsWith(gateway.pagesUrl() + "MobilePayment_upiPaymentPage.action?signature="));
                client(view).onReceivedError(view, request(gateway.pagesUrl() + "logo.png", false), error());
                // Unlike the common page, a failed part here must leave no reload view in the
                // page.
                assertNull(page.findViewById(R.id.tv_network_reload));
                // Events go through the controller singleton; idling the main looper lets any
                // handling it posted run before the result is checked.
                PaymentPageController.getInstance().onPaymentPageEvent(event[0]);
                ShadowLooper.idleMainLooper();
                if (event[1] == null) {
                    assertTrue(results.isEmpty());
                    assertTrue(page.isShowing());
                    // Dismissed by hand because no result closed it, so the next row's pay() gets
                    // its own page as the latest dialog.
                    page.dismiss();
                } else {
                    assertEquals(Integer.parseInt(event[1]), lastCode());
                }
            }
        } finally {
            gateway.stop();
        }
    }
}
