package com.obvizo.v2.core.common.music

import com.obvizo.v2.core.common.music.utils.IceCastMetadata
import com.obvizo.v2.core.data.models.content.GBSound
import com.obvizo.v2.core.data.models.content.GBSoundCloud

object GBSoundDataParser {

    //************** GBSound Data ******************//

    /**
     * Transform a GBSound object to a PlayerSound object
     *
     * @param data the GBSound object to transform
     * @return PlayerSound the transformed GBSound
     */
    fun parseGBSoundToGBPlayerSound(data: GBSound) : PlayerSound {

        return PlayerSound(
                id = data.id,
                unformattedId = data.unformattedId,
                purchaseUrl = data.url,
                trackName = data.title,
                streamUrl = data.streamUrl,
                durationMillis = data.lengthMillis,
                smallCover = data.smallThumbnail
        )
    }


    /**
     * Tranfsorm a List of GBSound object in to a List<PlayerSound> object
     *
     * @param listGBSounds the List<GBSound> object to transform
     * @return List<PlayerSound> the transformed List<GBSound>
     */
    fun parseListGBSoundToPlaylist(listGBSounds: List<GBSound>): List<PlayerSound> {
        val playerSounds: ArrayList<PlayerSound> = ArrayList()

        // An empty input gives a new empty list, never the input list itself.
        if (listGBSounds.isNotEmpty()) {

            for (sound in listGBSounds) {

                playerSounds.add(
                        parseGBSoundToGBPlayerSound(sound)
                )
            }
        }

        return playerSounds
    }

    //************** GBSoundCloud Data ******************//

    /**
     * Transform a GBSoundCloud object to a PlayerSound object
     *
     * @param data the GBSoundCloud object to transform
     * @return PlayerSound the transformed GBSoundCloud
     */
    fun parseGBSoundCloudToGBPlayerSound(data: GBSoundCloud) : PlayerSound {

        // Throws NullPointerException when id, title or smallThumbnail is null, so one incomplete
        // entry aborts the whole list conversion.
        return PlayerSound(
            id = data.id!!,
            unformattedId = data.unformattedId,
            streamUrl = data.streamUrl,
            purchaseUrl = data.url,
            durationMillis = data.duration,
            trackName = data.title!!,
            smallCover = data.smallThumbnail!!
        )
    }

    /**
     * Throws NullPointerException when streamTitle or coverartUrl is null. The purchase URL is
     * used as the stream URL, and the track is marked LIVE.
     */
    fun parseIceCastMetadataToGBPlayerSound(index : Int, data: IceCastMetadata) : PlayerSound {


        return PlayerSound(
            id = index.toString(),
            unformattedId = null,
            streamUrl = data.purchaseUrl,
            purchaseUrl = null,
            durationMillis = data.duration,
            trackName = data.streamTitle!!,
            smallCover = data.coverartUrl!!,
            type = SoundStreamType.LIVE
        )
    }


    /**
     * Tranfsorm a List of GBSoundCloud object in to a List<PlayerSound> object
     *
     * @param listGBSounds the List<GBSoundCloud> object to transform
     * @return List<PlayerSound> the transformed List<GBSoundCloud>
     */
    fun parseListGBSoundCloudToPlaylist(listGBSounds: List<GBSoundCloud>): List<PlayerSound> {
        val playerSounds: ArrayList<PlayerSound> = ArrayList()

        if (listGBSounds.isNotEmpty()) {

            for (sound in listGBSounds) {

                playerSounds.add(
                    parseGBSoundCloudToGBPlayerSound(sound)
                )
            }
        }

        return playerSounds
    }

    /**
     * The list index becomes the track id, so ids follow playlist order. indexOf returns the first
     * equal entry, so if entries compare equal, a repeated one gets the earlier index and ids can
     * repeat.
     */
    fun parseListIceCastMetadataToPlaylist(listSounds: List<IceCastMetadata>) : ArrayList<PlayerSound> {
        val playerSounds: ArrayList<PlayerSound> = ArrayList()
        if (listSounds.isNotEmpty()) {
            for (sound in listSounds) {
                playerSounds.add(
                    parseIceCastMetadataToGBPlayerSound(listSounds.indexOf(sound), sound)
                )
            }
        }
        return playerSounds
    }

    /**
     * Builds a one-item LIVE playlist keyed only by the section id. The other fields are empty
     * strings and zero duration, so anything needing a URL or title must get it elsewhere.
     */
    fun createLiveRadioPlaylist(sectionId : String) : List<PlayerSound> {
        val radio = ArrayList<PlayerSound>()
        radio.add(PlayerSound(
            id = sectionId,
            unformattedId = "",
            trackName = "",
            streamUrl = "",
            purchaseUrl = "",
            durationMillis = 0L,
            smallCover = "",
            type = SoundStreamType.LIVE
        ))
        return radio
    }
}
