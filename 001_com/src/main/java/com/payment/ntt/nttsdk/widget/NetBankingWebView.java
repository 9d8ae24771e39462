/*
 * A WebView that enables JavaScript on every loadUrl call, just before the load, and can hold a
 * payment request set through setPaymentRequest.
 */
package com.payment.ntt.nttsdk.widget;

import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.payment.ntt.nttsdk.common.PaymentRequest;

public class NetBankingWebView extends WebView {

  private PaymentRequest request;

  public NetBankingWebView(Context context) {
    super(context);
  }

  public void setPaymentRequest(PaymentRequest request) {
    this.request = request;
  }

  @Override
  public void loadUrl(String url) {
    WebSettings webSettings = getSettings();
    webSettings.setJavaScriptEnabled(true);

    super.loadUrl(url);
  }

}
