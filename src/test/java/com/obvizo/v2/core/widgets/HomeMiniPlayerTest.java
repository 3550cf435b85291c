package com.obvizo.v2.core.widgets;

import static com.obvizo.v2.Await.idleUntil;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.obvizo.v2.AppTestRunner;
import com.obvizo.v2.BundledSettings;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.music.MusicTestHost;
import com.obvizo.v2.core.common.music.ui.TransversalPlayerView;
import com.obvizo.v2.core.widgets.content.articles.data.GBWidgetArticle;
import com.obvizo.v2.core.widgets.content.events.data.GBWidgetEvent;
import com.obvizo.v2.core.widgets.content.maps.data.GBWidgetMap;
import com.obvizo.v2.core.widgets.content.photos.data.GBWidgetPhoto;
import com.obvizo.v2.core.widgets.common.header.data.GBWidgetHeader;
import com.obvizo.v2.core.widgets.content.podcast.data.GBWidgetPodcast;
import com.obvizo.v2.core.widgets.content.podcast.views.WPodcastListClassicCell;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/**
 * The mini player bar of a section with "mini.player.enabled": the first episode played after
 * launch shows it on home, and a screen opened while it plays shows it too.
 */
@RunWith(AppTestRunner.class)
public class HomeMiniPlayerTest {

    private static boolean showsTheBar(Activity activity) {
        ViewGroup placeholder = activity.findViewById(R.id.view_transversal_player_placeholder);
        return placeholder != null && placeholder.getChildCount() > 0 && placeholder.getChildAt(0) instanceof TransversalPlayerView;
    }

    /** An episode of home's podcast row plays; the article, the header's section screen, a photo, an event and a place opened from home each show the bar. */
    @Test
    public void theBarShowsOnEveryScreenWhileAnEpisodePlays() throws Exception {
        MusicTestHost.bindMusicService(60000);
        ObjectNode document = BundledSettings.document();
        ((ObjectNode) document.get("gbsettings").get("sections").get("podcasts")).putObject("mini").putObject("player").put("enabled", true);
        HomeScreen home = HomeScreen.open(document);

        ((WPodcastListClassicCell) home.cell(item -> item instanceof GBWidgetPodcast && !item.isFirstItem()))
                .getViewPlayContainer().performClick();
        idleUntil("the bar shows on home", () -> showsTheBar(home.root));

        View[] taps = {home.cell("home_articles", GBWidgetArticle.class), home.cell("home_articles", GBWidgetHeader.class),
                home.cell("home_photos_grid", GBWidgetPhoto.class), home.cell("home_events", GBWidgetEvent.class), home.cell("home_places", GBWidgetMap.class)};
        for (View tap : taps) {
            tap.performClick();
            Intent opened = home.started();
            assertNotNull("the tap opened nothing", opened);
            Activity screen = Robolectric.buildActivity(Class.forName(opened.getComponent().getClassName()).asSubclass(Activity.class), opened).setup().get();
            idleUntil("the bar shows on " + screen.getClass().getSimpleName(), () -> showsTheBar(screen));
        }
    }
}
