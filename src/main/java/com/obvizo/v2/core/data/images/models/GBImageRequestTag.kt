package com.obvizo.v2.core.data.images.models

import java.lang.ref.WeakReference
import kotlinx.coroutines.Job

/**
 * A weak [Job] reference with an url.
 * @property mUrl the image url
 */
class GBImageRequestTag(job: Job, val mUrl: String?) {

    /**
     * Held weakly so this tag never keeps the job from being garbage collected.
     */
    private val mJob: WeakReference<Job> = WeakReference(job)
}
