package com.evmerel.account.base;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.evmerel.account.base.abspresenter.AbsAccountInfoResultPresenter;
import com.evmerel.account.base.abspresenter.AbsGetAccountPhotoPresenter;
import com.evmerel.account.base.abspresenter.AbsRetrievedInfoPresenter;
import com.evmerel.account.base.abspresenter.AbsSysAppOpenTokenPresenter;
import com.evmerel.account.base.abspresenter.AbsVerifyPasswordPresenter;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Stand-in for the account app's request presenters (a sign-in service, not rebuilt here). The
 * open-token presenter answers from the signed-in account: a partnerOpenid and an openToken derived
 * from the account's openid and token and the asking game's appId; stat 441 when the account has no
 * valid token, stat 400 when no account is signed in, as things stand when the answer comes: on the
 * main thread, after the request returns. The other presenters give no answer.
 */
public class PresenterFactory {

    public static final int STAT_OK = 200;
    public static final int STAT_NOT_SIGNED_IN = 400;
    public static final int STAT_TOKEN_INVALID = 441;

    public static AbsSysAppOpenTokenPresenter getSysAppOpenTokenPresenter() {
        return new AbsSysAppOpenTokenPresenter() {
            @Override
            public void getOpenToken(boolean isSilent, Activity activity, final String appId, final OnOpentokenResultListener listener) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onOpentokenResult(openTokenAnswer(appId));
                    }
                });
            }
        };
    }

    private static String openTokenAnswer(String appId) {
        AccountManagerProxy proxy = AccountManagerProxy.getInstance();
        JSONObject json = new JSONObject();
        try {
            String token = proxy.getvivoToken();
            if (!proxy.isLogin()) {
                json.put("stat", STAT_NOT_SIGNED_IN).put("msg", "no account signed in");
            } else if (token == null || token.isEmpty()) {
                json.put("stat", STAT_TOKEN_INVALID).put("msg", "token invalid");
            } else {
                json.put("stat", STAT_OK)
                        .put("partnerOpenid", digest(proxy.getOpenid() + "|" + appId))
                        .put("openToken", digest(token + "|" + appId));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString();
    }

    private static String digest(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.substring(0, 32);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static AbsVerifyPasswordPresenter getVerifyPasswordPresenter() {
        return new AbsVerifyPasswordPresenter() {
            @Override
            public void verifyPassword(String username, String pwd, boolean forRemoveAccount, OnPasswordInfoVerifyListener listener) {
            }
        };
    }

    public static AbsRetrievedInfoPresenter getRetrievedInfoPresenter() {
        return new AbsRetrievedInfoPresenter() {
            @Override
            public void retrievedAccount(OnRetrievedInfoListener listener) {
            }
        };
    }

    public static AbsAccountInfoResultPresenter getAccountInfoPresenter() {
        return new AbsAccountInfoResultPresenter() {
            @Override
            public void getAccountInfoForResult(boolean isSilent, Activity activity, OnAccountInfoResultListener listener) {
            }
        };
    }

    public static AbsGetAccountPhotoPresenter getAccountPhotoPresenter() {
        return new AbsGetAccountPhotoPresenter() {
            @Override
            public void getAccountPhoto(OnAccountPhotoDataListener listener) {
            }
        };
    }
}
