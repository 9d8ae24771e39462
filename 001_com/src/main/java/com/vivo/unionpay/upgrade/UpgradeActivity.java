/*
 * Upgrade screen built on BaseFake that takes the user through install, update, ignore and
 * download-retry choices. onCreate loads UpgradeInfo, stored as a string under the
 * "AppUpgradeInfo" preference, and picks a layout: install-ready when its code is 7, the
 * strong-update layout when its level is 3, otherwise the find-new-version layout. Outside the
 * install-ready case it also registers a DownloadCallback with UpgradeManager, which moves the
 * views between progress, error and install. Clicks start or cancel downloads through
 * UpgradeManager and VivoUpgradeClient, write the next check time under "CheckUpgradeStatustime",
 * report statistics, and end through exitUpgrade or finishFake.
 */
package com.vivo.unionpay.upgrade;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.vivo.unionpay.core.customview.RobotoMediumButton;
import com.vivo.unionpay.core.model.BaseFake;
import com.vivo.unionpay.core.StatisticsReporter;
import com.vivo.unionpay.helper.DeviceUtil;
import com.vivo.unionpay.helper.Logger;
import com.vivo.unionpay.helper.NetworkUtil;
import com.vivo.unionpay.helper.SharedPrefs;
import com.vivo.upgrade.library.VivoUpgradeClient;

import java.util.Map;

/**
 * Implements View.OnClickListener so every button wired in initViews shares the one onClick
 * dispatcher keyed by view id.
 */
public class UpgradeActivity extends BaseFake implements View.OnClickListener {

    private TextView titleText;
    private LinearLayout newFindLayout;//找到新版本界面
    private LinearLayout newInstallLayout;//下载完成待安装界面
    private RobotoMediumButton strongeSignOutButton;//强制更新时退出
    private RobotoMediumButton strongeUpdateButton;//强制更新时更新
    private LinearLayout strongeLayout;//强制更新界面
    private LinearLayout findCheckLayout;
    private TextView strongeVersionNameText;//强制更新时版本名
    private TextView strongeVersionContentText;//强制更新时版本内容
    private RobotoMediumButton downloadCancelButton;//下载过程中取消下载
    private LinearLayout findNewButtonErrorLayout;//下载失败时显示的按钮层
    private RobotoMediumButton downloadErrorRedownloadButton;//下载失败重新下载
    private RobotoMediumButton downloadErrorCancelButton;//下载失败时取消
    private RobotoMediumButton findIgnoreButton;//忽略更新
    private RobotoMediumButton findUpdateButton;//立即更新
    private LinearLayout findNewButtonLayout;//找到更新后的按钮，升级和忽略显示
    private TextView newFindVersionContentText;//新更新的版本内容
    private TextView versionNameText;//版本名显示
    private LinearLayout contentFindAndDownLayout;//更新界面内容层
    private ProgressBar downloadProgressBar;//下载进度
    private LinearLayout downloadProgressLayout;//下载界面进度类
    private TextView downloadNumberText;//下载进度数字
    private LinearLayout contentDownErrorLayout;//下载失败界面内容层
    private TextView downloadErrorText;//下载失败原因
    private CheckBox checkBox;
    private TextView installDescText;//待安装界面更新信息
    private TextView installTipsText;//待安装界面更新提示
    private RobotoMediumButton installNextTimeButton;//待安装界面稍后安装
    private RobotoMediumButton installSureButton;//待安装界面立即安装
    /**
     * Set once in onCreate from preferences. Every click branch and the download callback read it,
     * so they rely on onCreate having passed the empty-preference check.
     */
    private UpgradeInfo upgradeInfo;

    /**
     * Percentage text shown when a download starts; later values are written directly by
     * onProgress.
     */
    private String progressText = "0%";//下载显示的进度


