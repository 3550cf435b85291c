/*
 * Shows a section's articles in a swipeable ViewPager with a fixed toolbar. onCreate inflates its
 * layout into the inherited root container, then builds the navbar, toolbar and background from
 * per-section settings, and finally wires the pager. Each page change and each content refresh
 * goes through setCurrentSelection, which updates the toolbar's share, favorite and comment
 * controls, records stats and announces the title for accessibility. The toolbar height is
 * registered as extra inset height, and the same height is added to system insets for the ad, the
 * toolbar background and the player placeholder. mPager and mTb must be assigned before
 * setCurrentSelection runs, because it reads both.
 */
package com.obvizo.v2.core.articles.detail.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.obvizo.v2.InsetsManager;
import com.obvizo.v2.R;
import com.obvizo.v2.core.articles.detail.views.ArticleDetailClassicToolbar;
import com.obvizo.v2.core.common.activities.DetailSwipeActivity;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.AccessibilityUtils;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtilsExtKt;
import com.obvizo.v2.core.common.views.dragview.VerticalDragLayout;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.GBWindowInsets;
import com.obvizo.v2.core.data.models.content.GBArticle;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.users.data.GBApiUserHelper;
import com.obvizo.v2.data.Settings;

public class ArticleDetailClassicActivity extends ArticleDetailActivity
{
   // Log
   private static final String TAG = ArticleDetailClassicActivity.class.getSimpleName();
   /**
    * Assigned in onCreate; setCurrentSelection updates its buttons and onScreenStateChanged sizes
    * its background.
    */
   private ArticleDetailClassicToolbar mTb;

