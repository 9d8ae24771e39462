package com.example.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the upgrade server (which cannot be had here), on 127.0.0.1 with a free port. It
 * holds one APK of its own, built with aapt for the given package and version. GET /upgrade/check
 * answers from the request: code 0 with the APK's version, size, MD5 and download address when the
 * asking package is its package at a lower version code, code 200 (no new version) otherwise.
 * GET /upgrade/apk serves the APK file as it is on disk.
 */
public class UpgradeServer {

    private final HttpServer server;
    private final File apk;
    private final String packageName;
    private final int versionCode;
    private final String versionName;
    private final int level;

    public UpgradeServer(String packageName, int versionCode, String versionName, int level) throws IOException {
        this.packageName = packageName;
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.level = level;
        this.apk = buildApk();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/upgrade/check", this::check);
        server.createContext("/upgrade/apk", exchange -> send(exchange, 200, Files.readAllBytes(apk.toPath())));
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The APK it serves; a test may change it on disk. */
    public File apkFile() {
        return apk;
    }

    public void stop() {
        server.stop(0);
    }

    private File buildApk() throws IOException {
        File dir = Files.createTempDirectory("upgrade-server").toFile();
        File manifest = new File(dir, "AndroidManifest.xml");
        Files.write(manifest.toPath(), ("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\""
                + " package=\"" + packageName + "\" android:versionCode=\"" + versionCode + "\""
                + " android:versionName=\"" + versionName + "\"><application /></manifest>").getBytes(StandardCharsets.UTF_8));
        File out = new File(dir, packageName + "-" + versionCode + ".apk");
        try {
            Process aapt = new ProcessBuilder("aapt", "package", "-f", "-M", manifest.getPath(),
                    "-I", "/usr/share/android-framework-res/framework-res.apk", "-F", out.getPath())
                    .redirectErrorStream(true).start();
            if (aapt.waitFor() != 0 || !out.isFile()) {
                throw new IOException("aapt failed: " + new String(aapt.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
            }
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
        return out;
    }

    private void check(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange.getRequestURI());
        JSONObject answer = new JSONObject();
        try {
            int asked = Integer.parseInt(query.getOrDefault("verCode", "0"));
            if (packageName.equals(query.get("pkgName")) && asked < versionCode) {
                byte[] bytes = Files.readAllBytes(apk.toPath());
                answer.put("code", 0).put("level", level).put("newVerCode", versionCode)
                        .put("newVerName", versionName).put("apkSize", bytes.length)
                        .put("packageName", packageName).put("updateContent", "Version " + versionName)
                        .put("md5", md5(bytes)).put("fileName", apk.getName()).put("id", String.valueOf(versionCode))
                        .put("version", versionName).put("downloadUrl", url() + "/upgrade/apk");
            } else {
                answer.put("code", 200).put("msg", "no new version");
            }
        } catch (Exception e) {
            send(exchange, 400, e.toString().getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(exchange, 200, answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    static Map<String, String> query(URI uri) {
        Map<String, String> params = new HashMap<>();
        String raw = uri.getRawQuery();
        if (raw == null) return params;
        for (String pair : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return params;
    }

    static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String md5(byte[] bytes) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) hex.append(String.format("%02x", b));
        return hex.toString();
    }
}
