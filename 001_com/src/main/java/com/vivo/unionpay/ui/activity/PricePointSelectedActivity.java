/*
 * Lets the user pick one payment amount from a server-supplied grid and hands it back to the
 * calling activity. Intent extras read in beforeInit feed the presenter query in initData, and the
 * presenter answers through onPricePointLoaded or onPricePointFailed, which replace the loading
 * view with the grid, an over-limit dialog or a failure state. The presenter is created in
 * initListener, so that must run before initData. The grid adapter and its click listener share
 * firstEnabledPosition, hasSelectedItem and selectedAmount, and drawing a selected cell also
 * rewrites the pay button label. Pressing pay returns the amount with RESULT_OK when logged in,
 * and otherwise opens a login dialog that passes the amount on through a PricePointSelectEvent.
 */
package com.vivo.unionpay.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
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
import com.vivo.unionpay.core.customview.UnionDialog;
import com.vivo.unionpay.event.PricePointSelectEvent;
import com.vivo.unionpay.helper.DeviceUtil;
import com.vivo.unionpay.helper.Logger;
import com.vivo.unionpay.helper.StatusBarHelper;
import com.vivo.unionpay.mvp.bean.PricePointInfo;
import com.vivo.unionpay.mvp.bean.PricePointInfoResponse;
import com.vivo.unionpay.mvp.contract.PricePointContract;
import com.vivo.unionpay.mvp.presenter.PricePointPresenter;

import java.util.HashMap;
import java.util.List;

/**
 * 金额价格点选择页面
 */
public class PricePointSelectedActivity extends BaseActivity implements PricePointContract.PricePointView {

    private final static String TAG = "PricePointSelectedActivity";
    private String orderAmount;
    private String payChannel;
    private String payMethod;
    private BaseListAdapter<PricePointInfo> adapter;
    /**
     * Written only by updateItemStyle when a cell is drawn as selected, so it stays null until the
     * grid has drawn one; the pay result, the click report and the login event all read it.
     */
    private String selectedAmount;
    private boolean isVcoinRecharge;
    /**
     * Index of the cell highlighted before any tap and the lowest index a tap may select; it
     * starts at 0 and is moved forward by the adapter when a disabled cell is followed by an
     * enabled one.
     */
    private int firstEnabledPosition = 0;
    /**
     * False until the first accepted tap; while false the adapter highlights firstEnabledPosition
     * instead of comparing each cell with the adapter's selection.
     */
    private boolean hasSelectedItem = false;
    private ApkAccountManager accountManager = ApkAccountManager.getInstance();
    private PricePointPresenter presenter;

