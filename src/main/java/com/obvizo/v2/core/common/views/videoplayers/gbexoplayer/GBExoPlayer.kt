/*
 * Wraps an ExoPlayer PlayerView, a progress spinner and a picture-in-picture button in one layout
 * and plays a single URL through a SimpleExoPlayer that it builds, listens to and releases itself.
 * Callers start playback with initializePlayer, which picks a media source from the URL's content
 * type, prepares the player, resumes any saved position and registers this view as the event
 * listener. While the view is attached, it also observes the host activity's lifecycle: pause
 * stops playback unless in PiP, stop releases the player and keeps its position, and resume
 * restarts an existing player. Player events toggle the spinner and controller, report play or
 * pause to GBPiPVideoManager, and rebuild the player once after an error on a stream that had
 * already reached READY. PiP actions arrive through a LiveData observed with the activity as
 * owner.
 */
package com.obvizo.v2.core.common.views.videoplayers.gbexoplayer

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.RelativeLayout

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.OnLifecycleEvent

import com.obvizo.v2.R
import com.obvizo.v2.core.common.music.GBSoundPlayerManager
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.getTAG
import com.obvizo.v2.core.common.views.videoplayers.GBPiPVideoManager
import com.obvizo.v2.core.common.views.videoplayers.GBPiPVideoManager.PiPAction
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.source.ExtractorMediaSource
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.source.dash.DashMediaSource
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.google.android.exoplayer2.trackselection.TrackSelector
import com.google.android.exoplayer2.ui.PlayerControlView
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory
import com.google.android.exoplayer2.util.Util

/**
 * The same instance receives both playback callbacks and activity lifecycle callbacks, and both
 * paths use the same player field, which is null before initializePlayer and after any release.
 */
class GBExoPlayer : RelativeLayout, Player.EventListener, LifecycleObserver
{
    // Each constructor inflates the layout with attachToRoot true, so the inflated views become
    // children of this view, and then binds the three lateinit views; the three bodies are
    // identical, so a change to this binding has to be made in all of them.
    constructor(context: Context): super(context)
    {
        LayoutInflater.from(getContext()).inflate(R.layout.gb_exo_player, this, true);
        mExoPlayerView = findViewById<View>(R.id.video_exo_player) as PlayerView
        mProgressBarView = findViewById<View>(R.id.video_progress) as ProgressBar
        mPipButton = findViewById<View>(R.id.exo_pip_button) as ImageButton
    }

    constructor(context: Context, attrs: AttributeSet?): super(context, attrs)
    {
        LayoutInflater.from(getContext()).inflate(R.layout.gb_exo_player, this, true);
        mExoPlayerView = findViewById<View>(R.id.video_exo_player) as PlayerView
        mProgressBarView = findViewById<View>(R.id.video_progress) as ProgressBar
        mPipButton = findViewById<View>(R.id.exo_pip_button) as ImageButton
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr)
    {
        LayoutInflater.from(getContext()).inflate(R.layout.gb_exo_player, this, true);
        mExoPlayerView = findViewById<View>(R.id.video_exo_player) as PlayerView
        mProgressBarView = findViewById<View>(R.id.video_progress) as ProgressBar
        mPipButton = findViewById<View>(R.id.exo_pip_button) as ImageButton
    }

    private lateinit var mExoPlayerView: PlayerView
    // Null until initializePlayer runs and again after releaseExoPlayer, so every use outside
    // initializePlayer goes through a null-safe call.
    private var mExoPlayer: SimpleExoPlayer? = null
    private var mExoTrackSelector: TrackSelector? = null
    private lateinit var mProgressBarView: ProgressBar
    private lateinit var mPipButton: ImageButton
    private var mPiPActionObserver: Observer<PiPAction>? = null

    private var mPlayerUrl: String = ""
    // -1 means no saved position, and only values above 0 are sought to. For example, a release at
    // 12500 ms stores 12500, and reinitialising with the same URL seeks there, while a different
    // URL resets it to -1.
    private var mCurrentPosition: Long  = -1
    // Set by onPlayerError and cleared either on STATE_READY or when the single retry starts.
    private var mErrorState: Boolean = false
    private var mIsPlayerLive: Boolean = false
    private var mIsStreamPlayable: Boolean = false // using this boolean to know if the retry was already done on the player
    // Changed only by the PiP action observer, and read to decide whether pausing is skipped and
    // whether the controller may be shown.
    private var mIsInPictureInPictureMode: Boolean = false

