package com.obvizo.v2.core.common.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.obvizo.v2.core.common.banner_message.BannerMessageManager;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.data.languages.Languages;

/**
 * Receives the connectivity changes: while the device is not connected the message banner under
 * the navbar says so; the banner hides when the connection comes back.
 */
public class NetworkConnectivityChangedReceiver extends BroadcastReceiver {

    private static final String TAG = "NetworkConnectivityChangedReceiver";
    /** The banner of the screens' navbar (BannerMessageView's default id). */
    private static final String BANNER_ID = "";

    public static IntentFilter getIntentFilters() {
        return new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager != null ? connectivityManager.getActiveNetworkInfo() : null;
        boolean connected = networkInfo != null && networkInfo.isConnected();
        GBLog.d(TAG, "connectivity changed, connected: " + connected);
        if (connected) {
            BannerMessageManager.getInstance().hideMessage(BANNER_ID);
        } else {
            BannerMessageManager.getInstance().showMessage(BANNER_ID,
                    new BannerMessageManager.BannerMessageData(BannerMessageManager.BannerMessageType.ERROR, Languages.getNoConnection(), 0));
        }
    }
}
