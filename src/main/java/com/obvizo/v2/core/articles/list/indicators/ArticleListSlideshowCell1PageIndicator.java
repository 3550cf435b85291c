/*
 * Wraps one article in an immersive cell for a slideshow page. initCell styles the cell from the
 * UI parameters and hides the parts a slideshow page never uses. refreshCell then fills in the
 * picture, title and date from the article. The content position passed to the constructor is read
 * only in initCell, where it decides whether the title and date block shows.
 */
package com.obvizo.v2.core.articles.list.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.articles.list.views.ArticleListImmersiveCell;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBArticle;
import com.obvizo.v2.data.SettingsConstants;

/**
 * One page of the article slideshow: the article's picture, with its title and date at the bottom
 * of the picture (BOTTOM_OF_IMAGE) or the picture alone (NONE). The slideshow has no action row.
 */
public class ArticleListSlideshowCell1PageIndicator extends GBRecyclerViewIndicator<ArticleListImmersiveCell, GBArticle, ArticleListImmersiveCell.ArticleListImmersiveCellUIParameters> {

    /**
     * Fixed for the life of the indicator, so changing the position means building new indicators.
     */
    private final SettingsConstants.ContentPosition mContentPosition;

    public ArticleListSlideshowCell1PageIndicator(GBArticle article, SettingsConstants.ContentPosition contentPosition) {
        super(article);
        mContentPosition = contentPosition;
    }

    @Override
    public ArticleListImmersiveCell getViewCell(Context context, ViewGroup parent) {
        return new ArticleListImmersiveCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder<ArticleListImmersiveCell> holder, ArticleListImmersiveCell.ArticleListImmersiveCellUIParameters uiParameters) {
        ArticleListImmersiveCell cell = holder.getView();
        cell.initUI(uiParameters);
        // The icon, author and subtitle are hidden on every page whatever the content position,
        // and this happens after initUI has applied the parameters.
        cell.mIconContainer.setVisibility(View.GONE);
        cell.mAuthorContainer.setVisibility(View.GONE);
        cell.mSubtitleView.setVisibility(View.GONE);
        // Any position other than BOTTOM_OF_IMAGE, NONE included, hides the title and date
        // container and leaves only the background picture.
        cell.mContentContainer.setVisibility(mContentPosition == SettingsConstants.ContentPosition.BOTTOM_OF_IMAGE ? View.VISIBLE : View.GONE);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder<ArticleListImmersiveCell> holder, GBBaseRecyclerAdapter adapter,
                            ArticleListImmersiveCell.ArticleListImmersiveCellUIParameters uiParameters, int position, int cellType) {
        ArticleListImmersiveCell cell = holder.getView();
        // Loads the density-matched large thumbnail into the background view and passes along the
        // parameters' default bitmap.
        DataManager.instance().loadItemImage(getObjectData().getLargeThumbnailByDensity(), cell.mBackgroundImage, uiParameters.mDefaultBitmap);
        cell.mItemTitleView.getTitleView().setText(getObjectData().getTitle());
        cell.mTopInfoTextView.setText(getObjectData().getFormattedDate());
    }

    @Override
    public ArticleListImmersiveCell.ArticleListImmersiveCellUIParameters getUIParameters(String sectionId) {
        // A new parameters object is generated from the section's settings on every call, whereas
        // BookmarkListClassicIndicator returns one shared instance.
        return new ArticleListImmersiveCell.ArticleListImmersiveCellUIParameters().generateParameters(sectionId);
    }
}
