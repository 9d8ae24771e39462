/*
 * Shows a payment channel's web page in a dialog and turns what happens there into a PayResult for
 * the caller. setupWindow shows the dialog, which runs onCreate to build the CommonWebView, then
 * configures it for the order and loads a URL picked by channel from the extra params. The web
 * view's callbacks drive the rest: reaching a completion URL reports code 0 and a failed load
 * swaps in a reload screen. A certificate error or a back press asks whether to leave, and leaving
 * reports code 2. A URL that throws on load reports code 3.
 */
package com.vivo.unionpay.payment.channel;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.unionpay.core.ActivityStackManager;
import com.vivo.unionpay.core.customview.CommonDialog;
import com.vivo.unionpay.core.customview.UnionDialog;
import com.vivo.unionpay.helper.BaseLib;
import com.vivo.unionpay.helper.Logger;
import com.vivo.unionpay.payment.UnionPayment;
import com.vivo.unionpay.payment.data.OrderInfo;
import com.vivo.unionpay.payment.data.PayResult;

import java.util.Map;

public class CommonPaymentPage extends CommonDialog {

    private CommonWebView webView;
    private Activity activity;
    private OrderInfo order;
    private Map<String, String> extraParams;
    private UnionPayment.PayCallback callback;
    /**
     * Set only by loadUrlPrepared, for the codapay, dlocal and unipin channels; for any other
     * channel it stays null.
     */
    private String url;

    private boolean completed = false;
    private boolean webViewVisible = true;

    /**
     * Holds the content view with the web view in it, so the reload button can put that layout
     * back after the error screen has replaced it.
     */
    private View errorView = null;

    public CommonPaymentPage(Activity activity, OrderInfo order, UnionPayment.PayCallback callback, Map<String, String> extraParams) {
        super(activity);
        this.activity = activity;
        this.order = order;
        this.callback = callback;
        this.extraParams = extraParams;
    }

    /**
     * Nothing is shown or loaded when the activity is finishing or destroyed.
     */
    public void setupWindow() {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }

        // show() must come first because onCreate, which creates webView, runs when the dialog is
        // first shown; calling applyOrder before it would find webView null.
        show();
        webView.applyOrder(order);
        loadPaymentUrl();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View contentView = LayoutInflater.from(activity).inflate(com.vivo.unionpay.payment.R.layout.webview_full_layout, null);
        ProgressBar progressBar = (ProgressBar) contentView.findViewById(com.vivo.unionpay.payment.R.id.web_progress_bar);
        RelativeLayout webViewLayout = (RelativeLayout) contentView.findViewById(com.vivo.unionpay.payment.R.id.web_view_content);
        RelativeLayout multiWindowLayout = (RelativeLayout) contentView.findViewById(com.vivo.unionpay.payment.R.id.multiple_web_window);

