package com.channellibs;

import android.os.Bundle;

/** Part of the stand-in for the channel's sign-in and billing service: sign-in results. */
public interface ILoginEventListener {
    void onLoginSuccess(Bundle bundle);

    void onLoginFaile(Bundle bundle);
}
