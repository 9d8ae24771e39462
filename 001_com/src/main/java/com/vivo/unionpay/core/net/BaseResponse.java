/*
 * Gson fills code and msg from the JSON answer by field name, so no setters are needed.
 */
package com.vivo.unionpay.core.net;

/** The pay server's answer: {code, msg, data}; code "0" is success. */
public class BaseResponse {
    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
