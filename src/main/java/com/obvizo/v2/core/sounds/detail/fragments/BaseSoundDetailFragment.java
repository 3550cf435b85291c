/*
 * Builds and shows the detail page of one sound: an HTML page is made from a raw template
 * resource, the section's settings and the sound's own tags, then loaded into a web view that sits
 * inside an observable scroll view. Call configureOpenPhotoInterface before configureWebView,
 * which binds the interface it creates and fills htmlContent; loadWV then loads that HTML. The
 * client installed in onStart fetches the sound's images one by one, and imageRetrieved fades each
 * into the page through JavaScript. configureSoundPlayerView connects the player's play, previous,
 * next and seek controls to GBSoundPlayerManager, using the song list of a hosting activity that
 * implements SoundContainer, and scroll positions are pushed into the shared DetailsViewModel.
 */
package com.obvizo.v2.core.sounds.detail.fragments;

import android.graphics.Color;
import android.text.format.DateUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.R;
import com.obvizo.v2.core.bookmarks.activities.BookmarkDetailActivity;
import com.obvizo.v2.core.common.feedback.ImmersiveFeedbackManager;
import com.obvizo.v2.core.common.feedback.data.FeedbackConstants;
import com.obvizo.v2.core.common.fragments.ContentWebViewBaseFragment;
import com.obvizo.v2.core.common.music.GBSoundPlayerManager;
import com.obvizo.v2.core.common.music.PlayerSound;
import com.obvizo.v2.core.common.music.utils.ICommonSoundContainerInterface;
import com.obvizo.v2.core.common.utils.AnchorsJavascriptInterface;
import com.obvizo.v2.core.common.utils.CustomWebViewClient;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.HTML5VideoInterface;
import com.obvizo.v2.core.common.utils.OpenPhotoJavascriptInterface;
import com.obvizo.v2.core.common.utils.SoundStatsUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.viewmodels.DetailsViewModel;
import com.obvizo.v2.core.common.views.ObservableScrollView;
import com.obvizo.v2.core.common.views.ObservableWebView;
import com.obvizo.v2.core.common.views.PluginWebView;
import com.obvizo.v2.core.common.views.dragview.DragLayoutUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.links.GBLinkContextBundle;
import com.obvizo.v2.core.data.links.GBLinkScheme;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.models.GBPhotoGalleryContent;
import com.obvizo.v2.core.data.models.content.GBItemPhoto;
import com.obvizo.v2.core.data.models.content.GBSound;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBSettingsShape;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.searchv4.activities.SearchDetailActivity;
import com.obvizo.v2.core.sounds.detail.activities.SoundPodcastDetailActivity;
import com.obvizo.v2.core.sounds.detail.players.SoundPodcastPlayer;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.regex.Pattern;

