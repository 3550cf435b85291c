/*
 * Checks how the root menu type is read from the settings document and how the tab bar lays out
 * and opens root sections. setRootType edits gbsettings.root.type in the bundled document and
 * installs it through Settings, and the After method restores the bundled document so later tests
 * see the original. The tab bar test registers a listener recording opened elements, attaches the
 * fullscreen others menu to the bottom bar, then gives the bar the root elements.
 */
package com.obvizo.v2.core.roots;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.ViewGroup;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.obvizo.v2.AppTestRunner;
import com.obvizo.v2.BundledSettings;
import com.obvizo.v2.R;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;
import com.obvizo.v2.core.roots.views.tabbar.TabBarBottomRootMenuView;
import com.obvizo.v2.core.roots.views.tabbar.TabBarFullscreenRootMenuView;
import com.obvizo.v2.data.Settings;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(AppTestRunner.class)
public class RootMenuTest {

    @After
    public void restoreBundledDocument() throws Exception {
        BundledSettings.restore();
    }

    /**
     * Only root.type changes; the whole document is then reloaded as the settings JSON, so all
     * other settings stay as bundled.
     */
    private static void setRootType(String type) throws Exception {
        ObjectNode document = BundledSettings.document();
        ((ObjectNode) document.get("gbsettings").get("root")).put("type", type);
        Settings.setSettingsJson(document.toString());
    }

    @Test
    public void rootTypeIsReadFromTheDocument() throws Exception {
        // The bundled document reads as tab bar, and an unknown type name, like the last one here,
        // also comes back as tab bar.
        assertEquals(BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_TABBAR, Settings.getGbsettingsRootType());
        setRootType("GBBrowsingModeTypeLittleSwipe");
        assertEquals(BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_LITTLE_SWIPE, Settings.getGbsettingsRootType());
        setRootType("GBBrowsingModeTypeFloatingtabbar");
        assertEquals(BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_FLOATINGTABBAR, Settings.getGbsettingsRootType());
        setRootType("GBBrowsingModeTypeNoSuchMenu");
        assertEquals(BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_TABBAR, Settings.getGbsettingsRootType());
    }

    /** 20 root sections: 4 tabs and "others", whose menu has the login row then the 16 other sections. */
    @Test
    public void tabBarOpensSectionsAndTheLoginRow() {
        Application app = RuntimeEnvironment.getApplication();
        List<GBBaseBrowsingElementItem> opened = new ArrayList<>();
        BrowsingMenuControllerHelper.register(app, new BrowsingMenuControllerHelper.Listener() {
            @Override
            public void onHideMenuAction() {
            }

            @Override
            public void onOpenElementAction(GBBaseBrowsingElementItem item) {
                opened.add(item);
            }
        });
        TabBarBottomRootMenuView bar = new TabBarBottomRootMenuView(app);
        TabBarFullscreenRootMenuView others = new TabBarFullscreenRootMenuView(app);
        // Attached before setElements; the count assertion below finds the entries past the four
        // tabs in it.
        bar.attachFullscreenMenuView(others);
        bar.setElements(BrowsingMenuControllerHelper.getRootElements());

        ViewGroup tabs = (ViewGroup) bar.getChildAt(0);
        assertEquals(5, tabs.getChildCount());
        // the login row, then every root section past the four tabs
        assertEquals(1 + Settings.getGbsettingsRootSections().length - 4, others.getElements().size());
        // Each tab carries its element under the root_menu_element tag.
        assertEquals("home", ((GBBaseBrowsingElementItem) tabs.getChildAt(0).getTag(R.id.root_menu_element)).getElementId());

        // Tab 1 opens articles, tab 4 opens the others menu and row 0 of that menu is the login
        // row; after idling, opened holds these three in click order.
        tabs.getChildAt(1).performClick();
        tabs.getChildAt(4).performClick();
        // The rows sit two levels down, inside the fullscreen menu's first child.
        ViewGroup rows = (ViewGroup) ((ViewGroup) others.getChildAt(0)).getChildAt(0);
        rows.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(3, opened.size());
        assertEquals("articles", opened.get(0).getLinkNavigation().getSectionid());
        assertEquals(GBBaseBrowsingElementItem.ElementItemType.GBELEMENT_TABBAROTHERMENU, opened.get(1).getElementItemType());
        GBBaseBrowsingElementItem login = opened.get(2);
        assertEquals(GBBaseBrowsingElementItem.ElementItemType.GBELEMENT_LOGIN, login.getElementItemType());
        assertEquals("profile", login.getLinkNavigation().getSectionid());
        // profile, the login row's section, is also reported among the navigation elements.
        assertTrue(BrowsingUtils.hasSectionOnNavigationElements("profile"));
    }
}
