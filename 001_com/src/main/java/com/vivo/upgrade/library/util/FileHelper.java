package com.vivo.upgrade.library.util;

import android.os.Environment;
import android.text.TextUtils;

import com.vivo.upgrade.library.common.SdkConfig;
import com.vivo.upgrade.library.common.log.DebugConfig;

import java.io.File;

/**
 * File helpers
 */
public final class FileHelper {

  /**
   * Delete a file
   *
   * @param file File path
   */
  public static void deleteFile(String file) {
    // An empty path is a no-op, and the delete result is ignored.
    if (TextUtils.isEmpty(file)) {
      return;
    }
    File filePath = new File(file);
    if (fileExists(filePath)) {
      DebugConfig.log("FileHelperUtils", "deleteFile:", file);
      filePath.delete();
    }
  }

  /**
   * Check whether the file exists
   *
   * @param filePath File
   * @return Bolean
   */
  public static boolean fileExists(File filePath) {
    // A download path on external storage only counts while the storage is mounted
    if (isDownloadPathOnExternalStorage()) {
      return isExternalStorageMounted() && filePath.exists();
    }
    return filePath.exists();
  }

  /**
   * Determine whether the external storage is mounted
   *
   * @return boolean
   */
  public static boolean isExternalStorageMounted() {
    try {
      final String state = Environment.getExternalStorageState();
      DebugConfig.log("FileHelperUtils", "ExternalStorageState:", state);

      return Environment.MEDIA_MOUNTED.equals(state);
    } catch (Exception e) {
      DebugConfig.logError(e);
    }
    return false;
  }

  /**
   * Determine whether the download path is on the external storage
   *
   * @return boolean
   */
  public static boolean isDownloadPathOnExternalStorage() {
    // A null download path throws NullPointerException here. The match is a plain string prefix on
    // the external storage root.
    return SdkConfig.getDownloadPath().startsWith(Environment.getExternalStorageDirectory().getPath());
  }
}
