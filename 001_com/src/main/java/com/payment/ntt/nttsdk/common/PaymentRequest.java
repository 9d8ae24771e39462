/*
 * Builds a payment request from the SDK's stored credentials plus amount, currency and order
 * details, then obtains a hosted payment page link for it. getHostPageUrl checks the request,
 * serializes it with toCreatePaymentJSON and posts it asynchronously to the create-link endpoint.
 * The response's hash is combined with the page base URL and a fresh signature, and the result or
 * any failure goes to PaymentPageController. Every serializer recomputes the signature from login,
 * pass, txnId, amount and txnCurr and stores it in the inherited signature field. Both URL
 * builders pick their host from the SDK environment unless a payment pages URL is configured.
 */
package com.payment.ntt.nttsdk.common;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.payment.ntt.nttsdk.Constants;
import com.payment.ntt.nttsdk.NTTPaymentSDK;
import com.payment.ntt.nttsdk.controller.PaymentPageController;
import com.payment.ntt.nttsdk.util.SignatureGenerator;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Payment details
 */
public class PaymentRequest extends Payment {
    /**
     * Action paths that getBaseUrl appends to the PaymentPages base, one per payment method; the
     * base must already end with a separator.
     */
    private static final String GENERIC_PAYMENT_METHOD = "MobilePayment_genericPaymentPage.action";
    private static final String CREDIT_CARD_PAGE_URL = "MobilePayment_creditCardPaymentPage.action";
    private static final String NET_BANKING_PAGE_URL = "MobilePayment_netBankingPaymentPage.action";
    private static final String WALLET_PAYMENT_PAGE_URL = "MobilePayment_walletPaymentPage.action";
    private static final String UPI_PAYMENT_PAGE_URL = "MobilePayment_upiPaymentPage.action";

    /**
     * With the default CUS_HOST_PAGE, getBaseUrl appends GENERIC_PAYMENT_METHOD; only DEFAULT
     * switches to the separate page host with no action path.
     */
    private Constants.PaymentMethod paymentMethod = Constants.PaymentMethod.CUS_HOST_PAGE;
    private static final String CREATE_PAYMENT_LINK = "MobilePayment_createSdkPaymentLink.action";
    /**
     * Gives a 14-digit transaction id to the second, so two requests created within the same
     * second get the same txnId.
     */
    private static final String TXN_ID_FORMAT = "yyyyMMddHHmmss";
    /**
     * Format of the date field sent with every serialized form of the request, always with the
     * English locale.
     */
    private static final String FORMAT = "yyyy-MM-dd HH:mm:ss";
    private static final String TAG = "PAYMENT_REQ";

    /**
     * Sent as "lang" only when non-empty; otherwise the key is left out.
     */
    private String lang;

    /**
     * Reads login, pass and return URL from NTTPaymentSDK at construction, so later SDK changes do
     * not reach an existing request; if any of them is null, validateRequest fails.
     */
    public PaymentRequest(){
        login = NTTPaymentSDK.getAppLogin();
        pass = NTTPaymentSDK.getAppPass();
        returnUrl = NTTPaymentSDK.getAppReturnUrl();
        date = new Date();

        try {
            // txnId is derived from the same date that is later sent as "date", so the two always
            // describe the same moment.
            txnId = new SimpleDateFormat(TXN_ID_FORMAT, Locale.ENGLISH).format(date);
        }catch (Exception e) {}
    }

    /**
     * @param txnCurr Transaction currency
     * @param amount  Amount to pay
     * @param orderDescription Order description
     */
    public PaymentRequest(String txnCurr, int amount, String orderDescription) {
        // Runs the no-arg constructor first so the credentials, date and txnId are set before the
        // order fields.
        this();
        this.txnCurr = txnCurr;
        this.amount  = amount;
        this.orderDescription = orderDescription;
    }

    public Constants.PaymentMethod getPaymentMethod() {
        return paymentMethod;
    }

