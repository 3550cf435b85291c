/*
 * Binds one article into a minimal banner cell, driven by the cell's own UIParameters type.
 * getUIParameters builds that type from the default settings and the widget id. initCell casts to
 * it, and refreshCell casts the same object again to read the text and avatar flags. refreshCell
 * shows or hides the title, subtitle and body, loads a large thumbnail, toggles the author avatar
 * and applies margins instead of padding. There are two body views, and at most one is shown,
 * chosen by the avatar flag and the horizontal gravity.
 */
package com.obvizo.v2.core.widgets.content.articles.indicators;

import android.content.Context;
import android.view.Gravity;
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
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.articles.data.GBWidgetArticle;
import com.obvizo.v2.core.widgets.content.articles.views.WArticleBannerMinimalCell;

public class GBWidgetArticleBannerMinimalIndicator extends WidgetBaseIndicator {

    public GBWidgetArticleBannerMinimalIndicator(GBWidgetItem widget) {
        super(widget);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder h, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters uiParams, int position, int itemCount) {
        super.refreshCell(h, adapter, uiParams, position, itemCount);

        WArticleBannerMinimalCell minimalCell = (WArticleBannerMinimalCell) h.itemView;
        // uiParams and params refer to the same object; this cast throws ClassCastException unless
        // it is a WArticleBannerMinimalCell.UIParameters, which is the type getUIParameters
        // returns.
        WArticleBannerMinimalCell.UIParameters params = (WArticleBannerMinimalCell.UIParameters) uiParams;
        GBArticle article = getObjectData().getArticle();

        //TITLE
        if (Utils.isStringNonNull(article.getTitle())) {
            minimalCell.mItemTitleView.setVisibility(View.VISIBLE);
            if (article.isAvailableForSubscription()) {
                // A non-positive configured size falls back to 26: a size of 0 gives 26, while 20
                // stays 20.
                int fontSize = uiParams.mTitleFont.getSize() > 0 ? uiParams.mTitleFont.getSize() : 26;
                minimalCell.mItemTitleView.configurePremiumItem(fontSize, article.getTitle());
            } else {
                minimalCell.mItemTitleView.configurePremiumItem(article.getTitle());
            }
        } else {
            // The title view is hidden only when the title fails the non-null check; the title
            // text itself is not touched in that case.
            minimalCell.mItemTitleView.setVisibility(View.GONE);
        }
        //SUBTITLE
        String subTitle = article.formatSubtitleWithInfosContentType(
                WidgetsSettings.getGbsettingsWidgetsInfoContentType(widgetItem.getWidgetId()));

        // The subtitle shows only when infos are enabled and the formatted string passes the
        // non-null check; when hidden, the view keeps whatever text it had before.
        if (uiParams.mShowInfos && Utils.isStringNonNull(subTitle)) {
            minimalCell.mSubtitle.setVisibility(View.VISIBLE);
            minimalCell.mSubtitle.setText(subTitle);
        } else {
            minimalCell.mSubtitle.setVisibility(View.GONE);
        }

        //TEXT
        String text = article.formatTextWithTextContentType(
                WidgetsSettings.getGbsettingsWidgetsTextcontenttype(widgetItem.getWidgetId()));
        // Every branch sets the visibility of both body views, so a recycled cell never shows two
        // bodies or one left over from an earlier bind.
        if (params.mShowText && Utils.isStringNonNull(text)) {
            // The mask test passes only when all bits of Gravity.LEFT are set. LEFT (0x03) and
            // START (0x00800003) pass, while CENTER_HORIZONTAL (0x01) and RIGHT (0x05, which masks
            // to 0x01) fail. With the avatar on and left alignment, the text goes beside the
            // avatar; otherwise it goes into mBody.
            if (params.mEnableAuthorAvatar && (params.mContentAlignGravity & Gravity.LEFT) == Gravity.LEFT) {
                minimalCell.mBody.setVisibility(View.GONE);
                minimalCell.mBodyNextToAvatar.setVisibility(View.VISIBLE);
                minimalCell.mBodyNextToAvatar.setText(text);
            } else {
                minimalCell.mBody.setVisibility(View.VISIBLE);
                minimalCell.mBody.setText(text);
                minimalCell.mBodyNextToAvatar.setVisibility(View.GONE);
            }
        } else {
            minimalCell.mBody.setVisibility(View.GONE);
            minimalCell.mBodyNextToAvatar.setVisibility(View.GONE);
        }

        // The image is made visible whatever mShowThumb says. It loads the extra-large thumbnail
        // with caching and a fade, and sets no default bitmap.
        minimalCell.mImage.setVisibility(View.VISIBLE);
        GBImageLoader.Companion.init().url(article.getXLargeThumbnailByDensity()).displayInto(minimalCell.mImage)
                .useCache()
                .addImagePlugin(new FadeDisplayImagePlugin())
                .loadImage();

        // The avatar view gets both the avatar URL and the author name, and is hidden entirely
        // when the avatar flag is off.
        if (params.mEnableAuthorAvatar) {
            minimalCell.mAuthorAvatarView.setVisibility(View.VISIBLE);
            minimalCell.mAuthorAvatarView.setAvatarUI(article.getAuthorAvatarUrl(), article.getAuthor());
        } else {
            minimalCell.mAuthorAvatarView.setVisibility(View.GONE);
        }

        //SPACINGS
        minimalCell.setWidgetMargins(uiParams.mMarginLeft, uiParams.mMarginTop, uiParams.mMarginRight, uiParams.mMarginBottom);

    }

    @Override
    public View getViewCell(Context context, ViewGroup parent) {
        return new WArticleBannerMinimalCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder h, CommonListCellBaseUIParameters uiParams) {
        ((WArticleBannerMinimalCell)h.itemView).initUI((WArticleBannerMinimalCell.UIParameters) uiParams);
    }

    @Override
    public WidgetCommonBaseUIParameters getUIParameters(String defaultSettings) {
        // Builds a new parameters object on each call from defaultSettings and the widget id,
        // instead of reading one stored on the article data.
        return new WArticleBannerMinimalCell.UIParameters().generateWidgetBannerParameters(defaultSettings, widgetItem.getWidgetId());
    }

    @Override
    public GBWidgetArticle getObjectData() {
        // Narrows the base data to GBWidgetArticle; other data makes this cast throw
        // ClassCastException.
        return (GBWidgetArticle) super.getObjectData();
    }
}
