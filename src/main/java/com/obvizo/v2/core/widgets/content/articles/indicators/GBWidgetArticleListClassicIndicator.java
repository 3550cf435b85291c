/*
 * Binds one article into a row of a classic article list. refreshCell fills the title and
 * subtitle, limits their lines through TextLinesLimiterHandler and loads an optional large
 * thumbnail. It then hands borders, margins and corners to the base helpers, hides the bottom
 * divider on the last item and sets the content padding. The UI parameters are a
 * WArticleListClassicUIParameters taken from the article data, so both getUIParameters and
 * refreshCell cast to that type.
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
import com.obvizo.v2.core.widgets.content.articles.views.WArticleListClassicCell;

public class GBWidgetArticleListClassicIndicator extends WidgetBaseIndicator {

    public GBWidgetArticleListClassicIndicator(GBWidgetItem widget) {
        super(widget);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder h, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters uiParams, int position, int itemCount) {
        super.refreshCell(h, adapter, uiParams, position, itemCount);

        WArticleListClassicCell listClassicCell = (WArticleListClassicCell) h.itemView;
        // uiParams and params are the same object; the cast throws ClassCastException unless it is
        // a WArticleListClassicUIParameters.
        WArticleListClassicCell.WArticleListClassicUIParameters params = (WArticleListClassicCell.WArticleListClassicUIParameters) uiParams;
        GBArticle article = getObjectData().getArticle();

        //TITLE
        if (article.isAvailableForSubscription()) {
            // The configured title font size is passed as stored for subscription articles, with
            // no fallback when it is zero or negative.
            listClassicCell.mItemTitleView.configurePremiumItem(uiParams.mTitleFont.getSize(), article.getTitle());
        } else {
            listClassicCell.mItemTitleView.configurePremiumItem(article.getTitle());
        }
        //SUBTITLE
        String subTitle = article.formatSubtitleWithInfosContentType(
                WidgetsSettings.getGbsettingsWidgetsInfoContentType(widgetItem.getWidgetId()));

        // The subtitle needs a non-null string and the infos flag; when hidden, the view keeps
        // whatever text it had before.
        if (Utils.isStringNonNull(subTitle) && uiParams.mShowInfos) {
            listClassicCell.mSubtitle.setText(subTitle);
            listClassicCell.mSubtitle.setVisibility(View.VISIBLE);
        } else {
            listClassicCell.mSubtitle.setVisibility(View.GONE);
        }

        // The limiter observes the whole cell, takes the title rule first and caps the total at
        // four lines.
        TextLinesLimiterHandler.TextLinesLimiterBuilder builder = new TextLinesLimiterHandler.TextLinesLimiterBuilder()
                .setObservedView(listClassicCell)
                .addRule(listClassicCell.mItemTitleView.getTitleView(), 0, 3)
                .setMaxLines(4);
        // This reads the visibility set just above, so the subtitle rule is added only for a shown
        // subtitle. Moving the subtitle block below this check would make it read the visibility
        // left from the previous bind.
        if (listClassicCell.mSubtitle.getVisibility() != View.GONE) {
            builder.addRule(listClassicCell.mSubtitle, 1, 2);
        }
        builder.build();

        //THUMBNAIL
        if (uiParams.mShowThumb) {
            listClassicCell.mImage.setVisibility(View.VISIBLE);
            // Loads the large density-matched thumbnail, taking the default bitmap from params,
            // which is the same object as uiParams.
            GBImageLoader.Companion.init().url(article.getLargeThumbnailByDensity()).displayInto(listClassicCell.mImage)
                    .defaultBitmap(params.mDefaultBitmap).useCache()
                    .addImagePlugin(new FadeDisplayImagePlugin())
                    .loadImage();
        } else {
            listClassicCell.mImage.setVisibility(View.GONE);
        }

        manageBorders(listClassicCell, uiParams);
        manageMargins(listClassicCell, uiParams);
        manageWidgetCorners(listClassicCell, uiParams);
        // The divider is shown on every row except the widget's last item.
        listClassicCell.showBottomDivider(!widgetItem.isLastItem());

        // Uses the application resources and getDimensionPixelOffset, which truncates the
        // dimension to an int, unlike getDimensionPixelSize in the banners, which rounds.
        int padding = GBApplication.getAppResources().getDimensionPixelOffset(R.dimen.common_gutter);
        int paddingLeft = getObjectData().shouldApplyPaddingLeft() ? padding : 0;
        int paddingTop = getObjectData().shouldApplyPaddingTop() ? padding : 0;
        int paddingRight = getObjectData().shouldApplyPaddingRight() ? padding : 0;
        // Bottom padding is always the gutter, and the other sides depend on the data flags. With
        // a 16 px gutter, left true, top false and right true, the content padding is (16, 0, 16,
        // 16).
        int paddingBottom = padding;
        listClassicCell.getContent().setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        listClassicCell.applyBottomDividerHorizontalMargins(
                getObjectData().shouldApplyPaddingLeft() ? padding : 0,
                getObjectData().shouldApplyPaddingLeft() ? padding : 0);
    }

    @Override
    public View getViewCell(Context context, ViewGroup parent) {
        return new WArticleListClassicCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder h, CommonListCellBaseUIParameters uiParams) {
        ((WArticleListClassicCell)h.itemView).initUI((WidgetCommonBaseUIParameters) uiParams);
    }

    @Override
    public WArticleListClassicCell.WArticleListClassicUIParameters getUIParameters(String defaultSettings) {
        // Casts the stored parameters to the list type, throwing ClassCastException for any other
        // type; defaultSettings is not read.
        return (WArticleListClassicCell.WArticleListClassicUIParameters) getObjectData().getWidgetUiParameters();
    }

    @Override
    public GBWidgetArticle getObjectData() {
        // Narrows the base data to GBWidgetArticle; other data makes this cast throw
        // ClassCastException.
        return (GBWidgetArticle) super.getObjectData();
    }

}
