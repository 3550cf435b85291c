/*
 * Covers the classic profile settings screen: the contact switch saved through the navbar's save
 * button, the password change tried with a wrong and then the right current password, and the
 * logout and delete buttons behind a confirmation dialog. Each test signs a fresh member up under
 * its own email through openSettings, then checks the outcome against the stored app user or
 * against the API through loginRefusal, which signs in with the given credentials and returns any
 * refusal text. leaveWith holds the steps that logout and deletion share, so those two tests
 * differ only in the button and in whether the credentials still work afterwards.
 */
package com.obvizo.v2.core.users.v1.profile;

import static com.obvizo.v2.Await.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;

import com.obvizo.v2.AppTestRunner;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.data.GBAppUser;
import com.obvizo.v2.core.users.v1.ClassicProfileApp;
import com.obvizo.v2.core.users.v1.profile.activities.ProfileChangePasswordActivity;
import com.obvizo.v2.core.users.v1.profile.activities.ProfileListSettingsClassicActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** The classic profile's settings: the contact switch, the password change, logging out and deleting the account. */
@RunWith(AppTestRunner.class)
public class ClassicProfileSettingsTest {

    /**
     * Starts the settings screen through its own startActivity helper on a bare host activity,
     * then builds it from the intent that helper queued, for the profile section.
     */
    private static ProfileListSettingsClassicActivity openSettings(String email) throws Exception {
        ClassicProfileApp.useClassicSettings();
        ClassicProfileApp.signUp("Settings Fan", email, "pw-123");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ProfileListSettingsClassicActivity.startActivity(host, "profile");
        return Robolectric.buildActivity(ProfileListSettingsClassicActivity.class, Shadows.shadowOf(host).getNextStartedActivity()).setup().get();
    }

    /** The API's answer to a login with these credentials: null when it signed in, its refusal otherwise. */
    private static String loginRefusal(String email, String password) throws Exception {
        // Slot 0 marks that the API answered and slot 1 keeps the refusal; a success leaves slot 1
        // null, which is the return value meaning the sign-in went through.
        String[] out = {null, null};
        GBApiUserManager.instance().doLogin(null, email, password, new GBApiUserManager.GBApiUserListener() {
            @Override
            public void onRequestSuccess() {
                out[0] = "done";
            }

            @Override
            public void onRequestFailed(String reason) {
                // Slot 0 is set on failure too, so the wait below ends for either outcome.
                out[0] = "done";
                out[1] = reason;
            }
        });
        waitFor(() -> out[0] != null);
        return out[1];
    }

    @Test
    public void theContactSwitchIsSaved() throws Exception {
        ProfileListSettingsClassicActivity settings = openSettings("contact@example.com");
        Switch contact = settings.findViewById(R.id.settings_contact_rules_switch);
        // A new member starts with the switch on, and the test turns it off so the saved value
        // differs from that start.
        assertEquals(true, contact.isChecked());
        contact.setChecked(false);
        ArrayList<View> save = new ArrayList<>();
        // The save button is found by its translated label; the match is a view inside it, so the
        // loop climbs parents up to the CommonNavbarButton, which is what gets clicked.
        settings.getWindow().getDecorView().findViewsWithText(save, Languages.getSave(), View.FIND_VIEWS_WITH_TEXT);
        View button = save.get(0);
        while (!(button instanceof CommonNavbarButton)) button = (View) button.getParent();
        button.performClick();
        // The screen finishes once saving is done, and only then is the stored classic user
        // checked.
        waitFor(settings::isFinishing);
        assertFalse(GBAppUser.instance().getClassicUser().getAllowUser());
    }

    @Test
    public void thePasswordIsChangedOnceTheCurrentOneIsRight() throws Exception {
        ProfileListSettingsClassicActivity settings = openSettings("change@example.com");
        // The password button queues ProfileChangePasswordActivity, which is then built from that
        // intent.
        settings.findViewById(R.id.settings_password_button).performClick();
        Intent opened = Shadows.shadowOf(settings).getNextStartedActivity();
        ProfileChangePasswordActivity change = Robolectric.buildActivity(ProfileChangePasswordActivity.class, opened).setup().get();
        ((EditText) change.findViewById(R.id.profile_change_password_old)).setText("wrong");
        ((EditText) change.findViewById(R.id.profile_change_password_new)).setText("pw-456");
        ((EditText) change.findViewById(R.id.profile_change_password_confirm)).setText("pw-456");
        change.findViewById(R.id.profile_change_password_save).performClick();
        // A wrong current password is refused with that exact toast, and the screen must stay
        // open.
        waitFor(() -> "The current password is wrong.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(change.isFinishing());

        ((EditText) change.findViewById(R.id.profile_change_password_old)).setText("pw-123");
        change.findViewById(R.id.profile_change_password_save).performClick();
        waitFor(change::isFinishing);
        // The API itself is asked: the old password is now refused and the new one signs in, so
        // the change reached the server and not only the app.
        assertEquals("Wrong login or password.", loginRefusal("change@example.com", "pw-123"));
        assertEquals(null, loginRefusal("change@example.com", "pw-456"));
    }

    /** Leaves the account with the settings' button (asked for confirmation): the member is signed out. */
    private static void leaveWith(int buttonId, String email) throws Exception {
        ProfileListSettingsClassicActivity settings = openSettings(email);
        // The click opens a confirmation AlertDialog, whose positive button starts the logout or
        // deletion.
        settings.findViewById(buttonId).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(settings::isFinishing);
        // Either button must leave no valid classic user in the app.
        assertFalse(GBAppUser.instance().isValidClassicUser());
    }

    @Test
    public void logoutSignsTheMemberOutAndTheAccountStays() throws Exception {
        leaveWith(R.id.settings_logout_button, "leave@example.com");
        // A logged-out account still signs in with its password.
        assertEquals(null, loginRefusal("leave@example.com", "pw-123"));
    }

    @Test
    public void theDeletedAccountCanNoLongerLogIn() throws Exception {
        leaveWith(R.id.settings_delete_button, "gone@example.com");
        // Deletion makes the same credentials meet the API's wrong-login refusal.
        assertEquals("Wrong login or password.", loginRefusal("gone@example.com", "pw-123"));
    }
}
