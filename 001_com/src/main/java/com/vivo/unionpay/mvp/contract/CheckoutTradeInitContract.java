/*
 * Pairs a view with a presenter base for starting checkout. The view gets one success and one
 * failure callback for each of three requests: trade init, notices and combined payment.
 * CheckoutTradeInitPresenter calls them.
 */
package com.vivo.unionpay.mvp.contract;

import com.vivo.unionpay.core.base.BasePresenter;
import com.vivo.unionpay.core.base.BaseView;
import com.vivo.unionpay.core.net.ApiError;
import com.vivo.unionpay.mvp.bean.NoticeInfoResponse;
import com.vivo.unionpay.mvp.bean.PayInitInfoResponse;
import com.vivo.unionpay.payment.data.CombPaymentInfoResponse;

public interface CheckoutTradeInitContract {

    interface CheckoutTradeInitView extends BaseView {
        void onPayInitLoaded(PayInitInfoResponse payInitInfoResponse);
        void onNoticeInfoLoaded(NoticeInfoResponse noticeInfoResponse);
        void onCombPaymentLoaded(CombPaymentInfoResponse combPaymentInfoResponse);
        /**
         * Receives the server's code and message when a reply's code is not "0", code "-3" when
         * the reply is null, or the request's own failure.
         */
        void onInitFailed(ApiError apiError);
        void onNoticeFailed(ApiError apiError);
        void onCombPaymentFailed(ApiError apiError);

    }

    abstract class CheckoutTradeInitBasePresenter extends BasePresenter<CheckoutTradeInitView> {

        public CheckoutTradeInitBasePresenter(CheckoutTradeInitView view) {
            super(view);
        }

    }
}
