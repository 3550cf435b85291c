package com.obvizo.v2.externalstats.module;

import static org.junit.Assert.assertTrue;

import com.obvizo.v2.AppTestRunner;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.externalstats.module.countlystats.CountlyStatsModuleManager;
import com.obvizo.v2.externalstats.module.smartprofilestats.SmartProfileStatsModuleManager;
import com.obvizo.v2.externalstats.standin.LoggedStatsProvider;
import com.obvizo.v2.modules.externalStats.ExternalStatsModuleManager;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.List;

@RunWith(AppTestRunner.class)
public class ExternalStatsProvidersTest {

    @Test
    public void viewsEventsSearchAndShareReachEveryProvider() {
        StatsManager.getInstance().trackPageView("ArticleDetail", "First article");
        StatsManager.getInstance().trackEvent("video", "Play", "Clip");
        ExternalStatsModuleManager.INSTANCE.getBridgeImplementation()
                .trackSearch(new StatsManager.SearchStatsItem("articles", "harbour"));
        ExternalStatsModuleManager.INSTANCE.getBridgeImplementation()
                .trackSharingExternalStats(new StatsManager.SharedStatsItem("articles", "First article", "https://x.example/a/1"));

        for (Object bridge : new Object[]{CountlyStatsModuleManager.INSTANCE.getBridgeImplementation().getCountlyStatsManager(),
                SmartProfileStatsModuleManager.INSTANCE.getBridgeImplementation().getSmartProfileStatsManager()}) {
            List<String> events = ((LoggedStatsProvider) bridge).getEvents();
            assertTrue(events.toString(), events.contains("view ArticleDetail First article"));
            assertTrue(events.toString(), events.contains("event video Play Clip"));
            assertTrue(events.toString(), events.contains("search articles harbour"));
            assertTrue(events.toString(), events.contains("share articles First article https://x.example/a/1"));
        }
    }
}
