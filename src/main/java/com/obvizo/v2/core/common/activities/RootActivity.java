package com.obvizo.v2.core.common.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.users.activities.GBLoginActivity;
import com.obvizo.v2.core.users.data.GBApiUserHelper;
import com.obvizo.v2.core.users.data.GBAppUser;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.core.users.v1.login.fragments.UserNotAuthorizedClassicFragment;

/**
 * Base of the activities that host a section screen: the section's fragment, built by
 * {@link NavigationAndDetailsFactory}, fills the section container.
 */
public abstract class RootActivity extends AppCompatActivity {

    private static final String TAG = RootActivity.class.getSimpleName();
    private static final String SECTION_FRAGMENT_TAG = "sectionFragment";
    private static final int SECTION_LOGIN_REQUEST_CODE = 3101;

    /** Told when the user picks another sort tab of a section. */
    public interface SortingChangeListener {
        void notifyChangeSorting(int index);
    }

    /** Told when the user picks another subsection (category) of a section. */
    public interface SubsectionChangeListener {
        void notifyChangeSubsection(int subsectionIndex);
    }

    protected String mCurrentSectionId;
    private String mSectionAwaitingLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.root_activity);
        if (savedInstanceState != null) {
            mCurrentSectionId = savedInstanceState.getString("currentSectionId");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("currentSectionId", mCurrentSectionId);
    }

    /** Where the section screens go; subclasses add their menus around it. */
    protected ViewGroup getSectionContainer() {
        return (FrameLayout) findViewById(R.id.root_section_container);
    }

    /**
     * Shows the screen of the section in the section container (the "not authorised" screen to a
     * member without its rights); a section with no screen stays where it is.
     */
    public void openSectionId(String sectionId) {
        if (!GBApiUserHelper.INSTANCE.isSectionAccessible(sectionId)) {
            GBLog.w(TAG, "Section " + sectionId + " is closed to the members of this app");
            sectionNotShown();
            return;
        }
        if (needsLogin(sectionId)) {
            // the section opens once the login screen closes on a member (or on a skip, where that is enough)
            mSectionAwaitingLogin = sectionId;
            GBLoginActivity.startActivity(this, SECTION_LOGIN_REQUEST_CODE);
            return;
        }
        // a signed-in member without the section's rights is told so; once logged out, the section opens again
        Fragment fragment = GBApiUserHelper.INSTANCE.showUnauthorizedScreen(sectionId)
                ? UserNotAuthorizedClassicFragment.newInstance(sectionId, true, () -> openSectionId(sectionId))
                : NavigationAndDetailsFactory.instance().getFragment(sectionId);
        if (fragment == null) {
            GBLog.w(TAG, "No screen for section " + sectionId);
            return;
        }
        mCurrentSectionId = sectionId;
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.root_section_container, fragment, SECTION_FRAGMENT_TAG)
                .commitNow();
    }

    /**
     * A section that needs a member (a restricted one, or a member's own space) asks a guest for the
     * login first, as the user helper says.
     */
    private static boolean needsLogin(String sectionId) {
        SettingsConstants.ModuleType type = Settings.getGbsettingsSectionsType(sectionId);
        boolean membersOnly = Settings.getGbsettingsSectionsIsrestrictedWithPath(sectionId)
                || type == SettingsConstants.ModuleType.PROFILE || type == SettingsConstants.ModuleType.CHAT
                || type == SettingsConstants.ModuleType.LOYALTY || type == SettingsConstants.ModuleType.PROFILE_COMMERCE;
        return membersOnly && GBApiUserHelper.INSTANCE.getHasLogin() && !GBAppUser.instance().isValid()
                && GBApiUserHelper.INSTANCE.showLoginViewForSection(sectionId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SECTION_LOGIN_REQUEST_CODE && mSectionAwaitingLogin != null) {
            String sectionId = mSectionAwaitingLogin;
            mSectionAwaitingLogin = null;
            if (needsLogin(sectionId)) {
                sectionNotShown();
            } else {
                openSectionId(sectionId);
            }
        }
    }

    /** The screen stays as it was; one opened for that section alone has nothing to show and closes. */
    private void sectionNotShown() {
        if (this instanceof HomeRootActivity && getCurrentSectionFragment() == null) {
            finish();
        }
    }

    public String getCurrentSectionId() {
        return mCurrentSectionId;
    }

    public Fragment getCurrentSectionFragment() {
        return getSupportFragmentManager().findFragmentByTag(SECTION_FRAGMENT_TAG);
    }

    /**
     * The button a section's navbar shows to open this root's menu; null when this root has no
     * menu to open.
     */
    public CommonNavbarButton createMenuButton(Context context, String sectionId) {
        return null;
    }

    /** Opens this root's menu; false when there is none. */
    public boolean showMenu() {
        return false;
    }
}
