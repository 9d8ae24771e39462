/*
 * Base payment request data: app and package identity, signature, product, order and role details,
 * all kept as strings. Gson fills the annotated fields from JSON, while fillFromMap and toMap
 * convert to and from a flat string map under the KEY_ constants; subclasses such as OrderInfo
 * extend both methods. isValid gives a quick yes or no, and getFirstMissingField names the first
 * empty required field, checking a larger set.
 */
package com.vivo.unionpay.payment.data;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public class PayInfo {

    /**
     * Map keys used by fillFromMap, toMap and getFirstMissingField; some differ from the JSON
     * names, such as "clientPkg" here against "pkgName" for JSON.
     */
    private static final String KEY_PACKAGE_NAME = "clientPkg";
    private static final String KEY_APP_ID = "appId";
    private static final String KEY_SIGN_TYPE = "signType";
    private static final String KEY_SIGN = "sign";
    private static final String KEY_PRODUCT_NAME = "productName";
    private static final String KEY_PRODUCT_PRICE = "productPrice";
    private static final String KEY_PRODUCT_ID = "productId";
    private static final String KEY_EXPIRE_TIME = "expireTime";
    private static final String KEY_EXT_INFO = "extInfo";
    private static final String KEY_NOTIFY_URL = "notifyUrl";
    private static final String KEY_CP_ORDER = "partnerOrderId";
    private static final String KEY_PAY_METHOD = "payMethod";
    private static final String KEY_PARTNER_OPEN_ID = "partnerOpenid";

    private static final String KEY_ROLE_GRADE  = "roleGrade";
    private static final String KEY_ROLE_NAME   = "roleName";
    private static final String KEY_ROLE_ID     = "roleId";
    private static final String KEY_SERVICE_AREA_ID = "serviceAreaId";
    private static final String KEY_SERVICE_AREA_NAME = "serviceAreaName";


    /**
     * JSON name differs from the map key KEY_PACKAGE_NAME, so the same value is "pkgName" in JSON
     * and "clientPkg" in the map.
     */
    @SerializedName("pkgName")
    private String mPackageName;
    @SerializedName(KEY_APP_ID)
    private String mAppId;
    @SerializedName(KEY_SIGN_TYPE)
    private String mSignType;
    @SerializedName(KEY_SIGN)
    private String mSign;

    @SerializedName(KEY_PRODUCT_NAME)
    private String mProductName;
    @SerializedName(KEY_PRODUCT_PRICE)
    private String mProductPrice;
    @SerializedName(KEY_PRODUCT_ID)
    private String mProductId;
    @SerializedName(KEY_EXPIRE_TIME)
    private String mExpireTime;
    private String mExtInfo;

    @SerializedName(KEY_NOTIFY_URL)
    private String mNotifyUrl;
    @SerializedName(KEY_CP_ORDER)
    private String mCpOrderNum;
    private String mPartnerOpenId;
    private String mPayMethod;

    private String mRoleGrade;
    private String mRoleName;
    private String mRoleId;
    private String mServiceAreaId;
    private String mServiceAreaName;


    public String getServiceAreaId() {
        return mServiceAreaId;
    }

    public void setServiceAreaId(String serviceAreaId) {
        mServiceAreaId = serviceAreaId;
    }

    public String getServiceAreaName() {
        return mServiceAreaName;
    }

    public void setServiceAreaName(String serviceAreaName) {
        mServiceAreaName = serviceAreaName;
    }

    public String getRoleId() {
        return mRoleId;
    }

    public void setRoleId(String roleId) {
        mRoleId = roleId;
    }

    public String getRoleName() {
        return mRoleName;
    }

    public void setRoleName(String roleName) {
        mRoleName = roleName;
    }

    public String getRoleGrade() {
        return mRoleGrade;
    }

    public void setRoleGrade(String roleGrade) {
        mRoleGrade = roleGrade;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public void setPackageName(String packageName) {
        mPackageName = packageName;
    }

    public String getAppId() {
        return mAppId;
    }

    public void setAppId(String appId) {
        mAppId = appId;
    }

    public String getSignType() {
        return mSignType;
    }

    public void setSignType(String signType) {
        mSignType = signType;
    }

    public String getSign() {
        return mSign;
    }

    public void setSign(String sign) {
        mSign = sign;
    }

    public String getProductName() {
        return mProductName;
    }

    public void setProductName(String productName) {
        mProductName = productName;
    }

    public String getProductPrice() {
        return mProductPrice;
    }

    public void setProductPrice(String productPrice) {
        mProductPrice = productPrice;
    }

    public String getProductId() {
        return mProductId;
    }

    public void setProductId(String productId) {
        mProductId = productId;
    }

    public String getExpireTime() {
        return mExpireTime;
    }

    public void setExpireTime(String expireTime) {
        mExpireTime = expireTime;
    }

    public String getExtInfo() {
        return mExtInfo;
    }

    public void setExtInfo(String extInfo) {
        mExtInfo = extInfo;
    }

    public String getNotifyUrl() {
        return mNotifyUrl;
    }

    public void setNotifyUrl(String notifyUrl) {
        mNotifyUrl = notifyUrl;
    }

    public String getCpOrderNum() {
        return mCpOrderNum;
    }

    public void setCpOrderNum(String cpOrderNum) {
        mCpOrderNum = cpOrderNum;
    }

    public String getPartnerOpenId() {
        return mPartnerOpenId;
    }

    public void setPartnerOpenId(String partnerOpenId) {
        mPartnerOpenId = partnerOpenId;
    }

    public String getPayMethod() {
        return mPayMethod;
    }

    public void setPayMethod(String payMethod) {
        mPayMethod = payMethod;
    }

    /**
     * Requires only five fields: package name, app id, sign, sign type and partner order id.
     * TextUtils.isEmpty treats null and "" alike, so either one fails. Product fields and
     * expireTime are not checked, so this can return true while getFirstMissingField still names a
     * field.
     */
    public boolean isValid() {
        if (TextUtils.isEmpty(mPackageName)) {
            return false;
        }
        if (TextUtils.isEmpty(mAppId)) {
            return false;
        }
        if (TextUtils.isEmpty(mSign)) {
            return false;
        }
        if (TextUtils.isEmpty(mSignType)) {
            return false;
        }
        if (TextUtils.isEmpty(mCpOrderNum)) {
            return false;
        }
        return true;
    }

    /**
     * Checks nine fields in a fixed order and returns the map key of the first empty one. For
     * example, with package name and app id set but sign null, it returns "sign" even if later
     * fields are also empty. It returns "" when all nine are present, so callers test the result
     * for emptiness.
     */
    public String getFirstMissingField() {
        if (TextUtils.isEmpty(mPackageName)) {
            return KEY_PACKAGE_NAME;
        }
        if (TextUtils.isEmpty(mAppId)) {
            return KEY_APP_ID;
        }
        if (TextUtils.isEmpty(mSign)) {
            return KEY_SIGN;
        }
        if (TextUtils.isEmpty(mSignType)) {
            return KEY_SIGN_TYPE;
        }
        if (TextUtils.isEmpty(mProductName)) {
            return KEY_PRODUCT_NAME;
        }
        if (TextUtils.isEmpty(mProductPrice)) {
            return KEY_PRODUCT_PRICE;
        }
        if (TextUtils.isEmpty(mProductId)) {
            return KEY_PRODUCT_ID;
        }
        if (TextUtils.isEmpty(mExpireTime)) {
            return KEY_EXPIRE_TIME;
        }
        if (TextUtils.isEmpty(mCpOrderNum)) {
            return KEY_CP_ORDER;
        }
        return "";
    }

    /**
     * Overwrites every field from the map, so a key that is absent sets its field to null, not to
     * its old value. A null map leaves the object unchanged. OrderInfo calls this first and then
     * reads its own keys from the same map.
     */
    public void fillFromMap(final Map<String, String> params) {
        if (params != null) {
            setPackageName(params.get(KEY_PACKAGE_NAME));
            setAppId(params.get(KEY_APP_ID));
            setSignType(params.get(KEY_SIGN_TYPE));
            setSign(params.get(KEY_SIGN));
            setProductName(params.get(KEY_PRODUCT_NAME));
            setProductPrice(params.get(KEY_PRODUCT_PRICE));
            setProductId(params.get(KEY_PRODUCT_ID));
            setExpireTime(params.get(KEY_EXPIRE_TIME));
            setExtInfo(params.get(KEY_EXT_INFO));
            setNotifyUrl(params.get(KEY_NOTIFY_URL));
            setCpOrderNum(params.get(KEY_CP_ORDER));
            setPartnerOpenId(params.get(KEY_PARTNER_OPEN_ID));
            setPayMethod(params.get(KEY_PAY_METHOD));
            setRoleGrade(params.get(KEY_ROLE_GRADE));
            setRoleName(params.get(KEY_ROLE_NAME));
            setRoleId(params.get(KEY_ROLE_ID));
            setServiceAreaId(params.get(KEY_SERVICE_AREA_ID));
            setServiceAreaName(params.get(KEY_SERVICE_AREA_NAME));

        }
    }

    /**
     * Builds a new map on each call with all eighteen keys, each one present even when its value
     * is null. OrderInfo adds its keys to this returned map, so the map must stay mutable.
     */
    public HashMap<String, String> toMap() {
        final HashMap<String, String> params = new HashMap<>();
        params.put(KEY_PACKAGE_NAME, getPackageName());
        params.put(KEY_APP_ID, getAppId());
        params.put(KEY_SIGN_TYPE, getSignType());
        params.put(KEY_SIGN, getSign());
        params.put(KEY_PRODUCT_NAME, getProductName());
        params.put(KEY_PRODUCT_PRICE, getProductPrice());
        params.put(KEY_PRODUCT_ID, getProductId());
        params.put(KEY_EXPIRE_TIME, getExpireTime());
        params.put(KEY_EXT_INFO, getExtInfo());
        params.put(KEY_NOTIFY_URL, getNotifyUrl());
        params.put(KEY_CP_ORDER, getCpOrderNum());
        params.put(KEY_PARTNER_OPEN_ID, getPartnerOpenId());
        params.put(KEY_PAY_METHOD, getPayMethod());
        params.put(KEY_ROLE_GRADE, getRoleGrade());
        params.put(KEY_ROLE_NAME, getRoleName());
        params.put(KEY_ROLE_ID, getRoleId());
        params.put(KEY_SERVICE_AREA_ID, getServiceAreaId());
        params.put(KEY_SERVICE_AREA_NAME, getServiceAreaName());

        return params;
    }
}
