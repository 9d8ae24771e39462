/*
 * Runs a checkout screen. It reads the launch parameters into a PayInitInfo, asks
 * CheckoutTradeInitPresenter to initialise the trade and CountrySupportPresenter for the
 * selectable countries, then lists the direct payment methods with price and notices. The selected
 * method is submitted through queryCombPayment and UnionPayment. Presenter callbacks, dialog
 * buttons, EventBus price-point events, login callbacks and activity results all feed a small set
 * of shared fields (payInitInfo, paymentItem, payType, loginSource and the vcoin flags), and most
 * paths end by calling initData again to reload the trade. Request codes 2 to 5 tie each started
 * screen to its branch in onActivityResult, and onDestroy reports payResultStatus for the session.
 */
package com.vivo.unionpay.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkRequest;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.vivo.unionpay.R;
import com.vivo.unionpay.account.ApkAccountManager;
import com.vivo.unionpay.account.login.callback.LoginCallback;
import com.vivo.unionpay.adapter.PayMethodAdapter;
import com.vivo.unionpay.core.ActivityStackManager;
import com.vivo.unionpay.core.ActivityTracker;
import com.vivo.unionpay.core.StatisticsReporter;
import com.vivo.unionpay.core.net.ApiError;
import com.vivo.unionpay.core.base.BaseActivity;
import com.vivo.unionpay.core.customview.CommonTitleView;
import com.vivo.unionpay.core.customview.LoadingView;
import com.vivo.unionpay.core.customview.MaxHeightRecyclerView;
import com.vivo.unionpay.core.customview.UnionDialog;
import com.vivo.unionpay.core.model.ParamHolder;
import com.vivo.unionpay.core.model.PermissionChecker;
import com.vivo.unionpay.event.PricePointSelectEvent;
import com.vivo.unionpay.listener.PricePointListener;
import com.vivo.unionpay.helper.ClickFilter;
import com.vivo.unionpay.helper.CountryUtils;
import com.vivo.unionpay.helper.DecimalUtil;
import com.vivo.unionpay.helper.DeviceUtil;
import com.vivo.unionpay.helper.EventReporter;
import com.vivo.unionpay.helper.JsonUtil;
import com.vivo.unionpay.helper.Logger;
import com.vivo.unionpay.helper.NetworkUtil;
import com.vivo.unionpay.helper.SharedPrefs;
import com.vivo.unionpay.helper.StatusBarHelper;
import com.vivo.unionpay.helper.ToastHelper;
import com.vivo.unionpay.helper.UrlHelper;
import com.vivo.unionpay.mvp.contract.CheckoutTradeInitContract;
import com.vivo.unionpay.mvp.contract.CountrySupportContract;
import com.vivo.unionpay.mvp.presenter.CheckoutTradeInitPresenter;
import com.vivo.unionpay.mvp.presenter.CountrySupportPresenter;
import com.vivo.unionpay.mvp.bean.CountryInfo;
import com.vivo.unionpay.mvp.bean.CountryInfoResponse;
import com.vivo.unionpay.mvp.bean.NoticeInfo;
import com.vivo.unionpay.mvp.bean.NoticeInfoResponse;
import com.vivo.unionpay.mvp.bean.PayInitInfo;
import com.vivo.unionpay.mvp.bean.PayInitInfoResponse;
import com.vivo.unionpay.mvp.bean.PayMethod;
import com.vivo.unionpay.mvp.bean.PayMethodDetail;
import com.vivo.unionpay.mvp.bean.PaymentItem;
import com.vivo.unionpay.payment.PayMethodList;
import com.vivo.unionpay.payment.PaymentHelper;
import com.vivo.unionpay.payment.UnionPayment;
import com.vivo.unionpay.payment.data.ChnsInfo;
import com.vivo.unionpay.payment.data.CombPaymentInfo;
import com.vivo.unionpay.payment.data.CombPaymentInfoResponse;
import com.vivo.unionpay.payment.data.PayResult;
import com.vivo.unionpay.ui.widget.CountryDialog;
import com.vivo.unionpay.ui.widget.PayMethodChooserDialog;
import com.vivo.unionpay.upgrade.UpgradeManager;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the view for both presenters: each presenter call answers through one of the Loaded or
 * Failed methods below, and each Loaded method also calls its Failed partner directly with
 * ApiError("-3") when the response or its payload is null.
 */
public class CheckoutActivity extends BaseActivity implements View.OnClickListener, ActivityCompat.OnRequestPermissionsResultCallback, CheckoutTradeInitContract.CheckoutTradeInitView, CountrySupportContract.CountrySupportView {
    private RelativeLayout noticeBoard, paymentNotSupportLayout;
    private TextView noticeContent, commodityName, monetaryUnit, commodityPrice, submitButton, taxMark, commodityDollarPrice;

