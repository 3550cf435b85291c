/*
 * Drives EventDetailActivity, the event pager, in two ways: through intents built by openPager
 * (section "events", the ids in order, a selected index) and through the app's start from
 * SplashscreenActivity to the tab-bar root. It checks the cover title and description font size,
 * the map's pin and camera, legibility without a cover, the photo counter and the agenda's
 * directions button. It also checks that directions are hidden for an event lacking coordinates
 * and that a cover fragment whose event is gone still resumes. Await.waitFor polls the conditions,
 * and the Views helpers find views and judge whether they read.
 */
package com.obvizo.v2.core.events;

import static com.obvizo.v2.Await.sectionItems;
import static com.obvizo.v2.Await.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import com.obvizo.v2.AppTestRunner;
import com.obvizo.v2.Await;
import com.obvizo.v2.R;
import com.obvizo.v2.Views;
import com.obvizo.v2.core.common.activities.DetailSwipeActivity;
import com.obvizo.v2.core.common.activities.SplashscreenActivity;
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBEvent;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.events.detail.activities.EventDetailActivity;
import com.obvizo.v2.core.events.detail.fragments.EventDetailCoverFragment;
import com.obvizo.v2.core.events.detail.fragments.EventDetailMapFragment;
import com.obvizo.v2.core.photos.detail.activities.PhotoDetailActivity;
import com.obvizo.v2.core.roots.activities.TabBarRootBrowsingActivity;
import com.obvizo.v2.core.roots.views.tabbar.TabBarBottomRootMenuView;
import com.obvizo.v2.data.Settings;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** The events of the events section open in the event pager, each on its cover page, with the event pinned on its map. */
@RunWith(AppTestRunner.class)
public class EventDetailTest {

    /**
     * The pager receives only ids, in list order, plus the index of the page to show. The looper
     * is idled once after setup so the first page's posted work runs before the caller looks at
     * it.
     */
    private static EventDetailActivity openPager(List<GBItem> events, int selected) {
        ArrayList<String> ids = new ArrayList<>();
        for (GBItem event : events) ids.add(event.getId());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EventDetailActivity.class)
                .putExtra(DetailSwipeActivity.EXTRA_SECTION_ID, "events")
                .putStringArrayListExtra(DetailSwipeActivity.EXTRA_ITEMS_IDS, ids)
                .putExtra(DetailSwipeActivity.EXTRA_SELECTED_ITEM, selected);
        EventDetailActivity pager = Robolectric.buildActivity(EventDetailActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return pager;
    }

    @Test
    public void eventsOpenInThePagerOnTheirCoverPage() throws Exception {
        List<GBItem> events = sectionItems("events");
        EventDetailActivity pager = openPager(events, 0);

        ViewPager pages = pager.findViewById(R.id.viewpager);
        // One page per id: the adapter count must equal the number of events passed in.
        assertEquals(events.size(), pages.getAdapter().getCount());
        TextView title = pager.findViewById(R.id.event_detail_cover_event_title);
        assertNotNull(title);
        // The title is polled because it may be filled after setup returns.
        waitFor(() -> events.get(0).getTitle().equals(title.getText().toString()));
        // Its description is in the section's text size.
        WebView description = pager.findViewById(R.id.event_description_text);
        // The size comes from the settings at run time; a size of 16, for example, must appear in
        // the loaded HTML as "font-size: 16px;".
        assertTrue(shadowOf(description).getLastLoadDataWithBaseURL().data
                .contains("font-size: " + Settings.getGbsettingsSectionDetailTextfont("events").getSize() + "px;"));

        // Under the page, the map pins the event (48.3904, -4.4861) and centres on it.
        List<GoogleMap> maps = new ArrayList<>();
        // The maps sit in child fragments of the pager's pages, so both fragment levels are
        // walked. Each getMapAsync callback adds its map to maps, and several pages can be alive,
        // which is why maps are later picked by their marker's title.
        for (Fragment page : pager.getSupportFragmentManager().getFragments()) {
            for (Fragment child : page.getChildFragmentManager().getFragments()) {
                if (child instanceof EventDetailMapFragment) ((EventDetailMapFragment) child).getMapAsync(maps::add);
            }
        }
        waitFor(() -> maps.stream().anyMatch(map -> !map.getMarkers().isEmpty() && events.get(0).getTitle().equals(map.getMarkers().get(0).getTitle())));
        GoogleMap map = maps.stream().filter(m -> events.get(0).getTitle().equals(m.getMarkers().get(0).getTitle())).findFirst().get();
        Marker pin = map.getMarkers().get(0);
        assertEquals(1, map.getMarkers().size());
        // Only the latitude is checked against a fixed value, within 1e-6 degrees; the camera
        // target must equal the pin's position exactly.
        assertEquals(48.3904, pin.getPosition().latitude, 1e-6);
        assertEquals(pin.getPosition(), map.getCameraPosition().target);
    }

    /** An event without a cover image shows its title on its page (the events section gives the page no colour of its own). */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void anEventWithoutCoverReadsOnItsPage() throws Exception {
        List<GBItem> events = sectionItems("events");
        // Walks forward to the index of the event titled "Concert on the quay"; if no event has
        // that title, get throws once the index runs past the end.
        int selected = 0;
        while (!"Concert on the quay".equals(events.get(selected).getTitle())) selected++;
        EventDetailActivity pager = openPager(events, selected);
        // A one-element array lets the lambda below hand back the view it finds.
        TextView[] title = new TextView[1];
        waitFor(() -> {
            // Each poll rescans every TextView of the window, and the last one matching both the
            // no-cover id and the title is kept.
            for (TextView view : Views.all(pager.getWindow().getDecorView(), TextView.class)) {
                if (view.getId() == R.id.event_detail_no_cover_event_title && "Concert on the quay".equals(view.getText().toString())) title[0] = view;
            }
            return title[0] != null;
        });
        assertTrue("the title reads on the page", Views.reads(title[0]));
    }

