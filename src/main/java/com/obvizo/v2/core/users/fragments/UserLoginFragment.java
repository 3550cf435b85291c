package com.obvizo.v2.core.users.fragments;

import android.app.AlertDialog;

import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.data.SettingsConstants;

/**
 * Base of the classic login screens (long, short and social templates): it signs in through the
 * v1 user API, tells its listener when the user is in (or skipped), and shows the API's message
 * when the sign-in is refused.
 */
public abstract class UserLoginFragment extends SimpleNavbarFragment implements GBApiUserManager.GBApiUserListener {

    private static final String LOGIN_TAG = "UserLoginFragment";

    /** Told once the user signed in, or chose to go on without an account. */
    public interface GBUserApiLoginListener {
        void loginSuccessful();
    }

    /** The screen shows its own navbar (else it sits under the host's). */
    protected boolean mShowFragmentNavbar;
    protected GBUserApiLoginListener mGBUserApiLoginListener;

    /** Signs in with the fields' login and password. */
    protected void doLogin(String login, String password) {
        GBApiUserManager.instance().doLogin(getActivity(), login, password, this);
    }

    /**
     * Skipping is offered on sections open without an account; the sections that need one
     * (profile, chat, loyalty card) do not offer it.
     */
    protected boolean showSkipButton(SettingsConstants.ModuleType sectionType) {
        return sectionType != SettingsConstants.ModuleType.PROFILE
                && sectionType != SettingsConstants.ModuleType.PROFILE_COMMERCE
                && sectionType != SettingsConstants.ModuleType.CHAT
                && sectionType != SettingsConstants.ModuleType.LOYALTY;
    }

    @Override
    public void onRequestSuccess() {
        GBLog.i(LOGIN_TAG, "Signed in for section " + mSectionId);
        if (mGBUserApiLoginListener != null) {
            mGBUserApiLoginListener.loginSuccessful();
        } else if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void onRequestFailed(String reason) {
        if (getContext() == null) {
            return;
        }
        new AlertDialog.Builder(getContext())
                .setTitle(Languages.getErrorTitle())
                .setMessage(reason)
                .setPositiveButton(Languages.getOk(), (dialog, which) -> dialog.dismiss())
                .show();
    }
}
