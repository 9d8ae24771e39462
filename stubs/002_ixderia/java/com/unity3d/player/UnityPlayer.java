package com.unity3d.player;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Unity engine's player (the engine host cannot be had here). It runs no game: it
 * records each message the Java side sends to a game object, so that a start and a test can read
 * what the game would receive.
 */
public class UnityPlayer {

    private static final List<String[]> sentMessages = new ArrayList<>();

    public static synchronized void UnitySendMessage(String gameObject, String method, String message) {
        sentMessages.add(new String[]{gameObject, method, message});
    }

    /** The messages sent so far, each as {game object, method, message}, oldest first. */
    public static synchronized List<String[]> getSentMessages() {
        return new ArrayList<>(sentMessages);
    }

    public static synchronized void clearSentMessages() {
        sentMessages.clear();
    }
}
