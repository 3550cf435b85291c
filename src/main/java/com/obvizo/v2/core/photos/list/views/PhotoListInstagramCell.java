/*
 * Vertical row that inflates its layout into itself and exposes its views to whatever binds it.
 * initUI styles the title and date, colours the four borders and builds the action row from
 * PhotoListInstagramCellUIParams. showTopSpace and showBorders set the spacing. showToolbar and
 * hideToolbar open or close the action row, and each returns early when the row is already in that
 * state, so a rebind that repeats the state does not replay the animation.
 */
package com.obvizo.v2.core.photos.list.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.views.GBTextView;

/**
 * Instagram-style photo row: the photo at full width, its title and infos under it, and an action
 * row (comments, favourite, share) that opens under the photo of one row at a time.
 */
public class PhotoListInstagramCell extends LinearLayout {

    private final View mTopSpace;
    private final ImageView mIcon;
    private final GBTextView mTitle;
    private final GBTextView mDate;
    private final PhotoListInstagramToolbar mToolbar;
    /**
     * Fixed order left, top, right, bottom, which showBorders relies on to pair each flag with its
     * border by index.
     */
    private final View[] mBorders;

    public PhotoListInstagramCell(Context context) {
        this(context, null);
    }

    public PhotoListInstagramCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Attaching to this view makes the inflated children direct content of the cell, which is
        // why the findViewById calls below work on it.
        LayoutInflater.from(context).inflate(R.layout.photo_list_instagram_cell, this, true);
        mTopSpace = findViewById(R.id.instagram_top_space);
        mIcon = findViewById(R.id.instagram_photo);
        mTitle = findViewById(R.id.instagram_title);
        mDate = findViewById(R.id.instagram_date);
        mToolbar = findViewById(R.id.instagram_toolbar);
        mBorders = new View[]{findViewById(R.id.cell_border_left), findViewById(R.id.cell_border_top),
                findViewById(R.id.cell_border_right), findViewById(R.id.cell_border_bottom)};
    }

    public void initUI(PhotoListInstagramCellUIParams params) {
        mTitle.setGBSettingsFont(params.mTitleFont);
        mDate.setGBSettingsFont(params.mSubtitleFont);
        for (View border : mBorders) border.setBackgroundColor(params.mBorderColor);
        // The subtitle colour goes in as the toolbar's colorOn and the title colour as its
        // colorOff.
        mToolbar.initUI(params.mSectionId, params.mSubtitleFont.getColor(), params.mTitleFont.getColor());
    }

    public void showTopSpace(boolean show) {
        mTopSpace.setVisibility(show ? VISIBLE : GONE);
    }

    public void showBorders(boolean left, boolean top, boolean right, boolean bottom) {
        boolean[] shown = {left, top, right, bottom};
        // shown[i] pairs with mBorders[i], and both hold four entries in the same order.
        for (int i = 0; i < mBorders.length; i++) mBorders[i].setVisibility(shown[i] ? VISIBLE : GONE);
    }

    public void showToolbar(boolean animated) {
        if (mToolbar.getVisibility() == VISIBLE) return;
        mToolbar.setVisibility(VISIBLE);
        if (animated) mToolbar.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.toolbar_android_show));
    }

    public void hideToolbar(boolean animated) {
        // An INVISIBLE action row also counts as closed here, so it is left alone.
        if (mToolbar.getVisibility() != VISIBLE) return;
        if (animated) mToolbar.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.toolbar_android_hide));
        mToolbar.setVisibility(GONE);
    }

    public ImageView getIconView() {
        return mIcon;
    }

    public GBTextView getTitleView() {
        return mTitle;
    }

    public GBTextView getDateView() {
        return mDate;
    }

    public PhotoListInstagramToolbar getToolbarView() {
        return mToolbar;
    }

    public static class PhotoListInstagramCellUIParams extends CommonListCellBaseUIParameters {
        @Override
        public PhotoListInstagramCellUIParams generateParameters(String sectionId) {
            // The method returns this under the subclass type so callers get this cell's params
            // without a cast.
            super.generateParameters(sectionId);
            return this;
        }
    }
}
