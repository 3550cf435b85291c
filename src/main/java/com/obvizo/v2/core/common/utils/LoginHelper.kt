/*
 * Decides whether login screens should show the Facebook and Twitter buttons. Each button needs
 * its settings flag plus valid credentials.
 */
package com.obvizo.v2.core.common.utils

import com.obvizo.v2.core.data.sharing.TwitterSharer
import com.obvizo.v2.data.Settings
import com.obvizo.v2.modules.facebooklogin.GBFacebookLoginModuleManager
import com.obvizo.v2.modules.facebooklogin.interfaces.IFacebookLoginModuleInterface

class LoginHelper {

    companion object {
        fun shouldDisplayFacebookLoginButton(): Boolean {
            // The && chain short-circuits, so the Facebook bridge is queried only when the module
            // is activated and enabled in settings.
            val facebookLoginActive = GBFacebookLoginModuleManager.isModuleActivated &&
                    Settings.getGbsettingsLoginFacebookenabled() &&
                    GBFacebookLoginModuleManager.getBridgeImplementation().hasValidCredentialsAndAuthEnabled()

            return facebookLoginActive
        }

        fun shouldDisplayTwitterButton(): Boolean {
            // TwitterSharer is consulted only after the settings flag is true.
            return Settings.getGbsettingsLoginTwitterenabled() && TwitterSharer.hasValidCredentialsAndAuthEnabled()
        }
    }
}
