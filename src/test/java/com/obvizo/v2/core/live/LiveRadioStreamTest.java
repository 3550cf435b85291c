package com.obvizo.v2.core.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.view.View;
import android.widget.TextView;

import com.obvizo.v2.AppTestRunner;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.music.MediaSessionServiceShadows;
import com.obvizo.v2.core.common.music.MusicService;
import com.obvizo.v2.core.common.music.MusicTestHost;
import com.obvizo.v2.core.common.music.PlayerStatus;
import com.obvizo.v2.core.users.v1.ClassicProfileApp;
import com.obvizo.v2.data.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.concurrent.TimeUnit;

/**
 * The shipped live radio ("live"): its stream, served by the stand-in with a song on air a second each here, plays
 * through the service, which tells the songs on air as the stream announces them.
 */
@RunWith(AppTestRunner.class)
@Config(shadows = {MediaSessionServiceShadows.Session.class, MediaSessionServiceShadows.Controller.class, MediaSessionServiceShadows.Controls.class})
public class LiveRadioStreamTest {

    @Test
    public void theShippedStreamPlaysAndTellsTheSongsOnAir() throws Exception {
        View screen = ClassicProfileApp.showSection("live").getSupportFragmentManager().findFragmentById(android.R.id.content).requireView();
        assertEquals("City radio", ((TextView) screen.findViewById(R.id.live_title)).getText().toString());
        MusicService service = play(() -> screen.findViewById(R.id.live_player_play_button).performClick());
        // what the session tells the notification and the mini player: the song on air, then the next one
        MediaControllerCompat controller = new MediaControllerCompat(service, service.getSessionToken());
        String first = songOnAir(controller, "City radio");
        assertTrue(first, first.matches("Nina Vale - Harbour Lights|Otis Marsh - Dockside|The Quay Band - Morning Tide|Lena Brook - Paper Boats"));
        assertNotEquals(first, songOnAir(controller, first));
    }

    /** Plays the section's stream through the service. */
    static MusicService play(Runnable playButton) throws Exception {
        System.setProperty("stubserver.radioSongSeconds", "1");
        MusicService service = MusicTestHost.bindMusicService(60_000);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(Settings.getGbsettingsSectionsStreamurlandroid("live")),
                new ShadowMediaPlayer.MediaInfo(24 * 3600_000, 10));
        playButton.run();
        MusicTestHost.waitFor("the stream plays", () -> MusicTestHost.playerState().getStatus() == PlayerStatus.PLAYING);
        return service;
    }

    /** "Artist - Title" of the playing session once it is another than before, the player asking the stream every 15 s. */
    private static String songOnAir(MediaControllerCompat controller, String before) throws Exception {
        for (int i = 0; i < 100; i++) {
            MediaMetadataCompat metadata = controller.getMetadata();
            String song = metadata == null ? null : metadata.getString(MediaMetadataCompat.METADATA_KEY_ARTIST) + " - "
                    + metadata.getString(MediaMetadataCompat.METADATA_KEY_TITLE);
            if (song != null && !song.endsWith(" - " + before) && !song.equals(before)) return song;
            Thread.sleep(300);
            ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
        }
        throw new AssertionError("no song on air after " + before);
    }
}
