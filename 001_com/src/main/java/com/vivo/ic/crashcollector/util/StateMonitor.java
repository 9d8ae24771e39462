/*
 * Registers one broadcast receiver for ACTION_CLOSE_SYSTEM_DIALOGS and ACTION_SCREEN_OFF, and fans
 * out each broadcast of either action to every listener as onLeave. Calls to start and stop should
 * come in pairs: start registers at most once, and stop only unregisters what was registered.
 */
package com.vivo.ic.crashcollector.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.ArrayList;
import java.util.List;

/** Tells its listeners when the user leaves the screen: the home key or the screen turned off. */
public class StateMonitor {

    public interface StateListener {
        void onLeave();
    }

    private final Context context;
    private final List<StateListener> listeners = new ArrayList<>();
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Iterates over a copy, so a listener may add or remove listeners inside onLeave
            // without a ConcurrentModificationException.
            for (StateListener listener : new ArrayList<>(listeners)) {
                listener.onLeave();
            }
        }
    };
    /**
     * Guards against registering twice and against unregistering a receiver that is not
     * registered, which throws an IllegalArgumentException.
     */
    private boolean started;

    public StateMonitor(Context context) {
        this.context = context;
    }

    public void addStateListener(StateListener listener) {
        listeners.add(listener);
    }

    public void removeStateListener(StateListener listener) {
        listeners.remove(listener);
    }

    public void start() {
        if (!started) {
            IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            context.registerReceiver(receiver, filter);
            started = true;
        }
    }

    public void stop() {
        if (started) {
            context.unregisterReceiver(receiver);
            started = false;
        }
    }
}
