/*
 * Declares the country list screen's two callbacks, one for a loaded CountryInfoResponse and one
 * for an ApiError, and the presenter base that CountrySupportPresenter extends to call them.
 */
package com.vivo.unionpay.mvp.contract;

import com.vivo.unionpay.core.base.BasePresenter;
import com.vivo.unionpay.core.base.BaseView;
import com.vivo.unionpay.core.net.ApiError;
import com.vivo.unionpay.mvp.bean.CountryInfoResponse;

public interface CountrySupportContract {

    interface CountrySupportView extends BaseView {
        void onCountryLoaded(CountryInfoResponse countryInfoResponse);
        void onCountryFailed(ApiError apiError);
    }

    abstract class CountrySupportBasePresenter extends BasePresenter<CountrySupportView> {

        public CountrySupportBasePresenter(CountrySupportView view) {
            super(view);
        }

    }
}
