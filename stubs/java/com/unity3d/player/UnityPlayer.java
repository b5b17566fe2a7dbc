// Stand-in for the Unity player's UnityPlayer.
package com.unity3d.player;

import android.app.Activity;
import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {
    public static Activity currentActivity;
    private static final List<String[]> SENT = new ArrayList<>();

    /** Prints the message and keeps {gameObject, method, message} (see getSentMessages). */
    public static synchronized void UnitySendMessage(String gameObject, String method, String message) {
        System.out.println("UnitySendMessage " + gameObject + "." + method + "(" + message + ")");
        SENT.add(new String[] {gameObject, method, message});
    }

    public static synchronized List<String[]> getSentMessages() { return new ArrayList<>(SENT); }
    public static synchronized void clearSentMessages() { SENT.clear(); }
}
