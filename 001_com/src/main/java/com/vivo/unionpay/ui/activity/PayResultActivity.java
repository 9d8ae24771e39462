/*
 * Shows the outcome of a payment and polls for it while it is still open. beforeInit reads the
 * caller's status and parameters into an OrderInfo. initData either shows failure at once or asks
 * the presenter to query. Results come back through onPayResultLoaded or onPayResultFailed into
 * handlePayResult, which picks the success, failure, processing or pending view. The processing
 * view runs a main-thread countdown that queries again. queryCount, shared by these callbacks and
 * the requery button, limits how many queries run before the timeout view. Every exit returns
 * finishStatus to the caller through finishWithResult.
 */
package com.vivo.unionpay.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.unionpay.R;
import com.vivo.unionpay.account.ApkAccountManager;
import com.vivo.unionpay.core.StatisticsReporter;
import com.vivo.unionpay.core.base.BaseActivity;
import com.vivo.unionpay.core.customview.CommonTitleView;
import com.vivo.unionpay.core.net.ApiError;
import com.vivo.unionpay.core.model.ParamHolder;
import com.vivo.unionpay.helper.DecimalUtil;
import com.vivo.unionpay.helper.Logger;
import com.vivo.unionpay.helper.SharedPrefs;
import com.vivo.unionpay.helper.StatusBarHelper;
import com.vivo.unionpay.mvp.contract.PayResultContract;
import com.vivo.unionpay.mvp.presenter.PayResultPresenter;
import com.vivo.unionpay.mvp.bean.PayResultInfo;
import com.vivo.unionpay.mvp.bean.PayResultInfoResponse;
import com.vivo.unionpay.payment.data.OrderInfo;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;

/**
 * 支付结果页
 */
public class PayResultActivity extends BaseActivity implements View.OnClickListener, PayResultContract.PayResultView {

    /**
     * Bound to the main looper, so countdown runnables may touch views directly.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Query budget, lowered by one per result or failure. The first result brings it to 6 and
     * starts the automatic countdown. The requery button can then query at 5, 4, 3, 2 and 1, and a
     * press at 0 shows the timeout view, so at most seven queries run.
     */
    private int queryCount = 7;
    /**
     * Seconds left before the next automatic query. It is reset to 10 at each query and may be
     * replaced by the server's cycle length.
     */
    private int countdownSeconds = 10;
    /**
     * Set once a vcoin payment row has been written, so the income row is not written over it.
     */
    private boolean vcoinDeducted = false;
    /**
     * True once any vcoin row is visible; showOrderAmount and the extra tip depend on it.
     */
    private boolean vcoinShown = false;
    private boolean isVcoinRecharge = false;
    private OrderInfo orderInfo;
    /**
     * 0 is success, 1 is still querying and 2 is failure, as handlePayResult reads it.
     */
    private int tradeStatus;
    /**
     * Code returned to the caller: 0 success, 2 failure, 5 timeout, 7 pending or processing. While
     * it is 7, onBackPressed does nothing.
     */
    private int finishStatus;
    private PayResultPresenter presenter;
    private List<PayResultInfo.PayInfo> payInfoList;
    private ApkAccountManager accountManager;

    // 视图组件
    private CommonTitleView titleView;
    private ImageView imgResultIcon;
    private LinearLayout statusSuccessView;
    private TextView tvStatusSuccess;
    private TextView tvCurrency;
    private TextView tvPaymentOrderAmount;
    private TextView tvTaxMark;
    private RelativeLayout productNameItem;
    private TextView tvProductNameLabel;
    private TextView tvProductNameValue;
    private RelativeLayout resultOrderAmountItem; // 订单金额
    private TextView tvOrderAmountLabel;
    private TextView tvOrderAmountValue;
    private RelativeLayout vcoinTotalAmountItem; // vivo 币金额
    private TextView tvVcoinLabel;
    private TextView tvVcoinValue;
    private TextView tvExtTip;
    private TextView btnCompletePayment;
    private RelativeLayout otherStatusView;
    private TextView tvStatusShow;
    private TextView tvStatusDescription;
    private TextView btnQueryAgain;
    private TextView btnBottom;




