/*
 * Tests of home's podcast, event, place and live widgets, each run through HomeScreen. Each test
 * opens home as the app launches it, waits for a matching cell and taps it. It then inspects the
 * Intent that was started or the shared player state. The play test binds MusicService before home
 * opens so the player can reach it. The ordering test grants location permission and feeds a GPS
 * fix before home opens, so the position is known when places load.
 */
package com.obvizo.v2.core.widgets;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.AppTestRunner;
import androidx.media.MediaBrowserServiceCompat;

import com.obvizo.v2.core.common.activities.HomeRootActivity;
import com.obvizo.v2.core.common.music.GBSoundPlayerManager;
import com.obvizo.v2.core.common.music.MusicService;
import com.obvizo.v2.core.common.music.PlayerState;
import com.obvizo.v2.core.widgets.content.events.data.GBWidgetEvent;
import com.obvizo.v2.core.widgets.content.maps.data.GBWidgetMap;
import com.obvizo.v2.core.widgets.content.podcast.data.GBWidgetPodcast;
import com.obvizo.v2.core.widgets.content.podcast.views.WPodcastListClassicCell;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * Home's podcast, event and place widgets (home as the app opens it, content from the stand-in
 * server): a tap opens the item, the play button plays that episode, the live banner opens the
 * live section, places come nearest first when the device's position is known.
 */
@RunWith(AppTestRunner.class)
public class HomeMediaWidgetTapsTest {

    @Test
    public void eventWidgetTapOpensTheEvent() throws Exception {
        HomeScreen home = HomeScreen.open();
        // The predicate skips items flagged as first, so an ordinary event row is tapped. The
        // package is a prefix the started activity's class name must begin with.
        home.assertTapOpensItem(home.cell(item -> item instanceof GBWidgetEvent && !item.isFirstItem()), "com.obvizo.v2.core.events.detail");
    }

    @Test
    public void placeWidgetTapOpensThePlace() throws Exception {
        HomeScreen home = HomeScreen.open();
        // Matches on both widget id and item type, so a header or other item of the same widget is
        // not picked.
        home.assertTapOpensItem(home.cell("home_places", GBWidgetMap.class), "com.obvizo.v2.core.maps.detail");
    }

    @Test
    public void podcastWidgetTapOpensTheEpisode() throws Exception {
        HomeScreen home = HomeScreen.open();
        home.assertTapOpensItem(home.cell("home_podcasts", GBWidgetPodcast.class), "com.obvizo.v2.core.sounds.detail");
    }

    @Test
    public void podcastPlayButtonPlaysThatEpisode() throws Exception {
        // The player reaches MusicService through a media browser: the bind hands it the service's own binder.
        MusicService service = Robolectric.buildService(MusicService.class).create().get();
        // Robolectric answers a bind to this component with the given binder, here the service's
        // own media-browser binder. It must be registered before home opens and the player binds.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), MusicService.class),
                service.onBind(new Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE)));
        HomeScreen home = HomeScreen.open();
        WPodcastListClassicCell cell = (WPodcastListClassicCell) home.cell(item -> item instanceof GBWidgetPodcast && !item.isFirstItem());
        // The episode is read from the tapped cell's own holder, so the checks compare against
        // exactly the item bound to that cell.
        GBWidgetPodcast episode = (GBWidgetPodcast) ((GBRecyclerViewHolder<?>) home.list.getChildViewHolder(cell))
                .getCurrentRecyclerViewIndicator().getObjectData();
        cell.getViewPlayContainer().performClick();
        // Idling lets the play request posted by the click reach the player state.
        ShadowLooper.idleMainLooper();
        // getValue reads the shared player state's current value without needing an observer.
        PlayerState state = GBSoundPlayerManager.INSTANCE.getPlayerStateLiveData().getValue();
        // The playlist id is the widget's id, and the queue holds the episode's whole playlist
        // rather than the single episode.
        assertEquals("home_podcasts", state.getPlaylistId());
        assertEquals(episode.getId(), state.getPlayingSoundId());
        assertEquals(episode.getPlaylist().size(), state.getCurrentPlaylist().getValue().size());
    }

    @Test
    public void liveBannerOpensTheLiveSection() throws Exception {
        HomeScreen home = HomeScreen.open();
        // With the base type GBWidgetItem, any item of the live widget matches, so the first of
        // its rows is tapped.
        home.cell("home_live", GBWidgetItem.class).performClick();
        // started() drains every recorded Intent and keeps the last one, the one the tap started.
        Intent intent = home.started();
        assertEquals(HomeRootActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("live", intent.getStringExtra(HomeRootActivity.EXTRA_SECTION_ID));
    }

    @Test
    public void placesComeNearestFirstWhenThePositionIsKnown() throws Exception {
        // Permission, an enabled GPS provider and a simulated fix are all set before home opens,
        // so the places widget can sort by distance when it loads.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location atTheGarden = new Location(LocationManager.GPS_PROVIDER);
        atTheGarden.setLatitude(48.401);
        atTheGarden.setLongitude(-4.47);
        atTheGarden.setTime(System.currentTimeMillis());
        shadowOf(locations).simulateLocation(atTheGarden);

        HomeScreen home = HomeScreen.open();
        // Called only to wait until the places widget has loaded; the returned cell is not used.
        home.cell("home_places", GBWidgetMap.class);
        List<String> titles = new ArrayList<>();
        GBBaseRecyclerAdapter<?> adapter = (GBBaseRecyclerAdapter<?>) home.list.getAdapter();
        // Walks every adapter row, laid out or not, keeping place titles in list order. The first
        // title is expected to be the one nearest the simulated fix, although the server lists
        // that place last.
        for (int i = 0; i < adapter.getGBItemsCount(); i++) {
            Object item = adapter.getGBRecycleViewIndicator(i).getObjectData();
            if (item instanceof GBWidgetMap) titles.add(((GBWidgetMap) item).getPlace().getTitle());
        }
        // The server lists them market hall, harbour office, garden.
        assertEquals(List.of("Botanical garden", "Market hall", "Harbour office"), titles);
    }
}
