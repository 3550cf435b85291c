/*
 * Drives playback of playlists held by a MusicService, reached through a media browser connection,
 * and keeps the player state in LiveData for the UI. initManager builds a local session and
 * controller, then connects the browser; once connected, initMediaController rebinds the
 * controller to the service's token and replays any play request made before that. Playlist and
 * transport calls copy the PlayerState, store it through updatePlayerStateData (which turns state
 * differences into SoundEventData), and send the playlist bundle or transport commands to the
 * service. Controller callbacks feed the service's status and metadata back into that state. While
 * playing, TimeProgressHandler polls an estimated position each second, which drives progress
 * analytics. For LIVEPLUS sections, a broadcast receiver rebuilds the playlist and metadata from
 * Icecast updates.
 */
package com.obvizo.v2.core.common.music

import android.content.ComponentName
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.os.SystemClock
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat

import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.obvizo.v2.GBApplication
import com.obvizo.v2.core.common.music.sleepmode.store.SleepModeStoreDispatcher
import com.obvizo.v2.core.common.music.utils.IMetadataListener
import com.obvizo.v2.core.common.music.utils.IceCastMetadata
import com.obvizo.v2.core.common.music.utils.MetadataBroadcastReceiver
import com.obvizo.v2.core.common.music.utils.MetadataList
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.SoundStatsUtils
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.data.stats.StatsManager
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants

import java.util.concurrent.Executors
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

import kotlin.math.roundToInt

object GBSoundPlayerManager {

    internal const val TAG = "GBSoundPlayerManager"

    /**
     * Key under which onMetadataChanged stores the track title in the PlayerState metadata map.
     */
    val METADATA_TITLE_SONG = "android.media.metadata.DISPLAY_TITLE"
    /**
     * Key for the Icecast MetadataList in the same map; the live receiver removes it when it
     * reports a null list.
     */
    val METADATA_LIVEPLUS_LIST = "METADATA_LIVEPLUS_LIST"

    /**
     * Started by updatePlayerStatus when the status becomes PLAYING and stopped on any other
     * status change.
     */
    private val timerProgressHandler = TimeProgressHandler()

    // System Variables --> Connection
    private var sysMediaBrowser: MediaBrowserCompat? = null
    /**
     * First built on the local session in initManager, then replaced in initMediaController by one
     * bound to the service's token; transport calls go through `?.`, so before initManager they do
     * nothing.
     */
    private var sysMediaController: MediaControllerCompat? = null
    /**
     * Only used to build the first controller, so the callback can be registered before the
     * browser connects.
     */
    private var sysMediaSession: MediaSessionCompat? = null


    /**
     * Single source of player state. The init block seeds it, which is why many methods read value
     * with `!!`; changes normally go through updatePlayerStateData so sound events are emitted.
     */
    internal var playerStateData: MutableLiveData<PlayerState> = MutableLiveData()
    /**
     * Set with postValue, because it is fed from the polling timer.
     */
    private var currentSoundPositionMillis: MutableLiveData<Long> = MutableLiveData()
    /**
     * updatePlayerStateData may set several events in one call; as with any LiveData, an observer
     * that is inactive at the time only gets the latest one.
     */
    private var soundEventDispatcher: MutableLiveData<SoundEventData> = MutableLiveData()

    /**
     * Becomes true only in initMediaController, after the browser has connected.
     */
    private var isInitialized = false

    /**
     * Marks a play request made before connection; initMediaController checks it to start that
     * sound once connected.
     */
    private var tempPlaySoundAfterInit = false

    /**
     * Non-null only while the Icecast receiver for a live section is registered.
     */
    private var metadataBroadcastReceiver: MetadataBroadcastReceiver? = null

    /**
     * Last progress milestone logged for the current sound; null means none yet, which is what
     * lets the ZERO bucket log audio_start. Cleared whenever the playing sound changes.
     */
    private var lastProgressEvent: EventProgressTriggers? = null
    /**
     * Bucket of the latest percentage, as set by updateProgressEvent.
     */
    private var nextProgressEvent: EventProgressTriggers? = null
    /**
     * Rounded percentage seen on the previous tick; a tick with the same value logs nothing.
     * seekToPosition overwrites it.
     */
    private var percentagePlayed = 0

    /**
     * The first updatePlayerStateData call sees no previous state, so it sets the value without
     * emitting sound events; the event stream then starts at NOTHING_PLAYING.
     */
    init {
        updatePlayerStateData(PlayerState())
        currentSoundPositionMillis.value = 0
        soundEventDispatcher.value = SoundEventData(SoundEventType.NOTHING_PLAYING)
    }

    /**
     * If not initialized, the initialization starts here STEP 1
     */
    fun initManager() {
        // Returns early while a connection is pending too (browser created, isInitialized still
        // false), so repeated calls don't build a second browser.
        if (isInitialized || sysMediaBrowser != null) return
        sysMediaSession =
            MediaSessionCompat(GBApplication.getAppContext(), GBSoundPlayerManager.TAG)
        sysMediaController =
            MediaControllerCompat(GBApplication.getAppContext(), sysMediaSession!!)
        sysMediaController!!.registerCallback(mediaControllerCallback)

        sysMediaBrowser = MediaBrowserCompat(
            GBApplication.getAppContext(),
            ComponentName(GBApplication.getAppContext(), MusicService::class.java),
            mediaBrowserConnectionCallback,
            null
        )
        // Connection is asynchronous; the result arrives in mediaBrowserConnectionCallback, which
        // performs step 3.
        sysMediaBrowser!!.connect()

    }

    private fun initTransversalPlayerUI() {
        val currentSectionId: String? = playerStateData.value?.sectionId
    }

    /**
     * STEP 2 Connects to the MusicService through MediaBrowserCompat
     */

    private val mediaBrowserConnectionCallback = object : MediaBrowserCompat.ConnectionCallback() {
        // The browser's session token is asserted non-null here and handed to initMediaController.
        override fun onConnected() {
            super.onConnected()
            initMediaController(
                sysMediaBrowser?.sessionToken!!
            )
        }

        override fun onConnectionSuspended() {
            super.onConnectionSuspended()

        }

        override fun onConnectionFailed() {
            super.onConnectionFailed()
            // Failure is only logged; isInitialized stays false and no controller for the service
            // is built.
            GBLog.e(TAG, "Something happened on connecting the MediaBrowserConnection")
        }
    }

