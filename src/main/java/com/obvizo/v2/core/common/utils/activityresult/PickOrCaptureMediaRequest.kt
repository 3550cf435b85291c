package com.obvizo.v2.core.common.utils.activityresult

import com.obvizo.v2.core.common.utils.activityresult.GBActivityResultContracts.PickOrCaptureMediaResultContract.VisualMediaType

/** What the media chooser offers: pictures or videos, and the camera when a capture may be saved. */
class PickOrCaptureMediaRequest private constructor(
    val mediaType: VisualMediaType,
    val provideCaptureUri: Boolean
) {

    class Builder {
        private var mediaType = VisualMediaType.PICTURE
        private var provideCaptureUri = false

        fun setMediaType(mediaType: VisualMediaType) = apply { this.mediaType = mediaType }

        fun setProvideCaptureUri(provideCaptureUri: Boolean) = apply { this.provideCaptureUri = provideCaptureUri }

        fun build() = PickOrCaptureMediaRequest(mediaType, provideCaptureUri)
    }
}