    /**
     * From the app's start, on its phone-sized window: the Photos tab's first photo counts "1/3" whole in its navbar, beside its
     * favourite button, and the agenda's first event, Harbour festival, shows its DIRECTIONS under its title and dates on its cover.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void thePhotoCounterAndTheCoverEventsDirectionsRead() throws Exception {
        // The intent the splash screen starts becomes the intent of the tab-bar root built next.
        Intent next = Await.nextStartedActivity(Robolectric.buildActivity(SplashscreenActivity.class, new Intent()).setup().get());
        // visible() attaches the window so views get laid out; the counter's getLayout() below
        // depends on that.
        TabBarRootBrowsingActivity root = Robolectric.buildActivity(TabBarRootBrowsingActivity.class, next).setup().visible().get();
        // The bottom menu's first child holds the tab views; the waits below show that child 2
        // leads to "photos" and child 3 to "events".
        ViewGroup tabs = (ViewGroup) Views.find(root.getWindow().getDecorView(), TabBarBottomRootMenuView.class).getChildAt(0);

        tabs.getChildAt(2).performClick();
        waitFor(() -> "photos".equals(root.getCurrentSectionId()));
        ViewGroup photos = root.getCurrentSectionFragment().requireView().findViewById(R.id.list);
        waitFor(() -> photos.getChildCount() > 0);
        photos.getChildAt(0).performClick();
        // The photo screen is built from the intent the root just started, and made visible so its
        // navbar title gets a Layout.
        PhotoDetailActivity photo = Robolectric.buildActivity(PhotoDetailActivity.class, shadowOf(root).getNextStartedActivity()).setup().visible().get();
        ShadowLooper.idleMainLooper();
        TextView counter = photo.getDetailPhotoNavbar().getTitle();
        assertEquals("1/3", counter.getText().toString());
        assertEquals("the counter is drawn whole, not as an ellipsis", 0, counter.getLayout().getEllipsisCount(0));
        assertTrue("the favourite button reads", Views.reads(Views.find(photo.getWindow().getDecorView(), CommonToolbarItem.class)));

        tabs.getChildAt(3).performClick();
        waitFor(() -> "events".equals(root.getCurrentSectionId()));
        ExpandableListView agenda = Views.find(root.getCurrentSectionFragment().requireView(), ExpandableListView.class);
        waitFor(() -> agenda.getExpandableListAdapter().getGroupCount() > 0);
        // The first group is expanded so its children get flat positions. The packed position of
        // group 0, child 0 is turned into that flat position, which performItemClick needs
        // together with its item id.
        agenda.expandGroup(0);
        int first = agenda.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0));
        agenda.performItemClick(null, first, agenda.getItemIdAtPosition(first));
        EventDetailActivity event = Robolectric.buildActivity(EventDetailActivity.class, shadowOf(root).getNextStartedActivity()).setup().get();
        // The cover's directions button exists only once the cover page is built, so the test
        // waits for it before checking the title.
        waitFor(() -> event.findViewById(R.id.event_detail_cover_event_button) != null);
        assertEquals("Harbour festival", ((TextView) event.findViewById(R.id.event_detail_cover_event_title)).getText().toString());
        assertTrue("DIRECTIONS reads under the dates", Views.reads(event.findViewById(R.id.event_detail_cover_event_button)));
    }

    /** An event with neither description nor coordinates opens on its cover page, and offers no directions. */
    @Test
    public void anEventWithoutContentNorCoordinatesOpensWithoutDirections() throws Exception {
        // The event has dates but no description and no coordinates.
        GBEvent event = new GBEvent(new JSONObject().put("id", "590").put("type", "event").put("title", "Pop-up stall")
                .put("date", "2030-05-20 10:00:00").put("endDate", "2030-05-20 18:00:00"));
        // The pager receives only the id "590", and this event is not among the section's items.
        // It is stored as a favourite first and removed in finally, whatever the assertions do.
        DataManager.instance().addFavorite(event, "events");
        try {
            EventDetailActivity pager = openPager(List.of(event), 0);
            waitFor(() -> Views.all(pager.getWindow().getDecorView(), TextView.class).stream().anyMatch(view -> "Pop-up stall".equals(view.getText().toString())));
            // Not VISIBLE accepts GONE as well as INVISIBLE. The button is checked in both the
            // cover and the no-cover layouts.
            assertNotEquals(View.VISIBLE, pager.findViewById(R.id.event_detail_cover_event_button).getVisibility());
            assertNotEquals(View.VISIBLE, pager.findViewById(R.id.event_detail_no_cover_event_button).getVisibility());
        } finally {
            DataManager.instance().deleteFavorite(event);
        }
    }

    /** A cover page whose event is no longer in the caches (a page restored later) opens empty. */
    @Test
    public void aCoverPageWhoseEventIsGoneOpensEmpty() throws Exception {
        // This event is never stored anywhere, so no cache can return it.
        GBEvent gone = new GBEvent(new JSONObject().put("id", "599").put("type", "event").put("title", "Gone"));
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        EventDetailCoverFragment cover = EventDetailCoverFragment.newInstance("events", gone, false, 0);
        // commitNow attaches the fragment synchronously to the host's content view before the
        // looper is idled.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, cover).commitNow();
        ShadowLooper.idleMainLooper();
        // The only requirement is that the fragment reaches the resumed state without throwing.
        assertTrue(cover.isResumed());
    }
}
