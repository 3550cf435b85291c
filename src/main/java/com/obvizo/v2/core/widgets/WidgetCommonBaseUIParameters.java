package com.obvizo.v2.core.widgets;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.core.data.models.settings.GBSettingsMargin;

/**
 * Display settings of one widget, read once from its settings entry (fonts, colours, margins,
 * shape) and shared by every cell of that widget. The list-cell values (title font, thumbnail and
 * infos flags, default thumbnail, cell background, margins, shape) live in
 * CommonListCellBaseUIParameters and are filled here from the widget's settings.
 */
public class WidgetCommonBaseUIParameters extends CommonListCellBaseUIParameters {

    public String mWidgetId;
    public int mWidgetBackgroundColor;
    public GBSettingsGradient mWidgetBackgroundGradient;
    public int mBorderColor;
    public int mDividerColor;
    public boolean mShouldInterpretShape = true;
    public GBSettingsFont mUneSubtitleFont;
    public GBSettingsFont mUneTextsFont;
    /** Font of a cell's information texts (hours, counts) under its title. */
    public GBSettingsFont mTextsFont;
    public int mUneDateColor;
    public int mUneDateBackgroundColor;
    public int mPlayerTintColor;
    public int mOverlayColor;
    public boolean mOpenExternal;

    /**
     * Reads the widget's settings. sectionId is the section the widget belongs to.
     */
    public WidgetCommonBaseUIParameters generateWidgetParameters(String sectionId, String widgetId) {
        mSectionId = sectionId;
        mWidgetId = widgetId;

        mTitleFont = WidgetsSettings.getGbsettingsWidgetsTitlefont(widgetId);
        mSubtitleFont = WidgetsSettings.getGbsettingsWidgetsSubtitlefont(widgetId);
        mTextFont = WidgetsSettings.getGbsettingsWidgetsTextfont(widgetId);
        mTextsFont = WidgetsSettings.getGbsettingsWidgetsTextfont(widgetId);
        mUneTitleFont = WidgetsSettings.getGbsettingsWidgetsUnetitlefont(widgetId);
        mUneSubtitleFont = WidgetsSettings.getGbsettingsWidgetsUnesubtitlefont(widgetId);
        mUneTextsFont = WidgetsSettings.getGbsettingsWidgetsUnetextfont(widgetId);
        mUneDateColor = WidgetsSettings.getGbsettingsWidgetsUneDateColor(widgetId);
        mUneDateBackgroundColor = WidgetsSettings.getGbsettingsWidgetsUneDateBackgroundColor(widgetId);

        mShowThumb = WidgetsSettings.getGbsettingsWidgetsShowthumb(widgetId);
        mShowInfos = WidgetsSettings.getGbsettingsWidgetsShowinfos(widgetId);
        mDefaultBitmap = defaultThumbnail(widgetId);

        mCellBackgroundColor = WidgetsSettings.getGbsettingsWidgetsCellbackgroundcolor(widgetId);
        mWidgetBackgroundColor = WidgetsSettings.getGbsettingsWidgetsWidgetbackgroundcolor(widgetId);
        mWidgetBackgroundGradient = WidgetsSettings.getGbsettingsWidgetsWidgetBackgroundcolorgradient(widgetId);
        mBorderColor = WidgetsSettings.getGbsettingsWidgetsBordercolor(widgetId);
        mDividerColor = WidgetsSettings.getGbsettingsWidgetsSeparatorcolor(widgetId);
        mBackgroundShape = WidgetsSettings.getGbsettingsWidgetsShape(widgetId);
        mIsRtl = WidgetsSettings.getGbsettingsWidgetsIsrtl(widgetId);
        mPlayerTintColor = WidgetsSettings.getGbsettingsWidgetsPlayertintcolor(widgetId);
        mOverlayColor = WidgetsSettings.getGbsettingsWidgetsOverlayColor(widgetId);
        mOpenExternal = WidgetsSettings.getGbsettingsWidgetsOpenExternal(widgetId);

        GBSettingsMargin margin = WidgetsSettings.getGbsettingsWidgetsMargin(widgetId, true);
        mMarginLeft = margin.getMarginLeft();
        mMarginTop = margin.getMarginTop();
        mMarginRight = margin.getMarginRight();
        mMarginBottom = margin.getMarginBottom();
        return this;
    }

    /**
     * Settings of a cell shown inside a banner (carousel): the banner row draws the widget's
     * background, borders and margins, so the cell keeps only its own cell settings.
     */
    public WidgetCommonBaseUIParameters generateWidgetBannerParameters(String sectionId, String widgetId) {
        generateWidgetParameters(sectionId, widgetId);
        mWidgetBackgroundColor = Color.TRANSPARENT;
        mWidgetBackgroundGradient = null;
        mBorderColor = Color.TRANSPARENT;
        mMarginLeft = 0;
        mMarginTop = 0;
        mMarginRight = 0;
        mMarginBottom = 0;
        return this;
    }

    public boolean hasHorizontalMargins() {
        return mMarginLeft > 0 || mMarginRight > 0;
    }

    /** The widget's default thumbnail image when the settings give one, else a plain tile of its default colour. */
    private static Bitmap defaultThumbnail(String widgetId) {
        Bitmap bitmap = DataManager.instance().getSettingsBitmap(WidgetsSettings.getGbsettingsWidgetsDefaultthumbImageurl(widgetId));
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(WidgetsSettings.getGbsettingsWidgetsDefaultThumbColor(widgetId));
        }
        return bitmap;
    }
}
