/*
 * Keeps one process-wide Twitter session and reads the signed-in user's profile. doLoginToTwitter
 * clears any earlier session, loads the consumer key and secret from resources on first use, and
 * starts the login activity. setTwitterdata then stores the tokens and service, saves a logged-in
 * flag in shared preferences, and fetches the user's profile in a background task into a
 * TwitterPerson. setTwitterdata uses the context that only doLoginToTwitter stores, so it must
 * come after a login call. Static helpers build Twitter web-intent links for follow, retweet and
 * reply.
 */
package com.obvizo.v2.core.data.sharing;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.activities.LoginTwitterActivity;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.data.Settings;

import org.json.JSONException;
import org.json.JSONObject;
import org.scribe.exceptions.OAuthException;
import org.scribe.model.OAuthRequest;
import org.scribe.model.Response;
import org.scribe.model.Token;
import org.scribe.model.Verb;
import org.scribe.oauth.OAuthService;

public class TwitterSharer {
    private static final String TAG = TwitterSharer.class.getSimpleName();

    /**
     * Created eagerly when the class loads; getInstance hands out this same object.
     */
    private static TwitterSharer singleTwitterSharer = new TwitterSharer();


    private String TW_CONSUMER_KEY;
    private String TW_CONSUMER_SECRET;

    private Context mContext;

    /**
     * The service and access token are static, while the request token and profile belong to the
     * instance.
     */
    private static OAuthService mTwitterService ;
    private Token mReqToken ;
    private static Token mAccessToken;


    private boolean isLoggedOnTwitter = false;

    private TwitterPerson twitterPerson = null;

    private TwitterSharer(){

    }

    public static TwitterSharer getInstance(){
        if ( singleTwitterSharer == null ){
            singleTwitterSharer = new TwitterSharer();
        }
        return singleTwitterSharer;
    }


    public void doLoginToTwitter(Context context){
        // Clearing the old tokens and profile first means a login that never completes leaves no
        // earlier user's session behind.
        twitterPerson = null;
        mAccessToken = null;
        mReqToken = null;
        mContext = context;
        // The keys load only when both are still null, so later logins reuse the values from the
        // first context.
        if (TW_CONSUMER_KEY == null && TW_CONSUMER_SECRET == null) {
            TW_CONSUMER_KEY = context.getResources().getString(R.string.twitter_consumer_key);
            TW_CONSUMER_SECRET = context.getResources().getString(R.string.twitter_consumer_secret_key);
        }
        Intent intent = new Intent(context,LoginTwitterActivity.class);
        context.startActivity(intent);
    }



    public void setTwitterdata(Token accessToken, OAuthService service, Token reqToken) {
        mTwitterService = service;
        mAccessToken = accessToken;
        mReqToken = reqToken;
        isLoggedOnTwitter = true;

        // The preferences file name carries the sandbox prefix. commit writes synchronously on the
        // calling thread before the profile request starts.
        SharedPreferences.Editor editor = mContext.getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.SOCIAL_NETWORK_SHARED_PREFERENCES, Context.MODE_PRIVATE).edit();
        editor.putBoolean(CommonConstants.TWITTER_SHARED_PREFERENCES, true);
        editor.commit();

