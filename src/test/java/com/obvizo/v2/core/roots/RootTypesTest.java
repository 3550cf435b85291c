package com.obvizo.v2.core.roots;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.obvizo.v2.Views.find;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.obvizo.v2.AppTestRunner;
import com.obvizo.v2.Await;
import com.obvizo.v2.BundledSettings;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.R;
import com.obvizo.v2.Views;
import com.obvizo.v2.core.common.activities.SplashscreenActivity;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.roots.activities.AbsRootBrowsingActivity;
import com.obvizo.v2.core.roots.activities.SlateRootBrowsingActivity;
import com.obvizo.v2.core.roots.views.little_swipe.LittleSwipeMenuELoginView;
import com.obvizo.v2.core.roots.views.oldgrid.OldGridMenuELoginView;
import com.obvizo.v2.core.roots.views.slate.SlateMenuECopyrightView;
import com.obvizo.v2.core.roots.views.slate.SlateMenuELogoView;
import com.obvizo.v2.data.Settings;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/** Each root with a menu, from the app's start: the sections' navbar button opens it, its login row is its own, slate shows its logo and copyright. */
@RunWith(AppTestRunner.class)
public class RootTypesTest {

    /**
     * Written to both the document and DataManager so the two timestamps agree.
     */
    private static final long NEWER = 99999999999L;

    @After
    public void restoreBundledDocument() throws Exception {
        BundledSettings.restore();
    }

    /** Launcher to root with that root type (a settings copy newer than the server's, as one cached). */
    private static AbsRootBrowsingActivity<?> startTheApp(String type, boolean startOpen) throws Exception {
        ObjectNode document = BundledSettings.document().put("timestamp", NEWER);
        // put returns the root node, so putObject adds a fresh browsing object under root; the
        // prefix turns Oldgrid into GBBrowsingModeTypeOldgrid.
        ObjectNode browsing = ((ObjectNode) document.get("gbsettings").get("root")).put("type", "GBBrowsingModeType" + type).putObject("browsing");
        browsing.put("startopen", startOpen);
        browsing.putObject("logo").put("title", "Harbour City").put("showtitle", true);
        browsing.putObject("copyright").put("text", "(c) Harbour City");
        Settings.setSettingsJson(document.toString());
        DataManager.instance().setSettingsTimestamp(NEWER);
        // The root class comes from the splash's next intent, so the test follows whichever root
        // the type maps to; the cast throws if it is not an AbsRootBrowsingActivity.
        Intent next = Await.nextStartedActivity(Robolectric.buildActivity(SplashscreenActivity.class, new Intent()).setup().get());
        Class<? extends Activity> rootClass = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        AbsRootBrowsingActivity<?> root = (AbsRootBrowsingActivity<?>) Robolectric.buildActivity(rootClass, next).setup().get();
        ShadowLooper.idleMainLooper();
        return root;
    }

    /** Taps the menu button of the home section's navbar; the menu opens. */
    private static void openMenuFromTheNavbar(AbsRootBrowsingActivity<?> root) {
        // The cast throws if the current section fragment is not a SimpleNavbarFragment.
        SimpleNavbarFragment home = (SimpleNavbarFragment) root.getCurrentSectionFragment();
        View button = findButton(home.mNavbar, root.getString(R.string.navbar_button_menu));
        assertNotNull("the section's navbar has a menu button", button);
        assertFalse(root.isMenuOpened());
        button.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(root.isMenuOpened());
    }

