/*
 * Shows a Disqus thread in a WebView by loading an HTML page built in code, which sets
 * disqus_config from the intent's URL, identifier and title and then adds the forum's embed.js
 * script. The page is loaded with the forum's own disqus.com address as its base, and the back key
 * walks the WebView's history before it leaves the screen.
 */
package com.obvizo.v2.core.comments.disqus;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.Utils;

import org.json.JSONObject;

/**
 * The Disqus thread of an item: a web page that loads the forum's (shortname) embed script with
 * the page URL, identifier and title of the item, as Disqus' universal embed code expects.
 */
public class DisqusCommentsActivity extends AppCompatActivity {

    private static final String EXTRA_SECTION_ID = "sectionIndex";
    private static final String EXTRA_SHORTNAME = "shortname";
    private static final String EXTRA_URL = "url";
    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_IDENTIFIER = "identifier";

    private WebView mWebView;

    public static void startActivity(Context context, String sectionId, String shortname, String url, String title, String identifier) {
        Intent intent = new Intent(context, DisqusCommentsActivity.class);
        intent.putExtra(EXTRA_SECTION_ID, sectionId);
        intent.putExtra(EXTRA_SHORTNAME, shortname);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_IDENTIFIER, identifier);
        // Starting from a context that is not an activity needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.disqus_comments_activity);
        mWebView = findViewById(R.id.disqus_webview);
        // The page consists only of script that loads the thread, so nothing shows without
        // JavaScript.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        // With a WebViewClient set, links open inside this WebView rather than in a browser app.
        mWebView.setWebViewClient(new WebViewClient());
        String shortname = getIntent().getStringExtra(EXTRA_SHORTNAME);
        // The forum's disqus.com address becomes the page's base URL and origin.
        mWebView.loadDataWithBaseURL("https://" + shortname + ".disqus.com/", buildPage(shortname), "text/html", "UTF-8", null);
    }

    /** The embed page; an item without its own identifier is identified by its URL. */
    String buildPage(String shortname) {
        Intent intent = getIntent();
        String url = intent.getStringExtra(EXTRA_URL);
        String identifier = intent.getStringExtra(EXTRA_IDENTIFIER);
        // JSONObject.quote turns each value into a quoted JavaScript string, escaping its quotes
        // and backslashes.
        return "<html><head><meta name=\"viewport\" content=\"width=device-width\"/></head><body>"
                + "<div id=\"disqus_thread\"></div><script>"
                + "var disqus_config = function () {"
                + "this.page.url = " + JSONObject.quote(url) + ";"
                + "this.page.identifier = " + JSONObject.quote(Utils.isStringValid(identifier) ? identifier : url) + ";"
                + "this.page.title = " + JSONObject.quote(intent.getStringExtra(EXTRA_TITLE)) + ";};"
                + "(function () { var s = document.createElement('script');"
                + "s.src = " + JSONObject.quote("https://" + shortname + ".disqus.com/embed.js") + ";"
                + "s.setAttribute('data-timestamp', +new Date());"
                + "(document.head || document.body).appendChild(s); })();"
                + "</script></body></html>";
    }

    @Override
    public void onBackPressed() {
        // Back first goes to earlier pages inside the WebView and leaves the screen only when
        // there is none.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
