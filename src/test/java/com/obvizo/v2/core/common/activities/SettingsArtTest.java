package com.obvizo.v2.core.common.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.obvizo.v2.AppTestRunner;
import com.obvizo.v2.Await;
import com.obvizo.v2.R;
import com.obvizo.v2.Views;
import com.obvizo.v2.core.contact.views.ContactBaseCell;
import com.obvizo.v2.core.roots.activities.AbsRootBrowsingActivity;
import com.obvizo.v2.core.roots.activities.TabBarRootBrowsingActivity;
import com.obvizo.v2.core.users.activities.GBLoginActivity;
import com.obvizo.v2.core.users.v1.ClassicProfileApp;
import com.obvizo.v2.data.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

/** The settings' icons and images, which the launcher downloads, drawn by the screens that use them. */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsArtTest {

    /** How many pixels of the view, as drawn, are of that colour. */
    private static int pixelsOf(View view, int color) {
        Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        int count = 0;
        for (int x = 0; x < shot.getWidth(); x++) {
            for (int y = 0; y < shot.getHeight(); y++) {
                if (shot.getPixel(x, y) == color) count++;
            }
        }
        return count;
    }

    /** The classic app asks for the login at its start; the login's close cross (icon "close_big") draws in the login title's colour. */
    @Test
    public void theLoginAskedForAtTheStartDrawsItsCloseCross() throws Exception {
        AbsRootBrowsingActivity<?> root = ClassicProfileApp.startShippedApp();
        Intent login = Shadows.shadowOf(root).getNextStartedActivity();
        assertEquals(GBLoginActivity.class.getName(), login.getComponent().getClassName());
        View cross = Robolectric.buildActivity(GBLoginActivity.class, login).setup().get().findViewById(R.id.login_cross);
        ShadowLooper.idleMainLooper();
        assertTrue("the cross is drawn", pixelsOf(cross, Settings.getGbsettingsLoginTitlefont().getColor()) > cross.getWidth() * cross.getHeight() / 40);
    }

    /** Each link of the contact section shows its icon (the settings image of contact.links[].icon) in the buttons' icon colour. */
    @Test
    public void theContactLinksShowTheirIcons() throws Exception {
        Intent next = Await.nextStartedActivity(Robolectric.buildActivity(SplashscreenActivity.class, new Intent()).setup().get());
        AbsRootBrowsingActivity<?> root = Robolectric.buildActivity(TabBarRootBrowsingActivity.class,
                next.putExtra("sectionId", "contact")).setup().get();
        ShadowLooper.idleMainLooper();
        List<ContactBaseCell> cells = Views.all(root.getCurrentSectionFragment().getView(), ContactBaseCell.class);
        assertEquals(3, cells.size());
        for (int i = 0; i < cells.size(); i++) {
            View icon = cells.get(i).findViewById(R.id.contact_cell_icon);
            int color = Settings.getGbsettingsSectionsTemplatetokenButtonsIconcolor("contact", "typelist", i);
            assertTrue("link " + i + " shows its icon", pixelsOf(icon, color) > icon.getWidth() * icon.getHeight() / 2);
        }
    }
}
