package com.vivo.unionpay.report;

/**
 * 登录信息上报
 */
public class LoginReport extends BaseReport {

    public LoginReport() {
        super(10001);
    }

    /**
     * 设置登录信息
     *
     * @param status 登录状态
     * @param uid    钱包id
     * @param token  钱包token
     */
    public void setLoginStatus(int status, String uid, String token) {
        put("status", String.valueOf(status));
        // uid and token are sent only when status is 100. Any other status sends the status alone.
        if (status == 100) {
            put("uid", uid);
            put("token", token);
        }
    }
}