        GBLog.i(TAG, "setTwitterdata");
        // The profile arrives asynchronously into twitterPerson. Nothing is returned here, so
        // readers of the profile must not expect it to be set as soon as this method returns.
        RequestPersonTask task = new RequestPersonTask(mContext);
        task.execute();


    }


    /**
     * This fixed value is the OAuth callback address handed to the login flow.
     */
    public String getCallbackUrlforTwitter() {
        return "http://127.0.0.1";
    }

    public String getTwitterConsumerKey(){
    	return TW_CONSUMER_KEY;
    }
    
    public String getTwitterConsumerSecret(){
    	return TW_CONSUMER_SECRET;
    }
    
    public Token getTwitterRequestToken(){
    	return mReqToken;
    }

    public Token getTwitterAccessToken(){
        return mAccessToken;
    }


    /**
     * Both consumer strings must pass Utils.isStringValid, and sharing authentication must not be
     * disabled in the compiled settings.
     */
    public static boolean hasValidCredentialsAndAuthEnabled()
    {
         boolean validCredentials = true;
         
         if (!Utils.isStringValid(GBApplication.getAppResources().getString(R.string.twitter_consumer_key)) ||
             !Utils.isStringValid(GBApplication.getAppResources().getString(R.string.twitter_consumer_secret_key)))
              validCredentials = false;
         
         boolean authEnabled = !Settings.getGbsettingsCompilationSharingAuthdisabled();
         
         return validCredentials && authEnabled;
    }

    /**
     * Sends a synchronous network request, so it must not run on the main thread, where Android
     * throws NetworkOnMainThreadException. It returns null without an access token or service, on
     * a non-successful response, or on OAuthException. On success it also replaces the cached
     * twitterPerson.
     */
    public TwitterPerson retrieveTwitterPersonForGBUserApi() {

        if(mAccessToken==null) return null;

        try {
            OAuthRequest request = new OAuthRequest(Verb.GET,
                    "https://api.twitter.com/1.1/account/verify_credentials.json");
            if(mTwitterService==null) return null;
            mTwitterService.signRequest(mAccessToken, request);
            Response resp = request.send();

            if ( resp.isSuccessful()) {
                GBLog.i(TAG, "ok \n" + resp.getBody());
                twitterPerson =  new TwitterPerson(resp.getBody());
                return twitterPerson;
            }
            else
                GBLog.i(TAG, "error " + resp.getBody());

        } catch (OAuthException e) {
            e.printStackTrace();
            GBLog.i(TAG, "RequestTask OAuthException " + e.getMessage());
        }

        return null;
    }


    /**
     * Runs the same credential check in the background. Its Boolean result reaches onPostExecute,
     * which only dismisses the dialog whatever the outcome.
     */
    private class RequestPersonTask extends AsyncTask<Void, Void, Boolean> {

        Context context;
        private ProgressDialog dialog;
        public RequestPersonTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            dialog = new ProgressDialog(context);
            dialog.setMessage("Loading...");
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            GBLog.i(TAG, "RequestPersonTask ");

            try {
                OAuthRequest request = new OAuthRequest(Verb.GET,
                        "https://api.twitter.com/1.1/account/verify_credentials.json");

                mTwitterService.signRequest(mAccessToken, request);
                Response resp = request.send();

                if ( resp.isSuccessful()) {
                    GBLog.i(TAG, "ok \n" + resp.getBody());

                    twitterPerson =  new TwitterPerson(resp.getBody());

                    return true;
                }
                else
                    GBLog.i(TAG, "error " + resp.getBody());

            } catch (OAuthException e) {
                e.printStackTrace();
                GBLog.i(TAG, "RequestTask OAuthException " + e.getMessage());
            }

            return false;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            // The dialog is dismissed on both completion and cancellation, so no path leaves it
            // open.
            if ( dialog != null )
                dialog.dismiss();
        }

        @Override
        protected void onCancelled() {
            if ( dialog != null )
                dialog.dismiss();
        }
    }

    public class TwitterPerson{

        private String screen_name;
        private String id;
        private String name;
        private String profile_image_url;
        private String profile_image_url_big;
        private String profile_image_url_original;
        private String lang;
        private String location;
        private String followers_count;

        /**
         * Each getString throws JSONException when its key is missing, and the catch leaves every
         * later field null. If "location" is absent, then location, followers_count and both
         * derived image links stay null.
         */
        public TwitterPerson(String response){
            GBLog.i(TAG, "TumblrPerson " + "response " + response);
            try {
                JSONObject obj = new JSONObject(response);

                screen_name = obj.getString("screen_name");
                id = obj.getString("id");
                name = obj.getString("name");
                profile_image_url = obj.getString("profile_image_url_https");
                lang = obj.getString("lang");
                location = obj.getString("location");
                followers_count = obj.getString("followers_count");

                // Derives other sizes from the normal-size link by rewriting its suffix:
                // "photo_normal.jpg" becomes "photo_bigger.jpg" and "photo.jpg". A link without
                // "_normal." is returned unchanged for both.
                profile_image_url_big = profile_image_url.replace("_normal.", "_bigger.");
                profile_image_url_original = profile_image_url.replace("_normal.", ".");  // Original size

                GBLog.i(TAG, "TwitterPerson " + "screen_name " + screen_name);
                GBLog.i(TAG, "TwitterPerson " + "id " + id);
                GBLog.i(TAG, "TwitterPerson " + "name " + name);
                GBLog.i(TAG, "TwitterPerson " + "profile_image_url " + profile_image_url);
                GBLog.i(TAG, "TwitterPerson " + "profile_image_url_big " + profile_image_url_big);
                GBLog.i(TAG, "TwitterPerson " + "profile_image_url_original " + profile_image_url_original);
                GBLog.i(TAG, "TwitterPerson " + "lang " + lang);
                GBLog.i(TAG, "TwitterPerson " + "location " + location);
                GBLog.i(TAG, "TwitterPerson " + "followers_count " + followers_count);

            } catch (JSONException e) {
                e.printStackTrace();
                GBLog.i(TAG, "TwitterPerson " + "exception " + e.getMessage());

            }

        }

        public String getName(){
            return name;
        }

        public String getScreenName(){
            return screen_name;
        }

        public String getId(){
            return id;
        }

        public String getProfileImageURL(){
            return profile_image_url;
        }

        public String getBiggerProfileImageURL(){
            return profile_image_url_big;
        }

        public String getOriginalProfileImageURL(){
            return profile_image_url_original;
        }


        public String getLocation(){
            return location;
        }

        public String getFollowersCount(){
            return followers_count;
        }

    }


    /**
     * The values are concatenated as given, without URL encoding, so callers must pass strings
     * that are already safe to put in a query.
     */
    public static String getFollowUrlForActionView(String author_id, String author_screen_name ) {
        return "https://twitter.com/intent/follow?user_id="+author_id+"&screen_name="+author_screen_name;
    }

    public static String getRetweetUrlForActionView(String postid ) {
        return "https://twitter.com/intent/retweet?tweet_id="+postid;
    }

    public static String getReplyUrlForActionView(String postid ) {
        return "https://twitter.com/intent/tweet?in_reply_to="+postid;
    }


}
