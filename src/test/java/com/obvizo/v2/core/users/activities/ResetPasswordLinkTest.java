/*
 * Registers an account and asks for a password reset through GBNetworkManager. It pulls the user
 * id and token out of the mail the StubServer holds, then builds the internal reset link from
 * them. GBLinksManager turns the link into a GBLoginActivity, where the new password is typed
 * twice and submitted. Finally the API is asked to log in with the old password, which it refuses
 * with 401, and with the new one, which it accepts.
 */
package com.obvizo.v2.core.users.activities;

import static com.obvizo.v2.Await.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.obvizo.gbuikit.components.textfield.GBUITextField;
import com.obvizo.stubserver.StubServer;
import com.obvizo.v2.AppTestRunner;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.data.links.GBLinkContextBundle;
import com.obvizo.v2.core.data.links.GBLinksManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The link of a password reset mail (JWT-USER-ID and JWT) opens the reset form, which sets the new password. */
@RunWith(AppTestRunner.class)
public class ResetPasswordLinkTest {

    /**
     * The user API's base URL. The register, reset mail and login paths are added to it.
     */
    private static final String API = "https://users.example/userapi/v3/front/1001/";

    @Test
    public void theResetLinkSetsTheNewPassword() throws Exception {
        GBNetworkManager api = GBNetworkManager.instance();
        assertTrue(api.post(API + "user/register/", Map.of("email", "reset@example.com", "password", "old-pass-1", "accept_terms", "true"), -1, true).is2XX());
        assertTrue(api.post(API + "mail/pwd-reset/", Map.of("email", "reset@example.com"), -1, true).is2XX());
        // In the mail's text, group 1 captures the digits of the user id and group 2 captures the
        // token, up to the first whitespace.
        Matcher mail = Pattern.compile("user (\\d+), token (\\S+)").matcher(StubServer.mailsTo("reset@example.com").get(0));
        assertTrue(mail.find());
        // The ids go into the link as its JWT-USER-ID and JWT query parameters.
        String link = "gbapp://#!section=profile/reset-password?JWT-USER-ID=" + mail.group(1) + "&JWT=" + mail.group(2);

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        GBLinksManager.instance().processInternalLink(link, GBLinkContextBundle.createSectionContext(host, link, null));
        Intent opened = Shadows.shadowOf(host).getNextStartedActivity();
        // The reset link opens GBLoginActivity, which shows the reset form.
        assertEquals(GBLoginActivity.class.getName(), opened.getComponent().getClassName());
        GBLoginActivity form = Robolectric.buildActivity(GBLoginActivity.class, opened).setup().get();
        ShadowLooper.idleMainLooper();
        ((GBUITextField) form.findViewById(R.id.view_password_edit)).setText("new-pass-2");
        ((GBUITextField) form.findViewById(R.id.view_confirm_password_edit)).setText("new-pass-2");
        form.findViewById(R.id.view_btn_change_pass).performClick();
        // The form closes once the password change has succeeded.
        waitFor(form::isFinishing);

        // After the reset, logging in with the old password is refused with 401.
        assertEquals(401, api.post(API + "user/login/", Map.of("email", "reset@example.com", "password", "old-pass-1"), -1, true).getHTTPCode());
        assertTrue(api.post(API + "user/login/", Map.of("email", "reset@example.com", "password", "new-pass-2"), -1, true).is2XX());
    }
}
