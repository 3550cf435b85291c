/*
 * Builds one editable field for each non-hidden field in the section's settings, pre-filled from
 * the classic user, and keeps them in mFields in screen order. save walks those fields, gathers
 * each ready field's value into a JSON object keyed by field id, and sends it with
 * doUpdateProfile. This activity is the listener: it closes on success, and on failure it enables
 * save again and shows a toast. The screen slides up from the bottom when opened and back down
 * whenever it finishes.
 */
package com.obvizo.v2.core.users.v1.profile.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.activities.GBNavbarActivity;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.data.models.content.GBUser;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.data.GBAppUser;
import com.obvizo.v2.core.users.v1.profile.fields.GBProfileFieldCommon;
import com.obvizo.v2.core.users.v1.profile.utils.GBProfileFieldBaseUIParemeters;
import com.obvizo.v2.core.users.v1.profile.utils.GBProfileUtils;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Edits the signed-in user's classic profile: every field of the profile section that is not
 * hidden, filled with the user's values; saving sends them (a required field left empty or a
 * malformed one is refused first) and closes the screen.
 */
public class ProfileListEditActivity extends GBNavbarActivity implements GBApiUserManager.GBApiUserListener {

    private static final String TAG = "ProfileListEditActivity";

    /**
     * Holds exactly the fields added to the layout, in the same order; save reads only these, so
     * hidden fields are never sent.
     */
    private final List<GBProfileFieldCommon> mFields = new ArrayList<>();
    private Button mSaveButton;

    public static void startActivity(Activity activity, String sectionId) {
        Intent intent = new Intent(activity, ProfileListEditActivity.class);
        intent.putExtra("sectionId", sectionId);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.swipe_in_bottom_to_top, R.anim.stay_animation);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLayoutInflater().inflate(R.layout.profile_list_edit_activity, mContent, true);
        mNavBar.setTitle(getString(R.string.profile_edit_title), true);
        mNavBar.addLeftButton(CommonNavbarButton.createCloseButton(this, mSectionId), v -> finish());

        // With no classic user the fields are still built, just left unfilled.
        GBUser user = GBAppUser.instance().getClassicUser();
        LinearLayout fieldsLayout = findViewById(R.id.profile_edit_fields);
        GBProfileFieldBaseUIParemeters uiParams = GBProfileFieldBaseUIParemeters.generateParametersForSection(mSectionId);
        int count = Settings.getGbsettingsSectionsFieldsCount(mSectionId);
        for (int i = 0; i < count; i++) {
            if (Settings.getGbsettingsSectionsFieldsState(mSectionId, i) == SettingsConstants.ProfileFieldState.HIDDEN) {
                continue;
            }
            GBProfileFieldCommon field = GBProfileUtils.createEditProfileField(this, mSectionId, i, uiParams);
            if (user != null) {
                String value = valueOf(user, field);
                // A null value leaves the field at its default instead of writing null into it.
                if (value != null) field.initFieldWithData(value, true);
            }
            mFields.add(field);
            fieldsLayout.addView(field);
        }
        mSaveButton = findViewById(R.id.profile_edit_save);
        mSaveButton.setOnClickListener(v -> save());
    }

    /**
     * Name, location and description come from the user's own properties; every other type is read
     * from the user's attributes by the field's id.
     */
    private static String valueOf(GBUser user, GBProfileFieldCommon field) {
        switch (field.getFieldType()) {
            case NAME:
                return user.getDisplayName();
            case LOCATION:
                return user.getLocation();
            case DESCRIPTION:
                return user.getDescription();
            default:
                return user.getInternAttribWithId(field.getFieldId());
        }
    }

    private void save() {
        JSONObject values = new JSONObject();
        boolean ready = true;
        for (GBProfileFieldCommon field : mFields) {
            // Every field is checked, even after one fails, so all their errors animate together;
            // values of ready fields are still collected, but nothing is sent unless every field
            // is ready.
            if (!field.isFieldReadyToBeSent()) {
                field.animateFieldError();
                ready = false;
            } else if (field.getFieldId() != null) {
                try {
                    values.put(field.getFieldId(), field.getFieldDataAsSimpleString());
                } catch (Exception e) {
                    GBLog.e(TAG, "Field " + field.getFieldId() + " not kept", e);
                }
            }
        }
        if (!ready) {
            return;
        }
        mSaveButton.setEnabled(false);
        GBApiUserManager.instance().doUpdateProfile(this, values, this);
    }

    @Override
    public void onRequestSuccess() {
        finish();
    }

    @Override
    public void onRequestFailed(String reason) {
        mSaveButton.setEnabled(true);
        Toast.makeText(this, reason, Toast.LENGTH_LONG).show();
    }

    /**
     * Overridden so that every way out, success and the close button alike, plays the slide-down
     * animation that mirrors the one in startActivity.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.stay_animation, R.anim.swipe_out_top_to_bottom);
    }

    @Override
    public boolean isNavbarCollapsed() {
        return true;
    }
}
