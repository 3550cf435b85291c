/*
 * Shows a section's articles in a ViewPager under an Android-style toolbar. The toolbar hides on
 * scroll or on any drag offset, and a navbar overflow button toggles it. onCreate builds the
 * navbar, toolbar, drag layout, background, pager, ad banner and indicator dots in that order. The
 * background is shifted below the navbar unless the navbar background is transparent. The dots add
 * their height to the screen's insets, and onScreenStateChanged recomputes the bottom margins of
 * the dots and the ad from current insets. setCurrentSelection refreshes the toolbar buttons,
 * stats and accessibility announcement for the pager's current article, after page changes,
 * refreshes and the first-article setup.
 */
package com.obvizo.v2.core.articles.detail.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import com.obvizo.v2.InsetsManager;
import com.obvizo.v2.R;
import com.obvizo.v2.core.articles.detail.views.ArticleDetailToolbarAndroid;
import com.obvizo.v2.core.common.activities.DetailSwipeActivity;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.utils.AccessibilityUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtilsExtKt;
import com.obvizo.v2.core.common.views.ViewPagerIndicatorDots;
import com.obvizo.v2.core.common.views.dragview.VerticalDragLayout;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBArticle;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.users.data.GBApiUserHelper;
import com.obvizo.v2.data.Settings;

/**
 * ArticleDetail implementation using an Android style toolbar.
 */

public class ArticleDetailToolbarAndroidActivity extends ArticleDetailActivity
{
   //---------- Views -----------//
   private ArticleDetailToolbarAndroid mTb;
   /**
    * Bound to mPager in onCreate and hidden when the indicator is not needed; onScreenStateChanged
    * sets its bottom margin.
    */
   private ViewPagerIndicatorDots mViewPagerIndicatorDots;

   //========= Variables
   int pagerBackgroundColor = 0;

   /************** Methods **************/

