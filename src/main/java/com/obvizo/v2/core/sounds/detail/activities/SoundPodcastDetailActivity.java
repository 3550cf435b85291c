/*
 * Shows a swipeable detail screen for a list of sounds or podcasts. onCreate reads the section,
 * the selected index, the subsection and the expected id from the intent extras, takes the item
 * list held by the base class, and sets the shared player's autoplay and loop options. The pager
 * builds one fragment per sound, and the section's content template picks the fragment type.
 * Toolbar clicks act on the sound at the pager's current page, but the dialogs and the
 * accessibility title use currentPosition, which subclasses keep up to date in manageSoundChange
 * through setCurrentSound. When the player reports SOUND_CHANGED, the pager moves to the page
 * whose sound id matches.
 */
package com.obvizo.v2.core.sounds.detail.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.obvizo.v2.InsetsManager;
import com.obvizo.v2.core.articles.detail.fragments.ArticleDetailClassicFragment;
import com.obvizo.v2.core.comments.disqus.DisqusCommentsActivity;
import com.obvizo.v2.core.comments.standard.activities.CommentListActivity;
import com.obvizo.v2.core.common.accessibility.IAccessibilityInterface;
import com.obvizo.v2.core.common.activities.DetailSwipeActivity;
import com.obvizo.v2.core.common.feedback.ImmersiveFeedbackManager;
import com.obvizo.v2.core.common.feedback.data.FeedbackConstants;
import com.obvizo.v2.core.common.music.GBSoundDataParser;
import com.obvizo.v2.core.common.music.GBSoundPlayerManager;
import com.obvizo.v2.core.common.music.PlayerSound;
import com.obvizo.v2.core.common.music.SoundEventData;
import com.obvizo.v2.core.common.music.SoundEventType;
import com.obvizo.v2.core.common.music.utils.ICommonUpdateViewPagerPosition;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.SoundStatsUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.GBAdBannerContainerView;
import com.obvizo.v2.core.common.views.toolbars.AbstractToolbar;
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.downloads.GBDownloadManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.models.content.GBSound;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.sounds.detail.fragments.BaseSoundDetailFragment;
import com.obvizo.v2.core.sounds.detail.fragments.SoundPodcastDetailFragment;
import com.obvizo.v2.core.sounds.detail.fragments.SoundPodcastDetailToolbarSlideGrenadineFragment;
import com.obvizo.v2.core.sounds.detail.fragments.SoundPodcastDetailToolbarUpBannerFragment;
import com.obvizo.v2.core.users.data.GBApiUserHelper;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.modules.ads.interfaces.AdsManagerListener;

import java.lang.ref.WeakReference;
import java.util.List;

public abstract class SoundPodcastDetailActivity extends DetailSwipeActivity implements AbstractToolbar.CommonToolbarListener, BaseSoundDetailFragment.SoundContainer, IAccessibilityInterface, ICommonUpdateViewPagerPosition {

    private static final String TAG = "SoundPodcastDetailActivity";

    /**
     * This is the same list object as the base class's mItems, cast to sounds; refreshContent
     * re-reads it after a reload.
     */
    public List<GBSound> mSounds;
    protected int mSelectedIndex;
    protected GBAdBannerContainerView mAdView;
    /**
     * Text size for the detail fragments: 15 when the section setting is 0, and kept between 12
     * and 25 by the font buttons.
     */
    protected int mSoundTextSize;
    /**
     * The font button pressed last, disabled when it reaches its limit; it is re-enabled when
     * either font button is pressed next.
     */
    protected CommonToolbarItem mLastFontItem;
    /**
     * The -1 default is replaced in onCreate, where Bundle.getInt returns 0 if the extra is
     * absent.
     */
    public int mSubsectionIndex = -1;
    protected boolean shouldAutoplay;
    /**
     * Index of the sound shown, set by subclasses in manageSoundChange; the favorite dialogs and
     * the accessibility title read it.
     */
    protected int currentPosition;
    private boolean mIsDownloadEnabled;
    protected AdsManagerListener mAdListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The intent must carry extras: getExtras returns null otherwise and the next line would
        // throw.
        Bundle bundle = getIntent().getExtras();
        mSectionId = bundle.getString("sectionIndex");
        mSelectedIndex = bundle.getInt("selectedItem");
        mSubsectionIndex = bundle.getInt("subsectionIndex");
        mExpectedId = bundle.getString("expected_id");
        
        mViewModel.setSelectedItemIndex(mSelectedIndex);

