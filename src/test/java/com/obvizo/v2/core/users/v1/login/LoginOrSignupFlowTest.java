/*
 * Robolectric tests of the login / sign-up screen against the stub server. open() starts the
 * screen through its own starter from a bare host activity and builds it from the recorded intent,
 * since Robolectric only records the start. Classic sign-up leads to a second step of three
 * profile fields: city, birthday and level. That step only finishes the screen once they are
 * filled and saved. A forgotten-password request mails a new password that then logs in, and a
 * recreated sign-up screen keeps one fragment in its container.
 */
package com.obvizo.v2.core.users.v1.login;

import static com.obvizo.v2.Await.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.obvizo.stubserver.StubServer;
import com.obvizo.v2.AppTestRunner;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.views.dropdown.GBDropdown;
import com.obvizo.v2.core.users.data.GBAppUser;
import com.obvizo.v2.core.users.v1.ClassicProfileApp;
import com.obvizo.v2.core.users.v1.login.activities.LoginOrSignupActivity;
import com.obvizo.v2.core.users.v1.login.fragments.LoginNextStepFragment;
import com.obvizo.v2.core.users.v1.login.views.GBNextstepFieldDate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Classic sign-up goes on with the profile's required fields; a forgotten password is mailed anew. */
@RunWith(AppTestRunner.class)
public class LoginOrSignupFlowTest {

    /**
     * The signup flag is passed to LoginOrSignupActivity.startActivity, which chooses between
     * sign-up (true) and login (false).
     */
    private static LoginOrSignupActivity open(boolean signup) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LoginOrSignupActivity.startActivity(host, signup);
        return Robolectric.buildActivity(LoginOrSignupActivity.class, Shadows.shadowOf(host).getNextStartedActivity()).setup().get();
    }

    /**
     * Depth-first search for the first EditText at or below view; null when there is none.
     */
    private static EditText editText(View view) {
        if (view instanceof EditText) return (EditText) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = editText(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** The other test of the class may have left a member signed in. */
    @Before
    public void nobodySignedIn() {
        // Clears the shared signed-in member before each test.
        GBAppUser.instance().resetUser();
    }

    @Test
    public void signUpFillsTheProfileFieldsOfTheNextStep() throws Exception {
        ClassicProfileApp.useClassicSettings();
        LoginOrSignupActivity signup = open(true);
        ((EditText) signup.findViewById(R.id.login_first_step_name)).setText("Step Fan");
        ((EditText) signup.findViewById(R.id.login_first_step_login)).setText("step@example.com");
        ((EditText) signup.findViewById(R.id.login_first_step_password)).setText("pw-123");
        signup.findViewById(R.id.login_first_step_submit).performClick();
        // The second step is added asynchronously after the first step's submit, so its tag is
        // polled for.
        waitFor(() -> signup.getSupportFragmentManager().findFragmentByTag("secondStepSignUpTag") != null);
        Fragment step = signup.getSupportFragmentManager().findFragmentByTag("secondStepSignUpTag");
        assertTrue(step instanceof LoginNextStepFragment);
        ShadowLooper.idleMainLooper();
        LinearLayout fields = step.requireView().findViewById(R.id.login_next_step_fields);
        // The next step holds three fields, in order: city text, birthday date and level dropdown.
        assertEquals(3, fields.getChildCount());

        // required fields left empty: nothing is sent
        step.requireView().findViewById(R.id.login_next_step_save).performClick();
        // Saving with empty required fields keeps the screen open and stores no city.
        ShadowLooper.idleMainLooper();
        assertFalse(signup.isFinishing());
        assertNull(GBAppUser.instance().getClassicUser().getInternAttribWithId("city"));

        editText(fields.getChildAt(0)).setText("Brest");
        ((GBNextstepFieldDate) fields.getChildAt(1)).findViewById(com.obvizo.gbuikit.R.id.tf_overlay_view).performClick();
        // Clicking the date field's overlay opens a DatePickerDialog, read as the latest dialog.
        ShadowLooper.idleMainLooper();
        DatePickerDialog calendar = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so month 4 is May and the date is stored as
        // 1990-05-17.
        calendar.updateDate(1990, 4, 17);
        calendar.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        ((GBDropdown) fields.getChildAt(2).findViewById(R.id.profile_field_dropdown)).setSelectedItem(1);

        // Dropdown item 1 was selected before this save and is stored as level "1"; the screen
        // finishes once the save succeeds.
        step.requireView().findViewById(R.id.login_next_step_save).performClick();
        waitFor(signup::isFinishing);
        assertEquals("Brest", GBAppUser.instance().getClassicUser().getInternAttribWithId("city"));
        assertEquals("1990-05-17", GBAppUser.instance().getClassicUser().getInternAttribWithId("birthday"));
        assertEquals("1", GBAppUser.instance().getClassicUser().getInternAttribWithId("level"));
    }

    @Test
    public void aForgottenPasswordIsMailedAndLogsIn() throws Exception {
        ClassicProfileApp.signUp("Lost Fan", "lost@example.com", "pw-123");
        // Signs the new member out so the login screen starts with nobody signed in.
        nobodySignedIn();

        LoginOrSignupActivity login = open(false);
        login.findViewById(R.id.login_first_step_forgot).performClick();
        // The forgot link opens an AlertDialog whose only text field takes the email.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        editText(dialog.getWindow().getDecorView()).setText("lost@example.com");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The stub server records the mail asynchronously; exactly one mail is expected for that
        // address.
        waitFor(() -> StubServer.classicMailsTo("lost@example.com").size() == 1);
        String mail = StubServer.classicMailsTo("lost@example.com").get(0);
        // The new password is the text after the mail's last space.
        String password = mail.substring(mail.lastIndexOf(' ') + 1);

        ((EditText) login.findViewById(R.id.login_first_step_login)).setText("lost@example.com");
        ((EditText) login.findViewById(R.id.login_first_step_password)).setText(password);
        login.findViewById(R.id.login_first_step_submit).performClick();
        // A valid classic user is awaited first, then the screen's finish.
        waitFor(() -> GBAppUser.instance().isValidClassicUser());
        waitFor(login::isFinishing);
    }

    /** Recreated (a rotation), the sign-up screen holds its one first step, not the restored one and a new one. */
    @Test
    public void aRecreatedSignUpScreenHoldsOneStep() {
        LoginOrSignupActivity signup = open(true);
        // recreate() rebuilds the activity with its saved state; exactly one fragment may sit in
        // the container afterwards, not the restored one plus a new one.
        LoginOrSignupActivity recreated = Robolectric.buildActivity(LoginOrSignupActivity.class, signup.getIntent()).setup().recreate().get();
        assertEquals(1, recreated.getSupportFragmentManager().getFragments().stream().filter(f -> f.getId() == R.id.login_or_register_fragment_container).count());
    }
}
