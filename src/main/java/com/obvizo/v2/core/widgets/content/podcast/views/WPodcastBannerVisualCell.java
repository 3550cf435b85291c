/*
 * Builds a podcast banner card that spans 90% of the screen width, with a thumbnail above an infos
 * area. Constructors inflate the layout into the inherited mContent, findViews caches the child
 * views, and initUI sizes the card and thumbnail and styles the texts from the base parameters.
 * updateSoundControlIcon then switches the play label, the progress circle and the loading bar as
 * the player status changes. The nested parameters class always reports horizontal margins.
 */
package com.obvizo.v2.core.widgets.content.podcast.views;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.music.PlayerStatus;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBImageView;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.ItemTitleView;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.live.views.SCProgressCircle;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;
import com.obvizo.v2.data.SettingsConstants;

public class WPodcastBannerVisualCell extends WidgetCommonCell {


    /**
     * All three constructors inflate this layout into mContent. The ids in findViews must exist in
     * it.
     */
    private static final int LAYOUT_ID = R.layout.widget_podcast_banner_visual_layout;

    private ItemTitleView mItemTitleView;
    private GBTextView viewTextSubtitle;
    private GBTextView viewTextPlay;
    private GBImageView viewImageThumbnail;
    private ViewGroup viewContainerThumbnail;
    private ViewGroup viewInfosContainer;
    private FrameLayout viewPlayContainer;
    private SCProgressCircle viewPlayProgressCircle;
    private ProgressBar viewPlayProgressBar;