    override fun onAttachedToWindow()
    {
        super.onAttachedToWindow();

        // The host activity has to be a LifecycleOwner, or this cast throws. Registering here
        // means lifecycle events only reach the view while it is in a window.
        val activity = Utils.getActivityFromContext(context) as LifecycleOwner
        activity.lifecycle.addObserver(this)
    }

    override fun onDetachedFromWindow()
    {
        super.onDetachedFromWindow()

        // Detaching releases the player and keeps its position; a later resume only touches an
        // existing player, so playback needs initializePlayer again.
        val activity = Utils.getActivityFromContext(context) as LifecycleOwner
        activity.lifecycle.removeObserver(this)
        releaseExoPlayer()
    }

    // In PiP the activity is paused but the video stays on screen, so playback is left running.
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPauseEvent() : Unit
    {
        if (!mIsInPictureInPictureMode)
            mExoPlayer?.playWhenReady = false
    }

    // The player is fully released here and its position is kept, so the next initializePlayer
    // with the same URL resumes from that position.
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStop() : Unit
    {
        releaseExoPlayer()
    }

    // After ON_STOP has released the player this call does nothing, and nothing plays until
    // initializePlayer is called again.
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() : Unit
    {
        mExoPlayer?.playWhenReady = true
    }

    /**
     * @param playerUrl String - The videoUrl to play
     * @param isPlayerLive Boolean - Specify if the video is a live stream (otherwise it repeats)
     */
    fun initializePlayer(playerUrl: String, isPlayerLive: Boolean): Unit
    {
        // The observer is created and registered only on the first call, because of the null check
        // inside.
        initPiPActionObserver()

        // The saved position survives only when the same URL is initialised again.
        if (playerUrl != mPlayerUrl)
            mCurrentPosition = -1
        mPlayerUrl = playerUrl
        mIsPlayerLive = isPlayerLive
        mExoPlayerView.requestFocus()

        val bandwidthMeter = DefaultBandwidthMeter()
        val videoTrackSelectionFactory = AdaptiveTrackSelection.Factory()
        mExoTrackSelector = DefaultTrackSelector(videoTrackSelectionFactory)

        // Each call builds a new player and track selector and makes the PlayerView show the new
        // player.
        mExoPlayer = ExoPlayerFactory.newSimpleInstance(context, mExoTrackSelector)
        mExoPlayerView.player = this.mExoPlayer

        // For an invalid URL the player is attached but never prepared and no listener is added,
        // so no state callbacks arrive; the sound pause below still runs.
        if (Utils.isStringValid(mPlayerUrl))
        {
            // Set up media source factory.
            val mediaDataSourceFactory = DefaultHttpDataSourceFactory(Utils.getUserAgent(context), bandwidthMeter, 8000, 8000, true)
            // The HTTP factory uses 8000 ms connect and read timeouts and allows cross-protocol
            // redirects, and the default factory wraps it so that local URIs such as files and
            // assets can be read as well as network ones; both report to the same bandwidth meter.
            val dataSourceFactory = DefaultDataSourceFactory(context, bandwidthMeter, mediaDataSourceFactory)
            val mediaSource = buildMediaSource(Uri.parse(mPlayerUrl), dataSourceFactory)

            // Prepare Exo player to play media source and add current instance as its event listener.
            mExoPlayer!!.prepare(mediaSource)
            mExoPlayer!!.playWhenReady = true

            // The seek runs after prepare and reuses the position that releaseExoPlayer saved.
            if (mCurrentPosition > 0)
                mExoPlayer!!.seekTo(mCurrentPosition)

            mExoPlayer!!.addListener(this)

            // Live streams get non-positive seek increments, which disables the rewind and
            // fast-forward buttons, and the progress, position and duration views of the
            // controller are hidden.
            if (mIsPlayerLive)
            {
                mExoPlayerView.setRewindIncrementMs(-1)
                mExoPlayerView.setFastForwardIncrementMs(-1)
                mExoPlayerView.findViewById<View>(com.google.android.exoplayer2.R.id.exo_progress).visibility = View.GONE
                mExoPlayerView.findViewById<View>(com.google.android.exoplayer2.R.id.exo_position).visibility = View.GONE
                mExoPlayerView.findViewById<View>(com.google.android.exoplayer2.R.id.exo_duration).visibility = View.GONE
            }
            else
            {
                // Non-live media loops, so a single clip restarts from the beginning when it ends.
                mExoPlayer!!.repeatMode = Player.REPEAT_MODE_ALL
            }

            // Initialize the PiP button just if the OS fit for using PiP
            if (!GBPiPVideoManager.isPiPAvailable())
                mPipButton.visibility = View.GONE
        }

        // Any sound playing through the app's sound manager is paused so that it does not play
        // over the video.
        if (GBSoundPlayerManager.isPlayingSound())
            GBSoundPlayerManager.pause()
    }

