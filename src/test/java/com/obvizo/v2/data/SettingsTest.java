/*
 * Checks how Settings reads the app's settings document: section title, type, template, colour and
 * content source, the defaults it gives for absent sections or keys, and whole-document
 * replacement through setSettingsJson. Helpers built on that document are covered too: the
 * location popup, the border and icon models, detail toolbar buttons and language strings.
 * setSettingsJson swaps the document for the whole process, so the @After step restores the
 * bundled one after every test and later tests start from known values.
 */
package com.obvizo.v2.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.AppTestRunner;
import com.obvizo.v2.BundledSettings;
import com.obvizo.v2.classicV3.core.data.content.ContentV3RequestUtils;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.settings.GBSettingsBorder;
import com.obvizo.v2.core.data.models.settings.GBSettingsIcon;
import com.obvizo.v2.geoloc.manager.GBLocationAlertPopupManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;

@RunWith(AppTestRunner.class)
public class SettingsTest {

    /**
     * JUnit runs this after failed tests too, so a broken test cannot leave a replaced document
     * behind for the next one.
     */
    @After
    public void restoreBundledDocument() throws Exception {
        BundledSettings.restore();
    }

    @Test
    public void sectionsTakeTitleColourTemplateAndSourceFromTheBundledDocument() {
        assertEquals("News", Settings.getGbsettingsSectionsTitle("articles"));
        assertEquals(SettingsConstants.ModuleType.ARTICLE, Settings.getGbsettingsSectionsType("articles"));
        assertEquals(SettingsConstants.TemplateType.ARTICLE_LIST_MINIMAL_PHOTOS, Settings.getGbsettingsSectionsTemplate("articles"));
        assertEquals(Color.WHITE, Settings.getGbsettingsSectionsBackgroundcolor("articles"));
        // The content source is a nested object inside the section, and its url is read with a
        // null default.
        JsonNode source = Settings.getObject(Settings.getGbsettingsSections("articles"), "contentsource");
        assertEquals("https://api.appbuilder.example/front/content/articles/", Settings.getString(source, "url", null));
        assertEquals("https://api.appbuilder.example/front/restricted/items_aggregate/1001/",
                ContentV3RequestUtils.INSTANCE.getItemsAggregateUrl());

        // A section or key the document lacks gives the getter's default.
        assertEquals("", Settings.getGbsettingsSectionsTitle("nosuchsection"));
        // Absent keys give plain defaults rather than null: an empty title, UNKNOWN type, and
        // colour 0.
        assertEquals(SettingsConstants.ModuleType.UNKNOWN, Settings.getGbsettingsSectionsType("nosuchsection"));
        // The "home" id also gives an UNKNOWN template.
        assertEquals(SettingsConstants.TemplateType.UNKNOWN, Settings.getGbsettingsSectionsTemplate("home"));
        assertEquals(0, Settings.getGbsettingsSectionsBackgroundcolor("nosuchsection"));

        // Every section of the document is of a type, and of a template, that the app knows.
        Iterator<Map.Entry<String, JsonNode>> sections = Settings.getObject(Settings.getGbsettings(), "sections").fields();
        // Walks every section id through the sections object's fields(). Each id is passed as the
        // assertion message, so a failure names the section at fault.
        while (sections.hasNext()) {
            String id = sections.next().getKey();
            assertNotEquals(id, SettingsConstants.ModuleType.UNKNOWN, Settings.getGbsettingsSectionsType(id));
            // Only sections that carry a template string are checked, since a section without one
            // legitimately maps to UNKNOWN, as "home" does above.
            if (Settings.getGbsettingsSectionsTemplateString(id) != null) {
                assertNotEquals(id, SettingsConstants.TemplateType.UNKNOWN, Settings.getGbsettingsSectionsTemplate(id));
            }
        }
    }

    @Test
    public void locationPopupShowsTheDocumentsMessageOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Before anything is shown, the popup counts as due.
        assertTrue(GBLocationAlertPopupManager.INSTANCE.shouldDisplayPopup());

