/*
 * Opens ArticleDetailClassicActivity on the first item of the articles section, then reads the
 * events logged by the LoggedStatsProvider behind CountlyStatsModuleManager's bridge. It expects
 * "init" as the first event and exactly one "view ArticleDetail…" event.
 */
package com.obvizo.v2.core.data.stats;

import static com.obvizo.v2.Await.sectionItems;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.obvizo.v2.AppTestRunner;
import com.obvizo.v2.core.articles.detail.activities.ArticleDetailClassicActivity;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.externalstats.module.countlystats.CountlyStatsModuleManager;
import com.obvizo.v2.externalstats.standin.LoggedStatsProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

/** The stats providers start with the app; opening an article counts one page view of it. */
@RunWith(AppTestRunner.class)
public class ArticleStatsTest {

    @Test
    public void providersStartWithTheAppAndOneArticleOpenIsOnePageView() throws Exception {
        // Index 0 selects the first item of the list returned by sectionItems("articles").
        Intent intent = NavigationAndDetailsFactory.createArticleDetailIntent("articles", sectionItems("articles"), 0, RuntimeEnvironment.getApplication());
        Robolectric.buildActivity(ArticleDetailClassicActivity.class, intent).setup().get();
        // Lets work posted during setup, such as the page view, run before the events are read.
        ShadowLooper.idleMainLooper();
        // The cast holds only when the bridge's stats manager is a LoggedStatsProvider; with any
        // other manager it throws.
        List<String> events = ((LoggedStatsProvider) CountlyStatsModuleManager.INSTANCE.getBridgeImplementation().getCountlyStatsManager()).getEvents();
        assertEquals("the providers are initialised as the app starts", "init", events.get(0));
        // Counting matches rather than checking presence means a second logged view of the same
        // page also fails the test.
        assertEquals(1, events.stream().filter(e -> e.startsWith("view ArticleDetail")).count());
    }
}
