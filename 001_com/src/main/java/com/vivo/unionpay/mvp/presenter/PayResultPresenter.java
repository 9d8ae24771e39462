/*
 * Queries the result of a payment for one order and reports it to the view: code "0" goes to
 * onPayResultLoaded and anything else to onPayResultFailed. The request carries the payment
 * number, appId and trade order number from OrderInfo. It also carries openid and token when the
 * account is logged in.
 */
package com.vivo.unionpay.mvp.presenter;

import com.vivo.unionpay.account.ApkAccountManager;
import com.vivo.unionpay.core.net.ApiError;
import com.vivo.unionpay.core.net.RequestHelper;
import com.vivo.unionpay.core.net.callback.ResponseCallback;
import com.vivo.unionpay.helper.Logger;
import com.vivo.unionpay.mvp.bean.PayResultInfoResponse;
import com.vivo.unionpay.mvp.contract.PayResultContract;
import com.vivo.unionpay.payment.ApiEndpoints;
import com.vivo.unionpay.payment.data.OrderInfo;

import java.util.HashMap;

public class PayResultPresenter extends PayResultContract.PayResultBasePresenter {

    public PayResultPresenter(PayResultContract.PayResultView view) {
        super(view);
    }

    public void queryPayResult(OrderInfo orderInfo) {
        checkViewAttached();
        ApkAccountManager apkAccountManager = ApkAccountManager.getInstance();
        // A null orderInfo with a live view is answered at once with the local code "-4", and no
        // request is sent.
        if (view != null && orderInfo == null) {
            view.onPayResultFailed(new ApiError("-4"));
            return;
        }
        // Sent as plain form parameters, not inside the bizContent JSON wrapper that the checkout
        // presenter uses.
        HashMap params = new HashMap<>();
        params.put("paymentNo", orderInfo.getPaymentNo());
        params.put("appId", orderInfo.getAppId());
        params.put("tradeOrderNum", orderInfo.getOrderNum());

        // Logged before the account fields are added, so openid and token stay out of the log.
        Logger.info("PayResultPresenter", "url = " + ApiEndpoints.comboResultUrl + ", params = " + params);
        if (apkAccountManager.isLoggedIn()) {
            params.put("openid", apkAccountManager.getAccountInfo().getOpenid());
            params.put("token", apkAccountManager.getAccountInfo().getToken());
        }

        RequestHelper.request(ApiEndpoints.comboResultUrl, orderInfo.getPackageName(), params, new ResponseCallback<PayResultInfoResponse>() {
            @Override
            public void onResponse(PayResultInfoResponse response) {
                if (view == null) {
                    return;
                }
                if (response != null) {
                    if ("0".equals(response.getCode())) {
                        view.onPayResultLoaded(response);
                    } else {
                        view.onPayResultFailed(new ApiError(response.getCode(), response.getMsg()));
                    }
                    Logger.info("PayResultPresenter", "query pay result info onResponse");
                } else {
                    // A null reply has no server code, so it gets the local code "-3".
                    view.onPayResultFailed(new ApiError("-3"));
                }
            }

            @Override
            public void onFailure(Exception exception) {
                if (view != null) {
                    view.onPayResultFailed((ApiError) exception);
                }
            }
        });
    }
}
