/*
 * Checked exception for failed HTTP requests, created only through static factories that each fix
 * one numeric code and format a message around the request URL. Callers can branch on getCode to
 * tell network, compression, encryption, status-code and transport failures apart, and read the
 * URL back with getUrl. Factories given a Throwable chain it as the cause.
 */
package com.vivo.analytics.core.exception;

import com.vivo.analytics.NoPorGuard;

import java.util.Locale;

@NoPorGuard
public class HttpException extends Exception {
    public static final int EXCEPTION_NET_UNAVAILABLE = 1;
    public static final int EXCEPTION_NET_NO_MATCH = 2;
    public static final int EXCEPTION_COMPRESS = 3;// zip压缩异常
    public static final int EXCEPTION_ENCRYPT = 4;// 加密异常
    public static final int EXCEPTION_ENCRYPT_LENGTH = 5; // 加密前后长度有误
    public static final int EXCEPTION_HTTP_CODE = 6;// 响应码错误
    public static final int EXCEPTION_HTTP_IO_EXCEPTION = 7;// http请求时IO异常
    public static final int EXCEPTION_HTTP_ERROR = 8;// Error

    /**
     * Code 1 marks an unavailable network; all messages are formatted with the device's default
     * Locale.
     */
    public static HttpException noNetwork(String url) {
        return new HttpException(EXCEPTION_NET_UNAVAILABLE, url, String.format(Locale.getDefault(),
                "http request failed, network is unavailable!!! url: %s", url));
    }
    
    public static HttpException noMatchNetType(String url) {
        return new HttpException(EXCEPTION_NET_NO_MATCH, url, String.format(Locale.getDefault(),
                "http request failed, network is available, but not is wifi!! url: %s", url));
    }

    public static HttpException compressBodyFailed(String url, Throwable e) {
        return new HttpException(EXCEPTION_COMPRESS, url, String.format(Locale.getDefault(),
                "http request failed, zip compress exception!! url: %s", url), e);
    }

    public static HttpException encryptBodyFailed(String url, Throwable e) {
        return new HttpException(EXCEPTION_ENCRYPT, url, String.format(Locale.getDefault(),
                "http request failed, encrypt exception!! url: %s", url), e);
    }

    /**
     * No cause is attached; the message records both lengths, so before 100 and after 96 reads
     * before length: 100, after length: 96.
     */
    public static HttpException encryptBodyLengthFailed(String url, int before, int after) {
        return new HttpException(EXCEPTION_ENCRYPT_LENGTH, url, String.format(Locale.getDefault(),
                "http request failed, before length: %d, after length: %d, url: %s. ", before, after, url));
    }

    /**
     * Example: httpCode 500 after 120 ms yields httpCode: 500, useTime: 120 ms, followed by the
     * URL. A null e leaves the exception without a cause.
     */
    public static HttpException errorHttpCode(String url, int httpCode, long useTime, Throwable e) {
        return new HttpException(EXCEPTION_HTTP_CODE, url, String.format(Locale.getDefault(),
                "http request failed, httpCode: %d, useTime: %d ms, url: %s", httpCode, useTime, url), e);
    }

    /**
     * Codes 7 and 8 separate IO failures from other throwables; the caller picks the factory that
     * fits what it caught.
     */
    public static HttpException requestHttpFailed(String url, long useTime, Throwable e) {
        return new HttpException(EXCEPTION_HTTP_IO_EXCEPTION, url, String.format(Locale.getDefault(),
                "http request failed, has a IOException, useTime: %d ms, url: %s", useTime, url), e);
    }

    public static HttpException requestHttpThrowError(String url, long useTime, Throwable e) {
        return new HttpException(EXCEPTION_HTTP_ERROR, url, String.format(Locale.getDefault(),
                "http request failed, has a Error, useTime: %d ms, url: %s", useTime, url), e);
    }

    private final int code;
    private final String url;

    /**
     * Form for factories without a cause; it delegates with a null cause.
     */
    private HttpException(int code, String url, String msg) {
        this(code, url, msg, null);
    }

    private HttpException(int code, String url, String msg, Throwable throwable) {
        super(msg, throwable);
        this.code = code;
        this.url = url;
    }

    public int getCode() {
        return this.code;
    }

    public String getUrl() {
        return this.url;
    }
}
