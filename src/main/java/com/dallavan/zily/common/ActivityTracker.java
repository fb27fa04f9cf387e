/*
 * Keeps a process-wide record of live activities, fed by lifecycle callbacks that init registers
 * on the Application. Each created activity is pushed onto a static stack and also added as a weak
 * reference. Each destroyed activity is removed from both under the class lock, and the started
 * and stopped callbacks keep a count of visible activities. The finish and query helpers work on
 * the stack, while getCurrentActivity reads the last weak reference.
 */
package com.dallavan.zily.common;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class ActivityTracker {
    private static ActivityTracker instance;
    /**
     * Null until the first activity is created. peekTopActivity, removeTopActivity,
     * finishActivity, finishAllActivities and hasActivityOf use it without a null check, and
     * lastElement throws NoSuchElementException on an empty stack.
     */
    private static Stack<Activity> activityStack;
    /**
     * Started minus stopped: opening A then B gives 2, and A stopping leaves 1. A value of 0 means
     * no activity is started.
     */
    private int startedActivityCount = 0;
    public static List<WeakReference<Activity>> weakActivities = new ArrayList<>();

    private ActivityTracker() {
    }

    public int getStartedActivityCount() {
        return startedActivityCount;
    }

    public static ActivityTracker getInstance() {
        if (instance == null) {
            instance = new ActivityTracker();
        }
        return instance;
    }

    public void init(Application application) {
        registerLifecycleCallbacks(application);
    }


    public void push(Activity activity) {
        if (activityStack == null) {
            activityStack = new Stack<>();
        }
        activityStack.add(activity);
    }

    public Activity peekTopActivity() {
        return activityStack.lastElement();
    }

    public void removeTopActivity() {
        Activity activity = activityStack.lastElement();
        removeActivity(activity);
    }

    public void removeActivity(Activity activity) {
        if (activity != null) {
            activityStack.remove(activity);
        }
    }

    /**
     * Matches the exact runtime class, so subclasses are not finished. Entries leave the stack
     * only later, in onActivityDestroyed.
     */
    public void finishActivity(Class<?> activity) {
        for (Activity acy : activityStack) {
            if (acy.getClass().equals(activity)) {
                acy.finish();
            }
        }
    }

    public void finishAllActivities() {
        for (int i = 0, size = activityStack.size(); i < size; i++) {
            if (null != activityStack.get(i)) {
                activityStack.get(i).finish();
            }
        }
        // The stack is cleared at once, so the later onActivityDestroyed removals find nothing to
        // remove.
        activityStack.clear();
    }

    public boolean isStackEmpty() {
        return activityStack == null || activityStack.isEmpty();
    }

    public boolean hasActivityOf(Class activity) {
        for (Activity acy : activityStack) {
            if (acy.getClass().equals(activity)) {
                return true;
            }
        }
        return false;
    }

    @RequiresApi(api = Build.VERSION_CODES.Q)
    public static String getTopActivityName(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for at most one task and returns its top activity's component string, or null if
        // the list is null.
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = manager.getRunningTasks(1);
        if (runningTaskInfos != null)
            return (runningTaskInfos.get(0).topActivity).toString();
        else
            return null;
    }

    public void registerLifecycleCallbacks(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
                push(activity);
                weakActivities.add(new WeakReference(activity));
            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {
                startedActivityCount++;
            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {

            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {

            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {
                startedActivityCount--;
            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
                // Uses the same lock as getCurrentActivity, so a reader never sees the list
                // mid-removal. Breaking right after remove stops the for-each from continuing over
                // the changed list, which would throw ConcurrentModificationException.
                synchronized (ActivityTracker.class) {
                    removeActivity(activity);
                    for (WeakReference weak : weakActivities) {
                        if (weak.get() != null && activity == weak.get()) {
                            weakActivities.remove(weak);
                            break;
                        }
                    }
                }
            }
        });
    }

    public Activity getCurrentActivity() {
        synchronized (ActivityTracker.class) {
            if (weakActivities.size() < 1) {
                return null;
            }
            // Returns the most recently created activity still tracked, which is not necessarily
            // the resumed one. After creating A then B, going back to A still yields B until B is
            // destroyed. The result is null if that weak reference has been cleared.
            int index = weakActivities.size() - 1;
            if (weakActivities.size() > index) {
                return weakActivities.get(index).get();
            }
            return null;
        }
    }

}
