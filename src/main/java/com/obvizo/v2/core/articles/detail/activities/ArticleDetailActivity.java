/*
 * Swipeable article detail screen that pages through a list of articles, choosing for each page a
 * fragment that matches its content template. onCreate must run first: it reads the section and
 * selected index from the intent, leaves at once when the list is empty, and resolves the
 * persisted font size and the section-level template. Toolbar clicks then act on the article under
 * the pager: they change and save the font size, toggle favorites, share, or open comments. Font
 * changes are pushed to every live fragment and written back to shared preferences.
 */
package com.obvizo.v2.core.articles.detail.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.articles.detail.fragments.ArticleDetailBannerFragment;
import com.obvizo.v2.core.articles.detail.fragments.ArticleDetailBannerInfosFragment;
import com.obvizo.v2.core.articles.detail.fragments.ArticleDetailBannerNoNavbarFragment;
import com.obvizo.v2.core.articles.detail.fragments.ArticleDetailClassicFragment;
import com.obvizo.v2.core.comments.disqus.DisqusCommentsActivity;
import com.obvizo.v2.core.comments.standard.activities.CommentListActivity;
import com.obvizo.v2.core.common.activities.DetailSwipeActivity;
import com.obvizo.v2.core.common.feedback.ImmersiveFeedbackManager;
import com.obvizo.v2.core.common.feedback.data.FeedbackConstants;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.GBAdBannerContainerView;
import com.obvizo.v2.core.common.views.toolbars.AbstractToolbar;
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.models.content.GBArticle;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.users.data.GBApiUserHelper;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Activity permettant d'afficher une liste d'articles avec le fragment adapté au template
 * de contenu de chaque article
 */
public abstract class ArticleDetailActivity extends DetailSwipeActivity implements AbstractToolbar.CommonToolbarListener {

	private static final String TAG = "ArticleDetailActivity";
	/**
	 * An alias for the inherited mItems viewed as articles, reassigned in onCreate and
	 * refreshContent. Indexes into it match pager positions.
	 */
	protected List<GBArticle> mArticles;
	/**
	 * Font size used by every article fragment, kept between 12 and 25 by the toolbar handlers and
	 * persisted under "textSize".
	 */
	protected int mArticleTextSize;
	protected int mSelectedIndex;
	/**
	 * Section-level template, used when an article has no template of its own. It also decides
	 * navbar transparency.
	 */
	protected SettingsConstants.ContentTemplateType mContentTemplateType = SettingsConstants.ContentTemplateType.UNKNOWN;
    /**
     * The font button clicked last. It is re-enabled on the next font click, so a button disabled
     * at a size limit comes back once the other button is used.
     */
    protected CommonToolbarItem mLastFontItem;
    
    //Ad
    protected GBAdBannerContainerView mAdView;
	
	private SharedPreferences mSharedPreferences;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // The intent must carry extras; getExtras returns null otherwise and the next line would
        // throw.
        final Bundle extras = getIntent().getExtras();
        mSectionId = extras.getString("sectionIndex");
        mSelectedIndex = extras.getInt("selectedItem");
       	mArticles = (List<GBArticle>) (List) mItems;

        // With no articles there is nothing to page through, so the screen navigates to the root
        // and finishes. The return skips the preference and template setup below.
        if(mArticles.isEmpty()) {
			GBLinksManager.instance().navigateToRoot(this);
			finish();
        	return;
        }
        //check the font Size
        mSharedPreferences = getSharedPreferences(GBApplication.getSandboxDirPrefix() + "GB_TEXT_FONT_SIZE", Context.MODE_PRIVATE);
		// -1 marks "never stored". Any saved size, including one set on another screen of this
		// section, wins over the section setting.
		mArticleTextSize = mSharedPreferences.getInt("textSize", -1);
		if(mArticleTextSize == -1) { 
        	mArticleTextSize = Settings.getGbsettingsSectionDetailTextfont(mSectionId).getSize();
        	// A section font size of 0 falls back to 18. The resolved value is stored right away,
        	// so the next visit reads it from preferences.
        	mArticleTextSize = (mArticleTextSize==0) ? 18 : mArticleTextSize;
        	
        	SharedPreferences.Editor edit = mSharedPreferences.edit();
            edit.putInt("textSize", mArticleTextSize);
            edit.commit();
		}

		//check content type
        mContentTemplateType = Settings.getGbsettingsSectionDetailContenttemplate(mSectionId);
        if(mContentTemplateType == SettingsConstants.ContentTemplateType.UNKNOWN) {
        	// The section template is replaced by a per-section default only when settings leave
        	// it UNKNOWN.
        	mContentTemplateType = Utils.getArticleContentTypeByDefault(mSectionId);
        }
		
