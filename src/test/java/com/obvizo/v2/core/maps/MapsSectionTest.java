/*
 * Drives the places section inside a HomeRootActivity through Robolectric. Each list test rewrites
 * the section's template in the bundled settings, waits for the list page to load at least three
 * places, lays the page out at a fixed size, and then clicks or reads its cells. The map tests get
 * the GoogleMap from the MapListFragment beside the list, wait for its markers, and then check the
 * camera, the drawn KML line, the info windows and the detail activity they start. A fix at 48.38,
 * -4.49 is simulated before every test, and the bundled settings are restored after it, so no
 * template change carries over.
 */
package com.obvizo.v2.core.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.obvizo.v2.AppTestRunner;
import com.obvizo.v2.Await;
import com.obvizo.v2.BundledSettings;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.activities.DetailSwipeActivity;
import com.obvizo.v2.core.common.activities.HomeRootActivity;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBMaps;
import com.obvizo.v2.core.maps.detail.activities.MapsDetailClassicActivity;
import com.obvizo.v2.core.maps.list.fragments.MapListFragment;
import com.obvizo.v2.core.maps.list.fragments.MapSingleFragment;
import com.obvizo.v2.core.maps.list.fragments.MapsListCellsFragment;
import com.obvizo.v2.core.maps.list.fragments.MapsListGridFragment;
import com.obvizo.v2.core.maps.list.fragments.MapsListPagerFragment;
import com.obvizo.v2.core.maps.list.views.MapsListSplitCell;
import com.obvizo.v2.core.maps.list.views.MapsListVisualCell;
import com.obvizo.v2.data.Settings;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

/**
 * The places section: its list pages beside the map (grid, visual or split cells by template), the
 * distance from where the user stands, a place's page, a place made favourite from its cell; the
 * map's pins, KML overlay, my location and info windows (on the map renderer's stand-in).
 */
@RunWith(AppTestRunner.class)
public class MapsSectionTest {

    private HomeRootActivity root;

    @Before
    public void standInTheHarbour() {
        // The section can only show a distance or "my location" when fine location is granted and
        // a provider is enabled, so both are arranged before any activity is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(48.3800);
        here.setLongitude(-4.4900);
        // The fix gets the current time so that it carries a present-day timestamp and not zero.
        here.setTime(System.currentTimeMillis());
        shadowOf(manager).simulateLocation(here);
    }

    @After
    public void restore() throws Exception {
        // open and placesAreSelectedWhileTheDefaultPinImageIsMissing overwrite the settings JSON,
        // and restoring it here keeps each test on the bundled document.
        BundledSettings.restore();
    }

    /**
     * A null template keeps the bundled settings as they are. Any other value is written into
     * sections.places.template and reloaded before the activity is built, so the section reads the
     * new template when it is created.
     */
    private MapsListPagerFragment open(String template) throws Exception {
        if (template != null) {
            ObjectNode document = BundledSettings.document();
            ((ObjectNode) document.get("gbsettings").get("sections").get("places")).put("template", template);
            Settings.setSettingsJson(document.toString());
        }
        root = Robolectric.buildActivity(HomeRootActivity.class,
                NavigationAndDetailsFactory.getNavigationIntent(RuntimeEnvironment.getApplication(), "places")).setup().get();
        // The horizontal scroll starts at 0, which means the list is on screen, and the map
        // container already holds the MapListFragment that the map tests use.
        MapsListPagerFragment section = (MapsListPagerFragment) root.getCurrentSectionFragment();
        // The list comes first; the map waits beside it.
        assertEquals(0, section.requireView().findViewById(R.id.horizontal_scroll_content).getScrollX());
        assertTrue(section.getChildFragmentManager().findFragmentById(R.id.map_container) instanceof MapListFragment);
        return section;
    }

    /**
     * Polls the supplier every 25 ms, idling the main looper each time so posted work and loads
     * can finish. It gives up after 400 tries, about 10 seconds, and then fails on null. The
     * supplier is called once more for the returned value, so it must give the same answer twice
     * in a row.
     */
    private static <T> T waitFor(Supplier<T> found) throws InterruptedException {
        for (int i = 0; i < 400 && found.get() == null; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        assertNotNull(found.get());
        return found.get();
    }

    /**
     * The pager can hold several child fragments, some without a view yet. Only one of the
     * requested type that has a view is returned; otherwise the result is null, which waitFor
     * treats as "not yet".
     */
    private static <T extends Fragment> T page(MapsListPagerFragment section, Class<T> type) {
        for (Fragment child : section.getChildFragmentManager().getFragments()) {
            if (type.isInstance(child) && child.getView() != null) return type.cast(child);
        }
        return null;
    }

    /**
     * The list creates its child rows only during layout. Measuring it at exactly 480 px wide and
     * at most 4000 px high, then laying it out, gives getChildAt real rows to read.
     */
    private static void layOut(View list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 480, 4000);
    }

