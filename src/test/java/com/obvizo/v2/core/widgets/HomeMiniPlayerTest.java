package com.obvizo.v2.core.widgets;

import static com.obvizo.v2.Await.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.obvizo.v2.AppTestRunner;
import com.obvizo.v2.R;
import com.obvizo.v2.Views;
import com.obvizo.v2.core.common.music.MusicTestHost;
import com.obvizo.v2.core.common.music.ui.TransversalPlayerView;
import com.obvizo.v2.core.widgets.content.articles.data.GBWidgetArticle;
import com.obvizo.v2.core.widgets.content.events.data.GBWidgetEvent;
import com.obvizo.v2.core.widgets.content.maps.data.GBWidgetMap;
import com.obvizo.v2.core.widgets.content.photos.data.GBWidgetPhoto;
import com.obvizo.v2.core.widgets.common.header.data.GBWidgetHeader;
import com.obvizo.v2.core.widgets.content.podcast.data.GBWidgetPodcast;
import com.obvizo.v2.core.widgets.content.podcast.views.WPodcastListClassicCell;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The mini player bar of a section with "mini.player.enabled": the first episode played after
 * launch shows it on home, and a screen opened while it plays shows it too.
 */
@RunWith(AppTestRunner.class)
public class HomeMiniPlayerTest {

    private static boolean showsTheBar(Activity activity) {
        ViewGroup placeholder = activity.findViewById(R.id.view_transversal_player_placeholder);
        return placeholder != null && placeholder.getChildCount() > 0 && placeholder.getChildAt(0) instanceof TransversalPlayerView;
    }

    /** Whether some pixel drawn inside part (a view within the bar) differs from the bar's background. */
    private static boolean drawnOn(Bitmap bar, View barView, View part, int background) {
        int[] origin = new int[2], at = new int[2];
        barView.getLocationInWindow(origin);
        part.getLocationInWindow(at);
        for (int x = at[0] - origin[0]; x < at[0] - origin[0] + part.getWidth(); x++) {
            for (int y = at[1] - origin[1]; y < at[1] - origin[1] + part.getHeight(); y++) {
                if (bar.getPixel(x, y) != background) return true;
            }
        }
        return false;
    }

    /**
     * The shipped settings: an episode of home's podcast row plays and the bar shows, its background drawn and its title and
     * close button on it; the article, the header's section screen, a photo, an event and a place opened from home each show it too.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theBarShowsReadableOnEveryScreenWhileAnEpisodePlays() throws Exception {
        MusicTestHost.bindMusicService(60000);
        HomeScreen home = HomeScreen.open();
        ((WPodcastListClassicCell) home.cell(item -> item instanceof GBWidgetPodcast && !item.isFirstItem()))
                .getViewPlayContainer().performClick();
        idleUntil("the bar shows on home", () -> showsTheBar(home.root));
        View bar = ((ViewGroup) home.root.findViewById(R.id.view_transversal_player_placeholder)).getChildAt(0);
        idleUntil("the bar shows the episode's title", () -> Views.all(bar, TextView.class).stream().anyMatch(t -> t.isShown() && t.length() > 0));
        TextView title = Views.all(bar, TextView.class).stream().filter(t -> t.isShown() && t.length() > 0).findFirst().get();

        Bitmap shot = Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888);
        bar.draw(new Canvas(shot));
        int background = shot.getPixel(1, bar.getHeight() - 1);
        assertEquals("the bar's background is drawn", 255, Color.alpha(background));
        assertTrue("the title shows on the bar", drawnOn(shot, bar, title, background));
        assertTrue("the close button shows on the bar", drawnOn(shot, bar, bar.findViewById(R.id.transversal_close_button), background));

        View[] taps = {home.cell("home_articles", GBWidgetArticle.class), home.cell("home_articles", GBWidgetHeader.class),
                home.cell("home_photos_grid", GBWidgetPhoto.class), home.cell("home_events", GBWidgetEvent.class), home.cell("home_places", GBWidgetMap.class)};
        for (View tap : taps) {
            tap.performClick();
            Intent opened = home.started();
            assertNotNull("the tap opened nothing", opened);
            Activity screen = Robolectric.buildActivity(Class.forName(opened.getComponent().getClassName()).asSubclass(Activity.class), opened).setup().get();
            idleUntil("the bar shows on " + screen.getClass().getSimpleName(), () -> showsTheBar(screen));
        }
    }

    /**
     * Two episodes of home's podcast row played one after the other, home scrolled in one step down past its carousels
     * and back in between (as a fling's frame or a jump can): no carousel title that left the window keeps cancelling
     * its frames, so the looper idles, and the bar follows the second episode.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void twoEpisodesPlayedOneAfterTheOtherKeepHomeDrawing() throws Exception {
        MusicTestHost.bindMusicService(60000);
        HomeScreen home = HomeScreen.open();
        home.cell(item -> "sound401".equals(item.getId())).findViewById(R.id.ivWPodcastPlayContainer).performClick();
        idleUntil("the bar shows on home", () -> showsTheBar(home.root));
        home.list.scrollBy(0, 6000);
        home.list.scrollBy(0, -6000);
        ViewTreeObserver window = home.root.getWindow().getDecorView().getViewTreeObserver();
        window.dispatchOnPreDraw();
        assertFalse("home's frames are cancelled for good", window.dispatchOnPreDraw());

        home.cell(item -> "sound402".equals(item.getId())).findViewById(R.id.ivWPodcastPlayContainer).performClick();
        ShadowLooper.idleMainLooper();
        View bar = ((ViewGroup) home.root.findViewById(R.id.view_transversal_player_placeholder)).getChildAt(0);
        idleUntil("the bar shows the second episode", () -> Views.all(bar, TextView.class).stream()
                .anyMatch(t -> t.isShown() && "Festival playlist".contentEquals(t.getText())));
    }
}