    private val mediaControllerCallback = object : MediaControllerCompat.Callback() {

        // Maps service states onto PlayerStatus; any other state, or a null state, matches no
        // branch and leaves the status unchanged.
        override fun onPlaybackStateChanged(state: PlaybackStateCompat?) {
            super.onPlaybackStateChanged(state)
            when (state?.state) {
                PlaybackStateCompat.STATE_STOPPED -> {
                    updatePlayerStatus(PlayerStatus.STOPPED)
                }
                PlaybackStateCompat.STATE_PAUSED -> {
                    updatePlayerStatus(PlayerStatus.PAUSED)
                }
                PlaybackStateCompat.STATE_PLAYING -> {
                    updatePlayerStatus(PlayerStatus.PLAYING)
                }
                PlaybackStateCompat.STATE_BUFFERING -> {
                    updatePlayerStatus(PlayerStatus.LOADING)
                }
            }
        }

        /**
         * Event that happens when the metadata change.
         * Updates the duration, the current sound id and the title stored in the player state
         */
        override fun onMetadataChanged(metadata: MediaMetadataCompat?) {
            super.onMetadataChanged(metadata)
            // A null metadata gives a null title and id and a duration of 0; Bundle.getLong also
            // yields 0 when the key is absent.
            val bundle = metadata?.bundle
            val metadataTitle =
                bundle?.getString(MediaMetadataCompat.METADATA_KEY_TITLE)
            val mediaId =
                bundle?.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)
            val duration =
                bundle?.getLong(MediaMetadataCompat.METADATA_KEY_DURATION) ?: 0L

            // Applied before the duration so that updateDurationCurrentSound writes into the sound
            // the service just reported, not the previous one.
            mediaId?.let { updateCurrentSoundId(it) }
            updateDurationCurrentSound(duration)

            // The map of the current state is reused rather than copied, so the title is written
            // into it in place and then stored again through updateMetaDataState.
            var metaDataState: HashMap<String, Any> = HashMap()
            if (playerStateData.value != null && playerStateData.value?.metadata != null) {
                playerStateData.value?.metadata?.let { metaDataState = it }
            }
            metadataTitle?.let { metaDataState[GBSoundPlayerManager.METADATA_TITLE_SONG] = it }
            updateMetaDataState(metaDataState)

            GBLog.d(
                GBSoundPlayerManager.TAG,
                "onMetadataChanged: Title: $metadataTitle mediaId: $mediaId duration: $duration"
            )
        }

        override fun onAudioInfoChanged(info: MediaControllerCompat.PlaybackInfo?) {
            super.onAudioInfoChanged(info)
        }

        override fun onQueueChanged(queue: MutableList<MediaSessionCompat.QueueItem>?) {
            super.onQueueChanged(queue)
        }

