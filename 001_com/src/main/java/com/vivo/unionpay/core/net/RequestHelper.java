/*
 * Sends every pay-server call through one lazily created Volley queue. request copies and cleans
 * the parameters, adds the common ones, and works out from the callback which response class to
 * parse into. It then builds a POST whose answer must carry code "0" before the callback hears of
 * success.
 */
package com.vivo.unionpay.core.net;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.vivo.unionpay.core.net.callback.ResponseCallback;
import com.vivo.unionpay.helper.BaseLib;
import com.vivo.unionpay.helper.Logger;
import com.vivo.unionpay.helper.UrlHelper;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * Posts a form of the request's parameters (those with a value), with the common ones, to the pay server and parses the
 * JSON answer into the type the callback is declared for. The answer comes on the main thread:
 * onResponse with a code "0" answer, onFailure with an ApiError otherwise ("-1" for a network
 * failure, "-3" for an answer that cannot be read).
 */
public class RequestHelper {

    private static RequestQueue queue;
    private static final Gson GSON = new Gson();

    private static synchronized RequestQueue queue() {
        if (queue == null) {
            // Built once on first use with the application context from BaseLib, under the class
            // lock, so two threads cannot create two queues.
            queue = Volley.newRequestQueue(BaseLib.getAppContext());
        }
        return queue;
    }

    /** pkg is the calling app the request is for; its requests carry it as their tag. */
    public static <T> void request(String url, String pkg, HashMap<String, String> params,
                                   final ResponseCallback<T> callback) {
        // Working on a copy keeps the caller's map unchanged.
        final HashMap<String, String> form = params == null ? new HashMap<String, String>() : new HashMap<>(params);
        // A form carries no null value: such a parameter is left out.
        form.values().removeIf(value -> value == null);
        UrlHelper.addCommonParams(form);
        final Type type = answerType(callback);
        StringRequest request = new StringRequest(Request.Method.POST, url, body -> {
            BaseResponse answer;
            try {
                // Gson returns null for an empty body, and the null check below reports that as
                // "-3".
                answer = GSON.fromJson(body, type);
            } catch (JsonParseException e) {
                Logger.error("RequestHelper", "unreadable answer from " + url, e);
                callback.onFailure(new ApiError("-3", e.getMessage()));
                return;
            }
            if (answer == null) {
                callback.onFailure(new ApiError("-3"));
            } else if ("0".equals(answer.getCode())) {
                @SuppressWarnings("unchecked")
                T result = (T) answer;
                callback.onResponse(result);
            } else {
                callback.onFailure(new ApiError(answer.getCode(), answer.getMsg()));
            }
        }, error -> callback.onFailure(new ApiError("-1", String.valueOf(error)))) {
            @Override
            protected Map<String, String> getParams() {
                // Volley sends this map as the form-encoded POST body.
                return form;
            }
        };
        // The tag lets RequestQueue.cancelAll(pkg) cancel all pending requests for one calling
        // app.
        request.setTag(pkg);
        request.setShouldCache(false);
        // A 15 second timeout, no retries and a backoff multiplier of 1: a timed-out POST is not
        // sent again.
        request.setRetryPolicy(new DefaultRetryPolicy(15000, 0, 1f));
        queue().add(request);
    }

    /** The T of the callback's ResponseCallback<T>, a BaseResponse subtype. */
    private static Type answerType(ResponseCallback<?> callback) {
        // Only interfaces that the callback's own class implements are checked, so this finds X
        // for an anonymous new ResponseCallback<X>() {...}.
        for (Type type : callback.getClass().getGenericInterfaces()) {
            if (type instanceof ParameterizedType
                    && ((ParameterizedType) type).getRawType() == ResponseCallback.class) {
                return ((ParameterizedType) type).getActualTypeArguments()[0];
            }
        }
        // A lambda, or a callback whose type argument comes through a superclass, has no
        // parameterized interface here, so the answer is read as a plain BaseResponse.
        return BaseResponse.class;
    }
}
