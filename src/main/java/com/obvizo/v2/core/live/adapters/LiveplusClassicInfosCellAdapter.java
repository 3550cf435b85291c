package com.obvizo.v2.core.live.adapters;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.feedback.ImmersiveFeedbackManager;
import com.obvizo.v2.core.common.feedback.data.FeedbackConstants;
import com.obvizo.v2.core.common.music.utils.MetadataList;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.live.fragments.LivePlusRadioClassicFragment;
import com.obvizo.v2.core.live.views.LivePlusClassicCell;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is the adapter used to provide the song cells to
 * the viewpager.
 * 
 */
public class LiveplusClassicInfosCellAdapter extends PagerAdapter {

    /**
     * Tag used for log lines written by this adapter.
     */
    private static final String TAG = LiveplusClassicInfosCellAdapter.class.getSimpleName();

    /**
     * Marks the cell built for the last position so destroyItem can tell it apart from history
     * cells; only that cell gets this tag.
     */
    private final String currentSongCellTag = "firstView";

    private List<View> mViews;
    private LivePlusRadioClassicFragment livePlusFragment;

    private LivePlusClassicCell mCurrentSongCell;

    private String mSectionId;
    private int mPlayerColor;
    private int mInfosColor;
    /**
     * Stays 0 for the whole life of the adapter, so every cell gets the same background value
     * passed to initUI.
     */
    private int mBackgroundColor = 0;
    private GBSettingsFont mInfosFont;
    private MetadataList mItems;
    private boolean mHistoryEnabled;
    private boolean mIsPlaying;
    private boolean mIsLoading;
    private int mMaxItemsAllowedInSlidePager;
    private String mLiveDefaultThumb;

    public LiveplusClassicInfosCellAdapter(final LivePlusRadioClassicFragment livePlusFragment, String sectionId,
            int playerColor, GBSettingsFont infoFont, boolean historyEnabled, String defaultSongUrl,
            int maxActivatedHistoryItems) {
        this.livePlusFragment = livePlusFragment;
        mViews = new ArrayList<View>();
        mSectionId = sectionId;
        mPlayerColor = playerColor;
        mIsPlaying = false;
        mIsLoading = false;
        mInfosFont = infoFont;
        // Info text uses the player color at 40% opacity, so history labels look fainter than the
        // controls.
        mInfosColor = UiUtils.addOpacity(mPlayerColor, .4f);
        mLiveDefaultThumb = defaultSongUrl;
        mHistoryEnabled = historyEnabled;
        mMaxItemsAllowedInSlidePager = maxActivatedHistoryItems;
        // Capacity of the song list comes from the same setting that limits how many history cells
        // the pager shows.
        mItems = new MetadataList(maxActivatedHistoryItems);
    }

