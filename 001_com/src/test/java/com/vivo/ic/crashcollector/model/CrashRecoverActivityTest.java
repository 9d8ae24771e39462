/*
 * Tests CrashRecoverActivity through the rows of the dialog it shows: update, clear data,
 * reinstall and exit. Each test builds and resumes the activity with Robolectric and finds rows on
 * the latest dialog. The update test points SdkConfig.sServerUrl at an UpgradeServer. stop() shuts
 * that server down and clears the processes recorded as killed, so one test's kill does not leak
 * into the next. Clear data and exit are reached by their index among the rows' common parent.
 */
package com.vivo.ic.crashcollector.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Process;
import android.view.View;

import com.example.stubs.UpgradeServer;
import com.vivo.ic.crashsdk.R;
import com.vivo.upgrade.library.common.SdkConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CrashRecoverActivityTest {

    private UpgradeServer server;

    @After
    public void stop() {
        if (server != null) server.stop();
        ShadowProcess.clearKilledProcesses();
    }

    private CrashRecoverActivity open() {
        return Robolectric.buildActivity(CrashRecoverActivity.class).setup().get();
    }

    /**
     * Searches the most recently shown dialog, where the rows live.
     */
    private static View row(CrashRecoverActivity activity, int id) {
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    private static void settle(CrashRecoverActivity activity) throws InterruptedException {
        // Runs until the activity finishes or about ten seconds pass; it does not fail on timeout,
        // so callers assert afterwards.
        for (int i = 0; i < 1000 && !activity.isFinishing(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    @Test
    public void theRowsFollowWhatTheAppCanDo() {
        CrashRecoverActivity activity = open();
        // By default the update row shows and reinstall is hidden; the reinstall test shows it by
        // flagging the app as an updated system app.
        assertEquals(View.VISIBLE, row(activity, R.id.updateLayout).getVisibility());
        assertEquals(View.GONE, row(activity, R.id.reInstallLayout).getVisibility());
    }

    @Test
    public void updateInstallsANewerVersion() throws Exception {
        server = new UpgradeServer(RuntimeEnvironment.getApplication().getPackageName(), 2, "1.1", 1);
        SdkConfig.sServerUrl = server.url();
        CrashRecoverActivity activity = open();
        row(activity, R.id.updateLayout).performClick();
        settle(activity);
        assertTrue(activity.isFinishing());
        Intent installer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The apk mime type shows the downloaded package was handed to the system installer before
        // the activity finished.
        assertEquals("application/vnd.android.package-archive", installer.getType());
    }

    @Test
    public void clearDataAsksThenClears() {
        CrashRecoverActivity activity = open();
        // Child 2 of the rows' parent is the clear data row; child 4 is exit.
        View clear = ((android.view.ViewGroup) row(activity, R.id.updateLayout).getParent()).getChildAt(2);
        clear.performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.vivo_crash_risk_warning), shadowOf(confirm).getMessage().toString());
        // Cancelling the warning must leave the activity open; confirming below must clear user
        // data and finish it.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(activity.isFinishing());

        clear.performClick();
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        ActivityManager manager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        assertTrue(shadowOf(manager).isApplicationUserDataCleared());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void reinstallHandsTheAppToTheInstaller() {
        ApplicationInfo info = RuntimeEnvironment.getApplication().getApplicationInfo();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(info.packageName).applicationInfo.flags |= ApplicationInfo.FLAG_UPDATED_SYSTEM_APP;
        CrashRecoverActivity activity = open();
        row(activity, R.id.reInstallLayout).performClick();
        Intent installer = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void exitRestartsTheApp() {
        CrashRecoverActivity activity = open();
        View exit = ((android.view.ViewGroup) row(activity, R.id.updateLayout).getParent()).getChildAt(4);
        exit.performClick();
        assertTrue(activity.isFinishing());
        // 600 ms of main-looper time must be enough for the delayed process kill that follows
        // finishing.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
