/*
 * Runs one HTTP GET or POST for an analytics request over HttpURLConnection and turns the outcome
 * into an HttpResponse or an HttpException. execute first checks network availability and the
 * allowed network type through HttpSettings, then encodes a POST body (optional compression, then
 * optional encryption), builds the URL, configures the connection, sends headers and body, and
 * reads status, headers and body. Each failure stage is sent to EventReporter before the matching
 * HttpException is thrown, and a non-empty response may be counted in TrafficStats. Until the body
 * stream is opened, execute releases the connection itself; after that,
 * ConnectionInputStream.close does. Response bytes pass through a shared Volley ByteArrayPool and
 * are decoded with the Content-Type charset, or ISO-8859-1 if none is given.
 */
package com.vivo.analytics.core.http;

import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.volley.toolbox.ByteArrayPool;
import com.android.volley.toolbox.PoolingByteArrayOutputStream;
import com.vivo.analytics.core.exception.HttpException;
import com.vivo.analytics.core.log.Logger;
import com.vivo.analytics.core.report.event.EventReporter;
import com.vivo.analytics.core.traffic.TrafficStats;
import com.vivo.security.SdkException;

import java.io.DataOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

final class HttpCallImpl {

    private static final String TAG = "HttpCallImpl";
    /**
     * 2 MiB (2,097,152 bytes); an octet-stream body above this is only reported from encodeBody
     * and is still sent.
     */
    private static final long MAX_BODY_SIZE = 1024 * 1024 * 2L; // 请求Body超过此大小时上报
    private static final String DEFAULT_CHARSET = "ISO-8859-1";
    private static final int MIN_INFORMATIONAL_CODE = 100; // 1xx: informational 'request received, continuing process'
    /**
     * Shared by all instances; Volley's pool caps the total bytes it keeps for reuse at 8 KiB, and
     * readStream both borrows and returns buffers here.
     */
    private static final ByteArrayPool BUFFER_POOL = new ByteArrayPool(1024 * 8);

    private final SSLSocketFactory sslSocketFactory;
    private final HostnameVerifier hostnameVerifier;
    private HttpRequest request;
    /**
     * Every use is null-checked, so with no checker the network checks, compression and encryption
     * are all skipped.
     */
    private HttpSettings networkChecker;

    HttpCallImpl(@NonNull HttpRequest request,
                 @NonNull HttpSettings checker,
                 SSLSocketFactory sslSocketFactory,
                 HostnameVerifier hostnameVerifier) {
        this.request = request;
        this.networkChecker = checker;
        this.sslSocketFactory = sslSocketFactory;
        this.hostnameVerifier = hostnameVerifier;
    }

