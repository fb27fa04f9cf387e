/*
 * Reacts to connectivity broadcasts by scanning every network the `ConnectivityManager` reports.
 * As soon as one is connected, it asks `ConnectionManager` to reconnect the socket if that manager
 * says it is not connected.
 */
package com.dallavan.zily.zily.start;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;

/**
 * 网络状态广播接收器
 */
public class NetWorkStateReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        Network[] networks = manager.getAllNetworks();
        StringBuilder sb = new StringBuilder();
        boolean toConnect = false;

        for (Network network : networks) {
            NetworkInfo networkinfo = manager.getNetworkInfo(network);
            // Networks with no info are skipped rather than treated as disconnected.
            if (networkinfo == null) {
                continue;
            }

            sb.append(networkinfo.getTypeName() + " connect is " + networkinfo.isConnected());

            // Stops at the first connected network; one is enough to attempt reconnecting.
            if (networkinfo.isConnected()) {
                toConnect = networkinfo.isConnected();
                break;
            }
        }
        if (toConnect){
            ConnectionManager connectionManager = ConnectionManager.getInstance();
            if (!connectionManager.isConnected()){
                connectionManager.connect();
            }
        }

    }
}
