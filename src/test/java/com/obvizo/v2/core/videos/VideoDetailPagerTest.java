/*
 * Opens the videos section's detail pager in four detail templates and runs the same steps in
 * each: swipe, favourite toggle, share, play, and play on a video that has nothing to play. watch
 * edits the bundled settings document to set the template, hands it to Settings, builds the detail
 * intent through NavigationAndDetailsFactory and checks that it names the activity class expected
 * for that template. Pages are found through the fragment manager by their position argument, and
 * toolbar buttons by a recursive search on item type. The @After method restores the bundled
 * settings and removes the favourite mark from every video, so the next test starts from the
 * shipped settings with no favourite.
 */
package com.obvizo.v2.core.videos;

import static com.obvizo.v2.Await.sectionItems;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.obvizo.v2.AppTestRunner;
import com.obvizo.v2.BundledSettings;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.activities.VideoPlayerActivity;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.videos.detail.activities.VideoDetailActivity;
import com.obvizo.v2.core.videos.detail.activities.VideoDetailClassicActivity;
import com.obvizo.v2.core.videos.detail.activities.VideoDetailToolbarAndroidActivity;
import com.obvizo.v2.core.videos.detail.activities.VideoDetailToolbarSwipeActivity;
import com.obvizo.v2.core.videos.detail.activities.VideoDetailToolbarUpActivity;
import com.obvizo.v2.data.Settings;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

/**
 * The videos section's pager, opened as its widgets open it, in each detail template: swipe to the
 * next video, favourite it, share it, play it (the stream full screen; a video with no link plays nothing).
 */
@RunWith(AppTestRunner.class)
public class VideoDetailPagerTest {

    @After
    public void restore() throws Exception {
        BundledSettings.restore();
        for (GBItem video : sectionItems("videos")) DataManager.instance().deleteFavorite(video);
    }

    /** Watches the videos with the section's detail template set to template. */
    private static void watch(String template, Class<? extends Activity> expected) throws Exception {
        // The settings come as a Jackson tree; the template is set at gbsettings, sections,
        // videos, detail, template, and the whole document goes back to Settings as JSON text.
        ObjectNode document = BundledSettings.document();
        ((ObjectNode) document.get("gbsettings").get("sections").get("videos").get("detail")).put("template", template);
        Settings.setSettingsJson(document.toString());
        // Items are read after the settings change, so the list matches the section as now
        // configured.
        List<GBItem> videos = sectionItems("videos");

        // Position 0 makes the pager open on the first video.
        Intent intent = NavigationAndDetailsFactory.createVideoDetailIntent("videos", videos, 0, RuntimeEnvironment.getApplication());
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        Activity pager = Robolectric.buildActivity(expected, intent).setup().get();
        ShadowLooper.idleMainLooper();
        ViewPager pages = pager.findViewById(R.id.viewpager);
        // One page per video in the section.
        assertEquals(videos.size(), pages.getAdapter().getCount());

        // Swipe: the second video's page is the current one.
        pages.setCurrentItem(1, false);
        // Passing false switches the page at once; idling the looper creates the new page's
        // fragment before it is looked up.
        ShadowLooper.idleMainLooper();
        assertEquals(videos.get(1).getTitle(), currentPageText(pager, pages, R.id.video_detail_title));

        // Favourite: the toolbar's button bookmarks the video shown, a second tap removes it.
        View favorite = toolbarButton(pager.getWindow().getDecorView(), CommonToolbarItem.ItemType.FAVORITE);
        assertNotNull(favorite);
        favorite.performClick();
        // The favourite applies to the current page's video, the second one, not the one the pager
        // opened on.
        assertTrue(DataManager.instance().isFavorite(videos.get(1)));
        favorite.performClick();
        assertFalse(DataManager.instance().isFavorite(videos.get(1)));

        // Share: the chooser carries the video's title and link.
        View share = toolbarButton(pager.getWindow().getDecorView(), CommonToolbarItem.ItemType.SHARE);
        assertNotNull(share);
        share.performClick();
        Intent chooser = shadowOf(pager).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The shared text is read from the intent wrapped in the chooser under EXTRA_INTENT; only
        // the link is checked, with the text as the failure message.
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains(videos.get(1).getUrl()));

        // Play: the first video's stream opens full screen.
        pages.setCurrentItem(0, false);
        // Back on the first video, whose stream is the one expected in the player's extra.
        ShadowLooper.idleMainLooper();
        currentPage(pager, pages).findViewById(R.id.video_detail_play).performClick();
        Intent player = shadowOf(pager).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("https://api.appbuilder.example/media/tone.wav", player.getStringExtra("player_url"));

        // A video with neither stream nor link: play opens nothing.
        pages.setCurrentItem(videos.size() - 1, false);
        ShadowLooper.idleMainLooper();
        // The title is checked first to make sure the page shown is the video without stream or
        // link.
        assertEquals("Coming soon: the summer programme", currentPageText(pager, pages, R.id.video_detail_title));
        currentPage(pager, pages).findViewById(R.id.video_detail_play).performClick();
        // The chooser and player intents were already consumed by getNextStartedActivity, so an
        // empty queue here means play started nothing.
        assertNull(shadowOf(pager).getNextStartedActivity());
    }

    @Test
    public void classicTemplate() throws Exception {
        // Each test pairs one template name with the activity class the built intent must name.
        watch("GBVideoDetailTemplateTypeClassic", VideoDetailClassicActivity.class);
    }

    @Test
    public void toolbarAndroidTemplate() throws Exception {
        watch("GBVideoDetailTemplateTypeToolbarAndroid", VideoDetailToolbarAndroidActivity.class);
    }

    @Test
    public void toolbarUpTemplate() throws Exception {
        watch("GBVideoDetailTemplateTypeToolbarup", VideoDetailToolbarUpActivity.class);
    }

    @Test
    public void toolbarSwipeTemplate() throws Exception {
        watch("GBVideoDetailTemplateTypeToolbarSwipe", VideoDetailToolbarSwipeActivity.class);
    }

    /** The page of the current video (the pager keeps its neighbours alive too). */
    private static View currentPage(Activity pager, ViewPager pages) {
        // The fragment manager holds every live page, so matching the position argument against
        // the current item picks the one shown.
        for (Fragment page : ((FragmentActivity) pager).getSupportFragmentManager().getFragments()) {
            if (page instanceof VideoDetailActivity.VideoPageFragment
                    && page.requireArguments().getInt("position") == pages.getCurrentItem()) return page.requireView();
        }
        // Fails when the current page's fragment does not exist, such as when the looper was not
        // idled after a page change.
        throw new AssertionError("no page " + pages.getCurrentItem());
    }

    private static String currentPageText(Activity pager, ViewPager pages, int id) {
        return ((TextView) currentPage(pager, pages).findViewById(id)).getText().toString();
    }

    /** The clickable part of the toolbar button of that type. */
    private static View toolbarButton(View view, CommonToolbarItem.ItemType type) {
        // An item of the wanted type yields its inner toolbar_item view when it has one, else the
        // item itself, so the click lands where the button is.
        if (view instanceof CommonToolbarItem && ((CommonToolbarItem) view).getType() == type) {
            View button = ((CommonToolbarItem) view).findViewById(R.id.toolbar_item);
            return button != null ? button : view;
        }
        // Otherwise children are searched depth first in order and the first match wins; null
        // means no item of that type under view, which the callers' assertNotNull reports.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = toolbarButton(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
