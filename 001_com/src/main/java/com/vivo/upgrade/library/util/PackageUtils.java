/*
 * Installs a downloaded apk in one of two ways, after the same checks. The file must exist, be a
 * non-empty regular file and pass ApkSafetyChecker.isSafe, and then event 116 is reported through
 * ClientHolder. installNormal opens the system installer with an ACTION_VIEW intent, using a
 * FileProvider content uri or a plain file uri. installSilent runs the install through
 * ShellCommand and maps the output text to an integer code. disableFileUriExposureCheck is needed
 * by installNormal when file uris are forced on newer releases.
 */
package com.vivo.upgrade.library.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.vivo.upgrade.library.ClientHolder;
import com.vivo.upgrade.library.common.SdkConfig;
import com.vivo.upgrade.library.common.log.DebugConfig;
import com.vivo.upgrade.library.data.UpgradeResponse;
import com.vivo.upgrade.library.provider.FileProvider;

import java.io.File;
import java.lang.reflect.Method;

/**
 * Package utilities
 */
public final class PackageUtils {

  /**
   * installNormal
   * @param context context
   * @param apkPath apkPath
   * @param upgradeResponse upgradeResponse
   * @return boolean
   */
  public static boolean installNormal(Context context, String apkPath,
                                      UpgradeResponse upgradeResponse) {
    Intent intent = new Intent(Intent.ACTION_VIEW);
    File file = new File(apkPath);
    // The checks run before reporting, so a missing, empty or unsafe file returns false without
    // sending an event.
    if (!file.exists() || !file.isFile() || file.length() <= 0) {
      return false;
    }
    if (!ApkSafetyChecker.isSafe(context, apkPath)) {
      DebugConfig.log("Upgrade.PackageUtils", "installNormal", "apk is not safe !");
      return false;
    }
    ClientHolder.getInstance();
    if (ClientHolder.getInstance().getAdapter() != null) {
      ClientHolder.getInstance();
      ClientHolder.getInstance();
    }
    // Event 116 carries the response's version and level. The last argument is 3 here and 1 in
    // installSilent, so the two install paths report differently.
    ClientHolder.reportEvent(context, context.getPackageName(), upgradeResponse.version, 116,
            upgradeResponse.level, false, 3);

    Uri uri;
    // From Android 7.0 (N) a content uri is used unless SdkConfig forces file uris. The authority
    // is the package name plus ".upgrade", and the provider must be declared with that authority.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !SdkConfig.issForceUseFileAuthority()) {
      try {
        uri = FileProvider.getUriForFile(context, context.getPackageName() +
                ".upgrade", file);
      } catch (Exception e) {
        DebugConfig.logError("Upgrade.PackageUtils",
                "FileProvider.getUriForFile error, manual construct uri");
        uri = Uri.parse("content://" + context.getPackageName() +
                ".upgrade" + apkPath);
      }
      // Lets the installer activity read the content uri it is handed.
      intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    } else {
      // On N and later a file uri in an intent makes StrictMode throw FileUriExposedException for
      // apps targeting N, so the check is switched off first.
      if (SdkConfig.issForceUseFileAuthority()) {
        disableFileUriExposureCheck();
      }
      uri = Uri.parse("file://" + apkPath);
    }

