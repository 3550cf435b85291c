/*
 * Builds a place card for the map list: a picture slideshow with a distance label, then the title,
 * subtitle and address. The constructor inflates the card layout into the base cell's content view
 * and keeps its child views in public fields. initUI applies fonts and visibility from a
 * MapsListVisualCellUIParams and stores the card's margins in mCellMargins. setCellMargins later
 * writes those margins into the layout params and sets the borders, so initUI must run first or
 * the margins are all zero. The params object reads the section settings in generateParameters and
 * returns itself.
 */
package com.obvizo.v2.core.maps.list.views;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.ItemTitleView;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

/**
 * A place as a card: its pictures in a slideshow (favourite button on top, distance below), then
 * its title, subtitle and address.
 */
public class MapsListVisualCell extends CommonCell2 {

    private static final int ID = R.layout.maps_list_visual_cell;
    private static final String JSON_SHOW_ADDRESS = "showaddress";

    public MapsListPicturesSlideshow mSlideShowCell;
    public GBTextView slideshowBottomStartInfo;
    public ItemTitleView mTitleView;
    public GBTextView mSubTitle;
    public View mBottomInfoContainer;
    public ImageView mBottomInfoIcon;
    public GBTextView mBottomInfoText;
    /** The card's margins in the list, applied by setCellMargins. */
    public final Rect mCellMargins = new Rect();

    public MapsListVisualCell(Context context) {
        super(context);
        // The layout must be attached to mContent before the findViewById lookups below can find
        // its children.
        LayoutInflater.from(context).inflate(ID, mContent, true);
        mSlideShowCell = findViewById(R.id.map_visual_slideshow);
        slideshowBottomStartInfo = findViewById(R.id.map_visual_distance);
        mTitleView = findViewById(R.id.map_visual_title);
        mSubTitle = findViewById(R.id.map_visual_subtitle);
        mBottomInfoContainer = findViewById(R.id.map_visual_address_container);
        mBottomInfoIcon = findViewById(R.id.map_visual_address_icon);
        mBottomInfoText = findViewById(R.id.map_visual_address);
    }

    public void initUI(MapsListVisualCellUIParams params) {
        super.initUI(params);
        mTitleView.initUI(params.mSectionId);
        mTitleView.setGBSettingsFont(params.mTitleFont);
        mSubTitle.setGBSettingsFont(params.mSubtitleFont);
        mBottomInfoText.setGBSettingsFont(params.mTextFont);
        slideshowBottomStartInfo.setGBSettingsFont(params.mTextFont);
        // GONE frees the address row's space when the section hides addresses.
        mBottomInfoContainer.setVisibility(params.mShowAddress ? VISIBLE : GONE);
        // The slideshow's top-right action area holds the favourite button. It is visible only
        // when mShowToolbar is true.
        mSlideShowCell.mTopRightActionContent.setVisibility(params.mShowToolbar ? VISIBLE : GONE);
        // The margins are copied here, so a later call to setCellMargins uses the values of the
        // last initUI call.
        mCellMargins.set(params.mMarginLeft, params.mMarginTop, params.mMarginRight, params.mMarginBottom);
    }

    /** Applies mCellMargins (as the indicator left them) around the card. */
    public void setCellMargins(MapsListVisualCellUIParams params) {
        // The cell's current margin params are reused when it has them. Otherwise new ones are
        // made with full width and content height, so the margins can still be set.
        ViewGroup.MarginLayoutParams lp = getLayoutParams() instanceof ViewGroup.MarginLayoutParams
                ? (ViewGroup.MarginLayoutParams) getLayoutParams()
                : new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(mCellMargins.left, mCellMargins.top, mCellMargins.right, mCellMargins.bottom);
        setLayoutParams(lp);
        // All four borders follow the same flag: they are all drawn when the params report
        // horizontal margins, and none are drawn otherwise.
        showBorders(params.hasHorizontalMargins(), params.hasHorizontalMargins(), params.hasHorizontalMargins(), params.hasHorizontalMargins());
    }

    public static class MapsListVisualCellUIParams extends CommonListCellBaseUIParameters {
        public boolean mInfosEnabled;
        public boolean mShowAddress;
        /** The favourite button over the pictures. */
        public boolean mShowToolbar;

        @Override
        public MapsListVisualCellUIParams generateParameters(String sectionId) {
            super.generateParameters(sectionId);
            // This mirrors the base parameters' mShowInfos flag under its own field.
            mInfosEnabled = mShowInfos;
            mShowAddress = Settings.getBool(Settings.getGbsettingsSections(sectionId), JSON_SHOW_ADDRESS, true);
            // Both conditions are needed: the bookmark module must be present and the section's
            // details toolbar must enable its "iconFavoris" button. If either is false, the
            // favourite button stays hidden.
            mShowToolbar = Settings.isModulePresent(SettingsConstants.ModuleType.BOOKMARK)
                    && Settings.getGbsettingsSectionDetailsToolbarButtonEnabled(sectionId, "iconFavoris");
            return this;
        }
    }
}
