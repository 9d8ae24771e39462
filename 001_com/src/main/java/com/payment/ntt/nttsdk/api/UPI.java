/*
 * Runs a UPI payment. On a new thread it has the gateway encrypt the UPI address, stores the
 * cipher as the request's card data, posts the request and takes the returned threeDSecureTermUrl.
 * That address is entity-decoded, its ru parameter is repointed at the hosted pages' upiResponse
 * action, and the result is loaded in a UPIWebView on the UI thread. The page reports its outcome
 * by calling onPaymentPageEvent through the "paymentEvent" JavaScript interface, which acts only
 * while the WebView shows a page on the environment's hosted-pages origin. A rejection at either
 * gateway step is reported as a result with status "01" and ends the flow, and exceptions go to
 * onError.
 */
package com.payment.ntt.nttsdk.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.payment.ntt.nttsdk.Constants;
import com.payment.ntt.nttsdk.NTTPaymentSDK;
import com.payment.ntt.nttsdk.common.PaymentEventCallback;
import com.payment.ntt.nttsdk.common.PaymentRequest;
import com.payment.ntt.nttsdk.common.PaymentResult;
import com.payment.ntt.nttsdk.util.HtmlEntityDecoder;
import com.payment.ntt.nttsdk.widget.UPIWebView;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import org.json.JSONException;
import org.json.JSONObject;

public class UPI {
    private static final String TAG = "UPI";
    /**
     * Event type strings sent by the payment page, compared case-sensitively.
     */
    private static final String CANCEL = "cancel";
    private static final String SUCCEED = "succeed";
    private static final String FAILED = "failed";
    /**
     * Created on the UI thread in loadUPIRedirectUrl and read from the JavaScript bridge thread;
     * null until then.
     */
    private UPIWebView webView;
    private PaymentRequest request;
    private PaymentEventCallback callback;
    private Context context;

    /**
     * Returns at once, since the whole flow runs on the thread started by run. The context must be
     * an Activity for the page to load.
     */
    public static void upi(PaymentRequest request, Context context, PaymentEventCallback callback) {
        new UPI(request, context).setCallback(callback).run();
    }

    private UPI(PaymentRequest request, Context context) {
        this.request = request;
        this.context = context;
    }

    private UPI setCallback(PaymentEventCallback callback) {
        this.callback = callback;
        return this;
    }

    private void run() {
        new Thread() {
            @Override
            public void run() {
                try {
                    // The two gateway calls must run in this order because the request that
                    // getUpiRedirectUrl posts carries the cipher as its card data.
                    String encrypted = encrypt();
                    if (encrypted == null) {
                        return; // in case Invalid UPI information
                    }
                    request.setCarddata(encrypted);
                    Log.i(TAG, "upiAddr encrypted: " + encrypted);
                    String rawUrl = getUpiRedirectUrl();
                    if(rawUrl == null){
                        return; // payment request rejected, result already reported
                    }
                    String parsed = HtmlEntityDecoder.unescapeHtml3(rawUrl);
                    String paymentPageBaseUrl = getPaymentPageBaseUrl();
                    parsed = parseUPIRedirectURL(parsed, paymentPageBaseUrl + "MobilePayment_upiResponse.action");
                    Log.i(TAG, "upi response: " + parsed);
                    loadUPIRedirectUrl(parsed);
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onError(e);
                }
            }
        }.start();

    }

    private String encrypt() throws IOException, JSONException {
        // Only the API object's HTTP helpers are used, so it needs no callback and nothing runs as
        // an AsyncTask.
        PaymentApi.API api = new PaymentApi.API(getBaseUrl(), null);
        // String.valueOf turns a null address into the text "null", which is then sent like any
        // other value.
        String upiAddress = URLEncoder.encode(String.valueOf(request.getUpiAddress()), "UTF-8");
        InputStream inputStream = api.getInputStreamFrom("encrypt?data=" + upiAddress, "");
        String jsonResult = api.toString(inputStream);
        JSONObject jsonObject = new JSONObject(jsonResult);
        // A missing respcode or cipher throws JSONException, which the thread in run reports
        // through onError.
        if (!jsonObject.getString("respcode").equals("00")) {
            PaymentResult paymentResult = new PaymentResult();
            paymentResult.setStatusCode("01");
            paymentResult.setStatusDesc("Invalid UPI information");
            callback.onPaymentResultReady(paymentResult);
            return null;
        } else {
            return jsonObject.getString("cipher");
        }
    }

    private String getUpiRedirectUrl() throws IOException, JSONException {
        PaymentApi.API api = new PaymentApi.API(getBaseUrl(), null);
        InputStream inputStream = api.getInputStreamFrom("paymentRequest", request.toJson().toString());
        String jsonResult = api.toString(inputStream);
        Log.d(TAG, "request posted to paymentRequest");
        Log.d(TAG, "response = " + jsonResult);
        JSONObject jsonObject = new JSONObject(jsonResult);
        // Only respcode "01" counts as a rejection. Any other code is treated as success, and
        // reading threeDSecureTermUrl throws JSONException if that field is absent.
        if (jsonObject.getString("respcode").equals("01")) {
            PaymentResult paymentResult = new PaymentResult();
            paymentResult.setStatusCode("01");
            paymentResult.setStatusDesc(jsonObject.getString("respdesc"));
            callback.onPaymentResultReady(paymentResult);
            return null;
        } else {
            return jsonObject.getString("threeDSecureTermUrl");
        }
    }

