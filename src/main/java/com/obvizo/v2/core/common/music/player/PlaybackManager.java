/*
 * Drives audio playback for a music service by turning cached content items into a queue of media
 * metadata, choosing a player implementation for each section and moving a PlaybackStateCompat
 * state through buffering, playing, paused and stopped. play() requests audio focus and registers
 * the becoming-noisy receiver. It then either resumes the current player or resets or recreates
 * it, prepares the stream URL and leaves the actual start to onPrepared. Player events (prepared,
 * seek complete, completion, error, stream metadata) and audio-focus changes come back into this
 * class, which reports outward through the Callback. Lookups by media id search the list that
 * setPlaylist builds, so that list must be set before those ids can be resolved to URLs or sound
 * types.
 */
package com.obvizo.v2.core.common.music.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.music.GBSoundPlayerManager;
import com.obvizo.v2.core.common.music.MusicService;
import com.obvizo.v2.core.common.music.PlayerState;
import com.obvizo.v2.core.common.music.utils.AlbumArtCache;
import com.obvizo.v2.core.common.music.utils.IceCastMetadata;
import com.obvizo.v2.core.common.music.utils.MediaMetadataHelper;
import com.obvizo.v2.core.common.music.utils.QueueManager;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.PermissionsUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBSound;
import com.obvizo.v2.core.data.models.content.GBSoundCloud;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as every listener of the player created in configurePlayer and as the focus listener handed
 * to AudioManager, so all player and focus events arrive here.
 */
public class PlaybackManager implements GBPlayer.OnErrorListener, GBPlayer.OnInfoListener, GBPlayer.OnPreparedListener, GBPlayer.OnCompletionListener, GBPlayer.OnSeekCompleteListener, GBPlayer.OnMetadataAvailableListener, AudioManager.OnAudioFocusChangeListener {

    private static final String TAG = "PlaybackManager";

    private final MusicService mService;
    /**
     * Guards the receiver so it is registered at most once and is only unregistered when the flag
     * says it is registered.
     */
    private volatile boolean mAudioNoisyReceiverRegistered;

    /**
     * "-1" means no section or playlist has been adopted; resetPlayerValues restores it, and
     * createPlayerAndPlaylistIfNeeded compares incoming playlist ids against the stored one.
     */
    private String mSectionId = "-1";
    private String mPlaylistId = "-1";

    private Callback mCallback;
    /**
     * mPlayer is never null: it starts as a NullPlayerImpl and returns to one after
     * releaseResources(true).
     */
    private GBPlayer mPlayer = new NullPlayerImpl();
    private final QueueManager mQueueManager;
    private String mCurrentMediaId;

    /**
     * Holds PlaybackStateCompat STATE_* values; the default 0 equals STATE_NONE.
     */
    private int mState;

    // Type of audio focus we have: 0 = no focus and no ducking, 1 = no focus but can duck, 2 = focused
    private int mAudioFocus = 0;
    private AudioManager mAudioManager;

    private WifiManager.WifiLock mWifiLock;

    // indicates that playback should start (or resume) once audio focus is available
    private boolean mPlayOnFocusGain;

    // contains the extras passed to play()
    private Bundle mExtras;

    // contains the playlist
    private List<MediaMetadataCompat> mPlaylist;

    // metadata of the live stream, updated when new stream metadata arrives
    private MediaMetadataCompat mLiveMediaMetadata;

    // indicates that the playlist should return to the first track when it is finished
    private boolean mIsPlaylistLoop = true;

    // indicates if the track is manually selected from bookmarks
    private boolean mIsBookmark;

    /**
     * Outward notifications to the owning service; every call site checks for a null callback
     * first.
     */
    public interface Callback {

        /**
         * updateTimer is true only from onPrepared for a playlist track; live and other updates
         * pass false, and completion passes null metadata.
         */
        void onUpdateMetadata(MediaMetadataCompat metadata, boolean updateTimer);

        void onPlaybackStart();

        void onPlaybackStatusChanged();

        void onQueueUpdated();

        void onError(String error);

        void onCompletion();
    }

