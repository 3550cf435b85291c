/*
 * Opens the events section in HomeRootActivity, whose EventListMapPagerFragment holds a card list
 * page (EventListCardFragment) and a map (EventMapListFragment) as child fragments. The first test
 * switches the bundled settings document to the condensed template before starting. It checks day
 * grouping, the ticket button, the card's navigation and where the map sits. The second test keeps
 * the bundled settings and checks the pins, the camera and a marker's bubble opening the pager.
 * The @After hook restores the bundled document, so the template change does not carry over into
 * other tests.
 */
package com.obvizo.v2.core.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.v2.Await;
import com.obvizo.v2.AppTestRunner;
import com.obvizo.v2.BundledSettings;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.activities.DetailSwipeActivity;
import com.obvizo.v2.core.common.activities.HomeRootActivity;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.events.detail.activities.EventDetailActivity;
import com.obvizo.v2.core.events.list.fragments.EventListCardFragment;
import com.obvizo.v2.core.events.list.fragments.EventListMapPagerFragment;
import com.obvizo.v2.core.events.list.fragments.EventMapListFragment;
import com.obvizo.v2.core.events.list.views.EventListCardCell;
import com.obvizo.v2.data.Settings;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The events section (condensed template): its list page beside the map, the cards grouped by day, a card's ticket button and the card itself; the map's pins. */
@RunWith(AppTestRunner.class)
public class EventsListTest {

    @After
    public void restoreBundledDocument() throws Exception {
        BundledSettings.restore();
    }

    @Test
    public void eventsShowAsCardsGroupedByDayWithTheirTicketButton() throws Exception {
        // The settings are replaced before the activity is built, so the section is created with
        // the condensed template.
        ObjectNode document = BundledSettings.document();
        ((ObjectNode) document.get("gbsettings").get("sections").get("events")).put("template", "GBEventListTemplateTypeCondensed");
        Settings.setSettingsJson(document.toString());
        HomeRootActivity root = Robolectric.buildActivity(HomeRootActivity.class,
                NavigationAndDetailsFactory.getNavigationIntent(RuntimeEnvironment.getApplication(), "events")).setup().get();
        EventListMapPagerFragment section = (EventListMapPagerFragment) root.getCurrentSectionFragment();

        EventListCardFragment page = null;
        // Polls up to 200 rounds of 25 ms (about 5 s), rescanning the child fragments each round,
        // until a card page exists holding at least four items.
        for (int i = 0; i < 200 && (page == null || page.getmItemsList().size() < 4); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
            for (Fragment child : section.getChildFragmentManager().getFragments()) {
                if (child instanceof EventListCardFragment) page = (EventListCardFragment) child;
            }
        }
        assertNotNull(page);
        GBRecyclerView list = page.requireView().findViewById(R.id.list);
        // Width is exactly 480 px, and a height spec of 0 means UNSPECIFIED with size 0. The 4000
        // px tall layout gives room for all four cards to be laid out as children.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), 0);
        list.layout(0, 0, 480, 4000);
        assertEquals(4, list.getChildCount());

        // Night market and the concert share 17 May: only the first card of that day shows the date.
        EventListCardCell nightMarket = (EventListCardCell) list.getChildAt(2);
        EventListCardCell concert = (EventListCardCell) list.getChildAt(3);
        assertEquals(View.VISIBLE, nightMarket.getDateContainer().getVisibility());
        // INVISIBLE, not GONE, is what a card shows when its day was already shown by an earlier
        // card.
        assertEquals(View.INVISIBLE, concert.getDateContainer().getVisibility());

        // Only the concert sells tickets; its button opens the shop link.
        assertEquals(View.GONE, nightMarket.getBuyButton().getVisibility());
        assertEquals(View.VISIBLE, concert.getBuyButton().getVisibility());
        concert.getBuyButton().performClick();
        // getNextStartedActivity takes the intent off the queue, so the card click below is read
        // on its own.
        Intent shop = shadowOf(root).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, shop.getAction());
        assertEquals("https://api.appbuilder.example/items/504/tickets", shop.getDataString());

        // The card opens the events' pager at that event.
        concert.performClick();
        Intent detail = shadowOf(root).getNextStartedActivity();
        assertEquals(EventDetailActivity.class.getName(), detail.getComponent().getClassName());
        // Index 3 is the concert's position in the card list, and it must also index the concert's
        // id in the pager's id list.
        assertEquals(3, detail.getIntExtra(DetailSwipeActivity.EXTRA_SELECTED_ITEM, -1));
        assertEquals(page.getmItemsList().get(3).getId(), detail.getStringArrayListExtra(DetailSwipeActivity.EXTRA_ITEMS_IDS).get(3));
        // The list shows first, the map (Play services' view) waits one screen to its right behind the map button.
        assertTrue(section.getChildFragmentManager().findFragmentById(R.id.map_container) instanceof EventMapListFragment);
        // A scroll offset of 0 means the list, not the map, is on screen.
        assertEquals(0, section.requireView().findViewById(R.id.horizontal_scroll_content).getScrollX());
        assertEquals(View.VISIBLE, section.requireView().findViewById(R.id.map_button).getVisibility());
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void theMapPinsTheListedEventsAndAPinOpensItsEvent() throws Exception {
        HomeRootActivity root = Robolectric.buildActivity(HomeRootActivity.class,
                NavigationAndDetailsFactory.getNavigationIntent(RuntimeEnvironment.getApplication(), "events")).setup().get();
        EventListMapPagerFragment section = (EventListMapPagerFragment) root.getCurrentSectionFragment();
        EventMapListFragment mapFragment = (EventMapListFragment) section.getChildFragmentManager().findFragmentById(R.id.map_container);
        GoogleMap[] map = new GoogleMap[1];
        // The callback stores the ready map in the one-element array so the wait can see it.
        mapFragment.getMapAsync(ready -> map[0] = ready);
        // The wait ends only once all four events are pinned, which the camera check below depends
        // on.
        Await.waitFor(() -> map[0] != null && map[0].getMarkers().size() == 4);

        // The camera frames the four events.
        LatLng target = map[0].getCameraPosition().target;
        // The bounds are strict, so the camera centre must lie inside the span and not on an
        // extreme pin such as the one at 48.3904, -4.4861.
        assertTrue(target.latitude > 48.388 && target.latitude < 48.3904 && target.longitude > -4.49 && target.longitude < -4.4861);

        // The night market's pin shows its bubble, which opens the events' pager at the night market.
        Marker nightMarket = map[0].getMarkers().get(2);
        assertEquals("Night market", nightMarket.getTitle());
        map[0].tapMarker(nightMarket);
        // After the tap, the bubble is the first child of the map fragment's root view, and the
        // bubble's first child is the title TextView.
        View bubble = ((ViewGroup) mapFragment.requireView()).getChildAt(0);
        assertEquals("Night market", ((TextView) ((ViewGroup) bubble).getChildAt(0)).getText().toString());
        bubble.performClick();
        Intent detail = shadowOf(root).getNextStartedActivity();
        assertEquals(EventDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(2, detail.getIntExtra(DetailSwipeActivity.EXTRA_SELECTED_ITEM, -1));
    }
}
