/*
 * Exercises the app's start paths: the splash launcher choosing a root, the shipped classic app's
 * root and login, the menus of every root type, an app link into a section, and the privacy
 * screen. rootIntent is the shared entry point. It builds the splash activity and polls for the
 * intent that activity starts once the settings have loaded on a background thread. The root-type
 * loop replaces the settings document, and it relies on the @After hook to put the bundled
 * document back so later tests see the original settings.
 */
package com.obvizo.v2.core.common.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.obvizo.gbuikit.components.textfield.GBUITextField;
import com.obvizo.v2.AppTestRunner;
import com.obvizo.v2.BundledSettings;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.R;
import com.obvizo.v2.Views;
import com.obvizo.v2.core.home.fragments.HomeListFragment;
import com.obvizo.v2.core.policy.activities.RootPrivacyActivity;
import com.obvizo.v2.core.roots.BrowsingMenuControllerHelper;
import com.obvizo.v2.core.roots.activities.AbsRootBrowsingActivity;
import com.obvizo.v2.core.roots.activities.TabBarRootBrowsingActivity;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;
import com.obvizo.v2.core.users.activities.GBLoginActivity;
import com.obvizo.v2.core.users.v1.ClassicProfileApp;
import com.obvizo.v2.data.Settings;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Opening the app: launcher, root menus of every type, links into the app, the privacy screen. */
@RunWith(AppTestRunner.class)
public class StartFlowTest {

    /**
     * Runs after every test, because everyRootTypeOpensTheSectionChosenInItsMenu installs modified
     * documents through Settings.setSettingsJson.
     */
    @After
    public void restoreBundledDocument() throws Exception {
        BundledSettings.restore();
    }

    /** The launcher's next screen, once it has loaded the settings (a background thread). */
    private static Intent rootIntent(Intent launch) throws InterruptedException {
        Activity splash = Robolectric.buildActivity(SplashscreenActivity.class, launch).setup().get();
        // Polls up to 100 times, for about ten seconds of real time. Each round sleeps 100 ms so
        // the background load can finish, then idles the main looper by 100 ms so the splash can
        // post its result and start the root.
        for (int i = 0; i < 100; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Intent next = Shadows.shadowOf(splash).getNextStartedActivity();
            if (next != null) return next;
        }
        // Reached only when all 100 rounds found no started intent.
        throw new AssertionError("the launcher opened no root");
    }

    @Test
    public void theLauncherOpensTheRootOnHome() throws Exception {
        // An empty intent is a plain launch, which must lead to the tab bar root.
        Intent next = rootIntent(new Intent());
        assertEquals(TabBarRootBrowsingActivity.class.getName(), next.getComponent().getClassName());
        AbsRootBrowsingActivity<?> root = Robolectric.buildActivity(TabBarRootBrowsingActivity.class, next).setup().get();
        // Idling lets the root attach its first section fragment before it is inspected.
        ShadowLooper.idleMainLooper();
        assertTrue(root.getCurrentSectionFragment() instanceof HomeListFragment);
        assertEquals("home", root.getCurrentSectionId());
    }

    /** The shipped classic (v1) app, served as the settings: its root lists the members' sections and asks for the login at once. */
    @Test
    public void theShippedClassicAppListsTheMembersSectionsAndAsksForTheLogin() throws Exception {
        AbsRootBrowsingActivity<?> root = ClassicProfileApp.startShippedApp();
        // The login is the first intent the root started, so it is taken before anything else is
        // read from the shadow's queue.
        assertEquals(GBLoginActivity.class.getName(), Shadows.shadowOf(root).getNextStartedActivity().getComponent().getClassName());
        List<String> listed = new ArrayList<>();
        // Elements without a link navigation are skipped, and the rest contribute their section
        // ids. containsAll lets other sections appear in the list too.
        for (GBBaseBrowsingElementItem item : BrowsingMenuControllerHelper.getRootElements()) {
            if (item.getLinkNavigation() != null) listed.add(item.getLinkNavigation().getSectionid());
        }
        assertTrue(listed.toString(), listed.containsAll(List.of("users", "chat", "coupons", "loyalty")));
    }

