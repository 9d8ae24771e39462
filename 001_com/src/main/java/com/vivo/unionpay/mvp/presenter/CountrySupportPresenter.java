/*
 * Fetches the list of supported countries for one app and reports it to the view. Code "0" goes to
 * onCountryLoaded, and any other code goes to onCountryFailed with the server's code and message.
 * A null reply goes to onCountryFailed with "-3".
 */
package com.vivo.unionpay.mvp.presenter;

import com.vivo.unionpay.core.net.ApiError;
import com.vivo.unionpay.core.net.RequestHelper;
import com.vivo.unionpay.core.net.callback.ResponseCallback;
import com.vivo.unionpay.helper.Logger;
import com.vivo.unionpay.mvp.bean.CountryInfoResponse;
import com.vivo.unionpay.mvp.contract.CountrySupportContract;
import com.vivo.unionpay.payment.ApiEndpoints;

import java.util.HashMap;

public class CountrySupportPresenter extends CountrySupportContract.CountrySupportBasePresenter {

    public CountrySupportPresenter(CountrySupportContract.CountrySupportView view) {
        super(view);
    }

    /**
     * Sends only appId, with no account fields. packageName goes to RequestHelper separately, not
     * into the parameters.
     */
    public void querySupportCountries(String packageName, String appId) {
        checkViewAttached();

        HashMap<String, String> params = new HashMap<>();
        params.put("appId", appId);

        RequestHelper.request(ApiEndpoints.countryListUrl, packageName, params, new ResponseCallback<CountryInfoResponse>() {
            @Override
            public void onResponse(CountryInfoResponse response) {
                // If the view is null when the reply arrives, nothing is reported.
                if (view == null) {
                    return;
                }
                if (response != null) {
                    if ("0".equals(response.getCode())) {
                        view.onCountryLoaded(response);
                    } else {
                        view.onCountryFailed(new ApiError(response.getCode(), response.getMsg()));
                    }
                    // Logged only for a non-null reply, whichever callback ran.
                    Logger.info("SupportCountryPresenter", "get support country info response");
                } else {
                    view.onCountryFailed(new ApiError("-3"));
                }
            }

            @Override
            public void onFailure(Exception exception) {
                if (view != null) {
                    view.onCountryFailed((ApiError) exception);
                }
            }
        });
    }
}
