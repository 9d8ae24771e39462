/*
 * Runs an NTT payment inside a dialog. setupWindow shows the dialog, which builds an NttWebView in
 * onCreate, registers it with the SDK's PaymentPageController together with this object as the
 * event callback, and then asks the SDK for a host page URL. The SDK callbacks load the payment
 * link, switch to full screen on redirect and deliver the result, cancellation or error. Each
 * outcome is reported to the PayCallback as a PayResult, and the dialog is cancelled and removed
 * from ActivityStackManager. The redirected flag is the only state shared between callbacks.
 */
package com.vivo.unionpay.payment.channel.ntt;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.payment.ntt.nttsdk.Constants;
import com.payment.ntt.nttsdk.common.PaymentEventCallback;
import com.payment.ntt.nttsdk.common.PaymentRequest;
import com.payment.ntt.nttsdk.common.PaymentResult;
import com.payment.ntt.nttsdk.controller.PaymentPageController;
import com.vivo.unionpay.core.ActivityStackManager;
import com.vivo.unionpay.core.customview.CommonDialog;
import com.vivo.unionpay.core.customview.UnionDialog;
import com.vivo.unionpay.helper.Logger;
import com.vivo.unionpay.payment.R;
import com.vivo.unionpay.payment.UnionPayment;
import com.vivo.unionpay.payment.data.OrderInfo;
import com.vivo.unionpay.payment.data.PayResult;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/**
 * Ntt H5支付页面
 */
public class NttPaymentPage extends CommonDialog implements PaymentEventCallback {
    private Activity activity;
    private RelativeLayout contentLayout;
    private NttWebView webView;

    private OrderInfo order;
    private UnionPayment.PayCallback callback;
    private Map<String, String> params;

    /**
     * Starts false and becomes true in onRedirect; every result built by the SDK callbacks passes
     * it to setHalfPage.
     */
    private boolean redirected = false;

    public NttPaymentPage(Activity activity, OrderInfo order, UnionPayment.PayCallback callback, Map<String, String> params) {
        super(activity);

        this.activity = activity;
        this.order = order;
        this.callback = callback;
        this.params = params;
    }

    /**
     * Does nothing if the activity is finishing or destroyed. show() triggers onCreate, which
     * creates webView, so registering before show would hand the controller a null view. The
     * request is built last, once the view and this callback are registered.
     */
    public void setupWindow() {
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            show();
            // 注册 WebView 和当前类
            PaymentPageController.getInstance().registerWebView(webView, this);
            // (1) and (2)
            buildPaymentRequest();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here rather than in the constructor, so the web view exists only after show().
        webView = new NttWebView(activity);
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);

        LayoutInflater inflater = LayoutInflater.from(activity);
        contentLayout = (RelativeLayout) inflater.inflate(R.layout.webview_full_layout, null);

        ProgressBar progressBar = contentLayout.findViewById(R.id.web_progress_bar);
        RelativeLayout contentView = contentLayout.findViewById(R.id.web_view_content);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(layoutParams);
        webView.setProgressBar(progressBar);
        contentView.addView(webView);

        setContentView(contentLayout);
        // Inflated once per onCreate and swapped in by onLoadError; each reload goes back to
        // contentLayout.
        View errorView = inflater.inflate(R.layout.vivo_pay_deault_layout, null);
        webView.setActivity(activity);
        // An SSL exit goes through onBackPressed, so the user still gets the continue-or-exit
        // prompt before the payment is abandoned.
        webView.setOnSslErrorExitCallback(new Runnable() {
            @Override
            public void run() {
                onBackPressed();
            }
        });

