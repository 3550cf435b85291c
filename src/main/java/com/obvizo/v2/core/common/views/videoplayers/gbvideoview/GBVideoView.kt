/*
 * Extends VideoView so that every start and pause, whether from the controller, the PiP observer
 * or onPrepared, also notifies one optional VideoControllerListener.
 */
package com.obvizo.v2.core.common.views.videoplayers.gbvideoview

import android.content.Context
import android.util.AttributeSet
import android.widget.VideoView

class GBVideoView : VideoView {

    private var mListener: VideoControllerListener? = null

    interface VideoControllerListener {
        fun onPlay()
        fun onPause()

    }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    fun setVideoControllerListener(listener: VideoControllerListener?) {
        mListener = listener
    }

    /**
     * The listener is told after super, so the player is already paused or started when it hears.
     */
    override fun pause() {
        super.pause()
        mListener?.onPause()
    }

    override fun start() {
        super.start()
        mListener?.onPlay()
    }
}
