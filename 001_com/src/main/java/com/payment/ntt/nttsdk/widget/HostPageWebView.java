package com.payment.ntt.nttsdk.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.net.URISyntaxException;

/**
 * Web view to render the checkout page.
 *
 */
public class HostPageWebView extends WebView {

  private static final String TAG = "HOST_PAGE_WEB_VIEW";

  public HostPageWebView(Context context) {
    // Every constructor passes the application context, so view.getContext() in the client below
    // is not an Activity.
    super(context.getApplicationContext());
  }

  public HostPageWebView(Context context, AttributeSet attrs) {
    super(context.getApplicationContext(), attrs);
  }

  public HostPageWebView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context.getApplicationContext(), attrs, defStyleAttr);
  }

  /**
   * Load default config.
   */
  @SuppressLint("SetJavaScriptEnabled")
  public void loadDefaultConfig() {
    WebSettings settings = getSettings();
    settings.setJavaScriptEnabled(true);
    settings.setUseWideViewPort(true);
    settings.setLoadWithOverviewMode(true);
    settings.setSupportZoom(true);
    // Pinch zoom stays available while the on-screen zoom buttons are hidden.
    settings.setBuiltInZoomControls(true);
    settings.setDisplayZoomControls(false);

    Log.i(TAG, "loading default value");

    setWebChromeClient(new WebChromeClient() {
      public void onConsoleMessage(String message, int lineNumber, String sourceID) {
        Log.d("console log: ", message + " -- From line " + lineNumber + " of " + sourceID);
      }
    });

    setWebViewClient(new WebViewClient() {
      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith("intent://")) {
          try {
            Context context = view.getContext();
            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            if (intent != null) {
              intent.addCategory(Intent.CATEGORY_BROWSABLE);
              // With component and selector cleared, the page cannot pick a specific component;
              // any activity matching the intent may handle it.
              intent.setComponent(null);
              intent.setSelector(null);
              view.stopLoading();

              PackageManager packageManager = context.getPackageManager();
              ResolveInfo info = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
              if (info != null) {
                // the view holds the application context, so a new task is needed
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
              } else {
                String fallbackUrl = intent.getStringExtra("browser_fallback_url");
                view.loadUrl(fallbackUrl);
              }

              return true;
            }
          } catch (URISyntaxException e) {
            Log.e(TAG, "Can't resolve intent://", e);
          }
        }
        // A parse failure, like any other URL, returns false so the WebView loads the URL itself.
        return false;
      }
    });
  }
}
