/*
 * Connects the checkout page shown in a web view to the client's payment callback through one
 * shared controller. createWebView, or registerWebView for a view the client built, stores the
 * callback and web view on the shared instance. It also exposes the instance to page JavaScript
 * under the name paymentEvent. The page reports through onPaymentPageEvent, which parses a JSON
 * event and routes it to the callback. Each call overwrites the same fields, so only the most
 * recent web view and callback are live.
 */
package com.payment.ntt.nttsdk.controller;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.payment.ntt.nttsdk.common.PaymentEventCallback;
import com.payment.ntt.nttsdk.common.PaymentRequest;
import com.payment.ntt.nttsdk.common.PaymentResult;
import com.payment.ntt.nttsdk.widget.HostPageWebView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This controller is used mainly for communication with Payment page. It is a Singleton.
 */
public class PaymentPageController {

  private static final String TAG = "PAY_PAGE_CTRL";

  /**
   * Values of the event's type field; any other value, or a missing type (optString gives ""),
   * reaches no callback but still hides the web view.
   */
  private static final String SUCCEED = "succeed";
  private static final String FAILED = "failed";
  private static final String CANCEL = "cancel";
  private static final String REDIRECT = "redirect";

  /**
   * This instance is to be used for communication with Payment page.
   */
  private static final PaymentPageController instance = new PaymentPageController();

  /**
   * Callback instance for client to notify payment result.
   */
  private PaymentEventCallback paymentEventCallback;

  /**
   * Web view that this controller will communicate with.
   */
  private HostPageWebView webView;

  private PaymentPageController() {
  }

  /**
   * Get the singleton instance.
   *
   * @return the instance which can be used to communicate with {@link HostPageWebView}.
   */
  public static PaymentPageController getInstance() {
    return instance;
  }

  /**
   * Generate web view that can use to communicate with the checkout page.
   *
   * @param context context.
   * @param request payment request.
   * @param callback callback to notify payment result.
   * @return web view that can use to communicate with the checkout page.
   */
  public static WebView createWebView(Context context, PaymentRequest request, PaymentEventCallback callback) {
    // The callback is stored before the view is built; the null container makes appendWebView
    // attach to the Activity's content root, so context must be an Activity.
    return instance.setCallback(callback).appendWebView(context, request, null);
  }

  /**
   * Add webview to container which provided by client and the webview can use to communicate with the checkout page.
   *
   * @param context context.
   * @param container view group to add web view.
   * @param request payment request.
   * @param callback callback to notify payment result.
   * @return web view that can use to communicate with the checkout page.
   */
  public static WebView createWebView(Context context, ViewGroup container, PaymentRequest request,
      PaymentEventCallback callback) {
    return instance.setCallback(callback).appendWebView(context, request, container);
  }

  /**
   * Get web view which handle communication with the checkout page.
   *
   * @return web view which handle communication with the checkout page.
   */
  public WebView getWebView() {
    return webView;
  }

  /**
   * Registers a web view created by the client and applies the default config to it.
   *
   * @param webView web view.
   * @param paymentEventCallback callback to notify payment result.
   */
  public void registerWebView(HostPageWebView webView, PaymentEventCallback paymentEventCallback) {
    // Replaces any earlier view and callback, so events from an earlier view, which still call
    // this same instance, now reach the new callback.
    this.webView = webView;
    this.paymentEventCallback = paymentEventCallback;
    webView.addJavascriptInterface(this, "paymentEvent");
    // Enables JavaScript and the other default settings on the client's view.
    webView.loadDefaultConfig();
  }

  /**
   * Set payment result callback.
   *
   * @param callback payment result callback.
   * @return this controller.
   */
  private PaymentPageController setCallback(PaymentEventCallback callback) {
    this.paymentEventCallback = callback;
    return this;
  }

  /**
   * Append web view into root activity layout or a parent view defined by client.
   *
   * @param context context, must be an Activity when parent is null.
   * @param request payment request.
   * @param parent parent view, will set to root layout if this argument is null.
   * @return web view.
   */
  private WebView appendWebView(Context context, PaymentRequest request, ViewGroup parent) {
    // With no parent, context is cast to Activity and the view goes into android.R.id.content; any
    // other context throws ClassCastException here.
    if (parent == null) {
      // append to root layout
      parent = (ViewGroup) (((Activity) context).findViewById(android.R.id.content));
    }

    // The stored view is replaced, so getWebView and the hide step in onPaymentPageEvent act on
    // the newest view.
    webView = new HostPageWebView(context);
    webView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT));

    // Only methods marked JavascriptInterface, here onPaymentPageEvent, can be called from the
    // page.
    webView.addJavascriptInterface(this, "paymentEvent");
    request.getHostPageUrl(context);

    parent.addView(webView);
    return webView;
  }

  /**
   * Plain Java entry points for link results; unlike onPaymentPageEvent, they are not callable
   * from page JavaScript.
   */
  public void onPaymentLinkEvent(String url){
    paymentEventCallback.onPaymentLinkReady(url);
  }

  public void onPaymentLinkError(Exception e){
    paymentEventCallback.onError(e);
  }

  /**
   * Called by JavaScript in the checkout page when payment is done.
   *
   * @param event result and token when succeed, or error message when error.
   */
  @JavascriptInterface
  public void onPaymentPageEvent(String event) {
    Log.d(TAG, "onPaymentPageEvent");
    try {
      // For example, {"type":"succeed",...} builds a PaymentResult from the whole object for
      // onPaymentResultReady, and {"type":"cancel"} calls onCancel.
      JSONObject json = new JSONObject(event);
      PaymentPageEvent paymentPageEvent = new PaymentPageEvent();
      paymentPageEvent.type = json.optString("type");
      if (paymentPageEvent.type.equals(CANCEL)) {
       paymentEventCallback.onCancel();
      } else if (paymentPageEvent.type.equals(SUCCEED) || paymentPageEvent.type.equals(FAILED)) {
        PaymentResult paymentResult = new PaymentResult(json);
        paymentEventCallback.onPaymentResultReady(paymentResult);
      } else if (paymentPageEvent.type.equals(REDIRECT)) {
        paymentEventCallback.onRedirect();
        return;//Web view stays visible on redirect
      }
      // JavaScript interface calls arrive on a WebView background thread, so the visibility change
      // is posted to the main looper.
      if(webView!=null)
        (new Handler(Looper.getMainLooper())).post(new Runnable() {
          @Override
          public void run() {
            webView.setVisibility(View.GONE);
          }
        });
    } catch (JSONException e) {
      // Malformed JSON goes to onError and skips the hide step, leaving the view visible.
      e.printStackTrace();
      paymentEventCallback.onError(e);
    }
  }

  class PaymentPageEvent {
    String type;
  }
}
