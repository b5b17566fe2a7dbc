package com.rallavel.unityplugin;

import com.unity3d.player.UnityPlayer;

public class RallavelUnityPlugin {
    /**
     * The Unity game object that receives the plugin's messages.
     */
    public static final String GAME_OBJECT = "RallavelManager";
    /**
     * The method of GAME_OBJECT called once the SDK is initialized.
     */
    public static final String ON_INITIALIZED = "OnSdkInitialized";
    /**
     * The message passed to ON_INITIALIZED.
     */
    public static final String INITIALIZED_MESSAGE = "initialized";

    /**
     * Tells the game that the SDK finished initializing.
     */
    public static void onInitialize() {
        UnityPlayer.UnitySendMessage(GAME_OBJECT, ON_INITIALIZED, INITIALIZED_MESSAGE);
    }
}
