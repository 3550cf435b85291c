package com.obvizo.v2.core.sounds.detail.fragments

import android.os.Bundle
import com.obvizo.v2.core.data.models.content.GBSound

/**
 * Podcast page of the CLASSIC_GRENADINE content template: the classic page (cover, title, player,
 * then the description in the same scroll) in the pagers whose toolbar slides in.
 */
class SoundPodcastDetailToolbarSlideGrenadineFragment : SoundPodcastDetailFragment() {

    companion object {
        fun newInstance(sectionId: String?, sound: GBSound, textFontSize: Int, subsectionIndex: Int, position: Int): SoundPodcastDetailToolbarSlideGrenadineFragment {
            val fragment = SoundPodcastDetailToolbarSlideGrenadineFragment()
            fragment.arguments = Bundle().apply {
                putString("section_id", sectionId)
                putString("sound_id", sound.id)
                putInt("text_size", textFontSize)
                putInt("subsection_index", subsectionIndex)
                putInt("sound_index", position)
            }
            return fragment
        }
    }
}
