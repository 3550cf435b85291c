/*
 * Builds a two-column grid of a section's targets under a header row, reading all per-target
 * styling from Settings once in the constructor into arrays that share index positions with
 * mTargets. Color mode and background mode each fill a different data set: color mode builds
 * ready-made icon drawables, and background mode stores background image URLs. getView returns the
 * fragment's header view for row 0. Every later row maps to a pair of target indexes, creates and
 * initialises a NodeListGridCell only when there is no view to recycle, and then refreshes it with
 * the pair's cached values. getCount and getItemViewType set the row layout that getView relies
 * on.
 */
package com.obvizo.v2.core.nodes.adapters;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBSettingsShape;
import com.obvizo.v2.core.nodes.views.NodeListGridCell;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

/**
 * Shows the section's targets two per row below a header row. Even cells are
 * put on the left and odd cells on the right
 *
 */
public class NodeListGridAdapter extends BaseAdapter {
    /**
     * Only used to supply the header view, mFirstCell, for row 0.
     */
    private SimpleNavbarFragment mFragment;
    private NodeListUneGridAdapter.NodeGridUneListener mClickListener;
    private String[] mTargets;
    private String mSectionId;
    /**
     * Key for every template-scoped Settings lookup, so it is read before any of them.
     */
    private String mTemplateToken;
    private String[] mBackgroundsList;
    private Drawable[] mIcons;
    /**
     * Decides which arrays exist: mIcons is filled only when true and mBackgroundsList only when
     * false, so getView must branch on the same flag before indexing either one.
     */
    private boolean mIsColorMode = false;
    /**
     * This array and the two below are indexed like mTargets, so index i always describes
     * mTargets[i].
     */
    private Float[] mCellBackgroundOpacityList;
    private Integer[] mTitleColorList;
    private Integer[] mCellBackgroundColorList;
    private boolean mIsRtl;
    private boolean mShowTitle;
    private boolean mShowIcon;
    private int mBorderColor;
    private GBSettingsShape mBackgroundShape;
    private SettingsConstants.VerticalAlign mVerticalAlign;
    private SettingsConstants.HorizontalAlign mHorizontalAlign;
    private GBSettingsFont mTitleFont;

