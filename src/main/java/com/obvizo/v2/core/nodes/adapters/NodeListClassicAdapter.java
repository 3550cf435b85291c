/*
 * Supplies a ListView whose row 0 is the fragment's navbar cell and whose rows 1 to n show the
 * section's target nodes. The constructor reads the section settings once and fills per-target
 * arrays of title colors, plus either background image URLs or ready-made icon drawables,
 * depending on color mode. getView lowers the list position by one to index those arrays. Two view
 * types keep the navbar view and node cells from being recycled into each other.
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
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.nodes.views.NodeListClassicCell;
import com.obvizo.v2.data.Settings;

public class NodeListClassicAdapter extends BaseAdapter {
	private String[] mTargets;
	private String[] mBackgroundsList;
	private Integer[] mTitleColorList;
    private Drawable[] mIcons;
	private GBSettingsFont mTitleFont;
	private SimpleNavbarFragment mFragment;

	private boolean mShowIcon;
	private boolean mShowTitle;
	
	private String mSectionId;
	private boolean mIsRtl;

	private int mSeparatorColor;

	private boolean mIsColorMode = false;

	public NodeListClassicAdapter(String sectionId, SimpleNavbarFragment fragment, boolean colorMode) {

		// The template string is read once and passed to every later settings lookup for this
		// section.
		String params = Settings.getGbsettingsSectionsTemplateString(sectionId);

		mSectionId = sectionId;
		mFragment = fragment;
		mIsColorMode = colorMode;

		mTitleFont = Settings.getGbsettingsSectionsTemplatetokenTitlefont(sectionId, params);
		mShowIcon = Settings.getGbsettingsSectionsTemplatetokenShowicon(sectionId, params, true);
		// When icons are hidden the title is forced on, so every row shows at least one of the
		// two; when icons show, the title setting decides.
		mShowTitle = !mShowIcon || Settings.getGbsettingsSectionsTemplatetokenShowtitle(sectionId, params);
		mIsRtl = Settings.getGbsettingsSectionsIsrtl(sectionId);
		mTargets = Settings.getGbsettingsSectionsTargets(sectionId);
		// Falls back to a light grey separator when none is configured.
		mSeparatorColor = Settings.getGbsettingsSectionsTemplatetokenSeparatorcolor(sectionId,
				params, Color.parseColor("#dbdbdb"));

		// Both arrays are sized from the targets, so index i always matches mTargets[i]; this line
		// requires the targets array to be non-null.
		mTitleColorList = new Integer[mTargets.length];
		mBackgroundsList = new String[mTargets.length];

		//-------------------------------------------
		//COLOR MODE
		if (colorMode) {
			// mIcons exists only in color mode, which is also the only mode in which getView reads
			// it.
			mIcons = new Drawable[mTargets.length];

			Resources res = GBApplication.getAppResources();

			for (int i=0; i<mTargets.length; i++) {
				mBackgroundsList[i] = Settings.getGbsettingsSectionsIconImageImageUrl(mTargets[i]);
				mTitleColorList[i] = Settings.getGbsettingsSectionsTemplatetokenSectionparamsTitlecolor(sectionId,
						params, mTargets[i]);
				// RETRIEVE ICON PARAMS MODE !
				String iconUrl = Settings.getGbsettingsSectionsIconImageImageUrl(mTargets[i]);
				String textureUrl = Settings.getGbsettingsSectionsTemplatetokenSectionparamsIcontextureImageurl(sectionId, params,
						mTargets[i]);
				Bitmap textureBitmap = null;
				// The texture is optional; with no URL, a null texture is passed on to the tinting
				// step.
				if (textureUrl != null) {
					textureBitmap = DataManager.instance().getSettingsBitmap(textureUrl);
				}
				int color = Settings.getGbsettingsSectionsTemplatetokenSectionparamsIconcolor(sectionId,
						params, mTargets[i]);

				// With no icon URL the slot stays null, and the cell receives null as its icon.
				if (iconUrl != null) {
					Bitmap icon = DataManager.instance().getSettingsBitmap(iconUrl);
					// Already colored icons are used as they are
					if (Settings.getGbsettingsSectionsIconImageIscolored(mTargets[i]))
						mIcons[i] = new BitmapDrawable(res, icon);
					else
						mIcons[i] = new BitmapDrawable(res, UiUtils.createTexturedOrColoredBitmap(icon, textureBitmap, color));
				} else {
					mIcons[i] = null;
				}
			}

		} 
		//-------------------------------------------
		//NON COLOR MODE
		else {
			for (int i=0; i<mTargets.length; i++) {
				mBackgroundsList[i] = Settings.getGbsettingsSectionsTemplatetokenSectionparamsCellbackgroundimageImageUrl(sectionId,
						params, mTargets[i]);
				mTitleColorList[i] = Settings.getGbsettingsSectionsTemplatetokenSectionparamsTitlecolor(sectionId,
						params, mTargets[i]);
			}
		}

	}

	@Override
	public int getCount() {
		// The extra row is the navbar. For example, three targets give four rows, and null targets
		// give a single navbar row.
		return mTargets != null ? mTargets.length+1 : 1;
	}

	@Override
	public String getItem(int position) {
		// Shifts past the navbar row like getView; the navbar row itself has no target.
		return mTargets!=null && position > 0 ? mTargets[position-1] : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Row 0 returns the fragment's shared mFirstCell instead of a node cell.
		if (getItemViewType(position) == 0) {  //First position is for navbar
			if (convertView == null) {
                convertView = mFragment.mFirstCell;
				// The navbar height is applied only when no recycled view is given, which is the
				// first time the row is built.
				int navbarsize = NavbarUtils.getNavbarHeight(mSectionId);
				convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, navbarsize));
			}
			return convertView;
		}

		// Example: list position 3 becomes index 2 and reads mTargets[2], mTitleColorList[2] and
		// mBackgroundsList[2] or mIcons[2].
		position--; //decrease position

		String nodename = mTargets[position];

		//-------------------------------------------------------------
		NodeListClassicCell cell = null;
		// New cells are set up once with section-wide settings. A recycled convertView keeps that
		// setup, and the view-type split guarantees it is a NodeListClassicCell.
		if (convertView == null) {
			cell = new NodeListClassicCell(parent.getContext());
			cell.initUI(mTitleFont,
					mSeparatorColor,
					mShowIcon,
					mShowTitle, mIsRtl, mIsColorMode);
		} else {
			cell = (NodeListClassicCell) convertView;
		}

		if (mIsColorMode) {
			cell.refreshColorMode(
					Settings.getGbsettingsSectionsPrettytitle(nodename),
					mTitleColorList[position],
					mIcons[position]);
		} else {
			cell.refresh(Settings.getGbsettingsSectionsPrettytitle(nodename),
					mTitleColorList[position],
					mBackgroundsList[position]);
		}

		cell.showDivider(true);
		// The node name is stored as the view's tag, so any code holding the row view can get its
		// target.
		cell.setTag(nodename);
		return cell;
	}

	@Override
	public int getViewTypeCount() {
		return 2; //0 FOR NAVBAR, 1 FOR CELL
	}

	@Override
	public int getItemViewType(int position) {
		// Only position 0 is the navbar type, which matches the two types declared above.
		if (position == 0)
			return 0;
		return 1;
	}
}