    public void setPaymentMethod(Constants.PaymentMethod paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    /**
     * Despite the overload's name, the string is stored as channelType and is sent only when
     * non-empty; paymentMethod is left unchanged.
     */
    public void setPaymentMethod(String  channelType) {
        this.channelType = channelType;
    }

    /**
     * Get NTT payment link
     *
     * @param context payment context
     */
    public void getHostPageUrl(Context context) {
        // Checked before any network work, so a zero amount or a missing field fails at once with
        // NTTException instead of a server error.
        if (!validateRequest()) {
            throw new NTTException("Invalid payment data");
        }
        JSONObject jsonParams;
        try {
            // A missing hash key makes getSignature throw NTTException, which is not a
            // JSONException and so passes straight out of this method.
            jsonParams = toCreatePaymentJSON();
        } catch (JSONException e) {
            throw new NTTException("Invalid payment data");
        }
        Log.d(TAG, getCreatePaymentLinkUrl());
        // A new Volley queue is created on each call; the request runs in the background and this
        // method returns before any result.
        final RequestQueue queue = Volley.newRequestQueue(context);
        final JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, getCreatePaymentLinkUrl(), jsonParams,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // The signature is recomputed from the current fields when the
                            // response arrives, so changing login, pass, txnId, amount or txnCurr
                            // while the request is in flight changes the link.
                            String url = getBaseUrl() + "?signature=" + getSignature() + "&hash=" + response.getString("hash");
                            Log.d(TAG, "host page url: " + url);
                            PaymentPageController.getInstance().onPaymentLinkEvent(url);
                        } catch (Exception e) {
                            Log.d(TAG, "hash is missing in the response");
                            PaymentPageController.getInstance().onPaymentLinkError(e);
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, error.getMessage(),error);
                // Network and HTTP failures take the same error path as a response without a hash.
                PaymentPageController.getInstance().onPaymentLinkError(error);
            }
        });
        queue.add(jsObjRequest);
    }

    /**
     * Requires non-null credentials, date, currency and description and a non-zero amount; a
     * negative amount passes, and optional fields are not checked.
     */
    public boolean validateRequest() {
        return this.login != null && this.pass != null && this.returnUrl != null && this.date != null && this.amount != 0 && this.txnCurr != null && this.orderDescription != null;
    }

    /**
     * @return json object with request properties
     */
    public JSONObject toCreatePaymentJSON() throws JSONException {
        // The signature is stored on the object as a side effect, so toJson, getParams and
        // getDefaultPageParam all overwrite the same field.
        this.signature = getSignature();
        String date = new SimpleDateFormat(FORMAT, Locale.ENGLISH).format(this.date);

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("login",         this.login);
        jsonObject.put("pass",          this.pass);
        jsonObject.put("txnCurr",       this.txnCurr);
        jsonObject.put("amount",        this.amount);
        jsonObject.put("txnid",         this.txnId);
        jsonObject.put("date",          date);
        jsonObject.put("ru",            this.returnUrl);
        jsonObject.put("od",            this.orderDescription);
        jsonObject.put("signature",     this.signature);

        // Card data and mobile number are trimmed before the check, so whitespace-only values are
        // left out; the TextUtils.isEmpty checks below keep whitespace-only strings.
        if (this.carddata != null && !this.carddata.trim().equals("")) {
            jsonObject.put("carddata",  this.carddata);
        }

        if (this.mobileNumber != null && !this.mobileNumber.trim().equals("")) {
            jsonObject.put("mobileNumber",  this.mobileNumber);
        }

        if(!TextUtils.isEmpty(this.lang)) {
            jsonObject.put("lang", this.lang);
        }

        if (!TextUtils.isEmpty(this.customerId)) {
            jsonObject.put("customerId", this.customerId);
        }

        if (!TextUtils.isEmpty(this.name)) {
            jsonObject.put("name", this.name);
        }

        if (!TextUtils.isEmpty(this.version)) {
            jsonObject.put("version", this.version);
        }

        if (!TextUtils.isEmpty(this.email)) {
            jsonObject.put("email", this.email);
        }

        if (!TextUtils.isEmpty(this.callbackUrl)) {
            jsonObject.put("callbackUrl", this.callbackUrl);
        }

        if (!TextUtils.isEmpty(this.channelType)) {
            jsonObject.put("channelType", this.channelType);
        }

        return jsonObject;
    }

    /**
     * Uses different key names from toCreatePaymentJSON ("txncurr" and "amt" instead of "txnCurr"
     * and "amount") and also includes mid and token.
     */
    public JSONObject toJson() throws JSONException{
        this.signature = getSignature();
        String date = new SimpleDateFormat(FORMAT, Locale.ENGLISH).format(this.date);

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("login",         this.login);
        jsonObject.put("pass",          this.pass);
        jsonObject.put("txncurr",       this.txnCurr);
        jsonObject.put("amt",           this.amount);
        jsonObject.put("txnid",         this.txnId);
        jsonObject.put("date",          date);
        jsonObject.put("ru",            this.returnUrl);
        jsonObject.put("od",            this.orderDescription);
        jsonObject.put("signature",     this.signature);
        // These four values are put unconditionally; org.json removes a key when its value is
        // null, so unset fields are simply absent.
        jsonObject.put("carddata",      this.carddata);
        jsonObject.put("channelType",   this.channelType);
        jsonObject.put("mid",           this.mid);
        jsonObject.put("token",         this.token);

        return jsonObject;
    }

    /**
     * Needs the SDK hash key and throws NTTException without it, so every serializer and the page
     * link depend on that key having been set.
     */
    private String getSignature(){
        String hashKey = NTTPaymentSDK.getAppHashKey();
        if (hashKey == null) {
            throw new NTTException("Hash Key is not set");
        }
        // Only these five values, in this order, feed the signature; date, return URL, description
        // and optional fields are not part of it.
        String signature = SignatureGenerator.getSignature(hashKey, this.login, this.pass, this.txnId, String.valueOf(this.amount), this.txnCurr);
        Log.d(TAG, login + ";" + txnId + ";" + amount + ";" + txnCurr);
        Log.d(TAG, "signature: " + signature);
        return signature;
    }

    /**
     * A configured payment pages URL takes precedence over the environment host; either way
     * CREATE_PAYMENT_LINK is appended directly, so the base must end with a slash.
     */
    private String getCreatePaymentLinkUrl() {
        String baseUrl = NTTPaymentSDK.getPaymentPagesUrl();
        if (baseUrl != null) {
            return baseUrl + CREATE_PAYMENT_LINK;
        }
        switch (NTTPaymentSDK.env()) {
            case SIT:
                baseUrl = "https://sit.paygate.example/PaymentPages/";
                break;
            case SAND_BOX:
                baseUrl = "https://sandbox.paygate.example/PaymentPages/";
                break;
            case LIVE:
                baseUrl = "https://prod.paygate.example/PaymentPages/";
                break;
            case DEV:
                baseUrl = "http://10.0.2.2:8080/PaymentPages/";
                break;
            case UAT:
                baseUrl = "https://uat.paygate.example/PaymentPages/";
                break;
            case CD_PROD:
                baseUrl = "https://cd-prod.paygate.example/PaymentPages/";
                break;
        }
        return baseUrl + CREATE_PAYMENT_LINK;
    }

    /**
     * Returns the page the user is sent to; getHostPageUrl appends "?signature=...&hash=..." to
     * it, so the result must not already hold a query string.
     */
    private String getBaseUrl() {
        // For DEFAULT the page host depends only on the environment, and a configured payment
        // pages URL is ignored; if the environment matches no case, it falls through to the
        // PaymentPages path.
        if (paymentMethod == Constants.PaymentMethod.DEFAULT) {
            switch (NTTPaymentSDK.env()) {
                case DEV:
                    return "http://10.0.2.2:3000";
                case SIT:
                    return "https://sit.paygate.example/ntt-payment-page/";
                case SAND_BOX:
                    return "https://sandbox.paygate.example/ntt-payment-page/";
                case LIVE:
                    return "https://prod.paygate.example/ntt-payment-page/";
                case UAT:
                    return "https://uat.paygate.example/ntt-payment-page/";
                case CD_PROD:
                    return "https://cd-prod.paygate.example/ntt-payment-page/";
            }
        }
        // Same host choice as getCreatePaymentLinkUrl: the configured URL if present, otherwise
        // the environment host.
        String baseUrl = NTTPaymentSDK.getPaymentPagesUrl();
        if (baseUrl == null) switch (NTTPaymentSDK.env()) {
            case SIT:
                baseUrl = "https://sit.paygate.example/PaymentPages/";
                break;
            case SAND_BOX:
                baseUrl = "https://sandbox.paygate.example/PaymentPages/";
                break;
            case LIVE:
                baseUrl = "https://prod.paygate.example/PaymentPages/";
                break;
            case DEV:
                baseUrl = "http://10.0.2.2:8080/PaymentPages/";
                break;
            case UAT:
                baseUrl = "https://uat.paygate.example/PaymentPages/";
                break;
            case CD_PROD:
                baseUrl = "https://cd-prod.paygate.example/PaymentPages/";
                break;
        }
        // For example, CREDIT_CARD in SAND_BOX with no configured URL gives the sandbox
        // PaymentPages base followed by CREDIT_CARD_PAGE_URL; a method not listed here leaves the
        // base unchanged.
        switch (this.paymentMethod) {
            case CREDIT_CARD:
                baseUrl += CREDIT_CARD_PAGE_URL;
                break;
            case NET_BANKING:
                baseUrl += NET_BANKING_PAGE_URL;
                break;
            case WALLET:
                baseUrl += WALLET_PAYMENT_PAGE_URL;
                break;
            case UPI:
                baseUrl += UPI_PAYMENT_PAGE_URL;
                break;
            case CUS_HOST_PAGE:
                baseUrl += GENERIC_PAYMENT_METHOD;
                break;
        }
        return baseUrl;
    }

    /**
     * Builds a form-encoded parameter string for the generic page and, as a side effect, replaces
     * the returnUrl field with the environment's root URL.
     */
    private String getDefaultPageParam() {
        // If the environment matches no case, returnUrl keeps its previous value, and the generic
        // response path below is still appended to it.
        switch (NTTPaymentSDK.env()) {
            case SIT:
                returnUrl = "https://sit.paygate.example/";
                break;
            case SAND_BOX:
                returnUrl = "https://sandbox.paygate.example/";
                break;
            case LIVE:
                returnUrl = "https://prod.paygate.example/";
                break;
            case DEV:
                returnUrl = "http://10.0.2.2:8080/";
                break;
            case UAT:
                returnUrl = "https://uat.paygate.example/";
                break;
            case CD_PROD:
                returnUrl = "https://cd-prod.paygate.example/";
                break;
        }
        this.signature = getSignature();
        String date = new SimpleDateFormat(FORMAT, Locale.ENGLISH).format(this.date);

        // The single-argument URLEncoder.encode uses the platform default charset; every required
        // value must be non-null here, or encode throws.
        String params = "login=" + URLEncoder.encode(this.login) + "&pass=" + URLEncoder.encode(this.pass) +
                "&txncurr=" + URLEncoder.encode(this.txnCurr) + "&amt=" + URLEncoder.encode(String.valueOf(this.amount)) +
                "&txnid=" + URLEncoder.encode(this.txnId) + "&date=" + URLEncoder.encode(date) +
                "&ru=" + URLEncoder.encode(returnUrl + "PaymentPages/MobilePayment_genericResponse.action") + "&signature=" + URLEncoder.encode(this.signature);
        if (!TextUtils.isEmpty(this.token)) {
            params += "&token=" + URLEncoder.encode(this.token);
        }
        if (!TextUtils.isEmpty(this.name)) {
            params += "&name=" + URLEncoder.encode(this.name);
        }
        if (!TextUtils.isEmpty(this.version)) {
            params += "&version=" + URLEncoder.encode(this.version);
        }
        if (!TextUtils.isEmpty(this.orderDescription)) {
            params += "&od=" + URLEncoder.encode(this.orderDescription);
        }

        return params;
    }

    /**
     * Form-encoded twin of toCreatePaymentJSON with the same keys and the same rules for optional
     * fields; call it only after validateRequest, since the required values are encoded
     * unconditionally.
     */
    private String getParams(){
        this.signature = getSignature();
        String date = new SimpleDateFormat(FORMAT, Locale.ENGLISH).format(this.date);

        String params = "login="            + URLEncoder.encode(this.login)                 + "&pass="          + URLEncoder.encode(this.pass)
                        + "&txnCurr="       + URLEncoder.encode(this.txnCurr)               + "&amount="        + URLEncoder.encode(String.valueOf(this.amount))
                        + "&txnid="         + URLEncoder.encode(this.txnId)               + "&date="          + URLEncoder.encode(date)
                        + "&ru="            + URLEncoder.encode(this.returnUrl)             + "&od="            + URLEncoder.encode(this.orderDescription)
                        + "&signature="     + URLEncoder.encode(this.signature);

        // Like the JSON builder, only card data and mobile number are trimmed before the emptiness
        // check.
        if (this.carddata != null && !this.carddata.trim().equals("")) {
            params += "&carddata="  + URLEncoder.encode(this.carddata);
        }

        if (this.mobileNumber != null && !this.mobileNumber.trim().equals("")) {
            params += "&mobileNumber="  + URLEncoder.encode(this.mobileNumber);
        }

        if(!TextUtils.isEmpty(this.lang)) {
            params += "&lang=" + URLEncoder.encode(this.lang);
        }

        if(!TextUtils.isEmpty(this.customerId)) {
            params += "&customerId=" + URLEncoder.encode(this.customerId);
        }

        if(!TextUtils.isEmpty(this.name)) {
            params += "&name=" + URLEncoder.encode(this.name);
        }

        if(!TextUtils.isEmpty(this.version)) {
            params += "&version=" + URLEncoder.encode(this.version);
        }

        if(!TextUtils.isEmpty(this.email)) {
            params += "&email=" + URLEncoder.encode(this.email);
        }

        if(!TextUtils.isEmpty(this.callbackUrl)) {
            params += "&callbackUrl=" + URLEncoder.encode(this.callbackUrl);
        }

        if(!TextUtils.isEmpty(this.channelType)) {
            params += "&channelType=" + URLEncoder.encode(this.channelType);
        }

        return params;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }
}
