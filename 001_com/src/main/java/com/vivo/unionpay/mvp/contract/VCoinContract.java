/*
 * Declares callbacks for two separate VCoin requests, a product list and a recharge, and gives
 * each its own success method and its own ApiError failure method. VCoinPresenter extends the
 * presenter base declared here.
 */
package com.vivo.unionpay.mvp.contract;

import com.vivo.unionpay.core.base.BasePresenter;
import com.vivo.unionpay.core.base.BaseView;
import com.vivo.unionpay.core.net.ApiError;
import com.vivo.unionpay.mvp.bean.VCoinProductInfosResponse;
import com.vivo.unionpay.mvp.bean.VCoinRechargeResponse;

public interface VCoinContract {

    interface VCoinView extends BaseView {
        void onProductsLoaded(VCoinProductInfosResponse productInfosResponse);
        void onRechargeLoaded(VCoinRechargeResponse rechargeResponse);
        void onProductsFailed(ApiError apiError);
        void onRechargeFailed(ApiError apiError);
    }

    abstract class VCoinBasePresenter extends BasePresenter<VCoinView> {

        public VCoinBasePresenter(VCoinView view) {
            super(view);
        }

    }
}
