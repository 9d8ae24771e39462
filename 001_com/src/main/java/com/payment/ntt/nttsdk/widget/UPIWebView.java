/*
 * A HostPageWebView whose loadUrl turns on JavaScript, turns off universal access from file URLs,
 * and installs a console-logging client and a client that blocks all navigation. It then loads the
 * given URL. Only that URL is shown; links the page follows stay blocked.
 */
package com.payment.ntt.nttsdk.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Web view to render UPI pages; it blocks all further navigation.
 *
 */
public class UPIWebView extends HostPageWebView {

  public UPIWebView(Context context) {
    super(context.getApplicationContext());
  }

  public UPIWebView(Context context, AttributeSet attrs) {
    super(context.getApplicationContext(), attrs);
  }

  public UPIWebView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context.getApplicationContext(), attrs, defStyleAttr);
  }

  /**
   * Load URL.
   *
   * @param url UPI token url
   */
  @SuppressLint("SetJavaScriptEnabled")
  @Override
  public void loadUrl(String url) {
    WebSettings settings = getSettings();
    settings.setJavaScriptEnabled(true);
    settings.setAllowUniversalAccessFromFileURLs(false);

    setWebChromeClient(new WebChromeClient() {
      public void onConsoleMessage(String message, int lineNumber, String sourceID) {
        Log.d("console log: ", message + " -- From line " + lineNumber + " of " + sourceID);
      }
    });

    // Returning true for every URL means the WebView never loads a navigation itself, and nothing
    // else loads it, so page links and redirects go nowhere; direct loadUrl calls are not
    // affected.
    setWebViewClient(new WebViewClient() {
      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return true;
      }
    });
    super.loadUrl(url);
  }


}