    private static View findButton(View view, String description) {
        // A null content description compares as empty, so such a view never matches a non-empty
        // description; the search is depth first and returns the first match.
        if (description.contentEquals(view.getContentDescription() == null ? "" : view.getContentDescription())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findButton(((ViewGroup) view).getChildAt(i), description);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The login row opens what the menu's entries open: the menu closes and home is left. */
    private static void tapLoginRow(AbsRootBrowsingActivity<?> root, View row) {
        row.performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(root.isMenuOpened());
        Intent opened = Shadows.shadowOf(root).getNextStartedActivity();
        // Either outcome passes: a started activity, or the current section switched to profile.
        assertTrue("the login row opened the profile", opened != null || "profile".equals(root.getCurrentSectionId()));
    }

    @Test
    public void oldGridStartsOpenItsNavbarButtonReopensItAndItsLoginRowIsItsOwn() throws Exception {
        AbsRootBrowsingActivity<?> root = startTheApp("Oldgrid", true);
        View menu = root.findViewById(R.id.root_menu_view);
        assertTrue(root.isMenuOpened());
        assertEquals(View.VISIBLE, menu.getVisibility());
        // With the menu hidden, the navbar button below has a closed menu to reopen.
        root.hideMenu();
        assertEquals(View.GONE, menu.getVisibility());

        openMenuFromTheNavbar(root);
        assertEquals(View.VISIBLE, menu.getVisibility());
        tapLoginRow(root, find(menu, OldGridMenuELoginView.class));
    }

    @Test
    public void swipeMenusOpenFromTheNavbarAndTheLittleSwipeHasItsLoginRow() throws Exception {
        AbsRootBrowsingActivity<?> swipe = startTheApp("Swipe", false);
        openMenuFromTheNavbar(swipe);

        AbsRootBrowsingActivity<?> littleSwipe = startTheApp("LittleSwipe", false);
        openMenuFromTheNavbar(littleSwipe);
        View menu = littleSwipe.findViewById(R.id.root_menu_container);
        // Lays the whole window out at a fixed 1080 by 1920 so the login row has a size and
        // position before it is tapped.
        menu.getRootView().measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        menu.getRootView().layout(0, 0, 1080, 1920);
        tapLoginRow(littleSwipe, find(menu, LittleSwipeMenuELoginView.class));
    }

    @Test
    public void slateOpensWithItsLogoLoginRowAndCopyright() throws Exception {
        AbsRootBrowsingActivity<?> root = startTheApp("Slate", false);
        assertTrue(root instanceof SlateRootBrowsingActivity);
        assertEquals("home", root.getCurrentSectionId());
        openMenuFromTheNavbar(root);
        View menu = root.findViewById(R.id.root_menu_container);
        assertEquals("Harbour City", find(find(menu, SlateMenuELogoView.class), TextView.class).getText().toString());
        assertEquals("(c) Harbour City", find(find(menu, SlateMenuECopyrightView.class), TextView.class).getText().toString());
    }

    /** The root sets where navigation depth starts: the old grid's menu is a level, the swipe's is not. */
    @Test
    public void theNavigationDepthStartsAtTheRootsOwnLevel() throws Exception {
        startTheApp("Oldgrid", false);
        assertEquals(1, GBApplication.getNavigationDepth());
        startTheApp("Swipe", false);
        assertEquals(0, GBApplication.getNavigationDepth());
    }

    /** With no colours in the settings, a menu's entry stands out from the menu behind it. */
    private static void assertEntryReads(View menu, String title) {
        // The screen is laid out at the bitmap's own 1080 by 1920, so window coordinates index the
        // drawn pixels directly.
        View screen = menu.getRootView();
        screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 1080, 1920);
        TextView entry = null;
        // The last TextView whose text equals the title is kept; if none matches, entry stays null
        // and getLocationInWindow throws.
        for (TextView text : Views.all(menu, TextView.class)) if (title.contentEquals(text.getText())) entry = text;
        Bitmap shot = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        int[] at = new int[2];
        entry.getLocationInWindow(at);
        // The pixel at the entry's top-left corner stands for the menu's background colour.
        int background = shot.getPixel(at[0], at[1]);
        int contrasting = 0;
        // Counts pixels in the entry's box, clipped to the bitmap, whose grey level differs from
        // the corner's by over 100 of 255; a single one passes. White text on black differs by
        // 255.
        for (int x = at[0]; x < Math.min(1080, at[0] + entry.getWidth()); x++) {
            for (int y = at[1]; y < Math.min(1920, at[1] + entry.getHeight()); y++) {
                if (Math.abs(grey(shot.getPixel(x, y)) - grey(background)) > 100) contrasting++;
            }
        }
        assertTrue(title + " reads on its menu", contrasting > 0);
    }

    private static int grey(int color) {
        // Plain average of the three channels, from 0 to 255; alpha is ignored.
        return (Color.red(color) + Color.green(color) + Color.blue(color)) / 3;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theOldGridAndSlateMenusEntriesReadWithNoColoursSet() throws Exception {
        assertEntryReads(startTheApp("Oldgrid", true).findViewById(R.id.root_menu_view), "Home");
        AbsRootBrowsingActivity<?> slate = startTheApp("Slate", false);
        openMenuFromTheNavbar(slate);
        // Runs one more second of looper time after the menu opens, before the slate menu is
        // drawn.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEntryReads(slate.findViewById(R.id.root_menu_container), "Home");
    }
}