        webView = new CommonWebView(activity);
        webView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);

        webView.setProgressBar(progressBar);
        webView.setMultipleWindowLayout(multiWindowLayout);
        webView.clearCache(true);

        webViewLayout.addView(webView);
        errorView = contentView;
        setContentView(contentView);

        webView.setActivity(activity);

        // The separate screen shown on load errors; it must contain tv_network_reload, which
        // showNetworkError looks up.
        final View defaultView = LayoutInflater.from(activity).inflate(com.vivo.unionpay.payment.R.layout.vivo_pay_deault_layout, null);

        // A certificate error the user chooses to leave goes through the same confirm prompt as
        // the back key, rather than closing at once.
        webView.setOnSslErrorExitCallback(new Runnable() {
            @Override
            public void run() {
                webViewVisible = false;
                onBackPressed();
            }
        });

        webView.setOnCompletePayCallback(new CommonWebView.OnPaymentCompletedCallback() {
            @Override
            public void onPaymentCompleted() {
                Logger.info("CommonPaymentPage","onCompletePayCallback");
                cancel();
                if (callback != null) {
                    // Completion always reports code 0 with the order's number and channel, after
                    // the page has been closed.
                    PayResult result = new PayResult(0, order.getOrderNum());
                    result.setHalfPage(completed);
                    result.setPayChannel(order.getPayChannel());
                    callback.onResult(result);
                }
            }
        });

        webView.setOnWebViewCallback(new CommonWebView.OnWebViewCallback() {
            @Override
            public void onLoadError(String failingUrl) {
                Logger.info("CommonPaymentPage", "onWebViewCallback");
                showNetworkError(defaultView, failingUrl);
            }
        });
    }

    private void loadPaymentUrl() {
        Logger.info("CommonPaymentPage", "Prepare to jump to the payment channel page");
        // Must run before loadUrl, since url is only assigned there.
        loadUrlPrepared();

        try {
            webView.loadUrl(url);
        } catch (RuntimeException e) {
            // Only a RuntimeException from loadUrl is caught: the caller gets code 3 and the
            // dialog is closed.
            if (callback != null) callback.onResult(new PayResult(3, order.getOrderNum()).setPayChannel(order.getPayChannel()));
            dismiss();
            Logger.info("CommonPaymentPage", "pay channel load url error", e);
        }
    }

    /**
     * The parameter errorView is the defaultView from onCreate and hides the field of the same
     * name. The error screen replaces the content; the reload button restores the field's layout,
     * shows the web view again and retries only the URL that failed.
     */
    private void showNetworkError(View errorView, final String failingUrl) {
        if (errorView == null || webView == null) {
            return;
        }

        errorView.setVisibility(View.VISIBLE);
        errorView.setBackgroundColor(Color.WHITE);
        setContentView(errorView);
        webView.setVisibility(View.GONE);
        errorView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        errorView.requestLayout();
        webViewVisible = false;
        TextView reloadTextView = errorView.findViewById(com.vivo.unionpay.payment.R.id.tv_network_reload);
        reloadTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonPaymentPage.this.errorView != null) {
                    setContentView(CommonPaymentPage.this.errorView);
                    webView.setVisibility(View.VISIBLE);
                    webViewVisible = true;

                    try {
                        webView.loadUrl(failingUrl);
                    } catch (Exception e) {
                        Logger.error("CommonPaymentPage", "load url error" + e.getMessage());
                    }
                }
            }
        });
    }

    private void loadUrlPrepared() {
        switch (order.getPayChannel()) {
            case "codapay":
                // The codapay base address is picked by BaseLib.isLogEnabled(), and appendTxnId
                // then adds the transaction id to it.
                url = appendTxnId(BaseLib.isLogEnabled() ? "https://airtime.codapayments.com/airtime/begin?type=3" : "https://sandbox.codapayments.com/airtime/begin?type=3");
                break;
            case "dlocal":
                url = extraParams.get("redirectUrl");
                break;
            case "unipin":
                url = extraParams.get("url");
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Opens a non-cancelable prompt: continuing only closes the prompt and keeps the page,
        // while exiting closes the page and reports code 2.
        final UnionDialog sureDialog = new UnionDialog(activity);
        sureDialog.setContent(activity.getResources().getString(com.vivo.unionpay.payment.R.string.vivo_cancel_this_payment))
                .setPositiveButton(com.vivo.unionpay.payment.R.string.vivo_continue_pay, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sureDialog.cancel();
                    }
                }).setNegativeButton(com.vivo.unionpay.payment.R.string.vivo_exit, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sureDialog.cancel();
                        dismiss();
                        if (callback != null) callback.onResult(new PayResult(2, order.getOrderNum()).setPayChannel(order.getPayChannel()));
                    }
                }).setCancelable(false);

        sureDialog.show();
    }

    @Override
    public void dismiss() {
        // When the activity is already finishing or destroyed, nothing is done, so the web view is
        // not released either.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }

        super.dismiss();

        ActivityStackManager.remove(this);
        releaseWebView();
    }

    private void releaseWebView() {
        if (webView != null) {
            webView.clearHistory();
            webView.clearFocus();
            webView.clearFormData();
            webView.clearCache(true);
            // Moves the web view off the payment page before it is destroyed; after destroy() the
            // view must not be used again.
            webView.loadUrl("about:blank");
            webView.destroy();
        }
    }

    private String appendTxnId(String url) {
        // Example: txnId "T1" gives "...begin?type=3&txn_id=T1&browser_type=mobile-web"; a missing
        // txnId is appended as the text "null".
        return url + "&txn_id=" + extraParams.get("txnId") + "&browser_type=mobile-web";
    }
}
