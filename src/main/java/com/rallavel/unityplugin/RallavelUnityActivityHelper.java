package com.rallavel.unityplugin;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

public class RallavelUnityActivityHelper {
    private static final String TAG = "RallavelUnity";

    /**
     * @return The activity Unity is running in, or null when Unity has none yet.
     */
    public static Activity getActivity() {
        return UnityPlayer.currentActivity;
    }

    /**
     * Runs the runnable on the UI thread of Unity's activity, or on the main looper when there is
     * no activity. Whatever it throws is logged and never rethrown, so Unity's calling thread is
     * never broken.
     */
    public static void runSafelyOnUiThread(final Runnable runnable) {
        final Runnable safeRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    runnable.run();
                } catch (Throwable t) {
                    Log.e(TAG, "Error while running on the UI thread", t);
                }
            }
        };

        try {
            final Activity activity = getActivity();
            if (activity != null) {
                // Runs at once when already on the UI thread, otherwise it is posted there.
                activity.runOnUiThread(safeRunnable);
            } else {
                new Handler(Looper.getMainLooper()).post(safeRunnable);
            }
        } catch (Throwable t) {
            Log.e(TAG, "Could not schedule work on the UI thread", t);
        }
    }
}
