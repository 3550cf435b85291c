/*
 * Opens the settings section in HomeRootActivity and clicks its rows. The cache test loads the
 * articles section so a freshly fetched item sits in the cache and sets a nonzero settings
 * timestamp, then clicks the second-last row, expecting the item gone and a toast, and the last
 * row, expecting the timestamp at 0 and another toast. The credits test clicks the final row of
 * the last infos block, starts the resulting activity and checks its web view's html and that a
 * link is handed to a view intent.
 */
package com.obvizo.v2.core.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.obvizo.v2.AppTestRunner;
import com.obvizo.v2.R;
import com.obvizo.v2.classicV3.core.settings.views.SettingsListV3Cell;
import com.obvizo.v2.core.common.activities.HomeRootActivity;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.settings.activities.SettingsDetailClassicActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The settings section's rows empty the caches and ask for fresh settings; the credits page shows its text and opens its links outside. */
@RunWith(AppTestRunner.class)
public class ClassicSettingsTest {

    @Test
    public void theCacheRowsEmptyTheItemsAndAskForNewSettings() throws Exception {
        List<String> ids = new ArrayList<>();
        DataManager.instance().getItems(new IDataManager.ItemsListener() {
            @Override
            public void itemsRetrieved(IDataManager.ItemsContainer container) {
                // Only a non-cached delivery counts, so the recorded id is one just fetched; a
                // failure records null instead.
                if (!container.isFromCache) ids.add(container.items.get(0).getId());
            }

            @Override
            public void itemsNotRetrieved() {
                ids.add(null);
            }
        }, "articles", -1, false);
        // Polls for up to 20 seconds of real time, sleeping 10 ms and idling the looper between
        // checks; if nothing arrives ids stays empty and ids.get(0) throws.
        for (long deadline = System.currentTimeMillis() + 20000; ids.isEmpty() && System.currentTimeMillis() < deadline; ) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(DataManager.instance().getItemByIdInCache(ids.get(0)));
        // A nonzero value, so the later check that it reads 0 shows the last row reset it.
        DataManager.instance().setSettingsTimestamp(1700000000L);

        HomeRootActivity root = Robolectric.buildActivity(HomeRootActivity.class,
                NavigationAndDetailsFactory.getNavigationIntent(RuntimeEnvironment.getApplication(), "settings")).setup().get();
        ViewGroup rows = root.findViewById(R.id.settings_list_main_container);
        List<SettingsListV3Cell> cells = new ArrayList<>();
        // Only SettingsListV3Cell children are collected, so the positions used below count those
        // cells alone: second-last empties the caches, last asks for new settings.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (rows.getChildAt(i) instanceof SettingsListV3Cell) cells.add((SettingsListV3Cell) rows.getChildAt(i));
        }
        cells.get(cells.size() - 2).performClick();
        assertNull(DataManager.instance().getItemByIdInCache(ids.get(0)));
        assertEquals(Languages.getCacheFilesHaveBeenRemoved(), ShadowToast.getTextOfLatestToast());

        cells.get(cells.size() - 1).performClick();
        assertEquals(0, DataManager.instance().getSettingsTimestamp());
        assertEquals(Languages.getYourAppWillUpdate(), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theCreditsPageShowsItsTextAndOpensLinksInTheBrowser() {
        HomeRootActivity from = Robolectric.buildActivity(HomeRootActivity.class,
                NavigationAndDetailsFactory.getNavigationIntent(RuntimeEnvironment.getApplication(), "settings")).setup().get();
        // the credits row of the list's infos block
        ViewGroup rows = from.findViewById(R.id.settings_list_main_container);
        // The infos block is the container's last child, and credits is that block's last row.
        ViewGroup infos = (ViewGroup) rows.getChildAt(rows.getChildCount() - 1);
        infos.getChildAt(infos.getChildCount() - 1).performClick();
        SettingsDetailClassicActivity credits = Robolectric.buildActivity(SettingsDetailClassicActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();

        WebView webView = credits.findViewById(R.id.settings_detail_classic_webview);
        assertTrue(shadowOf(webView).getLastLoadDataWithBaseURL().data.contains("<h2>Credits</h2><p>Made with care."));
        // Returning true means the web view does not load the link itself; the activity started
        // instead is read next.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://photos.example.org/team"));
        Intent browser = shadowOf(credits).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://photos.example.org/team", browser.getDataString());
    }
}
