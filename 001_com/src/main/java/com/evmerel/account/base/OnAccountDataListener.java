package com.evmerel.account.base;

/** A listener that the account app's answers are handed to; the payment app only passes it on. */
public interface OnAccountDataListener {
}
