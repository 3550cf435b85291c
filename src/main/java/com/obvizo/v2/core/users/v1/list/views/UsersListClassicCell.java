/*
 * Row view for the classic user list. Each constructor inflates the row layout into the mContent
 * container inherited from CommonCell2, and initUI then looks up the child views and styles them
 * from the params. The fields are assigned only in initUI, so the getters return null until it has
 * run. The nested params class adds per-section settings for a rounded avatar and thumbnail
 * visibility.
 */
package com.obvizo.v2.core.users.v1.list.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.viewgroups.GBRelativeLayout;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.RoundedImageView;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.data.Settings;

public class UsersListClassicCell extends CommonCell2 {
    /**
     * The same layout is inflated into mContent by all three constructors.
     */
    private static final int ID = R.layout.users_list_classic_cell;

    protected GBTextView mTitle;
    protected GBTextView mSubtitle;
    private GBTextView mDistance;
    public RoundedImageView mIcon;

    public UsersListClassicCell(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(ID, mContent, true);
    }

    public UsersListClassicCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(ID, mContent, true);
    }

    public UsersListClassicCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(ID, mContent, true);
    }

    /**
     * This must run before any getter is used. The base initUI and common padding are applied
     * before the children are looked up.
     */
    public void initUI(UsersListClassicCellUIParams params) {
        super.initUI(params);
        addCommonPadding();

        GBRelativeLayout root = findViewById(R.id.user_list_cell_container);
        // The container receives the right-to-left flag so that it can lay out its children in
        // that direction.
        root.setIsRtl(params.mIsRtl);

        mTitle = findViewById(R.id.user_name);
        mDistance = findViewById(R.id.user_distance);
        mSubtitle = findViewById(R.id.user_infos);
        // The subtitle is forced visible first and hidden again at the end when infos are off, so
        // its visibility always follows the current params.
        mSubtitle.setVisibility(View.VISIBLE);
        mIcon = findViewById(R.id.user_icon_left);

        // A radius of 1.0f gives a rounded avatar and 0.0f gives a square one.
        if (params.mAvatarRounded) {
            mIcon.setImageRadius(1.0f);
        } else {
            mIcon.setImageRadius(0.0f);
        }

        if (params.mShowThumb) {
            mIcon.setVisibility(View.VISIBLE);
        } else {
            mIcon.setVisibility(View.GONE);
        }

        mTitle.setGBSettingsFont(params.mTitleFont);
        // The distance label uses the subtitle font, not a font of its own.
        mDistance.setGBSettingsFont(params.mSubtitleFont);
        mSubtitle.setGBSettingsFont(params.mSubtitleFont);

        if (!params.mShowInfos){
            mSubtitle.setVisibility(View.GONE);
        }
    }

    public GBTextView getTitleView() {
        return mTitle;
    }

    public GBTextView getSubtitleView() {
        return mSubtitle;
    }

    public GBTextView getDistanceView() {
        return mDistance;
    }

    public RoundedImageView getIconView() {
        return mIcon;
    }

    public static class UsersListClassicCellUIParams extends CommonListCellBaseUIParameters {
        boolean mAvatarRounded;

        @Override
        public UsersListClassicCellUIParams generateParameters(String sectionId) {
            // The base parameters are generated first, then mShowThumb is overridden with the
            // section's thumbnail setting. The method returns this, so calls can be chained.
            super.generateParameters(sectionId);
            mAvatarRounded = Settings.getGbsettingsSectionsRoundedavatar(sectionId);
            mShowThumb = Settings.getGbsettingsSectionsThumbenabled(sectionId);
            return this;
        }
    }
}
