/*
 * Binds a podcast sound item to a banner cell in a recycler list. It creates the cell and applies
 * the widget's UI parameters. On each refresh it fills the title, subtitle and thumbnail, sets
 * sizes and padding, and wires a play control. A static WeakHashMap remembers, per cell, the
 * play-state observer the last refresh registered on the sound player's LiveData. The next refresh
 * removes that observer before adding a new one, which switches the cell's control icon between
 * the live player status and STOPPED. The map holds cells as weak keys and observers through
 * WeakReference, so the map itself keeps neither alive.
 */
package com.obvizo.v2.core.widgets.content.podcast.indicators;

import android.content.Context;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.feedback.ImmersiveFeedbackManager;
import com.obvizo.v2.core.common.feedback.data.FeedbackConstants;
import com.obvizo.v2.core.common.music.GBSoundPlayerManager;
import com.obvizo.v2.core.common.music.PlayerState;
import com.obvizo.v2.core.common.music.PlayerStatus;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.images.GBImageLoader;
import com.obvizo.v2.core.data.images.plugins.FadeDisplayImagePlugin;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.content.podcast.views.WPodcastBannerVisualCell;

public class GBWidgetPodcastBannerVisualIndicator extends GBWidgetPodcastBaseIndicator {

    // Play-state observer currently attached for each cell, so a re-bound cell drops the previous one.
    private static final Map<WPodcastBannerVisualCell, WeakReference<Observer<PlayerState>>> sCellObservers = new WeakHashMap<>();

    public GBWidgetPodcastBannerVisualIndicator(GBWidgetItem widget) {
        super(widget);
    }

    @Override
    public WPodcastBannerVisualCell getViewCell(Context context, ViewGroup viewGroup) {
        return new WPodcastBannerVisualCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder viewHolder, CommonListCellBaseUIParameters uiParameters) {
        // The holder's itemView must be the cell built by getViewCell, and uiParameters must be a
        // WidgetCommonBaseUIParameters; each cast throws otherwise.
        WPodcastBannerVisualCell cell = (WPodcastBannerVisualCell) viewHolder.itemView;
        cell.initUI((WidgetCommonBaseUIParameters) uiParameters);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters uiParameters, int startPosition, int itemCount) {
        super.refreshCell(holder, adapter, uiParameters, startPosition, itemCount);

        WPodcastBannerVisualCell cell = (WPodcastBannerVisualCell)holder.itemView;
        WidgetCommonBaseUIParameters params = (WidgetCommonBaseUIParameters)uiParameters;

        // Subscription items get a premium title and show a clickable play control only for the
        // full version. Other versions hide the control.
        if(getObjectData().getGbSound().isAvailableForSubscription())
        {
            // Falls back to 18 when the title font size is zero or negative. For example, size 0
            // gives 18, while size 22 stays 22.
            int size = params.mTitleFont.getSize() > 0 ? params.mTitleFont.getSize() : 18;
            cell.getViewTextTitle().configurePremiumItem(size, new SpannableString(getObjectData().getGbSound().getTitle()).toString(), true);

            if(!getObjectData().getGbSound().isFullVersion()) {
                cell.getViewPlayContainer().setVisibility(View.GONE);
                // Clearing the listener as well as hiding the control stops a reused cell from
                // keeping a click action from an earlier bind.
                cell.getViewPlayContainer().setOnClickListener(null);
            } else {
                cell.getViewPlayContainer().setVisibility(View.VISIBLE);
                // Each tap first triggers player-control feedback on the tapped view, then starts
                // playback through playSound.
                cell.getViewPlayContainer().setOnClickListener(v -> {
                    ImmersiveFeedbackManager.INSTANCE.performFeedback(FeedbackConstants.FeedbackName.CONTROLPLAYER, v);
                    playSound(params);
                });
            }
        }
        else
        {
            // Non-subscription items use the overload without a size and always get a visible,
            // clickable play control.
            cell.getViewTextTitle().configurePremiumItem(new SpannableString(getObjectData().getGbSound().getTitle()).toString(), true);
            cell.getViewPlayContainer().setVisibility(View.VISIBLE);
            cell.getViewPlayContainer().setOnClickListener(v -> {
                ImmersiveFeedbackManager.INSTANCE.performFeedback(FeedbackConstants.FeedbackName.CONTROLPLAYER, v);
                playSound(params);
            });
        }

        // The subtitle shows only when infos are enabled and Utils.isStringValid accepts the
        // indicator text. Otherwise it is hidden, so stale text from a previous bind never
        // appears.
        if(uiParameters.mShowInfos && Utils.isStringValid(getStrText())) {
            cell.getViewTextSubtitle().setVisibility(View.VISIBLE);
            cell.getViewTextSubtitle().setText(getStrText());
        } else {
            cell.getViewTextSubtitle().setVisibility(View.GONE);
        }

        // Loads the extra-large, density-specific thumbnail into the cell with caching, the
        // parameters' default bitmap and a fade-in plugin.
        GBImageLoader.Companion.init()
                .url(getObjectData().getGbSound().getXLargeThumbnailByDensity())
                .displayInto(cell.getViewImageThumbnail())
                .defaultBitmap(uiParameters.mDefaultBitmap)
                .useCache()
                .addImagePlugin(new FadeDisplayImagePlugin())
                .loadImage();

        int gutter = cell.getResources().getDimensionPixelSize(R.dimen.common_gutter);
        // Only when both the top and bottom borders are shown does the inner content stretch to
        // its parent and the widget container take the full screen width.
        if(widgetItem.showBorderTop() && widgetItem.showBorderBottom()) {

            int containerWidth = UiUtils.getScreenWidth(cell.getContext());

            // Inner cell content - fill all widget content
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) cell.getContent().getLayoutParams();
            lp.width = FrameLayout.LayoutParams.MATCH_PARENT;
            cell.getContent().setLayoutParams(lp);
            cell.invalidate();

            // Widget container content - size of the screen
            lp = (FrameLayout.LayoutParams) cell.getWidgetContent().getLayoutParams();
            lp.width = containerWidth;
            cell.getWidgetContent().setLayoutParams(lp);
            cell.invalidate();
        }

