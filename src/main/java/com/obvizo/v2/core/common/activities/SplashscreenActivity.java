/*
 * Settings are loaded and files fetched on one background thread, and only then is the root opened
 * on the main thread. onCreate queues a single task: loadSettings picks the newest settings
 * document, the two PluginFilesManager calls download what that document lists, and openRoot is
 * posted back to the main looper. The boolean from loadSettings tells the downloads whether the
 * document changed. All steps read and replace the global Settings document, so their order
 * matters: a download started before loadSettings would work from the older document.
 */
package com.obvizo.v2.core.common.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.DiskCache;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;
import com.obvizo.v2.core.data.content.OnDownloadCallback;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.PluginFilesManager;
import com.obvizo.v2.core.roots.activities.AbsRootBrowsingActivity;
import com.obvizo.v2.core.roots.activities.LittleSwipeRootBrowsingActivity;
import com.obvizo.v2.core.roots.activities.OldGridRootBrowsingActivity;
import com.obvizo.v2.core.roots.activities.ScratchRootBrowsingActivity;
import com.obvizo.v2.core.roots.activities.SlateRootBrowsingActivity;
import com.obvizo.v2.core.roots.activities.SwipeRootBrowsingActivity;
import com.obvizo.v2.core.roots.activities.TabBarRootBrowsingActivity;
import com.obvizo.v2.core.roots.floatingtabbar.FloatingTabBarRootBrowsingActivity;
import com.obvizo.v2.data.Settings;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The launcher (and the target of the app's links, gbapp://…): loads the settings (the bundled
 * copy, the cached copy when newer, then the copy of the settings URL when newer, which is cached
 * under "settings_json" / "settings_timestamp"), downloads the files, images and icons they list (PluginFilesManager),
 * then opens the root activity of Settings.getGbsettingsRootType(), handing it the link it was
 * opened with.
 */
public class SplashscreenActivity extends AppCompatActivity {

