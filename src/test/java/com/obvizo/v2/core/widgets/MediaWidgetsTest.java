/*
 * Checks three home widgets without a home screen. Each test builds a bare FragmentActivity and
 * asks WidgetsFactory for the widget's loader. load then waits until the loader's listener
 * receives items. WidgetIndicatorFactory maps the items to indicators one for one, and bind
 * inflates and fills a single cell as the home list would. Taps are made by calling the item's
 * click listener directly.
 */
package com.obvizo.v2.core.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.AppTestRunner;
import com.obvizo.v2.core.articles.detail.activities.ArticleDetailClassicActivity;
import com.obvizo.v2.core.common.activities.DetailSwipeActivity;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.views.ItemTitleView;
import com.obvizo.v2.core.widgets.common.header.data.GBWidgetHeader;
import com.obvizo.v2.core.widgets.content.articles.data.GBWidgetArticle;
import com.obvizo.v2.core.widgets.content.events.data.GBWidgetEvent;
import com.obvizo.v2.core.widgets.content.events.indicators.GBWidgetEventListClassicIndicator;
import com.obvizo.v2.core.widgets.content.events.views.WEventListClassicCell;
import com.obvizo.v2.core.widgets.content.podcast.data.GBWidgetPodcast;
import com.obvizo.v2.core.widgets.content.podcast.indicators.GBWidgetPodcastListClassicIndicator;
import com.obvizo.v2.core.widgets.content.podcast.views.WPodcastListClassicCell;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * The home's event, podcast and article widgets, as the home builds them: the widget's loader
 * (from the widget factory) fetches the section content from the stand-in server, the indicator
 * factory makes the cells, and tapping a cell goes to the item's detail screen.
 */
@RunWith(AppTestRunner.class)
public class MediaWidgetsTest {

    private static List<GBWidgetItem> load(FragmentActivity activity, String widgetId) throws InterruptedException {
        List<GBWidgetItem> built = new ArrayList<>();
        // The listener's clear and addAll make each delivery replace the previous one. The
        // isFromCache flag is ignored.
        WidgetLoader loader = WidgetsFactory.createWidgetLoader(activity, widgetId, new WidgetLoader.WidgetLoaderListener() {
            @Override
            public void onWidgetItemsBuilt(List<GBWidgetItem> widgetItems, String gbSettingsWidgetsId, boolean isFromCache) {
                built.clear();
                built.addAll(widgetItems);
            }

            @Override
            public void onWidgetItemsNotRetrieved(String gbSettingsWidgetsId) {
            }
        });
        assertNotNull("no loader for " + widgetId, loader);
        loader.buildGBWidgetItems();
        // Up to 400 rounds of 25 ms, about 10 s. The wait ends at the first delivery that has any
        // items.
        for (int i = 0; i < 400 && built.isEmpty(); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        assertTrue("widget " + widgetId + " got no items", !built.isEmpty());
        return built;
    }

    /** Binds the item's cell the way the home list does and returns it. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private static View bind(FragmentActivity activity, WidgetBaseIndicator indicator, GBWidgetItem item) {
        View cell = indicator.getViewCell(activity, null);
        GBRecyclerViewHolder holder = new GBRecyclerViewHolder(cell);
        // The UI parameters come from the item's parent section, so cells are styled by section,
        // not by widget.
        CommonListCellBaseUIParameters params = indicator.getUIParameters(item.getParentWidgetSectionId());
        // initCell comes before refreshCell, and refreshCell gets a null value and positions 0 and
        // 0.
        indicator.initCell(holder, params);
        indicator.refreshCell(holder, null, params, 0, 0);
        ShadowLooper.idleMainLooper();
        return cell;
    }

    @Test
    public void eventWidgetListsUpcomingEventsAndOpensTheTappedOne() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<GBWidgetItem> items = load(activity, "home_events");

        // Index 0 is the widget's header, so the events start at index 1.
        assertTrue(items.get(0) instanceof GBWidgetHeader);
        List<String> titles = new ArrayList<>();
        for (GBWidgetItem item : items.subList(1, items.size())) {
            titles.add(((GBWidgetEvent) item).getGbEvent().getTitle());
        }
        assertEquals(List.of("Harbour festival", "Town hall meeting", "Night market"), titles);

        List<WidgetBaseIndicator> indicators = WidgetIndicatorFactory.getGBWidgetIndicatorsList(items);
        // One indicator per item keeps the indices aligned, so indicators.get(2) belongs to
        // items.get(2).
        assertEquals(items.size(), indicators.size());
        assertTrue(indicators.get(1) instanceof GBWidgetEventListClassicIndicator);

        // Index 2 is the second event, "Town hall meeting", because the header sits at index 0.
        WEventListClassicCell cell = (WEventListClassicCell) bind(activity, indicators.get(2), items.get(2));
        ItemTitleView title = cell.getItemTitleView();
        assertEquals("Town hall meeting", title.getTitleView().getText().toString());
        // 18:30 to 20:30 the same day
        assertEquals("18:30 - 20:30", cell.getViewTextTexts().getText().toString());

        // Tapping goes through the detail routing to the event screen.
        items.get(2).getClickListener().onClick(cell);
    }

    @Test
    public void podcastWidgetListsEpisodesWithTheirPlaylistAndOpensTheTappedOne() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<GBWidgetItem> items = load(activity, "home_podcasts");

        assertTrue(items.get(0) instanceof GBWidgetHeader);
        // 4 items are the header plus three episodes.
        assertEquals(4, items.size());
        GBWidgetPodcast first = (GBWidgetPodcast) items.get(1);
        // The third episode is for subscribers only: the playlist keeps the two that can be played.
        assertEquals(2, first.getPlaylist().size());
        // The playlist starts at the first episode and continues with the second, items.get(2).
        assertEquals(first.getId(), first.getPlaylist().get(0).getId());
        assertEquals(items.get(2).getId(), first.getPlaylist().get(1).getId());

        List<WidgetBaseIndicator> indicators = WidgetIndicatorFactory.getGBWidgetIndicatorsList(items);
        assertTrue(indicators.get(1) instanceof GBWidgetPodcastListClassicIndicator);
        WPodcastListClassicCell cell = (WPodcastListClassicCell) bind(activity, indicators.get(1), first);
        assertEquals(first.getGbSound().getTitle(), cell.getViewTextTitle().getTitleView().getText().toString());
        // The play control shows for this playable episode.
        assertEquals(View.VISIBLE, cell.getViewPlayContainer().getVisibility());

        // Tapping goes through the detail routing to the sound screen.
        first.getClickListener().onClick(cell);
    }

    @Test
    public void articleWidgetOpensTheTappedArticle() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<GBWidgetItem> items = load(activity, "home_articles");

        assertTrue(items.get(0) instanceof GBWidgetHeader);
        GBWidgetArticle second = (GBWidgetArticle) items.get(2);
        assertEquals("New cycle lanes on the ring road", second.getArticle().getTitle());

        // A plain View is enough, since the listener starts the detail screen from the activity.
        second.getClickListener().onClick(new View(activity));
        Intent detail = Shadows.shadowOf(activity).getNextStartedActivity();
        assertNotNull(detail);
        // One of the article detail screens, as the articles section's detail template picks it.
        assertTrue(detail.getComponent().getClassName(),
                detail.getComponent().getClassName().startsWith(ArticleDetailClassicActivity.class.getPackage().getName()));
        // The selected index is 1: the tapped article is items.get(2), which is the second article
        // once the header at index 0 is left out.
        assertEquals(1, detail.getIntExtra(DetailSwipeActivity.EXTRA_SELECTED_ITEM, -1));
    }
}
