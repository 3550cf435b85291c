/*
 * Shows a section's items as list rows that alternate between a left cell and a right cell. The
 * constructor reads the section's styling settings once, builds a placeholder icon and derives a
 * row height. getView then uses those values for every row. It picks the cell class from the
 * position's parity, creates and initialises a cell only when no recycled view is given, and then
 * fills it with the item at that position.
 */
package com.obvizo.v2.core.maps.list.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.v2.core.common.adapters.MulticatListAdapter;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.maps.list.views.MapsListGridLeftCell;
import com.obvizo.v2.core.maps.list.views.MapsListGridRightCell;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.List;

/**
 * Every style value is fixed per section, so a recycled cell's initUI setup still matches, and
 * getView only has to refresh its content.
 */
public class MapsListGridAdapter extends MulticatListAdapter {

    private GBSettingsFont mTitleFont;
    private GBSettingsFont mSubtitleFont;
    private GBSettingsFont mTextFont;
    private int mCellBackgroundColor;
    private SettingsConstants.ThumbFormat mThumbFormat;
    private SettingsConstants.ThumbPosition mThumbPosition;
    private Bitmap mDefaultIcon;
    private int mBorderColor;
    private SettingsConstants.SeparatorType mDividerType;
    private int mDividerColor;
    private int mCellHeight;
    private boolean mShowInfos;
    private boolean mShowThumb;
    private boolean mIsRtl;
    
    public MapsListGridAdapter(Context context, String sectionId,
                               List<GBItem> items) {
        super(context, sectionId, items);
        mTitleFont = Settings.getGbsettingsSectionsTitlefont(sectionId);
        mSubtitleFont = Settings.getGbsettingsSectionsSubtitlefont(sectionId);
        mTextFont = Settings.getGbsettingsSectionsTextfont(sectionId);
        mCellBackgroundColor = Settings.getGbsettingsSectionsListbackgroundcolor(sectionId);
        // The list background setting is replaced by the same color with the section's list
        // opacity applied, so cells get the combined color.
        mCellBackgroundColor = UiUtils.addOpacity(mCellBackgroundColor, Settings.getGbsettingsSectionsListbackgroundopacity(sectionId));
        mThumbFormat = Settings.getGbsettingsSectionsThumbformat(sectionId);
        mThumbPosition = Settings.getGbsettingsSectionsThumbposition(sectionId);
        // A 100x100 bitmap filled with the detail button background color, made once and passed to
        // every cell on each refresh.
        mDefaultIcon = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        mDefaultIcon.eraseColor(Settings.getGbsettingsSectionDetailButtonbackgroundcolor(sectionId));
        mBorderColor = Settings.getGbsettingsSectionsBordercolor(sectionId);
        mDividerType = Settings.getGbsettingsSectionsSeparatortype(sectionId);
        mDividerColor = Settings.getGbsettingsSectionsSeparatorcolor(sectionId);
        mShowInfos = Settings.getGbsettingsSectionsShowinfos(sectionId);
        mShowThumb = Settings.getGbsettingsSectionsShowthumb(sectionId);
        mIsRtl = Settings.getGbsettingsSectionsIsrtl(sectionId);
        // Rows are half the screen width tall, taken when the adapter is built; on a 1080 px wide
        // screen each cell is 540 px high.
        mCellHeight = UiUtils.getScreenWidth(mContext) / 2;
    }

    @Override
    public int getCount() {
        // Reads the superclass item list at call time, so rows added to that list appear once
        // notifyDataSetChanged runs.
        return mItemsList.size();
    }

    @Override
    public int getViewTypeCount() {
        // With two view types, ListView keeps left and right cells in separate recycling pools, so
        // a non-null convertView always matches the cast in getView.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Even positions use type 0 (left cell) and odd positions use type 1 (right cell); for
        // example, position 3 gives 3 % 2 = 1, a right cell.
        return position % 2 == 0 ? 0 : 1;
    }

    @Override
    public View getView(int itemPosition, View convertView, ViewGroup parent) {
        View view = convertView;

        if (getItemViewType(itemPosition) == 1) {
            // Only a new cell needs initUI; a recycled one arrives already set up with this
            // adapter's settings.
            if (view == null) {
                view = new MapsListGridRightCell(mContext);
                ((MapsListGridRightCell) view).initUI(mCellHeight, mTitleFont, mSubtitleFont, mTextFont, mCellBackgroundColor, mThumbFormat, mThumbPosition, mBorderColor, mShowInfos, mShowThumb, mDividerType, mDividerColor, mSectionId, mIsRtl);
            }

            // Every bind, new or recycled, refreshes the cell with this item and the placeholder
            // icon, then turns off all four borders and the divider.
            GBLog.d(null, "itemPosition = "+itemPosition);
            ((MapsListGridRightCell) view).refresh(mItemsList.get(itemPosition), mDefaultIcon, itemPosition);
            ((MapsListGridRightCell) view).showBorders(false, false, false, false);
            ((MapsListGridRightCell) view).showDivider(false);
        } else {
            // Same create-or-reuse path as the right cell, with the left cell class.
            if (view == null) {
                view = new MapsListGridLeftCell(mContext);
                ((MapsListGridLeftCell) view).initUI(mCellHeight, mTitleFont, mSubtitleFont, mTextFont, mCellBackgroundColor, mThumbFormat, mThumbPosition, mBorderColor, mShowInfos, mShowThumb, mDividerType, mDividerColor, mSectionId, mIsRtl);
            }

            GBLog.d(null, "itemPosition = "+itemPosition);
            ((MapsListGridLeftCell) view).refresh(mItemsList.get(itemPosition), mDefaultIcon, itemPosition);
            ((MapsListGridLeftCell) view).showBorders(false, false, false, false);
            ((MapsListGridLeftCell) view).showDivider(false);
        }

        return view;

    }

}
