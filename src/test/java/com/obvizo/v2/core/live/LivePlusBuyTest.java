package com.obvizo.v2.core.live;

import static com.obvizo.v2.core.live.LiveRadioStreamTest.play;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.obvizo.v2.AppTestRunner;
import com.obvizo.v2.BundledSettings;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.music.GBSoundPlayerManager;
import com.obvizo.v2.core.common.music.MediaSessionServiceShadows;
import com.obvizo.v2.core.common.music.MusicTestHost;
import com.obvizo.v2.core.common.music.utils.MetadataList;
import com.obvizo.v2.core.live.fragments.LivePlusRadioClassicFragment;
import com.obvizo.v2.core.users.v1.ClassicProfileApp;
import com.obvizo.v2.data.Settings;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * The shipped live radio as a "live plus" section: a card for each song its stream announces, with a Buy button when
 * the iTunes search (its stand-in) finds the song.
 */
@RunWith(AppTestRunner.class)
@Config(shadows = {MediaSessionServiceShadows.Session.class, MediaSessionServiceShadows.Controller.class, MediaSessionServiceShadows.Controls.class})
public class LivePlusBuyTest {

    @Test
    public void livePlusCardsOfSongsTheStoreSellsOfferToBuyThem() throws Exception {
        JSONObject settings = new JSONObject(BundledSettings.json());
        settings.getJSONObject("gbsettings").getJSONObject("sections").getJSONObject("live").put("service", "GBServiceTypeLiveplus");
        assertTrue(Settings.setSettingsJson(settings.toString()));
        LivePlusRadioClassicFragment livePlus = (LivePlusRadioClassicFragment) ClassicProfileApp.showSection("live")
                .getSupportFragmentManager().findFragmentById(android.R.id.content);
        play(livePlus::onPlayClicked);
        // the cards of the songs on air until the one the store does not sell came: it alone has no Buy button
        Set<String> seen = new HashSet<>();
        for (int round = 0; round < 50 && (!seen.contains("Morning Tide") || seen.size() < 2); round++) {
            MetadataList songs = onAir(seen.size() + 1);
            for (int i = 0; i < songs.size(); i++) {
                livePlus.setSelection(i);
                String title = ((TextView) livePlus.requireView().findViewById(R.id.liveplus_cell_title)).getText().toString();
                assertEquals(title, title.equals("Morning Tide") ? View.GONE : View.VISIBLE, livePlus.requireView().findViewById(R.id.liveplus_cell_buy).getVisibility());
                seen.add(title);
            }
        }
        assertTrue(seen.toString(), seen.contains("Morning Tide") && seen.size() > 1);
    }

    /** The section's now-playing list once it holds count songs (5 at the most), the player asking the stream every 15 s. */
    private static MetadataList onAir(int count) throws Exception {
        for (int i = 0; i < 100; i++) {
            Thread.sleep(300);
            ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
            Object songs = MusicTestHost.playerState().getMetadata().get(GBSoundPlayerManager.INSTANCE.getMETADATA_LIVEPLUS_LIST());
            if (songs instanceof MetadataList && ((MetadataList) songs).size() >= Math.min(count, 5)) return (MetadataList) songs;
        }
        throw new AssertionError("fewer than " + count + " songs on air");
    }
}
