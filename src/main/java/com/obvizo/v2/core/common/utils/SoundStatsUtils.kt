/*
 * Builds string maps of audio properties for analytics events: a download, a playback status
 * update, a skip between two sounds and a live stream section. Each builder returns a new HashMap.
 * When its required input is null, it returns an empty map instead of throwing. Missing ids and
 * URLs on a PlayerSound become empty strings.
 */
package com.obvizo.v2.core.common.utils

import com.obvizo.v2.core.common.music.PlayerSound
import com.obvizo.v2.core.data.models.content.GBSound
import com.obvizo.v2.data.Settings
import java.util.HashMap

object SoundStatsUtils {

    fun buildDownloadAudioLog(sound: GBSound): HashMap<String, String> {
        val audioProperties = HashMap<String, String>()
        audioProperties.put("media_title", sound.title)
        audioProperties.put("file_url", sound.downloadUrl)
        audioProperties.put("media_id", sound.unformattedId)
        audioProperties.put("media_url", sound.url)
        // file_type is the constant "audio", independent of the sound.
        audioProperties.put("file_type", "audio")

        return audioProperties;
    }

    /**
     * time, percentage and duration are stored as the caller formatted them. With a null sound,
     * none are recorded and the map is empty.
     */
    fun buildAudioStatusLog(sound: PlayerSound?, time: String, percentage: String, duration: String): HashMap<String, String> {
        val audioProperties = HashMap<String, String>()
        sound?.apply {
            audioProperties.put("media_title", this.title)
            audioProperties.put("media_id", this.unformattedId ?: "")
            audioProperties.put("media_url", this.contentUrl ?: "")
            audioProperties.put("media_current_time", time)
            audioProperties.put("media_percent", percentage)
            audioProperties.put("media_duration", duration)
        }
        return audioProperties;
    }

    /**
     * Both sounds are required, and if either is null the map stays empty. Inside the nested apply
     * blocks, this refers to destinationSound, so the code names both sounds explicitly.
     */
    fun buildPreviousNextSoundLog(currentSound: PlayerSound?, destinationSound: PlayerSound?): HashMap<String, String> {
        val audioProperties = HashMap<String, String>()
        currentSound?.apply {
            destinationSound?.apply {
                audioProperties.put("media_source_title", currentSound.title)
                audioProperties.put("media_source_id", currentSound.unformattedId ?: "")
                audioProperties.put("media_source_url", currentSound.contentUrl ?: "")
                audioProperties.put("media_destination_title", destinationSound.title)
                audioProperties.put("media_destination_id", destinationSound.unformattedId ?: "")
                audioProperties.put("media_destination_url", destinationSound.contentUrl ?: "")
            }
        }

        return audioProperties;
    }

    /**
     * With a null sectionId the map stays empty. Otherwise the title and Android stream URL fall
     * back to "Unknown Title" and "Unknown URL" when settings return null.
     */
    fun buildLivePlusSoundEvent(sectionId: String?): HashMap<String, String> {
        val audioProperties = HashMap<String, String>()
        sectionId?.apply {
            val sectionTitle = Settings.getGbsettingsSectionsTitle(sectionId) ?: "Unknown Title"
            audioProperties.put("media_title", sectionTitle)

            // Inside apply, this is the section id itself, which becomes media_id.
            audioProperties.put("media_id", this)

            val streamUrl = Settings.getGbsettingsSectionsStreamurlandroid(sectionId) ?: "Unknown URL"
            audioProperties.put("media_url", streamUrl)
        }

        return audioProperties;
    }
}
