package com.obvizo.v2.core.common.navbar;

import static com.obvizo.v2.Views.find;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.obvizo.v2.AppTestRunner;
import com.obvizo.v2.BundledSettings;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.navbar.toolbar.GBToolbarProfileActionView;
import com.obvizo.v2.core.roots.activities.TabBarRootBrowsingActivity;
import com.obvizo.v2.data.Settings;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/** The navbar's profile button as a guest sees it. */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NavbarProfileGuestTest {

    @After
    public void restoreBundledDocument() throws Exception {
        BundledSettings.restore();
    }

    @Test
    public void aGuestSeesAnIconInTheNavbarButtonsColour() throws Exception {
        ObjectNode document = BundledSettings.document();
        ((ObjectNode) document.get("gbsettings").get("sections").get("articles")).putObject("navbar").putObject("profile").put("enabled", true);
        Settings.setSettingsJson(document.toString());
        TabBarRootBrowsingActivity root = Robolectric.buildActivity(TabBarRootBrowsingActivity.class,
                new Intent().putExtra("sectionId", "articles")).setup().get();
        ShadowLooper.idleMainLooper();

        GBToolbarProfileActionView button = find(((SimpleNavbarFragment) root.getCurrentSectionFragment()).mNavbar, GBToolbarProfileActionView.class);
        Bitmap shot = Bitmap.createBitmap(button.getWidth(), button.getHeight(), Bitmap.Config.ARGB_8888);
        button.draw(new Canvas(shot));
        int iconColor = NavbarSettings.getGbsettingsSectionsNavbarButtoniconcolor("articles");
        int drawn = 0;
        for (int x = 0; x < shot.getWidth(); x++) {
            for (int y = 0; y < shot.getHeight(); y++) {
                if (shot.getPixel(x, y) == iconColor) drawn++;
            }
        }
        assertTrue("the button draws its icon", drawn > shot.getWidth() * shot.getHeight() / 10);
    }
}
