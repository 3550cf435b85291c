/*
 * Pages through a section's targets with one page per target. The constructor reads section and
 * template styling from Settings, plus each target's icon texture URL, title color and background
 * image URL, into arrays indexed by page position. instantiateItem builds a new
 * NodeListSlideshowCell for each page, adds it to the container and returns the view itself as the
 * page key, which isViewFromObject and destroyItem depend on. Because getItemPosition returns
 * POSITION_NONE, every page is rebuilt after a data change.
 */
package com.obvizo.v2.core.nodes.adapters;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.nodes.views.NodeListSlideshowCell;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class NodeListSlideshowAdapter extends PagerAdapter {
    private SimpleNavbarFragment mFragment;
    private String[] mTargets;
    /**
     * Read when each page is instantiated, so setOnPagerListener has to run before the pages are
     * built for them to receive it.
     */
    public View.OnClickListener mListener;
    private String mSectionId;
    private String[] mIconsList;
    private boolean mShowIcon = false;
    private SettingsConstants.VerticalAlign mVerticalAlign;
    private String[] mCellBackgroundImage;
    private GBSettingsFont mTitleFont;
    private SettingsConstants.HorizontalAlign mHorizontalAlign;
    private Integer[] mCellTitleColor;

    private boolean mShowTitle;
    private int mOverlayColor;
    private float mOverlayOpacity;
    private SettingsConstants.EffectImage mEffectImage;
    private float mBandBackgroundOpacity;
    private int mBandBackgroundColor;

    public NodeListSlideshowAdapter(String section, String template, SimpleNavbarFragment fragment) {
        mFragment = fragment;
        mSectionId = section;
        mShowTitle = Settings.getGbsettingsSectionsTemplatetokenShowtitle(section, template);
        mHorizontalAlign = Settings.getGbsettingsSectionsTemplatetokenTitlehorizontalalign(section, template);
        mVerticalAlign = Settings.getGbsettingsSectionsTemplatetokenTitleverticalalign(section, template);
        mTitleFont = Settings.getGbsettingsSectionsTemplatetokenTitlefont(section, template);
        mEffectImage = Settings.getGbsettingsSectionsTemplatetokenEffectImage(section, template);
        mBandBackgroundColor = Settings.getGbsettingsSectionsTemplatetokenBandbackgroundcolor(mSectionId, template);
        mBandBackgroundOpacity = Settings.getGbsettingsSectionsTemplatetokenBandbackgroundopacity(mSectionId, template);
        mOverlayColor = Settings.getGbsettingsSectionsOverlaycolor(mSectionId);
        mOverlayOpacity = Settings.getGbsettingsSectionsOverlayOpacity(mSectionId);
        mTargets = Settings.getGbsettingsSectionsTargets(section);
        int cellsSize = mTargets.length;
        mCellTitleColor = new Integer[cellsSize];
        mIconsList = new String[cellsSize];
        mCellBackgroundImage = new String[cellsSize];
        for (int i = 0; i < cellsSize; i++) {
            // The icon slot holds the target's icon texture URL from the template parameters.
            mIconsList[i] = Settings.getGbsettingsSectionsTemplatetokenSectionparamsIcontextureImageurl(section, template, mTargets[i]);
            mCellTitleColor[i] = Settings.getGbsettingsSectionsTemplatetokenSectionparamsTitlecolor(section, template, mTargets[i]);
            mCellBackgroundImage[i] = Settings.getGbsettingsSectionsTemplatetokenSectionparamsCellbackgroundimageImageUrl(section, template, mTargets[i]);
        }
    }

    @Override
    public int getCount() {
        // Returns zero pages when there are no targets.
        return (mTargets != null) ? mTargets.length : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison works because instantiateItem returns the page view as its key.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast holds because every key comes from instantiateItem, which returns the cell
        // view.
        container.removeView((View)object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // No view is recycled here; every instantiation creates and initialises a fresh cell.
        NodeListSlideshowCell cell = new NodeListSlideshowCell(container.getContext());
        cell.initUI(mSectionId, mShowIcon, mShowTitle, mVerticalAlign, mHorizontalAlign, mTitleFont, mEffectImage);

        cell.instantiateCell(mTargets[position], container.getContext(), mCellBackgroundImage[position], mIconsList[position], mBandBackgroundColor, mBandBackgroundOpacity);

        // Existing pages keep the listener they were given at this point; a later
        // setOnPagerListener call reaches only pages built afterwards.
        cell.setOnClickListener(mListener);
        container.addView(cell);
        return cell;
    }

    public void setOnPagerListener(View.OnClickListener listener) {
        mListener = listener;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE tells ViewPager to destroy and re-instantiate every page on
        // notifyDataSetChanged, instead of keeping existing views.
        return POSITION_NONE;

    }

}
