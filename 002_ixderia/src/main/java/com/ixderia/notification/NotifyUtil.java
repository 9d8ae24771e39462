/*
 * Both methods have empty bodies, so calls to schedule or cancel a delayed notification have no
 * effect.
 */
package com.ixderia.notification;

import com.ixderia.bear.LaunchActivity;

public class NotifyUtil {

    public static void sendDelayNotify(LaunchActivity context, String id, String channelId, String title, String content, String mipmapName, Integer day) {
    }

    public static void cancelDelayNotify(LaunchActivity context, int request_code) {
    }

}
