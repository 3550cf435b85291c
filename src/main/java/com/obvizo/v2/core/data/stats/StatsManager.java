package com.obvizo.v2.core.data.stats;

import android.app.Activity;

import com.google.firebase.FirebaseApp;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.modules.externalStats.ExternalStatsModuleManager;
import com.obvizo.v2.modules.externalStats.interfaces.IExternalStatsModuleInterface;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Application statistics: one instance for the whole process. Screens start the tracking session
 * when they start and stop it when the app goes to the background; page views and events go to
 * the external stats providers through the external stats module's bridge, when that module is
 * active. An item's view is counted once a session.
 */
public class StatsManager {

    private static final String TAG = "StatsManager";

    private static StatsManager sInstance;

    private boolean mIsTracking;
    /** "sectionId/itemId" of the items whose view this session has counted. */
    private final Set<String> mViewedItems = new HashSet<>();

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

    /** The stats providers are initialised once, when the application first asks for the stats. */
    private StatsManager() {
        IExternalStatsModuleInterface bridge = externalStats();
        if (bridge != null) {
            bridge.initExternalProviders();
        }
    }

    public static synchronized StatsManager getInstance() {
        if (sInstance == null) {
            sInstance = new StatsManager();
        }
        return sInstance;
    }

    public boolean getIfStatManagerIsTracking() {
        return mIsTracking;
    }

    /**
     * Firebase messaging is configured when the Firebase app has been initialised with a sender id.
     */
    public boolean isFirebaseMessagingConfigured() {
        return !FirebaseApp.getApps(GBApplication.getAppContext()).isEmpty()
                && FirebaseApp.getInstance().getOptions().getGcmSenderId() != null;
    }

    /** Starts a session: the items viewed from now on are counted again. */
    public synchronized void startTracking() {
        mIsTracking = true;
        mViewedItems.clear();
        GBLog.d(TAG, "Tracking session started");
    }

    public void startTrackingExternStats(Activity activity) {
        IExternalStatsModuleInterface bridge = externalStats();
        if (bridge != null) {
            bridge.startTrackingExternalStats(activity);
        }
    }

    public synchronized void stopTracking() {
        mIsTracking = false;
        GBLog.d(TAG, "Tracking session stopped");
    }

    public void stopTrackingExternStats(Activity activity) {
        IExternalStatsModuleInterface bridge = externalStats();
        if (bridge != null) {
            bridge.stopTrackingExternalStats(activity);
        }
    }

    public void trackEvent(String category, String action, String label) {
        IExternalStatsModuleInterface bridge = externalStats();
        if (bridge != null) {
            bridge.trackEventExternalStats(category, action, label);
        }
    }

    public void trackEventCustomParams(String event, HashMap<String, String> params) {
        IExternalStatsModuleInterface bridge = externalStats();
        if (bridge != null) {
            bridge.trackEventWithCustomParams(event, params == null ? null : new HashMap<String, String>(params));
        }
    }

    public void trackPageView(String pageName) {
        trackPageView(pageName, null);
    }

    public void trackPageView(String pageName, String contentTitle) {
        IExternalStatsModuleInterface bridge = externalStats();
        if (bridge != null) {
            bridge.trackPageView(pageName, contentTitle);
        }
    }

    /** A page view named after the section's title. */
    public void trackPageViewForSectionId(String sectionId) {
        trackPageView(Settings.getGbsettingsSectionsTitle(sectionId));
    }

    /**
     * Counts the view of an item's detail once per session: the first time an item is shown an
     * "item_view" event goes out with its section, id, title and thumbnail; later views don't.
     */
    public void checkListAndAddItemForStats(GBItem item, String thumbnail, String sectionId) {
        if (item == null) return;
        synchronized (this) {
            if (!mViewedItems.add(sectionId + "/" + item.getId())) return;
        }
        trackEventCustomParams("item_view", itemParams(item, sectionId, thumbnail));
    }

    /** An item saved to the favourites. */
    public void trackItemFavorite(GBItem item, String sectionId, String thumbnail) {
        if (item == null) {
            return;
        }
        trackEventCustomParams("item_favorite", itemParams(item, sectionId, thumbnail));
    }

    private static HashMap<String, String> itemParams(GBItem item, String sectionId, String thumbnail) {
        HashMap<String, String> params = new HashMap<>();
        params.put("section_id", sectionId == null ? "" : sectionId);
        params.put("item_id", item.getUnformattedId() == null ? "" : item.getUnformattedId());
        params.put("title", item.getTitle() == null ? "" : item.getTitle());
        params.put("thumbnail", thumbnail == null ? "" : thumbnail);
        return params;
    }

    /** The external stats module's bridge, or null when that module is not active. */
    private static IExternalStatsModuleInterface externalStats() {
        ExternalStatsModuleManager manager = ExternalStatsModuleManager.INSTANCE;
        return manager.isModuleActivated() ? manager.getBridgeImplementation() : null;
    }
}
