/*
 * A WebView for channel payment pages. It detects when the page reaches one of the CompleteUrls,
 * reports load failures, opens wallet apps for non-web links and handles windows the page opens.
 * applyOrder must run before loading: it applies the JavaScript, storage and cookie settings and
 * installs the shared WebViewClient plus one of two WebChromeClients, chosen by pay method. The
 * owner must also supply the activity, progress bar, window layout and both callbacks, since the
 * clients use them when pages start, fail, or open and close windows.
 */
package com.vivo.unionpay.payment.channel;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.vivo.unionpay.core.customview.CommonPromptDialog;
import com.vivo.unionpay.helper.Logger;
import com.vivo.unionpay.helper.NetworkUtil;
import com.vivo.unionpay.payment.R;
import com.vivo.unionpay.payment.data.OrderInfo;
import com.vivo.unionpay.payment.endpoint.CompleteUrls;

public class CommonWebView extends WebView {

    private ProgressBar progressBar;
    private RelativeLayout multipleWindowLayout;
    private WebView childWebView;
    private Activity activity;
    private CommonPromptDialog sslErrorDialog = null;
    private Runnable exitCallback;

    public CommonWebView(Context context) {
        super(context);
    }

    public CommonWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommonWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void applyOrder(OrderInfo orderInfo) {
        Logger.info("CommonWebView", "Loading default value");
        final WebSettings settings = getSettings();
        settings.setAllowUniversalAccessFromFileURLs(false);

        // These two settings let page script open new windows, which arrive in onCreateWindow of
        // whichever chrome client is installed.
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setSupportMultipleWindows(true);

        configureSettings(this, settings);

        setWebViewClient(webViewClient);

        // The popup client is used for the "MoMo Wallet" method on any channel and for "U Mobile"
        // only on codapay; every other order, and a null order, gets mainChromeClient.
        if (orderInfo != null && ("MoMo Wallet".equals(orderInfo.getPayMethod()) ||
                ("codapay".equals(orderInfo.getPayChannel()) && "U Mobile".equals(orderInfo.getPayMethod())))) {
            setWebChromeClient(popupChromeClient);
        } else {
            setWebChromeClient(mainChromeClient);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void configureSettings(final WebView webView, WebSettings settings) {
        // CookieManager is shared by every WebView in the process, so each call removes all
        // cookies app-wide, including the calls made for child windows.
        android.webkit.CookieManager.getInstance().removeAllCookies(null);
        android.webkit.CookieManager.getInstance().flush();
        settings.setDomStorageEnabled(true);

        // Cookies, third-party ones included, are then accepted for the pages loaded after the
        // reset.
        CookieManager.getInstance().setAcceptCookie(true);
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);

        settings.setLoadsImagesAutomatically(true);
        settings.setLoadWithOverviewMode(true);

        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(true);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setOnSslErrorExitCallback(Runnable callback) {
        this.exitCallback = callback;
    }

    public void setProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    public void setMultipleWindowLayout(RelativeLayout multipleWindowLayout) {
        this.multipleWindowLayout = multipleWindowLayout;
    }

    /**
     * Gives a child window the same settings and the same WebViewClient, so completion URLs and
     * errors are still caught there, plus the given chrome client.
     */
    private void attachClient(WebView webView, WebChromeClient webChromeClient) {
        if (webView != null) {
            configureSettings(webView, webView.getSettings());
            webView.setWebViewClient(webViewClient);
            webView.setWebChromeClient(webChromeClient);
        }
    }

    /**
     * Used for most orders: shows load progress and opens windows inside the page's own window
     * layout.
     */
    private WebChromeClient mainChromeClient = new WebChromeClient() {
        public void onProgressChanged(WebView view, int progress) {
            if (progressBar != null) {
                // At 100 the bar is hidden; any lower value shows it at that value, so 40 gives a
                // visible bar at 40.
                if (progress == 100) {
                    progressBar.setVisibility(GONE);
                } else {
                    progressBar.setVisibility(VISIBLE);
                    progressBar.setProgress(progress);
                }
            }
        }

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {

            Logger.info("CommonWebView", "Create a new Window" + resultMsg);

            // Needs setActivity and setMultipleWindowLayout to have been called beforehand;
            // childWebView holds one window at a time, so a second window replaces the reference
            // to the first.
            childWebView = new WebView(activity);
            childWebView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            attachClient(childWebView, this);
            multipleWindowLayout.setVisibility(VISIBLE);
            multipleWindowLayout.addView(childWebView);

            // The new WebView becomes the page's window only once it is put in the transport and
            // the message is sent; returning true tells WebView that a window was made.
            WebViewTransport transport = (WebViewTransport)resultMsg.obj;
            transport.setWebView(childWebView);
            resultMsg.sendToTarget();
            return true;
        }

        @Override
        public void onCloseWindow(WebView window) {
            super.onCloseWindow(window);

            Logger.info("CommonWebView", "close current window");
            // Hides and empties the window layout before destroying the child, so the main page is
            // visible again.
            if (childWebView != null) {
                multipleWindowLayout.setVisibility(GONE);
                multipleWindowLayout.removeView(childWebView);
                destroyChildWebView();
            }
        }
    };

    /**
     * Used for the wallet methods picked in applyOrder. The child window gets settings but no
     * WebViewClient and is never added to a layout, so it is not shown in this page. Android's
     * WebView then hands the child's navigations to the system to open.
     */
    private WebChromeClient popupChromeClient = new WebChromeClient() {
        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {

            Logger.info("CommonWebView", "Create a new Window" + resultMsg);

            childWebView = new WebView(activity);

            final WebSettings settings = childWebView.getSettings();
            configureSettings(childWebView, settings);

            WebViewTransport transport = (WebViewTransport)resultMsg.obj;
            transport.setWebView(childWebView);
            resultMsg.sendToTarget();
            return true;
        }

        @Override
        public void onCloseWindow(WebView window) {
            super.onCloseWindow(window);

            Logger.info("CommonWebView", "close current window");

            destroyChildWebView();
        }
    };

    /**
     * Clears the child's cache, history and form data, then destroys it.
     */
    private void destroyChildWebView() {
        if (childWebView != null) {
            childWebView.clearCache(true);
            childWebView.clearHistory();
            childWebView.clearFormData();
            childWebView.destroy();
        }
    }

    /**
     * Shared by the main view and by child windows made through attachClient; it calls
     * webViewCallback and payCompleteCallback without a null check, so both must be set before any
     * page loads.
     */
    private WebViewClient webViewClient = new WebViewClient() {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap fav) {
            Logger.info("CommonWebView", "onPageStarted, url = " + url + ", isConnected = " + NetworkUtil.isNetworkAvailable(activity) + ", mOnWebViewCallback = " + webViewCallback);
            super.onPageStarted(view, url, fav);
            if (url == null) return;

            // 判断支付结果
            if (url.contains(CompleteUrls.completeUrl) || url.contains(CompleteUrls.dlocalCompleteUrl) || url.contains(CompleteUrls.testCompleteUrl)) {
                Logger.info("CommonWebView", "Payment completed, ready to query the payment result");
                payCompleteCallback.onPaymentCompleted();
            }
        }

        // The older form of the error callback. On API 23 and up WebView calls the overload below,
        // which does not call super, so this one only runs on earlier versions and there it
        // reports every error.
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            Logger.debug("CommonWebView", "onReceivedError, isConnected = " + NetworkUtil.isNetworkAvailable(activity) + ", errorCode = " + errorCode +
                    ", description = " + description + ", failingUrl = " + failingUrl);
            webViewCallback.onLoadError(failingUrl);
        }

        @Override
        @TargetApi(android.os.Build.VERSION_CODES.M)
        public void onReceivedError(WebView view, WebResourceRequest req, WebResourceError rerr) {
            Logger.debug("CommonWebView", "onReceivedError, isConnected = " + NetworkUtil.isNetworkAvailable(activity) + ", errorCode = " + rerr.getErrorCode() +
                    ", description = " + rerr.getDescription() + ", failingUrl = " + req.getUrl().toString());
            // Only the page itself failing shows the error view; a failed image or script does not.
            if (!req.isForMainFrame()) {
                return;
            }
            webViewCallback.onLoadError(req.getUrl().toString());
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            String url = request.getUrl().toString();

            // 判断支付结果
            if (url.contains(CompleteUrls.completeUrl) || url.contains(CompleteUrls.dlocalCompleteUrl) || url.contains(CompleteUrls.testCompleteUrl)) {
                Logger.info("CommonWebView", "Payment completed, ready to query the payment result");
                payCompleteCallback.onPaymentCompleted();
                return true;
            }

            // Returning false lets the WebView load http and https links itself.
            if (url.startsWith("http:") || url.startsWith("https:")) {
                return false;
            }

            // gojek: and momo: links are sent to whatever app handles them; if none is installed,
            // startActivity throws and the error is only logged.
            if (url.startsWith("gojek:") || url.startsWith("momo:")) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    view.getContext().startActivity(intent);
                } catch (Exception e) {
                    Logger.error("CommonWebView", "Exception" + e.getMessage());
                }
            } else if (url.startsWith("intent:")) {
                try {
                    // Removing the component and selector and adding BROWSABLE means the link
                    // cannot name an exact activity to start; only activities that accept
                    // browsable links can receive it.
                    Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    view.getContext().startActivity(intent);
                } catch (Exception e) {
                    Logger.error("CommonWebView", "Exception" + e.getMessage());
                }
            }

