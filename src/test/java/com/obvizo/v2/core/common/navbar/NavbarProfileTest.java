/*
 * Checks the profile button in the navbar of the articles section. Each case edits the bundled
 * settings document, and the document is restored after each test. The member test signs up once
 * under classic accounts, then for templates 0, 1 and 2 it opens the section, taps the avatar,
 * taps the profile row of the sheet, and expects the profile section to become current. The guest
 * test draws the button into a bitmap and counts the pixels in the navbar's icon colour.
 */
package com.obvizo.v2.core.common.navbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.obvizo.v2.Views.find;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.ImageView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.obvizo.v2.AppTestRunner;
import com.obvizo.v2.Await;
import com.obvizo.v2.BundledSettings;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.activities.SplashscreenActivity;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.navbar.toolbar.GBBottomSheetProfileCell;
import com.obvizo.v2.core.common.navbar.toolbar.GBToolbarProfileActionView;
import com.obvizo.v2.core.common.navbar.views.CommonNavbar;
import com.obvizo.v2.core.roots.activities.TabBarRootBrowsingActivity;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.data.Settings;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The navbar's profile button: the signed-in member's avatar, whose sheet's profile row opens the profile, on each navbar template; a guest's icon. */
@RunWith(AppTestRunner.class)
public class NavbarProfileTest {

    @After
    public void restoreBundledDocument() throws Exception {
        BundledSettings.restore();
    }

    private static void signUp() throws InterruptedException {
        // One-element arrays let the anonymous listener store results that the method reads after
        // the wait.
        String[] failure = {null};
        boolean[] done = {false};
        GBApiUserManager.instance().doSignup(RuntimeEnvironment.getApplication(), "Navbar Member", "navbar@example.com", "pw-123",
                new GBApiUserManager.GBApiUserListener() {
                    @Override
                    public void onRequestSuccess() {
                        done[0] = true;
                    }

                    @Override
                    public void onRequestFailed(String reason) {
                        failure[0] = reason;
                        done[0] = true;
                    }
                });
        // Both callbacks set done, so the wait also ends on failure, and the assertion below then
        // shows the reason.
        Await.waitFor(() -> done[0]);
        assertNull(failure[0]);
    }

    /** The classic (v1) accounts' app, whose section navbar has that template and the profile button. */
    private static void useSettings(int template) throws Exception {
        ObjectNode document = BundledSettings.document();
        ((ObjectNode) document.get("gbsettings").get("login")).put("type", "GBUserApiTypeClassic");
        ((ObjectNode) document.get("gbsettings").get("sections").get("articles")).putObject("navbar")
                .put("template", template).put("title", "News").putObject("profile").put("enabled", true);
        // The edited document applies to the activities built after this call.
        Settings.setSettingsJson(document.toString());
    }

    @Test
    public void theAvatarOpensTheSheetWhoseProfileRowOpensTheProfile() throws Exception {
        // The classic login settings are in place before the sign-up runs.
        useSettings(0);
        signUp();
        // Sign-up happens once, and only the navbar template changes between rounds.
        for (int template : new int[]{0, 1, 2}) {
            useSettings(template);
            TabBarRootBrowsingActivity root = Robolectric.buildActivity(TabBarRootBrowsingActivity.class,
                    new Intent().putExtra("sectionId", "articles")).setup().get();
            // Runs the work that setup posted to the main looper before the navbar is searched.
            ShadowLooper.idleMainLooper();
            CommonNavbar navbar = ((SimpleNavbarFragment) root.getCurrentSectionFragment()).mNavbar;
            GBToolbarProfileActionView avatar = find(navbar, GBToolbarProfileActionView.class);
            assertNotNull("template " + template + " shows the profile button", avatar);
            assertEquals(ImageView.ScaleType.CENTER_CROP, ((ImageView) avatar.findViewById(R.id.toolbar_action_icon)).getScaleType());

            avatar.performClick();
            ShadowLooper.idleMainLooper();
            // The sheet opened by the click is taken as the latest dialog shown.
            Dialog sheet = ShadowDialog.getLatestDialog();
            GBBottomSheetProfileCell row = find(sheet.getWindow().getDecorView(), GBBottomSheetProfileCell.class);
            assertEquals("Navbar Member", ((TextView) row.findViewById(R.id.bottom_sheet_cell_title)).getText().toString());
            row.performClick();
            ShadowLooper.idleMainLooper();
            // Tapping the row must switch the root activity to the "profile" section.
            assertEquals("profile", root.getCurrentSectionId());
        }
    }

    /** A guest (no picture) sees the button's icon ("user", which the launcher downloads) in the navbar buttons' colour. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aGuestSeesAnIconInTheNavbarButtonsColour() throws Exception {
        // Native graphics mode makes draw below produce real pixels; the splash screen is run
        // first, before the settings are edited.
        Await.nextStartedActivity(Robolectric.buildActivity(SplashscreenActivity.class, new Intent()).setup().get());
        ObjectNode document = BundledSettings.document();
        ((ObjectNode) document.get("gbsettings").get("sections").get("articles")).putObject("navbar").putObject("profile").put("enabled", true);
        Settings.setSettingsJson(document.toString());
        TabBarRootBrowsingActivity root = Robolectric.buildActivity(TabBarRootBrowsingActivity.class,
                new Intent().putExtra("sectionId", "articles")).setup().get();
        ShadowLooper.idleMainLooper();

        GBToolbarProfileActionView button = find(((SimpleNavbarFragment) root.getCurrentSectionFragment()).mNavbar, GBToolbarProfileActionView.class);
        // The bitmap has the size of the laid-out button, so every pixel of the button is drawn
        // into it.
        Bitmap shot = Bitmap.createBitmap(button.getWidth(), button.getHeight(), Bitmap.Config.ARGB_8888);
        button.draw(new Canvas(shot));
        int iconColor = NavbarSettings.getGbsettingsSectionsNavbarButtoniconcolor("articles");
        int drawn = 0;
        for (int x = 0; x < shot.getWidth(); x++) {
            for (int y = 0; y < shot.getHeight(); y++) {
                // Only exact ARGB matches count, so blended edge pixels are not included.
                if (shot.getPixel(x, y) == iconColor) drawn++;
            }
        }
        // The matches must exceed a tenth of all pixels: a 100 by 100 button needs more than 1000
        // of them.
        assertTrue("the button draws its icon", drawn > shot.getWidth() * shot.getHeight() / 10);
    }
}
