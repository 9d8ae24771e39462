package com.example.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the pay server (a billing service, not rebuilt here), on 127.0.0.1 with a free
 * port. Its answers are computed from each request: a trade echoes the product and price it is
 * sent and gets a new number; the pay methods, countries, notice and V-coin products are lists it
 * holds, and no products for a caller that is not signed in; /pay/... are the payment providers' pages; price points are the steps of a
 * ladder from the amount asked for, none above the limit. Every payment answers unpaid
 * (processing, then failed); only a test's own {@link #markPaid} makes it paid, {@link
 * #keepProcessing} keeps it processing, and {@link #failNextTrade} makes the next trade answer an
 * error code.
 */
public class PayServer {

    private static PayServer shared;

    private final HttpServer server;
    private final AtomicInteger numbers = new AtomicInteger(1000);
    /** The NTT merchant's hash key that the NTT pay init hands to the app. */
    public static final String NTT_HASH_KEY = "ntt-merchant-hash-key";

    /** Price points above this amount are not offered. */
    public static final BigDecimal PRICE_LIMIT = BigDecimal.valueOf(100000);

    private final Set<String> paid = new HashSet<>();
    private final Set<String> processing = new HashSet<>();
    private final Map<String, Integer> resultQueries = new HashMap<>();
    private final Map<String, JSONObject> payments = new HashMap<>();
    private final Map<String, String> productNames = new HashMap<>();
    private volatile String nextTradeError;

    /** One server for the JVM: the app fixes its server address when it first reads it. */
    public static synchronized PayServer shared() throws IOException {
        if (shared == null) {
            shared = new PayServer();
        }
        return shared;
    }

    public PayServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** For tests only: the payment with this number, or all payments of this trade, answer paid. */
    public synchronized void markPaid(String paymentOrTradeNo) {
        paid.add(paymentOrTradeNo);
    }

    /** For tests only: the payment with this number answers processing to every query. */
    public synchronized void keepProcessing(String paymentNo) {
        processing.add(paymentNo);
    }

