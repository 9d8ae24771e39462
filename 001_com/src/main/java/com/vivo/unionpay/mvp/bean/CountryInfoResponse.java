/*
 * Wraps a server reply, extending BaseResponse, whose data array Gson parses into a list of
 * CountryInfo entries; the getter returns that list as parsed, or null when data is absent.
 */
package com.vivo.unionpay.mvp.bean;

import com.google.gson.annotations.SerializedName;
import com.vivo.unionpay.core.net.BaseResponse;

import java.util.List;

public class CountryInfoResponse extends BaseResponse {
    @SerializedName("data")
    private List<CountryInfo> mCountryInfos;

    @Override
    public String toString() {
        return "CountryInfoResponse{" +
                "mCountryInfos=" + mCountryInfos +
                '}';
    }

    public List<CountryInfo> getCountryInfos() {
        return mCountryInfos;
    }
}
