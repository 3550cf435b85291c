package com.obvizo.v2.core.common.routes;

import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.users.data.GBApiUserHelper;
import com.obvizo.v2.core.users.fragments.UserLoginFragment;
import com.obvizo.v2.core.users.v1.login.fragments.UserLoginLongFragment;
import com.obvizo.v2.core.users.v1.login.fragments.UserLoginShortFragment;
import com.obvizo.v2.core.users.v1.login.fragments.UserLoginSocialFragment;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.modules.classicV3.GBClassicV3ModuleManager;

/**
 * Builds the screens that do not belong to one section's content: the login screen of the
 * app's account kind (the v3 module's, or the classic one in the settings' login template).
 */
public class FragmentFactory {

    private FragmentFactory() {
    }

    /**
     * The login screen; listener hears when the user signed in or skipped (classic accounts; the v3
     * module tells through its own user state).
     */
    public static SimpleNavbarFragment createLoginFragment(String sectionId, UserLoginFragment.GBUserApiLoginListener listener,
                                                           boolean showFragmentNavbar) {
        if (GBApiUserHelper.INSTANCE.isClassicV3()) {
            return GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation().getClassicV3UserLogin()
                    .createLoginFragment(sectionId, showFragmentNavbar, true);
        }
        switch (Settings.getGbsettingsLoginTemplate()) {
            case SHORT:
                return UserLoginShortFragment.newInstance(sectionId, listener, showFragmentNavbar);
            case SOCIAL:
                return UserLoginSocialFragment.newInstance(sectionId, listener, showFragmentNavbar);
            case LONG:
            default:
                return UserLoginLongFragment.newInstance(sectionId, listener, showFragmentNavbar);
        }
    }
}