    private CommonTitleView titleView;
    private GridView gridView;
    private TextView tvKindlyTip;
    private TextView btnPay;
    private LoadingView loadingView;
    private ScrollView scrollView;
    private View bottomLineView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sends a page exposure on every return to the foreground, tagged with the caller package
        // name stored in pageTitle.
        StatisticsReporter.reportEvent(this, new HashMap<String, String>(),
                pageTitle, "052|001|02|036",
                1);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_price_point_selected;
    }

    @Override
    protected void beforeInit() {
        // If reading the extras throws, the error is only logged; fields not yet read stay null or
        // false and the query still runs with them.
        try {
            payChannel = getIntent().getStringExtra("payChannel");
            payMethod = getIntent().getStringExtra("payMethod");
            orderAmount = getIntent().getStringExtra("orderAmount");
            // The caller's package name goes into the inherited pageTitle, which tags every
            // statistics event on this page and is also sent with the query.
            pageTitle = getIntent().getStringExtra("clientPkgName");
            isVcoinRecharge = getIntent().getBooleanExtra("isVcoinRecharge", false);
        } catch (Exception e) {
            Logger.error(TAG, e.getMessage());
        }
    }

    @Override
    protected void initView() {
        titleView = findViewById(R.id.header_title_view);
        gridView = findViewById(R.id.grid_view);
        tvKindlyTip = findViewById(R.id.tv_kindly_tip);
        btnPay = findViewById(R.id.btn_submission_of_payments);
        loadingView = findViewById(R.id.loading_view);
        scrollView = findViewById(R.id.scroll_view);
        bottomLineView = findViewById(R.id.bottom_line_view);
        titleView.setLeftBackIcon(R.drawable.vivo_pay_checkout_back);
        titleView.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //监听事件
        btnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When logged out, no result is set and the page stays open behind the login
                // dialog.
                if (!accountManager.isLoggedIn()) {
                    showLoginDialog();
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("payOrderAmount", selectedAmount);
                    setResult(Activity.RESULT_OK, intent);
                    closePage();
                }
                // The click report is sent in both branches; when logged in it runs after
                // closePage, which only asks the activity to finish.
                HashMap<String, String> params = new HashMap<>();
                params.put("amount", selectedAmount);
                StatisticsReporter.reportEvent(PricePointSelectedActivity.this, params,
                        pageTitle, "052|002|01|036",
                        2);
            }
        });

        bindRetryListener();
    }

    @Override
    protected void initListener() {
        StatusBarHelper.applyStatusBarMargin(findViewById(R.id.header_title_view));
        presenter = new PricePointPresenter(this);
        // Shows the loading state before the first query; the retry listener shows it again before
        // each retry.
        showLoading(titleView, loadingView);
    }

    @Override
    protected void initData() {
        // 使用Presenter查询价格点
        presenter.queryPricePoints(payChannel, payMethod, orderAmount, pageTitle);
    }


    @Override
    public void onPricePointLoaded(PricePointInfoResponse response) {
        // A missing response or a missing nested list is handled like a request error, using code
        // "-3" and the same failure screen.
        if (response == null || response.getPricePoints() == null
                || response.getPricePoints().getPricePointInfos() == null) {
            onPricePointFailed(new ApiError("-3"));
            return;
        }
        List<PricePointInfo> pricePoints = response.getPricePoints().getPricePointInfos();
        // An empty list is not treated as a failure; it opens the over-limit dialog, and the grid
        // is never built.
        if (pricePoints == null || pricePoints.size() == 0) {
            showOverLimitDialog();
            return;
        }
        // 显示内容
        showContent(titleView, loadingView);
        // The tip uses the currency of the first price point only.
        updateKindlyTip(pricePoints);
        setupGrid(pricePoints);
    }

    @Override
    public void onPricePointFailed(ApiError error) {
        // A null error only skips the log line; the failure screen is shown either way.
        if (error != null) {
            Logger.error(TAG, "get price point infos failed, code =" +
                    error.getCode() + ",msg =" + error.getMessage());
        }
        showLoadingFailed(titleView, loadingView);
    }

    /**
     * Builds one of two cancelable dialogs depending on login state. When logged in, the top
     * button posts event code 2 and the bottom one just closes, with the text chosen by
     * isVcoinRecharge. When logged out, the top button closes and the bottom one posts event code
     * 1, and the page view and button clicks are reported. Every path, including cancel, ends by
     * finishing this page.
     */
    private void showOverLimitDialog() {
        UnionDialog dialog = new UnionDialog(this);
        dialog.showTitle(getString(R.string.vivo_pay_dialog_payment_tip_title))
                .setCancelable(true);

        if (accountManager.isLoggedIn()) {
            String content;
            int buttonRes;
            if (isVcoinRecharge) {
                content = getString(R.string.vivo_pay_vcoin_recharge_amount_over_price_limit_tip);
                buttonRes = R.string.vivo_pay_change_vcoin_recharge_amount_tip;
            } else {
                content = getString(R.string.vivo_pay_account_unlogin_and_amount_over_price_limit_tip);
                buttonRes = R.string.vivo_pay_recharge_vcoin;
            }
            dialog.setContent(content).setTopButton(buttonRes,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.cancel();
                            org.greenrobot.eventbus.EventBus.getDefault()
                                    .post(new PricePointSelectEvent(2));
                            closePage();
                        }
                    }).setBottomButton(R.string.vivo_pay_change_payment_method,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.cancel();
                            closePage();
                        }
                    });
        } else {
            dialog.setContent(getString(R.string.vivo_pay_account_login_and_amount_over_price_limit_tip)).
                    setTopButton(R.string.vivo_pay_change_payment_method,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.cancel();
                                    trackButtonClick(getString(R.string.vivo_pay_change_payment_method),
                                            "金额选择页-超额登录");
                                    closePage();
                                }
                            }).setBottomButton(R.string.vivo_pay_account_login_and_recharge_vcoin,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.cancel();
                            org.greenrobot.eventbus.EventBus.getDefault()
                                    .post(new PricePointSelectEvent(1));
                            trackButtonClick(getString(R.string.vivo_pay_account_login_and_recharge_vcoin),
                                    "金额选择页-超额登录");
                            closePage();
                        }
                    });

            trackPageView("金额选择页-超额登录");
        }
        // Because the dialog is cancelable, back or an outside touch also ends here and finishes
        // the page.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog1) {
                dialog.cancel();
                closePage();
            }
        });
        dialog.show();
    }

    private void updateKindlyTip(List<PricePointInfo> pricePointInfos) {
        String currencyCode = "";
        if (pricePointInfos != null && pricePointInfos.size() > 0
                && pricePointInfos.get(0) != null) {
            currencyCode = pricePointInfos.get(0).getCurrencyCode();
        }
        String accountName = "";
        if (accountManager.isLoggedIn()) {
            // The nickname is preferred and the user name is used only when the nickname is null,
            // so an empty nickname is still shown. When logged out the name stays empty.
            accountName = accountManager.getAccountInfo().getNickName() != null ?
                    accountManager.getAccountInfo().getNickName() :
                    accountManager.getAccountInfo().getUserName();
        }
        tvKindlyTip.setText(getString(R.string.vivo_pay_price_point_kindly_tip,
                accountName, currencyCode));
    }

    /**
     * convert runs for each cell every time the grid draws. Cells with status 0 are faded to 0.29
     * alpha, and a faded cell followed by an enabled one moves firstEnabledPosition to that next
     * index. Example: statuses [0,0,1,1]; drawing cell 1 sets firstEnabledPosition to 2, and cell
     * 2 is then drawn selected, which also sets the button text and selectedAmount.
     */
    private void setupGrid(final List<PricePointInfo> pricePointInfos) {
        adapter = new BaseListAdapter<PricePointInfo>(pricePointInfos,
                R.layout.price_point_list_item) {
            @Override
            public void convert(ViewHolder viewHolder, final PricePointInfo data,
                                final int position, int curPosition) {
                viewHolder.setText(R.id.tv_currency_unit, data.getCurrencyCode());
                viewHolder.setText(R.id.tv_price_point, data.getFormatAmount());
                if (data.getStatus() == 0) {
                    //置灰
                    viewHolder.getItemView().setAlpha(0.29f);
                    // The size check keeps the look-ahead from reading past the last item.
                    if (position + 1 < pricePointInfos.size() &&
                            pricePointInfos.get(position + 1).getStatus() == 1) {
                        firstEnabledPosition = position + 1;
                    }
                } else {
                    // After a tap, every enabled cell is restyled as selected or unselected by
                    // comparing position with curPosition.
                    if (hasSelectedItem) {
                        updateItemStyle(viewHolder, position == curPosition,
                                data.getAmount(), data.getCurrency());
                    } else {
                        // Before any tap, only the first enabled cell is styled, as selected; the
                        // other cells keep the layout's default look.
                        if (firstEnabledPosition == position) {
                            updateItemStyle(viewHolder, true, data.getAmount(),
                                    data.getCurrency());
                        }
                    }
                }
            }
        };
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps below the first enabled index are ignored. An accepted tap records the
                // selection and redraws, and the redraw runs convert, which updates selectedAmount
                // and the button.
                if (position >= firstEnabledPosition) {
                    adapter.setSelection(position);
                    hasSelectedItem = true;
                    adapter.notifyDataSetChanged();
                }
            }
        });
        // Runs after the adapter is set, so the posted check measures the filled grid.
        adjustButtonMargin();
    }

    /**
     * Besides the cell colours, the selected branch rewrites the pay button label and
     * selectedAmount, so the last cell drawn as selected decides what pay returns.
     */
    private void updateItemStyle(BaseListAdapter.ViewHolder viewHolder, boolean isSelectedItem,
                                 String amount, String currency) {
        Resources res = getResources();
        if (viewHolder == null) {
            return;
        }
        if (isSelectedItem) {
            viewHolder.getItemView().setBackground(getDrawable(R.drawable.common_gridview_item_selected_bg));
            ((TextView) viewHolder.findView(R.id.tv_currency_unit)).
                    setTextColor(res.getColor(R.color.vivo_sms_deducation_white_color));
            ((TextView) viewHolder.findView(R.id.tv_price_point)).
                    setTextColor(res.getColor(R.color.vivo_sms_deducation_white_color));
            btnPay.setText(getString(R.string.vivo_pay_price_point_pay_btn, currency, amount));
            selectedAmount = amount;
        } else {
            viewHolder.getItemView().setBackground(getDrawable(R.drawable.common_gridview_item_bg));
            ((TextView) viewHolder.findView(R.id.tv_currency_unit)).
                    setTextColor(res.getColor(R.color.iqoo_pay_checkout_payment_instruction_color));
            ((TextView) viewHolder.findView(R.id.tv_price_point)).
                    setTextColor(res.getColor(R.color.iqoo_pay_checkout_payment_instruction_color));
        }
    }

    /**
     * The dialog is not cancelable, so only its two buttons close it. Login posts event code 3
     * carrying the current selectedAmount and closes the page. Cancel only dismisses the dialog
     * and leaves the grid open. The brand string in the message is chosen from the device series.
     */
    private void showLoginDialog() {
        final UnionDialog dialog = new UnionDialog(this);
        dialog.showTitle(getString(R.string.vivo_pay_account_login_tip))
                .setContent(getString(R.string.vivo_pay_account_login_message,
                        "IQOO".equals(DeviceUtil.getDeviceSeries()) ? getString(R.string.iqoo_pay_iqoo) :
                                getString(R.string.vivo_pay_vivo)))
                .setPositiveButton(R.string.vivo_pay_account_login,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.cancel();
                                PricePointSelectEvent event = new PricePointSelectEvent(3);
                                event.setAmount(selectedAmount);
                                org.greenrobot.eventbus.EventBus.getDefault().post(event);
                                trackButtonClick(getString(R.string.vivo_pay_account_login),
                                        "金额选择页-登录");
                                closePage();
                            }
                        }).setNegativeButton(R.string.vivo_permission_deny_cancel,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                        trackButtonClick(getString(R.string.vivo_permission_deny_cancel)
                                , "金额选择页-登录");
                    }
                })
                .setCancelable(false);
        dialog.show();
        trackPageView("金额选择页-登录");
    }

    private void bindRetryListener() {
        loadingView.setRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading(titleView, loadingView);
                // Retry reruns the same query with the extras read at start.
                initData();
            }
        });
    }

    private void closePage() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Relies on initListener having created the presenter.
        presenter.detachView();
    }

    /**
     * Reports a page view under the given page name, tagged with the caller package in pageTitle.
     */
    private void trackPageView(String pageName) {
        HashMap<String, String> map = new HashMap<>();
        map.put("page_name", pageName);
        StatisticsReporter.reportEvent(this, map, pageTitle, "054|001|02|036",
                1);
    }

    /**
     * Reports a button click with both button and page names, tagged with the caller package in
     * pageTitle.
     */
    private void trackButtonClick(String buttonName, String pageName) {
        HashMap<String, String> map = new HashMap<>();
        map.put("button_name", buttonName);
        map.put("page_name", pageName);
        StatisticsReporter.reportEvent(this, map, pageTitle, "054|002|01|036",
                2);
    }

    private void adjustButtonMargin() {
        // Posted so that it runs after the grid has been laid out and the heights compared in
        // canScrollContent are measured.
        gridView.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) btnPay.getLayoutParams();
                Logger.debug(TAG, "scrollview canScroll ? = " + canScrollContent());
                // Scrollable content gets a visible divider and a 16dp bottom margin; otherwise
                // the divider is hidden but keeps its space, and the margin is 36dp.
                if (canScrollContent()) {
                    bottomLineView.setVisibility(View.VISIBLE);
                    params.bottomMargin = DeviceUtil.dpToPx(PricePointSelectedActivity.this,
                            16.0F);
                } else {
                    bottomLineView.setVisibility(View.INVISIBLE);
                    params.bottomMargin = DeviceUtil.dpToPx(PricePointSelectedActivity.this,
                            36.0F);
                }
                btnPay.setLayoutParams(params);
            }
        });
    }

    /**
     * Compares the scroll view's height with its first child's. For example, a viewport of 800 px
     * and a child of 1000 px gives true, and a scroll view with no child gives false.
     */
    private boolean canScrollContent() {
        View scrollerChild = scrollView.getChildAt(0);
        if (scrollerChild != null) {
            int childHeight = scrollerChild.getHeight();
            return scrollView.getHeight() < childHeight;
        }

        return false;
    }
}
