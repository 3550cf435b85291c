/*
 * Checks that the audio-becoming-noisy broadcast pauses a playing episode. A one-episode playlist
 * starts on the bound service and the broadcast is sent. The pause command it produces is then
 * found among the started-service intents and handed to the service directly.
 */
package com.obvizo.v2.core.common.music;

import static com.obvizo.v2.core.common.music.MusicTestHost.playerState;
import static com.obvizo.v2.core.common.music.MusicTestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.media.AudioManager;

import com.obvizo.v2.Await;
import com.obvizo.v2.AppTestRunner;
import com.obvizo.v2.core.data.models.content.GBSound;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/** Unplugging the headset (audio becoming noisy) pauses what plays. */
@RunWith(AppTestRunner.class)
@Config(shadows = {MediaSessionServiceShadows.Session.class, MediaSessionServiceShadows.Controller.class, MediaSessionServiceShadows.Controls.class})
public class HeadsetUnplugTest {

    @Test
    public void unpluggingTheHeadsetPausesTheEpisode() throws Exception {
        // Lets the app post notifications while the episode plays.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        MusicService service = MusicTestHost.bindMusicService(60_000);
        GBSound episode = (GBSound) Await.sectionItems("podcasts").get(0);
        GBSoundPlayerManager.INSTANCE.playPlaylist("podcasts", "podcasts0",
                GBSoundDataParser.INSTANCE.parseListGBSoundToPlaylist(Collections.singletonList(episode)), episode.getId(), false);
        waitFor("the episode plays", () -> playerState().getStatus() == PlayerStatus.PLAYING);

        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        // Runs the receiver on the main looper, so it has issued its command before the
        // started-service queue is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The receiver asks the service to pause; Android hands the command to the running service.
        Intent command = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Earlier start requests may sit in the queue, so intents are skipped until one with the
        // ACTION_CMD action turns up.
        while (command != null && !"ACTION_CMD".equals(command.getAction())) {
            command = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        assertEquals("CMD_PAUSE", command.getStringExtra("CMD_NAME"));
        // Robolectric records startService intents without delivering them, so the test passes
        // this one to the bound service itself, with start id 2.
        service.onStartCommand(command, 0, 2);
        waitFor("the episode pauses", () -> playerState().getStatus() == PlayerStatus.PAUSED);
    }
}