    /**
     * Replaces all songs with newList and updates only durations and covers of cells already
     * built. Cell count and titles change only when the pager rebuilds its items, which
     * getItemPosition forces by returning POSITION_NONE.
     */
    public void refresh(MetadataList newList) {
        // first, clear the old list
        mItems.clear();
        // fill the list with last items played
        mItems.addAll(newList);

        // if mCurrentSongCell exists, it means that we have to stop spinning
        // for
        // previous song
        if (mCurrentSongCell != null) {
            // A new song list means the previous current song has ended, so its cover stops
            // spinning before the cells are reused.
            mCurrentSongCell.stopSpinning();
        }

        // then update views containing old songs with new song info
        for (int i = 0; (i < mItems.size()) && (i < mViews.size()); i++) {
            View sampleCell = mViews.get(i);
            final TextView durationTxt = (TextView) sampleCell.findViewById(R.id.liveplus_cell_duration);
            final int itemIndex = mHistoryEnabled ? i : mItems.size() - 1;

            // Duration and cover are set only when the duration is positive; otherwise the
            // duration label turns INVISIBLE so it keeps its space, and the cover is left alone.
            if (mItems.get(itemIndex).getDuration() > 0) {
                GBLog.d(TAG, "duration for i item " + itemIndex + " is " + mItems.get(itemIndex).getDuration());
                durationTxt.setVisibility(View.VISIBLE);
                durationTxt.setText(Utils.milliSecondsToTimer(mItems.get(itemIndex).getDuration()));

                ImageView albumImage = (ImageView) sampleCell.findViewById(R.id.liveplus_cell_jacket_picture);
                // The placeholder bitmap is decoded again on every pass through the loop and for
                // every cell.
                Bitmap placeHolder = BitmapFactory.decodeResource(GBApplication.getAppResources(),
                        R.drawable.live_plus_default_thumb_retina);
                DataManager.instance().loadItemImage(mItems.get(itemIndex).getCoverartUrl(), albumImage, placeHolder, true,
                        false, false);
            }

            else {
                durationTxt.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        // If we are removing first cell, stop spinning the picture
        final View itemView = (View) object;
        // Only the cell tagged as the current song keeps a reference in mCurrentSongCell, so only
        // that cell must stop spinning and release it here.
        if (itemView.getTag() != null) {
            if (itemView.getTag().equals(currentSongCellTag)) {
                mCurrentSongCell.stopSpinning();
                mCurrentSongCell = null;
                GBLog.d(TAG, "destroying item");
            }
        }

        container.removeView(itemView);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // We instantiate the cell
        final LivePlusClassicCell liveplusCell = new LivePlusClassicCell(container.getContext());

        // Then we fill it with the appropriate song
        // If there is no info to diplay, we display empty cells with no song or
        // title
        if (mItems.size() != 0) {

            // if history is enabled, we fill cells with last played songs
            if (mHistoryEnabled) {
                // With history on, position i shows song i, so the pager count equals the list
                // size.
                liveplusCell.initUI(mSectionId, mBackgroundColor, mPlayerColor, mInfosColor, mInfosFont,
                        mItems.get(position), this, mLiveDefaultThumb);
            }
            // if history is not enabled, we display the last song played
            else {
                // With history off there is a single cell, and it shows the last song in the list.
                liveplusCell.initUI(mSectionId, mBackgroundColor, mPlayerColor, mInfosColor, mInfosFont,
                        mItems.get(mItems.size() - 1), this, mLiveDefaultThumb);
            }

        }

        else {
            // An empty list still gives one cell, built with a null song.
            liveplusCell.initUI(mSectionId, mBackgroundColor, mPlayerColor, mInfosColor, mInfosFont, null, this,
                    mLiveDefaultThumb);
        }

        // We add the cell to the viewpager
        container.addView(liveplusCell);

        // we keep the reference to the active song display. It has no sense to
        // store history cells because they will not be animated.
        if (position != getCount() - 1) {
            // hide the play button on history cells
            liveplusCell.getPlayButton().setVisibility(View.INVISIBLE);
        }

        else {
            liveplusCell.setTag(currentSongCellTag);
            liveplusCell.getPlayButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImmersiveFeedbackManager.INSTANCE
                            .performFeedback(FeedbackConstants.FeedbackName.CONTROLPLAYER, v);
                    livePlusFragment.onPlayClicked();
                }
            });
            mCurrentSongCell = liveplusCell;
        }

        // Applies the last known play and loading state to a cell that was just built, since a
        // state change may have arrived before it existed.
        refreshCurrentSongCellUI(mIsPlaying, mIsLoading);

        // The new item view is saved to the View array
        if (mViews.size() > position) {
            // Keeps mViews indexed by position: the old view for this position is dropped before
            // the new one is inserted. If the list is shorter than position, add throws, and the
            // failure is logged and ignored.
            mViews.remove(position);
        }

        try {
            mViews.add(position, liveplusCell);
        } catch (Exception e) {
            GBLog.w(TAG, e.getMessage());
        }

        return liveplusCell;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getCount() {
        // Never returns 0: one cell is shown even when there is no song or history is off.
        int sizeOfAdapter = 1;

        // If some history need to be displayed and the list is not empty
        // then we size the adapter with history items
        if (mItems.size() != 0 && mHistoryEnabled) {
            sizeOfAdapter = mItems.size();
        }

        return sizeOfAdapter;
    }

    @Override
    public int getItemPosition(Object object) {
        // Makes every notifyDataSetChanged destroy and rebuild all cells, so changes to count and
        // content always reach the screen.
        return POSITION_NONE;
    }

    public void refreshCurrentSongCellUI(boolean isPlaying, boolean isLoading) {

        // State is stored even when there is no current cell, so instantiateItem can apply it
        // later.
        mIsPlaying = isPlaying;
        mIsLoading = isLoading;

        if (mCurrentSongCell != null) {
            mCurrentSongCell.refreshUI(isPlaying, isLoading);
        }
    }
}
