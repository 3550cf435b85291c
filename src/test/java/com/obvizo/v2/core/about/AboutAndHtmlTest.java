/*
 * Drives two sections through HomeRootActivity under Robolectric: the about section, whose WebView
 * page and header image are checked, and an HTML plugin section, whose WebView bridge and client
 * route custom links. Each test opens a section with open, which drains the main looper so posted
 * work runs, then reads each navigation through next. Bridge calls go through callBridge, which
 * finds the registered JavaScript interface object and invokes its public method by reflection, as
 * the page's script would.
 */
package com.obvizo.v2.core.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.obvizo.v2.AppTestRunner;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.activities.HomeRootActivity;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.data.content.PluginFilesManager;
import com.obvizo.v2.data.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;

/** The about page shows its text and photos, which open when tapped; a plugin page shows its downloaded page, whose bridge opens sections. */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // a page is told from a picture by decoding it, as on a device
public class AboutAndHtmlTest {

    /**
     * Builds the root activity with the navigation intent for sectionId and takes it through
     * setup, then idles the main looper so the section's WebView has its page before the caller
     * reads it.
     */
    private static HomeRootActivity open(String sectionId) {
        HomeRootActivity root = Robolectric.buildActivity(HomeRootActivity.class,
                NavigationAndDetailsFactory.getNavigationIntent(RuntimeEnvironment.getApplication(), sectionId)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return root;
    }

    private static Intent next(HomeRootActivity root) {
        // Idling first lets work posted by a click run before the started intent is read;
        // otherwise getNextStartedActivity could return null and the assertion fails. Each call
        // consumes one started intent, so two taps need two calls.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(root).getNextStartedActivity();
        assertNotNull(started);
        return started;
    }

    /** Calls a method of the page's bridge object, as the page's script does. */
    private static void callBridge(WebView webView, String name, String method, Object... args) throws Exception {
        // The interface is looked up by the name the page's script uses; a null bridge fails with
        // that name as the message.
        Object bridge = ((ShadowWebView) shadowOf(webView)).getJavascriptInterface(name);
        assertNotNull(name, bridge);
        // Matches on method name and argument count only, so every public overload with that count
        // is invoked. The boxed args must fit its parameter types or invoke throws, failing the
        // test. If nothing matches, the call does nothing.
        for (Method m : bridge.getClass().getMethods()) {
            if (m.getName().equals(method) && m.getParameterCount() == args.length) {
                m.setAccessible(true);
                m.invoke(bridge, args);
            }
        }
    }

    @Test
    public void theAboutPageShowsItsTextAndOpensItsPhotos() throws Exception {
        HomeRootActivity root = open("about");
        WebView webView = root.findViewById(R.id.about_webview);
        // Reads the HTML last handed to loadDataWithBaseURL, the page as the about section built
        // it.
        String page = shadowOf(webView).getLastLoadDataWithBaseURL().data;
        assertTrue(page.contains("<h1>About us</h1>"));
        assertTrue(page.contains("We publish local news, podcasts and events."));
        // the photos of the text wait for their file
        assertTrue(page.contains("id=\"about-team\""));
        assertFalse(page.contains("src=\"https://api.appbuilder.example/media/placeholder-green.png\""));

        root.findViewById(R.id.image_header).performClick();
        Intent header = next(root);
        assertEquals(Intent.ACTION_VIEW, header.getAction());
        assertEquals("https://api.appbuilder.example/media/placeholder-blue.png", header.getDataString());

        // Mimics the page script reporting a tap on the about-team picture. The resulting VIEW
        // intent carries that picture's own URL, not the header's.
        callBridge(webView, "GalleryPicture", "showDetailGalleryImage", "about-team", false, 120, 200, 0, 320);
        assertEquals("https://api.appbuilder.example/media/placeholder-green.png", next(root).getDataString());
    }

    @Test
    public void thePluginPageIsTheDownloadedOneAndItsBridgeOpensSections() throws Exception {
        // Prepares the plugin files from the current settings document before the section opens,
        // so the page the WebView loads is the downloaded one checked below.
        PluginFilesManager.getInstance().initDataManager(Settings.getDocument(), true, null);
        HomeRootActivity root = open("plugin");
        WebView webView = root.findViewById(R.id.html_plugin_webview);
        assertTrue(shadowOf(webView).getLastLoadDataWithBaseURL().data.contains("Which section holds the podcasts?"));

        // A gbapp section link passed to the bridge's openLink starts a new HomeRootActivity whose
        // section extra is the id after section=, here podcasts.
        callBridge(webView, "GBPost", "openLink", "gbapp://section=podcasts");
        Intent bridged = next(root);
        assertEquals(HomeRootActivity.class.getName(), bridged.getComponent().getClassName());
        assertEquals("podcasts", bridged.getStringExtra(HomeRootActivity.EXTRA_SECTION_ID));

        // The same link form met during navigation is caught by the WebViewClient. Returning true
        // means the WebView does not load it itself, and the app opens the articles section
        // instead.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "gbapp://section=articles"));
        assertEquals("articles", next(root).getStringExtra(HomeRootActivity.EXTRA_SECTION_ID));
    }
}
