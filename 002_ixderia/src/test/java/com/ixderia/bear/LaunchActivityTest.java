/*
 * Starts LaunchActivity fresh before each test and checks what it reports to Unity: the visitor
 * login at startup, one message per real connectivity change, and surviving rotation. broadcast
 * fakes the network state in the ConnectivityManager shadow and sends the system connectivity
 * intent.
 */
package com.ixderia.bear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.channellibs.VisitorLoginHelper;
import com.ixderia.constant.SGConstants;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

    /**
     * Kept so rotatingKeepsTheGameRunning can push a configuration change to this same activity.
     */
    private ActivityController<LaunchActivity> controller;
    private LaunchActivity activity;

    @Before
    public void start() {
        UnityPlayer.clearSentMessages();
        // The filter is static, so it is reset before the activity starts; otherwise a network
        // type left by an earlier test could hide the first change.
        SGConstants.NETWORK_TYPE_CURRENT_FILTER = SGConstants.NETWORK_TYPE_DEFAULT;
        controller = Robolectric.buildActivity(LaunchActivity.class).setup();
        activity = controller.get();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Picks the messages sent to one Unity method as "object:argument", in send order; other test
     * classes reuse it.
     */
    static List<String> sent(String method) {
        List<String> messages = new ArrayList<>();
        for (String[] message : UnityPlayer.getSentMessages()) {
            if (message[1].equals(method)) messages.add(message[0] + ":" + message[2]);
        }
        return messages;
    }

    @Test
    public void startLogsInWithTheVisitorId() {
        // The login callback carries the visitor id that the helper returns.
        String mid = VisitorLoginHelper.getInstance().getMid(activity);
        assertEquals(List.of("SDKHandler:" + mid), sent("LoginSucCallBack"));
    }

    @Test
    public void eachConnectivityChangeReachesUnityOnce() {
        // The second wifi-up repeats the first and sends nothing, so four broadcasts give three
        // messages: wifi, none, mobile.
        broadcast(ConnectivityManager.TYPE_WIFI, true);
        broadcast(ConnectivityManager.TYPE_WIFI, true);
        broadcast(ConnectivityManager.TYPE_WIFI, false);
        broadcast(ConnectivityManager.TYPE_MOBILE, true);
        assertEquals(List.of("SDKHandler:wifi", "SDKHandler:none", "SDKHandler:mobile"), sent("NetWorkChangeCallBack"));
    }

    @Test
    public void rotatingKeepsTheGameRunning() {
        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(landscape);
        // The same, undestroyed instance shows the change was handled in place rather than by
        // recreating the activity.
        assertSame(activity, controller.get());
        assertFalse(activity.isDestroyed());
    }

    private void broadcast(int type, boolean connected) {
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo.DetailedState state = connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED;
        // For wifi the other type is mobile; for any other type it is wifi.
        int other = type == ConnectivityManager.TYPE_WIFI ? ConnectivityManager.TYPE_MOBILE : ConnectivityManager.TYPE_WIFI;
        shadowOf(manager).setNetworkInfo(type, ShadowNetworkInfo.newInstance(state, type, 0, true, connected));
        // The other type is always marked disconnected, so only the requested type can look
        // connected.
        shadowOf(manager).setNetworkInfo(other, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, other, 0, true, false));
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Idling lets the broadcast be delivered before the next call.
        ShadowLooper.idleMainLooper();
    }
}
