/*
 * Holds one country entry that Gson reads from the JSON keys countryCode and countryName, and lets
 * it pass between Android components as a Parcelable. writeToParcel and the Parcel constructor
 * copy the two strings in the same order, and CREATOR rebuilds instances, singly or as arrays,
 * from a Parcel.
 */
package com.vivo.unionpay.mvp.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CountryInfo implements Parcelable {
    @SerializedName("countryCode")
    private String mCountyCode;

    @SerializedName("countryName")
    private String mCountyName;

    public String getCountryCode() {
        return mCountyCode;
    }

    public String getCountryName() {
        return mCountyName;
    }

    @Override
    public String toString() {
        return "CountryInfo{" +
                "mCountryCode=" + mCountyCode +
                ", mCountryName" + mCountyName +
                '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Code is written before name, and the Parcel constructor reads them back in that order;
        // changing only one side would swap the two values.
        dest.writeString(this.mCountyCode);
        dest.writeString(this.mCountyName);
    }

    protected CountryInfo(Parcel in) {
        this.mCountyCode = in.readString();
        this.mCountyName = in.readString();
    }

    public static final Parcelable.Creator<CountryInfo> CREATOR = new Parcelable.Creator<CountryInfo>() {
        @Override
        public CountryInfo createFromParcel(Parcel source) {
            return new CountryInfo(source);
        }

        @Override
        public CountryInfo[] newArray(int size) {
            return new CountryInfo[size];
        }
    };
}
