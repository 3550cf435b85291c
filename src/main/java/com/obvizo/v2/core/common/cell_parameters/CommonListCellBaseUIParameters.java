package com.obvizo.v2.core.common.cell_parameters;

import android.graphics.Bitmap;

import com.obvizo.recyclerindicator.BaseUIParameters;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBSettingsShadow;
import com.obvizo.v2.core.data.models.settings.GBSettingsShape;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

/**
 * Display settings shared by every cell of a section's list (fonts, thumbnail and infos flags,
 * default thumbnail, cell background, shape, shadow, margins, direction), read once per section.
 * Cell families extend it and read their own values after calling {@link #generateParameters}.
 */
public class CommonListCellBaseUIParameters extends BaseUIParameters {

    public String mSectionId;
    public GBSettingsFont mTitleFont;
    public GBSettingsFont mSubtitleFont;
    public GBSettingsFont mTextFont;
    public GBSettingsFont mUneTitleFont;
    public boolean mShowThumb;
    public boolean mShowInfos;
    public boolean mIsRtl;
    public Bitmap mDefaultBitmap;
    public int mCellBackgroundColor;
    public GBSettingsShape mBackgroundShape;
    public GBSettingsShadow mShadow = new GBSettingsShadow();
    /** Colour of the cells' borders. */
    public int mBorderColor;
    /** Look and colour of the line between two cells. */
    public SettingsConstants.SeparatorType mDividerType = SettingsConstants.SeparatorType.PLAIN;
    public int mDividerColor;
    public int mMarginLeft, mMarginTop, mMarginRight, mMarginBottom;

    /**
     * Reads the section's list settings. Returns this so subclasses can chain their own values.
     */
    public CommonListCellBaseUIParameters generateParameters(String sectionId) {
        mSectionId = sectionId;
        mTitleFont = Settings.getGbsettingsSectionsTitlefont(sectionId);
        mSubtitleFont = Settings.getGbsettingsSectionsSubtitlefont(sectionId);
        mTextFont = Settings.getGbsettingsSectionsTextfont(sectionId);
        mUneTitleFont = mTitleFont;
        mShowThumb = Settings.getGbsettingsSectionsShowthumb(sectionId);
        mShowInfos = Settings.getGbsettingsSectionsShowinfos(sectionId);
        mIsRtl = Settings.getGbsettingsSectionsIsrtl(sectionId);
        mDefaultBitmap = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsDefaultthumbImageUrl(sectionId));
        mCellBackgroundColor = Settings.getGbsettingsSectionsListbackgroundcolor(sectionId);
        mBackgroundShape = Settings.getGbsettingsSectionsShape(sectionId);
        mShadow = Settings.getGbsettingsSectionsShadow(sectionId);
        mMarginLeft = Settings.getGbsettingsSectionsMarginLeft(sectionId, true);
        mMarginTop = Settings.getGbsettingsSectionsMarginTop(sectionId, true);
        mMarginRight = Settings.getGbsettingsSectionsMarginRight(sectionId, true);
        mMarginBottom = Settings.getGbsettingsSectionsMarginBottom(sectionId, true);
        mBorderColor = Settings.getGbsettingsSectionsBordercolor(sectionId);
        mDividerType = Settings.getGbsettingsSectionsSeparatortype(sectionId);
        mDividerColor = Settings.getGbsettingsSectionsSeparatorcolor(sectionId);
        return this;
    }

    /** True when cells stand off the screen's sides, so they are drawn as separate cards. */
    public boolean hasHorizontalMargins() {
        return mMarginLeft > 0 || mMarginRight > 0;
    }
}
