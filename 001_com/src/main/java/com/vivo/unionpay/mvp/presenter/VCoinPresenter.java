/*
 * Runs two independent VCoin requests, a product list and a recharge for an amount, each reported
 * to its own pair of view callbacks. Both send openid and token on every call, read straight from
 * ApkAccountManager with no login check and no bizContent wrapper. Replies follow the same rule as
 * the other presenters: code "0" is success and another code becomes an ApiError with the server's
 * code and message. A null reply becomes "-3".
 */
package com.vivo.unionpay.mvp.presenter;

import com.vivo.unionpay.account.ApkAccountManager;
import com.vivo.unionpay.core.net.ApiError;
import com.vivo.unionpay.core.net.RequestHelper;
import com.vivo.unionpay.core.net.callback.ResponseCallback;
import com.vivo.unionpay.helper.Logger;
import com.vivo.unionpay.mvp.bean.VCoinProductInfosResponse;
import com.vivo.unionpay.mvp.bean.VCoinRechargeResponse;
import com.vivo.unionpay.mvp.contract.VCoinContract;
import com.vivo.unionpay.payment.ApiEndpoints;

import java.util.HashMap;

public class VCoinPresenter extends VCoinContract.VCoinBasePresenter {

    public VCoinPresenter(VCoinContract.VCoinView view) {
        super(view);
    }

    /**
     * Sends only the account fields. The reply goes to onProductsLoaded or onProductsFailed.
     */
    public void queryVCoinProducts(String packageName) {
        ApkAccountManager apkAccountManager = ApkAccountManager.getInstance();
        HashMap<String, String> params = new HashMap<>();
        params.put("openid", apkAccountManager.getOpenid());
        params.put("token", apkAccountManager.getVivoToken());
        RequestHelper.request(ApiEndpoints.productsUrl, packageName, params, new ResponseCallback<VCoinProductInfosResponse>() {
            @Override
            public void onResponse(VCoinProductInfosResponse response) {
                // A null view at reply time drops the reply.
                if (view == null) {
                    return;
                }
                if (response != null) {
                    if ("0".equals(response.getCode())) {
                        view.onProductsLoaded(response);
                    } else {
                        view.onProductsFailed(new ApiError(response.getCode(), response.getMsg()));
                    }
                    Logger.info("VCoinProductPresenter", "get vcoin product info");
                } else {
                    view.onProductsFailed(new ApiError("-3"));
                }
            }

            @Override
            public void onFailure(Exception exception) {
                if (view != null) {
                    view.onProductsFailed((ApiError) exception);
                }
            }
        });
    }

    /**
     * Sends orderAmount as given alongside the account fields. Results go to onRechargeLoaded or
     * onRechargeFailed, with no link to any products query.
     */
    public void queryVCoinRecharge(String packageName, String orderAmount) {
        ApkAccountManager apkAccountManager = ApkAccountManager.getInstance();
        HashMap<String, String> params = new HashMap<>();
        params.put("orderAmount", orderAmount);
        params.put("openid", apkAccountManager.getOpenid());
        params.put("token", apkAccountManager.getVivoToken());
        RequestHelper.request(ApiEndpoints.rechargeUrl, packageName, params, new ResponseCallback<VCoinRechargeResponse>() {
            @Override
            public void onResponse(VCoinRechargeResponse response) {
                if (view == null) {
                    return;
                }
                if (response != null) {
                    if ("0".equals(response.getCode())) {
                        view.onRechargeLoaded(response);
                    } else {
                        view.onRechargeFailed(new ApiError(response.getCode(), response.getMsg()));
                    }
                    // Logged for any non-null reply, whether it succeeded or not. The same tag is
                    // used for both requests.
                    Logger.info("VCoinProductPresenter", "query vcoin recharge");
                } else {
                    view.onRechargeFailed(new ApiError("-3"));
                }
            }

            @Override
            public void onFailure(Exception exception) {
                if (view != null) {
                    // Request failures reach the same onRechargeFailed callback as server error
                    // codes.
                    view.onRechargeFailed((ApiError) exception);
                }
            }
        });
    }
}