		mViewModel.setSelectedItemIndex(mSelectedIndex);
    }


	@Override
	public void onStart() {
		super.onStart();
	}
		

	
	/**
	 * Creates the fragment matching the content template of the article at this position
	 */
	@Override
	protected Fragment newFragment(int position) {
		// A position outside the list returns null rather than throwing.
		Fragment fragment = null;
		
		if (position < mArticles.size() && position > -1) {
			
			// A valid template string on the article overrides the section template. For example,
			// "GBArticleContentTemplateTypeBannerInfos" gives BANNER_INFOS even in a CLASSIC
			// section.
			SettingsConstants.ContentTemplateType contentTemplateType = Utils.isStringValid(mArticles.get(position).getContentTemplate()) ? 
					getArticleContentTemplateType(mArticles.get(position).getContentTemplate()) : mContentTemplateType;
			
			switch(contentTemplateType) {
			case BANNER:
				fragment = ArticleDetailBannerFragment.newInstance(mSectionId,mArticles.get(position), mArticleTextSize, null, position);
				break;
			case BANNER_INFOS:
				fragment = ArticleDetailBannerInfosFragment.newInstance(mSectionId,mArticles.get(position), mArticleTextSize, position);
				break;
			case BANNER_NO_NAVBAR:
				fragment = ArticleDetailBannerNoNavbarFragment.newInstance(mSectionId, mArticles.get(position), mArticleTextSize, position);
				break;
			// CLASSIC and UNKNOWN both land here, so a plain classic article also logs this
			// warning.
			default:
				GBLog.w(TAG, "Cannot instanciate contentTemplate fragment for section" + mSectionId);
				fragment = ArticleDetailClassicFragment.newInstance(mSectionId, mArticles.get(position), mArticleTextSize, position);
				break;
			}
		}		

		return fragment;
	}
	

	@Override
	protected int nbFragments() { 
		// Returns 0 before the article list is assigned.
		return mArticles != null ? mArticles.size() : 0;
	}
	
	
	@Override
	public void notifyToolbarButtonClicked(CommonToolbarItem item) {
		if(mArticles.isEmpty()) return;
			
		// The pager's current index selects the article, so mArticles must stay in step with the
		// pager.
		GBArticle article = mArticles.get(mPager.getCurrentItem());
        
		 switch (item.getType()) {
		       case FONT_PLUS:
		    	   if (mLastFontItem != null) {
		    		   mLastFontItem.setEnabled(true);
		    	   }
		    	   mLastFontItem = item;
		    	   
		    	  // Steps of 3, clamped at 25. Starting from 18, clicks give 21, 24, then 27,
		    	  // which is clamped to 25 and disables this button.
		    	  if ((mArticleTextSize +=3) >= 25) {
		    		  mArticleTextSize = 25;
		    		  item.setEnabled(false);
		    	   } else {
		    		   item.setEnabled(true);
		    	   }
		    	   
		    	  StatsManager.getInstance().trackEvent("article_font", "Increased", article.getTitle());
		    	  setFontSizeInFragments();
		          GBLog.d(TAG, "New font size is " + mArticleTextSize);
		          break;
		       case FONT_MINUS:
		    	   if (mLastFontItem != null) {
		    		   mLastFontItem.setEnabled(true);
		    	   }
		    	   mLastFontItem = item;
		    	    
		    	   // Starting from 18, clicks give 15, then 12. Because of <= 12, the button is
		    	   // disabled at exactly 12. From 25 the steps are 22, 19, 16, 13, then 12.
		    	   if ((mArticleTextSize -=3) <= 12) {
		    		   mArticleTextSize = 12;
		    		   item.setEnabled(false);
		    	   } else {
		    		   item.setEnabled(true);
		    	   }
		    	   
		    	   StatsManager.getInstance().trackEvent("article_font", "Decreased", article.getTitle());
		    	   setFontSizeInFragments();
			       GBLog.d(TAG, "New font size is " + mArticleTextSize);
			       break;
		       case FAVORITE:		    	   
		    	   ImmersiveFeedbackManager.INSTANCE.performFeedback(FeedbackConstants.FeedbackName.ACTIONTOOLBAR, item);
		    	   
		    	   // The selected state means the article is currently a favorite, so a click
		    	   // removes it. Only an addition is tracked in stats.
		    	   if (item.isSelected()) {
		    		   DataManager.instance().deleteFavorite(article);
		    	   } else {
		    		   DataManager.instance().addFavorite(article, mSectionId);
		    		   StatsManager.getInstance().trackItemFavorite(article, mSectionId, article.getThumbnail());
		    	   }
		    	   
		    	   // The selection is read back from DataManager rather than flipped, so the
		    	   // button reflects the stored state even if the change did not apply.
		    	   item.setSelected(DataManager.instance().isFavorite(article));
		    	   
 			       break;
		       case SHARE:
		    	   IntentUtils.share(this, article.getTitle(), article.getUrl(), article.getId(), mSectionId);
			       break;
		       case COMMENT:
		    	   if (Settings.getGbsettingsSectionsDisqusenabled(mSectionId)) {
		    		   // The Disqus URL is used when valid, and the article URL otherwise.
		    		   DisqusCommentsActivity.startActivity(this, mSectionId, Settings.getGbsettingsSectionsDisqusshortname(mSectionId), 
		    				   Utils.isStringValid(article.getDisqusUrl()) ? article.getDisqusUrl() : article.getUrl(), article.getTitle(), article.getDisqusIdentifier());
		    	   } else { 
		    		   CommentListActivity.startActivity(this, mSectionId, article.getCommentsUrl(), article.getCommentsPostUrl(), article.getId(), article.getTitle());
		    	   }
			       break;
		       default:
		    	   break;
		 }
	}
	
	private void setFontSizeInFragments() {

		ImmersiveFeedbackManager.INSTANCE.performFeedback(FeedbackConstants.FeedbackName.ACTIONTOOLBAR, mLastFontItem);
		
		//refresh the fontSize on current item
		for (int i=0; i<mFragList.size(); i++) {
			int key = mFragList.keyAt(i);
			WeakReference<Fragment> fragReference = (WeakReference<Fragment>) mFragList.get(key);
			if ((fragReference != null) && (fragReference.get() != null))  {
				// ArticleDetailClassicFragment instances get their own update. Every other live
				// fragment is cast to ArticleDetailBannerFragment.
				if (fragReference.get() instanceof ArticleDetailClassicFragment) {
					((ArticleDetailClassicFragment) fragReference.get()).updateFontSize(mArticleTextSize);
				} else {
					((ArticleDetailBannerFragment) fragReference.get()).updateFontSize(mArticleTextSize);
				}
			}
		}
		
		//save the fontSize
		SharedPreferences.Editor edit = mSharedPreferences.edit();
        // commit writes synchronously, so the new size is saved before the method returns.
        edit.putInt("textSize", mArticleTextSize);
        edit.commit();
	}
		
	
	public int getmArticleTextSize(){
		return mArticleTextSize;
	}
	
    public void onScroll(float currentY, float previousY) {
        // The floats are truncated to int and passed previous first, then current.
        mNavbar.notifyScrollChanged((int)previousY, (int)currentY, 0);
    }

	public void manageNavbarCustomization() {
		addBackButtonToNavbar();
		
		// This follows the section template, not a per-article one, so a banner article in a
		// non-BANNER_NO_NAVBAR section keeps an opaque navbar.
		switch (mContentTemplateType) {
		case BANNER_NO_NAVBAR:
			mNavbar.setNavbarTransparent();
			break;
		default:
			break;
		}
	}
	
	private SettingsConstants.ContentTemplateType getArticleContentTemplateType(String pReferenceContentTemplate) {
		SettingsConstants.ContentTemplateType templateType = SettingsConstants.ContentTemplateType.UNKNOWN;
		try {
			if ("GBArticleContentTemplateTypeBanner".equals(pReferenceContentTemplate)) {
				// A banner article inherits BANNER_NO_NAVBAR only when the section uses it, and
				// becomes BANNER otherwise. Any unrecognised string, including null, maps to
				// CLASSIC, so this method never returns UNKNOWN.
				templateType = (mContentTemplateType == SettingsConstants.ContentTemplateType.BANNER_NO_NAVBAR) ? SettingsConstants.ContentTemplateType.BANNER_NO_NAVBAR : SettingsConstants.ContentTemplateType.BANNER;
			} else if ("GBArticleContentTemplateTypeBannerInfos".equals(pReferenceContentTemplate)) {
				templateType = SettingsConstants.ContentTemplateType.BANNER_INFOS;
			} else {
				templateType = SettingsConstants.ContentTemplateType.CLASSIC;
			}
		} catch (Exception e) {
			GBLog.v(TAG, "ContentTemplate type impossible to get " + pReferenceContentTemplate);
			templateType = SettingsConstants.ContentTemplateType.CLASSIC;
		}
		return templateType;
	}
	
	public void handleAdDisplay() {
		if(mAdView == null) {
			return;
		}
	
		// The flag passed is true only when the current article is a full version and ads are not
		// disabled for the user.
		mAdView.refreshAdBanner(mSectionId, mArticles.get(mPager.getCurrentItem()).isFullVersion()
				&& !GBApiUserHelper.INSTANCE.isAdsDisabledForUser());
	}

	@Override
	protected void refreshContent() {
		// Re-aliases the list after mItems changes. Without this, indexes would point into the
		// previous list.
		mArticles = (List<GBArticle>) (List) mItems;
	}
}