        // The first argument depends on the top-border flag, the second and fourth on the item's
        // own padding flags, and the third is always the gutter. A false flag gives zero on that
        // side.
        cell.setWidgetPadding(
                widgetItem.showBorderTop() ? gutter : 0,
                getObjectData().shouldApplyPaddingTop() ? gutter : 0,
                gutter,
                getObjectData().shouldApplyPaddingBottom() ? gutter : 0);

        // Requires the cell's context to be a LifecycleOwner, else the cast throws; the cell's
        // previous observer is replaced on every refresh.
        WeakReference<Observer<PlayerState>> previousRef = sCellObservers.remove(cell);
        // A missing map entry or a cleared reference yields null, and removal is then skipped.
        Observer<PlayerState> previous = previousRef != null ? previousRef.get() : null;
        if(previous != null) {
            GBSoundPlayerManager.INSTANCE.getPlayerStateLiveData().removeObserver(previous);
        }
        // Compares the playing sound id with this item's id. When both strings are valid and
        // equal, the cell shows the player's status; otherwise it shows STOPPED, so only the
        // playing item's cell shows a live icon. Null states are ignored, and the item id is read
        // each time a change arrives.
        Observer<PlayerState> observer = new Observer<PlayerState>() {
            @Override
            public void onChanged(PlayerState playerState) {
                if(playerState != null) {
                    if(Utils.areStringValid(playerState.getPlayingSoundId(), getObjectData().getId())
                            && playerState.getPlayingSoundId().contentEquals(getObjectData().getId())) {
                        cell.updateSoundControlIcon(playerState.getStatus());
                    } else {
                        cell.updateSoundControlIcon(PlayerStatus.STOPPED);
                    }
                }
            }
        };
        // Stored before registering, so the next refresh of this cell can find and remove the
        // observer. LiveData also drops it when the owner context is destroyed, and delivers the
        // latest state at once while the owner is active.
        sCellObservers.put(cell, new WeakReference<>(observer));
        GBSoundPlayerManager.INSTANCE.getPlayerStateLiveData().observe((LifecycleOwner)cell.getContext(), observer);
    }

    /**
     * Starts the item's playlist at this item's id, keyed by the parent section id and the widget
     * id from the parameters.
     */
    private void playSound(WidgetCommonBaseUIParameters params) {
        GBSoundPlayerManager.INSTANCE.playPlaylist(getObjectData().getParentWidgetSectionId(),params.mWidgetId, getObjectData().getPlaylist(), getObjectData().getId(), false);
    }

    @Override
    public CommonListCellBaseUIParameters getUIParameters(String containerId) {
        // containerId is not consulted; the parameters come from the item data.
        return getObjectData().getWidgetUiParameters();
    }
}
