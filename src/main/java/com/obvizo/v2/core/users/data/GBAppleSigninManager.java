package com.obvizo.v2.core.users.data;

import android.net.Uri;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.users.activities.GBAppleExternalSigninActivity;
import com.obvizo.v2.data.Settings;

import java.security.SecureRandom;
import java.util.Locale;

/**
 * Sign in with Apple through Apple's web page: the settings' login "apple" node gives the service
 * id ("clientid") and the redirect URL ("redirecturi", handled by GBAppleExternalSigninActivity).
 * The page's authorization code is then exchanged for an account by the user API.
 */
public class GBAppleSigninManager {

    private static final String TAG = "GBAppleSigninManager";
    private static final String AUTHORIZE_URL = "https://appleid.apple.com/auth/authorize";

    public enum AppleSigninState {
        SUCCESS,
        FAILED
    }

    private static GBAppleSigninManager sInstance;

    private final SecureRandom mRandom = new SecureRandom();
    private MutableLiveData<AppleSigninState> mStateLiveData = new MutableLiveData<>();
    private final MutableLiveData<Boolean> mNeedsUpdateLiveData = new MutableLiveData<>(false);
    private final MutableLiveData<String> mAppleSigninErrorLiveData = new MutableLiveData<>();
    private String mPendingState;
    private boolean mHasNextStep;

    public static synchronized GBAppleSigninManager getInstance() {
        if (sInstance == null) {
            sInstance = new GBAppleSigninManager();
        }
        return sInstance;
    }

    private JsonNode appleSettings() {
        return Settings.getObject(Settings.getObject(Settings.getGbsettings(), "login"), "apple");
    }

    private String getClientId() {
        return Settings.getString(appleSettings(), "clientid", null);
    }

    private String getRedirectUri() {
        return Settings.getString(appleSettings(), "redirecturi", null);
    }

    /** Apple sign-in is enabled in the settings, with a service id and a redirect URL. */
    public boolean hasValidCredentialsAndAuthEnabled() {
        return Settings.getBool(appleSettings(), "enabled", false)
                && Utils.isStringValid(getClientId()) && Utils.isStringValid(getRedirectUri());
    }

    /**
     * Opens Apple's sign-in page; the returned LiveData ends SUCCESS once the user API signed the
     * account in, FAILED otherwise. hasNextStep: a new account still has required fields to fill.
     */
    public LiveData<AppleSigninState> startAppleSignin(String sectionId, boolean hasNextStep) {
        // no value until the sign-in ends: the screens read any other state as a failure
        mStateLiveData = new MutableLiveData<>();
        mNeedsUpdateLiveData.setValue(false);
        mAppleSigninErrorLiveData.setValue(null);
        mHasNextStep = hasNextStep;
        if (!hasValidCredentialsAndAuthEnabled()) {
            fail(Languages.getErrorTitle());
        } else {
            GBAppleExternalSigninActivity.Companion.startActivity(sectionId);
        }
        return mStateLiveData;
    }

    /** The authorization URL of Apple's sign-in page, with a fresh state to check on return. */
    public String generateAppleSigninOAuthUrl() {
        mPendingState = Long.toHexString(mRandom.nextLong()) + Long.toHexString(mRandom.nextLong());
        return Uri.parse(AUTHORIZE_URL).buildUpon()
                .appendQueryParameter("response_type", "code id_token")
                .appendQueryParameter("response_mode", "query")
                .appendQueryParameter("client_id", getClientId())
                .appendQueryParameter("redirect_uri", getRedirectUri())
                .appendQueryParameter("scope", "name email")
                .appendQueryParameter("state", mPendingState)
                .build().toString();
    }

    /** The redirect of Apple's page: its code goes to the user API, an error or a wrong state fails. */
    public void onInterceptUrlRequest(String url) {
        Uri uri = Uri.parse(url);
        String error = uri.getQueryParameter("error");
        String state = uri.getQueryParameter("state");
        String code = uri.getQueryParameter("code");
        if (Utils.isStringValid(error)) {
            fail(error.toLowerCase(Locale.ROOT).contains("cancel") ? null : error);
            return;
        }
        if (mPendingState == null || !mPendingState.equals(state) || !Utils.isStringValid(code)) {
            GBLog.w(TAG, "Apple redirect refused (state or code missing)");
            fail(Languages.getErrorTitle());
            return;
        }
        mPendingState = null;
        GBApiUserManager.instance().doAppleLogin(code, uri.getQueryParameter("id_token"), uri.getQueryParameter("user"),
                mHasNextStep, new GBApiUserManager.GBSocialLoginApiUserListener() {
                    @Override
                    public void onSocialRequestSuccess(boolean needsMoreUserInfo) {
                        mNeedsUpdateLiveData.setValue(needsMoreUserInfo);
                        mStateLiveData.setValue(AppleSigninState.SUCCESS);
                    }

                    @Override
                    public void onSocialRequestFailed() {
                        fail(Languages.getErrorTitle());
                    }
                });
    }

    public LiveData<Boolean> getNeedsUpdateLiveData() {
        return mNeedsUpdateLiveData;
    }

    /** The reason of the last failure; null when the user cancelled. */
    public LiveData<String> getAppleSigninErroLiveData() {
        return mAppleSigninErrorLiveData;
    }

    private void fail(String message) {
        mAppleSigninErrorLiveData.postValue(message);
        mStateLiveData.postValue(AppleSigninState.FAILED);
    }
}
