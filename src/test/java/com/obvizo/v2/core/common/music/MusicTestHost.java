package com.obvizo.v2.core.common.music;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;

import androidx.media.MediaBrowserServiceCompat;


import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Android's part in the sound tests: MusicService bound the way the player manager's media browser
 * binds it, the platform player decoding the served media file, a section's items as its list
 * loads them.
 */
public final class MusicTestHost {

    public static final String TONE_URL = "https://api.appbuilder.example/media/tone.wav";

    private MusicTestHost() {
    }

    /** The service, bound on request; the served file decodes as durationMs of sound, prepared in 10 ms. */
    public static MusicService bindMusicService(int durationMs) {
        MusicService service = Robolectric.buildService(MusicService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), MusicService.class),
                service.onBind(new Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE)));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(TONE_URL), new ShadowMediaPlayer.MediaInfo(durationMs, 10));
        return service;
    }

    public static PlayerState playerState() {
        return GBSoundPlayerManager.INSTANCE.getPlayerStateLiveData().getValue();
    }

    /** Polls what the background threads bring, the main looper's clock going 10 ms a turn. */
    public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        }
        assertTrue(what, condition.getAsBoolean());
    }
}