    public NodeListGridAdapter(NodeListUneGridAdapter.NodeGridUneListener listener, String sectionId, SimpleNavbarFragment sectionFragment,
            boolean isColorMode) {

        mTemplateToken = Settings.getGbsettingsSectionsTemplateString(sectionId);
        mSectionId = sectionId;
        mFragment = sectionFragment;

        mIsColorMode = isColorMode;
        mClickListener = listener;

        // Get informations for texts
        mTitleFont = Settings.getGbsettingsSectionsTemplatetokenTitlefont(mSectionId, mTemplateToken);

        mShowIcon = Settings.getGbsettingsSectionsTemplatetokenShowicon(mSectionId, mTemplateToken, true);
        // The title is forced on whenever the icon is hidden, so a cell is never left with neither
        // an icon nor a title.
        mShowTitle = !mShowIcon || Settings.getGbsettingsSectionsTemplatetokenShowtitle(mSectionId, mTemplateToken);

        mVerticalAlign = Settings.getGbsettingsSectionsTemplatetokenTitleverticalalign(mSectionId, mTemplateToken);
        mHorizontalAlign = Settings.getGbsettingsSectionsTemplatetokenTitlehorizontalalign(mSectionId, mTemplateToken);

        // The second argument is the fallback passed in: transparent in color mode, a fixed grey
        // otherwise.
        mBorderColor = Settings.getGbsettingsSectionsTemplatetokenBordercolor(mSectionId, mTemplateToken,
                isColorMode ? Color.TRANSPARENT : Color.parseColor("#dbdbdb"));

        mIsRtl = Settings.getGbsettingsSectionsIsrtl(sectionId);

        // number of cells
        mTargets = Settings.getGbsettingsSectionsTargets(sectionId);
        // Every cached array is sized from this count, which is why getView can index them with
        // the same positions as mTargets.
        int targetsSize = mTargets.length;

        // init the cell's variables
        mTitleColorList = new Integer[targetsSize];
        mCellBackgroundColorList = new Integer[targetsSize];

        mBackgroundShape = Settings.getGbsettingsSectionsShape(mSectionId);

        Resources res = GBApplication.getAppResources();

        // Colored mode initialization
        if (isColorMode) {
            // Icon bitmaps are fetched and wrapped here once per target, so scrolling through
            // getView only reuses finished drawables.
            mIcons = new Drawable[targetsSize];
            DataManager instance = DataManager.instance();

            mCellBackgroundOpacityList = new Float[targetsSize];

            for (int i = 0; i < targetsSize; i++) {
                // init the cell's variables
                mTitleColorList[i] = Settings.getGbsettingsSectionsTemplatetokenSectionparamsTitlecolor(sectionId,
                        mTemplateToken, mTargets[i]);
                mCellBackgroundColorList[i] = Settings.getGbsettingsSectionsTemplatetokenSectionparamsCellbackgroundcolor(
                        sectionId, mTemplateToken, mTargets[i]);
                mCellBackgroundOpacityList[i] = Settings.getGbsettingsSectionsTemplatetokenSectionparamsCellbackgroundopacity(
                        sectionId, mTemplateToken, mTargets[i]);

                String iconUrl = Settings.getGbsettingsSectionsIconImageImageUrl(mTargets[i]);
                String texture = Settings.getGbsettingsSectionsTemplatetokenSectionparamsIcontextureImageurl(sectionId,
                        mTemplateToken, mTargets[i]);
                // Stays null when the target has no texture URL, in which case UiUtils receives a
                // null texture together with iconColor.
                Bitmap icon_texture = null;
                if (texture != null) {
                    icon_texture = instance.getSettingsBitmap(texture);
                }

                // determine the icon to display
                int iconColor = Settings.getGbsettingsSectionsTemplatetokenSectionparamsIconcolor(sectionId,
                        mTemplateToken, mTargets[i]);
                // A target without an icon URL gets a null slot, which is later handed to the cell
                // unchanged.
                if (iconUrl != null) {
                    Bitmap icon = instance.getSettingsBitmap(iconUrl);
                    // Icons flagged as already colored are used as they are; the others are
                    // recoloured or textured through UiUtils.createTexturedOrColoredBitmap.
                    if (Settings.getGbsettingsSectionsIconImageIscolored(mTargets[i])) {
                        mIcons[i] = new BitmapDrawable(res, icon);
                    } else {
                        mIcons[i] = new BitmapDrawable(res,
                                UiUtils.createTexturedOrColoredBitmap(icon, icon_texture, iconColor));
                    }
                } else
                    mIcons[i] = null;
            }
        } else {
            // The opacity array is needed in both modes, so it is allocated again here; mIcons
            // stays null in this branch.
            mCellBackgroundOpacityList = new Float[targetsSize];
            // But if its background mode, we need backgrounds list
            mBackgroundsList = new String[targetsSize];
            for (int i = 0; i < targetsSize; i++) {
                // init all properties first
                mBackgroundsList[i] = Settings.getGbsettingsSectionsTemplatetokenSectionparamsCellbackgroundimageImageUrl(sectionId, mTemplateToken, mTargets[i]);
                mTitleColorList[i] = Settings.getGbsettingsSectionsTemplatetokenSectionparamsTitlecolor(sectionId, mTemplateToken, mTargets[i]);
                mCellBackgroundColorList[i] = Settings.getGbsettingsSectionsTemplatetokenSectionparamsCellbackgroundcolor(sectionId, mTemplateToken, mTargets[i]);
                mCellBackgroundOpacityList[i] = Settings.getGbsettingsSectionsTemplatetokenSectionparamsCellbackgroundopacity(
                                sectionId, mTemplateToken, mTargets[i]);
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // First row is the fragment's header cell, the others hold two targets each
        if (getItemViewType(position) == 0) {
            if (convertView == null) {
                // The fragment's own header view is reused as row 0, with AbsListView layout
                // params that fill the width and take the section's navbar height.
                convertView = mFragment.mFirstCell;
                int height = NavbarUtils.getNavbarHeight(mSectionId);
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height);
                convertView.setLayoutParams(params);
            }
            return convertView;
        } else {
            // the position to take into account the layout column (2 cells per
            // row)
            int cellposition = (position - 1) * 2;
            // Worked example: row 3 gives cellposition (3 - 1) * 2 = 4 and a second index of 5.
            int cellPositon2 = cellposition + 1;
            if (convertView == null) {
                // initUI only runs for a new view, because its arguments are fixed for the
                // adapter's lifetime. A recycled view only needs the per-row refresh below, and
                // view type 1 guarantees that convertView is a cell here.
                convertView = new NodeListGridCell(parent.getContext());

                ((NodeListGridCell) convertView).initUI(mTemplateToken, mIsColorMode, mClickListener, mTitleFont,
                        mShowIcon, mShowTitle, parent.getResources().getDimensionPixelOffset(R.dimen.node_list_grid_space_between_cells), mIsRtl);
            }

            // Always in range because of the rounding in getCount. With 5 targets there are 4
            // rows, the last one maps to index 4, and index 5 is skipped by the bound check below.
            String target1 = mTargets[cellposition];
            String target2 = null;
            if (cellPositon2 < mTargets.length) // Handles having odd number of
                                                // nodes in one section
                target2 = mTargets[cellPositon2];

            if (mIsColorMode) {
                // Placeholders for an empty right-hand slot: null title and icon, zero colors and
                // full opacity.
                String title2 = null;
                Integer titlecolor2 = 0;
                Integer backgroundcolor2 = 0;
                Float backgroundopacity2 = 1F;
                Drawable icon2 = null;
                if (target2 != null) {
                    title2 = Settings.getGbsettingsSectionsPrettytitle(target2);
                    titlecolor2 = mTitleColorList[cellPositon2];
                    backgroundcolor2 = mCellBackgroundColorList[cellPositon2];
                    backgroundopacity2 = mCellBackgroundOpacityList[cellPositon2];
                    icon2 = mIcons[cellPositon2];
                }

                ((NodeListGridCell) convertView).refreshColorMode(target1, target2, Settings.getGbsettingsSectionsPrettytitle(target1), title2,
                        mTitleColorList[cellposition], titlecolor2, mCellBackgroundColorList[cellposition], backgroundcolor2,
                        mCellBackgroundOpacityList[cellposition], backgroundopacity2, mIcons[cellposition], icon2,
                    mBorderColor, mBackgroundShape);
            } else {
                // Same empty-slot defaults as in color mode, plus a null background URL.
                String title2 = null;
                Integer titlecolor2 = 0;
                Integer backgroundcolor2 = 0;
                String background2 = null;
                Float backgroundopacity2 = 1F;
                if (target2 != null) {
                    title2 = Settings.getGbsettingsSectionsPrettytitle(target2);
                    titlecolor2 = mTitleColorList[cellPositon2];
                    backgroundcolor2 = mCellBackgroundColorList[cellPositon2];
                    background2 = mBackgroundsList[cellPositon2];
                    backgroundopacity2 = mCellBackgroundOpacityList[cellPositon2];
                }

                ((NodeListGridCell) convertView).refresh(target1, target2, Settings.getGbsettingsSectionsPrettytitle(target1), title2,
                        mTitleColorList[cellposition], titlecolor2, mCellBackgroundColorList[cellposition], backgroundcolor2,
                        mCellBackgroundOpacityList[cellposition], backgroundopacity2, mBackgroundsList[cellposition], background2, mBorderColor,
                    mBackgroundShape);
            }
        }


        return convertView;

    }

    @Override
    public Object getItem(int position) {
        // Rows hold one or two targets, so no single item object is exposed; callers use the
        // position from getItemId instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Worked example: 5 targets give Math.round(2.5f) = 3 cell rows plus the header, so 4 rows. An
     * empty target list gives only the header row.
     */
    @Override
    public int getCount() {
        // one header row plus one row per two targets
        return (mTargets != null) ? (Math.round(mTargets.length/2f) + 1) : 1;
    }

    // The header row and the cell rows use different view types
    @Override
    public int getItemViewType(int position) {
        // Only row 0 is the header type, which keeps the header view and grid cells in separate
        // recycling pools.
        if (position == 0) {
            return 0;
        } else {
            return 1;
        }

    }

    @Override
    public int getViewTypeCount() {
        // Must match the two values that getItemViewType returns, 0 and 1.
        return 2;
    }
}
