/*
 * Adapts one section's list of targets into a list whose first row is a tall cover cell and whose
 * later rows each hold two grid cells, or one full-width cell when the target count is even. The
 * constructor reads every template setting once and fills per-target arrays (title colors, icons,
 * and either background colors and opacities or background image URLs) that getView later indexes.
 * Color mode and image mode are fixed at construction; they pick both the cell classes and which
 * per-target arrays exist. The cover height either stays at 60% of the screen width or grows so
 * that the cover plus all grid rows fill the screen. Clicks reach the caller through
 * NodeGridUneListener with the target string.
 */
package com.obvizo.v2.core.nodes.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obvizo.gbuikit.styles.GBUIShape;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBSettingsShape;
import com.obvizo.v2.core.nodes.views.NodeListUneGridCell;
import com.obvizo.v2.core.nodes.views.NodeListUneGridColorCoverCell;
import com.obvizo.v2.core.nodes.views.NodeListUneGridCoverCell;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

/**
 * Row r > 0 shows targets 2r-1 and 2r, so with 5 targets row 1 holds targets 1 and 2 and row 2
 * holds 3 and 4; target 0 is always the cover.
 */
public class NodeListUneGridAdapter extends BaseAdapter {

    // View types
    private final static int VIEW_TYPE_COVER = 0;
    /**
     * These values must stay in the range 0 to getViewTypeCount() - 1 so the list can recycle
     * views by type.
     */
    private final static int VIEW_TYPE_CELL_FULL_ROW = 1;
    private final static int VIEW_TYPE_CELL = 2;

    private String mSectionId;

    /**
     * Each target is a string key passed to the Settings getters; its index is the slot used in
     * every per-target array below.
     */
    private String[] mTargets;
    private String mSubtitle;
    private boolean mShowTitle;
    private boolean mShowIcon;
    private boolean mDisplaySubtitleOnFirst;
    private boolean mIsRtl;

    /**
     * Cell heights and border size are in pixels and feed the fill-screen height arithmetic in
     * getCoverCellHeight and getCoverCellColorHeight.
     */
    private int mCellHeight;
    private int mCoverCellHeight;
    private int mNavbarHeight;
    /**
     * Holds twice the common border width, or the left margin once a side margin is set.
     */
    private int mCellBorderSize;
    private boolean mImageUnderNavbar;

    private boolean mIsColorMode;

    private GBSettingsFont mTitleFont;
    private GBSettingsFont mSubtitleFont;

    // Specialized properties
    private SettingsConstants.EffectImage mEffectImage;
    private SettingsConstants.HorizontalAlign mHorizontalAlign;
    private SettingsConstants.VerticalAlign mVerticalAlign;

    // Margins
    private int mMarginLeft;
    private int mMarginRight;
    private int mMarginTop;
    private int mMarginBottom;

    // Design settings
    private int mBorderColor;

    // Per cell properties
    private String[] mCellBackgroundImageList;
    private Drawable[] mIcons;


    private SimpleNavbarFragment mFragment;
    private NodeGridUneListener mClickListener;
    /**
     * Allocated only in color mode; in image mode these stay null and getView reads
     * mCellBackgroundImageList instead.
     */
    private Integer[] mCellBackgroundColorList;
    private Float[] mCellBackgroundOpacityList;
    private Integer[] mTitleColorList;

    // Check to know if we need to resize the block if the total height is inferior to the screen h
    private final int mScreenHeightMinusBottomInset;

    /**
     * Receives the target string of the tapped cover or grid cell.
     */
    public interface NodeGridUneListener {
        void onClickItem(String target);
    }


