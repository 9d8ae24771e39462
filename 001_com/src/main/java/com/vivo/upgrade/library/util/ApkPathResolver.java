/*
 * Reads system properties through reflection on android.os.SystemProperties, with the class looked
 * up once in the static initializer. From these it derives region flags, builds per-package apk
 * file names under the configured download path, and checks a downloaded apk by hash and by
 * package name. It also checks install permissions and probes whether an external Download/upgrade
 * folder is writable. isTarget29StorageOk only reports the flag that checkTarget29Storage last
 * set, so it stays false until that probe has run and succeeded.
 */
package com.vivo.upgrade.library.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.vivo.upgrade.library.ClientHolder;
import com.vivo.upgrade.library.common.AppType;
import com.vivo.upgrade.library.common.SdkConfig;
import com.vivo.upgrade.library.common.log.DebugConfig;

import java.io.File;
import java.lang.reflect.Method;

/**
 * 系统属性、安装包路径及存储检测工具。
 */
public final class ApkPathResolver {

  private static boolean target29StorageOk;

  /**
   * Null when the lookup fails; getSystemProperty then throws a NullPointerException, which its
   * catch turns into the default value.
   */
  private static Class systemPropertiesClass;

  static {
    try {
      systemPropertiesClass = Class.forName("android.os.SystemProperties");
    } catch (ClassNotFoundException e) {
      systemPropertiesClass = null;
    }
  }

  public static boolean isTarget29StorageOk() {
    return target29StorageOk;
  }

  /**
   * get 默认数据
   * @param property property
   * @param defaultValue 默认数据
   * @return string
   */
  public static String getSystemProperty(String property, String defaultValue) {
    String result;
    try {
      // The get(String, String) method is looked up again on every call. Any failure, including a
      // missing class, yields defaultValue.
      Method get = systemPropertiesClass.getMethod("get", String.class, String.class);
      result = (String) get.invoke(null, property, defaultValue);
    } catch (Exception e) {
      result = defaultValue;
    }
    return result;
  }

  /**
   * is OverSea
   * @return boolean
   */
  public static boolean isOverseas() {
    String value = getSystemProperty("ro.vivo.product.overseas", "");
    // Only the exact string "yes" counts as overseas, so an empty or absent property gives false.
    boolean isOverSea = "yes".equals(value);
    DebugConfig.log("ExtendUtil", "isOverSea : " + isOverSea);
    return isOverSea;
  }

  /**
   * get CountryRegion
   * @return String
   */
  public static String getCountryRegion() {
    String region = getSystemProperty("ro.product.country.region", "");
    // Falls back to a second property only when the first is empty. If both are empty the result
    // is "", so isIndia gives false.
    if (TextUtils.isEmpty(region)) {
      region = getSystemProperty("ro.product.customize.bbk", "");
    }
    return region;
  }

  /**
   * is India
   * @return boolean
   */
  public static boolean isIndia() {
    // The match is exact and case-sensitive, so a region of "in" does not count.
    return "IN".equals(getCountryRegion());
  }


  /**
   * isSupportedAppType
   * @return boolean
   */
  public static boolean isSupportedAppType() {
    // PackageUtils.installNormal adds its installDir extra only when this returns false.
    return AppType.DOMESTIC_OPEN.equals(SdkConfig.getAppType()) ||
        AppType.EX_OPEN.equals(SdkConfig.getAppType());
  }


  /**
   * Whether the app's own download folder can take apks.
   * @param context context
   * @return boolean
   */
  public static boolean isStorageReady(Context context) {
    return SdkConfig.isStorageOk();
  }

  /**
   * Whether the app runs under scoped storage (Android 10 and later, targeting it).
   * @return boolean
   */
  public static boolean isScopedStorageTarget() {
    // Both the device API level and the app's targetSdkVersion must be at least Q (29). For
    // example, a device on 30 with an app targeting 28 gives false.
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
        && ClientHolder.getInstance().getContext().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.Q;
  }

  /**
   * getApkPath by pkgName
   * @param context cotext
   * @param pkgName pkgName
   * @return Apk path
   */
  public static String getApkPath(Context context, String pkgName) {
    // With no download path there is no location, so "" is returned, and verifyApkFile rejects
    // that.
    if (TextUtils.isEmpty(SdkConfig.getDownloadPath())) {
      return "";
    }
    StringBuilder builder = new StringBuilder(SdkConfig.getDownloadPath());
    // The download path is joined directly, so it must end with a separator. Example: caller
    // com.a, pkgName com.b and path /d/ give /d/com.a_com.b.apk, while a self-upgrade gives
    // /d/com.a.apk.
    if (context.getPackageName().equals(pkgName)) {
      builder.append(context.getPackageName());
    } else {
      builder.append(context.getPackageName()).append("_").append(pkgName);
    }
    return builder.append(".apk").toString();
  }

