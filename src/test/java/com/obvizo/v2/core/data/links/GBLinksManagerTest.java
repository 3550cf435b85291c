/*
 * Checks where navigation requests end up. Each call, made from a plain Robolectric Activity,
 * starts an activity, and nextStarted picks up that intent. A section with a screen opens
 * HomeRootActivity with the section id. The "click to" section becomes ACTION_VIEW on its url. A
 * processed item link opens a DetailSwipeActivity subclass whose selected index points at the
 * item's id.
 */
package com.obvizo.v2.core.data.links;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.obvizo.v2.AppTestRunner;
import com.obvizo.v2.core.common.activities.DetailSwipeActivity;
import com.obvizo.v2.core.common.activities.HomeRootActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

@RunWith(AppTestRunner.class)
public class GBLinksManagerTest {

    /**
     * Each of up to 400 rounds idles the main looper first, so that posted navigation runs, then
     * takes the next started intent. It waits 20 ms when there is none, and throws once about 8 s
     * of sleeps pass without an intent.
     */
    private static Intent nextStarted(Activity activity) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            ShadowLooper.idleMainLooper();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            if (intent != null) return intent;
            Thread.sleep(20);
        }
        throw new AssertionError("nothing was opened");
    }

    @Test
    public void aSectionLinkOpensTheSectionAndAnItemLinkItsDetail() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // A menu entry leading to a section (GBLinkNavigationController) and a push's link to an item
        GBLinkNavigationController.openSectionNavigation(activity, "videos");
        Intent section = nextStarted(activity);
        assertEquals(HomeRootActivity.class.getName(), section.getComponent().getClassName());
        assertEquals("videos", section.getStringExtra(HomeRootActivity.EXTRA_SECTION_ID));
        // A "click to" section has no screen: its url opens outside
        GBLinkNavigationController.openSectionNavigation(activity, "website");
        Intent clickTo = nextStarted(activity);
        assertEquals(Intent.ACTION_VIEW, clickTo.getAction());
        assertEquals("https://www.example.org/", clickTo.getDataString());

        // processLink returns true when it handled the link.
        assertTrue(GBLinksManager.instance().processLink(activity, "gbapp://section=articles&item=102", null));
        Intent item = nextStarted(activity);
        // Any subclass of DetailSwipeActivity passes, not only one named class.
        assertTrue(DetailSwipeActivity.class.isAssignableFrom(Class.forName(item.getComponent().getClassName())));
        List<String> ids = item.getStringArrayListExtra(DetailSwipeActivity.EXTRA_ITEMS_IDS);
        assertNotNull(ids);
        // EXTRA_SELECTED_ITEM is an index into EXTRA_ITEMS_IDS. The link carries item "102", while
        // the id list holds "article102"; a missing index (the -1 default) would throw instead of
        // comparing.
        assertEquals("article102", ids.get(item.getIntExtra(DetailSwipeActivity.EXTRA_SELECTED_ITEM, -1)));
    }
}