    public WPodcastBannerVisualCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot true places the inflated views inside mContent so findViewById can find
        // them.
        inflater.inflate(LAYOUT_ID, mContent, true);
    }

    public WPodcastBannerVisualCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(LAYOUT_ID, mContent, true);
    }

    public WPodcastBannerVisualCell(Context context) {
        super(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(LAYOUT_ID, mContent, true);
    }

    @Override
    protected void findViews() {
        mItemTitleView = (ItemTitleView) findViewById(R.id.tvWPodcastBannerVisualTitle);
        viewTextSubtitle = (GBTextView) findViewById(R.id.tvWPodcastBannerVisualSubtitle);
        viewTextPlay = (GBTextView) findViewById(R.id.tvWPodcastBannerVisualPlayTxt);
        viewImageThumbnail = (GBImageView) findViewById(R.id.ivWPodcastBannerVisualThumbnail);
        viewContainerThumbnail = (ViewGroup) findViewById(R.id.frameWPodcastBannerVisualThumbnailContainer);
        viewInfosContainer = (ViewGroup) findViewById(R.id.cell_infos_container);
        viewPlayContainer = (FrameLayout) findViewById(R.id.ivWPodcastPlayContainer);
        viewPlayProgressCircle = (SCProgressCircle) findViewById(R.id.playProgressCircle);
        viewPlayProgressBar = (ProgressBar) findViewById(R.id.playProgressBar);
    }

    @Override
    public void initUI(WidgetCommonBaseUIParameters params) {
        super.initUI(params);

        // The cast truncates. For example, a screen 1080 px wide gives 972.
        int cellWidth = (int) (UiUtils.getScreenWidth(getContext()) * 0.90);

        // Set the cell width to 90% of the screen width
        FrameLayout.LayoutParams frameParams = (FrameLayout.LayoutParams) mContent.getLayoutParams();
        frameParams.width = cellWidth;
        mContent.setLayoutParams(frameParams);
        invalidate();

        applyContentBackgroundShape(params);
        viewImageThumbnail.setGBSettingsShapeWithRules(params, SettingsConstants.ContentPosition.BOTTOM_OF_IMAGE);

        // The local width is only an intermediate value, and the thumbnail width itself is not
        // set. Height = cellWidth * 3 / 4 in integer arithmetic, so a 972 px card gets a 729 px
        // thumbnail container.
        int width = cellWidth * 3;
        int height = width / 4;

        viewContainerThumbnail.getLayoutParams().height = height;
        // The layout params object is changed in place rather than through setLayoutParams, so
        // requestLayout is needed for the new height to take effect.
        viewContainerThumbnail.requestLayout();

        mItemTitleView.initWidgetUI(params.mWidgetId);
        mItemTitleView.getTitleView().setTextSize(18);
        mItemTitleView.getTitleView().setGBSettingsFont(params.mTitleFont);
        mItemTitleView.getTitleView().setMaxLines(2);
        mItemTitleView.getTitleView().setEllipsize(TextUtils.TruncateAt.END);
        mItemTitleView.getTitleView().setTextAlignment(TEXT_ALIGNMENT_VIEW_START);

        viewTextSubtitle.setGBSettingsFont(params.mSubtitleFont);

        viewTextPlay.setText(Languages.getPlay());

        if (params.mShowInfos) {
            viewTextSubtitle.setVisibility(VISIBLE);
        } else {
            viewTextSubtitle.setVisibility(GONE);
        }

        int padding = getResources().getDimensionPixelSize(R.dimen.common_gutter);
        
        // With no cell background colour, the infos area gets only vertical gutter padding, so the
        // text runs flush with the card's sides. With a colour set, the gutter is applied on all
        // four sides.
        if (params.mCellBackgroundColor == 0) {
            viewInfosContainer.setPadding(0, padding, 0, padding);
        }
        else {
            viewInfosContainer.setPadding(padding, padding, padding, padding);
        }

        // The progress circle is configured once here with fixed colours, including a translucent
        // black, and a value of 2dp converted to pixels.
        viewPlayProgressCircle.initUI(Color.parseColor("#66000000"), Color.WHITE, Color.GRAY, UiUtils.convertDpToPixel(2));


    }

    // Getters
    public ItemTitleView getViewTextTitle() {
        return mItemTitleView;
    }

    public GBTextView getViewTextSubtitle() {
        return viewTextSubtitle;
    }

    public GBTextView getViewTextPlay() {
        return viewTextPlay;
    }

    public GBImageView getViewImageThumbnail() {
        return viewImageThumbnail;
    }

    public ViewGroup getViewContainerThumbnail() {
        return viewContainerThumbnail;
    }

    public FrameLayout getViewPlayContainer() {
        return viewPlayContainer;
    }

    /**
     * Keeps the play controls in step with the player. A null status throws NullPointerException
     * at the switch, and a status not listed leaves the views unchanged.
     */
    public void updateSoundControlIcon(PlayerStatus newPlayerStatus) {
        switch(newPlayerStatus) {
            // The spin starts only when the circle is not already spinning, so repeated PLAYING
            // updates don't restart it. The loading bar is hidden.
            case PLAYING:
                viewTextPlay.setText(Languages.getPause());
                if (!viewPlayProgressCircle.isSpinning()) {
                    viewPlayProgressCircle.spin();
                }
                viewPlayProgressBar.setVisibility(GONE);
                break;
            case PAUSED:
                viewTextPlay.setText(Languages.getPlay());
                viewPlayProgressBar.setVisibility(GONE);
                if (viewPlayProgressCircle.isSpinning()) {
                    viewPlayProgressCircle.stopSpinning();
                }
                break;
            // Unlike PAUSED, STOPPED also resets the spin after stopping it, so the next play
            // starts the circle from its beginning.
            case STOPPED:
                viewTextPlay.setText(Languages.getPlay());
                viewPlayProgressBar.setVisibility(GONE);
                if (viewPlayProgressCircle.isSpinning()) {
                    viewPlayProgressCircle.stopSpinning();
                }

                viewPlayProgressCircle.resetSpin();
                break;
            // The label is cleared and the indeterminate bar is shown in its place, and any spin
            // is stopped without a reset.
            case LOADING:
                viewTextPlay.setText("");
                viewPlayProgressBar.setVisibility(VISIBLE);
                if (viewPlayProgressCircle.isSpinning()) {
                    viewPlayProgressCircle.stopSpinning();
                }
                break;

        }
    }

    /**
     * Overrides only hasHorizontalMargins, so padding logic that checks margins treats this banner
     * as always having them.
     */
    public static class WidgetPodcastBannerVisualCellUIParams extends WidgetCommonBaseUIParameters {
        @Override
        public boolean hasHorizontalMargins() {
            // The cell is always treated as having horizontal margins
            return true;
        }
    }
}
