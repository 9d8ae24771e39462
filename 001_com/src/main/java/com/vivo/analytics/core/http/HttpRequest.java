/*
 * Describes one upload. The URL, body and network policy are fixed at construction, and the other
 * getters give the same fixed answers for every request: POST, octet-stream, compressed and
 * encrypted, with 15-second timeouts. A subclass changes any of these by overriding the getter.
 * The headers are the only mutable part.
 */
package com.vivo.analytics.core.http;

import com.vivo.analytics.core.traffic.TrafficStats;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/** An upload to the data server: a POST of the body, compressed and then encrypted, sent on any network. */
public class HttpRequest {
    public static final int METHOD_GET = 0;
    public static final int METHOD_POST = 1;
    /**
     * A process-wide atomic counter gives each request a distinct number, starting at 1 and safe
     * across threads.
     */
    private static final AtomicInteger SEQUENCE = new AtomicInteger();

    private final String url;
    private final byte[] body;
    private final int netPolicy;
    private final Map<String, String> headers = new HashMap<>();
    private final int sequence = SEQUENCE.incrementAndGet();

    /** netPolicy: Config.NET_NO_LIMIT, or Config.NET_WIFI to send on Wi-Fi only. */
    public HttpRequest(String url, byte[] body, int netPolicy) {
        this.url = url;
        this.body = body;
        this.netPolicy = netPolicy;
    }

    public String getUrl() {
        return url;
    }

    public boolean isForceSend() {
        return false;
    }

    public int getNetPolicy() {
        return netPolicy;
    }

    public int getMethod() {
        return METHOD_POST;
    }

    public byte[] getBody() {
        return body;
    }

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    public Map<String, String> getHeaders() {
        // The live map is returned, so a caller's changes to it affect this request.
        return headers;
    }

    public String getQuery() {
        return "";
    }

    public int getSequence() {
        return sequence;
    }

    /** Empty for the data server's own addresses, whose failures are not reported again. */
    public String getReportTag() {
        return "";
    }

    public TrafficStats getTrafficStats() {
        return null;
    }

    public String getTrafficKey() {
        // Traffic is keyed by the full URL, so each distinct address is counted separately.
        return url;
    }

    public int getTrafficType() {
        return 0;
    }

    public long getDataUsage() {
        // Usage is the raw body length, before compression or encryption; for example, a 2048-byte
        // body counts 2048 and a null body counts 0.
        return body != null ? body.length : 0;
    }

    public String getContentType() {
        return "application/octet-stream";
    }

    public boolean isCompress() {
        return true;
    }

    public boolean isEncrypt() {
        return true;
    }

    public long getConnectTimeout() {
        // Both timeouts come to 15000 milliseconds.
        return TimeUnit.SECONDS.toMillis(15);
    }

    public long getReadTimeout() {
        return TimeUnit.SECONDS.toMillis(15);
    }
}
