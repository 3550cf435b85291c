/*
 * Builds one row of the place list shown under the split map. The constructor inflates the row
 * layout into the base cell's content view and keeps its child views in public fields. initUI then
 * styles those views from a MapsListSplitCellUIParams, whose generateParameters reads the section
 * settings once and returns the same object so it can be chained. Fonts come from the params, and
 * the thumbnail and address are shown or hidden by them. setCustomTopPadding changes only the top
 * padding of the content, so it can run before or after initUI.
 */
package com.obvizo.v2.core.maps.list.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.ItemTitleView;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.data.Settings;

/**
 * A place's row in the list under the split map (the bottom sheet): thumbnail, title, subtitle,
 * address and distance.
 */
public class MapsListSplitCell extends CommonCell2 {

    private static final int ID = R.layout.maps_list_split_cell;
    /** Shown when the section does not say whether addresses are listed. */
    private static final String JSON_SHOW_ADDRESS = "showaddress";

    public ItemTitleView itemTitleView;
    public GBTextView subtitle;
    public View addressContainer;
    public ItemTitleView address;
    public GBTextView distance;
    public ImageView icon;

    public MapsListSplitCell(Context context) {
        super(context);
        // The layout is attached to mContent, so it must be inflated before the lookups below,
        // which search the cell's descendants for these ids.
        LayoutInflater.from(context).inflate(ID, mContent, true);
        itemTitleView = findViewById(R.id.map_split_title);
        subtitle = findViewById(R.id.map_split_subtitle);
        addressContainer = findViewById(R.id.map_split_address_container);
        address = findViewById(R.id.map_split_address);
        distance = findViewById(R.id.map_split_distance);
        icon = findViewById(R.id.map_split_icon);
    }

    public void initUI(MapsListSplitCellUIParams params) {
        // The base cell is set up from the same params before this row applies its own fonts and
        // visibility.
        super.initUI(params);
        addCommonPadding();
        // The title and the address are both ItemTitleView and are bound to the same section id.
        // The address then takes the body text font, like the distance.
        itemTitleView.initUI(params.mSectionId);
        itemTitleView.setGBSettingsFont(params.mTitleFont);
        subtitle.setGBSettingsFont(params.mSubtitleFont);
        address.initUI(params.mSectionId);
        address.setGBSettingsFont(params.mTextFont);
        distance.setGBSettingsFont(params.mTextFont);
        // GONE rather than INVISIBLE, so a hidden thumbnail or address leaves no empty space in
        // the row.
        icon.setVisibility(params.mShowThumb ? VISIBLE : GONE);
        addressContainer.setVisibility(params.mShowAddress ? VISIBLE : GONE);
    }

    /** Top padding of the row's content (the first row leaves room for the sheet's grapple). */
    public void setCustomTopPadding(int top) {
        // Only the top value is replaced; the left, right and bottom padding set earlier are read
        // back and kept.
        mContent.setPadding(mContent.getPaddingLeft(), top, mContent.getPaddingRight(), mContent.getPaddingBottom());
    }

    public static class MapsListSplitCellUIParams extends CommonListCellBaseUIParameters {
        public boolean mShowAddress;

        @Override
        public MapsListSplitCellUIParams generateParameters(String sectionId) {
            super.generateParameters(sectionId);
            // When the section has no "showaddress" key, the default true is used, so addresses
            // are listed.
            mShowAddress = Settings.getBool(Settings.getGbsettingsSections(sectionId), JSON_SHOW_ADDRESS, true);
            return this;
        }
    }
}
