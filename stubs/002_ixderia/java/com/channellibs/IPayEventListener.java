package com.channellibs;

import android.os.Bundle;

/** Part of the stand-in for the channel's sign-in and billing service: pay results. */
public interface IPayEventListener {
    void onPaySuccess(Bundle bundle);

    void onPayFaile(Bundle bundle);

    void onPayCancel(Bundle bundle);
}
