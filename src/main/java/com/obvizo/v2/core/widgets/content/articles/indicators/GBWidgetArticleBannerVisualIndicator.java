/*
 * Binds one article into a visual banner cell: a title with premium handling, a subtitle, an
 * optional extra-large thumbnail and gutter-based padding. When the widget shows both top and
 * bottom borders, the widget content is widened to the screen width and the inner content is set
 * to fill its parent. Parameters, cell creation and initialisation follow the classic banner, with
 * the UI parameters read from the article data.
 */
package com.obvizo.v2.core.widgets.content.articles.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.images.GBImageLoader;
import com.obvizo.v2.core.data.images.plugins.FadeDisplayImagePlugin;
import com.obvizo.v2.core.data.models.content.GBArticle;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.articles.data.GBWidgetArticle;
import com.obvizo.v2.core.widgets.content.articles.views.WArticleBannerVisualCell;

public class GBWidgetArticleBannerVisualIndicator extends WidgetBaseIndicator {

    public GBWidgetArticleBannerVisualIndicator(GBWidgetItem widget) {
        super(widget);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder h, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters uiParams, int position, int itemCount) {
        super.refreshCell(h, adapter, uiParams, position, itemCount);

        WArticleBannerVisualCell cell = (WArticleBannerVisualCell) h.itemView;
        GBArticle article = getObjectData().getArticle();

        //TITLE
        if (article.isAvailableForSubscription()) {
            // A non-positive configured size falls back to 18: a size of 0 gives 18, while 22
            // stays 22.
            int fontSize = uiParams.mTitleFont.getSize() > 0 ? uiParams.mTitleFont.getSize() : 18;
            cell.mItemTitleView.configurePremiumItem(fontSize, article.getTitle());
        }
        else {
            cell.mItemTitleView.configurePremiumItem(article.getTitle());
        }
        //SUBTITLE
        String subTitle = article.formatSubtitleWithInfosContentType(
                WidgetsSettings.getGbsettingsWidgetsInfoContentType(widgetItem.getWidgetId()));

        // The text is written before the validity check, so a hidden subtitle can still hold an
        // invalid string.
        cell.mSubtitle.setText(subTitle);
        if (Utils.isStringValid(subTitle))
            cell.mSubtitle.setVisibility(View.VISIBLE);
        else
            cell.mSubtitle.setVisibility(View.GONE);

        //THUMBNAIL
        if (uiParams.mShowThumb) {
            cell.mImage.setVisibility(View.VISIBLE);
            // Uses the extra-large density-matched thumbnail, with the configured default bitmap,
            // caching and a fade plugin.
            GBImageLoader.Companion.init().url(article.getXLargeThumbnailByDensity()).displayInto(cell.mImage)
                    .defaultBitmap(uiParams.mDefaultBitmap).useCache()
                    .addImagePlugin(new FadeDisplayImagePlugin())
                    .loadImage();
        } else {
            cell.mImage.setVisibility(View.GONE);
        }

        // Each side is either the gutter or 0, and the right side is always the gutter. With a 16
        // px gutter, showBorderTop false, shouldApplyPaddingTop true and shouldApplyPaddingBottom
        // false, the padding is (0, 16, 16, 0).
        int padding = cell.getResources().getDimensionPixelSize(R.dimen.common_gutter);
        int paddingLeft = widgetItem.showBorderTop() ? padding : 0;
        int paddingTop = getObjectData().shouldApplyPaddingTop() ? padding : 0;
        int paddingRight = padding;
        int paddingBottom = getObjectData().shouldApplyPaddingBottom() ? padding : 0;

        // The widths change only when both borders are shown; outside this branch they are left as
        // they are. Both layout params are cast to FrameLayout.LayoutParams, which throws
        // ClassCastException if those views sit in another layout type.
        if (widgetItem.showBorderTop() && widgetItem.showBorderBottom()) {
            int screenWidth = UiUtils.getScreenWidth(cell.getContext());
            //Update cell size
            FrameLayout.LayoutParams paramsCell = (FrameLayout.LayoutParams) cell.getContent().getLayoutParams();
            // MATCH_PARENT makes the inner content follow the width of its parent rather than
            // keeping a fixed size.
            paramsCell.width = FrameLayout.LayoutParams.MATCH_PARENT;
            cell.getContent().setLayoutParams(paramsCell);
            cell.invalidate();
            //Update widget size
            FrameLayout.LayoutParams paramsWidget = (FrameLayout.LayoutParams) cell.getWidgetContent().getLayoutParams();
            // The widget content gets the exact screen width in pixels, whatever width the list
            // itself has.
            paramsWidget.width = screenWidth;
            cell.getWidgetContent().setLayoutParams(paramsWidget);
            cell.invalidate();
        }

        // Padding is applied after any width change, on the cell as a whole.
        cell.setWidgetPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);

    }

    @Override
    public View getViewCell(Context context, ViewGroup parent) {
        return new WArticleBannerVisualCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder h, CommonListCellBaseUIParameters uiParams) {
        ((WArticleBannerVisualCell)h.itemView).initUI((WidgetCommonBaseUIParameters) uiParams);
    }

    @Override
    public WidgetCommonBaseUIParameters getUIParameters(String defaultSettings) {
        // Returns the parameters stored on the article data; defaultSettings is not read.
        return getObjectData().getWidgetUiParameters();
    }

    @Override
    public GBWidgetArticle getObjectData() {
        // Narrows the base data to GBWidgetArticle; other data makes this cast throw
        // ClassCastException.
        return (GBWidgetArticle) super.getObjectData();
    }
}