    /**
     * Holds the trade being paid. syncPayParams fills it from requestParams, onPayInitLoaded
     * replaces it with the server copy, and resetParams rebuilds it from paramsMap, so any
     * reference kept from before one of these steps points at an older object.
     */
    private PayInitInfo payInitInfo = new PayInitInfo();
    /**
     * Channel, method and amount that submitOrder sends with queryCombPayment; written by
     * showSelectedMethod, the carrier dialog and the price-point result, and blanked by
     * resetPayState.
     */
    private PaymentItem paymentItem = new PaymentItem();
    private View bottomLineView;
    private MaxHeightRecyclerView paymentMethodList;
    private LinearLayout paymentMethodLayout, checkoutLayout;
    private CommonTitleView titleView;
    private LinearLayoutManager layoutManager;
    private PayMethodAdapter paymentAdapter = new PayMethodAdapter(this);
    private PayMethodList paymentMethods;
    /**
     * vcoinBalance is kept as text taken from the vcoin method's extInfo and is compared as text
     * in showExitDialog; selectedPrice is the after-tax amount of the method last shown.
     */
    private String vcoinBalance = "0.00", selectedPrice;
    /**
     * Keeps the map read in beforeInit; applyPayParams points requestParams at a new map but
     * leaves this one as it is, so resetParams restores the launch parameters.
     */
    protected Map<String, String> paramsMap;
    /**
     * vcoinRecharge turns true once a recharge returns and lifts the rule that blocks choosing
     * vcoin; vcoinEnough tells whether the balance covers the vcoin price; countryShown tells the
     * retry handler to restore the country label; accountJumpPending marks a login that went to
     * the account screen and is checked in onResume.
     */
    private boolean vcoinRecharge, vcoinEnough, countryShown, accountJumpPending = false;
    /**
     * loginSource (1 to 4, or -1 once consumed) picks the follow-up in handleLoginSource; payType
     * picks the submit action in onSubmitClicked; payResultStatus starts at 1 and is what
     * onDestroy reports for the trade.
     */
    private int loginSource, payType, payResultStatus = 1;
    /**
     * payMethodDetails collects every direct detail kept by initPaymentMethods; carrierList is the
     * sub-method list of the type-2 method and is what the carrier dialog offers.
     */
    private List<PayMethodDetail> payMethodDetails = new ArrayList<>(), carrierList;
    private ApkAccountManager accountManager = ApkAccountManager.getInstance();
    private CheckoutTradeInitPresenter paymentPresenter;
    private CountrySupportPresenter countryPresenter;
    private List<NoticeInfo> noticeList;
    private LoadingView loadingView;
    private List<CountryInfo> countryList;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pay_checkout;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ActivityStackManager.dismissAll();
        try{
            if(intent.getIntExtra("pageType",-1) == 3){
                openPayResult(String.valueOf(1));
            }
        }catch(Exception e){
            Logger.error("CheckoutActivity", e.getMessage());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!accountJumpPending) {
            return;
        }
        if (loginSource != 4) {
            showContent(titleView, loadingView);
        }
    }

    @Override
    protected void beforeInit() {
        try{
            ParamHolder params = (ParamHolder) getIntent().getExtras().get("params");
            if (params != null) {
                requestParams = params.getParams();
                paramsMap = requestParams;
            }
        }catch(Exception e){
            Logger.debug("CheckoutActivity", e.getMessage());
        }

        // pageTitle carries the caller's package from "clientPkg" and also seeds sSessionId, which
        // onDestroy later compares against pageTitle. An empty payProductCode falls back to
        // "APK_PAY".
        if (requestParams != null) {
            pageTitle = requestParams.get("clientPkg");
            UrlHelper.setPayProductCode(TextUtils.isEmpty(requestParams.get("payProductCode")) ? "APK_PAY" : requestParams.get("payProductCode"));
            UrlHelper.setCountryCode(requestParams.get("sdkVerCode"));
            sSessionId = pageTitle;
        }
        // Without a caller package the whole flow is closed at once.
        if (TextUtils.isEmpty(pageTitle)) {
            Logger.info("CheckoutActivity", "mClientPkgName is empty");
            ActivityTracker.finishAll();
        }
    }

    @Override
    protected void initView() {
        checkoutLayout = findViewById(R.id.checkout_normal_display_layout);
        titleView = findViewById(R.id.header_title_view);
        noticeBoard = findViewById(R.id.notice_bulletin_board_layout);
        noticeContent = findViewById(R.id.tv_notice_content);
        commodityName = findViewById(R.id.tv_name_of_commodity);
        monetaryUnit = findViewById(R.id.tv_monetary_unit);
        commodityPrice = findViewById(R.id.tv_commodity_price);
        taxMark = findViewById(R.id.tv_tax_mark);
        commodityDollarPrice = findViewById(R.id.tv_commodity_dollar_price);
        paymentMethodLayout = findViewById(R.id.presentation_of_payment_method_layout);
        paymentMethodList = findViewById(R.id.payment_method_list);
        bottomLineView = findViewById(R.id.bottom_line_view);
        submitButton = findViewById(R.id.btn_submission_of_payments);
        paymentNotSupportLayout = findViewById(R.id.payment_not_support);
        loadingView = findViewById(R.id.loading_view);
        // 标题栏
        titleView.setLeftBackIcon(R.drawable.vivo_pay_checkout_back);
        // The title text depends on the device series. initPaymentMethods sets it again because
        // showLoadFailed replaces it with a failure text.
        titleView.setLeftMiddleText(getString("IQOO".equals(DeviceUtil.getDeviceSeries()) ? R.string.iqoo_pay_checkout_title : R.string.vivo_pay_checkout_title));
        titleView.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExitDialog();
            }
        });
        titleView.setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The country picker opens only when there is a real choice, that is, when at
                // least two countries have loaded.
                if (countryList == null || countryList.size() < 2) {
                    return;
                }
                showCountryPicker();
            }
        });
        countryPresenter = new CountrySupportPresenter(this);
        paymentPresenter = new CheckoutTradeInitPresenter(this);

        submitButton.setOnClickListener(this);
        initRetryListener();

    }

    @Override
    protected void initListener() {
        super.initListener();
        sInitialized = true;
        EventBus.getDefault().register(this);
        syncPayParams();
        checkPayParams();
        registerNetworkListener(this);
        StatusBarHelper.applyStatusBarMargin(findViewById(R.id.header_title_view));
        countryPresenter.querySupportCountries(pageTitle, payInitInfo.getAppId());
    }

    @Override
    protected void initData() {
        showLoading(titleView, loadingView);
        paymentPresenter.initPayment(payInitInfo);
    }

    private void submitOrder() {
        // Shows loading and queries the combined payment for the current payInitInfo and
        // paymentItem; the answer arrives in onCombPaymentLoaded or onCombPaymentFailed.
        showLoading(titleView, loadingView);
        paymentPresenter.queryCombPayment(payInitInfo, paymentItem);
    }

    /*获取支持国家信息*/
    @Override
    public void onCountryLoaded(CountryInfoResponse response) {
        // A null response or country list goes to the failure path with code "-3", which only logs
        // and refreshes the loading state.
        if (response == null || response.getCountryInfos() == null) {
            onCountryFailed(new ApiError("-3"));
            return;
        }
        // 更新国家信息
        countryList = response.getCountryInfos();
        updateCountryLabel();
        refreshLoadingState();
    }

    @Override
    public void onCountryFailed(ApiError error) {
        if (error != null) {
            Logger.error("CheckoutActivity", "get support country info failed, code =" + error.getCode() + ", message =" + error.getMessage());
        }
        refreshLoadingState();
    }

    /**
     * Content is revealed here only when the loading view reports state 0, the same state the
     * unsupported-product path sets before showing its layout. In any other state the country
     * answer leaves the screen unchanged.
     */
    private void refreshLoadingState() {
        if (loadingView.getLoadingState() == 0) {
            showContent(titleView, loadingView);
        }
    }

    /*初始化支付服务*/
    @Override
    public void onPayInitLoaded(PayInitInfoResponse response) {
        // A missing payload becomes ApiError("-3"), which falls to the default branch of
        // onInitFailed and shows an error dialog that closes the flow.
        if (response == null || response.getPayInitInfo() == null) {
            onInitFailed(new ApiError("-3"));
            return;
        }

        // The server copy replaces the locally filled PayInitInfo. Steps run in this order because
        // initPaymentMethods selects a method, and that overwrites the price text set by
        // bindPriceInfo with the after-tax amount. Content appears only once the notice query
        // answers.
        payInitInfo = response.getPayInitInfo();
        bindPriceInfo();
        initPaymentMethods();
        paymentPresenter.queryNoticeInfo(pageTitle);
        adjustButtonMargin();
        EventReporter.reportOrderLogin(accountManager.isLoggedIn(), payInitInfo.getOrderNum(), pageTitle);
        StatisticsReporter.reportEvent(CheckoutActivity.this,payInitInfo.getOrderNum(),pageTitle,"001|001|28|036");
    }

    @Override
    public void onInitFailed(ApiError error) {
        if (error == null) {
            return;
        }
        Logger.info("CheckoutActivity", "pay Trade init failed, code =" + error.getCode() + ", msg=" + error.getMessage());
        StatisticsReporter.reportEvent(CheckoutActivity.this, error.getCode(), pageTitle, "00005|036");
        // Codes: "20010" sets payType 1 and offers the unsupported notice when the trade has no
        // default country, or a region switch otherwise. "-1" shows the network dialog when
        // offline and the failed state when online. "20007" asks for login, and "20004" opens the
        // result page with status "1". Any other code, "-3" included, shows the message and then
        // closes the flow.
        switch (error.getCode()) {
            case "20010":
                payType = 1;
                if (isCountryEmpty(payInitInfo)) {
                    showUnsupportedDialog();
                } else {
                    showCountryChangeDialog();
                }
                break;
            case "-1":
                if (!NetworkUtil.isNetworkAvailable(this)) {
                    showNetworkDialog();
                    return;
                }
                showLoadFailed();
                break;
            case "20007":
                showLoginDialog(error.getMessage());
                break;
            case "20004":
                openPayResult(String.valueOf(1));
                break;
            default:
                showErrorDialog(error.getMessage());
                break;
        }
    }

    /*绑定价格信息*/
    private void bindPriceInfo() {
        // Fills name, currency and base price, then copies the product price into orderAmountUSD.
        // The dollar line stays hidden when that value is null or the trade has no default
        // country.
        commodityName.setText(payInitInfo.getProductName());
        monetaryUnit.setText(payInitInfo.getCurrency());
        commodityPrice.setText(payInitInfo.getProductPrice());
        payInitInfo.setOrderAmountUSD(payInitInfo.getProductPrice());
        if (payInitInfo.getOrderAmountUSD() == null || isCountryEmpty(payInitInfo)) {
            commodityDollarPrice.setVisibility(View.GONE);
            return;
        }
        commodityDollarPrice.setText(getString(R.string.vivo_pay_product_dollar_price, payInitInfo.getOrderAmountUSD()));
        commodityDollarPrice.setVisibility(View.VISIBLE);
    }

    /**
     * 选择不同的支付方式更改金额
     */
    private void showSelectedMethod(PayMethod item) {
        // Applies one method to the screen and to paymentItem. payType becomes 2 for a type-two
        // method and 3 for any other method.
        if (item == null) {
            return;
        }
        payType = item.isTypeTwo() ? 2 : 3;
        taxMark.setVisibility(item.isContainTax() ? View.VISIBLE : View.GONE);
        selectedPrice = item.getAfterTaxAmount();
        commodityPrice.setText(item.getAfterTaxAmount());
        if (TextUtils.isEmpty(payInitInfo.getOrderAmountUSD()) || isCountryEmpty(payInitInfo)) {
            commodityDollarPrice.setVisibility(View.GONE);
        } else {
            commodityDollarPrice.setVisibility(View.VISIBLE);
            commodityDollarPrice.setText(getString(R.string.vivo_pay_product_dollar_price, payInitInfo.getOrderAmountUSD()));
        }
        // The button format takes its two arguments in a different order per channel: for vcoin
        // the amount then the vcoin label, for other channels the currency then the amount.
        if ("vcoin".equals(item.getPayChannel())) {
            submitButton.setText(getString(R.string.vivo_pay_price_point_pay_btn, item.getAfterTaxAmount(), getString(R.string.vivo_pay_vcoin)));
        } else {
            submitButton.setText(getString(R.string.vivo_pay_price_point_pay_btn, payInitInfo.getCurrency(), item.getAfterTaxAmount()));
        }
        // These three values are what submitOrder sends, so the submitted amount matches the
        // after-tax price shown above.
        paymentItem.setPayChannel(item.getPayChannel());
        paymentItem.setPayMethod(item.getMethodName());
        paymentItem.setPayAmount(item.getAfterTaxAmount());
        payInitInfo.setOrderAmountUSD(String.valueOf(selectedPrice));
    }

    /**
     * Payment method initialization
     */
    private void initPaymentMethods() {
        titleView.setLeftMiddleText(getString("IQOO".equals(DeviceUtil.getDeviceSeries()) ? R.string.iqoo_pay_checkout_title : R.string.vivo_pay_checkout_title));
        // Builds the shown list from getAllPayMethods. Each entry gets its extInfo JSON parsed and
        // the trade currency copied in. A null entry ends the loop, so entries after it are
        // neither parsed nor listed.
        List<PayMethodDetail> list = payInitInfo.getAllPayMethods();
        paymentMethods = new PayMethodList();
        for (PayMethodDetail item : list) {
            if (item == null) {
                break;
            }
            item.setExtInfo(JsonUtil.parseJsonToMap(item.getExtInfoStr()));
            item.setCurrency(payInitInfo.getCurrency());
            item.setCurrencyCode(payInitInfo.getCurrencyCode());
            // The vcoin entry's extInfo supplies the balance. With a balance of 10.00 and an
            // after-tax price of 6.00, vcoinEnough becomes true. This runs before the
            // direct-channel filter, so the balance is read even when vcoin is not listed.
            if ("vcoin".equals(item.getPayChannel()) && item.getExtInfo() != null) {
                vcoinBalance = item.getExtInfo().get("vcoinBalance");
                vcoinEnough = isAmountEnough(item.getAfterTaxAmount(), vcoinBalance);
            }
            // Only channels that CountryUtils reports as direct are listed. The type-2 entry among
            // them also provides carrierList.
            if (!CountryUtils.isDirectChannel(item.getPayChannel())) {
                continue;
            }
            paymentMethods.addMethod(new PayMethod(item));
            payMethodDetails.add(item);
            if (item.getType() != null && 2 == item.getType().intValue()) {
                carrierList = item.getSubMethods();
            }
        }

        paymentMethodLayout.setVisibility(View.VISIBLE);
        // With nothing to pay with, the flow closes.
        if (paymentMethods.size() == 0 || paymentMethods.get(0) == null) {
            ActivityTracker.finishAll();
            return;
        }
        // Default selection is index 0, unless that row is vcoin and cannot be used yet. That
        // happens when no recharge has happened and the user is logged out or short of balance;
        // index 1 is then chosen if it exists, and otherwise nothing is selected. Example: vcoin
        // first, logged in, balance 5.00, price 6.00 gives vcoinEnough false and selects index 1.
        if (!("vcoin".equals(paymentMethods.get(0).getPayChannel()) && !vcoinRecharge && (!accountManager.isLoggedIn() || !vcoinEnough))) {
            selectMethodAt(0);
        } else {
            // 选择VB不足的支付方式
            if (paymentMethods.size() > 1 && paymentMethods.get(1) != null) {
                selectMethodAt(1);
            }
        }

        paymentAdapter.setDataSource(paymentMethods);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        paymentMethodList.setLayoutManager(layoutManager);
        paymentMethodList.setAdapter(paymentAdapter);
        paymentAdapter.setListener(new PricePointListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Repeated taps within ClickFilter's window are dropped, and the same vcoin rule
                // as the default selection keeps an unusable vcoin row from being picked.
                if (ClickFilter.isFastClick(position)) {
                    return;
                }
                if ("vcoin".equals(paymentMethods.get(position).getPayChannel()) && !vcoinRecharge && (!accountManager.isLoggedIn() || !vcoinEnough)) {
                    return;
                }
                // Tapping the row that is already selected does nothing, so the selection event is
                // reported only on a change.
                if (paymentMethods.getSelectedIndex() != position) {
                    paymentMethods.select(position);
                    showSelectedMethod(paymentMethods.get(position));
                    StatisticsReporter.reportPayEvent(CheckoutActivity.this, payInitInfo.getOrderNum(), paymentMethods.getSelected().getMethodName(), pageTitle, "001|002|01|036");
                }
            }

            @Override
            public void onSelected(int type) {
                switch (type) {
                    case 1:
                        showVcoinRateDialog();
                        break;
                    case 2:
                        loginSource = 1;
                        requestAccountLogin();
                        EventReporter.reportButtonClick("011|003|01|036", getString(R.string.vivo_pay_account_login), pageTitle);
                        break;
                    case 3:
                        openVcoinRecharge();
                        EventReporter.reportButtonClick("011|003|01|036", getString(R.string.vivo_pay_vcoin_account_recharge), pageTitle);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Marks a row as selected in the list and shows it on screen; callers check first that the
     * index exists.
     */
    private void selectMethodAt(int pos) {
        payType = paymentMethods.get(pos).isTypeTwo() ? 2 : 3;
        paymentMethods.select(pos);
        showSelectedMethod(paymentMethods.get(pos));
    }

    /*查询通知栏信息*/
    @Override
    public void onNoticeInfoLoaded(NoticeInfoResponse response) {
        // The notice answer is the last step of a successful init, so both its success and its
        // failure path reveal the content.
        if (response == null || response.getNoticeInfos() == null) {
            onNoticeFailed(new ApiError("-3"));
            return;
        }
        noticeList = response.getNoticeInfos();
        showNotices(noticeList);
        showContent(titleView, loadingView);
    }

    @Override
    public void onNoticeFailed(ApiError error) {

        if (error != null) {
            Logger.info("CheckoutActivity", "get notice info failed, code =" + error.getCode() + ",msg =" + error.getMessage());
        }
        // A failed notice query only hides the board; payment stays possible.
        noticeBoard.setVisibility(View.GONE);
        showContent(titleView, loadingView);
    }

    /**
     * Show the first notice on the bulletin board
     */
    private void showNotices(List<NoticeInfo> list) {
        // Only the first notice is shown; an empty or null list hides the board.
        if (list == null || list.size() <= 0) {
            noticeBoard.setVisibility(View.GONE);
            return;
        }

        noticeBoard.setVisibility(View.VISIBLE);
        noticeContent.setText(list.get(0).getContent());
        // A TextView runs a marquee only while selected, so this is needed when the text uses
        // marquee ellipsizing.
        noticeContent.setSelected(true);
    }

    /**
     * Tells that the product is not supported and offers to continue or leave
     */
    private void showUnsupportedDialog() {
        // payType 1 makes the submit button close the flow. Continue sets loading state 0, swaps
        // the checkout layout for the not-supported layout and relabels the button. Cancel closes
        // the flow at once.
        payType = 1;
        final UnionDialog dialog = new UnionDialog(this);
        dialog.showTitle(getString(R.string.vivo_pay_dialog_payment_tip_title))
                .setContent(getString(R.string.vivo_pay_unsupport_tips))
                .setPositiveButton(R.string.vivo_pay_continue, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                        loadingView.updateLoadingState(0);
                        titleView.setVisibility(View.VISIBLE);
                        checkoutLayout.setVisibility(View.GONE);
                        paymentNotSupportLayout.setVisibility(View.VISIBLE);
                        bottomLineView.setVisibility(View.INVISIBLE);
                        submitButton.setText(getString(R.string.vivo_pay_confirm));
                        EventReporter.reportButtonClick("047|002|01|036", getString(R.string.vivo_pay_continue), pageTitle);
                    }
                }).setNegativeButton(R.string.vivo_permission_deny_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                EventReporter.reportButtonClick("047|002|01|036", getString(R.string.vivo_permission_deny_cancel), pageTitle);
                ActivityTracker.finishAll();
            }
        }).setCancelable(false);
        dialog.show();
        EventReporter.reportPackageEvent("047|001|02|036", pageTitle);
    }

    private void showCountryChangeDialog() {
        // Offers a region switch. The picker's dismiss handler reopens this dialog while payType
        // is 1 and the stored country has no name in countryList, so the user either picks a
        // listed country or cancels out of the flow.
        payType = 1;
        final UnionDialog dialog = new UnionDialog(this);
        dialog.showTitle(getString(R.string.vivo_pay_dialog_payment_tip_title))
                .setContent(getString(R.string.vivo_pay_payment_country_change_tip))
                .setPositiveButton(R.string.vivo_pay_checkout_switch_region, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                        showCountryPicker();
                        EventReporter.reportButtonClick("047|002|01|036", getString(R.string.vivo_pay_checkout_switch_region), pageTitle);
                    }
                }).setNegativeButton(R.string.vivo_permission_deny_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                EventReporter.reportButtonClick("047|002|01|036", getString(R.string.vivo_permission_deny_cancel), pageTitle);
                ActivityTracker.finishAll();
            }
        }).setCancelable(false);
        dialog.show();
        EventReporter.reportPackageEvent("047|001|02|036", pageTitle);
    }

    /*显示国家代码选择弹窗*/
    private void showCountryPicker() {
        // A selection is saved synchronously under "countrySelected" before the reload so
        // updateCountryLabel sees the new code. resetParams first drops the previous server answer
        // and any recharge state.
        CountryDialog dialog = new CountryDialog(this);
        dialog.setTitleText(getString(R.string.vivo_pay_select_country)).setCountries(countryList).setOnCountrySelectListener(new CountryDialog.OnCountrySelectListener() {
            @Override
            public void onCountrySelected(CountryInfo item) {
                dialog.cancel();
                SharedPrefs.getInstance(CheckoutActivity.this).saveSync("countrySelected", (Object) item.getCountryCode());
                resetParams();
                updateCountryLabel();
                initData();
            }
        }).setCountryDialogListener(new CountryDialog.CountryDialogListener() {
            @Override
            public void onShown() {
            }

            @Override
            public void onDismissed() {
                // Runs on every dismissal, including after a selection. With payType 1 and no
                // matching name for the stored code, or the device region when none is stored, it
                // returns to the change dialog.
                String country = CountryUtils.getCountryName(SharedPrefs.getInstance(CheckoutActivity.this).getString("countrySelected", DeviceUtil.getRegion()), countryList);
                if (payType == 1 && TextUtils.isEmpty(country)) {
                    showCountryChangeDialog();
                }
            }
        }).showWithListeners();
        dialog.show();
    }

    /*更新国家代码*/
    private void updateCountryLabel() {
        // The shown country is the stored "countrySelected" code, or the device region when none
        // is stored, looked up by name in countryList. The expand arrow is hidden for exactly one
        // country. The label is hidden when no name matches or the trade has no default country,
        // and countryShown records whether it stayed visible.
        String country = CountryUtils.getCountryName(SharedPrefs.getInstance(this).getString("countrySelected", DeviceUtil.getRegion()), countryList);
        if (countryList != null && countryList.size() == 1) {
            titleView.hideExpandImg();
        } else {
            titleView.showExpandImg();
        }

        if (TextUtils.isEmpty(country)) {
            titleView.hideRightLayout();
        } else {
            titleView.setRightText(country);
        }
        countryShown = true;
        if (isCountryEmpty(payInitInfo)) {
            titleView.hideRightLayout();
            countryShown = false;
        }
    }

    private void showLoginDialog(String msg) {
        // Pushed onto ActivityStackManager so that dismissAll, called in onNewIntent and after a
        // source-4 login, can close it; the login button itself does not close it.
        final UnionDialog dialog = new UnionDialog(this);
        ActivityStackManager.push(dialog);
        dialog.showTitle(getString(R.string.vivo_pay_dialog_payment_tip_title)).setContent(msg)
                .setPositiveButton(R.string.vivo_pay_account_login, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // loginSource 4 marks the login demanded by trade init. After success the
                        // trade reloads, and refusing the accounts permission for this source
                        // closes the flow.
                        loginSource = 4;
                        requestAccountLogin();
                    }
                }).setNegativeButton(R.string.vivo_permission_deny_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                ActivityTracker.finishAll();
            }
        }).setCancelable(false);
        dialog.show();
    }

    /*提示并且退出当前页面*/
    private void showErrorDialog(String msg) {
        // Shows the message with a single button that closes the whole flow.
        UnionDialog dialog = new UnionDialog(this);
        dialog.setContent(msg).setOneButton(R.string.vivo_pay_confirm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                ActivityTracker.finishAll();
            }
        }).setCancelable(false);
        dialog.show();
    }

    /**
     * 关闭当前交易
     */
    private void showExitDialog() {
        // Shown for back and for the title's back icon. The vcoin wording applies only when logged
        // in and the balance text is neither "0.00" nor "0"; because the comparison is on text,
        // "0.0" counts as a balance. FROM_HTML_MODE_COMPACT is passed on API 24 and later, where
        // the one-argument fromHtml is deprecated.
        UnionDialog dialog = new UnionDialog(this);
        final boolean isVcoin;
        if (!accountManager.isLoggedIn() || "0.00".equals(vcoinBalance) || "0".equals(vcoinBalance)) {
            isVcoin = false;
            dialog.setContent(getString(R.string.vivo_pay_cancel_payment_confirmation));
        } else {
            isVcoin = true;
            String str = getString(R.string.vivo_pay_cancel_payment_confirmation_and_account_login, vcoinBalance);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                dialog.setContentText(Html.fromHtml(str, Html.FROM_HTML_MODE_COMPACT));
            } else {
                dialog.setContentText(Html.fromHtml(str));
            }
        }
        // Continue only closes the dialog, and the negative button closes the whole flow; both
        // report which wording was shown.
        dialog.setPositiveButton(R.string.vivo_pay_exit_continue, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                EventReporter.reportVcoinButton(getString(R.string.vivo_pay_exit_continue), isVcoin, pageTitle);
            }
        }).setNegativeButton(R.string.vivo_upgrade_find_new_version_sign_out, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                EventReporter.reportVcoinButton(getString(R.string.vivo_pay_give_up), isVcoin, pageTitle);
                ActivityTracker.finishAll();
            }
        }).setCancelable(false);
        dialog.show();

        // Both events are reported when the dialog opens, before any button is pressed.
        HashMap<String, String> map = new HashMap<>();
        map.put("is_vcoin", isVcoin ? "0" : "1");
        StatisticsReporter.reportEvent(this, map, pageTitle, "050|001|02|036", 1);
        StatisticsReporter.reportEvent(CheckoutActivity.this,payInitInfo.getOrderNum(),pageTitle,"003|001|28|036");
    }

    /**
     * 运营商支付选择
     */
    private void showCarrierDialog() {
        // Lists carrierList. A choice is written into both payInitInfo and paymentItem; an
        // available method is then submitted at once, and an unavailable one opens the price-point
        // page under request 4.
        PayMethodChooserDialog dialog = new PayMethodChooserDialog(this);
        dialog.setTitleText(getString(R.string.vivo_pay_carrier_select_dialog_title)).setPayMethods(carrierList).setOnPayMethodSelectListener(new PayMethodChooserDialog.OnPayMethodSelectListener() {
            @Override
            public void onPayMethodSelected(PayMethodDetail item) {
                dialog.cancel();
                payInitInfo.setPayMethod(item.getPayMethod());
                payInitInfo.setPayChannel(item.getPayChannel());
                payInitInfo.setOrderAmountUSD(item.getAfterTaxAmount());
                paymentItem.setPayChannel(item.getPayChannel());
                paymentItem.setPayMethod(item.getPayMethod());
                paymentItem.setPayAmount(item.getAfterTaxAmount());
                if (item.isAvailable()) {
                    submitOrder();
                } else {
                    openPricePointPage(new PayMethod(item));
                }
                EventReporter.reportButtonTap(item.getPayMethod(), pageTitle);
            }
        }).display();
        dialog.show();
        EventReporter.reportPageShow("page A", pageTitle);
    }

    /**
     * 发起账号登录
     */
    private void requestAccountLogin() {
        // Shows loading and starts login with the trade's appId and sSessionId. loginCallback
        // reports back, and handleLoginSource uses the loginSource set by the caller to decide
        // what follows.
        if (accountManager == null) {
            return;
        }
        showLoading(titleView, loadingView);
        accountManager.login(this, payInitInfo.getAppId(), sSessionId, loginCallback);
    }

    /**
     * True for a null trade or an empty default country; this gates the dollar line, the country
     * label and the choice between the unsupported and region dialogs.
     */
    public boolean isCountryEmpty(PayInitInfo payInitInfo) {
        if (payInitInfo == null) return true;
        return TextUtils.isEmpty(payInitInfo.getDefaultCountry());
    }

    /**
     * Handles a finished vcoin recharge. The returned parameters replace requestParams,
     * vcoinRecharge is set so vcoin becomes selectable, the payment and balance are cleared, and
     * the trade reloads. A null intent or extras skips all of it, the reload included.
     */
    private void handleCashierResult(Intent data) {
        if (data == null || data.getExtras() == null) {
            return;
        }
        try {
            ParamHolder params = (ParamHolder) data.getExtras().get("params");
            applyPayParams(params);
        } catch (Exception e) {
            Logger.error("CheckoutActivity", e.getMessage());
        }
        vcoinRecharge = true;
        resetPayState();
        showLoading(titleView, loadingView);
        initData();
    }

    /*处理支付请求请求结果*/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes match the screens started here: 2 network settings, 3 vcoin recharge, 4
        // price-point page, 5 result page.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 2:
                // The settings screen gives no useful result code, so connectivity is checked
                // again: online reloads, offline shows the dialog once more.
                if (NetworkUtil.isNetworkAvailable(this)) {
                    initData();
                    return;
                }
                showNetworkDialog();
                break;
            case 3:
                if (resultCode == RESULT_OK) {
                    handleCashierResult(data);
                }
                // Result code 100 from recharge means the product is not supported and only raises
                // a toast.
                if (resultCode == 100) {
                    ToastHelper.showToast(this, getString(R.string.vivo_pay_not_support_this_product));
                }
                break;
            case 4:
                if (resultCode == RESULT_OK) {
                    try {
                        // The chosen amount replaces both the order amount and the payment amount
                        // before submitting. A null intent is logged and the order still goes out
                        // with the previous amount.
                        String cny = data.getStringExtra("payOrderAmount");
                        payInitInfo.setOrderAmountUSD(cny);
                        paymentItem.setPayAmount(cny);
                    } catch (Exception e) {
                        Logger.error("CheckoutActivity", e.getMessage());
                    }
                    submitOrder();
                    return;
                }
                break;
            case 5:
                // Content is restored for every result; only RESULT_OK goes on to handlePayResult.
                showContent(titleView, loadingView);
                if (resultCode != RESULT_OK) {
                    return;
                }
                handlePayResult(data);
                break;
            default:
                break;
        }
    }

    /*查询组合支付信息*/
    @Override
    public void onCombPaymentLoaded(CombPaymentInfoResponse popResponse) {
        // A new paymentNo is kept only when non-empty; then each channel's init parameters are
        // parsed and payment starts.
        if (popResponse == null || popResponse.getCombPaymentInfo() == null) {
            onCombPaymentFailed(new ApiError("-3"));
            return;
        }
        CombPaymentInfo info = popResponse.getCombPaymentInfo();
        if (!TextUtils.isEmpty(info.getPaymentNo())) {
            payInitInfo.setPaymentNo(info.getPaymentNo());
        }
        startCombinedPayment(resolveChannelIcons(info));
    }

    @Override
    public void onCombPaymentFailed(ApiError error) {
        // A null error leaves the loading view showing. Code "20004" opens the result page with
        // status "1", and other codes show their message. For a type-two payment (payType 2) the
        // carrier dialog reopens so another entry can be tried.
        if (error != null) {
            Logger.info("CheckoutActivity", "query combine payment error, code =" + error.getCode() + ",msg =" + error.getMessage());
            showContent(titleView, loadingView);
            if ("20004".equals(error.getCode())) {
                openPayResult(String.valueOf(1));
            } else {
                ToastHelper.showToast(CheckoutActivity.this, error.getMessage());
            }

            if (payType == 2) {
                showCarrierDialog();
            }
            StatisticsReporter.reportEvent(CheckoutActivity.this, error.getCode(), pageTitle, "00006|036");
        }
    }

    /*使用选中的支付方式支付*/
    private void payWithSelectedMethod() {
        // An available method is submitted directly. An unavailable one opens the price-point
        // page, whose RESULT_OK under request 4 submits the chosen amount.
        PayMethod selected = paymentMethods.getSelected();
        if (selected == null) {
            return;
        }

        if (selected.isAvailable()) {
            submitOrder();
        } else {
            openPricePointPage(selected);
        }
        EventReporter.reportPayStart(selected.getMethodName(), payInitInfo, accountManager);
    }

    /*parse the init params of each channel*/
    private CombPaymentInfo resolveChannelIcons(CombPaymentInfo info) {
        // Parses each channel's initParamStr into its map in place. A missing list triggers the
        // failure path and returns null, which startCombinedPayment ignores.
        if (info == null || info.getChnsInfoList() == null) {
            onCombPaymentFailed(new ApiError("-3"));
            return null;
        }
        for (int i = 0; i < info.getChnsInfoList().size(); i++) {
            ChnsInfo item = info.getChnsInfoList().get(i);
            item.setInitParams(JsonUtil.parseJsonToMap(item.getInitParamStr()));
            info.getChnsInfoList().set(i, item);
        }
        return info;
    }

    /*拉起支付*/
    private void startCombinedPayment(CombPaymentInfo syncResponse) {
        // Hands the order to UnionPayment. Result code 2 just returns to the checkout. Codes 1 and
        // 3 open the result page with status "2", and any other code or a null result opens it
        // with status "1".
        if (syncResponse == null) {
            return;
        }

        UnionPayment.getInstance().startPay(this, syncResponse, new UnionPayment.PayCallback() {
            @Override
            public void onResult(PayResult result) {
                showContent(titleView, loadingView);
                if (result != null && result.getCode() == 2) {
                    return;
                }
                if (result != null && (result.getCode() == 3 || result.getCode() == 1)) {
                    openPayResult(String.valueOf(2));
                    return;
                }
                openPayResult(String.valueOf(1));
            }
        });
    }

    /**
     * Explains the vcoin exchange rate with a single button that only closes the dialog.
     */
    private void showVcoinRateDialog() {
        UnionDialog dialog = new UnionDialog(this);
        dialog.setContent(getString(R.string.vivo_vcoin_rate_exchange_description)).setOneButton(R.string.vivo_pay_confirm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        }).setCancelable(false);
        dialog.show();
    }

    /**
     * Shared by every login started here; the flags it sets are read by onResume.
     */
    private LoginCallback loginCallback = new LoginCallback() {
        @Override
        public void onTokenInvalid(boolean needTip) {
            Logger.debug("CheckoutActivity", "onTokenInvalid");
            handleTokenInvalid(needTip);
        }

        @Override
        public void onJumpAccount() {
            Logger.debug("CheckoutActivity", "onJumpAccount");
            // The account screen takes over; onResume uses this flag to clear the loading view on
            // return.
            accountJumpPending = true;
        }

        @Override
        public void onLoginSuccess(String openid, String token) {
            Logger.info("CheckoutActivity", "loginSuccess,mLoginSource= " + loginSource);
            accountJumpPending = false;
            // runOnUiThread keeps the view updates on the main thread whichever thread delivers
            // the callback.
            CheckoutActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showContent(titleView, loadingView);
                    handleLoginSource();
                }
            });
        }

        @Override
        public void onLoginFailure(int reason) {
            Logger.debug("CheckoutActivity", "loginFailure:reason=" + reason);
            // Only the flag is cleared; the loading view set by requestAccountLogin is left as it
            // is.
            accountJumpPending = false;
        }
    };

    /**
     * Continues the action that asked for login. Sources 1 and 4 reset to -1 and reload, and 4
     * also closes stacked dialogs. Source 3, set by price-point select type 1, reloads and then
     * opens recharge. Source 2 reloads without resetting loginSource.
     */
    private void handleLoginSource() {
        switch (loginSource) {
            case 1:
                EventReporter.reportPageView("\u6536\u94f6\u53f0-v\u94bb", pageTitle);
                loginSource = -1;
                initData();
                break;
            case 2:
                EventReporter.reportPageView("\u91d1\u989d\u9009\u62e9\u9875-\u767b\u5f55", pageTitle);
                initData();
                break;
            case 3:
                EventReporter.reportPageView("\u91d1\u989d\u9009\u62e9\u9875-\u8d85\u989d\u767b\u5f55", pageTitle);
                loginSource = -1;
                initData();
                openVcoinRecharge();
                break;
            case 4:
                loginSource = -1;
                ActivityStackManager.dismissAll();
                initData();
                break;
            default:
                break;
        }
    }

    /*处理支付结果*/
    private void handlePayResult(Intent data) {
        if (data == null) {
            return;
        }
        try {
            payResultStatus = data.getIntExtra("payResultStatus", 1);
        } catch (Exception e) {
            Logger.error("CheckoutActivity", e.getMessage());
        }
        if (0 == payResultStatus) {
            ActivityTracker.finishAll();
            return;
        }
        if (payType == 2) {
            showCarrierDialog();
        }
    }

    /**
     * Acts only while the loading view is in state 1; in any other state the call does nothing.
     * The settings button opens wireless settings under request 2, whose return either reloads or
     * calls this again.
     */
    private void showNetworkDialog() {
        if (loadingView.getLoadingState() == 1) {
            final UnionDialog dialog = new UnionDialog(this);
            dialog.showTitle(getString(R.string.vivo_pay_unconnect_network_title)).setContent(getString(R.string.vivo_pay_network_connect_tip)).setPositiveButton(R.string.vivo_pay_checkout_set_network, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
                    startActivityForResult(intent, 2);
                    dialog.cancel();
                }
            }).setNegativeButton(R.string.vivo_permission_deny_cancel, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                    ActivityTracker.finishAll();
                }
            }).setCancelable(false);
            dialog.show();
        }
    }

    /**
     * Registers networkCallback for a default NetworkRequest. onDestroy unregisters the same field
     * instance, which is why the callback is held in a field rather than created per call.
     */
    private void registerNetworkListener(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return;
        }
        NetworkRequest request = new NetworkRequest.Builder().build();
        cm.registerNetworkCallback(request, networkCallback);
    }
    private void unregisterNetworkListener(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return;
        }
        cm.unregisterNetworkCallback(networkCallback);
    }

    /**
     * Only network loss is handled; each lost network may raise the network dialog.
     */
    private ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {
        @Override
        public void onLost(Network network) {
            super.onLost(network);
            Logger.debug("CheckoutActivity", "networkConnected");
            // The callback runs on the connectivity thread; the dialog belongs on the main thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showNetworkDialog();
                }
            });
        }
    };

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_submission_of_payments) {
            onSubmitClicked();
        }
    }

    /**
     * 点击底部按钮的支付动作
     */
    private void onSubmitClicked() {
        // payType, set by method selection or init failure, decides the action. 3 pays with the
        // selected method, 4 submits the order directly as vcoin, 2 opens the carrier dialog, and
        // 1 closes the flow; other values do nothing.
        switch (payType) {
            case 3:
                payWithSelectedMethod();
                break;
            case 4:
                submitOrder();
                EventReporter.reportPayStart("vcoin", payInitInfo, accountManager);
                break;
            case 2:
                showCarrierDialog();
                EventReporter.reportPayStart("SMS", payInitInfo, accountManager);
                break;
            case 1:
                ActivityTracker.finishAll();
                break;
            default:
                break;
        }
    }

    /**
     * Request 3; the recharge result reloads the trade through handleCashierResult.
     */
    private void openVcoinRecharge() {
        Intent intent = new Intent();
        intent.putExtra("clientPkgName", pageTitle);
        startActivityWithRequest(VCoinRechargeActivity.class, intent, 3);
    }

    /**
     * Request 4; the page receives the method, amount, package and recharge flag, and its
     * RESULT_OK amount is submitted.
     */
    private void openPricePointPage(PayMethod item) {
        if (item == null) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("payChannel", item.getPayChannel());
        intent.putExtra("payMethod", item.getMethodName());
        intent.putExtra("orderAmount", item.getAfterTaxAmount());
        intent.putExtra("clientPkgName", pageTitle);
        intent.putExtra("isVcoinRecharge", vcoinRecharge);
        startActivityWithRequest(PricePointSelectedActivity.class, intent, 4);
    }

    /**
     * Sends the trade as a map with the status code ("1" or "2" from the callers here) and the
     * recharge flag. On return under request 5 the content is restored.
     */
    private void openPayResult(String payStateCode) {
        HashMap<String, String> map = payInitInfo.toMap();
        ParamHolder params = new ParamHolder();
        params.setParams(map);
        Bundle bundle = new Bundle();
        bundle.putSerializable("params", params);
        bundle.putString("tradeStatus", payStateCode);
        bundle.putBoolean("isVcoinRecharge", vcoinRecharge);

        Intent intent = new Intent();
        intent.putExtras(bundle);
        startActivityWithRequest(PayResultActivity.class, intent, 5);
    }

    /**
     * Every screen starts through startActivityForResult so that onActivityResult can route by
     * request code.
     */
    private void startActivityWithRequest(Class<?> target, Intent intent, int requestCode) {
        intent.setClass(this, target);
        startActivityForResult(intent, requestCode);
    }

    /*监听价格选择事件*/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handlePricePointSelect(PricePointSelectEvent pricePointSelectEvent) {
        if (pricePointSelectEvent == null) {
            return;
        }

        switch (pricePointSelectEvent.getSelectType()) {
            case 1:
                loginSource = 3;
                requestAccountLogin();
                break;
            case 2:
                openVcoinRecharge();
                break;
            case 3:
                loginSource = 2;
                requestAccountLogin();
                break;
            default:
                break;
        }
    }

    /**
     * Used after a recharge. The package name now comes from the "pkgName" key instead of
     * "clientPkg", and if it differs from sSessionId, onDestroy reports the session with status 1.
     */
    private void applyPayParams(ParamHolder params) {
        if (params != null) {
            requestParams = params.getParams();
        }

        if (requestParams != null) {
            pageTitle = requestParams.get("pkgName");
        }
        syncPayParams();
    }

    /**
     * Copies requestParams into the current payInitInfo and sets its package from pageTitle, so
     * pageTitle must be set first.
     */
    private void syncPayParams() {
        payInitInfo.fillFromMap(requestParams);
        payInitInfo.setPackageName(pageTitle);
    }

    /**
     * An invalid trade sets payResultStatus 4, which onDestroy reports, records the first missing
     * field and closes the flow.
     */
    private void checkPayParams() {
        if (!payInitInfo.isValid()) {
            payResultStatus = 4;
            StatisticsReporter.reportEvent(CheckoutActivity.this, payInitInfo.getFirstMissingField(), pageTitle, "00004|036");
            ActivityTracker.finishAll();
            Logger.error("CheckoutActivity", "pay params error");
        }
    }

    /**
     * Compares the result of DecimalUtil.subtract(vcoin, amount) with zero. A result of exactly
     * zero counts as enough, and any exception leaves the answer false.
     */
    private boolean isAmountEnough(String amount, String vcoin) {
        boolean isEnough = false;
        try {
            BigDecimal rest = DecimalUtil.subtract(vcoin, amount);
            isEnough = rest.compareTo(BigDecimal.ZERO) >= 0;
        } catch (Exception e) {
            Logger.error("CheckoutActivity", e.getMessage());
        }
        return isEnough;
    }

    /**
     * Clears the selected payment and vcoin balance before a reload so that values from the
     * earlier trade are not submitted; vcoinRecharge is kept.
     */
    private void resetPayState() {
        paymentItem.setPayAmount("");
        paymentItem.setPayMethod("");
        paymentItem.setPayChannel("");
        vcoinBalance = "0.00";
        vcoinEnough = false;
    }

    /**
     * Back asks for confirmation instead of finishing at once.
     */
    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        unregisterNetworkListener(this);
        sInitialized = false;
        CheckoutTradeInitPresenter.resetFirstCall();
        paymentPresenter.detachView();
        countryPresenter.detachView();

        if (sSessionId != null && !sSessionId.equals(pageTitle)) {
            PaymentHelper.getInstance().reportPayment(this, sSessionId, 1);
        } else {
            PaymentHelper.getInstance().reportPayment(this, pageTitle, payResultStatus);
        }
        UpgradeManager.getInstance().checkOnResume(this);
    }

    /**
     * 权限获取回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Retries login whenever GET_ACCOUNTS is granted. A refusal during the init-required login
        // (source 4) closes the flow, and other sources stay on screen.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (PermissionChecker.hasPermissions(this, new String[]{"android.permission.GET_ACCOUNTS"})) {
            requestAccountLogin();
        } else if (loginSource == 4) { // 拒绝取账号，并且是初始化登录
            ActivityTracker.finishAll();
        }
    }

    /**
     * 登录凭证失效后重新登录
     */
    private void handleTokenInvalid(boolean needTip) {
        if (needTip) {
            ToastHelper.showToast(CheckoutActivity.this, getResources().getString(R.string.vivo_pay_token_invalid_tips));
        }
        accountManager.doAccountLogin(CheckoutActivity.this, pageTitle);
    }

    @Override
    protected void showLoading(final CommonTitleView titleView, final LoadingView loadingView) {
        super.showLoading(titleView, loadingView);
        this.titleView.hideRightLayout();
    }

    @Override
    protected void showContent(final CommonTitleView titleView, final LoadingView loadingView) {
        super.showContent(titleView, loadingView);
        this.titleView.showRightLayout();
    }

    /**
     * Switches to state 2 only once, so a second failure while already failed neither rewrites the
     * title nor reports again.
     */
    private void showLoadFailed() {
        if (loadingView.getLoadingState() != 2) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setLeftMiddleText(getString(R.string.vivo_pay_checkout_loading_failed));
            titleView.hideRightLayout();
            loadingView.updateLoadingState(2);
            HashMap<String, String> map = new HashMap<>();
            map.put("package", pageTitle);
            StatisticsReporter.reportEvent(this, map, pageTitle, "049|001|02|036", 1);
        }
    }

    /**
     * Retry shows loading, which hides the country label, so the label is shown again if it was
     * visible before the reload starts.
     */
    private void initRetryListener(){
        loadingView.setRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading(titleView, loadingView);
                if (countryShown) {
                    titleView.showRightLayout();
                }
                initData();
            }
        });

    }

    /**
     * Posted so it runs after the list has laid out its rows. When the list cannot scroll either
     * way, all rows fit: the divider is hidden and the button gets a 36dp bottom margin. Otherwise
     * the divider shows and the margin is 16dp.
     */
    private void adjustButtonMargin() {
        paymentMethodList.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) submitButton.getLayoutParams();
                if (!paymentMethodList.canScrollVertically(1) && !paymentMethodList.canScrollVertically(-1)) {
                    bottomLineView.setVisibility(View.INVISIBLE);
                    layoutParams.bottomMargin = DeviceUtil.dpToPx(CheckoutActivity.this, 36.0F);
                } else {
                    bottomLineView.setVisibility(View.VISIBLE);
                    layoutParams.bottomMargin = DeviceUtil.dpToPx(CheckoutActivity.this, 16.0F);
                }
                submitButton.setLayoutParams(layoutParams);
            }
        });
    }

    /**
     * Rebuilds payInitInfo from the launch parameters in paramsMap and clears all vcoin state,
     * vcoinRecharge included, so a country change starts like a fresh launch.
     */
    private void resetParams() {
        vcoinBalance = "0.00";
        vcoinEnough = false;
        vcoinRecharge = false;
        PayInitInfo payInitInfo = new PayInitInfo();
        payInitInfo.fillFromMap(paramsMap);
        this.payInitInfo = payInitInfo;
    }
}
