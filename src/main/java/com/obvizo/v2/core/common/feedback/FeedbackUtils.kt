package com.obvizo.v2.core.common.feedback

object FeedbackUtils {

    /** Page offset at which a sliding pager gives its feedback. */
    private const val SLIDE_THRESHOLD = 0.5f

    /**
     * True when a pager's page offset crossed the middle of the page between two scroll
     * callbacks, in either direction.
     */
    fun getSlideThresholdResult(lastPercentage: Float, currentPercentage: Float): Boolean =
        (lastPercentage < SLIDE_THRESHOLD) != (currentPercentage < SLIDE_THRESHOLD)
}
