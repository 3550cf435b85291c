/*
 * Binds one podcast episode into a large-image list cell with title, optional subtitle and play
 * button, reusing the view across binds. refreshCell sets up the play button from the subscription
 * and full-version flags, shows the subtitle only when text exists, loads the extra large
 * thumbnail, then sets borders, padding and divider. The play button hands the item's playlist to
 * the shared sound player manager. A player state observer, tracked per cell in a static weak map,
 * keeps the control icon in step with what is playing.
 */
package com.obvizo.v2.core.widgets.content.podcast.indicators;

import android.content.Context;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.feedback.ImmersiveFeedbackManager;
import com.obvizo.v2.core.common.feedback.data.FeedbackConstants;
import com.obvizo.v2.core.common.music.GBSoundPlayerManager;
import com.obvizo.v2.core.common.music.PlayerStatus;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.images.GBImageLoader;
import com.obvizo.v2.core.data.images.plugins.FadeDisplayImagePlugin;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.content.podcast.views.WPodcastListUneCell;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

public class GBWidgetPodcastListUneIndicator extends GBWidgetPodcastBaseIndicator {

    // Player state observer currently attached for each cell, replaced when the cell is bound again.
    private static final Map<View, WeakReference<Observer<?>>> sCellObservers = new WeakHashMap<>();

    public GBWidgetPodcastListUneIndicator(GBWidgetItem pWidgetItem) {
        super(pWidgetItem);
    }

    @Override
    public WPodcastListUneCell getViewCell(Context pContext, ViewGroup pParent) {
        return new WPodcastListUneCell(pContext);
    }

