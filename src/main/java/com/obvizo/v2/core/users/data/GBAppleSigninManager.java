package com.obvizo.v2.core.users.data;

import android.net.Uri;
import android.util.Base64;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.users.activities.GBAppleExternalSigninActivity;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

/**
 * Sign in with Apple: the Apple authorisation page opens outside the app (a custom tab, from
 * GBAppleExternalSigninActivity) and comes back through the app's link
 * ".../signinwithapple/redirect?state=…&id_token=…&user=…" (or "error=…"). The returned identity
 * (the id token's subject and email, the name Apple sends on a first sign-in) signs in through
 * the user API's social login. The state of the current sign-in is observed through
 * {@link #startAppleSignin}.
 */
public class GBAppleSigninManager {

    private static final String TAG = "GBAppleSigninManager";
    private static final String AUTHORIZE_URL = "https://appleid.apple.com/auth/authorize";

    public enum AppleSigninState {
        IN_PROGRESS,
        SUCCESS,
        FAILED
    }

    private static GBAppleSigninManager sInstance;

    private final SecureRandom mRandom = new SecureRandom();
    private MutableLiveData<AppleSigninState> mState = new MutableLiveData<>();
    private final MutableLiveData<Boolean> mNeedsUpdate = new MutableLiveData<>(false);
    private final MutableLiveData<String> mError = new MutableLiveData<>();
    private String mExpectedState;
    private boolean mHasMandatoryFields;

    public static synchronized GBAppleSigninManager getInstance() {
        if (sInstance == null) {
            sInstance = new GBAppleSigninManager();
        }
        return sInstance;
    }

    /** The app has an Apple services id and a redirect address. */
    public boolean hasValidCredentialsAndAuthEnabled() {
        return !clientId().isEmpty() && !redirectUri().isEmpty();
    }

    /**
     * Opens Apple's sign-in for the section; hasMandatoryFields: a new account still has the
     * profile's required fields to fill ({@link #getNeedsUpdateLiveData()}).
     */
    public LiveData<AppleSigninState> startAppleSignin(String sectionId, boolean hasMandatoryFields) {
        mState = new MutableLiveData<>(AppleSigninState.IN_PROGRESS);
        mError.setValue(null);
        mNeedsUpdate.setValue(false);
        mHasMandatoryFields = hasMandatoryFields;
        byte[] state = new byte[16];
        mRandom.nextBytes(state);
        mExpectedState = Base64.encodeToString(state, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        GBAppleExternalSigninActivity.Companion.startActivity(sectionId);
        return mState;
    }

    /** Apple's authorisation page for the sign-in started last. */
    public String generateAppleSigninOAuthUrl() {
        return Uri.parse(AUTHORIZE_URL).buildUpon()
                .appendQueryParameter("client_id", clientId())
                .appendQueryParameter("redirect_uri", redirectUri())
                .appendQueryParameter("response_type", "code id_token")
                .appendQueryParameter("scope", "name email")
                .appendQueryParameter("response_mode", "query")
                .appendQueryParameter("state", mExpectedState == null ? "" : mExpectedState)
                .build().toString();
    }

    /** Apple came back to the app's redirect address: the sign-in ends with its answer. */
    public void onInterceptUrlRequest(String url) {
        Uri uri = Uri.parse(url);
        String error = uri.getQueryParameter("error");
        if (error != null) {
            fail(error);
            return;
        }
        if (mExpectedState == null || !mExpectedState.equals(uri.getQueryParameter("state"))) {
            fail("invalid_state");
            return;
        }
        mExpectedState = null;
        JSONObject claims = decodeJwtPayload(uri.getQueryParameter("id_token"));
        String subject = claims == null ? null : claims.optString("sub", null);
        if (subject == null || subject.isEmpty()) {
            fail("invalid_id_token");
            return;
        }
        String email = claims.optString("email", null);
        String name = "";
        try {
            String user = uri.getQueryParameter("user");
            if (user != null) {
                JSONObject names = new JSONObject(user).optJSONObject("name");
                if (names != null) {
                    name = (names.optString("firstName", "") + " " + names.optString("lastName", "")).trim();
                }
            }
        } catch (Exception e) {
            GBLog.w(TAG, "Unreadable user of the Apple answer");
        }
        GBApiUserManager.instance().doAppleSocialLogin(subject, name, email, mHasMandatoryFields,
                new GBApiUserManager.GBSocialLoginApiUserListener() {
                    @Override
                    public void onSocialRequestSuccess(boolean needsMoreUserInfo) {
                        mNeedsUpdate.setValue(needsMoreUserInfo);
                        mState.setValue(AppleSigninState.SUCCESS);
                    }

                    @Override
                    public void onSocialRequestFailed() {
                        fail("social_login_refused");
                    }
                });
    }

    public LiveData<Boolean> getNeedsUpdateLiveData() {
        return mNeedsUpdate;
    }

    /** The reason the last sign-in failed, null while none did. */
    public LiveData<String> getAppleSigninErroLiveData() {
        return mError;
    }

    private void fail(String reason) {
        GBLog.w(TAG, "Apple sign-in failed: " + reason);
        mError.setValue(reason);
        mState.setValue(AppleSigninState.FAILED);
    }

    private static JSONObject decodeJwtPayload(String jwt) {
        if (jwt == null) return null;
        String[] parts = jwt.split("\\.");
        if (parts.length < 2) return null;
        try {
            byte[] payload = Base64.decode(parts[1], Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
            return new JSONObject(new String(payload, StandardCharsets.UTF_8));
        } catch (Exception e) {
            return null;
        }
    }

    private static String clientId() {
        return GBApplication.getAppResources().getString(R.string.apple_signin_client_id);
    }

    private static String redirectUri() {
        return GBApplication.getAppResources().getString(R.string.apple_signin_redirect_uri);
    }
}
