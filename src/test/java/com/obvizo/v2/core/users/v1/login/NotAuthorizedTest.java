/*
 * Checks, under Robolectric, that a signed-up member opening the section named to
 * useClassicSettings lands on the not-authorised fragment, whose home button starts the splash
 * screen and whose logout button drops the classic session and starts the login screen. Each test
 * sets the classic settings and signs a member up through ClassicProfileApp, then builds
 * HomeRootActivity with the section id as an intent extra; the second test also recreates the
 * activity before logging out. Started activities are not launched: each check reads the intent
 * queued on a Robolectric shadow.
 */
package com.obvizo.v2.core.users.v1.login;

import static com.obvizo.v2.Await.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.obvizo.v2.AppTestRunner;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.activities.HomeRootActivity;
import com.obvizo.v2.core.common.activities.SplashscreenActivity;
import com.obvizo.v2.core.users.activities.GBLoginActivity;
import com.obvizo.v2.core.users.data.GBAppUser;
import com.obvizo.v2.core.users.v1.ClassicProfileApp;
import com.obvizo.v2.core.users.v1.login.fragments.UserNotAuthorizedClassicFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** A member outside the groups of a restricted section is told so, with a way home and a logout that asks for the login again. */
@RunWith(AppTestRunner.class)
public class NotAuthorizedTest {

    /**
     * Drives one HomeRootActivity through both buttons in turn, home first and then logout, so the
     * logout click acts on a screen that has already queued the splash intent.
     */
    @Test
    public void aRestrictedSectionShowsTheNotAuthorisedScreen() throws Exception {
        ClassicProfileApp.useClassicSettings("articles");
        ClassicProfileApp.signUp("Outsider", "outsider@example.com", "pw-123");
        // setup() takes the activity through create, start and resume, so the section fragment
        // exists before getCurrentSectionFragment is read.
        HomeRootActivity root = Robolectric.buildActivity(HomeRootActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HomeRootActivity.class).putExtra(HomeRootActivity.EXTRA_SECTION_ID, "articles")).setup().get();
        assertTrue(root.getCurrentSectionFragment() instanceof UserNotAuthorizedClassicFragment);

        root.findViewById(R.id.unauthorized_home).performClick();
        // getNextStartedActivity consumes the intent it returns, so the home intent is not seen
        // again by the reads after logout.
        Intent home = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SplashscreenActivity.class.getName(), home.getComponent().getClassName());

        // logged out, the restricted section asks for the login again
        root.findViewById(R.id.unhauthorized_logout).performClick();
        // Logout completes asynchronously, so the test waits until a start is queued; peek leaves
        // that intent in place for the assertion below to consume.
        waitFor(() -> Shadows.shadowOf(root).peekNextStartedActivity() != null);
        // The classic user must already be invalid by the time the login screen has been started.
        assertFalse(GBAppUser.instance().isValidClassicUser());
        assertEquals(GBLoginActivity.class.getName(), Shadows.shadowOf(root).getNextStartedActivity().getComponent().getClassName());
    }

    /** Recreated (a rotation), the "not authorised" screen's logout still asks for the login again. */
    @Test
    public void aRecreatedNotAuthorisedScreenStillAsksForTheLoginOnLogout() throws Exception {
        // Same member setup as the first test, so only the recreation differs between the two.
        ClassicProfileApp.useClassicSettings("articles");
        ClassicProfileApp.signUp("Turned Outsider", "turned@example.com", "pw-123");
        // recreate() destroys and rebuilds the activity as a configuration change would, and get()
        // then returns the new instance, so the logout button found next belongs to the rebuilt
        // screen.
        HomeRootActivity root = Robolectric.buildActivity(HomeRootActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HomeRootActivity.class).putExtra(HomeRootActivity.EXTRA_SECTION_ID, "articles")).setup().recreate().get();
        root.findViewById(R.id.unhauthorized_logout).performClick();
        // With no home step here, the first started activity expected is the login screen.
        waitFor(() -> Shadows.shadowOf(root).peekNextStartedActivity() != null);
        assertEquals(GBLoginActivity.class.getName(), Shadows.shadowOf(root).getNextStartedActivity().getComponent().getClassName());
    }
}
