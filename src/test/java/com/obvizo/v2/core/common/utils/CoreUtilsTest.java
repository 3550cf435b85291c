/*
 * Covers the common helpers: DiskCache storage, GBContentSource request strings, IntentUtils and
 * Utils for intents and YouTube links, colour and density conversion in UiUtils and
 * GBSettingsGradient, date parsing and formatting, and JSON null handling in GBCustomerAddress.
 * The xhdpi qualifier fixes a density of 2, which the dp and pixel numbers rely on. Tests that
 * load settings JSON are undone after each test by restoring the bundled document, and the date
 * test restores the default time zone it changes.
 */
package com.obvizo.v2.core.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.obvizo.v2.AppTestRunner;
import com.obvizo.v2.BundledSettings;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.core.users.data.GBCustomerAddress;
import com.obvizo.v2.data.Settings;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.TimeZone;

@RunWith(AppTestRunner.class)
@Config(qualifiers = "xhdpi")
public class CoreUtilsTest {

    /**
     * Two tests replace the settings with minimal documents, so the bundled ones are restored
     * afterwards.
     */
    @After
    public void restoreBundledDocument() throws Exception {
        BundledSettings.restore();
    }

    @Test
    public void diskCacheReadsBackTextsObjectsAndFiles() throws Exception {
        DiskCache cache = new DiskCache("coreutils-test");
        // This form takes the key first and the text second; it is read back below with the same
        // flag as when saved.
        cache.saveText("https://host/page.html", "<p>hello</p>", true);
        // This form takes the text first and the file name second.
        cache.saveText("{\"id\":1}", "userv3Info.json");
        cache.saveObject(new ArrayList<>(Arrays.asList("sub1", "sub2")), "userSubs");
        cache.saveData("var gb = 1;".getBytes(StandardCharsets.UTF_8), "GBJSTK.js", false);

        assertEquals("<p>hello</p>", cache.getText("https://host/page.html", true));
        assertEquals("{\"id\":1}", cache.getText("userv3Info.json", false));
        assertEquals(Arrays.asList("sub1", "sub2"), cache.getObject("userSubs"));
        // Data saved with saveData is read back as a raw file, byte for byte.
        File data = cache.getFile("GBJSTK.js", false, false);
        assertEquals("var gb = 1;", new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8));
        // Texts live under the MD5 of their key, data files under their own name.
        assertEquals(CryptoHelper.toMD5("userSubs"), cache.getFile("userSubs", false).getName());
        // The listing holds the data file under its own name and the text file under its hashed
        // name.
        assertTrue(cache.getAllFilesNamesInCacheRootDirectory().containsAll(
                Arrays.asList("GBJSTK.js", cache.getFile("userv3Info.json", false).getName())));
        // Unsaved keys give null, both for text and for objects.
        assertNull(cache.getText("never-saved", false));
        assertNull(cache.getObject("never-saved"));
        // A known MD5 test value confirms the hash that names cache files.
        assertEquals("5d41402abc4b2a76b9719d911017c592", CryptoHelper.toMD5("hello"));
    }

    @Test
    public void widgetSourceTakesTheSectionSortOrder() throws Exception {
        Settings.setSettingsJson("{\"gbsettings\":{\"sections\":{\"news\":{\"contentsource\":"
                + "{\"url\":\"https://api.example/content/\",\"params\":{\"category_index\":\"0\",\"sort\":\"date\",\"order\":\"desc\"}},"
                + "\"subsections\":[{\"contentsource\":{\"url\":\"https://api.example/sub/\",\"params\":{\"category_index\":\"2\"}}}]}}}}");
        GBContentSource section = Settings.getGbsettingsSectionsContentsourceObject("news");
        // Parameters are appended after the URL in the order they appear in the JSON.
        assertEquals("https://api.example/content/?category_index=0&sort=date&order=desc", section.getRequestString());
        assertEquals("https://api.example/sub/?category_index=2",
                Settings.getGbsettingsSectionsSubsectionsContentsourceObject("news", 0).getRequestString());
        // A section that does not exist gives a source that reports invalid, not a null.
        assertFalse(Settings.getGbsettingsSectionsContentsourceObject("missing").isValid());

        // The section source is passed as the widget's fallback, which the sort replacement below
        // reads.
        GBContentSource widget = new GBContentSource(new ObjectMapper().readTree(
                "{\"url\":\"https://api.example/widget/\",\"params\":{\"sort\":\"random\"}}"), section);
        assertTrue(widget.isSortingRandom());
        assertFalse(widget.hasPerpageValue());
        widget.setPerpageValue(5);
        // The perpage value is added after the widget's own parameters.
        assertEquals("https://api.example/widget/?sort=random&perpage=5", widget.getRequestString());
        // The random sort is replaced by the section's date sort, and the section's desc order is
        // added after perpage.
        assertEquals("https://api.example/widget/?sort=date&perpage=5&order=desc",
                widget.getRequestStringWithSortReplacement());
    }

    @Test
    public void intentsOpenWhatTheirNamesSay() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // Share wraps an ACTION_SEND intent in a chooser, so the send intent is read from the
        // chooser's EXTRA_INTENT.
        IntentUtils.share(activity, "Title", "https://site.example/a", "article_1", "news");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text is the title, a newline, then the URL.
        assertEquals("Title\nhttps://site.example/a", send.getStringExtra(Intent.EXTRA_TEXT));

        IntentUtils.sendMail(activity, "", "", "team@site.example");
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The address is percent-encoded in the mailto URI, so @ becomes %40.
        assertEquals("mailto:team%40site.example", mail.getDataString());

        IntentUtils.dialNumber(activity, " +33 1 23 ");
        // The number is trimmed, then encoded: + becomes %2B and the inner spaces %20.
        assertEquals("tel:%2B33%201%2023", shadowOf(activity).getNextStartedActivity().getDataString());

        // An empty URL resolves to nothing, returns false, and starts no activity.
        assertFalse(IntentUtils.doActionViewAndGetCanResolveIntent(activity, ""));
        assertNull(shadowOf(activity).getNextStartedActivity());

        assertEquals("dQw4w9WgXcQ", Utils.getYoutubeIdFromUrl("https://youtu.be/dQw4w9WgXcQ"));
        // The video id is found even when v is not the first query parameter.
        assertEquals("dQw4w9WgXcQ", Utils.getYoutubeIdFromUrl("https://www.youtube.com/watch?feature=x&v=dQw4w9WgXcQ"));
        String html = Utils.handleYoutubeIframe("<p>a</p><iframe src=\"https://www.youtube.com/embed/dQw4w9WgXcQ\"></iframe>", "news");
        // The iframe becomes a link to the watch URL; the text before it is kept.
        assertTrue(html.startsWith("<p>a</p><a href=\"https://www.youtube.com/watch?v=dQw4w9WgXcQ\">"));
        assertFalse(html.contains("iframe"));
    }

    @Test
    public void coloursAndSizesFollowTheDisplayDensity() throws Exception {
        // At xhdpi, 10 dp gives 20 pixels and 25 pixels gives 12.5 dp.
        assertEquals(20, UiUtils.convertDpToPixel(10f));
        assertEquals(12.5f, UiUtils.convertPixelsToDp(25), 0.001f);
        // The opacity scales the colour's own alpha: a transparent colour stays transparent.
        assertEquals(Color.TRANSPARENT, UiUtils.addOpacity(Color.TRANSPARENT, 0.8f));
        // An alpha of 255 times 0.5 is 127.5, and the expected alpha is 128.
        assertEquals(Color.argb(128, 0x11, 0x22, 0x33), UiUtils.addOpacity(0xFF112233, 0.5f));
        // CSS alpha is 128 / 255, written with two decimals as 0.50.
        assertEquals("rgba(17,34,51,0.50)", UiUtils.colorForCss(Color.argb(128, 0x11, 0x22, 0x33)));

        GBSettingsGradient gradient = new GBSettingsGradient(new ObjectMapper().readTree(
                "{\"enabled\":true,\"colors\":[\"#FF0000\",\"#0000FF\"]}"));
        Drawable outlined = gradient.generateDrawable(4f, Color.BLACK);
        Paint paint = ((PaintDrawable) outlined).getPaint();
        // Passing 4 to generateDrawable gives the stroke paint a width of 2, in the colour passed.
        assertEquals(2f, paint.getStrokeWidth(), 0f);
        assertEquals(Color.BLACK, paint.getColor());
        assertTrue(UiUtils.getGradientOrColorDrawable(gradient, Color.GREEN) instanceof PaintDrawable);
        gradient.setEnabled(false);
        // A disabled gradient falls back to a plain ColorDrawable of the given colour.
        assertEquals(Color.GREEN, ((ColorDrawable) UiUtils.getGradientOrColorDrawable(gradient, Color.GREEN)).getColor());
    }

    @Test
    public void datesAreReadInEveryBackendFormatAndWrittenInTheAppLanguage() {
        TimeZone zone = TimeZone.getDefault();
        // UTC makes every expected time below independent of the machine's zone; the finally block
        // restores the saved zone.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        try {
            // The fr language makes day names French, as in samedi.
            Settings.setSettingsJson("{\"lang\":\"fr\"}");
            assertEquals("02/03/2024", Utils.getFormattedDate(CommonConstants.DATE_OUTPUT_FORMATTER_ddMMyyyy, "Sat, 02 Mar 2024 10:15:00 +0000"));
            assertEquals("samedi", Utils.getFormattedDate(CommonConstants.DATE_OUTPUT_FORMATTER_EEEE, "2024-03-02"));
            // An offset without colon is read by the GMT+1 format, after the ISO ones fail.
            Date end = Utils.parseDate("2024-03-23T19:00:00+0100", CommonConstants.FORMATERS);
            // 19:00 at +01:00 is 18:00 UTC, so both strings give the same instant.
            assertEquals(Utils.parseDate("2024-03-23T18:00:00Z", CommonConstants.FORMATERS), end);
            // Milliseconds are kept: the parsed time ends in 250 ms.
            assertEquals(250, Utils.parseDate("2024-03-02T10:15:00.250+01:00", CommonConstants.FORMATERS).getTime() % 1000);
            // A day/month/year string matches none of the input formats, so it gives null.
            assertNull(Utils.parseDate("02/03/2024", CommonConstants.FORMATERS));
            // Text that cannot be parsed formats to an empty string, not null.
            assertEquals("", Utils.getFormattedDate(CommonConstants.DATE_OUTPUT_FORMATTER_dd, "soon"));

            // End-date tags take the end date in their own format; start-date tags stay for the item.
            String template = "Until [END_DATETXT1] [END_DATETXT6] ([DATETXT1])";
            // END_DATETXT1 gives the date and END_DATETXT6 the time, 18:00 in UTC.
            assertEquals("Until 23/03/2024 18:00 ([DATETXT1])",
                    Utils.replaceTokensWithFormattedDate(template, end, CommonConstants.DATE_TYPE.END));
            // A null end date empties the end tags and keeps the spaces around them.
            assertEquals("Until   ([DATETXT1])", Utils.replaceTokensWithFormattedDate(template, null, CommonConstants.DATE_TYPE.END));
            assertEquals("23", Utils.getDayOfMonth(end));

            String suffixes = "";
            // 11, 12 and 13 take th; every other day takes its suffix from its last digit.
            for (int day : new int[]{1, 2, 3, 4, 11, 12, 13, 21, 22, 23, 31}) {
                suffixes += day + Utils.getSuffixDateStringForUs(day) + " ";
            }
            assertEquals("1st 2nd 3rd 4th 11th 12th 13th 21st 22nd 23rd 31st ", suffixes);
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void explicitJsonNullGivesTheDefault() throws Exception {
        // An explicit null city is read as an empty string, while a present value is kept as is.
        GBCustomerAddress address = new GBCustomerAddress(new JSONObject("{\"city\":null,\"street\":\"1 Main St\"}"));
        assertEquals("", address.city);
        assertEquals("1 Main St", address.street);
    }
}
