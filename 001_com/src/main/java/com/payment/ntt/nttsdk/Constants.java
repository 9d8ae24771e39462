/*
 * Holds the payment gateway's fixed base addresses for each deployment environment, grouped by
 * kind of endpoint, together with a payment method enum. The SDK's API classes pick an entry from
 * a group by switching on the environment chosen through NTTPaymentSDK.setEnv, then append a
 * relative path to it. Every DEV entry is built from IP, so it only reaches a server on the
 * machine that hosts the emulator.
 */
package com.payment.ntt.nttsdk;

public class Constants {
    private static final String IP = "http://10.0.2.2"; // THIS CONFIGURATION IS FOR CONNECTING TO EMULATOR

    /**
     * Unlike the other DEV entries, this one has no trailing slash and points at port 3000 rather
     * than 8080.
     */
    public abstract static class PaymentPageURL {
        public static final String DEV =
                IP + ":3000";
        public static final String UAT =
                "https://uat.paygateway.example/ntt-payment-page/";
        public static final String PRODUCTION =
                "https://prod.paygateway.example/ntt-payment-page/";
        public static final String SANDBOX =
                "https://sandbox.paygateway.example/ntt-payment-page/";
        public static final String SIT =
                "https://sit.paygateway.example/ntt-payment-page/";
        public static final String CD_PROD =
                "https://cd-prod.paygateway.example/ntt-payment-page/";
    }
    
    public abstract static class Domain {
        public static final String DEV =
                IP + ":8080/";
        public static final String UAT =
                "https://uat.paygateway.example/";
        public static final String PRODUCTION =
                "https://prod.paygateway.example/";
        public static final String SANDBOX =
                "https://sandbox.paygateway.example/";
        public static final String SIT =
                "https://sit.paygateway.example/";
        public static final String CD_PROD =
                "https://cd-prod.paygateway.example/";
    }

    public abstract static class APIURL {
        public static final String DEV =
                IP + ":8080/NTT_CommonAPI/";
        public static final String UAT =
                "https://uat.paygateway.example/NTT_CommonAPI/";
        public static final String PRODUCTION =
                "https://prod.paygateway.example/NTT_CommonAPI/";
        public static final String SANDBOX =
                "https://sandbox.paygateway.example/NTT_CommonAPI/";
        public static final String SIT =
                "https://sit.paygateway.example/NTT_CommonAPI/";
        public static final String CD_PROD =
                "https://cd-prod.paygateway.example/NTT_CommonAPI/";
    }

    /**
     * Base for the hosted payment pages. UPI appends an action name to it for the redirect target,
     * and it compares only this base's protocol, host and port with the WebView's page when
     * accepting page events.
     */
    public abstract static class HostPageURL {
        public static final String DEV =
                IP + ":8080/PaymentPages/";
        public static final String UAT =
                "https://uat.paygateway.example/PaymentPages/";
        public static final String PRODUCTION =
                "https://prod.paygateway.example/PaymentPages/";
        public static final String SANDBOX =
                "https://sandbox.paygateway.example/PaymentPages/";
        public static final String SIT =
                "https://sit.paygateway.example/PaymentPages/";
        public static final String CD_PROD =
                "https://cd-prod.paygateway.example/PaymentPages/";
    }

    public enum PaymentMethod {
        CREDIT_CARD,
        NET_BANKING,
        UPI,
        WALLET,
        DEFAULT,
        CUS_HOST_PAGE,
        MANDIRI_CLICKPAY,
        BANK_TRANSFER,
        CVS
    }
}
