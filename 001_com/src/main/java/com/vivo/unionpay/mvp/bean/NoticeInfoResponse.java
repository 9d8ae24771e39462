/*
 * Wraps a server reply whose data array Gson parses into a list of NoticeInfo objects; the getter
 * returns that list as parsed, or null when the key is absent.
 */
package com.vivo.unionpay.mvp.bean;

import com.google.gson.annotations.SerializedName;
import com.vivo.unionpay.core.net.BaseResponse;

import java.util.List;

public class NoticeInfoResponse extends BaseResponse {
    @SerializedName("data")
    private List<NoticeInfo> mNoticeInfos;

    @Override
    public String toString() {
        return "NoticeInfoResponse{" +
                "mNoticeInfos=" + mNoticeInfos +
                '}';
    }

    public List<NoticeInfo> getNoticeInfos() {
        return mNoticeInfos;
    }
}
