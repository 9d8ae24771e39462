/*
 * Extends the NTT SDK's host page web view with this module's load feedback. A chrome client
 * drives the progress bar. A web view client reports main-frame load failures to the owning page
 * through WebViewCallback and answers SSL errors with a prompt that can leave through the exit
 * callback. The constructors use the application context, so before anything loads the owning page
 * must supply the activity with setActivity and set the callbacks. loadDefaultConfig installs both
 * clients over whatever the superclass configured.
 */
package com.vivo.unionpay.payment.channel.ntt;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.payment.ntt.nttsdk.widget.HostPageWebView;
import com.vivo.unionpay.core.customview.CommonPromptDialog;
import com.vivo.unionpay.helper.Logger;
import com.vivo.unionpay.helper.NetworkUtil;
import com.vivo.unionpay.payment.R;

/**
 * 用于展示h5页面的支付界面
 */
public class NttWebView extends HostPageWebView {
    /**
     * Implemented by NttPaymentPage to replace the web content with its error layout.
     */
    public interface WebViewCallback {
        void onLoadError();
    }

    private ProgressBar progressBar;
    private Activity activity;
    private WebViewCallback webViewCallback;
    /**
     * Run when the user chooses to exit after an SSL error; when it is null, the activity's own
     * onBackPressed is used instead.
     */
    private Runnable exitCallback;
    private WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            if (progressBar != null) {
                // At 100 the bar is hidden; any lower value, for example 40, shows the bar and
                // sets that progress.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }
        }
    };
    private WebViewClient viewClient = new WebViewClient() {
        /**
         * 页面开始加载
         * @param view 加载页面的 WebView
         * @param url 页面的 URL
         * @param favicon 页面的图标
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Only logs connectivity and the callback; loading then proceeds through the default
            // handling.
            boolean isConnected = NetworkUtil.isNetworkAvailable(activity);
            Logger.debug("HOST_PAGE_WEB_VIEW", "onPageStarted, url = " + url + ", isConnected = "
                    + isConnected + ", mOnWebViewCallback = " + webViewCallback);
            super.onPageStarted(view, url, favicon);
        }

        /**
         *
         * @param view 加载页面的 WebView
         * @param errorCode 错误代码
         * @param description 错误描述
         * @param failingUrl 加载错误的 URL
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            boolean isConnected = NetworkUtil.isNetworkAvailable(activity);
            Logger.debug("HOST_PAGE_WEB_VIEW", "onReceivedError, isConnected = " + isConnected + ", mOnWebViewCallback = " + webViewCallback);
            // This older callback fires for any failure; the empty document then replaces whatever
            // error content the view was showing.
            webViewCallback.onLoadError();
            loadData("","text/html","UTF-8");
        }

        /**
         * 在 WebView 中加载网页资源时发生错误的回调。
         * @param view 加载页面的 WebView
         * @param request 负责发起页面请求的请求对象（WebResourceRequest）包含有关请求的信息，比如 URL、请求方法、请求头等。
         * @param error 错误代码和描述信息
         */
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            boolean isConnected = NetworkUtil.isNetworkAvailable(activity);
            Logger.debug("HOST_PAGE_WEB_VIEW", "onReceivedError, isConnected = " + isConnected + ", mOnWebViewCallback = " + webViewCallback);
            // Only the page itself failing fails the payment page; a failed image or script does not.
            if (!request.isForMainFrame()) {
                return;
            }
            // Main-frame failures take the same path as the older callback: notify the page, then
            // blank the view.
            webViewCallback.onLoadError();
            loadData("","text/html","UTF-8");
        }


        /**
         * 在 WebView 中加载网页时遇到 SSL 错误时的回调。
         * @param view 加载页面的WebView
         * @param handler 用于决定如何处理 SSL 错误的处理程序。可以选择继续加载页面、取消加载或忽略错误
         * @param error SSL 错误的详细信息
         */
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            Logger.error("HOST_PAGE_WEB_VIEW", "onReceivedSslError");
            // An untrusted certificate is never passed: the load is refused at once, and the
            // dialog only lets the user stay on the page or leave it.
            handler.cancel();
            // The prompt is skipped when there is no live activity; the load stays cancelled
            // either way.
            if (activity != null && !activity.isFinishing()) {
                // Built once and reused, so repeated SSL errors reshow the same prompt instead of
                // stacking new ones.
                if (sslDialog == null) {
                    sslDialog = new CommonPromptDialog(activity);
                    sslDialog.showTitle(activity.getString(R.string.vivo_union_web_ssl_error_title));
                    sslDialog.setContent(activity.getString(R.string.vivo_union_web_ssl_error_content));
                    sslDialog.setContentGravity(Gravity.CENTER_HORIZONTAL);
                    sslDialog.setCancelable(false);
                    sslDialog.setPositiveButton(R.string.vivo_union_web_ssl_error_continue, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Staying only closes the prompt; the cancelled load is not retried.
                            sslDialog.cancel();
                            Logger.info("HOST_PAGE_WEB_VIEW", "ssl error, stays on the page");
                        }
                    });
                    // Captures the activity at the moment the prompt is first built; a later
                    // setActivity does not change where this button leads.
                    final Activity activity = NttWebView.this.activity;
                    sslDialog.setNegativeButton(R.string.vivo_union_web_ssl_error_exit, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            sslDialog.cancel();
                            if (exitCallback != null) {
                                exitCallback.run();
                            } else {
                                activity.onBackPressed();
                            }
                        }
                    });
                }
                sslDialog.show();
            }
        }
    };

    private CommonPromptDialog sslDialog = null;

    public NttWebView(Context context) {
        // The view holds the application context, not the caller's, which is why activity-specific
        // work goes through the separately set activity.
        super(context.getApplicationContext());
    }

    public NttWebView(Context context, AttributeSet attrs) {
        super(context.getApplicationContext(), attrs);
    }

    public NttWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context.getApplicationContext(), attrs, defStyleAttr);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void loadDefaultConfig() {
        super.loadDefaultConfig();
        // Stops scripts from file URLs reading content of any origin; the clients are set after
        // super, so these replace the superclass's.
        getSettings().setAllowUniversalAccessFromFileURLs(false);
        setWebViewClient(viewClient);
        setWebChromeClient(chromeClient);

    }

    /**
     * Used for the network checks in the logs and to host the SSL prompt; without it the prompt is
     * never shown.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    public void setOnSslErrorExitCallback(Runnable callback) {
        this.exitCallback = callback;
    }

    /**
     * Must be set before a page loads, since both error callbacks call it without a null check.
     */
    public void setOnWebViewCallback(WebViewCallback webViewCallback) {
        this.webViewCallback = webViewCallback;
    }
}
