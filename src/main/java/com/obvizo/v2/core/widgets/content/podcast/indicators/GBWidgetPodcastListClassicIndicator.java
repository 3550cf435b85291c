/*
 * Binds one podcast episode into a reusable classic list cell. getViewCell builds the view,
 * initCell applies its layout parameters, and refreshCell fills the title, play button, optional
 * thumbnail, borders, padding and divider on each bind. The play button starts the item's playlist
 * through the shared sound player manager. Each bind also attaches a player state observer that
 * updates the cell's control icon, and a static weak map keyed by cell view keeps only the
 * observer from the latest bind.
 */
package com.obvizo.v2.core.widgets.content.podcast.indicators;

import android.content.Context;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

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
import com.obvizo.v2.core.widgets.content.podcast.views.WPodcastListClassicCell;

public class GBWidgetPodcastListClassicIndicator extends GBWidgetPodcastBaseIndicator {

    // Player state observer currently attached for each reused cell view.
    private static final Map<View, WeakReference<Observer<?>>> sCellStateObservers = new WeakHashMap<>();

    public GBWidgetPodcastListClassicIndicator(GBWidgetItem pWidgetItem) {
        super(pWidgetItem);
    }

    @Override
    public View getViewCell(Context pContext, ViewGroup pParent) {
        return new WPodcastListClassicCell(pContext);
    }

