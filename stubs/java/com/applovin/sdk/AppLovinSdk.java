// Stand-in for AppLovin MAX's AppLovinSdk.
package com.applovin.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import java.lang.ref.WeakReference;

public final class AppLovinSdk {
    public interface SdkInitializationListener { void onSdkInitialized(AppLovinSdkConfiguration configuration); }

    private static AppLovinSdk instance;
    private static WeakReference<Activity> resumed = new WeakReference<>(null);
    private final Context context;
    private AppLovinSdkInitializationConfiguration configuration;
    private boolean initialized, tracking;

    private AppLovinSdk(Context context) { this.context = context; }

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) {
            Context app = context.getApplicationContext();
            instance = new AppLovinSdk(app != null ? app : context);
        }
        return instance;
    }

    /** The context kept by getInstance, or null before it is called. */
    public static synchronized Context getApplicationContext() { return instance == null ? null : instance.context; }

    /** The activity last resumed since initialize, or null. */
    public static Activity getResumedActivity() { return resumed.get(); }

    public void initialize(AppLovinSdkInitializationConfiguration configuration, SdkInitializationListener listener) {
        this.configuration = configuration;
        if (!tracking && context instanceof Application) {
            tracking = true;
            ((Application) context).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                public void onActivityResumed(Activity a) { resumed = new WeakReference<>(a); }
                public void onActivityPaused(Activity a) { if (resumed.get() == a) resumed = new WeakReference<>(null); }
                public void onActivityCreated(Activity a, Bundle b) {}
                public void onActivityStarted(Activity a) {}
                public void onActivityStopped(Activity a) {}
                public void onActivitySaveInstanceState(Activity a, Bundle b) {}
                public void onActivityDestroyed(Activity a) {}
            });
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            initialized = true;
            if (listener != null) listener.onSdkInitialized(new AppLovinSdkConfiguration());
        });
    }

    public AppLovinSdkInitializationConfiguration getInitializationConfiguration() { return configuration; }
    public boolean isInitialized() { return initialized; }
}
