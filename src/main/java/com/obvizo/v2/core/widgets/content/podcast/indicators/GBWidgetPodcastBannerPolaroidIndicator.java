/*
 * Binds a podcast episode to a polaroid carousel cell. getViewCell creates the cell, initCell
 * styles it with the polaroid parameters that getUIParameters builds, and refreshCell first lets
 * the base indicator compute the information text, then fills the picture, avatar, title, texts
 * and play control from the item's GBSound. The play control plays the widget's playlist, or this
 * episode alone, passing this item's id.
 */
package com.obvizo.v2.core.widgets.content.podcast.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.feedback.ImmersiveFeedbackManager;
import com.obvizo.v2.core.common.feedback.data.FeedbackConstants;
import com.obvizo.v2.core.common.music.GBSoundDataParser;
import com.obvizo.v2.core.common.music.GBSoundPlayerManager;
import com.obvizo.v2.core.common.music.PlayerSound;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.images.GBImageLoader;
import com.obvizo.v2.core.data.images.plugins.FadeDisplayImagePlugin;
import com.obvizo.v2.core.data.models.content.GBSound;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.content.podcast.views.WPodcastBannerPolaroidCell;

import java.util.Collections;
import java.util.List;

/**
 * Binds one episode of a polaroid carousel to a full-screen cell: its picture, author avatar,
 * title, information text and summary, and a play control that plays it in place.
 */
public class GBWidgetPodcastBannerPolaroidIndicator extends GBWidgetPodcastBaseIndicator {

    public GBWidgetPodcastBannerPolaroidIndicator(GBWidgetItem widgetItem) {
        super(widgetItem);
    }

    @Override
    public View getViewCell(Context context, ViewGroup parent) {
        return new WPodcastBannerPolaroidCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder holder, CommonListCellBaseUIParameters params) {
        ((WPodcastBannerPolaroidCell) holder.itemView).initUI((WPodcastBannerPolaroidCell.WPodcastBannerPolaroidUIParameters) params);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters params, int position, int columnPosition) {
        // The super call must come first, because it computes the text getStrText returns below;
        // reading that text earlier would show the previous bind's text.
        super.refreshCell(holder, adapter, params, position, columnPosition);
        WPodcastBannerPolaroidCell cell = (WPodcastBannerPolaroidCell) holder.itemView;
        WPodcastBannerPolaroidCell.WPodcastBannerPolaroidUIParameters uiParams = (WPodcastBannerPolaroidCell.WPodcastBannerPolaroidUIParameters) params;
        GBSound sound = getObjectData().getGbSound();

        // Loads the density-specific extra-large thumbnail into the picture view, with the default
        // bitmap as fallback, caching enabled and a fade plugin for display.
        GBImageLoader.Companion.init()
                .url(sound.getXLargeThumbnailByDensity())
                .displayInto(cell.getViewThumbnailImage())
                .defaultBitmap(params.mDefaultBitmap)
                .useCache()
                .addImagePlugin(new FadeDisplayImagePlugin())
                .loadImage();

        // With avatars off, the avatar view is not touched here, so it keeps whatever its layout
        // or an earlier bind set.
        if (uiParams.mEnableAuthorAvatar) {
            cell.getViewImageAuthor().setAvatarUI(sound.getAuthorAvatarUrl(), sound.getAuthor());
        }

        if (sound.isAvailableForSubscription()) {
            // A title size of 0 or less counts as unset and falls back to 28, so a configured 22
            // is passed as 22 while 0 becomes 28.
            int titleSize = uiParams.mUneTitleFont.getSize() > 0 ? uiParams.mUneTitleFont.getSize() : 28;
            cell.getViewTitleText().configurePremiumItem(titleSize, sound.getTitle());
        } else {
            cell.getViewTitleText().configurePremiumItem(sound.getTitle());
        }

        cell.getViewSubtitleText().setText(getStrText());
        // Each text shows only when its setting is on and the text passes Utils.isStringNonNull;
        // otherwise it is GONE, so it takes no space.
        cell.getViewSubtitleText().setVisibility(uiParams.mShowInfos && Utils.isStringNonNull(getStrText()) ? View.VISIBLE : View.GONE);
        cell.getViewInfosText().setText(sound.getSummary());
        cell.getViewInfosText().setVisibility(uiParams.mShowText && Utils.isStringNonNull(sound.getSummary()) ? View.VISIBLE : View.GONE);

        // A subscription-only episode without its full version cannot be played from here.
        if (sound.isAvailableForSubscription() && !sound.isFullVersion()) {
            cell.getViewPlayContainer().setVisibility(View.GONE);
            // The listener is cleared as well as hidden, because cells are recycled and a listener
            // left from a playable episode would otherwise stay on this control.
            cell.getViewPlayContainer().setOnClickListener(null);
        } else {
            cell.getViewPlayContainer().setVisibility(View.VISIBLE);
            cell.getViewPlayContainer().setOnClickListener(v -> {
                // The feedback runs before playback; the section id, widget id, playlist and this
                // item's id all come from the bound item.
                ImmersiveFeedbackManager.INSTANCE.performFeedback(FeedbackConstants.FeedbackName.CONTROLPLAYER, v);
                GBSoundPlayerManager.INSTANCE.playPlaylist(getObjectData().getParentWidgetSectionId(), widgetItem.getWidgetId(),
                        playlist(sound), getObjectData().getId(), false);
            });
        }
    }

    /** The widget's playlist when it has one, else this episode alone. */
    private List<PlayerSound> playlist(GBSound sound) {
        // Falls back to a list of this episode alone when the item has no playlist or an empty
        // one, so the play control always has something to pass.
        List<PlayerSound> playlist = getObjectData().getPlaylist();
        return playlist != null && !playlist.isEmpty() ? playlist
                : GBSoundDataParser.INSTANCE.parseListGBSoundToPlaylist(Collections.singletonList(sound));
    }

    @Override
    public CommonListCellBaseUIParameters getUIParameters(String sectionId) {
        // The parameters are built from this item's widget id, with the sectionId argument passed
        // to the generator unchanged.
        return new WPodcastBannerPolaroidCell.WPodcastBannerPolaroidUIParameters().generatePolaroidBannerParameters(sectionId, getObjectData().getWidgetId());
    }
}
