/*
 * Builds and sends three checkout requests: creating the trade, fetching cashier notices and
 * quoting a combined payment. Each reply goes to the matching view callback. Every reply follows
 * the same rule: code "0" is success, any other code becomes an ApiError with the server's code
 * and message, and a null reply becomes ApiError "-3". Trade init and combined payment wrap their
 * fields as one JSON string under bizContent, and they add openid and token only for a logged-in
 * account. A static flag, shared by all instances, lets only the first trade init after a reset
 * set the saved-country option.
 */
package com.vivo.unionpay.mvp.presenter;

import android.text.TextUtils;

import com.vivo.unionpay.account.ApkAccountManager;
import com.vivo.unionpay.core.net.ApiError;
import com.vivo.unionpay.core.net.RequestHelper;
import com.vivo.unionpay.core.net.callback.ResponseCallback;
import com.vivo.unionpay.helper.BaseLib;
import com.vivo.unionpay.helper.DeviceUtil;
import com.vivo.unionpay.helper.JsonUtil;
import com.vivo.unionpay.helper.Logger;
import com.vivo.unionpay.helper.SharedPrefs;
import com.vivo.unionpay.helper.UrlHelper;
import com.vivo.unionpay.mvp.bean.NoticeInfoResponse;
import com.vivo.unionpay.mvp.bean.PayInitInfo;
import com.vivo.unionpay.mvp.bean.PayInitInfoResponse;
import com.vivo.unionpay.mvp.bean.PaymentItem;
import com.vivo.unionpay.mvp.contract.CheckoutTradeInitContract;
import com.vivo.unionpay.payment.ApiEndpoints;
import com.vivo.unionpay.payment.data.CombPaymentInfoResponse;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class CheckoutTradeInitPresenter extends CheckoutTradeInitContract.CheckoutTradeInitBasePresenter {
    /**
     * Static, so every presenter instance shares it. It starts true, and the first initPayment
     * clears it, so later inits skip the country setting until resetFirstCall runs.
     */
    private static boolean isFirstCall = true;

    /**
     * Re-arms the flag so the next initPayment sets the saved-country option again. Without a call
     * here, that option is set only once while the class stays loaded.
     */
    public static void resetFirstCall() {
        isFirstCall = true;
    }

    public CheckoutTradeInitPresenter(CheckoutTradeInitContract.CheckoutTradeInitView view) {
        super(view);
    }

    /**
     * Creates the trade from the caller's PayInitInfo. On success the view gets the response with
     * initInfo merged in by mergeInitInfo, which also changes initInfo itself.
     */
    public void initPayment(PayInitInfo initInfo) {
        checkViewAttached();
        ApkAccountManager apkAccountManager = ApkAccountManager.getInstance();
        HashMap params = new HashMap<>();
        params.put("appId", initInfo.getAppId());
        params.put("productId", initInfo.getProductId());
        params.put("clientPkgName", initInfo.getPackageName());
        params.put("partnerOrderId", initInfo.getCpOrderNum());
        params.put("expireTime", initInfo.getExpireTime());
        params.put("extInfo", initInfo.getExtInfo());
        params.put("notifyUrl", initInfo.getNotifyUrl());
        // Sends an empty string when no last pay method was saved.
        params.put("lastPayMethod", SharedPrefs.getInstance(BaseLib.getAppContext()).getString("lastPayMethod", ""));
        params.put("signType", initInfo.getSignType());
        params.put("sign", initInfo.getSign());
        // Sends the product name only for orders without a productId. With a productId such as
        // "p1", this field is the empty string.
        params.put("productName", TextUtils.isEmpty(initInfo.getProductId()) ? initInfo.getProductName() : "");
        params.put("productPrice", initInfo.getProductPrice());
        params.put("roleGrade", initInfo.getRoleGrade());
        params.put("roleId", initInfo.getRoleId());
        params.put("serviceAreaId", initInfo.getServiceAreaId());
        params.put("roleName", initInfo.getRoleName());
        params.put("serviceAreaName", initInfo.getServiceAreaName());

        // Logged before the account fields are added, so the logged map holds no openid or token.
        // Moving this line below the puts would put them in the log.
        Logger.info("CheckoutTradeInitPresenter", "url = " + ApiEndpoints.createTradeUrl + ",params =" + params);
        if (apkAccountManager.isLoggedIn()) {
            params.put("openid", apkAccountManager.getAccountInfo().getOpenid());
            params.put("token", apkAccountManager.getAccountInfo().getToken());
        }

        // A null or empty partner openid leaves the key out entirely.
        if (!TextUtils.isEmpty(initInfo.getPartnerOpenId())) {
            params.put("partnerOpenid", initInfo.getPartnerOpenId());
        }

        // All trade fields travel as one JSON string under bizContent, and brand is the only other
        // form field.
        String paramJsonStr = JsonUtil.mapToJson(params);
        HashMap<String, String> postData = new HashMap<>();
        postData.put("bizContent", paramJsonStr);
        postData.put("brand", DeviceUtil.getDeviceSeries());
        // Only the first init since the last reset sets the country flag
        if (isFirstCall) {
            // True when the order names a productId, false when productId is null or empty.
            UrlHelper.setUseSavedCountry(!TextUtils.isEmpty(initInfo.getProductId()));
            isFirstCall = false;
        }
        RequestHelper.request(ApiEndpoints.createTradeUrl, initInfo.getPackageName(), postData, new ResponseCallback<PayInitInfoResponse>() {
            @Override
            public void onResponse(PayInitInfoResponse response) {
                // If the view is null by the time the reply arrives, the reply is dropped and no
                // callback runs.
                if (view == null) {
                    return;
                }
                if (response != null) {
                    // Only code "0" counts as success. For example, code "1001" with message m
                    // reaches onInitFailed as ApiError("1001", m).
                    if ("0".equals(response.getCode())) {
                        view.onPayInitLoaded(mergeInitInfo(response, initInfo));
                    } else {
                        view.onInitFailed(new ApiError(response.getCode(), response.getMsg()));
                    }
                    Logger.info("CheckoutTradeInitPresenter", "pay trade init");
                } else {
                    // A null reply has no server code to pass on, so it gets the local code "-3".
                    view.onInitFailed(new ApiError("-3"));
                }
            }

            @Override
            public void onFailure(Exception exception) {
                if (view != null) {
                    view.onInitFailed((ApiError) exception);
                }
            }
        });
    }

    /**
     * Copies the server's order number, amounts, currency, product name, pay methods, service tip
     * and default country onto the caller's object. It then sets that object into the response, so
     * the view sees the request fields alongside the server's. Returns the response untouched if
     * it, its payInitInfo or initInfo is null.
     */
    private PayInitInfoResponse mergeInitInfo(PayInitInfoResponse response, PayInitInfo initInfo) {
        if (response == null || response.getPayInitInfo() == null || initInfo == null) {
            return response;
        }
        PayInitInfo responseInfo = response.getPayInitInfo();
        initInfo.setOrderNum(responseInfo.getOrderNum());
        initInfo.setOrderAmount(responseInfo.getOrderAmount());
        initInfo.setOrderAmountUSD(responseInfo.getOrderAmountUSD());
        initInfo.setCurrency(responseInfo.getCurrency());
        initInfo.setCurrencyCode(responseInfo.getCurrencyCode());
        initInfo.setProductName(responseInfo.getProductName());
        initInfo.setAllPayMethods(responseInfo.getAllPayMethods());
        initInfo.setCustServiceTip(responseInfo.getCustServiceTip());
        initInfo.setDefaultCountry(responseInfo.getDefaultCountry());
        response.setPayInitInfo(initInfo);
        return response;
    }

    /**
     * Asks for notices for the fixed scene CASHIER_NOTICE. It sends no account fields.
     */
    public void queryNoticeInfo(String packageName) {
        checkViewAttached();

        HashMap<String, String> params = new HashMap<>();
        params.put("sceneCode", "CASHIER_NOTICE");

        RequestHelper.request(ApiEndpoints.noticesUrl, packageName, params, new ResponseCallback<NoticeInfoResponse>() {
            @Override
            public void onResponse(NoticeInfoResponse response) {
                if (view == null) {
                    return;
                }
                if (response != null) {
                    if ("0".equals(response.getCode())) {
                        view.onNoticeInfoLoaded(response);
                    } else {
                        view.onNoticeFailed(new ApiError(response.getCode(), response.getMsg()));
                    }
                    Logger.info("CheckoutTradeInitPresenter", "get notice info");
                } else {
                    view.onNoticeFailed(new ApiError("-3"));
                }
            }

            @Override
            public void onFailure(Exception exception) {
                if (view != null) {
                    view.onNoticeFailed((ApiError) exception);
                }
            }
        });

    }

    /**
     * Quotes a combined payment for a trade, sending the order number and amount held in initInfo,
     * which mergeInitInfo fills after a successful trade init.
     */
    public void queryCombPayment(PayInitInfo initInfo, PaymentItem paymentItem) {
        checkViewAttached();
        ApkAccountManager apkAccountManager = ApkAccountManager.getInstance();
        HashMap params = new HashMap<>();
        params.put("appId", initInfo.getAppId());
        params.put("tradeOrderNum", initInfo.getOrderNum());
        params.put("tradeOrderAmount", initInfo.getOrderAmount());
        params.put("payOrderAmount", initInfo.getPayOrderAmount());
        // The single payment item goes in as a JSON array string. That string is "[]" when the
        // item is null or has no pay amount.
        params.put("paymentItems", toPaymentItemsJson(paymentItem));

        Logger.info("CheckoutTradeInitPresenter", "url = " + ApiEndpoints.comboPayUrl + ",params = " + params);
        if (apkAccountManager.isLoggedIn()) {
            params.put("openid", apkAccountManager.getAccountInfo().getOpenid());
            params.put("token", apkAccountManager.getAccountInfo().getToken());
        }

        if (!TextUtils.isEmpty(initInfo.getPartnerOpenId())) {
            params.put("partnerOpenid", initInfo.getPartnerOpenId());
        }

        String paramJsonStr = JsonUtil.mapToJson(params);
        HashMap<String, String> postData = new HashMap<>();
        // Unlike initPayment, this request sends no brand field.
        postData.put("bizContent", paramJsonStr);

        RequestHelper.request(ApiEndpoints.comboPayUrl, initInfo.getPackageName(), postData, new ResponseCallback<CombPaymentInfoResponse>() {
            @Override
            public void onResponse(CombPaymentInfoResponse response) {
                if (view == null) {
                    return;
                }
                if (response != null) {
                    if ("0".equals(response.getCode())) {
                        view.onCombPaymentLoaded(response);
                    } else {
                        view.onCombPaymentFailed(new ApiError(response.getCode(), response.getMsg()));
                    }
                    Logger.info("CheckoutTradeInitPresenter", "query combine payment");
                } else {
                    view.onCombPaymentFailed(new ApiError("-3"));
                }
            }

            @Override
            public void onFailure(Exception exception) {
                if (view != null) {
                    view.onCombPaymentFailed((ApiError) exception);
                }
            }
        });
    }

    /**
     * Returns null for a null item, though its only caller checks for null first.
     */
    private static String toPaymentItemParams(PaymentItem paymentItem) {
        if (paymentItem == null) {
            return null;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("payMethod", paymentItem.getPayMethod());
        params.put("payChannel", paymentItem.getPayChannel());
        params.put("payAmount", paymentItem.getPayAmount());
        return JsonUtil.mapToJson(params);
    }

    /**
     * Returns an array of at most one object. For example, an item with payMethod "card",
     * payChannel "c1" and payAmount "10" gives one element with those three keys, while an empty
     * payAmount gives "[]". A parse failure is printed and leaves the array empty.
     */
    private static String toPaymentItemsJson(PaymentItem item) {
        JSONArray jsonArray = new JSONArray();
        try {
            if (item != null) {
                if (!TextUtils.isEmpty(item.getPayAmount())) {
                    jsonArray.put(new JSONObject(toPaymentItemParams(item)));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonArray.toString();
    }
}
