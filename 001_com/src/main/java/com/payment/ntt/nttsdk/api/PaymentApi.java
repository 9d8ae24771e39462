/*
 * Starts a payment once the caller has filled in the request, method, callback and, for UPI, an
 * Activity context through the setters. makeRequest reports beforeProcessPayment first. It then
 * either posts the request JSON to the environment's paymentRequest endpoint on an AsyncTask, or
 * hands the request to UPI, which runs its own flow. The nested API class also serves UPI directly
 * as a synchronous HTTP helper with a null callback. Results and errors reach the callback from a
 * background thread, not the UI thread.
 */
package com.payment.ntt.nttsdk.api;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.payment.ntt.nttsdk.Constants;
import com.payment.ntt.nttsdk.NTTPaymentSDK;
import com.payment.ntt.nttsdk.common.PaymentEventCallback;
import com.payment.ntt.nttsdk.common.PaymentRequest;
import com.payment.ntt.nttsdk.common.PaymentResult;
import com.payment.ntt.nttsdk.common.payment.Card;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentApi {

    private Context context;
    private Card card;
    private PaymentMethod paymentMethod;
    private PaymentRequest paymentRequest;
    private PaymentEventCallback paymentEventCallback;

    public void setCard(Card card) {
        this.card = card;
    }

    public void setPaymentMethod(PaymentMethod paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public void setPaymentRequest(PaymentRequest paymentRequest) {
        this.paymentRequest = paymentRequest;
    }

    public void setPaymentEventCallback(PaymentEventCallback paymentEventCallback) {
        this.paymentEventCallback = paymentEventCallback;
    }

    public void setContext(Context context){this.context=context;}
    /**
     * Only synchronous failures reach this catch, such as a null method, a request serialization
     * error or an unset environment in getBaseUrl. Failures during the network call are reported
     * later by the task or thread that makes it.
     */
    public void makeRequest() {
        paymentEventCallback.beforeProcessPayment();
        try {
            switch (paymentMethod) {
                case CREDIT_CARD:
                    API.creditCard(paymentRequest.toJson().toString(), paymentEventCallback);
                    break;
                case UPI:
                    API.upi(paymentRequest, context, paymentEventCallback);
                    break;
            }
        } catch (Exception e) {
            paymentEventCallback.onError(e);
        }
    }

    /**
     * True only when the request passes its own check and its card data is a non-empty string; a
     * null request throws NullPointerException.
     */
    public boolean validate() {
        return paymentRequest.validateRequest() &&
                paymentRequest.getCarddata() != null &&
                !paymentRequest.getCarddata().equals("");
    }

    /**
     * The arguments to execute are the endpoint path and then the JSON body. The String result is
     * unused because the outcome goes to the callback.
     */
    public static class API extends AsyncTask<String, String, String> {
        private static final String TAG = "PAYMENT_API";
        private String domain;
        PaymentEventCallback paymentEventCallback;

        public static void creditCard(String paymentRequest, PaymentEventCallback paymentEventCallback) {
            // Returns at once; the POST to domain + "paymentRequest" runs on the AsyncTask's
            // background thread.
            new API(getBaseUrl(), paymentEventCallback).execute("paymentRequest", paymentRequest);
        }

        public static void upi(PaymentRequest paymentRequest, Context context, PaymentEventCallback paymentEventCallback) {
            paymentRequest.setChannelType("upi");
            UPI.upi(paymentRequest, context, paymentEventCallback);
        }

        /**
         * Maps the environment to its common API base. All six ENV values have a case, so the
         * result can be null only when the environment is unset, and in that case the switch
         * throws NullPointerException first.
         */
        private static String getBaseUrl(){
            String url=null;
            switch (NTTPaymentSDK.env()) {
                case LIVE:
                    url =
                            Constants.APIURL.PRODUCTION;
                    break;
                case SAND_BOX:
                    url =
                            Constants.APIURL.SANDBOX;
                    break;
                case UAT:
                    url =
                            Constants.APIURL.UAT;
                    break;
                case SIT:
                    url =
                            Constants.APIURL.SIT;
                    break;
                case CD_PROD:
                    url =
                            Constants.APIURL.CD_PROD;
                    break;
                case DEV:
                    url =
                            Constants.APIURL.DEV;
                    break;
            }
            return url;
        }
        public API(String domain, PaymentEventCallback paymentEventCallback) {
            this.domain = domain;
            this.paymentEventCallback = paymentEventCallback;
        }

        @Override
        protected String doInBackground(String... strings) {
            String path = strings[0];
            String body = strings[1];
            try {
                // Both branches call the callback from this worker thread.
                PaymentResult result = post(path, body);
                this.paymentEventCallback.onPaymentResultReady(result);
            } catch (Exception e) {
                this.paymentEventCallback.onError(e);
            }
            return null;
        }

        private PaymentResult post(String path, String json) throws IOException, JSONException {
            // try-with-resources closes the response stream even when reading or JSON parsing
            // fails.
            try (InputStream inputStream = getInputStreamFrom(path, json)) {
                String jsonResult = toString(inputStream);
                Log.d(TAG, path + " answered");
                return toResult(jsonResult);
            }
        }

        InputStream getInputStreamFrom(String path, String body) throws IOException {
            Log.i(TAG, domain + path);
            HttpURLConnection connection;
            connection = (HttpURLConnection) new URL(domain + path).openConnection();
            // Only the connect timeout is set here, so reading the response uses the connection's
            // default read timeout.
            int timeoutInMilliSeconds = 15000;
            connection.setConnectTimeout(timeoutInMilliSeconds);
            connection.setDoInput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            // The body is written and its stream closed before the response is requested.
            // HttpURLConnection throws IOException from getInputStream on error statuses such as
            // 404 or 500, and callers report that through onError.
            try (OutputStream outputStream = connection.getOutputStream()) {
                outputStream.write(body.getBytes());
            }
            return connection.getInputStream();
        }

        String toString(InputStream inputStream) throws IOException {
            // readLine drops the line breaks and the lines are joined with nothing between them.
            // JSON keeps its meaning because raw newlines can only be whitespace between tokens.
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuilder builder = new StringBuilder();
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                builder.append(line);
            }
            return builder.toString();
        }

        private PaymentResult toResult(String jsonResult) throws JSONException {
            // Throws JSONException unless the whole response is a JSON object.
            JSONObject jsonObject = new JSONObject(jsonResult);
            return new PaymentResult(jsonObject);
        }

    }

    public enum PaymentMethod {
        CREDIT_CARD,
        NET_BANKING,
        UPI,
    }
}
