package com.obvizo.v2.core.data.stats;

import com.google.firebase.FirebaseApp;
import com.obvizo.v2.GBApplication;

/**
 * Application statistics: one instance for the whole process.
 */
public class StatsManager {

    private static StatsManager sInstance;

    public static synchronized StatsManager getInstance() {
        if (sInstance == null) {
            sInstance = new StatsManager();
        }
        return sInstance;
    }

    /**
     * Firebase messaging is configured when the Firebase app has been initialised with a sender id.
     */
    public boolean isFirebaseMessagingConfigured() {
        return !FirebaseApp.getApps(GBApplication.getAppContext()).isEmpty()
                && FirebaseApp.getInstance().getOptions().getGcmSenderId() != null;
    }
}
