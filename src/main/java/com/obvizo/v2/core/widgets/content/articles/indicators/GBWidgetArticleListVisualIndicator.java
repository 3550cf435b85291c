/*
 * Fills one row of an article widget list: a large thumbnail with the article title below it and
 * an optional subtitle. getViewCell creates a WArticleListVisualCell, initCell applies the widget
 * UI parameters to it once, and refreshCell binds the current GBWidgetArticle to it each time the
 * row is shown. Binding sets the title (with premium styling when the article is available for
 * subscription), shows or hides the subtitle, limits the text lines, loads the image, and then
 * sets margins, borders, corners and padding. Several padding choices depend on whether the
 * subtitle was hidden earlier in the same call.
 */
package com.obvizo.v2.core.widgets.content.articles.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.TextLinesLimiterHandler;
import com.obvizo.v2.core.data.images.GBImageLoader;
import com.obvizo.v2.core.data.images.plugins.FadeDisplayImagePlugin;
import com.obvizo.v2.core.data.models.content.GBArticle;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.articles.data.GBWidgetArticle;
import com.obvizo.v2.core.widgets.content.articles.views.WArticleListVisualCell;

/**
 * Class for a visual list (simple list with big image) indicator.
 */

public class GBWidgetArticleListVisualIndicator extends WidgetBaseIndicator {

    /**
     * The widget item is passed to the base class; refreshCell later reads widgetItem for its
     * widget id and to check whether it is the last item.
     */
    public GBWidgetArticleListVisualIndicator(GBWidgetItem widgetItem) {
        super(widgetItem);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder cell, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters uiParams, int position, final int nbItems) {
        // The base class refreshes the cell first; everything below adds to that shared setup.
        super.refreshCell(cell, adapter, uiParams, position, nbItems);

        // The cast only works for views created by getViewCell.
        WArticleListVisualCell articleListVisualCell = (WArticleListVisualCell) cell.itemView;
        GBArticle article = getObjectData().getArticle();

        // On the premium path uiParams must be a WArticleListVisualCellUIParameters, because its
        // title font size is read; any other parameter type throws a ClassCastException here.
        if (article.isAvailableForSubscription()) {
            articleListVisualCell.mItemTitleView.configurePremiumItem(((WArticleListVisualCell.WArticleListVisualCellUIParameters)uiParams).mUneTitleFont.getSize(), article.getTitle());
        }
        else {
            articleListVisualCell.mItemTitleView.configurePremiumItem(article.getTitle());
        }

        // Subtitle
        String infoText = article.formatSubtitleWithInfosContentType(WidgetsSettings.getGbsettingsWidgetsInfoContentType(widgetItem.getWidgetId()));

        // The subtitle text comes from the info content type set for this widget id; when
        // Utils.isStringNonNull rejects it, GONE also removes the subtitle from the layout.
        if(Utils.isStringNonNull(infoText)){
            articleListVisualCell.mSubtitle.setVisibility(View.VISIBLE);
            articleListVisualCell.mSubtitle.setText(infoText);
        }
        else {
            articleListVisualCell.mSubtitle.setVisibility(View.GONE);
        }

        // Lines limitation
        final TextLinesLimiterHandler.TextLinesLimiterBuilder builder = new TextLinesLimiterHandler.TextLinesLimiterBuilder()
                .setObservedView(articleListVisualCell)
                .addRule(articleListVisualCell.mItemTitleView.getTitleView(), 0, 3)
                .setMaxLines(4);

        // This reads the visibility set just above, so the subtitle gets its own rule only when it
        // is shown; the observed cell is held to 4 lines in total.
        if(articleListVisualCell.mSubtitle.getVisibility() != View.GONE) {
            builder.addRule(articleListVisualCell.mSubtitle, 1, 2);
        }

        // The limiter only takes effect once built; the rule arguments are passed as given.
        builder.build();

        // Image
        final String articleImageUrl = article.getXLargeThumbnailByDensity();
        // The image is loaded from cache when it can be, and the fade plugin animates it into the
        // cell's image view.
        GBImageLoader.Companion
                .init()
                .url(articleImageUrl)
                .displayInto(articleListVisualCell.mImage)
                .useCache()
                .addImagePlugin(new FadeDisplayImagePlugin())
                .loadImage();

        // Margins & borders
        manageMargins(articleListVisualCell, uiParams, 0, 1, false);
        // Borders and corners are applied after margins, using the same uiParams.
        manageBorders(articleListVisualCell, uiParams);
        manageWidgetCorners(articleListVisualCell, uiParams);
        // The last item of the widget gets no bottom divider.
        articleListVisualCell.showBottomDivider(!widgetItem.isLastItem());

        // The gutter pads the title on top, and on the left or right only when the item data asks
        // for it. The title's bottom padding is a full gutter when the subtitle is GONE, and
        // common_padding when the subtitle follows it.
        final int borderSize = GBApplication.getAppResources().getDimensionPixelOffset(R.dimen.common_gutter);
        articleListVisualCell.mItemTitleView.setPadding(getObjectData().shouldApplyPaddingLeft() ? borderSize : 0, borderSize,
                getObjectData().shouldApplyPaddingRight() ? borderSize : 0,
                articleListVisualCell.mSubtitle.getVisibility() == View.GONE ? borderSize : articleListVisualCell.getResources().getDimensionPixelOffset(R.dimen.common_padding));

        // The subtitle uses the same left and right padding as the title, no top padding so it
        // stays close to the title, and a gutter below.
        articleListVisualCell.mSubtitle.setPadding(getObjectData().shouldApplyPaddingLeft() ? borderSize : 0, 0,
                getObjectData().shouldApplyPaddingRight() ? borderSize : 0, borderSize);

        // Using the same horizontal values as the text padding lines the divider up with the text,
        // or lets it run full width when no side padding applies.
        articleListVisualCell.applyBottomDividerHorizontalMargins(getObjectData().shouldApplyPaddingLeft() ? borderSize : 0,
                getObjectData().shouldApplyPaddingRight() ? borderSize : 0);
    }

    @Override
    public View getViewCell(Context context, ViewGroup parent) {
        // A new cell is created on each call; the recycler reuses it through initCell and
        // refreshCell.
        return new WArticleListVisualCell(context);
    }

    /**
     * uiParams must be a WidgetCommonBaseUIParameters or the cast fails.
     */
    @Override
    public void initCell(GBRecyclerViewHolder cell, CommonListCellBaseUIParameters uiParams) {
        ((WArticleListVisualCell) cell.itemView).initUI((WidgetCommonBaseUIParameters) uiParams);
    }

    @Override
    public WidgetCommonBaseUIParameters getUIParameters(String widgetId) {
        // The widgetId argument is ignored; the parameters are the ones the loader stored on the
        // item data.
        return getObjectData().getWidgetUiParameters();
    }

    @Override
    public GBWidgetArticle getObjectData() {
        // This narrows the return type; it throws if the item data is not a GBWidgetArticle.
        return (GBWidgetArticle) super.getObjectData();
    }
}
