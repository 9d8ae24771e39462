package com.example.stubs;

import android.content.Context;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.vivo.security.VivoSecurityCipher;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPInputStream;

/**
 * Stand-in for the analytics data server (which cannot be had here), on 127.0.0.1 with a free
 * port. It takes POSTs on /single/immediate and /single/delay: the body, whose length the "len"
 * header gives, is the security SDK's binary cipher of a gzip of a JSON upload with a "common"
 * object and the events in "tasks". A
 * well-formed upload is kept and answered 200 {"code":0}; a malformed one 400. While refusing, it
 * answers every upload 503 and keeps nothing.
 */
public class DataServer {

    private final HttpServer server;
    private final VivoSecurityCipher cipher;
    private final List<String[]> received = new CopyOnWriteArrayList<>();
    private final AtomicInteger refused = new AtomicInteger();
    private volatile boolean refusing;

    public DataServer(Context context) throws IOException {
        cipher = new VivoSecurityCipher(context);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        for (String path : new String[]{"/single/immediate", "/single/delay"}) {
            server.createContext(path, this::upload);
        }
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public void setRefusing(boolean refusing) {
        this.refusing = refusing;
    }

    /** Uploads answered 503 so far. */
    public int refusedCount() {
        return refused.get();
    }

    /** The event ids received so far on the path, in the order they came. */
    public List<String> eventIds(String path) {
        List<String> ids = new ArrayList<>();
        for (String[] event : received) {
            if (event[0].equals(path)) {
                ids.add(event[1]);
            }
        }
        return ids;
    }

    private void upload(HttpExchange exchange) throws IOException {
        byte[] body = exchange.getRequestBody().readAllBytes();
        String path = exchange.getRequestURI().getPath();
        if (refusing) {
            refused.incrementAndGet();
            UpgradeServer.send(exchange, 503, new byte[0]);
            return;
        }
        try {
            if (!"POST".equals(exchange.getRequestMethod())
                    || !String.valueOf(body.length).equals(exchange.getRequestHeaders().getFirst("len"))) {
                throw new IllegalArgumentException("not an upload");
            }
            byte[] plain;
            try (GZIPInputStream zip = new GZIPInputStream(new ByteArrayInputStream(cipher.decryptBinary(body)))) {
                plain = zip.readAllBytes();
            }
            JSONObject upload = new JSONObject(new String(plain, StandardCharsets.UTF_8));
            upload.getJSONObject("common").getString("appId");
            JSONArray events = upload.getJSONArray("tasks");
            for (int i = 0; i < events.length(); i++) {
                received.add(new String[]{path, events.getJSONObject(i).getString("event_id")});
            }
        } catch (Exception e) {
            UpgradeServer.send(exchange, 400, e.toString().getBytes(StandardCharsets.UTF_8));
            return;
        }
        UpgradeServer.send(exchange, 200, "{\"code\":0}".getBytes(StandardCharsets.UTF_8));
    }
}