    /** The grid, and the place it opens: its title reads on the detail page, drawn past its end. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void gridListsThePlacesWithTheirDistanceAndOpensOne() throws Exception {
        MapsListPagerFragment section = open(null);
        // Waits for both the grid page and an adapter that already holds the three places, because
        // the rows are read right after this returns.
        ListView list = waitFor(() -> {
            MapsListGridFragment page = page(section, MapsListGridFragment.class);
            ListView view = page == null ? null : page.requireView().findViewById(R.id.list);
            return view != null && view.getAdapter().getCount() >= 3 ? view : null;
        });
        layOut(list);
        // Row 0 is the market hall. Its 0.0091° of latitude is about 1.0 km, and its 0.0045° of
        // longitude at 48° north is about 0.33 km, which gives roughly 1.07 km. The regex accepts
        // a dot or a comma because the decimal separator depends on the locale.
        TextView distance = list.getChildAt(0).findViewById(R.id.map_distance);
        assertEquals(View.VISIBLE, distance.getVisibility());
        // Market hall (48.3891, -4.4855) is about 1.1 km (0.7 mile) north of where the user stands.
        assertTrue(distance.getText().toString(), distance.getText().toString().matches("1[.,]1 km|0[.,]7 miles"));

        // Clicking position 1 must start the classic detail activity with that same index as the
        // selected item, and that index is the harbour office, as the title check below confirms.
        list.performItemClick(list.getChildAt(1), 1, list.getAdapter().getItemId(1));
        Intent detail = shadowOf(root).getNextStartedActivity();
        assertEquals(MapsDetailClassicActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1, detail.getIntExtra(DetailSwipeActivity.EXTRA_SELECTED_ITEM, -1));
        MapsDetailClassicActivity pager = Robolectric.buildActivity(MapsDetailClassicActivity.class, detail).setup().get();
        ShadowLooper.idleMainLooper();
        TextView title = pager.findViewById(R.id.maps_detail_title);
        assertEquals("Harbour office", title.getText().toString());
        // The decor view is drawn into a bitmap of its own size; NATIVE graphics mode makes the
        // drawing put real pixels into it.
        Bitmap shot = Bitmap.createBitmap(pager.getWindow().getDecorView().getWidth(), pager.getWindow().getDecorView().getHeight(), Bitmap.Config.ARGB_8888);
        pager.getWindow().getDecorView().draw(new Canvas(shot));
        int[] at = new int[2];
        title.getLocationInWindow(at);
        // Samples the pixel 2 px inside the title view's right edge, at half its height, and
        // requires it to differ from the text colour.
        assertNotEquals(title.getCurrentTextColor(), shot.getPixel(at[0] + title.getWidth() - 2, at[1] + title.getHeight() / 2));
    }

    @Test
    public void visualCellsMakeAPlaceFavourite() throws Exception {
        MapsListPagerFragment section = open("GBMapListTemplateTypeVisual");
        GBRecyclerView list = waitFor(() -> {
            MapsListCellsFragment page = page(section, MapsListCellsFragment.class);
            return page != null && page.getmItemsList().size() >= 3 ? (GBRecyclerView) page.requireView().findViewById(R.id.list) : null;
        });
        layOut(list);
        // Row 0 is the market hall, the same place as item 0 of the page's list, so the favourite
        // state is checked on that item.
        MapsListVisualCell cell = (MapsListVisualCell) list.getChildAt(0);
        GBItem market = page(section, MapsListCellsFragment.class).getmItemsList().get(0);
        assertEquals(View.VISIBLE, cell.mSlideShowCell.mTopRightActionContent.getVisibility());
        // The first click makes the place a favourite and the second removes it, which also leaves
        // the favourites as the test found them.
        cell.mSlideShowCell.mTopRightActionContent.performClick();
        assertTrue(DataManager.instance().isFavorite(market));
        cell.mSlideShowCell.mTopRightActionContent.performClick();
        assertFalse(DataManager.instance().isFavorite(market));
    }

    @Test
    public void splitCellsListThePlacesAndOpenOne() throws Exception {
        MapsListPagerFragment section = open("GBMapListTemplateTypeSplit");
        GBRecyclerView list = waitFor(() -> {
            MapsListCellsFragment page = page(section, MapsListCellsFragment.class);
            return page != null && page.getmItemsList().size() >= 3 ? (GBRecyclerView) page.requireView().findViewById(R.id.list) : null;
        });
        layOut(list);
        // Child 2 of the laid-out list is the third place, the botanical garden, and clicking it
        // must start the detail activity with index 2 selected.
        MapsListSplitCell cell = (MapsListSplitCell) list.getChildAt(2);
        assertEquals("Botanical garden", cell.itemTitleView.getTitleView().getText().toString());
        cell.performClick();
        Intent detail = shadowOf(root).getNextStartedActivity();
        assertEquals(MapsDetailClassicActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(2, detail.getIntExtra(DetailSwipeActivity.EXTRA_SELECTED_ITEM, -1));
    }

    /** The section's map, once it has drawn the pins of the list page. */
    private static GoogleMap mapWithPins(MapListFragment mapFragment, int pins) throws InterruptedException {
        // The one-slot array holds the map that the callback delivers, since the lambda cannot
        // assign a local variable. Waiting also for the marker count means the list's places are
        // on the map before the caller reads the pins.
        GoogleMap[] map = new GoogleMap[1];
        mapFragment.getMapAsync(ready -> map[0] = ready);
        Await.waitFor(() -> map[0] != null && mapFragment.getCurrentMarkers().size() == pins);
        return map[0];
    }

