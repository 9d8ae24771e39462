/*
 * Gson-mapped data for one payment channel entry, the element type of the "chns" list in a
 * combined payment response. JSON fills every field except mInitParams, which only setInitParams
 * fills.
 */
package com.vivo.unionpay.payment.data;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class ChnsInfo {

    @SerializedName("payChannel")
    private String mPayChannel;     // 具体支付渠道
    @SerializedName("payMethod")
    private String mPayMethod;      // 支付方式名
    @SerializedName("payOrderNum")
    private String mPayOrderNum;    // 支付订单号
    @SerializedName("payAmount")
    private String mPayOrderAmount; // 支付金额
    @SerializedName("type")
    private int mType;              // 此支付链路的种类
    @SerializedName("payStatus")    // 此支付链路的制下状态
    private int mPayStatus;
    @SerializedName("initParam")
    private String mInitParamStr;   // 初始化参数

    // 这个字段接口不会返回，由SDK设置
    private Map<String, String> mInitParams;


    public String getPayChannel() {
        return mPayChannel;
    }

    public String getPayMethod() {
        return mPayMethod;
    }

    public String getPayOrderNum() {
        return mPayOrderNum;
    }

    public String getPayOrderAmount() {
        return mPayOrderAmount;
    }


    /**
     * Raw value of the "initParam" JSON key; nothing here turns it into the map held by
     * getInitParams.
     */
    public String getInitParamStr() {
        return mInitParamStr;
    }

    public Map<String, String> getInitParams() {
        return mInitParams;
    }

    /**
     * Stores the map reference as given; getInitParams returns null until this is called.
     */
    public void setInitParams(Map<String, String> initParams) {
        mInitParams = initParams;
    }
}
