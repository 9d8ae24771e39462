/*
 * Wraps a server reply whose data object Gson parses into one VCoinProductInfos, holding the
 * product count and list; the getter returns null when data is missing.
 */
package com.vivo.unionpay.mvp.bean;

import com.google.gson.annotations.SerializedName;
import com.vivo.unionpay.core.net.BaseResponse;

public class VCoinProductInfosResponse extends BaseResponse {
    @SerializedName("data")
    private VCoinProductInfos mVCoinProductInfos;

    @Override
    public String toString() {
        return "VCoinProductInfosResponse{" +
                "mVCoinProductInfos=" + mVCoinProductInfos +
                '}';
    }

    public VCoinProductInfos getVCoinProductInfos() {
        return mVCoinProductInfos;
    }
}
