/*
 * Base class for loaders that build the list of widget items for one widget id and report the
 * outcome to a listener. The constructor stores the context, id and listener, looks up the parent
 * section id from the widget settings and then calls the subclass's selfInit. Because of this
 * order, selfInit runs before any subclass field initializers or constructor body. Subclasses fill
 * mWidgetItems in buildGBWidgetItems and then call notifyDataRefreshed or notifyDataNotRetrieved.
 * addHeaderWidgetItem can put a header at the front of that list, and clicking the header opens
 * the parent section at the matching sub-category.
 */
package com.obvizo.v2.core.widgets;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils;
import com.obvizo.v2.core.data.links.GBLinkContextBundle;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.models.GBMargin;
import com.obvizo.v2.core.widgets.common.header.data.GBWidgetHeader;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.ArrayList;
import java.util.List;

public abstract class WidgetLoader {

    protected String mWidgetId;
    /**
     * Item count taken from settings by subclasses; it stays 0 until one assigns it.
     */
    protected int mNbItems = 0;
    /**
     * Shared item list that is handed to the listener as is, so the listener sees later changes
     * made through it.
     */
    protected List<GBWidgetItem> mWidgetItems = new ArrayList<>();
    protected WidgetLoaderListener mWidgetWidgetLoaderListener;
    /**
     * Section the widget belongs to, resolved from the widget id in the constructor; used for
     * animations, header navigation and section-level settings.
     */
    protected String mParentSectionWidgetId;
    protected Context mContext;
    protected boolean mIsFirstWidget = false;
    protected boolean mIsNavbarTranslucent = true;
    /**
     * Starts true; subclasses may recompute it in selfInit.
     */
    protected boolean mStandalone = true;


    public interface WidgetLoaderListener {
        /**
         * widgetItems is the loader's own list; this base class always reports isFromCache as
         * false.
         */
        void onWidgetItemsBuilt(List<GBWidgetItem> widgetItems, String gbSettingsWidgetsId, boolean isFromCache);
        void onWidgetItemsNotRetrieved(String gbSettingsWidgetsId);
    }

    //region ---------- Constructor ----------
    public WidgetLoader() {}

    public WidgetLoader(Context context, String widgetId, WidgetLoaderListener widgetLoaderListener) {
        mWidgetId = widgetId;
        mWidgetWidgetLoaderListener = widgetLoaderListener;
        mParentSectionWidgetId = WidgetsSettings.getGbsettingsWidgetsSectionid(widgetId);
        mContext = context;
        // Called last so the id, parent section and context are already set when the subclass
        // reads settings.
        selfInit();
    }
    //endregion


    public abstract void buildGBWidgetItems();
    public abstract void selfInit();
    public void clean() {}


    /**
     * With no listener the result is dropped without error.
     */
    protected void notifyDataRefreshed() {
        if(mWidgetWidgetLoaderListener != null)
            mWidgetWidgetLoaderListener.onWidgetItemsBuilt(mWidgetItems, mWidgetId, false);
    }

    protected void notifyDataNotRetrieved() {
        if(mWidgetWidgetLoaderListener != null)
            mWidgetWidgetLoaderListener.onWidgetItemsNotRetrieved(mWidgetId);
    }


    //region ---------- Transitions ----------
    public void startActivityWithAnim(Intent intent, int animationSlideIn, int animationSlideOut) {
        // Only an Activity can override the pending transition, so any other context just starts
        // the intent with no custom animation.
        if(mContext instanceof Activity) {
            ((Activity)mContext).startActivity(intent);
            // A HORIZONTAL opening animation uses the caller's slide resources; every other
            // setting uses the section's forward animation instead.
            if(Settings.getGbsettingsSectionsDetailopeninganimation(mParentSectionWidgetId) == SettingsConstants.DetailOpeningAnimationType.HORIZONTAL) {
                ((Activity)mContext).overridePendingTransition(animationSlideIn, animationSlideOut);
            } else {
                NavigationAnimationUtils.overrideForwardAnimation((Activity)mContext, mParentSectionWidgetId);
            }
        } else {
            mContext.startActivity(intent);
        }
    }

    public void setIsFirstWidget (boolean isFirstWidget) {
        mIsFirstWidget = isFirstWidget;
    }

    /**
     * The stored value is read by subclasses, for example when deciding whether an item sits under
     * the navbar.
     */
    public void setIsNavbarTransparent(boolean isNavbarTransparent) {
        mIsNavbarTranslucent = isNavbarTransparent;
    }

    public boolean isStandalone() {
        return mStandalone;
    }

    public String getWidgetId() {
        return mWidgetId;
    }

    /**
     * True when the loader keeps only the first mNbItems items of its source; by default it shows
     * every item the source sends.
     */
    public boolean hasLimitedWidgetItems() {
        // Defaults to false; subclasses that cap their source's items override it.
        return false;
    }
    //endregion


