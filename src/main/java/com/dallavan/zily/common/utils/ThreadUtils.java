/*
 * Runs tasks either on a shared cached thread pool, which reuses idle threads and grows as needed,
 * or on the main thread through a handler on the main looper.
 */
package com.dallavan.zily.common.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadUtils {
    private static final ExecutorService BACKGROUND = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void executeInBackground(Runnable task) {
        BACKGROUND.execute(task);
    }

    public static void runOnUiThread(Runnable task) {
        MAIN.post(task);
    }
}
