/*
 * Parses link strings with GBLinkScheme.parse and checks what it extracts: section id, item id,
 * category index, extra path segments and query parameters. It also checks that links without the
 * app's scheme or hash-bang, or without a section, parse to null. The links are built from
 * CommonConstants.DEEP_LINKING_CUSTOM_SCHEME, so they follow whatever that constant holds.
 */
package com.obvizo.v2.core.data.links;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.obvizo.v2.AppTestRunner;
import com.obvizo.v2.CommonConstants;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Arrays;

/**
 * The link shapes the app builds (music notification, widgets, transversal player) and receives
 * (web views, QR codes, password reset) taken apart as GBLinksManager opens them.
 */
@RunWith(AppTestRunner.class)
public class GBLinkSchemeTest {

    @Test
    public void sectionAndItemLinksOfTheAppAreTakenApart() {
        // MusicNotificationManager.createInternalLink
        GBLinkScheme item = GBLinkScheme.parse(String.format(CommonConstants.DEEP_LINKING_CUSTOM_SCHEME + "#!section=%s&item=%s", "podcasts", "42"));
        assertEquals("podcasts", item.getSectionId());
        assertEquals("42", item.getItemId());

        // WidgetLoader's category link
        GBLinkScheme cat = GBLinkScheme.parse(CommonConstants.DEEP_LINKING_CUSTOM_SCHEME + "section=articles&cat=2");
        assertEquals("articles", cat.getSectionId());
        assertEquals("2", cat.getCatIndex());
        assertNull(cat.getItemId());

        // A web page's hash-bang link to the app
        GBLinkScheme web = GBLinkScheme.parse("https://api.appbuilder.example/page#!section=videos&item=v%201");
        assertEquals("videos", web.getSectionId());
        // Values are percent-decoded: "v%201" comes out as "v 1".
        assertEquals("v 1", web.getItemId());
    }

    @Test
    public void pathAndQueryGiveExtraParams() {
        // The segment after "profile/" becomes an extra path param, and everything after "?" is
        // the query.
        GBLinkScheme reset = GBLinkScheme.parse(CommonConstants.DEEP_LINKING_CUSTOM_SCHEME
                + "section=profile/reset-password?user_id=7&JWT=a%2Bb");
        assertEquals(Arrays.asList("reset-password"), reset.getExtraPathParams());
        assertEquals("7", reset.getQparams().get("user_id"));
        // getQparams decodes "%2B" into "+", while getqFullparams below keeps the raw,
        // still-encoded query.
        assertEquals("a+b", reset.getQparams().get("JWT"));
        assertEquals("user_id=7&JWT=a%2Bb", reset.getqFullparams());

        GBLinkScheme plain = GBLinkScheme.parse(CommonConstants.DEEP_LINKING_CUSTOM_SCHEME + "section=search");
        // With no query, getqFullparams gives an empty string, not null, otherwise the isEmpty
        // call would throw.
        assertTrue(plain.getqFullparams().isEmpty());
        assertTrue(!plain.hasExtraPathParams());
    }

    @Test
    public void otherLinksAreNotInternal() {
        assertNull(GBLinkScheme.parse("https://example.org/page"));
        assertNull(GBLinkScheme.parse("mailto:someone@example.org"));
        assertNull(GBLinkScheme.parse(CommonConstants.DEEP_LINKING_CUSTOM_SCHEME + "item=3"));
        // A null link yields null instead of an exception.
        assertNull(GBLinkScheme.parse(null));
    }
}