        mSounds = (List) mItems;
        // An empty list leaves nothing to page through, so the app goes back to its root screen
        // and this activity ends before any player or settings setup.
        if (mSounds.isEmpty()) {
            //Impossible to show a detail screen if the list is empty
            GBLinksManager.instance().navigateToRoot(this);
            finish();
            return;
        }

        mSoundTextSize = Settings.getGbsettingsSectionDetailTextfont(mSectionId).getSize();
        // A section font size of 0 falls back to 15; any other value is used as it is.
        mSoundTextSize = mSoundTextSize == 0 ? 15 : mSoundTextSize;

        // Downloads are offered only when the bookmark module is present and this section does not
        // turn downloads off.
        mIsDownloadEnabled = Settings.isModulePresent(SettingsConstants.ModuleType.BOOKMARK) && !Settings.getGbsettingsSectionsDownloaddisabled(mSectionId);

        // Get global preference of audio player
        shouldAutoplay = Settings.getGbsettingsSectionDetailautoplay(mSectionId);
        // Looping only applies with autoplay; without autoplay, loop is forced to false whatever
        // the section says.
        if (shouldAutoplay) {
            GBSoundPlayerManager.INSTANCE.updateCurrentPlayListOptions(shouldAutoplay, Settings.getGbsettingsSectionDetailloop(mSectionId));
        } else {
            GBSoundPlayerManager.INSTANCE.updateCurrentPlayListOptions(shouldAutoplay, false);
        }

