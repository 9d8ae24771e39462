package com.adlibs;

import android.os.Bundle;

/** Part of the stand-in for the ad service: ad events, each with "senceName" and "adsType". */
public interface IAdEventListener {
    void onClose(Bundle bundle);

    void onFaild(Bundle bundle);

    void onShow(Bundle bundle);

    void onReady(Bundle bundle);

    void onReward(Bundle bundle);

    void onClick(Bundle bundle);
}
