/*
 * Builds one list cell that holds its own slideshow pager over a list mixing articles and native
 * ads. getViewCell creates the cell, and initCell attaches the click listener and a transparent
 * background. On each refresh, refreshCell turns every entry into a page indicator, attaches
 * half-scroll feedback, and sets the borders, the divider and the dot margins. getUIParameters
 * derives the cell parameters from the section settings. The content position is fixed in the
 * constructor from the category id and passed to every article page.
 */
package com.obvizo.v2.core.articles.list.indicators;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.common.feedback.ImmersiveFeedbackManager;
import com.obvizo.v2.core.common.feedback.data.FeedbackConstants;
import com.obvizo.v2.core.common.views.CommonListSlideshowCell;
import com.obvizo.v2.core.common.views.PagerEffectListener;
import com.obvizo.v2.core.data.models.content.GBArticle;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.modules.ads.AdsModuleManager;
import com.obvizo.v2.modules.ads.data.GBNativeAd;

import java.util.ArrayList;
import java.util.List;

public class ArticleListSlideshowCell1Indicator extends GBRecyclerViewIndicator<CommonListSlideshowCell, List<Object>, CommonListSlideshowCell.CommonSlideshowCellUIParameters> {

    private CommonListSlideshowCell.OnSlideshowClickListener onSlideshowClickListener;
    private SettingsConstants.ContentPosition contentPosition;

    public ArticleListSlideshowCell1Indicator(List<Object> articlesList, CommonListSlideshowCell.OnSlideshowClickListener onSlideshowClickListener, int categoryId) {
        super(articlesList);
        this.onSlideshowClickListener = onSlideshowClickListener;
        // Any category id above 3 puts content at the bottom of the image; for example, 4 gives
        // BOTTOM_OF_IMAGE, while 3 or less gives NONE.
        this.contentPosition = categoryId > 3 ? SettingsConstants.ContentPosition.BOTTOM_OF_IMAGE : SettingsConstants.ContentPosition.NONE;
    }

    @Override
    public CommonListSlideshowCell getViewCell(Context context, ViewGroup parent) {
        return new CommonListSlideshowCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder<CommonListSlideshowCell> gbRecyclerViewHolder, CommonListSlideshowCell.CommonSlideshowCellUIParameters uiParameters) {
        gbRecyclerViewHolder.getView().initUI(onSlideshowClickListener, uiParameters);
        gbRecyclerViewHolder.getView().setCellBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder<CommonListSlideshowCell> gbRecyclerViewHolder, GBBaseRecyclerAdapter adapter, CommonListSlideshowCell.CommonSlideshowCellUIParameters uiParameters, int position, int cellType) {

        // A new page list is built on every refresh from the current object data.
        List<GBRecyclerViewIndicator> itemsIndicator = new ArrayList<>();
        List<Object> articles = getObjectData();

        for (Object article : articles) {
            // An ad becomes a page only when the ads module is active and the factory returns a
            // non-null indicator, so there can be fewer pages than entries. Every other entry is
            // cast to GBArticle, and any other type throws ClassCastException.
            if (article instanceof GBNativeAd) {
                if (AdsModuleManager.getInstance().isModuleActivated()) {
                    GBRecyclerViewIndicator adsIndicator = AdsModuleManager.getInstance().getBridgeImplementation().getNativeAdsIndicatorFactory().buildArticleSlideshow1Indicator((GBNativeAd) article);
                    if(adsIndicator != null) itemsIndicator.add(adsIndicator);
                }
            } else {
                itemsIndicator.add(new ArticleListSlideshowCell1PageIndicator((GBArticle) article, contentPosition));
            }
        }

        gbRecyclerViewHolder.getView().addIndicators(itemsIndicator);
        // Feedback runs only when a page is half scrolled; onPageChanged is left empty.
        gbRecyclerViewHolder.getView().setPagerEffectListener(new PagerEffectListener() {
            @Override
            public void onPageChanged(View view, int position) {

            }

            @Override
            public void onPageHalfScrolled(View view) {
                ImmersiveFeedbackManager.INSTANCE.performFeedback(FeedbackConstants.FeedbackName.SLIDEPAGER, view);
            }
        });

        // Show or hide borders if necessary
        if (uiParameters.mBorderColor == Color.TRANSPARENT) {
            gbRecyclerViewHolder.getView().showBorders(false, false, false, false);
        } else {
            gbRecyclerViewHolder.getView().showBorders(true, true, true, false);
        }

        // Left, top and right borders are set again from whether each matching margin is positive,
        // and the bottom border is false here too. The divider that follows shows only on the last
        // of the adapter's items.
        gbRecyclerViewHolder.getView().showBorders(uiParameters.mMarginLeft > 0, uiParameters.mMarginTop > 0, uiParameters.mMarginRight > 0, false);

        // Show or hide divider if necessary
        gbRecyclerViewHolder.getView().showDivider(position == adapter.getGBItemsCount() - 1);

        // Update margins of dots pager
        ViewGroup.MarginLayoutParams dotsPagerViewLayoutParams = (ViewGroup.MarginLayoutParams) gbRecyclerViewHolder.getView().getRecyclerIndicatorDots().getLayoutParams();
        // The dots get the cell's horizontal margins, and their top and bottom margins are zero.
        dotsPagerViewLayoutParams.setMargins(uiParameters.mMarginLeft, 0, uiParameters.mMarginRight, 0);
    }

    @Override
    public CommonListSlideshowCell.CommonSlideshowCellUIParameters getUIParameters(String sectionId) {
        // Each call builds new parameters from the given section's settings.
        return new CommonListSlideshowCell.CommonSlideshowCellUIParameters().generateParameters(sectionId);
    }
}