    public NodeListUneGridAdapter(NodeGridUneListener l,
                                              String sectionId,
                                              SimpleNavbarFragment fragment,
                                              boolean isColorMode, int screenHeight, int navbarHeight) {

        this.mFragment = fragment;
        final String template = Settings.getGbsettingsSectionsTemplateString(sectionId);
        this.mSectionId = sectionId;
        this.mIsColorMode = isColorMode;

        mTitleFont = Settings.getGbsettingsSectionsTemplatetokenTitlefont(sectionId, template);
        mSubtitleFont = Settings.getGbsettingsSectionsTemplatetokenSubtitlefont(sectionId, template);

        // Taken as given, with no inset subtracted here.
        mScreenHeightMinusBottomInset = screenHeight;
        mNavbarHeight = navbarHeight;

        mSubtitle = Settings.getGbsettingsSectionsTemplatetokenSubtitle(sectionId, template);
        mShowIcon = Settings.getGbsettingsSectionsTemplatetokenShowicon(sectionId, template, mIsColorMode);
        mImageUnderNavbar = Settings.getGbsettingsSectionsImageundernavbar(sectionId);
        mShowTitle = Settings.getGbsettingsSectionsTemplatetokenShowtitle(sectionId, template);

        mVerticalAlign = Settings.getGbsettingsSectionsTemplatetokenTitleverticalalign(sectionId, template);
        mHorizontalAlign = Settings.getGbsettingsSectionsTemplatetokenTitlehorizontalalign(sectionId, template);
        mBorderColor = Settings.getGbsettingsSectionsTemplatetokenBordercolor(sectionId, template, Color.WHITE);

        mDisplaySubtitleOnFirst = Settings.getGbsettingsSectionsTemplatetokenDisplaysubtitleonfirst(sectionId, template);

        mIsRtl = Settings.getGbsettingsSectionsIsrtl(sectionId);

        // The length of this array sets every per-target array size and the row count, so it must
        // not be null.
        this.mTargets = Settings.getGbsettingsSectionsTargets(sectionId);

        // Initialize lists
        int size = mTargets.length;
        mTitleColorList = new Integer[size];
        mIcons = new Drawable[size];

        // The cover's base height just below is 60% of the screen width, e.g. a 1080 px wide
        // screen gives 648 px.
        final Resources res = mFragment.getResources();

        // Get dimensions
        mCoverCellHeight = (int) (UiUtils.getScreenWidth(mFragment.getContext()) * 0.6);
        mCellHeight = res.getDimensionPixelSize(R.dimen.node_grid_cell_height);
        // Doubled, presumably one border per side of a cell, so a 2 px dimension counts as 4 px of
        // row height.
        mCellBorderSize = res.getDimensionPixelSize(R.dimen.common_cell_border_width) * 2;

        // Get margins
        mMarginLeft = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true);
        mMarginTop = Settings.getGbsettingsSectionsMarginTop(mSectionId, true);
        mMarginRight = Settings.getGbsettingsSectionsMarginRight(mSectionId, true);
        mMarginBottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);

        // With any side margin, cells are spaced apart instead of drawing borders: the border
        // turns transparent and the margin width takes its place in the row-height sums.
        if (mMarginLeft > 0 || mMarginRight > 0) {
            mBorderColor = Color.TRANSPARENT;
            mCellBorderSize = mMarginLeft;
        }

        // Color mode reads a background color and opacity per target; the icon handling that
        // follows is the same in both branches.
        if (mIsColorMode) {
            mCellBackgroundColorList = new Integer[size];
            mCellBackgroundOpacityList = new Float[size];

            for (int i = 0; i < size; i ++) {
                mCellBackgroundOpacityList[i] = Settings.getGbsettingsSectionsTemplatetokenSectionparamsCellbackgroundopacity(mSectionId, template, mTargets[i]);
                mTitleColorList[i] = Settings.getGbsettingsSectionsTemplatetokenSectionparamsTitlecolor(mSectionId, template, mTargets[i]);
                mCellBackgroundColorList[i] = Settings.getGbsettingsSectionsTemplatetokenSectionparamsCellbackgroundcolor(mSectionId, template, mTargets[i]);

                final String iconUrl = Settings.getGbsettingsSectionsIconImageImageUrl(mTargets[i]);
                final String backgroundImageUrl = Settings.getGbsettingsSectionsTemplatetokenSectionparamsIcontextureImageurl(mSectionId, template, mTargets[i]);

                // The texture bitmap is fetched only when a URL is set; with none, null is passed
                // on to the icon tinting call.
                final Bitmap backgroundBmp = backgroundImageUrl != null ? DataManager.instance().getSettingsBitmap(backgroundImageUrl) : null;
                final int iconColor = Settings.getGbsettingsSectionsTemplatetokenSectionparamsIconcolor(mSectionId, template, mTargets[i]);

                if (iconUrl != null) {
                    Bitmap iconBmp = DataManager.instance().getSettingsBitmap(iconUrl);

                    // Icons flagged as already colored are used as-is; others are redrawn from the
                    // texture or the icon color.
                    if (Settings.getGbsettingsSectionsIconImageIscolored(mTargets[i]))
                        mIcons[i] = new BitmapDrawable(res, iconBmp);
                    else
                        mIcons[i] = new BitmapDrawable(res, UiUtils.createTexturedOrColoredBitmap(iconBmp, backgroundBmp, iconColor));
                } else
                    mIcons[i] = null;

            }


        } else {
            // effect Image
            mEffectImage = Settings.getGbsettingsSectionsTemplatetokenEffectImage(sectionId, template);
            // Image mode keeps only the URL of each cell background, not a loaded bitmap.
            mCellBackgroundImageList = new String[size];

            for (int i = 0; i < size; i++) {

                mTitleColorList[i] = Settings.getGbsettingsSectionsTemplatetokenSectionparamsTitlecolor(mSectionId, template, mTargets[i]);
                mCellBackgroundImageList[i] = Settings.getGbsettingsSectionsTemplatetokenSectionparamsCellbackgroundimageImageUrl(mSectionId, template, mTargets[i]);

                final String iconUrl = Settings.getGbsettingsSectionsIconImageImageUrl(mTargets[i]);
                final String backgroundImageUrl = Settings.getGbsettingsSectionsTemplatetokenSectionparamsIcontextureImageurl(mSectionId, template, mTargets[i]);

                final Bitmap backgroundBmp = backgroundImageUrl != null ? DataManager.instance().getSettingsBitmap(backgroundImageUrl) : null;
                final int iconColor = Settings.getGbsettingsSectionsTemplatetokenSectionparamsIconcolor(mSectionId, template, mTargets[i]);

                if (iconUrl != null) {
                    Bitmap iconBmp = DataManager.instance().getSettingsBitmap(iconUrl);

                    if (Settings.getGbsettingsSectionsIconImageIscolored(mTargets[i]))
                        mIcons[i] = new BitmapDrawable(res, iconBmp);
                    else
                        mIcons[i] = new BitmapDrawable(res, UiUtils.createTexturedOrColoredBitmap(iconBmp, backgroundBmp, iconColor));
                } else
                    mIcons[i] = null;

            }
        }

        this.mClickListener = l;
    }

    @Override
    public int getCount() {
        // One cover row plus n/2 grid rows: 5 targets give 3 rows, 4 targets also give 3 rows with
        // the last one full-width, and 1 target gives only the cover.
        if (mTargets != null && mTargets.length > 0) {
            return (mTargets.length/2) + 1;
        }

        return 0;
    }

    @Override
    public String getItem(int position) {
        if (mTargets != null)
            return mTargets[position];
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled convertView is reused without rebuilding; this only works because the list
        // hands back views of the same type, so a full-row cell never receives a pair and vice
        // versa.
        View view = null;

        // Type of cell used for 'cover' and 'cell'
        if (getItemViewType(position) == VIEW_TYPE_COVER) {
            if (convertView == null) {
                view = initCellCover(parent.getContext());
            } else {
                view = convertView;
            }
        } else {
            if (convertView == null) {
                // The full-row flag is baked in at creation, which is why it has its own view
                // type.
                view = initCell(parent.getContext(), getItemViewType(position) == VIEW_TYPE_CELL_FULL_ROW);
            } else {
                view = convertView;
            }
        }

        // Corners come from the section shape but are forced sharp when cells touch edge to edge,
        // i.e. with no side margin.
        GBSettingsShape shape = Settings.getGbsettingsSectionsShape(mSectionId);
        if (mMarginLeft <= 0 && mMarginRight <= 0) {
            shape.setType(GBUIShape.ShapeType.SHARP);
        }

        // Image-mode cover: it always shows target 0, because only position 0 gets the cover view
        // type.
        if(view instanceof NodeListUneGridCoverCell) {
            final String target = mTargets[position];

            // The image sits at the top (offset 0) only when the navbar is translucent, the
            // section allows images under it and there is no top margin; otherwise it is pushed
            // down by the navbar height.
            NodeListUneGridCoverCell cell = (NodeListUneGridCoverCell) view;

            // Set image under navbar
            int imageTopMargin = mFragment.mNavbar.isNavbarTranslucent() && mImageUnderNavbar && mMarginTop == 0 ? 0 : mNavbarHeight;

            cell.refresh(Settings.getGbsettingsSectionsPrettytitle(target), mTitleColorList[position],
                    mSubtitle, mCellBackgroundImageList[position], mIcons[position],
                    imageTopMargin);

            // The last flag is set only when grid rows follow the cover.
            cell.showBorders(false, false, false, position == 0 && getCount() > 1);

            // The lambda captures this row's target, so a recycled cover view gets a fresh
            // listener on every bind.
            view.setOnClickListener(v -> mClickListener.onClickItem(target));
            cell.manageCorners(shape, true, true, true);
        }

        if (view instanceof NodeListUneGridCell) {
            // advance to correct position
            position = position * 2;
            // After doubling, row r points at its second slot 2r, so the first cell is 2r-1: row 2
            // maps to targets 3 and 4.
            final String target1 = mTargets[position - 1];
            // Defaults passed for an absent second cell on a full row: no title or target, zero
            // colors and full opacity.
            int titleColor2 = 0;
            int backgroundColor2 = 0;
            float backgroundOpacity2 = 1.0F;
            String backgroundImageUrl2 = null;
            Drawable icon2 = null;
            String target2 = null;
            String title2 = null;

            // Second cell does not exist on a full row
            if (getItemViewType(position / 2) != VIEW_TYPE_CELL_FULL_ROW) {
                // Only reached for pair rows, where index 2r is in range; on a full row 2r equals
                // the target count.
                target2 = mTargets[position];
                title2 = Settings.getGbsettingsSectionsPrettytitle(target2);
                icon2 = mIcons[position];
                titleColor2 = mTitleColorList[position];

                // Only the active mode's arrays are read, since the other mode's arrays were never
                // allocated.
                if (mIsColorMode) {
                    backgroundColor2 = mCellBackgroundColorList[position];
                    backgroundOpacity2 = mCellBackgroundOpacityList[position];
                } else {
                    backgroundImageUrl2 = mCellBackgroundImageList[position];
                }
            }

            // set info for both cells
            if (mIsColorMode) {
                ((NodeListUneGridCell) view).refreshColorMode(Settings.getGbsettingsSectionsPrettytitle(target1),
                        mTitleColorList[position - 1],
                        mCellBackgroundColorList[position - 1],
                        mCellBackgroundOpacityList[position - 1],
                        mIcons[position - 1],
                        title2,
                        titleColor2,
                        backgroundColor2,
                        backgroundOpacity2,
                        icon2,
                        target1,
                        target2,
                        shape);
            } else {
                ((NodeListUneGridCell) view).refresh(Settings.getGbsettingsSectionsPrettytitle(target1),
                        mTitleColorList[position - 1],
                        mCellBackgroundImageList[position - 1],
                        mIcons[position - 1],
                        title2,
                        titleColor2,
                        backgroundImageUrl2,
                        icon2,
                        target1,
                        target2, shape);
            }

            // show borders
            ((NodeListUneGridCell) view).showBorders(false, true, false, position / 2 != getCount() - 1);
        }

        // Color-mode cover: it shows target 0 like the image-mode cover.
        if (view instanceof NodeListUneGridColorCoverCell) {
            final String target = mTargets[position];
            // navbarDiff and the top offset in refresh are complementary: with a translucent
            // navbar, image under it and zero top margin the offset is the navbar height and
            // navbarDiff is 0; otherwise the offset is 0 and navbarDiff is the navbar height.
            int navbarDiff = mFragment.mNavbar.isNavbarTranslucent() && mImageUnderNavbar && mMarginTop <= 0 ? 0 : NavbarUtils.getNavbarHeight(mSectionId);

            NodeListUneGridColorCoverCell cell = (NodeListUneGridColorCoverCell) view;

            // No click listener is set on grid rows in getView; grid cells got the listener in
            // initCell, while covers get one here.
            cell.refresh(Settings.getGbsettingsSectionsPrettytitle(target), mTitleColorList[position],
                    mSubtitle, mCellBackgroundColorList[position], mCellBackgroundOpacityList[position],
                    mIcons[position], mFragment.mNavbar.isNavbarTranslucent() && mImageUnderNavbar && mMarginTop == 0 ? NavbarUtils.getNavbarHeight(mSectionId) : 0, navbarDiff);

            cell.showBorders(false, false, false, position == 0 && getCount() > 1);

            view.setOnClickListener(v -> mClickListener.onClickItem(target));
            cell.manageCorners(shape, true, true, true);

        }
        return view;
    }

    /**
     * Builds a cover for the current mode; its height is the computed cover height minus the top
     * and bottom margins, so a 648 px cover with 10 px margins gets 628 px.
     */
    private View initCellCover(Context context) {
        View view;
        if (mIsColorMode) {
            view = new NodeListUneGridColorCoverCell(context);
            ((NodeListUneGridColorCoverCell)view).initUI(mTitleFont, mSubtitleFont,
                    mBorderColor, mShowIcon, mShowTitle, mDisplaySubtitleOnFirst,
                    mVerticalAlign, mHorizontalAlign, mIsRtl, mMarginLeft, mMarginRight);
            ((NodeListUneGridColorCoverCell)view).setCustomCellHeight(getCoverCellColorHeight() - (mMarginTop + mMarginBottom));

        } else {
            view = new NodeListUneGridCoverCell(context);
            ((NodeListUneGridCoverCell)view).initUI(mTitleFont, mSubtitleFont, mBorderColor,
                    mEffectImage, mShowIcon, mShowTitle, mDisplaySubtitleOnFirst, mVerticalAlign,
                    mHorizontalAlign, mIsRtl, mMarginLeft, mMarginRight);
            ((NodeListUneGridCoverCell)view).setCustomCellHeight(getCoverCellHeight() - (mMarginTop + mMarginBottom));

            // When the image runs under the translucent navbar, only the title is pushed down by
            // the navbar height.
            if (mFragment.mNavbar.isNavbarTranslucent() && mImageUnderNavbar && mMarginTop == 0) {
                ((NodeListUneGridCoverCell)view).setTitleTopMargin(mNavbarHeight);
            }

        }
        return view;
    }

    // We need to check if the screen size is big enough to resize the first block ; otherwise keep the initial size
    private int getCoverCellHeight() {

        // With a translucent navbar and no top margin the cover also spans the navbar area.
        // Example: screen 2000, navbar 150, cover 648, two grid rows of 300 + 4 border: 648 + 608
        // < 1850, so the cover becomes 2000 - 608 = 1392 here, or 2000 - 150 - 608 = 1242 in the
        // other branch.
        if (mFragment.mNavbar.isNavbarTranslucent() && mMarginTop == 0) {
            if (isFillScreenResizeNeeded()) {
                // Everything left after the grid rows, including the space behind the navbar.
                return mScreenHeightMinusBottomInset - (getCount() - 1 ) * (mCellHeight + mCellBorderSize);
            } else {
                return mCoverCellHeight + mNavbarHeight;
            }

        } else {
            if(isFillScreenResizeNeeded()) {
                return mScreenHeightMinusBottomInset - mNavbarHeight - (getCount()-1) * (mCellHeight + mCellBorderSize);
            } else {
                return mCoverCellHeight;
            }
        }
    }

    /**
     * Same as the opaque-navbar branch of getCoverCellHeight, regardless of navbar translucency.
     */
    private int getCoverCellColorHeight() {
        if(isFillScreenResizeNeeded()) {
            return mScreenHeightMinusBottomInset - mNavbarHeight - (getCount()-1) * (mCellHeight + mCellBorderSize);
        } else {
            return mCoverCellHeight;
        }
    }

    /**
     * True when the base cover plus all grid rows is shorter than the screen minus the navbar,
     * i.e. there would be empty space below the last row.
     */
    private boolean isFillScreenResizeNeeded() {
        return mScreenHeightMinusBottomInset - mNavbarHeight > mCoverCellHeight + (getCount()-1) * (mCellHeight + mCellBorderSize);
    }

    /**
     * Both modes create the same cell class; the mode only decides whether it is set up with
     * background colors or with the image effect.
     */
    private View initCell(Context context, boolean isFullRow) {
        View view;

        if(mIsColorMode) {
            view = new NodeListUneGridCell(context);
             ((NodeListUneGridCell) view).initUIColorMode(mClickListener, mTitleFont,  mBorderColor,
                     mShowIcon, mShowTitle, mVerticalAlign, mHorizontalAlign,
                     isFullRow, mIsRtl, mMarginLeft, mMarginRight);

        } else {
            view = new NodeListUneGridCell(context);
            ((NodeListUneGridCell) view).initUI(mClickListener, mTitleFont,  mBorderColor,
                    mEffectImage, mShowIcon, mShowTitle, mVerticalAlign, mHorizontalAlign,
                    isFullRow, mIsRtl, mMarginLeft, mMarginRight);
        }
        return view;
    }

    @Override
    public int getViewTypeCount() {
        // One type per view-type constant: cover, full-row cell and pair cell.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // Row 0 is always the cover; the last row is full-width only when the target count is
        // even.
        if (mTargets != null) {
            if (position == 0)
                return VIEW_TYPE_COVER;
            else if (mTargets.length % 2 == 0 && position == getCount() - 1)
                return VIEW_TYPE_CELL_FULL_ROW;
            else
                return VIEW_TYPE_CELL;
        }

        // With no targets every row reports the cover type, and getCount reports no rows.
        return 0;
    }
}