    /** The login the shipped classic app asks for at its start: SIGN IN, SKIP and the fields' titles read on its dark blue. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theShippedClassicAppsLoginButtonsAndFieldsRead() throws Exception {
        AbsRootBrowsingActivity<?> root = ClassicProfileApp.startShippedApp();
        Activity login = Robolectric.buildActivity(GBLoginActivity.class, Shadows.shadowOf(root).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        assertTrue("SIGN IN reads", Views.reads(login.findViewById(R.id.login_login_button)));
        assertTrue("SKIP reads", Views.reads(login.findViewById(R.id.login_skip_button)));
        // Both text fields have their title view checked, and the message names the title text so
        // a failure shows which field it was.
        for (int id : new int[] {R.id.login_username_edit, R.id.login_password_edit}) {
            GBUITextField field = login.findViewById(id);
            assertTrue(field.getTitleOutText() + " reads", Views.reads(field.getTitleOutView()));
        }
    }

    /** Each root type's menu (its element broadcast) opens the chosen section in the root. */
    @Test
    public void everyRootTypeOpensTheSectionChosenInItsMenu() throws Exception {
        // Each round takes the bundled document, sets gbsettings.root.type to "GBBrowsingModeType"
        // plus the name, and installs the result. getRootActivityClass then picks the root class
        // for that type, which is built directly without the splash.
        String[] types = {"Tabbar", "Oldgrid", "Swipe", "LittleSwipe", "Floatingtabbar", "Scratch"};
        for (String type : types) {
            ObjectNode document = BundledSettings.document();
            ((ObjectNode) document.get("gbsettings").get("root")).put("type", "GBBrowsingModeType" + type);
            Settings.setSettingsJson(document.toString());
            AbsRootBrowsingActivity<?> root = Robolectric.buildActivity(SplashscreenActivity.getRootActivityClass()).setup().get();
            GBBaseBrowsingElementItem photos = null;
            for (GBBaseBrowsingElementItem item : BrowsingMenuControllerHelper.getRootElements()) {
                if (item.getLinkNavigation() != null && "photos".equals(item.getLinkNavigation().getSectionid())) photos = item;
            }
            // Each type's menu must contain an element linking to the photos section. The type
            // name labels the failure.
            assertNotNull(type, photos);
            // Sends the same open-element broadcast a menu tap would send. Idling delivers it
            // before the shown section is read.
            BrowsingMenuControllerHelper.sendOpenElementAction(root, photos);
            ShadowLooper.idleMainLooper();
            assertEquals(type, "photos", shownSection(root));
        }
    }

    /** The section the root shows, or opened in a screen of its own (the scratch root's way). */
    private static String shownSection(AbsRootBrowsingActivity<?> root) {
        // An intent the root started takes precedence. Otherwise the root's current section id is
        // returned, so both ways of showing the section compare equal to "photos".
        Intent opened = Shadows.shadowOf(root).getNextStartedActivity();
        return opened != null ? opened.getStringExtra("sectionId") : root.getCurrentSectionId();
    }

    /** An app link (gbapp://…#!section=…) given to the launcher opens that section above the root. */
    @Test
    public void aLinkToASectionOpensIt() throws Exception {
        // The link goes through the real launcher path, so the section must travel in the root
        // intent the splash starts.
        Intent next = rootIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("gbapp://open#!section=photos")));
        AbsRootBrowsingActivity<?> root = Robolectric.buildActivity(TabBarRootBrowsingActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals("photos", shownSection(root));
    }

    @Test
    public void thePrivacyScreenShowsThePolicyAndBackDismissesIt() {
        // The screen is built from an explicit intent without the launcher, and policyType selects
        // the privacy policy.
        Intent intent = new Intent(GBApplication.getAppContext(), RootPrivacyActivity.class)
                .putExtra("policyType", RootPrivacyActivity.PolicyFragmentType.PRIVACY);
        RootPrivacyActivity privacy = Robolectric.buildActivity(RootPrivacyActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        // After the looper idles, a fragment must be attached in root_privacy_container.
        assertNotNull(privacy.getSupportFragmentManager().findFragmentById(com.obvizo.v2.R.id.root_privacy_container));
        // Back must finish the activity itself, not only remove the fragment.
        privacy.onBackPressed();
        assertTrue(privacy.isFinishing());
    }
}
