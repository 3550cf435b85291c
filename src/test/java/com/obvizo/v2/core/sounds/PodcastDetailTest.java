/*
 * Robolectric tests that drive the podcast episode pager through its views and toolbar. Three
 * tests build the pager with openPager, which also keeps the section's item list in mPodcasts so a
 * test can tell which episode page 0 shows; tap finds a toolbar button by its item type and clicks
 * it. The playback test binds the music service first and polls the shared player state with
 * waitFor. The favourite and share tests read the data manager, the download manager, the latest
 * alert dialog and the next started activity. The last test hosts a bare detail fragment for an
 * item that is not in the section list.
 */
package com.obvizo.v2.core.sounds;

import static com.obvizo.v2.core.common.music.MusicTestHost.playerState;
import static com.obvizo.v2.core.common.music.MusicTestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.media.session.MediaControllerCompat;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.SeekBar;

import androidx.fragment.app.FragmentActivity;

import com.obvizo.v2.Await;
import com.obvizo.v2.AppTestRunner;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.music.GBSoundPlayerManager;
import com.obvizo.v2.core.common.music.MusicService;
import com.obvizo.v2.core.common.music.MediaSessionServiceShadows;
import com.obvizo.v2.core.common.music.MusicTestHost;
import com.obvizo.v2.core.common.music.PlayerStatus;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.downloads.GBDownloadManager;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBSound;
import com.obvizo.v2.core.sounds.detail.activities.SoundPodcastDetailToolbarAndroidActivity;
import com.obvizo.v2.core.sounds.detail.fragments.SoundPodcastDetailFragment;
import com.obvizo.v2.data.Settings;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.List;

/** An episode of the podcasts section in its pager: play, pause, seek; favourite and download; share. */
@RunWith(AppTestRunner.class)
@Config(shadows = {MediaSessionServiceShadows.Session.class, MediaSessionServiceShadows.Controller.class, MediaSessionServiceShadows.Controls.class})
public class PodcastDetailTest {

    // Set only by openPager, so it is empty until that call; the favourite test reads its first
    // entry as the episode the pager opened at index 0.
    private List<GBItem> mPodcasts;

    /** The pager at the first episode, as an app link to it opens it (GBLinksManager's detail intent). */
    private SoundPodcastDetailToolbarAndroidActivity openPager() throws InterruptedException {
        mPodcasts = Await.sectionItems("podcasts");
        // The list given to the intent is the one kept in mPodcasts, so the test and the pager
        // agree on which item is at index 0, the page the pager opens on.
        Intent intent = NavigationAndDetailsFactory.createSoundDetailIntent("podcasts", mPodcasts, 0,
                RuntimeEnvironment.getApplication(), Settings.getGbsettingsSectionsService("podcasts"), -1, null);
        SoundPodcastDetailToolbarAndroidActivity pager = Robolectric.buildActivity(
                SoundPodcastDetailToolbarAndroidActivity.class, intent).setup().get();
        // setup() runs the activity through create, start and resume; idling the main looper then
        // runs work posted during start-up before the test looks up views in the pager.
        ShadowLooper.idleMainLooper();
        return pager;
    }

    /** Taps the toolbar's button of that type; the button, for its state. */
    private static CommonToolbarItem tap(SoundPodcastDetailToolbarAndroidActivity pager, CommonToolbarItem.ItemType type) {
        // Only the direct children of the toolbar list are searched, and each one is cast to
        // CommonToolbarItem, so a child of any other type there throws ClassCastException.
        ViewGroup items = pager.findViewById(R.id.toolbar_items_list);
        for (int i = 0; i < items.getChildCount(); i++) {
            CommonToolbarItem item = (CommonToolbarItem) items.getChildAt(i);
            if (item.getType() == type) {
                // The click goes to the inner toolbar_item view, not to the CommonToolbarItem
                // itself; the item is returned so the caller can check its selected state
                // afterwards.
                item.findViewById(R.id.toolbar_item).performClick();
                return item;
            }
        }
        // Throwing an AssertionError makes a missing button read as a test failure rather than as
        // a null pointer later on.
        throw new AssertionError("no " + type + " button");
    }