    private fun initPiPActionObserver() {
        // Observe PiP action global callback
        if (GBPiPVideoManager.isPiPAvailable() && mPiPActionObserver == null)
        {
            // The lambda reads mExoPlayer at the moment of each event, so it always acts on the
            // current player, or on none.
            mPiPActionObserver = Observer<PiPAction>
            {
                when (it)
                {
                    PiPAction.ENTER_VIDEO_PIP ->
                    {
                        mIsInPictureInPictureMode = true
                        // The controller is hidden so that the small PiP window shows only the
                        // video.
                        mExoPlayerView.hideController()
                    }
                    PiPAction.EXIT_VIDEO_PIP ->
                    {
                        mIsInPictureInPictureMode = false
                        mExoPlayerView.showController()
                    }
                    PiPAction.PLAY_VIDEO_PIP ->
                    {
                        // Uses ?. because the LiveData can emit after ON_STOP has released the
                        // player, in which case there is nothing to play.
                        mExoPlayer?.playWhenReady = true
                    }
                    PiPAction.PAUSE_VIDEO_PIP ->
                    {
                        mExoPlayer?.playWhenReady = false
                    }
                    else -> {}
                }
            }

            // The observer is bound to the host activity (the view's context may be a wrapper), so
            // it is removed when that activity is destroyed rather than when the view detaches.
            GBPiPVideoManager.getPiPActionLiveData().observe(Utils.getActivityFromContext(context) as LifecycleOwner, mPiPActionObserver!!)
        }
    }

    // Returns null before initializePlayer and after any release.
    fun getExoPlayer(): SimpleExoPlayer?
    {
        return mExoPlayer
    }

    fun getPiPButton(): ImageButton
    {
        return mPipButton
    }

    // Does nothing when no player exists. The position is read before release so that
    // initializePlayer can seek back to it; this is called on detach, on ON_STOP and before the
    // retry.
    private fun releaseExoPlayer(): Unit
    {
        mExoPlayer?.let()
        {
            mCurrentPosition = it.currentPosition
            it.release()
            mExoPlayer = null
            mExoTrackSelector = null
        }
    }

    /**
     * Returns a new MediaSource matching the content type of the uri.
     *
     * @param uri The media uri.
     * @param factory The data source factory.
     */
    private fun buildMediaSource(uri: Uri, factory: DataSource.Factory): MediaSource
    {
        // The type comes from the URI path with no extension override. For example, a path ending
        // in .m3u8 gives HLS, .mpd gives DASH, and an unrecognised path gives TYPE_OTHER, which is
        // played as a progressive file through the extractor source.
        val type = Util.inferContentType(uri, null)
        return when (type) {
            C.TYPE_DASH -> DashMediaSource.Factory(DefaultDashChunkSource.Factory(factory), null).createMediaSource(uri)
            C.TYPE_SS -> SsMediaSource.Factory(DefaultSsChunkSource.Factory(factory), null).createMediaSource(uri)
            C.TYPE_HLS -> HlsMediaSource.Factory(factory).createMediaSource(uri)
            C.TYPE_OTHER -> ExtractorMediaSource.Factory(factory).createMediaSource(uri)
            else -> throw IllegalStateException("Unsupported type: $type")
        }
    }

    override fun onTimelineChanged(timeline: Timeline, manifest: Any?, reason: Int): Unit {
        GBLog.i(getTAG(this), "ExoPlayer - onTimelineChanged")
    }

