/*
 * Stand-in for the Facebook login module (the Facebook SDK is not served here, and no Facebook
 * app exists for this app): it says Facebook login is not available, so the login screens hide
 * the Facebook button, and a login asked anyway fails with that reason.
 */
package com.obvizo.v2.facebooklogin.module;

import android.app.Activity;
import android.content.Intent;

import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.modules.facebooklogin.interfaces.IFacebookLoginModuleInterface;

public class GBFacebookLoginModuleBridge implements IFacebookLoginModuleInterface {

    private static final String REASON = "Facebook login is not available in this build";

    @Override
    public boolean hasValidCredentialsAndAuthEnabled() {
        return false;
    }

    @Override
    public void doLogin(Activity activity, OnFacebookLoginCallback callback) {
        callback.onFacebookLoginFailed(REASON);
    }

    @Override
    public void manageOnActivityResult(int requestCode, int resultCode, Intent data) {
        GBLog.d("GBFacebookLoginModuleBridge", "Activity result " + requestCode + " is not Facebook's: " + REASON);
    }
}
