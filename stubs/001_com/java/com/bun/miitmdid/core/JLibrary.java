package com.bun.miitmdid.core;

import android.content.Context;

/** Stand-in for the OAID SDK's loader (a device service that cannot be had here): nothing to load. */
public class JLibrary {

    public static void InitEntry(Context context) {
    }
}