    /** For tests only: the next trade answers this error code (for example 20004, 20007, 20010). */
    public void failNextTrade(String code) {
        nextTradeError = code;
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = UpgradeServer.query(URI.create("?" + new String(
                exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        Object data;
        try {
            switch (exchange.getRequestURI().getPath()) {
                case "/api/common/countryList":
                    data = new JSONArray().put(country("IN", "India")).put(country("ID", "Indonesia"));
                    break;
                case "/api/trade/create/v2":
                    String error = nextTradeError;
                    nextTradeError = null;
                    if (error != null) {
                        reply(exchange, error, "trade refused: " + error, null);
                        return;
                    }
                    data = createTrade(new JSONObject(form.get("bizContent")), form.get("countryCode"));
                    break;
                case "/api/common/query/notices":
                    data = new JSONArray().put(new JSONObject().put("id", "1")
                            .put("content", "Payments are processed within minutes.")
                            .put("beginTime", "0").put("endTime", "0"));
                    break;
                case "/api/trade/combopay":
                    data = comboPay(new JSONObject(form.get("bizContent")));
                    break;
                case "/api/trade/combopay/result":
                    data = result(form.get("paymentNo"));
                    break;
                case "/api/trade/query/price_points":
                    data = pricePoints(new BigDecimal(form.get("orderAmount")));
                    break;
                case "/vcoin/query/products":
                    data = products(form.get("openid"));
                    break;
                case "/vcoin/recharge":
                    data = recharge(form.get("orderAmount"));
                    break;
                default:
                    if (exchange.getRequestURI().getPath().startsWith("/pay/")) {
                        UpgradeServer.send(exchange, 200, providerPage(exchange.getRequestURI()));
                        return;
                    }
                    UpgradeServer.send(exchange, 404, new byte[0]);
                    return;
            }
        } catch (JSONException | RuntimeException e) {
            reply(exchange, "40000", "bad request: " + e, null);
            return;
        }
        reply(exchange, "0", "success", data);
    }

    private static void reply(HttpExchange exchange, String code, String msg, Object data) throws IOException {
        try {
            JSONObject answer = new JSONObject().put("code", code).put("msg", msg);
            if (data != null) answer.put("data", data);
            UpgradeServer.send(exchange, 200, answer.toString().getBytes(StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /**
     * A payment provider's page: paying leads to the completion address the app watches for, with
     * the order number; leaving goes back.
     */
    private static byte[] providerPage(URI uri) {
        String order = UpgradeServer.query(uri).getOrDefault("order", "");
        return ("<html><body><h3>Pay order " + order + "</h3>"
                + "<a href='https://global.checkout.example/api/channel/trade/complete?order=" + order + "'>Pay</a> "
                + "<a href='javascript:history.back()'>Cancel</a></body></html>").getBytes(StandardCharsets.UTF_8);
    }

    private static JSONObject country(String code, String name) throws JSONException {
        return new JSONObject().put("countryCode", code).put("countryName", name);
    }

    private String next(String prefix) {
        return prefix + numbers.incrementAndGet();
    }

    private synchronized JSONObject createTrade(JSONObject biz, String countryCode) throws JSONException {
        String price = biz.getString("productPrice");
        String tradeNo = next("T");
        productNames.put(tradeNo, biz.optString("productName"));
        JSONArray methods = new JSONArray()
                .put(method(1, "UPI", "NTT", price, "{}"))
                .put(method(1, "CARD", "dlocal", price, "{}"))
                .put(method(2, "CARRIER", "codapay", price, "{}").put("subMethods", new JSONArray()
                        .put(method(1, "Airtel", "codapay", price, "{}").put("exTip", "Pay with your airtime"))
                        .put(method(1, "Jio", "unipin", price, "{}"))))
                .put(method(1, "VCOIN", "vcoin", price, "{\"vcoinBalance\":\"0.00\"}"));
        return new JSONObject().put("tradeOrderNum", tradeNo).put("tradeOrderAmount", price)
                .put("tradeAmountUSD", price).put("currency", "INR").put("currencyCode", "INR")
                .put("productName", biz.optString("productName")).put("custServiceTip", "")
                .put("defaultCountry", countryCode == null ? "IN" : countryCode).put("payMethods", methods);
    }

    private static JSONObject method(int type, String name, String channel, String amount, String extInfo)
            throws JSONException {
        return new JSONObject().put("type", type).put("iconUrl", "").put("payMethod", name)
                .put("payChannel", channel).put("afterTaxAmount", amount).put("afterTaxAmountUSD", amount)
                .put("containTax", 0).put("status", 1).put("extInfo", extInfo).put("exTip", "");
    }

    private synchronized JSONObject comboPay(JSONObject biz) throws JSONException {
        String paymentNo = next("P");
        String tradeNo = biz.getString("tradeOrderNum");
        JSONArray items = new JSONArray(biz.getString("paymentItems"));
        JSONArray chns = new JSONArray();
        BigDecimal itemsPaid = BigDecimal.ZERO;
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            String payOrderNum = next("O");
            itemsPaid = itemsPaid.add(new BigDecimal(item.getString("payAmount")));
            chns.put(new JSONObject().put("payChannel", item.getString("payChannel"))
                    .put("payMethod", item.getString("payMethod")).put("payOrderNum", payOrderNum)
                    .put("payAmount", item.getString("payAmount")).put("type", 1).put("payStatus", 0)
                    .put("initParam", initParam(item, payOrderNum).toString()));
        }
        String payOrderAmount = biz.optString("payOrderAmount");
        JSONObject payment = new JSONObject().put("paymentNo", paymentNo).put("tradeOrderNum", tradeNo)
                .put("tradeOrderAmount", biz.getString("tradeOrderAmount"))
                .put("payAmount", payOrderAmount.isEmpty() ? itemsPaid.toPlainString() : payOrderAmount)
                .put("currency", "INR").put("chns", chns);
        payments.put(paymentNo, payment);
        return payment;
    }

    /** What each channel's pay page needs to start. */
    private JSONObject initParam(JSONObject item, String payOrderNum) throws JSONException {
        String page = url() + "/pay/" + item.getString("payChannel") + "?order=" + payOrderNum;
        switch (item.getString("payChannel")) {
            case "codapay":
                return new JSONObject().put("txnId", payOrderNum);
            case "dlocal":
                return new JSONObject().put("redirectUrl", page);
            case "unipin":
                return new JSONObject().put("url", page);
            case "NTT":
                return new JSONObject().put("appHashKey", NTT_HASH_KEY).put("appLogin", "login").put("appPass", "pass")
                        .put("callbackUrl", url() + "/pay/ntt/callback").put("txnCurr", "INR")
                        .put("amount", String.valueOf(new BigDecimal(item.getString("payAmount")).intValue()))
                        .put("od", payOrderNum).put("date", "2026-01-01 00:00:00").put("txnid", payOrderNum)
                        .put("lang", "en").put("paymentMethod", item.getString("payMethod"));
            default:
                return new JSONObject();
        }
    }

    /** tradeStatus 0 paid; otherwise 1 (processing) on the first query and 2 (failed) after. */
    private synchronized JSONObject result(String paymentNo) throws JSONException {
        JSONObject payment = payments.get(paymentNo);
        if (payment == null) {
            throw new JSONException("no payment " + paymentNo);
        }
        int queries = resultQueries.merge(paymentNo, 1, Integer::sum);
        boolean isPaid = paid.contains(paymentNo) || paid.contains(payment.getString("tradeOrderNum"));
        int status = isPaid ? 0 : queries == 1 || processing.contains(paymentNo) ? 1 : 2;
        JSONArray payInfos = new JSONArray();
        JSONArray chns = payment.getJSONArray("chns");
        for (int i = 0; i < chns.length(); i++) {
            JSONObject chn = chns.getJSONObject(i);
            payInfos.put(new JSONObject().put("payMethod", chn.get("payMethod")).put("payChannel", chn.get("payChannel"))
                    .put("taxAmount", "0").put("payAmount", chn.get("payAmount")).put("payStatus", status)
                    .put("payOrderNum", chn.get("payOrderNum")));
        }
        return new JSONObject().put("productName", productNames.getOrDefault(payment.getString("tradeOrderNum"), ""))
                .put("tradeStatus", status)
                .put("tradeAmount", payment.get("tradeOrderAmount")).put("taxAmount", "0")
                .put("payAmount", payment.get("payAmount")).put("tradeOrderNum", payment.get("tradeOrderNum"))
                .put("cycleSecs", 3).put("currency", "INR").put("payInfos", payInfos);
    }

    /** Steps of 1, 2 and 5 times powers of ten, from the first step not below the amount, up to the limit. */
    private static JSONObject pricePoints(BigDecimal amount) throws JSONException {
        JSONArray points = new JSONArray();
        for (long scale = 1; points.length() < 6 && PRICE_LIMIT.compareTo(BigDecimal.valueOf(scale)) >= 0; scale *= 10) {
            for (int step : new int[]{1, 2, 5}) {
                BigDecimal point = BigDecimal.valueOf(step * scale);
                if (point.compareTo(amount) >= 0 && point.compareTo(PRICE_LIMIT) <= 0 && points.length() < 6) {
                    points.put(new JSONObject().put("amount", point.toPlainString())
                            .put("formatAmount", point.toPlainString()).put("currency", "INR")
                            .put("currencyCode", "INR").put("status", 1));
                }
            }
        }
        return new JSONObject().put("pricePoints", points);
    }

    private static JSONObject products(String openid) throws JSONException {
        JSONArray products = new JSONArray();
        int[] amounts = {10, 60, 300};
        for (int i = 0; openid != null && !openid.isEmpty() && i < amounts.length; i++) {
            products.put(new JSONObject().put("vcoinAmount", amounts[i]).put("curAmount", amounts[i])
                    .put("currency", "INR").put("currencyCode", "INR").put("ratio", "1").put("status", 1)
                    .put("recommend", i == 1 ? 1 : 0));
        }
        return new JSONObject().put("productSize", products.length()).put("products", products);
    }

    /** A new order for the V-coins, to be paid like any other. */
    private JSONObject recharge(String orderAmount) throws JSONException {
        // signType says MD5, but in this stub sign is only the hex form of the amount string's
        // Java hashCode, not an MD5 digest, so it cannot be checked as an MD5 signature.
        return new JSONObject().put("payInfo", new JSONObject().put("pkgName", "com.vivo.unionpay")
                .put("appId", "vcoin").put("signType", "MD5").put("sign", Integer.toHexString(orderAmount.hashCode()))
                .put("productName", orderAmount + " V-coins").put("productPrice", orderAmount)
                .put("notifyUrl", url() + "/vcoin/notify").put("partnerOrderId", next("V")));
    }
}
