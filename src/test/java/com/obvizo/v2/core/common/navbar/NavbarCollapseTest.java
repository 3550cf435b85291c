/*
 * Gives the articles section a template-3 navbar in the bundled settings and opens that section in
 * the home root activity. It then checks the navbar's layout height as scroll offsets are
 * reported. The @After method restores the bundled document so later tests see the unedited
 * settings.
 */
package com.obvizo.v2.core.common.navbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.obvizo.v2.AppTestRunner;
import com.obvizo.v2.BundledSettings;
import com.obvizo.v2.core.common.activities.HomeRootActivity;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.navbar.templates.NavbarBig;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.navbar.views.CommonNavbar;
import com.obvizo.v2.data.Settings;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** The huge navbar template is the big navbar at the huge height, and collapses with the scroll. */
@RunWith(AppTestRunner.class)
public class NavbarCollapseTest {

    @After
    public void restoreBundledDocument() throws Exception {
        BundledSettings.restore();
    }

    @Test
    public void theHugeNavbarCollapsesWithTheScroll() throws Exception {
        ObjectNode document = BundledSettings.document();
        ((ObjectNode) document.get("gbsettings").get("sections").get("articles")).putObject("navbar").put("template", 3).put("title", "News");
        // The edited document must be set before the activity is built, because the activity reads
        // the settings during setup.
        Settings.setSettingsJson(document.toString());
        HomeRootActivity root = Robolectric.buildActivity(HomeRootActivity.class,
                new Intent().putExtra(HomeRootActivity.EXTRA_SECTION_ID, "articles")).setup().get();
        CommonNavbar navbar = ((SimpleNavbarFragment) root.getCurrentSectionFragment()).mNavbar;
        assertTrue(navbar instanceof NavbarBig);
        assertEquals(NavbarUtils.getNavbarHeight(3), navbar.getLayoutParams().height);

        navbar.notifyScrollChanged(100, 0, 0);
        // A scroll of 100 takes 100 off the full height.
        assertEquals(NavbarUtils.getNavbarHeight(3) - 100, navbar.getLayoutParams().height);
        navbar.notifyScrollChanged(5000, 100, 0);
        // Moving from 100 to 5000 overshoots the difference, and the height stops at the section's
        // collapsed height.
        assertEquals(NavbarUtils.getCollapsedNavbarHeight("articles"), navbar.getLayoutParams().height);
    }
}
