/*
 * Application entry point that runs SDK setup only in the main process, loads the shared font in
 * every process, and registers callbacks that pass each newly created activity to
 * ActivityInitializer. The main process is recognised by comparing getCurrentProcessName with
 * appPackageName. Memory pressure is forwarded to AppInitializer, and termination tears down the
 * Agora connection.
 */
package com.dallavan.zily;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;

import com.dallavan.zily.common.ActivityTracker;
import com.dallavan.zily.common.ui.ActivityInitializer;
import com.dallavan.zily.common.ui.FontManager;
import com.dallavan.zily.zily.AppInitializer;
import com.dallavan.zily.zily.start.ConnectionManager;
import com.crashlytics.android.Crashlytics;
import com.facebook.common.memory.MemoryTrimType;
import com.dynamicload.framework.util.AppContextHolder;
import com.google.firebase.analytics.FirebaseAnalytics;

import io.branch.referral.Branch;
import io.fabric.sdk.android.Fabric;

@SuppressWarnings("Duplicates")
public class ZilyApplication extends Application {

    /**
     * Compared with the current process name. A secondary process such as "com.dallavan.Zily:push"
     * does not match, so it skips initSdks.
     */
    public String appPackageName = "com.dallavan.Zily";
    Application.ActivityLifecycleCallbacks callbacks = new ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            ActivityInitializer.initActivity(activity);

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    };


    @Override
    public void onCreate() {
        super.onCreate();
        if (appPackageName.equals(getCurrentProcessName())) {
            initSdks();
        }
        FontManager.getInstance().loadFont(this, "fonts/rubrik_semibold.otf");

        // process name could not be determined
        if (getCurrentProcessName() == null) {
            // Only null reaches here. An empty string from the pre-P lookup matches neither check,
            // so such a process gets no SDK setup at all.
            initSdks();
        }

        // Registered after initSdks, so in the main process ActivityTracker's callbacks were added
        // before these.
        registerActivityLifecycleCallbacks(callbacks);
    }


    private void initSdks() {
        AppContextHolder.setContext(this);
        AppInitializer.getInstance(getApplicationContext()).init();
        Fabric.with(this, new Crashlytics());
        FirebaseAnalytics.getInstance(this);
        ActivityTracker.getInstance().init(this);
        // Creates the Branch instance that WelcomeActivity later obtains through
        // Branch.getInstance.
        Branch.getAutoInstance(this);
    }

    private String getCurrentProcessName() {
        // On API 28 and above the platform reports the process name directly; older versions scan
        // the running processes for this pid. The result is the name on a match, "" if the list
        // exists but has no match, and null if the ActivityManager or its list is null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return getProcessName();
        }
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager != null && activityManager.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo procInfo : activityManager.getRunningAppProcesses()) {
                if (procInfo.pid == Process.myPid()) {
                    return procInfo.processName;
                }
            }
            return "";
        }
        return null;
    }

    /** Low memory in the background (moderate, complete) or in the foreground (running low, critical). */
    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Levels 60 and above take the background branch, and levels 10 up to 19 take the
        // foreground branch. Levels 5, 20 and 40 (running moderate, UI hidden, background) match
        // neither branch and trigger no trim.
        if (level >= TRIM_MEMORY_MODERATE) {
            AppInitializer.getInstance(this).trimMemory(MemoryTrimType.OnSystemLowMemoryWhileAppInBackground);
        } else if (level >= TRIM_MEMORY_RUNNING_LOW && level < TRIM_MEMORY_UI_HIDDEN) {
            AppInitializer.getInstance(this).trimMemory(MemoryTrimType.OnSystemLowMemoryWhileAppInForeground);
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Releases ConnectionManager's Agora resources from the framework's terminate callback.
        ConnectionManager.getInstance().destroyAgora();
    }


}
