/*
 * Talks to the classic user API for the app. Each public action builds a map of form parameters,
 * posts it on one background thread and reports back on the main thread. Answers that carry a user
 * go to signIn, which refreshes GBAppUser, sets the flags and posts LOGGEDIN to mUserEvent. Logout
 * and delete end in signOut, which resets the user and posts LOGGEDOUT. request and requestUser
 * drive the GBApiUserListener flows, while the social logins call send directly. A failure's
 * reason is the answer's message field, or else the generic error title.
 */
package com.obvizo.v2.core.users.data;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Patterns;
import android.widget.EditText;
import android.widget.Toast;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.sharing.TwitterSharer;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Client of the classic (v1) user API, https://users.example/userapi/v1/front/{webzineid}/:
 * POST login/ (login, password), signup/ (name, login, password), social/login/ (service,
 * social_id, name, picture), user/{id}/settings/ (login, allow_contact), user/{id}/delete/,
 * logout/ (user_id) and password/forgot/ (email). A success answers {"user": {…}} (social/login/
 * adds "created" for a new account); a failure answers an error code with {"message": "…"}.
 * The signed-in user goes to GBAppUser; listeners are called on the main thread.
 */
public class GBApiUserManager {

    private static final String TAG = "GBApiUserManager";
    private static final String API_URL = "https://users.example/userapi/v1/front/%s/";
    /**
     * Sent as the service parameter, and passed to signIn as the user's social service after a
     * social login.
     */
    private static final String SOCIAL_SERVICE_TWITTER = "twitter";
    private static final String SOCIAL_SERVICE_APPLE = "apple";

    public interface GBApiUserListener {
        void onRequestSuccess();

        void onRequestFailed(String reason);
    }

    public interface GBSocialLoginApiUserListener {
        /** needsMoreUserInfo: the account was just made and the profile's required fields are still to fill. */
        void onSocialRequestSuccess(boolean needsMoreUserInfo);

        void onSocialRequestFailed();
    }

    private static GBApiUserManager sInstance;

    /**
     * Set from GBAppUser when the instance is built, then updated by signIn and signOut.
     * isLoggedIn() does not read it; it asks GBApiUserHelper.
     */
    public boolean mIsLoggedIn;
    public boolean mHasSkipped;
    public final MutableLiveData<GBApiUserHelper.UserEventType> mUserEvent = new MutableLiveData<>();

    /**
     * There is a single thread, so queued requests run one after another in the order they were
     * queued.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    /**
     * Listener callbacks are posted through this handler, so they run on the main thread.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private GBApiUserManager() {
        // Starts from the stored user, so a user who signed in earlier counts as logged in right
        // away.
        mIsLoggedIn = GBAppUser.instance().isValidClassicUser();
    }

    /**
     * Built lazily on the first call; synchronized so that two threads cannot create two
     * instances.
     */
    public static synchronized GBApiUserManager instance() {
        if (sInstance == null) sInstance = new GBApiUserManager();
        return sInstance;
    }

    /** The app's users are the commerce module's customers. */
    public static boolean isCommerceAPI() {
        return Settings.getGbsettingsLoginType() == SettingsConstants.UserApiType.COMMERCE;
    }

    public boolean isLoggedIn() {
        return GBApiUserHelper.INSTANCE.isLoggedIn();
    }

    public void setHasSkipped(boolean hasSkipped) {
        mHasSkipped = hasSkipped;
    }

    public String getLastValidLogin() {
        return GBApiUserHelper.INSTANCE.getLastValidLogin();
    }

    public LiveData<GBApiUserHelper.UserEventType> getUserEventLiveData() {
        return mUserEvent;
    }

    // <editor-fold desc="Signing in and out">

    public void doLogin(Context context, String login, String password, GBApiUserListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("login", login);
        params.put("password", password);
        // No social service is passed, so signIn gets null for it. On success, this login is
        // remembered as the last valid one.
        requestUser("login/", params, null, listener);
    }

    public void doSignup(Context context, String name, String login, String password, GBApiUserListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("name", name);
        params.put("login", login);
        params.put("password", password);
        requestUser("signup/", params, null, listener);
    }

    /** Signs in with the twitter account the twitter login screen opened. */
    public void doTwitterLogin(Context context, GBSocialLoginApiUserListener listener) {
        doTwitterSocialLogin(listener, false);
    }

    /** As doTwitterLogin; a new account then still has the profile's required fields to fill. */
    public void doTwitterSocialLoginWithMandatoryFields(Context context, GBSocialLoginApiUserListener listener) {
        doTwitterSocialLogin(listener, true);
    }

