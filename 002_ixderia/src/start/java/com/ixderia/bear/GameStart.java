/*
 * Has no assertions: the run passes as long as startup, rendering and printing do not throw.
 * NATIVE graphics mode is what lets the window be drawn to a real image.
 */
package com.ixderia.bear;

import com.example.start.Screen;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

/**
 * Starts the game's launcher activity under Robolectric, lets the main looper run, prints what the
 * window shows and the messages sent to Unity, and writes target/game-start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameStart {

    @Test
    public void start() throws Exception {
        // setup runs create, start and resume; idling then runs whatever the activity posted to
        // the main looper.
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        Screen.show(activity, new File("target/game-start.png"));
        System.out.println("== messages sent to Unity:");
        // Each message is printed as object.method(argument).
        for (String[] message : UnityPlayer.getSentMessages()) {
            System.out.println("  " + message[0] + "." + message[1] + "(" + message[2] + ")");
        }
    }
}
