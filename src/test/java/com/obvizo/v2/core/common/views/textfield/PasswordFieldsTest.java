/*
 * Checks that the password fields of the login, sign-up and password-change screens hide their
 * input. Each GBTextField's inner EditText must use a PasswordTransformationMethod. The login
 * screens are opened as activities through ClassicProfileApp, and the other screens are inflated
 * from their layouts in a plain activity given an AppCompat theme.
 */
package com.obvizo.v2.core.common.views.textfield;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;

import com.obvizo.v2.AppTestRunner;
import com.obvizo.v2.R;
import com.obvizo.v2.core.users.v1.ClassicProfileApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** Every password field of the account screens hides what is typed (v3 login, sign-up and password changes; v1 login). */
@RunWith(AppTestRunner.class)
public class PasswordFieldsTest {

    private static void assertMasked(View screen, int... fieldIds) {
        for (int id : fieldIds) {
            GBTextField field = screen.findViewById(id);
            // The field's resource entry name is the failure message, so a failing assertion names
            // the field that is not masked.
            assertTrue(screen.getResources().getResourceEntryName(id),
                    field.getSimpleEditText().getTransformationMethod() instanceof PasswordTransformationMethod);
        }
    }

    @Test
    public void passwordFieldsAreMasked() throws Exception {
        assertMasked(ClassicProfileApp.openLogin().findViewById(android.R.id.content), R.id.view_login_password_edit);

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The theme is set on the host before the inflater is taken from it, so the inflated
        // layouts resolve their attributes against AppCompat.
        host.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        LayoutInflater inflater = LayoutInflater.from(host);
        assertMasked(inflater.inflate(R.layout.signupv3_fragment, null), R.id.view_signup_password_edit);
        assertMasked(inflater.inflate(R.layout.login_change_passwordv3_fragment, null), R.id.view_password_edit, R.id.view_confirm_password_edit);
        assertMasked(inflater.inflate(R.layout.change_password_advanced_activity, null),
                R.id.current_password_edit, R.id.new_password_edit, R.id.confirm_password_edit);

        // Switching to classic settings makes the next login screen the v1 one, which has a
        // different password field id.
        ClassicProfileApp.useClassicSettings();
        assertMasked(ClassicProfileApp.openLogin().findViewById(android.R.id.content), R.id.login_password_edit);
    }
}
