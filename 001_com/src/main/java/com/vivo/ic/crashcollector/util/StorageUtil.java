/*
 * Splits the storage path into a root ending in a slash and a relative per-app folder, so joining
 * the two gives <root>/.crashcollector/<package name>.
 */
package com.vivo.ic.crashcollector.util;

import android.content.Context;
import android.os.Environment;

/** Where the crash collector keeps its files: the external storage root, then a folder per app. */
public class StorageUtil {

    public static String getRootDir() {
        return Environment.getExternalStorageDirectory().getPath() + "/";
    }

    public static String getAppDir(Context context) {
        return ".crashcollector/" + context.getPackageName();
    }
}