    private static final String TAG = SplashscreenActivity.class.getSimpleName();
    static final String CACHE_SETTINGS_JSON = "settings_json";
    static final String CACHE_SETTINGS_TIMESTAMP = "settings_timestamp";

    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splashscreen_activity);
        // The single-thread executor runs these steps in order, off the main thread, because they
        // read the disk and the network.
        mExecutor.execute(() -> {
            boolean updated = loadSettings();
            // The callback only logs: a failed file or an ignored progress count never stops the
            // root from opening.
            OnDownloadCallback callback = new OnDownloadCallback() {
                @Override
                public void onDownloadFileFailed() {
                    GBLog.w(TAG, "Some settings files could not be downloaded");
                }

                @Override
                public void progressIncrementation(int count) {
                }
            };
            PluginFilesManager.getInstance().initDataManager(Settings.getDocument(), updated, callback);
            PluginFilesManager.getInstance().downloadSettingsImages(Settings.getDocument(), updated, callback);
            // The root is started from the main looper, so openRoot runs on the main thread even
            // though the work above ran on the executor.
            mMainHandler.post(this::openRoot);
        });
    }

    @Override
    protected void onDestroy() {
        // shutdown does not interrupt a running task; if it finishes after this point, openRoot
        // sees the destroyed activity and returns.
        mExecutor.shutdown();
        super.onDestroy();
    }

    /** Returns true when a newer document than the one the app had was fetched. */
    private boolean loadSettings() {
        DiskCache cache = new DiskCache(GBApplication.getSandboxDirPrefix() + "settings");
        // The baseline is the timestamp of the document Settings holds now; a missing or
        // non-numeric one counts as 0.
        long timestamp = getTimestamp(Settings.getDocument());
        try {
            String cachedTimestamp = cache.getText(CACHE_SETTINGS_TIMESTAMP, false);
            // A cached copy is used only when it is strictly newer and Settings accepts it. For
            // example, if the held document has timestamp 100 and the cache holds 150, the cached
            // JSON is loaded and 150 is sent to the server.
            if (cachedTimestamp != null && Long.parseLong(cachedTimestamp.trim()) > timestamp
                    && Settings.setSettingsJson(cache.getText(CACHE_SETTINGS_JSON, false))) {
                timestamp = Long.parseLong(cachedTimestamp.trim());
            }
        } catch (IOException | NumberFormatException e) {
            // An unreadable cache or a bad number is not fatal: the request goes out with the
            // baseline timestamp.
            GBLog.w(TAG, "Cached settings unreadable");
        }

        Map<String, String> params = new HashMap<>();
        params.put("webzine_id", Settings.getWebzineid());
        params.put("lang", Settings.getLang());
        // The server is told which copy the app holds.
        params.put("timestamp", String.valueOf(timestamp));
        HttpResult result = GBNetworkManager.instance().get(GBApplication.getAppCustomSettingsUrl(), params);
        // With no reply or a non-2xx code, the held document stays and the downloads are told
        // nothing changed.
        if (result == null || !result.is2XX()) {
            GBLog.w(TAG, "Settings not updated: HTTP " + (result == null ? "none" : result.getHTTPCode()));
            return false;
        }
        String body = result.getBody();
        long fetchedTimestamp;
        try {
            // The body is parsed here only to read its timestamp; the raw string is what Settings
            // and the cache receive.
            fetchedTimestamp = getTimestamp(new ObjectMapper().readTree(body));
        } catch (IOException e) {
            GBLog.w(TAG, "Settings fetched unreadable");
            return false;
        }
        // Only a newer document replaces the one the app has, unless the app's settings timestamp was
        // reset (never loaded, or the settings screen asked for a fresh copy).
        boolean forced = DataManager.instance().getSettingsTimestamp() == 0;
        // For example, held 150 and fetched 150 returns false, unless the stored settings
        // timestamp is 0. If Settings rejects the body, nothing is cached.
        if ((fetchedTimestamp <= timestamp && !forced) || !Settings.setSettingsJson(body)) {
            return false;
        }
        // The cache is written only after Settings accepted the body, so the next launch finds a
        // JSON and timestamp pair that belong together.
        cache.saveText(body, CACHE_SETTINGS_JSON);
        cache.saveText(String.valueOf(fetchedTimestamp), CACHE_SETTINGS_TIMESTAMP);
        DataManager.instance().setSettingsTimestamp(fetchedTimestamp);
        GBLog.d(TAG, "Settings updated to " + fetchedTimestamp);
        return true;
    }

    private static long getTimestamp(JsonNode document) {
        try {
            return Long.parseLong(Settings.getString(document, "timestamp", "0"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private void openRoot() {
        // The task finishes after some delay, and by then the user may have closed the screen.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        Intent intent = new Intent(this, getRootActivityClass());
        Uri link = getIntent().getData();
        if (link != null) {
            // The launch link is forwarded as a string extra for the root to handle.
            intent.putExtra(AbsRootBrowsingActivity.EXTRA_DEEP_LINK, link.toString());
        }
        startActivity(intent);
        // Finishing keeps the splash screen out of the back stack.
        finish();
    }

    /** The root activity of the settings' root type. */
    static Class<? extends AbsRootBrowsingActivity> getRootActivityClass() {
        switch (Settings.getGbsettingsRootType()) {
            case BROWSING_MODE_OLDGRID: return OldGridRootBrowsingActivity.class;
            case BROWSING_MODE_SWIPE: return SwipeRootBrowsingActivity.class;
            case BROWSING_MODE_LITTLE_SWIPE: return LittleSwipeRootBrowsingActivity.class;
            case BROWSING_MODE_SLATE: return SlateRootBrowsingActivity.class;
            case BROWSING_MODE_FLOATINGTABBAR: return FloatingTabBarRootBrowsingActivity.class;
            case BROWSING_MODE_SCRATCH: return ScratchRootBrowsingActivity.class;
            case BROWSING_MODE_TABBAR: return TabBarRootBrowsingActivity.class;
            // Any other root type opens the tab bar root.
            default:
                GBLog.w(TAG, "No root activity yet for " + Settings.getGbsettingsRootType() + ", the tab bar opens");
                return TabBarRootBrowsingActivity.class;
        }
    }
}
