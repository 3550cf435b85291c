/*
 * Drives the full-screen oldgrid root menu: a paged grid of indicators, an optional header and
 * footer, dot paging indicators and a close cross. initUI inflates the layout, sizes the pager
 * from the icon-count setting and wires the adapter, page-change feedback and dots.
 * onAddingIndicators filters each zone's indicators by GBLinksManager.shouldDisplayLink before
 * feeding the pager adapter and rebuilding the header and footer. onShowMenu and onHiddingMenu
 * fade the whole view in and out, and applySystemInsets shifts the cross, header and footer by the
 * window insets.
 */
package com.obvizo.v2.core.roots.views.oldgrid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.feedback.FeedbackUtils;
import com.obvizo.v2.core.common.feedback.ImmersiveFeedbackManager;
import com.obvizo.v2.core.common.feedback.data.FeedbackConstants;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtilsExtKt;
import com.obvizo.v2.core.common.views.CustomViewPager;
import com.obvizo.v2.core.common.views.GBImageView;
import com.obvizo.v2.core.common.views.ViewPagerIndicatorDots;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.models.GBIcon;
import com.obvizo.v2.core.data.models.GBWindowInsets;
import com.obvizo.v2.core.roots.BrowsingMenuControllerHelper;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.BrowsingUtils;
import com.obvizo.v2.core.roots.adapters.OldGridPagerAdapter;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;
import com.obvizo.v2.core.roots.views.AbsRootMenuView;

import java.util.ArrayList;
import java.util.List;

/**
 * L'ensemble de la navigation "oldgrid"
 */
public class OldGridRootMenuView extends AbsRootMenuView implements View.OnClickListener
{
	private static final int 							LAYOUT_ID = R.layout.browsing_root_oldgrid_menu;
	/**
	 * The fade duration in milliseconds, shared by the show and hide animations.
	 */
	private static long										SLIDING_ANIMATION_DURATION = 300;

	private CustomViewPager								mCustomViewPager;
	private OldGridPagerAdapter							mPagerAdapter;
	private ViewPagerIndicatorDots						mViewPagerIndicatorDots;
	private LinearLayout 								mFooterContainer;
	private FrameLayout									mHeaderContainer;
	private ViewGroup									mBackgroundView;
	private ImageView									mImageCrossClose;
	private GBImageView									mViewBgImage;

	/**
	 * Built in initUI for the ROOT location; its mHeaderEnabled and mFooterEnabled flags decide in
	 * onAddingIndicators whether the header and footer are filled or hidden.
	 */
	private OldGridBaseElementUIParams					mUIParams;

	public OldGridRootMenuView(Context context) 
	{
		super(context);
	}

	public OldGridRootMenuView(Context context, AttributeSet attr)
	{
		super(context, attr);
	}

	public OldGridRootMenuView(Context context, AttributeSet attr, int defStyle)
	{
		super(context, attr, defStyle);
	}
	
	@Override
	protected BrowsingSettings.GBBrowsingModeType getGBBrowsingModeType() 
	{
		return BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_OLDGRID;
	}

