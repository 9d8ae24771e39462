/*
 * Declares the price point screen's two callbacks, one for a loaded PricePointInfoResponse and one
 * for an ApiError, and the presenter base that PricePointPresenter extends to call them.
 */
package com.vivo.unionpay.mvp.contract;

import com.vivo.unionpay.core.base.BasePresenter;
import com.vivo.unionpay.core.base.BaseView;
import com.vivo.unionpay.core.net.ApiError;
import com.vivo.unionpay.mvp.bean.PricePointInfoResponse;

public interface PricePointContract {

    interface PricePointView extends BaseView {
        void onPricePointLoaded(PricePointInfoResponse pricePointInfoResponse);
        void onPricePointFailed(ApiError apiError);
    }

    abstract class PricePointBasePresenter extends BasePresenter<PricePointView> {

        public PricePointBasePresenter(PricePointView view) {
            super(view);
        }

    }
}
