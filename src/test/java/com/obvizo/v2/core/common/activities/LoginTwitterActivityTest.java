/*
 * Runs the Twitter OAuth sign-in from start to end. TwitterSharer starts LoginTwitterActivity,
 * whose WebView loads the authorize URL carrying a request token. The test then plays the user's
 * approval by requesting the allow URL directly, and hands the redirect's Location to handleUrl as
 * the callback. Once the activity finishes with RESULT_OK, an access token must be stored. The
 * profile lookup, run on a separate thread, must then return the screen name given at approval.
 */
package com.obvizo.v2.core.common.activities;

import static com.obvizo.v2.Await.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.obvizo.v2.AppTestRunner;
import com.obvizo.v2.R;
import com.obvizo.v2.core.data.sharing.TwitterSharer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import java.net.HttpURLConnection;
import java.net.URL;

/** Twitter sign-in: OAuth through the sign-in page, then the profile of the account is read. */
@RunWith(AppTestRunner.class)
public class LoginTwitterActivityTest {

    @Test
    public void signsInWithTwitterAndReadsTheProfile() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        TwitterSharer.getInstance().doLoginToTwitter(host);
        Intent intent = Shadows.shadowOf(host).getNextStartedActivity();
        LoginTwitterActivity login = Robolectric.buildActivity(LoginTwitterActivity.class, intent).setup().get();
        WebView page = login.findViewById(R.id.login_twitter_webview);
        // The authorize URL only loads after the request token has been obtained, so the test
        // waits until the WebView has loaded any URL at all.
        waitFor(() -> Shadows.shadowOf(page).getLastLoadedUrl() != null);
        String authorizeUrl = Shadows.shadowOf(page).getLastLoadedUrl();
        assertTrue(authorizeUrl.startsWith("https://api.twitter.com/oauth/authorize?oauth_token="));

        // the user signs in on Twitter's page, which sends the browser back to the app's callback
        String token = authorizeUrl.substring(authorizeUrl.indexOf('=') + 1);
        // Requesting this URL plays the user's approval on the sign-in page. It reuses the token
        // cut from the authorize URL after its first '=', and screen_name sets the account that
        // the profile lookup returns later.
        HttpURLConnection allow = (HttpURLConnection) new URL("https://api.twitter.com/oauth/authorize/allow?oauth_token="
                + token + "&screen_name=harbourfan").openConnection();
        // Redirects are not followed, so the 302's Location header, which holds the app's callback
        // URL, can be read and passed to the activity.
        allow.setInstanceFollowRedirects(false);
        assertEquals(302, allow.getResponseCode());
        String callback = allow.getHeaderField("Location");
        // handleUrl must accept the callback. After that the activity finishes on its own, which
        // is awaited below.
        assertTrue(login.handleUrl(callback));

        waitFor(login::isFinishing);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(login).getResultCode());
        assertNotNull(TwitterSharer.getInstance().getTwitterAccessToken());
        TwitterSharer.TwitterPerson[] person = new TwitterSharer.TwitterPerson[1];
        // The lookup runs on its own thread and is joined for at most ten seconds. A one-element
        // array carries the result out of the lambda, so a timeout leaves it null and fails the
        // next assertion.
        Thread reader = new Thread(() -> person[0] = TwitterSharer.getInstance().retrieveTwitterPersonForGBUserApi());
        reader.start();
        reader.join(10000);
        assertNotNull(person[0]);
        assertEquals("harbourfan", person[0].getScreenName());
    }
}
