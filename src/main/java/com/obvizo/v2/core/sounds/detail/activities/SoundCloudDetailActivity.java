/*
 * Shows a swipeable pager of SoundCloud items for one section, with one shared set of player
 * controls driven by the singleton GBSoundPlayerManager. onCreate reads the intent extras and
 * leaves for the root screen if the list is empty. Otherwise it builds the navbar, pager,
 * equalizer and ad banner, subscribes to three manager LiveData streams and finally wires the
 * controls in setupPlayer. currentPosition records the page on screen. The buttons use it to
 * choose the sound to act on, and isSongCurrentlyPlaying uses it so that state and progress
 * updates are drawn only when the manager's current sound is that page.
 */
package com.obvizo.v2.core.sounds.detail.activities;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.viewpager.widget.ViewPager;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.accessibility.IAccessibilityInterface;
import com.obvizo.v2.core.common.activities.DetailSwipeActivity;
import com.obvizo.v2.core.common.feedback.ImmersiveFeedbackManager;
import com.obvizo.v2.core.common.feedback.data.FeedbackConstants;
import com.obvizo.v2.core.common.music.GBSoundDataParser;
import com.obvizo.v2.core.common.music.GBSoundPlayerManager;
import com.obvizo.v2.core.common.music.PlayerSound;
import com.obvizo.v2.core.common.music.PlayerState;
import com.obvizo.v2.core.common.music.PlayerStatus;
import com.obvizo.v2.core.common.music.SoundEventData;
import com.obvizo.v2.core.common.music.SoundEventType;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.utils.AccessibilityUtils;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtilsExtKt;
import com.obvizo.v2.core.common.views.GBAdBannerContainerView;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.models.content.GBSoundCloud;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.live.views.EqualizatorLayout;
import com.obvizo.v2.core.sounds.detail.fragments.BaseSoundDetailFragment;
import com.obvizo.v2.core.sounds.detail.fragments.SoundCloudDetailFragment;
import com.obvizo.v2.core.sounds.detail.players.SoundCloudPlayer;
import com.obvizo.v2.core.users.data.GBApiUserHelper;
import com.obvizo.v2.data.Settings;

import java.util.List;

public class SoundCloudDetailActivity extends DetailSwipeActivity implements BaseSoundDetailFragment.SoundContainer, IAccessibilityInterface {

    protected String mSectionId;
    /**
     * A typed view of the inherited item list, filled by the cast in onCreate.
     */
    protected List<GBSoundCloud> mSounds;
    protected int mSelectedIndex;
    private ImageButton mPlayButton;
    private TextView mStart;
    private TextView mEnd;
    private SeekBar mSeekBar;
    private ProgressBar mProgressBar;
    private ImageButton mRewindButton;
    private ImageButton mForwardButton;
    private GBAdBannerContainerView mAdView;
    /**
     * Turned off while the user drags the seek bar, so progress pushed by the player does not move
     * the thumb out from under the finger.
     */
    private boolean mUpdateSeekbar = true;
    private EqualizatorLayout mEqualizatorLayout;
    /**
     * Index of the page last passed to setCurrentSound. All player buttons act on the sound at
     * this index.
     */
    private int currentPosition;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The intent must carry extras, because getString on a null bundle would throw here.
        final Bundle extras = getIntent().getExtras();
        mSectionId = extras.getString("sectionIndex");
        mSelectedIndex = extras.getInt("selectedItem");
        mExpectedId = extras.getString("expected_id");
        // The unchecked cast does not inspect the elements, so an item that is not a GBSoundCloud
        // would only fail later when read.
        mSounds = (List<GBSoundCloud>) (List<?>) mItems;

        // If sound list is empty, go back to root
        if (mSounds.isEmpty()) {
            GBLinksManager.instance().navigateToRoot(this);
            finish();
            return;
        }

        getLayoutInflater().inflate(R.layout.sound_cloud_detail_classic_activity, mRootContainer, true);

        mNavbar = NavbarUtils.generateNavbar(this, mSectionId, -1, true, false, (ViewGroup) findViewById(R.id.souncloud_navbar));
        mNavbar.removeClickOnNavbarLogo();
        addBackButtonToNavbar();

        CommonNavbarButton shareButton = CommonNavbarButton.createShareButton(this, mSectionId);
        mNavbar.addRightButton(shareButton, new View.OnClickListener() {
            public void onClick(View view) {
                shareSong();
            }
        });

