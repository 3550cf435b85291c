/*
 * Lets the signed-in user change the account's password through GBApiUserManager.doChangePassword,
 * with this activity as the listener for the answer. save checks the three fields locally and
 * disables the save button while the request runs. onRequestSuccess confirms with a toast and
 * closes the screen, and onRequestFailed turns the button back on and shows the API's reason.
 */
package com.obvizo.v2.core.users.v1.profile.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.activities.GBNavbarActivity;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.users.data.GBApiUserManager;

/**
 * Changes the classic account's password: the current one, and the new one twice. Empty fields
 * and differing new passwords are refused before sending; a wrong current password is refused
 * with the API's message.
 */
public class ProfileChangePasswordActivity extends GBNavbarActivity implements GBApiUserManager.GBApiUserListener {

    private EditText mOldPassword;
    private EditText mNewPassword;
    private EditText mConfirmPassword;
    private Button mSaveButton;

    /** Opens the screen from the profile's settings. */
    public void startActivity(Activity from, String sectionId) {
        Intent intent = new Intent(from, ProfileChangePasswordActivity.class);
        intent.putExtra("sectionId", sectionId);
        from.startActivity(intent);
        from.overridePendingTransition(R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The form is added inside the main_content container instead of replacing the activity's
        // content view.
        getLayoutInflater().inflate(R.layout.profile_change_password_activity, findViewById(R.id.main_content), true);
        mNavBar.setTitle(getString(R.string.profile_change_password_title), true);
        mNavBar.addLeftButton(CommonNavbarButton.createBackButton(this, mSectionId), v -> finish());
        mOldPassword = findViewById(R.id.profile_change_password_old);
        mNewPassword = findViewById(R.id.profile_change_password_new);
        mConfirmPassword = findViewById(R.id.profile_change_password_confirm);
        mSaveButton = findViewById(R.id.profile_change_password_save);
        mSaveButton.setOnClickListener(v -> save());
    }

    private void save() {
        String oldPassword = mOldPassword.getText().toString();
        String newPassword = mNewPassword.getText().toString();
        boolean valid = true;
        // Each empty field gets its own error, and the loop does not stop at the first, so all
        // empty fields are marked at once.
        for (EditText field : new EditText[]{mOldPassword, mNewPassword, mConfirmPassword}) {
            if (field.getText().toString().isEmpty()) {
                field.setError(getString(R.string.login_field_required));
                valid = false;
            }
        }
        // The match is only checked once all three fields are filled, so an empty confirmation
        // shows the required error rather than a mismatch. The comparison is exact and untrimmed:
        // "abc" and "abc " differ.
        if (valid && !newPassword.equals(mConfirmPassword.getText().toString())) {
            mConfirmPassword.setError(getString(R.string.profile_change_password_mismatch));
            valid = false;
        }
        if (!valid) {
            return;
        }
        // The button stays disabled until an answer arrives, so a second tap cannot send the
        // request twice; onRequestFailed enables it again.
        mSaveButton.setEnabled(false);
        GBApiUserManager.instance().doChangePassword(this, oldPassword, newPassword, this);
    }

    @Override
    public void onRequestSuccess() {
        Toast.makeText(this, R.string.profile_change_password_done, Toast.LENGTH_LONG).show();
        finish();
    }

    @Override
    public void onRequestFailed(String reason) {
        mSaveButton.setEnabled(true);
        Toast.makeText(this, reason, Toast.LENGTH_LONG).show();
    }

    @Override
    public boolean isNavbarCollapsed() {
        return true;
    }
}