    //region ---------- Header ----------
    protected void addHeaderWidgetItem(boolean onlyVerticalMargins) {
        // Inserted at index 0 so the header comes before the content items. Its id is "Header_"
        // plus the widget id.
        mWidgetItems.add(0, new GBWidgetHeader.Builder(mWidgetId, getHeaderType())
                .setTitle(WidgetsSettings.getGbsettingsWidgetsHeaderTitle(mWidgetId))
                .setOnlyVerticalMargins(onlyVerticalMargins)
                .setSpanWidth(1.0f)
                .setParentWidgetSectionId(mParentSectionWidgetId)
                .setShowBorderTop(applyTopBorderToHeader())
                .setShoulApplyMarginTop(true)
                .setShouldApplyPaddingTop(shouldApplyHeaderPaddingTop())
                .setShouldApplyPaddingBottom(shouldApplyHeaderPaddingBottom())
                .setShouldApplyPaddingRight(shouldApplyHeaderHorizontalsPadding())
                .setShouldApplyPaddingLeft(shouldApplyHeaderHorizontalsPadding())
                .setId("Header_"+mWidgetId)
                .setDisplayType(getDisplayType())
                .setClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Navigation happens only when the widget has a valid parent section and
                        // header clicks are enabled in its settings; otherwise the click does
                        // nothing.
                        if(Utils.isStringValid(mParentSectionWidgetId) && WidgetsSettings.getGbsettingsWidgetsHeaderClickenabled(mWidgetId)){
                            String subCatIndex = WidgetsSettings.getGbsettingsWidgetsContentSourceParamsCategoryindex(mWidgetId);
                            // The same sub-category position goes into the deep-link "cat"
                            // parameter and into the navigation call.
                            GBLinksManager.instance().navigateToSection(
                                    GBLinkContextBundle.createSectionContext(mContext, CommonConstants.DEEP_LINKING_CUSTOM_SCHEME+"section="+mParentSectionWidgetId+"&cat="+getWidgetSubCategoryIndex(subCatIndex), null),
                                    mParentSectionWidgetId,
                                    getWidgetSubCategoryIndex(subCatIndex)
                            );
                        }
                    }
                }).build());
    }

    /**
     * Returns the position of the parent section's sub-section whose content source has a
     * "category_index" param equal to subCatIndex. It returns "0" when there are no sub-sections
     * or none match. There is no break, so the last match wins: with params "5", "7", "5" and
     * subCatIndex "5", the result is "2".
     */
    protected String getWidgetSubCategoryIndex(String subCatIndex) {
        String sectionId = WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId);
        JsonNode subSections = Settings.getGbsettingsSectionsSubsections(sectionId);
        String categoryIndex = "0";

        if(subSections != null) {
            int nb = subSections.size();
            for (int i=0; i<nb; i++) {
                // The param is cast to String, and a sub-section without it yields null, which is
                // skipped.
                String index = (String)Settings.getGbsettingsSectionsSubsectionsContentsourceObject(sectionId, i).getParams().get("category_index");
                if ((index != null) && (index.equals(subCatIndex))) {
                    categoryIndex = Integer.toString(i);
                }
            }
        }
        return categoryIndex;
    }

    /**
     * Default header type given to the header builder; subclasses can override it.
     */
    protected int getHeaderType() {
        return 1;
    }

    protected int getDisplayType(){
        return 115;
    }

    /**
     * Horizontal padding is applied when the template is a banner, when the widget has no
     * horizontal margins, or when any of the three colours is set, with 0 meaning unset. For
     * example, a non-banner widget with horizontal margins and all three colours at 0 gets no
     * horizontal padding.
     */
    protected boolean shouldApplyHeaderHorizontalsPadding() {
        int templateId = WidgetsSettings.getGbsettingsWidgetsTemplate(mWidgetId);
        int headerBackColor = WidgetsSettings.getGbsettingsWidgetsHeaderBackgroundcolor(mWidgetId);
        int widgetBackColor = WidgetsSettings.getGbsettingsWidgetsWidgetbackgroundcolor(mWidgetId);
        int widgetBorderColor = WidgetsSettings.getGbsettingsWidgetsBordercolor(mWidgetId);
        GBMargin margin = WidgetsSettings.getGbsettingsWidgetsMargin(mWidgetId, true);

        return (isTemplateTypeBanner(templateId)
                || !margin.hasHorizontalMargins()
                || headerBackColor != 0 // header has a background
                || widgetBackColor != 0 // widget has a background
                || widgetBorderColor != 0); // widget has a border
    }

    protected boolean shouldApplyHeaderPaddingTop() {
        return true;
    }

    protected boolean shouldApplyHeaderPaddingBottom() {
        return true;
    }

    protected abstract boolean applyTopBorderToHeader();
    //endregion


    //region ---------- Utils for all widgets ----------
    public Boolean isTemplateTypeBanner(int widgetTemplateID) {
        // Returns true only for these five template ids; the result is a boxed Boolean.
        return (13 == widgetTemplateID ||
                11 == widgetTemplateID ||
                12 == widgetTemplateID ||
                10 == widgetTemplateID ||
                23 == widgetTemplateID);
    }
    //endregion
}
