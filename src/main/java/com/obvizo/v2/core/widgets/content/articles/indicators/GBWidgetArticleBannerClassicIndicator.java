/*
 * Binds one article into a classic-style banner cell. getViewCell creates the cell view and
 * initCell applies the UI parameters to it. refreshCell then fills the title, subtitle and
 * thumbnail and sets the widget padding on every bind. The UI parameters come from the article
 * data rather than being built here, and all members read that data through the narrowed
 * getObjectData.
 */
package com.obvizo.v2.core.widgets.content.articles.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.images.GBImageLoader;
import com.obvizo.v2.core.data.images.plugins.FadeDisplayImagePlugin;
import com.obvizo.v2.core.data.models.content.GBArticle;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.articles.data.GBWidgetArticle;
import com.obvizo.v2.core.widgets.content.articles.views.WArticleBannerClassicCell;

public class GBWidgetArticleBannerClassicIndicator extends WidgetBaseIndicator {

    public GBWidgetArticleBannerClassicIndicator(GBWidgetItem widget) {
        super(widget);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder h, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters uiParams, int position, int itemCount) {
        super.refreshCell(h, adapter, uiParams, position, itemCount);

        // Views made by getViewCell are WArticleBannerClassicCell instances, so this cast matches
        // them; any other view type throws ClassCastException here.
        WArticleBannerClassicCell cell = (WArticleBannerClassicCell) h.itemView;
        GBArticle article = getObjectData().getArticle();

        //TITLE
        if (article.isAvailableForSubscription()) {
            // For subscription articles, the configured title font size is passed as stored, with
            // no fallback when it is zero or negative.
            cell.mItemTitleView.configurePremiumItem(uiParams.mTitleFont.getSize(), article.getTitle(),true);
        }
        else {
            cell.mItemTitleView.configurePremiumItem(article.getTitle(),true);
        }
        //SUBTITLE
        String subTitle = article.formatSubtitleWithInfosContentType(
                WidgetsSettings.getGbsettingsWidgetsInfoContentType(widgetItem.getWidgetId()));

        // The text is written before the validity check, so an invalid subtitle still sits in the
        // view while it is hidden.
        cell.mSubtitle.setText(subTitle);
        if (Utils.isStringValid(subTitle))
            cell.mSubtitle.setVisibility(View.VISIBLE);
        else
            cell.mSubtitle.setVisibility(View.GONE);

        //THUMBNAIL
        if (uiParams.mShowThumb) {
            cell.mImage.setVisibility(View.VISIBLE);
            // Loads the medium density-matched thumbnail with the configured default bitmap,
            // caching enabled and a fade plugin.
            GBImageLoader.Companion.init().url(article.getMediumThumbnailByDensity()).displayInto(cell.mImage)
                    .defaultBitmap(uiParams.mDefaultBitmap).useCache()
                    .addImagePlugin(new FadeDisplayImagePlugin())
                    .loadImage();
        } else {
            cell.mImage.setVisibility(View.GONE);
        }

        // The gutter dimension is the single padding unit, and each side gets either that value or
        // 0. With a 16 px gutter, showBorderTop true, shouldApplyPaddingTop false and
        // shouldApplyPaddingBottom true, the padding is (16, 0, 16, 16).
        int padding = cell.getResources().getDimensionPixelSize(R.dimen.common_gutter);
        int paddingLeft = widgetItem.showBorderTop() ? padding : 0;
        int paddingTop = getObjectData().shouldApplyPaddingTop() ? padding : 0;
        int paddingRight = padding;
        int paddingBottom = getObjectData().shouldApplyPaddingBottom() ? padding : 0;
        cell.setWidgetPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);

    }

    @Override
    public View getViewCell(Context context, ViewGroup parent) {
        return new WArticleBannerClassicCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder h, CommonListCellBaseUIParameters uiParams) {
        ((WArticleBannerClassicCell)h.itemView).initUI((WidgetCommonBaseUIParameters) uiParams);
    }

    @Override
    public WidgetCommonBaseUIParameters getUIParameters(String defaultSettings) {
        // Returns the parameters stored on the article data; defaultSettings is not read.
        return getObjectData().getWidgetUiParameters();
    }

    @Override
    public GBWidgetArticle getObjectData() {
        // Narrows the base data to GBWidgetArticle; a widget holding other data makes this cast
        // throw ClassCastException.
        return (GBWidgetArticle) super.getObjectData();
    }
}