    /**
     * Repackages stream metadata under the same keys that updateLiveMetadata reads, so a non-empty
     * cover art URL triggers an album art download.
     */
    @Override
    public void onMetadataAvailable(IceCastMetadata metadata) {
        String title = metadata.getTitle();
        String artist = metadata.getArtist();
        String coverartUrl = metadata.getCoverartUrl();

        Bundle bundle = new Bundle();
        bundle.putString(MediaMetadataCompat.METADATA_KEY_TITLE, title);
        bundle.putString(MediaMetadataCompat.METADATA_KEY_ARTIST, artist);
        bundle.putString("__LARGE_THUMBNAIL__", coverartUrl);
        updateLiveMetadata(bundle);
    }

    /**
     * A null module id, or one that differs from the active section, is ignored.
     */
    public void broadcastLastestMetadata(String moduleId) {
        if (moduleId == null || !moduleId.contentEquals(this.mSectionId)) return;
        mPlayer.sendMetadataBroadCast();
    }

    /**
     * Resolves the track ids through the data cache. The bookmark flag defaults to false when
     * absent, while the loop flag defaults to true.
     */
    public void setPlaylist(Bundle bundle) {
        ArrayList<String> ids = bundle.getStringArrayList("BUNDLE_PLAYLIST_TRACKS_IDS");
        List<GBItem> gbItems = DataManager.instance().getItemsFromCacheForDetails(ids);
        createPlaylist(gbItems);

        this.mIsBookmark = bundle.getBoolean("BUNDLE_IS_BOOKMARK");
        this.mIsPlaylistLoop = bundle.getBoolean("BUNDLE_IS_PLAYLIST_LOOP", true);
    }

    /**
     * Items that are neither GBSound nor GBSoundCloud are dropped, so with three ids whose middle
     * item is another type the playlist holds two entries and the positions shift. The queue is
     * replaced with the new list.
     */
    private void createPlaylist(List<GBItem> gbItems) {
        int size = gbItems.size();
        mPlaylist = new ArrayList<>(size);

        for(int i = 0; i < size; i++) {

            GBItem item = gbItems.get(i);

            if (item instanceof GBSound) {

                mPlaylist.add(MediaMetadataHelper.createMediaMetadata((GBSound) gbItems.get(i)));

            } else if (item instanceof GBSoundCloud) {

                mPlaylist.add(MediaMetadataHelper.createMediaMetadata((GBSoundCloud) gbItems.get(i)));
            }
        }

        mQueueManager.setQueue(mPlaylist);
    }

    /**
     * Takes one of two paths: a resume of the existing player when paused on the same media, or a
     * full reset and prepare for anything else.
     */
    public void play(String mediaId, Bundle extras) {

        // Set before anything else so configMediaPlayerState starts playback on the resume path,
        // and isPlaying reports true in the meantime.
        mPlayOnFocusGain = true;
        requestAudioFocus();
        registerAudioNoisyReceiver();

        // With no current queue item this stays false even for a different id, so a paused manager
        // then takes the resume path.
        final boolean mediaHasChanged = (mQueueManager.getCurrentMusic() != null && !TextUtils.equals(mediaId, mCurrentMediaId));

        if (mediaHasChanged) {
            mCurrentMediaId = mediaId;
        }

        mExtras = extras;

        // The paused player is reused as it is; configMediaPlayerState applies the focus volume
        // and calls play.
        if (mState == PlaybackStateCompat.STATE_PAUSED && !mediaHasChanged) {
            // Restricted media is not resumed; listeners only get a status refresh.
            if (isCurrentMediaRestricted()) {
                if (mCallback != null) mCallback.onPlaybackStatusChanged();
                return;
            }
            if (isLiveStream()) {
                updateLiveMetadata(extras);
                if (mCallback != null) mCallback.onUpdateMetadata(mLiveMediaMetadata, false);
            }
            configMediaPlayerState();
        } else {
            // releaseResources(false) keeps the player instance and only drops the Wi-Fi lock.
            mState = PlaybackStateCompat.STATE_STOPPED;
            releaseResources(false);
            try {
                String sectionId = null;
                String playlistId = null;
                if (extras != null) {
                    sectionId = extras.getString("BUNDLE_SECTION_ID");
                    playlistId = extras.getString("BUNDLE_PLAYLIST_ID");
                }
                // This may replace mPlayer and mSectionId, so isLiveStream below reflects the
                // section taken from these extras.
                createPlayerAndPlaylistIfNeeded(mediaId, sectionId, playlistId, extras);
                // Stays buffering until onPrepared switches it to playing.
                mState = PlaybackStateCompat.STATE_BUFFERING;

                String musicUrl;
                if (isLiveStream()) {
                    // A live section's URL comes from the section settings looked up with the
                    // media id, not from the playlist.
                    musicUrl = Settings.getGbsettingsSectionsStreamurlandroid(mediaId);
                } else {
                    musicUrl = getMusicUrl(mediaId);
                }

                // The check uses mCurrentMediaId, which was updated above only when the media
                // changed.
                if (isCurrentMediaRestricted()) {
                    if (mCallback != null) mCallback.onUpdateMetadata(mPlaylist.get(mQueueManager.getCurrentIndex()), false);
                    // The state is buffering here, so pause only marks the state paused, notifies
                    // and unregisters the receiver; audio focus stays requested.
                    pause(true);
                    return;
                }

                // A null URL, for example from the section settings or from a playlist entry
                // without a stream URL, reports the localized error title instead of preparing.
                if (musicUrl == null) {
                    if (mCallback != null) mCallback.onError(Languages.getErrorTitle());
                } else {
                    // Playback starts in onPrepared, not here.
                    mPlayer.prepare(musicUrl);

                    // Starts WIFI lock
                    if (mWifiLock != null) {
                        // Held while streaming; releaseResources releases it on pause, stop and
                        // the next play.
                        mWifiLock.acquire();
                    }

                    mCurrentMediaId = mediaId;

                    if (mCallback != null) {
                        if(isLiveStream())
                            mCallback.onUpdateMetadata(mLiveMediaMetadata, false);
                        else if(mPlaylist != null && mPlaylist.size() > 0)
                            mCallback.onUpdateMetadata(mPlaylist.get(mQueueManager.getCurrentIndex()), false);
                        mCallback.onPlaybackStatusChanged();
                    }
                }
            } catch (IOException e) {
                // Reports the message of an IOException raised while preparing.
                if (mCallback != null) mCallback.onError(e.getMessage());
            }
        }
    }

