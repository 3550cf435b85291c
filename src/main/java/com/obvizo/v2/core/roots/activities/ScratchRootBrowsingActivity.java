package com.obvizo.v2.core.roots.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.activities.HomeRootActivity;
import com.obvizo.v2.core.common.utils.CustomWebViewClient;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.views.PluginWebView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.GBWindowInsets;
import com.obvizo.v2.core.html.utils.PluginParams;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.views.AbsRootMenuView;
import com.obvizo.v2.data.Settings;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Root activity that shows a home page loaded as HTML into a plugin web view and routes section
 * requests from it to HomeRootActivity.
 */
public class ScratchRootBrowsingActivity extends AbsRootBrowsingActivity{
    private static final String TAG = ScratchRootBrowsingActivity.class.getSimpleName();
    private PluginWebView webView;

    final ScratchJavaScriptInterface javaScriptInterface = new ScratchJavaScriptInterface(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final LayoutInflater inflater = getLayoutInflater();
        inflater.inflate(R.layout.browsing_root_scratch_activity, getMenuContainer(), true);

        webView = findViewById(R.id.from_scratch_webview);
        PluginParams pluginParams = new PluginParams();
        pluginParams.setAllMethodsAccess(true);
        webView.init(new PluginWebView.PluginSettings(getRootSectionId(), -1, pluginParams));

        // A null result leaves a blank page instead of failing, and the script bridge is then not
        // injected.
        String scratchHTML = DataManager.instance().getHTML(Settings.getGbsettingsRootScratchControllerurl());

        if (scratchHTML != null) {
            // replaceAll treats the first argument as a regex; every closing body tag gets the
            // gbGoToSection helper inserted just before it.
            scratchHTML = scratchHTML.replaceAll("</body>", getJavascriptForScratchHome() + "</body>");
        } else {
            scratchHTML = "<html><body> </body></html>";
        }

        GBLog.d(TAG, scratchHTML);

        // The name must match the one used in the injected script and the one listed in
        // getJavascriptInterfaceNames below.
        webView.addJavascriptInterface(javaScriptInterface, "AndroidFunction");

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Allow access to files
        webView.getSettings().setAllowFileAccess(true);

        webView.loadDataWithBaseURL(DataManager.instance().getRootScratchBaseUrl() + "/", scratchHTML, "text/html", "UTF-8", null);
        webView.setWebViewClient(new CustomWebViewClient() {

            @Override
            protected String[] getJavascriptInterfaceNames() {
                return new String[]{PluginWebView.Companion.getGBPOST_JAVASCRIPT_INTERFACE_NAME(), "AndroidFunction"};
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                webView.onPageFinish();
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Pattern pattern = Pattern.compile("(\\d+)");
                Matcher matcher = pattern.matcher(url);

                if (matcher.find())
                {
                    String sectionId = matcher.group(1);

                    if (isRequestFormatCorrect(sectionId, url)) {
                        javaScriptInterface.gbGoToSection(sectionId);
                        return true;
                    } else {
                        return webView.interpretUrl(url);
                    }
                } else {
                    return webView.interpretUrl(url);
                }
            }
        });
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        webView.setVerticalScrollBarEnabled(false);

        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        // A section id passed to this activity is forwarded straight away, so the home page is not
        // the only destination.
        String sectionId = getIntent().getStringExtra("sectionId");
        if(sectionId != null) {
            openSectionId(sectionId);
        }

        GBApplication.getSystemAndCutoutInsetsLiveData()
                .observe(this, this::onSystemInsetsChanged);
    }

    @Override
    protected boolean isAdCoveredByMenuWhenOpened() {
        return false;
    }

    /**
     * There is no native menu in this mode; callers of this method get null.
     */
    @Override
    protected AbsRootMenuView getRootMenuView() {
        return null;
    }

    @Override
    protected int getInitialNavigationDepth() {
        return 0;
    }

    /**
     * Nothing to inset, because this mode has no menu view.
     */
    @Override
    protected void updateMenuWithSystemInsets(GBWindowInsets insets) {
    }

    /**
     * Every section opens in a new HomeRootActivity rather than inside this activity.
     */
    @Override
    public void openSectionId(String sectionId) {
        final Intent intent = new Intent(this, HomeRootActivity.class);
        intent.putExtra("sectionId", sectionId);
        startActivity(intent);
    }

    private String getJavascriptForScratchHome()
    {
        return	"<script language=\"javascript\">function gbGoToSection(id_section) {AndroidFunction.gbGoToSection(id_section);}</script>";
    }

    /**
     * Exact comparisons only: added parameters, spaces or double quotes make the request fall
     * through to interpretUrl.
     */
    private boolean isRequestFormatCorrect(String sectionId, String url){
        return url.contentEquals("gbGoToSection('" + sectionId + "')") ||
                url.contentEquals("obvizo://gotosection?id=" + sectionId);
    }

    /**
     * Object exposed to page scripts. Its only method is annotated, so scripts can call nothing
     * else on it.
     */
    public static class ScratchJavaScriptInterface {
        public AbsRootBrowsingActivity mActivity;

        ScratchJavaScriptInterface(AbsRootBrowsingActivity rootActivity) {
            mActivity = rootActivity;
        }

        @JavascriptInterface
        public void gbGoToSection(String sectionId)
        {
            GBLog.d(TAG, "Going to section " +  sectionId);
            mActivity.openSectionId(sectionId);
        }
    }

    @Override
    protected void onPause() {
        // The web view is paused before the activity, and resumed after it below, which mirrors
        // the lifecycle order.
        webView.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
    }

    @Override
    protected BrowsingSettings.GBBrowsingModeType getBrowsingModeType() {
        return BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_SCRATCH;
    }
}
