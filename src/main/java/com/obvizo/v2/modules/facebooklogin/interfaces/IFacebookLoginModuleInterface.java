package com.obvizo.v2.modules.facebooklogin.interfaces;

import android.app.Activity;
import android.content.Intent;

import com.obvizo.v2.core.common.utils.GBLog;

/**
 * What the core asks of the Facebook login module.
 */
public interface IFacebookLoginModuleInterface {

    /** The app has a Facebook app id and Facebook login is switched on. */
    boolean hasValidCredentialsAndAuthEnabled();

    /** Runs Facebook's login from the activity; the callback hears how it ended. */
    void doLogin(Activity activity, OnFacebookLoginCallback callback);

    /** Hands Facebook's activity result (its login screen) to the module. */
    void manageOnActivityResult(int requestCode, int resultCode, Intent data);

    /** How a Facebook login ended; a screen overrides what it acts on. */
    interface OnFacebookLoginCallback {
        default void onFacebookLoginSuccess(String accessToken) {
            GBLog.i("FacebookLogin", "Signed in with Facebook");
        }

        default void onFacebookLoginFailed(String reason) {
            GBLog.w("FacebookLogin", "Facebook login failed: " + reason);
        }
    }
}
