/*
 * A checked exception carrying a string error code and an optional message; the message also goes
 * to Exception, so getMessage and getMsg agree.
 */
package com.vivo.unionpay.core.net;

/**
 * A failed server call: the server's code and message, or "-1" for a network failure, "-3" for an
 * empty answer.
 */
public class ApiError extends Exception {

    private final String code;
    private final String msg;

    public ApiError(String code) {
        this(code, null);
    }

    public ApiError(String code, String msg) {
        super(msg);
        this.code = code;
        this.msg = msg;
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
