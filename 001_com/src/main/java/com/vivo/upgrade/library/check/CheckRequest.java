/*
 * Runs one upgrade check on the thread that calls execute, which blocks on the network. execute
 * first checks connectivity, then builds the query URL, performs a GET and parses the JSON body
 * into an UpgradeResponse. Each outcome ends in a call to onSuccess or onFailure on the
 * CheckCallback given at construction. A non-zero code from the server still counts as success
 * here; reading it is left to the callback.
 */
package com.vivo.upgrade.library.check;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;

import com.vivo.upgrade.library.common.SdkConfig;
import com.vivo.upgrade.library.common.log.DebugConfig;
import com.vivo.upgrade.library.data.UpgradeResponse;
import com.vivo.upgrade.library.util.DeviceIdentifierUtil;
import com.vivo.upgrade.library.util.JsonUtils;
import com.vivo.upgrade.library.util.NetworkUtils;
import com.vivo.util.StreamUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Asks the upgrade server whether a newer version of a package exists: GET /upgrade/check with the
 * package, its installed version and the device. Failures: 2 network, 4 a bad answer.
 */
public class CheckRequest {

    private final Context context;
    private final String packageName;
    private final CheckCallback callback;

    public CheckRequest(Context context, String packageName, CheckCallback callback) {
        this.context = context;
        this.packageName = packageName;
        this.callback = callback;
    }

    public void execute() {
        // Without a connection no request is made and the answer is 2.
        if (!NetworkUtils.isNetworkConnected(context)) {
            callback.onFailure(2);
            return;
        }
        String body;
        try {
            body = get(buildUrl());
        } catch (IOException e) {
            DebugConfig.logError("CheckRequest", "check failed: " + e);
            callback.onFailure(2);
            return;
        }
        try {
            // The JSONException may come from a body that is not JSON or from parse. Both answer
            // 4.
            callback.onSuccess(parse(new JSONObject(body)));
        } catch (JSONException e) {
            DebugConfig.logError("CheckRequest", "bad answer: " + e.getMessage());
            callback.onFailure(4);
        }
    }

    private String buildUrl() {
        Map<String, String> params = new HashMap<>();
        params.put("pkgName", packageName);
        // The default of "0" means a package that is not installed is asked about as version 0. It
        // is overwritten once PackageInfo is found.
        params.put("verCode", "0");
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            params.put("verCode", String.valueOf(info.versionCode));
            params.put("verName", info.versionName);
        } catch (Exception e) {
            // Catching any Exception also covers NameNotFoundException. The request still goes out
            // with verCode 0.
            DebugConfig.log("CheckRequest", packageName, " not installed");
        }
        params.put("model", Build.MODEL);
        // params is passed in, so the device id can join the same query.
        DeviceIdentifierUtil.putImei(params, context);
        // Uri.Builder encodes each value. Because params is a HashMap, the order of the query
        // parameters is not fixed.
        Uri.Builder uri = Uri.parse(SdkConfig.sServerUrl + "/upgrade/check").buildUpon();
        for (Map.Entry<String, String> param : params.entrySet()) {
            uri.appendQueryParameter(param.getKey(), param.getValue());
        }
        return uri.build().toString();
    }

    private static String get(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Both timeouts are 10 s, so a stalled server ends the check as a network failure.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try {
            // Turning a non-200 status into an IOException routes it to failure 2 in execute.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            String body = StreamUtils.readString(connection.getInputStream());
            if (body == null) {
                throw new IOException("answer not read");
            }
            return body;
        } finally {
            // Runs on every path, including the thrown ones.
            connection.disconnect();
        }
    }

    /** A missing code is a bad answer. */
    private static UpgradeResponse parse(JSONObject json) throws JSONException {
        UpgradeResponse rsp = new UpgradeResponse();
        // Only code is read with JSONObject's own getInt, which throws. Every other field goes
        // through JsonUtils.
        rsp.code = json.getInt("code");
        rsp.msg = JsonUtils.getString("msg", json);
        rsp.md5 = JsonUtils.getString("md5", json);
        rsp.level = JsonUtils.getInt("level", json);
        rsp.newVerCode = JsonUtils.getInt("newVerCode", json);
        rsp.newVerName = JsonUtils.getString("newVerName", json);
        rsp.apkSize = JsonUtils.getInt("apkSize", json);
        rsp.packageName = JsonUtils.getString("packageName", json);
        rsp.updateContent = JsonUtils.getString("updateContent", json);
        rsp.fileName = JsonUtils.getString("fileName", json);
        rsp.id = JsonUtils.getString("id", json);
        rsp.version = JsonUtils.getString("version", json);
        rsp.downloadUrl = JsonUtils.getString("downloadUrl", json);
        return rsp;
    }
}