        mPager = findViewById(R.id.souncloud_viewpager);
        mPager.setAdapter(mPagerAdapter);
        // The selection is set before the page listener is added, so onPageSelected does not fire
        // for it. That is why setCurrentSound and the stats call are made by hand just below.
        mPager.setCurrentItem(mSelectedIndex);
        mPagerAdapter.notifyDataSetChanged();

        // At this point mAdView is still null, so the handleAdDisplay call inside setCurrentSound
        // returns early. The banner is set up further down instead.
        setCurrentSound(mSelectedIndex);

        StatsManager.getInstance().checkListAndAddItemForStats(mSounds.get(mPager.getCurrentItem()),
                mSounds.get(mPager.getCurrentItem()).getThumbnail(), mSectionId);

        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {

                setCurrentSound(position);
                // The previous and next buttons are re-enabled for the new page, so the first page
                // disables previous and the last page disables next.
                mRewindButton.setEnabled(!isFirstSong());
                mForwardButton.setEnabled(!isLastSong());
                StatsManager.getInstance().checkListAndAddItemForStats(mSounds.get(mPager.getCurrentItem()),
                        mSounds.get(mPager.getCurrentItem()).getThumbnail(), mSectionId);
                AccessibilityUtils.Companion.announceAccessibilityEvent(getApplicationContext(), mSounds.get(mPager.getCurrentItem()).getTitle());
            }


            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }


            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

        LinearLayout llMainContainerEqualizator = findViewById(R.id.llMainContainerEqualizator);

        mEqualizatorLayout = new EqualizatorLayout(this);
        int detailEcualizerColor = Settings.getGbsettingsSectionDetailEqualizerColor(mSectionId);
        float detailEcualizerOpacity = Settings.getGbsettingsSectionDetailEqualizerOpacity(mSectionId);
        // The equalizer is always created and coloured, but it is only attached when the section
        // setting enables it.
        mEqualizatorLayout.setColorEqualizator(UiUtils.addOpacity(detailEcualizerColor, detailEcualizerOpacity));
        if (Settings.getGbsettingsSectionDetailEqualizerEnabled(mSectionId))
            llMainContainerEqualizator.addView(mEqualizatorLayout);

        mAdView = findViewById(R.id.ad_view);
        // The banner is started only when the shown item is a full version and ads are not
        // disabled for the user. handleAdDisplay applies the same test on later page changes.
        if (!mSounds.isEmpty()
                && mSounds.get(mPager.getCurrentItem()).isFullVersion()
                && !GBApiUserHelper.INSTANCE.isAdsDisabledForUser()) {
            mAdView.initializeAdBanner(mSectionId);
        }

        // The top margin equals the navbar height, so the banner sits below the navbar.
        UiUtilsExtKt.applyNavbarHeightAsMarginTop(mAdView, mNavbar);

        GBSoundPlayerManager playerManager = GBSoundPlayerManager.INSTANCE;
        // These observers follow the activity lifecycle and deliver values only once it is
        // started. That is after setupPlayer has assigned the control views used by the update
        // methods.
        playerManager.getPlayerStateLiveData().observe(this, new Observer<PlayerState>() {
            @Override
            public void onChanged(PlayerState playerState) {
                if (isSongCurrentlyPlaying()) {
                    updatePlayerState(playerState);
                }
            }
        });

        playerManager.getCurrentSoundPositionMillis().observe(this, new Observer<Long>() {
            @Override
            public void onChanged(Long currentPositionMillis) {
                if (isSongCurrentlyPlaying()) {
                    updateProgress(currentPositionMillis);
                }
            }
        });

        playerManager.getSoundEventDispatcherLiveData().observe(this, new Observer<SoundEventData>() {
            @Override
            public void onChanged(SoundEventData soundEventData) {
                if (soundEventData != null && soundEventData.getEventType() == SoundEventType.SOUND_CHANGED) {
                    // Moving the pager fires onPageSelected whenever the index changes, which
                    // updates currentPosition and the buttons to match the sound the manager
                    // switched to.
                    updateViewPagerPosition(soundEventData.getSoundId());
                }
            }
        });

        // Set up the player controls
        setupPlayer();
    }

    @Override
    protected void refreshContent() {

    }

    /**
     * Called for the first page and on every page change. The tracked title comes from the pager's
     * current item, which matches position in both callers.
     */
    public void setCurrentSound(int position) {
        currentPosition = position;
        StatsManager.getInstance().trackPageView("SoundCloudDetail", mSounds.get(mPager.getCurrentItem()).getTitle());
        this.handleAdDisplay();
    }

    @Override
    protected Fragment newFragment(int position) {
        // Each page fragment is built from the section id and the sound at that index.
        return SoundCloudDetailFragment.newInstance(mSectionId, mSounds.get(position));
    }

    @Override
    protected int nbFragments() {
        // The page count is the size of the sound list.
        return mSounds.size();
    }

    private void shareSong() {
        GBSoundCloud sound = mSounds.get(mPager.getCurrentItem());
        // Shares the item shown in the pager, not necessarily the one the manager is playing.
        IntentUtils.share(this, sound.getTitle(), sound.getUrl(), sound.getId(), mSectionId);
    }


    private void setupPlayer() {
        SoundCloudPlayer player = findViewById(R.id.souncloud_player);

        // The section's tint setting colours the player, and the child views are looked up inside
        // it afterwards.
        player.initUI(this, Settings.getGbsettingsSectionDetailPlayertintcolor(mSectionId));

        mPlayButton = player.findViewById(R.id.player_play);
        mSeekBar = player.findViewById(R.id.player_seekbar);
        mProgressBar = player.findViewById(R.id.player_progress);
        mStart = player.findViewById(R.id.player_start);
        mEnd = player.findViewById(R.id.player_end);
        mRewindButton = player.findViewById(R.id.player_rewind);
        mRewindButton.setContentDescription(Languages.getAccessibilitySoundPreviousButton());
        mRewindButton.setEnabled(!isFirstSong());
        mForwardButton = player.findViewById(R.id.player_forward);
        mForwardButton.setContentDescription(Languages.getAccessibilitySoundNextButton());
        mForwardButton.setEnabled(!isLastSong());

        mPlayButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ImmersiveFeedbackManager.INSTANCE.performFeedback(FeedbackConstants.FeedbackName.CONTROLPLAYER, v);

                GBSoundPlayerManager playerManager = GBSoundPlayerManager.INSTANCE;
                PlayerState playerState = playerManager.getPlayerStateLiveData().getValue();
                // Check the player is currently connected
                if (playerState != null) {
                    // The whole list of this screen is handed over as the playlist, starting at
                    // the sound of the current page.
                    playerManager.playPlaylist(mSectionId, mSectionId, getAvailableSongs(), mSounds.get(currentPosition).getId(), false);
                }
            }
        });

        mRewindButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                GBSoundPlayerManager playerManager = GBSoundPlayerManager.INSTANCE;
                // Previous and next, like play, pass the full list and the current page's sound
                // id, leaving the manager to choose the neighbour.
                playerManager.playPreviousSound(mSectionId, mSectionId, getAvailableSongs(), mSounds.get(currentPosition).getId(), false);
            }
        });

        mForwardButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                GBSoundPlayerManager playerManager = GBSoundPlayerManager.INSTANCE;
                playerManager.playNextSound(mSectionId, mSectionId, getAvailableSongs(), mSounds.get(currentPosition).getId(), false);
            }
        });

        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {


            @Override
            public void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) {
                // Progress is in milliseconds and is shown as elapsed time. For example, 125000
                // becomes 125 seconds and displays as "02:05". This also runs while dragging, so
                // the label follows the thumb.
                mStart.setText(DateUtils.formatElapsedTime(progress / 1000));
            }


            @Override
            public void onStartTrackingTouch(SeekBar seekbar) {
                mUpdateSeekbar = false;
            }


            @Override
            public void onStopTrackingTouch(SeekBar seekbar) {
                // The seek is sent only when the finger lifts. Progress updates resume after that.
                GBSoundPlayerManager.INSTANCE.seekToPosition(seekbar.getProgress());
                mUpdateSeekbar = true;
            }
        });
    }

    private void updatePlayerState(PlayerState playerState) {
        // Nothing is drawn until the manager has both a state and a current sound. The duration is
        // refreshed before the controls.
        if (playerState != null) {
            GBSoundPlayerManager playerManager = GBSoundPlayerManager.INSTANCE;
            PlayerSound currentPlaylistSound = playerManager.getCurrentSoundPlaying();


            if (currentPlaylistSound != null) {
                updateDuration(currentPlaylistSound.getDuration());
                updatePlayerStatus(playerState.getStatus());
            }
        }
    }

    private void updatePlayerStatus(PlayerStatus playerStatus) {
        switch (playerStatus) {
            case PLAYING:
                mPlayButton.setSelected(true);
                mPlayButton.setEnabled(true);
                mSeekBar.setEnabled(true);
                mProgressBar.setVisibility(View.GONE);
                mPlayButton.setContentDescription(Languages.getAccessibilitySoundPauseButton());
                break;

            case PAUSED:
                mPlayButton.setSelected(false);
                mPlayButton.setEnabled(true);
                mSeekBar.setEnabled(true);
                mProgressBar.setVisibility(View.GONE);
                mPlayButton.setContentDescription(Languages.getAccessibilitySoundPlayButton());
                break;

            // Both play and seek are disabled while loading, and the spinner is shown. The content
            // description is left as it was.
            case LOADING:
                mPlayButton.setEnabled(false);
                mPlayButton.setSelected(false);
                mSeekBar.setEnabled(false);
                mProgressBar.setVisibility(View.VISIBLE);
                break;

            case STOPPED:
                mPlayButton.setSelected(false);
                mPlayButton.setEnabled(true);
                mSeekBar.setEnabled(false);
                mProgressBar.setVisibility(View.GONE);
                // Stopping resets the thumb to the start and disables seeking until playback
                // resumes.
                mSeekBar.setProgress(0);
                mPlayButton.setContentDescription(Languages.getAccessibilitySoundPlayButton());
                break;

            default:
                break;
        }
    }

    private void updateDuration(long duration) {
        // The seek bar max is kept in milliseconds so that it shares units with the progress from
        // updateProgress. Only the end label uses whole seconds.
        int durationInSec = (int) (duration / 1000);

        mSeekBar.setMax((int) duration);
        mEnd.setText(DateUtils.formatElapsedTime(durationInSec));
    }

    private void updateProgress(long position) {
        // While the user drags, incoming positions are dropped instead of queued, and the next
        // value after release redraws the bar.
        if (mUpdateSeekbar) {
            mSeekBar.setProgress((int) position);
            mStart.setText(DateUtils.formatElapsedTime(position / 1000));
        }
    }

    private void updateViewPagerPosition(String soundId) {
        int playlistSize = mSounds.size();

        // A linear search by id. If no sound matches, the pager stays where it is.
        for (int i = 0; i < playlistSize; i++) {
            GBSoundCloud uiPlaylistSound = mSounds.get(i);
            if (uiPlaylistSound.getId().equals(soundId)) {
                mPager.setCurrentItem(i);
                return;
            }
        }
    }

    private boolean isSongCurrentlyPlaying() {
        GBSoundPlayerManager playerManager = GBSoundPlayerManager.INSTANCE;
        PlayerSound currentPlaylistSound = playerManager.getCurrentSoundPlaying();

        // True only when the manager plays this section's playlist and its current sound has the
        // same id as the page on screen.
        return (playerManager.isSectionCurrentPlaylist(mSectionId)
                && currentPlaylistSound != null
                && currentPlaylistSound.getId().contentEquals(mSounds.get(currentPosition).getId()));
    }

    private boolean isFirstSong() {
        if (mSounds != null && !mSounds.isEmpty()) {
            // indexOf returns the first element equal to the current item. The result is tested
            // against the first index here and against size − 1 below. A null or empty list counts
            // as neither first nor last.
            int index = mSounds.indexOf(mSounds.get(currentPosition));
            return index == 0;
        } else return false;
    }

    private boolean isLastSong() {

        if (mSounds != null && !mSounds.isEmpty()) {
            int index = mSounds.indexOf(mSounds.get(currentPosition));
            return index == mSounds.size() - 1;
        } else return false;
    }

    @Override
    public List<PlayerSound> getAvailableSongs() {
        // The playlist is rebuilt from the full list on every call, including each button tap.
        return GBSoundDataParser.INSTANCE.parseListGBSoundCloudToPlaylist(mSounds);
    }

    @Override
    public String getPlaylistID() {
        // Uses the expected id from the extras when it is a valid string, and the section id
        // otherwise.
        return (Utils.isStringValid(mExpectedId)) ? mExpectedId : mSectionId;
    }

    @Override
    public String getScreenTitleForAccessibility() {
        return mSounds.get(currentPosition).getTitle();
    }

    public void handleAdDisplay() {
        // Guards the first setCurrentSound call from onCreate, which runs before the banner view
        // is looked up.
        if (mAdView == null) {
            return;
        }
        mAdView.refreshAdBanner(mSectionId, !mSounds.isEmpty()
                && mSounds.get(mPager.getCurrentItem()).isFullVersion()
                && !GBApiUserHelper.INSTANCE.isAdsDisabledForUser());
    }

    @Override
    protected boolean observeSubscriptionUpdates() {
        return false;
    }
}
