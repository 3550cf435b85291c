/*
 * Wraps a GBVideoView, a progress spinner and a VideoController into one view that plays a single
 * URL and reports play, pause and end to GBPiPVideoManager. initializePlayer must run before
 * anything that touches the controller. It wires this class as every listener of the video view,
 * builds the controller and sets the URI, after which onPrepared hides the spinner and starts
 * playback. While attached, the view observes the host activity's lifecycle, so an activity pause
 * outside picture-in-picture stores the position that the next onPrepared seeks back to. PiP
 * actions arrive through GBPiPVideoManager's LiveData and switch the controller, the PiP flag and
 * playback.
 */
package com.obvizo.v2.core.common.views.videoplayers.gbvideoview

import android.app.Activity
import android.content.Context
import android.media.MediaPlayer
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
import com.obvizo.v2.core.common.views.videoplayers.GBPiPVideoManager
import com.obvizo.v2.core.common.views.videoplayers.GBPiPVideoManager.PiPAction

class GBVideoPlayer : RelativeLayout, LifecycleObserver, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener,
    MediaPlayer.OnCompletionListener, GBVideoView.VideoControllerListener {

    private val TAG = GBVideoPlayer::class.java.simpleName

    private lateinit var mMediaController: VideoController
    private lateinit var mVideoView: GBVideoView
    private lateinit var mProgressBarView: ProgressBar
    /**
     * Saved playback position in milliseconds, where -1 means none. onPauseEvent sets it, and
     * onPrepared uses it and then resets it; onPrepared seeks only when the value is above 0.
     */
    private var mCurrentPosition = -1
    private var mPlayerUrl: String? = null
    /**
     * True between ENTER_VIDEO_PIP and EXIT_VIDEO_PIP. While it is true, an activity pause leaves
     * playback running.
     */
    private var mIsInPictureInPictureMode = false
    /**
     * Created once. The null check in initPiPActionObserver stops repeated initializePlayer calls
     * from adding a second observer.
     */
    private var mPiPActionObserver: Observer<PiPAction>? = null

    /**
     * Each constructor inflates the same layout into this view and looks up the video and progress
     * views, so all three leave the view in the same state.
     */
    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.gb_video_view, this, true)
        mVideoView = findViewById(R.id.video_view)
        mProgressBarView = findViewById(R.id.video_progress)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.gb_video_view, this, true)
        mVideoView = findViewById(R.id.video_view)
        mProgressBarView = findViewById(R.id.video_progress)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.gb_video_view, this, true)
        mVideoView = findViewById(R.id.video_view)
        mProgressBarView = findViewById(R.id.video_progress)
    }


    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The host activity must implement LifecycleOwner or this cast throws. Adding the observer
        // here and removing it on detach limits lifecycle callbacks to the time the view is
        // attached.
        val lifecycleOwner = Utils.getActivityFromContext(context) as LifecycleOwner
        lifecycleOwner.lifecycle.addObserver(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        val lifecycleOwner = Utils.getActivityFromContext(context) as LifecycleOwner
        lifecycleOwner.lifecycle.removeObserver(this)
    }

    /**
     * Saves the video position and pauses playback when the activity pauses outside of PiP mode
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPauseEvent() {
        // In PiP the activity is paused while the video is still visible, and before
        // initializePlayer there is nothing to save. For example, pausing at 42000 ms stores
        // 42000, which onPrepared later seeks to.
        if(!mIsInPictureInPictureMode && mPlayerUrl != null) {
            mCurrentPosition = mVideoView.currentPosition
            mVideoView.pause()
        }
    }

    fun initializePlayer(playerUrl: String, videoControllerDisplayListener: VideoController.VideoControllerDisplayListener?) {
        initPiPActionObserver()
        mPlayerUrl = playerUrl

        // Listeners are attached before setVideoURI so that the prepare, error and info callbacks
        // for the new source reach this class.
        mVideoView.setOnErrorListener(this)
        mVideoView.setOnPreparedListener(this)
        mVideoView.setOnInfoListener(this)
        mVideoView.setOnCompletionListener(this)
        mVideoView.setVideoControllerListener(this)

        mMediaController = VideoController(mVideoView.context)
        // The anchor is set before the controller is handed to the video view, because
        // VideoController adds its PiP button while anchoring.
        mMediaController.setAnchorView(mVideoView)
        mMediaController.setVideoControllerDisplayListener(videoControllerDisplayListener)
        // set MediaController to VideoView
        mVideoView.setMediaController(mMediaController)

        // With an invalid URL the view gets no source, so nothing is prepared or started.
        if (Utils.isStringValid(mPlayerUrl)) {
            mVideoView.setVideoURI(Uri.parse(mPlayerUrl))
        }

        mVideoView.requestFocus()

        // Any sound already playing through GBSoundPlayerManager is paused before the video
        // starts.
        GBSoundPlayerManager.run {
            if (isPlayingSound()) {
                pause()
            }
        }
    }

    private fun initPiPActionObserver() {
        if (GBPiPVideoManager.isPiPAvailable() && mPiPActionObserver == null) {
            // ENTER and EXIT switch the PiP flag and remove or restore the controller. PLAY and
            // PAUSE go through GBVideoView, so they also report the new state to GBPiPVideoManager
            // through onPlay and onPause.
            mPiPActionObserver = Observer {
                when (it) {
                    PiPAction.ENTER_VIDEO_PIP -> {
                        mIsInPictureInPictureMode = true
                        showVideoControllers(false)
                    }
                    PiPAction.EXIT_VIDEO_PIP -> {
                        mIsInPictureInPictureMode = false
                        showVideoControllers(true)
                    }
                    PiPAction.PLAY_VIDEO_PIP -> mVideoView.start()
                    PiPAction.PAUSE_VIDEO_PIP -> mVideoView.pause()
                    else -> {}
                }
            }
            (Utils.getActivityFromContext(context) as LifecycleOwner).run {
                // The activity is the owner, so LiveData ties this observer to the activity
                // lifecycle and removes it when the activity is destroyed.
                GBPiPVideoManager.getPiPActionLiveData().observe(this, mPiPActionObserver!!)
            }
        }
    }

    fun showVideoControllers(showControllers: Boolean) {
        // Passing null detaches the controller so touches no longer show it. Passing it back
        // restores the same instance, with its PiP button.
        if (showControllers) {
            mVideoView.setMediaController(mMediaController)
        } else {
            mVideoView.setMediaController(null)
        }
    }

    /**
     * Valid only after initializePlayer, because mMediaController is lateinit and throws if read
     * earlier.
     */
    fun getPiPButton(): ImageButton {
        return mMediaController.pipButton
    }

    override fun onPrepared(mp: MediaPlayer) {
        mProgressBarView.visibility = View.GONE

        // Load existing video's position
        if(mCurrentPosition > 0) {
            mp.setOnSeekCompleteListener { mVideoView.start() }
            mVideoView.seekTo(mCurrentPosition)
            mVideoView.start()
        }
        else {
            mVideoView.start()
        }
        mCurrentPosition = -1
    }

    override fun onError(mp: MediaPlayer, what: Int, extra: Int): Boolean {
        // The spinner is shown again on any error.
        mProgressBarView.visibility = View.VISIBLE

        var what_msg = "Unknown"
        // Only the server-died code gets a label; every other what code is logged as Unknown.
        when (what) {
            MediaPlayer.MEDIA_ERROR_SERVER_DIED -> {
                what_msg = "Server died"
            }
        }

        var extra_msg = "Unknown"
        // Malformed media reloads the same URL and restarts. IO, timeout and unsupported errors
        // are only logged. Any other extra code finishes the host activity with RESULT_OK, but
        // only when the view's context is itself an Activity.
        when (extra) {
            MediaPlayer.MEDIA_ERROR_MALFORMED -> {
                extra_msg = "Malformed"
                mVideoView.setVideoURI(Uri.parse(mPlayerUrl))
                mVideoView.start()
            }
            MediaPlayer.MEDIA_ERROR_IO -> extra_msg = "Error IO"
            MediaPlayer.MEDIA_ERROR_TIMED_OUT -> extra_msg = "Timed out"
            MediaPlayer.MEDIA_ERROR_UNSUPPORTED -> extra_msg = "Unsupported"
            else -> {
                if (context is Activity) {
                    val activity = context as Activity
                    activity.setResult(Activity.RESULT_OK, activity.intent)
                    activity.finish()
                }
            }
        }

        GBLog.e(TAG, "[Player error] $what_msg [Extra] $extra_msg")

        // Returning true marks the error as handled, so VideoView shows no error dialog of its own
        // and no completion callback follows.
        return true
    }

    override fun onInfo(mp: MediaPlayer, what: Int, extra: Int): Boolean {

        var msg = "Unknown"
        // Info events are only logged. Codes not listed here are logged as Unknown.
        when (what) {
            MediaPlayer.MEDIA_INFO_BAD_INTERLEAVING -> {
                msg = "Bad interleaving"
            }
            MediaPlayer.MEDIA_INFO_BUFFERING_END -> {
                msg = "Buffering end"
            }
            MediaPlayer.MEDIA_INFO_BUFFERING_START -> {
                msg = "Buffering start"
            }
            MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START -> {
                msg = "Video rendering start"
            }
            MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING -> {
                msg = "Video track lagging"
            }
            MediaPlayer.MEDIA_INFO_NOT_SEEKABLE -> {
                msg = "Not seekable"
            }
            MediaPlayer.MEDIA_INFO_METADATA_UPDATE -> {
                msg = "Metadata update"
            }
        }

        GBLog.i(TAG, "[Player info] $msg")
        return true
    }

    /**
     * GBVideoView calls this after each start, including starts from onPrepared, the PiP observer
     * and the controller's play button.
     */
    override fun onPlay() {
        GBPiPVideoManager.setVideoState(GBPiPVideoManager.VideoState.VIDEO_PLAYING)
    }

    override fun onPause() {
        GBPiPVideoManager.setVideoState(GBPiPVideoManager.VideoState.VIDEO_PAUSE)
    }

    /**
     * Reports VIDEO_ENDED when playback reaches the end. Errors handled in onError do not lead
     * here.
     */
    override fun onCompletion(mp: MediaPlayer?) {
        GBPiPVideoManager.setVideoState(GBPiPVideoManager.VideoState.VIDEO_ENDED)
    }
}