        // Observe events on sound player
        LiveData<SoundEventData> soundEventData = GBSoundPlayerManager.INSTANCE.getSoundEventDispatcherLiveData();
        // The observer is tied to this activity's lifecycle, so events stop once it is destroyed.
        soundEventData.observe(this, new Observer<SoundEventData>() {
            @Override
            public void onChanged(SoundEventData soundEventData) {
                if (soundEventData != null) {
                    // Only SOUND_CHANGED moves the pager, with a smooth scroll, so the page
                    // follows the track the player moves to.
                    if (soundEventData.getEventType() == SoundEventType.SOUND_CHANGED) {
                        updateViewPagerPosition(soundEventData.getSoundId(), true);
                    }
                }
            }
        });
    }

    @Override
    protected void onScreenStateChanged(InsetsManager.OnScreenState screenState) {
        super.onScreenStateChanged(screenState);

        // Keeps the ad banner above the bottom inset whenever the screen state changes; mAdView
        // must already be assigned by the subclass.
        int bottomMargin = InsetsManager.INSTANCE.getInsetValue(getInsetsId(), true, true, false, true);
        mAdView.setAdBottomMargin(bottomMargin);
    }

    @Override
    protected Fragment newFragment(int pos) {
        Fragment f = null;
        // CLASSIC and CLASSIC_GRENADINE get their own fragments, and every other template value
        // gets the up-banner toolbar fragment; each fragment receives the shared text size and its
        // position.
        switch (Settings.getGbsettingsSectionDetailContenttemplate(mSectionId)) {
            case CLASSIC:
                f = SoundPodcastDetailFragment.newInstance(mSectionId, mSounds.get(pos), mSoundTextSize, mSubsectionIndex, pos);
                break;
            case CLASSIC_GRENADINE:
                f = SoundPodcastDetailToolbarSlideGrenadineFragment.Companion.newInstance(mSectionId, mSounds.get(pos), mSoundTextSize, mSubsectionIndex, pos);
                break;
            default:
                f = SoundPodcastDetailToolbarUpBannerFragment.Companion.newInstance(mSectionId, mSounds.get(pos), mSoundTextSize, mSubsectionIndex, pos);
                break;
        }
        return f;
    }

    @Override
    protected int nbFragments() {
        return mSounds.size();
    }

    @Override
    public void notifyToolbarButtonClicked(CommonToolbarItem item) {
        // Every action below applies to the sound on the page the pager shows now.
        GBSound sound = mSounds.get(mPager.getCurrentItem());
        String url;
        AlertDialog.Builder builder;

        switch (item.getType()) {
            case FONT_MINUS:
                // Re-enables the other font button if it was disabled at its limit, so only the
                // button just pressed can end up disabled.
                if (mLastFontItem != null) {
                    mLastFontItem.setEnabled(true);
                }
                mLastFontItem = item;

                // Steps of 3 with a floor of 12: from 15 the size goes to 12, is clamped and the
                // button is disabled; from 18 it goes to 15 and stays enabled.
                mSoundTextSize -= 3;
                if (mSoundTextSize <= 12) {
                    mSoundTextSize = 12;
                    item.setEnabled(false);
                } else {
                    item.setEnabled(true);
                }
                StatsManager.getInstance().trackEvent("article_font", "Decreased", sound.getTitle());

                // Pushes the new size to every fragment still held by the pager.
                setFontSizeInFragments();

                GBLog.d(TAG, "New font size is " + mSoundTextSize);
                break;

            case FONT_PLUS:
                if (mLastFontItem != null) {
                    mLastFontItem.setEnabled(true);
                }
                mLastFontItem = item;

                // Steps of 3 with a ceiling of 25: 15, 18, 21, 24, then 27 is clamped to 25 and
                // the button is disabled.
                mSoundTextSize += 3;
                if (mSoundTextSize >= 25) {
                    mSoundTextSize = 25;
                    item.setEnabled(false);
                } else {
                    item.setEnabled(true);
                }
                StatsManager.getInstance().trackEvent("article_font", "Increased", sound.getTitle());

                setFontSizeInFragments();

                GBLog.d(TAG, "New font size is " + mSoundTextSize);
                break;

            case FAVORITE:
                ImmersiveFeedbackManager.INSTANCE.performFeedback(FeedbackConstants.FeedbackName.ACTIONTOOLBAR, item);
                // A selected button means the sound is already a favorite, so this click removes
                // it.
                if (item.isSelected()) {
                    // If a file exists or is downloading, a dialog lets the user remove the
                    // favorite and the file together, or only the file.
                    if (GBDownloadManager.instance().isItemDownloadedOrDownloading(sound)) {
                        ///////////////////////////////////
                        // Delete podcast in local storage
                        ///////////////////////////////////

                        builder = buildAlertDialogToRemovePodcast((SoundPodcastDetailActivity.this), item);
                        builder.show();
                    } else {
                        /////////////////////////
                        // No local storage file
                        /////////////////////////

                        // Simply remove from favorites
                        DataManager.instance().deleteFavorite(sound);
                    }
                } else {
                    // Add to favorites
                    DataManager.instance().addFavorite(sound, mSectionId);
                    StatsManager.getInstance().trackItemFavorite(sound, mSectionId, sound.getThumbnail());

                    // Propose to download podcast if :
                    // - Download module is present
                    // - Podcast is full version
                    // - Downloads are allowed for the section
                    if (sound.isFullVersion() && mIsDownloadEnabled && sound.getDownloadUrl() != null && sound.getDownloadUrl().length() > 0) {

                        builder = buildAlertDialogToDownloadPodcast(SoundPodcastDetailActivity.this);
                        builder.show();
                    }
                }
                // The button state is re-read from storage; while the remove dialog is open, it
                // still shows a favorite until a dialog button updates it.
                item.setSelected(DataManager.instance().isFavorite(sound));
                break;

            case PURCHASE:
                url = sound.getPurchaseUrl();
                IntentUtils.doActionView(this, url);
                break;

            case SHARE:
                // The share button is disabled by subclasses when the sound has no usable URL, so
                // a disabled click does nothing.
                if (item.isEnabled()) {
                    IntentUtils.share(this, sound.getTitle(), sound.getUrl(), sound.getId(), mSectionId);
                }
                break;

            case COMMENT:
                String disqusShortname = Settings.getGbsettingsSectionsDisqusshortname(mSectionId);

                if (Settings.getGbsettingsSectionsDisqusenabled(mSectionId)) {
                    // Disqus gets the sound's Disqus URL if valid, otherwise its plain URL.
                    DisqusCommentsActivity.startActivity(SoundPodcastDetailActivity.this, mSectionId, disqusShortname, Utils.isStringValid(sound.getDisqusUrl()) ? sound.getDisqusUrl() : sound.getUrl(), sound.getTitle(), sound.getDisqusIdentifier());
                } else {
                    CommentListActivity.startActivity(this, mSectionId, sound.getCommentsUrl(), sound.getCommentsPostUrl(), sound.getId(), sound.getTitle());
                }
                break;
        }
    }

    /**
     * Walks the pager's weak fragment references by key and skips any that were collected, so only
     * fragments still alive get the new text size.
     */
    private void setFontSizeInFragments() {
        for (int k = 0; k < mFragList.size(); k++) {
            WeakReference<Fragment> reference = (WeakReference<Fragment>) mFragList.get(mFragList.keyAt(k));
            if (reference != null && reference.get() != null) {
                ((ArticleDetailClassicFragment) reference.get()).updateFontSize(mSoundTextSize);
            }
        }

    }

    /**
     * The negative button, labelled with the favorites text, removes both the favorite and the
     * downloaded file and then refreshes the button v; the positive button deletes only the file
     * and keeps the favorite.
     */
    private AlertDialog.Builder buildAlertDialogToRemovePodcast(Context c, View v) {
        // Save current sound
        final GBSound currentSound = mSounds.get(currentPosition);


        AlertDialog.Builder builder = new AlertDialog.Builder(c);

        builder.setMessage(Languages.getRemoveFileOrFavorite());

        builder.setNegativeButton(Languages.getFavorites(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                DataManager.instance().deleteFavorite(currentSound);

                GBDownloadManager.instance().deleteItemFromDownloadsDirectory(currentSound);

                v.setSelected(DataManager.instance().isFavorite(currentSound));
            }
        });

        builder.setPositiveButton(Languages.getFileInCache(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                GBDownloadManager.instance().deleteItemFromDownloadsDirectory(currentSound);
            }
        });

        return builder;
    }

    /**
     * Yes starts the download; beginDownload returning false means another download is running,
     * which a toast reports, and only a started download is logged to stats.
     */
    private AlertDialog.Builder buildAlertDialogToDownloadPodcast(Context c) {
        AlertDialog.Builder builder = new AlertDialog.Builder(c);

        // Save current sound
        final GBSound currentSound = mSounds.get(currentPosition);

        builder.setMessage(Languages.getDoYouWantToDownloadFile());
        builder.setPositiveButton(Languages.getYes(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                boolean downloadResult = GBDownloadManager.instance().beginDownload(currentSound, mSectionId);
                if (!downloadResult) {
                    Toast.makeText(c, "A content is already downloading, please try later", Toast.LENGTH_SHORT).show();
                } else {
                    StatsManager.getInstance().trackEventCustomParams("file_download",
                            SoundStatsUtils.INSTANCE.buildDownloadAudioLog(currentSound));
                }
            }
        });

        builder.setNegativeButton(Languages.getNo(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        return builder;
    }

    /**
     * Called by setCurrentSound for each newly shown page; implementations must update
     * currentPosition, which the dialogs and the accessibility title depend on.
     */
    protected abstract void manageSoundChange(int position);

    @Override
    public void updateViewPagerPosition(String soundId, boolean smoothScroll) {
        int size = mSounds.size();
        for (int i = 0; i < size; i++) {
            if (mSounds.get(i).getId().equals(soundId)) {
                mPager.setCurrentItem(i, smoothScroll);
                return;
            }
        }
    }

    //////////////////////////////////////////////////////
    ///
    /// USED FOR SHOW/HIDE TOOLBAR OR NAVBAR ACCORDING TO SCROLL
    ///
    //////////////////////////////////////////////////////

    public void onScroll(float scrollX, float scrollY) {
        // Passes the vertical offset first, then the horizontal, to the navbar's scroll handler.
        mNavbar.notifyScrollChanged((int) scrollY, (int) scrollX, 0);
    }

    @Override
    public List<PlayerSound> getAvailableSongs() {
        // The playlist holds every sound of the screen, not only the one shown.
        List<PlayerSound> items = GBSoundDataParser.INSTANCE.parseListGBSoundToPlaylist(mSounds);
        return items;
    }

    @Override
    public String getPlaylistID() {
        // Uses the expected id when valid; otherwise it joins the section id and the subsection
        // index as text, so section "s1" with index 0 gives "s10".
        return Utils.isStringValid(mExpectedId) ? mExpectedId : mSectionId + mSubsectionIndex;
    }

    @Override
    public String getScreenTitleForAccessibility() {
        return mSounds.get(currentPosition).getTitle();
    }

    @Override
    protected void refreshContent() {
        // The base class has reloaded mItems, so the alias is taken again.
        mSounds = (List) mItems;
    }

    /**
     * Does nothing until a subclass assigns mAdView; the banner is refreshed with ads on only for
     * a full-version sound and a user whose ads are not disabled.
     */
    protected void handleAdDisplay() {
        if (mAdView == null) {
            return;
        }

        mAdView.setAdsManagerListener(mAdListener);
        mAdView.refreshAdBanner(mSectionId, mSounds.get(mPager.getCurrentItem()).isFullVersion() && !GBApiUserHelper.INSTANCE.isAdsDisabledForUser());
    }

    public void setCurrentSound(int pageIndex, boolean isAddingStats) {
        // Skips empty lists and indices past the end; the stats entry uses the pager's current
        // page, which matches pageIndex when called from page selection.
        if (mSounds == null || mSounds.isEmpty() || pageIndex >= mSounds.size()) {
            return;
        }

        manageSoundChange(pageIndex);
        if (isAddingStats) {
            StatsManager.getInstance().checkListAndAddItemForStats(mSounds.get(mPager.getCurrentItem()), mSounds.get(mPager.getCurrentItem()).getThumbnail(), mSectionId);
        }
    }

}