  /**
   * verifyApkFile
   * @param path path
   * @param md5 string
   * @return boolean
   */
  public static boolean verifyApkFile(String path, String md5) {
    // An empty path or md5 fails at once. Otherwise the string from HashUtils.fileHash must equal
    // md5 exactly, including its format and case.
    if (TextUtils.isEmpty(path) || TextUtils.isEmpty(md5)) {
      return false;
    }
    File apkFile = new File(path);
    if (!apkFile.exists()) {
      DebugConfig.logError("ExtendUtil", path + " not exists.");
      return false;
    }
    return md5.equals(HashUtils.fileHash(path));
  }

  /**
   * hasInstallPermission
   * @param context context
   * @return boolean
   */
  public static boolean hasInstallPermission(Context context) {
    try {
      PackageManager packageManager = context.getPackageManager();
      int installPermission = packageManager.checkPermission(
          "android.permission.INSTALL_PACKAGES", context.getPackageName());
      boolean hasInstallPermission = (installPermission == PackageManager.PERMISSION_GRANTED);
      int installSelfPermission = packageManager.checkPermission(
          "android.permission.INSTALL_SELF_UPDATES", context.getPackageName());
      boolean hasInstallSelfPermission = (installSelfPermission ==
              PackageManager.PERMISSION_GRANTED);
      // Either of the two permissions is enough. Any exception from the package manager is treated
      // as having no permission.
      if (hasInstallPermission || hasInstallSelfPermission) {
        return true;
      }
      else {
        return false;
      }
    } catch (Exception e) {
      return false;
    }

  }

  /**
   * isApkOfThisPackage
   * @param context context
   * @param apkPath apkPath
   * @return boolean
   */
  public static boolean isApkOfThisPackage(Context context, String apkPath) {
    // The file check runs before the null-context check, so a missing file is logged even when
    // context is null.
    if (TextUtils.isEmpty(apkPath) || !new File(apkPath).exists()) {
      DebugConfig.logError("ExtendUtil", apkPath + " not exists.");
      return false;
    }

    if (context == null) {
      return false;
    }

    try {
      PackageManager packageManager = context.getPackageManager();
      // getPackageArchiveInfo returns null when the archive cannot be parsed. Reading packageName
      // then throws, which the catch logs, and the method returns false.
      PackageInfo info = packageManager.getPackageArchiveInfo(apkPath, 0);
      if (context.getPackageName() == null) {
        return false;
      }
      return context.getPackageName().equals(info.packageName);
    } catch (Exception e) {
      DebugConfig.logError("ExtendUtil", "parse package name error: " + e.getMessage());
    }

    return false;
  }

  /**
   * 检测外部存储下载目录是否可写
   * @return boolean
   */
  public static boolean checkTarget29Storage() {
    try {
      // Only success is cached. A failed probe leaves the flag false, so every later call probes
      // again.
      if (target29StorageOk) {
        return true;
      }

      // Below Android 10 no probe is made and the storage is taken as writable.
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
        target29StorageOk = true;
        return true;
      }

      String basePath = Environment.getExternalStorageDirectory() + "/Download/upgrade/";
      File file = new File(basePath);
      // The folder is created on demand, and if mkdirs fails the probe ends with false.
      if (!file.exists()) {
        boolean result = file.mkdirs();
        DebugConfig.log("ExtendUtil", "mkdir :", basePath, "  result :", result);
        if (!result) {
          target29StorageOk = false;
          return false;
        }
      }

      // Writability is proven by actually creating a package-specific test file. Any leftover file
      // is removed first so createNewFile does not return false just because the file exists, and
      // the test file is deleted after success.
      File testfile = new File(basePath,
          ClientHolder.getInstance().getContext().getPackageName() + "_test_storage.txt");
      if (testfile.exists()) {
        testfile.delete();
      }
      if (testfile.createNewFile()) {
        target29StorageOk = true;
        testfile.delete();
        return true;
      }
    } catch (Exception e) {
      DebugConfig.log("isTarget29ExternalStorageOk ", e.getMessage());
    }

    // Reached when createNewFile returns false or when any exception, such as a SecurityException,
    // was thrown.
    target29StorageOk = false;
    return false;
  }

}
