/*
 * Main Unity activity. On creation it starts crash reporting, initializes SoulSdk and registers a
 * NetworkChangeReceiver for connectivity broadcasts. Each lifecycle callback shown forwards to the
 * matching SoulSdk method before calling super. onDestroy also unregisters the receiver and then
 * ends the process.
 */
package com.ixderia.bear;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;

import com.ixderia.SoulSdk;
import com.ixderia.connectivity.NetworkChangeReceiver;
import com.tencent.bugly.crashreport.CrashReport;

public class LaunchActivity extends UnityPlayerActivity {

    public static final String TAG = LaunchActivity.class.getName();

    /**
     * A single receiver instance is created per activity, so the object registered in onCreate is
     * the same one unregistered in onDestroy. Unregistering a receiver that was never registered
     * throws IllegalArgumentException.
     */
    private final NetworkChangeReceiver networkChangeReceiver = new NetworkChangeReceiver();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // SDK初始化时请使用getApplicationContext()
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        SoulSdk.init(this, false);
        // This registration is paired with unregisterReceiver in onDestroy.
        registerReceiver(networkChangeReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        SoulSdk.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onRestart() {
        SoulSdk.onRestart();
        super.onRestart();
    }

    @Override
    protected void onStart() {
        SoulSdk.onStart();
        super.onStart();
    }

    @Override
    public void onResume() {
        SoulSdk.onResume();
        super.onResume();
    }

    @Override
    public void onPause() {

        SoulSdk.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        SoulSdk.onStop();
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        Log.d(TAG, "onBackPressed");
        SoulSdk.onBackPressed();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        Log.w(TAG, "onDestroy");

        SoulSdk.onDestroy();
        unregisterReceiver(networkChangeReceiver);
        super.onDestroy();

        // Ends the whole process after teardown, so static state such as
        // SGConstants.NETWORK_TYPE_CURRENT_FILTER starts again from its initial value on the next
        // launch.
        System.exit(0);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        SoulSdk.onNewIntent(intent);
        super.onNewIntent(intent);
    }
}
