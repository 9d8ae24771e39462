/*
 * Fetches an open token for one app id from the account service and turns the JSON reply into
 * ResultCallback calls. On success it calls onMessage with the partner openid and open token. When
 * the service reports an invalid token it calls onResult with code 2, and it uses code 3 for other
 * errors or a reply that cannot be parsed. ApkAccountManager uses code 2 to keep a login callback
 * registered.
 */
package com.vivo.unionpay.account;

import android.text.TextUtils;

import com.evmerel.account.base.BBKAccountManager;
import com.evmerel.account.base.OnOpentokenResultListener;
import com.vivo.unionpay.listener.ResultCallback;
import com.vivo.unionpay.helper.JsonUtil;
import com.vivo.unionpay.helper.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class ApkTokenUpdater {
    public ApkTokenUpdater() {}

    public void fetchOpenToken(BBKAccountManager accountManager, String accountAppId, final ResultCallback callback) {
        accountManager.getAccountInfoForOpentoken(false, null, accountAppId, new OnOpentokenResultListener() {

            @Override
            public void onOpentokenResult(String result) {
                Logger.info("ApkTokenUpdater", "get open token result");
                handleOpenTokenResult(result, callback);
            }
        });
    }

    private void handleOpenTokenResult(String result, ResultCallback cb) {
        try {
            JSONObject json = new JSONObject(result);
            // Success is judged only by a non-empty partnerOpenid; the openToken is passed on as
            // read, even if it is empty.
            if (!TextUtils.isEmpty(JsonUtil.getJsonString(json, "partnerOpenid"))) {// success
                cb.onMessage(JsonUtil.getJsonString(json, "partnerOpenid"),  JsonUtil.getJsonString(json, "openToken"));
            } else {// error
                int stat = JsonUtil.getJsonInt(json, "stat");
                // A stat of 441 is the invalid-token case and maps to code 2; any other stat maps
                // to 3.
                if (stat == 441) {
                    Logger.info("ApkTokenUpdater", "token invalid");
                    cb.onResult(2, JsonUtil.getJsonString(json, "msg"));
                } else {
                    cb.onResult(3, JsonUtil.getJsonString(json, "msg"));
                }
            }
        } catch (JSONException e) {
            // 返回内容可能含有token，不写入日志
            Logger.error("ApkTokenUpdater", "parse account info error");
            cb.onResult(3, e.getMessage());
        }

    }
}
