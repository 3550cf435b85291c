/*
 * Hosts the live fragments in a bare AppCompatActivity and checks them against the bundled
 * settings for section "live". The first test registers MusicService's binder for binding before
 * the fragment exists, clicks play, and reads the outcome from GBSoundPlayerManager's player state
 * LiveData. The second test adds a radio fragment and then a video fragment, each in its own
 * activity. It recreates each host and compares the restored screen's title with the live title
 * the settings hold.
 */
package com.obvizo.v2.core.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.media.MediaBrowserServiceCompat;

import com.obvizo.v2.AppTestRunner;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.music.GBSoundPlayerManager;
import com.obvizo.v2.core.common.music.MusicService;
import com.obvizo.v2.core.common.music.PlayerSound;
import com.obvizo.v2.core.common.music.SoundStreamType;
import com.obvizo.v2.core.live.fragments.LiveRadioClassicFragment;
import com.obvizo.v2.core.live.fragments.LiveVideoClassicFragment;
import com.obvizo.v2.data.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

/** The live radio section of the bundled settings ("live"): its screen and the play button. */
@RunWith(AppTestRunner.class)
public class LiveRadioTest {

    @Test
    public void playButtonLoadsTheLiveStreamIntoThePlayer() {
        // The player manager reaches MusicService through a media browser: the bind hands it the
        // service's own browser binder, as Android does.
        MusicService service = Robolectric.buildService(MusicService.class).create().get();
        // Registered before the fragment is added, so every later bind to MusicService, including
        // the one the play click triggers, receives this service's binder.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), MusicService.class),
                service.onBind(new Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE)));
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        LiveRadioClassicFragment fragment = LiveRadioClassicFragment.newInstance("live");
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ShadowLooper.idleMainLooper();

        View view = fragment.requireView();
        assertNotNull(view.findViewById(R.id.live_title));
        View play = view.findViewById(R.id.live_player_play_button);
        // The player block must be visible before play is clicked.
        assertEquals(View.VISIBLE, view.findViewById(R.id.live_player).getVisibility());

        play.performClick();
        // The click's effects reach the player state through posted work; idling applies them
        // before the state is read.
        ShadowLooper.idleMainLooper();

        // The live section is the player's playlist now: one LIVE stream, the section's own id.
        assertEquals("live", GBSoundPlayerManager.INSTANCE.getPlayerStateLiveData().getValue().getSectionId());
        // The playlist is itself a LiveData inside the state, so its current value is read with
        // getValue.
        List<PlayerSound> playlist = GBSoundPlayerManager.INSTANCE.getPlayerStateLiveData().getValue().getCurrentPlaylist().getValue();
        assertFalse(playlist.isEmpty());
        assertEquals(SoundStreamType.LIVE, playlist.get(0).getSoundStreamType());
    }

    /** Recreated (a rotation), a live radio or live video screen still shows the section's live title. */
    @Test
    public void aRecreatedLiveScreenKeepsItsLiveTitle() {
        // A new fragment instance in a new activity for each round, so the two screens share no
        // host state.
        for (Fragment live : new Fragment[]{LiveRadioClassicFragment.newInstance("live"), LiveVideoClassicFragment.newInstance("live")}) {
            ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
            controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, live).commitNow();
            // recreate destroys and rebuilds the activity, and the fragment manager restores a new
            // fragment in the same container. That is why it is looked up again instead of reusing
            // live.
            Fragment recreated = controller.recreate().get().getSupportFragmentManager().findFragmentById(android.R.id.content);
            // Idled after recreation, so work posted by the restored fragment runs before its
            // title is read.
            ShadowLooper.idleMainLooper();
            // The fragment's class name is the assertion message, telling which of the two screens
            // failed.
            assertEquals(live.getClass().getSimpleName(), Settings.getGbsettingsSectionsLivetitle("live"),
                    ((TextView) recreated.requireView().findViewById(R.id.live_title)).getText().toString());
        }
    }
}
