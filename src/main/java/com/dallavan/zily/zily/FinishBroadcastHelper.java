/*
 * Sends and listens for two in-process broadcasts: one asks screens to finish themselves, the
 * other asks login screens to close. A receiver stays registered with LocalBroadcastManager until
 * it is passed to unregisterFinishReceiver.
 */
package com.dallavan.zily.zily;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class FinishBroadcastHelper {

    public static final String finishSelfAction = "intent.action.finish.activity.self";

    /**
     * Reaches every receiver currently registered for the action; if none is registered, nothing
     * happens.
     */
    public static void sendFinishSelfBroadcast(Context context) {
        Intent intent = new Intent(finishSelfAction);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void registerFinishSelfReceiver(Activity activity, BroadcastReceiver receiver) {
        // A null receiver is silently ignored, and the same applies to the login variant.
        if (null != receiver) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(finishSelfAction);
            LocalBroadcastManager.getInstance(activity).registerReceiver(receiver, intentFilter);
        }
    }

    public static final String finishLoginAction = "intent.action.finish.login.activity";

    public static void sendFinishLoginBroadcast(Context context) {
        Intent intent = new Intent(finishLoginAction);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void registerFinishLoginReceiver(Activity activity, BroadcastReceiver receiver) {
        if (null != receiver) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(finishLoginAction);
            LocalBroadcastManager.getInstance(activity).registerReceiver(receiver, intentFilter);
        }
    }

    /**
     * One unregister call serves both actions, because LocalBroadcastManager removes the receiver
     * from every filter it was registered with.
     */
    public static void unregisterFinishReceiver(Activity activity, BroadcastReceiver receiver) {
        if (null != receiver && null != activity) {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(receiver);
        }
    }
}