    /**
     * Linear search of the playlist for the first entry with this id. It returns an empty string
     * when the playlist is null or holds no such id.
     */
    private String getMusicUrl(String mediaId) {
        String musicUrl = "";
        if(mPlaylist != null) {
            int size = mPlaylist.size();
            for (int i = 0; i < size; i++) {
                MediaMetadataCompat media = mPlaylist.get(i);
                if(media.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID).equals(mediaId)) {
                    musicUrl = media.getString("__STREAM_URL__");
                    break;
                }
            }
        }
        return musicUrl;
    }

    /**
     * The sound type is stored as a decimal ordinal string, so "2" maps to values()[2]. A null,
     * non-numeric or out-of-range value is caught and becomes UNKNOWN, as does an id that is not
     * in the playlist.
     */
    private MediaMetadataHelper.MetadataSoundType getMetadataSoundType(String mediaId) {
        MediaMetadataHelper.MetadataSoundType type = MediaMetadataHelper.MetadataSoundType.UNKNOWN;
        if(mPlaylist != null) {
            int size = mPlaylist.size();
            for (int i = 0; i < size; i++) {
                MediaMetadataCompat media = mPlaylist.get(i);
                if(media.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID).equals(mediaId)) {
                    String strType = media.getString("__SOUND_TYPE__");
                    try {
                        type = MediaMetadataHelper.MetadataSoundType.values() [ Integer.parseInt(strType) ];
                    } catch (Exception e) {
                        type = MediaMetadataHelper.MetadataSoundType.UNKNOWN;
                    }
                    break;
                }
            }
        }
        return type;
    }

    /**
     * Only a playing manager pauses the player, drops the Wi-Fi lock and abandons focus; in any
     * other state this just marks it paused. The receiver is unregistered in both cases.
     */
    public void pause(boolean updatePlaybackStatus) {
        if (mState == PlaybackStateCompat.STATE_PLAYING) {
            // Pause media player
            if (mPlayer.isPlaying()) {
                mPlayer.pause();
            }
            releaseResources(false); // Don't release the media player so it can be restarted
            giveUpAudioFocus();
        }
        mState = PlaybackStateCompat.STATE_PAUSED;
        if (mCallback != null && updatePlaybackStatus) {
            mCallback.onPlaybackStatusChanged();
        }
        unregisterAudioNoisyReceiver();
    }

    /**
     * keepPlayer true stops but keeps the instance for reuse. false leaves the player unstopped
     * but releases it through releaseResources(true), which ends in STATE_NONE with the ids
     * cleared after listeners were told STOPPED.
     */
    public void stop(boolean keepPlayer) {
        mState = PlaybackStateCompat.STATE_STOPPED;

        if (keepPlayer) mPlayer.stop();

        if (mCallback != null) {
            mCallback.onPlaybackStatusChanged();
        }

        giveUpAudioFocus();
        unregisterAudioNoisyReceiver();

        releaseResources(!keepPlayer);
    }

    public void reset() {
        mPlayer.reset();
    }

    /**
     * The offset is minus the current index, so from index 3 it moves by -3 to index 0. Null
     * extras mean a null playlist id, so the current player is reset rather than recreated unless
     * a bookmark is active.
     */
    public void skipToFirstSound() {
        if(mQueueManager.skipQueuePosition(- mQueueManager.getCurrentIndex())){
            play(mQueueManager.getCurrentMusic().getDescription().getMediaId(), null);

            // Tells in-process receivers which media id is now current.
            final Intent intent = new Intent("ACTION_CMD");
            intent.putExtra("CMD_NAME", "CMD_PREV");
            intent.putExtra("EXTRA_MEDIA_ID", mQueueManager.getCurrentMusic().getDescription().getMediaId());
            LocalBroadcastManager.getInstance(mService).sendBroadcast(intent);

            if (mCallback != null) {
                mCallback.onPlaybackStatusChanged();
            }
        }
    }

    /**
     * Moves one position back and plays it, then broadcasts and notifies as skipToFirstSound does;
     * nothing happens if the queue refuses the move.
     */
    public void skipToPrevious() {
        if(mQueueManager.skipQueuePosition(-1)){
            play(mQueueManager.getCurrentMusic().getDescription().getMediaId(), null);

            final Intent intent = new Intent("ACTION_CMD");
            intent.putExtra("CMD_NAME", "CMD_PREV");
            intent.putExtra("EXTRA_MEDIA_ID", mQueueManager.getCurrentMusic().getDescription().getMediaId());
            LocalBroadcastManager.getInstance(mService).sendBroadcast(intent);

            if (mCallback != null) {
                mCallback.onPlaybackStatusChanged();
            }
        }
    }

    /**
     * Same as skipToPrevious but one position forward and with the next-command name.
     */
    public void skipToNext() {
        if(mQueueManager.skipQueuePosition(1)){
            play(mQueueManager.getCurrentMusic().getDescription().getMediaId(), null);

            final Intent intent = new Intent("ACTION_CMD");
            intent.putExtra("CMD_NAME", "CMD_NEXT");
            intent.putExtra("EXTRA_MEDIA_ID", mQueueManager.getCurrentMusic().getDescription().getMediaId());
            LocalBroadcastManager.getInstance(mService).sendBroadcast(intent);

            if (mCallback != null) {
                mCallback.onPlaybackStatusChanged();
            }
        }
    }

    /**
     * While playing, the state is set to buffering so onSeekComplete restarts playback; a paused
     * player seeks and stays paused.
     */
    public void seekTo(int position) {
        if (mPlayer.isPlaying()) {
            mState = PlaybackStateCompat.STATE_BUFFERING;
        }
        mPlayer.seekTo(position);
        if (mCallback != null) {
            mCallback.onPlaybackStatusChanged();
        }
    }

    /**
     * The Wi-Fi lock is created only when WAKE_LOCK is declared in the manifest; otherwise it
     * stays null and every lock step is skipped.
     */
    public PlaybackManager(MusicService service, QueueManager queueManager) {
        mService = service;
        mQueueManager = queueManager;
        mAudioManager = (AudioManager) service.getSystemService(Context.AUDIO_SERVICE);

        if(PermissionsUtils.isPermissionDeclaredInManifest(android.Manifest.permission.WAKE_LOCK))
            mWifiLock = ((WifiManager) service.getSystemService(Context.WIFI_SERVICE)).createWifiLock(WifiManager.WIFI_MODE_FULL, MusicService.TAG);
    }

    /**
     * releasePlayer true resets and releases the player, swaps in a NullPlayerImpl and clears the
     * ids. The Wi-Fi lock is released in either case when held.
     */
    public void releaseResources(boolean releasePlayer) {
        if (releasePlayer) {
            mPlayer.reset();
            mPlayer.release();
            mPlayer = new NullPlayerImpl();
            mState = PlaybackStateCompat.STATE_NONE;
            resetPlayerValues();
        }

        if (mWifiLock != null && mWifiLock.isHeld()) {
            mWifiLock.release();
        }
    }

    /**
     * After this, isLiveStream reads the settings for section "-1".
     */
    public void resetPlayerValues() {
        mSectionId = "-1";
        mPlaylistId = "-1";
        mCurrentMediaId = null;
        mExtras = null;
    }

    public String getSectionId() {
        return mSectionId;
    }

    public String getPlaylistId() {
        return mPlaylistId;
    }

    /**
     * A pending play-on-focus-gain request counts as playing, even before the player reports
     * playing.
     */
    public boolean isPlaying() {
        return mPlayOnFocusGain || mPlayer.isPlaying();
    }

    public String getCurrentMediaId() {
        return mCurrentMediaId;
    }

    public Bundle getExtras() {
        return mExtras;
    }

    public int getState() {
        return mState;
    }

    public long getCurrentStreamPosition() {
        return mPlayer.getCurrentPosition();
    }

    public long getDuration() {
        return mPlayer.getDuration();
    }

    /**
     * Maps focus changes to the three-level mAudioFocus. After a full or transient loss during
     * playback it marks playback to resume on regain. configMediaPlayerState then pauses, ducks or
     * restores volume.
     */
    @Override
    public void onAudioFocusChange(int focusChange) {
        if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {

            mAudioFocus = 2;

        } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS ||
            focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT ||
            focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {

            // Ducking is allowed only on a transient loss that permits it
            mAudioFocus = focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK
                        ? 1
                        : 0;

            if (mState == PlaybackStateCompat.STATE_PLAYING && mAudioFocus == 0) {
                mPlayOnFocusGain = true;
            }
        }
        configMediaPlayerState();
    }

    /**
     * The autoplay option is read from the shared sound player state. With autoplay on and a next
     * queue item, that item is played; otherwise playback stops, keeping the player, and listeners
     * receive null metadata followed by completion.
     */
    @Override
    public void onCompletion() {
        if (GBSoundPlayerManager.INSTANCE.getPlayerStateLiveData().getValue().getOptions().getAutoplay()) {
            // In autoplay the track finished starts next one
            if(mQueueManager.skipQueuePosition(1)) {
                play(mQueueManager.getCurrentMusic().getDescription().getMediaId(), null);

                final Intent intent = new Intent("ACTION_CMD");
                intent.putExtra("CMD_NAME", "CMD_PREV");
                intent.putExtra("EXTRA_MEDIA_ID", mQueueManager.getCurrentMusic().getDescription().getMediaId());
                LocalBroadcastManager.getInstance(mService).sendBroadcast(intent);
            } else {
                stop(true);

                if (mCallback != null) {
                    mCallback.onUpdateMetadata(null, false);
                    mCallback.onCompletion();
                }
            }
        } else {
            // Doesn't autoplay next track
            stop(true);

            if (mCallback != null) {
                mCallback.onUpdateMetadata(null, false);
                mCallback.onCompletion();
            }
        }

    }

    /**
     * Turns the numeric codes into text, so what 0 with extra 3 gives "[Player error] Server died
     * [Extra] Timed out". Nothing is built when no callback is set.
     */
    @Override
    public void onError(int what, int extra) {
        if (mCallback != null) {
            String playerError = "Unknown";
            switch (what) {
                case 0:
                    playerError = "Server died";
                    break;
                default: break;
            }
            String extraError = "Unknown";
            switch (extra) {
                case 0:
                    extraError = "Error IO";
                    break;
                case 1:
                    extraError = "Malformed";
                    break;
                case 2:
                    extraError = "Unsupported";
                    break;
                case 3:
                    extraError = "Timed out";
                    break;
                default: break;
            }
            String errorMessage = "[Player error] " + playerError + " [Extra] " + extraError;
            mCallback.onError(errorMessage);
        }
    }

    /**
     * Info events are ignored.
     */
    @Override
    public void onInfo(int what, int extra) {

    }

    /**
     * Starts the prepared player. A playlist track's metadata is sent with updateTimer true,
     * looked up by the current queue index.
     */
    @Override
    public void onPrepared() {
        mPlayer.play();
        mState = PlaybackStateCompat.STATE_PLAYING;
        if (mCallback != null) {
            if(isLiveStream()) {
                mCallback.onUpdateMetadata(mLiveMediaMetadata, false);
            } else {
                mCallback.onUpdateMetadata(mPlaylist.get(mQueueManager.getCurrentIndex()), true);
            }
            mCallback.onPlaybackStart();
        }
    }

    /**
     * Completes the seek begun in seekTo: a buffering state means playback was running before, so
     * it restarts.
     */
    @Override
    public void onSeekComplete() {
        if (mState == PlaybackStateCompat.STATE_BUFFERING) {
            mPlayer.play();
            mState = PlaybackStateCompat.STATE_PLAYING;
        }
        if (mCallback != null) {
            mCallback.onPlaybackStatusChanged();
        }
    }

    public void setCallback(Callback callback) {
        this.mCallback = callback;
    }

    /**
     * False for a null or unknown media id, since the lookup then yields UNKNOWN.
     */
    public boolean isCurrentMediaRestricted() {
        MediaMetadataHelper.MetadataSoundType type = getMetadataSoundType(mCurrentMediaId);
        return type == MediaMetadataHelper.MetadataSoundType.RESTRICTED;
    }

    /**
     * Compares the module type configured for the current section with LIVE.
     */
    public boolean isLiveStream() {
        return SettingsConstants.ModuleType.LIVE == Settings.getGbsettingsSectionsType(String.valueOf(mSectionId));
    }

    /**
     * Keeps the player (just reset) when not playing a bookmark and the playlist id is null or
     * unchanged; e.g. "7" then "7" resets, "7" then "8" rebuilds. Rebuilding adopts the new ids,
     * creates a player and either builds live metadata or requeues the playlist. Either way the
     * queue's current item becomes mediaId.
     */
    private void createPlayerAndPlaylistIfNeeded(String mediaId, String sectionId, String playlistId, Bundle extras) {
        if (!mIsBookmark && (playlistId == null || playlistId.equals(mPlaylistId))) {
            mPlayer.reset();
        } else {
            mPlayer.release();
            mSectionId = sectionId;
            mPlaylistId = playlistId;
            configurePlayer();
            if (isLiveStream()) {
                createLiveMediaMetadata(mediaId, extras);
            } else {
                mLiveMediaMetadata = null;
                mQueueManager.setQueue(mPlaylist);
            }
            if (mCallback != null) {
                mCallback.onQueueUpdated();
            }
        }
        mQueueManager.setCurrentQueueItem(mediaId);
    }

    /**
     * The section setting chooses between the ExoPlayer and MediaPlayer implementations, both
     * built on the application context.
     */
    private void configurePlayer() {
        final Context context = GBApplication.getAppContext();
        if (Settings.getGbsettingsSectionsEnableexoplayer(mSectionId))
            mPlayer = new ExoPlayerImpl(context, mSectionId);
        else
            mPlayer = new MediaPlayerImpl(context, mSectionId);

        mPlayer.setOnErrorListener(this);
        mPlayer.setOnInfoListener(this);
        mPlayer.setOnPreparedListener(this);
        mPlayer.setOnCompletionListener(this);
        mPlayer.setOnSeekCompleteListener(this);
        mPlayer.setOnMetadataAvailableListener(this);
    }

    /**
     * Focus 0 pauses if playing. Focus 1 ducks volume to 0.2 and focus 2 restores 1.0, then a
     * pending play request starts the player and is cleared. Listeners are notified in every case.
     */
    private void configMediaPlayerState() {
        if (mAudioFocus == 0) {
            if (mState == PlaybackStateCompat.STATE_PLAYING) {
                pause(true);
            }
        } else {
            if (mAudioFocus == 1) {

                mPlayer.setVolume(0.2f, 0.2f);
            } else {
                mPlayer.setVolume(1.0f, 1.0f);
            }

            if (mPlayOnFocusGain) {
                if (!mPlayer.isPlaying()) {
                    mPlayer.play();
                    mState = PlaybackStateCompat.STATE_PLAYING;
                }
                mPlayOnFocusGain = false;
            }
        }
        if (mCallback != null) {
            mCallback.onPlaybackStatusChanged();
        }
    }

    /**
     * Seeds the live metadata that updateLiveMetadata later copies and amends.
     */
    private void createLiveMediaMetadata(String mediaId, Bundle extras) {
        mLiveMediaMetadata = MediaMetadataHelper.createLiveMediaMetadata(mediaId, mSectionId, extras);
    }

    /**
     * Copies the current live metadata and overrides title, artist and thumbnail from extras. The
     * title falls back to the section's live title. A non-empty thumbnail URL publishes only after
     * the art fetch; otherwise it publishes at once. Null extras change nothing.
     */
    public void updateLiveMetadata(Bundle extras) {
        if (extras != null){
             MediaMetadataCompat.Builder builder = new MediaMetadataCompat.Builder(mLiveMediaMetadata)
                    .putString(MediaMetadataCompat.METADATA_KEY_TITLE, extras.getString(MediaMetadataCompat.METADATA_KEY_TITLE, Settings.getGbsettingsSectionsLivetitle(mSectionId)))
                    .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, extras.getString(MediaMetadataCompat.METADATA_KEY_ARTIST))
                    .putString("__LARGE_THUMBNAIL__", extras.getString("__LARGE_THUMBNAIL__"));
            if (extras.getString("__LARGE_THUMBNAIL__") != null && !extras.getString("__LARGE_THUMBNAIL__").contentEquals("")) {
                fetchBitmapFromURLAsync(extras.getString("__LARGE_THUMBNAIL__"), builder);
            } else {
                buildAndUpdateMetadata(builder);
            }
        }
    }

    private void buildAndUpdateMetadata(MediaMetadataCompat.Builder builder) {
        mLiveMediaMetadata = builder.build();
        if (mCallback != null) mCallback.onUpdateMetadata(mLiveMediaMetadata, false);
    }

    /**
     * Both outcomes publish, so new title and artist appear even when the art cannot be fetched.
     */
    private void fetchBitmapFromURLAsync(String bitmapUrl, MediaMetadataCompat.Builder builder) {
        AlbumArtCache.getInstance().fetch(bitmapUrl, new AlbumArtCache.FetchListener() {
            @Override
            public void onFetched(String artUrl, Bitmap bitmap, Bitmap icon) {
                builder.putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, bitmap);
                buildAndUpdateMetadata(builder);
            }

            @Override
            public void onError(String artUrl, Exception e) {
                buildAndUpdateMetadata(builder);
            }
        });
    }

    /**
     * Skipped when full focus is already held; if the request is not granted, mAudioFocus keeps
     * its previous level.
     */
    private void requestAudioFocus() {
        if (mAudioFocus != 2) {
            int result = mAudioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                mAudioFocus = 2;
            }
        }
    }

    /**
     * Only full focus is abandoned; a ducking level of 1 is left as it is.
     */
    private void giveUpAudioFocus() {
        if (mAudioFocus == 2 && mAudioManager.abandonAudioFocus(this) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            mAudioFocus = 0;
        }
    }

    /**
     * Registered as not exported, so only the system broadcast reaches it.
     */
    private void registerAudioNoisyReceiver() {
        if (!mAudioNoisyReceiverRegistered) {
            ContextCompat.registerReceiver(mService, mAudioNoisyReceiver, mAudioNoisyIntentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
            mAudioNoisyReceiverRegistered = true;
        }
    }

    /**
     * Failures are logged and swallowed; the flag then stays true.
     */
    private void unregisterAudioNoisyReceiver() {
        try {
            if (mAudioNoisyReceiverRegistered) {
                mService.unregisterReceiver(mAudioNoisyReceiver);
                mAudioNoisyReceiverRegistered = false;
            }
        }
        catch (Exception e){
            GBLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Matches the system broadcast sent when audio output is about to become noisy, such as
     * headphones being unplugged.
     */
    private final IntentFilter mAudioNoisyIntentFilter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);

    /**
     * While playing, sends a pause command to MusicService as a foreground service start, and only
     * when background playback permission is granted.
     */
    private BroadcastReceiver mAudioNoisyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())) {
                if (isPlaying()) {
                    Intent i = new Intent(context, MusicService.class);
                    i.setAction("ACTION_CMD");
                    i.putExtra("CMD_NAME", "CMD_PAUSE");
                    if (PermissionsUtils.isBackgroundPlaybackPermissionGranted()) {
                        context.startForegroundService(i);
                    }
                }
            }
        }
    };

    /**
     * Set by setPlaylist from its extras, true when the extras do not say.
     */
    public boolean isPlaylistLoop() {
        return mIsPlaylistLoop;
    }
}
