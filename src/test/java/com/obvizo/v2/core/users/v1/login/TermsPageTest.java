/*
 * Checks that the login screen's terms sentence carries two clickable spans, that the first starts
 * TermsDetailClassicActivity, and that the page built from that intent loads HTML holding the
 * configured terms text into its WebView. The intent captured from the login's shadow is fed back
 * into Robolectric to build the terms page, so the link and the page are checked as one path.
 */
package com.obvizo.v2.core.users.v1.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.obvizo.v2.AppTestRunner;
import com.obvizo.v2.R;
import com.obvizo.v2.core.users.activities.GBLoginActivity;
import com.obvizo.v2.core.users.v1.ClassicProfileApp;
import com.obvizo.v2.core.users.v1.login.activities.TermsDetailClassicActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

/** The login screen's terms sentence links to the terms page, which shows the app's terms. */
@RunWith(AppTestRunner.class)
public class TermsPageTest {

    @Test
    public void theTermsLinkOpensTheTermsPage() throws Exception {
        ClassicProfileApp.useClassicSettings();
        GBLoginActivity login = ClassicProfileApp.openLogin();
        TextView terms = login.findViewById(R.id.login_terms_of_service);
        Spanned sentence = (Spanned) terms.getText();
        ClickableSpan[] links = sentence.getSpans(0, sentence.length(), ClickableSpan.class);
        // Two links are expected in the sentence; calling onClick on the first span invokes the
        // terms link without locating its stretch of text on screen.
        assertEquals(2, links.length);
        links[0].onClick(terms);

        Intent opened = Shadows.shadowOf(login).getNextStartedActivity();
        assertEquals(TermsDetailClassicActivity.class.getName(), opened.getComponent().getClassName());
        TermsDetailClassicActivity page = Robolectric.buildActivity(TermsDetailClassicActivity.class, opened).setup().get();
        WebView web = page.findViewById(R.id.settings_detail_classic_webview);
        // The shadow records the last loadDataWithBaseURL call, and its data field is the HTML
        // string handed to the WebView.
        String html = Shadows.shadowOf(web).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("Members keep the quays clean."));
    }
}