    /**
     * Markers are looked up by title among the fragment's current markers, and a missing title
     * fails the test at once.
     */
    private static Marker pin(MapListFragment mapFragment, String title) {
        for (Marker marker : mapFragment.getCurrentMarkers().keySet()) {
            if (title.equals(marker.getTitle())) return marker;
        }
        throw new AssertionError("no pin " + title);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void mapShowsThePinsAndTheKmlAndOpensAPlaceFromItsInfoWindow() throws Exception {
        MapsListPagerFragment section = open(null);
        MapListFragment mapFragment = (MapListFragment) section.getChildFragmentManager().findFragmentById(R.id.map_container);
        GoogleMap map = mapWithPins(mapFragment, 3);

        // My location is where the device stands.
        assertTrue(map.isMyLocationEnabled());
        // The map's own location matches the latitude simulated in the @Before method.
        assertEquals(48.38, map.getMyLocation().getLatitude(), 1e-6);

        // The KML's harbour walk (KML colour ff1976d2) is drawn over the pins' area.
        ShadowLooper.idleMainLooper();
        View mapView = mapFragment.requireView();
        Bitmap shot = Bitmap.createBitmap(mapView.getWidth(), mapView.getHeight(), Bitmap.Config.ARGB_8888);
        mapView.draw(new Canvas(shot));
        boolean walkDrawn = false;
        // Both loops stop at the first pixel of that colour, so a single drawn pixel of the line
        // is enough.
        for (int x = 0; x < shot.getWidth() && !walkDrawn; x++) {
            for (int y = 0; y < shot.getHeight() && !walkDrawn; y++) walkDrawn = shot.getPixel(x, y) == 0xFFD27619;
        }
        assertTrue("the KML line is on the map", walkDrawn);

        // Selecting the third place moves the camera to its pin.
        mapFragment.selectMarker(2);
        // Selecting index 2 moves the camera target onto the third place's latitude, checked to
        // within 1e-4 degrees.
        assertEquals(48.401, map.getCameraPosition().target.latitude, 1e-4);

        // A tap on the harbour office's pin shows its info window; a tap on that opens the place.
        map.tapMarker(pin(mapFragment, "Harbour office"));
        // The info window is looked up as the map view's first child after the tap.
        View infoWindow = ((ViewGroup) mapView).getChildAt(0);
        assertEquals("Harbour office", ((TextView) infoWindow.findViewById(R.id.maps_info_title)).getText().toString());
        infoWindow.performClick();
        Intent detail = shadowOf(root).getNextStartedActivity();
        MapsDetailClassicActivity pager = Robolectric.buildActivity(MapsDetailClassicActivity.class, detail).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals("Harbour office", ((TextView) pager.findViewById(R.id.maps_detail_title)).getText().toString());
    }

    @Test
    public void aPlaceWithoutCoordinatesGetsNoPin() throws Exception {
        MapsListPagerFragment section = open(null);
        MapListFragment mapFragment = (MapListFragment) section.getChildFragmentManager().findFragmentById(R.id.map_container);
        GoogleMap map = mapWithPins(mapFragment, 3);
        List<GBItem> places = new ArrayList<>(Await.sectionItems("places"));
        // The place without coordinates goes in at index 1, which moves the harbour office and
        // every later place down one index in the list that is handed to the map.
        places.add(1, new GBMaps(new JSONObject().put("id", "690").put("type", "maps").put("title", "Somewhere")));

        // After the refresh the marker count must still be 3, so the place without coordinates
        // gets no marker.
        mapFragment.refreshMapPoints(places, -1);
        ShadowLooper.idleMainLooper();
        assertEquals(3, mapFragment.getCurrentMarkers().size());
        // The camera still frames the town, not the sea off Africa.
        LatLng target = map.getCameraPosition().target;
        // The camera target must stay within 0.05 degrees of the town's latitude and keep a zoom
        // above 10.
        assertEquals(48.39, target.latitude, 0.05);
        assertTrue(map.getCameraPosition().zoom > 10);

        // The pins keep their places: the harbour office's window opens the harbour office.
        map.tapMarker(pin(mapFragment, "Harbour office"));
        ((ViewGroup) mapFragment.requireView()).getChildAt(0).performClick();
        // Even with the indexes shifted, the window on the harbour office's pin must open a detail
        // page titled "Harbour office".
        Intent detail = shadowOf(root).getNextStartedActivity();
        MapsDetailClassicActivity pager = Robolectric.buildActivity(MapsDetailClassicActivity.class, detail).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals("Harbour office", ((TextView) pager.findViewById(R.id.maps_detail_title)).getText().toString());
    }

    /** The section's default pin image not downloaded: places without a pin of their own are still selected on the map. */
    @Test
    public void placesAreSelectedWhileTheDefaultPinImageIsMissing() throws Exception {
        // The default pin icon points at an image that is never downloaded, so the markers are
        // placed without it.
        ObjectNode document = BundledSettings.document();
        ((ObjectNode) document.get("gbsettings").get("sections").get("places")).putObject("defaultpinicon")
                .put("imageurl", "https://api.appbuilder.example/icons/pin-not-downloaded.png");
        Settings.setSettingsJson(document.toString());
        MapListFragment mapFragment = (MapListFragment) open(null).getChildFragmentManager().findFragmentById(R.id.map_container);
        GoogleMap map = mapWithPins(mapFragment, 3);
        // Index 0 is selected first so that selecting index 1 is a change, and the camera must
        // then sit exactly on the harbour office's pin.
        mapFragment.selectMarker(0);
        mapFragment.selectMarker(1);
        assertEquals(pin(mapFragment, "Harbour office").getPosition(), map.getCameraPosition().target);
    }

    @Test
    public void theSingleMapHandsOutItsMapInTheBorderedFrame() throws Exception {
        root = Robolectric.buildActivity(HomeRootActivity.class,
                NavigationAndDetailsFactory.getNavigationIntent(RuntimeEnvironment.getApplication(), "places")).setup().get();
        MapSingleFragment single = MapSingleFragment.newInstance("places");
        // commitNow adds the fragment synchronously, so its child map fragment can be looked up
        // right away.
        root.getSupportFragmentManager().beginTransaction().add(android.R.id.content, single).commitNow();
        // The map fragment is found by the tag "map" followed by the single fragment's hash code.
        SupportMapFragment mapFragment = (SupportMapFragment) single.getChildFragmentManager().findFragmentByTag("map" + single.hashCode());
        GoogleMap[] map = new GoogleMap[1];
        mapFragment.getMapAsync(ready -> map[0] = ready);
        Await.waitFor(() -> map[0] != null);
        // The map fragment's view must be a direct child of the bordered container, compared by
        // identity.
        assertTrue(mapFragment.requireView().getParent() == single.requireView().findViewById(R.id.border_container));
    }
}
