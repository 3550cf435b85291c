/*
 * Checks that stats calls fan out to both the Countly and SmartProfile providers. In this build
 * their managers are LoggedStatsProvider instances that record each call as one line of text. The
 * first test calls StatsManager and the external stats bridge directly. The second goes through
 * real screens: it clicks the share toolbar button of an article detail activity, runs a search in
 * a search section fragment, and then reads the Countly log.
 */
package com.obvizo.v2.externalstats.module;

import static com.obvizo.v2.Await.sectionItems;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;

import com.obvizo.v2.AppTestRunner;
import com.obvizo.v2.Views;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.searchv4.fragments.SearchSectionFragment;
import com.obvizo.v2.core.searchv4.views.NavbarSearchView;
import com.obvizo.v2.externalstats.module.countlystats.CountlyStatsModuleManager;
import com.obvizo.v2.externalstats.module.smartprofilestats.SmartProfileStatsModuleManager;
import com.obvizo.v2.externalstats.standin.LoggedStatsProvider;
import com.obvizo.v2.modules.externalStats.ExternalStatsModuleManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.junit.runner.RunWith;

import java.util.List;

@RunWith(AppTestRunner.class)
public class ExternalStatsProvidersTest {

    @Test
    public void viewsEventsSearchAndShareReachEveryProvider() {
        StatsManager.getInstance().trackPageView("ArticleDetail", "First article");
        StatsManager.getInstance().trackEvent("video", "Play", "Clip");
        // Search and share go through the external stats module's bridge rather than StatsManager,
        // and both are still expected to reach both providers below.
        ExternalStatsModuleManager.INSTANCE.getBridgeImplementation()
                .trackSearch(new StatsManager.SearchStatsItem("articles", "harbour"));
        ExternalStatsModuleManager.INSTANCE.getBridgeImplementation()
                .trackSharingExternalStats(new StatsManager.SharedStatsItem("articles", "First article", "https://x.example/a/1"));

        // The casts only work because each provider manager here is a LoggedStatsProvider. Its
        // lines start with a kind word followed by the call's fields joined by spaces, for example
        // "view ArticleDetail First article".
        for (Object bridge : new Object[]{CountlyStatsModuleManager.INSTANCE.getBridgeImplementation().getCountlyStatsManager(),
                SmartProfileStatsModuleManager.INSTANCE.getBridgeImplementation().getSmartProfileStatsManager()}) {
            List<String> events = ((LoggedStatsProvider) bridge).getEvents();
            // Passing the whole log as the message prints every recorded line when a check fails.
            assertTrue(events.toString(), events.contains("view ArticleDetail First article"));
            assertTrue(events.toString(), events.contains("event video Play Clip"));
            assertTrue(events.toString(), events.contains("search articles harbour"));
            assertTrue(events.toString(), events.contains("share articles First article https://x.example/a/1"));
        }
    }

    private static List<String> countlyEvents() {
        return ((LoggedStatsProvider) CountlyStatsModuleManager.INSTANCE.getBridgeImplementation().getCountlyStatsManager()).getEvents();
    }

    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void sharingAnArticleAndSearchingReachTheProviders() throws Exception {
        // an article of the articles section, opened in its detail screen, shared from its toolbar
        List<GBItem> articles = sectionItems("articles");
        // The intent carries the list and index 0, so the detail screen opens on the first
        // article. Its activity class is read from the intent's component and loaded by name, so
        // the test follows whichever screen the factory picks.
        Intent intent = NavigationAndDetailsFactory.createArticleDetailIntent("articles", articles, 0, RuntimeEnvironment.getApplication());
        Activity detail = Robolectric.buildActivity((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
        ShadowLooper.idleMainLooper();
        // Every toolbar item of type SHARE gets its first ImageButton clicked.
        for (CommonToolbarItem item : Views.all(detail.getWindow().getDecorView(), CommonToolbarItem.class)) {
            if (item.getType() == CommonToolbarItem.ItemType.SHARE) Views.all(item, ImageButton.class).get(0).performClick();
        }
        GBItem first = articles.get(0);
        // The expected line is built from the article's own title and URL.
        assertTrue(countlyEvents().toString(), countlyEvents().contains("share articles " + first.getTitle() + " " + first.getUrl()));

        // keywords searched in the search section
        ActivityController<AppCompatActivity> host = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is set before setup because AppCompat views need an AppCompat theme when the
        // activity creates them.
        host.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        host.setup();
        host.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, SearchSectionFragment.newInstance("search", -1)).commitNow();
        ShadowLooper.idleMainLooper();
        NavbarSearchView searchView = Views.all(host.get().findViewById(android.R.id.content), NavbarSearchView.class).get(0);
        searchView.setSearchKeyword("harbour");
        searchView.executeSearch();
        // No idling runs between executeSearch and this check, so the event must already be logged
        // when executeSearch returns.
        assertTrue(countlyEvents().toString(), countlyEvents().contains("search search harbour"));
    }
}