    private void doTwitterSocialLogin(GBSocialLoginApiUserListener listener, boolean hasMandatoryFields) {
        // Both the twitter profile lookup and the request run on the executor thread.
        mExecutor.execute(() -> {
            TwitterSharer.TwitterPerson person = TwitterSharer.getInstance().retrieveTwitterPersonForGBUserApi();
            if (person == null) {
                mMainHandler.post(listener::onSocialRequestFailed);
                return;
            }
            Map<String, String> params = new HashMap<>();
            params.put("service", SOCIAL_SERVICE_TWITTER);
            params.put("social_id", person.getId());
            params.put("name", person.getName());
            params.put("picture", person.getOriginalProfileImageURL());
            JSONObject answer = send("social/login/", params);
            // A failed status, a null body or an answer without a user all end in
            // onSocialRequestFailed.
            if (answer == null || answer.optJSONObject("user") == null) {
                mMainHandler.post(listener::onSocialRequestFailed);
                return;
            }
            signIn(answer.optJSONObject("user"), SOCIAL_SERVICE_TWITTER);
            // Needs more info only for a just-created account when the caller asked for the
            // required fields: created true with hasMandatoryFields false still gives false.
            boolean needsMoreUserInfo = hasMandatoryFields && answer.optBoolean("created", false);
            mMainHandler.post(() -> listener.onSocialRequestSuccess(needsMoreUserInfo));
        });
    }

    /**
     * Signs in with the authorization Apple's sign-in page returned (its code and identity token);
     * a new account may still have the profile's required fields to fill when hasMandatoryFields.
     */
    public void doAppleLogin(String authorizationCode, String identityToken, String name, boolean hasMandatoryFields,
                             GBSocialLoginApiUserListener listener) {
        mExecutor.execute(() -> {
            Map<String, String> params = new HashMap<>();
            params.put("service", SOCIAL_SERVICE_APPLE);
            params.put("code", authorizationCode);
            // The token and name are sent only when given, so no null value goes into the form.
            if (identityToken != null) params.put("id_token", identityToken);
            if (name != null) params.put("name", name);
            JSONObject answer = send("social/login/", params);
            if (answer == null || answer.optJSONObject("user") == null) {
                mMainHandler.post(listener::onSocialRequestFailed);
                return;
            }
            signIn(answer.optJSONObject("user"), SOCIAL_SERVICE_APPLE);
            boolean needsMoreUserInfo = hasMandatoryFields && answer.optBoolean("created", false);
            mMainHandler.post(() -> listener.onSocialRequestSuccess(needsMoreUserInfo));
        });
    }

    public void doLogout(Context context, GBApiUserListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", GBAppUser.instance().getUserId());
        // The user is reset locally only after a 2XX answer. On failure they stay signed in, and
        // the listener gets the reason.
        request("logout/", params, answer -> signOut(), listener);
    }

    // </editor-fold>

    // <editor-fold desc="The account">

    public void doSaveProfileSettings(Context context, String login, String allowUser, GBApiUserListener listener) {
        Map<String, String> params = new HashMap<>();
        // each value is sent only when it changed (null otherwise)
        if (login != null) params.put("login", login);
        if (allowUser != null) params.put("allow_contact", allowUser);
        // Passing the current social service keeps it on the user that signIn rebuilds from the
        // answer.
        requestUser("user/" + GBAppUser.instance().getUserId() + "/settings/", params,
                GBAppUser.instance().getSocialService(), listener);
    }

    /**
     * Saves the user's profile fields: fields maps each field id to its value (a dropdown's value
     * is its choice index); the answer is the updated user.
     */
    public void doUpdateProfile(Context context, JSONObject fields, GBApiUserListener listener) {
        Map<String, String> params = new HashMap<>();
        // The whole fields object is sent as one JSON string parameter.
        params.put("fields", fields.toString());
        requestUser("user/" + GBAppUser.instance().getUserId() + "/profile/", params,
                GBAppUser.instance().getSocialService(), listener);
    }

    /** Changes the password; the old one must be right. */
    public void doChangePassword(Context context, String oldPassword, String newPassword, GBApiUserListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("old_password", oldPassword);
        params.put("password", newPassword);
        // The answer is not read: a success only logs, and the stored user is left as it was.
        request("user/" + GBAppUser.instance().getUserId() + "/password/", params,
                answer -> GBLog.i(TAG, "Password changed for user " + GBAppUser.instance().getUserId()), listener);
    }

    public void doDelete(Context context, GBApiUserListener listener) {
        // No fields are posted; the path alone names the user. As with logout, the local user is
        // reset only after a 2XX answer.
        request("user/" + GBAppUser.instance().getUserId() + "/delete/", new HashMap<>(), answer -> signOut(), listener);
    }

