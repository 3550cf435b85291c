/*
 * Both blocking scribe calls run on a single background thread: the request token in onCreate and
 * the access token in handleUrl. Their results come back through mMainHandler, so mRequestToken
 * and the views are only touched on the main thread. The web view's URL hook links the two steps:
 * handleUrl lets ordinary pages load and reacts only to the callback URL. Every failure path goes
 * through fail, which closes with RESULT_CANCELED. Success finishes with RESULT_OK after
 * TwitterSharer gets the tokens and the service.
 */
package com.obvizo.v2.core.common.activities;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.sharing.TwitterSharer;

import org.scribe.builder.ServiceBuilder;
import org.scribe.builder.api.TwitterApi;
import org.scribe.model.Token;
import org.scribe.model.Verifier;
import org.scribe.oauth.OAuthService;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Twitter sign-in (OAuth 1.0a, through scribe): a request token is asked with the app's consumer
 * keys, Twitter's authorisation page opens in a web view, and when it comes back to the callback
 * URL with a verifier, the access token is asked and handed to TwitterSharer, which then reads
 * the profile. Leaving the page (back) or a refusal ends the screen without a session.
 */
public class LoginTwitterActivity extends AppCompatActivity {

    private static final String TAG = "LoginTwitterActivity";

    /**
     * One thread serialises the two token requests, so the access-token job can never run ahead of
     * the request-token job.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private OAuthService mService;
    private Token mRequestToken;
    private WebView mWebView;
    private ProgressBar mProgress;
    private String mCallbackUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_twitter_activity);
        mWebView = findViewById(R.id.login_twitter_webview);
        mProgress = findViewById(R.id.login_twitter_progress);

        TwitterSharer sharer = TwitterSharer.getInstance();
        mCallbackUrl = sharer.getCallbackUrlforTwitter();
        mService = new ServiceBuilder()
                .provider(TwitterApi.class)
                .apiKey(sharer.getTwitterConsumerKey())
                .apiSecret(sharer.getTwitterConsumerSecret())
                .callback(mCallbackUrl)
                .build();

        mWebView.getSettings().setJavaScriptEnabled(false);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning true stops the web view from loading the callback URL itself;
                // returning false lets Twitter's own pages load as usual.
                return handleUrl(request.getUrl().toString());
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Hidden once any page has loaded; handleUrl shows it again while the access token
                // is fetched.
                mProgress.setVisibility(View.GONE);
            }
        });

        mExecutor.execute(() -> {
            try {
                Token requestToken = mService.getRequestToken();
                String authorizationUrl = mService.getAuthorizationUrl(requestToken);
                // mRequestToken is only set here, on the main thread. If the screen is already
                // finishing, the authorisation page is not loaded.
                mMainHandler.post(() -> {
                    mRequestToken = requestToken;
                    if (!isFinishing()) mWebView.loadUrl(authorizationUrl);
                });
            } catch (RuntimeException e) {
                GBLog.e(TAG, "No request token", e);
                mMainHandler.post(() -> fail());
            }
        });
    }

    /** The authorisation page came back to the callback: the access token is asked. */
    boolean handleUrl(String url) {
        // A prefix match, so the callback is caught whatever query parameters (oauth_token,
        // oauth_verifier) follow it.
        if (!url.startsWith(mCallbackUrl)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String verifier = uri.getQueryParameter("oauth_verifier");
        // A refusal brings the callback without oauth_verifier. mRequestToken is also null if the
        // callback arrives before the request token was stored.
        if (verifier == null || mRequestToken == null) {
            // denied, or the page was left
            fail();
            return true;
        }
        mProgress.setVisibility(View.VISIBLE);
        // Copied to a local so that the background job and the handler use the token this callback
        // was checked against.
        Token requestToken = mRequestToken;
        mExecutor.execute(() -> {
            try {
                Token accessToken = mService.getAccessToken(requestToken, new Verifier(verifier));
                mMainHandler.post(() -> {
                    TwitterSharer.getInstance().setTwitterdata(accessToken, mService, requestToken);
                    setResult(RESULT_OK);
                    finish();
                });
            } catch (RuntimeException e) {
                GBLog.e(TAG, "No access token", e);
                mMainHandler.post(() -> fail());
            }
        });
        return true;
    }

    private void fail() {
        // A second failure, or one arriving after finish, shows no further toast and leaves the
        // result as already set.
        if (isFinishing()) return;
        Toast.makeText(this, Languages.getErrorTitle(), Toast.LENGTH_SHORT).show();
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onDestroy() {
        // shutdown takes no new jobs but lets a job that is already running finish.
        mExecutor.shutdown();
        super.onDestroy();
    }
}
