/*
 * Hosts a handler object chosen from the launch intent and forwards its lifecycle, activity
 * result, back and permission callbacks to it. onCreate parses a FakeInfo from the intent, gets a
 * BaseFake from FakeFactory, initialises it and registers this activity under the handler's key in
 * UnionActivityManager, and onDestroy undoes that. The activity is attached to ActivityTracker,
 * whose finishAll is called when the intent cannot be handled.
 */
package com.vivo.unionpay.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.vivo.unionpay.UnionActivityManager;
import com.vivo.unionpay.core.ActivityTracker;
import com.vivo.unionpay.core.model.BaseFake;
import com.vivo.unionpay.core.model.FakeInfo;
import com.vivo.unionpay.helper.Logger;

public class UnionActivity extends Activity {

    private static final String TAG = "UnionActivity";

    private BaseFake jumpHandler;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A restored instance finishes before attaching to the tracker or creating a handler.
        if (savedInstanceState != null) {
            Logger.warn(TAG, "UnionActivity want to restore, and stop it!");
            finish();
            return ;
        }
        ActivityTracker.attach(this);
        final FakeInfo jumpItem = FakeInfo.parse(getIntent());
        if (jumpItem == null) {
            Logger.error(TAG, "UnionActivity finish for null jump item!");
            ActivityTracker.finishAll();
            return ;
        }

        jumpHandler = FakeFactory.createFake(this, jumpItem);
        if (jumpHandler != null) {
            jumpHandler.init();
            UnionActivityManager.getInstance().addActivity(jumpHandler.getKey(),this);
        }
        int fakeType = jumpItem.getType();

        // Types 2 and 3 may have no handler, and the activity then stays open with nothing
        // delegated; any other type without a handler finishes every tracked activity.
        if (jumpHandler == null
                && fakeType != 2
                && fakeType != 3) {
            Logger.error(TAG, "UnionActivity finish for unknown fake type! fakeType = " + fakeType);
            ActivityTracker.finishAll();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (jumpHandler != null) {
            jumpHandler.resume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityTracker.detach(this);
        if (jumpHandler != null) {
            jumpHandler.destroy();
            UnionActivityManager.getInstance().removeActivity(jumpHandler.getKey(),this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (jumpHandler != null) {
            jumpHandler.handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // The handler can consume back; otherwise the default back handling runs.
        if (jumpHandler != null && jumpHandler.handleBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (jumpHandler != null) {
            // Permission results reuse handleActivityResult with result code 0 and null data.
            jumpHandler.handleActivityResult(requestCode, 0, null);
        }
    }
}
