/*
 * Drives classic account sign-up and login through LoginOrSignupActivity and reads the shared
 * GBAppUser singleton to see whether a classic user is signed in. A single test runs the steps in
 * order: a sign-up refused for its missing name, a complete sign-up, a logout through
 * GBApiUserManager, a login with a wrong password that shows the API's message, and a login with
 * the right password that closes the screen. The later logins depend on the account created
 * earlier in the same test.
 */
package com.obvizo.v2.core.users;

import static com.obvizo.v2.Await.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obvizo.v2.AppTestRunner;
import com.obvizo.v2.R;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.data.GBAppUser;
import com.obvizo.v2.core.users.v1.login.activities.LoginOrSignupActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;


/** Classic accounts: sign up, then log in; an empty field is refused before sending, a wrong password with the API's message. */
@RunWith(AppTestRunner.class)
public class ClassicLoginTest {

    /** Other tests of the same process may have left a user signed in. */
    @Before
    public void nobodySignedIn() {
        // After the reset, isValidClassicUser starts out false no matter what ran before.
        GBAppUser.instance().resetUser();
    }

    private static LoginOrSignupActivity open(boolean signup) {
        // A plain host activity captures the intent startActivity sends, so the screen is built
        // with the same extras the app would pass.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LoginOrSignupActivity.startActivity(host, signup);
        Intent intent = Shadows.shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(LoginOrSignupActivity.class, intent).setup().get();
    }

    private static void fill(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void signUpThenLogInAndAWrongPasswordIsRefused() throws Exception {
        LoginOrSignupActivity signup = open(true);
        fill(signup, R.id.login_first_step_login, "harbour@example.com");
        signup.findViewById(R.id.login_first_step_submit).performClick();
        ShadowLooper.idleMainLooper();
        // With only the login filled in, the name field carries an error and no classic user is
        // signed in.
        assertNotNull(((EditText) signup.findViewById(R.id.login_first_step_name)).getError());
        assertFalse(GBAppUser.instance().isValidClassicUser());

        fill(signup, R.id.login_first_step_name, "Harbour Fan");
        fill(signup, R.id.login_first_step_password, "pw-123");
        signup.findViewById(R.id.login_first_step_submit).performClick();
        // Sign-up completes asynchronously, so the test waits on the singleton rather than
        // asserting straight away.
        waitFor(() -> GBAppUser.instance().isValidClassicUser());
        assertEquals("harbour@example.com", GBAppUser.instance().getLogin());

        // A one-element array lets the anonymous listener set a flag the waitFor lambda can read,
        // because captured locals must be effectively final.
        boolean[] out = {false};
        GBApiUserManager.instance().doLogout(signup, new GBApiUserManager.GBApiUserListener() {
            @Override
            public void onRequestSuccess() {
                out[0] = true;
            }

            @Override
            public void onRequestFailed(String reason) {
                // A failed logout turns into an AssertionError thrown from the callback.
                throw new AssertionError(reason);
            }
        });
        waitFor(() -> out[0]);
        assertFalse(GBAppUser.instance().isValidClassicUser());

        LoginOrSignupActivity login = open(false);
        fill(login, R.id.login_first_step_login, "harbour@example.com");
        fill(login, R.id.login_first_step_password, "wrong");
        login.findViewById(R.id.login_first_step_submit).performClick();
        TextView error = login.findViewById(R.id.login_first_step_error);
        // The error label only becomes visible once the API has answered, so the test waits for it
        // before reading the message.
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        assertEquals("Wrong login or password.", error.getText().toString());
        assertFalse(GBAppUser.instance().isValidClassicUser());

        fill(login, R.id.login_first_step_password, "pw-123");
        login.findViewById(R.id.login_first_step_submit).performClick();
        waitFor(() -> GBAppUser.instance().isValidClassicUser());
        // A successful login closes the screen, which the test also waits for.
        waitFor(login::isFinishing);
    }
}
