/*
 * A member's tile in the grid, with views that exist only after the layout is inflated into the
 * base cell's content area and that initUI looks up. initUI styles the name and distance text from
 * the section's parameters, shows or hides the picture, rounds it and sizes it.
 * setPaddingByPosition turns a cell's index into its column and row to place the gutter.
 * UsersListGridCellUIParams carries the section's avatar settings plus a big-screen flag that the
 * caller sets.
 */
package com.obvizo.v2.core.users.v1.list.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.RoundedImageView;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.data.Settings;

/**
 * A member's tile in the members grid: a square picture, the name under it and a distance-or-date
 * line, inflated into the CommonCell2 content area.
 */
public class UsersListGridCell extends CommonCell2 {
    private static final int ID = R.layout.users_list_grid_cell;

    private GBTextView mDisplayName;
    private GBTextView mDistance;
    private RoundedImageView mIcon;

    public UsersListGridCell(Context context) {
        super(context);
        // Both constructors inflate the same layout, so the view ids below exist whichever one the
        // layout inflater uses.
        LayoutInflater.from(context).inflate(ID, mContent, true);
    }

    public UsersListGridCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(ID, mContent, true);
    }

    /**
     * Must run before the getters below are used, since they return the views found here.
     */
    public void initUI(UsersListGridCellUIParams params) {
        super.initUI(params);
        mDisplayName = findViewById(R.id.users_grid_cell_name);
        mDistance = findViewById(R.id.users_grid_cell_distance);
        mIcon = findViewById(R.id.users_grid_cell_icon);
        mDisplayName.setGBSettingsFont(params.mTitleFont);
        mDistance.setGBSettingsFont(params.mSubtitleFont);
        // The radius is 1.0 when the section rounds avatars and 0.0 otherwise.
        mIcon.setImageRadius(params.mAvatarRounded ? 1.0f : 0.0f);
        mIcon.setVisibility(params.mShowThumb ? View.VISIBLE : View.GONE);
        // The big-screen flag picks the larger icon dimension, and width and height are both set
        // to it so the picture stays square.
        int size = getResources().getDimensionPixelSize(params.mIsBigScreen ? R.dimen.users_grid_cell_icon_size_big
                : R.dimen.users_grid_cell_icon_size);
        mIcon.getLayoutParams().width = size;
        mIcon.getLayoutParams().height = size;
    }

    public GBTextView getDisplayName() {
        return mDisplayName;
    }

    public GBTextView getDistanceView() {
        return mDistance;
    }

    public RoundedImageView getIconView() {
        return mIcon;
    }

    /**
     * Half the grid gutter on each inner side, the whole gutter on the grid's outer sides, so
     * all tiles end up the same width: the first row gets the top gutter, the last row the bottom one.
     */
    public void setPaddingByPosition(int position, int viewType, int itemsCount, int columnsCount) {
        int gutter = getResources().getDimensionPixelSize(R.dimen.users_grid_cell_gutter);
        // A column count below 1 is treated as 1, so the modulo and the divisions below never
        // divide by zero.
        int columns = Math.max(columnsCount, 1);
        int column = position % columns;
        // Rounds up, so a partly filled last row still counts. For example, 7 items in 3 columns
        // give (7 + 2) / 3 = 3 rows.
        int rows = (itemsCount + columns - 1) / columns;
        int row = position / columns;
        int left = column == 0 ? gutter : gutter / 2;
        int right = column == columns - 1 ? gutter : gutter / 2;
        int top = row == 0 ? gutter : gutter / 2;
        // Worked example with a gutter of 16, 3 columns and 7 items: position 4 (column 1, row 1)
        // gets 8 on every side. Position 6 (column 0, row 2) gets left 16, right 8, top 8, bottom
        // 16.
        int bottom = row == rows - 1 ? gutter : gutter / 2;
        setPadding(left, top, right, bottom);
    }

    public static class UsersListGridCellUIParams extends CommonListCellBaseUIParameters {
        public boolean mIsBigScreen;
        boolean mAvatarRounded;

        /**
         * Fills the base parameters first, then the rounded-avatar and thumbnail flags. It returns
         * this, so the call can be chained.
         */
        @Override
        public UsersListGridCellUIParams generateParameters(String sectionId) {
            super.generateParameters(sectionId);
            mAvatarRounded = Settings.getGbsettingsSectionsRoundedavatar(sectionId);
            mShowThumb = Settings.getGbsettingsSectionsThumbenabled(sectionId);
            return this;
        }
    }
}