    @Test
    public void anEpisodePlaysSeeksAndPauses() throws Exception {
        // The music service is bound before the pager opens, so the play click reaches a running
        // service.
        MusicService service = MusicTestHost.bindMusicService(60_000);
        SoundPodcastDetailToolbarAndroidActivity pager = openPager();
        ImageButton play = pager.findViewById(R.id.player_play);
        play.performClick();
        // Playback starts asynchronously, so the test polls the shared player state instead of
        // asserting at once.
        waitFor("the episode plays", () -> playerState().getStatus() == PlayerStatus.PLAYING);
        assertEquals("sound401", GBSoundPlayerManager.INSTANCE.getCurrentSoundPlaying().getId());
        // The play button's selected state mirrors playback: it is selected while playing and
        // cleared after the pause below.
        assertTrue(play.isSelected());

        // The thumb dragged to 0:30: the service's player goes there.
        SeekBar seekBar = pager.findViewById(R.id.player_seekbar);
        // The shadow exposes the listener the pager registered. setProgress called from code
        // reports fromUser as false, so the touch start and stop calls around it are what replay a
        // user drag to 30_000 ms.
        SeekBar.OnSeekBarChangeListener drag = shadowOf(seekBar).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(seekBar);
        seekBar.setProgress(30_000);
        drag.onStopTrackingTouch(seekBar);
        // A separate MediaControllerCompat on the service's session token reads the position from
        // the media session itself, not from the pager's views.
        MediaControllerCompat controller = new MediaControllerCompat(RuntimeEnvironment.getApplication(), service.getSessionToken());
        // The check uses >= rather than == because playback can move past 0:30 between the seek
        // and the poll.
        waitFor("the player is at 0:30", () -> controller.getPlaybackState().getPosition() >= 30_000);

        // The same button toggles: a second click while the episode plays requests a pause.
        play.performClick();
        waitFor("the episode pauses", () -> playerState().getStatus() == PlayerStatus.PAUSED);
        assertFalse(play.isSelected());
    }

    @Test
    public void aFavouriteEpisodeIsDownloadedOnRequest() throws Exception {
        SoundPodcastDetailToolbarAndroidActivity pager = openPager();
        // openPager filled mPodcasts and page 0 shows its first entry, so this is the episode the
        // favourite button acts on.
        GBSound episode = (GBSound) mPodcasts.get(0);
        CommonToolbarItem favourite = tap(pager, CommonToolbarItem.ItemType.FAVORITE);
        assertTrue(DataManager.instance().isFavorite(episode));
        assertTrue(favourite.isSelected());

        // Offered to keep it on the device: yes.
        AlertDialog offer = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // getLatestDialog is Robolectric's record of the last dialog shown, here the offer that
        // followed the favourite tap; the positive button accepts the download.
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The poll waits until the download manager's data source for the episode starts with
        // file:, meaning it now points at a local copy.
        waitFor("the file is stored", () -> GBDownloadManager.instance().getDataSource(episode).startsWith("file:"));
        // The file: URI is parsed to get a filesystem path; a length above zero shows that bytes
        // were written, not just that a path was recorded.
        File stored = new File(android.net.Uri.parse(GBDownloadManager.instance().getDataSource(episode)).getPath());
        assertTrue(stored.length() > 0);
    }

    @Test
    public void anEpisodeIsSharedWithItsLink() throws Exception {
        SoundPodcastDetailToolbarAndroidActivity pager = openPager();
        tap(pager, CommonToolbarItem.ItemType.SHARE);
        // Sharing goes through a chooser, so the send intent is its EXTRA_INTENT, and the
        // episode's link is looked for inside that intent's text.
        Intent chooser = shadowOf(pager).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("https://api.appbuilder.example/items/401"));
    }

    /** A page whose episode is no longer in the caches (a page restored later) opens without it. */
    @Test
    public void aPageWhoseEpisodeIsGoneOpensEmpty() throws Exception {
        // A GBSound built from a minimal JSON object whose id is not in the section, so the
        // fragment receives an episode that no cache holds.
        GBSound gone = new GBSound(new JSONObject().put("id", "499").put("type", "sound").put("title", "Gone"));
        // A plain FragmentActivity hosts the page, so the fragment opens alone, without the pager
        // around it.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SoundPodcastDetailFragment page = SoundPodcastDetailFragment.newInstance("podcasts", gone, 16, 0, 0);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        ShadowLooper.idleMainLooper();
        // Reaching the resumed state is the whole check: the page must open without throwing for
        // an unknown episode.
        assertTrue(page.isResumed());
    }
}
