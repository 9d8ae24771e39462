/*
 * Follows the checkout screen from a calling app's jump through trade creation, method picking,
 * submit, back and network loss. open() turns the ORDER query into the intent the router launches
 * and builds CheckoutActivity from it. shown() then waits until the loading view reports SUCCESS,
 * after which the trade is answered and the method list is filled. pick() and submitText() act on
 * the list and the submit button, and payServer.failNextTrade picks the error code the next trade
 * request gets.
 */
package com.vivo.unionpay.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.start.Screen;
import com.vivo.unionpay.AppTest;
import com.vivo.unionpay.R;
import com.vivo.unionpay.core.customview.LoadingView;
import com.vivo.unionpay.payment.channel.CommonPaymentPage;
import com.vivo.unionpay.ui.widget.PayMethodChooserDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CheckoutActivityTest extends AppTest {

    /**
     * A j_type=2 jump with caller package, app id, signature fields, order id, and product Gems at
     * price 100, which the screen later shows as INR 100.
     */
    static final String ORDER = "j_type=2&clientPkg=" + CALLER + "&appId=app-7&sign=s&signType=MD5"
            + "&partnerOrderId=order-1&productName=Gems&productPrice=100";

    /** The checkout a calling app's jump opens, before the server has answered. */
    protected ActivityController<CheckoutActivity> open() {
        // nextStarted takes the intent the router launched for jump(ORDER), so the checkout is
        // built exactly as the router would open it.
        Intent intent = nextStarted(jump(ORDER).get());
        return Robolectric.buildActivity(CheckoutActivity.class, intent).setup();
    }

    protected CheckoutActivity shown() throws Exception {
        CheckoutActivity checkout = open().get();
        LoadingView loading = checkout.findViewById(R.id.loading_view);
        await(() -> loading.getLoadingState() == LoadingView.SUCCESS);
        return checkout;
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static void pick(CheckoutActivity checkout, int position) throws InterruptedException {
        Thread.sleep(600);
        RecyclerView list = checkout.findViewById(R.id.payment_method_list);
        // Throws NullPointerException if the row at that position has not been laid out.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        ShadowLooper.idleMainLooper();
    }

    private static String submitText(CheckoutActivity checkout) {
        return ((TextView) checkout.findViewById(R.id.btn_submission_of_payments)).getText().toString();
    }

    @Test
    public void theTradeIsCreatedAndShown() throws Exception {
        CheckoutActivity checkout = shown();
        List<String> texts = Screen.texts(checkout.getWindow().getDecorView());
        // The texts on screen must include product, currency, price, all three method kinds, the
        // rate line and the submit label built from currency and amount.
        assertTrue(texts.containsAll(List.of("Gems", "INR", "100", "UPI", "CARD", "CARRIER", "1 V-coin = 1 INR", "Pay INR 100")));
        RecyclerView list = checkout.findViewById(R.id.payment_method_list);
        assertEquals(4, list.getAdapter().getItemCount());
    }

    @Test
    public void eachHandledTradeErrorHasItsAnswer() throws Exception {
        // 20004 goes straight to PayResultActivity, 20007 shows a dialog quoting the code, and
        // 20010 shows the unsupported tip; each failNextTrade covers only the next trade, so each
        // open() meets its own code.
        payServer.failNextTrade("20004");
        CheckoutActivity paid = open().get();
        await(() -> shadowOf(paid).peekNextStartedActivity() != null);
        assertEquals(PayResultActivity.class.getName(), nextStarted(paid).getComponent().getClassName());

        payServer.failNextTrade("20007");
        open();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("trade refused: 20007", text(ShadowDialog.getLatestDialog(), R.id.tv_vivo_common_dlg_content));
        // Dismissed so that the next await waits for a new dialog instead of matching this one,
        // which would still be showing.
        ShadowDialog.getLatestDialog().dismiss();

        payServer.failNextTrade("20010");
        open();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(app.getString(R.string.vivo_pay_unsupport_tips),
                text(ShadowDialog.getLatestDialog(), R.id.tv_vivo_common_dlg_content));
    }

    @Test
    public void pickingAMethodFollowsItsKind() throws Exception {
        CheckoutActivity checkout = shown();
        // Row 1 keeps the label "Pay INR 100", tapping row 3 leaves its radio button unchecked,
        // and with row 2 chosen submit opens the method chooser instead of a payment.
        pick(checkout, 1);
        assertEquals("Pay INR 100", submitText(checkout));

        pick(checkout, 3);
        RecyclerView list = checkout.findViewById(R.id.payment_method_list);
        assertFalse(((android.widget.RadioButton) list.findViewHolderForAdapterPosition(3).itemView
                .findViewById(R.id.v_coin_selected_checkbox)).isChecked());

        pick(checkout, 2);
        checkout.findViewById(R.id.btn_submission_of_payments).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowDialog.getLatestDialog() instanceof PayMethodChooserDialog);
    }

    @Test
    public void submitStartsTheChosenChannel() throws Exception {
        CheckoutActivity checkout = shown();
        pick(checkout, 1);
        checkout.findViewById(R.id.btn_submission_of_payments).performClick();
        // With row 1 chosen, submit opens the common web payment page once the asynchronous step
        // completes.
        await(() -> ShadowDialog.getLatestDialog() instanceof CommonPaymentPage);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void backAsksAndLeavingReportsTheStatus() throws Exception {
        ActivityController<CheckoutActivity> controller = open();
        CheckoutActivity checkout = controller.get();
        LoadingView loading = checkout.findViewById(R.id.loading_view);
        await(() -> loading.getLoadingState() == LoadingView.SUCCESS);
        // Back only asks: the confirm dialog appears and the activity keeps running.
        checkout.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertEquals(app.getString(R.string.vivo_pay_cancel_payment_confirmation),
                text(ShadowDialog.getLatestDialog(), R.id.tv_vivo_common_dlg_content));
        assertFalse(checkout.isFinishing());

        // Destroying without paying sends a report of type 10002 with status 1 as the latest one.
        controller.pause().stop().destroy();
        Object[] report = reports().get(reports().size() - 1);
        assertEquals(10002, report[0]);
        assertEquals("1", ((JSONObject) report[1]).getString("status"));
    }

    @Test
    public void losingTheNetworkWhileLoadingAsksForIt() throws Exception {
        CheckoutActivity checkout = open().get();
        ((LoadingView) checkout.findViewById(R.id.loading_view)).updateLoadingState(LoadingView.LOADING);
        ConnectivityManager manager = (ConnectivityManager) checkout.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The system calls the network callbacks on a thread of its own.
        Thread connectivity = new Thread(() -> {
            // Every registered callback is told the active network is lost, and the join makes
            // sure all calls are done before the main looper is idled and the dialog can show.
            for (ConnectivityManager.NetworkCallback callback : shadowOf(manager).getNetworkCallbacks()) {
                callback.onLost(manager.getActiveNetwork());
            }
        });
        connectivity.start();
        connectivity.join();
        ShadowLooper.idleMainLooper();
        assertEquals(app.getString(R.string.vivo_pay_network_connect_tip),
                text(ShadowDialog.getLatestDialog(), R.id.tv_vivo_common_dlg_content));
    }
}
