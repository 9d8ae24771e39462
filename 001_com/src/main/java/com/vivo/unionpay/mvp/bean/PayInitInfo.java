/*
 * Adds to the OrderInfo order data the payment setup the server returns: a list of payment
 * methods, a customer service tip and a default country, all filled by Gson. Of these three, only
 * the tip takes part in the map conversion inherited from OrderInfo.
 */
package com.vivo.unionpay.mvp.bean;

import com.google.gson.annotations.SerializedName;
import com.vivo.unionpay.payment.data.OrderInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PayInitInfo extends OrderInfo {
    private static final String KEY_CUST_SERVICE_TIP = "custServiceTip";

    @SerializedName("payMethods")
    private List<PayMethodDetail> mAllPayMethods;

    @SerializedName(KEY_CUST_SERVICE_TIP)
    private String mCustServiceTip;

    @SerializedName("defaultCountry")
    private String mDefaultCountry;

    public String getDefaultCountry() {
        return mDefaultCountry;
    }

    public void setDefaultCountry(String defaultCountry) {
        mDefaultCountry = defaultCountry;
    }

    public List<PayMethodDetail> getAllPayMethods() {
        return mAllPayMethods;
    }

    public void setAllPayMethods(List<PayMethodDetail> allPayMethods) {
        mAllPayMethods = allPayMethods;
    }

    public String getCustServiceTip() {
        return mCustServiceTip;
    }

    public void setCustServiceTip(String custServiceTip) {
        mCustServiceTip = custServiceTip;
    }

    @Override
    public void fillFromMap(Map<String, String> map) {
        super.fillFromMap(map);
        if (map != null) {
            setCustServiceTip(map.get(KEY_CUST_SERVICE_TIP));
        }
    }

    @Override
    public HashMap<String, String> toMap() {
        // Stores the tip under the same key that fillFromMap reads, so the tip survives a toMap
        // followed by fillFromMap.
        HashMap<String, String> map = super.toMap();
        map.put(KEY_CUST_SERVICE_TIP, getCustServiceTip());
        return map;
    }
}
