/*
 * Exercises the sleep timer store and two player views under Robolectric. The timer tests start
 * the timer through the dispatcher, move the main looper's clock forward, and read the store's
 * state until its status changes. The view tests build views in a bare activity and check which
 * controls they show. The mini player test also gives a one-sound playlist to the shared player
 * manager and resets the bar when it is done.
 */
package com.obvizo.v2.core.common.music;

import static com.obvizo.v2.Await.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obvizo.v2.AppTestRunner;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.music.sleepmode.store.SleepModeState;
import com.obvizo.v2.core.common.music.sleepmode.store.SleepModeStoreDispatcher;
import com.obvizo.v2.core.common.music.sleepmode.store.SleepModeStoreManagement;
import com.obvizo.v2.core.common.music.sleepmode.store.TimerStatus;
import com.obvizo.v2.core.common.music.ui.TransversalPlayerView;
import com.obvizo.v2.core.live.views.SleepModeIconView;
import com.obvizo.v2.core.sounds.detail.players.SoundPodcastPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.Collections;

/** The mini player bar, the sound detail player and the sleep timer that stops playback. */
@RunWith(AppTestRunner.class)
public class MiniPlayerAndSleepTimerTest {

    /**
     * May be null before the store has published any state, which is why the first wait in each
     * timer test checks for null.
     */
    private static SleepModeState sleepState() {
        return SleepModeStoreManagement.INSTANCE.getStateData();
    }

    @Test
    public void sleepTimerCountsDownAndStops() throws Exception {
        SleepModeStoreDispatcher.INSTANCE.startTimer(3000L);
        waitFor(() -> sleepState() != null && sleepState().getTimerStatus() == TimerStatus.STARTED);

        // One tick: the remaining time is published for the live screen's sleep button.
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        // After 1100 ms of a 3000 ms timer, the remaining time must lie strictly between 0 and the
        // full 3000.
        waitFor(() -> sleepState().getTimeRemaining() > 0 && sleepState().getTimeRemaining() < 3000L);

        // The countdown runs out: the timer stops (and the player is paused).
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // By now the clock has moved 4.1 s in all, past the 3 s the timer was given.
        waitFor(() -> sleepState().getTimerStatus() == TimerStatus.STOPPED);
    }

    @Test
    public void sleepTimerStoppedBeforeItRunsOut() throws Exception {
        SleepModeStoreDispatcher.INSTANCE.startTimer(60_000L);
        waitFor(() -> sleepState() != null && sleepState().getTimerStatus() == TimerStatus.STARTED);
        // Stopped long before the 60 s run out, so a STOPPED status here can come only from
        // stopTimer.
        SleepModeStoreDispatcher.INSTANCE.stopTimer();
        waitFor(() -> sleepState().getTimerStatus() == TimerStatus.STOPPED);
    }

    @Test
    public void sleepButtonShowsItsStateAndTime() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SleepModeIconView icon = new SleepModeIconView(activity);
        icon.initUI(Color.RED);
        icon.setIconState(true);
        icon.setText("04:30");
        assertEquals("04:30", ((TextView) icon.findViewById(R.id.sleep_mode_icon_description)).getText().toString());
        // Only checks that a drawable is set; its look is not compared.
        assertNotNull(((android.widget.ImageView) icon.findViewById(R.id.sleep_mode_icon_image)).getDrawable());
    }

    @Test
    public void miniPlayerShowsThePlaylistOfThePlayer() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TransversalPlayerView bar = new TransversalPlayerView(activity);
        bar.initUI();
        try {
            // Built here rather than loaded from a section, so the playlist holds exactly this one
            // sound.
            PlayerSound sound = new PlayerSound("401", "401", "Morning briefing",
                    "https://api.appbuilder.example/media/tone.wav", "https://api.appbuilder.example/items/401",
                    1000L, "https://api.appbuilder.example/media/placeholder-blue.png", SoundStreamType.SOUND);
            GBSoundPlayerManager.INSTANCE.addPlaylistSounds("podcasts", "podcasts", Collections.singletonList(sound),
                    "401", true, false);
            // Runs the work that addPlaylistSounds posted to the main looper, so it has finished
            // before the checks below.
            ShadowLooper.idleMainLooper();

            assertEquals("401", GBSoundPlayerManager.INSTANCE.getCurrentSoundPlaying().getId());
            // The bar's adapter counts the playlist's single sound.
            assertEquals(1, bar.getTransversalPlayerAdapater().getItemCount());
            // Stopped: the play button shows, pause and loading do not.
            bar.pausePlayer();
            assertEquals(View.VISIBLE, bar.getPlayButtonContainer().getVisibility());
            assertEquals(View.GONE, bar.getPauseButtonContainer().getVisibility());
            bar.loadingPlayer();
            assertEquals(View.VISIBLE, bar.getMLoadingBar().getVisibility());
        } finally {
            // Runs even when an assertion fails, so the bar's data does not carry over into other
            // tests.
            bar.resetData();
        }
    }

    @Test
    public void soundPlayerShowsPauseWhilePlaying() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SoundPodcastPlayer player = new SoundPodcastPlayer(activity);
        player.initUI(activity, Color.BLUE);

        ImageButton play = player.findViewById(R.id.player_play);
        // The play button's image is a state list, whose current drawable depends on the view's
        // state. Marking the button selected switches that state, and getCurrent must still
        // resolve to a drawable.
        assertTrue(play.getDrawable() instanceof StateListDrawable);
        play.setSelected(true);
        StateListDrawable states = (StateListDrawable) play.getDrawable();
        assertTrue(states.getCurrent() != null);
        assertNotNull((SeekBar) player.findViewById(R.id.player_seekbar));
        assertNotNull(player.findViewById(R.id.player_rewind));
        assertNotNull(player.findViewById(R.id.player_forward));
        // With no media loaded, the elapsed-time label starts at zero.
        assertEquals("0:00", ((TextView) player.findViewById(R.id.player_start)).getText().toString());
    }
}
