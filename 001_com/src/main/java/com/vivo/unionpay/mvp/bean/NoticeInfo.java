/*
 * Holds one notice that Gson parses from the JSON keys id, content, beginTime and endTime, and
 * carries it between Android components as a Parcelable. Only the content has a public getter, but
 * all four fields travel through parcels and appear in toString.
 */
package com.vivo.unionpay.mvp.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class NoticeInfo implements Parcelable {
    @SerializedName("id")
    private String mId;

    @SerializedName("content")
    private String mContent;

    @SerializedName("beginTime")
    private String mBeginTime;

    @SerializedName("endTime")
    private String mEndTime;

    public String getContent() {
        return mContent;
    }

    @Override
    public String toString() {
        return "NoticeInfo{" +
                "mId=" + mId +
                ", mContent" + mContent +
                ", mBeginTime=" + mBeginTime +
                ", mEndTime=" + mEndTime +
                '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields go out as id, content, beginTime, endTime, and the Parcel constructor reads them
        // in that sequence; reordering one side alone would shift every value into the wrong
        // field.
        dest.writeString(this.mId);
        dest.writeString(this.mContent);
        dest.writeString(this.mBeginTime);
        dest.writeString(this.mEndTime);
    }

    protected NoticeInfo(Parcel in) {
        this.mId = in.readString();
        this.mContent = in.readString();
        this.mBeginTime = in.readString();
        this.mEndTime = in.readString();
    }

    /**
     * The Android framework uses this to rebuild notices, singly or as arrays, from a Parcel.
     */
    public static final Parcelable.Creator<NoticeInfo> CREATOR = new Parcelable.Creator<NoticeInfo>() {
        @Override
        public NoticeInfo createFromParcel(Parcel source) {
            return new NoticeInfo(source);
        }

        @Override
        public NoticeInfo[] newArray(int size) {
            return new NoticeInfo[size];
        }
    };
}