    /**
     * Only the common widget parameter type is needed here, but the holder's view must still be
     * the cell built by getViewCell.
     */
    @Override
    public void initCell(GBRecyclerViewHolder holder, CommonListCellBaseUIParameters pCellUiParams) {
        ((WPodcastListUneCell) holder.itemView).initUI((WidgetCommonBaseUIParameters) pCellUiParams);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters pCellUiParams, int pPosition, int pLastItemPosition) {
        super.refreshCell(holder,adapter,pCellUiParams,pPosition,pLastItemPosition);
        
        // INFO : Cached cell
        final WPodcastListUneCell itemView = (WPodcastListUneCell) holder.itemView;
        WPodcastListUneCell.WidgetPodcastListVisualUIParams uiParams = (WPodcastListUneCell.WidgetPodcastListVisualUIParams) pCellUiParams;

        // INFO : TITLE
        if (getObjectData().getGbSound().isAvailableForSubscription()) {
            // A font size of zero or below in the parameters falls back to 22.
            int textSize = uiParams.mUneTitleFont.getSize() > 0 ? uiParams.mUneTitleFont.getSize() : 22;
            itemView.getViewTextTitle().configurePremiumItem(textSize, new SpannableString(getObjectData().getGbSound().getTitle()).toString());
            // INFO : Disable play button
            if (!getObjectData().getGbSound().isFullVersion()) {
                // Visibility and listener are reset in every branch since the view is reused and
                // would otherwise keep an earlier item's state.
                itemView.getViewPlayContainer().setVisibility(View.GONE);
                itemView.getViewPlayContainer().setOnClickListener(null);
            } else {
                itemView.getViewPlayContainer().setVisibility(View.VISIBLE);
                itemView.getViewPlayContainer().setOnClickListener(view -> {
                    ImmersiveFeedbackManager.INSTANCE.performFeedback(FeedbackConstants.FeedbackName.CONTROLPLAYER, view);
                    playSound(uiParams);
                });
            }

        } else {
            itemView.getViewTextTitle().configurePremiumItem(new SpannableString(getObjectData().getGbSound().getTitle()).toString());
            itemView.getViewPlayContainer().setVisibility(View.VISIBLE);
            itemView.getViewPlayContainer().setOnClickListener(view -> {
                ImmersiveFeedbackManager.INSTANCE.performFeedback(FeedbackConstants.FeedbackName.CONTROLPLAYER, view);
                playSound(uiParams);
            });
        }

        // The subtitle is shown only for non-null text; its visibility decides the title's bottom
        // padding further down, so this step must stay before that.
        if (Utils.isStringNonNull(getStrText())) {
            itemView.getViewTextSubtitle().setVisibility(View.VISIBLE);
            itemView.getViewTextSubtitle().setText(getStrText());
        } else {
            itemView.getViewTextSubtitle().setVisibility(View.GONE);
        }

        // The image is always loaded here, with no switch from the parameters to hide it.
        GBImageLoader.Companion.init()
                .url(getObjectData().getGbSound().getXLargeThumbnailByDensity())
                .displayInto(itemView.getViewImageView())
                .useCache()
                .addImagePlugin(new FadeDisplayImagePlugin())
                .loadImage();

        manageBorders(itemView, pCellUiParams);
        manageMargins(itemView, pCellUiParams);
        manageWidgetCorners(itemView, pCellUiParams);
        itemView.showBottomDivider(!widgetItem.isLastItem());

        int margin = GBApplication.getAppResources().getDimensionPixelOffset(R.dimen.common_gutter);

        // Title bottom padding depends on the subtitle: the gutter when it is hidden, the common
        // padding when it follows; e.g. with both side flags set and a subtitle shown, padding is
        // (gutter, gutter, gutter, common padding).
        itemView.getViewTextTitle().setPadding(
                getObjectData().shouldApplyPaddingLeft() ? margin : 0,
                margin,
                getObjectData().shouldApplyPaddingRight() ? margin : 0,
                itemView.getViewTextSubtitle().getVisibility() == View.GONE ? 
                        margin : 
                        itemView.getResources().getDimensionPixelOffset(R.dimen.common_padding));

        // The subtitle has no top padding so it sits right under the title, and it closes the cell
        // with the gutter at the bottom.
        itemView.getViewTextSubtitle().setPadding(
                getObjectData().shouldApplyPaddingLeft() ? margin : 0,
                0,
                getObjectData().shouldApplyPaddingRight() ? margin : 0,
                margin);

        itemView.applyBottomDividerHorizontalMargins(
                getObjectData().shouldApplyPaddingLeft() ? margin : 0,
                getObjectData().shouldApplyPaddingRight() ? margin : 0);

        // NOTIFY PLAYER STATE
        observeForCell(itemView, (LifecycleOwner) itemView.getContext(), GBSoundPlayerManager.INSTANCE.getPlayerStateLiveData(), playerState -> {
            // A null state is ignored; only when both ids are valid and equal does the icon take
            // the player's status, otherwise it shows stopped.
            if (playerState != null) {
                if (Utils.areStringValid(playerState.getPlayingSoundId(), getObjectData().getId())
                        && playerState.getPlayingSoundId().contentEquals(getObjectData().getId())) {
                    itemView.updateSoundControlIcon(playerState.getStatus());

                } else {
                    itemView.updateSoundControlIcon(PlayerStatus.STOPPED);
                }
            }
        });
    }

    /**
     * The previous observer is read first and the map is updated only after observe returns;
     * removing it keeps a reused cell from being driven by the item it showed before.
     */
    @SuppressWarnings("unchecked")
    private static <T> void observeForCell(View pCell, LifecycleOwner pOwner, LiveData<T> pLiveData, Observer<T> pObserver) {
        WeakReference<Observer<?>> previous = sCellObservers.get(pCell);
        Observer<?> previousObserver = previous != null ? previous.get() : null;
        if (previousObserver != null) {
            pLiveData.removeObserver((Observer<T>) previousObserver);
        }
        // The caller casts the cell's context to LifecycleOwner, so it must be one; the weak map
        // entry stays readable while LiveData holds the observer.
        pLiveData.observe(pOwner, pObserver);
        sCellObservers.put(pCell, new WeakReference<>(pObserver));
    }

    /**
     * Starts the item's playlist at this item's id, with the parent section id and the widget id
     * from the parameters.
     */
    private void playSound(WidgetCommonBaseUIParameters uiParams) {
        GBSoundPlayerManager.INSTANCE.playPlaylist(getObjectData().getParentWidgetSectionId(), uiParams.mWidgetId, getObjectData().getPlaylist(), getObjectData().getId(), false);
    }

    /**
     * The section id is not used; the item's widget parameters are returned as they are.
     */
    @Override
    public WidgetCommonBaseUIParameters getUIParameters(String pSectionId) {
        return getObjectData().getWidgetUiParameters();
    }
}
