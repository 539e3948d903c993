/*
 * Maps each connectivity broadcast to a single int and passes it to whatever listener
 * MainActivity.evevt holds at that moment. With no listener set, the change is dropped.
 */
package com.zenraro.zy.reciever;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zenraro.zy.MainActivity;

/**
 * Told of connectivity changes (CONNECTIVITY_ACTION); hands the new state to MainActivity.evevt:
 * 1 on Wi-Fi, 0 on another connected network, -1 with no network.
 */
public class ZyBroadcastReceiver extends BroadcastReceiver {

    public interface NetEvevt {
        void onNetChange(int netState);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts with any other action are ignored.
        if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and no active network both leave the state at -1.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        int netState = -1;
        if (info != null && info.isConnected()) {
            // For example a connected mobile network gives 0, while a network still connecting
            // gives -1.
            netState = info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 0;
        }
        if (MainActivity.evevt != null) {
            MainActivity.evevt.onNetChange(netState);
        }
    }
}
