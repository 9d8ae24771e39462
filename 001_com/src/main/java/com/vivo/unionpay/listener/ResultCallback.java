package com.vivo.unionpay.listener;

/** The answer to an open-token request. */
public interface ResultCallback {
    /** Success: the game's partner open id and its open token. */
    void onMessage(String partnerOpenid, String openToken);

    /** Failure: 2 when the account's token is invalid, 3 otherwise. */
    void onResult(int code, String msg);
}
