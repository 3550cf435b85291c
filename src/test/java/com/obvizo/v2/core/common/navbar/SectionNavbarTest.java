/*
 * Checks the navbar and subsection band that a section's screen builds from the settings document.
 * Each test edits the bundled document, loads it with Settings.setSettingsJson, and only then
 * builds HomeRootActivity on the users section, so the screen reads the edited settings. The login
 * type is set to GBUserApiTypeClassic and users is added to the root sections in both tests. The
 * After method puts the bundled document back so these edits do not reach other tests.
 */
package com.obvizo.v2.core.common.navbar;

import static com.obvizo.v2.Views.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.obvizo.v2.AppTestRunner;
import com.obvizo.v2.BundledSettings;
import com.obvizo.v2.core.common.activities.HomeRootActivity;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.navbar.templates.NavbarBig;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.navbar.views.CommonNavbar;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.users.v1.list.fragments.UsersListPagerFragment;
import com.obvizo.v2.data.Settings;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;


/** Inside a section's screen: its big navbar collapses with the scroll and closes with back; its subsection band picks the page. */
@RunWith(AppTestRunner.class)
public class SectionNavbarTest {

    /**
     * Runs after every test, because both tests replace the app's settings with an edited
     * document.
     */
    @After
    public void restoreBundledDocument() throws Exception {
        BundledSettings.restore();
    }

    @Test
    public void bigNavbarCollapsesWithTheScrollAndItsBackButtonCloses() throws Exception {
        // The edits below take effect only once the edited document is passed to
        // Settings.setSettingsJson.
        ObjectNode document = BundledSettings.document();
        ((ObjectNode) document.get("gbsettings").get("login")).put("type", "GBUserApiTypeClassic"); // members directories are classic (v1)
        ((com.fasterxml.jackson.databind.node.ArrayNode) document.get("gbsettings").get("root").get("sections")).add("users"); // and in its menu
        ((ObjectNode) document.get("gbsettings").get("sections").get("users")).putObject("navbar")
                .put("template", 2).put("title", "Members");
        // Must come before the activity is built: the section reads its navbar template and title
        // from the settings loaded here.
        Settings.setSettingsJson(document.toString());

        // The section id extra makes the root open the users section directly, with no menu tap.
        HomeRootActivity root = Robolectric.buildActivity(HomeRootActivity.class,
                new android.content.Intent().putExtra(HomeRootActivity.EXTRA_SECTION_ID, "users")).setup().get();
        CommonNavbar navbar = ((SimpleNavbarFragment) root.getCurrentSectionFragment()).mNavbar;
        assertTrue(navbar instanceof NavbarBig);
        // Template 2, set above, gives a NavbarBig whose starting height is the expanded height
        // for that template.
        assertEquals(NavbarUtils.getNavbarHeight(2), navbar.getLayoutParams().height);

        // A first value of 5000 is far past any navbar height, so the navbar must end at its
        // collapsed height for the users section.
        navbar.notifyScrollChanged(5000, 0, 0);
        assertEquals(NavbarUtils.getCollapsedNavbarHeight("users"), navbar.getLayoutParams().height);

        // The navbar's CommonNavbarButton acts as back here: its click must finish the root
        // activity.
        find(navbar, CommonNavbarButton.class).performClick();
        assertTrue(root.isFinishing());
    }

    @Test
    public void aSubsectionChosenOnTheBandOpensItsPage() throws Exception {
        ObjectNode document = BundledSettings.document();
        ((ObjectNode) document.get("gbsettings").get("login")).put("type", "GBUserApiTypeClassic"); // members directories are classic (v1)
        ((com.fasterxml.jackson.databind.node.ArrayNode) document.get("gbsettings").get("root").get("sections")).add("users"); // and in its menu
        // The users section node is kept so its own contentsource can be copied into the new
        // subsection.
        ObjectNode users = (ObjectNode) document.get("gbsettings").get("sections").get("users");
        // The circleband categories template makes the section show its subsections as items of a
        // circle band.
        users.putObject("categories").put("template", "circleband");
        ((com.fasterxml.jackson.databind.node.ArrayNode) users.get("subsections")).addObject().put("title", "Nearby")
                .set("contentsource", users.get("contentsource"));
        Settings.setSettingsJson(document.toString());

        HomeRootActivity root = Robolectric.buildActivity(HomeRootActivity.class,
                new android.content.Intent().putExtra(HomeRootActivity.EXTRA_SECTION_ID, "users")).setup().get();
        UsersListPagerFragment section = (UsersListPagerFragment) root.getCurrentSectionFragment();
        ViewGroup band = section.getCurrentCategoryView().findViewById(com.obvizo.v2.R.id.circle_band_container);
        // Every direct child of the band is checked; only TextViews whose text is exactly Nearby
        // are clicked.
        for (int i = 0; i < band.getChildCount(); i++) {
            View item = band.getChildAt(i);
            if (item instanceof TextView && "Nearby".contentEquals(((TextView) item).getText())) item.performClick();
        }
        // The click must have moved the section's pager to the Nearby page, index 1.
        assertEquals(1, section.getPager().getCurrentItem());
    }
}
