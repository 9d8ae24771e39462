/*
 * Checked exception that carries a numeric result code with its message. ApkDownloader uses 2, 4
 * and 7.
 */
package com.vivo.upgrade.library.common;

/** A failed upgrade step, with the result code the listeners get. */
public class UpgradeException extends Exception {
    private final int code;

    public UpgradeException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