	/**
	 * Mise à jour des éléments de ce menu
	 */
	@Override
	protected void onRefreshUIElements() 
	{
		// The adapter is null until initUI has run, so a refresh before that is skipped.
		if (mPagerAdapter != null)
		{
			mPagerAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	protected void initUI() 
	{
		mUIParams = new OldGridBaseElementUIParams().generateParameters(getGBBrowsingModeType(), GBBaseBrowsingElementItem.BrowsingElementLocation.ROOT);
		
		LayoutInflater.from(getContext()).inflate(LAYOUT_ID, this, true);
		
		mCustomViewPager 			= (CustomViewPager) findViewById(R.id.root_menu_viewpager);
		mViewPagerIndicatorDots 	= (ViewPagerIndicatorDots) findViewById(R.id.pager_indicator_dots);
		mFooterContainer 			= (LinearLayout) findViewById(R.id.root_menu_footer_container);
		mHeaderContainer			= (FrameLayout)findViewById(R.id.root_menu_header_container);
		mBackgroundView				= (ViewGroup) findViewById(R.id.root_menu_background);
		mImageCrossClose			= (ImageView) findViewById(R.id.iv_root_menu_cross);
		mViewBgImage				= (GBImageView) findViewById(R.id.view_bg_image);
		
		// Runs after the lookups above because it edits mCustomViewPager's layout params.
		setupViewPagerHeight();
				
		mImageCrossClose.setOnClickListener(this);
		
		GBIcon crossIcon = new GBIcon("close_big", BrowsingSettings.getGBSettingsRootBrowsingCloseiconcolor(getGBBrowsingModeType()));
		mImageCrossClose.setImageBitmap(DataManager.instance().getSettingsIcon(crossIcon));
		
		// The adapter is sized by the configured number of icons per page; the same setting also
		// decides the pager height and the header margin.
		mPagerAdapter = new OldGridPagerAdapter(BrowsingSettings.getGBSettingsRootBrowsingNbicons(BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_OLDGRID));
		mCustomViewPager.setAdapter(mPagerAdapter);

		// For example, with a setting of 6 icons on a screen shorter than the threshold dimension,
		// the header top margin switches to the small-config value. With 4 icons the pager height
		// is reduced instead, and the header is left alone.
		if (BrowsingSettings.getGBSettingsRootBrowsingNbicons(BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_OLDGRID) != 4 && UiUtils.getScreenHeight(getContext()) < getResources().getDimensionPixelSize(R.dimen.browsing_old_grid_small_config_thresold)) {
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)mHeaderContainer.getLayoutParams();
			lp.topMargin = getResources().getDimensionPixelOffset(R.dimen.browsing_old_grid_top_margin_small_config);
			mHeaderContainer.setLayoutParams(lp);
		}

		mCustomViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			// Holds the previous positionOffset so the threshold check can compare two consecutive
			// scroll positions; it persists across pages for the life of the listener.
			private float lastPercentage = 0.0f;

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

				// Feedback fires only when FeedbackUtils reports the move from lastPercentage to
				// positionOffset as a threshold crossing. The next line always updates
				// lastPercentage, even when no feedback fires.
				if (FeedbackUtils.INSTANCE.getSlideThresholdResult(lastPercentage, positionOffset)) {
					ImmersiveFeedbackManager.INSTANCE.performFeedback(FeedbackConstants.FeedbackName.SLIDEPAGER, mCustomViewPager);
				}

				lastPercentage = positionOffset;
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}

			@Override
			public void onPageSelected(int position) {

			}
		});

		mViewPagerIndicatorDots.setViewPager(mCustomViewPager, 	BrowsingSettings.getGBSettingsRootBrowsingPagerOnColor(BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_OLDGRID));
		mViewPagerIndicatorDots.setBackgroundColor(BrowsingSettings.getGBSettingsRootBrowsingPagerBackgroundcolor(BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_OLDGRID), BrowsingSettings.getGBSettingsRootBrowsingPagerBackgroundopacity(BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_OLDGRID));
	}
	
	@Override
	public void onShowMenu() 
	{
		BrowsingSettings.BrowsingBgEffectType effectType = BrowsingSettings.getGBSettingsRootBrowsingBackgroundeffect(getGBBrowsingModeType());
		// The background effect, color, image and gradient are reapplied on every show, so
		// settings changed while the menu was hidden are picked up.
		BrowsingUtils.setMenuBackgroundEffect(getContext(), mBackgroundView, mViewBgImage, BrowsingSettings.getGBSettingsRootBrowsingBackgroundcolor(getGBBrowsingModeType()), BrowsingSettings.getGBSettingsRootBrowsingBackgroundimage(getGBBrowsingModeType()).getImageUrl(), BrowsingSettings.getGBSettingsRootBrowsingBackgroundcolorgradient(getGBBrowsingModeType()), effectType);
		
		AlphaAnimation alphaAnim = new AlphaAnimation(0,1);
	    alphaAnim.setInterpolator(new DecelerateInterpolator());
	    alphaAnim.setDuration(SLIDING_ANIMATION_DURATION);
	    alphaAnim.setAnimationListener(new Animation.AnimationListener() 
	    {
			@Override
			public void onAnimationStart(Animation animation) 
			{
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) 
			{
			}
			
			@Override
			public void onAnimationEnd(Animation animation) 
			{
				// Once the fade-in ends, dot selection is replayed from the previous position to
				// the current one. For example, with current dot 2 the call is (1, 2, 1).
				mViewPagerIndicatorDots.selectOnDotPageSelected(mViewPagerIndicatorDots.getCurrentDotSelectionPosition() - 1, mViewPagerIndicatorDots.getCurrentDotSelectionPosition(), 1);
			}
		});
		// The animation is attached before the visibility change so the view starts from alpha 0
		// as soon as it becomes visible.
		setAnimation(alphaAnim);
		setVisibility(VISIBLE);
	}

	@Override
	public void onHiddingMenu() 
	{
		AlphaAnimation alphaAnim = new AlphaAnimation(1,0);
	    alphaAnim.setInterpolator(new AccelerateInterpolator());
	    alphaAnim.setDuration(SLIDING_ANIMATION_DURATION);
	    // The hide fade is attached just before setVisibility(GONE), in the same order as on show.
	    setAnimation(alphaAnim);
	    setVisibility(GONE);
	}

	/**
	 * Ajout automatique des indicateurs reçus sousforme de liste
	 * Le tableau est reçu avec une liste d'indicateurs pour chaque zone possible
	 */
	@Override
	protected void onAddingIndicators(List<GBBaseBrowsingElementIndicator> headerIndicatorsToShow, List<GBBaseBrowsingElementIndicator> pagerIndicatorsToShow,
			List<GBBaseBrowsingElementIndicator> footerIndicatorsToShow, List<GBBaseBrowsingElementIndicator> iphoneIndicatorsToShow)
	{
		/**
		 * On ajoute au pager uniquement les elements devant etre affiches
		 */
		List<GBBaseBrowsingElementIndicator> itemsToShow = new ArrayList<GBBaseBrowsingElementIndicator>(pagerIndicatorsToShow);
		// The loop walks the original list and removes from the copy, so the list being iterated
		// is never modified. Removal is by object: an indicator listed twice loses one occurrence
		// on each pass.
		for (int i = 0; i < pagerIndicatorsToShow.size(); i++)
		{
			if (!GBLinksManager.shouldDisplayLink(pagerIndicatorsToShow.get(i).getObjectData().getLinkNavigation()))
				itemsToShow.remove(pagerIndicatorsToShow.get(i));
		}
		// The adapter receives only indicators whose links pass shouldDisplayLink; an empty result
		// gives the adapter an empty list.
		mPagerAdapter.refreshIndicators(itemsToShow);

		if (mUIParams.mHeaderEnabled)
		{
			// Clearing the container first keeps repeated calls from stacking duplicate header
			// views. The footer below follows the same rule.
			mHeaderContainer.removeAllViews();
			for (int i = 0; i < headerIndicatorsToShow.size(); i++)
				if (GBLinksManager.shouldDisplayLink(headerIndicatorsToShow.get(i).getObjectData().getLinkNavigation()))
					mHeaderContainer.addView(headerIndicatorsToShow.get(i).getStaticView(getContext()));
			
			mHeaderContainer.setVisibility(View.VISIBLE);
		}
		else
		{
			mHeaderContainer.setVisibility(View.GONE);
		}
		
		if (mUIParams.mFooterEnabled)
		{
			mFooterContainer.removeAllViews();
			for (int i = 0; i < footerIndicatorsToShow.size(); i++)
				if (GBLinksManager.shouldDisplayLink(footerIndicatorsToShow.get(i).getObjectData().getLinkNavigation()))
					mFooterContainer.addView(footerIndicatorsToShow.get(i).getStaticView(getContext()));

			mFooterContainer.setVisibility(View.VISIBLE);
		}
		else
		{
			mFooterContainer.setVisibility(View.GONE);
		}
		
		/**
		 * Refresh des elements
		 */
		refreshUIElements();
	}

	@Override
	public void onClick(View v) 
	{
		// Only the close cross is handled; clicks from other views reaching this listener are
		// ignored.
		if (v == mImageCrossClose)
		{
			BrowsingMenuControllerHelper.sendHideMenuAction(getContext());
		}
	}
	
	/**
	 * Selon le nombre d'icones, definition de la hauteur du view pager
	 */
	private void setupViewPagerHeight()
	{
		// With exactly 4 icons per page the pager height is replaced by the small-height
		// dimension; any other count keeps the layout's height.
		if (BrowsingSettings.getGBSettingsRootBrowsingNbicons(BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_OLDGRID) == 4)
		{
			ViewGroup.LayoutParams layoutParams = mCustomViewPager.getLayoutParams();
			layoutParams.height = getResources().getDimensionPixelSize(R.dimen.browsing_old_grid_pager_small_height);
			
			mCustomViewPager.setLayoutParams(layoutParams);
		}
	}

	public void applySystemInsets(GBWindowInsets insets) {
		// The top system inset is added to fixed offsets. For example, a 48 px status bar plus a
		// 24 px root padding puts the cross 72 px from the top. The footer only takes the bottom
		// inset.
		UiUtilsExtKt.setTopMargin(mImageCrossClose, insets.getTop() + getResources().getDimensionPixelOffset(R.dimen.browsing_old_grid_root_padding));
		UiUtilsExtKt.setBottomMargin(mFooterContainer, insets.getBottom());
		UiUtilsExtKt.setTopMargin(mHeaderContainer, insets.getTop() + getResources().getDimensionPixelSize(R.dimen.browsing_old_grid_header_top_margin));
	}
}