   @Override
   protected void onCreate(Bundle savedInstanceState)
   {
      // The inherited fields read below (mRootContainer, mSectionId, mSelectedIndex, mArticles,
      // mPagerAdapter) are used only after the parent's onCreate has run.
      super.onCreate(savedInstanceState);

      GBLog.i(TAG, "onCreate ");
      // attachToRoot is true, so the inflated views join mRootContainer and the findViewById calls
      // below can resolve them.
      getLayoutInflater().inflate(R.layout.article_detail_classic_activity, mRootContainer, true);

      // Initialize navbar
      mNavbar = NavbarUtils.generateNavbar(this, mSectionId, -1, true, false, findViewById(R.id.navbar_container));
      mNavbar.removeClickOnNavbarLogo();
      manageNavbarCustomization();

      // Initialize toolbar
      mTb = (ArticleDetailClassicToolbar)findViewById(R.id.toolbar);
      mTb.initUI(ArticleDetailClassicActivity.this, mSectionId, this);

      // Initialize background
      ImageView mainBackgroundView = (ImageView)findViewById(R.id.main_background);
      mainBackgroundView.setImageDrawable(DataManager.instance().getSettingsDrawable(Settings.getGbsettingsSectionsBackgroundimageImageurl(mSectionId)));
      // A stored color of 0 falls back to Color.WHITE, so a section with no color gets a white
      // base for the gradient-or-color drawable behind the optional image.
      int bgColor = Settings.getGbsettingsSectionsBackgroundcolor(mSectionId);
      if (Settings.getGbsettingsSectionsBackgroundcolor(mSectionId) == 0)
         bgColor = Color.WHITE;
      mainBackgroundView.setBackground(UiUtils.getGradientOrColorDrawable(Settings.getGbsettingsSectionsBackgroundcolorgradient(mSectionId), bgColor));

      // Initialize viewpager
      mPager = (ViewPager) findViewById(R.id.viewpager);
      mPager.setAdapter(mPagerAdapter);
      // The page listener is not registered yet, so this jump fires no onPageSelected;
      // setCurrentSelection is called directly to fill the toolbar for the starting article.
      mPager.setCurrentItem(mSelectedIndex);
      setCurrentSelection();
      // When the caller sets "pageNumberReturn", every page change overwrites the activity result.
      boolean needToReturnPageNumber = getIntent().getExtras().getBoolean("pageNumberReturn", false);
      mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

         @Override
         public void onPageSelected(int page) {
            if (needToReturnPageNumber) {
               // Page 0 is reported as -555 rather than 0, which equals Activity.RESULT_CANCELED;
               // for example, page 3 returns 3.
               setResult(page == 0 ? -555 : page);
            }
            // mSelectedIndex is stored before the view model and handleAdDisplay run, so both see
            // the new page.
            mSelectedIndex = page;
            setCurrentSelection();
            mNavbar.refreshNavbarState(0);
            setInsetsToolbarHeight();
            mViewModel.setSelectedItemIndex(mSelectedIndex);
            handleAdDisplay();
         }

         @Override
         public void onPageScrolled(int arg0, float arg1, int arg2) {}

         @Override
         public void onPageScrollStateChanged(int arg0) {}
      });

      mPagerAdapter.notifyDataSetChanged();

      setInsetsToolbarHeight();


      mAdView = findViewById(R.id.ad_view);
      mAdView.setInsetId(getInsetsId());


      // The isEmpty check guards the get; a banner is set up only when the shown article is a full
      // version and ads are not disabled for the user.
      if (!mArticles.isEmpty() && mArticles.get(mPager.getCurrentItem()).isFullVersion() && !GBApiUserHelper.INSTANCE.isAdsDisabledForUser())
         mAdView.initializeAdBanner(mSectionId);

      mDragLayout = (VerticalDragLayout)findViewById(R.id.main_content);


      if (isDragEnabled())
         manageDragLayout();
      else
         mDragLayout.setIsDragEnabled(false);
   }

   @Override
   protected void onScreenStateChanged(InsetsManager.OnScreenState screenState){
      super.onScreenStateChanged(screenState);
      // The ad margin is an inset value plus the toolbar height; for example, a 48 px inset and a
      // 56 px toolbar give 104 px.
      int staticDimenHeight = getResources().getDimensionPixelSize(R.dimen.toolbar_height);
      int bottomMargin = InsetsManager.INSTANCE.getInsetValue(getInsetsId(),  false,  true,  false, false);
      mAdView.setAdBottomMargin(bottomMargin + staticDimenHeight);

      int bgHeight = InsetsManager.INSTANCE.getInsetValue(getInsetsId(),  false,  false,  false, false) + staticDimenHeight;
      mTb.setBackgroundHeight(bgHeight);
   }

   @Override
   protected void refreshContent()
   {
      super.refreshContent();

      // A fresh adapter replaces the old one, and the saved index and toolbar state are then
      // restored.
      mPagerAdapter = new DetailSwipeActivity.PagerAdapter(super.getSupportFragmentManager());
      mPager.setAdapter(mPagerAdapter);
      mPager.setCurrentItem(mSelectedIndex);
      setCurrentSelection();
   }

   private void setInsetsToolbarHeight(){
      InsetsManager.INSTANCE.setAdditionalHeight(getInsetsId(), getResources()
              .getDimensionPixelSize(R.dimen.toolbar_height));
   }
   private void setCurrentSelection()
   {
      // With no articles, this returns and leaves the toolbar as it was.
      if (mArticles == null || mArticles.size() == 0)
         return;
      // Reads the pager's current item, not mSelectedIndex.
      GBArticle article = mArticles.get(mPager.getCurrentItem());

      mTb.setShareEnabled(Utils.isStringNonNull(article.getUrl()));

      mTb.setFavoriteSelected(DataManager.instance().isFavorite(article));

      // The button is shown only if comments are enabled and the comments URL is valid; the count
      // is passed along.
      mTb.showCommentButton(article.isCommentsEnabled() && Utils.isStringValid(article.getCommentsUrl()), article.getNbComments());
      StatsManager.getInstance().trackPageView("ArticleDetail", article.getTitle());

      StatsManager.getInstance().checkListAndAddItemForStats(article, article.getThumbnail(), mSectionId);
      AccessibilityUtils.Companion.announceAccessibilityEvent(getApplicationContext(), article.getTitle());
   }

   @Override
   protected void updateTransversalPlayerBottomMarginWithSystemInsets(GBWindowInsets insets) {
      // The placeholder's bottom margin is the system bottom inset plus the toolbar height.
      UiUtilsExtKt.setBottomMargin(findViewById(R.id.view_transversal_player_placeholder), insets.getBottom() + getResources().getDimensionPixelSize(R.dimen.toolbar_height));
   }
}
