package com.dallavan.zily.common;

/**
 * Another name for ActivityTracker.
 */
public class ActivityStackManager {
    public static ActivityTracker getInstance() {
        return ActivityTracker.getInstance();
    }
}
