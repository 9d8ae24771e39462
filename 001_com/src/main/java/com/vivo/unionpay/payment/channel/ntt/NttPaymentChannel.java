/*
 * Readies the NTT gateway SDK from the channel parameters and opens an NttPaymentPage to run the
 * payment. isReady checks four credential and URL keys. Only when all four are present does it
 * write them into the SDK's static configuration, together with the live environment and an
 * optional pages URL from ConfigManager. doPay then relies on that configuration and on the
 * parameter map isReady stored. Calling isReady again overwrites the SDK settings for every later
 * payment.
 */
package com.vivo.unionpay.payment.channel.ntt;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.payment.ntt.nttsdk.NTTPaymentSDK;
import com.vivo.unionpay.core.ActivityStackManager;
import com.vivo.unionpay.core.ConfigManager;
import com.vivo.unionpay.helper.Logger;
import com.vivo.unionpay.payment.UnionPayment;
import com.vivo.unionpay.payment.channel.PayChannel;
import com.vivo.unionpay.payment.data.OrderInfo;

import java.util.Map;

public class NttPaymentChannel extends PayChannel {

    private static final String TAG = "NttPayment";

    private Map<String, String> params;

    @Override
    protected boolean isReady(Context context, Map<String, String> params) {
        Logger.info(TAG, "ntt payment init");
        if (context == null || params == null) {
            Logger.error(TAG, "init params error");
            return false;
        }
        this.params = params;
        String appHashKey = params.get("appHashKey");
        String appLogin = params.get("appLogin");
        String appPass = params.get("appPass");
        String appReturnUrl = params.get("callbackUrl");
        // The return URL is read from the "callbackUrl" key, the same key NttPaymentPage later
        // puts on the payment request.
        boolean isReady = !TextUtils.isEmpty(appHashKey)
                && !TextUtils.isEmpty(appLogin)
                && !TextUtils.isEmpty(appPass)
                && !TextUtils.isEmpty(appReturnUrl);

        if (isReady) {
            // The application context is used so the SDK's static state keeps no reference to an
            // activity.
            NTTPaymentSDK.initialize(context.getApplicationContext());
            NTTPaymentSDK.setAppHashKey(appHashKey);
            NTTPaymentSDK.setAppLogin(appLogin);
            NTTPaymentSDK.setAppPass(appPass);
            NTTPaymentSDK.setAppReturnUrl(appReturnUrl);
            NTTPaymentSDK.setEnv(NTTPaymentSDK.ENV.LIVE);
            // The setting "ntt_pages_url" points the gateway's pages elsewhere, such as this machine.
            NTTPaymentSDK.setPaymentPagesUrl(ConfigManager.getInstance().getString("ntt_pages_url", null));
        }
        return isReady;
    }

    @Override
    protected void doPay(Activity activity, OrderInfo order, UnionPayment.PayCallback callback) {
        Logger.info(TAG, "ntt payment doPay");

        NttPaymentPage webViewPage = new NttPaymentPage(activity, order, callback, params);
        ActivityStackManager.push(webViewPage);

        webViewPage.setupWindow();
    }
}
