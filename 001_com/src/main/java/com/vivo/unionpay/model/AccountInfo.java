/*
 * Plain holder for the account's ids, tokens and profile strings. Each field starts null and
 * changes only through its setter, which stores the reference given with no check or trimming.
 * Getters hand back the same reference, so a null never set stays null. No method reads one field
 * to set another.
 */
package com.vivo.unionpay.model;

/** The signed-in account as the payment app keeps it, with a game's open token once fetched. */
public class AccountInfo {
    private String openid;
    private String token;
    private String vivoToken;
    private String email;
    private String phonenum;
    private String userName;
    private String nickName;
    private String openToken;
    private String partnerOpenid;

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getVivoToken() {
        return vivoToken;
    }

    public void setVivoToken(String vivoToken) {
        this.vivoToken = vivoToken;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPhonenum(String phonenum) {
        this.phonenum = phonenum;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setOpenToken(String openToken) {
        this.openToken = openToken;
    }

    public void setPartnerOpenid(String partnerOpenid) {
        this.partnerOpenid = partnerOpenid;
    }
}
