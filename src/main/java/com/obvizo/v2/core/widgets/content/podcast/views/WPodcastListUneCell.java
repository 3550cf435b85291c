/*
 * Builds and styles the headline podcast row, sharing its play-control behaviour with the classic
 * row. The constructor inflates the layout into the base cell's content, findViews stores the
 * children, and initUI applies the image shape, the headline title and subtitle fonts, and the
 * icon tint. Status changes then go through updateSoundControlIcon, which delegates to the static
 * helper in WPodcastListClassicCell, so a change there alters both rows.
 */
package com.obvizo.v2.core.widgets.content.podcast.views;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.music.PlayerStatus;
import com.obvizo.v2.core.common.views.GBImageView;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.ItemTitleView;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;
import com.obvizo.v2.data.SettingsConstants;

/**
 * The headline ("une") row of a podcast list: a large image with the play control over it, then
 * the episode's title and information text in the headline fonts.
 */
public class WPodcastListUneCell extends WidgetCommonCell {

    private static final int LAYOUT_ID = R.layout.widget_podcast_list_une_layout;

    private GBImageView viewImageView;
    private ItemTitleView mItemTitleView;
    private GBTextView viewTextSubtitle;
    private FrameLayout viewPlayContainer;
    private ImageView viewPlayIcon;
    private ProgressBar viewPlayProgressBar;

    /** The headline row's settings: the widget's settings, its headline fonts included. */
    public static class WidgetPodcastListVisualUIParams extends WidgetCommonBaseUIParameters {
    }

    public WPodcastListUneCell(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(LAYOUT_ID, mContent, true);
    }

    @Override
    protected void findViews() {
        viewImageView = findViewById(R.id.ivWPodcastListUneImage);
        mItemTitleView = findViewById(R.id.tvWPodcastListUneTitle);
        viewTextSubtitle = findViewById(R.id.tvWPodcastListUneSubtitle);
        viewPlayContainer = findViewById(R.id.ivWPodcastPlayContainer);
        viewPlayIcon = findViewById(R.id.ivWPodcastPlayIcon);
        viewPlayProgressBar = findViewById(R.id.playProgressBar);
    }

    @Override
    public void initUI(WidgetCommonBaseUIParameters uiParams) {
        super.initUI(uiParams);
        // The shape is applied with rules for content placed below the image, and it takes the
        // whole UI parameters rather than the single shape the classic row uses.
        viewImageView.setGBSettingsShapeWithRules(uiParams, SettingsConstants.ContentPosition.BOTTOM_OF_IMAGE);
        mItemTitleView.initWidgetUI(uiParams.mWidgetId);
        // Two lines at most, ellipsized at the end, as in the classic row.
        mItemTitleView.getTitleView().setMaxLines(2);
        mItemTitleView.getTitleView().setEllipsize(TextUtils.TruncateAt.END);
        // The headline fonts are used here, mUneTitleFont and mUneSubtitleFont, where the classic
        // row uses mTitleFont.
        mItemTitleView.getTitleView().setGBSettingsFont(uiParams.mUneTitleFont);
        viewTextSubtitle.setGBSettingsFont(uiParams.mUneSubtitleFont);
        // Reuses the classic row's tint rule: a colour of 0 clears any filter, and any other value
        // tints with SRC_IN.
        WPodcastListClassicCell.tintPlayIcon(viewPlayIcon, uiParams.mPlayerTintColor);
    }

    /** Play icon when stopped or paused, pause icon while playing, a spinner while loading. */
    public void updateSoundControlIcon(PlayerStatus status) {
        // Same view swaps as the classic row: a spinner for LOADING, pause for PLAYING, and play
        // for any other status.
        WPodcastListClassicCell.updatePlayControl(status, viewPlayIcon, viewPlayProgressBar);
    }

    /**
     * The getters return the views stored by findViews, or null if it has not run.
     */
    public ItemTitleView getViewTextTitle() {
        return mItemTitleView;
    }

    public GBTextView getViewTextSubtitle() {
        return viewTextSubtitle;
    }

    public GBImageView getViewImageView() {
        return viewImageView;
    }

    public FrameLayout getViewPlayContainer() {
        return viewPlayContainer;
    }
}