    public UpgradeActivity(Activity activity, Map<String, String> extra) {
        super(activity, extra);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Wall-clock time stamped in startDownload. The success, error and cancel paths each report
     * the milliseconds elapsed since it.
     */
    private long downloadStartTime = 0L;

    @Override
    public void onCreate() {
        super.onCreate();
        initViews();
        // With no stored info the screen closes and returns at once, so upgradeInfo stays null and
        // no callback is registered.
        String infoString = SharedPrefs.getInstance(context).getString("AppUpgradeInfo", null);
        if (TextUtils.isEmpty(infoString)) {
            Logger.debug("UpgradeActivity","onCreate UpgradeInfo = null");
            finishFake();
            return;
        }
        // DeviceUtil.stringToObject turns the stored string back into an object, and the cast
        // assumes an UpgradeInfo was written.
        upgradeInfo = (UpgradeInfo) DeviceUtil.stringToObject(infoString);
        // Code 7 goes straight to the install-ready layout, and no download callback is registered
        // on that path.
        if (upgradeInfo.getCode() == 7) {
            showInstallReady();
        } else {
            if (upgradeInfo.getLevel() == 3) {
                //强制更新
                strongeLayout.setVisibility(View.VISIBLE);
                findCheckLayout.setVisibility(View.VISIBLE);
                strongeVersionNameText.setText(getResources().getString(R.string.vivo_upgrade_find_new_version_name, upgradeInfo.getNewVerName()));
                strongeVersionContentText.setText(upgradeInfo.getUpdateContent());
                StatisticsReporter.reportPageEvent(context, upgradeInfo.getNewVerName(), source, "010|009|02|036");
            } else {
                showFindNewVersion();
            }
            // The callback is kept in a field so the redownload branch can register the same
            // instance again.
            upgradeCallback = new UpgradeManager.DownloadCallback() {
                @Override
                public void onDownloaded(int result, String path) {
                    // This path reports result "1", onError reports "2" and the cancel button
                    // reports "3"; each sends the time elapsed since downloadStartTime.
                    String costTime = String.valueOf(System.currentTimeMillis() - downloadStartTime);
                    StatisticsReporter.reportDownloadResult(context, upgradeInfo.getNewVerName(), "1", costTime, source);
                    // Closes the screen first, then asks UpgradeManager to install.
                    finishFake();
                    UpgradeManager.getInstance().installApk();
                }

                @Override
                public void onError(String msg) {
                    // Switches to the error state: error content and the retry and cancel buttons
                    // show, while progress content, find buttons, the cancel-download button and
                    // the check layout are hidden.
                    contentDownErrorLayout.setVisibility(View.VISIBLE);
                    findNewButtonErrorLayout.setVisibility(View.VISIBLE);
                    contentFindAndDownLayout.setVisibility(View.GONE);
                    findNewButtonLayout.setVisibility(View.GONE);
                    downloadCancelButton.setVisibility(View.GONE);
                    findCheckLayout.setVisibility(View.GONE);
                    // The generic download-error string is shown as is; any other message is
                    // passed as the argument of the error-reason format string.
                    if (msg.equals(context.getString(R.string.vivo_upgrade_download_error))) {
                        downloadErrorText.setText(msg);
                    } else {
                        downloadErrorText.setText(getResources().getString(R.string.vivo_upgrade_error_reason, msg));
                    }
                    //下载失败，重新显示文案
                    versionNameText.setText(getResources().getString(R.string.vivo_upgrade_find_new_version_name, upgradeInfo.getNewVerName()));
                    String costTime = String.valueOf(System.currentTimeMillis() - downloadStartTime);
                    StatisticsReporter.reportDownloadResult(context, upgradeInfo.getNewVerName(), "2", costTime, source);

                    StatisticsReporter.reportPageEvent(context, upgradeInfo.getNewVerName(), source, "010|007|02|036");
                }

                @Override
                public void onProgress(float progress) {
                    // progress is treated as a 0 to 1 fraction and rounded to a whole percent:
                    // 0.456 sets the bar, whose max is 100, to 46 and the text to "46%".
                    downloadProgressBar.setProgress(Math.round(progress *100));
                    downloadNumberText.setText(Math.round(progress*100)+"%");
                }

                @Override
                public void onInstalled() {
                    // An install reported while this screen is open ends it through exitUpgrade,
                    // which also dispatches the upgrade callback.
                    exitUpgrade();
                }
            };
            UpgradeManager.getInstance().addDownloadCallback(upgradeCallback);
        }
    }

    private UpgradeManager.DownloadCallback upgradeCallback;

    private void initViews() {
        // The content layout is set first so the lookups below search the upgrade layout.
        setContentLayout(R.layout.vivo_up_grade_layout);
        titleText = (TextView) findViewById(R.id.vivo_upgrade_title);
        newFindLayout = (LinearLayout) findViewById(R.id.vivo_upgrade_new_find_layout);
        newInstallLayout = (LinearLayout) findViewById(R.id.vivo_upgrade_new_install_layout);
        strongeLayout = (LinearLayout) findViewById(R.id.vivo_upgrade_stronge_layout);
        strongeSignOutButton = (RobotoMediumButton) findViewById(R.id.vivo_upgrade_stronge_sign_out);
        strongeUpdateButton = (RobotoMediumButton) findViewById(R.id.vivo_upgrade_stronge_update);
        strongeVersionNameText = (TextView) findViewById(R.id.vivo_upgrade_stronge_version_name);
        strongeVersionContentText = (TextView) findViewById(R.id.vivo_upgrade_stronge_version_content);
        downloadCancelButton = (RobotoMediumButton) findViewById(R.id.vivo_upgrade_download_cancle_btn);
        findNewButtonErrorLayout = (LinearLayout) findViewById(R.id.vivo_upgrade_find_new_button_error);
        findNewButtonLayout = (LinearLayout) findViewById(R.id.vivo_upgrade_find_new_button);
        findCheckLayout = (LinearLayout) findViewById(R.id.vivo_upgrade_find_check);
        checkBox = (CheckBox) findViewById(R.id.vivo_upgrade_check_box);
        downloadErrorRedownloadButton = (RobotoMediumButton) findViewById(R.id.vivo_upgrade_download_error_redownload);
        downloadErrorCancelButton = (RobotoMediumButton) findViewById(R.id.vivo_upgrade_download_error_cancle);
        findIgnoreButton = (RobotoMediumButton) findViewById(R.id.vivo_upgrade_find_lgnore);
        findUpdateButton = (RobotoMediumButton) findViewById(R.id.vivo_upgrade_find_update);
        versionNameText = (TextView) findViewById(R.id.vivo_upgrade_version_name);
        downloadErrorText = (TextView) findViewById(R.id.vivo_upgrade_download_error_reasion);
        newFindVersionContentText = (TextView) findViewById(R.id.vivo_upgrade_new_find_version_content);
        downloadNumberText = (TextView) findViewById(R.id.vivo_upgrade_download_number);
        downloadProgressBar = (ProgressBar) findViewById(R.id.vivo_upgrade_dowanload_progress_bar);
        contentDownErrorLayout = (LinearLayout) findViewById(R.id.vivo_upgrade_content_down_error);
        contentFindAndDownLayout = (LinearLayout) findViewById(R.id.vivo_upgrade_content_find_and_down);
        downloadProgressLayout = (LinearLayout) findViewById(R.id.vivo_upgrade_download_progress);
        installDescText = (TextView) findViewById(R.id.vivo_upgrade_install_desc);
        installTipsText = (TextView) findViewById(R.id.vivo_upgrade_install_tips);
        installNextTimeButton = (RobotoMediumButton) findViewById(R.id.vivo_upgrade_install_next_time);
        installSureButton = (RobotoMediumButton) findViewById(R.id.vivo_upgrade_install_sure);

        // Only the buttons get click listeners; the checkbox is read directly in the ignore
        // branch.
        strongeSignOutButton.setOnClickListener(this);
        strongeUpdateButton.setOnClickListener(this);
        downloadCancelButton.setOnClickListener(this);
        downloadErrorCancelButton.setOnClickListener(this);
        downloadErrorRedownloadButton.setOnClickListener(this);
        findIgnoreButton.setOnClickListener(this);
        findUpdateButton.setOnClickListener(this);
        installSureButton.setOnClickListener(this);
        installNextTimeButton.setOnClickListener(this);
    }

    /**
     * 找到新的版本，可升级（强制更新除外）
     */
    private void showFindNewVersion() {
        // Puts every section into the find-new-version state: progress, error content and the
        // cancel button are hidden, and the find buttons and check layout are shown.
        strongeLayout.setVisibility(View.GONE);
        newInstallLayout.setVisibility(View.GONE);
        newFindLayout.setVisibility(View.VISIBLE);
        //下载失败内容层不可见
        contentDownErrorLayout.setVisibility(View.GONE);
        contentDownErrorLayout.setVisibility(View.GONE);
        contentFindAndDownLayout.setVisibility(View.VISIBLE);
        //界面复位
        findCheckLayout.setVisibility(View.VISIBLE);
        downloadProgressLayout.setVisibility(View.GONE);
        findNewButtonLayout.setVisibility(View.VISIBLE);
        findNewButtonErrorLayout.setVisibility(View.GONE);
        downloadCancelButton.setVisibility(View.GONE);
        //UI内容更新
        titleText.setText(R.string.vivo_upgrade_find_new_version_normal_title);
        versionNameText.setText(getResources().getString(R.string.vivo_upgrade_find_new_version_name, upgradeInfo.getNewVerName()));
        newFindVersionContentText.setText(upgradeInfo.getUpdateContent());
        StatisticsReporter.reportPageEvent(context, upgradeInfo.getNewVerName(), source, "010|003|02|036");
    }

    /**
     * 更新包下载完成准备安装
     */
    private void showInstallReady() {
        newFindLayout.setVisibility(View.GONE);
        strongeLayout.setVisibility(View.GONE);
        newInstallLayout.setVisibility(View.VISIBLE);
        titleText.setText(R.string.vivo_upgrade_find_new_version_install_title);
        // Re-reads and deserializes the stored info for the description rather than using
        // upgradeInfo. A null result leaves the description text untouched, while the statistics
        // call below still reads upgradeInfo.
        UpgradeInfo info = (UpgradeInfo) DeviceUtil.stringToObject(SharedPrefs.getInstance(context).getString("AppUpgradeInfo", null));
        if (info != null) {
            installDescText.setText(info.getUpdateContent());
        }
        StatisticsReporter.reportPageEvent(context, upgradeInfo.getNewVerName(), source, "010|011|02|036");
    }

    @Override
    public void onClick(View view) {
        // Each branch reports a click event with the new version name and source before it acts.
        if (view.getId() == R.id.vivo_upgrade_stronge_sign_out) {
            StatisticsReporter.reportClickEvent(context, upgradeInfo.getNewVerName(), false,
                    source, "010|010|01|036");
            exitUpgrade();
        } else if (view.getId() == R.id.vivo_upgrade_stronge_update) {
            StatisticsReporter.reportClickEvent(context, upgradeInfo.getNewVerName(), true,
                    source, "010|010|01|036");
            // The storage permission is checked at runtime only from API 23 (M); older versions
            // start the download directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                checkStoragePermissionAndDownload();
            } else {
                startDownload();
            }
        } else if (view.getId() == R.id.vivo_upgrade_download_cancle_btn) {
            // Cancelling at level 3 leaves the next check time unchanged. Other levels set it to
            // getTodayStartMillis() plus 86,400,000 ms, one day.
            if (upgradeInfo.getLevel() != 3) {
                //非强制更新时一天后再检查
                SharedPrefs.getInstance(context).saveAsync("CheckUpgradeStatustime",
                        SharedPrefs.getTodayStartMillis() + 86400000L);
            }
            StatisticsReporter.reportClickEvent(context, upgradeInfo.getNewVerName(), true,
                    source, "010|006|01|036");
            String costTime = String.valueOf(System.currentTimeMillis() - downloadStartTime);
            StatisticsReporter.reportDownloadResult(context, upgradeInfo.getNewVerName(), "3", costTime, source);
            // Only the library download is cancelled here; this branch changes no views and does
            // not close the screen.
            VivoUpgradeClient.cancelDownload();
        } else if (view.getId() == R.id.vivo_upgrade_download_error_cancle) {
            StatisticsReporter.reportClickEvent(context, upgradeInfo.getNewVerName(), false,
                    source, "010|008|01|036");
            exitUpgrade();
        } else if (view.getId() == R.id.vivo_upgrade_download_error_redownload) {
            StatisticsReporter.reportClickEvent(context, upgradeInfo.getNewVerName(), true,
                    source, "010|008|01|036");
            // The stored callback is registered again before the retry starts.
            UpgradeManager.getInstance().addDownloadCallback(upgradeCallback);
            startDownload();
        } else if (view.getId() == R.id.vivo_upgrade_find_lgnore) {
            // One week is 7 × 86,400,000 = 604,800,000 ms and three days is 259,200,000 ms, both
            // counted from getTodayStartMillis().
            if (checkBox.isChecked()) {
                //一周内不提示
                SharedPrefs.getInstance(context).saveAsync("CheckUpgradeStatustime",
                        SharedPrefs.getTodayStartMillis() + 604800000L);
            } else {
                //稍后更新，3天后提示
                SharedPrefs.getInstance(context).saveAsync("CheckUpgradeStatustime",
                        SharedPrefs.getTodayStartMillis() + 259200000L);
            }
            StatisticsReporter.reportClickEvent(context, upgradeInfo.getNewVerName(), false,
                    source, "010|004|01|036");
            //开启wifi静默下载
            if (isWifiConnected()) {
                UpgradeManager.getInstance().downloadApkSilently();
            }
            exitUpgrade();
        } else if (view.getId() == R.id.vivo_upgrade_find_update) {
            StatisticsReporter.reportClickEvent(context, upgradeInfo.getNewVerName(), true,
                    source, "010|004|01|036");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                checkStoragePermissionAndDownload();
            } else {
                startDownload();
            }
        } else if (view.getId() == R.id.vivo_upgrade_install_next_time) {
            StatisticsReporter.reportClickEvent(context, upgradeInfo.getNewVerName(), false,
                    source, "010|012|01|036");
            // The same three-day postpone as the unchecked ignore branch: getTodayStartMillis()
            // plus 259,200,000 ms.
            SharedPrefs.getInstance(context).saveAsync("CheckUpgradeStatustime",
                    SharedPrefs.getTodayStartMillis() + 259200000L);
            exitUpgrade();
        } else if (view.getId() == R.id.vivo_upgrade_install_sure) {
            StatisticsReporter.reportClickEvent(context, upgradeInfo.getNewVerName(), true,
                    source, "010|012|01|036");
            // Same order as onDownloaded: close this screen, then ask UpgradeManager to install.
            finishFake();
            UpgradeManager.getInstance().installApk();
        }
    }

    /**
     * Passes UpgradeManager the installed version code and whether the level is 3, then closes the
     * screen. Sign-out, error cancel, ignore, install-later and onInstalled all end here.
     */
    private void exitUpgrade() {
        UpgradeManager.getInstance().dispatchUpgradeCallback(DeviceUtil.getAppVersionCode(context, context.getPackageName()),
                upgradeInfo.getLevel() == 3);
        finishFake();
    }

    /**
     * 开始下载
     */
    private void startDownload() {
        //更新UI信息
        strongeLayout.setVisibility(View.GONE);
        // Shows the download state inside the find-new-version layout: progress and the cancel
        // button become visible, while the find buttons, check layout and error sections are
        // hidden.
        newInstallLayout.setVisibility(View.GONE);
        newFindLayout.setVisibility(View.VISIBLE);
        downloadProgressLayout.setVisibility(View.VISIBLE);
        contentFindAndDownLayout.setVisibility(View.VISIBLE);
        downloadCancelButton.setVisibility(View.VISIBLE);
        findNewButtonLayout.setVisibility(View.GONE);
        findCheckLayout.setVisibility(View.GONE);
        contentDownErrorLayout.setVisibility(View.GONE);
        findNewButtonErrorLayout.setVisibility(View.GONE);
        // The bar is reset to 0 with max 100, matching the whole percentages that onProgress sets.
        downloadProgressBar.setProgress(0);
        downloadProgressBar.setMax(100);
        versionNameText.setText(getResources().getString(R.string.vivo_upgrade_find_new_version_name, upgradeInfo.getNewVerName()));
        newFindVersionContentText.setText(upgradeInfo.getUpdateContent());
        downloadNumberText.setText(progressText);
        StatisticsReporter.reportPageEvent(context, upgradeInfo.getNewVerName(), source, "010|005|02|036");
        // Stamped just before the request, so the reported cost times run from this call to
        // downloadApk.
        downloadStartTime = System.currentTimeMillis();
        UpgradeManager.getInstance().downloadApk();
    }

    private void checkStoragePermissionAndDownload() {
        // If the permission is granted, the download starts at once. If a rationale is due, a
        // dialog offers the settings page. Otherwise the permission is requested with REQUEST_PERMISSION,
        // and this method does not start the download afterwards.
        int result = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (result != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(
                    context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                new AlertDialog.Builder(context, android.R.style.Theme_DeviceDefault_Light_Dialog).
                        setTitle(R.string.vivo_permission_deny_title).
                        setMessage(getResources().getString(com.vivo.unionpay.core.R.string.vivo_permission_deny_content,
                                getResources().getString(com.vivo.unionpay.core.R.string.vivo_permission_write_external_storage))).
                        setPositiveButton(R.string.vivo_permission_deny_ok,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                        // A new task flag is set on the settings intent. The
                                        // result comes back under REQUEST_PERMISSION, the same code
                                        // used for the permission request.
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
                                        context.startActivityForResult(intent, REQUEST_PERMISSION);
                                    }
                                }).
                        setNegativeButton(R.string.vivo_permission_deny_cancel,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        //若用户权限拒绝，直接回调
                                        if (upgradeInfo.getLevel() == 3) {
                                            // Declining only dispatches the callback, with true
                                            // for level 3 and false otherwise. The screen stays
                                            // open and no download starts.
                                            UpgradeManager.getInstance().dispatchUpgradeCallback(DeviceUtil.getAppVersionCode(context, context.getPackageName()), true);
                                        } else {
                                            UpgradeManager.getInstance().dispatchUpgradeCallback(DeviceUtil.getAppVersionCode(context, context.getPackageName()), false);
                                        }
                                    }
                                }).
                        create().show();
            } else {
                ActivityCompat.requestPermissions(context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        REQUEST_PERMISSION);
            }
        } else {
            startDownload();
        }
    }

    /**
     * @return WIFI网络返回true
     */
    public boolean isWifiConnected() {
        // Only NetworkUtil's Wi-Fi type counts. Any other value, including null, returns false.
        String network = NetworkUtil.getNetworkType(context);
        return NetworkUtil.NETWORK_WIFI.equals(network);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only logs the codes. Returning from the settings page under REQUEST_PERMISSION does not
        // restart the download from here.
        Logger.error("UpgradeActivity", "onActivityResult requestCode=" + requestCode + "" +
                " resultCode=" + resultCode + " data=" + data);
    }

    @Override
    public void onDestroy() {
        Logger.error("UpgradeActivity", "onDestroy");
        super.onDestroy();
    }

    @Override
    public boolean allowBackPress() {
        return true;
    }

    @Override
    public int getUpgradeType() {
        return 2;
    }
}
