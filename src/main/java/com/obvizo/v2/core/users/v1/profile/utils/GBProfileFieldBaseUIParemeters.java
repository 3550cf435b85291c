/*
 * Bundles the per-section styling that a profile field reads: title font, info font, border color
 * and right-to-left flag, all fetched from Settings by section id. The two factories fill every
 * field and differ only in where the fonts come from, section fonts versus section-detail fonts.
 * Border color and direction come from the same section getters in both.
 */
package com.obvizo.v2.core.users.v1.profile.utils;

import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.data.Settings;

/**
 * Generic style parameters for creating a profile, next step or public profile field
 */
public class GBProfileFieldBaseUIParemeters {

    public static GBProfileFieldBaseUIParemeters generateParametersForSection(String sectionId) {
        GBProfileFieldBaseUIParemeters paremeters = new GBProfileFieldBaseUIParemeters();
        paremeters.mFieldEntitledFont = Settings.getGbsettingsSectionsEntitledfont(sectionId);
        paremeters.mFieldInfosFont = Settings.getGbsettingsSectionsInfosfont(sectionId);
        paremeters.mFieldBorderColor = Settings.getGbsettingsSectionsFieldbordercolor(sectionId);
        paremeters.mFieldisRtl = Settings.getGbsettingsSectionsIsrtl(sectionId);
        return paremeters;
    }

    public static GBProfileFieldBaseUIParemeters generateParametersForDetail(String sectionId) {
        GBProfileFieldBaseUIParemeters paremeters = new GBProfileFieldBaseUIParemeters();
        paremeters.mFieldEntitledFont = Settings.getGbsettingsSectionDetailEntitledfont(sectionId);
        paremeters.mFieldInfosFont = Settings.getGbsettingsSectionDetailInfosfont(sectionId);
        paremeters.mFieldBorderColor = Settings.getGbsettingsSectionsFieldbordercolor(sectionId);
        paremeters.mFieldisRtl = Settings.getGbsettingsSectionsIsrtl(sectionId);
        return paremeters;
    }


    public GBSettingsFont mFieldEntitledFont;
    public GBSettingsFont mFieldInfosFont;
    public int mFieldBorderColor;
    public boolean mFieldisRtl;

    /**
     * Private, so instances come only from the two factories.
     */
    private GBProfileFieldBaseUIParemeters() {

    }

}
