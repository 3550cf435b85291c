/*
 * Extends MediaController with a PiP button and with callbacks when the controller is shown or
 * hidden. The button is set up only when GBPiPVideoManager reports PiP as available, and it is
 * added during setAnchorView.
 */
package com.obvizo.v2.core.common.views.videoplayers.gbvideoview

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.MediaController
import com.obvizo.v2.R
import com.obvizo.v2.core.common.views.videoplayers.GBPiPVideoManager

class VideoController(context: Context) : MediaController(context) {

    /**
     * Always created, but styled and added to the controller only when PiP is available.
     */
    var pipButton = ImageButton(context)
    private var videoControllerDisplayListener: VideoControllerDisplayListener? = null

    interface VideoControllerDisplayListener {
        fun onControllerShown()
        fun onControllerHidden()
    }

    fun setVideoControllerDisplayListener(listener: VideoControllerDisplayListener?) {
        videoControllerDisplayListener = listener
    }

    override fun setAnchorView(view: View) {
        super.setAnchorView(view)

        // Added after super, so it goes into the frame the base class has just filled. As the last
        // child it is drawn over the standard controls at the top end corner.
        if (GBPiPVideoManager.isPiPAvailable()) {
            pipButton.setImageResource(R.drawable.ic_picture_in_picture)
            pipButton.setBackgroundColor(Color.TRANSPARENT)
            val padding = resources.getDimensionPixelSize(R.dimen.video_pip_button_padding)
            pipButton.setPadding(padding, padding, padding, padding)
            val frameParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            frameParams.gravity = Gravity.END
            addView(pipButton, frameParams)
        }
    }

    override fun hide() {
        super.hide()
        videoControllerDisplayListener?.onControllerHidden()
    }

    /**
     * MediaController.show() without arguments delegates to this method, so both forms notify the
     * listener after the base class shows the controller.
     */
    override fun show(timeout: Int) {
        super.show(timeout)
        videoControllerDisplayListener?.onControllerShown()
    }

}
