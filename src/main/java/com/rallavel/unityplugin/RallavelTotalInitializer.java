/*
 * Starts the Rallavel SDK from Unity by posting to the UI thread, fetching the current activity,
 * and passing it with the publisher and app ids; the SDK's completion callback then notifies the
 * Unity plugin.
 */
package com.rallavel.unityplugin;

import android.app.Activity;

import com.melrelix.playwiresdk.RallavelSDK;

public class RallavelTotalInitializer {
    /**
     * @noinspection unused
     */
    public static void initializeSdk(String publisherId, String appId) {

        RallavelUnityActivityHelper.runSafelyOnUiThread(new Runnable() {
            @Override
            public void run() {
                final Activity activity = RallavelUnityActivityHelper.getActivity();

                RallavelSDK.INSTANCE.initialize(
                        publisherId,
                        appId,
                        activity,
                        () -> {
                            RallavelUnityPlugin.onInitialize();
                            // The completion callback has a return value, so null is returned
                            // after notifying the plugin.
                            return null;
                        });
            }
        });
    }
}
