/*
 * Shows the rechargeable coin products for the calling package, lets the user pick one, and
 * returns the server's payment parameters as the activity result. The BaseActivity hooks set up
 * its state: beforeInit reads the clientPkgName extra into pageTitle, initListener creates the
 * VCoinPresenter, and initData asks it for products. The presenter answers through the VCoinView
 * callbacks. These switch loadingView between its loading, failed and content states and fill the
 * grid. A recharge response finishes the activity with RESULT_OK and a params bundle. An empty
 * product list finishes with result code 100, and a failure leaves the retry button as the only
 * way on.
 */
package com.vivo.unionpay.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.vivo.unionpay.R;
import com.vivo.unionpay.account.ApkAccountManager;
import com.vivo.unionpay.adapter.BaseListAdapter;
import com.vivo.unionpay.core.StatisticsReporter;
import com.vivo.unionpay.core.net.ApiError;
import com.vivo.unionpay.core.base.BaseActivity;
import com.vivo.unionpay.core.customview.CommonTitleView;
import com.vivo.unionpay.core.customview.LoadingView;
import com.vivo.unionpay.core.model.ParamHolder;
import com.vivo.unionpay.helper.DeviceUtil;
import com.vivo.unionpay.helper.Logger;
import com.vivo.unionpay.helper.StatusBarHelper;
import com.vivo.unionpay.mvp.contract.VCoinContract;
import com.vivo.unionpay.mvp.presenter.VCoinPresenter;
import com.vivo.unionpay.mvp.bean.VCoinProductInfos;
import com.vivo.unionpay.mvp.bean.VCoinProductInfosResponse;
import com.vivo.unionpay.mvp.bean.VCoinRechargeResponse;
import com.vivo.unionpay.payment.data.PayInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * v币充值楼面
 */
public class VCoinRechargeActivity extends BaseActivity implements VCoinContract.VCoinView {
    private static final String TAG = "VCoinRechargeActivity";
    /**
     * Prefix of the page codes sent with each statistics event from this screen.
     */
    private static final String VCOIN_RECHARGE_PAGE_TYPE = "053";

    private CommonTitleView headerTitleView;
    private TextView accountInfoView;
    private TextView rationTipView;
    private GridView gridView;
    private TextView submitButton;

    /**
     * Built anew in showProducts on every product load that has items; it is null before that.
     */
    private BaseListAdapter<VCoinProductInfos.VCoinProductInfo> productAdapter;

    private LoadingView loadingView;

    private ScrollView scrollView;

    private View bottomLineView;

    /**
     * Stays false until the user taps a grid item; while it is false, the recommended flag alone
     * decides which item is drawn selected.
     */
    private boolean userSelected = false;
    /**
     * Set by onRechargeFailed and never cleared. After one failed recharge, every retry resends
     * the recharge instead of reloading products.
     */
    private boolean queryFailed = false;

    /**
     * The integer amount as text, written by bindProductItem each time it binds a selected item;
     * it is null until then.
     */
    private String selectedAmount;

