package com.example.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the NTT payment gateway (a billing service, not rebuilt here), on 127.0.0.1 with a
 * free port; the app reaches it through the setting "ntt_pages_url" ({@link #pagesUrl}). The
 * create-link request is answered with a hash when its signature (HMAC-SHA512 of login, pass,
 * txnid, amount and currency under the merchant's hash key) is right, and refused otherwise. Its
 * payment pages report their events to the app's "paymentEvent" bridge as the gateway's pages do:
 * "succeed" with respcode "00" only for a payment a test's own {@link #markPaid} call says is paid,
 * "01" (declined) otherwise; "cancel" when the user leaves.
 */
public class NttGateway {

    private final HttpServer server;
    private final String hashKey;
    private final Set<String> paid = new HashSet<>();

    public NttGateway(String hashKey) throws IOException {
        this.hashKey = hashKey;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/PaymentPages/", this::handle);
        server.start();
    }

    public String pagesUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/PaymentPages/";
    }

    public void stop() {
        server.stop(0);
    }

    /** For tests only: the payment with this transaction id is paid. */
    public synchronized void markPaid(String txnId) {
        paid.add(txnId);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            if (exchange.getRequestURI().getPath().endsWith("MobilePayment_createSdkPaymentLink.action")) {
                JSONObject request = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                String expected = sign(request.getString("login") + request.getString("pass") + request.getString("txnid")
                        + request.get("amount") + request.getString("txnCurr"));
                if (!expected.equals(request.optString("signature"))) {
                    UpgradeServer.send(exchange, 401, "{\"error\":\"bad signature\"}".getBytes(StandardCharsets.UTF_8));
                    return;
                }
                String hash = UUID.randomUUID() + "." + request.getString("txnid");
                UpgradeServer.send(exchange, 200, new JSONObject().put("hash", hash).toString().getBytes(StandardCharsets.UTF_8));
            } else {
                Map<String, String> query = UpgradeServer.query(exchange.getRequestURI());
                String hash = query.getOrDefault("hash", "");
                String txnId = hash.substring(hash.indexOf('.') + 1);
                UpgradeServer.send(exchange, 200, page(txnId).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            UpgradeServer.send(exchange, 400, e.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private synchronized String page(String txnId) throws Exception {
        JSONObject succeed = new JSONObject().put("type", "succeed").put("txnid", txnId)
                .put("respcode", paid.contains(txnId) ? "00" : "01")
                .put("respdesc", paid.contains(txnId) ? "Approved" : "Declined");
        JSONObject cancel = new JSONObject().put("type", "cancel");
        return "<html><body><h3>Pay " + txnId + "</h3>"
                + "<button onclick='paymentEvent.onPaymentPageEvent(JSON.stringify(" + succeed + "))'>Pay</button>"
                + "<button onclick='paymentEvent.onPaymentPageEvent(JSON.stringify(" + cancel + "))'>Cancel</button>"
                + "</body></html>";
    }

    private String sign(String value) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA512");
        mac.init(new SecretKeySpec(hashKey.getBytes(StandardCharsets.UTF_8), "HmacSHA512"));
        StringBuilder hex = new StringBuilder();
        for (byte b : mac.doFinal(value.getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02x", b));
        return hex.toString();
    }
}
