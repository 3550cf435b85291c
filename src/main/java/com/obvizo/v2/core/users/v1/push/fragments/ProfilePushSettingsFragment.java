package com.obvizo.v2.core.users.v1.push.fragments;

import androidx.fragment.app.Fragment;

import com.obvizo.v2.classicV3.core.users.push.fragments.PushSettingsV3Fragment;

/**
 * The classic profile's push settings (the topics the device follows): the same screen as the v3 accounts' (PushSettingsV3Fragment),
 * which reads them through the data layer whatever the account kind.
 */
public final class ProfilePushSettingsFragment {

    private ProfilePushSettingsFragment() {
    }

    public static Fragment newInstance(String sectionId) {
        return PushSettingsV3Fragment.Companion.newInstance(sectionId);
    }
}
