package com.obvizo.v2.core.common.routes;

import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.users.data.GBApiUserHelper;
import com.obvizo.v2.core.users.fragments.UserLoginFragment;
import com.obvizo.v2.core.users.v1.login.fragments.UserLoginLongFragment;
import com.obvizo.v2.core.users.v1.login.fragments.UserLoginShortFragment;
import com.obvizo.v2.core.users.v1.login.fragments.UserLoginSocialFragment;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.modules.classicV3.GBClassicV3ModuleManager;
import com.obvizo.v2.modules.classicV3.interfaces.IClassicV3ModuleInterface;
import com.obvizo.v2.modules.commerce.GBCommerceModuleManager;

/**
 * Screens that are not a section of their own but are hosted by several screens.
 */
public class FragmentFactory {

    private static final String TAG = FragmentFactory.class.getSimpleName();

    /**
     * The login screen of the app's user API (classic V3 or commerce module when active, else the
     * classic template of the login settings). listener is told when the classic user is in;
     * showFragmentNavbar lets the screen show its own navbar. The login is mandatory (no skip).
     */
    public static SimpleNavbarFragment createLoginFragment(String sectionId, UserLoginFragment.GBUserApiLoginListener listener, boolean showFragmentNavbar) {
        SimpleNavbarFragment fragment = null;
        if (GBApiUserHelper.INSTANCE.isClassicV3()) {
            fragment = ((IClassicV3ModuleInterface) GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation())
                    .getClassicV3UserLogin().createLoginFragment(sectionId, showFragmentNavbar, false);
        } else if (GBCommerceModuleManager.getInstance().isModuleActivated()) {
            fragment = GBCommerceModuleManager.getInstance().getBridgeImplementation()
                    .getCommerceUserLoginV2().createLoginFragment(sectionId, showFragmentNavbar, false);
        }
        if (fragment != null) {
            return fragment;
        }

        GBLog.i(TAG, "Classic login " + Settings.getGbsettingsLoginTemplate() + " for " + sectionId);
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
