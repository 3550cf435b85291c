/*
 * A Robolectric test of the SoundCloud section's pager and playlist. It checks that the factory
 * routes this section to SoundCloudDetailActivity and plays the first track. It then advances the
 * main looper's clock by 1100 ms twice: the second track must play with the pager following it,
 * and then playback must wrap back to the first track.
 */
package com.obvizo.v2.core.sounds;

import static com.obvizo.v2.core.common.music.MusicTestHost.playerState;
import static com.obvizo.v2.core.common.music.MusicTestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ImageButton;

import androidx.viewpager.widget.ViewPager;

import com.obvizo.v2.Await;
import com.obvizo.v2.AppTestRunner;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.music.GBSoundPlayerManager;
import com.obvizo.v2.core.common.music.MediaSessionServiceShadows;
import com.obvizo.v2.core.common.music.MusicTestHost;
import com.obvizo.v2.core.common.music.PlayerStatus;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.sounds.detail.activities.SoundCloudDetailActivity;
import com.obvizo.v2.data.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The SoundCloud section (autoplay and loop on): a track plays from its pager; at its end the
 * next one plays, and after the last one the playlist starts over.
 */
@RunWith(AppTestRunner.class)
@Config(shadows = {MediaSessionServiceShadows.Session.class, MediaSessionServiceShadows.Controller.class, MediaSessionServiceShadows.Controls.class})
public class SoundCloudTest {

    @Test
    public void aTrackPlaysAndThePlaylistLoops() throws Exception {
        // The clock steps of 1100 ms below are set just above the 1000 passed here.
        MusicTestHost.bindMusicService(1000);
        List<GBItem> tracks = Await.sectionItems("soundcloud");
        Intent intent = NavigationAndDetailsFactory.createSoundDetailIntent("soundcloud", tracks, 0,
                RuntimeEnvironment.getApplication(), Settings.getGbsettingsSectionsService("soundcloud"), -1, null);
        // The factory picks the activity by section; this pins the soundcloud section to its own
        // detail activity rather than the podcast pager.
        assertEquals(SoundCloudDetailActivity.class.getName(), intent.getComponent().getClassName());
        SoundCloudDetailActivity pager = Robolectric.buildActivity(SoundCloudDetailActivity.class, intent).setup().get();
        ImageButton play = pager.findViewById(R.id.player_play);
        play.performClick();
        waitFor("the track plays", () -> playerState().getStatus() == PlayerStatus.PLAYING);
        assertEquals("soundcloud501", GBSoundPlayerManager.INSTANCE.getCurrentSoundPlaying().getId());
        assertTrue(play.isSelected());

        // idleMainLooper with a duration moves Robolectric's clock forward and runs whatever falls
        // due, so the test reaches the next track without real waiting.
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        // Both the playing id and the PLAYING status are required, so a moment where the id has
        // changed but playback has not yet restarted does not pass.
        waitFor("the next track plays", () -> "soundcloud502".equals(playerState().getPlayingSoundId()) && playerState().getStatus() == PlayerStatus.PLAYING);
        ViewPager pages = pager.findViewById(R.id.souncloud_viewpager);
        // Page index 1 is the second track: the pager follows the playlist as it advances.
        assertEquals(1, pages.getCurrentItem());

        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        // After the second track, loop brings the first track back; the wait requires it to be
        // playing again, not just selected.
        waitFor("the first track plays again", () -> "soundcloud501".equals(playerState().getPlayingSoundId()) && playerState().getStatus() == PlayerStatus.PLAYING);
    }
}