    /** Asks the user's email and has the API send a new password there. */
    public void showAndManageForgotPasswordDialog(Context context) {
        EditText emailField = new EditText(context);
        emailField.setHint(Languages.getUserNameOrEmail());
        new AlertDialog.Builder(context)
                .setTitle(Languages.getForgotPassword())
                .setView(emailField)
                .setNegativeButton(Languages.getCancel(), (dialog, which) -> dialog.dismiss())
                .setPositiveButton(Languages.getOk(), (dialog, which) -> {
                    String email = emailField.getText().toString().trim();
                    // The trimmed text must match Android's email pattern. Anything else gets the
                    // email error toast, and nothing is sent.
                    if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                        Toast.makeText(context, Languages.getFieldErrorEmail(), Toast.LENGTH_LONG).show();
                        return;
                    }
                    Map<String, String> params = new HashMap<>();
                    params.put("email", email);
                    mExecutor.execute(() -> {
                        HttpResult result = GBNetworkManager.instance().post(getUrl("password/forgot/"), params, -1, true);
                        // The same toast covers both outcomes: it shows the answer's message when
                        // there is one, and otherwise the generic error title.
                        String message = messageOf(result);
                        mMainHandler.post(() -> Toast.makeText(context, message, Toast.LENGTH_LONG).show());
                    });
                })
                .show();
    }

    // </editor-fold>

    private interface OnAnswer {
        void run(JSONObject answer);
    }

    /** Sends a request whose answer is the signed-in user. */
    private void requestUser(String path, Map<String, String> params, String socialService, GBApiUserListener listener) {
        request(path, params, answer -> {
            JSONObject user = answer.optJSONObject("user");
            // Throwing here lands in request's catch, so a 2XX answer without a user is reported
            // as a failure with the error title.
            if (user == null) throw new IllegalStateException("No user in the answer");
            signIn(user, socialService);
            // Remembers the login only for requests that sent one: login/ and signup/, or settings
            // when the login changed.
            if (params.containsKey("login")) GBApiUserHelper.INSTANCE.setLastValidLogin(params.get("login"));
        }, listener);
    }

    private void request(String path, Map<String, String> params, OnAnswer onAnswer, GBApiUserListener listener) {
        mExecutor.execute(() -> {
            HttpResult result = GBNetworkManager.instance().post(getUrl(path), params, -1, true);
            String failure = null;
            if (result.is2XX()) {
                try {
                    JSONObject answer = result.getJsonBody();
                    // A 2XX answer without a JSON body is passed on as an empty object, so
                    // onAnswer never gets null.
                    onAnswer.run(answer == null ? new JSONObject() : answer);
                } catch (Exception e) {
                    GBLog.e(TAG, "Unreadable answer of " + path, e);
                    // Any exception from reading the body or from onAnswer becomes a failure with
                    // the error title as its reason.
                    failure = Languages.getErrorTitle();
                }
            } else {
                failure = messageOf(result);
            }
            // Copied into an effectively final local so that the main-thread lambda can use it.
            String reason = failure;
            mMainHandler.post(() -> {
                if (reason == null) listener.onRequestSuccess();
                else listener.onRequestFailed(reason);
            });
        });
    }

    /** The API's answer for one request, or null when it did not succeed. */
    private JSONObject send(String path, Map<String, String> params) {
        HttpResult result = GBNetworkManager.instance().post(getUrl(path), params, -1, true);
        // A non-2XX status gives null; a 2XX status passes on whatever getJsonBody returns, which
        // callers also check for null.
        return result.is2XX() ? result.getJsonBody() : null;
    }

    /**
     * Runs on the executor thread, hence postValue rather than setValue. It also clears
     * mHasSkipped and stamps the refresh time.
     */
    private void signIn(JSONObject user, String socialService) {
        GBAppUser.instance().refreshAppUserFromClassicUser(user, socialService);
        mIsLoggedIn = true;
        mHasSkipped = false;
        GBApiUserHelper.INSTANCE.setLastRefreshUserTimeToNow();
        mUserEvent.postValue(GBApiUserHelper.UserEventType.LOGGEDIN);
    }

    /**
     * mHasSkipped is left as it was.
     */
    private void signOut() {
        GBAppUser.instance().resetUser();
        mIsLoggedIn = false;
        mUserEvent.postValue(GBApiUserHelper.UserEventType.LOGGEDOUT);
    }

    private static String messageOf(HttpResult result) {
        JSONObject body = result.getJsonBody();
        // A missing or empty message falls back to the error title; for example, {"message": ""}
        // or a body-less 404 both give the title.
        String message = body == null ? null : body.optString("message", null);
        return message == null || message.isEmpty() ? Languages.getErrorTitle() : message;
    }

    private static String getUrl(String path) {
        // The webzine id fills the %s and the path is appended, so for id 42 and path logout/ the
        // URL ends in /42/logout/.
        return String.format(API_URL, Settings.getWebzineid()) + path;
    }
}