        webView.setOnWebViewCallback(new NttWebView.WebViewCallback() {
            @Override
            public void onLoadError() {
                Logger.debug("NttPaymentPage", "onWebViewCallback");
                errorView.setVisibility(View.VISIBLE);

                errorView.setBackgroundColor(Color.WHITE);
                setContentView(errorView);
                contentLayout.setVisibility(View.GONE);
                errorView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                errorView.requestLayout();
                TextView reloadText = (TextView) errorView.findViewById(R.id.tv_network_reload);
                reloadText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        errorView.setVisibility(View.GONE);
                        setContentView(contentLayout);
                        contentLayout.setVisibility(View.VISIBLE);
                        // Retrying builds a fresh request, which asks the SDK for a new host page
                        // URL instead of reloading the failed page.
                        buildPaymentRequest();
                    }
                });
            }
        });

    }

    @Override
    public void onBackPressed() {
        // Back never closes the page directly. It opens a non-cancelable prompt where continuing
        // only closes the prompt, and exiting closes the page and reports status 2 with the order
        // number and channel.
        UnionDialog dialog = new UnionDialog(activity);
        dialog.setContent(activity.getResources().getString(R.string.vivo_cancel_this_payment)).setPositiveButton(
                R.string.vivo_continue_pay,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                    }
                }).setNegativeButton(R.string.vivo_exit,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                        dismissAndRelease(NttPaymentPage.this);
                        if (callback != null) {
                            callback.onResult(new PayResult(2, order.getOrderNum()).setPayChannel(order.getPayChannel()));
                        }
                    }
                }).setCancelable(false);
        dialog.show();
    }

    private void buildPaymentRequest() {
        // (1) 创建支付请求
        PaymentRequest paymentRequestObj = new PaymentRequest();
        paymentRequestObj.setTxnCurr(params.get("txnCurr"));
        // The amount must be a plain integer string. For example "1500" gives 1500, while "15.00",
        // an empty string or a missing key throw NumberFormatException inside parseAmount and
        // become -1.
        int amount = parseAmount(params.get("amount"));
        if (amount == -1) {
            Logger.error("NttPaymentPage", "amount parse error! pay failed !");
            // On a bad amount the payment ends here with status 3, the dialog is cancelled and
            // taken off the stack, and no request reaches the SDK.
            callback.onResult(new PayResult(3, order.getOrderNum()).setPayChannel(order.getPayChannel()));
            cancel();
            ActivityStackManager.remove(this);
            return;
        }
        paymentRequestObj.setAmount(amount);
        paymentRequestObj.setOrderDescription(params.get("od"));
        paymentRequestObj.setDate(parseDate(params.get("date")));
        paymentRequestObj.setTxnId(params.get("txnid"));
        paymentRequestObj.setCallbackUrl(params.get("callbackUrl"));
        paymentRequestObj.setLang(params.get("lang"));
        paymentRequestObj.setPaymentMethod(toPaymentMethod(params.get("paymentMethod")));

        // (2) 调用 SDK 方法，建立通信
        paymentRequestObj.getHostPageUrl(activity);
    }

    /**
     * Expects "yyyy-MM-dd HH:mm:ss" in the device's default time zone; text that fails to parse
     * yields the current time, so a bad date never stops the payment.
     */
    private Date parseDate(String dateStr) {
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            return format.parse(dateStr);
        } catch (ParseException e) {
            return new Date();
        }
    }

    /**
     * Returns -1 as the failure marker, so an input of "-1" cannot be told apart from a parse
     * failure and also aborts the payment.
     */
    private int parseAmount(String amountStr) {
        try {
            return Integer.parseInt(amountStr);
        } catch (NumberFormatException e) {
            Logger.error("NttPaymentPage", "Trade amount parse error!" + e.getMessage());
            return -1;
        }
    }

    /**
     * Maps "UPI", "CREDIT_CARD" and "WALLET" case-sensitively; null and any other text, such as
     * "upi", give null.
     */
    private Constants.PaymentMethod toPaymentMethod(String paymentMethod) {
        if (paymentMethod == null) {
            return null;
        }
        switch (paymentMethod) {
            case "UPI":
                return Constants.PaymentMethod.UPI;
            case "CREDIT_CARD":
                return Constants.PaymentMethod.CREDIT_CARD;
            case "WALLET":
                return Constants.PaymentMethod.WALLET;
        }
        return null;
    }

    @Override
    public void beforeProcessPayment() {
        Logger.info("NttPaymentPage", "[Ntt Payment]beforeProcessPayment");
    }

    @Override
    public void onPaymentLinkReady(String paymentLink) {
        try {
            // The link arrives after getHostPageUrl; a RuntimeException while loading ends the
            // payment with status 3 and closes the page.
            webView.loadUrl(paymentLink);
        } catch (RuntimeException e) {
            callback.onResult(new PayResult(3, order.getOrderNum()).setPayChannel(order.getPayChannel()));
            dismissAndRelease(this);
            Logger.info("NttPaymentPage", "ntt load url error", e);
        }
    }

    /**
     * 通知业务方，处理完毕
     */
    @Override
    public void onPaymentResultReady(final PaymentResult paymentResult) {
        // Posted to the activity's UI thread, since the work cancels the dialog and touches its
        // views.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Logger.info("NttPaymentPage", "[Ntt Payment]onPaymentResultReady");
                if (paymentResult == null) {
                    if (callback != null) {
                        PayResult payResult = new PayResult(3, order.getOrderNum());
                        payResult.setHalfPage(redirected);
                        payResult.setPayChannel(order.getPayChannel());
                        callback.onResult(payResult);
                    }
                    dismissAndRelease(NttPaymentPage.this);
                    return;
                }
                String statusCode = paymentResult.getStatusCode();
                // Status "02" leaves the page open and reports nothing, so a later callback must
                // finish the payment.
                if ("02".equals(statusCode)) {
                    return;
                }
                dismissAndRelease(NttPaymentPage.this);
                // Only "00" maps to status 0; every other code, for example "01", maps to 3. The
                // page is closed before the callback runs.
                int status = "00".equals(statusCode) ? 0 : 3;
                if (callback != null) {
                    PayResult payResult = new PayResult(status, order.getOrderNum());
                    payResult.setHalfPage(redirected);
                    payResult.setPayChannel(order.getPayChannel());
                    callback.onResult(payResult);
                }
            }
        });
    }

    /**
     * 通知业务方，业务方自行处理订单取消状态
     */
    @Override
    public void onCancel() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Logger.info("NttPaymentPage", "[Ntt Payment]onCancel");
                if (callback != null) {
                    // Unlike the other outcomes, this result carries only status 2 and the order
                    // number, with no pay channel or half-page flag set.
                    callback.onResult(new PayResult(2, order.getOrderNum()));
                }
                dismissAndRelease(NttPaymentPage.this);
            }
        });
    }

    @Override
    public void onError(final Exception e) {
        // Logged on the calling thread before the report is posted; e must be non-null, since
        // getMessage is called on it.
        Logger.error("NttPaymentPage", "[Ntt Payment]onError" + e.getMessage());
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    PayResult payResult = new PayResult(3, order.getOrderNum());
                    payResult.setHalfPage(redirected);
                    payResult.setPayChannel(order.getPayChannel());
                    callback.onResult(payResult);
                }
                dismissAndRelease(NttPaymentPage.this);
            }
        });
    }

    /**
     * 页面发生跳转时切换为全屏页面
     */
    @Override
    public void onRedirect() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Logger.info("NttPaymentPage", "onRedirect, to full screen page");
                // Locks the activity to portrait and stretches the dialog window to fill the
                // screen on a white background before showing the web content again.
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                if (getWindow() != null) {
                    getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
                    getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
                    getWindow().setWindowAnimations(android.R.style.Animation_Activity);
                }

                setContentView(contentLayout);
                redirected = true;
            }
        });
    }

    /**
     * Always cancels this page, whatever dialog is passed, and removes only the argument from the
     * stack; every caller here passes this page.
     */
    private void dismissAndRelease(Dialog dialog) {
        this.cancel();
        ActivityStackManager.remove(dialog);
    }

    @Override
    public void dismiss() {
        // Dialog.cancel() ends up here. When the activity is already finishing or destroyed,
        // nothing is dismissed and the web view is not destroyed.
        if (activity != null && !activity.isFinishing()
                && !activity.isDestroyed()) {
            super.dismiss();
            if (webView != null) {
                // 单独销毁Webview
                webView.destroy();
            }
        }
    }
}
