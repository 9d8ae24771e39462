/*
 * Declares the payment result screen's two callbacks, one for a loaded PayResultInfoResponse and
 * one for an ApiError, and the presenter base that PayResultPresenter extends to call them.
 */
package com.vivo.unionpay.mvp.contract;

import com.vivo.unionpay.core.base.BasePresenter;
import com.vivo.unionpay.core.base.BaseView;
import com.vivo.unionpay.core.net.ApiError;
import com.vivo.unionpay.mvp.bean.PayResultInfoResponse;

public interface PayResultContract {

    interface PayResultView extends BaseView {
        void onPayResultLoaded(PayResultInfoResponse payResultInfoResponse);
        void onPayResultFailed(ApiError apiError);
    }

    abstract class PayResultBasePresenter extends BasePresenter<PayResultView> {

        public PayResultBasePresenter(PayResultView view) {
            super(view);
        }

    }
}
