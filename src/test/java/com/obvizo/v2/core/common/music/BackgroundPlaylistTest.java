/*
 * Drives background podcast playback through the buttons of the service's media notification. The
 * service is bound and a playlist from the podcasts section starts. Each press sends the matching
 * button's PendingIntent, and the test then polls the player state and the metadata that a
 * MediaControllerCompat sees on the service's session. The media session shadows carry those
 * commands and that metadata. The press helper reads the mService field, so the service must be
 * bound first, and each step starts from the state the previous one left.
 */
package com.obvizo.v2.core.common.music;

import static com.obvizo.v2.core.common.music.MusicTestHost.playerState;
import static com.obvizo.v2.core.common.music.MusicTestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;

import com.obvizo.v2.Await;
import com.obvizo.v2.AppTestRunner;
import com.obvizo.v2.R;
import com.obvizo.v2.core.data.models.content.GBSound;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** The podcasts playing in the background, driven from the media notification's buttons. */
@RunWith(AppTestRunner.class)
@Config(shadows = {MediaSessionServiceShadows.Session.class, MediaSessionServiceShadows.Controller.class, MediaSessionServiceShadows.Controls.class})
public class BackgroundPlaylistTest {

    // Set at the start of the test and read by press, which needs the service for its label
    // strings and its foreground notification.
    private MusicService mService;

    /** Taps the button of the media notification shown last (posted, else the foreground one). */
    private void press(int label) throws Exception {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        // A posted notification is preferred to the foreground one, and the last one posted
        // carries the current buttons, such as Play after a pause.
        Notification notification = posted.isEmpty() ? shadowOf(mService).getLastForegroundNotification() : posted.get(posted.size() - 1);
        StringBuilder buttons = new StringBuilder();
        for (Notification.Action action : notification.actions) {
            // An action title is a CharSequence, so it is compared to the resolved label text with
            // contentEquals rather than equals.
            if (mService.getString(label).contentEquals(action.title)) {
                action.actionIntent.send();
                return;
            }
            buttons.append(' ').append(action.title);
        }
        // The failure message lists every title seen, each after a space, so a missing button
        // shows what the notification offered instead.
        throw new AssertionError("no " + mService.getString(label) + " button, only" + buttons);
    }

    @Test
    public void theNotificationButtonsMoveThroughThePlaylistPauseAndPlay() throws Exception {
        mService = MusicTestHost.bindMusicService(60_000);
        List<GBSound> podcasts = new ArrayList<>();
        // Section items come back as plain objects; each one is cast to GBSound before it is
        // parsed into the playlist.
        for (Object item : Await.sectionItems("podcasts")) podcasts.add((GBSound) item);
        GBSoundPlayerManager.INSTANCE.playPlaylist("podcasts", "podcasts0",
                GBSoundDataParser.INSTANCE.parseListGBSoundToPlaylist(podcasts), "sound401", false);
        waitFor("the first episode plays", () -> playerState().getStatus() == PlayerStatus.PLAYING);
        // Built after playback has started, from the service's session token; its metadata then
        // follows what the session publishes.
        MediaControllerCompat controller = new MediaControllerCompat(mService, mService.getSessionToken());

        press(R.string.label_next);
        // Both the media id in the session's metadata and the player status must agree before the
        // next press.
        waitFor("the next episode plays", () -> "sound402".equals(playingId(controller)) && playerState().getStatus() == PlayerStatus.PLAYING);
        assertEquals("sound402", GBSoundPlayerManager.INSTANCE.getCurrentSoundPlaying().getId());

        press(R.string.label_previous);
        waitFor("the first episode plays again", () -> "sound401".equals(playingId(controller)) && playerState().getStatus() == PlayerStatus.PLAYING);

        press(R.string.label_pause);
        waitFor("the episode pauses", () -> playerState().getStatus() == PlayerStatus.PAUSED);

        // The notification now offers Play, then Pause again once it plays.
        press(R.string.label_play);
        waitFor("the episode plays on", () -> playerState().getStatus() == PlayerStatus.PLAYING);
        press(R.string.label_pause);
        waitFor("the episode pauses again", () -> playerState().getStatus() == PlayerStatus.PAUSED);

        // What plays is cleared while the paused notification stays: its Play button then does nothing.
        mService.onUpdateMetadata(null, false);
        waitFor("the metadata is cleared", () -> controller.getMetadata() == null);
        press(R.string.label_play);
        // Runs whatever the Play intent queued on the main looper, so the status check below sees
        // its effect, if it had one.
        ShadowLooper.idleMainLooper();
        assertEquals(PlayerStatus.PAUSED, playerState().getStatus());
    }

    private static String playingId(MediaControllerCompat controller) {
        MediaMetadataCompat metadata = controller.getMetadata();
        // Returns null when the session has no metadata, as after the clearing step, so the wait
        // conditions above stay false instead of throwing.
        return metadata == null ? null : metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID);
    }
}