   /************* Management ************/
   @Override
   protected void onCreate(Bundle savedInstanceState)
   {
      // The inherited fields used below (mRootContainer, mSectionId, mSelectedIndex, mArticles,
      // mPagerAdapter) are read only after the parent's onCreate.
      super.onCreate(savedInstanceState);

      getLayoutInflater().inflate(R.layout.article_detail_toolbar_android_activity, mRootContainer, true);

      // Initialize navbar and disable clicks on logo
      mNavbar = NavbarUtils.generateNavbar(this, mSectionId, -1, true, false, findViewById(R.id.navbar_container));
      mNavbar.removeClickOnNavbarLogo();
      manageNavbarCustomization();

      // Add an overflow button that toggles the toolbar
      if (!Settings.getGbsettingsSectionDetailToolbarButtonsEnabledIndexes(mSectionId).isEmpty())
      {
         // Added only when the section has at least one enabled toolbar button index; the click
         // reads mTb when it happens, so assigning mTb afterwards works.
         CommonNavbarButton omb = CommonNavbarButton.createOverflowButton(this, mSectionId);
         mNavbar.addRightButton(omb, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
               mTb.toggleToolbar(ArticleDetailToolbarAndroidActivity.this);

            }
         });
         // Raises the navbar in its parent's drawing order so it stays above the content.
         mNavbar.bringToFront();
      }
      mTb = (ArticleDetailToolbarAndroid) findViewById(R.id.toolbar_android);
      mTb.initUI(this, mSectionId, this);

      //------------ Initialize the Drag ------------------------------------
      mDragLayout = (VerticalDragLayout) findViewById(R.id.main_content);
      if (isDragEnabled())
         manageDragLayout();
      else
         mDragLayout.setIsDragEnabled(false);

      //------- Manage Background and margins -------------------------------------
      ImageView mainBackgroundView = (ImageView)findViewById(R.id.main_background);
      mainBackgroundView.setImageDrawable(DataManager.instance().getSettingsDrawable(Settings.getGbsettingsSectionsBackgroundimageImageurl(mSectionId)));
      // A stored color of 0 falls back to Color.WHITE as the base color of the background
      // drawable.
      int bgColor = Settings.getGbsettingsSectionsBackgroundcolor(mSectionId);
      if (Settings.getGbsettingsSectionsBackgroundcolor(mSectionId) == 0)
         bgColor = Color.WHITE;
      mainBackgroundView.setBackground(UiUtils.getGradientOrColorDrawable(Settings.getGbsettingsSectionsBackgroundcolorgradient(mSectionId), bgColor));

      // The cast needs a ConstraintLayout parent; with an opaque navbar, both the image and the
      // drag layout's background start at the collapsed navbar height.
      ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams)mainBackgroundView.getLayoutParams();
      if (!NavbarUtils.isNavbarBackgroundTransparent(mSectionId))
      {
         layoutParams.setMargins(0, NavbarUtils.getCollapsedNavbarHeight(mSectionId), 0, 0);
         mDragLayout.setBackgroundTopMargin(NavbarUtils.getCollapsedNavbarHeight(mSectionId));
      }
      // The params are reapplied in both cases; with a transparent navbar the margins keep their
      // existing values.
      mainBackgroundView.setLayoutParams(layoutParams);

      //----------- Initialize the Viewpager
      mPager = (ViewPager) findViewById(R.id.viewpager);
      // When "pageNumberReturn" is set, each page change updates the activity result.
      boolean needToReturnPageNumber = getIntent().getExtras().getBoolean("pageNumberReturn", false);
      mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

         @Override
         public void onPageSelected(int page) {
            // Page 0 is sent as -555 rather than 0, which equals Activity.RESULT_CANCELED; for
            // example, page 2 returns 2.
            if (needToReturnPageNumber)
               setResult(page == 0 ? -555 : page);
            mSelectedIndex = page;
            // setCurrentSelection ignores its argument and reads mPager.getCurrentItem().
            setCurrentSelection(page);
            mNavbar.refreshNavbarState(0);
            // The view model and handleAdDisplay run after mSelectedIndex holds the new page.
            mViewModel.setSelectedItemIndex(mSelectedIndex);
            handleAdDisplay();
         }

         @Override
         public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

         @Override
         public void onPageScrollStateChanged(int state) {}
      });
      // This runs before the adapter is set, while getCurrentItem still returns 0, so only for
      // the first article; other indexes are handled by onPageSelected when setCurrentItem
      // moves the pager.
      if (mSelectedIndex == 0) {
         setCurrentSelection(mPager.getCurrentItem());
      }
      mPager.setAdapter(mPagerAdapter);
      mPager.setCurrentItem(mSelectedIndex);
      // The listener is already registered here, so a non-zero mSelectedIndex reaches
      // setCurrentSelection through onPageSelected.
      mPagerAdapter.notifyDataSetChanged();
      //------------ Initialize the banner AD ----------------------------

      mAdView = findViewById(R.id.ad_view);
      mAdView.setInsetId(getInsetsId());
      // Checked after setCurrentItem, so this tests the article actually shown; the isEmpty check
      // guards the get.
      if (!mArticles.isEmpty() && mArticles.get(mPager.getCurrentItem()).isFullVersion() && !GBApiUserHelper.INSTANCE.isAdsDisabledForUser())
         mAdView.initializeAdBanner(mSectionId);


      //------------ Initialize page indicator ----------------------------
      pagerBackgroundColor = Settings.getGbsettingsSectionDetailToolbarPagerBackgroundcolor(mSectionId);
      int pagerDotsColor = Settings.getGbsettingsSectionDetailToolbarPagerOncolor(mSectionId);
      mViewPagerIndicatorDots = (ViewPagerIndicatorDots)findViewById(R.id.viewpager_indicator_dots);
      mViewPagerIndicatorDots.setViewPager(mPager, pagerDotsColor);
      mViewPagerIndicatorDots.setBackgroundColor(pagerBackgroundColor, Settings.getGbsettingsSectionDetailToolbarPagerBackgroundopacity(mSectionId));
      // The dots show only when there is more than one article, the dot color or background color
      // is non-zero, and the pager is enabled. Without a background, twice the bottom margin is
      // added; for example, 20 px + 2×8 px = 36 px, or 20 px with a background.
      if (!(mArticles.size() <= 1 || (pagerDotsColor == 0 && pagerBackgroundColor == 0))
              && Settings.getGbsettingsSectionsDetailToolbarPagerenabled(mSectionId)) {
         InsetsManager.INSTANCE.setAdditionalHeight(getInsetsId(), getResources().getDimensionPixelOffset(R.dimen.pager_dot_indicator_container_height) +
                 (pagerBackgroundColor == 0 ?  getResources().getDimensionPixelSize(R.dimen.pager_dot_indicator_margin_bottom)*2 : 0));
      }else{
         // When hidden, no extra inset height is registered for the dots.
         mViewPagerIndicatorDots.setVisibility(View.GONE);
      }
      //---------- Initialize drag listener -----------------------------
      mViewModel.getDragType().observe(this, dragState -> {
         // Any non-zero drag translation hides the toolbar; a value of 0 leaves it as it is.
         if(dragState.getTranslationY() != 0){
            mTb.hideToolbar(ArticleDetailToolbarAndroidActivity.this);
         }
      });
   }

   @Override
   protected void onScreenStateChanged(InsetsManager.OnScreenState screenState){
      super.onScreenStateChanged(screenState);
      int bottomMargin = InsetsManager.INSTANCE.getInsetValue(getInsetsId(),  false,  true,  false, false);
      // Differs from the ad's inset only in the third flag; without a pager background, one extra
      // margin is added, for example 40 + 8 = 48 px.
      int marginBottomForPageIndicator = InsetsManager.INSTANCE.getInsetValue(getInsetsId(),  false,  true,  true, false);
      UiUtilsExtKt.setBottomMargin(mViewPagerIndicatorDots, marginBottomForPageIndicator +
              (pagerBackgroundColor == 0 ?  getResources().getDimensionPixelSize(R.dimen.pager_dot_indicator_margin_bottom) : 0));
      mAdView.setAdBottomMargin(bottomMargin);
   }

   /****************** Data management *****************/

   @Override
   protected void refreshContent()
   {
      super.refreshContent();
      // A new adapter replaces the old one, then the saved index is restored and the toolbar
      // refreshed.
      mPagerAdapter = new DetailSwipeActivity.PagerAdapter(super.getSupportFragmentManager());
      mPager.setAdapter(mPagerAdapter);
      mPager.setCurrentItem(mSelectedIndex);
      setCurrentSelection(mPager.getCurrentItem());
   }

   /**************** Actions *******************************/

   @Override
   public void onScroll(float distanceX, float distanceY)
   {
      // The toolbar is hidden before the parent handles the scroll.
      mTb.hideToolbar(this);       // Hide the toolbar on scroll
      super.onScroll(distanceX, distanceY);
   }

   /**************** Toolbar management **************/

   private void setCurrentSelection(int position)
   {
      // An empty list returns early, leaving the toolbar unchanged.
      if (mArticles.size() == 0)
         return;

      GBArticle article =  mArticles.get(mPager.getCurrentItem());
      mTb.setShareEnabled(Utils.isStringNonNull(article.getUrl()));
      mTb.setFavoriteSelected(DataManager.instance().isFavorite(article));

      // Unlike the classic toolbar, this variant hides the comment button with GONE when comments
      // are off or the comments URL is invalid.
      mTb.showCommentButtonUsingVisibilityGone(article.isCommentsEnabled() && Utils.isStringValid(article.getCommentsUrl()), article.getNbComments());
      // A page view is recorded on every call, including the first-article setup and each refresh.
      StatsManager.getInstance().trackPageView("ArticleDetail", article.getTitle());
      StatsManager.getInstance().checkListAndAddItemForStats(article, article.getThumbnail(), mSectionId);
      AccessibilityUtils.Companion.announceAccessibilityEvent(getApplicationContext(), article.getTitle());
   }
}