            // Every other scheme, and the app links above, are kept out of the WebView.
            return true;
        }

        @Override
        public void onReceivedSslError(final WebView view, SslErrorHandler handler, SslError error) {

            Logger.error("CommonWebView", "onReceivedSslError");

            // An untrusted certificate is never passed: the load is refused at once, and the
            // dialog only lets the user stay on the page or leave it.
            handler.cancel();
            // Without a live activity no dialog can be shown, so the cancelled load simply stays
            // cancelled.
            if (activity == null || activity.isFinishing()) {
                return;
            }

            // The dialog is built once and reused for every later error, so its exit button keeps
            // the activity captured the first time.
            if (null == sslErrorDialog) {
                sslErrorDialog = new CommonPromptDialog(activity);
                sslErrorDialog.showTitle(activity.getString(R.string.vivo_union_web_ssl_error_title));
                sslErrorDialog.setContent(activity.getString(R.string.vivo_union_web_ssl_error_content));
                sslErrorDialog.setContentGravity(Gravity.CENTER_HORIZONTAL);
                sslErrorDialog.setCancelable(false);
                // Staying only closes the dialog; the refused load stays unloaded.
                sslErrorDialog.setPositiveButton(R.string.vivo_union_web_ssl_error_continue, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sslErrorDialog.cancel();
                        Logger.info("CommonWebView", "ssl error, stays on the page");
                    }
                });
                final Activity currentActivity = activity;
                sslErrorDialog.setNegativeButton(R.string.vivo_union_web_ssl_error_exit, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sslErrorDialog.cancel();
                        // CommonPaymentPage sets exitCallback, which routes through its exit
                        // prompt; without one, the activity's own back handling runs.
                        if (exitCallback != null) {
                            exitCallback.run();
                        } else {
                            currentActivity.onBackPressed();
                        }
                    }
                });
            }
            sslErrorDialog.show();
        }
    };

    private OnWebViewCallback webViewCallback;
    private OnPaymentCompletedCallback payCompleteCallback;

    public void setOnWebViewCallback(OnWebViewCallback callback) {
        webViewCallback = callback;
    }

    public void setOnCompletePayCallback(OnPaymentCompletedCallback callback) {
        payCompleteCallback = callback;
    }

    /**
     * Called when a page in the main view or in a child window reaches a completion URL, from
     * either of the two checks in webViewClient.
     */
    public interface OnPaymentCompletedCallback {
        void onPaymentCompleted();
    }

    /**
     * Receives the failing URL, so the owner can retry that exact address.
     */
    public interface OnWebViewCallback {
        void onLoadError(String failingUrl);
    }
}
