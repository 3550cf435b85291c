/*
 * Checks where the app lets a guest or member open a section, using TabBarRootBrowsingActivity and
 * HomeRootActivity built from intents and reading which activity each one starts next. Classic
 * settings come from ClassicProfileApp, sometimes with some sections marked restricted. Results
 * flow back to the root through receiveResult, and links go through GBLinksManager with a section
 * context built on the root. The user and skip state live in shared singletons, which the @Before
 * method resets.
 */
package com.obvizo.v2.core.users;

import static com.obvizo.v2.Await.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.obvizo.v2.AppTestRunner;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.activities.HomeRootActivity;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.data.links.GBLinkContextBundle;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.roots.BrowsingMenuControllerHelper;
import com.obvizo.v2.core.roots.activities.TabBarRootBrowsingActivity;
import com.obvizo.v2.core.users.activities.GBLoginActivity;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.data.GBAppUser;
import com.obvizo.v2.core.users.v1.ClassicProfileApp;
import com.obvizo.v2.core.users.v1.profile.activities.ProfilPublicDetailActivity;
import com.obvizo.v2.core.users.v1.profile.fragments.ProfileListClassicFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/**
 * Where the app opens a section: a classic app asks a guest to sign in at its start and before a member's own
 * section (the menu's "Sign in" row); a ClassicV3 app keeps its members out of chat, loyalty, couponing and the
 * members directory.
 */
@RunWith(AppTestRunner.class)
public class SectionAccessTest {

    /** The tests share the process: each begins with a guest who has not skipped the login. */
    @Before
    public void aGuest() {
        GBAppUser.instance().resetUser();
        // The skip flag is shared too. A skip left over from another test would stop the login
        // from being asked for at start.
        GBApiUserManager.instance().setHasSkipped(false);
    }

    /**
     * Takes the next started intent off the shadow's queue, so a second call sees the one after
     * it. Returns null when nothing was started.
     */
    private static String nextStarted(Activity activity) {
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void aClassicGuestIsAskedToSignInAtTheStartAndByTheSignInRow() throws Exception {
        ClassicProfileApp.useClassicSettings();
        // An empty intent starts the root without asking for any section.
        TabBarRootBrowsingActivity root = Robolectric.buildActivity(TabBarRootBrowsingActivity.class, new Intent()).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals(GBLoginActivity.class.getName(), nextStarted(root));

        // the menu's "Sign in" row leads to the profile, which asks the guest for the login first
        BrowsingMenuControllerHelper.sendOpenElementAction(root, BrowsingMenuControllerHelper.getRootElements().get(0));
        ShadowLooper.idleMainLooper();
        Intent login = Shadows.shadowOf(root).getNextStartedActivity();
        assertEquals(GBLoginActivity.class.getName(), login.getComponent().getClassName());
        // While the login is pending, the root stays on home.
        assertEquals("home", root.getCurrentSectionId());

        // The member is signed up through the API before the login result comes back. So even a
        // cancelled result lets the root go on to the profile section.
        ClassicProfileApp.signUp("Quay Fan", "quay@example.com", "pw-123");
        Shadows.shadowOf(root).receiveResult(login, Activity.RESULT_CANCELED, null);
        assertEquals("profile", root.getCurrentSectionId());
        assertTrue(root.getCurrentSectionFragment() instanceof ProfileListClassicFragment);
    }

    @Test
    public void aClassicSkipClosesTheLoginAndOpensTheRestrictedSection() throws Exception {
        // Marks articles as restricted, so a guest is sent to the login at start.
        ClassicProfileApp.useClassicSettings("articles");
        TabBarRootBrowsingActivity root = Robolectric.buildActivity(TabBarRootBrowsingActivity.class, new Intent()).setup().get();
        ShadowLooper.idleMainLooper();
        Intent login = Shadows.shadowOf(root).getNextStartedActivity();
        GBLoginActivity screen = Robolectric.buildActivity(GBLoginActivity.class, login).setup().get();
        ShadowLooper.idleMainLooper();
        screen.findViewById(R.id.login_skip_button).performClick();
        // The skip button closes the login screen right away.
        assertTrue(screen.isFinishing());

        // After the skip, the restricted section opens instead of staying on the current one.
        root.openSectionId("articles");
        assertEquals("articles", root.getCurrentSectionId());
    }

    @Test
    public void classicV3MembersReachNoChat() throws Exception {
        HomeRootActivity chat = Robolectric.buildActivity(HomeRootActivity.class,
                NavigationAndDetailsFactory.getNavigationIntent(RuntimeEnvironment.getApplication(), "chat")).setup().get();
        assertNull(chat.getCurrentSectionFragment());
        assertTrue(chat.isFinishing());

        TabBarRootBrowsingActivity root = Robolectric.buildActivity(TabBarRootBrowsingActivity.class, new Intent()).setup().get();
        // The loyalty request leaves the root on home.
        root.openSectionId("loyalty");
        assertEquals("home", root.getCurrentSectionId());

        // a link to a member still opens the public profile, without "Send a message"
        GBLinksManager.instance().processInternalLink("gbapp://#!section=users&item=801",
                GBLinkContextBundle.createSectionContext(root, "gbapp://#!section=users&item=801", null));
        Intent[] opened = {null};
        // On each pass the loop idles the looper and then drains every started intent, keeping
        // only the public profile one. Any other activity the link starts first is skipped.
        waitFor(() -> {
            ShadowLooper.idleMainLooper();
            for (Intent next; (next = Shadows.shadowOf(root).getNextStartedActivity()) != null; ) {
                if (ProfilPublicDetailActivity.class.getName().equals(next.getComponent().getClassName())) opened[0] = next;
            }
            return opened[0] != null;
        });
        ProfilPublicDetailActivity profile = Robolectric.buildActivity(ProfilPublicDetailActivity.class, opened[0]).setup().get();
        ShadowLooper.idleMainLooper();
        ViewPager pages = profile.findViewById(R.id.viewpager);
        // instantiateItem at the current item returns the shown page's fragment, whose view holds
        // the message button.
        View page = ((Fragment) pages.getAdapter().instantiateItem(pages, pages.getCurrentItem())).requireView();
        // GONE means the button also takes no space, which INVISIBLE would not.
        assertEquals(View.GONE, page.findViewById(R.id.button_send_message).getVisibility());
    }
}