    private VCoinPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reported on every resume, not just the first, with an empty parameter map.
        StatisticsReporter.reportEvent(this, new HashMap<String, String>(),
                pageTitle, VCOIN_RECHARGE_PAGE_TYPE + "|001|02|036", 1);
    }

    @Override
    protected void beforeInit() {
        try {
            Intent intent = getIntent();
            // If reading the extra throws, the error is only logged and pageTitle keeps
            // whatever value it had.
            pageTitle = intent.getStringExtra("clientPkgName");
        } catch (Exception e) {
            Logger.error(TAG, e.getMessage());
        }
    }

    @Override
    protected void initView() {
        headerTitleView = findViewById(R.id.header_title_view);
        accountInfoView = findViewById(R.id.tv_account_info);
        rationTipView = findViewById(R.id.tv_v_coin_recharge_ration_tip);
        gridView = findViewById(R.id.grid_view);
        submitButton = findViewById(R.id.btn_submission_of_recharge);
        loadingView = findViewById(R.id.loading_view);
        scrollView = findViewById(R.id.scroll_view);
        bottomLineView = findViewById(R.id.bottom_line_view);
        headerTitleView.setLeftBackIcon(R.drawable.vivo_pay_checkout_back);
        headerTitleView.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes without setResult, so the caller gets the platform's default canceled
                // result.
                finish();
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent until a product is selected (recommended or tapped).
                if (selectedAmount == null) {
                    return;
                }
                // The loading state stays until onRechargeLoaded finishes the activity or
                // onRechargeFailed shows the failed state.
                showLoading(headerTitleView, loadingView);
                presenter.queryVCoinRecharge(pageTitle, selectedAmount);
                HashMap<String, String> paramMap = new HashMap<>();
                paramMap.put("amount", selectedAmount);
                StatisticsReporter.reportEvent(VCoinRechargeActivity.this, paramMap,
                        pageTitle, VCOIN_RECHARGE_PAGE_TYPE + "|002|01|036", 2);
            }
        });

        // Wires the retry button here, after loadingView has been looked up.
        setupRetryListener();
    }

    @Override
    protected void initListener() {
        super.initListener();
        StatusBarHelper.applyStatusBarMargin(findViewById(R.id.header_title_view));
        // initData uses this presenter, so it has to exist before initData runs.
        presenter = new VCoinPresenter(this);
        showLoading(headerTitleView, loadingView);
    }

    @Override
    protected void initData() {
        presenter.queryVCoinProducts(pageTitle);
    }

    @Override
    public void onProductsLoaded(VCoinProductInfosResponse response) {
        // A null response or a null product container is treated as a server error with code "-3"
        // and shows the failed state.
        if (null == response || null == response.getVCoinProductInfos()) {
            onProductsFailed(new ApiError("-3"));
            return;
        }

        VCoinProductInfos vCoinProductInfos = response.getVCoinProductInfos();
        if (vCoinProductInfos != null) {
            // With zero products the activity returns result code 100 at once instead of showing
            // an empty grid.
            if (vCoinProductInfos.getProductSize() == 0) {
                finishWithCode100();
                return;
            }
        }

        showContent(headerTitleView, loadingView);
        showAccountInfo();

        if (vCoinProductInfos != null) {
            showProducts(vCoinProductInfos.getVCoinProductInfoList());
        }
    }

    @Override
    public void onProductsFailed(ApiError apiError) {
        if (apiError != null) {
            Logger.error(TAG, "get vcoin product info failed, code =" + apiError.getCode()
                    + ",msg =" + apiError.getMsg());
        }
        // The failed state exposes the retry button wired in setupRetryListener.
        showLoadingFailed(headerTitleView, loadingView);
    }

    private void showAccountInfo() {
        ApkAccountManager accountManager = ApkAccountManager.getInstance();

        // When no account is logged in, nothing is written and accountInfoView stays unchanged.
        if (accountManager.isLoggedIn()) {
            String message = getString(R.string.vivo_pay_vivo);
            // A device series check swaps in the alternate brand string; the same check picks the
            // checkout title in showProducts.
            if ("IQOO".equals(DeviceUtil.getDeviceSeries())) {
                message = getString(R.string.iqoo_pay_iqoo);
            }

            // Falls back to the user name when there is no open id; the token is never shown.
            String openId;
            if (accountManager.getAccountInfo().getOpenid() != null) {
                openId = accountManager.getAccountInfo().getOpenid();
            } else {
                openId = accountManager.getAccountInfo().getUserName();
            }

            accountInfoView.setText(getString(R.string.vivo_pay_vcoin_account_info,
                    message,
                    openId));
        }
    }

    /**
     * 展示充值产品
     * @param vcoinProductList 充值产品
     */
    private void showProducts(List<VCoinProductInfos.VCoinProductInfo> vcoinProductList) {
        // A null or empty list leaves the grid without an adapter and the submit button without a
        // selected amount.
        if (vcoinProductList == null || vcoinProductList.size() < 1) {
            return;
        }
        String title = getString(R.string.vivo_pay_checkout_title);
        if ("IQOO".equals(DeviceUtil.getDeviceSeries())) {
            title = getString(R.string.iqoo_pay_checkout_title);
        }
        headerTitleView.setLeftMiddleText(title);
        // The ratio tip takes its currency code from the first product only.
        rationTipView.setText(getString(
                R.string.vivo_pay_vcoin_recharge_ration_tip, vcoinProductList.get(0).getCurrencyCode()));

        productAdapter = new BaseListAdapter<VCoinProductInfos.VCoinProductInfo>(
                vcoinProductList, R.layout.vcoin_product_list_item) {
            @Override
            public void convert(BaseListAdapter.ViewHolder holder, final VCoinProductInfos.VCoinProductInfo item, final int position, int selectedItem) {
                holder.setText(R.id.tv_vcoin_amount, String.valueOf(item.getVcoinAmount().intValue()));
                holder.setText(R.id.tv_currency_price, VCoinRechargeActivity.this.getString(R.string.vivo_pay_vcoin_recharge_currency_price, item.getCurrency(),
                        String.valueOf(item.getCurAmount().intValue())));
                // Before any tap only the recommend flag counts, so each product with recommend ==
                // 1 is drawn selected. The last such item to be bound decides selectedAmount. If
                // no product is recommended, submit does nothing until the user taps one.
                boolean selected = position == selectedItem;
                if (!userSelected) {
                    // 默认选中推荐金额
                    selected = item.getRecommend() == 1;
                }
                bindProductItem(holder, selected, item.getVcoinAmount());
            }
        };
        gridView.setAdapter(productAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rebinding every cell redraws the highlight and, through bindProductItem, stores
                // the tapped item's amount in selectedAmount.
                productAdapter.setSelection(position);
                VCoinRechargeActivity.this.userSelected = true;
                productAdapter.notifyDataSetChanged();
            }
        });

        // The margin depends on the grid's final height, which updateSubmitMargin measures after
        // layout.
        updateSubmitMargin();
    }

    /**
     * 绑定充值产品信息
     * @param holder viewholer
     * @param selected 是否选中
     * @param amount v币充值数量
     */
    private void bindProductItem(BaseListAdapter.ViewHolder holder, boolean selected, Number amount) {
        if (holder == null) {
            return;
        }

        Resources resources = getResources();
        LinearLayout amountView = (LinearLayout) holder.findView(R.id.vcoin_product_amount_view);

        RelativeLayout.LayoutParams tmpParams = (RelativeLayout.LayoutParams) amountView.getLayoutParams();
        // Long amounts get a smaller font and a larger top margin. An amount printing as "123456"
        // (6 characters) gets 18sp and 8dp, while "12345" gets 21sp and 5dp.
        if (isLargeAmount(amount)) {
            tmpParams.setMargins(0, DeviceUtil.dpToPx(VCoinRechargeActivity.this, 8.0F), 0, 0);
            amountView.setLayoutParams(tmpParams);
            ((TextView)holder.findView(R.id.tv_vcoin_amount)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0F);
        } else {
            tmpParams.setMargins(0, DeviceUtil.dpToPx(VCoinRechargeActivity.this, 5.0F), 0, 0);
            amountView.setLayoutParams(tmpParams);
            ((TextView)holder.findView(R.id.tv_vcoin_amount)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 21.0F);
        }

        if (!selected) {
            // Unselected cells get the plain background and the instruction color; selected cells
            // get the selected background with white text.
            holder.getItemView().setBackground(getDrawable(R.drawable.common_gridview_item_bg));

            ((TextView)holder.findView(R.id.tv_vcoin_amount))
                    .setTextColor(resources.getColor(R.color.iqoo_pay_checkout_payment_instruction_color));

            ((TextView)holder.findView(R.id.tv_coin_currency))
                    .setTextColor(resources.getColor(R.color.iqoo_pay_checkout_payment_instruction_color));

            ((TextView)holder.findView(R.id.tv_currency_price))
                    .setTextColor(resources.getColor(R.color.iqoo_pay_checkout_payment_instruction_color));

        } else {
            holder.getItemView().setBackground(getDrawable(R.drawable.common_gridview_item_selected_bg));
            ((TextView)holder.findView(R.id.tv_vcoin_amount))
                    .setTextColor(resources.getColor(R.color.vivo_sms_deducation_white_color));

            ((TextView)holder.findView(R.id.tv_coin_currency))
                    .setTextColor(resources.getColor(R.color.vivo_sms_deducation_white_color));

            ((TextView)holder.findView(R.id.tv_currency_price))
                    .setTextColor(resources.getColor(R.color.vivo_sms_deducation_white_color));
            // This is the only place selectedAmount and the submit label are set. intValue drops
            // any fraction, so 60.5 becomes "60".
            selectedAmount = String.valueOf(amount.intValue());
            submitButton.setText(getString(R.string.vivo_pay_vcoin_recharge_amount_submit, selectedAmount));
        }
    }

    private void setupRetryListener() {
        this.loadingView.setRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading(headerTitleView, loadingView);
                // With queryFailed set, retry resends the recharge with the current
                // selectedAmount; otherwise it reruns the product query.
                if (queryFailed) {
                    presenter.queryVCoinRecharge(pageTitle, selectedAmount);
                } else {
                    initData();
                }
            }
        });
    }

    @Override
    public void onRechargeLoaded(VCoinRechargeResponse response) {
        // A missing level anywhere in the response counts as error "-3", which also sets
        // queryFailed.
        if (response == null || response.getVCoinRechargePayInfo() == null
                || response.getVCoinRechargePayInfo().getPayInfo() == null) {
            onRechargeFailed(new ApiError("-3"));
            return;
        }
        finishWithPayInfo(response.getVCoinRechargePayInfo().getPayInfo());
    }

    @Override
    public void onRechargeFailed(ApiError apiError) {
        if (apiError != null) {
            Logger.error(TAG, "query vcoin recharge failed, code =" + apiError.getCode()
                    + ",msg =" + apiError.getMsg());
        }
        showLoadingFailed(headerTitleView, loadingView);
        queryFailed = true;
    }

    /**
     * 返回支付参数并关闭页面
     * @param payInfo 支付信息
     */
    private void finishWithPayInfo(PayInfo payInfo) {
        // The result has the same shape FakeFactory sends: a ParamHolder under the "params" extra.
        // A null payInfo still returns RESULT_OK, with an empty map.
        ParamHolder paramHolder = new ParamHolder();

        Map<String, String> paramMap = new HashMap<>();
        if (payInfo != null) {
            paramMap.put("appId", payInfo.getAppId());
            paramMap.put("productName", payInfo.getProductName());
            paramMap.put("productPrice", payInfo.getProductPrice());
            paramMap.put("pkgName", payInfo.getPackageName());
            paramMap.put("partnerOrderId", payInfo.getCpOrderNum());
            paramMap.put("notifyUrl", payInfo.getNotifyUrl());
            paramMap.put("signType", payInfo.getSignType());
            paramMap.put("sign", payInfo.getSign());
        }

        paramHolder.setParams(paramMap);
        Bundle bundle = new Bundle();
        bundle.putSerializable("params", paramHolder);
        Intent returnIntent = new Intent();
        returnIntent.putExtras(bundle);

        setResult(Activity.RESULT_OK, returnIntent);
        finish();
    }

    private  void finishWithCode100() {
        Intent intent = new Intent();
        // A custom result code that differs from RESULT_OK and RESULT_CANCELED, sent with an
        // intent that carries no extras.
        int resultCode = 100;
        setResult(resultCode, intent);
        finish();
    }

    /**
     * 判断金额是否较大
     */
    private boolean isLargeAmount(Number amount) {
        // Counts the characters of toString, so the text form of the Number decides, not its size.
        // A value printing as "100.0" has 5 characters and is not large.
        return amount.toString().trim().length() > 5;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_vcoin_recharge;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the presenter created in initListener.
        this.presenter.detachView();
    }

    private void updateSubmitMargin() {
        // Posting to the grid defers the check until after layout, when the scroll view and its
        // child have real heights. Run at once, both could still read 0 and canScroll would report
        // false.
        gridView.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) submitButton.getLayoutParams();
                Logger.debug(VCoinRechargeActivity.TAG, "scrollview canScroll ? = " + canScroll());
                if (canScroll()) {
                    // A scrollable page shows the divider and keeps the button 16dp from the
                    // bottom. A page that fits hides the divider (INVISIBLE keeps its space) and
                    // uses 36dp.
                    bottomLineView.setVisibility(View.VISIBLE);
                    params.bottomMargin = DeviceUtil.dpToPx(VCoinRechargeActivity.this, 16.0F);
                } else {
                    bottomLineView.setVisibility(View.INVISIBLE);
                    params.bottomMargin = DeviceUtil.dpToPx(VCoinRechargeActivity.this, 36.0F);
                }
                submitButton.setLayoutParams(params);
            }
        });
    }

    private boolean canScroll() {
        View child = scrollView.getChildAt(0);
        if (child != null) {
            int childHeight = child.getHeight();
            // The page scrolls only when the first child is taller than the viewport; with no
            // child the answer is false.
            return scrollView.getHeight() < childHeight;
        }
        return false;
    }
}