public abstract class BaseSoundDetailFragment extends ContentWebViewBaseFragment implements IDataManager.ImageListener,
        ObservableWebView.OnScrollChangedCallback, ICommonSoundContainerInterface {

    private static final String TAG = BaseSoundDetailFragment.class.getSimpleName();

    /**
     * Passed as the third argument of the page's fadeIn call in imageRetrieved.
     */
    public static final Integer FADE_IN_TIME = 100;

    /**
     * The hosting activity must implement this for the player buttons to act; getSoundActivity
     * returns null otherwise, and each click handler then does nothing.
     */
    public static interface SoundContainer extends ICommonSoundContainerInterface {

        /**
         * The playlist that mSoundIndex points into; isFirstSong and isLastSong read its first and
         * last entries directly, so they expect a non-empty list.
         */
        public List<PlayerSound> getAvailableSongs();
    }

    public String mSectionId;
    public GBSound mSound;
    /**
     * Position of mSoundId in the container's song list, found by configureSoundPlayerView; it
     * keeps its previous value when no id matches, and previous/next step from it with
     * wrap-around.
     */
    public int mSoundIndex;
    public ImageButton mPlayButton;
    public SeekBar mSeekBar;
    /**
     * Cleared while the user drags the seek bar so updateProgress does not move the thumb under
     * the finger; set again when the drag ends.
     */
    public boolean mUpdateSeekbar = true;
    public ProgressBar mProgressBar;
    public TextView mStart, mEnd;
    public ObservableScrollView mScrollView;
    public Integer mTextFontSize = -1;
    public Integer mSubsectionIndex = -1;
    public PluginWebView mWebView;
    /**
     * Set by configureWebView and loaded by loadWV; onPageFinished strips image URLs from this
     * stored copy as well.
     */
    public String htmlContent;
    public String mSoundId;
    public OpenPhotoJavascriptInterface mOpenPhotoJavascriptInterface;
    /**
     * Written into the page template as pixel values, e.g. 16 becomes "16px" for [PADDINGLEFT].
     */
    public int mPaddingLeftDp, mPaddingRightDp;
    /**
     * Either the image id read from the sound's thumbnail or the literal "header" when that id is
     * not valid; see configureOpenPhotoInterface.
     */
    public String mHeaderImageId;
    public SoundPodcastPlayer mPlayer;
    public GBSettingsShape mBackgroundShape;
    protected DetailsViewModel mViewModel;
    /**
     * Created on the first layout change after a page load and observed for the view's lifetime;
     * while it exists, later layout changes push the scroll state directly instead of registering
     * again.
     */
    private Observer<Integer> mPageIndexObserver = null;

    /** Query parameters of the link that opened the pager (its EXTRA_LINK_SCHEME), handed to the page. */
    public String getPageParams() {
        // Returns an empty string when there is no activity, no intent extras, or the
        // EXTRA_LINK_SCHEME extra is not a GBLinkScheme.
        if (getActivity() != null && getActivity().getIntent().getExtras() != null) {
            Object linkScheme = getActivity().getIntent().getExtras().get("EXTRA_LINK_SCHEME");
            if (linkScheme instanceof GBLinkScheme) {
                return ((GBLinkScheme) linkScheme).getqFullparams();
            }
        }
        return "";
    }

    public int getScrollViewScrollY() {
        return mScrollView.getScrollY();
    }

    public int getWebViewTop() {
        // Adds the parent layout's top to the web view's own top, e.g. 40 inside a layout at 300
        // gives 340; the parent must be a LinearLayout or the cast throws ClassCastException.
        return mWebView.getTop() + ((LinearLayout) mWebView.getParent()).getTop();
    }

    public void setOnScrollCallListener() {
        // After this, scroll changes reach onScroll, which forwards them to the host activity and
        // the view model.
        mScrollView.addOnScrollChangedCallback(this);
    }

    public void setScrollViewClipPadding() {
        mScrollView.setClipToPadding(false);
    }

    /*
     * Interface : OPEN PHOTO Javascript
     */
    public void configureOpenPhotoInterface() {
        // LinkedHashMap keeps insertion order, so the header entry comes first and the sound's
        // images follow in list order; a repeated image id overwrites the earlier value but keeps
        // its first position.
        LinkedHashMap<String, GBPhotoGalleryContent> images = new LinkedHashMap<>();

        if (mSound != null && mSound.getOriginalThumbnail() != null && !mSound.getOriginalThumbnail().isEmpty()) {
            // When the thumbnail yields a valid image id, the header is referred to by that id and
            // no separate "header" entry is added; otherwise it is stored under the key "header"
            // with its original and large URLs.
            mHeaderImageId = mSound.getImageIdFromThumbnail();
            if (!Utils.isStringValid(mHeaderImageId)) {
                images.put("header", new GBPhotoGalleryContent(mSound.getOriginalThumbnail(), mSound.getLargeThumbnail()));
                mHeaderImageId = "header";
            }
        }

        if (mSound != null && mSound.getImages() != null && mSound.getImages().size() != 0) {
            final int images_size = mSound.getImages().size();
            for (int i = 0; i < images_size; i++) {
                // Null entries in the image list are skipped rather than added.
                if (mSound.getImages().get(i) != null) {
                    images.put(mSound.getImages().get(i).getId(),
                            new GBPhotoGalleryContent(mSound.getImages().get(i).getUrl(),
                                    mSound.getImages().get(i).getLargeUrl()));
                }
            }
        }

        // Built here and bound in configureWebView, so this method has to run first; the section's
        // click-photo setting is passed through unchanged.
        mOpenPhotoJavascriptInterface = new OpenPhotoJavascriptInterface(getActivity(), images, this, Settings
                .getGbsettingsSectionDetailClickphotodisabled(mSectionId));
    }

    public void configureWebView() {
        // formatHtml reads mSound and the padding fields, so these must be set before this call.
        htmlContent = formatHtml(mSectionId, mTextFontSize, isWebViewBorderDisabled());
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setAllowFileAccess(true);
        /*
         * JavaScript interface binding
         */
        mWebView.addJavascriptInterface(mOpenPhotoJavascriptInterface, "GalleryPicture");
        mWebView.addJavascriptInterface(new HTML5VideoInterface(getActivity(), mSectionId),
                "VideoHTML5");
        // Anchor jumps scroll the outer mScrollView, not the web view, to the y value the page
        // reports.
        mWebView.addJavascriptInterface(new AnchorsJavascriptInterface(y -> mScrollView.smoothScrollTo(0, y)),
                "AnchorsInterface");
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // An ARGB value with alpha 1 of 255, so the web view background is nearly fully
        // transparent.
        mWebView.setBackgroundColor(0x01000000);
        mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        /**
         * Handling the selectable texts inside the webview
         */
        Utils.allowTextSelection(mWebView,
                Settings.getGbsettingsSectionsDetailTextselectionenabled(mSectionId));
    }

    @Override
    protected void loadWV() {
        String baseURL = Settings.getGbsettingsWebviewbaseurl();

        // Falls back to the app base URL when the configured base URL is invalid or is only "/".
        if (!Utils.isStringValid(baseURL) || baseURL.trim().contentEquals("/")) {
            baseURL = GBLinksManager.getAppBaseURL();
        }
        // Loads htmlContent, so configureWebView must have filled it before this runs.
        mWebView.loadDataWithBaseURL(baseURL, htmlContent, "text/html", "UTF-8", null);
    }

    @Override
    public void onStart() {

        // Screen width is read once and passed as the size of every image request made in
        // onPageFinished.
        final int size = UiUtils.getScreenWidth(GBApplication
                .getAppContext());

        mWebView.setWebViewClient(new CustomWebViewClient() {
            // Held per client instance, so even if onPageFinished fires more than once the images
            // are requested only once per installed client.
            private boolean imagesRequested = false;

            @Override
            protected String[] getJavascriptInterfaceNames() {
                return new String[]{
                        PluginWebView.Companion.getGBPOST_JAVASCRIPT_INTERFACE_NAME(),
                        "GalleryPicture",
                        "VideoHTML5",
                        "AnchorsInterface"};
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                List<GBItemPhoto> images = mSound != null ? mSound.getImages() : null;
                if (images != null && !imagesRequested) {
                    for (GBItemPhoto image : images) {
                        // Pattern.quote makes the URL match literally even when it has regex
                        // characters such as "?" or "."; the stripped copy is what a later loadWV
                        // would show.
                        htmlContent = htmlContent.replaceAll(Pattern.quote(image.getUrl()), "");
                        // Asynchronous request; the result comes back through imageRetrieved
                        // because this fragment is the ImageListener.
                        DataManager
                                .instance()
                                .getItemPhoto(image.getId(), image.getUrl(),
                                        BaseSoundDetailFragment.this, size, 10);
                    }
                    imagesRequested = true;
                }

                Utils.handleDetailIframes(mWebView, mSectionId);

                mWebView.handleAnchors();

                // A new layout listener is added each time this callback runs.
                mScrollView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                               int oldLeft, int oldTop, int oldRight, int oldBottom) {

                        if (mPageIndexObserver == null) {
                            mPageIndexObserver = new Observer<Integer>() {
                                @Override
                                public void onChanged(@androidx.annotation.Nullable Integer integer) {

                                    // Only the page whose "sound_index" argument equals the
                                    // selected item index reports scroll state, so off-screen
                                    // pages in the pager do not overwrite it; getArguments must be
                                    // non-null here.
                                    if (Objects.equals(integer, getArguments().get("sound_index"))) {
                                        mViewModel.setScrollState(DragLayoutUtils.INSTANCE.getScrollState(mScrollView));
                                    }
                                }
                            };
                            // Bound to the view lifecycle owner, so observation stops when the
                            // fragment's view is destroyed.
                            mViewModel.getSelectedItemIndex().observe(getViewLifecycleOwner(), mPageIndexObserver);
                        } else {
                            if (Objects.equals(mViewModel.getSelectedItemIndex().getValue(),
                                    getArguments().get("sound_index"))) {
                                mViewModel.setScrollState(DragLayoutUtils.INSTANCE.getScrollState(mScrollView));
                            }
                        }
                    }
                });

                // Notifies the plugin web view once the page handling above is done, before the
                // parent client's own handling.
                mWebView.onPageFinish(BaseSoundDetailFragment.this);

                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A null or empty URL is consumed and nothing is loaded.
                if (url == null || url.isEmpty()) {
                    return true;
                } else {
                    try {
                        boolean interpretUrlPerformed;

                        GBLinkContextBundle context = GBLinkContextBundle.createWebviewContext(getActivity(), url,
                                mSectionId);

                        // Internal app links get the first chance; only when none handles the URL
                        // does the web view's own interpretUrl decide.
                        interpretUrlPerformed = GBLinksManager.instance().processInternalLink(url, context);

                        if (interpretUrlPerformed) {
                            return true;
                        }

                        return mWebView.interpretUrl(url);
                    } catch (Exception e) {
                        GBLog.w(TAG, e.getMessage());
                        return true;
                    }
                }
            }
        });
        // The client is installed before super.onStart so it is in place for whatever the base
        // class does there.
        super.onStart();
    }

    @Override
    public void onPause() {

        super.onPause();
        // The web view is paused and resumed together with the fragment.
        mWebView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        mWebView.onResume();

        // Video state in the page is reset after each resume.
        Utils.resetWebViewVideosState(mWebView);
    }


    /**
     * Returns the playlist ID of the container activity if it provides one;
     * @return Either A Playlist Id or the section id otherwise
     */
    @Override
    public String getPlaylistID() {
        // requireActivity throws IllegalStateException when the fragment is not attached.
        if (requireActivity() instanceof ICommonSoundContainerInterface) {
            return ((ICommonSoundContainerInterface) requireActivity()).getPlaylistID();
        }

        return mSectionId;
    }

    public void configureSoundPlayerView() {
        // initUI must run first, because the findViewById lookups below expect the player's views
        // to exist.
        mPlayer.initUI(getActivity(),
                Settings.getGbsettingsSectionDetailPlayertintcolor(mSectionId));

        mPlayButton = (ImageButton) mPlayer
                .findViewById(R.id.player_play);
        mSeekBar = (SeekBar) mPlayer
                .findViewById(R.id.player_seekbar);
        mProgressBar = (ProgressBar) mPlayer
                .findViewById(R.id.player_progress);
        mStart = (TextView) mPlayer.findViewById(R.id.player_start);

        mEnd = (TextView) mPlayer.findViewById(R.id.player_end);

        // Starts from the sound's stored duration text; updateDuration later replaces it with a
        // value formatted from milliseconds.
        mEnd.setText(mSound != null ? mSound.getDuration() : "");

        ImageButton mRewindButton = (ImageButton) mPlayer
                .findViewById(R.id.player_rewind);

        mRewindButton.setContentDescription(Languages.getAccessibilitySoundPreviousButton());

        ImageButton mForwardButton = (ImageButton) mPlayer
                .findViewById(R.id.player_forward);

        mForwardButton.setContentDescription(Languages.getAccessibilitySoundNextButton());

        // The ends of the list are disabled on this page, although the click handlers themselves
        // wrap around.
        mRewindButton.setEnabled(!isFirstSong());
        mForwardButton.setEnabled(!isLastSong());

        SoundContainer activity = getSoundActivity();
        if (activity != null) {
            if (activity.getAvailableSongs() != null) {
                // Linear scan with a case-insensitive id match; the first match wins and the loop
                // stops there.
                for (int i = 0; i < activity.getAvailableSongs()
                        .size(); i++) {
                    if (mSoundId
                            .equalsIgnoreCase(activity
                                    .getAvailableSongs().get(i)
                                    .getId())) {
                        mSoundIndex = i;
                        break;
                    }
                }
            }
        }

        mRewindButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                ImmersiveFeedbackManager.INSTANCE.performFeedback(FeedbackConstants.FeedbackName.CONTROLPLAYER, arg0);
                HashMap<String, String> params;
                SoundContainer activity = getSoundActivity();

                if (activity != null) {
                    // Wraps to the end: at index 0 in a list of 5 songs, previousId becomes 4.
                    int previousId = mSoundIndex - 1;

                    if (previousId < 0) {
                        previousId = activity.getAvailableSongs()
                                .size() - 1;
                    }

                    GBSoundPlayerManager instance = GBSoundPlayerManager.INSTANCE;

                    PlayerSound currentPlayer;
                    // The stats log pairs the sound actually playing, if any, with the target;
                    // with nothing playing it falls back to this page's song.
                    if (instance.getCurrentSoundPlaying() != null) {
                        currentPlayer = instance.getCurrentSoundPlaying();
                    } else {
                        currentPlayer = activity.getAvailableSongs().get(mSoundIndex);
                    }

                    params = SoundStatsUtils
                            .INSTANCE
                            .buildPreviousNextSoundLog(currentPlayer, (activity.getAvailableSongs().get(previousId)));


                    StatsManager.getInstance().trackEventCustomParams("audio_previous", params);

                    // The last argument is true only when the host is a BookmarkDetailActivity.
                    instance.playByIndexPlaylist(
                            previousId,
                            mSectionId,
                            activity.getPlaylistID(),
                            activity.getAvailableSongs(),
                            getActivity() instanceof BookmarkDetailActivity);
                }
            }
        });

        mForwardButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                ImmersiveFeedbackManager.INSTANCE.performFeedback(FeedbackConstants.FeedbackName.CONTROLPLAYER, arg0);

                HashMap<String, String> params;
                SoundContainer activity = getSoundActivity();

                if (activity != null) {
                    // Wraps to the start: at index 4 in a list of 5 songs, nextId becomes 5 and
                    // then 0.
                    int nextId = mSoundIndex + 1;
                    if (nextId >= activity.getAvailableSongs()
                            .size()) {
                        nextId = 0;
                    }

                    GBSoundPlayerManager instance = GBSoundPlayerManager.INSTANCE;

                    PlayerSound currentPlayer;
                    if (instance.getCurrentSoundPlaying() != null) {

                        currentPlayer = instance.getCurrentSoundPlaying();
                    } else {

                        currentPlayer = activity.getAvailableSongs().get(mSoundIndex);
                    }

                    params = SoundStatsUtils.INSTANCE
                            .buildPreviousNextSoundLog(currentPlayer, activity.getAvailableSongs().get(nextId));

                    StatsManager.getInstance().trackEventCustomParams("audio_next", params);

                    instance.playByIndexPlaylist(
                            nextId,
                            mSectionId,
                            activity.getPlaylistID(),
                            activity.getAvailableSongs(),
                            getActivity() instanceof BookmarkDetailActivity);
                }
            }
        });

        mPlayButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                ImmersiveFeedbackManager.INSTANCE.performFeedback(FeedbackConstants.FeedbackName.CONTROLPLAYER, arg0);
                SoundContainer activity = getSoundActivity();

                if (activity != null) {
                    // Starts the container's playlist at this page's sound, identified by
                    // mSoundId.
                    GBSoundPlayerManager.INSTANCE.playPlaylist(
                            mSectionId,
                            activity.getPlaylistID(),
                            activity.getAvailableSongs(),
                            mSoundId,
                            getActivity() instanceof BookmarkDetailActivity);
                }
            }
        });

        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar sb) {
                // The seekbar progress is passed straight through. updateDuration sets its max to
                // the duration in milliseconds, so the value sent is a position in milliseconds.
                GBSoundPlayerManager.INSTANCE.seekToPosition(sb.getProgress());
                mUpdateSeekbar = true;
            }

            @Override
            public void onStartTrackingTouch(SeekBar arg0) {
                mUpdateSeekbar = false;
            }

            @Override
            public void onProgressChanged(SeekBar sb, int progress,
                                          boolean fromUser) {

                // The progress is in milliseconds and is turned into whole seconds, e.g. 125000
                // gives 125 and is shown as "02:05".
                mStart.setText(DateUtils.formatElapsedTime(progress / 1000));
            }
        });
    }

    protected String getInsetsId() {
        // For a section id "s1" this gives "s1details".
        return mSectionId + "details";
    }

    public void updateProgress(long progress) {
        if (mUpdateSeekbar) {
            // The long position is cast to int to match the seek bar's max, which updateDuration
            // also sets in milliseconds.
            mSeekBar.setProgress((int) progress);
            mStart.setText(DateUtils.formatElapsedTime(progress / 1000));
        }
    }

    public void updateDuration(PlayerSound nextSound) {
        // Null sounds and durations of zero or less are ignored, so the previous max and end label
        // stay.
        if (nextSound != null && nextSound.getDuration() > 0) {
            mSeekBar.setMax((int) nextSound.getDuration());
            mEnd.setText(Utils.convertMillisToDuration(nextSound.getDuration()));
        }
    }

    public boolean isSongCurrentlyPlayed(PlayerSound sound) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return false;
        }

        PlayerSound soundToCheck;
        // A null argument means the sound currently playing in GBSoundPlayerManager is checked
        // instead.
        if (sound != null) {
            soundToCheck = sound;
        } else {
            soundToCheck = GBSoundPlayerManager.INSTANCE.getCurrentSoundPlaying();
        }

        // False when no sound is available to check; otherwise the ids must match exactly, case
        // included.
        return soundToCheck != null && soundToCheck.getId().contentEquals(mSoundId);
    }

    protected boolean isWebViewBorderDisabled() {
        // Subclasses may override this; true makes formatHtml write 0px into [BORDER_WIDTH], false
        // writes 1px.
        return true;
    }

    public boolean isSongCurrentlyPlayed() {
        return isSongCurrentlyPlayed(null);
    }

    @Override
    public void imageRetrieved(String iid, final String localpath) {
        GBLog.i(TAG, "Image retrieved " + localpath);
        if (mWebView != null) {
            // Locale.US keeps the %d values in ASCII digits; the last argument is 1 when the
            // section disables the slideshow setting and 0 otherwise, and the fourth is always -1.
            String command = String.format(Locale.US,
                    "javascript:fadeIn('%s', '%s', %d, %d, %d);",
                    iid, "file://" + localpath, FADE_IN_TIME, -1,
                    (Settings
                            .getGbsettingsSectionDetailDisablediaporama(mSectionId) ? 1
                            : 0));

            GBLog.d(TAG, "Load image in Webview : " + command);
            // A javascript: URL runs the call inside the already loaded page rather than
            // navigating away.
            mWebView.loadUrl(command);
        }
    }

    @Override
    public void onScroll(int l, int t) {
        // Each of the three known host activity types gets the scroll event; any other host
        // receives nothing, but the view model is still updated.
        if (getActivity() instanceof SoundPodcastDetailActivity) {
            ((SoundPodcastDetailActivity) getActivity()).onScroll(l, t);
        }
        if (getActivity() instanceof BookmarkDetailActivity) {
            (((BookmarkDetailActivity) getActivity())).onScroll(l, t);
        }
        if (getActivity() instanceof SearchDetailActivity) {
            (((SearchDetailActivity) getActivity())).onScroll(l, t);
        }

        mViewModel.setScrollState(DragLayoutUtils.INSTANCE.getScrollState(mScrollView));
    }

    public boolean isActivityValid() {
        return getActivity() != null && getActivity() instanceof BaseSoundDetailFragment.SoundContainer;
    }

    public BaseSoundDetailFragment.SoundContainer getSoundActivity() {
        if (isActivityValid()) {
            return (BaseSoundDetailFragment.SoundContainer) getActivity();
        }
        return null;
    }

    public GBSound getSound() {
        return mSound;
    }

    public String getSectionId() {
        return mSectionId;
    }

    public boolean isFirstSong() {
        // False when no SoundContainer host is attached; otherwise compares this page's id with
        // the first song's id.
        return isActivityValid()
                && getSoundActivity().getAvailableSongs()
                .get(0).getId().equals(mSoundId);
    }

    public boolean isLastSong() {
        // Same check as isFirstSong, against the last entry of the list.
        return isActivityValid()
                && getSoundActivity().getAvailableSongs()
                .get(getSoundActivity().getAvailableSongs().size() - 1)
                .getId().equals(mSoundId);
    }


    /*
     * Configure the html webview
     */
    public String formatHtml(String sectionid, int fontsize, boolean disable_border) {

        // A sound no longer in the details cache leaves the page without content.
        if (mSound == null) return "";
        boolean is_rtl = Settings.getGbsettingsSectionsIsrtl(sectionid);

        String soundhtml = "";
        // Header and footer templates from the section settings get the sound's tags filled in
        // before being joined.
        String header = mSound.replaceTagsInString(Settings.getGbsettingsSectionsDetailContenTopTemplate(sectionid)
        );
        String footer = mSound.replaceTagsInString(Settings.getGbsettingsSectionsDetailContentBottomTemplate(sectionid));

        // The [CONTENT] marker between header and footer stays in the string for the next
        // replaceTagsInString pass.
        soundhtml += header +
                "<div class=\"content\">" + "[CONTENT]" + "</div>" + footer;


        soundhtml = mSound.replaceTagsInString(soundhtml);

        // Plain text match on "<img " with a trailing space, so tags written in another case or
        // followed by a newline are left unchanged.
        soundhtml = soundhtml.replaceAll("<img ", "<img max-width=\"100%\" height=auto ");

        soundhtml = soundhtml.replaceAll("<iframe ", "<iframe max-width=\"100%\" height=auto ");

        // Youtube iframes handling
        soundhtml = Utils.handleYoutubeIframe(soundhtml, sectionid);

        // Base html page
        String sound_html = DataManager.instance().getStringFromResources(R.raw.sound_html);

        // Appended custom stylesheet
        String custom_css = Settings.getGbsettingsSectionDetailCustomcss(sectionid);

        if (custom_css != null) {
            // String.replace changes every "</style>" in the template, so the custom CSS follows
            // each closing style tag.
            sound_html = sound_html.replace("</style>",
                    "</style><style type=\"text/css\">"
                            + custom_css + "</style>");
        }

        sound_html = sound_html.replace("[VIEWPORT]", String.format(
                "width=%s user-scalable=no, initial-scale=1, maximum-scale=1, minimum-scale=1",
                "device-width"));

        // Replacing margins
        sound_html = sound_html.replaceAll(Pattern.quote("[MARGINLEFT]"), 0 + "px");

        sound_html = sound_html.replaceAll(Pattern.quote("[MARGINRIGHT]"), 0 + "px");

        sound_html = sound_html.replaceAll(Pattern.quote("[MARGINTOP]"), 0 + "px");

        sound_html = sound_html.replaceAll(Pattern.quote("[MARGINBOTTOM]"), 0 + "px");

        // Replacing paddings
        sound_html = sound_html.replaceAll(Pattern.quote("[PADDINGLEFT]"), mPaddingLeftDp + "px");

        sound_html = sound_html.replaceAll(Pattern.quote("[PADDINGRIGHT]"), mPaddingRightDp + "px");

        sound_html = sound_html.replaceAll(Pattern.quote("[PADDINGTOP]"), 0 + "px");

        sound_html = sound_html.replaceAll(Pattern.quote("[PADDINGBOTTOM]"), 0 + "px");


        // Injecting fonts in style sheet
        GBSettingsFont titlefont = Settings.getGbsettingsSectionDetailTitlefont(mSectionId);
        // RTL sections always align the title to the right, whatever the alignment setting says.
        String titlefontcss = Utils.fontCss(titlefont,
                (is_rtl ? "right" : Settings.getGbsettingsSectionDetailTitlefontAlign(sectionid)));
        String titlefontfont = Utils.fontFaceCss(titlefont.getFontType(),
                DataManager.instance().getItemsAbsoluteUrl(titlefont.getUrlFont()));

        GBSettingsFont subtitlefont = Settings.getGbsettingsSectionDetailSubtitlefont(mSectionId);
        String subtitlefontcss = Utils.fontCss(subtitlefont,
                (is_rtl ? "right" : Settings.getGbsettingsSectionDetailSubtitlefontAlign(sectionid)));
        String subtitlefontfont = Utils.fontFaceCss(subtitlefont.getFontType(), DataManager
                .instance().getItemsAbsoluteUrl(subtitlefont.getUrlFont()));

        GBSettingsFont textfont = Settings.getGbsettingsSectionDetailTextfont(mSectionId);
        // Unlike title and subtitle, the body text CSS also takes the fontsize argument.
        String textfontcss = Utils.fontCss(textfont, fontsize,
                (!is_rtl ? Settings.getGbsettingsSectionDetailTextfontAlign(sectionid) : "right"));
        String textfontfont = Utils.fontFaceCss(textfont.getFontType(), DataManager.instance()
                .getItemsAbsoluteUrl(textfont.getUrlFont()));

        // The three @font-face blocks are joined with newlines into the single [FONT-FACE] slot.
        sound_html = sound_html.replace(
                "[FONT-FACE]",
                String.format("%s\n%s\n%s\n",
                        titlefontfont,
                        subtitlefontfont,
                        textfontfont));
        sound_html = sound_html.replaceAll(Pattern.quote("[TITLEFONT]"), titlefontcss);
        sound_html = sound_html.replaceAll(Pattern.quote("[SUBTITLEFONT]"), subtitlefontcss);
        sound_html = sound_html.replaceAll(Pattern.quote("[TEXTFONT]"), textfontcss);
        // A fontsize of 16 becomes "16px".
        sound_html = sound_html.replaceAll(Pattern.quote("[FONTSIZE]"), fontsize + "px");

        // Replacing link color by subtitle font color
        int linkcolor = subtitlefont.getColor();
        // Links take the subtitle font's color.
        sound_html = sound_html.replaceAll(Pattern.quote("[LINKCOLOR]"),
                UiUtils.colorForCss(linkcolor));

        // Add background opacity
        float opacity = Settings
                .getGbsettingsSectionsListbackgroundopacity(sectionid);

        // The background is Color.TRANSPARENT passed through addOpacity with the section's list
        // background opacity.
        sound_html = sound_html.replaceAll(Pattern.quote("[BACKGROUNDCOLOR]"),
                UiUtils.colorForCss(UiUtils.addOpacity(
                        Color.TRANSPARENT, opacity)));

        // Replacing border and separator color
        int bordercolor = Settings.getGbsettingsSectionsBordercolor(sectionid);
        sound_html = sound_html.replaceAll(Pattern.quote("[BORDERCOLOR]"),
                UiUtils.colorForCss(bordercolor));
        sound_html = sound_html.replaceAll(Pattern.quote("[BORDER_WIDTH]"),
                (disable_border ? 0 : 1) + "px");

        int separatorcolor = Settings.getGbsettingsSectionsSeparatorcolor(sectionid);
        sound_html = sound_html.replaceAll(Pattern.quote("[SEPARATORCOLOR]"),
                UiUtils.colorForCss(separatorcolor));

        SettingsConstants.SeparatorType separatortype = Settings
                .getGbsettingsSectionsSeparatortype(sectionid);

        String separatorstyle = UiUtils.borderTypeForCss(separatortype);
        sound_html = sound_html.replaceAll(Pattern.quote("[SEPARATORSTYLE]"), separatorstyle);


        // [GLOBAL_MARGIN]
        // =========================================
        if (Settings.getGbsettingsSectionDisableGlobalMargins(sectionid)) {
            sound_html = sound_html.replaceAll(Pattern.quote("[GLOBAL_MARGIN]"),
                    "");
        } else {
            sound_html = sound_html.replaceAll(Pattern.quote("[GLOBAL_MARGIN]"),
                    "0 !important");
        }

        // [BLOCKQUOTE]
        // =====================================
        String blockquote = (is_rtl ? Utils.getRTLBlockquoteFormat()
                : Utils.getLTRBlockquoteFormat());
        sound_html = sound_html.replace("[BLOCKQUOTE]", blockquote);

        // [STYLE]
        // ========================
        if (is_rtl) {
            // Only an exact "<body>\n<div class=\"main\">" in the template gets dir="rtl"; any
            // other formatting of those tags is left as it is.
            sound_html = sound_html
                    .replace("<body>\n<div class=\"main\">",
                            "<body>\n<div class=\"main\" dir=\"rtl\">");
        }

        // [CONTENT]
        // ==========================
        sound_html = sound_html.replace("[CONTENT]", soundhtml);

        sound_html = Utils.replaceHtml5VideosScript(mSectionId, sound_html);

        // Remove image urls in html and add the images shape css
        List<GBItemPhoto> images = mSound.getImages();
        if (images != null) {
            for (GBItemPhoto image : images) {
                // Every image URL is removed from the whole page, so images appear only once
                // imageRetrieved fades in their local files.
                sound_html = sound_html.replaceAll(Pattern.quote(image.getUrl()), "");
            }
            // The shape CSS goes before every "</style>", including the custom CSS block added
            // earlier and any inside the content.
            sound_html = sound_html.replaceAll("</style>", Utils.generateDetailImagesShapeCss(
                    images, Settings.getGbsettingsSectionsShape(sectionid)) + "\n </style>");

        }

        return sound_html;
    }
}
