/*
 * Binds one carousel page to a WPhotoBannerPolaroidCell for several content kinds. getContentItem
 * maps the widget item to its content item by type. refreshCell fills the cell from that item:
 * picture, title, an optional age subtitle, an optional author avatar and the widget margins. The
 * cell parameters it casts to are the polaroid ones that getUIParameters builds, so the three
 * methods go together.
 */
package com.obvizo.v2.core.widgets;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.images.GBImageLoader;
import com.obvizo.v2.core.data.images.plugins.FadeDisplayImagePlugin;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.widgets.content.articles.data.GBWidgetArticle;
import com.obvizo.v2.core.widgets.content.events.data.GBWidgetEvent;
import com.obvizo.v2.core.widgets.content.maps.data.GBWidgetMap;
import com.obvizo.v2.core.widgets.content.photos.data.GBWidgetPhoto;
import com.obvizo.v2.core.widgets.content.photos.views.WPhotoBannerPolaroidCell;
import com.obvizo.v2.core.widgets.content.podcast.data.GBWidgetPodcast;
import com.obvizo.v2.core.widgets.content.videos.data.GBWidgetVideo;

/**
 * A page of a content carousel shown as a {@link WPhotoBannerPolaroidCell}: the item's picture, its
 * title, its age as subtitle when the widget shows infos, and its author's avatar when enabled. It
 * shows the pages of the polaroid photo banner and of the carousels that have no cell of their own
 * (minimal, polaroid and immersive card banners of videos, events, places and podcasts).
 */
public class GBWidgetBannerPolaroidIndicator extends WidgetBaseIndicator {

    public GBWidgetBannerPolaroidIndicator(GBWidgetItem item) {
        super(item);
    }

    @Override
    public View getViewCell(Context context, ViewGroup parent) {
        return new WPhotoBannerPolaroidCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder holder, CommonListCellBaseUIParameters uiParameters) {
        ((WPhotoBannerPolaroidCell) holder.itemView).initUI((WidgetCommonBaseUIParameters) uiParameters);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters uiParameters, int position, int columnPosition) {
        super.refreshCell(holder, adapter, uiParameters, position, columnPosition);
        WPhotoBannerPolaroidCell cell = (WPhotoBannerPolaroidCell) holder.itemView;
        GBItem item = getContentItem();
        boolean isPhoto = widgetItem instanceof GBWidgetPhoto;
        // Photos use their full photo image URL; every other kind uses the content item's
        // extra-large thumbnail for the screen density.
        String pictureUrl = isPhoto ? ((GBWidgetPhoto) widgetItem).getGbPhoto().getPhotoImage().getUrl() : item.getXLargeThumbnailByDensity();
        GBImageLoader.Companion.init()
                .url(pictureUrl)
                .displayInto(cell.getViewImagePhoto())
                .defaultBitmap(uiParameters.mDefaultBitmap)
                .useCache()
                .addImagePlugin(new FadeDisplayImagePlugin())
                .loadImage();
        cell.getViewTextTitle().setText(item.getTitle());
        String subtitle = item.getAgoString();
        // Shown only when the widget shows infos and the age text is non-null; the text is set
        // either way, so a hidden subtitle still holds it.
        cell.getViewTextSubtitle().setVisibility(uiParameters.mShowInfos && Utils.isStringNonNull(subtitle) ? View.VISIBLE : View.GONE);
        cell.getViewTextSubtitle().setText(subtitle);
        // The infos line is hidden for every page of this cell.
        cell.getViewTextInfos().setVisibility(View.GONE);
        // This cast holds for parameters from getUIParameters below; parameters of another class
        // would fail here.
        if (((WPhotoBannerPolaroidCell.WPhotoBannerPolaroidCellUIParameters) uiParameters).mEnableAuthorAvatar) {
            // When the avatar is disabled, the author view is left untouched.
            cell.getViewImageAuthor().setAvatarUI(item.getAuthorAvatarUrl(), item.getAuthor());
        }
        // Margins are re-applied from the parameters on each refresh.
        cell.setWidgetMargins(uiParameters.mMarginLeft, uiParameters.mMarginTop, uiParameters.mMarginRight, uiParameters.mMarginBottom);
    }

    /** The content item of the page, whatever its kind. */
    private GBItem getContentItem() {
        // Checked in order photo, video, event, place, podcast; anything else is cast to an
        // article, so an item of none of these six kinds throws ClassCastException.
        if (widgetItem instanceof GBWidgetPhoto) return ((GBWidgetPhoto) widgetItem).getGbPhoto();
        if (widgetItem instanceof GBWidgetVideo) return ((GBWidgetVideo) widgetItem).getVideo();
        if (widgetItem instanceof GBWidgetEvent) return ((GBWidgetEvent) widgetItem).getGbEvent();
        if (widgetItem instanceof GBWidgetMap) return ((GBWidgetMap) widgetItem).getPlace();
        if (widgetItem instanceof GBWidgetPodcast) return ((GBWidgetPodcast) widgetItem).getGbSound();
        return ((GBWidgetArticle) widgetItem).getArticle();
    }

    @Override
    public CommonListCellBaseUIParameters getUIParameters(String sectionId) {
        // Built from the parent widget's section and this widget's id; the sectionId argument is
        // not used.
        return new WPhotoBannerPolaroidCell.WPhotoBannerPolaroidCellUIParameters()
                .generateWidgetBannerParameters(widgetItem.getParentWidgetSectionId(), widgetItem.getWidgetId());
    }
}
