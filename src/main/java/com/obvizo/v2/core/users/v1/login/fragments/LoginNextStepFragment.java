/*
 * Second step of a sign-up. It builds one input per profile field of the section, skipping the
 * name and hidden fields. On save it checks every field and sends the non-empty values, keyed by
 * field id, as a profile update. The screen's activity closes on success; on failure the button is
 * enabled again and the reason is shown. The arguments carry only the profile section id and the
 * name used as the title.
 */
package com.obvizo.v2.core.users.v1.login.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.GBLog;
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
 * Next step of a sign-up (after the account was made, with a password or a social account): the
 * profile's fields the user fills (text, date, dropdown; the name is known already, hidden fields
 * are not asked). A required field left empty or a malformed one is refused before sending; the
 * values then go to the user's profile and the screen closes.
 */
public class LoginNextStepFragment extends Fragment implements GBApiUserManager.GBApiUserListener {

    private static final String TAG = "LoginNextStepFragment";
    private static final String ARG_SECTION_ID = "profileSectionId";
    private static final String ARG_NAME = "name";

    /**
     * Read in onCreate, before onCreateView needs it to build the fields.
     */
    private String mProfileSectionId;
    private final List<GBProfileFieldCommon> mFields = new ArrayList<>();
    private Button mSaveButton;

    /** After a sign-up with a password: the account already holds the name, login and password. */
    public static LoginNextStepFragment newInstance(String profileSectionId, String name, String login, String password) {
        // Of the login and password, only the login is used here, in the log line.
        GBLog.d(TAG, "Next step of the sign-up of " + login);
        return create(profileSectionId, name);
    }

    /** After a social sign-in: the account is the signed-in user. */
    public static LoginNextStepFragment newInstance(String profileSectionId, GBAppUser user) {
        // The user's display name becomes the title, and it falls back to the default title when
        // it is empty.
        return create(profileSectionId, user.getDisplayName());
    }

    private static LoginNextStepFragment create(String profileSectionId, String name) {
        LoginNextStepFragment fragment = new LoginNextStepFragment();
        Bundle args = new Bundle();
        args.putString(ARG_SECTION_ID, profileSectionId);
        args.putString(ARG_NAME, name);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireArguments throws if the fragment was made without the create method.
        mProfileSectionId = requireArguments().getString(ARG_SECTION_ID);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.login_next_step_fragment, container, false);
        TextView title = view.findViewById(R.id.login_next_step_title);
        String name = requireArguments().getString(ARG_NAME);
        // A null or empty name gives the generic title from resources instead.
        title.setText(name == null || name.isEmpty() ? getString(R.string.login_next_step_title) : name);
        LinearLayout fieldsLayout = view.findViewById(R.id.login_next_step_fields);
        // Built once for the section and shared by every field.
        GBProfileFieldBaseUIParemeters uiParams = GBProfileFieldBaseUIParemeters.generateParametersForSection(mProfileSectionId);
        int count = Settings.getGbsettingsSectionsFieldsCount(mProfileSectionId);
        // i is the field's index in the section settings; createNextStepField reads that field's
        // settings through it.
        for (int i = 0; i < count; i++) {
            if (Settings.getGbsettingsSectionsProfileFieldsFieldtype(mProfileSectionId, i) == SettingsConstants.ProfileFieldType.NAME
                    || Settings.getGbsettingsSectionsFieldsState(mProfileSectionId, i) == SettingsConstants.ProfileFieldState.HIDDEN) {
                continue;
            }
            GBProfileFieldCommon field = GBProfileUtils.createNextStepField(requireContext(), mProfileSectionId, i, uiParams);
            mFields.add(field);
            fieldsLayout.addView(field);
        }
        mSaveButton = view.findViewById(R.id.login_next_step_save);
        mSaveButton.setOnClickListener(v -> save());
        return view;
    }

    /**
     * Every field is checked, not just up to the first failure, so all refused fields animate
     * together and nothing is sent while any is refused.
     */
    private void save() {
        JSONObject values = new JSONObject();
        boolean ready = true;
        for (GBProfileFieldCommon field : mFields) {
            if (!field.isFieldReadyToBeSent()) {
                field.animateFieldError();
                ready = false;
                continue;
            }
            String value = field.getFieldDataAsSimpleString();
            // A field with no id or an empty value is left out of the request, so an optional
            // empty field is not sent.
            if (field.getFieldId() != null && !value.isEmpty()) {
                try {
                    values.put(field.getFieldId(), value);
                } catch (Exception e) {
                    GBLog.e(TAG, "Field " + field.getFieldId() + " not kept", e);
                }
            }
        }
        if (!ready) {
            return;
        }
        // Disabled while the update is pending, so a second tap cannot send it again.
        // onRequestFailed enables it again.
        mSaveButton.setEnabled(false);
        GBApiUserManager.instance().doUpdateProfile(requireContext(), values, this);
    }

    @Override
    public void onRequestSuccess() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void onRequestFailed(String reason) {
        // Only acts while the fragment is attached to a context; a reply after detaching is
        // dropped.
        if (getContext() != null) {
            mSaveButton.setEnabled(true);
            Toast.makeText(getContext(), reason, Toast.LENGTH_LONG).show();
        }
    }
}
