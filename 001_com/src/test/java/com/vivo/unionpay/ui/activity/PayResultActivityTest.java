/*
 * Opens PayResultActivity for a payment number with the params bundle and tradeStatus 1 that a
 * checkout would pass, then follows the polling of the payment's status to success, failure or
 * time-out. payment() creates a combined payment on payServer to obtain a real number, and
 * payServer.markPaid or keepProcessing sets how later queries about it are answered. leave()
 * presses a button and reads the payResultStatus extra the page hands back, which is -1 when the
 * page set none.
 */
package com.vivo.unionpay.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.vivo.unionpay.AppTest;
import com.vivo.unionpay.R;
import com.vivo.unionpay.core.model.ParamHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class PayResultActivityTest extends AppTest {

    private String payment() throws Exception {
        return comboPay("dlocal", "CARD").getString("paymentNo");
    }

    private PayResultActivity open(String paymentNo) {
        HashMap<String, String> map = new HashMap<>();
        map.put("paymentNo", paymentNo);
        map.put("tradeOrderNum", "T-1");
        map.put("appId", "app-7");
        map.put("clientPkg", CALLER);
        ParamHolder params = new ParamHolder();
        params.setParams(map);
        Bundle bundle = new Bundle();
        // The ParamHolder travels as a Serializable under the key "params", next to tradeStatus
        // "1".
        bundle.putSerializable("params", params);
        bundle.putString("tradeStatus", "1");
        return Robolectric.buildActivity(PayResultActivity.class, new Intent().putExtras(bundle)).setup().get();
    }

    private static String status(PayResultActivity page) {
        return ((TextView) page.findViewById(R.id.tv_status_show)).getText().toString();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static int leave(PayResultActivity page, int button) {
        page.findViewById(button).performClick();
        return shadowOf(page).getResultIntent().getIntExtra("payResultStatus", -1);
    }

    @Test
    public void aPaidPaymentShowsSuccess() throws Exception {
        String paymentNo = payment();
        payServer.markPaid(paymentNo);
        PayResultActivity page = open(paymentNo);
        TextView success = page.findViewById(R.id.tv_status_success);
        await(() -> success.getText().length() > 0);
        assertEquals(page.getString(R.string.vivo_pay_result_state_success), success.getText().toString());
        assertEquals("Gems", text(page.findViewById(R.id.product_name_item), R.id.tv_right_content_name));
        assertEquals("100", text(page.findViewById(R.id.status_success_view), R.id.tv_payment_order_amount));
        assertTrue(page.findViewById(R.id.btn_complete_payment).isShown());
        // Complete on a paid payment hands back status 0.
        assertEquals(0, leave(page, R.id.btn_complete_payment));
    }

    @Test
    public void anUnpaidPaymentProcessesThenFails() throws Exception {
        PayResultActivity page = open(payment());
        // An unpaid payment first shows a Processing status with query-again hidden; advancing the
        // main looper by 4 s lets the next poll run, after which the page shows failure and its
        // bottom button hands back 2.
        await(() -> page.findViewById(R.id.btn_query_again).getVisibility() == View.GONE && status(page).startsWith("Processing"));
        assertTrue(page.findViewById(R.id.tv_status_show).isShown());
        assertEquals(page.getString(R.string.vivo_pay_result_query_processing_tip), text(page.findViewById(R.id.other_status_view), R.id.tv_description_of_status));
        shadowOf(page.getMainLooper()).idleFor(Duration.ofSeconds(4));
        await(() -> status(page).equals(page.getString(R.string.vivo_pay_result_state_failure)));
        assertEquals(2, leave(page, R.id.btn_bottom));
    }

    @Test
    public void queryingAgainEndsInATimeOut() throws Exception {
        String paymentNo = payment();
        payServer.keepProcessing(paymentNo);
        PayResultActivity page = open(paymentNo);
        View again = page.findViewById(R.id.btn_query_again);
        // Each round advances 4 s, waits for query-again to appear and clicks it; the cap of 10
        // rounds stops a page that never times out from looping forever, and once timed out the
        // bottom button hands back 5.
        for (int query = 0; query < 10 && !status(page).equals(page.getString(R.string.vivo_pay_time_out_status)); query++) {
            shadowOf(page.getMainLooper()).idleFor(Duration.ofSeconds(4));
            await(() -> again.getVisibility() == View.VISIBLE);
            again.performClick();
            ShadowLooper.idleMainLooper();
        }
        assertEquals(page.getString(R.string.vivo_pay_time_out_status), status(page));
        assertEquals(5, leave(page, R.id.btn_bottom));
    }
}
