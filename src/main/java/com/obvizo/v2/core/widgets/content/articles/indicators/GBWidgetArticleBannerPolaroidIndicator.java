/*
 * Draws a polaroid article banner cell: getViewCell creates a WArticleBannerPolaroidCell, initCell
 * styles it with the cell's UIParameters, and refreshCell fills it on each bind from the article
 * of the bound widget item. getUIParameters builds those parameters from the item's own section
 * and widget ids, and getObjectData narrows the bound item to a GBWidgetArticle.
 */
package com.obvizo.v2.core.widgets.content.articles.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.images.GBImageLoader;
import com.obvizo.v2.core.data.images.plugins.FadeDisplayImagePlugin;
import com.obvizo.v2.core.data.models.content.GBArticle;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.articles.data.GBWidgetArticle;
import com.obvizo.v2.core.widgets.content.articles.views.WArticleBannerPolaroidCell;

/**
 * Binds one article of a polaroid article banner to a WArticleBannerPolaroidCell: its picture,
 * title, subtitle (with infos on), text (with text on) and author avatar (when enabled).
 */
public class GBWidgetArticleBannerPolaroidIndicator extends WidgetBaseIndicator {

    public GBWidgetArticleBannerPolaroidIndicator(GBWidgetItem item) {
        super(item);
    }

    @Override
    public View getViewCell(Context context, ViewGroup parent) {
        return new WArticleBannerPolaroidCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder holder, CommonListCellBaseUIParameters uiParameters) {
        ((WArticleBannerPolaroidCell) holder.itemView).initUI((WArticleBannerPolaroidCell.UIParameters) uiParameters);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters uiParameters, int position, int columnPosition) {
        super.refreshCell(holder, adapter, uiParameters, position, columnPosition);
        WArticleBannerPolaroidCell cell = (WArticleBannerPolaroidCell) holder.itemView;
        WArticleBannerPolaroidCell.UIParameters params = (WArticleBannerPolaroidCell.UIParameters) uiParameters;
        // getObjectData throws ClassCastException if the bound item is not a GBWidgetArticle, and
        // a null article fails at its first use below.
        GBArticle article = getObjectData().getArticle();

        cell.mItemTitleView.configurePremiumItem(article.getTitle(), true);
        String subtitle = article.formatSubtitleWithInfosContentType(WidgetsSettings.getGbsettingsWidgetsInfoContentType(widgetItem.getWidgetId()));
        cell.mSubtitle.setText(subtitle);
        // The subtitle text is set even when it is hidden; it shows only with infos enabled and a
        // value that Utils.isStringValid accepts, so an article whose subtitle formats to nothing
        // stays GONE even when mShowInfos is on.
        cell.mSubtitle.setVisibility(params.mShowInfos && Utils.isStringValid(subtitle) ? View.VISIBLE : View.GONE);
        String text = article.formatTextWithTextContentType(WidgetsSettings.getGbsettingsWidgetsTextcontenttype(widgetItem.getWidgetId()));
        cell.mBody.setText(text);
        // The body follows the same rule, using mShowText and the text formatted for the widget's
        // text content type.
        cell.mBody.setVisibility(params.mShowText && Utils.isStringValid(text) ? View.VISIBLE : View.GONE);
        // With author avatars disabled, the avatar view is not touched here.
        if (params.mEnableAuthorAvatar) {
            cell.mAuthorAvatar.setAvatarUI(article.getAuthorAvatarUrl(), article.getAuthor());
        }
        // Loads the extra-large thumbnail chosen for the screen density into the image view, with
        // the parameters' default bitmap, the image cache and a fade-in plugin.
        GBImageLoader.Companion.init().url(article.getXLargeThumbnailByDensity()).displayInto(cell.mImage)
                .defaultBitmap(params.mDefaultBitmap).useCache()
                .addImagePlugin(new FadeDisplayImagePlugin())
                .loadImage();
    }

    @Override
    public CommonListCellBaseUIParameters getUIParameters(String sectionId) {
        // The parameters are generated from the parent section id stored on the widget item and
        // from its widget id.
        return new WArticleBannerPolaroidCell.UIParameters().generateWidgetParameters(widgetItem.getParentWidgetSectionId(), widgetItem.getWidgetId());
    }

    @Override
    public GBWidgetArticle getObjectData() {
        return (GBWidgetArticle) super.getObjectData();
    }
}
