/*
 * Opens the plugin section in HomeRootActivity and calls the page's WebViewClient directly with
 * PDF links, reading each resulting intent from the root activity. A link under a section's files
 * is downloaded into the external files cache and handed out as a content URI. A second open
 * overwrites any cached file of the same name. A link outside the section files, or one the server
 * does not serve, is passed as a parameter to an online document viewer.
 */
package com.obvizo.v2.core.html;

import static com.obvizo.v2.Await.idleUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.obvizo.v2.AppTestRunner;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.activities.HomeRootActivity;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** A plugin page's link to a PDF of its section: a served one opens in a PDF viewer, a missing one or one outside the sections' files in the online viewer. */
@RunWith(AppTestRunner.class)
public class PluginPdfLinkTest {

    @Test
    public void aServedPdfOpensInAViewerAndAMissingOneOnline() throws Exception {
        HomeRootActivity root = Robolectric.buildActivity(HomeRootActivity.class,
                NavigationAndDetailsFactory.getNavigationIntent(RuntimeEnvironment.getApplication(), "plugin")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        WebView page = root.findViewById(R.id.html_plugin_webview);
        Intent[] opened = new Intent[1];

        // shouldOverrideUrlLoading returns true, so the WebView does not load the PDF itself. The
        // open happens asynchronously, hence the polling for the next started activity.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://api.appbuilder.example/section/24/guide.pdf"));
        idleUntil("the PDF opens", () -> (opened[0] = shadowOf(root).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, opened[0].getAction());
        assertEquals("application/pdf", opened[0].getType());
        // The cached copy is offered through a content URI for the external files cache folder.
        // Its first four bytes, read below, show that a real PDF was written.
        assertEquals("content://com.obvizo.v2.provider/external_files/cache/guide.pdf", opened[0].getDataString());
        File exported = new File(root.getExternalFilesDir(null), "cache/guide.pdf");
        byte[] pdf = Files.readAllBytes(exported.toPath());
        assertEquals("%PDF", new String(pdf, 0, 4, StandardCharsets.US_ASCII));

        // Another section's guide.pdf (or an older one) exported since gives way to this section's file.
        Files.write(exported.toPath(), "%PDF-other".getBytes(StandardCharsets.US_ASCII));
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://api.appbuilder.example/section/24/guide.pdf"));
        idleUntil("the PDF opens again", () -> (opened[0] = shadowOf(root).getNextStartedActivity()) != null);
        // The second open replaces the foreign bytes with the served file's bytes rather than
        // reusing the cached copy.
        assertArrayEquals(pdf, Files.readAllBytes(exported.toPath()));

        // A PDF outside the sections' files has no place in the cache: it opens online.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://api.appbuilder.example/media/guide.pdf"));
        idleUntil("the online viewer opens", () -> (opened[0] = shadowOf(root).getNextStartedActivity()) != null);
        // The whole link is appended unencoded after the viewer's url parameter.
        assertEquals("https://docs.google.com/gview?embedded=true&url=https://api.appbuilder.example/media/guide.pdf", opened[0].getDataString());

        // A missing file under a section path falls back to the online viewer in the same way.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://api.appbuilder.example/section/24/missing.pdf"));
        idleUntil("the online viewer opens", () -> (opened[0] = shadowOf(root).getNextStartedActivity()) != null);
        assertEquals("https://docs.google.com/gview?embedded=true&url=https://api.appbuilder.example/section/24/missing.pdf", opened[0].getDataString());
    }
}
