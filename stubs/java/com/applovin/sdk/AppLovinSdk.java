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
    private boolean tracking;

    private AppLovinSdk(Context context) { this.context = context; }

    /** One instance per application context. */
    public static synchronized AppLovinSdk getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.context != app) instance = new AppLovinSdk(app);
        // An activity handed in counts as the current one until the lifecycle says otherwise.
        if (context instanceof Activity) resumed = new WeakReference<>((Activity) context);
        return instance;
    }

    /** The context kept by getInstance (null before). */
    public static synchronized Context getApplicationContext() { return instance == null ? null : instance.context; }
    /** The activity last handed to getInstance or resumed since initialize (null if none). */
    public static Activity getResumedActivity() { return resumed.get(); }
    public AppLovinSdkInitializationConfiguration getInitializationConfiguration() { return configuration; }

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
        // Succeeds on the next main-looper turn without contacting any server or mediated network,
        // so any SDK key works here, unlike MAX.
        new Handler(Looper.getMainLooper()).post(() -> listener.onSdkInitialized(new AppLovinSdkConfiguration()));
    }
}
