/*
 * Shows a recovery dialog after a crash, offering online update, clearing data, reinstalling or
 * exiting. The update row appears only when an upgrade checker exists, and the reinstall row only
 * when isDebuggable is true. Each choice reports its action code on a background task. Most paths
 * end in finishAndRestart, which dismisses the dialog, finishes the activity and posts a restart
 * 500 ms later. A StateMonitor is started in onCreate and removed and stopped in onDestroy.
 */
package com.vivo.ic.crashcollector.model;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vivo.ic.crashcollector.CrashCollector;
import com.vivo.ic.crashcollector.upgrade.UpgradeChecker;
import com.vivo.ic.crashcollector.upgrade.UpgradeUtils;
import com.vivo.ic.crashcollector.task.TaskExecutor;
import com.vivo.ic.crashcollector.util.CrashLog;
import com.vivo.ic.crashcollector.util.StateMonitor;
import com.vivo.ic.crashcollector.vivostyledialog.widget.StyledDialog;
import com.vivo.ic.crashsdk.R;

import java.io.File;

public class CrashRecoverActivity extends Activity {
    private static final String TAG = "CrashRecoverActivity";
    private StateMonitor mStateMonitor;
    StyledDialog dialog;
    private LinearLayout contentView;
    /**
     * Set just before a programmatic dismiss of the main dialog, so code reading it can tell that
     * dismissal apart.
     */
    boolean dismissingDialog = false;
    /**
     * Consumed by onResume, which resets it before restarting so the restart runs once per
     * setting.
     */
    boolean pendingExit = false;

    StateMonitor.StateListener stateListener = new CrashRecoverListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        CrashLog.info(TAG, "onCreate");

        dialog = new StyledDialog(this);
        contentView = (LinearLayout) inflateDialogView();
        dialog.setContentView(contentView);
        dialog.build();
        dialog.show();
        dialog.prepare();
        dialog.setListener(new BackKeyListener());
        dialog.setListener(new DialogCloseListener(this));

        LinearLayout updateLayout = (LinearLayout) contentView.findViewById(R.id.updateLayout);
        // The same null check on the upgrade checker is repeated in updateClick before the check
        // is run.
        boolean showOnlineUpdate = UpgradeUtils.getUpgradeChecker(this) != null;
        if (!showOnlineUpdate) {
            updateLayout.setVisibility(View.GONE);
        } else {
            updateLayout.setVisibility(View.VISIBLE);
            TextView recommendView = (TextView) contentView.findViewById(R.id.vivo_crash_update_recommend);
            recommendView.setVisibility(View.VISIBLE);
            recommendView.setText("(" + getString(R.string.vivo_crash_recommend) +")");
        }

        LinearLayout reInstallLayout = (LinearLayout) contentView.findViewById(R.id.reInstallLayout);
        if (isDebuggable()) {
            reInstallLayout.setVisibility(View.VISIBLE);
        } else {
            reInstallLayout.setVisibility(View.GONE);
        }

        mStateMonitor = new StateMonitor(this);
        mStateMonitor.addStateListener(stateListener);
        mStateMonitor.start();