        override fun onQueueTitleChanged(title: CharSequence?) {
            super.onQueueTitleChanged(title)
        }
    }

    /**
     * STEP 3 Creates the MediaController from the session token and plays the pending sound if one was requested
     * before the initialization
     */
    private fun initMediaController(token: MediaSessionCompat.Token) {
        // Removes the callback from the local controller before swapping, so only the
        // service-bound controller delivers callbacks.
        sysMediaController?.unregisterCallback(mediaControllerCallback)
        sysMediaController = MediaControllerCompat(GBApplication.getAppContext(), token)
        sysMediaController!!.registerCallback(mediaControllerCallback)
        // Set before replaying the pending request, otherwise play would see an uninitialized
        // manager and call initManager again.
        isInitialized = true
        // The pending sound is replayed only when a playlist id is set and the stored
        // playingSoundId resolves to a sound in the current playlist.
        if (tempPlaySoundAfterInit && playerStateData.value != null && !playerStateData.value?.playlistId.isNullOrEmpty() && getCurrentSoundPlaying() != null)
            this.play(getCurrentSoundPlaying()?.id)

    }

    /**
     * Adds a new set of sounds into the player and sends the playlist to the MusicService
     * @param cleanFirst if we want to clean the playlist before start getting songs add.
     *
     */
    fun addPlaylistSounds(
        sectionId: String?, playlistId: String?, listSounds: List<PlayerSound>?,
        defaultSoundId: String?, cleanFirst: Boolean, isFromBookmark: Boolean
    ) {
        // Any Icecast receiver from an earlier live playlist is removed first; playLivePlaylist
        // registers a fresh one after this returns.
        unregisterIcecastMetadatReceiver()
        // All edits go to a copy so that updatePlayerStateData can compare it with the stored
        // state.
        val newPlayerState = playerStateData.value!!.copy()

        // Computed before sectionId is overwritten below.
        val playlistRequiresUIReload =
            sectionId != newPlayerState.sectionId
        // Nothing changes when both the playlist id matches and defaultSoundId is already in the
        // list. A null defaultSoundId makes isSoundInCurrentPlaylist false, so the state is
        // rebuilt.
        if (playlistId != newPlayerState.playlistId || !isSoundInCurrentPlaylist(
                defaultSoundId
            )
        ) {
            newPlayerState.playlistId = playlistId
            newPlayerState.sectionId = sectionId

            // With cleanFirst the list is replaced, otherwise appended to; a null list with
            // cleanFirst empties it, and without cleanFirst keeps it.
            if (listSounds != null) {
                if (cleanFirst) {
                    newPlayerState.currentPlaylist.value = ArrayList(listSounds)
                    newPlayerState.playingSoundId = null
                } else {
                    newPlayerState.currentPlaylist.value!!.addAll(listSounds)
                }
            } else {
                if (cleanFirst) {
                    newPlayerState.currentPlaylist.value = ArrayList()
                }
            }

            // The metadata map is cleared in place, dropping the previous title and Icecast list.
            newPlayerState.metadata?.clear()
            newPlayerState.status = PlayerStatus.STOPPED
            // Together with STOPPED, this makes updatePlayerStateData emit
            // SOUND_FINISHED/SOUND_CHANGED when the id differs and NOTHING_PLAYING when the status
            // changed.
            newPlayerState.playingSoundId = defaultSoundId
            newPlayerState.isFromBookmark = isFromBookmark

            updatePlayerStateData(newPlayerState)

            // Must follow updatePlayerStateData, because getBundleForMusicService reads the stored
            // state rather than newPlayerState.
            sysMediaController?.transportControls?.sendCustomAction(
                "ACTION_SEND_PLAYLIST",
                getBundleForMusicService()
            )

            if (playlistRequiresUIReload) {
                initTransversalPlayerUI()
            }
        }
    }

    /**
     * Returns 0 when nothing is selected, -1 when the selected id is not in the playlist, else its
     * position. Example: playlist [a, b, c] playing b gives 1; playing x gives -1.
     */
    fun getCurrentSoundIndex(): Int {
        val currentPlayerState = playerStateData.value!!
        var currIndex = 0
        if (currentPlayerState.playingSoundId != null) {
            for (currSound in currentPlayerState.currentPlaylist.value!!) {
                if (currSound.id == currentPlayerState.playingSoundId) {
                    return currIndex
                }
                currIndex++
            }
            return -1
        }
        return currIndex
    }

    /**
     * Stores the list on a copy directly, bypassing updatePlayerStateData, so observers of the
     * state are notified but no sound events are emitted.
     */
    fun updatePlaylistSounds(listSounds: ArrayList<PlayerSound>) {
        val newState = playerStateData.value!!.copy()
        newState.currentPlaylist.value = listSounds
        playerStateData.value = newState
    }

    /**
     * Bundle the service receives with ACTION_SEND_PLAYLIST and playFromMediaId, built from the
     * stored state.
     */
    private fun getBundleForMusicService(): Bundle {
        val currentState = playerStateData.value!!
        val bundle = Bundle()

        // getPlaylistSoundIds never returns null, so this only skips the key when the playlist is
        // empty.
        if (!getPlaylistSoundIds().isNullOrEmpty()) {
            bundle.putStringArrayList("BUNDLE_PLAYLIST_TRACKS_IDS", getPlaylistSoundIds())
        }
        bundle.putString("BUNDLE_SECTION_ID", currentState.sectionId)
        bundle.putString("BUNDLE_PLAYLIST_ID", currentState.playlistId)
        // BUNDLE_MEDIA_ID is included only when playingSoundId resolves to a sound of the
        // playlist.
        if (getCurrentSoundPlaying() != null) bundle.putString(
            "BUNDLE_MEDIA_ID", getCurrentSoundPlaying()?.id
        )
        bundle.putBoolean("BUNDLE_IS_BOOKMARK", currentState.isFromBookmark)
        bundle.putBoolean("BUNDLE_IS_PLAYLIST_LOOP", currentState.options.loop)

        return bundle
    }

    /**
    Get all the current playlist sounds ids, this will help to MusicService to find other sounds
     */
    fun getPlaylistSoundIds(): ArrayList<String> {
        // Ids keep playlist order; the `!!` throws if the state or its playlist value is null.
        val listIds = ArrayList<String>()
        for (soundItem in playerStateData.value?.currentPlaylist?.value!!) {
            listIds.add(soundItem.id)
        }
        return listIds
    }

    /**
     * The generated live playlist is played with the section id passed as the sound id.
     */
    fun playLivePlaylist(sectionId: String, playlistId: String?) {
        val livePlaylistFromRadio = GBSoundDataParser.createLiveRadioPlaylist(sectionId)

        playPlaylist(
            sectionId, playlistId, livePlaylistFromRadio, sectionId
        )

        // Only LIVEPLUS sections get the Icecast receiver; it is registered after playPlaylist
        // because addPlaylistSounds unregisters any existing one.
        val gbSettingsService: SettingsConstants.Service? =
            Settings.getGbsettingsSectionsService(sectionId)
        if (gbSettingsService != null && gbSettingsService == SettingsConstants.Service.LIVEPLUS) {
            registerIcecastMetadatReceiver()
        }
    }

    /**
     * Main method that creates a complete new playlist and plays the given sound
     */
    fun playPlaylist(
        sectionId: String?, playlistId: String?, listSounds: List<PlayerSound>?,
        soundId: String?, isFromBookmark: Boolean = false
    ) {
        // Switching to another playlist stops the sleep timer, except when the target section is
        // LIVEPLUS.
        if (playlistId != playerStateData.value?.playlistId &&
            Settings.getGbsettingsSectionsService(sectionId) != SettingsConstants.Service.LIVEPLUS
        ) {
            SleepModeStoreDispatcher.stopTimer()
        }
        addPlaylistSounds(
            sectionId, playlistId, listSounds, soundId, true, isFromBookmark
        )
        // Bookmarks read their autoplay and loop settings by playlist id, other playlists by
        // section id.
        val sectionOrBookMarkId =
            if (isFromBookmark) playlistId else sectionId
        val autoplay: Boolean =
            Settings.getGbsettingsSectionDetailautoplay(sectionOrBookMarkId)
        // Loop is taken from settings only when autoplay is on; without autoplay it is forced off.
        if (autoplay) {
            val loop: Boolean =
                Settings.getGbsettingsSectionDetailloop(sectionOrBookMarkId)
            updateCurrentPlayListOptions(autoplay, loop)
        } else {
            updateCurrentPlayListOptions(autoplay, false)
        }

        // Before connection the request is only remembered; initMediaController plays it once the
        // service is reached.
        if (!isInitialized) {
            tempPlaySoundAfterInit = true
            initManager()
        } else {
            // Asking again for the sound already selected acts as a toggle: PLAYING pauses, PAUSED
            // resumes, LOADING plays again. A freshly loaded playlist was set to STOPPED by
            // addPlaylistSounds, so it always goes to play.
            if (getCurrentSoundPlaying()?.id == soundId && playerStateData.value?.status != PlayerStatus.STOPPED) {
                GBLog.d(
                    TAG,
                    "Tried to play the same sound that is currently playing, so was considered the intention of pausing the sound"
                )
                when (playerStateData.value?.status) {
                    PlayerStatus.PLAYING -> {
                        pause()
                    }
                    PlayerStatus.PAUSED -> {
                        resume()
                    }
                    else -> {
                        play(soundId)
                    }
                }
            } else {
                play(soundId)
            }
        }
    }


    /**
     * Selects soundId, marks LOADING and asks the service to play it; isFromTransversalPlayer only
     * changes which SOUND_CHANGED event type is emitted.
     */
    fun play(soundId: String?, isFromTransversalPlayer: Boolean = false) {
        if (!isInitialized) {
            tempPlaySoundAfterInit = true
            initManager()
        } else {
            // Skips when there is no state, or the playlist is empty and the stored stream type is
            // not LIVE.
            val skipPlay =
                (this.playerStateData.value == null || (this.playerStateData.value?.currentPlaylist?.value!!.isEmpty() && this.playerStateData.value?.soundStreamType != SoundStreamType.LIVE))
            if (!skipPlay) {
                // LOADING is stored before the service call, so observers get SOUND_CHANGED (if
                // the id changed) and SOUND_LOADING right away.
                val newState = playerStateData.value!!.copy()
                newState.playingSoundId = soundId
                newState.status = PlayerStatus.LOADING
                updatePlayerStateData(newState, isFromTransversalPlayer)
                // Branches on the stream type of the resolved PlayerSound. Live streams use
                // playFromMediaId; other sounds are started only through ACTION_SEND_PLAYLIST,
                // whose bundle now carries the new BUNDLE_MEDIA_ID.
                if (getCurrentSoundPlaying()?.soundStreamType == SoundStreamType.LIVE) {
                    // Written on the stored state object in place, so no new LiveData value is
                    // emitted for it.
                    playerStateLiveData.value?.soundStreamType = SoundStreamType.LIVE
                    sysMediaController?.transportControls?.playFromMediaId(
                        soundId,
                        getBundleForMusicService()
                    )

                    StatsManager.getInstance().trackEventCustomParams(
                        "live_start",
                        SoundStatsUtils.buildLivePlusSoundEvent(playerStateData.value?.sectionId)
                    )

                } else {
                    playerStateLiveData.value?.soundStreamType = SoundStreamType.SOUND

                    sysMediaController?.transportControls?.sendCustomAction(
                        "ACTION_SEND_PLAYLIST",
                        getBundleForMusicService()
                    )
                    // Position and milestone tracking restart for the new sound; with the bucket
                    // at ZERO and lastProgressEvent null, a later tick can log audio_start.
                    currentSoundPositionMillis.postValue(0)
                    updateProgressEvent(0)
                    lastProgressEvent = null
                }
            } else {
                GBLog.e(TAG, "You tried to play a song, but the playlist is empty")
            }
        }
    }

    /**
     * A different sound is played; the same sound is not restarted, and instead SOUND_CHANGED plus
     * an event for the current status is emitted again so observers can resync.
     */
    fun playByIndex(index: Int, isFromTransversalPlayer: Boolean = false) {
        val currentState = playerStateData.value!!
        val playlist = currentState.currentPlaylist
        // An index past the end is only logged; nothing is played or emitted.
        if (playlist.value!!.size > index) {
            val soundId = currentState.currentPlaylist.value!![index].id

            if (soundId != getCurrentSoundPlaying()?.id) {
                play(soundId, isFromTransversalPlayer)
            } else {
                soundEventDispatcher.value =
                    SoundEventData(SoundEventType.SOUND_CHANGED, currentState.playingSoundId)
                when (currentState.status) {
                    PlayerStatus.LOADING -> {
                        soundEventDispatcher.value =
                            SoundEventData(SoundEventType.SOUND_LOADING, currentState.playingSoundId)
                    }
                    PlayerStatus.PLAYING -> {
                        soundEventDispatcher.value =
                            SoundEventData(SoundEventType.SOUND_PLAYING, currentState.playingSoundId)
                    }
                    PlayerStatus.PAUSED -> {
                        soundEventDispatcher.value =
                            SoundEventData(SoundEventType.SOUND_PAUSED, currentState.playingSoundId)
                    }
                    PlayerStatus.STOPPED -> {
                        soundEventDispatcher.value = SoundEventData(SoundEventType.NOTHING_PLAYING)
                    }
                    null -> {}
                }
            }
        } else {
            GBLog.e(TAG, "Tried to run the on index $index but was not found")
        }
    }

    /**
     * Loads listSounds when the playlist id differs or the current list is empty; otherwise plays
     * from the list already loaded and listSounds is ignored. Example: index 7 on three sounds
     * falls back to sound 0; an empty listSounds does nothing.
     */
    fun playByIndexPlaylist(
        index: Int,
        sectionId: String?,
        playlistId: String?,
        listSounds: List<PlayerSound>?,
        isFromBookmark: Boolean
    ) {
        val currentPlayerState = playerStateData.value!!
        if (playlistId != currentPlayerState.playlistId || currentPlayerState.currentPlaylist.value.isNullOrEmpty()) {
            if (!listSounds.isNullOrEmpty()) {
                playPlaylist(
                    sectionId,
                    playlistId,
                    listSounds,
                    listSounds[if (index in 0 until listSounds.size) index else 0].id,
                    isFromBookmark
                )
            }
        } else
            playByIndex(index)

    }

    /**
     * Linear search by id; null when nothing is selected or the id is not in the list, and the
     * first match wins on duplicate ids.
     */
    fun getCurrentSoundPlaying(): PlayerSound? {
        val currentState = playerStateData.value!!
        if (currentState.playingSoundId == null)
            return null
        for (currSound in currentState.currentPlaylist.value!!) {
            if (currSound.id == currentState.playingSoundId) {
                return currSound
            }
        }
        return null
    }

    /**
     * Relies on getCurrentSoundIndex, so with nothing selected a one-sound playlist counts as
     * being on its last sound.
     */
    fun isOnLastSound(): Boolean {
        val currentState = playerStateData.value!!
        return getCurrentSoundIndex() == currentState.currentPlaylist.value!!.size - 1
    }

    fun isPlayingSound(): Boolean {
        return this.playerStateData.value?.status == PlayerStatus.PLAYING
    }

    /**
     * The play command is sent in any state; analytics then log position, percentage and duration
     * in seconds. Example: 130000 ms of 300000 ms logs "130", "43", "300"; live streams log
     * live_start instead.
     */
    fun resume() {
        sysMediaController?.transportControls?.play()
        if (getCurrentSoundPlaying() != null) {
            if (getCurrentSoundPlaying()?.soundStreamType == SoundStreamType.SOUND) {
                val position = getCurrentSoundPositionMillis().value ?: 0
                val percentagePlayed =
                    calculateSoundPlayedPercentage(position, getCurrentSoundPlaying()!!).toInt()
                StatsManager.getInstance().trackEventCustomParams(
                    "audio_start",
                    SoundStatsUtils.buildAudioStatusLog(
                        getCurrentSoundPlaying(),
                        (TimeUnit.MILLISECONDS.toSeconds(position)).toString(),
                        percentagePlayed.toString(),
                        (TimeUnit.MILLISECONDS.toSeconds(getCurrentSoundPlaying()!!.duration)).toString()
                    )
                )
            } else {
                StatsManager.getInstance().trackEventCustomParams(
                    "live_start",
                    SoundStatsUtils.buildLivePlusSoundEvent(playerStateData.value?.sectionId)
                )
            }
        }
    }

    fun pause() {

        // Acts only while PLAYING; in any other status neither the service is told nor an event is
        // logged.
        if (this.playerStateData.value != null && this.playerStateData.value!!.status == PlayerStatus.PLAYING) {
            sysMediaController?.transportControls?.pause()

            if (getCurrentSoundPlaying() != null)
                if (getCurrentSoundPlaying()?.soundStreamType == SoundStreamType.SOUND) {
                    val position = getCurrentSoundPositionMillis().value ?: 0
                    val percentagePlayed =
                        calculateSoundPlayedPercentage(position, getCurrentSoundPlaying()!!).toInt()
                    StatsManager.getInstance().trackEventCustomParams(
                        "audio_pause",
                        SoundStatsUtils.buildAudioStatusLog(
                            getCurrentSoundPlaying(),
                            (TimeUnit.MILLISECONDS.toSeconds(position)).toString(),
                            percentagePlayed.toString(),
                            (TimeUnit.MILLISECONDS.toSeconds(getCurrentSoundPlaying()!!.duration)).toString()
                        )
                    )
                } else {
                    StatsManager.getInstance().trackEventCustomParams(
                        "live_pause",
                        SoundStatsUtils.buildLivePlusSoundEvent(playerStateData.value?.sectionId)
                    )
                }
        }
    }


    /**
     * If the current playlist is empty, loads the given playlist starting at soundId and then
     * advances once from it.
     */
    fun playNextSound(
        sectionId: String?,
        playlistId: String?,
        listSounds: List<PlayerSound>?,
        soundId: String?,
        isFromBookmark: Boolean
    ) {
        if (!this.nextSound()) {
            playPlaylist(
                sectionId,
                playlistId,
                listSounds,
                soundId,
                isFromBookmark
            )
            this.nextSound()
        }
    }

    /**
     * Simple transportControl method for next() on index, wraps to the first sound after the last one
     */
    fun nextSound(): Boolean {
        // Wraps past the end. Example: three sounds, current index 2 gives target 3, beyond
        // lastIndex 2, so the first plays; an id not found (-1) gives target 0, also the first.
        if (this.playerStateData.value != null && !this.playerStateData.value?.currentPlaylist?.value.isNullOrEmpty()) {
            val targetIndex: Int = getCurrentSoundIndex() + 1
            val nextSoundItemToPlay =
                if (targetIndex > this.playerStateData.value?.currentPlaylist?.value!!.lastIndex)
                    this.playerStateData.value?.currentPlaylist?.value!!.first() else
                    this.playerStateData.value?.currentPlaylist?.value!![targetIndex]

            play(nextSoundItemToPlay.id)
            return true
        }
        return false
    }

    /**
     * Mirror of playNextSound: loads the given playlist when the current one is empty, then steps
     * back once.
     */
    fun playPreviousSound(
        sectionId: String?,
        playlistId: String?,
        listSounds: List<PlayerSound>?,
        soundId: String?,
        isFromBookmark: Boolean
    ) {
        if (!this.previousSound()) {
            playPlaylist(
                sectionId,
                playlistId,
                listSounds,
                soundId,
                isFromBookmark
            )
            this.previousSound()
        }
    }

    /**
     * Simple transportControl method for previous() on index, wraps to the last sound before the first one
     */
    fun previousSound(): Boolean {
        // Wraps before the start. Example: index 0 gives -1, so the last sound plays; with nothing
        // selected the index is also 0, so the last sound plays too.
        val currentState = playerStateData.value!!
        if (currentState.currentPlaylist.value != null && !currentState.currentPlaylist.value.isNullOrEmpty()) {
            val targetIndex: Int = getCurrentSoundIndex() - 1

            val previousSoundItemToPlay =
                if (targetIndex < 0) currentState.currentPlaylist.value!!.last() else currentState.currentPlaylist.value!![targetIndex]

            play(previousSoundItemToPlay.id)
            return true
        }
        return false
    }

    fun stop() {
        // No-op when already stopped, so analytics are logged once per stop.
        if (this.playerStateData.value == null || this.playerStateData.value?.status == PlayerStatus.STOPPED) {
            return
        }
        // Analytics are logged before the status changes, while the current sound and its last
        // position are still available.
        if (getCurrentSoundPlaying()?.soundStreamType == SoundStreamType.LIVE) {
            StatsManager.getInstance().trackEventCustomParams(
                "live_pause",
                SoundStatsUtils.buildLivePlusSoundEvent(playerStateData.value?.sectionId)
            )
        } else {
            getCurrentSoundPlaying()?.let {
                val position = getCurrentSoundPositionMillis().value ?: 0
                val percentagePlayed =
                    calculateSoundPlayedPercentage(position, it).toInt()
                StatsManager.getInstance().trackEventCustomParams(
                    "audio_pause", SoundStatsUtils.buildAudioStatusLog(
                        it,
                        (TimeUnit.MILLISECONDS.toSeconds(position)).toString(),
                        percentagePlayed.toString(),
                        (TimeUnit.MILLISECONDS.toSeconds(it.duration)).toString()
                    )
                )
            }
        }

        // STOPPED is stored locally before telling the service; the later STOPPED callback is then
        // ignored by updatePlayerStatus because the status is unchanged.
        val updatedPlayerState = playerStateData.value?.copy() ?: PlayerState()
        updatedPlayerState.status = PlayerStatus.STOPPED
        updatePlayerStateData(updatedPlayerState)
        GBTransversalPlayerManager.clearTransversalPlayerViewStates()

        sysMediaController?.transportControls?.stop()
    }

    // Is same section playlist
    fun isSectionCurrentPlaylist(sectionId: String?): Boolean {
        // A null section id matches a state whose sectionId is null.
        return this.playerStateData.value?.sectionId == sectionId
    }

    fun isCurrentPlaylist(expectedId: String?): Boolean {
        return playerStateData.value?.playlistId.contentEquals(expectedId)
    }

    /**
     * Any section other than the loaded one reports STOPPED.
     */
    fun getSectionPlaylistStatus(sectionId: String?): PlayerStatus? {
        return if (isSectionCurrentPlaylist(sectionId) && playerStateData.value != null)
            playerStateData.value?.status else PlayerStatus.STOPPED
    }

    /**
     * The new options are written into the stored state object in place, only when autoplay or
     * loop differs, and emit no LiveData update; getBundleForMusicService reads them on the next
     * send.
     */
    fun updateCurrentPlayListOptions(autoplay: Boolean, loop: Boolean) {
        val updatedPlayerState = playerStateData.value!!.copy()
        if (updatedPlayerState.options.loop != loop || updatedPlayerState.options.autoplay != autoplay) {
            playerStateData.value!!.options = PlaylistOptions(autoplay, loop)
        }
    }

    /**
     * No-op when the status is unchanged; otherwise stores it and starts or stops the position
     * timer.
     */
    private fun updatePlayerStatus(playerStatus: PlayerStatus) {
        val updatedPlayerState = playerStateData.value!!.copy()
        if (updatedPlayerState.status != playerStatus) {
            updatedPlayerState.status = playerStatus
            updatePlayerStateData(updatedPlayerState)
            if (updatedPlayerState.status == PlayerStatus.PLAYING) {
                timerProgressHandler.start()
            } else {
                timerProgressHandler.stopTimerUpdate()
            }
        }
    }

    /**
     * Sets the duration on the resolved PlayerSound in place, then stores the same state again to
     * notify observers; id and status are unchanged, so no sound events result.
     */
    private fun updateDurationCurrentSound(duration: Long) {
        getCurrentSoundPlaying()?.duration = duration
        updatePlayerStateData(playerStateData.value)
    }

    /**
     * Replaces the metadata map on a copy; null is accepted and clears it.
     */
    internal fun updateMetaDataState(metaData: HashMap<String, Any>?) {
        val updatedPlayerState = playerStateData.value?.copy()
        updatedPlayerState?.metadata = metaData
        updatePlayerStateData(updatedPlayerState)
    }

    /**
     * Ids not present in the current playlist are ignored, leaving the selection unchanged.
     */
    internal fun updateCurrentSoundId(soundId: String) {
        val updatedPlayerState = playerStateData.value?.copy()
        var containId = false
        for (soundItem in updatedPlayerState!!.currentPlaylist.value!!) {
            if (soundItem.id == soundId) {
                containId = true
            }
        }
        if (containId) {
            updatedPlayerState.playingSoundId = soundId
            updatePlayerStateData(updatedPlayerState)
        }
    }

    /**
     * False for a null id, a missing state or a missing playlist.
     */
    fun isSoundInCurrentPlaylist(soundId: String?): Boolean {
        if (soundId == null) return false
        if (playerStateData.value != null && playerStateData.value!!.currentPlaylist.value != null) {
            return playerStateData.value!!.currentPlaylist.value?.any { it.id == soundId } ?: false
        }
        return false
    }

    /**
     * Stores a new state and emits events describing the difference from the stored one. Example:
     * PLAYING a to LOADING b emits SOUND_FINISHED a, SOUND_CHANGED b, SOUND_LOADING b. Going from
     * an id to null emits no sound-change event.
     */
    private fun updatePlayerStateData(
        updatedStateData: PlayerState?,
        isFromTransversalPlayer: Boolean = false
    ) {
        // Snapshot of the previous state taken before it is replaced below.
        val sourceState = playerStateData.value?.copy()
        val updatedSoundId = updatedStateData?.playingSoundId

        var soundEventType: SoundEventType = SoundEventType.SOUND_CHANGED
        if (isFromTransversalPlayer)
            soundEventType = SoundEventType.SOUND_CHANGED_FROM_TRASNVERSAL_PLAYER

        if (sourceState != null) {
            // A real switch between two sounds also resets the milestone tracking for the new one.
            if (sourceState.playingSoundId != null && updatedSoundId != null &&
                sourceState.playingSoundId != updatedSoundId
            ) {
                soundEventDispatcher.value =
                    SoundEventData(SoundEventType.SOUND_FINISHED, sourceState.playingSoundId)
                soundEventDispatcher.value = SoundEventData(soundEventType, updatedSoundId)
                updateProgressEvent(0)
                lastProgressEvent = null
            } else if (sourceState.playingSoundId == null && updatedSoundId != null) {
                soundEventDispatcher.value = SoundEventData(soundEventType, updatedSoundId)
            }

            // Status events come after sound-change events, so observers learn the new sound
            // before its status.
            if (sourceState.status != updatedStateData?.status) {
                when (updatedStateData?.status) {
                    PlayerStatus.LOADING -> {
                        soundEventDispatcher.value =
                            SoundEventData(SoundEventType.SOUND_LOADING, updatedSoundId)
                    }
                    PlayerStatus.PLAYING -> {
                        soundEventDispatcher.value =
                            SoundEventData(SoundEventType.SOUND_PLAYING, updatedSoundId)
                    }
                    PlayerStatus.PAUSED -> {
                        soundEventDispatcher.value =
                            SoundEventData(SoundEventType.SOUND_PAUSED, updatedSoundId)
                    }
                    PlayerStatus.STOPPED -> {
                        soundEventDispatcher.value = SoundEventData(SoundEventType.NOTHING_PLAYING)
                    }
                    null -> {}
                }
            }
        }
        GBLog.d(TAG, "UpdatedState - SoundId: $updatedSoundId")
        // Uses setValue, which LiveData only allows on the main thread.
        playerStateData.value = updatedStateData
    }

    /**
     * Called from updateProgress on the Handler's thread; postValue is used so the position can be
     * set from any thread.
     */
    private fun updateCurrentSoundPositionMs(position: Long) {
        currentSoundPositionMillis.postValue(position)

        // Progress analytics are computed for regular sounds only, never for live streams.
        if (getCurrentSoundPlaying()?.soundStreamType == SoundStreamType.SOUND) {
            triggerProgressEventLog(position)
        }
    }

    /**
     * Maps a percentage to its milestone bucket. Example: 37 gives QUARTER, 5 gives ZERO, 120
     * gives COMPLETE, and a negative value gives ZERO.
     */
    private fun updateProgressEvent(progress: Int) {
        nextProgressEvent =
            when (progress) {
                in 10..24 -> {
                    EventProgressTriggers.TEN
                }
                in 25..49 -> {
                    EventProgressTriggers.QUARTER
                }
                in 50..74 -> {
                    EventProgressTriggers.HALF
                }
                in 75..99 -> {
                    EventProgressTriggers.THREEQUARTERS
                }
                in 100..Int.MAX_VALUE -> {
                    EventProgressTriggers.COMPLETE
                }
                else -> {
                    EventProgressTriggers.ZERO
                }
            }
    }

    private fun triggerProgressEventLog(position: Long) {
        // An unknown duration of 0 would make percentages meaningless, so nothing is tracked then.
        if (getCurrentSoundPlaying() == null || getCurrentSoundPlaying()?.duration == 0L)
            return
        var currentPercentagePlayed =
            calculateSoundPlayedPercentage(
                position,
                getCurrentSoundPlaying()!!
            ).roundToInt()

        updateProgressEvent(currentPercentagePlayed)

        // A milestone is logged only when the rounded percentage moved since the last tick, its
        // bucket differs from the last logged one, and the percentage reaches the bucket's
        // threshold. Example: 300000 ms, ticks at 29000 and 31000 ms both round to 10, so TEN is
        // logged once.
        if (currentPercentagePlayed != percentagePlayed) {
            if (lastProgressEvent != nextProgressEvent) {

                // nextProgressEvent was set by updateProgressEvent just above, so the assertion
                // holds.
                if (currentPercentagePlayed >= nextProgressEvent!!.value) {

                    when (nextProgressEvent) {
                        EventProgressTriggers.TEN,
                        EventProgressTriggers.QUARTER,
                        EventProgressTriggers.HALF,
                        EventProgressTriggers.THREEQUARTERS -> {
                            StatsManager.getInstance().trackEventCustomParams(
                                "audio_progress",
                                SoundStatsUtils.buildAudioStatusLog(
                                    getCurrentSoundPlaying(),
                                    (TimeUnit.MILLISECONDS.toSeconds(getCurrentSoundPositionMillis().value!!)).toString(),
                                    currentPercentagePlayed.toString(),
                                    "${getCurrentSoundPlaying()!!.duration / 1000}"
                                )

                            )
                        }
                        // audio_complete reports the full duration as the position.
                        EventProgressTriggers.COMPLETE -> {
                            StatsManager.getInstance().trackEventCustomParams(
                                "audio_complete",
                                SoundStatsUtils.buildAudioStatusLog(
                                    getCurrentSoundPlaying(),
                                    ((getCurrentSoundPlaying()?.duration?.div(1000)).toString()),
                                    currentPercentagePlayed.toString(),
                                    "${getCurrentSoundPlaying()!!.duration / 1000}"
                                )
                            )
                        }
                        EventProgressTriggers.ZERO -> {
                            // audio_start is logged from here only while no milestone has been
                            // logged for this sound.
                            if (lastProgressEvent == null)
                                StatsManager.getInstance().trackEventCustomParams(
                                    "audio_start",
                                    SoundStatsUtils.buildAudioStatusLog(
                                        getCurrentSoundPlaying(),
                                        "0",
                                        "0",
                                        "${getCurrentSoundPlaying()!!.duration / 1000}"
                                    )
                                )
                        }
                        else -> {}
                    }
                    // Remembered so the same bucket is not logged again on later ticks.
                    lastProgressEvent = nextProgressEvent
                }
            }
        }
        // Stored on every tick, whether or not anything was logged.
        percentagePlayed = currentPercentagePlayed
    }

    /**
     * Percentage of the sound already played, e.g. position 130000 of duration 300000 = 43%
     */
    private fun calculateSoundPlayedPercentage(
        position: Long,
        currentSound: PlayerSound
    ): Float {
        // A duration of 0 is replaced by 1 ms to avoid dividing by zero.
        var duration = 1L
        if (currentSound.duration != 0L) {
            duration = currentSound.duration
        }
        return (position.toFloat() / duration) * 100
    }

    /**
     * After the seek, the bucket of the new position is marked as logged. Example: seeking to 60%
     * of a sound sets HALF, so TEN, QUARTER and HALF are not logged for it and THREEQUARTERS is
     * next.
     */
    fun seekToPosition(positionMs: Long) {
        sysMediaController?.transportControls?.seekTo(positionMs)
        if (getCurrentSoundPlaying() != null) {
            percentagePlayed =
                calculateSoundPlayedPercentage(positionMs, getCurrentSoundPlaying()!!).roundToInt()
            updateProgressEvent(percentagePlayed)
            lastProgressEvent = nextProgressEvent
            StatsManager.getInstance().trackEventCustomParams(
                "audio_seek",
                SoundStatsUtils.buildAudioStatusLog(
                    getCurrentSoundPlaying(),
                    (positionMs / 1000).toString(),
                    percentagePlayed.toString(),
                    "${getCurrentSoundPlaying()!!.duration / 1000}"
                )
            )
        }
    }

    /**
     * Read-only views for observers; changes go through the manager's methods.
     */
    val playerStateLiveData: LiveData<PlayerState> get() = playerStateData
    fun getCurrentSoundPositionMillis(): LiveData<Long> = currentSoundPositionMillis
    val soundEventDispatcherLiveData: LiveData<SoundEventData> get() = soundEventDispatcher

    /**
     * Replaces any existing receiver and needs a valid section id in the stored state; otherwise
     * only an error is logged.
     */
    private fun registerIcecastMetadatReceiver() {
        if (metadataBroadcastReceiver != null)
            unregisterIcecastMetadatReceiver()


        val currentState = playerStateData.value
        if (currentState != null && Utils.isStringValid(currentState.sectionId)) {
            metadataBroadcastReceiver =
                MetadataBroadcastReceiver(object : IMetadataListener {
                    override fun onIceCastMetadata(metaDataList: MetadataList?) {
                       // The stored metadata map is modified in place (or a new one is made) and
                       // then stored through updateMetaDataState.
                       val updatedPlayerState = playerStateData.value

                        //Add metadata to current playerStateData
                        if(updatedPlayerState != null) {
                            val metadataState = updatedPlayerState.metadata ?: HashMap()
                            if (metaDataList != null)
                                metadataState[GBSoundPlayerManager.METADATA_LIVEPLUS_LIST] = metaDataList
                            else
                                metadataState.remove(GBSoundPlayerManager.METADATA_LIVEPLUS_LIST)
                            updateMetaDataState(metadataState)
                        }
                        // A non-empty list rebuilds the playlist from the Icecast items; a null or
                        // empty one empties the playlist.
                        if (metaDataList != null && !metaDataList.isEmpty()) {
                            val listItems: List<IceCastMetadata> = metaDataList.listItems

                            //Update playlist
                            val updatedPlaylist = GBSoundDataParser.parseListIceCastMetadataToPlaylist(listItems)
                            updatePlaylistSounds(updatedPlaylist)

                            //Update sound current ID
                            if(updatedPlaylist != null && updatedPlaylist.last() != null)
                                updateCurrentSoundId(updatedPlaylist.last().id)
                        } else
                            updatePlaylistSounds(ArrayList())
                    }

                    // Any error, fatal or not, empties the playlist and logs the message.
                    override fun onError(message: String?, isFatal: Boolean) {
                        updatePlaylistSounds(ArrayList())
                        GBLog.e(TAG, message)
                    }

                }, currentState.sectionId!!)
            // One receiver handles both metadata and error actions and is registered with
            // RECEIVER_NOT_EXPORTED.
            val filter = IntentFilter("com.obvizo.v2.core.common.music.player.METADATA_ACTION")
            filter.addAction("com.obvizo.v2.core.common.music.player.ERROR_ACTION")
            ContextCompat.registerReceiver(
                GBApplication.getAppContext(),
                metadataBroadcastReceiver,
                filter,
                ContextCompat.RECEIVER_NOT_EXPORTED
            )
        } else {
            GBLog.e(
                TAG,
                "Tried to register a brodcast receiver to get IceCastMetadata, but the player stat is not valid"
            )
        }

    }

    /**
     * Idempotent; clearing the field lets registerIcecastMetadatReceiver and addPlaylistSounds
     * call it freely.
     */
    private fun unregisterIcecastMetadatReceiver() {
        if (metadataBroadcastReceiver != null) {
            GBApplication.getAppContext().unregisterReceiver(metadataBroadcastReceiver)
            metadataBroadcastReceiver = null
        }
    }

    /**
     * Handler that gets the media position while its play to pass it to the receptor UI
     */

    class TimeProgressHandler {

        /**
         * First tick 100 ms after start, then one every 1000 ms.
         */
        private val PROGRESS_UPDATE_INITIAL_INTERVAL: Long = 100;
        private val PROGRESS_UPDATE_INTERNAL: Long = 1000;
        private var mScheduleFuture: ScheduledFuture<*>? = null
        private val mUpdateProgressTask = Runnable { this.updateProgress() }
        /**
         * The scheduler thread only posts mUpdateProgressTask; updateProgress itself runs on the
         * thread whose Looper mHandler was bound to when it was created.
         */
        private val mExecutorService = Executors.newSingleThreadScheduledExecutor()
        private val mHandler = Handler()

        fun start() {
            scheduleTimeUpdate()
        }

        /**
         * Estimates the position as the last reported position plus elapsed time times speed.
         * Example: 60000 ms reported 800 ms ago at speed 1 gives 60800. Nothing happens without a
         * playback state or outside STATE_PLAYING.
         */
        private fun updateProgress() {
            if (sysMediaController?.playbackState == null) return
            val lastPosition: Long = sysMediaController?.playbackState!!.position
            if (sysMediaController?.playbackState!!.state == PlaybackStateCompat.STATE_PLAYING) {
                val timeDelta: Long =
                    (SystemClock.elapsedRealtime() - sysMediaController?.playbackState!!.lastPositionUpdateTime).toInt().toLong()
                val playbackSpeed: Long? = sysMediaController?.playbackState?.playbackSpeed?.toLong()
                val estimatedPosition = lastPosition + timeDelta * playbackSpeed!!
                updateCurrentSoundPositionMs(estimatedPosition)
            }
        }

        private fun scheduleTimeUpdate() {
            // Any running schedule is cancelled first, so repeated start calls don't stack timers.
            stopTimerUpdate()
            if (!mExecutorService.isShutdown) {
                mScheduleFuture = mExecutorService.scheduleAtFixedRate(
                    { mHandler.post(mUpdateProgressTask) },
                    PROGRESS_UPDATE_INITIAL_INTERVAL,
                    PROGRESS_UPDATE_INTERNAL,
                    TimeUnit.MILLISECONDS
                )
            }
        }

        fun stopTimerUpdate() {
            if (mScheduleFuture != null) {
                // cancel(false) lets a tick already running finish; a runnable already posted to
                // mHandler may still run once.
                mScheduleFuture!!.cancel(false)
                mScheduleFuture = null
            }
        }

    }

}
