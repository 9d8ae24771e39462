/*
 * Wraps a server reply in which data is an object, not a list, and the price points sit one level
 * deeper under its pricePoints key. Reaching them takes getPricePoints().getPricePointInfos(), and
 * either step returns null when its key is missing.
 */
package com.vivo.unionpay.mvp.bean;

import com.google.gson.annotations.SerializedName;
import com.vivo.unionpay.core.net.BaseResponse;

import java.util.List;

public class PricePointInfoResponse extends BaseResponse {
    @SerializedName("data")
    private PricePoints mPricePoints;

    @Override
    public String toString() {
        return "PricePointInfoResponse{" +
                "mPricePoints=" + mPricePoints +
                '}';
    }

    public PricePoints getPricePoints() {
        return mPricePoints;
    }

    public static class PricePoints {
        @SerializedName("pricePoints")
        private List<PricePointInfo> mPricePointInfos;

        @Override
        public String toString() {
            return "PricePoints{" +
                    "mPricePointInfos=" + mPricePointInfos +
                    '}';
        }

        public List<PricePointInfo> getPricePointInfos() {
            return mPricePointInfos;
        }
    }
}