    /**
     * The cast throws ClassCastException for a non-Activity context; this happens on the worker
     * thread and reaches onError through run. A WebView must be created and driven on the UI
     * thread, which is why the work is posted there.
     */
    private void loadUPIRedirectUrl(String url) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView = new UPIWebView(context);
                // Exposes this object to the page as window.paymentEvent, so the page's script can
                // call onPaymentPageEvent.
                webView.addJavascriptInterface(UPI.this, "paymentEvent");
                try {
                    webView.loadUrl(url);
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onError(e);
                }
            }
        });
    }

    public String parseUPIRedirectURL(String responseUrl, String redirectionUrl) throws MalformedURLException {

        URL url = new URL(responseUrl);
        String parsed = url.getProtocol() + "://" + url.getHost() + url.getPath() + "?";
        // replace the "ru" return address with the payment page response action
        for (String param : url.getQuery().split("&")) {
            String[] temp = param.split("=");
            if (temp[0].equals("ru")) parsed += "&ru=" + redirectionUrl + "?callbackUrl=" + request.getCallbackUrl();
            else parsed += "&" + param;
        }
        return parsed;

    }


    /**
     * The page's script calls this on a WebView background thread, not the UI thread, so the
     * WebView is touched only through the main looper.
     */
    @JavascriptInterface
    public void onPaymentPageEvent(String jsonResult) {
        Log.d(TAG, "onPaymentPageEvent");
        // Events raised while the WebView shows a page whose protocol, host or port differs from
        // the hosted-pages base are dropped.
        if (!isPaymentPageUrl(currentPageUrl())) {
            Log.w(TAG, "onPaymentPageEvent ignored: page is not the payment page");
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonResult);
            PaymentPageEvent paymentPageEvent = new PaymentPageEvent(jsonObject.optString("type"));

            // A failed event is reported as a result (its respcode, "500" when absent). Other types
            // get no callback, but the page is still blanked. optString yields "" for a missing
            // type, so type is never null.
            if (paymentPageEvent.type.equals(CANCEL)) {
                callback.onCancel();
            } else if (paymentPageEvent.type.equals(SUCCEED) || paymentPageEvent.type.equals(FAILED)) {
                PaymentResult paymentResult = new PaymentResult(jsonObject);
                callback.onPaymentResultReady(paymentResult);
            }

            if (webView != null) {
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        webView.loadUrl("about:blank");
                    }
                });

            }
        } catch (JSONException e) {
            e.printStackTrace();
            callback.onError(e);
        }
    }

    /**
     * Blocks the bridge thread until the main thread has run getUrl, because WebView methods must
     * run on the UI thread. Returns null when there is no WebView yet, when getUrl throws, or on
     * interruption, after restoring the interrupt flag.
     */
    private String currentPageUrl() {
        final WebView view = webView;
        if (view == null) {
            return null;
        }
        FutureTask<String> task = new FutureTask<>(new Callable<String>() {
            @Override
            public String call() {
                return view.getUrl();
            }
        });
        new Handler(Looper.getMainLooper()).post(task);
        try {
            return task.get();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return null;
        } catch (ExecutionException e) {
            return null;
        }
    }

    private boolean isPaymentPageUrl(String pageUrl) {
        String baseUrl = getPaymentPageBaseUrl();
        if (pageUrl == null || baseUrl == null) {
            return false;
        }
        try {
            URL page = new URL(pageUrl);
            URL base = new URL(baseUrl);
            int pagePort = page.getPort() == -1 ? page.getDefaultPort() : page.getPort();
            int basePort = base.getPort() == -1 ? base.getDefaultPort() : base.getPort();
            return page.getProtocol().equalsIgnoreCase(base.getProtocol())
                    && page.getHost().equalsIgnoreCase(base.getHost())
                    && pagePort == basePort;
        } catch (MalformedURLException e) {
            return false;
        }
    }

    class PaymentPageEvent {
        String type;

        public PaymentPageEvent(String type) {
            this.type = type;
        }
    }

    /**
     * Same environment mapping as PaymentApi.API.getBaseUrl, including the NullPointerException
     * when no environment is set.
     */
    private String getBaseUrl() {
        String url = null;
        switch (NTTPaymentSDK.env()) {
            case LIVE:
                url = Constants.APIURL.PRODUCTION;
                break;
            case SAND_BOX:
                url = Constants.APIURL.SANDBOX;
                break;
            case UAT:
                url = Constants.APIURL.UAT;
                break;
            case SIT:
                url = Constants.APIURL.SIT;
                break;
            case CD_PROD:
                url = Constants.APIURL.CD_PROD;
                break;
            case DEV:
                url = Constants.APIURL.DEV;
                break;
        }
        return url;
    }

    /**
     * Chosen from the environment alone, and it throws the same NullPointerException as getBaseUrl
     * when the environment is unset.
     */
    private String getPaymentPageBaseUrl() {
        String url = null;
        switch (NTTPaymentSDK.env()) {
            case LIVE:
                url = Constants.HostPageURL.PRODUCTION;
                break;
            case SAND_BOX:
                url = Constants.HostPageURL.SANDBOX;
                break;
            case UAT:
                url = Constants.HostPageURL.UAT;
                break;
            case SIT:
                url = Constants.HostPageURL.SIT;
                break;
            case CD_PROD:
                url = Constants.HostPageURL.CD_PROD;
                break;
            case DEV:
                url = Constants.HostPageURL.DEV;
                break;
        }
        return url;
    }

}
