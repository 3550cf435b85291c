/*
 * Builds the list screen of submit actions for one section, entirely from that section's settings.
 * onCreateView reads margins, fonts, colors, separator style and RTL flag, then adds one
 * SubmitListClassicCell per configured service to a container. The texture bitmap is fetched once
 * and handed to every cell. Top padding follows the navbar height through a LiveData observer.
 * Bottom padding is rebuilt in onScreenStateChanged from the stored bottom margin plus the current
 * inset, so onCreateView must have run first to set mSubmitServices and marginBottom.
 */
package com.obvizo.v2.core.submit.list.fragments;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.obvizo.v2.InsetsManager;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtilsExtKt;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.submit.list.views.SubmitListClassicCell;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class SubmitListClassicFragment extends SimpleNavbarFragment {


    private LinearLayout mSubmitServices;
    /**
     * Kept as a field because onScreenStateChanged needs the base bottom margin to add the inset
     * to, instead of adding onto the current padding.
     */
    private int marginBottom;
    private SettingsConstants.SeparatorType mDividerType;
    private int mDividerColor;
    private int mCellBackgroundColor;
    private int mBorderColor;
    private boolean mIsRtl = false;
    /**
     * True when either side margin is positive; this decides whether the background color is
     * painted on the container or on each cell.
     */
    private boolean mHasMarings = false;


    public static SubmitListClassicFragment newInstance(String sectionId) {
        SubmitListClassicFragment submitListClassicFragment = new SubmitListClassicFragment();
        submitListClassicFragment.createBundle(sectionId, -1);
        return submitListClassicFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The section layout is inflated into getContentView() with attach set to true, so the
        // lookup of the container from view below can find it.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        inflater.inflate(R.layout.submit_list_classic_fragment, getContentView(), true);
        //We get the various settings of the section.
        final int marginLeft = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true);
        final int marginTop = Settings.getGbsettingsSectionsMarginTop(mSectionId, true);
        final int marginRight = Settings.getGbsettingsSectionsMarginRight(mSectionId, true);
        marginBottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);
        GBSettingsFont titleFont = Settings.getGbsettingsSectionsTitlefont(mSectionId);
        GBSettingsFont descriptionFont = Settings.getGbsettingsSectionsSubtitlefont(mSectionId);
        mCellBackgroundColor = Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId);
        final float backgroundOpacity = Settings.getGbsettingsSectionsListbackgroundopacity(mSectionId);
        // The list background color is read first and then replaced by the same color with the
        // configured opacity applied, so both cells and container use the faded color.
        mCellBackgroundColor = UiUtils.addOpacity(mCellBackgroundColor, backgroundOpacity);
        mBorderColor = Settings.getGbsettingsSectionsBordercolor(mSectionId);
        mDividerType = Settings.getGbsettingsSectionsSeparatortype(mSectionId);
        mDividerColor = Settings.getGbsettingsSectionsSeparatorcolor(mSectionId);
        mIsRtl = Settings.getGbsettingsSectionsIsrtl(mSectionId);
        // Example: left 0 and right 16 gives true, so the container stays unpainted and each cell
        // gets mCellBackgroundColor; with both at 0 the container is painted and the cells are
        // transparent.
        mHasMarings = marginLeft > 0 || marginRight > 0;
        //We set the principal layout. This is taking the whole screen size, and displaying all the action buttons in this layout.
        mSubmitServices = (LinearLayout) view.findViewById(R.id.submit_list_classic_container);
        if (!mHasMarings)
            mSubmitServices.setBackgroundColor(mCellBackgroundColor);
        // This top padding is only initial; the navbar observer below replaces it with navbar
        // height plus marginTop.
        mSubmitServices.setPadding(marginLeft, marginTop, marginRight, marginBottom);

        mNavbar.getNavbarHeightLiveData().observe(getViewLifecycleOwner(), navbarHeight -> {
            // Runs again on each navbar height change and is tied to the view lifecycle; e.g.
            // navbar 56 and marginTop 8 give a top padding of 64.
            UiUtilsExtKt.setPaddingTop(mSubmitServices, navbarHeight + marginTop);
        });

        //Get the texture bitmap once, shared by all the cells.
        Bitmap normalTexture = null;
        final String normalTextureImageUrl = Settings.getGbsettingsSectionsSubmiticonNormaltextureImageurl(mSectionId);
        if (normalTextureImageUrl != null) {
            // With no texture URL the texture stays null and every cell receives null, so only
            // normalColor is available for the icon.
            normalTexture = DataManager.instance().getSettingsBitmap(normalTextureImageUrl);
        }


        final int normalColor = Settings.getGbsettingsSectionsSubmiticonNormalcolor(mSectionId);

        //Looping for each submit action button which are declared in the gbsettings.
        for (int i = 0; i < Settings.getGbsettingsSectionsServicesCount(mSectionId); i++) {

            // May be missing; the cell replaces an invalid type with "article".
            final String serviceType = Settings.getGbsettingsSectionsServicesType(mSectionId, i);
            //new cell
            SubmitListClassicCell sectionsCell = new SubmitListClassicCell(getActivity());
            // Matches the container choice above, so the background color is drawn exactly once:
            // on the cells when side margins exist, otherwise on the container.
            sectionsCell.initUI(titleFont, descriptionFont, mHasMarings ? mCellBackgroundColor : Color.TRANSPARENT,
                    mBorderColor, serviceType, mDividerType, mDividerColor, mSectionId, i, normalTexture, normalColor, mIsRtl);

            //Every cell gets the same weight, so the items share the screen.
            sectionsCell.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1f));

            //The first cell shows all its borders, the following ones skip the top border.
            if (i == 0) {
                sectionsCell.showBorders(true, true, true, true);
            } else {
                sectionsCell.showBorders(true, false, true, true);
            }

            // Show the dividers separators, if any, without needing border
            sectionsCell.showDivider(true);

            // The listener reads the cell's section id, index and type at click time; these are
            // set by initUI above.
            sectionsCell.setUpTheRightOnClickListener();

            // Cells are added in service index order, so screen order follows the settings order.
            mSubmitServices.addView(sectionsCell);

        }
        return view;
    }

    @Override
    protected void onScreenStateChanged(InsetsManager.OnScreenState onScreenState) {
        super.onScreenStateChanged(onScreenState);

        // The bottom inset is fetched fresh on each screen state change.
        int bottomInset = InsetsManager.INSTANCE.getInsetValue(getInsetsId(), true, true, false, true);
        // Left, top and right keep their current values, including the navbar-based top; the
        // bottom is rebuilt from marginBottom, so repeated calls never pile up insets, e.g. 12
        // plus an inset of 48 gives 60 each time.
        mSubmitServices.setPadding(
                mSubmitServices.getPaddingLeft(),
                mSubmitServices.getPaddingTop(),
                mSubmitServices.getPaddingRight(),
                marginBottom + bottomInset
        );
    }
}
