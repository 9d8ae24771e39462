package com.vivo.unionpay.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.http.SslError;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.example.stubs.NttGateway;
import com.example.stubs.PayServer;
import com.google.gson.Gson;
import com.payment.ntt.nttsdk.controller.PaymentPageController;
import com.vivo.unionpay.AppTest;
import com.vivo.unionpay.core.ConfigManager;
import com.vivo.unionpay.core.customview.CommonDialog2;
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
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** Each pay channel from UnionPayment.startPay to its PayResult, with the pages driven as the web would. */
@RunWith(RobolectricTestRunner.class)
public class UnionPaymentTest extends AppTest {

    private final List<PayResult> results = new ArrayList<>();
    private Activity activity;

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

    private static WebView webView(Dialog page) {
        ViewGroup content = page.findViewById(R.id.web_view_content);
        return (WebView) content.getChildAt(0);
    }

    private static WebViewClient client(WebView view) {
        return shadowOf(view).getWebViewClient();
    }

    private int lastCode() {
        return results.get(results.size() - 1).getCode();
    }

    @Test
    public void eachWebChannelEndsAtTheCompletionAddress() throws Exception {
        String[][] channels = {{"dlocal", "CARD", "/pay/dlocal?order="}, {"unipin", "Jio", "/pay/unipin?order="},
                {"codapay", "Airtel", "https://airtime.codapayments.com/airtime/begin?type=3"}};
        for (String[] channel : channels) {
            Dialog page = pay(channel[0], channel[1]);
            assertTrue(page instanceof CommonPaymentPage);
            WebView view = webView(page);
            assertTrue(shadowOf(view).getLastLoadedUrl(), shadowOf(view).getLastLoadedUrl().contains(channel[2]));
            client(view).onPageStarted(view, "https://global.checkout.example/api/channel/trade/complete?order=1", null);
            assertEquals(0, lastCode());
            assertTrue(!page.isShowing());
        }
    }

    @Test
    public void leavingThePageCancelsThePayment() throws Exception {
        Dialog page = pay("dlocal", "CARD");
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
        client(view).onReceivedError(view, WebViewClient.ERROR_CONNECT, "no route", url);
        View reload = page.findViewById(R.id.tv_network_reload);
        assertEquals(View.GONE, view.getVisibility());
        view.loadUrl("about:blank");
        reload.performClick();
        assertEquals(View.VISIBLE, view.getVisibility());
        assertEquals(url, shadowOf(view).getLastLoadedUrl());
        assertTrue(results.isEmpty());
    }

    @Test
    public void anSslErrorAsksBeforeGoingOn() throws Exception {
        Dialog page = pay("dlocal", "CARD");
        WebView view = webView(page);
        SslErrorHandler handler = ReflectionHelpers.callConstructor(SslErrorHandler.class);
        client(view).onReceivedSslError(view, handler, null);
        Dialog warning = ShadowDialog.getLatestDialog();
        assertTrue(warning instanceof CommonDialog2);
        warning.findViewById(R.id.vivo_common_dlg_btn_negative).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.vivo_common_dlg_btn_negative).performClick();
        assertEquals(2, lastCode());
    }

    @Test
    public void anUnknownChannelEndsAsAnError() throws Exception {
        Dialog before = ShadowDialog.getLatestDialog();
        pay("paypal", "PAYPAL");
        assertEquals(3, lastCode());
        assertEquals(before, ShadowDialog.getLatestDialog());
    }

    @Test
    public void nttReportsThePageEvents() throws Exception {
        NttGateway gateway = new NttGateway(PayServer.NTT_HASH_KEY);
        app.getSharedPreferences(ConfigManager.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString("ntt_pages_url", gateway.pagesUrl()).commit();
        try {
            String[][] events = {{"{\"type\":\"succeed\",\"respcode\":\"02\"}", null},
                    {"{\"type\":\"succeed\",\"respcode\":\"00\"}", "0"},
                    {"{\"type\":\"succeed\",\"respcode\":\"01\"}", "3"},
                    {"{\"type\":\"cancel\"}", "2"}};
            for (String[] event : events) {
                results.clear();
                Dialog page = pay("NTT", "UPI");
                assertTrue(page instanceof NttPaymentPage);
                ViewGroup content = page.findViewById(R.id.web_view_content);
                WebView view = (WebView) content.getChildAt(0);
                await(() -> shadowOf(view).getLastLoadedUrl() != null);
                assertTrue(shadowOf(view).getLastLoadedUrl().startsWith(gateway.pagesUrl() + "MobilePayment_upiPaymentPage.action?signature="));
                PaymentPageController.getInstance().onPaymentPageEvent(event[0]);
                ShadowLooper.idleMainLooper();
                if (event[1] == null) {
                    assertTrue(results.isEmpty());
                    assertTrue(page.isShowing());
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