        GBLocationAlertPopupManager.INSTANCE.initLocationAlertPopup(activity);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ShadowLooper.idleMainLooper();
        assertEquals(Settings.getPermissionsForegroundpositionMessage(),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals("OK", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Pressing OK marks the popup as handled, so it is no longer due.
        assertFalse(GBLocationAlertPopupManager.INSTANCE.shouldDisplayPopup());
    }

    @Test
    public void newerDocumentReplacesTheOldAndUnusableValuesFallBack() {
        // A string that is not a settings document is refused with false, and the current document
        // stays in place, as the unchanged "News" title shows.
        assertFalse(Settings.setSettingsJson("not a settings document"));
        assertEquals("News", Settings.getGbsettingsSectionsTitle("articles"));

        // The new document holds a known module type with an unknown template, an unparseable
        // colour, string-valued border and icon fields, a disabled foreground position permission,
        // and one empty language string.
        assertTrue(Settings.setSettingsJson("{\"gbsettings\":{\"sections\":{\"a\":{\"title\":\"Fresh\","
                + "\"type\":\"GBModuleTypeProfileAdvanced\",\"template\":\"GBNoSuchTemplateTypeAtAll\","
                + "\"backgroundcolor\":\"blue-ish\",\"border\":{\"color\":\"#80FF0000\",\"size\":\"3\"},"
                + "\"icon\":{\"isColored\":\"true\"}}}},"
                + "\"permissions\":{\"foregroundposition\":{\"enabled\":false}},"
                + "\"languages\":{\"ok\":\"Okay\",\"cancel\":\"\"}}"));
        assertEquals("Fresh", Settings.getGbsettingsSectionsTitle("a"));
        assertEquals(SettingsConstants.ModuleType.PROFILE_ADVANCED, Settings.getGbsettingsSectionsType("a"));
        // An unknown template name maps to UNKNOWN instead of failing.
        assertEquals(SettingsConstants.TemplateType.UNKNOWN, Settings.getGbsettingsSectionsTemplate("a"));
        // "blue-ish" cannot be parsed as a colour, so the getter falls back to 0.
        assertEquals(0, Settings.getGbsettingsSectionsBackgroundcolor("a"));
        // The old sections are gone entirely: the document is replaced, not merged, so "articles"
        // now gives the empty default title.
        assertEquals("", Settings.getGbsettingsSectionsTitle("articles"));

        GBSettingsBorder border = new GBSettingsBorder(Settings.getObject(Settings.getGbsettingsSections("a"), "border"));
        // "#80FF0000" is read with its alpha byte into the int 0x80FF0000, and the size string "3"
        // becomes the number 3.
        assertEquals(0x80FF0000, border.getColor());
        assertEquals(3, border.getSize());
        GBSettingsIcon icon = new GBSettingsIcon(Settings.getObject(Settings.getGbsettingsSections("a"), "icon"));
        // The string "true" is read as true, yet isValid is false for an icon that carries only
        // this key.
        assertTrue(icon.isColored());
        assertFalse(icon.isValid());

        // The new document has no webzine id, so the empty default is returned.
        assertEquals("", Settings.getWebzineid());
        // With foregroundposition disabled, the popup is not due.
        assertFalse(GBLocationAlertPopupManager.INSTANCE.shouldDisplayPopup());
        // "ok" overrides the built-in text, while the empty "cancel" falls back to "Cancel", so an
        // empty string is treated like a missing key.
        assertEquals("Okay", Languages.getOk());
        assertEquals("Cancel", Languages.getCancel());
    }

    /** The detail toolbars show the section's enabled buttons, in the order the settings list them. */
    @Test
    public void disabledButtonsAreLeftOutAndTheOthersKeepTheirOrder() {
        // Favourite buttons show only in an app that has a favourites section.
        assertTrue(Settings.isModulePresent(SettingsConstants.ModuleType.BOOKMARK));
        // Three buttons are listed, and the middle one is disabled.
        Settings.setSettingsJson("{\"gbsettings\":{\"sections\":{\"a\":{\"detail\":{"
                + "\"contenttemplate\":\"GBArticleContentTemplateTypeBannerInfos\",\"toolbar\":{\"buttons\":["
                + "{\"type\":\"GBToolbarButtonTypeShare\",\"enabled\":true},"
                + "{\"type\":\"GBToolbarButtonTypeFontsize\",\"enabled\":false},"
                + "{\"type\":\"GBToolbarButtonTypeComment\",\"enabled\":true}]}}}}}}");

        // The indexes are positions in the full buttons array and are not renumbered: 0 and 2 come
        // back, with 1 skipped, and the type getters take those same positions.
        assertEquals(Arrays.asList(0, 2), Settings.getGbsettingsSectionDetailToolbarButtonsEnabledIndexes("a"));
        assertEquals(SettingsConstants.ToolbarButtonType.SHARE, Settings.getGbsettingsSectionDetailToolbarButtonsType("a", 0));
        assertEquals(SettingsConstants.ToolbarButtonType.COMMENT, Settings.getGbsettingsSectionDetailToolbarButtonsType("a", 2));
        assertEquals(SettingsConstants.ContentTemplateType.BANNER_INFOS, Settings.getGbsettingsSectionDetailContenttemplate("a"));
        // A section without a toolbar has no buttons, and no template of its own.
        assertEquals(Collections.emptyList(), Settings.getGbsettingsSectionDetailToolbarButtonsEnabledIndexes("b"));
        // Section "b" is not in the document at all.
        assertEquals(SettingsConstants.ContentTemplateType.UNKNOWN, Settings.getGbsettingsSectionDetailContenttemplate("b"));
        // The replacement has no bookmark section, so module presence is read from the current
        // document each time, not fixed at startup.
        assertFalse(Settings.isModulePresent(SettingsConstants.ModuleType.BOOKMARK));
    }
}
