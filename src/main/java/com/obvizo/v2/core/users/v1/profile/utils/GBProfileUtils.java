/*
 * Builds profile field views for one entry of a section. Each factory reads the entry's configured
 * field type from Settings, picks a matching view class and then initialises it with the section
 * id, index and style parameters. The four factories cover the profile, profile editing, the
 * public profile and the next step, and differ in the classes they choose and the flag they pass
 * to initField. Two helpers reformat a date string between patterns and order push-notification
 * settings by section title, then by subsection title.
 */
package com.obvizo.v2.core.users.v1.profile.utils;

import android.content.Context;

import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.models.GBPushSetting;
import com.obvizo.v2.core.users.v1.login.views.GBNextstepFieldBasic;
import com.obvizo.v2.core.users.v1.login.views.GBNextstepFieldDate;
import com.obvizo.v2.core.users.v1.login.views.GBNextstepFieldDropdown;
import com.obvizo.v2.core.users.v1.profile.fields.GBProfileFieldBasic;
import com.obvizo.v2.core.users.v1.profile.fields.GBProfileFieldCommon;
import com.obvizo.v2.core.users.v1.profile.fields.GBProfileFieldDate;
import com.obvizo.v2.core.users.v1.profile.fields.GBProfileFieldDropdown;
import com.obvizo.v2.core.users.v1.profile.fields.GBProfileFieldEmpty;
import com.obvizo.v2.core.users.v1.profile.fields.GBPublicProfileFieldBasic;
import com.obvizo.v2.core.users.v1.profile.fields.GBPublicProfileFieldCommon;
import com.obvizo.v2.core.users.v1.profile.fields.GBPublicProfileFieldDate;
import com.obvizo.v2.core.users.v1.profile.fields.GBPublicProfileFieldEmpty;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class GBProfileUtils {

    /*****************************************************************************************
     *********
     ********* Constants
     *********
     *****************************************************************************************/

    private static final String TAG = GBProfileUtils.class.getSimpleName();

    /*****************************************************************************************
     *********
     ********* Methods
     *********
     *****************************************************************************************/


    public static GBProfileFieldCommon createProfileField(Context context, String sectionId, int sectionIndex, GBProfileFieldBaseUIParemeters fieldParemeters) {
        // Reads the field type configured for entry sectionIndex of sectionId and maps it to a
        // view class. createEditProfileField repeats this switch and differs only in passing true
        // instead of false as the third initField argument.
        GBProfileFieldCommon field = null;

        SettingsConstants.ProfileFieldType fieldType = Settings.getGbsettingsSectionsProfileFieldsFieldtype(sectionId, sectionIndex);

        // A null type from Settings would make this enum switch throw NullPointerException before
        // any view is built.
        switch (fieldType) {
            case NAME:
            case MAIL:
            case NUMBER:
            case PHONE:
            case LOCATION:
            case TEXT:
            case PARAGRAPH:
            case EXTERNAL_LINK:
            case DESCRIPTION:
                field = new GBProfileFieldBasic(context);
                break;
            case DROPDOWN:
                field = new GBProfileFieldDropdown(context);
                break;
            case DATE:
                field = new GBProfileFieldDate(context);
                break;
            // Any other ProfileFieldType value gets GBProfileFieldEmpty, so the method still
            // returns an initialised, non-null field.
            default:
                field = new GBProfileFieldEmpty(context);
        }
        field.initField(sectionId, sectionIndex, false, fieldParemeters);

        return field;
    }

    public static GBProfileFieldCommon createEditProfileField(Context context, String sectionId, int sectionIndex, GBProfileFieldBaseUIParemeters fieldParemeters) {
        GBProfileFieldCommon field = null;

        SettingsConstants.ProfileFieldType fieldType = Settings.getGbsettingsSectionsProfileFieldsFieldtype(sectionId, sectionIndex);

        switch (fieldType) {
            case NAME:
            case MAIL:
            case NUMBER:
            case PHONE:
            case LOCATION:
            case TEXT:
            case PARAGRAPH:
            case EXTERNAL_LINK:
            case DESCRIPTION:
                field = new GBProfileFieldBasic(context);
                break;
            case DROPDOWN:
                field = new GBProfileFieldDropdown(context);
                break;
            case DATE:
                field = new GBProfileFieldDate(context);
                break;
            default:
                field = new GBProfileFieldEmpty(context);
        }
        field.initField(sectionId, sectionIndex, true, fieldParemeters);

        return field;
    }

    public static GBPublicProfileFieldCommon createPublicProfileField(Context context, String sectionId, int sectionIndex, GBProfileFieldBaseUIParemeters fieldParemeters) {
        GBPublicProfileFieldCommon field = null;

        // Unlike the profile factories, the type is looked up in the section returned by
        // Settings.getProfileSectionId() at sectionIndex, while initField below still receives the
        // caller's sectionId.
        SettingsConstants.ProfileFieldType fieldType = Settings.getGbsettingsSectionsProfileFieldsFieldtype(Settings.getProfileSectionId(), sectionIndex);

        switch (fieldType) {
            case NAME:
            case MAIL:
            case NUMBER:
            case PHONE:
            case LOCATION:
            case TEXT:
            case PARAGRAPH:
            case EXTERNAL_LINK:
            case DESCRIPTION:
            // DROPDOWN is shown with the basic public view here, so only DATE gets its own public
            // class.
            case DROPDOWN:
                field = new GBPublicProfileFieldBasic(context);
                break;
            case DATE:
                field = new GBPublicProfileFieldDate(context);
                break;
            default:
                field = new GBPublicProfileFieldEmpty(context);
        }
        field.initField(sectionId, sectionIndex, fieldParemeters);

        return field;


    }


    public static GBProfileFieldCommon createNextStepField(Context context, String sectionId, int sectionIndex, GBProfileFieldBaseUIParemeters fieldParemeters) {
        GBProfileFieldCommon field = null;

        // Same type lookup as createPublicProfileField: the profile section id, not sectionId,
        // selects the field type.
        SettingsConstants.ProfileFieldType fieldType = Settings.getGbsettingsSectionsProfileFieldsFieldtype(Settings.getProfileSectionId(), sectionIndex);

        switch (fieldType) {
            case NAME:
            case MAIL:
            case NUMBER:
            case PHONE:
            case LOCATION:
            case TEXT:
            case PARAGRAPH:
            case EXTERNAL_LINK:
            case DESCRIPTION:
                field = new GBNextstepFieldBasic(context);
                break;
            case DROPDOWN:
                field = new GBNextstepFieldDropdown(context);
                break;
            case DATE:
                field = new GBNextstepFieldDate(context);
                break;
            default:
                // The fallback is the profile GBProfileFieldEmpty rather than a next-step class;
                // it still fits the GBProfileFieldCommon return type.
                field = new GBProfileFieldEmpty(context);
        }
        field.initField(sectionId, sectionIndex, false, fieldParemeters);

        return field;

    }

    /**
     * Format a string containing a formatted date to another one
     *
     * @param date          the string to format
     * @param sourcePattern the current pattern model of your date
     * @param targetPattern the targeted pattern of your date
     * @return a string with the date formatted with the targeted pattern
     */
    public static String getDateFormattedString(String date, String sourcePattern, String targetPattern) {
        // Both formats are built on each call with SimpleDateFormat's default locale, so text such
        // as month names follows the device locale. An invalid pattern throws
        // IllegalArgumentException here, before the try.
        DateFormat sdfSourceFormat = new SimpleDateFormat(sourcePattern);
        DateFormat sdfTargetFormat = new SimpleDateFormat(targetPattern);
        try {
            return sdfTargetFormat.format(sdfSourceFormat.parse(date));
        }
        catch (ParseException e) {
            GBLog.e(TAG, "Impossible to parse send date", e);
            // On a parse failure the error is logged and the original string is returned
            // unchanged.
            return date;
        }
    }

    /**
     * Prepares and orders by alphabetical order a list of push notification settings
     *
     * @param pushSettings the map of pushIds set in the settings
     * @return an ordered LinkedHashMap containing all the Pushs and their attributes
     */
    public static Map<String, List<GBPushSetting>> orderPushSettingsAlphabetically(Map<String, List<GBPushSetting>> pushSettings) {
        // A null or empty input yields an empty LinkedHashMap, never null; the result's ordering
        // is carried by this map's insertion order.
        Map<String, List<GBPushSetting>> orderedMap = new LinkedHashMap<String, List<GBPushSetting>>();

        if (pushSettings != null && !pushSettings.isEmpty()) {

            // Collects the titles of sections whose id and title are both valid and sorts them in
            // String natural order, which is case-sensitive, so "Zeta" sorts before "alpha".
            // Sections failing this check never reach the result.
            List<String> sectionLabels = pushSettings.keySet().stream()
                    .filter(sectionId -> Utils.isStringValid(sectionId) && Utils.isStringValid(Settings.getGbsettingsSectionsTitle(sectionId)))
                    .map(sectionId -> Settings.getGbsettingsSectionsTitle(sectionId))
                    .sorted()
                    .collect(Collectors.toList());

            // For each sorted title, the loop takes the first section in keySet order whose title
            // matches exactly and that has not been placed yet; the containsKey check lets
            // duplicate titles map to distinct sections. Example: A titled News, B titled Alerts
            // and C titled News give the labels Alerts, News, News, and the output order B, then A
            // and C in keySet order.
            for (String label : sectionLabels) {
                for (String sectionId : pushSettings.keySet()) {

                    String title = Settings.getGbsettingsSectionsTitle(sectionId);
                    if (Utils.isStringValid(title) && title.contentEquals(label) && !orderedMap.containsKey(sectionId)) {

                        // order the pushs by alphabetical order within the section
                        Collections.sort(pushSettings.get(sectionId), new Comparator<GBPushSetting>() {
                            @Override
                            public int compare(GBPushSetting p1, GBPushSetting p2) {
                                // Subsection titles compare ignoring case, and a pair where either
                                // title is null counts as equal. Collections.sort is stable and
                                // sorts the caller's list in place, so the lists inside
                                // pushSettings are reordered too.
                                if (p1.getSubsectionTitle() != null && p2.getSubsectionTitle() != null) {
                                    return p1.getSubsectionTitle().compareToIgnoreCase(p2.getSubsectionTitle());
                                }
                                return 0;
                            }
                        });
                        orderedMap.put(sectionId, pushSettings.get(sectionId));
                        // Stops the inner scan once this title is placed, so each label consumes
                        // at most one section.
                        break;
                    }
                }
            }
        }

        return orderedMap;
    }
}
