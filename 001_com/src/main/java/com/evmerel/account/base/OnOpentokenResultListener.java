/*
 * A one-method callback; the answer arrives as a raw JSON string that the implementer parses.
 */
package com.evmerel.account.base;

/**
 * Gets the account app's answer to an open-token request: JSON with partnerOpenid and openToken
 * on success, stat and msg on a refusal.
 */
public interface OnOpentokenResultListener {
    void onOpentokenResult(String result);
}
