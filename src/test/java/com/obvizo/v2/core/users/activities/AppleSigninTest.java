/*
 * Follows Sign in with Apple from GBLoginActivity, through GBAppleExternalSigninActivity, to
 * Apple's page and back through the redirect URI set in the classic settings. The redirect is
 * delivered as a new VIEW intent to the same activity class, carrying a code, a built identity
 * token and the state from the request. Once the member is signed in, the login screen starts
 * LoginOrSignupActivity in sign-up mode. A second test removes the profile fields and checks that
 * no dialog appears while Apple's page is open.
 */
package com.obvizo.v2.core.users.activities;

import static com.obvizo.v2.Await.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.util.Base64;

import com.obvizo.v2.AppTestRunner;
import com.obvizo.v2.R;
import com.obvizo.v2.core.users.data.GBAppUser;
import com.obvizo.v2.core.users.v1.ClassicProfileApp;
import com.obvizo.v2.core.users.v1.login.activities.LoginOrSignupActivity;
import com.obvizo.v2.data.Settings;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;

/** Sign in with Apple from the social login: Apple's page comes back through /signinwithapple/redirect; a new account then fills its profile. */
@RunWith(AppTestRunner.class)
public class AppleSigninTest {

    private static String base64(String text) {
        // Uses URL-safe Base64 without line breaks or padding, the form of each segment in a JSON
        // Web Token.
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }

    @Test
    public void appleSignInReturnsThroughTheRedirect() throws Exception {
        ClassicProfileApp.useClassicSettings();
        // The classic settings turn Apple sign-in on and set the redirect URI that is checked
        // below.
        GBLoginActivity login = ClassicProfileApp.openLogin();
        login.findViewById(R.id.view_apple_signin).performClick();
        Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(GBAppleExternalSigninActivity.class.getName(), started.getComponent().getClassName());
        GBAppleExternalSigninActivity apple = Robolectric.buildActivity(GBAppleExternalSigninActivity.class, started).setup().get();
        // The external sign-in activity opens Apple's page as a started intent, and its data URI
        // holds the request's parameters.
        Uri page = Shadows.shadowOf(apple).getNextStartedActivity().getData();
        assertEquals("appleid.apple.com", page.getHost());
        assertEquals("https://users.example/signinwithapple/redirect", page.getQueryParameter("redirect_uri"));

        // the user signs in on Apple's page, which sends the browser to the redirect with the identity token
        String idToken = base64("{\"alg\":\"RS256\"}") + "." + base64("{\"sub\":\"001234.apple\",\"email\":\"pier@example.com\"}") + ".c2ln";
        // nanoTime gives a code that differs on every run. The state is copied from Apple's page
        // URL, which is how an OAuth redirect echoes it back.
        Uri redirect = Uri.parse(page.getQueryParameter("redirect_uri")).buildUpon().appendQueryParameter("code", "c-" + System.nanoTime())
                .appendQueryParameter("id_token", idToken).appendQueryParameter("state", page.getQueryParameter("state")).build();
        // The redirect reaches a new instance of the activity as an ACTION_VIEW intent, the way a
        // browser would deliver it.
        Robolectric.buildActivity(GBAppleExternalSigninActivity.class, new Intent(Intent.ACTION_VIEW, redirect)).setup();
        // the member is signed in before the sign-in's end reaches the screen, which then opens the next step
        waitFor(() -> Shadows.shadowOf(login).peekNextStartedActivity() != null);
        assertTrue(GBAppUser.instance().isValidClassicUser());
        assertEquals("pier@example.com", GBAppUser.instance().getLogin());
        assertTrue(GBAppUser.instance().isAppleLogin());
        // The next step is LoginOrSignupActivity with isSignup set to true, so the new account
        // goes on to fill in its profile.
        Intent nextStep = Shadows.shadowOf(login).getNextStartedActivity();
        assertEquals(LoginOrSignupActivity.class.getName(), nextStep.getComponent().getClassName());
        assertTrue(nextStep.getBooleanExtra("isSignup", false));
    }

    @Test
    public void noErrorShowsWhileApplesPageIsOpen() throws Exception {
        JSONObject document = ClassicProfileApp.classicSettings();
        // Removing the profile section's fields is the only difference from the classic settings.
        document.getJSONObject("gbsettings").getJSONObject("sections").getJSONObject("profile").remove("fields");
        Settings.setSettingsJson(document.toString());
        GBLoginActivity login = ClassicProfileApp.openLogin();
        login.findViewById(R.id.view_apple_signin).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(GBAppleExternalSigninActivity.class.getName(),
                Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // No alert dialog has been created, so none is shown while Apple's page is open.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
