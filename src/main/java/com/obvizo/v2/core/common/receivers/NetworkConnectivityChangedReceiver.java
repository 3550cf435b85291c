package com.obvizo.v2.core.common.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.obvizo.v2.core.common.utils.GBLog;

/**
 * Receives the connectivity changes and logs whether the device is connected.
 */
public class NetworkConnectivityChangedReceiver extends BroadcastReceiver {

    private static final String TAG = "NetworkConnectivityChangedReceiver";

    public static IntentFilter getIntentFilters() {
        return new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager != null ? connectivityManager.getActiveNetworkInfo() : null;
        GBLog.d(TAG, "connectivity changed, connected: " + (networkInfo != null && networkInfo.isConnected()));
    }
}
