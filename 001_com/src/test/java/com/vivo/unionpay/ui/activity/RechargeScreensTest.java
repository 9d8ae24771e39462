/*
 * Drives PricePointSelectedActivity and VCoinRechargeActivity against payServer. Price points load
 * into a grid for an order amount, and the recharge screen lists products and hands back a new
 * order. Both screens read the caller package from the intent, and signIn sets the account they
 * load for. tap() clicks a grid cell the way the AdapterView would, then idles the looper so the
 * click's work shows.
 */
package com.vivo.unionpay.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.vivo.unionpay.AppTest;
import com.vivo.unionpay.R;
import com.vivo.unionpay.account.ApkAccountManager;
import com.vivo.unionpay.core.model.ParamHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The screens the checkout opens for an amount: price points and V-coin recharge. */
@RunWith(RobolectricTestRunner.class)
public class RechargeScreensTest extends AppTest {

    /**
     * orderAmount is passed as a string: 200000 is refused as over the limit, while 100 loads six
     * points.
     */
    private PricePointSelectedActivity pricePoints(String orderAmount) {
        Intent intent = new Intent().putExtra("payChannel", "dlocal").putExtra("payMethod", "CARD")
                .putExtra("orderAmount", orderAmount).putExtra("clientPkgName", CALLER);
        return Robolectric.buildActivity(PricePointSelectedActivity.class, intent).setup().get();
    }

    private VCoinRechargeActivity recharge() {
        return Robolectric.buildActivity(VCoinRechargeActivity.class,
                new Intent().putExtra("clientPkgName", CALLER)).setup().get();
    }

    private static void tap(GridView grid, int position) {
        // The cell view is built from the adapter so the click works without a laid-out child; the
        // position doubles as the row id.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aPickedPricePointGoesBackToTheCheckout() throws Exception {
        signIn("vt-1");
        PricePointSelectedActivity page = pricePoints("100");
        GridView grid = page.findViewById(R.id.grid_view);
        await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 6);
        // Cell 1 carries amount 200, which comes back as payOrderAmount with RESULT_OK after
        // submit.
        tap(grid, 1);
        page.findViewById(R.id.btn_submission_of_payments).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertEquals("200", shadowOf(page).getResultIntent().getStringExtra("payOrderAmount"));
    }

    @Test
    public void anAmountOverTheLimitIsRefused() throws Exception {
        PricePointSelectedActivity page = pricePoints("200000");
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(page.getString(R.string.vivo_pay_account_login_and_amount_over_price_limit_tip),
                CheckoutActivityTest.text(ShadowDialog.getLatestDialog(), R.id.tv_vivo_common_dlg_content));
    }

    @Test
    public void productsAreListedAndARechargeIsOrdered() throws Exception {
        signIn("vt-1");
        VCoinRechargeActivity page = recharge();
        GridView grid = page.findViewById(R.id.grid_view);
        await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);
        assertEquals("vivo account: openid-1", ((TextView) page.findViewById(R.id.tv_account_info)).getText().toString());
        // With the openid cleared, a second screen shows the account name in place of the openid.
        ApkAccountManager.getInstance().getAccountInfo().setOpenid(null);
        VCoinRechargeActivity withoutOpenid = recharge();
        await(() -> ((TextView) withoutOpenid.findViewById(R.id.tv_account_info)).getText().toString().startsWith("vivo"));
        assertEquals("vivo account: alice", ((TextView) withoutOpenid.findViewById(R.id.tv_account_info)).getText().toString());
        assertEquals("1 V-coin = 1 INR", ((TextView) page.findViewById(R.id.tv_v_coin_recharge_ration_tip)).getText().toString());
        // Cell 2 orders a recharge at price 300 under app id vcoin, which is handed back in the
        // params extra.
        tap(grid, 2);
        page.findViewById(R.id.btn_submission_of_recharge).performClick();
        await(() -> page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        ParamHolder params = (ParamHolder) shadowOf(page).getResultIntent().getExtras().getSerializable("params");
        assertEquals("vcoin", params.getParams().get("appId"));
        assertEquals("300", params.getParams().get("productPrice"));
    }

    @Test
    public void withoutProductsTheRechargeCloses() throws Exception {
        // Without signIn no products load, and the screen finishes with result code 100.
        VCoinRechargeActivity page = recharge();
        await(() -> page.isFinishing());
        assertEquals(100, shadowOf(page).getResultCode());
        assertTrue(page.isFinishing());
    }
}
