/*
 * Shows a section's targets as a list of full-width visual cells, in one of two modes: a color
 * mode, where each cell has a background color and opacity, or an image mode, where each cell has
 * a background image and a shared image effect. The constructor reads every per-target setting
 * once and builds the icons up front. It stores the results in arrays indexed by list position,
 * and getView reads those arrays by position. Cells are stretched so that together they fill the
 * height left below the navbar. The first cell is offset or enlarged so that it sits correctly
 * under the navbar.
 */
package com.obvizo.v2.core.nodes.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBSettingsShape;
import com.obvizo.v2.core.nodes.views.NodeListVisuelsCell;
import com.obvizo.v2.core.nodes.views.NodeListVisuelsColorCell;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class NodeListVisuelsAdapter extends BaseAdapter {

	/**
	 * The per-target arrays below all have the same length as mTargets and are indexed by list
	 * position.
	 */
	private Integer[] mTitleColorList;
	/**
	 * Allocated only in color mode, together with the opacity list, so these stay null in image
	 * mode.
	 */
	private Integer[] mCellBackgroundColorList;
	/**
	 * Allocated only in image mode, so this stays null in color mode.
	 */
	private String[] mCellBackgroundImageList;
	private Float[] mCellBackgroundOpacityList;
	/**
	 * An entry is null when its target has no icon image URL.
	 */
	private Drawable[] mIcons;

	private String mSectionId;
	private String[] mTargets;

	private GBSettingsShape backgroundShape;
	
	private int mCellHeight;
	private int mMarginLeft, mMarginTop, mMarginRight, mMarginBottom;

	private SimpleNavbarFragment mFragment;

	private GBSettingsFont mTitleFont;
	private boolean mIsColorMode, mShowIcon, mShowTitle, mIsRtl;
	private SettingsConstants.VerticalAlign mVerticalAlign;
	private SettingsConstants.HorizontalAlign mHorizontalAlign;
	private SettingsConstants.EffectImage mEffectImage;

	/**
	 * Both values are given by the caller and are only used to compute the available height in
	 * getView.
	 */
	private int mScreenHeightMinusBottomInset, mNavbarHeight;

	private boolean mImageUnderNavbar;

	public NodeListVisuelsAdapter(Context context, String sectionId, SimpleNavbarFragment fragment, boolean isColorMode, int screenH, int navbarHeight) {

		// The template name is the key that the template token lookups below use together with the
		// section id and the target.
		String title = Settings.getGbsettingsSectionsTemplateString(sectionId);

		mSectionId = sectionId;
		mFragment = fragment;
		mIsColorMode = isColorMode;
		mTitleFont = Settings.getGbsettingsSectionsTemplatetokenTitlefont(sectionId, title);
		
		mScreenHeightMinusBottomInset = screenH;
		mNavbarHeight = navbarHeight;

		mShowIcon = Settings.getGbsettingsSectionsTemplatetokenShowicon(sectionId, title, isColorMode);
		mShowTitle = Settings.getGbsettingsSectionsTemplatetokenShowtitle(sectionId, title);
		mVerticalAlign = Settings.getGbsettingsSectionsTemplatetokenTitleverticalalign(sectionId, title);
		mHorizontalAlign = Settings.getGbsettingsSectionsTemplatetokenTitlehorizontalalign(sectionId, title);

		mIsRtl = Settings.getGbsettingsSectionsIsrtl(sectionId);
		
		mImageUnderNavbar = Settings.getGbsettingsSectionsImageundernavbar(mSectionId);

		mTargets = Settings.getGbsettingsSectionsTargets(sectionId);

		// Null targets give zero, so the arrays are empty and getCount returns 0.
		int targetsNumber = (mTargets != null ? mTargets.length : 0);

		mTitleColorList = new Integer[targetsNumber];
		mIcons = new Drawable[targetsNumber];

		mMarginLeft = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true);
		mMarginTop = Settings.getGbsettingsSectionsMarginTop(mSectionId, true);
		mMarginRight = Settings.getGbsettingsSectionsMarginRight(mSectionId, true);
		mMarginBottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);

		backgroundShape = Settings.getGbsettingsSectionsShape(mSectionId);
		
		Resources r = context.getResources();
		// Minimum cell height; getView stretches a cell only when an equal share of the available
		// height is larger than this.
		mCellHeight = r.getDimensionPixelSize(R.dimen.node_visual_cell_height);

		if (isColorMode) {

			mCellBackgroundColorList = new Integer[targetsNumber];
			mCellBackgroundOpacityList = new Float[targetsNumber];

			for(int i=0; i<targetsNumber; i++) {

				mCellBackgroundOpacityList[i] = Settings.getGbsettingsSectionsTemplatetokenSectionparamsCellbackgroundopacity(sectionId, title, mTargets[i]);

				mTitleColorList[i] = Settings.getGbsettingsSectionsTemplatetokenSectionparamsTitlecolor(sectionId, title, mTargets[i]);
				mCellBackgroundColorList[i] = Settings.getGbsettingsSectionsTemplatetokenSectionparamsCellbackgroundcolor(sectionId, title, mTargets[i]);
				
				String imgUrl = Settings.getGbsettingsSectionsIconImageImageUrl(mTargets[i]);
				String textureimgUrl = Settings.getGbsettingsSectionsTemplatetokenSectionparamsIcontextureImageurl(sectionId, title, mTargets[i]);
				// The texture bitmap is loaded only when a texture URL exists, so it may be passed
				// on as null.
				Bitmap textureBmp = null;
				if (textureimgUrl != null) {
					textureBmp = DataManager.instance().getSettingsBitmap(textureimgUrl);
				}
				int color = Settings.getGbsettingsSectionsTemplatetokenSectionparamsIconcolor(sectionId, title, mTargets[i]);					

				if (imgUrl != null) {
					Bitmap bmp = DataManager.instance().getSettingsBitmap(imgUrl);
					// A colored icon is used as it is; any other icon is recolored by UiUtils
					// using the texture bitmap and the icon color.
					if (Settings.getGbsettingsSectionsIconImageIscolored(mTargets[i])) {
						mIcons[i] = new BitmapDrawable(r, bmp);
					} else {
						mIcons[i] = new BitmapDrawable(r, UiUtils.createTexturedOrColoredBitmap(bmp, textureBmp, color));
					}
				} else {
					mIcons[i] = null;
				}
			}

		} else {

			// The image effect is read only in this branch, so mEffectImage stays null in color
			// mode.
			mEffectImage = Settings.getGbsettingsSectionsTemplatetokenEffectImage(sectionId, title);
			mCellBackgroundImageList = new String[targetsNumber];

			for(int i=0; i<targetsNumber; i++) {

				mTitleColorList[i] = Settings.getGbsettingsSectionsTemplatetokenSectionparamsTitlecolor(sectionId, title, mTargets[i]);
				mCellBackgroundImageList[i] = Settings.getGbsettingsSectionsTemplatetokenSectionparamsCellbackgroundimageImageUrl(sectionId, title, mTargets[i]);

				String imgUrl = Settings.getGbsettingsSectionsIconImageImageUrl(mTargets[i]);
				String textureimgUrl = Settings.getGbsettingsSectionsTemplatetokenSectionparamsIcontextureImageurl(sectionId, title, mTargets[i]);
				Bitmap textureBmp = null;
				if (textureimgUrl != null) {
					textureBmp = DataManager.instance().getSettingsBitmap(textureimgUrl);
				}
				int color = Settings.getGbsettingsSectionsTemplatetokenSectionparamsIconcolor(sectionId, title, mTargets[i]);					

				if (imgUrl != null) {
					Bitmap bmp = DataManager.instance().getSettingsBitmap(imgUrl);
					if (Settings.getGbsettingsSectionsIconImageIscolored(mTargets[i])) {
						mIcons[i] = new BitmapDrawable(r, bmp);
					} else {
						mIcons[i] = new BitmapDrawable(r, UiUtils.createTexturedOrColoredBitmap(bmp, textureBmp, color));
					}
				} else {
					mIcons[i] = null;
				}
			}
		}
	}

	@Override
	public int getCount() {
		// Returns zero when there are no targets, so getView divides by getCount only when at
		// least one row exists.
		return (mTargets != null ? mTargets.length : 0);
	}

	@Override
	public String getItem(int position) {
		return (mTargets != null ? mTargets[position] : null);
	}

	@Override
	public long getItemId(int position) {
		// The id is simply the position, since targets carry no numeric id here.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Available height is the screen height minus the navbar height, unless the navbar is translucent and there is no top margin
		int availableHeight = mScreenHeightMinusBottomInset - (mMarginTop == 0 && mFragment.mNavbar.isNavbarTranslucent() ? 0 : mNavbarHeight);

		// This lookup dereferences mTargets directly, which relies on getView being called only
		// when getCount is above zero.
		String target = mTargets[position];
		View cell = convertView;

		int cellHeight = mCellHeight, marginLeft;

		// The last cell gets a left margin of 0 in refresh. The cell's initUI still receives the
		// full mMarginLeft.
		if (position == mTargets.length - 1) {
			marginLeft = 0;
		} else {
			marginLeft = mMarginLeft;
		}

		// initUI runs only when a new cell is created, so a recycled cell keeps the fonts,
		// alignment and shape it was created with. These are the same for every row of one
		// adapter.
		if (cell == null) {
			if (mIsColorMode) {
				NodeListVisuelsColorCell cellI = new NodeListVisuelsColorCell(parent.getContext());
				cellI.initUI(mTitleFont, mShowIcon, mShowTitle, mVerticalAlign, mHorizontalAlign, mIsRtl, mMarginLeft, mMarginRight, backgroundShape);
				cell = cellI;
			} else {
				NodeListVisuelsCell cellI = new NodeListVisuelsCell(parent.getContext());
				cellI.initUI(mTitleFont, mEffectImage, mShowIcon, mShowTitle, mVerticalAlign, mHorizontalAlign, mIsRtl, mMarginLeft, mMarginRight, backgroundShape);
				cell = cellI;
			}
		}

		// Example: an available height of 1650 with 3 targets gives 550. That exceeds a cell
		// height of 400, so with top and bottom margins of 10 each the cell height becomes 550 + 1
		// - 20 = 531. When no stretch applies, setCustomCellHeight is not called.
		if (mIsColorMode) {
			// For color light : cells are stretched so that together they fill the available height
			if ((availableHeight / getCount()) > mCellHeight) {
				((NodeListVisuelsColorCell) cell).setCustomCellHeight( (availableHeight/ getCount()) + 1 - (mMarginTop + mMarginBottom));
			}
			// This offset is 0 when the navbar is translucent, the image runs under it and the top
			// margin is not positive; otherwise it is the section's navbar height. In the refresh
			// below, only position 0 gets it. Position 0 gets the navbar height as the earlier
			// offset argument only when the top margin is exactly zero in that same case.
			int firstCellHeaderOffset =  (mFragment.mNavbar.isNavbarTranslucent() && mImageUnderNavbar && mMarginTop <= 0) ? 0 : NavbarUtils.getNavbarHeight(mSectionId);
			((NodeListVisuelsColorCell) cell).refresh(
					Settings.getGbsettingsSectionsPrettytitle(target), 
					mTitleColorList[position], mCellBackgroundColorList[position], mCellBackgroundOpacityList[position],
					mIcons[position], 
					(position == 0 && mFragment.mNavbar.isNavbarTranslucent() && mImageUnderNavbar && mMarginTop == 0) ? NavbarUtils.getNavbarHeight(mSectionId) : 0,
							(position == 0) ? firstCellHeaderOffset : 0, marginLeft);

		} else {
			// For deep : cells are stretched so that together they fill the available height
			if ((availableHeight / getCount()) > mCellHeight) { 
				// In the refresh that follows, the first cell gets the navbar height as a header
				// offset when the navbar is opaque, the image is not under it, or the top margin
				// is nonzero. Otherwise its height grows by the navbar height and that same amount
				// is passed as an inner offset. For example, a height of 531 with a 150 navbar
				// gives 681.
				cellHeight = (availableHeight/ getCount()) + 1 - (mMarginTop + mMarginBottom);
			}

			((NodeListVisuelsCell) cell).refresh(
					Settings.getGbsettingsSectionsPrettytitle(target), 
					mTitleColorList[position], mCellBackgroundImageList[position],
					mIcons[position], 
					(position == 0 && (!mFragment.mNavbar.isNavbarTranslucent() || !mImageUnderNavbar || mMarginTop != 0)) ? NavbarUtils.getNavbarHeight(mSectionId) : 0,
							(position == 0 && mFragment.mNavbar.isNavbarTranslucent() && mImageUnderNavbar && mMarginTop == 0) ? cellHeight + NavbarUtils.getNavbarHeight(mSectionId) : cellHeight, 
									(position == 0 && mFragment.mNavbar.isNavbarTranslucent() && mImageUnderNavbar && mMarginTop == 0) ? NavbarUtils.getNavbarHeight(mSectionId) : 0, marginLeft);
		}

		// The tag is set on every bind, so a recycled view never keeps the previous row's target
		// id.
		cell.setTag(target);

		return cell;
	}

}
