/*
 * Builds and styles one podcast row, then lets its owner drive the play control. The constructor
 * inflates the row layout into the base cell's content, findViews stores the child views, and
 * initUI applies the widget's title font, thumbnail shape and icon tint. After that,
 * updateSoundControlIcon switches between icon and spinner as the player's status changes. The two
 * static helpers hold the play control's logic and its tint rule, and the headline podcast row
 * calls them too, so both rows behave alike.
 */
package com.obvizo.v2.core.widgets.content.podcast.views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.music.PlayerStatus;
import com.obvizo.v2.core.common.views.GBImageView;
import com.obvizo.v2.core.common.views.ItemTitleView;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;

/**
 * A row of a podcast list: the episode's thumbnail, its title and a play control that follows the
 * player's state for this episode.
 */
public class WPodcastListClassicCell extends WidgetCommonCell {

    private static final int LAYOUT_ID = R.layout.widget_podcast_list_classic_layout;

    private ViewGroup viewLayoutContainer;
    private GBImageView viewImageThumb;
    private ItemTitleView mItemTitleView;
    private FrameLayout viewPlayContainer;
    private ImageView viewPlayIcon;
    private ProgressBar viewPlayProgressBar;

    /** The list's settings, with the header background (a coloured header needs inner padding). */
    public static class WPodcastListClassicCellUIParameters extends WidgetCommonBaseUIParameters {
        /**
         * Read from the widget's header settings each time generateWidgetParameters runs, after
         * the base settings are filled.
         */
        public int mHeaderBackgroundColor;

        @Override
        public WPodcastListClassicCellUIParameters generateWidgetParameters(String sectionId, String widgetId) {
            super.generateWidgetParameters(sectionId, widgetId);
            mHeaderBackgroundColor = WidgetsSettings.getGbsettingsWidgetsHeaderBackgroundcolor(widgetId);
            return this;
        }
    }

    public WPodcastListClassicCell(Context context) {
        super(context);
        // Inflates into mContent, the base cell's content container, attaching the layout at once
        // because the third argument is true.
        LayoutInflater.from(context).inflate(LAYOUT_ID, mContent, true);
    }

    @Override
    protected void findViews() {
        viewLayoutContainer = findViewById(R.id.layoutWPodcastListClassicContainer);
        viewImageThumb = findViewById(R.id.ivWPodcastListClassicThumb);
        mItemTitleView = findViewById(R.id.tvWPodcastListClassicTitle);
        viewPlayContainer = findViewById(R.id.ivWPodcastPlayContainer);
        viewPlayIcon = findViewById(R.id.ivWPodcastPlayIcon);
        viewPlayProgressBar = findViewById(R.id.playProgressBar);
    }

    @Override
    public void initUI(WidgetCommonBaseUIParameters uiParams) {
        super.initUI(uiParams);
        mItemTitleView.initWidgetUI(uiParams.mWidgetId);
        // Titles wrap to at most two lines and end in an ellipsis beyond that, so a long title
        // never grows the row past two lines of text.
        mItemTitleView.getTitleView().setMaxLines(2);
        mItemTitleView.getTitleView().setEllipsize(TextUtils.TruncateAt.END);
        mItemTitleView.getTitleView().setGBSettingsFont(uiParams.mTitleFont);
        viewImageThumb.setGBSettingsShape(uiParams.mBackgroundShape);
        // The tint is applied once here, not on each status change, because an ImageView keeps its
        // colour filter when its image resource is swapped.
        tintPlayIcon(viewPlayIcon, uiParams.mPlayerTintColor);
    }

    /** Play icon when stopped or paused, pause icon while playing, a spinner while loading. */
    public void updateSoundControlIcon(PlayerStatus status) {
        updatePlayControl(status, viewPlayIcon, viewPlayProgressBar);
    }

    /**
     * Shared by both podcast rows. Example: LOADING hides the icon and shows the spinner; PLAYING
     * shows the pause drawable; any other status shows the play arrow.
     */
    static void updatePlayControl(PlayerStatus status, ImageView icon, ProgressBar progressBar) {
        if (status == PlayerStatus.LOADING) {
            // INVISIBLE rather than GONE keeps the icon's space, so the container keeps its size
            // while the spinner shows.
            icon.setVisibility(INVISIBLE);
            progressBar.setVisibility(VISIBLE);
            return;
        }
        // Both views are reset on every non-loading call, because an earlier LOADING call may have
        // left the icon hidden and the spinner shown.
        progressBar.setVisibility(GONE);
        icon.setVisibility(VISIBLE);
        icon.setImageResource(status == PlayerStatus.PLAYING ? R.drawable.ic_pause_white_24dp : R.drawable.ic_play_arrow_white_24dp);
    }

    /** Tints the play icon with the widget's player colour; 0 keeps the icon's own colour. */
    static void tintPlayIcon(ImageView icon, int tintColor) {
        // SRC_IN keeps the icon's shape and replaces its colours with the tint. Clearing on 0
        // removes any filter an earlier call set on the same view.
        if (tintColor != 0) {
            icon.setColorFilter(tintColor, PorterDuff.Mode.SRC_IN);
        } else {
            icon.clearColorFilter();
        }
    }

    /**
     * The getters hand the found views to code outside the cell that binds the episode; they
     * return null before findViews has run.
     */
    public ItemTitleView getViewTextTitle() {
        return mItemTitleView;
    }

    public FrameLayout getViewPlayContainer() {
        return viewPlayContainer;
    }

    public GBImageView getViewImageThumb() {
        return viewImageThumb;
    }

    public ViewGroup getViewLayoutContainer() {
        return viewLayoutContainer;
    }
}
