/*
 * Pages through a section's videos taken from the inherited item list, one VideoPageFragment per
 * video, and acts on the video under the pager for toolbar buttons and ads. onCreate reads the
 * section and start index from the intent, leaves for the root when the list is empty, and hands
 * the index to the inherited view model. refreshContent re-reads the list after the inherited
 * items change. playVideo picks a player from the video's link and is static, so pages in this or
 * other pagers can call it with their own activity.
 */
package com.obvizo.v2.core.videos.detail.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.obvizo.v2.R;
import com.obvizo.v2.core.comments.disqus.DisqusCommentsActivity;
import com.obvizo.v2.core.comments.standard.activities.CommentListActivity;
import com.obvizo.v2.core.common.activities.DailymotionVideoPlayerActivity;
import com.obvizo.v2.core.common.activities.DetailSwipeActivity;
import com.obvizo.v2.core.common.activities.VideoPlayerActivity;
import com.obvizo.v2.core.common.feedback.ImmersiveFeedbackManager;
import com.obvizo.v2.core.common.feedback.data.FeedbackConstants;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.GBAdBannerContainerView;
import com.obvizo.v2.core.common.views.toolbars.AbstractToolbar;
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.images.GBImageLoader;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.models.content.GBVideo;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.users.data.GBApiUserHelper;
import com.obvizo.v2.data.Settings;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Pager over the section's videos: one page a video (picture, title, summary, play button); the
 * toolbar of the subclasses favourites, shares and opens the comments of the current one.
 */
public abstract class VideoDetailActivity extends DetailSwipeActivity implements AbstractToolbar.CommonToolbarListener {

    private static final String TAG = "VideoDetailActivity";
    /**
     * Matches a Dailymotion video link anywhere in the URL, with or without embed, or a dai.ly
     * short link, and captures the alphanumeric id: both dailymotion.com/video/x8abc?autoplay=1
     * and dai.ly/x8abc give x8abc.
     */
    private static final Pattern DAILYMOTION_ID_PATTERN = Pattern.compile("(?:dailymotion\\.com/(?:embed/)?video/|dai\\.ly/)([A-Za-z0-9]+)");

    protected List<GBVideo> mVideos;
    protected int mSelectedIndex;
    protected RelativeLayout mFullscreenVideo;
    protected GBAdBannerContainerView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Bundle extras = getIntent().getExtras();
        mSectionId = extras.getString(EXTRA_SECTION_ID);
        mSelectedIndex = extras.getInt(EXTRA_SELECTED_ITEM);
        // Same list as the inherited items, seen as videos; the cast is unchecked, so every item
        // is expected to be a GBVideo.
        mVideos = (List<GBVideo>) (List) mItems;

