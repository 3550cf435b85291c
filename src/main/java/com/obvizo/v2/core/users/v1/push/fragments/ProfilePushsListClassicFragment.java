package com.obvizo.v2.core.users.v1.push.fragments;

import androidx.fragment.app.Fragment;

import com.obvizo.v2.classicV3.core.users.push.fragments.PushListV3Fragment;

/**
 * The classic profile's push history (the notifications the device received): the same screen as the v3 accounts' (PushListV3Fragment),
 * which reads them through the data layer whatever the account kind.
 */
public final class ProfilePushsListClassicFragment {

    private ProfilePushsListClassicFragment() {
    }

    public static Fragment newInstance(String sectionId) {
        return PushListV3Fragment.Companion.newInstance(sectionId);
    }
}