    DebugConfig.log("Upgrade.PackageUtils", "Uri: " + uri);
    intent.setDataAndType(uri, "application/vnd" + ".android.package-archive");
    // NEW_TASK is required because context may not be an Activity.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    if (!ApkPathResolver.isSupportedAppType()) {
      intent.putExtra("installDir", true);
    }
    // Returning true means only that the installer was launched, not that the install finished.
    context.startActivity(intent);
    return true;
  }

  /**
   *
   * @param context context
   * @param apkPath apkPath
   * @param upgradeResponse upgradeResponse
   * @return install result code
   */
  public static int installSilent(Context context, String apkPath,
                                  UpgradeResponse upgradeResponse) {
    // An empty path, or a file that is not a non-empty regular file, returns -3. An unsafe apk
    // returns -2. Callers see the same codes as the INSTALL_FAILED_INVALID_URI and
    // INSTALL_FAILED_INVALID_APK outputs below.
    if (apkPath == null || apkPath.length() == 0) {
      return -3;
    }
    File file = new File(apkPath);
    if (file.length() <= 0 || !file.exists() || !file.isFile()) {
      return -3;
    }
    if (!ApkSafetyChecker.isSafe(context, apkPath)) {
      DebugConfig.log("Upgrade.PackageUtils", "installSilent", "apk is not safe !");
      return -2;
    }

    ClientHolder.getInstance();
    if (ClientHolder.getInstance().getAdapter() != null) {
      ClientHolder.getInstance();
      ClientHolder.getInstance();
    }

    // A failure while reporting is only logged and does not stop the install.
    try {
      ClientHolder.reportEvent(context, context.getPackageName(), upgradeResponse.version, 116,
              upgradeResponse.level, false, 1);
    } catch (Exception e) {
      DebugConfig.log("Upgrade.PackageUtils", e.getMessage());
    }

    ShellCommand.CommandResult result = ShellCommand.execute(context, apkPath);
    // Success depends only on "Success" or "success" appearing in successMsg; errorMsg is not
    // looked at in that case.
    if (result.successMsg != null &&
            (result.successMsg.contains("Success") || result.successMsg.contains("success"))) {
      return 1;
    }

    DebugConfig.log("Upgrade.PackageUtils", "commandResult = " + result);
    StringBuilder builder = new StringBuilder(60);
    builder.append("installSilent successMsg:").append(result.successMsg);
    builder.append(", ErrorMsg:").append(result.errorMsg);
    DebugConfig.logError("Upgrade.PackageUtils", builder.toString());

    // The first matching substring wins. Install failures map to -1 through -24, parse failures to
    // -100 through -109 and an internal error to -110. A null or unrecognised errorMsg gives
    // -1000000.
    if (result.errorMsg == null) {
      return -1000000;
    } else if (result.errorMsg.contains("INSTALL_FAILED_ALREADY_EXISTS")) {
      return -1;
    } else if (result.errorMsg.contains("INSTALL_FAILED_INVALID_APK")) {
      return -2;
    } else if (result.errorMsg.contains("INSTALL_FAILED_INVALID_URI")) {
      return -3;
    } else if (result.errorMsg.contains("INSTALL_FAILED_INSUFFICIENT_STORAGE")) {
      return -4;
    } else if (result.errorMsg.contains("INSTALL_FAILED_DUPLICATE_PACKAGE")) {
      return -5;
    } else if (result.errorMsg.contains("INSTALL_FAILED_NO_SHARED_USER")) {
      return -6;
    } else if (result.errorMsg.contains("INSTALL_FAILED_UPDATE_INCOMPATIBLE")) {
      return -7;
    } else if (result.errorMsg.contains("INSTALL_FAILED_SHARED_USER_INCOMPATIBLE")) {
      return -8;
    } else if (result.errorMsg.contains("INSTALL_FAILED_MISSING_SHARED_LIBRARY")) {
      return -9;
    } else if (result.errorMsg.contains("INSTALL_FAILED_REPLACE_COULDNT_DELETE")) {
      return -10;
    } else if (result.errorMsg.contains("INSTALL_FAILED_DEXOPT")) {
      return -11;
    } else if (result.errorMsg.contains("INSTALL_FAILED_OLDER_SDK")) {
      return -12;
    } else if (result.errorMsg.contains("INSTALL_FAILED_CONFLICTING_PROVIDER")) {
      return -13;
    } else if (result.errorMsg.contains("INSTALL_FAILED_NEWER_SDK")) {
      return -14;
    } else if (result.errorMsg.contains("INSTALL_FAILED_TEST_ONLY")) {
      return -15;
    } else if (result.errorMsg.contains("INSTALL_FAILED_CPU_ABI_INCOMPATIBLE")) {
      return -16;
    } else if (result.errorMsg.contains("INSTALL_FAILED_MISSING_FEATURE")) {
      return -17;
    } else if (result.errorMsg.contains("INSTALL_FAILED_CONTAINER_ERROR")) {
      return -18;
    } else if (result.errorMsg.contains("INSTALL_FAILED_INVALID_INSTALL_LOCATION")) {
      return -19;
    } else if (result.errorMsg.contains("INSTALL_FAILED_MEDIA_UNAVAILABLE")) {
      return -20;
    } else if (result.errorMsg.contains("INSTALL_FAILED_VERIFICATION_TIMEOUT")) {
      return -21;
    } else if (result.errorMsg.contains("INSTALL_FAILED_VERIFICATION_FAILURE")) {
      return -22;
    } else if (result.errorMsg.contains("INSTALL_FAILED_PACKAGE_CHANGED")) {
      return -23;
    } else if (result.errorMsg.contains("INSTALL_FAILED_UID_CHANGED")) {
      return -24;
    } else if (result.errorMsg.contains("INSTALL_PARSE_FAILED_NOT_APK")) {
      return -100;
    } else if (result.errorMsg.contains("INSTALL_PARSE_FAILED_BAD_MANIFEST")) {
      return -101;
    } else if (result.errorMsg.contains("INSTALL_PARSE_FAILED_UNEXPECTED_EXCEPTION")) {
      return -102;
    } else if (result.errorMsg.contains("INSTALL_PARSE_FAILED_NO_CERTIFICATES")) {
      return -103;
    } else if (result.errorMsg.contains("INSTALL_PARSE_FAILED_INCONSISTENT_CERTIFICATES")) {
      return -104;
    } else if (result.errorMsg.contains("INSTALL_PARSE_FAILED_CERTIFICATE_ENCODING")) {
      return -105;
    } else if (result.errorMsg.contains("INSTALL_PARSE_FAILED_BAD_PACKAGE_NAME")) {
      return -106;
    } else if (result.errorMsg.contains("INSTALL_PARSE_FAILED_BAD_SHARED_USER_ID")) {
      return -107;
    } else if (result.errorMsg.contains("INSTALL_PARSE_FAILED_MANIFEST_MALFORMED")) {
      return -108;
    } else if (result.errorMsg.contains("INSTALL_PARSE_FAILED_MANIFEST_EMPTY")) {
      return -109;
    } else if (result.errorMsg.contains("INSTALL_FAILED_INTERNAL_ERROR")) {
      return -110;
    } else {
      return -1000000;
    }
  }

  /**
   * StrictMode.disableDeathOnFileUriExposure is reached only through reflection. If that fails the
   * error is just logged and the check stays active.
   */
  public static void disableFileUriExposureCheck() {
    try {
      Class<?> strictMode = Class.forName("android.os.StrictMode");
      Method method = strictMode.getMethod("disableDeathOnFileUriExposure");
      method.invoke(null);
    } catch (Exception e) {
      DebugConfig.logError("Upgrade.PackageUtils", Log.getStackTraceString(e));
    }
  }
}