        // With no videos there is nothing to page through: back to the root.
        if (mVideos.isEmpty()) {
            GBLinksManager.instance().navigateToRoot(this);
            finish();
            return;
        }
        mViewModel.setSelectedItemIndex(mSelectedIndex);
    }

    @Override
    protected Fragment newFragment(int position) {
        // Positions outside the list give null instead of a page.
        if (position < 0 || position >= mVideos.size()) return null;
        return VideoPageFragment.newInstance(mSectionId, position);
    }

    @Override
    protected int nbFragments() {
        // Zero pages while the list is still null.
        return mVideos != null ? mVideos.size() : 0;
    }

    @Override
    protected void refreshContent() {
        // Only re-points the list at the inherited items; the pages themselves read their video
        // from the activity.
        mVideos = (List<GBVideo>) (List) mItems;
    }

    @Override
    public void notifyToolbarButtonClicked(CommonToolbarItem item) {
        // The current pager position indexes the videos, so an empty list must return before the
        // get.
        if (mVideos.isEmpty()) return;
        GBVideo video = mVideos.get(mPager.getCurrentItem());
        switch (item.getType()) {
            case FAVORITE:
                ImmersiveFeedbackManager.INSTANCE.performFeedback(FeedbackConstants.FeedbackName.ACTIONTOOLBAR, item);
                // The button's selected state decides the action: selected means already a
                // favourite, so it is removed; otherwise it is added and the favourite is tracked.
                if (item.isSelected()) {
                    DataManager.instance().deleteFavorite(video);
                } else {
                    DataManager.instance().addFavorite(video, mSectionId);
                    StatsManager.getInstance().trackItemFavorite(video, mSectionId, video.getThumbnail());
                }
                // Re-reads the stored state rather than flipping the flag, so the button matches
                // what the data layer holds.
                item.setSelected(DataManager.instance().isFavorite(video));
                break;
            case SHARE:
                IntentUtils.share(this, video.getTitle(), video.getUrl(), video.getId(), mSectionId);
                break;
            case COMMENT:
                if (Settings.getGbsettingsSectionsDisqusenabled(mSectionId)) {
                    // A video's Disqus thread is the one of its web page, identified by the video id.
                    DisqusCommentsActivity.startActivity(this, mSectionId, Settings.getGbsettingsSectionsDisqusshortname(mSectionId),
                            video.getUrl(), video.getTitle(), video.getId());
                } else {
                    // Without Disqus, the section's own comment list opens with the video's read
                    // and post URLs.
                    CommentListActivity.startActivity(this, mSectionId, video.getCommentsUrl(), video.getCommentsPostUrl(), video.getId(), video.getTitle());
                }
                break;
            default:
                break;
        }
    }

    /** A page's scroll: the navbar follows it (hides while scrolling down, comes back up). */
    public void onScroll(float scrollX, float scrollY) {
        mNavbar.notifyScrollChanged((int) scrollY, (int) scrollX, 0);
    }

    public void handleAdDisplay() {
        if (mAdView == null) return;
        // The flag passed is true only when the current video is a full version and the user has
        // not had ads disabled.
        mAdView.refreshAdBanner(mSectionId, mVideos.get(mPager.getCurrentItem()).isFullVersion()
                && !GBApiUserHelper.INSTANCE.isAdsDisabledForUser());
    }

    /**
     * Plays a video: YouTube and Dailymotion links in their embedded players, any other stream
     * full screen (ExoPlayer when the section enables it, else VideoView).
     */
    public static void playVideo(Activity activity, String sectionId, GBVideo video) {
        // Prefers the stream URL and falls back to the page URL; with neither, only a warning is
        // logged, no player opens and no play is tracked.
        String url = Utils.isStringValid(video.getStreamUrl()) ? video.getStreamUrl() : video.getUrl();
        if (!Utils.isStringValid(url)) {
            GBLog.w(TAG, "No stream for the video " + video.getId());
            return;
        }
        String youtubeId = Utils.getYoutubeIdFromUrl(url);
        Matcher dailymotion = DAILYMOTION_ID_PATTERN.matcher(url);
        // YouTube is checked first, so a URL that yields a YouTube id never reaches the
        // Dailymotion pattern.
        if (youtubeId != null) {
            GBLinksManager.openYoutubePlayer(activity, youtubeId, url);
        } else if (dailymotion.find()) {
            // find() has already run in the else-if test, so group(1) holds the captured id.
            DailymotionVideoPlayerActivity.Companion.startActivity(activity, dailymotion.group(1));
        } else {
            Intent intent = new Intent(activity, VideoPlayerActivity.class);
            intent.putExtra("player_url", url);
            intent.putExtra("exoplayer_enabled", Settings.getGbsettingsSectionsEnableexoplayervideo(sectionId));
            activity.startActivity(intent);
        }
        // Tracked once a player has been started, whichever one it is.
        StatsManager.getInstance().trackEvent("video", "Play", video.getTitle());
    }

    /**
     * One page of a pager (this one, or the favourites' or search results'): the video's picture,
     * title and summary; a tap on it plays it.
     */
    public static class VideoPageFragment extends Fragment {

        /**
         * Only the section id and position go into the arguments; the video itself is looked up
         * from the host activity when the view is built, so the page survives recreation.
         */
        public static VideoPageFragment newInstance(String sectionId, int position) {
            VideoPageFragment fragment = new VideoPageFragment();
            Bundle args = new Bundle();
            args.putString(EXTRA_SECTION_ID, sectionId);
            args.putInt("position", position);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.video_detail_page, container, false);
            int position = requireArguments().getInt("position");
            // Requires a DetailSwipeActivity host whose item at this position is a GBVideo;
            // otherwise the casts fail.
            final GBVideo video = (GBVideo) ((DetailSwipeActivity) requireActivity()).getItem(position);
            final String sectionId = requireArguments().getString(EXTRA_SECTION_ID);
            ((TextView) view.findViewById(R.id.video_detail_title)).setText(video.getTitle());
            ((TextView) view.findViewById(R.id.video_detail_summary)).setText(video.getSummary());
            ImageView thumbnail = view.findViewById(R.id.video_detail_thumbnail);
            // Without a valid thumbnail URL, the image view keeps whatever the layout gives it.
            if (Utils.isStringValid(video.getThumbnail())) {
                GBImageLoader.Companion.init().url(video.getThumbnail()).useCache().displayInto(thumbnail).loadImage();
            }
            // Plays through the static helper with the host activity, so pages of any pager share
            // the same player choice.
            view.findViewById(R.id.video_detail_play).setOnClickListener(v -> playVideo(requireActivity(), sectionId, video));
            return view;
        }
    }
}
