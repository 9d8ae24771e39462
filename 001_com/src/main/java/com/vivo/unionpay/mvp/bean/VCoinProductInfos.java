/*
 * Holds a product catalogue that Gson parses: a productSize count and a products list of
 * VCoinProductInfo entries. The count and the list come from separate keys and are returned
 * independently, so code that walks the list can rely on the list's own size rather than the
 * count.
 */
package com.vivo.unionpay.mvp.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VCoinProductInfos {
    @SerializedName("productSize")
    private int mProductSize;

    @SerializedName("products")
    private List<VCoinProductInfo> mVCoinProductInfoList;

    public int getProductSize() {
        return mProductSize;
    }

    public List<VCoinProductInfo> getVCoinProductInfoList() {
        return mVCoinProductInfoList;
    }

    @Override
    public String toString() {
        return "VCoinProductInfos{" +
                "mProductSize=" + mProductSize +
                ", mVCoinProductInfoList='" + mVCoinProductInfoList +
                '\'' +
                '}';
    }

    /**
     * Describes one product: a coin amount and a price amount as Number, the currency, the
     * currency code, a ratio string, an int status and an int recommend value. Ratio and status
     * are parsed and appear in toString but have no getters.
     */
    public static class VCoinProductInfo {
        @SerializedName("vcoinAmount")
        private Number mVcoinAmount;

        @SerializedName("curAmount")
        private Number mCurAmount;

        @SerializedName("currency")
        private String mCurrency;

        @SerializedName("currencyCode")
        private String mCurrencyCode;

        @SerializedName("ratio")
        private String mRatio;

        @SerializedName("status")
        private int mStatus;

        @SerializedName("recommend")
        private int mRecommend;

        /**
         * Number fields keep the JSON numeric value without fixing its Java type, so callers
         * choose intValue, doubleValue and similar methods; for example, 100 read through intValue
         * gives 100.
         */
        public Number getVcoinAmount() {
            return mVcoinAmount;
        }

        public Number getCurAmount() {
            return mCurAmount;
        }

        public String getCurrency() {
            return mCurrency;
        }

        public String getCurrencyCode() {
            return mCurrencyCode;
        }

        public int getRecommend() {
            return mRecommend;
        }

        @Override
        public String toString() {
            return "VCoinProductInfo{" +
                    "mVcoinAmount=" + mVcoinAmount +
                    ", mCurAmount='" + mCurAmount +
                    ", mCurrency='" + mCurrency +
                    ", mCurrencyCode='" + mCurrencyCode +
                    ", mRatio='" + mRatio +
                    ", mStatus='" + mStatus +
                    ", mRecommend='" + mRecommend +
                    '\'' +
                    '}';
        }
    }
}