    // Loading changes are ignored; the spinner is driven by playback state instead.
    override fun onLoadingChanged(isLoading: Boolean): Unit {
    }

    override fun onTracksChanged(trackGroups: TrackGroupArray, trackSelections: TrackSelectionArray): Unit {
        GBLog.i(getTAG(this), "ExoPlayer - onTracksChanged")
    }

    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int): Unit {
        GBLog.i(getTAG(this), "ExoPlayer - onPlayerStateChanged with state "+playbackState)
        when (playbackState) {
            // READY hides the spinner and clears the error flag. It also re-arms the retry, so
            // each recovery to READY allows one more automatic rebuild.
            Player.STATE_READY -> {
                mProgressBarView.visibility = View.GONE
                mErrorState = false
                mIsStreamPlayable = true
                if (mIsInPictureInPictureMode)
                    mExoPlayerView.hideController()

                // playWhenReady decides whether GBPiPVideoManager is told the video is playing or
                // paused.
                if (playWhenReady)
                    GBPiPVideoManager.setVideoState(GBPiPVideoManager.VideoState.VIDEO_PLAYING)
                else
                    GBPiPVideoManager.setVideoState(GBPiPVideoManager.VideoState.VIDEO_PAUSE)
            }
            // The spinner shows during buffering, including after seeks and the initial prepare.
            Player.STATE_BUFFERING -> {
                mProgressBarView.visibility = View.VISIBLE
            }
            // The controller is shown at the end only outside PiP, where the small window has no
            // room for it.
            Player.STATE_ENDED -> {
                if (!mIsInPictureInPictureMode)
                    mExoPlayerView.showController()

                mProgressBarView.visibility = View.GONE
            }
            Player.STATE_IDLE -> {
                if (mErrorState && mIsStreamPlayable) { // After an error on a stream that was already playable, retry once
                    // Clearing both flags means that a second error before the next READY leaves
                    // the player idle. For example, READY, then an error, gives one rebuild, and
                    // an error on the rebuilt player before READY stops there.
                    mIsStreamPlayable = false
                    mErrorState = false
                    // The failed player is released first, which saves its position into
                    // mCurrentPosition, so the fresh player built by initializePlayer resumes
                    // from where playback failed.
                    releaseExoPlayer()
                    // The observer is not registered again because it already exists; a fresh
                    // player is built and prepared on the same URL and live flag.
                    initializePlayer(mPlayerUrl, mIsPlayerLive)
                }
            }
            else -> {}
        }
    }

    override fun onRepeatModeChanged(repeatMode: Int): Unit {
        GBLog.i(getTAG(this), "ExoPlayer - onRepeatModeChanged")
    }

    override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean): Unit {
        GBLog.i(getTAG(this), "ExoPlayer - onRepeatModeChanged")
    }

    // Only the flag is set here; the rebuild happens when the player then reports STATE_IDLE.
    override fun onPlayerError(error: ExoPlaybackException): Unit {
        GBLog.i(getTAG(this), "ExoPlayer - onPlayerError with error "+error.message)

        mProgressBarView.visibility = View.GONE
        mErrorState = true
    }

    override fun onPositionDiscontinuity(reason: Int): Unit {
        GBLog.i(getTAG(this), "ExoPlayer - onPositionDiscontinuity with reason = $reason")
        // When playback moves on by itself, for example when a looping clip wraps to its start,
        // the player is paused and the controller is shown outside PiP.
        if (reason == Player.DISCONTINUITY_REASON_AUTO_TRANSITION) {
            if (!mIsInPictureInPictureMode)
                mExoPlayerView.showController()

            mProgressBarView.visibility = View.GONE
            mExoPlayer?.playWhenReady = false
        }
    }

    override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters): Unit {
        GBLog.i(getTAG(this), "ExoPlayer - onPlaybackParametersChanged")
    }

    override fun onSeekProcessed(): Unit {
        GBLog.i(getTAG(this), "ExoPlayer - onSeekProcessed")
    }

    // The listener is passed straight to the PlayerView, so it is told whenever the controller is
    // shown or hidden, including by the PiP and end-of-playback handling above.
    fun setControllerDisplayListener(listener: PlayerControlView.VisibilityListener) {
        mExoPlayerView.setControllerVisibilityListener(listener)
    }
}