    @Override
    protected int getLayoutId() {
        return R.layout.activity_pay_result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    protected void beforeInit() {
        // 先解析 Intent 提取参数
        try {
            Bundle bundle = getIntent().getExtras();
            if (bundle == null || bundle.getString("tradeStatus") == null) {
                return;
            }
            // The "params" extra must be a ParamHolder; its map becomes requestParams, which is
            // read for clientPkg and the OrderInfo below.
            ParamHolder holder = (ParamHolder) bundle.get("params");
            // A non-numeric value throws here and is only logged, so tradeStatus keeps 0 and
            // initData still runs a query.
            this.tradeStatus = Integer.parseInt(bundle.getString("tradeStatus"));
            this.isVcoinRecharge = bundle.getBoolean("isVcoinRecharge");

            if (holder != null) {
                requestParams = holder.getParams();
            }
        } catch (Exception e) {
            Logger.debug("PayResultActivity", e.getMessage());
        }

        // 记录调用方包名
        if (requestParams != null) {
            pageTitle = requestParams.get("clientPkg");
        }

        // 创建 OrderInfo 并填充数据
        this.orderInfo = new OrderInfo();
        orderInfo.fillFromMap(requestParams);
    }

    @Override
    protected void initView() {
        titleView = findViewById(R.id.header_title_view);

        imgResultIcon = findViewById(R.id.img_result_icon);

        statusSuccessView = findViewById(R.id.status_success_view);
        tvStatusSuccess = findViewById(R.id.tv_status_success);
        tvCurrency = findViewById(R.id.tv_currency);
        tvPaymentOrderAmount = findViewById(R.id.tv_payment_order_amount);
        tvTaxMark = findViewById(R.id.tv_tax_mark);

        productNameItem = findViewById(R.id.product_name_item);
        // The three rows reuse the same child ids, so each lookup is scoped to its own row
        // container.
        tvProductNameLabel = productNameItem.findViewById(R.id.tv_left_content_name);
        tvProductNameValue = productNameItem.findViewById(R.id.tv_right_content_name);

        resultOrderAmountItem = findViewById(R.id.result_order_amount_item);
        tvOrderAmountLabel = resultOrderAmountItem.findViewById(R.id.tv_left_content_name);
        tvOrderAmountValue = resultOrderAmountItem.findViewById(R.id.tv_right_content_name);

        vcoinTotalAmountItem = findViewById(R.id.vcoin_total_amount_item);
        tvVcoinLabel = vcoinTotalAmountItem.findViewById(R.id.tv_left_content_name);
        tvVcoinValue = vcoinTotalAmountItem.findViewById(R.id.tv_right_content_name);

        tvExtTip = findViewById(R.id.tv_ext_tip);
        btnCompletePayment = findViewById(R.id.btn_complete_payment);

        otherStatusView = findViewById(R.id.other_status_view);
        tvStatusShow = findViewById(R.id.tv_status_show);
        tvStatusDescription = findViewById(R.id.tv_description_of_status);
        btnQueryAgain = findViewById(R.id.btn_query_again);
        btnBottom = findViewById(R.id.btn_bottom);

        // 设置关闭按钮
        titleView.setLeftCloseIcon(R.drawable.vivo_pay_checkout_close);
        titleView.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing returns whatever finishStatus the last shown state set.
                finishWithResult(finishStatus);
            }
        });

        btnCompletePayment.setOnClickListener(this);
        btnQueryAgain.setOnClickListener(this);
        btnBottom.setOnClickListener(this);
    }

    @Override
    protected void initListener() {
        StatusBarHelper.applyStatusBarMargin(findViewById(R.id.header_title_view));
        // The presenter has to exist before initData calls it.
        this.presenter = new PayResultPresenter(this);
    }

    @Override
    protected void initData() {
        // When the caller already reports failure, no query is made and queryCount stays at 7.
        if (tradeStatus == 2) {
            showFailureState();
        } else {
            presenter.queryPayResult(orderInfo);
        }
    }

    @Override
    public void onPayResultLoaded(PayResultInfoResponse response) {
        if (response != null && response.getPayResultInfo() != null) {
            // Decremented before handlePayResult, so the first response reaches it as 6 and
            // chooses the processing view.
            queryCount--;
            PayResultInfo payResultInfo = response.getPayResultInfo();
            payInfoList = payResultInfo.getPayInfoList();
            // A positive cycle length from the server replaces the local countdown; without one the
            // countdown keeps its value (10 after a full run), so the queries go on.
            if (payResultInfo.getCycleSecs() > 0) {
                countdownSeconds = payResultInfo.getCycleSecs();
            }
            handlePayResult(payResultInfo);
        } else {
            // A missing body counts as a failure with code "-3". The counter drops once, inside
            // onPayResultFailed, and not here.
            onPayResultFailed(new ApiError("-3"));
        }
    }

    @Override
    public void onPayResultFailed(ApiError error) {
        if (error != null) {
            Logger.error("PayResultActivity", "query pay result failed, code =" + error.getCode() + ", msg =" + error.getMsg());
        }
        queryCount--;
        // A null result is read as status 1 in handlePayResult, so a failed query leads to the
        // processing or pending view, never to failure.
        handlePayResult((PayResultInfo) null);
    }

    /**
     * Each tick shows the current value, lowers it, and posts itself again a second later. It
     * stops without querying if the value is already 0 or the activity is finishing, and that
     * isFinishing check is what ends a countdown after the page closes.
     */
    private void startCountdown() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (countdownSeconds > 0 && !isFinishing()) {
                    // 使用资源字符串并格式化
                    tvStatusShow.setText(getString(R.string.vivo_pay_result_processing_tip, countdownSeconds));
                    countdownSeconds--;

                    // Starting from 10, the page shows 10 down to 1 over about nine seconds, and
                    // the query fires right after 1 is shown. The reset happens before the
                    // response, which may then set the server's cycle length.
                    if (countdownSeconds == 0) {
                        // 重置倒计时并重新查询
                        countdownSeconds = 10;
                        presenter.queryPayResult(orderInfo);
                    } else {
                        // 继续倒计时
                        mainHandler.postDelayed(this, 1000);
                    }
                }
            }
        });
    }

    private void handlePayResult(PayResultInfo payResultInfo) {
        // 更新交易状态
        tradeStatus = payResultInfo == null ? 1 : payResultInfo.getTradeStatus();
        Logger.debug("PayResultActivity", "handle pay result, mTradeState=" + tradeStatus);

        // 根据交易状态显示不同界面
        switch (tradeStatus) {
            case 0:
                // 支付成功
                showSuccessState(payResultInfo);
                break;

            case 1:
                // 查询中
                if (queryCount == 6) {
                    showProcessingState();
                } else {
                    showPendingQueryState();
                }
                break;

            case 2:
                // 支付失败
                showFailureState();
                break;

            // Unknown status codes are treated like a later pending result, whatever the count.
            default:
                showPendingQueryState();
                break;
        }
    }

    private void showFailureState() {
        finishStatus = 2;
        titleView.setVisibility(View.VISIBLE);

        // 设置失败图标
        imgResultIcon.setImageResource(R.drawable.result_failure_icon);
        // Stops the rotation that showProcessingState may have started.
        imgResultIcon.clearAnimation();

        statusSuccessView.setVisibility(View.GONE);
        otherStatusView.setVisibility(View.VISIBLE);
        tvStatusShow.setVisibility(View.VISIBLE);
        tvStatusShow.setText(getString(R.string.vivo_pay_result_state_failure));
        tvStatusDescription.setText(getString(R.string.vivo_pay_result_failure_description));
        btnQueryAgain.setVisibility(View.GONE);
        btnBottom.setVisibility(View.VISIBLE);

        // 失败状态：蓝底白字按钮
        btnBottom.setText(getString(R.string.vivo_pay_repay));
        btnBottom.setTextColor(getResources().getColor(R.color.vivo_common_white));
        btnBottom.setBackground(getDrawable(R.drawable.vivo_common_blue_bg));

        reportPageStatus("1", "0");
        StatisticsReporter.reportEvent(this, orderInfo.getOrderNum(), pageTitle, "005|001|28|036");
    }

    private void showSuccessState(PayResultInfo payResultInfo) {
        final String vcoinAmountStr;

        titleView.setVisibility(View.VISIBLE);

        // With no result or no pay list, only the title is shown and finishStatus keeps its
        // earlier value.
        if (payResultInfo != null && payResultInfo.getPayInfoList() != null) {
            finishStatus = 0;

            // 设置成功图标
            imgResultIcon.setImageResource(R.drawable.result_success_icon);
            imgResultIcon.clearAnimation();

            statusSuccessView.setVisibility(View.VISIBLE);
            otherStatusView.setVisibility(View.GONE);
            tvStatusSuccess.setText(getString(R.string.vivo_pay_result_state_success));

            // 设置订单信息
            tvCurrency.setText(payResultInfo.getCurrency());
            tvPaymentOrderAmount.setText(payResultInfo.getPayAmount());

            // 设置税费
            BigDecimal taxBigDecimal;
            // An unparsable tax amount counts as zero, which hides the tax mark and every
            // tax-dependent row below.
            try {
                taxBigDecimal = DecimalUtil.toDecimal(payResultInfo.getTaxAmount());
            } catch (Exception e) {
                taxBigDecimal = BigDecimal.ZERO;
            }
            tvTaxMark.setVisibility(taxBigDecimal.compareTo(BigDecimal.ZERO) != 0 ? View.VISIBLE : View.GONE);

            // 设置商品名称
            tvProductNameLabel.setText(getString(R.string.vivo_pay_product_name_title));
            tvProductNameValue.setText(payResultInfo.getProductName());

            // 遍历支付信息列表，查找 vcoin 支付
            for (int i = 0; i < payInfoList.size(); i++) {
                PayResultInfo.PayInfo payInfo = payInfoList.get(i);
                if ("vcoin".equals(payInfo.getPayChannel())) {
                    showVcoinDeduction(payResultInfo, taxBigDecimal, payInfo);
                    break;
                }
            }

            // A vcoin recharge with zero tax skips the amount rows and falls through to
            // hideVcoinItems.
            if (!isVcoinRecharge || taxBigDecimal.compareTo(BigDecimal.ZERO) != 0) {
                BigDecimal orderAmountBigDecimal = calcCurrencyAmount(payResultInfo, taxBigDecimal);
                BigDecimal vcoinIncomeAmount = calcVcoinAmount(payResultInfo, taxBigDecimal);

                // Income is shown only if no deduction row was written and the computed surplus is
                // positive.
                if (!vcoinDeducted && vcoinIncomeAmount.compareTo(BigDecimal.ZERO) > 0) {
                    vcoinAmountStr = String.valueOf(vcoinIncomeAmount);
                    showVcoinIncome(vcoinAmountStr, payResultInfo.getCurrency());
                }

                showOrderAmount(taxBigDecimal, orderAmountBigDecimal, payResultInfo.getCurrency());

                // INVISIBLE rather than GONE, so the tip keeps its space in the layout.
                if (!vcoinShown) {
                    tvExtTip.setVisibility(View.INVISIBLE);
                }

                StatisticsReporter.reportEvent(this, orderInfo.getOrderNum(), pageTitle, "004|001|28|036");
                return;
            }

            hideVcoinItems(taxBigDecimal);
        }
    }

    private void showTimeoutState() {
        finishStatus = 5;
        titleView.setVisibility(View.VISIBLE);

        // 设置查询中图标
        imgResultIcon.setImageResource(R.drawable.result_query_icon);
        imgResultIcon.clearAnimation();

        statusSuccessView.setVisibility(View.GONE);
        otherStatusView.setVisibility(View.VISIBLE);
        tvStatusShow.setText(getString(R.string.vivo_pay_time_out_status));
        tvStatusShow.setVisibility(View.VISIBLE);
        tvStatusDescription.setText(getString(R.string.vivo_pay_time_out_tip));
        btnQueryAgain.setVisibility(View.GONE);
        btnBottom.setVisibility(View.VISIBLE);

        btnBottom.setText(getString(R.string.vivo_pay_confirm));
        btnBottom.setTextColor(getResources().getColor(R.color.vivo_common_white));
        btnBottom.setBackground(getDrawable(R.drawable.vivo_common_blue_bg));

        reportPageStatus("2", "0");
        StatisticsReporter.reportEvent(this, orderInfo.getOrderNum(), pageTitle, "007|001|28|036");
    }

    private void showPendingQueryState() {
        finishStatus = 7;
        titleView.setVisibility(View.VISIBLE);

        // 设置查询中图标
        imgResultIcon.setImageResource(R.drawable.result_query_icon);
        imgResultIcon.clearAnimation();

        // 显示其他状态视图
        statusSuccessView.setVisibility(View.GONE);
        otherStatusView.setVisibility(View.VISIBLE);

        // The pending view hides the countdown text and offers the requery button and a back
        // button instead.
        tvStatusShow.setVisibility(View.GONE);
        tvStatusDescription.setText(getString(R.string.vivo_pay_result_query_tip));

        btnQueryAgain.setVisibility(View.VISIBLE);

        btnQueryAgain.setText(getString(R.string.vivo_pay_result_requery));

        btnBottom.setVisibility(View.VISIBLE);
        btnBottom.setText(getString(R.string.vivo_pay_instruction_back));
        btnBottom.setTextColor(getResources().getColor(R.color.vivo_pay_info_collection_editing_subline));
        btnBottom.setBackground(getDrawable(R.drawable.vivo_common_stroke_white_bg));

        reportPageStatus("3", "0");
    }

    private void showProcessingState() {
        finishStatus = 7;
        // The title with its close icon, the back button and the requery button are all hidden.
        // Back is blocked at status 7, so the page waits for the countdown's query.
        titleView.setVisibility(View.INVISIBLE);

        // 设置处理中图标
        imgResultIcon.setImageResource(R.drawable.query_processing_icon);

        // 设置处理中动画
        Animation rotateAnim = AnimationUtils.loadAnimation(this, R.anim.vivo_reslult_processing_anim);
        imgResultIcon.startAnimation(rotateAnim);

        // 显示倒计时
        tvStatusShow.setVisibility(View.VISIBLE);
        tvStatusDescription.setText(getString(R.string.vivo_pay_result_query_processing_tip));

        btnBottom.setVisibility(View.GONE);
        btnQueryAgain.setVisibility(View.GONE);

        startCountdown();

        StatisticsReporter.reportEvent(this, orderInfo.getOrderNum(), pageTitle, "006|001|28|036");
    }

    private void hideVcoinItems(BigDecimal taxAmount) {
        // Any non-null tax hides the vcoin row, the order amount row and the tip.
        if (taxAmount == null) return;
        vcoinTotalAmountItem.setVisibility(View.GONE);
        resultOrderAmountItem.setVisibility(View.GONE);
        tvExtTip.setVisibility(View.GONE);
        StatisticsReporter.reportEvent(this, orderInfo.getOrderNum(), pageTitle, "004|001|28|036");
    }

    private void showVcoinIncome(String vcoinIncomeAmount, String currency) {
        vcoinShown = true;
        vcoinTotalAmountItem.setVisibility(View.VISIBLE);
        // The same amount string fills both the label and the value text.
        tvVcoinLabel.setText(getString(R.string.vivo_pay_vcoin_income_amount, vcoinIncomeAmount));
        tvVcoinValue.setText(getString(R.string.vivo_pay_vcoin_income_currency_amount, currency, vcoinIncomeAmount));
        tvVcoinValue.setTextColor(getResources().getColor(R.color.vivo_pay_info_collection_editing_subline));
        tvExtTip.setVisibility(View.VISIBLE);
        reportPageStatus("0", vcoinIncomeAmount);
    }

    private void showOrderAmount(BigDecimal taxAmount, BigDecimal orderAmount, String currency) {
        // The order amount row appears only beside a visible vcoin row or a nonzero tax. Otherwise
        // the headline pay amount already says enough.
        if (vcoinShown || taxAmount.compareTo(BigDecimal.ZERO) != 0) {
            resultOrderAmountItem.setVisibility(View.VISIBLE);
            tvOrderAmountLabel.setText(getString(R.string.vivo_pay_order_amount_title));
            tvOrderAmountValue.setText(getString(R.string.vivo_pay_vcoin_recharge_currency_price, currency, String.valueOf(orderAmount)));
            reportPageStatus("0", "0");
        } else {
            resultOrderAmountItem.setVisibility(View.GONE);
        }
    }

    /**
     * Returns payAmount minus (tax plus tradeAmount). For example, if DecimalUtil adds and
     * subtracts, tax 0, trade 6 and pay 7 give 1. A parse failure leaves zero.
     */
    private BigDecimal calcVcoinAmount(PayResultInfo payResultInfo, BigDecimal taxAmount) {
        if (payResultInfo == null || taxAmount == null) return BigDecimal.ZERO;
        BigDecimal decimalValue = BigDecimal.ZERO;
        try {
            BigDecimal tempVcoinDeduction = DecimalUtil.add(taxAmount.toString(), payResultInfo.getTradeAmount());
            decimalValue = DecimalUtil.subtract(payResultInfo.getPayAmount(), tempVcoinDeduction.toString());
        } catch (Exception e) {
            Logger.error("PayResultActivity", e.getMessage());
        }
        // For a vcoin recharge the trade amount is ignored and only the tax is taken off the pay
        // amount.
        if (this.isVcoinRecharge) {
            return DecimalUtil.subtract(payResultInfo.getPayAmount(), taxAmount.toString());
        }
        return decimalValue;
    }

    /**
     * Returns the tax plus tradeAmount sum from DecimalUtil.add, or zero if that call throws.
     */
    private BigDecimal calcCurrencyAmount(PayResultInfo payResultInfo, BigDecimal taxAmount) {
        if (payResultInfo == null || taxAmount == null) return BigDecimal.ZERO;
        BigDecimal currencyAmount = BigDecimal.ZERO;
        try {
            currencyAmount = DecimalUtil.add(taxAmount.toString(), payResultInfo.getTradeAmount());
        } catch (Exception e) {
            Logger.error("PayResultActivity", e.getMessage());
        }
        return currencyAmount;
    }

    private void showVcoinDeduction(PayResultInfo payResultInfo, BigDecimal taxAmount, PayResultInfo.PayInfo vcoinPayInfo) {
        boolean enough;
        BigDecimal decimalValue = BigDecimal.ZERO;
        // The flags and row visibility are set before the null check, so the row is shown even
        // when the method returns early.
        vcoinDeducted = true;
        vcoinShown = true;
        vcoinTotalAmountItem.setVisibility(View.VISIBLE);
        tvExtTip.setVisibility(View.VISIBLE);

        if (vcoinPayInfo == null || payResultInfo == null || taxAmount == null) return;

        try {
            BigDecimal tradeAmountBigDecimal = DecimalUtil.add(payResultInfo.getTradeAmount(), taxAmount.toString());
            BigDecimal payAmountBigDecimal = DecimalUtil.toDecimal(payResultInfo.getPayAmount());
            BigDecimal vcoinAmountBigDecimal = DecimalUtil.toDecimal(vcoinPayInfo.getPayAmount());
            // Enough means the total paid is more than trade plus tax, so vcoin produced a surplus
            // rather than covering part of the price.
            enough = payAmountBigDecimal.compareTo(tradeAmountBigDecimal) > 0;
            // With trade 6, tax 0, pay 7 and a vcoin entry of 1, pay differs from the vcoin amount
            // and the surplus is 7 - 6 = 1. If pay equals the vcoin amount, that amount is used
            // directly.
            if (payAmountBigDecimal.compareTo(vcoinAmountBigDecimal) == 0) {
                decimalValue = vcoinAmountBigDecimal;
            } else {
                decimalValue = payAmountBigDecimal.subtract(tradeAmountBigDecimal);
            }
        } catch (Exception e) {
            Logger.error("PayResultActivity", e.getMessage());
            // On a parse failure the income text is shown with whatever decimalValue held, zero if
            // nothing was computed.
            enough = true;
        }

        // For example, trade 6, pay 6 and a vcoin entry of 2 are not enough, so the deduction text
        // shows 2 in the notice color.
        if (!enough) {
            tvVcoinLabel.setText(getString(R.string.vivo_pay_vcoin_deduction_amount, vcoinPayInfo.getPayAmount()));
            tvVcoinValue.setText(getString(R.string.vivo_pay_checkout_vcoin_deduction_amount, payResultInfo.getCurrency(), vcoinPayInfo.getPayAmount()));
            tvVcoinValue.setTextColor(getResources().getColor(R.color.vivo_pay_checkout_notice_content_text_color));
        } else {
            tvVcoinLabel.setText(getString(R.string.vivo_pay_vcoin_income_amount, String.valueOf(decimalValue)));
            tvVcoinValue.setText(getString(R.string.vivo_pay_vcoin_income_currency_amount, payResultInfo.getCurrency(), String.valueOf(decimalValue)));
            tvVcoinValue.setTextColor(getResources().getColor(R.color.vivo_pay_info_collection_editing_subline));
        }

        reportPageStatus("0", String.valueOf(decimalValue));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_complete_payment:
            case R.id.btn_bottom:
                finishWithResult(finishStatus);
                break;
            case R.id.btn_query_again: // 重新查询
                // A press at queryCount 0 ends polling with the timeout view. Any other press
                // restarts the countdown, and it queries again.
                if (queryCount == 0) {
                    showTimeoutState();
                } else {
                    showProcessingState();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // 结果查询中不能返回
        if (finishStatus == 7) return;
        // The result is set before the activity finishes, so the caller receives it.
        finishWithResult(finishStatus);
        super.onBackPressed();
    }

    private void finishWithResult(int resultCode) {
        // The order's pay method is stored synchronously before the activity closes.
        SharedPrefs.getInstance(this).saveSync("lastPayMethod", (Object) orderInfo.getPayMethod());

        Intent resultIntent = new Intent();
        resultIntent.putExtra("payResultStatus", resultCode);
        // The result is always RESULT_OK; the outcome travels only in the "payResultStatus" extra.
        setResult(Activity.RESULT_OK, resultIntent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches this view from the presenter created in initListener.
        presenter.detachView();
    }

    /**
     * page_type is "0" for success, "1" for failure, "2" for timeout and "3" for pending, as the
     * state methods pass it. vcoin holds the shown vcoin amount or "0".
     */
    private void reportPageStatus(String pageType, String vcoin) {
        accountManager = ApkAccountManager.getInstance();
        HashMap<String, String> params = new HashMap<>();
        params.put("package", pageTitle);
        params.put("order_no", orderInfo.getOrderNum());
        params.put("page_type", pageType);
        // "0" means logged in and "1" means not.
        params.put("login", accountManager.isLoggedIn() ? "0" : "1");
        params.put("vcoin", vcoin);
        StatisticsReporter.reportEvent(this, params, pageTitle, "013|001|02|036", 1);
    }
}