    /**
     * Runs the request synchronously; completed and streamOpened together decide whether the
     * finally block must disconnect, since returning paths and the body stream release the
     * connection themselves.
     */
    public HttpResponse execute() throws HttpException {
        HttpResponse result = null;
        HttpURLConnection connection = null;
        int netType = -1;
        boolean completed = false;
        // 开始读取响应流后，连接在 ConnectionInputStream 关闭时释放
        boolean streamOpened = false;
        byte[] bytes = null;
        int responseCode = -1;
        // 判断当前是否有网络
        if (networkChecker != null && !networkChecker.isNetworkAvailable()) {
            throw HttpException.noNetwork(request.getUrl());
        }
        // 获取当前的网络类型
        if (networkChecker != null) {
            netType = networkChecker.getNetType();
        }
        // 判断请求的发起是否被允许
        if (!request.isForceSend() && networkChecker != null
                && !networkChecker.isNetTypeAllowed(request.getNetPolicy(), netType)) {
            throw HttpException.noMatchNetType(request.getUrl());
        }

        // Wall-clock time is kept as the start stamp for reports, while elapsedRealtime gives a
        // monotonic duration that clock changes cannot skew.
        long requestStartTime = System.currentTimeMillis();
        long requestStartRt = SystemClock.elapsedRealtime();
        try {
            // request body
            if (request.getMethod() == 1) {
                byte[] body = request.getBody();
                bytes = encodeBody(request, body);
                // A non-null body that encodes to null is refused here, for example when
                // compression returns null and no encryption runs.
                if (body != null && bytes == null) {
                    throw HttpException.encryptBodyLengthFailed(request.getUrl(), body.length, 0);
                }
                if (bytes != null) {
                    // Must be added before the header loop below copies headers onto the
                    // connection, so the encoded (not original) length is sent.
                    request.addHeader("len", String.valueOf(bytes.length));
                }
            }

            // url
            String url = request.getUrl();
            String query = request.getQuery();
            if (!TextUtils.isEmpty(query)) {
                url = url + (url.contains("?") ? "&" : "?") + query;
            }

            // 创建链接并请求
            URL urlObj = new URL(url);
            connection = createConnection(urlObj, request);

            String ip = "";
            // The DNS lookup is done only for the log line, and a lookup failure just leaves ip
            // empty.
            if (Logger.isLoggable()) {
                InetAddress address = null;
                try {
                    address = InetAddress.getByName(urlObj.getHost());
                } catch (Exception ignore) { }
                if (address != null) {
                    ip = address.getHostAddress();
                }
            }

            if (Logger.DEBUG) {
                Logger.d(TAG, "request url: " + url + ", ip: " + ip + ", sequence: " + request.getSequence());
            }

            // 设置头部
            Map<String, String> headers = request.getHeaders();
            Iterator<Map.Entry<String, String>> iterator = headers.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                String key = entry.getKey();
                String value = entry.getValue();
                connection.setRequestProperty(key, value);
                if (Logger.DEBUG) {
                    Logger.d(TAG, "request header: " + key + "->" + value);
                }
            }

            // Runs after the header loop, so a Content-Type header set by the request wins over
            // the default in writeBody.
            applyMethod(connection, request, bytes);

            // 从 Url Connection 中获取请求结果
            responseCode = connection.getResponseCode();
            if (responseCode == -1) {
                throw new IOException("Could not retrieve response code from HttpUrlConnection.");
            }

            Map<String, String> responseHeaders = flattenHeaders(connection.getHeaderFields());
            // Some response codes do not include a body.
            if (!isBodyAllowed(request.getMethod(), responseCode)) {
                result = HttpResponse.create(responseCode, "", responseHeaders, netType,
                        bytes != null ? bytes.length : 0, 0);
                completed = true;
                if (connection != null) {
                    connection.disconnect();
                }
                return result;
            }

            // From here on ConnectionInputStream owns the connection; readStream closes it, which
            // disconnects, so the finally block must not.
            streamOpened = true;
            byte[] responseContents;
            responseContents = readStream(new ConnectionInputStream(connection), connection.getContentLength());

            String responseBody = "";
            if (responseContents != null) {
                try {
                    // If the header names an unknown charset, the platform default charset is used
                    // instead.
                    responseBody = new String(responseContents, getCharset(responseHeaders));
                } catch (UnsupportedEncodingException e) {
                    responseBody = new String(responseContents, Charset.defaultCharset());
                }
            }
            if (Logger.DEBUG) {
                Logger.d(TAG, "http response: " + responseBody);
            }
            // The encoded body size is reported as the request length; it is 0 for GET.
            int requestLength = bytes != null ? bytes.length : 0;
            result = HttpResponse.create(responseCode, responseBody, responseHeaders, netType,
                    requestLength, responseContents.length);

            // Only requests that carry a report tag send a responseError event for a non-success
            // response.
            boolean serverUrl = TextUtils.isEmpty(request.getReportTag());
            if (!serverUrl && (result == null || !result.isSuccess())) {
                EventReporter.with(request)
                        .responseError(netType, responseCode, responseBody)
                        .report();
            }

            if (!TextUtils.isEmpty(responseBody)) {
                TrafficStats trafficStats = request.getTrafficStats();
                // Counting needs a non-empty response body, a TrafficStats instance, a request
                // that is not force-sent, and a net type other than 1; the request length, not the
                // response length, is passed in.
                if (trafficStats != null && !request.isForceSend() && netType != 1) {
                    boolean r_ = trafficStats.count(request.getTrafficKey(),
                            request.getTrafficType(),
                            requestLength,
                            request.getDataUsage());
                    if (Logger.DEBUG) {
                        Logger.d(TAG, "traffic stats count of result: " + r_);
                    }
                }
            }
            completed = true;
            return result;
        } catch (IOException e) {
            long requestUseTime = SystemClock.elapsedRealtime() - requestStartRt;
            if (!isSuccessCode(responseCode) && responseCode != -1) {
                EventReporter.with(request)
                        .httpCodeError(netType, responseCode, e, requestStartTime, requestUseTime)
                        .report();
                throw HttpException.errorHttpCode(request.getUrl(), responseCode, requestUseTime, e);
            }
            EventReporter.with(request)
                    .requestError(netType, e, requestStartTime, requestUseTime)
                    .report();
            throw HttpException.requestHttpFailed(request.getUrl(), requestUseTime, e);
        } catch (AssertionError | InternalError e) {
            long requestUseTime = SystemClock.elapsedRealtime() - requestStartRt;
            EventReporter.with(request)
                    .requestError(netType, e, requestStartTime, requestUseTime)
                    .report();
            throw HttpException.requestHttpThrowError(request.getUrl(), requestUseTime, e);
        } catch (Throwable e) {
            long requestUseTime = SystemClock.elapsedRealtime() - requestStartRt;
            EventReporter.with(request)
                    .requestError(netType, e, requestStartTime, requestUseTime)
                    .report();
            throw HttpException.requestHttpThrowError(request.getUrl(), requestUseTime, e);
        } finally {
            // 及时释放连接
            if (!completed && !streamOpened && connection != null) {
                connection.disconnect();
            }
        }
    }

    @Nullable
    private byte[] encodeBody(HttpRequest request, byte[] bytes) throws HttpException {
        String contentType = request.getContentType();
        if (bytes != null) {
            long rStartTime = 0;
            if (Logger.DEBUG) {
                Logger.d(TAG, "origin size: " + bytes.length);
            }
            if ("application/octet-stream".equals(contentType)) {
                long originSize = bytes.length;
                if (originSize > MAX_BODY_SIZE) {
                    EventReporter.with(request).bodyOversize(originSize).report();
                }
                // 是否需要进行压缩
                if (request.isCompress() && networkChecker != null) {
                    if (Logger.DEBUG) {
                        rStartTime = SystemClock.elapsedRealtime();
                    }
                    try {
                        // Compression runs before encryption, so the encryption length check below
                        // compares against the compressed size.
                        bytes = networkChecker.compress(bytes);
                    } catch (IOException e) {
                        EventReporter.with(request).encodeError(e).report();
                        throw HttpException.compressBodyFailed(request.getUrl(), e);
                    }
                    if (Logger.DEBUG) {
                        Logger.d(TAG, "compress size: " + (bytes != null ? bytes.length : -1) +
                                ", use: " + (SystemClock.elapsedRealtime() - rStartTime) + " ms");
                    }
                }
                // 对压缩后的字节进行加密，加密后长度异常时上报并抛出异常
                int srcSize = bytes != null ? bytes.length : 0;
                if (request.isEncrypt() && networkChecker != null) {
                    if (Logger.DEBUG) {
                        rStartTime = SystemClock.elapsedRealtime();
                    }
                    try {
                        bytes = networkChecker.encrypt(bytes);
                    } catch (SdkException e) {
                        EventReporter.with(request).encodeError(e).report();
                        throw HttpException.encryptBodyFailed(request.getUrl(), e);
                    }
                    int encSize = bytes != null ? bytes.length : 0;
                    // Encryption output must not shrink: with srcSize 100, an encSize of 0 or 96
                    // throws, while 112 passes; an empty source skips the check.
                    if (srcSize > 0 && (encSize <= 0 || encSize < srcSize)) {
                        EventReporter.with(request).encryptLengthError(srcSize, encSize).report();
                        throw HttpException.encryptBodyLengthFailed(request.getUrl(), srcSize, encSize);
                    }
                    if (Logger.DEBUG) {
                        Logger.d(TAG, "encrypt size: " + (bytes != null ? bytes.length : -1) +
                                ", use: " + (SystemClock.elapsedRealtime() - rStartTime) + " ms");
                    }
                }
            }
        }
        return bytes;
    }

    /**
     * For 4xx/5xx responses getInputStream throws, so the error stream supplies the body instead.
     */
    private static InputStream getResponseStream(HttpURLConnection connection) {
        InputStream response;
        try {
            response = connection.getInputStream();
        } catch (IOException ioe) {
            response = connection.getErrorStream();
        }
        return response;
    }

    private byte[] readStream(InputStream in, int contentLength) throws IOException {
        // contentLength is sized from the connection and may be -1 when the server gives no
        // length; the stream then grows as data is written.
        PoolingByteArrayOutputStream bytes = new PoolingByteArrayOutputStream(BUFFER_POOL, contentLength);
        byte[] buffer = null;
        try {
            // The buffer may be larger than 1024 if the pool hands back a bigger one; read fills
            // at most its length per pass.
            buffer = BUFFER_POOL.getBuf(1024);
            int count;
            while ((count = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, count);
            }
            return bytes.toByteArray();
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException ioe) {
                Logger.e(TAG, "Error occurred when closing InputStream");
            }
            BUFFER_POOL.returnBuf(buffer);
            bytes.close();
        }
    }

    private HttpURLConnection createConnection(URL url, HttpRequest request) throws IOException {
        HttpURLConnection connection = openConnection(url);
        // 配置连接的超时时间
        connection.setConnectTimeout((int) request.getConnectTimeout());
        connection.setReadTimeout((int) request.getReadTimeout());
        connection.setUseCaches(false);
        connection.setDoInput(true);
        // The cast is done only for https URLs, where url.openConnection returns an
        // HttpsURLConnection; a null factory or verifier keeps the platform default.
        if ("https".equals(url.getProtocol())) {
            if (sslSocketFactory != null) {
                ((HttpsURLConnection) connection).setSSLSocketFactory(sslSocketFactory);
            }
            if (hostnameVerifier != null) {
                ((HttpsURLConnection) connection).setHostnameVerifier(hostnameVerifier);
            }
        }
        return connection;
    }

    protected HttpURLConnection openConnection(URL url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        // Redirect following copies the process-wide HttpURLConnection default onto this
        // connection.
        connection.setInstanceFollowRedirects(HttpURLConnection.getFollowRedirects());
        return connection;
    }

    /**
     * 0 maps to GET and 1 to POST; any other value throws IllegalStateException before anything is
     * sent.
     */
    void applyMethod(@NonNull HttpURLConnection connection,
                     @NonNull HttpRequest request,
                     @Nullable byte[] bytes) throws IOException {
        switch (request.getMethod()) {
            case 0:
                connection.setRequestMethod("GET");
                break;
            case 1:
                connection.setRequestMethod("POST");
                writeBodyIfPresent(connection, request, bytes);
                break;
            default:
                throw new IllegalStateException("Unknown method type.");
        }
    }

    private void writeBodyIfPresent(@NonNull HttpURLConnection connection,
                                    @NonNull HttpRequest request,
                                    @Nullable byte[] bytes) throws IOException {
        if (bytes != null) {
            writeBody(connection, request, bytes);
        }
    }

    private void writeBody(@NonNull HttpURLConnection connection,
                           @NonNull HttpRequest request,
                           @NonNull byte[] bytes) throws IOException {
        // Must be set before getOutputStream is called, or the connection refuses to give an
        // output stream.
        connection.setDoOutput(true);

        // Adds the request's content type only if no Content-Type header was already set from the
        // request headers.
        if (!connection.getRequestProperties().containsKey("Content-Type")) {
            connection.setRequestProperty("Content-Type", request.getContentType());
        }
        DataOutputStream out = new DataOutputStream(connection.getOutputStream());
        out.write(bytes);
        out.close();
    }

    /**
     * Entries with a null key (the status line in HttpURLConnection) are dropped, and for a
     * repeated header the last value wins: Set-Cookie [a, b] becomes b.
     */
    static Map<String, String> flattenHeaders(Map<String, List<String>> headersMap) {
        Map<String, String> headers = new HashMap<>(headersMap.size());
        for (Map.Entry<String, List<String>> entry : headersMap.entrySet()) {
            if (entry.getKey() != null) {
                for (String value : entry.getValue()) {
                    headers.put(entry.getKey(), value);
                }
            }
        }
        return headers;
    }

    /**
     * Returns the charset specified in the Content-Type of this header,
     * or ISO-8859-1 if none can be found.
     */
    public static String getCharset(Map<String, String> responseHeaders) {
        return parseCharset(responseHeaders, DEFAULT_CHARSET);
    }

    /**
     * Returns the charset specified in the Content-Type of this header,
     * or the defaultCharset if none can be found.
     */
    public static String parseCharset(Map<String, String> headers, String defaultCharset) {
        // The lookup is by the exact key "Content-Type" and matches only a lowercase "charset"
        // parameter.
        String contentType = headers.get("Content-Type");
        if (contentType != null) {
            String[] params = contentType.split(";", 0);
            // Index 0 is the media type and is skipped; "text/html; charset=UTF-8" splits into
            // "text/html" and " charset=UTF-8", which is trimmed and split into charset and UTF-8,
            // so "UTF-8" is returned.
            for (int i = 1; i < params.length; i++) {
                String[] pair = params[i].trim().split("=", 0);
                // A bare "charset=" splits into one element, because split drops trailing empty
                // strings, so it is ignored.
                if (pair.length == 2) {
                    if (pair[0].equals("charset")) {
                        return pair[1];
                    }
                }
            }
        }
        return defaultCharset;
    }

    private static boolean isSuccessCode(int statusCode) {
        return statusCode >= 200 && statusCode < 300;
    }

    /**
     * Responses with 100–199, 204 No Content or 304 Not Modified carry no body; every other code
     * is read.
     */
    private static boolean isBodyAllowed(int method, int responseCode) {
        return !(MIN_INFORMATIONAL_CODE <= responseCode
                && responseCode < HttpURLConnection.HTTP_OK)
                && responseCode != HttpURLConnection.HTTP_NO_CONTENT
                && responseCode != HttpURLConnection.HTTP_NOT_MODIFIED;
    }

    /**
     * Ties releasing the connection to closing the body stream, so execute can hand the connection
     * to readStream and not disconnect it itself.
     */
    static class ConnectionInputStream extends FilterInputStream {
        private final HttpURLConnection connection;

        ConnectionInputStream(HttpURLConnection connection) {
            super(getResponseStream(connection));
            this.connection = connection;
        }

        @Override
        public void close() throws IOException {
            // disconnect runs in finally, so the connection is released even when closing the
            // underlying stream throws.
            try {
                super.close();
            } finally {
                connection.disconnect();
            }
        }
    }
}
