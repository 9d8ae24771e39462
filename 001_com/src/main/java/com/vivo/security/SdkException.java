package com.vivo.security;

import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * This class represents an exception processing in the data security common service
 *
 */
public class SdkException extends Exception {

    /**
     * Numeric code carried next to the message. Codes used in this package include 501 for bad
     * input, 503 for not initialised and 520 for a wrapped failure.
     */
    private int errorCode;

    /**
     * Instantiates a new data security exception.
     *
     * @param errorCode error code
     */
    public SdkException(int errorCode) {
        super();
        this.errorCode = errorCode;
    }

    /**
     * Instantiates a new data security exception.
     *
     * @param message   the error message
     * @param errorCode error code
     */
    public SdkException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    /**
     * Instantiates a new data security exception.
     *
     * @param cause     the cause
     * @param errorCode error code
     */
    public SdkException(Throwable cause, int errorCode) {
        super(cause);
        this.errorCode = errorCode;
    }

    /**
     * Gets the error code for this exception.
     *
     * @return the int error code after the abnormal
     */
    public int getErrorCode() {
        return errorCode;
    }

    /**
     * Both overrides print the error code before the standard trace, so logs show it even when the
     * message is null.
     */
    @Override
    public void printStackTrace(PrintStream s) {
        // 打印错误码
        s.println("ErrorCode = " + getErrorCode());
        super.printStackTrace(s);
    }

    @Override
    public void printStackTrace(PrintWriter s) {
        // 打印错误码
        s.println("ErrorCode = " + getErrorCode());
        super.printStackTrace(s);
    }

}