        // Pending 1004 messages are removed only when the collector has a send handler; otherwise
        // nothing is cleared.
        Handler handler = CrashCollector.getInstance().getSendHandler();
        if (handler != null) {
            // CHECK_IS_SAVED message
            handler.removeMessages(1004);
            CrashLog.info(TAG, "clear CHECK_IS_SAVED");

        }
    }

    private boolean isDebuggable() {
        ApplicationInfo appInfo = null;
        try {
            appInfo = getPackageManager().getApplicationInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }

        // True only for an updated system app; a failed package lookup returns false, which keeps
        // the reinstall row hidden.
        return (appInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0;
    }

    @Override
    protected void onResume() {
        super.onResume();
        CrashLog.info(TAG, "onResume");

        if (pendingExit) {
            pendingExit = false;
            finishAndRestart();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        CrashLog.info(TAG, "onPause");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        CrashLog.info(TAG, "onDestroy");

        // mStateMonitor is assigned only in onCreate, so this relies on onCreate having run; the
        // listener is removed before the monitor stops.
        mStateMonitor.removeStateListener(stateListener);
        mStateMonitor.stop();
    }

    final void finishAndRestart() {
        if (dialog != null)
            dialog.dismiss();
        finish();
        // The restart is posted on a new main-looper handler because this activity is already
        // finishing; a RestartRunnable runs after 500 ms.
        new Handler(getMainLooper()).postDelayed(new RestartRunnable(this), 500);
    }

    private View inflateDialogView() {
        View view = null;
        try {
            // Inflated with no parent; if inflation throws, null is returned.
            view = LayoutInflater.from(this).inflate(R.layout.vivo_crash_main_dialog, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    /**
     * Reports action 3, hides the main dialog and shows a progress dialog. It then starts the
     * upgrade check with a callback that holds that dialog. If no checker is found, it returns
     * with the progress dialog left showing.
     */
    public void updateClick(View v) {
        reportAction(3);

        dismissDialogIfShowing();
        StyledDialog wrapDialog = new StyledDialog(this);
        View processView =LayoutInflater.from(this).inflate(R.layout.vivo_crash_process_dialog, null);
        wrapDialog.setContentView(processView);
        wrapDialog.build().show();
        wrapDialog.setListener(new UpdateDialogListener(this, wrapDialog));

        final UpgradeChecker upgradeUtils = UpgradeUtils.getUpgradeChecker(this);
        if (upgradeUtils == null) {
            CrashLog.info(TAG, "baseUpgradeUtils is null");
            return;
        }

        upgradeUtils.check(new UpgradeCheckCallback(this, wrapDialog,upgradeUtils));
    }

    /**
     * 上报弹框点击行为
     *
     * @param action     1:重装 2:清除数据 3:在线更新
     */
    private void reportAction(final int action) {
        // Runs on TaskExecutor so the click handler does not block on reporting.
        TaskExecutor.execute(new ReportActionTask(this, action));
    }

    /**
     * Reports action 2 and replaces the main dialog with a confirmation whose clear and cancel
     * buttons go to separate listeners.
     */
    public void clearDateClick(View v) {
        reportAction(2);

        dismissDialogIfShowing();
        StyledDialog clearDialog = new StyledDialog(this);
        clearDialog.setTitle(R.string.vivo_crash_clear_data);
        clearDialog.setMessage(getString(R.string.vivo_crash_risk_warning));
        clearDialog.setPositiveButton(R.string.vivo_crash_clear, new ClearDataClickListener(this)).setNegativeButton(
                R.string.vivo_crash_cancel, new CancelClickListener(this));
        clearDialog.build();
        clearDialog.show();
        clearDialog.setup();
    }

    private void dismissDialogIfShowing() {
        if (dialog != null && dialog.isShowing()) {
            dismissingDialog = true;
            dialog.dismiss();
        }
    }

    public void reInstallClick(View v) {
        reportAction(1);

        ApplicationInfo appInfo = null;
        try {
            appInfo = getPackageManager().getApplicationInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // If the package lookup failed there is no APK path, so the activity restarts without
        // reinstalling.
        if (appInfo == null) {
            finishAndRestart();
            return;
        }

        try {
            Class.forName("android.os.StrictMode").getMethod("disableDeathOnFileUriExposure").invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Points the installer at the app's own installed APK from sourceDir.
        Uri packageUri = Uri.fromFile(new File(appInfo.sourceDir));
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(packageUri, "application/vnd.android.package-archive");
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            CrashLog.warn(TAG, "ActivityNotFoundException");
            return;
        }

        finishAndRestart();
    }

    public void exitClick(View v) {
        finishAndRestart();
    }

    // Shows the main dialog again if it exists and is hidden.
    void showDialogIfHidden() {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Handles back only on key release with zero repeats, so a held key triggers one restart. It
     * returns true to consume the event instead of letting the dialog handle back by default.
     */
    private final class BackKeyListener implements DialogInterface.OnKeyListener {
        private BackKeyListener() {
        }

        @Override
        public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if ((keyCode == KeyEvent.KEYCODE_BACK)
                    && (event.getAction() == KeyEvent.ACTION_UP) && (event.getRepeatCount() == 0)) {
                finishAndRestart();
                return true;
            }
            return false;
        }
    }
}
