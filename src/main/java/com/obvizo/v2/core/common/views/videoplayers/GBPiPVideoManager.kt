/*
 * Process-wide singleton that tracks which activity is in picture-in-picture mode and publishes
 * the video state and PiP actions through LiveData. Callers register the PiP activity with
 * setActivityInPiP. When an activity of a listed player class starts, or when removal is called
 * directly, the stored activity is finished and both LiveData holders are replaced with new ones
 * at their default values. Because new objects are created, observers of the old instances stop
 * receiving updates and must fetch the LiveData again.
 */
package com.obvizo.v2.core.common.views.videoplayers

import android.app.Activity
import android.content.pm.PackageManager
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.obvizo.v2.GBApplication
import com.obvizo.v2.core.common.activities.DailymotionVideoPlayerActivity
import com.obvizo.v2.core.common.activities.YoutubePlayerActivity
import com.obvizo.v2.data.Settings
import java.lang.ref.WeakReference

object GBPiPVideoManager {

    enum class VideoState{
        VIDEO_PLAYING,
        VIDEO_PAUSE,
        VIDEO_ENDED,
        UNKNOW
    }

    enum class PiPAction{
        ENTER_VIDEO_PIP, EXIT_VIDEO_PIP, PLAY_VIDEO_PIP, PAUSE_VIDEO_PIP, UNKNOWN
    }

    /**
     * Held weakly, so this reference alone does not keep the activity alive.
     */
    private var mActivityInPiPRef: WeakReference<Activity>? = null

    private val blackListActivities: Array<Class<out AppCompatActivity>> = arrayOf(
            YoutubePlayerActivity::class.java,
            DailymotionVideoPlayerActivity::class.java
    )

    private var mVideoStateLiveData: MutableLiveData<VideoState> = MutableLiveData(VideoState.UNKNOW)
    private var mPiPActionLiveData: MutableLiveData<PiPAction> = MutableLiveData(PiPAction.UNKNOWN)

    fun setPiPAction(pipAction: PiPAction) {
        // Setting LiveData.value must happen on the main thread.
        mPiPActionLiveData.value = pipAction
    }

    fun setVideoState(videoState: VideoState) {
        mVideoStateLiveData.value = videoState
    }

    fun getPiPActionLiveData(): LiveData<PiPAction> = mPiPActionLiveData

    val videoStateLiveData: LiveData<VideoState>
        get() = mVideoStateLiveData


    fun onLifeCycleStart(activity: Activity){
        // The return leaves onLifeCycleStart, so removal runs at most once per call.
        blackListActivities.forEach { if(it.isInstance(activity)) { removeActivityInPiP(); return } }
    }

    /**
     * Finishes the stored PiP activity and resets the live data
     */
    fun removeActivityInPiP(){
        // An activity that is already finishing is not finished again.
        mActivityInPiPRef?.get()?.run { if(!isFinishing) finish() }
        mVideoStateLiveData = MutableLiveData(VideoState.UNKNOW)
        mPiPActionLiveData = MutableLiveData(PiPAction.UNKNOWN)
        mActivityInPiPRef = null
    }

    /**
     * Stores the activity currently in PiP mode
     */
    fun setActivityInPiP(activity: Activity){
        removeActivityInPiP(); // Remove activity and related subscriptions
        mActivityInPiPRef = WeakReference(activity)
    }

    fun isPiPAvailable() : Boolean {
        // True only when the settings flag does not disable PiP and the device reports the PiP
        // system feature.
        return !Settings.getGbsettingsDisablePipAndroid() && GBApplication.getAppContext().packageManager.hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)
    }

}
