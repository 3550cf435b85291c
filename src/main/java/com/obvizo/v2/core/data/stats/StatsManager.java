package com.obvizo.v2.core.data.stats;

import com.google.firebase.FirebaseApp;
import com.obvizo.v2.GBApplication;

/**
 * Application statistics: one instance for the whole process.
 */
public class StatsManager {

    private static StatsManager sInstance;

    /** A search made in the app, as the stats providers receive it. */
    public static class SearchStatsItem {
        public final String sectionId;
        public final String searchTerm;

        public SearchStatsItem(String sectionId, String searchTerm) {
            this.sectionId = sectionId;
            this.searchTerm = searchTerm;
        }
    }

    /** A content shared from the app, as the stats providers receive it. */
    public static class SharedStatsItem {
        public final String sectionId;
        public final String title;
        public final String url;

        public SharedStatsItem(String sectionId, String title, String url) {
            this.sectionId = sectionId;
            this.title = title;
            this.url = url;
        }
    }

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