    /**
     * Both casts assume the holder's view came from getViewCell and the parameters are the classic
     * cell type; any other type throws ClassCastException.
     */
    @Override
    public void initCell(GBRecyclerViewHolder holder, CommonListCellBaseUIParameters pCellUiParams) {
        // INFO : Cached cell
        ((WPodcastListClassicCell) holder.itemView).initUI((WPodcastListClassicCell.WPodcastListClassicCellUIParameters) pCellUiParams);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters pCellUiParams, int pPosition, int pLastItemPosition) {
        super.refreshCell(holder,adapter,pCellUiParams,pPosition,pLastItemPosition);
        
        // INFO : Cached cell
        WPodcastListClassicCell itemView = (WPodcastListClassicCell) holder.itemView;
        WPodcastListClassicCell.WPodcastListClassicCellUIParameters uiParams = (WPodcastListClassicCell.WPodcastListClassicCellUIParameters) pCellUiParams;

        // INFO : TITLE
        if (getObjectData().getGbSound().isAvailableForSubscription()) {
            // A title font size of zero or below falls back to 22, e.g. size 0 gives 22 and size
            // 18 stays 18.
            int textSize = uiParams.mTitleFont.getSize() > 0 ? uiParams.mTitleFont.getSize() : 22;
            itemView.getViewTextTitle().configurePremiumItem(textSize, new SpannableString(getObjectData().getGbSound().getTitle()).toString());
            // INFO : Disable play button
            if (!getObjectData().getGbSound().isFullVersion()) {
                // Visibility and click listener are set in every branch because the view is
                // reused; otherwise a recycled cell could keep an earlier item's listener.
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
            // Items not offered for subscription always get a visible play button and use the
            // single-argument title setup.
            itemView.getViewTextTitle().configurePremiumItem(new SpannableString(getObjectData().getGbSound().getTitle()).toString());
            itemView.getViewPlayContainer().setVisibility(View.VISIBLE);
            itemView.getViewPlayContainer().setOnClickListener(view -> {
                ImmersiveFeedbackManager.INSTANCE.performFeedback(FeedbackConstants.FeedbackName.CONTROLPLAYER, view);
                playSound(uiParams);
            });
        }

        // The thumbnail loads only when the parameters enable it; otherwise the image view is
        // hidden.
        if (pCellUiParams.mShowThumb) {
            itemView.getViewImageThumb().setVisibility(View.VISIBLE);
            GBImageLoader.Companion.init()
                    .url(getObjectData().getGbSound().getMediumThumbnailByDensity())
                    .displayInto(itemView.getViewImageThumb())
                    .defaultBitmap(pCellUiParams.mDefaultBitmap)
                    .useCache()
                    .addImagePlugin(new FadeDisplayImagePlugin())
                    .loadImage();

        } else {
            itemView.getViewImageThumb().setVisibility(View.GONE);
        }

        // Widget borders corners and divider
        manageBorders(itemView, pCellUiParams);
        manageMargins(itemView, pCellUiParams);
        manageWidgetCorners(itemView, pCellUiParams);
        // The divider is shown under every item except the last one of the widget.
        itemView.showBottomDivider(!widgetItem.isLastItem());

        // NOTIFY PLAYER STATE
        observeForCell(itemView, GBSoundPlayerManager.INSTANCE.getPlayerStateLiveData(), (LifecycleOwner) itemView.getContext(), playerState -> {
            // Runs on each player state change: a null state is ignored, a matching non-empty
            // playing id shows the player's status, and any other id resets the icon to stopped.
            if (playerState != null) {
                if (Utils.areStringValid(playerState.getPlayingSoundId(), getObjectData().getId())
                        && playerState.getPlayingSoundId().contentEquals(getObjectData().getId())) {
                    itemView.updateSoundControlIcon(playerState.getStatus());

                } else {
                    itemView.updateSoundControlIcon(PlayerStatus.STOPPED);
                }
            }
        });

        // margin
        int margin = GBApplication.getAppResources().getDimensionPixelOffset(R.dimen.common_gutter);

        // Left, top and right padding follow the item's flags while the bottom always gets the
        // gutter; e.g. with only the left flag set, padding is (gutter, 0, 0, gutter).
        itemView.getViewLayoutContainer().setPadding(
                getObjectData().shouldApplyPaddingLeft() ? margin : 0,
                getObjectData().shouldApplyPaddingTop() ? margin : 0,
                getObjectData().shouldApplyPaddingRight() ? margin : 0,
                margin);

        itemView.applyBottomDividerHorizontalMargins(
                getObjectData().shouldApplyPaddingLeft() ? margin : 0,
                getObjectData().shouldApplyPaddingRight() ? margin : 0);
    }

    /**
     * Keeps one observer per cell view: the observer from an earlier bind captured a different
     * item, so it is removed before the new one is added and can no longer reset this cell's icon.
     */
    @SuppressWarnings("unchecked")
    private static <T> void observeForCell(View pCell, LiveData<T> pLiveData, LifecycleOwner pOwner, Observer<T> pObserver) {
        // put returns the earlier entry, so the new observer is stored and the old one fetched in
        // one step; the weak reference still resolves while LiveData holds the observer.
        WeakReference<Observer<?>> previousRef = sCellStateObservers.put(pCell, new WeakReference<>(pObserver));
        Observer<?> previous = previousRef != null ? previousRef.get() : null;
        if (previous != null) {
            pLiveData.removeObserver((Observer<T>) previous);
        }
        // The caller casts the cell's context to LifecycleOwner, so that context must be one;
        // LiveData drops the observer when the owner is destroyed.
        pLiveData.observe(pOwner, pObserver);
    }

    /**
     * Starts the item's playlist at this item's id, passing the parent section id and the widget
     * id from the parameters.
     */
    private void playSound(WidgetCommonBaseUIParameters uiParams) {
        GBSoundPlayerManager.INSTANCE.playPlaylist(getObjectData().getParentWidgetSectionId(), uiParams.mWidgetId, getObjectData().getPlaylist(), getObjectData().getId(), false);
    }

    /**
     * The section id is ignored; the item's own widget parameters are returned and must be the
     * classic cell type for the cast to succeed.
     */
    @Override
    public WPodcastListClassicCell.WPodcastListClassicCellUIParameters getUIParameters(String pSectionId) {
        return (WPodcastListClassicCell.WPodcastListClassicCellUIParameters) getObjectData().getWidgetUiParameters();
    }

}
