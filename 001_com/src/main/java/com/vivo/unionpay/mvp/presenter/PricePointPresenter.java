/*
 * Fetches price points for one pay channel, pay method and order amount and hands the reply to the
 * view. Code "0" goes to onPricePointLoaded. Any other code goes to onPricePointFailed, and so
 * does a null reply, with code "-3".
 */
package com.vivo.unionpay.mvp.presenter;

import com.vivo.unionpay.core.net.ApiError;
import com.vivo.unionpay.core.net.RequestHelper;
import com.vivo.unionpay.core.net.callback.ResponseCallback;
import com.vivo.unionpay.helper.Logger;
import com.vivo.unionpay.mvp.bean.PricePointInfoResponse;
import com.vivo.unionpay.mvp.contract.PricePointContract;
import com.vivo.unionpay.payment.ApiEndpoints;

import java.util.HashMap;

public class PricePointPresenter extends PricePointContract.PricePointBasePresenter {

    public PricePointPresenter(PricePointContract.PricePointView view) {
        super(view);
    }

    /**
     * Sends all three values as given, without checks and with no account fields. packageName is
     * passed to RequestHelper rather than added to the parameters.
     */
    public void queryPricePoints(String payChannel, String payMethod, String orderAmount, String packageName) {
        checkViewAttached();

        HashMap<String, String> params = new HashMap<>();
        params.put("payChannel", payChannel);
        params.put("payMethod", payMethod);
        params.put("orderAmount", orderAmount);


        // The log shows the full parameter map, since that map holds no account data.
        Logger.info("PricePointPresenter", "url = " + ApiEndpoints.queryPricePointsUrl + ",params = " + params);
        RequestHelper.request(ApiEndpoints.queryPricePointsUrl, packageName, params, new ResponseCallback<PricePointInfoResponse>() {
            @Override
            public void onResponse(PricePointInfoResponse response) {
                if (view == null) {
                    return;
                }
                if (response != null) {
                    if ("0".equals(response.getCode())) {
                        view.onPricePointLoaded(response);
                    } else {
                        view.onPricePointFailed(new ApiError(response.getCode(), response.getMsg()));
                    }
                    // Logged for any non-null reply, whether it succeeded or not.
                    Logger.info("PricePointPresenter", "get price point infos");
                } else {
                    view.onPricePointFailed(new ApiError("-3"));
                }
            }

            @Override
            public void onFailure(Exception exception) {
                // A request failure goes to the same onPricePointFailed callback as a server error
                // code.
                if (view != null) {
                    view.onPricePointFailed((ApiError) exception);
                }
            }
        });
    }
}
